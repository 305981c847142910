/*
 * Decodes byte response bodies into strings using the charset given at construction, UTF-8 by
 * default, and forwards them to the String overloads. The byte-level callbacks are final, so
 * subclasses only ever see decoded text.
 */
package payment.handler;

import java.io.UnsupportedEncodingException;

import payment.request.HttpRequest;

/**
 * 基础字符串解析
 */
public abstract class StringResponseHandler extends BinaryResponseHandler {
    protected static final String DEFAULT_CHARSET = "UTF-8";

    private String mCharset;

    public StringResponseHandler() {
        this(DEFAULT_CHARSET);
    }

    /**
     * The charset name is not checked here; a bad name only shows up when a body is decoded.
     */
    public StringResponseHandler(String charset) {
        super();
        this.mCharset = charset;
    }

    public String getCharset() {
        return mCharset;
    }

    @Override
    public final void onSuccess(HttpRequest request, int statusCode, byte[] responseBody) {
        onSuccess(request, statusCode, getResponseString(responseBody, mCharset));
    }

    /**
     * 成功回调
     */
    public abstract void onSuccess(HttpRequest request, int statusCode, String response);

    @Override
    public final void onFailure(HttpRequest request, int statusCode, byte[] responseBody, Throwable throwable) {
        onFailure(request, statusCode, getResponseString(responseBody, mCharset), throwable);
    }

    /**
     * 失败回调
     */
    public void onFailure(HttpRequest request, int statusCode, String response, Throwable throwable) {
    }


    /**
     * 将二进制数组转换成String
     */
    private String getResponseString(byte[] stringBytes, String charset) {
        try {
            // A null body stays null. An unsupported charset is logged and also yields null, which
            // JsonResponseHandler then reports as a ProxyEmptyError.
            return stringBytes == null ? null : new String(stringBytes, charset);
        } catch (UnsupportedEncodingException e) {
            logger.e("Encoding response into string failed");
            return null;
        }
    }
}

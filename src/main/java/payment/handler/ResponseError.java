/*
 * Holds one of two kinds of failure and maps each to a numeric code and a message. A proxy error
 * has a code and message with the HTTP status fixed at 200. An HTTP or transport error has a
 * status and a throwable. isProxyError tells them apart: status 200 and a proxy code other than
 * Integer.MAX_VALUE. Non-200 errors are classified by throwable type in classify. Errors with
 * status 200 and no proxy code get 20, 21 or 40. toString and describe build the text used in
 * logs.
 */
package payment.handler;

import com.fenvolin.payment.net.excepiton.NoConnectionError;
import com.fenvolin.payment.net.excepiton.RequestError;
import com.fenvolin.payment.net.excepiton.ServerError;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.json.JSONException;

import payment.request.HttpRequest;

/**
 * 错误处理
 */
public class ResponseError {
    /**
     * 代理服务异常错误码，Integer.MAX_VALUE 表示未设置
     */
    private int proxyErrorCode = Integer.MAX_VALUE;
    /**
     * 代理服务异常描述
     */
    private String proxyErrorMessage;
    /**
     * 请求
     */
    private HttpRequest request;
    /**
     * http请求返回码
     */
    private int httpStatusCode;
    /**
     * 异常
     */
    private Throwable exception;

    /**
     * 代理服务异常
     *
     * @param proxyErrorCode
     * @param proxyErrorMessage
     */
    public ResponseError(HttpRequest request, int proxyErrorCode, String proxyErrorMessage) {
        this.request = request;
        this.proxyErrorCode = proxyErrorCode;
        this.proxyErrorMessage = proxyErrorMessage;
        // The status is forced to 200, so isProxyError holds for any code except
        // Integer.MAX_VALUE.
        this.httpStatusCode = 200;
    }

    /**
     * http异常
     *
     * @param httpStatus
     */
    public ResponseError(HttpRequest request, int httpStatus, Throwable exception) {
        // proxyErrorCode stays at Integer.MAX_VALUE here, so this kind is never a proxy error.
        // With httpStatus 200 it falls into the 20/21/40 branch of getErrorCode.
        this.request = request;
        this.httpStatusCode = httpStatus;
        this.exception = exception;
    }


    public int getErrorCode() {
        if (isProxyError()) {
            return proxyErrorCode;
        } else {
            if (httpStatusCode != 200) {
                return classify(exception).code;
            } else {
                // For example, status 200 with no exception gives 20, with a JSONException gives
                // 21, and with any other exception gives 40.
                if (exception == null) {
                    return 20;
                } else if (exception instanceof JSONException) {
                    return 21;
                } else {
                    return 40;
                }
            }
        }
    }

    public boolean isProxyError() {
        return httpStatusCode == 200 && proxyErrorCode != Integer.MAX_VALUE;
    }

    public String getErrorMessage() {
        if (isProxyError()) {
            return proxyErrorMessage;
        } else {
            if (httpStatusCode != 200) {
                return classify(exception).message;
            } else {
                return formatException(exception);
            }
        }
    }


    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        // request must be non-null here, because getUrl is called on it without a check.
        sb.append("request[" + request.getUrl() + "] error，");
        if (httpStatusCode != 200) {
            sb.append("HttpStatusCode[" + httpStatusCode + "]" + "-"
            );
        } else {
            sb.append("ProxyErrorCode[" + proxyErrorCode + "]" + "-" +
                    "ProxyErrorMessage[" + proxyErrorMessage + "]" + "-"
            );
        }
        sb.append("\r\n" + formatException(exception));
        return sb.toString();
    }


    private String formatException(Throwable e) {
        if (null == e) {
            return "";
        }
        StringBuffer sb = new StringBuffer();
        sb.append("message:" + e.getMessage());
        StringWriter sw = new StringWriter();
        PrintWriter pw = null;
        try {
            pw = new PrintWriter(sw);
            e.printStackTrace(pw);
            pw.flush();
        } finally {
            // Closing in finally releases the writer even if printStackTrace throws.
            pw.close();
        }
        sb.append("\r\n").append("exception:" + sw.toString());
        return sb.toString();
    }

    String describe() {
        StringBuffer sb = new StringBuffer();
        if (httpStatusCode != 200) {
            sb.append("HttpStatusCode[" + httpStatusCode + "]" + "-" +
                    "Exception[" + (exception != null ? exception.getMessage() : "") + "]");
        } else {
            sb.append("ProxyErrorCode[" + proxyErrorCode + "]" + "-" +
                    "ProxyErrorMessage[" + proxyErrorMessage + "]" + "-" +
                    "Exception[" + (exception != null ? exception.getMessage() : "") + "]");
        }
        return sb.toString();
    }

    /**
     * A RequestError is unwrapped one level to its cause before the type checks. A null cause then
     * reaches the last branch and gives code 10 with an empty trace. Order matters:
     * UnknownHostException, MalformedURLException and SocketTimeoutException are all IOException
     * subclasses, so they must be tested before IOException, or they would all report 16.
     */
    private ErrorInfo classify(Throwable exception) {
        if (exception == null) {
            return new ErrorInfo(10, "unknown http exception");
        } else if (exception instanceof NoConnectionError) {
            return new ErrorInfo(11, "Unable to establish a network connection");
        } else if (exception instanceof ServerError) {
            return new ErrorInfo(12, "Return 500 status code,internal server error");
        } else {
            if (exception instanceof RequestError) {
                exception = exception.getCause();
            }
            if (exception instanceof UnknownHostException) {
                return new ErrorInfo(18, "unknown host exception");
            } else if (exception instanceof MalformedURLException) {
                return new ErrorInfo(15, "bad url");
            } else if (exception instanceof SocketTimeoutException) {
                return new ErrorInfo(13, "socket timeout exception");
            } else if (exception instanceof IOException) {
                return new ErrorInfo(16, "IO exception when http request，\r\n" + formatException(exception));
            } else {
                return new ErrorInfo(10, "unknown http exception，\r\n" + formatException(exception));
            }
        }
    }

    /**
     * Small code-and-message pair returned by classify and read by getErrorCode and
     * getErrorMessage.
     */
    private static final class ErrorInfo {
        public int code;
        public String message;

        public ErrorInfo(int code, String message) {
            this.code = code;
            this.message = message;
        }
    }
}

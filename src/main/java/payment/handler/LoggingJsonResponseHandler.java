/*
 * Adds a business-level check on top of JSON parsing and turns every outcome into either a typed
 * success callback or a ResponseError passed to onFailure(request, error). A JSON object succeeds
 * only when its "status" object yields code 0. A JSON array succeeds unless its first element has
 * a "code" field. Successes are logged only when LoggerConfig is enabled; failures are always
 * logged through printLog. The inherited callbacks are final, so subclasses override only the
 * two-argument onSuccess overloads and onFailure(request, error).
 */
package payment.handler;

import android.text.TextUtils;

import com.fenvolin.lib.log.LoggerConfig;
import com.fenvolin.payment.net.excepiton.JsonFormatError;
import com.fenvolin.payment.net.excepiton.ProxyEmptyError;

import org.json.JSONArray;
import org.json.JSONObject;

import payment.request.HttpRequest;

/**
 * 基础Json处理类
 */
public class LoggingJsonResponseHandler extends JsonResponseHandler {

    /**
     * 成功回调的处理，这里主要是打印日志
     */
    private void onRequestSuccess(HttpRequest request, JSONArray response) {
        if (LoggerConfig.isEnable()) {
            printLog(request.getUrl(), response == null ? "" : response.toString(), false);
        }
        onSuccess(request, response);
    }

    /**
     * 成功回调的处理，这里主要是打印日志
     */
    private void onRequestSuccess(HttpRequest request, JSONObject response) {
        if (LoggerConfig.isEnable()) {
            printLog(request.getUrl(), response == null ? "" : response.toString(), false);
        }
        onSuccess(request, response);
    }

    /**
     * 失败回调的处理，这里主要是打印日志
     */
    public final void onRequestFailure(HttpRequest request, String response, ResponseError error) {
        // When there is no raw body, the error's describe() text is logged instead, so the log
        // line is never just empty brackets.
        String formatResponse = TextUtils.isEmpty(response) ? error.describe() : response;
        printLog(request.getUrl(), formatResponse, true);
        onFailure(request, error);
    }

    /**
     * 请求失败回调
     */
    public void onFailure(HttpRequest request, ResponseError error) {
    }


    /**
     * 成功回调，返回对象
     */
    public void onSuccess(HttpRequest request, JSONObject response) {
    }

    /**
     * 成功回调，返回数组
     */
    public void onSuccess(HttpRequest request, JSONArray response) {
    }

    @Override
    public final void onFailure(HttpRequest request, int statusCode, String response, Throwable throwable) {
        // Parse failures are mapped to fixed codes: ProxyEmptyError to 31 and JsonFormatError to
        // 30. Both use the proxy-error constructor, so ResponseError reports them as proxy errors.
        // Any other throwable keeps its HTTP status code and the exception.
        if (throwable != null && throwable instanceof ProxyEmptyError) {
            onRequestFailure(request, response, new ResponseError(request, 31, throwable == null ? "Request was successful, but parse the response data returned empty" : throwable.getMessage()));
        } else if (throwable != null && throwable instanceof JsonFormatError) {
            onRequestFailure(request, response, new ResponseError(request, 30, throwable == null ? "Response cannot be parsed as JSON data" : throwable.getMessage()));
        } else {
            onRequestFailure(request, response, new ResponseError(request, statusCode, throwable));
        }
    }

    @Override
    public final void onSuccess(HttpRequest request, int statusCode, JSONArray response) {
        try {
            // getJSONObject(0) throws on an empty array or on a first element that is not an
            // object. For example, "[]" or "[1,2]" land in the catch, where status 200 plus a
            // JSONException gives error code 21.
            JSONObject jsonObject = response.getJSONObject(0);
            if (jsonObject.has("code")) {
                int errCode = jsonObject.optInt("code");
                String errMessage = jsonObject.optString("message");
                onRequestFailure(request, response.toString(), new ResponseError(request, errCode, errMessage));
            } else {
                onRequestSuccess(request, response);
            }
        } catch (Exception e) {
            onRequestFailure(request, response == null ? "" : response.toString(), new ResponseError(request, 200, e));
        }
    }

    @Override
    public final void onSuccess(HttpRequest request, int statusCode, JSONObject response) {
        try {
            JSONObject statusJson = response.optJSONObject("status");
            // A missing "status" object is logged and then treated as code 0, so the response
            // still counts as a success.
            if (statusJson == null) {
                logger.e("Format is not correct, there is no status field，url：[" + request.getUrl() + "]");
                statusJson = new JSONObject();
                statusJson.put("code", 0);
            }
            //这里相加只有一个是有值，所以相当于取值+校验
            int proxyErrorCode = statusJson.optInt("code") + statusJson.optInt("status_code");
            String proxyErrorMsg = statusJson.optString("description") + statusJson.optString("status_reason");
            if (proxyErrorCode == 0) {  //代理返回成功
                onRequestSuccess(request, response);
            } else {
                ResponseError error = new ResponseError(request, proxyErrorCode, proxyErrorMsg);
                onRequestFailure(request, response.toString(), error);
            }
        } catch (Exception e) {
            // Status 200 combined with a non-JSON exception, such as a NullPointerException from a
            // null response, gives error code 40.
            onRequestFailure(request, response == null ? "" : response.toString(), new ResponseError(request, 200, e));
        }
    }

    private void printLog(String url, String response, boolean isError) {
        if (TextUtils.isEmpty(response)) {
            logger.e("request[" + url + "] response=" + "[]");
            return;
        }
        // Long bodies are printed in 3072-character pieces, and only the first piece carries the
        // url prefix. A 7000-character body logs as 3072, 3072 and 856 characters.
        int splitLeght = 1024 * 3; //单次打印的拆分长度
        int start = 0;
        int end = splitLeght;
        if (end > response.length()) {
            end = response.length();
        }
        // The loop ends when start reaches the body length, because end is clamped to that length
        // after each step.
        while (start < end) {
            String subRes = response.substring(start, end);
            if (start == 0) {
                if (isError) {
                    logger.e("request[" + url + "] response=" + subRes);
                } else {
                    logger.d("request[" + url + "] response=" + subRes);
                }
            } else {
                if (isError) {
                    logger.e(subRes);
                } else {
                    logger.d(subRes);
                }
            }
            start = end;
            end += splitLeght;
            if (end > response.length()) {
                end = response.length();
            }
        }
    }

    @Override
    public byte[] prepareResponseData(HttpRequest request, byte[] data) throws Exception {
        return data;
    }
}

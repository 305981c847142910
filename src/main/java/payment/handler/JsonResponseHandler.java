/*
 * Turns the decoded response text into a JSONObject or JSONArray and passes it to the matching
 * typed onSuccess overload, or passes any problem to onFailure together with the raw text. Empty
 * text becomes a ProxyEmptyError. Text that does not start with { or [ becomes a JsonFormatError.
 * The String onSuccess is final, so every response goes through this parsing, and subclasses
 * override only the typed overloads and onFailure.
 */
package payment.handler;

import android.text.TextUtils;

import com.fenvolin.payment.net.excepiton.JsonFormatError;
import com.fenvolin.payment.net.excepiton.ProxyEmptyError;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import payment.request.HttpRequest;

/**
 * json格式的数据解析
 */
public class JsonResponseHandler extends StringResponseHandler {
    /**
     * 请求成功打Json Object
     * @param response Json Object
     */
    private void onRequestSuccess(HttpRequest request, int statusCode, JSONObject response) {
        onSuccess(request, statusCode, response);
    }

    /**
     * 请求成功打Json Array
     * @param response Json Array
     */
    private void onRequestSuccess(HttpRequest request, int statusCode, JSONArray response) {
        onSuccess(request, statusCode, response);
    }

    /**
     * 成功回调
     */
    public void onSuccess(HttpRequest request, int statusCode, JSONObject response) {
    }
    /**
     * 成功回调
     */
    public void onSuccess(HttpRequest request, int statusCode, JSONArray response) {
    }

    /**
     * 请求失败处理
     */
    private void onRequestFailure(HttpRequest request, int statusCode, String response, Throwable throwable) {
        onFailure(request, statusCode, response, throwable);
    }

    /**
     * 失败回调
     */
    @Override
    public void onFailure(HttpRequest request, int statusCode, String response, Throwable throwable) {
    }


    /**
     * Final override of the String callback from StringResponseHandler; everything inside runs in
     * one try, so an exception thrown by a subclass's typed onSuccess is also caught and reported
     * through onFailure.
     */
    @Override
    public final void onSuccess(HttpRequest request, int statusCode, String response) {
        try {
            if (TextUtils.isEmpty(response)) {
                // TextUtils.isEmpty covers both null and a zero-length string; the throw is caught
                // below and becomes a failure carrying the original response.
                throw new ProxyEmptyError("Request was successful, but parse the response data returned empty");
            }
            Object json = parse2JsonaObj(response);

            // parse2JsonaObj returns null only for empty input, and that case is already rejected
            // above.
            if (json == null) {
                throw new JsonFormatError("Response cannot be parsed as JSON data，data[" + response + "]");
            }
            if (json instanceof JSONObject) {
                onRequestSuccess(request, statusCode, (JSONObject) json);
            } else if (json instanceof JSONArray) {
                onRequestSuccess(request, statusCode, (JSONArray) json);
            } else if (json instanceof String) {
                // Text not starting with { or [ comes back as a String and is reported as a
                // JsonFormatError failure.
                onRequestFailure(request, statusCode, (String) json, new JsonFormatError("Response cannot be parsed as JSON data，data[" + json + "]"));
            } else {
                onRequestFailure(request, statusCode, response, new JSONException("Unexpected response type " + json.getClass().getName()));
            }
        }  catch (Exception throwable) {
            onRequestFailure(request, statusCode, response, throwable);
        }catch (Error throwable) {
            onRequestFailure(request, statusCode, response, throwable);
        }
    }

    private Object parse2JsonaObj(String response) throws JSONException {
        if (TextUtils.isEmpty(response)) {
            return null;
        }
        Object json = response;
        // Trimming lets text with leading whitespace, such as "  {\"a\":1}", still be recognised
        // as JSON.
        String jsonString = response.trim();
        if (jsonString.startsWith("{") || jsonString.startsWith("[")) {
            // 仅当以 { 或 [ 开头时才按json解析
            json = new JSONTokener(jsonString).nextValue();
        }
        // Falls back to the trimmed text, so a non-JSON body reaches the String branch in
        // onSuccess.
        if (json == null) {
            json = jsonString;
        }
        return json;
    }
}

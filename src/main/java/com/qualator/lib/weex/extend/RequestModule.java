/*
 * Exposes two asynchronous network calls to Weex JavaScript. requestThor turns a three-segment
 * scope/name/version path into a ThorBuilder request that ThorManager runs. request builds an
 * OkHttp request from a JSON options object and enqueues it through OkHttpUtil. Both methods run
 * off the UI thread and answer only through the success and fail callbacks they receive, and each
 * call builds its own callback objects, so calls share no state. getOption reads typed values with
 * a default, and appendErrorInfo shapes errors into a map of code, subCode, message and
 * description.
 */
package com.qualator.lib.weex.extend;

import android.net.Uri;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;
import com.jalnelix.android.lib.protocol.thor.ThorBuilder;
import com.jalnelix.android.lib.protocol.thor.ThorCallback;
import com.jalnelix.android.lib.protocol.thor.ThorException;
import com.jalnelix.android.lib.protocol.thor.ThorManager;
import com.jalnelix.android.lib.protocol.thor.ThorStatus;
import com.qualator.lib.weex.utils.OkHttpUtil;
import com.qualator.lib.weex.utils.WXLogUtil;
import com.qualator.lib.weex.utils.WXReportUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class RequestModule extends WXModule {

    /**
     * 属性：
     * url
     * method
     * data
     * header
     */
    private static final String METHOD_GET = "GET";
    /**
     * Keys read from the params map passed to requestThor; KEY_URL is also the field name used
     * when reporting a JSON parse failure.
     */
    public static final String KEY_TYPE = "type";
    public static final String KEY_DATA = "data";
    public static final String KEY_PATH = "path";
    public static final String KEY_URL = "url";

    /**
     * Accepts either a bare scope/name/version path or a full http(s) URL whose path has that
     * shape; for example, a URL with path /scope/name/v1 becomes scope/name/v1, which splits into
     * scope, name and version for the builder. A null params map returns without calling either
     * callback.
     */
    @JSMethod(uiThread = false)
    public void requestThor(Map<String, Object> params, final JSCallback success, final JSCallback fail) {
        if (params == null) {
            return;
        }
        String path = getOption(params, KEY_PATH, "");
        if (URLUtil.isHttpUrl(path) || URLUtil.isHttpsUrl(path)) {
            Uri uri = Uri.parse(path);
            path = uri.getPath();
            // Uri.getPath keeps the leading slash, which would otherwise produce an empty first
            // segment and four parts after splitting.
            if (path.startsWith("/")) {
                path = path.substring(1, path.length());
            }
        }
        // When absent, type defaults to POST and data to an empty map, so setRequest never
        // receives null from a missing key.
        String type = getOption(params, KEY_TYPE, "POST");
        Map<String, String> data = getOption(params, KEY_DATA, new HashMap<String, String>());
        if (TextUtils.isEmpty(path)) {
            if (fail != null) {
                fail.invoke(appendErrorInfo(-1, -1, "url is null", ""));
            }
            return;
        }
        // String.split drops trailing empty strings, so scope/name/v1/ still yields three parts,
        // while a//b yields three with an empty middle segment; any other count fails with code
        // -1.
        String[] apiName = path.split("/");
        if (apiName.length != 3) {
            if (fail != null) {
                fail.invoke(appendErrorInfo(-1, -1, "url format "
                        + " must be a thor format", ""));
            }
            return;
        }

        ThorBuilder builder = ThorBuilder
                .newThorBuilder()
                .setName(apiName[1])
                .setScope(apiName[0])
                .setVersion(apiName[2])
                .setRequest(data);
        final String finalPath = path;

        ThorManager.getInstance().executeAPIAsync(builder, new ThorCallback<String>() {

            @Override
            public void onSuccess(ThorStatus thorStatus, String result) {
                if (success != null) {
                    try {
                        // The result string is parsed with fastjson so JavaScript receives an
                        // object or array; if parsing throws, the failure is reported and the raw
                        // text is delivered wrapped as {result: text} through the success
                        // callback, not the fail one.
                        success.invoke(JSON.parse(result));
                    } catch (Exception e) {
                        WXReportUtils.reportLog("weex_json_parse_ex", KEY_URL, finalPath, "result = " + result);
                        JSONObject jb = new JSONObject();
                        jb.put("result", result);
                        success.invoke(jb);
                    }
                }
            }

            @Override
            public void onFailure(ThorException e) {

                // Thor failures pass the exception's own code and subCode, while the local
                // validation failures above use -1 for both.
                if (fail != null) {
                    Map<String, Object> error = appendErrorInfo(
                            e.getCode(),
                            e.getSubCode(),
                            e.getMessage(),
                            e.getDescription());
                    fail.invoke(error);
                }
            }
        });
    }

    /**
     * Returns the default only when the key is missing or mapped to null; the cast is unchecked,
     * so a value of another type shows up as a ClassCastException where the caller assigns it.
     */
    private <T> T getOption(final Map<String, Object> params, final String key, final T defValue) {
        final Object sourceValue = params.get(key);
        if (sourceValue == null) {
            return defValue;
        }
        return (T) sourceValue;
    }

    private Map<String, Object> appendErrorInfo(int code, int subCode,
                                                String message, String description) {
        Map<String, Object> params = new HashMap<>();
        params.put("code", code);
        params.put("subCode", subCode);
        params.put("message", message);
        params.put("description", description);
        return params;
    }

    /**
     * Reads url, method, header and data from options and swallows lookup errors, so malformed
     * fields fall back to empty or null. GET requests carry data as URL parameters, and every
     * other method sends it as a form body. Success yields {statusCode, data, header}; failures
     * yield either a plain string or an {exception: message} object, depending on where they
     * happen.
     */
    @JSMethod(uiThread = false)
    public void request(JSONObject options, final JSCallback successCallback, final JSCallback failCallback) {
        String url = "";
        String method = "";
        JSONObject headers = null;
        // url, method and header share one try block, so an exception while reading method also
        // leaves header null.
        try {
            url = options.getString("url");
            method = options.getString("method");
            headers = options.getJSONObject("header");
        } catch (Exception e) {
        }
        JSONObject jData = null;
        try {
            jData = options.getJSONObject("data");
        } catch (Exception e) {
        }

        if (TextUtils.isEmpty(url)) {
            failCallback.invoke("url is null");
            return;
        }
        if (TextUtils.isEmpty(method)) {
            method = METHOD_GET;
        }

        try {
            // 请求参数
            Map<String, String> mapData = OkHttpUtil.parseJsonToMap(jData);
            // 请求头
            Map<String, String> mapHeaders = OkHttpUtil.parseJsonToMap(headers);
            Headers headerBuild = Headers.of(mapHeaders);

            Request.Builder builder = new Request.Builder();
            builder.headers(headerBuild);

            // The comparison is case-sensitive, so only an exact GET takes the query-string
            // branch; a lowercase get goes through the form-body branch.
            if (METHOD_GET.equals(method)) {
                String urlFinal = OkHttpUtil.appendUrlParams(url, mapData);
                builder.url(urlFinal).get();

            } else {
                FormBody.Builder formBuilder = new FormBody.Builder();
                // Each data entry becomes one form field; an empty map still builds an empty form
                // body, so method() always receives a body here.
                for (Map.Entry<String, String> entry : mapData.entrySet()) {
                    formBuilder.add(entry.getKey(), entry.getValue());
                }
                // 请求PostBody
                RequestBody requestBody = formBuilder.build();

                builder.url(url).method(method, requestBody);
            }

            Request request = builder.build();

            OkHttpUtil.enqueue(request, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    JSONObject js = new JSONObject();
                    try {
                        js.put("exception", e != null ? e.getMessage() : "request onFailure");
                    } catch (Exception ex) {
                        WXLogUtil.e("request failed, assemble exception message to json error!");
                    }
                    failCallback.invoke(js);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {

                    JSONObject js = new JSONObject();
                    try {
                        js.put("statusCode", response.code());
                        // The body is read fully into a string, so the whole response is held in
                        // memory before the callback runs.
                        js.put("data", response.body().string());

                        JSONObject headerJson = new JSONObject();
                        Headers headers = response.headers();
                        int size = headers.size();
                        // Headers are copied by index; when a name repeats, put replaces the
                        // earlier value, so only the last one reaches JavaScript.
                        for (int i = 0; i < size; i++) {
                            headerJson.put(headers.name(i), headers.value(i));
                        }

                        js.put("header", headerJson);
                        successCallback.invoke(js);
                    } catch (Exception e) {
                        WXLogUtil.e("request success, assemble data to json error!");
                        JSONObject err = new JSONObject();
                        err.put("exception", e.getMessage() != null ? e.getMessage() : "request onResponse error");
                        failCallback.invoke(err);
                    }

                }
            });
        } catch (Exception e) {
            // Errors thrown while building or enqueueing the request, such as an unparsable URL
            // rejected by the OkHttp builder, reach JavaScript as a plain string prefixed with
            // exception:.
            failCallback.invoke("exception:" + e.getMessage());
        }
    }
}

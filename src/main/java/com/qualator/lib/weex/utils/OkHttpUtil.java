package com.qualator.lib.weex.utils;

import android.net.Uri;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * The http client of the weex request module.
 */
public final class OkHttpUtil {
    /**
     * One client serves every call, so all calls share its connection pool and threads.
     */
    private static final OkHttpClient client = new OkHttpClient();

    /** The object's entries as strings (null values left out); an empty map for null. */
    public static Map<String, String> parseJsonToMap(JSONObject json) {
        Map<String, String> map = new HashMap<>();
        if (json != null) {
            for (Map.Entry<String, Object> entry : json.entrySet()) {
                if (entry.getValue() != null) {
                    // A nested object becomes its JSON text, and a number its digits, e.g. "1".
                    map.put(entry.getKey(), String.valueOf(entry.getValue()));
                }
            }
        }
        return map;
    }

    /** The url with the params appended to its query (URL-encoded). */
    public static String appendUrlParams(String url, Map<String, String> params) {
        if (params == null || params.isEmpty()) {
            return url;
        }
        // buildUpon keeps the url's existing query, and the params are added after it.
        Uri.Builder builder = Uri.parse(url).buildUpon();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.appendQueryParameter(entry.getKey(), entry.getValue());
        }
        return builder.build().toString();
    }

    public static void enqueue(Request request, Callback callback) {
        // Asynchronous: OkHttp runs the callback on its own background thread, not on the main
        // thread.
        client.newCall(request).enqueue(callback);
    }
}

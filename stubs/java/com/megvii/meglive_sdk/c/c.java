// Stand-in for the Megvii liveness SDK's status-record builder (obfuscated name kept): a(api) names the
// API the next records belong to; the records are plain JSON objects.
package com.megvii.meglive_sdk.c;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

public class c {

    private static String api = "";

    public static void a(String apiName) {
        api = apiName;
    }

    public static JSONObject a(String event, String bizToken, int type) {
        JSONObject record = new JSONObject();
        try {
            record.put("api", api);
            record.put("event", event);
            record.put("biz_token", bizToken);
            record.put("type", type);
            record.put("time", System.currentTimeMillis());
        } catch (JSONException ignored) {
        }
        return record;
    }

    public static JSONObject a(Map<String, Object> params) {
        JSONObject record = new JSONObject(params);
        try {
            record.put("api", api);
        } catch (JSONException ignored) {
        }
        return record;
    }
}

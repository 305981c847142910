// Stand-in for the Megvii liveness SDK's delta natives (libMegActionFmpJni, not rebuilt): plain Java.
// Encoding is plain Base64; the vendor's config cipher is not rebuilt, so decoding refuses.
package com.megvii.action.fmp.liveness.lib.jni;

import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

public class MegDelta {

    /** These natives are plain Java: there is no library to load. */
    public static final boolean IN_JAVA = true;

    public static String encodeJsonStr(String json) {
        return Base64.encodeToString(json.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    public static byte[] decodeJsonStr(String key, byte[] data) {
        throw new UnsupportedOperationException("the vendor's config cipher is not part of this build");
    }

    public static String getSdkLogWithoutVideo(String log, String body, String video) {
        JSONObject sdkLog = new JSONObject();
        try {
            sdkLog.put("log", log);
            sdkLog.put("body", body);
            sdkLog.put("video", video);
        } catch (JSONException ignored) {
        }
        return sdkLog.toString();
    }
}

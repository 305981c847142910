// Stand-in for the Megvii liveness SDK's licence natives (libMegActionFmpJni, not rebuilt): plain Java.
// A licence cannot be checked without the vendor's key, so none is accepted.
package com.megvii.action.fmp.liveness.lib.jni;

import org.json.JSONException;
import org.json.JSONObject;

public class MegAuth {

    /** These natives are plain Java: there is no library to load. */
    public static final boolean IN_JAVA = true;

    private static String licencePath = "";

    /** 1 when the licence is accepted, 0 when refused: always refused. */
    public static int nativeSetLicence(String licence) {
        return 0;
    }

    public static void nativeSetLicencePath(String path) {
        licencePath = path;
    }

    /** The auth context of a licence request. */
    public static String nativeGetContext(String appId, String nonce) {
        JSONObject context = new JSONObject();
        try {
            context.put("app_id", appId);
            context.put("nonce", nonce);
            context.put("licence_path", licencePath);
        } catch (JSONException ignored) {
        }
        return context.toString();
    }

    /** Expiry of a licence: 0, none is valid. */
    public static long nativeGetExpireTime(String licence) {
        return 0;
    }
}

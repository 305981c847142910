// Stand-in for the Megvii liveness SDK's session settings (obfuscated name kept), kept in e. The platform
// (1 faceid, 2 with the agreement page) is set by c(ctx, mode), the option code by b(ctx, code).
package com.megvii.meglive_sdk.i;

import android.content.Context;

import com.megvii.meglive_sdk.c.d;

import org.json.JSONException;
import org.json.JSONObject;

public class p {

    /** Whether result logs go out encrypted (nothing turns it on in this build). */
    public static boolean x(Context context) {
        return (Boolean) e.b(context, "megvii_upload_encrypted_log", false);
    }

    public static int k(Context context) {
        return (Integer) e.b(context, "megvii_platform", 1);
    }

    public static void c(Context context, int platform) {
        e.a(context, "megvii_platform", platform);
    }

    public static int b(Context context) {
        return (Integer) e.b(context, "megvii_option_code", 0);
    }

    public static void b(Context context, int optionCode) {
        e.a(context, "megvii_option_code", optionCode);
    }

    public static void b(Context context, boolean value) {
        e.a(context, "megvii_flag_b", value);
    }

    public static void a(Context context, boolean value) {
        e.a(context, "megvii_flag_a", value);
    }

    public static String l(Context context) {
        return (String) e.b(context, "megvii_liveness_language", "");
    }

    /** Where result logs go (nothing sets it in this build). */
    public static String m(Context context) {
        return (String) e.b(context, "megvii_log_url", "");
    }

    /** The stored liveness config. */
    public static d h(Context context) {
        d config = new d();
        try {
            config.b = new JSONObject((String) e.b(context, "megvii_liveness_config", "{}")).optInt("liveness_type", 0);
        } catch (JSONException ignored) {
            config.b = 0;
        }
        return config;
    }
}

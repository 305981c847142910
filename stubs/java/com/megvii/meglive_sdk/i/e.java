// Stand-in for the Megvii liveness SDK's settings store (obfuscated name kept): values in SharedPreferences.
package com.megvii.meglive_sdk.i;

import android.content.Context;
import android.content.SharedPreferences;

public class e {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("megvii_liveness", Context.MODE_PRIVATE);
    }

    public static void a(Context context, String key, Object value) {
        SharedPreferences.Editor editor = prefs(context).edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            editor.putString(key, value == null ? null : String.valueOf(value));
        }
        editor.apply();
    }

    /** The stored value of key, or def when none is stored. */
    public static Object b(Context context, String key, Object def) {
        Object value = prefs(context).getAll().get(key);
        return value == null ? def : value;
    }
}

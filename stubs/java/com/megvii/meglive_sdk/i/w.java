// Stand-in for the Megvii liveness SDK's debug log (obfuscated name kept): over android.util.Log.
package com.megvii.meglive_sdk.i;

import android.util.Log;

public class w {
    private static final String TAG = "MegLive";

    public static void a(String message) {
        Log.d(TAG, message);
    }

    public static void a(String tag, String message) {
        Log.d(TAG, tag + ": " + message);
    }
}

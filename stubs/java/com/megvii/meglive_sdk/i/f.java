// Stand-in for the Megvii liveness SDK's error text helper (obfuscated name kept).
package com.megvii.meglive_sdk.i;

import android.util.Log;

public class f {
    public static String a(Throwable throwable) {
        return Log.getStackTraceString(throwable);
    }
}

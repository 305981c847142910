// Stand-in for the Megvii liveness SDK's log/licence-file helper (obfuscated name kept): status reports
// go to android.util.Log (the vendor's log service is not rebuilt); a(ctx) is the licence directory.
package com.megvii.meglive_sdk.i;

import android.content.Context;
import android.util.Log;

import java.io.File;

public class u {

    public static void a(Context context, String status) {
        Log.i("MegLive", "status: " + status);
    }

    public static String a(Context context) {
        return new File(context.getFilesDir(), "megvii").getAbsolutePath();
    }
}

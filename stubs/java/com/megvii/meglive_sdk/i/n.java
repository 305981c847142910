// Stand-in for the Megvii liveness SDK's device checks (obfuscated name kept). The detector engine is not
// rebuilt: a model counts as loadable when it is there and not empty. No licence is ever held.
package com.megvii.meglive_sdk.i;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import java.io.File;

public class n {

    public static boolean a(Context context, String modelPath, byte[] modelData) {
        if (modelData != null) {
            return modelData.length > 0;
        }
        return modelPath != null && new File(modelPath).length() > 0;
    }

    public static boolean b(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    /** Licences held on this device: none, the licence check accepts none. */
    public static long a(Context context) {
        return 0;
    }
}

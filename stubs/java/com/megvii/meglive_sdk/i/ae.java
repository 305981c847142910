// Stand-in for the Megvii liveness SDK's host-app info (obfuscated name kept): package, version, user agent.
package com.megvii.meglive_sdk.i;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

public class ae {

    public Context a;

    public ae(Context context) {
        a = context;
    }

    public String a() {
        return a.getPackageName();
    }

    public String b() {
        try {
            String version = a.getPackageManager().getPackageInfo(a.getPackageName(), 0).versionName;
            return version == null ? "" : version;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public String c() {
        return "MegLiveStill (" + a() + " " + b() + "; Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")";
    }
}

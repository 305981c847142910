// Stand-in for the Weex engine (com.taobao.weex, not served): the engine's environment.
package com.taobao.weex;

import android.app.Application;
import android.content.pm.ApplicationInfo;

public class WXEnvironment {
    /** The host application; set by the host (nothing in this SDK initialises the engine with one). */
    public static Application sApplication;

    public static Application getApplication() {
        return sApplication;
    }

    /** Whether the host application is a debuggable build. */
    public static boolean isApkDebugable() {
        return sApplication != null
                && (sApplication.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}

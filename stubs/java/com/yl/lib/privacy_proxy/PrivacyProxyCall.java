// Stand-in for the privacy-compliance proxy library (not served): passes each call through to the platform call it wraps.
package com.yl.lib.privacy_proxy;

import android.content.ContentResolver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.provider.Settings;

import java.io.File;

public class PrivacyProxyCall {

    public static class Proxy {

        /**
         * Like the library, declares no checked exception: a NameNotFoundException from the
         * platform still reaches the caller, undeclared.
         */
        public static PackageInfo getPackageInfo(PackageManager manager, String packageName, int flags) {
            try {
                return manager.getPackageInfo(packageName, flags);
            } catch (PackageManager.NameNotFoundException e) {
                throw Proxy.<RuntimeException>undeclared(e);
            }
        }

        public static File getExternalStorageDirectory() {
            return Environment.getExternalStorageDirectory();
        }

        public static String getStringSystem(ContentResolver resolver, String name) {
            return Settings.System.getString(resolver, name);
        }

        @SuppressWarnings("unchecked")
        private static <T extends Throwable> T undeclared(Throwable t) throws T {
            throw (T) t;
        }
    }
}

// Stand-in for the privacy-compliance proxy library (not served): passes the permission request through to the fragment.
package com.yl.lib.privacy_proxy;

import androidx.fragment.app.Fragment;

public class PrivacyPermissionProxy {

    public static class Proxy {

        public static void requestPermissions(Fragment fragment, String[] permissions, int requestCode) {
            fragment.requestPermissions(permissions, requestCode);
        }
    }
}

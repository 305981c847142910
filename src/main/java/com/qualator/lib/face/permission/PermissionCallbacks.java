/*
 * Holds the callback through which a permission request reports one outcome: granted or not
 * granted.
 */
package com.qualator.lib.face.permission;

public interface PermissionCallbacks {

    interface PermissionListener{
        void onResult(boolean granted);
    }
}

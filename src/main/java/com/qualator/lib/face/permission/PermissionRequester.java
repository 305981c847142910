/*
 * Gives callers a single call that requests permissions for a FragmentActivity. It reuses the
 * PermissionFragment found under the tag "TAG_PERMISSION", or attaches a new one, and hands the
 * request to that fragment. Because lookup is by tag, repeated requests on one activity share one
 * fragment and its pending listeners.
 */
package com.qualator.lib.face.permission;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

public class PermissionRequester {

    private final FragmentActivity activity;

    public PermissionRequester(FragmentActivity activity) {
        this.activity = activity;
    }

    public static PermissionRequester newInstance(FragmentActivity activity){
        return new PermissionRequester(activity);
    }

    public void requestPermission(String[] permission, PermissionCallbacks.PermissionListener listener){
        PermissionFragment fragment = getOrCreateFragment(activity);
        fragment.requestPermission(permission, listener);
    }

    private PermissionFragment getOrCreateFragment(FragmentActivity activity) {
        PermissionFragment fragment = findFragment(activity);
        boolean isNewInstance = false;
        if(fragment == null) {
            fragment = PermissionFragment.newInstance();
            isNewInstance = true;
        }
        if(isNewInstance){
            FragmentManager fragmentManager = activity.getSupportFragmentManager();
            // commitAllowingStateLoss lets the add go through even after the activity has saved
            // its state. executePendingTransactions runs the add at once, so the fragment is
            // attached before the caller's request goes through it.
            fragmentManager.beginTransaction()
                    .add(fragment, "TAG_PERMISSION")
                    .commitAllowingStateLoss();
            fragmentManager.executePendingTransactions();
        }
        return fragment;
    }


    private PermissionFragment findFragment(FragmentActivity activity){
        return (PermissionFragment) activity.getSupportFragmentManager().findFragmentByTag("TAG_PERMISSION");
    }
}

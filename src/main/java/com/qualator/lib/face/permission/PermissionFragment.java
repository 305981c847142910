/*
 * A retained fragment that sends runtime permission requests and routes each answer back to the
 * listener that asked for it. requestPermission picks a request code, stores the listener under
 * that code in pendingListeners, and then sends the request through PrivacyPermissionProxy.
 * onRequestPermissionsResult looks up the listener by code, drops the entry, and reports true only
 * when every grant result is granted. setRetainInstance keeps this instance, and with it the
 * pending map, across activity re-creation.
 */
package com.qualator.lib.face.permission;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.yl.lib.privacy_proxy.PrivacyPermissionProxy;

import java.util.Random;

public class PermissionFragment extends Fragment {

    private FragmentActivity activity;
    private SparseArray<PermissionCallbacks.PermissionListener> pendingListeners = new SparseArray<>();
    private Random random = new Random();

    public static PermissionFragment newInstance(){
        return new PermissionFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
        activity = getActivity();
    }

    /**
     * Draws codes from 0 to 65534, since nextInt excludes its bound of 0xFFFF. It draws again
     * while the code is already pending, up to ten draws in all. After the tenth draw, that code
     * is returned whether or not it is free.
     */
    private int generateRequestCode(){
        int requestCode;
        int tryNum = 0;
        do{
            requestCode = random.nextInt(0xFFFF);
            tryNum++;
        } while (pendingListeners.indexOfKey(requestCode) >= 0 && tryNum < 10);
        return requestCode;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionCallbacks.PermissionListener listener = pendingListeners.get(requestCode);
        // The entry is removed as soon as it is read. A code is therefore answered at most once
        // and can be drawn again later.
        pendingListeners.remove(requestCode);
        if(listener == null){
            return;
        }
        // an empty result (e.g. a cancelled request) counts as not granted
        boolean granted = false;
        // For {GRANTED, DENIED}, the second entry breaks out of the loop with false. When every
        // entry is GRANTED, the last pass leaves granted set to true.
        for(int grantResult:grantResults){
            if(grantResult != PackageManager.PERMISSION_GRANTED){
                granted = false;
                break;
            }
            granted = true;
        }
        if(granted){
            listener.onResult(true);
        } else {
            listener.onResult(false);
        }
    }


    public void requestPermission(String[] permissions, PermissionCallbacks.PermissionListener listener){
        int requestCode = generateRequestCode();
        // The listener is stored before the request goes out, so the result callback can find it
        // by code.
        pendingListeners.put(requestCode, listener);
        PrivacyPermissionProxy.Proxy.requestPermissions(this, permissions, requestCode);
    }

}

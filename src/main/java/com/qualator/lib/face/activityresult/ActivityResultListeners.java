/*
 * Declares one callback type that receives an activity's result code together with the Intent it
 * returned.
 */
package com.qualator.lib.face.activityresult;

import android.content.Intent;

public class ActivityResultListeners {

    public interface ActivityResultListener {
        void onResult(int resultCode, Intent data);
    }
}

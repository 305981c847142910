// Stand-in for a screen of the Megvii liveness SDK (its detector engine is not rebuilt): it ends the
// detection with FACE_INIT_FAIL through the SDK's manager and closes.
package com.megvii.meglive_sdk.detect.color;

import android.app.Activity;
import android.os.Bundle;

import com.megvii.meglive_sdk.i.k;

import framework.bridge.LivenessManager;

public class FmpColorfulActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LivenessManager.getInstance().reportErrorWithDelta(k.FACE_INIT_FAIL, null, null);
        finish();
    }
}

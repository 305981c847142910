// Stand-in for a screen of the Megvii liveness SDK (its detector engine is not rebuilt): as
// GrantActivity, it ends the detection with FACE_INIT_FAIL through the SDK's manager and closes.
package com.megvii.meglive_sdk.detect.color;

import com.megvii.meglive_sdk.detect.guide.GrantActivity;

public class FmpColorfulActivity extends GrantActivity {
}

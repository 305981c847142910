// Stand-in for the Megvii ID-card SDK's capture screen (its detector engine is not rebuilt): it closes
// with RESULT_CANCELED and no data.
package com.megvii.ocr.activity;

import android.app.Activity;
import android.os.Bundle;

public class IDCardDetectActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}

/*
 * Shows the processing layout and sends both the top back button and the system back key to the
 * fragment's handleClose, which decides how leaving ends. The fragment is looked up by tag and
 * then committed again under the same tag, so the container always holds processingFragment.
 */
package com.fenvolin.payment.activity;

import android.os.Bundle;
import android.view.View;

import com.fenvolin.payment.R;
import com.fenvolin.payment.fragment.PayResultProcessingFragment;

/**
 * Shown while a payment is still being processed; leaving it hands the caller an unknown result.
 */
public class PayResultProcessingActivity extends BaseActivity {

    PayResultProcessingFragment processingFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_activity_pay_result_processing);
        findViewById(R.id.pay_btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        initFragment();
    }

    void initFragment() {
        processingFragment = (PayResultProcessingFragment) getSupportFragmentManager().findFragmentByTag("TAG_PAY_PROCESSING");
        if (processingFragment == null) {
            processingFragment = PayResultProcessingFragment.newInstance(getIntent().getExtras());
        }
        // Unlike the other hosts, the replace runs even for a restored fragment, putting the same
        // instance back under the same tag.
        getSupportFragmentManager().beginTransaction().replace(R.id.pay_result_fragment_container,
                processingFragment, "TAG_PAY_PROCESSING").commit();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so the back key alone never closes the activity; only
        // what handleClose does can end it.
        processingFragment.handleClose();
    }
}

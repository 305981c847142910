/*
 * Shows the SMS code step in the wrap layout with a back button and title, and lets
 * BaseSmsCodeFragment.newInstance choose the fragment from the extras. A restored fragment is
 * reused; when neither a restored nor a new fragment exists, the activity finishes without showing
 * anything.
 */
package com.fenvolin.payment.activity;

import android.os.Bundle;

import com.fenvolin.payment.R;
import com.fenvolin.payment.fragment.BaseSmsCodeFragment;

/**
 * Hosts the SMS code step; the extras' actionType picks the fragment.
 */
public class SmsCodeVerifyActivity extends BaseActivity {

    BaseSmsCodeFragment smsCodeFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_activity_wrap_layout);
        setOnBackListener(R.id.btn_top_bar_back);
        setTitle(R.id.text_top_bar_title, R.string.pay_sms_code_verify_title);
        initFragment();
    }

    void initFragment() {
        smsCodeFragment = (BaseSmsCodeFragment) getSupportFragmentManager().findFragmentByTag("TAG_SMS_CODE");
        if (smsCodeFragment == null) {
            Bundle extras = getIntent().getExtras();
            // Missing extras skip newInstance and lead to the same finish as an action type it
            // does not know.
            smsCodeFragment = extras == null ? null : BaseSmsCodeFragment.newInstance(extras);
        }
        // An unknown action type has no SMS step to show.
        if (smsCodeFragment == null) {
            finish();
            return;
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.layout_fragment_container,
                smsCodeFragment, "TAG_SMS_CODE").commit();
    }
}

/*
 * Shows the pay-by-password screen inside the shared wrapper layout, with a top-bar back button
 * and title. A PayByPasswordFragment is placed there under its tag; an instance already held by
 * the fragment manager is reused, and otherwise one is built from the intent extras.
 */
package com.fenvolin.payment.activity;

import android.os.Bundle;
import android.view.WindowManager;

import com.fenvolin.payment.R;
import com.fenvolin.payment.fragment.PayByPasswordFragment;

public class PayByPasswordActivity extends BaseActivity {

    PayByPasswordFragment payByPasswordFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Marks the window secure, so screenshots, recordings and the recent-apps preview can't
        // capture the password entry.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);

        setContentView(R.layout.pay_activity_wrap_layout);
        setOnBackListener(R.id.btn_top_bar_back);
        setTitle(R.id.text_top_bar_title, R.string.pay_pay_by_password);
        initFragment();
    }

    private void initFragment() {
        payByPasswordFragment =
                (PayByPasswordFragment) getSupportFragmentManager().findFragmentByTag("pay_fragment_pay_by_password");
        if (payByPasswordFragment == null) {
            payByPasswordFragment = PayByPasswordFragment.newInstance(getIntent().getExtras());
        }
        // replace empties the container before adding, so only one copy of the fragment is ever
        // shown.
        getSupportFragmentManager().beginTransaction().replace(R.id.layout_fragment_container, payByPasswordFragment,
                "pay_fragment_pay_by_password").commit();
    }
}

/*
 * Hosts the payment center in the wrapper layout with a title and back button. A
 * PaymentCenterFragment tagged "pay_fragment" is reused or built from the intent extras. Results
 * from launched activities are passed on to it through onUnionPayResult, but only when their
 * extras carry a "pay_result" key; the result code and the full intent go along.
 */
package com.fenvolin.payment.activity;

import android.content.Intent;
import android.os.Bundle;

import com.fenvolin.payment.R;
import com.fenvolin.payment.fragment.PaymentCenterFragment;

public class PayCenterActivity extends BaseActivity {

    PaymentCenterFragment paymentCenterFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_activity_wrap_layout);
        setTitle(R.id.text_top_bar_title, R.string.pay_center_title);
        setOnBackListener(R.id.btn_top_bar_back);
        initFragment();
    }

    void initFragment() {
        paymentCenterFragment = (PaymentCenterFragment) getSupportFragmentManager().findFragmentByTag("pay_fragment");
        if (paymentCenterFragment == null) {
            paymentCenterFragment = PaymentCenterFragment.newInstance(getIntent().getExtras());
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.layout_fragment_container, paymentCenterFragment,
                "pay_fragment").commit();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The checks stop at the first failure, so a result with no data or no extras is ignored
        // instead of throwing.
        if (paymentCenterFragment != null && data != null
                && data.getExtras() != null
                && data.getExtras().containsKey("pay_result")) {
            paymentCenterFragment.onUnionPayResult(resultCode, data);
        }
    }

}

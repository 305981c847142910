/*
 * Runs a PaymentFragment that is added by tag only and is not placed in any view container of this
 * activity. initFragment creates the fragment when none is found and shows a found fragment that
 * is attached. A found fragment that is not attached is removed and replaced with a fresh one.
 * Results carrying "pay_result" are passed to the fragment's onUnionPayResult.
 */
package com.fenvolin.payment.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import com.fenvolin.payment.fragment.PaymentFragment;

public class PaymentActivity extends BaseActivity {

    PaymentFragment paymentFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initFragment();
    }

    void initFragment() {
        Bundle args = getIntent().getExtras();
        FragmentManager fragmentManager = getSupportFragmentManager();
        paymentFragment = (PaymentFragment) getSupportFragmentManager().
                findFragmentByTag("fragment_tag_payment");

        if (paymentFragment == null) {
            // 没有支付界面，创建并显示支付界面
            paymentFragment = PaymentFragment.newInstance(args);
            // Adding with only a tag puts the fragment in no container; the tag is what lets a
            // recreated activity find it again.
            fragmentManager.beginTransaction().add(paymentFragment, "fragment_tag_payment").commit();
        } else if (paymentFragment.isAdded()) {
            // 已有支付界面，直接显示之前创建的支付界面
            fragmentManager.beginTransaction().show(paymentFragment).commit();
        } else {
            // 已有支付界面但未添加，移除后重新创建支付界面
            fragmentManager.beginTransaction().remove(paymentFragment).commit();
            paymentFragment = PaymentFragment.newInstance(args);
            fragmentManager.beginTransaction().add(paymentFragment, "fragment_tag_payment").commit();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (paymentFragment != null && data != null
                && data.getExtras() != null
                && data.getExtras().containsKey("pay_result")) {
            paymentFragment.onUnionPayResult(resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}

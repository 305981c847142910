/*
 * Hosts the set-payment-password screen in a secure window, with a back button and a skip control
 * that only finishes the activity. The PaymentPasswordSetFragment tagged "password_set" is reused
 * or built from the intent extras. As the fragment's Callback, hideTips hides the skip control
 * when given true; false changes nothing.
 */
package com.fenvolin.payment.activity;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.fenvolin.payment.R;
import com.fenvolin.payment.fragment.PaymentPasswordSetFragment;

public class PaymentPasswordSetActivity extends BaseActivity implements PaymentPasswordSetFragment.Callback{

    PaymentPasswordSetFragment passwordSetFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // FLAG_SECURE keeps the new password out of screenshots, recordings and the recent-apps
        // preview.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);

        setContentView(R.layout.pay_activity_payment_password_set);
        setOnBackListener(R.id.pay_btn_back);
        findViewById(R.id.password_set_skip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skipping sets no result, so the caller receives the platform's default canceled
                // result.
                finish();
            }
        });
        initFragment();
    }

    private void initFragment(){
        passwordSetFragment = (PaymentPasswordSetFragment) getSupportFragmentManager().findFragmentByTag("password_set");
        if (passwordSetFragment == null) {
            passwordSetFragment = PaymentPasswordSetFragment.newInstance(getIntent().getExtras());
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.password_set_fragment_container, passwordSetFragment, "password_set" ).commit();
    }

    @Override
    public void hideTips(boolean skipTo) {
        if (skipTo) {
            findViewById(R.id.password_set_skip).setVisibility(View.GONE);
        }
    }
}

/*
 * Hosts the payment-password change screen in a fragment tagged "modify_pwd". An instance already
 * held by the fragment manager is reused; otherwise one is built from the intent extras.
 */
package com.fenvolin.payment.activity;

import android.os.Bundle;
import android.view.WindowManager;

import com.fenvolin.payment.R;
import com.fenvolin.payment.fragment.PasswordModifyFragment;

public class PasswordModifyActivity extends BaseActivity {

    PasswordModifyFragment passwordModifyFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // FLAG_SECURE stops screenshots, screen recordings and the recent-apps preview from
        // capturing the window while a password is being changed.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);

        setContentView(R.layout.pay_activity_modify_password);
        setOnBackListener(R.id.pay_btn_back);
        initFragment();
    }

    void initFragment() {
        passwordModifyFragment = (PasswordModifyFragment) getSupportFragmentManager().findFragmentByTag("modify_pwd");
        if (passwordModifyFragment == null) {
            passwordModifyFragment = PasswordModifyFragment.newInstance(getIntent().getExtras());
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.modify_pwd_fragment_container, passwordModifyFragment, "modify_pwd" ).commit();
    }
}

/*
 * Shows the password-free management screen in the shared wrapper layout, with a back button and
 * title. Its fragment is created from the intent extras and added under a fixed tag.
 */
package com.fenvolin.payment.activity;

import android.os.Bundle;

import com.fenvolin.payment.R;
import com.fenvolin.payment.fragment.PasswordFreeManageFragment;

public class ManagePwdFreeActivity extends BaseActivity {
    PasswordFreeManageFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_activity_wrap_layout);

        setOnBackListener(R.id.btn_top_bar_back);
        setTitle(R.id.text_top_bar_title, R.string.pay_manage_password_free);

        initFragment();
    }

    /**
     * An existing fragment under the tag, such as one restored after recreation, is kept. Only
     * when none exists is a new one created, and nothing is added if newInstance returns null.
     */
    void initFragment() {
        fragment = (PasswordFreeManageFragment) getSupportFragmentManager().findFragmentByTag("TAG_PASSWORD_FREE_MANAGE");
        if (fragment == null) {
            fragment = PasswordFreeManageFragment.newInstance(getIntent().getExtras());
            if (fragment != null) {
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.layout_fragment_container, fragment, "TAG_PASSWORD_FREE_MANAGE")
                        .commit();
            }
        }
    }
}

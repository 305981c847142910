/*
 * Shows the bank-card picker in the wrapper layout with a back button and title. A
 * PickBankCardFragment tagged "TAG_PICK_BANKCARD" goes into the container.
 */
package com.fenvolin.payment.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.fenvolin.payment.R;
import com.fenvolin.payment.fragment.PickBankCardFragment;

public class PickBankCardActivity extends BaseActivity {

    Fragment pickBankCardFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_activity_wrap_layout);
        setOnBackListener(R.id.btn_top_bar_back);
        setTitle(R.id.text_top_bar_title, R.string.pay_pick_bankcard_title);
        initFragment();
    }

    void initFragment() {
        // A fragment found by tag was restored by the fragment manager together with its
        // container, so no transaction runs for it. Only a newly built, non-null fragment is
        // committed.
        pickBankCardFragment = getSupportFragmentManager().findFragmentByTag("TAG_PICK_BANKCARD");
        if (pickBankCardFragment == null) {
            pickBankCardFragment = PickBankCardFragment.newInstance(getIntent().getExtras());

            if (pickBankCardFragment != null) {
                getSupportFragmentManager().beginTransaction().replace(R.id.layout_fragment_container,
                        pickBankCardFragment, "TAG_PICK_BANKCARD").commit();
            }
        }
    }

}

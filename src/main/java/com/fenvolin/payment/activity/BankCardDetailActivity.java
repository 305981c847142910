/*
 * Sets up the bank card detail screen with its back button and puts a BankCardDetailFragment,
 * built from the intent's extras, into the container. The tag lookup lets a fragment that the
 * fragment manager restored after recreation be reused.
 */
package com.fenvolin.payment.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.fenvolin.payment.R;
import com.fenvolin.payment.fragment.BankCardDetailFragment;

/**
 * Host of BankCardDetailFragment; the fragment's unbind result is this activity's result.
 */
public class BankCardDetailActivity extends BaseActivity {

    private static final String FRAGMENT_TAG_BANK_DETAIL = "bank_detail";

    Fragment bankCardDetailFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_activity_bank_card_detail);
        setOnBackListener(R.id.pay_btn_back);
        initFragment();
    }

    void initFragment() {
        // Without this lookup, a recreated activity would add a second fragment on top of the
        // restored one in the same container.
        bankCardDetailFragment = getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_BANK_DETAIL);
        if (bankCardDetailFragment == null) {
            bankCardDetailFragment = BankCardDetailFragment.newInstance(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.bank_detail_fragment_container, bankCardDetailFragment, FRAGMENT_TAG_BANK_DETAIL)
                    .commit();
        }
    }
}

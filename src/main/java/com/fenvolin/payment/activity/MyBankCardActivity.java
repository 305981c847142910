/*
 * Hosts the bank-card list screen. onCreate sets the layout and then places the card fragment in
 * the container. It reuses the fragment tagged "my_bank" if the fragment manager already holds
 * one, such as after recreation; otherwise it builds a new one from the launching intent's extras.
 * The back button is wired last.
 */
package com.fenvolin.payment.activity;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import com.fenvolin.payment.R;
import com.fenvolin.payment.fragment.MyBankCardFragment;

public class MyBankCardActivity extends BaseActivity {

    private static final String FRAGMENT_TAG_MY_BANK = "my_bank";

    MyBankCardFragment myBankCardFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_activity_my_bank_card);
        initFragment();
        setOnBackListener( R.id.pay_btn_back );
    }

    void initFragment() {
        myBankCardFragment = (MyBankCardFragment)getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_MY_BANK);
        if (myBankCardFragment == null) {
            myBankCardFragment = MyBankCardFragment.newInstance(getIntent().getExtras());
        }

        FragmentManager fragmentManager = getSupportFragmentManager();
        // The null check skips the transaction when newInstance returns no fragment, and the
        // container then stays empty.
        if (myBankCardFragment != null) {
            fragmentManager.beginTransaction().replace(
                    R.id.my_bank_fragment_container, myBankCardFragment, FRAGMENT_TAG_MY_BANK).commit();
        }
    }
}

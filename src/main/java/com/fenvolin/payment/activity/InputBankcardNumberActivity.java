/*
 * Shows the shared wrap layout with a back button and the card-number title, then puts an
 * InputCardNumberFragment built from the intent's extras into the container. A fragment already
 * restored under the tag is kept, so recreation does not add a second one.
 */
package com.fenvolin.payment.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.fenvolin.payment.R;
import com.fenvolin.payment.fragment.InputCardNumberFragment;

/**
 * First step of binding a card (or paying with a new one): hosts InputCardNumberFragment, whose
 * result is this activity's result.
 */
public class InputBankcardNumberActivity extends BaseActivity {

    private static final String TAG_INPUT_CARD_NUMBER = "TAG_INPUT_CARD_NUMBER";

    Fragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_activity_wrap_layout);
        setOnBackListener(R.id.btn_top_bar_back);
        setTitle(R.id.text_top_bar_title, R.string.pay_input_bankcard_number_title);
        initFragment();
    }

    void initFragment() {
        // Found only after recreation. On the first start it is null and a new fragment is
        // committed.
        fragment = getSupportFragmentManager().findFragmentByTag(TAG_INPUT_CARD_NUMBER);
        if (fragment == null) {
            fragment = InputCardNumberFragment.newInstance(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.layout_fragment_container, fragment, TAG_INPUT_CARD_NUMBER)
                    .commit();
        }
    }
}

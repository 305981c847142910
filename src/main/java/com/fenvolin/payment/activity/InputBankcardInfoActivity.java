/*
 * Hosts the bank card entry fragment in the shared wrapper layout, with a back button and no title
 * set here. The fragment is built from the intent extras and reused by tag after recreation.
 */
package com.fenvolin.payment.activity;

import android.os.Bundle;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;

import com.fenvolin.payment.R;
import com.fenvolin.payment.fragment.InputBankCardInfoFragment;

public class InputBankcardInfoActivity extends BaseActivity {
    Fragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE is set before the content view, so the screen cannot be captured in
        // screenshots or shown on non-secure displays.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.pay_activity_wrap_layout);

        setOnBackListener(R.id.btn_top_bar_back);

        initFragment();
    }

    /**
     * Looks up the tag first to avoid adding a second fragment after recreation; if newInstance
     * returns null, the container stays empty.
     */
    void initFragment(){
        String tag = "TAG_ENTER_BANKCARD_INFO";
        fragment = getSupportFragmentManager().findFragmentByTag(tag);
        if(fragment==null){
            fragment = InputBankCardInfoFragment.newInstance(getIntent().getExtras());
            if(fragment!=null) {
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.layout_fragment_container,fragment,tag)
                        .commit();
            }
        }
    }

}

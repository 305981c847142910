/*
 * Shows the edit-password-free screen inside the shared wrapper layout, with a top-bar back button
 * and title. The fragment is built from the extras of the launching intent and added under a fixed
 * tag.
 */
package com.fenvolin.payment.activity;

import android.os.Bundle;

import com.fenvolin.payment.R;
import com.fenvolin.payment.fragment.EditPasswordFreeFragment;

public class EditPasswordFreeActivity extends BaseActivity {
    EditPasswordFreeFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_activity_wrap_layout);

        setOnBackListener(R.id.btn_top_bar_back);

        setTitle(R.id.text_top_bar_title, R.string.pay_edit_password_free);

        initFragment();
    }

    /**
     * Looks up the tag first, so after recreation the fragment restored by the fragment manager is
     * kept and no second copy is added. If newInstance returns null, the container stays empty.
     */
    void initFragment(){
        fragment = (EditPasswordFreeFragment)getSupportFragmentManager().findFragmentByTag("TAG_EDIT_PASSWORD_FREE");
        if(fragment==null){
            fragment = EditPasswordFreeFragment.newInstance(getIntent().getExtras());
            if(fragment!=null){
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.layout_fragment_container,fragment,"TAG_EDIT_PASSWORD_FREE")
                        .commit();
            }
        }
    }
}

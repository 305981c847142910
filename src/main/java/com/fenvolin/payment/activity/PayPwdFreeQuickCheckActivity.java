/*
 * Hosts a quick-check fragment on a plain layout that has no back button or title. The fragment
 * tagged "TAG_QUICK_CHECK" is reused or built from the intent extras.
 */
package com.fenvolin.payment.activity;

import android.os.Bundle;

import com.fenvolin.payment.R;
import com.fenvolin.payment.fragment.BaseQuickCheckFragment;

public class PayPwdFreeQuickCheckActivity extends BaseActivity {

    BaseQuickCheckFragment quickCheckFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_activity_trans);
        initFragment();
    }

    void initFragment() {
        quickCheckFragment = (BaseQuickCheckFragment) getSupportFragmentManager().findFragmentByTag("TAG_QUICK_CHECK");
        if (quickCheckFragment == null) {
            quickCheckFragment = BaseQuickCheckFragment.newInstance(getIntent().getExtras());
        }

        // If no fragment could be built from the extras, the activity closes at once instead of
        // showing an empty container.
        if (quickCheckFragment == null) {
            finish();
            return;
        }

        getSupportFragmentManager().beginTransaction().replace(
                R.id.container_content, quickCheckFragment, "TAG_QUICK_CHECK").commit();
    }
}

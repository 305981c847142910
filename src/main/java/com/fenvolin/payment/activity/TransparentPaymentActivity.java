/*
 * Hosts an H5PayFragment in a transparent layout with no transition animations. Activity results
 * are routed through up to three handlers in a fixed order before super sees them.
 */
package com.fenvolin.payment.activity;

import android.content.Intent;
import android.os.Bundle;

import com.fenvolin.payment.R;
import com.fenvolin.payment.fragment.H5PayFragment;
import com.fenvolin.payment.util.PayCallbackDispatcher;

public class TransparentPaymentActivity extends BaseActivity {

    H5PayFragment h5Fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_activity_pay_h5_transparent);
        initFragment();
    }

    void initFragment() {
        h5Fragment = (H5PayFragment) getSupportFragmentManager().findFragmentByTag("h5");
        if (h5Fragment == null) {
            h5Fragment = new H5PayFragment();
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.h5_fragment_container, h5Fragment, "h5").commit();
    }

    @Override
    public void overridePendingTransition(int enterAnim, int exitAnim) {
        // Any requested animations become 0 and 0, so this activity opens and closes without a
        // visible transition.
        super.overridePendingTransition(0, 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // PayCallbackDispatcher gets the first claim, then the fragment's H5 handling. Either one
        // returning true ends the chain, so super never receives that result.
        if (PayCallbackDispatcher.getInstance().handleActivityResult(requestCode, resultCode, data)) {
            return;
        }

        if (h5Fragment != null && h5Fragment.handleH5ActivityResult(requestCode, resultCode, data)) {
            return;
        }

        // request codes 1000..2000 belong to the JS bridge
        if (requestCode >= 1000 && requestCode <= 2000) {
            h5Fragment.onJsBridgeResult(requestCode, resultCode, data);
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

}

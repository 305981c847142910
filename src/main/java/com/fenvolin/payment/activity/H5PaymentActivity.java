/*
 * Hosts an H5PayFragment with back and close buttons. Back first lets the fragment go back a page,
 * and only closes when it cannot. Closing asks for confirmation while the fragment reports a pay
 * action; on confirm, the fragment may still handle the close before the activity finishes.
 * Activity results go to the payment callback dispatcher first, then the fragment, then the JS
 * bridge.
 */
package com.fenvolin.payment.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.fenvolin.payment.R;
import com.fenvolin.payment.fragment.H5PayFragment;
import com.fenvolin.payment.util.PayCallbackDispatcher;

import payment.dialog.WarnDialog;

public class H5PaymentActivity extends BaseActivity implements H5PayFragment.Callback {
    private static final String FRAGMENT_TAG_H5 = "h5";
    H5PayFragment h5PayFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_activity_pay_h5);

        findViewById(R.id.pay_btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fragment gets the click first only when it is added; goBack returning false
                // means it has no page to go back to.
                if(h5PayFragment==null || !h5PayFragment.isAdded() || !h5PayFragment.goBack()){
                    handleClose();
                }
            }
        });
        findViewById(R.id.pay_btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleClose();
            }
        });

        initFragment();
    }

    /**
     * When the fragment is absent, not added or not in a pay action, the activity finishes at
     * once, without a dialog.
     */
    void handleClose(){
        if(h5PayFragment!=null && h5PayFragment.isAdded() && h5PayFragment.isPayAction()) {
            WarnDialog dialog = WarnDialog.create(this);
            dialog.setRightButton(R.string.pay_ensure, new WarnDialog.WarnListener() {
                @Override
                public void onClick(WarnDialog dialog) {
                    dialog.dismiss();
                    // The fragment's state is read again when the button is clicked, not when the
                    // dialog opened.
                    if(h5PayFragment==null || !h5PayFragment.isAdded() || !h5PayFragment.handleClose()) {
                        finish();
                    }
                }
            });
            dialog.setLeftButton(R.string.pay_cancel, new WarnDialog.WarnListener() {
                @Override
                public void onClick(WarnDialog dialog) {
                    dialog.dismiss();
                }
            });
            dialog.setTitle(R.string.pay_ensure_exit);
            dialog.show();
        }
        else {
            finish();
        }
    }

    /**
     * A fragment restored under the tag is reused, and the replace is committed again with
     * whichever instance was found or created.
     */
    void initFragment(){
        h5PayFragment = (H5PayFragment) getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_H5);
        if(h5PayFragment==null){
            h5PayFragment = new H5PayFragment();
        }

        getSupportFragmentManager().beginTransaction()
                .replace(R.id.h5_fragment_container, h5PayFragment, FRAGMENT_TAG_H5)
                .commit();
    }

    /**
     * Implements the fragment callback by writing the page title into the top-bar view with id
     * title.
     */
    @Override
    public void setTitle(String title) {
        setTitle(R.id.title, title);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key either navigates the page back or runs handleClose; both consume it, as
        // super would finish on key up without the confirmation handleClose asks for.
        if(keyCode==KeyEvent.KEYCODE_BACK){
            if(h5PayFragment==null || !h5PayFragment.isAdded() || !h5PayFragment.goBack()){
                handleClose();
                return true;
            }
            else {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result that the dispatcher consumes stops here, so neither the fragment nor the bridge
        // sees it.
        if(PayCallbackDispatcher.getInstance().handleActivityResult(requestCode,resultCode,data)){
            return;
        }
        if(h5PayFragment!=null && h5PayFragment.handleH5ActivityResult(requestCode, resultCode, data)){
            return;
        }
        // request codes in this range are routed to the JS bridge
        if(requestCode>=1000 && requestCode<=2000){
            // Example: request code 1500 ends here, while 999 or 2001 take the else branch.
            h5PayFragment.onJsBridgeResult(requestCode, resultCode, data);
        }
        else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}

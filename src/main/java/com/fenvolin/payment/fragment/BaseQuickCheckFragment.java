/*
 * Shows a screen for turning on a quick payment check, either password-free or fingerprint, chosen
 * by a type number in the arguments. newInstance builds the matching subclass, onCreate copies the
 * ticket, agreement URL, buyer id and uss out of those arguments, and onViewCreated binds the
 * views and wires the close, agreement and enable clicks. Subclasses do the real enable and reject
 * work, drive the status row through onStartEnable, onEnableSuccess and onEnableFail, and fill the
 * texts in updateText.
 */
package com.fenvolin.payment.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenvolin.payment.R;
import com.fenvolin.payment.activity.H5PaymentActivity;
import com.fenvolin.payment.util.BundleUtils;
import com.fenvolin.payment.util.IntentHelper;
import com.fenvolin.payment.util.SafeClickListener;

public abstract class BaseQuickCheckFragment extends BaseFragment {
    /**
     * Values stored under KEY_TYPE: newInstance maps 1 to the password-free fragment and 2 to the
     * fingerprint fragment.
     */
    public static final int TYPE_PWD_FREE = 1;
    public static final int TYPE_FINGERPRINT = 2;

    public static final String KEY_TICKET = "key_ticket";
    public static final String KEY_AGREEMENT_URL = "key_agreement_url";
    public static final String KEY_BUYER_ID = "key_buyer_id";
    public static final String KEY_TYPE = "key_type";
    public static final String KEY_USS = "key_uss";

    protected String uss;
    protected String ticket;
    private String agreementUrl;
    protected String buyerId;

    private ImageView ivClose;
    protected TextView textTitle;
    protected TextView textDesc;
    protected TextView textAgreement;
    private View btnEnable;
    private TextView textEnableState;
    private ImageView ivEnable;
    private ProgressBar pbEnableLoading;


    /**
     * Returns null when args is null, lacks KEY_TYPE, or holds any other type number, so callers
     * must check the result. The same bundle becomes the fragment's arguments, which onCreate
     * reads next.
     */
    public static BaseQuickCheckFragment newInstance(Bundle args) {
        if (args == null || !args.containsKey(KEY_TYPE)) {
            return null;
        }

        if (args.getInt(KEY_TYPE) == TYPE_PWD_FREE) {
            PayPwdFreeQuickCheckFragment fragment = new PayPwdFreeQuickCheckFragment();
            fragment.setArguments(args);
            return fragment;
        }

        if (args.getInt(KEY_TYPE) == TYPE_FINGERPRINT) {
            PayFingerprintCheckFragment fragment = new PayFingerprintCheckFragment();
            fragment.setArguments(args);
            return fragment;
        }

        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle argument = getArguments();
        // The ticket kept here is the one handed to startEnable on every enable click.
        this.ticket = BundleUtils.getString(argument, KEY_TICKET);
        this.agreementUrl = BundleUtils.getString(argument, KEY_AGREEMENT_URL);
        this.buyerId = BundleUtils.getString(argument, KEY_BUYER_ID);
        this.uss = BundleUtils.getString(argument, KEY_USS);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates through mActivity rather than the given inflater, with attachToRoot false
        // because the fragment machinery attaches the returned view itself.
        return LayoutInflater.from(mActivity).inflate(
                R.layout.pay_fragment_quick_check,
                container,
                false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ivClose = (ImageView) view.findViewById(R.id.iv_close);
        textTitle = (TextView) view.findViewById(R.id.text_title);
        textDesc = (TextView) view.findViewById(R.id.text_desc);
        textAgreement = (TextView) view.findViewById(R.id.text_user_agreement);
        btnEnable = view.findViewById(R.id.btn_enable);
        textEnableState = (TextView) view.findViewById(R.id.text_enable_status);
        ivEnable = (ImageView) view.findViewById(R.id.iv_enable_success);
        pbEnableLoading = (ProgressBar) view.findViewById(R.id.pb_enable_loading);
        // SRC_IN keeps the spinner's shape but paints it white. The null check covers a progress
        // bar that has no indeterminate drawable.
        Drawable progressDrawable = pbEnableLoading.getIndeterminateDrawable();
        if (progressDrawable != null) {
            progressDrawable.setColorFilter(mActivity.getResources()
                    .getColor(R.color.pay_white), PorterDuff.Mode.SRC_IN);
        }

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // startReject runs first, then after 1000 ms the host activity is finished with
                // RESULT_CANCELED, whatever startReject did meanwhile.
                startReject();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mActivity.setResult(Activity.RESULT_CANCELED);
                        mActivity.finish();
                    }
                }, 1000);
            }
        });

        textAgreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                forwardAgreementUrl();
            }
        });

        // Passes the ticket read in onCreate to the subclass's startEnable.
        btnEnable.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSingleClick(View v) {
                startEnable(ticket);
            }
        });

        // Runs last so subclasses can use textTitle, textDesc and textAgreement, which are bound
        // only above.
        updateText();
    }

    private void forwardAgreementUrl() {
        Intent intent = IntentHelper.createIntent(getActivity(),
                "com.fenvolin.payment.ACTION_H5",
                H5PaymentActivity.class);
        // Opens H5PaymentActivity on agreementUrl with the agreement title; the extra keys are
        // spelled as the receiving activity expects them.
        intent.putExtra("isGetRequesst", true);
        intent.putExtra("url", agreementUrl);
        intent.putExtra("title", getString(R.string.pay_h5_title_user_agreement));
        startActivity(intent);
    }

    protected abstract void startEnable(String ticket);

    protected abstract void startReject();

    /**
     * Finishes the activity 1500 ms later without setting a result, unlike the close button, which
     * sets RESULT_CANCELED.
     */
    protected void delayBack() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mActivity.finish();
            }
        }, 1500);
    }

    /**
     * Shows the spinner and hides the result icon. These three status methods use views bound in
     * onViewCreated, so they must not be called before it.
     */
    protected void onStartEnable() {
        pbEnableLoading.setVisibility(View.VISIBLE);
        ivEnable.setVisibility(View.GONE);
        textEnableState.setText(R.string.pay_status_start_enable);
    }

    protected void onEnableSuccess() {
        pbEnableLoading.setVisibility(View.GONE);
        ivEnable.setVisibility(View.VISIBLE);
        textEnableState.setText(R.string.pay_status_enable_success);
    }

    /**
     * Same view state as success; only the status text differs.
     */
    protected void onEnableFail() {
        pbEnableLoading.setVisibility(View.GONE);
        ivEnable.setVisibility(View.VISIBLE);
        textEnableState.setText(R.string.pay_status_enable_fail);
    }

    protected abstract void updateText();
}

/*
 * Drives the SMS-code step of binding a bank card. onCreate copies the caller's Bundle into fields
 * inherited from BaseSmsCodeFragment. onSendSmsCode and onSubmitSmsCode pass those fields to the
 * base class's send and pay requests, and the base class reports back through handlePayResult and
 * the error hooks. On success the host activity finishes with RESULT_OK, after first starting the
 * password-setting screen when a ticket came back. A processing status goes back to the base
 * class's result check with the same notifyToken, buyerId, uss, token and ct, so onCreate must
 * fill all of them before any request.
 */
package com.fenvolin.payment.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.fenvolin.payment.R;
import com.fenvolin.payment.activity.PaymentPasswordSetActivity;
import com.fenvolin.payment.model.BindCardInfo;
import com.fenvolin.payment.model.BioRecommentInfo;
import com.fenvolin.payment.model.FreePwdRecommentInfo;
import com.fenvolin.payment.model.PayResultInfo;
import com.fenvolin.payment.request.PayResultModel;
import com.fenvolin.payment.request.ResponseHandler;
import com.fenvolin.payment.util.BundleUtils;
import com.fenvolin.payment.util.IntentHelper;
import com.fenvolin.payment.util.ToastUtils;

public class SmsCodeVerifyForBindCardFragment extends BaseSmsCodeFragment {
    /**
     * Keys the caller must use in the Bundle given to newInstance; buyerId and uss are read under
     * literal keys instead.
     */
    public static final String KEY_PROMOTION_CODE = "promotionCode";
    public static final String KEY_NOTIFY_TOKEN = "notifyToken";
    public static final String KEY_TOKEN = "token";
    public static final String KEY_CT = "ct";
    public static final String KEY_BIND_CARD_INFO = "bindCardInfo";
    public static final String KEY_MOBILE = "mobile";

    /**
     * Only stores the Bundle as fragment arguments; nothing is read until onCreate.
     */
    public static SmsCodeVerifyForBindCardFragment newInstance(Bundle bundle) {
        SmsCodeVerifyForBindCardFragment smsCodeVerifyForBindCardFragment = new SmsCodeVerifyForBindCardFragment();
        smsCodeVerifyForBindCardFragment.setArguments(bundle);
        return smsCodeVerifyForBindCardFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // With no arguments there is nothing to send or bind with, so the host activity is
        // finished and every field stays unset.
        if (args == null) {
            getActivity().finish();
            return;
        }
        buyerId = BundleUtils.getString(args, "buyerId");
        uss = BundleUtils.getString(args, "uss");
        token = BundleUtils.getString(args, KEY_TOKEN);
        ct = BundleUtils.getString(args, KEY_CT);
        mobile = BundleUtils.getString(args, KEY_MOBILE);
        bindCardInfo = args.getParcelable(KEY_BIND_CARD_INFO);
        notifyToken = BundleUtils.getString(args, KEY_NOTIFY_TOKEN);
        // The selected promotion code starts equal to the one passed in, or null when the key is
        // absent.
        promotionCode = args.getString(KEY_PROMOTION_CODE);
        userSelectedPromotionCode = promotionCode;
    }

    @Override
    public void onSendSmsCode() {
        requestSendSmsCode(buyerId, uss, token, ct, bindCardInfo);
    }

    @Override
    public void onSubmitSmsCode(String smsCode) {
        // Binding reuses the base class's pay-with-SMS request, sending the notifyToken read in
        // onCreate together with the entered code.
        startBindCard(buyerId, uss, token, ct, notifyToken, smsCode);
    }

    private void startBindCard(String buyerId, String uss, String token, String ct, String notifyToken, String smsCode) {
        startPayWithSmsCode(buyerId, uss, token, ct, notifyToken, smsCode);
    }

    @Override
    protected void handlePayResult(PayResultInfo resultInfo, BioRecommentInfo bioRecommentInfo, FreePwdRecommentInfo freePwdRecommentInfo, String ticket, String nextFlag) {
        // The base class handles the result first. Then success finishes the activity, while
        // failure and any unknown status show the same bind error toast and keep the screen open.
        super.handlePayResult(resultInfo, bioRecommentInfo, freePwdRecommentInfo, ticket, nextFlag);
        switch (resultInfo.payStatusCode) {
            case PayResultInfo.RESULT_SUCCESS:
                // A non-empty ticket only adds the password screen; the host activity still
                // finishes right after startActivity, whether or not a password gets set.
                if (!TextUtils.isEmpty(ticket)) {
                    //如果返回支付密码凭证，则需要给该银行卡设置支付密码
                    Intent intent = IntentHelper.createIntent(mActivity, "com.fenvolin.payment.ACTION_SET_PASSWORD", PaymentPasswordSetActivity.class);
                    intent.putExtra("ticket", ticket);
                    intent.putExtra("buyerId", buyerId);
                    intent.putExtra("uss", uss);
                    startActivity(intent);
                }

                mActivity.setResult(Activity.RESULT_OK);
                mActivity.finish();
                break;
            case PayResultInfo.RESULT_FAIL:
                ToastUtils.showToastResId(mActivity, R.string.pay_bind_card_error);
                break;
            case PayResultInfo.RESULT_PROCESSING:
                // Re-enters the base class's result check with the same credentials as the
                // original submit.
                handleCheckPayResult(notifyToken, nextFlag, buyerId, uss, token, ct);
                break;
            default:
                ToastUtils.showToastResId(mActivity, R.string.pay_bind_card_error);
                break;
        }
    }

    @Override
    protected void onSendSmsCodeFail(int errorCode, String errorMessage) {
        super.onSendSmsCodeFail(errorCode, errorMessage);
    }

    @Override
    protected void onPayRequestFail(int errorCode, String errorMessage) {
        super.onPayRequestFail(errorCode, errorMessage);
    }

    @Override
    protected void onProcessError(ResponseHandler.RequestError2 requestError2, String notifyToken, String nextFlag) {
        super.onProcessError(requestError2, notifyToken, nextFlag);
        // After the base handling, both a process error and a forward end in the bind error toast
        // and leave this screen open.
        ToastUtils.showToastResId(mActivity, R.string.pay_bind_card_error);
    }

    @Override
    protected void onProcessForward(PayResultModel payResultModel, String notifyToken, String nextFlag) {
        super.onProcessForward(payResultModel, notifyToken, nextFlag);
        ToastUtils.showToastResId(getActivity(), R.string.pay_bind_card_error);
    }
}

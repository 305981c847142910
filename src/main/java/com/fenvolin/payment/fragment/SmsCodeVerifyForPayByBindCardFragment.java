/*
 * Runs the SMS-code step of paying with a bank card. onCreate loads the caller's Bundle into
 * base-class fields, send and submit go through the base class's SMS and pay requests, and results
 * come back to handlePayResult. Success exits the pay flow with a WDPayResult, opening the
 * password screen first when a ticket is returned; failures are mapped by error code to dialogs or
 * toasts. Process errors and forwards open PayResultProcessingActivity for a result. The payment
 * state it returns is fed back into handlePayResult, so the same switch settles the payment.
 */
package com.fenvolin.payment.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.fenvolin.payment.R;
import com.fenvolin.payment.activity.PayResultProcessingActivity;
import com.fenvolin.payment.activity.PaymentPasswordSetActivity;
import com.fenvolin.payment.api.WDPayResult;
import com.fenvolin.payment.model.BindCardInfo;
import com.fenvolin.payment.model.BioRecommentInfo;
import com.fenvolin.payment.model.FreePwdRecommentInfo;
import com.fenvolin.payment.model.PayResultInfo;
import com.fenvolin.payment.request.PayResultModel;
import com.fenvolin.payment.request.ResponseHandler;
import com.fenvolin.payment.util.BundleUtils;
import com.fenvolin.payment.util.IntentHelper;
import com.fenvolin.payment.util.ToastUtils;

import payment.dialog.WarnDialog;

public class SmsCodeVerifyForPayByBindCardFragment extends BaseSmsCodeFragment {
    public static final String KEY_PROMOTION_CODE = "promotionCode";
    public static final String KEY_NOTIFY_TOKEN = "notifyToken";
    public static final String KEY_TOKEN = "token";
    public static final String KEY_CT = "ct";
    public static final String KEY_BIND_CARD_INFO = "bindCardInfo";
    public static final String KEY_MOBILE = "mobile";
    public static final String KEY_FIRST_PAY_BY_BIND_CARD = "firstPayByBindCard";

    /**
     * Only passed on to the password screen; getBoolean gives false when the key is absent.
     */
    private boolean isFirstPayByBindCard;

    public static SmsCodeVerifyForPayByBindCardFragment newInstance(Bundle bundle) {
        SmsCodeVerifyForPayByBindCardFragment smsCodeVerifyForPayByBindCardFragment = new SmsCodeVerifyForPayByBindCardFragment();
        smsCodeVerifyForPayByBindCardFragment.setArguments(bundle);
        return smsCodeVerifyForPayByBindCardFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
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
        isFirstPayByBindCard = args.getBoolean(KEY_FIRST_PAY_BY_BIND_CARD);
        promotionCode = args.getString(KEY_PROMOTION_CODE);
        userSelectedPromotionCode = promotionCode;
        // getInt gives 0 when actionType is absent from the arguments.
        actionType = args.getInt("actionType");
    }


    @Override
    public void onSendSmsCode() {
        requestSendSmsCode(buyerId, uss, token, ct, bindCardInfo);
    }

    @Override
    public void onSubmitSmsCode(String smsCode) {
        startPayWithSmsCode(buyerId, uss, token, ct, notifyToken, smsCode);
        // The event is reported right after the pay request is issued, before any response
        // arrives.
        reportNextEvent();
    }

    @Override
    protected void handlePayResult(PayResultInfo resultInfo, BioRecommentInfo bioRecommentInfo, FreePwdRecommentInfo freePwdRecommentInfo, String ticket, String nextFlag) {
        // The base class handles the result first. A success builds the exit result, a failure
        // goes to handlePayError, processing goes back to the result check, and any other status
        // only toasts and leaves the screen open.
        super.handlePayResult(resultInfo, bioRecommentInfo, freePwdRecommentInfo, ticket, nextFlag);
        switch (resultInfo.payStatusCode) {
            case PayResultInfo.RESULT_SUCCESS:
                if (!TextUtils.isEmpty(ticket)) {
                    //如果返回支付密码凭证，则需要给该银行卡设置支付密码
                    Intent intent = IntentHelper.createIntent(mActivity, "com.fenvolin.payment.ACTION_SET_PASSWORD", PaymentPasswordSetActivity.class);
                    intent.putExtra("ticket", ticket);
                    intent.putExtra("buyerId", buyerId);
                    intent.putExtra("uss", uss);
                    intent.putExtra("payByBindCard", true); //去设置密码页标记该银行卡为支持快捷支付的银行卡
                    intent.putExtra("firstPayByBindCard", isFirstPayByBindCard);
                    startActivity(intent);
                }

                // The flow exits with success and the server's extra even when the password screen
                // was just started above.
                WDPayResult payResult = new WDPayResult(mActivity, WDPayResult.RESULT_SUCCESS, resultInfo.extra);
                exitPayWithResult(payResult);
                break;
            case PayResultInfo.RESULT_FAIL:
                handlePayError(resultInfo.errorCode, resultInfo.errorDesc, resultInfo.extra);
                break;
            case PayResultInfo.RESULT_PROCESSING:
                handleCheckPayResult(notifyToken, nextFlag, buyerId, uss, token, ct);
                break;
            default:
                ToastUtils.showToastResId(mActivity, R.string.pay_status_unknown);
                break;
        }
    }

    @Override
    public void handlePayError(int errorCode, String errorDesc, String extra) {
        switch (errorCode) {
            case PayResultInfo.PAY_STATUS_INVALID_PAY_WAY:
                // An invalid pay way opens the base class's dialog with errorDesc as its text.
                showChangePayTypeDialog(errorDesc);
                break;
            case PayResultInfo.PAY_STATUS_INSUFFICIENT_CENT: //余额不足
                // An empty errorDesc falls back to local text: a null errorDesc shows
                // pay_error_insufficient_cent, while a non-empty one is shown as it is.
                String msg = TextUtils.isEmpty(errorDesc) ? getString(R.string.pay_error_insufficient_cent) : errorDesc;
                mActivity.showPromptMessage(msg, 0, new WarnDialog.WarnListener() {
                    @Override
                    public void onClick(WarnDialog dialog) {
                        dialog.dismiss();
                        // The pay flow ends only when the user taps the prompt, and it ends with
                        // the insufficient-balance result rather than success.
                        WDPayResult payResult = new WDPayResult(mActivity, WDPayResult.RESULT_ERROR_INSUFFICIENT_CENT);
                        exitPayWithResult(payResult);

                    }
                });
                break;
            case PayResultInfo.PAY_STATUS_ORDER_PRICE_CHANGED: //订单金额变化
                //给用户提示弹窗，点击确认刷新订单信息
                mActivity.showPromptMessage(errorDesc, R.string.pay_confirm, 0, new WarnDialog.WarnListener() {
                    @Override
                    public void onClick(WarnDialog dialog) {
                        dialog.dismiss();
                        // The order is refreshed only after the user confirms the price-change
                        // prompt.
                        onOrderPriceChanged();
                    }
                });
                break;
            case PayResultInfo.PAY_STATUS_INVALID_MESSAGE: //短信验证码错误
                // Sets the inherited isSmsCodeError flag. The screen stays open so the code can be
                // entered again, and an empty errorDesc falls back to the verify error text.
                isSmsCodeError = true;
                ToastUtils.showToast(getActivity(), TextUtils.isEmpty(errorDesc) ? getString(R.string.pay_sms_code_verify_error) : errorDesc);
                break;
            case PayResultInfo.PAY_STATUS_ORDER_CLOSE:
                ToastUtils.showToast(mActivity, errorDesc);
                break;
            default:
                // A closed order and the default case show errorDesc as it is, with no fallback
                // text.
                ToastUtils.showToast(getActivity(), errorDesc);
                break;
        }
    }

    @Override
    protected void onProcessError(ResponseHandler.RequestError2 requestError2, String notifyToken, String nextFlag) {
        super.onProcessError(requestError2, notifyToken, nextFlag);
        // Both a process error and a forward pass the unsettled payment to the processing screen
        // with the same notifyToken and nextFlag.
        forwardPayResultProccessing(notifyToken, nextFlag);
    }

    @Override
    protected void onProcessForward(PayResultModel payResultModel, String notifyToken, String nextFlag) {
        super.onProcessForward(payResultModel, notifyToken, nextFlag);
        forwardPayResultProccessing(notifyToken, nextFlag);
    }

    private void forwardPayResultProccessing(String notifyToken, String nextFlag) {
        // The extras repeat the credentials of the submit. nextFlag travels under the key
        // nextFlow, and payType is fixed at 5.
        Intent intent = IntentHelper.createIntent(getActivity(), "com.fenvolin.payment.ACTION_PAY_PROCESSING", PayResultProcessingActivity.class);
        intent.putExtra("notifyToken", notifyToken);
        intent.putExtra("buyerId", buyerId);
        intent.putExtra("uss", uss);
        intent.putExtra("token", token);
        intent.putExtra("ct", ct);
        intent.putExtra("nextFlow", nextFlag);
        intent.putExtra("payType", 5);
        // REQUEST_PAY_RESULT_PROCESSING is inherited, and handleActivityResult below matches on
        // it.
        startActivityForResult(intent, REQUEST_PAY_RESULT_PROCESSING);
    }

    @Override
    protected void handleActivityResult(int requestCode, int resultCode, Intent data) {
        super.handleActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PAY_RESULT_PROCESSING && resultCode == Activity.RESULT_OK) {
            // A missing action extra defaults to ACTION_RESULT_PAYMENT_STATE, so a result without
            // one is treated as a payment state.
            int action = data.getIntExtra("action", PayResultProcessingFragment.ACTION_RESULT_PAYMENT_STATE);
            if (action == PayResultProcessingFragment.ACTION_RESULT_PAYMENT_STATE) {
                PayResultModel payResultModel = data.getParcelableExtra("paymentState");
                // This re-enters handlePayResult with null recommendation info and a null
                // nextFlag. For example, a returned processing status goes to handleCheckPayResult
                // again with nextFlag null.
                handlePayResult(payResultModel.payResultInfo, null, null, payResultModel.ticket, null);
            }
        }
    }

}

/*
 * Runs a bank-card payment that is confirmed by an SMS code. It reads the session values and the
 * selected card from its arguments, then asks the base class to send and check the code, and
 * branches on the payment result it gets back. A successful payment may first open a fingerprint,
 * password-free or password-setup screen before the flow exits. Error codes become dialogs,
 * toasts, card-info re-entry or an exit result. A "processing" result hands off to a processing
 * screen; its answer comes back through handleActivityResult and goes into handlePayResult again.
 * payResultExtraBuf keeps the success extra through those screens and through state saves.
 */
package com.fenvolin.payment.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.fenvolin.payment.R;
import com.fenvolin.payment.activity.InputBankcardInfoActivity;
import com.fenvolin.payment.activity.PayResultProcessingActivity;
import com.fenvolin.payment.activity.PaymentPasswordSetActivity;
import com.fenvolin.payment.api.WDPayResult;
import com.fenvolin.payment.model.BankCardTypeInfo;
import com.fenvolin.payment.model.BioRecommentInfo;
import com.fenvolin.payment.model.CardBinInfoModel;
import com.fenvolin.payment.model.FreePwdRecommentInfo;
import com.fenvolin.payment.model.PayResultInfo;
import com.fenvolin.payment.request.PayResultModel;
import com.fenvolin.payment.request.ResponseHandler;
import com.fenvolin.payment.util.BundleUtils;
import com.fenvolin.payment.util.IntentHelper;
import com.fenvolin.payment.util.ToastUtils;
import com.fenvolin.payment.util.TrackUtils;

import payment.dialog.WarnDialog;

/**
 * buyerId, uss, token, ct, mobile, notifyToken, promotionCode and userSelectedPromotionCode are
 * not declared here, so they are inherited from the base class; onCreate fills them from the
 * arguments.
 */
public class SmsCodeVerifyForPayBySmsCodeFragment extends BaseSmsCodeFragment {

    /**
     * Shared by both card re-entry launches, so handleActivityResult treats change-card-info and
     * rebind results the same way.
     */
    private static final int REQUEST_MODIFY_CARD_INFO = 101;

    /**
     * Argument keys that callers of newInstance must fill. The keys "buyerId", "uss" and "mobile"
     * are read as plain literals in onCreate instead.
     */
    public static final String KEY_TOKEN = "token";
    public static final String KEY_CT = "ct";
    public static final String KEY_USER_NAME = "userName";
    public static final String KEY_PAY_TYPE_INFO = "payTypeInfo";
    public static final String KEY_NOTIFY_TOKEN = "notifyToken";
    public static final String KEY_PROMOTION_CODE = "promotionCode";
    /**
     * Saved-state key for payResultExtraBuf, so a pending success extra survives the fragment
     * being recreated.
     */
    private static final String KEY_PAY_RESULT_EXTRA = "key_pay_result_extra";

    private String userName;
    private BankCardTypeInfo payTypeInfo;

    /**
     * Extra of a successful payment, held while a fingerprint or password-free screen is open. It
     * is reported as the success extra when that screen returns, and stays null if no such screen
     * was opened.
     */
    private String payResultExtraBuf;

    private WarnDialog mUpdateCardInfoDialog;

    /**
     * The given bundle becomes the fragment arguments, so it must use the KEY_ constants and
     * literal keys that onCreate reads.
     */
    public static SmsCodeVerifyForPayBySmsCodeFragment newInstance(Bundle intentData) {
        SmsCodeVerifyForPayBySmsCodeFragment fragment = new SmsCodeVerifyForPayBySmsCodeFragment();
        fragment.setArguments(intentData);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // With no arguments the host activity is finished and every field stays unset; the return
        // keeps the code from reading a null bundle.
        if (bundle == null) {
            getActivity().finish();
            return;
        }
        buyerId = BundleUtils.getString(bundle, "buyerId");
        uss = BundleUtils.getString(bundle, "uss");
        token = BundleUtils.getString(bundle, KEY_TOKEN);
        ct = BundleUtils.getString(bundle, KEY_CT);
        mobile = BundleUtils.getString(bundle, "mobile");
        userName = BundleUtils.getString(bundle, KEY_USER_NAME);
        payTypeInfo = bundle.getParcelable(KEY_PAY_TYPE_INFO);
        notifyToken = BundleUtils.getString(bundle, KEY_NOTIFY_TOKEN);
        // promotionCode is read with plain getString, so it is null when absent.
        // userSelectedPromotionCode starts equal to it and is the value passed on to the card-info
        // screens.
        promotionCode = bundle.getString(KEY_PROMOTION_CODE);
        userSelectedPromotionCode = promotionCode;

        // The buffered extra is only restored after recreation, so a fingerprint or password-free
        // screen that returns later can still report it.
        if (savedInstanceState != null && savedInstanceState.containsKey(KEY_PAY_RESULT_EXTRA)) {
            payResultExtraBuf = savedInstanceState.getString(KEY_PAY_RESULT_EXTRA);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The key is written only when a value is pending, so its absence on restore means no such
        // screen was open.
        if (outState != null && payResultExtraBuf != null) {
            outState.putString(KEY_PAY_RESULT_EXTRA, payResultExtraBuf);
        }
    }

    @Override
    public void onSendSmsCode() {
        // The code request is bound to the selected card's bankCardId, so payTypeInfo must have
        // been set in onCreate.
        requestSendSmsCode(buyerId, uss, token, ct, payTypeInfo.bankCardId);
    }

    @Override
    public void onSubmitSmsCode(String smsCode) {
        // notifyToken goes along with the code so the base class can later poll a pending result;
        // the event is reported after the request starts.
        startPayWithSmsCode(buyerId, uss, token, ct, notifyToken, smsCode);
        reportNextEvent();
    }

    @Override
    protected void handlePayResult(PayResultInfo payResultInfo, BioRecommentInfo bioRecommentInfo,
                                   FreePwdRecommentInfo freePwdRecommentInfo, String ticket, String token) {
        super.handlePayResult(payResultInfo, bioRecommentInfo, freePwdRecommentInfo, ticket, token);
        // The base class sees the result first; this switch then picks the next screen from
        // payStatusCode.
        switch (payResultInfo.payStatusCode) {
            case PayResultInfo.RESULT_SUCCESS:
                // The success branches are checked in order: fingerprint (recommendType 1), then a
                // password-setup ticket, then password-free, then a plain exit. For example, a
                // result carrying both recommendType 1 and a ticket takes the fingerprint path and
                // ignores the ticket.
                if (bioRecommentInfo != null && bioRecommentInfo.recommendType == 1) {
                    // The extra is buffered because exitPayWithResult runs only later, in
                    // handleActivityResult, once the fingerprint screen returns.
                    payResultExtraBuf = payResultInfo.extra;
                    forwardEnableFingerprintPay(buyerId, uss, bioRecommentInfo);
                } else if (!TextUtils.isEmpty(ticket)) {
                    // The password-setup screen is started and the pay flow exits with success at
                    // once, without waiting for that screen's result.
                    Intent intent = IntentHelper.createIntent(mActivity, "com.fenvolin.payment.ACTION_SET_PASSWORD",
                            PaymentPasswordSetActivity.class);
                    intent.putExtra("ticket", ticket);
                    intent.putExtra("buyerId", buyerId);
                    intent.putExtra("uss", uss);
                    intent.putExtra("payByBindCard", true);
                    startActivity(intent);

                    exitPayWithResult(new WDPayResult(mActivity, WDPayResult.RESULT_SUCCESS, payResultInfo.extra));
                } else if (freePwdRecommentInfo != null && freePwdRecommentInfo.recommendStatus) {
                    payResultExtraBuf = payResultInfo.extra;
                    forwardEnablePwdFree(buyerId, uss, freePwdRecommentInfo);
                } else {
                    exitPayWithResult(new WDPayResult(mActivity, WDPayResult.RESULT_SUCCESS, payResultInfo.extra));
                }
                break;
            case PayResultInfo.RESULT_FAIL:
                handlePayError(payResultInfo.errorCode, payResultInfo.errorDesc, payResultInfo.extra);
                break;
            case PayResultInfo.RESULT_PROCESSING:
                // The callback's token parameter and the field this.token are separate values, and
                // both are passed on.
                handleCheckPayResult(notifyToken, token, buyerId, uss, this.token, ct);
                break;
            // An unrecognised status only shows a toast and leaves the user on this page.
            default:
                ToastUtils.showToastResId(mActivity, R.string.pay_status_unknown);
        }
    }

    @Override
    public void handlePayError(final int errorCode, final String errorDesc, final String extra) {
        // Four cases end the flow: insufficient balance and unknown status (after their dialog),
        // repeat order, and the default (at once). All other cases keep the user on this page.
        switch (errorCode) {
            case PayResultInfo.PAY_STATUS_INSUFFICIENT_CENT: //零钱余额不足
                // Falls back to a string resource when the server gives no description; the
                // invalid-message case below does the same.
                mActivity.showPromptMessage(TextUtils.isEmpty(errorDesc) ? getString(R.string.pay_error_insufficient_cent) : errorDesc,
                        0, new WarnDialog.WarnListener() {

                    @Override
                    public void onClick(WarnDialog dialog) {
                        dialog.dismiss();
                        exitPayWithResult(new WDPayResult(mActivity, WDPayResult.RESULT_ERROR_INSUFFICIENT_CENT));
                    }
                });
                break;
            case PayResultInfo.PAY_STATUS_INVALID_PAY_WAY:
                showChangePayTypeDialog(errorDesc);
                break;
            case PayResultInfo.PAY_STATUS_INVALID_CARD_INFO: //银行卡支付中的身份证、银行卡等校验失败
                // "Try again" only closes the dialog so the user can enter a code again; the other
                // button opens card-info editing.
                mActivity.showSelectionDialog(errorDesc,
                        R.string.pay_try_again,
                        new WarnDialog.WarnListener() {

                            @Override
                            public void onClick(WarnDialog dialog) {
                                dialog.dismiss();
                            }
                        },
                        R.string.pay_change_message,
                        new WarnDialog.WarnListener() {

                            @Override
                            public void onClick(WarnDialog dialog) {
                                dialog.dismiss();
                                startPayByChangeCardInfo();
                            }
                        });
                break;
            case PayResultInfo.PAY_STATUS_ORDER_PRICE_CHANGED:
                //订单价格变化
                mActivity.showPromptMessage(errorDesc, R.string.pay_confirm, 0, new WarnDialog.WarnListener() {

                    @Override
                    public void onClick(WarnDialog dialog) {
                        dialog.dismiss();
                        // Handled by the base class after the user confirms the new price.
                        onOrderPriceChanged();
                    }
                });
                break;
            case PayResultInfo.PAY_STATUS_REPEATE_ORDER:
                exitPayWithResult(new WDPayResult(mActivity, WDPayResult.RESULT_ERROR_PAY_REPEAT, extra));
                break;

            case PayResultInfo.PAY_STATUS_CHANGE_CARD_INFO:
                // Cancel only records a tracking event. Rebind first starts card re-entry and then
                // records its own event.
                mUpdateCardInfoDialog = mActivity.showSelectionDialog(errorDesc,
                        R.string.pay_cancel, new WarnDialog.WarnListener() {
                            @Override
                            public void onClick(WarnDialog dialog) {
                                dialog.dismiss();
                                TrackUtils.track(mActivity, "a68b3f.sms.cancel.0", "短信验证码页面-更新银行卡信息引导弹窗－取消",
                                        null, new String[0]);
                            }
                        }, R.string.pay_rebind_card, new WarnDialog.WarnListener() {
                            @Override
                            public void onClick(WarnDialog dialog) {
                                dialog.dismiss();
                                startPayByRebindCard();
                                TrackUtils.track(mActivity, "a68b3f.sms.re_bind.0", "短信验证码页面-更新银行卡信息引导弹窗－重新绑卡",
                                        null, new String[0]);
                            }
                        });
                break;
            case PayResultInfo.PAY_STATUS_UNKNOWN:
                mActivity.showPromptMessage(errorDesc, 0, new WarnDialog.WarnListener() {
                    @Override
                    public void onClick(WarnDialog warnDialog) {
                        warnDialog.dismiss();
                        // Unlike the default branch, this exit carries the error code as a string
                        // and the description, but a null extra.
                        exitPayWithResult(new WDPayResult(mActivity,
                                WDPayResult.RESULT_ERROR_OTHERS, String.valueOf(errorCode), errorDesc, null));
                    }
                });
                break;
            case PayResultInfo.PAY_STATUS_ORDER_CLOSE:
                // A closed order only shows a toast; the flow is not exited here.
                ToastUtils.showToast(mActivity, errorDesc);
                break;
            case PayResultInfo.PAY_STATUS_INVALID_MESSAGE:
                ToastUtils.showToast(getActivity(), TextUtils.isEmpty(errorDesc)
                        ? getString(R.string.pay_sms_code_verify_error)
                        : errorDesc);
                break;
            default:
                exitPayWithResult(new WDPayResult(mActivity, WDPayResult.RESULT_ERROR_OTHERS,
                        String.valueOf(errorCode), errorDesc, extra));
        }
    }

    /**
     * Opens the card-info screen prefilled from the selected card, with CVV and expiry date marked
     * required. startPayByRebindCard builds the same intent and differs only in actionType.
     */
    public void startPayByChangeCardInfo() {
        Intent intent = IntentHelper.createIntent(mActivity, "com.fenvolin.payment.ACTION_INPUT_BANKCARD_INFO",
                InputBankcardInfoActivity.class);
        intent.putExtra("buyerId", buyerId);
        intent.putExtra("uss", uss);
        CardBinInfoModel cardBinInfo = new CardBinInfoModel();
        cardBinInfo.cardType = payTypeInfo.dbcr;
        cardBinInfo.cardTypeName = payTypeInfo.dbcrDesc;
        cardBinInfo.bankCode = payTypeInfo.bankNo;
        cardBinInfo.bankName = payTypeInfo.bankName;
        cardBinInfo.needCvv = true;
        cardBinInfo.needDate = true;

        intent.putExtra("userName", userName);
        intent.putExtra("bankcardInfo", cardBinInfo);
        intent.putExtra("payTypeInfo", payTypeInfo);
        intent.putExtra("actionType", InputBankCardInfoFragment.ACTION_CHANGE_CARD_INFO);
        intent.putExtra("token", token);
        intent.putExtra("ct", ct);
        // The promotion code is added only when non-empty, so the receiving screen gets no extra
        // at all instead of an empty string.
        if (!TextUtils.isEmpty(userSelectedPromotionCode)) {
            intent.putExtra("promotionCode", userSelectedPromotionCode);
        }
        startActivityForResult(intent, REQUEST_MODIFY_CARD_INFO);
    }

    public void startPayByRebindCard() {
        Intent intent = IntentHelper.createIntent(mActivity, "com.fenvolin.payment.ACTION_INPUT_BANKCARD_INFO",
                InputBankcardInfoActivity.class);
        intent.putExtra("buyerId", buyerId);
        intent.putExtra("uss", uss);
        CardBinInfoModel cardBinInfo = new CardBinInfoModel();
        cardBinInfo.cardType = payTypeInfo.dbcr;
        cardBinInfo.cardTypeName = payTypeInfo.dbcrDesc;
        cardBinInfo.bankCode = payTypeInfo.bankNo;
        cardBinInfo.bankName = payTypeInfo.bankName;
        cardBinInfo.needCvv = true;
        cardBinInfo.needDate = true;

        intent.putExtra("userName", userName);
        intent.putExtra("bankcardInfo", cardBinInfo);
        intent.putExtra("payTypeInfo", payTypeInfo);
        intent.putExtra("actionType", InputBankCardInfoFragment.ACTION_REBIND_CARD);
        intent.putExtra("token", token);
        intent.putExtra("ct", ct);
        if (!TextUtils.isEmpty(userSelectedPromotionCode)) {
            intent.putExtra("promotionCode", userSelectedPromotionCode);
        }
        startActivityForResult(intent, REQUEST_MODIFY_CARD_INFO);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onProcessError(ResponseHandler.RequestError2 error, String notifyToken, String token) {
        super.onProcessError(error, notifyToken, token);
        forwardPayResultProccessing(notifyToken, token);
    }

    @Override
    protected void onProcessForward(PayResultModel payResultModel, String notifyToken, String token) {
        super.onProcessForward(payResultModel, notifyToken, token);
        forwardPayResultProccessing(notifyToken, token);
    }

    /**
     * The second parameter is sent under "nextFlow", while the "token" extra comes from the field
     * token. payType is always sent as 4.
     */
    private void forwardPayResultProccessing(String notifyToken, String nextFlow) {
        Intent intent = IntentHelper.createIntent(getActivity(), "com.fenvolin.payment.ACTION_PAY_PROCESSING",
                PayResultProcessingActivity.class);
        intent.putExtra("notifyToken", notifyToken);
        intent.putExtra("buyerId", buyerId);
        intent.putExtra("uss", uss);
        intent.putExtra("token", token);
        intent.putExtra("ct", ct);
        intent.putExtra("nextFlow", nextFlow);
        intent.putExtra("payType", 4);
        startActivityForResult(intent, REQUEST_PAY_RESULT_PROCESSING);
    }

    @Override
    protected void handleActivityResult(int requestCode, int resultCode, Intent data) {
        super.handleActivityResult(requestCode, resultCode, data);
        // Only an OK result whose "action" is the payment state re-enters handlePayResult; a
        // missing "action" extra counts as the payment state.
        if (requestCode == REQUEST_PAY_RESULT_PROCESSING && resultCode == Activity.RESULT_OK) {
            if (data.getIntExtra("action", PayResultProcessingFragment.ACTION_RESULT_PAYMENT_STATE) == PayResultProcessingFragment.ACTION_RESULT_PAYMENT_STATE) {
                //请求支付结果
                PayResultModel payResultModel = data.getParcelableExtra("paymentState");
                // The token argument is null here, so handlePayResult's success and failure
                // branches run again on the polled result.
                handlePayResult(payResultModel.payResultInfo, payResultModel.bioRecommentInfo,
                        payResultModel.freePwdRecommentInfo, payResultModel.ticket, null);
            }
        } else if(requestCode == REQUEST_MODIFY_CARD_INFO && resultCode == 10002) {
            mActivity.setResult(10002);
            mActivity.finish();
        } else if (requestCode == REQUEST_ENABLE_PWD_FREE
                || requestCode == REQUEST_ENABLE_FINGERPRINT) {
            exitPayWithResult(new WDPayResult(mActivity, WDPayResult.RESULT_SUCCESS, payResultExtraBuf));
        }
    }

}

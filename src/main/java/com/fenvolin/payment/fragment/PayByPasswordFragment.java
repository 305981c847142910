/*
 * Collects a payment password from an on-screen keyboard, submits it with the session values and
 * order amount, and turns the server answer into a payment result, a retry or a follow-up screen.
 * onCreate reads the arguments, onViewCreated binds the keyboard to the password field, and a
 * completed entry calls startPayByPassword, whose callback passes the response to
 * handlePaySubmitResult and from there to handlePayResult, handlePaySuccess or handlePayError.
 * Follow-up screens are started with the request codes below, and their answers come back through
 * handleActivityResult. payResultExtraBuf is written in handlePaySuccess, read in
 * handleActivityResult, and kept across recreation through the saved instance state.
 */
package com.fenvolin.payment.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.fenvolin.lib.log.LoggerFactory;
import com.fenvolin.payment.R;
import com.fenvolin.payment.activity.BaseActivity;
import com.fenvolin.payment.activity.InputBankcardInfoActivity;
import com.fenvolin.payment.activity.PayResultProcessingActivity;
import com.fenvolin.payment.activity.PickBankCardActivity;
import com.fenvolin.payment.activity.SmsCodeVerifyActivity;
import com.fenvolin.payment.api.WDPayResult;
import com.fenvolin.payment.model.BankCardTypeInfo;
import com.fenvolin.payment.model.BioRecommentInfo;
import com.fenvolin.payment.model.CardBinInfoModel;
import com.fenvolin.payment.model.FreePwdRecommentInfo;
import com.fenvolin.payment.model.GlobalInfo;
import com.fenvolin.payment.model.InitPayInfo;
import com.fenvolin.payment.model.PayResultInfo;
import com.fenvolin.payment.model.PaySubmitBean;
import com.fenvolin.payment.model.PayTypeInfo;
import com.fenvolin.payment.model.RiskInfo;
import com.fenvolin.payment.model.UserInfo;
import com.fenvolin.payment.request.PayResultModel;
import com.fenvolin.payment.request.ResponseHandler;
import com.fenvolin.payment.util.IntentHelper;
import com.fenvolin.payment.util.ToastUtils;
import com.fenvolin.payment.util.TrackUtils;
import com.fenvolin.payment.view.KeyBoardView;
import com.fenvolin.payment.widget.PasswordInputEditText;
import com.jalnelix.android.lib.client.core.cancellable.Cancellable;
import com.jalnelix.android.lib.protocol.thor.ThorCallback;
import com.jalnelix.android.lib.protocol.thor.ThorException;
import com.jalnelix.android.lib.protocol.thor.ThorStatus;

import java.util.HashMap;

import payment.dialog.WarnDialog;

public class PayByPasswordFragment extends BaseFragment {

    /**
     * Bundle keys read in onCreate, so a caller building the arguments for newInstance must use
     * these names. Of these, user_id, uss, pay_type_info and init_pay_info are required: without
     * them the host activity is told to finish.
     */
    public static final String KEY_USER_ID = "user_id";
    public static final String KEY_USS = "uss";
    public static final String KEY_TOKEN = "token";
    public static final String KEY_CT = "ct";
    public static final String KEY_PAY_TYPE_INFO = "pay_type_info";
    public static final String KEY_INIT_PAY_INFO = "init_pay_info";
    public static final String KEY_PROMOTION_CODE = "promotion_code";
    public static final String KEY_USER_INFO = "user_info";

    /**
     * Key under which onSaveInstanceState stores payResultExtraBuf and under which onCreate looks
     * for it again.
     */
    private static final String KEY_PAY_RESULT_EXTRA_BUF = "key_pay_result_extra_buf";

    /**
     * Request codes given to startActivityForResult and matched in handleActivityResult.
     * REQUEST_MODIFY_CARD_INFO has no case there, so a result from the card screens reaches only
     * the default branch after the super call.
     */
    private static final int REQUEST_FIND_PASSWORD = 1001;
    private static final int REQUEST_PAY_PROCESSING = 1002;
    private static final int REQUEST_VERIFY_SMS_CODE = 1003;
    private static final int REQUEST_MODIFY_CARD_INFO = 1004;

    /**
     * Host activity as set in onAttach; it supplies the loading indicator, the dialogs and the
     * finish call used throughout.
     */
    private BaseActivity mActivity;
    private TextView textPrice;
    private PasswordInputEditText editPassword;
    private TextView textFindPassword;
    private KeyBoardView keyBoard;
    /**
     * Handle of the password request currently in flight. Each new submission and onDestroy call
     * cancel on it, so only the latest request is tracked.
     */
    private Cancellable payWithPasswordHandle;
    /**
     * Dialogs are kept in fields so that onDestroy can dismiss any that are still showing.
     * mPasswordDialog is also dismissed when the find-password screen returns RESULT_OK.
     */
    private WarnDialog mChangedCardInfoDialog;
    private WarnDialog mUpdateCardInfoDialog;
    private WarnDialog mPasswordDialog;

    /**
     * Card chosen for this payment. It is sent with the request, handed to the SMS screen, and its
     * bank and card-type fields prefill the rebind and change-card screens.
     */
    private BankCardTypeInfo payTypeInfo;
    private InitPayInfo initPayInfo;
    private String userId;
    private String uss;
    private String token;
    private String ct;
    /**
     * Holds the extra of a successful result while a fingerprint or password-free recommendation
     * screen is open; handleActivityResult later builds the success result from it.
     */
    private String payResultExtraBuf;
    /**
     * Promotion code from the arguments, used for the first submission. The retry offered after a
     * promotion error resubmits with null instead.
     */
    private String mPromotionCode;
    private UserInfo userInfo;

    /**
     * Only attaches the given Bundle; onCreate checks whether the required values are present.
     */
    public static PayByPasswordFragment newInstance(Bundle args) {
        PayByPasswordFragment f = new PayByPasswordFragment();
        f.setArguments(args);
        return f;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast requires the host to be a BaseActivity; any other activity type fails here with
        // a ClassCastException.
        mActivity = (BaseActivity) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments at all, the activity is told to finish and the method returns before
        // any field is read.
        Bundle args = getArguments();
        if (args == null) {
            LoggerFactory.getDefaultLogger().e("params error");
            mActivity.finish();
            return;
        }
        payTypeInfo = args.getParcelable(KEY_PAY_TYPE_INFO);
        initPayInfo = args.getParcelable(KEY_INIT_PAY_INFO);
        userId = args.getString(KEY_USER_ID);
        uss = args.getString(KEY_USS);
        token = args.getString(KEY_TOKEN);
        ct = args.getString(KEY_CT);
        mPromotionCode = args.getString(KEY_PROMOTION_CODE);
        userInfo = args.getParcelable(KEY_USER_INFO);

        // When required values are missing, finish() is requested but execution goes on, so the
        // saved state is still read and later lifecycle calls may run with null fields.
        if (payTypeInfo == null || initPayInfo == null || TextUtils.isEmpty(userId)
            || TextUtils.isEmpty(uss)) {
            LoggerFactory.getDefaultLogger().e("params error");
            mActivity.finish();
        }
        // Restores the success extra if the fragment was recreated while a recommendation screen
        // was open, so handleActivityResult can still report it.
        if (savedInstanceState != null
            && savedInstanceState.containsKey(KEY_PAY_RESULT_EXTRA_BUF)) {
            payResultExtraBuf = savedInstanceState.getString(KEY_PAY_RESULT_EXTRA_BUF);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.pay_fragment_pay_by_password, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views are looked up here and not earlier; resetUI and updatePaymentInfo depend on them
        // and must only run after this method.
        textPrice = (TextView) view.findViewById(R.id.text_price);
        editPassword = (PasswordInputEditText) view.findViewById(R.id.edit_password_input);
        textFindPassword = (TextView) view.findViewById(R.id.text_find_password);
        keyBoard = (KeyBoardView) view.findViewById(R.id.key_board_password);


        textFindPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                forwardFindPassword();
            }
        });

        //与软键盘绑定
        keyBoard.setOnKeyBoardClickListener(editPassword);
        // Tapping the field reopens the custom keyboard only when it is hidden, for example after
        // onInputComplete has hidden it.
        editPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!keyBoard.isShowing()) {
                    keyBoard.show();
                }
            }
        });
        // When the last digit is entered, the keyboard is hidden and the password is submitted.
        // afterDeleteAll intentionally does nothing here.
        editPassword.setPasswordInputCompleteListener(new PasswordInputEditText.PasswordInputCompleteListener() {

            @Override
            public void onInputComplete(String text) {
                keyBoard.hide();
                // Sends the value from getEncryptText rather than the text argument the listener
                // receives, together with the promotion code from the arguments.
                startPayByPassword(editPassword.getEncryptText(), mPromotionCode);
                TrackUtils.trackClick(mActivity, "a68b3f.pay_pwd.finish_pwd.0",
                    "输入密码支付页面-填完密码", "", new String[0]);
            }

            @Override
            public void afterDeleteAll() {

            }
        });

        // Runs after the view lookups because it writes into textPrice.
        updatePaymentInfo();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the buffer only when set; onCreate checks containsKey before reading, so the two
        // sides agree on an absent value.
        if (outState != null) {
            if (payResultExtraBuf != null) {
                outState.putString(KEY_PAY_RESULT_EXTRA_BUF, payResultExtraBuf);
            }
        }
    }

    /**
     * Prefers the card's discounted price text: when discountFinalPriceText is non-empty it is
     * shown, otherwise paymentInfo.finalPriceText is shown. If payTypeInfo, initPayInfo or
     * paymentInfo is null, textPrice keeps its layout text.
     */
    private void updatePaymentInfo() {
        if (payTypeInfo != null && initPayInfo != null && initPayInfo.paymentInfo != null) {
            if (!TextUtils.isEmpty(payTypeInfo.discountFinalPriceText)) {
                textPrice.setText(payTypeInfo.discountFinalPriceText);
            } else {
                textPrice.setText(initPayInfo.paymentInfo.finalPriceText);
            }
        }
    }

    /**
     * Cancels any earlier request before starting a new one, so a second submission (for example
     * the promotion retry) replaces the first. Both callbacks begin by hiding the loading
     * indicator that is shown once the request has been issued.
     */
    public void startPayByPassword(final String password, final String promotionCode) {
        if (payWithPasswordHandle != null) {
            payWithPasswordHandle.cancel();
        }
        // The amount is sent as an empty string when initPayInfo or its paymentInfo is missing.
        String money = "";
        if (initPayInfo != null && initPayInfo.paymentInfo != null) {
            money = initPayInfo.paymentInfo.money;
        }
        payWithPasswordHandle = payAPI.requestPayWithPassword(userId, uss, token, ct, money, password, promotionCode, payTypeInfo, new ThorCallback<PaySubmitBean>() {
            @Override
            public void onSuccess(ThorStatus thorStatus, PaySubmitBean response) {
                mActivity.hideLoading();

                // Status code 0 means the call itself succeeded; the payment outcome is then read
                // from payResultInfo.
                if (thorStatus.getCode() == 0) {
                    // A failed payment with error code 10100 or 10101 goes to the promotion dialog
                    // and skips the tracking event; every other successful response is handled and
                    // then tracked.
                    if (response.payResultInfo != null
                        && response.payResultInfo.payStatusCode == PayResultInfo.RESULT_FAIL
                        && (response.payResultInfo.errorCode == 10100 || response.payResultInfo.errorCode == 10101)) {
                        handlePromotionError(response.payResultInfo.errorCode, response.payResultInfo.errorDesc);
                    } else {
                        handlePaySubmitResult(response, promotionCode);

                        // Absent parts are tracked with defaults: riskLevel becomes "0" when
                        // riskInfo is null, and payStatusCode becomes "P" when payResultInfo is
                        // null.
                        TrackUtils.trackEvent(mActivity, "密码支付",
                                new String[]{
                                        "request", "payByPwd.do",
                                        "code", "0",
                                        "desc", "",
                                        "riskLevel", String.valueOf(response.riskInfo != null ? response.riskInfo.riskLevel : "0"),
                                        "payStatusCode", response.payResultInfo != null ? response.payResultInfo.getPayStatusCodeString() : "P",
                                        "payErrorCode", String.valueOf(response.payResultInfo!=null?response.payResultInfo.errorCode:""),
                                        "payErrorDesc", String.valueOf(response.payResultInfo!=null?response.payResultInfo.errorDesc:"")
                                }
                        );
                    }
                } else {
                    // A non-zero status is tracked first, with empty risk and payment fields,
                    // before any UI reaction.
                    TrackUtils.trackEvent(mActivity, "密码支付",
                            new String[]{
                                    "request", "payByPwd.do",
                                    "code", String.valueOf(thorStatus.getCode()),
                                    "desc", thorStatus.getMessage(),
                                    "riskLevel", "",
                                    "payStatusCode", "",
                                    "payErrorCode", "",
                                    "payErrorDesc", ""}
                    );

                    // checkCommonError gets the first chance to handle the code. Only when it
                    // returns false are 10100 and 10101 sent to the promotion dialog and any other
                    // code shown as a toast.
                    if (!checkCommonError(thorStatus.getCode())) {
                        if (thorStatus.getCode() == 10100 || thorStatus.getCode() == 10101) {
                            handlePromotionError(thorStatus.getCode(), thorStatus.getMessage());
                        } else {
                            ToastUtils.showToast(mActivity, thorStatus.getMessage());
                        }
                    }
                }

            }

            @Override
            public void onFailure(ThorException e) {
                mActivity.hideLoading();

                // Transport failures follow the same order as a non-zero status: track, then
                // checkCommonError, then the promotion dialog or a toast, all based on the
                // exception's code and message.
                TrackUtils.trackEvent(mActivity, "密码支付",
                        new String[]{
                                "request", "payByPwd.do",
                                "code", String.valueOf(e.getCode()),
                                "desc", e.getMessage(),
                                "riskLevel", "",
                                "payStatusCode", "",
                                "payErrorCode", "",
                                "payErrorDesc", ""}
                );

                if (!checkCommonError(e.getCode())) {
                    if (e.getCode() == 10100 || e.getCode() == 10101) {
                        handlePromotionError(e.getCode(), e.getMessage());
                    } else {
                        ToastUtils.showToast(mActivity, e.getMessage());
                    }
                }
            }

            // Offers a choice on a promotion error. The first listener clears the field and
            // reopens the keyboard for a new entry. The second resubmits the same encrypted
            // password with a null promotion code, which shows the loading indicator again.
            private void handlePromotionError(int code, String desc) {
                mActivity.showSelectionDialog(desc, new WarnDialog.WarnListener() {
                    @Override
                    public void onClick(WarnDialog dialog) {
                        dialog.dismiss();
                        resetUI();
                    }
                }, new WarnDialog.WarnListener() {
                    @Override
                    public void onClick(WarnDialog dialog) {
                        dialog.dismiss();
                        startPayByPassword(password, null);
                    }
                });
            }
        });

        // Shown after the call returns the handle; hideLoading in onSuccess or onFailure is what
        // removes it.
        mActivity.showLoading(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling the pending request here keeps a late callback from reaching a destroyed
        // fragment's views and dialogs, as far as cancel stops delivery.
        if (payWithPasswordHandle != null) {
            payWithPasswordHandle.cancel();
        }
        if (mChangedCardInfoDialog != null && mChangedCardInfoDialog.isShowing()) {
            mChangedCardInfoDialog.dismiss();
        }
        if (mPasswordDialog != null && mPasswordDialog.isShowing()) {
            mPasswordDialog.dismiss();
        }
        if (mChangedCardInfoDialog != null && mChangedCardInfoDialog.isShowing()) {
            mChangedCardInfoDialog.dismiss();
        }
        if (mUpdateCardInfoDialog != null && mUpdateCardInfoDialog.isShowing()) {
            mUpdateCardInfoDialog.dismiss();
        }
    }

    /**
     * A failed status goes to handlePayError whatever the risk data says. Otherwise the risk level
     * decides: a safe, unknown or missing level goes to handlePayResult, the need-verify level
     * opens SMS verification, and the rejection level shows the risk description.
     */
    private void handlePaySubmitResult(PaySubmitBean bean, String promotionCode) {
        if (bean.payResultInfo != null && bean.payResultInfo.payStatusCode == PayResultInfo.RESULT_FAIL) {
            handlePayError(bean.payResultInfo.errorCode,
                bean.payResultInfo.errorDesc, bean.payResultInfo.extra, promotionCode);
        } else {
            if (bean.riskInfo != null) {
                switch (bean.riskInfo.riskLevel) {
                    case RiskInfo.LEVEL_SAFE: //风控低风险/正常风险
                        handlePayResult(bean.payResultInfo, null, null, null, promotionCode);
                        break;
                    case RiskInfo.LEVEL_NEED_VERIFY: //风控中高风险
                        // Defaults to an empty notify token when no payResultInfo came back, so
                        // the SMS screen still gets a non-null extra.
                        String notifyToken = "";
                        if (bean.payResultInfo != null) {
                            notifyToken = bean.payResultInfo.notifyToken;
                        }
                        forwardVerifySmsCode(payTypeInfo, bean.riskInfo.telePhone, notifyToken, promotionCode);
                        break;
                    case RiskInfo.LEVEL_REJECTION: //风控高风险
                        handleChannelRiskRefuse(bean.riskInfo.description);
                        break;
                    default:
                        handlePayResult(bean.payResultInfo, null, null, null, promotionCode);
                        break;
                }
            } else {
                handlePayResult(bean.payResultInfo, null, null, null, promotionCode);
            }
        }
    }

    /**
     * A null payResultInfo ends the payment at once with RESULT_ERROR_OTHERS. Success, failure and
     * processing are dispatched below. Any other status code does nothing, so the loading
     * indicator stays hidden and the screen stays as it is.
     */
    public void handlePayResult(PayResultInfo payResultInfo,
                                BioRecommentInfo bioRecommentInfo,
                                FreePwdRecommentInfo freePwdRecommentInfo,
                                String password,
                                String promotionCode) {
        if (payResultInfo == null) {
            WDPayResult result = new WDPayResult(mActivity, WDPayResult.RESULT_ERROR_OTHERS);
            exitPayWithResult(result);
            return;
        }
        switch (payResultInfo.payStatusCode) {
            case PayResultInfo.RESULT_SUCCESS:
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("orderId", JSON.toJSONString(GlobalInfo.outOrderIds));
                hashMap.put("id", "a68b3f.skn5y1xc.0.0");
                handlePaySuccess(payResultInfo, bioRecommentInfo, freePwdRecommentInfo);
                break;
            case PayResultInfo.RESULT_FAIL:
                handlePayError(payResultInfo.errorCode,
                    payResultInfo.errorDesc, payResultInfo.extra, promotionCode);
                break;
            case PayResultInfo.RESULT_PROCESSING:
                // A processing result is checked further with the notify token and the session
                // values; every caller in this class passes a null password.
                handleCheckPayResult(payResultInfo.notifyToken, password, userId, uss, token, ct);
                break;
            default:
                break;
        }
    }

    /**
     * A fingerprint recommendation (recommendType 1) takes priority over a password-free
     * recommendation. In both cases the success extra is buffered and a recommendation screen is
     * opened, and the payment ends only when handleActivityResult receives REQUEST_ENABLE_PWD_FREE
     * or REQUEST_ENABLE_FINGERPRINT.
     */
    private void handlePaySuccess(PayResultInfo payResultInfo,
                                  BioRecommentInfo bioRecommentInfo,
                                  FreePwdRecommentInfo freePwdRecommentInfo) {
        if (bioRecommentInfo != null && bioRecommentInfo.recommendType == 1) {
            payResultExtraBuf = payResultInfo.extra;
            forwardEnableFingerprintPay(userId, uss, bioRecommentInfo);
        } else if (freePwdRecommentInfo != null && freePwdRecommentInfo.recommendStatus) {
            payResultExtraBuf = payResultInfo.extra;
            forwardEnablePwdFree(userId, uss, freePwdRecommentInfo);
        } else {
            // Without a recommendation the payment ends here as a success carrying the server
            // extra.
            WDPayResult payResult = new WDPayResult(mActivity, WDPayResult.RESULT_SUCCESS, payResultInfo.extra);
            exitPayWithResult(payResult);
        }
    }

    /**
     * Maps a payment error code to a reaction. Unknown status, closed order, invalid message and
     * any unlisted code all clear the field and show the description as a toast. The remaining
     * cases open dialogs, switch the payment type or end the payment.
     */
    public void handlePayError(int errorCode, String errorDesc, String extra, final String promotionCode) {
        switch (errorCode) {
            case PayResultInfo.PAY_STATUS_UNKNOWN:
                resetUI();
                ToastUtils.showToast(mActivity, errorDesc);
                break;
            case PayResultInfo.PAY_STATUS_ORDER_CLOSE:
                resetUI();
                ToastUtils.showToast(mActivity, errorDesc);
                break;
            case PayResultInfo.PAY_STATUS_INVALID_PASSWORD: {
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("orderId", JSON.toJSONString(GlobalInfo.outOrderIds));
                hashMap.put("code", String.valueOf(errorCode));
                hashMap.put("desc", errorDesc);
                hashMap.put("id", "a68b3f.skn5y1xc.0.0");
                // Kept in mPasswordDialog so that a RESULT_OK from the find-password screen can
                // dismiss it. Retry goes through onRetry to resetUI; the other button opens the
                // find-password screen.
                mPasswordDialog = mActivity.showSelectionDialog(errorDesc, R.string.pay_try_again, new WarnDialog.WarnListener() {
                    @Override
                    public void onClick(WarnDialog dialog) {
                        dialog.dismiss();
                        onRetry();
                    }
                }, R.string.pay_password_forget, new WarnDialog.WarnListener() {
                    @Override
                    public void onClick(WarnDialog dialog) {
                        dialog.dismiss();
                        forwardFindPassword();
                    }
                });
            }
            break;
            case PayResultInfo.PAY_STATUS_INVALID_CARD_INFO: //验证银行卡信息失败
                // A card verification failure offers a retry or the change-card screen, which
                // receives the selected card and the promotion code.
                mChangedCardInfoDialog = mActivity.showSelectionDialog(errorDesc, R.string.pay_retry_later, new WarnDialog.WarnListener() {
                    @Override
                    public void onClick(WarnDialog dialog) {
                        dialog.dismiss();
                        onRetry();
                    }
                }, R.string.pay_change_message, new WarnDialog.WarnListener() {
                    @Override
                    public void onClick(WarnDialog dialog) {
                        dialog.dismiss();
                        forwardChangeCardInfo(payTypeInfo, promotionCode);
                    }
                });
                break;
            case PayResultInfo.PAY_STATUS_ORDER_PRICE_CHANGED:
                // Once the user confirms the price-change message, onOrderPriceChanged decides
                // what happens next.
                mActivity.showPromptMessage(errorDesc, R.string.pay_confirm, 0, new WarnDialog.WarnListener() {
                    @Override
                    public void onClick(WarnDialog dialog) {
                        dialog.dismiss();
                        onOrderPriceChanged();
                    }
                });
                break;
            case PayResultInfo.PAY_STATUS_CHANGE_CARD_INFO:
                // The cancel button retries password entry; the rebind button opens the rebind
                // screen. Each click is tracked separately.
                mUpdateCardInfoDialog = mActivity.showSelectionDialog(errorDesc, R.string.pay_cancel, new WarnDialog.WarnListener() {
                    @Override
                    public void onClick(WarnDialog dialog) {
                        dialog.dismiss();
                        onRetry();
                        TrackUtils.trackClick(mActivity, "a68b3f.pay_pwd.cancel.0",
                            "输入密码支付页面-更新银行卡信息引导弹窗－取消", null, new String[0]);
                    }
                }, R.string.pay_rebind_card, new WarnDialog.WarnListener() {
                    @Override
                    public void onClick(WarnDialog dialog) {
                        dialog.dismiss();
                        forwardRebindCard(payTypeInfo, promotionCode);
                        TrackUtils.trackClick(mActivity, "a68b3f.pay_pwd.re_bind.0",
                            "输入密码支付页面-更新银行卡信息引导弹窗－重新绑卡", null, new String[0]);
                    }
                });
                break;
            case PayResultInfo.PAY_STATUS_INVALID_PAY_WAY:
                handleChangePayType(errorDesc);
                break;
            case PayResultInfo.PAY_STATUS_INSUFFICIENT_CENT:
                // Falls back to a local string when the server sent no description, so the prompt
                // is never empty.
                if (TextUtils.isEmpty(errorDesc)) {
                    errorDesc = getString(R.string.pay_error_insufficient_cent);
                }
                mActivity.showPromptMessage(errorDesc, 0, new WarnDialog.WarnListener() {
                    @Override
                    public void onClick(WarnDialog dialog) {
                        dialog.dismiss();
                        // The payment ends with the insufficient-balance result only after the
                        // user confirms the prompt.
                        WDPayResult payResult = new WDPayResult(mActivity, WDPayResult.RESULT_ERROR_INSUFFICIENT_CENT);
                        exitPayWithResult(payResult);
                    }
                });
                break;
            case PayResultInfo.PAY_STATUS_REPEATE_ORDER:
                // A repeated order ends the payment immediately, passing the server extra along
                // with the result.
                WDPayResult payResult = new WDPayResult(mActivity, WDPayResult.RESULT_ERROR_PAY_REPEAT, extra);
                exitPayWithResult(payResult);
                break;
            case PayResultInfo.PAY_STATUS_INVALID_MESSAGE:
                resetUI();
                ToastUtils.showToast(mActivity, errorDesc);
                break;
            default:
                resetUI();
                ToastUtils.showToast(mActivity, errorDesc);
                break;
        }
    }

    @Override
    protected void onRetry() {
        super.onRetry();
        resetUI();
    }

    /**
     * Assumes onViewCreated has run, since both views are dereferenced without checks.
     */
    private void resetUI() {
        editPassword.clear();
        keyBoard.show();
    }

    /**
     * Opens SMS verification for the medium or high risk path, passing the session values, the
     * card, the risk phone number and the notify token. The user name is added only when userInfo
     * is present. Only a RESULT_CANCELED answer is acted on, by resetting the input.
     */
    private void forwardVerifySmsCode(PayTypeInfo payType,
                                      String telePhone,
                                      String notifyToken,
                                      String promotionCode) {
        Intent intent = IntentHelper.createIntent(mActivity,
            "com.fenvolin.payment.ACTION_PAY_BY_SMS_CODE", SmsCodeVerifyActivity.class);
        intent.putExtra("token", token);
        intent.putExtra("ct", ct);
        intent.putExtra("buyerId", userId);
        intent.putExtra("uss", uss);
        intent.putExtra("promotionCode", promotionCode);
        intent.putExtra("payTypeInfo", payType);
        intent.putExtra("mobile", telePhone);
        if (userInfo != null) {
            intent.putExtra("userName", userInfo.name);
        }
        intent.putExtra("notifyToken", notifyToken);
        intent.putExtra("actionType", BaseSmsCodeFragment.TYPE_PAY_BY_SMS_CODE);
        startActivityForResult(intent, REQUEST_VERIFY_SMS_CODE);
    }

    /**
     * Prefills the card screen from the selected card and always requires CVV and expiry date. The
     * user name and promotion code are added only when non-empty. payTypeInfo must not be null,
     * because its fields are read directly.
     */
    private void forwardRebindCard(BankCardTypeInfo payTypeInfo, String promotionCode) {
        Intent intent = IntentHelper.createIntent(mActivity, "com.fenvolin.payment.ACTION_INPUT_BANKCARD_INFO", InputBankcardInfoActivity.class);
        intent.putExtra("buyerId", userId);
        intent.putExtra("uss", uss);

        CardBinInfoModel binInfo = new CardBinInfoModel();
        binInfo.cardType = payTypeInfo.dbcr;
        binInfo.cardTypeName = payTypeInfo.dbcrDesc;
        binInfo.bankCode = payTypeInfo.bankNo;
        binInfo.bankName = payTypeInfo.bankName;
        binInfo.needCvv = true;
        binInfo.needDate = true;
        if (userInfo != null && !TextUtils.isEmpty(userInfo.name)) {
            intent.putExtra("userName", userInfo.name);
        }

        intent.putExtra("bankcardInfo", binInfo);
        intent.putExtra("payTypeInfo", payTypeInfo);
        intent.putExtra("actionType", InputBankCardInfoFragment.ACTION_REBIND_CARD);

        intent.putExtra("token", token);
        intent.putExtra("ct", ct);
        intent.putExtra("is_password", true);

        if (!TextUtils.isEmpty(promotionCode)) {
            intent.putExtra("promotionCode", promotionCode);
        }
        startActivityForResult(intent, REQUEST_MODIFY_CARD_INFO);
    }

    /**
     * Builds the same intent as forwardRebindCard; only the actionType differs,
     * ACTION_CHANGE_CARD_INFO instead of ACTION_REBIND_CARD.
     */
    private void forwardChangeCardInfo(BankCardTypeInfo payTypeInfo, String promotionCode) {
        Intent intent = IntentHelper.createIntent(mActivity, "com.fenvolin.payment.ACTION_INPUT_BANKCARD_INFO", InputBankcardInfoActivity.class);
        intent.putExtra("buyerId", userId);
        intent.putExtra("uss", uss);

        CardBinInfoModel binInfo = new CardBinInfoModel();
        binInfo.cardType = payTypeInfo.dbcr;
        binInfo.cardTypeName = payTypeInfo.dbcrDesc;
        binInfo.bankCode = payTypeInfo.bankNo;
        binInfo.bankName = payTypeInfo.bankName;
        binInfo.needCvv = true;
        binInfo.needDate = true;
        if (userInfo != null && !TextUtils.isEmpty(userInfo.name)) {
            intent.putExtra("userName", userInfo.name);
        }

        intent.putExtra("bankcardInfo", binInfo);
        intent.putExtra("payTypeInfo", payTypeInfo);
        intent.putExtra("actionType", InputBankCardInfoFragment.ACTION_CHANGE_CARD_INFO);

        intent.putExtra("token", token);
        intent.putExtra("ct", ct);
        intent.putExtra("is_password", true);

        if (!TextUtils.isEmpty(promotionCode)) {
            intent.putExtra("promotionCode", promotionCode);
        }
        startActivityForResult(intent, REQUEST_MODIFY_CARD_INFO);
    }

    /**
     * Opens the card picker with only the buyer id and uss. A RESULT_OK answer dismisses the
     * wrong-password dialog and resets the input.
     */
    public void forwardFindPassword() {
        Intent intent = IntentHelper.createIntent(mActivity, "com.fenvolin.payment.ACTION_PICK_BANKCARD", PickBankCardActivity.class);
        intent.putExtra("buyerId", userId);
        intent.putExtra("uss", uss);
        startActivityForResult(intent, REQUEST_FIND_PASSWORD);
    }

    /**
     * Opens the processing screen with the notify token, the session values and the nextFlow value
     * from the caller. Its answer is read under REQUEST_PAY_PROCESSING.
     */
    private void forwardProcessing(String notifyToken, String nextFlow) {
        Intent intent = IntentHelper.createIntent(mActivity, "com.fenvolin.payment.ACTION_PAY_PROCESSING", PayResultProcessingActivity.class);
        intent.putExtra("notifyToken", notifyToken);
        intent.putExtra("token", token);
        intent.putExtra("ct", ct);
        intent.putExtra("buyerId", userId);
        intent.putExtra("uss", uss);
        intent.putExtra("nextFlow", nextFlow);
        intent.putExtra("payType", 3);
        startActivityForResult(intent, REQUEST_PAY_PROCESSING);
    }

    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        super.handleActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_ENABLE_PWD_FREE:
            case REQUEST_ENABLE_FINGERPRINT:
                WDPayResult payResult = new WDPayResult(mActivity, WDPayResult.RESULT_SUCCESS, payResultExtraBuf);
                exitPayWithResult(payResult);
                break;
            case REQUEST_FIND_PASSWORD:
                // Acts only when the find-password screen reports RESULT_OK and a wrong-password
                // dialog was created; otherwise the dialog and input stay as they are.
                if (resultCode == Activity.RESULT_OK && mPasswordDialog != null) {
                    mPasswordDialog.dismiss();
                    resetUI();
                }
                break;
            case REQUEST_PAY_PROCESSING: {
                // Needs RESULT_OK and a payment-state action. A missing "action" extra defaults to
                // ACTION_RESULT_PAYMENT_STATE and so counts as a payment state.
                if (resultCode == Activity.RESULT_OK && data.getIntExtra("action", PayResultProcessingFragment.ACTION_RESULT_PAYMENT_STATE) == PayResultProcessingFragment.ACTION_RESULT_PAYMENT_STATE) {
                    PayResultModel result = data.getParcelableExtra("paymentState");
                    if(result != null) {
                        // With a non-empty ticket and a success status, the set-password flow is
                        // started first, and the result is then handled as usual without a
                        // password or promotion code.
                        if (!TextUtils.isEmpty(result.ticket) && (result.payResultInfo.payStatusCode == PayResultInfo.RESULT_SUCCESS)) {
                            forwardSetPassword(result.ticket, userId, uss);
                        }
                        handlePayResult(result.payResultInfo, result.bioRecommentInfo, result.freePwdRecommentInfo, null , null);
                    }
                }
            }
            break;
            case REQUEST_VERIFY_SMS_CODE: {
                // Cancelling SMS verification returns to password entry with a cleared field and
                // the keyboard shown.
                if (resultCode == Activity.RESULT_CANCELED) {
                    resetUI();
                }
            }
            break;
            default:
                break;
        }
    }

    @Override
    protected void onProcessError(ResponseHandler.RequestError2 error, String notifyToken, String nextFlow) {
        super.onProcessError(error, notifyToken, nextFlow);
        ToastUtils.showPayResultToast(mActivity, error.error);
        forwardProcessing(notifyToken, nextFlow);
    }

    @Override
    protected void onProcessFail(PayResultModel result) {
        super.onProcessFail(result);
        handlePayError(result.payResultInfo.errorCode, result.payResultInfo.errorDesc, result.payResultInfo.extra, null);
    }

    @Override
    protected void onProcessForward(PayResultModel result, String notifyToken, String nextFlow) {
        super.onProcessForward(result, notifyToken, nextFlow);
        forwardProcessing(notifyToken, nextFlow);
    }

    @Override
    protected void onProcessSuccess(PayResultModel result) {
        super.onProcessSuccess(result);
        handlePaySuccess(result.payResultInfo, result.bioRecommentInfo, result.freePwdRecommentInfo);
    }
}

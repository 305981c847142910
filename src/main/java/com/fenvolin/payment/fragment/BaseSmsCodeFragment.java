/*
 * Runs a one-time-code verification screen shared by several payment flows. A static factory picks
 * a concrete subclass from the action type in the argument Bundle, and subclasses supply the send
 * and submit steps through onSendSmsCode and onSubmitSmsCode. The base class binds the views,
 * keeps the next button disabled until at least six characters are typed, and runs a 60-second
 * resend countdown that starts when the view is created and again after each accepted send. Send
 * and pay requests go through payAPI with ThorCallback handlers that route result codes to toasts,
 * dialogs, tracking and overridable hooks; notifyToken is filled by a successful send, and
 * isSmsCodeError blocks submission until a new code is requested.
 */
package com.fenvolin.payment.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.fenvolin.payment.R;
import com.fenvolin.payment.activity.BaseActivity;
import com.fenvolin.payment.model.BindCardInfo;
import com.fenvolin.payment.model.BioRecommentInfo;
import com.fenvolin.payment.model.FreePwdRecommentInfo;
import com.fenvolin.payment.model.PayBySmsCodeResult;
import com.fenvolin.payment.model.PayResultInfo;
import com.fenvolin.payment.model.SendSmsCodeBean;
import com.fenvolin.payment.request.PayResultModel;
import com.fenvolin.payment.request.ResponseHandler;
import com.fenvolin.payment.util.SafeClickListener;
import com.fenvolin.payment.util.ToastUtils;
import com.fenvolin.payment.util.TrackUtils;
import com.jalnelix.android.lib.client.core.cancellable.Cancellable;
import com.jalnelix.android.lib.protocol.thor.ThorCallback;
import com.jalnelix.android.lib.protocol.thor.ThorException;
import com.jalnelix.android.lib.protocol.thor.ThorStatus;

import payment.dialog.WarnDialog;

/**
 * Subclasses must implement onSendSmsCode and onSubmitSmsCode; the other protected hooks default
 * to doing nothing.
 */
public abstract class BaseSmsCodeFragment extends BaseFragment {
    /**
     * Bundle keys for the fragment arguments; this class itself reads only KEY_ACTION_TYPE and
     * writes KEY_ACTION_RESULT into the result Intent.
     */
    public static final String KEY_ACTION_TYPE = "actionType";
    public static final String KEY_ACTION_RESULT = "action_result";
    public static final String KEY_BUYER_ID = "buyerId";
    public static final String KEY_MOBILE = "mobile";
    public static final String KEY_MOBILE_SECRET = "mobileSecret";
    public static final String KEY_USS = "uss";

    /**
     * Value placed under KEY_ACTION_RESULT when the user picks the change-pay-type button in
     * showChangePayTypeDialog.
     */
    public static final int ACTION_RESULT_CHANGE_PAY_TYPE = 1;

    /**
     * Action types read from KEY_ACTION_TYPE; newInstance maps each of them to a subclass, and
     * getSourceForActionType maps all but TYPE_CHECK_USER_PERMISSION to a tracking label.
     */
    public static final int TYPE_BIND_CARD = 1;
    public static final int TYPE_PAY_BY_BIND_CARD = 2;
    public static final int TYPE_CHANGE_CARD_INFO = 3;
    public static final int TYPE_CHECK_CARD_INFO = 4;
    public static final int TYPE_PAY_BY_SMS_CODE = 5;
    public static final int TYPE_VERIFY_FOR_RISK_CHECK = 6;
    public static final int TYPE_CHECK_USER_PERMISSION = 7;

    /**
     * Copied from the arguments in onCreate; it is 0 when the key is absent, which matches no
     * TYPE_ constant.
     */
    protected int actionType;

    protected String buyerId;
    protected String uss;
    protected String mobile;
    protected String mobileSecret;
    /**
     * Set from the send response in handleSendSmsCodeSuccess; each accepted send overwrites it.
     */
    protected String notifyToken;
    protected String token;

    protected String ct;
    protected BindCardInfo bindCardInfo;

    protected EditText editCode;
    protected TextView textTips;
    protected Button btnSendSmsCode;
    protected Button btnNextStep;

    protected Cancellable sendSmsCodeHandle;
    protected Cancellable payWithSmsCodeHandle;

    protected CountDownTimer timer;
    private boolean isCountDown;
    /**
     * Promotion code sent with send and pay requests; it takes promotionCode's value after each
     * submit and is set to null when the user retries a send from the promotion dialog.
     */
    protected String userSelectedPromotionCode;
    protected String promotionCode;
    /**
     * Set when a pay result reports PAY_STATUS_INVALID_MESSAGE; while true the next button only
     * shows a toast, and only a tap on the send button clears it.
     */
    protected boolean isSmsCodeError;

    protected static final int REQUEST_PAY_RESULT_PROCESSING = 1001;

    /**
     * Returns null when the action type is missing or unknown, because getInt yields 0 for an
     * absent key. Otherwise the whole Bundle becomes the new fragment's arguments so onCreate can
     * read the type back. TYPE_PAY_BY_BIND_CARD and TYPE_CHANGE_CARD_INFO share one subclass, as
     * do TYPE_PAY_BY_SMS_CODE and TYPE_VERIFY_FOR_RISK_CHECK.
     */
    public static BaseSmsCodeFragment newInstance(Bundle params) {
        BaseSmsCodeFragment fragment = null;
        int actionType = params.getInt(KEY_ACTION_TYPE);
        switch (actionType) {
            case TYPE_BIND_CARD: {
                fragment = new SmsCodeVerifyForBindCardFragment();
                break;
            }
            case TYPE_PAY_BY_BIND_CARD: {
                fragment = new SmsCodeVerifyForPayByBindCardFragment();
                break;
            }
            case TYPE_CHANGE_CARD_INFO: {
                fragment = new SmsCodeVerifyForPayByBindCardFragment();
                break;
            }
            case TYPE_CHECK_CARD_INFO: {
                fragment = new SmsCodeVerifyForCheckCardInfoFragment();
                break;
            }
            case TYPE_PAY_BY_SMS_CODE:
            case TYPE_VERIFY_FOR_RISK_CHECK: {
                fragment = new SmsCodeVerifyForPayBySmsCodeFragment();
                break;
            }
            case TYPE_CHECK_USER_PERMISSION: {
                fragment = new SmsCodeVerifyForCheckUserPermission();
                break;
            }

        }
        if (fragment != null) {
            fragment.setArguments(params);
            return fragment;
        }
        return null;
    }

    /**
     * Label passed as the source to TrackUtils for the pay request; TYPE_CHECK_USER_PERMISSION and
     * any unknown type take the default branch.
     */
    protected String getSourceForActionType() {
        switch (actionType) {
            case TYPE_PAY_BY_SMS_CODE:
                return "短信支付";
            case TYPE_PAY_BY_BIND_CARD:
                return "绑卡支付";
            case TYPE_CHECK_CARD_INFO:
                return "验证卡信息";
            case TYPE_CHANGE_CARD_INFO:
                return "修改卡信息";
            case TYPE_VERIFY_FOR_RISK_CHECK:
                return "风控验证";
            case TYPE_BIND_CARD:
                return "绑卡";
            default:
                return "";
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments can be null when the fragment is built without newInstance; actionType then
        // stays 0.
        Bundle params = getArguments();
        if (params != null) {
            actionType = params.getInt(KEY_ACTION_TYPE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The four views bound here are used without null checks in onViewCreated and in the
        // request callbacks, so the layout must contain every one of these ids.
        View layout = inflater.inflate(R.layout.pay_fragment_sms_code_verify,
                container, false);
        textTips = (TextView) layout
                .findViewById(R.id.text_send_sms_code_tips);
        editCode = (EditText) layout.findViewById(R.id.edit_sms_code);

        btnSendSmsCode = (Button) layout.findViewById(R.id.btn_send_sms_code);
        btnNextStep = (Button) layout.findViewById(R.id.btn_next_step);
        return layout;
    }

    @Override
    public boolean onBackPressed() {
        // Returning true consumes the back press, so the activity closes only through the dialog's
        // go-back button.
        showCloseConfirmDialog();
        return true;
    }

    public void showCloseConfirmDialog() {
        // The cast requires the host to be a BaseActivity; the final local lets the go-back
        // listener finish that same activity.
        final BaseActivity activity = (BaseActivity) getActivity();
        if (activity != null) {
            activity.showSelectionDialog(
                    getString(R.string.pay_sms_code_verify_not_complete),
                    R.string.pay_go_back, new WarnDialog.WarnListener() {
                        @Override
                        public void onClick(WarnDialog dialog) {
                            dialog.dismiss();
                            activity.finish();
                        }
                    }, R.string.pay_stay, new WarnDialog.WarnListener() {
                        @Override
                        public void onClick(WarnDialog dialog) {
                            dialog.dismiss();
                        }
                    });
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Formats the tip with the current mobile field, which nothing in this class assigns.
        textTips.setText(getString(R.string.pay_sms_code_send_tips, mobile));

        // Starts disabled; the TextWatcher below enables it once six characters are present.
        btnNextStep.setEnabled(false);
        //点击发送验证码
        btnSendSmsCode.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Disabling first blocks repeated taps until a send result re-enables the button
                // or the countdown finishes; clearing isSmsCodeError lets the next submission
                // through.
                btnSendSmsCode.setEnabled(false);
                isSmsCodeError = false;
                onSendSmsCode();
            }
        });
        //点击下一步提交验证码
        btnNextStep.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSingleClick(View view) {
                // An earlier pay result marked the code invalid, so submitting is refused until a
                // new code is requested.
                if (isSmsCodeError) {
                    ToastUtils.showToastResId(getActivity(), R.string.pay_sms_code_not_invalid);
                    return;
                }
                String smsCode = editCode.getText().toString();
                if (TextUtils.isEmpty(smsCode)) {
                    ToastUtils.showToastResId(getActivity(), R.string.pay_input_sms_code);
                    return;
                }
                // The promotion copy runs after onSubmitSmsCode returns, so a request built inside
                // onSubmitSmsCode still reads the earlier userSelectedPromotionCode.
                onSubmitSmsCode(smsCode);
                userSelectedPromotionCode = promotionCode;
            }
        });

        //验证码至少6位时才可点击下一步
        editCode.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Example: typing "12345" keeps the button disabled, the sixth character enables
                // it, and deleting back to five characters disables it again; longer input stays
                // enabled.
                if (s != null && s.length() >= 6) {
                    btnNextStep.setEnabled(true);
                } else {
                    btnNextStep.setEnabled(false);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Starts the 60-second countdown right away, so the send button is disabled when the
        // screen first appears and stays so until the timer finishes.
        countDownTime();
    }

    /**
     * Called from the next button with non-empty input, and only while isSmsCodeError is false.
     */
    public abstract void onSubmitSmsCode(String smsCode);

    /**
     * Called after the send button has been disabled and isSmsCodeError reset.
     */
    public abstract void onSendSmsCode();

    /**
     * Empty hook for subclasses; called only for failure codes that checkCommonError does not
     * consume and that are neither 10100 nor 10101.
     */
    protected void onPayRequestFail(int code, String message) {

    }

    protected void onSendSmsCodeFail(int code, String message) {

    }

    /**
     * When the response carries a failed pay result with error code 10100 or 10101, the
     * description is toasted and the send button re-enabled without a countdown. Otherwise
     * notifyToken is taken from payResultInfo and the countdown restarts, which also disables the
     * send button.
     */
    protected void handleSendSmsCodeSuccess(SendSmsCodeBean smsCodeBean) {
        if (smsCodeBean.payResultInfo != null &&
                smsCodeBean.payResultInfo.payStatusCode == PayResultInfo.RESULT_FAIL && (smsCodeBean.payResultInfo.errorCode == 10100 || smsCodeBean.payResultInfo.errorCode == 10101)) {
            ToastUtils.showToast(getActivity(), smsCodeBean.payResultInfo.errorDesc);
            btnSendSmsCode.setEnabled(true);
            return;
        }
        this.notifyToken = smsCodeBean.payResultInfo.notifyToken;
        countDownTime();
    }

    /**
     * Status 0 counts as success; any other status first goes to checkCommonError, and if that
     * returns true nothing else runs. Codes 10100 and 10101 open a two-button dialog; every other
     * code toasts the message, re-enables the send button and calls onSendSmsCodeFail. onFailure
     * routes exception codes the same way.
     */
    protected void requestSendSmsCode(String buyerId, String uss, String token,
                                      String ct, String bankId) {
        sendSmsCodeHandle = payAPI.requestSendSmsCode(buyerId, uss, token, ct, bankId, userSelectedPromotionCode, new ThorCallback<SendSmsCodeBean>() {
            @Override
            public void onSuccess(ThorStatus status, SendSmsCodeBean smsCodeBean) {
                if (status.getCode() == 0) {
                    handleSendSmsCodeSuccess(smsCodeBean);
                } else {
                    if (checkCommonError(status.getCode())) {
                        return;
                    }
                    if (status.getCode() == 10100 || status.getCode() == 10101) {
                        handlePromotionError(status.getCode(), status.getMessage());
                    } else {
                        ToastUtils.showToast(getActivity(), status.getMessage());
                        btnSendSmsCode.setEnabled(true);
                        onSendSmsCodeFail(status.getCode(), status.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(ThorException e) {
                ToastUtils.showToast(getActivity(), "");
                if (checkCommonError(e.getCode())) {
                    return;
                }
                if (e.getCode() == 10100 || e.getCode() == 10101) {
                    handlePromotionError(e.getCode(), e.getMessage());
                } else {
                    ToastUtils.showToast(getActivity(), e.getMessage());
                    btnSendSmsCode.setEnabled(true);
                    onSendSmsCodeFail(e.getCode(), e.getMessage());
                }
            }

            // One button only re-enables the send button; the other clears
            // userSelectedPromotionCode and repeats the request, so the retry goes out without a
            // promotion code. The values reused here are this method's parameters, which shadow
            // the fields of the same names.
            private void handlePromotionError(int code, String message) {
                if (code == 10100 || code == 10101) {
                    mActivity.showSelectionDialog(message, new WarnDialog.WarnListener() {
                        @Override
                        public void onClick(WarnDialog warnDialog) {
                            warnDialog.dismiss();
                            btnSendSmsCode.setEnabled(true);
                        }
                    }, new WarnDialog.WarnListener() {
                        @Override
                        public void onClick(WarnDialog warnDialog) {
                            warnDialog.dismiss();
                            userSelectedPromotionCode = null;
                            requestSendSmsCode(buyerId, uss, token, ct, bankId);
                        }
                    });
                }
            }
        });
    }


    /**
     * Same routing as the bankId overload, but the card is described by a BindCardInfo; the
     * promotion retry resends with the same bindCardInfo argument.
     */
    protected void requestSendSmsCode(String buyerId, String uss, String token,
                                      String ct, BindCardInfo bindCardInfo) {
        sendSmsCodeHandle = payAPI.requestSendSmsCode(buyerId, uss, token, ct, bindCardInfo, userSelectedPromotionCode, new ThorCallback<SendSmsCodeBean>() {
            @Override
            public void onSuccess(ThorStatus status, SendSmsCodeBean smsCodeBean) {
                if (status.getCode() == 0) {
                    handleSendSmsCodeSuccess(smsCodeBean);
                } else {
                    if (checkCommonError(status.getCode())) {
                        return;
                    }
                    if (status.getCode() == 10100 || status.getCode() == 10101) {
                        handlePromotionError(status.getCode(), status.getMessage());
                    } else {
                        ToastUtils.showToast(getActivity(), status.getMessage());
                        btnSendSmsCode.setEnabled(true);
                        onSendSmsCodeFail(status.getCode(), status.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(ThorException e) {
                ToastUtils.showToast(getActivity(), "");
                if (checkCommonError(e.getCode())) {
                    return;
                }
                if (e.getCode() == 10100 || e.getCode() == 10101) {
                    handlePromotionError(e.getCode(), e.getMessage());
                } else {
                    ToastUtils.showToast(getActivity(), e.getMessage());
                    btnSendSmsCode.setEnabled(true);
                    onSendSmsCodeFail(e.getCode(), e.getMessage());
                }
            }

            private void handlePromotionError(int code, String message) {
                if (code == 10100 || code == 10101) {
                    mActivity.showSelectionDialog(message, new WarnDialog.WarnListener() {
                        @Override
                        public void onClick(WarnDialog warnDialog) {
                            warnDialog.dismiss();
                            btnSendSmsCode.setEnabled(true);
                        }
                    }, new WarnDialog.WarnListener() {
                        @Override
                        public void onClick(WarnDialog warnDialog) {
                            warnDialog.dismiss();
                            userSelectedPromotionCode = null;
                            requestSendSmsCode(buyerId, uss, token, ct, bindCardInfo);
                        }
                    });
                }
            }
        });
    }

    protected void startPayWithSmsCode(String buyerId, String uss, String token,
                                       String ct, String notifyToken, String bankSmsCode) {
        // Every callback path below hides the loading indicator before acting on the result.
        mActivity.showLoading(false);
        payWithSmsCodeHandle = payAPI.requestPayWithSmsCode(buyerId, uss, token, ct, notifyToken, bankSmsCode, userSelectedPromotionCode, new ThorCallback<PayBySmsCodeResult>() {
            @Override
            public void onSuccess(ThorStatus status, PayBySmsCodeResult payBySmsCodeResult) {
                mActivity.hideLoading();
                // Status 0 may still carry a failed pay result; error codes 10100 and 10101 inside
                // payResultInfo are toasted and return early, skipping handlePayResult and
                // tracking.
                if (status.getCode() == 0) {
                    if (payBySmsCodeResult.payResultInfo != null &&
                            payBySmsCodeResult.payResultInfo.payStatusCode == PayResultInfo.RESULT_FAIL && (payBySmsCodeResult.payResultInfo.errorCode == 10100 || payBySmsCodeResult.payResultInfo.errorCode == 10101)) {
                        ToastUtils.showToast(getActivity(), payBySmsCodeResult.payResultInfo.errorDesc);
                        return;
                    }
                    // An invalid-code failure sets isSmsCodeError before handlePayResult runs, so
                    // the next button refuses submission until a resend.
                    if (payBySmsCodeResult.payResultInfo.payStatusCode == PayResultInfo.RESULT_FAIL && payBySmsCodeResult.payResultInfo.errorCode == PayResultInfo.PAY_STATUS_INVALID_MESSAGE) {
                        isSmsCodeError = true;
                    }
                    // This response carries no bio or free-password recommendation, so nulls are
                    // passed; the ticket and nextFlow come from the result.
                    handlePayResult(payBySmsCodeResult.payResultInfo, null, null, payBySmsCodeResult.ticket, payBySmsCodeResult.nextFlow);
                    // The string array alternates keys and values; on this path code is "0", and
                    // payStatusCode falls back to "P" when payResultInfo is null.
                    TrackUtils.track(mActivity, getSourceForActionType(), new String[]{"request",
                            "payByMsg.do", "code", "0", "desc", "",
                            "riskLevel", "0",
                            "payStatusCode", payBySmsCodeResult.payResultInfo != null ? payBySmsCodeResult.payResultInfo.getPayStatusCodeString() : "P",
                            "payErrorCode", payBySmsCodeResult.payResultInfo != null ? String.valueOf(payBySmsCodeResult.payResultInfo.errorCode) : "",
                            "payErrorDesc", payBySmsCodeResult.payResultInfo != null ? String.valueOf(payBySmsCodeResult.payResultInfo.errorDesc) : ""});
                } else {
                    mActivity.hideLoading();
                    // A status consumed by checkCommonError skips the toast and the hooks but is
                    // still tracked below with its code and message.
                    if (!checkCommonError(status.getCode())) {
                        if (status.getCode() == 10100 || status.getCode() == 10101) {
                            handlePromotionError(status.getCode(), status.getMessage());
                        } else {
                            ToastUtils.showToast(getActivity(), status.getMessage());
                            onPayRequestFail(status.getCode(), status.getMessage());
                        }
                    }
                    TrackUtils.track(mActivity, getSourceForActionType(), new String[]{"request",
                            "payByMsg.do", "code", String.valueOf(status.getCode()), "desc", status.getMessage(),
                            "riskLevel", "",
                            "payStatusCode", "",
                            "payErrorCode", "",
                            "payErrorDesc", ""});
                }
            }

            @Override
            public void onFailure(ThorException e) {
                // Mirrors the non-zero status branch: the same code routing, then tracking with
                // the exception's code and message.
                mActivity.hideLoading();
                ToastUtils.showToast(getActivity(), "");
                if (!checkCommonError(e.getCode())) {
                    if (e.getCode() == 10100 || e.getCode() == 10101) {
                        handlePromotionError(e.getCode(), e.getMessage());
                    } else {
                        ToastUtils.showToast(getActivity(), e.getMessage());
                        onPayRequestFail(e.getCode(), e.getMessage());
                    }
                }
                TrackUtils.track(mActivity, getSourceForActionType(), new String[]{"request",
                        "payByMsg.do", "code", String.valueOf(e.getCode()), "desc", e.getMessage(),
                        "riskLevel", "",
                        "payStatusCode", "",
                        "payErrorCode", "",
                        "payErrorDesc", ""});
            }

            // Unlike the send flow, this prompt offers no retry: dismissing it sets
            // RESULT_CODE_PROMOTION_END_FAIL on the activity and finishes it.
            private void handlePromotionError(int code, String message) {
                ((BaseActivity) getActivity()).showPromptMessage(message, 0, new WarnDialog.WarnListener() {
                    @Override
                    public void onClick(WarnDialog dialog) {
                        dialog.dismiss();
                        handlePromotionEndError();
                    }
                });
            }

            private void handlePromotionEndError() {
                Activity activity = getActivity();
                // Skipped when the fragment is detached and getActivity returns null.
                if (activity != null) {
                    activity.setResult(RESULT_CODE_PROMOTION_END_FAIL);
                    activity.finish();
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        // Stops the countdown and cancels both outstanding requests through their Cancellable
        // handles when the fragment is destroyed.
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
        }
        if (payWithSmsCodeHandle != null) {
            payWithSmsCodeHandle.cancel();
        }
        if (sendSmsCodeHandle != null) {
            sendSmsCodeHandle.cancel();
        }
    }

    protected void countDownTime() {
        btnSendSmsCode.setEnabled(false);
        // Any running timer is cancelled first, so repeated calls restart the countdown instead of
        // leaving two timers writing to the same button.
        if (timer != null) {
            timer.cancel();
        }
        isCountDown = true;
        // 60000 ms in total with 1000 ms ticks; integer division shows whole seconds, so 42999 ms
        // remaining displays 42.
        timer = new CountDownTimer(60000, 1000) {
            public void onTick(long millisUntilFinished) {
                // Ticks can still arrive after the fragment is detached, and getString needs an
                // attached fragment, so the label update is skipped then.
                if (isAdded()) {
                    btnSendSmsCode.setText(getString(R.string.pay_sms_code_resend,
                            millisUntilFinished / 1000));
                }
            }

            public void onFinish() {
                // Restores the resend label, re-enables sending and drops the timer reference so a
                // later call or onDestroy has nothing left to cancel.
                btnSendSmsCode.setText(R.string.pay_sms_send_again);
                btnSendSmsCode.setEnabled(true);
                timer = null;
                isCountDown = false;
            }
        };
        timer.start();
    }

    /**
     * Empty hook for subclasses; it receives the pay result from startPayWithSmsCode, including an
     * invalid-code failure, and from onProcessSuccess.
     */
    protected void handlePayResult(PayResultInfo payResultInfo, BioRecommentInfo bioRecommentInfo, FreePwdRecommentInfo freePwdRecommentInfo, String ticket, String nextFlow) {

    }

    /**
     * Empty hook for subclasses; onProcessFail passes it the error code, description and extra
     * from the failed result.
     */
    protected void handlePayError(int errorCode, String errorDesc, String extra) {

    }

    /**
     * Tracks one fixed event whatever the actionType; nothing in this class calls it.
     */
    protected void reportNextEvent() {
        TrackUtils.track(mActivity, "a68b3f.sms.next.0", "短信验证码页面-下一步", "已绑卡支付", new String[0]);
    }

    public void showChangePayTypeDialog(String promptMsg) {
        // No dialog is built when the fragment has no host or the host is finishing.
        if (getActivity() != null && !getActivity().isFinishing()) {
            WarnDialog warnDialog = WarnDialog.create(getActivity());
            warnDialog.setTitleText(promptMsg);
            warnDialog.setLeftButton(R.string.pay_cancel, new WarnDialog.WarnListener() {
                @Override
                public void onClick(WarnDialog warnDialog) {
                    warnDialog.dismiss();
                }
            });
            warnDialog.setRightButton(R.string.pay_change_pay_type, new WarnDialog.WarnListener() {
                @Override
                public void onClick(WarnDialog warnDialog) {
                    warnDialog.dismiss();
                    // Hands the choice back to the caller of the activity rather than switching
                    // payment type here.
                    handleActionResult(ACTION_RESULT_CHANGE_PAY_TYPE);
                }
            });
            warnDialog.show();
        }
    }

    /**
     * Sets RESULT_OK with KEY_ACTION_RESULT holding the given value, then finishes the host so
     * whoever started it can read the result.
     */
    private void handleActionResult(int result) {
        Activity activity = getActivity();
        if (activity != null) {
            Intent data = new Intent();
            data.putExtra(KEY_ACTION_RESULT, result);
            activity.setResult(Activity.RESULT_OK, data);
            activity.finish();
        }
    }

    @Override
    protected void onProcessError(ResponseHandler.RequestError2 error, String errorCode, String errorMsg) {
        super.onProcessError(error, errorCode, errorMsg);


    }

    @Override
    protected void onProcessFail(PayResultModel model) {
        super.onProcessFail(model);
        // Applies the same invalid-code check as startPayWithSmsCode, so both result paths block
        // resubmission the same way, then passes code, description and extra to handlePayError.
        if (model.payResultInfo.payStatusCode == PayResultInfo.RESULT_FAIL && model.payResultInfo.errorCode == PayResultInfo.PAY_STATUS_INVALID_MESSAGE) {
            isSmsCodeError = true;
        }
        handlePayError(model.payResultInfo.errorCode, model.payResultInfo.errorDesc, model.payResultInfo.extra);
    }

    @Override
    protected void onProcessForward(PayResultModel payResultModel, String pageUrl, String reason) {
        super.onProcessForward(payResultModel, pageUrl, reason);

    }

    @Override
    protected void onProcessSuccess(PayResultModel model) {
        super.onProcessSuccess(model);
        // Passes the model's recommendations and ticket on to the subclass hook; nextFlow is
        // always null on this path.
        handlePayResult(model.payResultInfo, model.bioRecommentInfo, model.freePwdRecommentInfo, model.ticket, null);
    }
}

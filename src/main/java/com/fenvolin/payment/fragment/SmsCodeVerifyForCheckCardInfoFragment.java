/*
 * Checks bank card details by SMS before a new payment password is set. onSendSmsCode sends the
 * card id, holder name, ID number, card date and mobile to requestCheckBindCardInfo. On status 0
 * it starts the resend countdown and keeps the returned telephone cipher in mobileSecret.
 * onSubmitSmsCode sends that cipher with the typed code, and a passing check opens the password
 * screen for a result. Only RESULT_OK from that screen finishes the host activity with RESULT_OK.
 * onDestroy cancels both request handles.
 */
package com.fenvolin.payment.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.fenvolin.payment.R;
import com.fenvolin.payment.activity.PaymentPasswordSetActivity;
import com.fenvolin.payment.model.CheckBankcardCodeResultModel;
import com.fenvolin.payment.model.SmsResult;
import com.fenvolin.payment.util.BundleUtils;
import com.fenvolin.payment.util.IntentHelper;
import com.fenvolin.payment.util.ToastUtils;
import com.jalnelix.android.lib.client.core.cancellable.Cancellable;
import com.jalnelix.android.lib.protocol.thor.ThorCallback;
import com.jalnelix.android.lib.protocol.thor.ThorException;
import com.jalnelix.android.lib.protocol.thor.ThorStatus;

public class SmsCodeVerifyForCheckCardInfoFragment extends BaseSmsCodeFragment {
    /**
     * Request code checked in handleActivityResult; only results carrying it can end this flow.
     */
    private static final int REQUEST_SET_NEW_PASSWORD = 1002;
    public static final String KEY_MOBILE = "mobile";
    public static final String KEY_BANKCARD_ID = "bankCardId";
    public static final String KEY_ID_NAME = "idName";
    public static final String KEY_ID_CARD = "idCard";
    public static final String KEY_CARD_DATE = "cardDate";

    private String bankCardId;
    private String idName;
    private String idCard;
    private String cardDate;
    /**
     * Handles of the two requests, kept so onDestroy can cancel them; sending the same request
     * again overwrites the old handle.
     */
    private Cancellable checkBankcardCodeHandle;
    private Cancellable checkBindCardHandle;

    public static SmsCodeVerifyForCheckCardInfoFragment newInstance(Bundle bundle) {
        SmsCodeVerifyForCheckCardInfoFragment smsCodeVerifyForCheckCardInfoFragment = new SmsCodeVerifyForCheckCardInfoFragment();
        smsCodeVerifyForCheckCardInfoFragment.setArguments(bundle);
        return smsCodeVerifyForCheckCardInfoFragment;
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
        mobile = BundleUtils.getString(args, KEY_MOBILE);
        // This is the starting cipher from the caller. A successful send replaces it, so submit
        // uses the value from the latest send.
        mobileSecret = BundleUtils.getString(args, "mobileSecret");
        bankCardId = BundleUtils.getString(args, KEY_BANKCARD_ID);
        idName = BundleUtils.getString(args, KEY_ID_NAME);
        idCard = BundleUtils.getString(args, KEY_ID_CARD);
        cardDate = BundleUtils.getString(args, KEY_CARD_DATE);
    }


    @Override
    public void onSendSmsCode() {
        checkBindCardHandle = payAPI.requestCheckBindCardInfo(buyerId, uss, bankCardId, idName, idCard, cardDate, mobile, new ThorCallback<SmsResult>() {
            @Override
            public void onSuccess(ThorStatus thorStatus, SmsResult smsResult) {
                // On status 0 the countdown starts and the returned cipher is stored for submit.
                // On other codes checkCommonError gets the first chance. Only when it returns
                // false is the server message shown and the send button re-enabled for a retry.
                if (thorStatus.getCode() == 0) {
                    countDownTime();
                    mobileSecret = smsResult.telephoneCipher;
                } else if (!checkCommonError(thorStatus.getCode())) {
                    ToastUtils.showToast(SmsCodeVerifyForCheckCardInfoFragment.this.getActivity(), thorStatus.getMessage());
                    btnSendSmsCode.setEnabled(true);
                }
            }

            @Override
            public void onFailure(ThorException e) {
                ToastUtils.showToast(SmsCodeVerifyForCheckCardInfoFragment.this.getActivity(), "");
                // Same rule as a non-zero status: if checkCommonError does not take the code, the
                // exception message is shown and the button re-enabled.
                if (!checkCommonError(e.getCode())) {
                    ToastUtils.showToast(SmsCodeVerifyForCheckCardInfoFragment.this.getActivity(), e.getMessage());
                    btnSendSmsCode.setEnabled(true);
                }
            }
        });
    }

    @Override
    public void onSubmitSmsCode(String smsCode) {
        // The cipher stored by the last send goes here, not the plain mobile number; the flag 1
        // differs from the 2 that the permission check passes.
        checkBankcardCodeHandle = payAPI.requestSubmitCheckBandcardCode(buyerId, uss, mobileSecret, smsCode, 1, new ThorCallback<CheckBankcardCodeResultModel>() {
            @Override
            public void onSuccess(ThorStatus thorStatus, CheckBankcardCodeResultModel checkBankcardCodeResultModel) {
                mActivity.hideLoading();
                if (thorStatus.getCode() == 0) {
                    // A 0 status with isPass false means the code did not match, so the verify
                    // error is shown and the user stays on this screen.
                    if (checkBankcardCodeResultModel.isPass) {
                        //跳转设置新密码页面
                        Intent intent = IntentHelper.createIntent(getActivity(), "com.fenvolin.payment.ACTION_SET_PASSWORD", PaymentPasswordSetActivity.class);
                        intent.putExtra("ticket", checkBankcardCodeResultModel.ticket);
                        intent.putExtra("buyerId", buyerId);
                        intent.putExtra("uss", uss);
                        // isForget is added only when token is empty; this fragment's onCreate
                        // does not read token from the arguments.
                        if(TextUtils.isEmpty(token)) {
                            //无账户密码时标记为忘记密码流程
                            intent.putExtra("isForget", true);
                        }
                        // Started for a result so that handleActivityResult can finish the flow
                        // only after the password screen reports RESULT_OK.
                        startActivityForResult(intent, REQUEST_SET_NEW_PASSWORD);
                    } else {
                        ToastUtils.showToastResId(SmsCodeVerifyForCheckCardInfoFragment.this.getActivity(), R.string.pay_sms_code_verify_error);
                    }
                } else if (!checkCommonError(thorStatus.getCode())) {
                    ToastUtils.showToast(SmsCodeVerifyForCheckCardInfoFragment.this.getActivity(), thorStatus.getMessage());
                }
            }

            @Override
            public void onFailure(ThorException e) {
                mActivity.hideLoading();
                if (!checkCommonError(e.getCode())) {
                    ToastUtils.showToast(SmsCodeVerifyForCheckCardInfoFragment.this.getActivity(), e.getMessage());
                }
            }
        });
        // Loading is shown after the request is issued, and both callbacks hide it.
        mActivity.showLoading(false);
    }

    @Override
    protected void onSendSmsCodeFail(int errorCode, String errorMessage) {
        super.onSendSmsCodeFail(errorCode, errorMessage);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null checks cover requests never sent, for example when the fragment is destroyed
        // before the user taps send.
        if (checkBindCardHandle != null) {
            checkBindCardHandle.cancel();
        }
        if (checkBankcardCodeHandle != null) {
            checkBankcardCodeHandle.cancel();
        }
    }

    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        super.handleActivityResult(requestCode, resultCode, data);
        // Any other result, such as backing out of the password screen, leaves this screen open
        // for another try.
        if(requestCode == REQUEST_SET_NEW_PASSWORD && resultCode == Activity.RESULT_OK) {
            mActivity.setResult(Activity.RESULT_OK);
            mActivity.finish();
        }
    }

}

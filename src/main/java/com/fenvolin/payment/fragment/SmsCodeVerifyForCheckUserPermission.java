/*
 * Confirms the current user by SMS and returns a ticket to the caller. onSendSmsCode asks the
 * server to text the user, identified only by buyerId and uss, and starts the countdown on status
 * 0. onSubmitSmsCode checks the typed code using the mobileSecret from the arguments. A passing
 * check sets RESULT_OK with the ticket on the host activity and finishes it; any other outcome
 * keeps the screen open with a toast.
 */
package com.fenvolin.payment.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.fenvolin.payment.R;
import com.fenvolin.payment.model.CheckBankcardCodeResultModel;
import com.fenvolin.payment.model.SmsResult;
import com.fenvolin.payment.util.BundleUtils;
import com.fenvolin.payment.util.ToastUtils;
import com.jalnelix.android.lib.client.core.cancellable.Cancellable;
import com.jalnelix.android.lib.protocol.thor.ThorCallback;
import com.jalnelix.android.lib.protocol.thor.ThorException;
import com.jalnelix.android.lib.protocol.thor.ThorStatus;

/**
 * 检测用户权限
 */

public class SmsCodeVerifyForCheckUserPermission extends BaseSmsCodeFragment {
    public static final String KEY_MOBILE = "mobile";
    /**
     * Handles of the send and submit requests, held so onDestroy can cancel whichever were
     * started.
     */
    private Cancellable checkSmsHandler;
    private Cancellable checkMsgHandler;

    public static SmsCodeVerifyForCheckUserPermission newInstance(Bundle bundle) {
        SmsCodeVerifyForCheckUserPermission fragment = new SmsCodeVerifyForCheckUserPermission();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // With no arguments the host activity is finished and no fields are filled.
        if (args == null) {
            getActivity().finish();
            return;
        }
        buyerId = BundleUtils.getString(args, "buyerId");
        uss = BundleUtils.getString(args, "uss");
        mobile = BundleUtils.getString(args, KEY_MOBILE);
        // This fragment never changes mobileSecret after this line, so the send response does not
        // affect what submit sends.
        mobileSecret = BundleUtils.getString(args, "mobileSecret");
    }

    @Override
    public void onSendSmsCode() {
        //发送验证码给用户
        checkSmsHandler = payAPI.requestCheckUserSms(buyerId, uss, 2, new ThorCallback<SmsResult>() {
            @Override
            public void onSuccess(ThorStatus thorStatus, SmsResult smsResult) {
                if (thorStatus.getCode() == 0) {
                    countDownTime();
                } else {
                    ToastUtils.showToast(SmsCodeVerifyForCheckUserPermission.this.getActivity(), thorStatus.getMessage());
                    btnSendSmsCode.setEnabled(true);
                }
            }

            @Override
            public void onFailure(ThorException e) {
                ToastUtils.showToast(SmsCodeVerifyForCheckUserPermission.this.getActivity(), e.getMessage());
                btnSendSmsCode.setEnabled(true);
            }
        });
    }

    @Override
    public void onSubmitSmsCode(String smsCode) {
        // Loading is shown before the request is issued; both callbacks hide it.
        mActivity.showLoading(false);
        //用户输入短信后确认，判断是否正确
        checkMsgHandler = payAPI.requestSubmitCheckBandcardCode(buyerId, uss, mobileSecret, smsCode, 2, new ThorCallback<CheckBankcardCodeResultModel>() {
            @Override
            public void onSuccess(ThorStatus thorStatus, CheckBankcardCodeResultModel checkBankcardCodeResultModel) {
                mActivity.hideLoading();
                // A non-zero status hides loading and shows the server message to the user.
                if (thorStatus.getCode() == 0) {
                    if (checkBankcardCodeResultModel.isPass) {
                        //通过校验，向外抛结果
                        //向外返回ticket
                        Intent intent = new Intent();
                        intent.putExtra("ticket", checkBankcardCodeResultModel.ticket);
                        if (mActivity != null) {
                            mActivity.setResult(Activity.RESULT_OK, intent);
                            mActivity.finish();
                        }
                    } else {
                        //验证失败toast提示
                        ToastUtils.showToastResId(SmsCodeVerifyForCheckUserPermission.this.getActivity(), R.string.pay_sms_code_verify_error);
                    }
                } else {
                    ToastUtils.showToast(SmsCodeVerifyForCheckUserPermission.this.getActivity(), thorStatus.getMessage());
                }
            }

            @Override
            public void onFailure(ThorException e) {
                mActivity.hideLoading();
                // A failed request shows the same verify error as a wrong code, not the exception
                // message.
                ToastUtils.showToastResId(SmsCodeVerifyForCheckUserPermission.this.getActivity(), R.string.pay_sms_code_verify_error);
            }
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each handle is null when its request was never sent, so only started requests are
        // cancelled.
        if(checkMsgHandler != null) {
            checkMsgHandler.cancel();
        }

        if(checkSmsHandler != null) {
            checkSmsHandler.cancel();
        }
    }
}

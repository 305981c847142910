/*
 * Offers small-amount password-free payment from a quick-check page. The limit from the arguments
 * is shown in the description and sent as the amount when enabling. Enabling sends a modify
 * request with the ticket and type "1"; on code 0 it stores the returned flag and amount in
 * UserInfoManager before onEnableSuccess, and delayBack runs on every outcome. Declining sends a
 * reject request with empty arguments whose result is ignored, and onDestroy cancels both
 * requests.
 */
package com.fenvolin.payment.fragment;

import android.os.Bundle;

import com.fenvolin.payment.R;
import com.fenvolin.payment.api.PayThorApi;
import com.fenvolin.payment.model.ModifyPwdFreeResult;
import com.fenvolin.payment.model.UserInfoManager;
import com.fenvolin.payment.util.BundleUtils;
import com.fenvolin.payment.util.ToastUtils;
import com.fenvolin.payment.util.TrackUtils;
import com.jalnelix.android.lib.client.core.cancellable.Cancellable;
import com.jalnelix.android.lib.protocol.thor.ThorCallback;
import com.jalnelix.android.lib.protocol.thor.ThorException;
import com.jalnelix.android.lib.protocol.thor.ThorManager;
import com.jalnelix.android.lib.protocol.thor.ThorStatus;

import java.util.HashMap;

import payment.request.ModifyPwdFreeRequest;
import payment.request.PasswordFreeRejectRequest;

public class PayPwdFreeQuickCheckFragment extends BaseQuickCheckFragment {

    public static final String KEY_PWD_DEFAULT_LIMIT = "key_pwd_default_limit";
    private int pwdDefaultLimit;
    private Cancellable enablePwdFreeHandler;
    private Cancellable rejectPwdHandler;
    private PayThorApi thorApi;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        thorApi = ThorManager.getInstance().getService(PayThorApi.class);
        // The limit is read once and used for both the description and the request amount.
        pwdDefaultLimit = BundleUtils.getIntValue(getArguments(), PayPwdFreeQuickCheckFragment.KEY_PWD_DEFAULT_LIMIT);
    }

    @Override
    protected void updateText() {
        textTitle.setText(mActivity.getString(R.string.pay_free_pwd_quick_check_title));
        // The limit is formatted into the tips string.
        textDesc.setText(mActivity.getString(R.string.pay_free_pwd_tips, pwdDefaultLimit));
        textAgreement.setText(mActivity.getString(R.string.pay_pwd_free_agreement));
    }

    @Override
    protected void startEnable(final String ticket) {
        TrackUtils.track(mActivity, "a68b3f.no_password_pay_index.open.0",
                "小额免密引导页－立即开启", null, new String[0]);
        HashMap<String, Object> args = new HashMap<>();
        args.put("ticket", ticket);
        args.put("type", "1");// 开启
        // The amount is sent as a string, e.g. a limit of 200 becomes "200".
        args.put("amount", String.valueOf(pwdDefaultLimit));
        onStartEnable();
        enablePwdFreeHandler = new ModifyPwdFreeRequest(thorApi, args).send(new ThorCallback<ModifyPwdFreeResult>() {
            @Override
            public void onSuccess(ThorStatus status, ModifyPwdFreeResult modifyPasswordFreeResult) {
                mActivity.hideLoading();
                if (status.getCode() == 0) {
                    // The cache takes the server's returned flag and amount, not the requested
                    // limit.
                    UserInfoManager.getInstance().setEnablePwdFree(modifyPasswordFreeResult.enableFreePwd);
                    UserInfoManager.getInstance().setPwdFreeMoney(modifyPasswordFreeResult.currentAmount);
                    onEnableSuccess();
                } else {
                    ToastUtils.showToast(mActivity, status.getMessage());
                }
                // The page goes back whether or not the server accepted the request.
                delayBack();
            }

            @Override
            public void onFailure(ThorException e) {
                mActivity.hideLoading();
                ToastUtils.showToast(mActivity, "");
                delayBack();
            }
        });
    }

    @Override
    protected void startReject() {
        TrackUtils.track(mActivity, "a68b3f.no_password_pay_index.close.0",
                "小额免密引导页－关闭", null, new String[0]);
        HashMap<String, Object> args = new HashMap<>();
        // The request is sent with no arguments, and both callbacks ignore the result.
        rejectPwdHandler = new PasswordFreeRejectRequest(thorApi, args).send(new ThorCallback<Boolean>() {
            @Override
            public void onSuccess(ThorStatus thorStatus, Boolean aBoolean) {

            }

            @Override
            public void onFailure(ThorException e) {

            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling both handles keeps late callbacks from touching the destroyed page.
        if(enablePwdFreeHandler != null){
            enablePwdFreeHandler.cancel();
        }
        if(rejectPwdHandler != null){
            rejectPwdHandler.cancel();
        }
    }
}

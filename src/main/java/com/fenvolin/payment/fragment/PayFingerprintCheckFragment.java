/*
 * Offers turning on fingerprint payment from a quick-check page, whose layout and flow come from
 * BaseQuickCheckFragment. Enabling runs two Soter steps in order through FingerprintHelper: it
 * prepares and uploads the keys, then runs a fingerprint authentication whose signature is
 * uploaded with the ticket passed to startEnable. Each failure shows a toast and calls
 * onEnableFail then delayBack, while success calls onEnableSuccess then delayBack. Declining sends
 * a reject request whose result is ignored, and onDestroy cancels that request.
 */
package com.fenvolin.payment.fragment;

import android.os.Bundle;

import com.fenvolin.lib.log.LoggerFactory;
import com.fenvolin.payment.R;
import com.fenvolin.payment.soter.FingerprintHelper;
import com.fenvolin.payment.soter.GetChallengeStrNet;
import com.fenvolin.payment.soter.UploadAskKeyNet;
import com.fenvolin.payment.soter.UploadAuthKeyNet;
import com.fenvolin.payment.soter.UploadSignatureNet;
import com.fenvolin.payment.util.Constants;
import com.fenvolin.payment.util.DeviceUtil;
import com.fenvolin.payment.util.PayLogger;
import com.fenvolin.payment.util.ToastUtils;
import com.fenvolin.payment.util.TrackUtils;
import com.tencent.soter.core.SoterCore;
import com.tencent.soter.wrapper.wrap_callback.SoterProcessAuthenticationResult;
import com.tencent.soter.wrapper.wrap_callback.SoterProcessCallback;
import com.tencent.soter.wrapper.wrap_callback.SoterProcessKeyPreparationResult;
import com.tencent.soter.wrapper.wrap_fingerprint.SoterFingerprintCanceller;
import com.tencent.soter.wrapper.wrap_task.SoterTaskManager;
import com.jalnelix.android.lib.client.core.cancellable.Cancellable;
import com.jalnelix.android.lib.protocol.thor.ThorCallback;
import com.jalnelix.android.lib.protocol.thor.ThorException;
import com.jalnelix.android.lib.protocol.thor.ThorStatus;
import com.tencent.soter.wrapper.wrap_callback.SoterProcessErrCode;

public class PayFingerprintCheckFragment extends BaseQuickCheckFragment {

    public static final String KEY_RECOMMENT_TYPE = "key_recomment_type";
    private FingerprintHelper fingerprintHelper;
    private Cancellable rejectHandler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The helper is built on the activity and is told when the fragment pauses.
        fingerprintHelper = new FingerprintHelper(mActivity);
    }

    @Override
    protected void updateText() {
        textTitle.setText(mActivity.getString(R.string.pay_fingerprint_quick_check_title));
        textDesc.setText(mActivity.getString(R.string.pay_fingerprint_quick_check_desc));
        textAgreement.setText(mActivity.getString(R.string.pay_fingerprint_agreement));
    }

    @Override
    protected void startReject() {
        TrackUtils.track(mActivity, "a68b3f.zhiwenmianrong_pay.close.0",
                "指纹／面容ID支付引导页－关闭", null, new String[0]);
        // Both callbacks ignore the outcome; the handle is kept only so onDestroy can cancel the
        // request.
        rejectHandler = payAPI.rejectBiometrics(uss, Constants.TYPE_FINGERPRINT, new ThorCallback<Void>() {
            @Override
            public void onSuccess(ThorStatus thorStatus, Void aVoid) {

            }

            @Override
            public void onFailure(ThorException e) {

            }
        });
    }

    @Override
    protected void startEnable(final String ticket) {
        // A device with no fingerprint support fails at once, without any key preparation or
        // network call.
        if (!SoterCore.isSystemHasFingerprint(mActivity)) {
            ToastUtils.showToastResId(mActivity, R.string.pay_system_has_no_fingerprint);
            onEnableFail();
            delayBack();
        } else {
            // The loading indicator covers key preparation and is hidden in its callback.
            mActivity.showLoading();
            onStartEnable();
            prepareAuthKey(new SoterProcessCallback<SoterProcessKeyPreparationResult>() {
                @Override
                public void onResult(SoterProcessKeyPreparationResult result) {
                    mActivity.hideLoading();
                    if (result.isSuccess()) {
                        // Authentication starts only after key preparation reports success.
                        prepareAuthenticate(ticket, new SoterProcessCallback<SoterProcessAuthenticationResult>() {
                            @Override
                            public void onResult(SoterProcessAuthenticationResult result) {
                                mActivity.hideLoading();
                                if(result.isSuccess()) {
                                    PayLogger.logDebug("fingerprintAuthenticate", "code", String.valueOf(result.errCode), "desc", String.valueOf(result.errMsg), "scene", "enableBioPayNative");
                                    onEnableSuccess();
                                    delayBack();
                                }else{
                                    // ERR_SAME_TASK means another Soter task is still running; all
                                    // tasks are cancelled so a later attempt is not blocked by it.
                                    if (result.errCode == SoterProcessErrCode.ERR_SAME_TASK) {
                                        SoterTaskManager.getInstance().cancelAllTask();
                                    }
                                    PayLogger.logError("fingerprintAuthenticate", "code", String.valueOf(result.errCode), "desc", String.valueOf(result.errMsg), "scene", "enableBioPayNative");
                                    ToastUtils.showToast(mActivity, "开启失败");
                                    onEnableFail();
                                    delayBack();
                                }
                            }
                        });
                        // Logged right after authentication starts, before its result arrives.
                        PayLogger.logDebug("prepareFingerprintAuthKey", "code", String.valueOf(result.errCode), "desc", result.errMsg, "scene", "enableBioPayNative");
                    }else{
                        if (result.errCode == SoterProcessErrCode.ERR_SAME_TASK) {
                            SoterTaskManager.getInstance().cancelAllTask();
                        }
                        ToastUtils.showToast(mActivity, "开启失败");
                        onEnableFail();
                        delayBack();
                        PayLogger.logError("prepareFingerprintAuthKey", "code", String.valueOf(result.errCode), "desc", result.errMsg, "scene", "enableBioPayNative");
                    }
                }
            });
        }
    }

    private void prepareAuthKey(SoterProcessCallback<SoterProcessKeyPreparationResult> callback){
        // Both uploaders share the buyer, uss, device id, fingerprint type and the scene tag
        // "enableBioPayNative" that the logs also use.
        UploadAuthKeyNet authKeyNet = new UploadAuthKeyNet(payAPI, buyerId, uss, DeviceUtil.getDeviceId(mActivity), Constants.TYPE_FINGERPRINT, "enableBioPayNative");
        UploadAskKeyNet askKeyNet = new UploadAskKeyNet(payAPI, buyerId, uss, DeviceUtil.getDeviceId(mActivity), Constants.TYPE_FINGERPRINT, "enableBioPayNative");
        fingerprintHelper.prepareAuthKey(authKeyNet, askKeyNet, callback);
    }

    private void prepareAuthenticate(String ticket, SoterProcessCallback<SoterProcessAuthenticationResult> callback){
        LoggerFactory.getDefaultLogger().d(String
                .format("soterdemo: start authentication: title: %s", ""));
        // The challenge comes from the server, and the signed result is uploaded with the ticket
        // from startEnable.
        GetChallengeStrNet challengeStrNet = new GetChallengeStrNet(mActivity, payAPI, buyerId, uss,
                DeviceUtil.getDeviceId(mActivity), "enableBioPayNative");
        UploadSignatureNet uploadSignatureNet = new UploadSignatureNet(payAPI, buyerId, uss, Constants.TYPE_FINGERPRINT,
                DeviceUtil.getDeviceId(mActivity), "soter", ticket);
        // Each attempt gets a new canceller.
        SoterFingerprintCanceller canceller = new SoterFingerprintCanceller();
        fingerprintHelper.prepareAuthenticate(mActivity.getString(R.string.pay_verify_fingerprint_for_enable),
                canceller, challengeStrNet, uploadSignatureNet, callback);
    }

    @Override
    public void onPause() {
        super.onPause();
        fingerprintHelper.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels only the reject request if it is still pending.
        if (rejectHandler != null) {
            rejectHandler.cancel();
        }
    }
}

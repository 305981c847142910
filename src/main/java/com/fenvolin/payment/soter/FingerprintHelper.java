/*
 * Runs SOTER fingerprint key preparation and fingerprint signing for the payment scene on behalf
 * of one BaseActivity, and answers static questions about whether fingerprint pay can be used.
 * prepareAuthKey and both prepareAuthenticate overloads hand a result callback and the network
 * adapters to SoterWrapperApi. The authenticate paths also store the canceller, so that
 * cancelFingerprintAuthentication and onPause can stop the running task. The fingerprint state
 * callbacks share one lazily created FingerprintDialog: it is shown when authentication starts,
 * shows an error hint after a failed attempt, and is dismissed on success, cancel or error. The
 * static helpers read scene key names from SoterDataCenter and map SOTER error codes to string
 * resources.
 */
package com.fenvolin.payment.soter;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Build;
import android.text.TextUtils;

import com.fenvolin.lib.log.Logger;
import com.fenvolin.lib.log.LoggerFactory;
import com.fenvolin.payment.R;
import com.fenvolin.payment.activity.BaseActivity;
import com.fenvolin.payment.util.Constants;
import com.fenvolin.payment.util.PayLogger;
import com.fenvolin.payment.util.ToastUtils;
import com.tencent.soter.core.SoterCore;
import com.tencent.soter.wrapper.SoterWrapperApi;
import com.tencent.soter.wrapper.wrap_callback.SoterProcessAuthenticationResult;
import com.tencent.soter.wrapper.wrap_callback.SoterProcessCallback;
import com.tencent.soter.wrapper.wrap_callback.SoterProcessErrCode;
import com.tencent.soter.wrapper.wrap_callback.SoterProcessKeyPreparationResult;
import com.tencent.soter.wrapper.wrap_core.SoterDataCenter;
import com.tencent.soter.wrapper.wrap_fingerprint.SoterFingerprintCanceller;
import com.tencent.soter.wrapper.wrap_fingerprint.SoterFingerprintStateCallback;
import com.tencent.soter.wrapper.wrap_net.IWrapGetChallengeStr;
import com.tencent.soter.wrapper.wrap_net.IWrapUploadKeyNet;
import com.tencent.soter.wrapper.wrap_net.IWrapUploadSignature;
import com.tencent.soter.wrapper.wrap_task.AuthenticationParam;
import payment.dialog.FingerprintDialog;

public class FingerprintHelper {
    /**
     * Also used by the anonymous state callback in the four-argument prepareAuthenticate and by
     * AuthStateCallback.
     */
    Logger logger = LoggerFactory.getDefaultLogger();

    /**
     * Stays null until the first showFingerprintDialog call, then is reused, so its cancel
     * listener is attached only once. Every dismiss and error path checks for null first.
     */
    private FingerprintDialog mFingerprintDialog = null;
    /**
     * Each prepareAuthenticate call replaces the earlier canceller. While only prepareAuthKey has
     * run it stays null, and cancelFingerprintAuthentication then does nothing.
     */
    private SoterFingerprintCanceller mCanceller = null;
    /**
     * Supplies the context for SOTER, the dialog, string lookups and toasts, plus the loading
     * indicator that AuthStateCallback and onPause toggle.
     */
    private BaseActivity mActivity;

    public FingerprintHelper(BaseActivity activity) {
        mActivity = activity;
    }



    /**
     * Asks SOTER to prepare keys for Constants.SCENE_PAYMENT, with ask_net and auth_key_net as the
     * upload adapters, for example UploadAskKeyNet and UploadAuthKeyNet. The two boolean flags go
     * to SoterWrapperApi.prepareAuthKey unchanged, and the outcome arrives only on callback.
     */
    public void prepareAuthKey(IWrapUploadKeyNet ask_net, IWrapUploadKeyNet auth_key_net, SoterProcessCallback<SoterProcessKeyPreparationResult> callback) {
        SoterWrapperApi.prepareAuthKey(callback, false, true,
                Constants.SCENE_PAYMENT, ask_net, auth_key_net);
    }

    /**
     * Starts a payment-scene authorize-and-sign task: the challenge is fetched through
     * challengeNet and the signature is uploaded through signatureNet. The parameter mCanceller
     * shadows the field, so the assignment below is what lets cancelFingerprintAuthentication and
     * onPause reach it.
     */
    public void prepareAuthenticate(final String title, SoterFingerprintCanceller mCanceller, IWrapGetChallengeStr challengeNet, IWrapUploadSignature signatureNet,
                                    SoterProcessCallback<SoterProcessAuthenticationResult> callback) {
        this.mCanceller = mCanceller;
        LoggerFactory.getDefaultLogger().d(String.format("soterdemo: start authentication: title: %s", ""));
        // The final result of the whole task arrives on callback, while AuthStateCallback only
        // drives the dialog and the loading indicator during the fingerprint step.
        SoterWrapperApi.requestAuthorizeAndSign(callback,
                new AuthenticationParam.AuthenticationParamBuilder()
                        .setScene(Constants.SCENE_PAYMENT)
                        .setContext(mActivity)
                        .setFingerprintCanceller(mCanceller)
                        .setIWrapGetChallengeStr(challengeNet)
                        .setIWrapUploadSignature(signatureNet)
                        .setSoterFingerprintStateCallback(new AuthStateCallback(title, 3))
                        .build());

    }
    /**
     * Same task, but with no signature upload adapter set. Its inline state callback updates the
     * dialog the same way as AuthStateCallback, but it never hides or shows the activity's loading
     * indicator.
     */
    public void prepareAuthenticate(final String title, SoterFingerprintCanceller mCanceller, IWrapGetChallengeStr challengeNet, SoterProcessCallback<SoterProcessAuthenticationResult> callback) {
        this.mCanceller = mCanceller;
        LoggerFactory.getDefaultLogger().d(String.format("soterdemo: start authentication: title: %s", ""));
        SoterWrapperApi.requestAuthorizeAndSign(callback,
                new AuthenticationParam.AuthenticationParamBuilder()
                        .setScene(Constants.SCENE_PAYMENT)
                        .setContext(mActivity)
                        .setIWrapGetChallengeStr(challengeNet)
                        .setFingerprintCanceller(mCanceller)
                        .setSoterFingerprintStateCallback(new SoterFingerprintStateCallback() {

                            @Override
                            public void onStartAuthentication() {
                                logger.d("start authentication. dismiss loading");
                                showFingerprintDialog(title);
                            }

                            @Override
                            public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
                                logger.w(String.format("onAuthenticationHelp: %d, %s", helpCode, helpString));
                            }

                            @Override
                            public void onAuthenticationSucceed() {
                                logger.d("soterdemo: onAuthenticationSucceed");
                                dismissCurrentDialog();
                            }

                            @Override
                            public void onAuthenticationFailed() {
                                logger.w("soterdemo: onAuthenticationFailed once:");
                                // A failed attempt keeps the dialog open so the user can try
                                // again; the hint appears only while the dialog is still visible.
                                if (mFingerprintDialog != null && mFingerprintDialog.isShowing()) {
                                    mFingerprintDialog.showError(mActivity.getString(R.string.pay_fingerprint_normal_hint), true);
                                }
                            }

                            @Override
                            public void onAuthenticationCancelled() {
                                logger.d("soterdemo: user cancelled authentication");
                                dismissCurrentDialog();
                            }

                            @Override
                            public void onAuthenticationError(int errMsgId, CharSequence errString) {
                                logger.w(String.format("soterdemo: onAuthenticationError: %d, %s", errMsgId, errString));
                                // The error text is shown as a toast and the dialog is closed, so
                                // the user still sees the reason after the dialog is gone.
                                ToastUtils.showToast(mActivity, errString.toString());
                                dismissCurrentDialog();
                            }
                        })
                        .build());
    }


    /**
     * State callback for the five-argument prepareAuthenticate; it keeps the title so the dialog
     * can be shown when scanning starts.
     */
    private class AuthStateCallback implements SoterFingerprintStateCallback {
        private int mode;
        private final String title;

        public AuthStateCallback(String title, int mode) {
            this.title = title;
            this.mode = mode;
        }

        @Override
        public void onStartAuthentication() {
            logger.d("start authentication. dismiss loading");
            // The loading indicator is hidden first, so the fingerprint dialog takes its place
            // instead of both being on screen.
            mActivity.hideLoading();
            showFingerprintDialog(title);
        }

        @Override
        public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
            logger.w(String.format("onAuthenticationHelp: %d, %s", helpCode, helpString));
        }

        @Override
        public void onAuthenticationSucceed() {
            logger.d("soterdemo: onAuthenticationSucceed");
            dismissCurrentDialog();
            // After a matching fingerprint the signature upload still has to run, so loading is
            // shown until the caller's callback handles the result; onPause hides it again.
            mActivity.showLoading();
        }

        @Override
        public void onAuthenticationFailed() {
            logger.w("soterdemo: onAuthenticationFailed once:");
            if (mFingerprintDialog != null && mFingerprintDialog.isShowing()) {
                mFingerprintDialog.showError(mActivity.getString(R.string.pay_fingerprint_normal_hint), true);
            }
        }

        @Override
        public void onAuthenticationCancelled() {
            logger.d("soterdemo: user cancelled authentication");
            dismissCurrentDialog();
        }

        @Override
        public void onAuthenticationError(int errMsgId, CharSequence errString) {
            logger.w(String.format("soterdemo: onAuthenticationError: %d, %s", errMsgId, errString));
            ToastUtils.showToast(mActivity,errString.toString());
            dismissCurrentDialog();
        }


    }

    /**
     * Public because callers and every state callback use it; it does nothing when no dialog
     * exists or the dialog is already hidden.
     */
    public void dismissCurrentDialog() {
        if (mFingerprintDialog != null && mFingerprintDialog.isShowing()) {
            mFingerprintDialog.dismiss();
        }
    }

    private void showFingerprintDialog(String title) {
        // A finishing or destroyed activity can no longer host a dialog window, so showing is
        // skipped and the task continues without UI.
        if (mActivity.isFinishing()) {
            return;
        }
        // Activity.isDestroyed exists only from API 17 (JELLY_BEAN_MR1); with the strict
        // greater-than test, API 17 itself skips this check.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (mActivity.isDestroyed()) {
                return;
            }
        }
        if (mFingerprintDialog == null) {
            mFingerprintDialog = FingerprintDialog.create(mActivity, title);
            // Cancelling the dialog also asks SOTER to stop waiting for a fingerprint through the
            // stored canceller, so the task does not outlive its UI.
            mFingerprintDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    cancelFingerprintAuthentication();
                    dismissCurrentDialog();
                }
            });
        } else {
            // On reuse, any hint from an earlier failed attempt is cleared and the new title is
            // set, because the same dialog serves every task.
            mFingerprintDialog.showError("", false);
            mFingerprintDialog.setContent(title);
        }
        mFingerprintDialog.show();
    }

    /**
     * Only requests cancellation; it returns before the fingerprint task has stopped.
     */
    public void cancelFingerprintAuthentication() {
        if (mCanceller != null) {
            mCanceller.asyncCancelFingerprintAuthentication();
        }
    }

    /**
     * Meant for the host activity's onPause: it cancels the fingerprint wait, stops every SOTER
     * task, closes the dialog and hides loading, so nothing stays waiting behind a paused screen.
     */
    public void onPause() {
        cancelFingerprintAuthentication();
        SoterWrapperApi.tryStopAllSoterTask();
        dismissCurrentDialog();
        mActivity.hideLoading();
    }

	/**
	 * Returns true only when a fingerprint is enrolled and both the app global key and the
	 * payment-scene auth key exist and are valid. A null activity gives false without logging. The
	 * scene argument appears only in the log entries; the key checks use Constants.SCENE_PAYMENT.
	 */
	public static boolean checkFingerprintEnabled(Activity activity ,String scene) {
		if (activity == null) {
			return false;
		}
		// 指纹已录入、主密钥存在且有效、支付场景的key存在且有效
		if (SoterCore.isSystemHasFingerprint(activity) && SoterCore.hasAppGlobalSecureKey()
				&& SoterCore.isAppGlobalSecureKeyValid() && hasAuthKeyForScene(Constants.SCENE_PAYMENT)
				&& isAuthKeyValidForScene(Constants.SCENE_PAYMENT)) {
            PayLogger.logDebug("client_fingerprint_enable","scene",scene,"desc","success");
			return true;
		}
        // On failure, the first unmet condition is logged, checked in a fixed order: global key,
        // fingerprint, global key validity, auth key, auth key validity. For example, with a
        // global key but no enrolled fingerprint, SystemHasNoFingerprint is logged.
        String errorDetai = null;
        // 判断用以加密的密钥是否存在
        if (!SoterCore.hasAppGlobalSecureKey()) {
            errorDetai = "NoAppGlobalSecureKey";
        // 判断指纹是否已经存在
        }else if (!SoterCore.isSystemHasFingerprint(activity)) {
            errorDetai = "SystemHasNoFingerprint";
        // 判断主密钥是否有效
        }else if (!SoterCore.isAppGlobalSecureKeyValid()) {
            errorDetai = "AppGlobalSecureKeyInvalid";
        // 判断该场景是否设置
        }else if (!hasAuthKeyForScene(Constants.SCENE_PAYMENT)){
            errorDetai = "NoAuthKey";
        // 判断当前key是否有效
        }else if(!isAuthKeyValidForScene(Constants.SCENE_PAYMENT)){
            errorDetai = "AuthKeyInvalid";
        }
        if (errorDetai != null) {
            PayLogger.logWarn("client_fingerprint_enable","scene",scene,"desc",errorDetai);
        }
        return false;
	}

    /**
     * An empty or missing name means no key was recorded for the scene, which gives false without
     * asking SoterCore.
     */
    public static boolean hasAuthKeyForScene(int scene) {
        String name = SoterDataCenter.getInstance().getAuthKeyNames().get(scene);
        if (!TextUtils.isEmpty(name)) {
            return SoterCore.hasAuthKey(name);
        }
        return false;
    }

    /**
     * Same name lookup as hasAuthKeyForScene; the false flag goes to SoterCore.isAuthKeyValid
     * unchanged.
     */
    public static boolean isAuthKeyValidForScene(int scene) {
        String name = SoterDataCenter.getInstance().getAuthKeyNames().get(scene);
        if (!TextUtils.isEmpty(name)) {
            return SoterCore.isAuthKeyValid(name, false);
        }
        return false;
    }

    /**
     * Maps a pay failure code to user text; a null activity gives an empty string.
     */
    public static String getPayFailMessage(Activity activity, int errCode) {
        if (activity == null) {
            return "";
        }
        switch (errCode) {
            // Code 1027 falls through, together with the four key-related SOTER errors below, to
            // the shared invalid-status message.
            case 1027:
                //用户手动清除了指纹信息
            case SoterProcessErrCode.ERR_NO_ASK:
            case SoterProcessErrCode.ERR_AUTH_KEY_INVALIDATED:
            case SoterProcessErrCode.ERR_NO_AUTH_KEY:
            case SoterProcessErrCode.ERR_INIT_SIGN_FAILED: {
                return activity.getString(R.string.pay_fingerprint_pay_status_invalid);
            }
            default:
                // Any other code, including network or server failures, gets the generic pay
                // failure text.
                return activity.getString(R.string.pay_fingerprint_pay_fail);
        }
    }

    /**
     * Maps a failure while turning fingerprint pay on: user cancel, lockout and code 1027 each get
     * their own string, and any other code gets the generic open-failure text; a null activity
     * gives an empty string.
     */
    public static String getOpenFailMessage(Activity activity,int errCode) {
        if (activity == null) {
            return "";
        }
        switch (errCode) {
            case SoterProcessErrCode.ERR_USER_CANCELLED: {
                //取消开通指纹
                return  activity.getString(R.string.pay_fingerprint_open_cancel);
            }
            case SoterProcessErrCode.ERR_FINGERPRINT_LOCKED: {
                //指纹被锁定
                return  activity.getString(R.string.pay_fingerprint_open_locked);
            }
            case 1027: {
                //指纹已经清除，需要重新录入
                return activity.getString(R.string.pay_fingerprint_open_fail_finger_invalid);
            }
            default:
                return activity.getString(R.string.pay_fingerprint_open_fail);
        }
    }

    /**
     * Removes the app global key and the payment-scene auth key, after which
     * checkFingerprintEnabled returns false. The scene argument does not change which key is
     * removed.
     */
    public static void clearFingerprintKeys(String scene) {
        SoterCore.removeAppGlobalSecureKey();
        SoterWrapperApi.removeAuthKeyByScene(Constants.SCENE_PAYMENT);
    }
}

// Stand-in for Tencent SOTER's authorize-and-sign: checks the keys, gets the challenge through the
// challenge net, waits for a touch through FingerprintManager.authenticate (with the auth key's Signature
// as the CryptoObject), signs the signature JSON with it and hands it to the signature upload net if given.
// Five failed touches lock the sensor out (1021), as the platform does.
package com.tencent.soter.wrapper.wrap_task;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;

import com.tencent.soter.core.SoterCore;
import com.tencent.soter.core.model.SoterLog;
import com.tencent.soter.core.model.SoterSignatureResult;
import com.tencent.soter.wrapper.wrap_callback.SoterProcessAuthenticationResult;
import com.tencent.soter.wrapper.wrap_callback.SoterProcessCallback;
import com.tencent.soter.wrapper.wrap_callback.SoterProcessErrCode;
import com.tencent.soter.wrapper.wrap_core.SoterDataCenter;
import com.tencent.soter.wrapper.wrap_fingerprint.SoterFingerprintCanceller;
import com.tencent.soter.wrapper.wrap_fingerprint.SoterFingerprintStateCallback;
import com.tencent.soter.wrapper.wrap_net.ISoterNetCallback;
import com.tencent.soter.wrapper.wrap_net.IWrapGetChallengeStr;
import com.tencent.soter.wrapper.wrap_net.IWrapUploadSignature;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.Signature;

public class AuthenticationTask extends BaseSoterTask<SoterProcessAuthenticationResult> {
    static final int MAX_FAILED_TOUCHES = 5;

    private final AuthenticationParam param;
    private final SoterFingerprintCanceller canceller;
    private final SoterFingerprintStateCallback state;
    private String authKeyName;
    private int failedTouches;

    public AuthenticationTask(SoterProcessCallback<SoterProcessAuthenticationResult> callback, AuthenticationParam param) {
        super(callback);
        this.param = param;
        this.canceller = param.getFingerprintCanceller() != null ? param.getFingerprintCanceller() : new SoterFingerprintCanceller();
        this.state = param.getSoterFingerprintStateCallback();
    }

    @Override
    SoterProcessAuthenticationResult result(int errCode, String errMsg, Object extData) {
        return new SoterProcessAuthenticationResult(errCode, errMsg, (SoterSignatureResult) extData);
    }

    @Override
    void execute() {
        SoterCore.setContext(param.getContext());
        authKeyName = SoterDataCenter.getInstance().getAuthKeyNames().get(param.getScene());
        if (param.getContext() == null) {
            callback(SoterProcessErrCode.ERR_PARAMETER, "no context");
        } else if (!SoterCore.isSystemHasFingerprint(null)) {
            callback(SoterProcessErrCode.ERR_NO_FINGERPRINT_ENROLLED, "no fingerprint enrolled");
        } else if (!SoterCore.hasAppGlobalSecureKey()) {
            callback(SoterProcessErrCode.ERR_NO_ASK, "no app global secure key");
        } else if (authKeyName == null || !SoterCore.hasAuthKey(authKeyName)) {
            callback(SoterProcessErrCode.ERR_NO_AUTH_KEY, "no auth key for scene " + param.getScene());
        } else if (!SoterCore.isAuthKeyValid(authKeyName, false)) {
            callback(SoterProcessErrCode.ERR_AUTH_KEY_INVALIDATED, "auth key invalidated by a fingerprint change");
        } else if (param.getIWrapGetChallengeStr() == null) {
            callback(SoterProcessErrCode.ERR_PARAMETER, "no challenge net");
        } else {
            canceller.setOnCancel(new Runnable() {
                @Override
                public void run() {
                    if (!isFinished()) {
                        if (state != null) {
                            state.onAuthenticationCancelled();
                        }
                        callback(SoterProcessErrCode.ERR_USER_CANCELLED, "user cancelled");
                    }
                }
            });
            IWrapGetChallengeStr net = param.getIWrapGetChallengeStr();
            net.setRequest(new IWrapGetChallengeStr.GetChallengeRequest());
            net.setCallback(new ISoterNetCallback<IWrapGetChallengeStr.GetChallengeResult>() {
                @Override
                public void onNetEnd(IWrapGetChallengeStr.GetChallengeResult result) {
                    if (isFinished()) {
                        return;
                    }
                    if (result == null || TextUtils.isEmpty(result.challenge)) {
                        callback(SoterProcessErrCode.ERR_GET_CHALLENGE, "no challenge");
                    } else {
                        startSensor(result.challenge);
                    }
                }
            });
            net.execute();
        }
    }

    @Override
    void onDropped() {
        canceller.setOnCancel(null);
        if (!canceller.getSignalObj().isCanceled()) {
            canceller.getSignalObj().cancel();
        }
    }

    private void startSensor(final String challenge) {
        final Signature signature = SoterCore.getAuthInitAndSign(authKeyName);
        if (signature == null) {
            callback(SoterProcessErrCode.ERR_INIT_SIGN_FAILED, "the auth key cannot start a signature");
            return;
        }
        Context context = param.getContext();
        FingerprintManager fm = (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);
        final CancellationSignal signal = canceller.getSignalObj();
        if (state != null) {
            state.onStartAuthentication();
        }
        fm.authenticate(new FingerprintManager.CryptoObject(signature), signal, 0, new FingerprintManager.AuthenticationCallback() {
            @Override
            public void onAuthenticationError(int errorCode, CharSequence errString) {
                if (isFinished()) {
                    return;
                }
                if (errorCode == FingerprintManager.FINGERPRINT_ERROR_CANCELED
                        || errorCode == FingerprintManager.FINGERPRINT_ERROR_USER_CANCELED) {
                    canceller.asyncCancelFingerprintAuthentication();
                    return;
                }
                if (state != null) {
                    state.onAuthenticationError(errorCode, errString);
                }
                boolean locked = errorCode == FingerprintManager.FINGERPRINT_ERROR_LOCKOUT
                        || errorCode == FingerprintManager.FINGERPRINT_ERROR_LOCKOUT_PERMANENT;
                callback(locked ? SoterProcessErrCode.ERR_FINGERPRINT_LOCKED : SoterProcessErrCode.ERR_FINGERPRINT_ERROR,
                        String.valueOf(errString));
            }

            @Override
            public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
                if (!isFinished() && state != null) {
                    state.onAuthenticationHelp(helpCode, helpString);
                }
            }

            @Override
            public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                if (isFinished()) {
                    return;
                }
                canceller.setOnCancel(null);
                if (state != null) {
                    state.onAuthenticationSucceed();
                }
                FingerprintManager.CryptoObject crypto = result.getCryptoObject();
                sign(crypto != null && crypto.getSignature() != null ? crypto.getSignature() : signature, challenge);
            }

            @Override
            public void onAuthenticationFailed() {
                if (isFinished()) {
                    return;
                }
                failedTouches++;
                if (state != null) {
                    state.onAuthenticationFailed();
                }
                if (failedTouches >= MAX_FAILED_TOUCHES) {
                    canceller.setOnCancel(null);
                    signal.cancel();
                    if (state != null) {
                        state.onAuthenticationError(FingerprintManager.FINGERPRINT_ERROR_LOCKOUT, "Too many attempts. Try again later.");
                    }
                    callback(SoterProcessErrCode.ERR_FINGERPRINT_LOCKED, "fingerprint locked out");
                }
            }
        }, new Handler(Looper.getMainLooper()));
    }

    private void sign(Signature signature, String challenge) {
        // This stub builds the signature JSON itself, signs that JSON and reports a salt length of
        // 0, whereas SOTER signs the challenge and reads the signed JSON and the salt length back
        // from the bytes the key returns.
        final String json = SoterCore.getSignatureJson(authKeyName, param.getScene(), challenge);
        String signed;
        try {
            signature.update(json.getBytes(StandardCharsets.UTF_8));
            signed = Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
        } catch (GeneralSecurityException | RuntimeException e) {
            SoterLog.e(e, "sign failed");
            callback(SoterProcessErrCode.ERR_INIT_SIGN_FAILED, "sign failed");
            return;
        }
        final SoterSignatureResult signatureResult = new SoterSignatureResult(json, signed, 0);
        IWrapUploadSignature net = param.getIWrapUploadSignature();
        if (net == null) {
            callback(SoterProcessErrCode.ERR_OK, "signed", signatureResult);
            return;
        }
        net.setRequest(new IWrapUploadSignature.UploadSignatureRequest(json, signed, 0));
        net.setCallback(new ISoterNetCallback<IWrapUploadSignature.UploadSignatureResult>() {
            @Override
            public void onNetEnd(IWrapUploadSignature.UploadSignatureResult result) {
                if (result != null && result.isVerified) {
                    callback(SoterProcessErrCode.ERR_OK, "signed and verified", signatureResult);
                } else {
                    callback(SoterProcessErrCode.ERR_UPLOAD_OR_VERIFY_SIGNATURE_FAILED, "signature not accepted", signatureResult);
                }
            }
        });
        net.execute();
    }
}

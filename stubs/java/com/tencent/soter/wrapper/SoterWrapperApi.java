// Stand-in for Tencent SOTER's wrapper API (fingerprint keys and signing on a device). The device is the
// platform FingerprintManager (Robolectric: ShadowFingerprintManager), the hardware keystore plain
// java.security RSA-2048 keys kept per process (com.tencent.soter.core.SoterCore).
//
// What a server sees (all text UTF-8; every signature is SHA256withRSA = PKCS#1 v1.5, Base64 NO_WRAP;
// every public key is Base64 NO_WRAP of the X.509 SubjectPublicKeyInfo DER; salt length is always 0):
// 1. ASK upload (IWrapUploadKeyNet, the project sends it as biometrics.ask.upload askJson + bioSign):
//      mKeyJson          = {"keyName":"<pkg>.soter.ask","pubKey":"<ASK public key>","packageName":"<pkg>","time":<ms>}
//      mKeyJsonSignature = signature of the mKeyJson text by the ASK private key itself (self-signed)
// 2. Auth key upload, after the ASK one (biometrics.auth.key.upload authKey + bioSign):
//      mKeyJson          = {"keyName":"<pkg>.soter.authkey.<scene>","scene":<scene>,"pubKey":"<auth public key>",
//                           "packageName":"<pkg>","time":<ms>}
//      mKeyJsonSignature = signature of the mKeyJson text by the ASK private key (verify with the ASK's pubKey)
// 3. Signing (IWrapUploadSignature / SoterProcessAuthenticationResult.getExtData()):
//      signatureJson = getJsonValue() = {"raw":"<challenge from the challenge net>","keyName":"<auth key name>",
//                      "scene":<scene>,"counter":<uses of this key, from 1>,"time":<ms>}
//      signatureData = getSignature() = signature of the signatureJson text by the scene's auth private key
//      signatureSaltLength = getSaltLen() = 0
// Errors: see wrap_callback.SoterProcessErrCode. Results are posted to the main looper.
// Tests: shadowOf(fingerprintManager).setIsHardwareDetected(true) makes the device support SOTER
// (isNativeSupportSoter / isSupportSoter), setDefaultFingerprints(n) enrolls fingers (enrolling a new
// one later invalidates the auth keys), and once the fingerprint dialog shows, authenticationSucceeds()
// is a matching touch, authenticationFails() a wrong one (the fifth in a row locks out: 1021).
package com.tencent.soter.wrapper;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.soter.core.SoterCore;
import com.tencent.soter.core.model.SoterLog;
import com.tencent.soter.wrapper.wrap_callback.SoterProcessAuthenticationResult;
import com.tencent.soter.wrapper.wrap_callback.SoterProcessCallback;
import com.tencent.soter.wrapper.wrap_callback.SoterProcessErrCode;
import com.tencent.soter.wrapper.wrap_callback.SoterProcessKeyPreparationResult;
import com.tencent.soter.wrapper.wrap_callback.SoterProcessNoExtResult;
import com.tencent.soter.wrapper.wrap_callback.SoterProcessResultBase;
import com.tencent.soter.wrapper.wrap_core.SoterDataCenter;
import com.tencent.soter.wrapper.wrap_net.ISoterNetCallback;
import com.tencent.soter.wrapper.wrap_net.IWrapGetSupportNet;
import com.tencent.soter.wrapper.wrap_net.IWrapUploadKeyNet;
import com.tencent.soter.wrapper.wrap_task.AuthenticationParam;
import com.tencent.soter.wrapper.wrap_task.AuthenticationTask;
import com.tencent.soter.wrapper.wrap_task.InitializeParam;
import com.tencent.soter.wrapper.wrap_task.PrepareAuthKeyTask;
import com.tencent.soter.wrapper.wrap_task.SoterTaskManager;

public class SoterWrapperApi {
    private static IWrapGetSupportNet sGetSupportNet;

    /**
     * Registers the scenes' auth key names and asks the support net (when the device has a sensor).
     * A new init drops the tasks of an earlier one. Fails with 2 when the device has no sensor.
     */
    public static void init(Context context, final SoterProcessCallback<SoterProcessNoExtResult> callback, InitializeParam param) {
        SoterCore.setContext(context);
        SoterLog.setLogImp(param.getSoterLogger());
        SoterTaskManager.getInstance().cancelAllTask();
        SoterDataCenter dataCenter = SoterDataCenter.getInstance();
        dataCenter.getAuthKeyNames().clear();
        for (int scene : param.getScenes()) {
            dataCenter.getAuthKeyNames().put(scene, context.getPackageName() + ".soter.authkey." + scene);
        }
        sGetSupportNet = param.getGetSupportNetWrapper();
        dataCenter.setSupportSoter(null);
        dataCenter.setInit(true);
        if (!SoterCore.isNativeSupportSoter()) {
            post(callback, new SoterProcessNoExtResult(SoterProcessErrCode.ERR_SOTER_NOT_SUPPORTED, "no fingerprint hardware"));
            return;
        }
        askSupport(callback);
    }

    private static void askSupport(final SoterProcessCallback<SoterProcessNoExtResult> callback) {
        if (sGetSupportNet == null) {
            SoterDataCenter.getInstance().setSupportSoter(true);
            post(callback, new SoterProcessNoExtResult(SoterProcessErrCode.ERR_OK, "init ok"));
            return;
        }
        sGetSupportNet.setRequest(new IWrapGetSupportNet.GetSupportRequest());
        sGetSupportNet.setCallback(new ISoterNetCallback<IWrapGetSupportNet.GetSupportResult>() {
            @Override
            public void onNetEnd(IWrapGetSupportNet.GetSupportResult result) {
                boolean support = result != null && result.isSupport;
                SoterDataCenter.getInstance().setSupportSoter(support);
                post(callback, support ? new SoterProcessNoExtResult(SoterProcessErrCode.ERR_OK, "init ok")
                        : new SoterProcessNoExtResult(SoterProcessErrCode.ERR_SOTER_NOT_SUPPORTED, "not supported"));
            }
        });
        sGetSupportNet.execute();
    }

    private static <T extends SoterProcessResultBase> void post(final SoterProcessCallback<T> callback, final T result) {
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.onResult(result);
                }
            });
        }
    }

    /** Initialized, the device has a fingerprint sensor and the support net said yes. */
    public static boolean isSupportSoter() {
        SoterDataCenter dataCenter = SoterDataCenter.getInstance();
        if (!dataCenter.isInit() || !SoterCore.isNativeSupportSoter()) {
            return false;
        }
        if (dataCenter.getSupportSoter() == null) {
            // init ran before the sensor was there: ask now (GetSupportNet answers at once)
            askSupport(null);
        }
        return Boolean.TRUE.equals(dataCenter.getSupportSoter());
    }

    private static int checkReady() {
        if (!SoterDataCenter.getInstance().isInit()) {
            return SoterProcessErrCode.ERR_NOT_INIT_WRAPPER;
        }
        return isSupportSoter() ? SoterProcessErrCode.ERR_OK : SoterProcessErrCode.ERR_SOTER_NOT_SUPPORTED;
    }

    public static void prepareAuthKey(SoterProcessCallback<SoterProcessKeyPreparationResult> callback,
                                      boolean isAutoDeleteIfAlreadyExists, boolean isAutoPrepareASK, int scene,
                                      IWrapUploadKeyNet authKeyNetWrapper, IWrapUploadKeyNet askNetWrapper) {
        int ready = checkReady();
        if (ready != SoterProcessErrCode.ERR_OK) {
            post(callback, new SoterProcessKeyPreparationResult(ready, "soter not ready", null));
            return;
        }
        new PrepareAuthKeyTask(callback, isAutoDeleteIfAlreadyExists, isAutoPrepareASK, scene,
                authKeyNetWrapper, askNetWrapper).start();
    }

    public static void requestAuthorizeAndSign(SoterProcessCallback<SoterProcessAuthenticationResult> callback,
                                               AuthenticationParam param) {
        int ready = checkReady();
        if (ready != SoterProcessErrCode.ERR_OK) {
            post(callback, new SoterProcessAuthenticationResult(ready, "soter not ready", null));
            return;
        }
        new AuthenticationTask(callback, param).start();
    }

    /** Drops the running task (its sensor request is cancelled) without answering it. */
    public static void tryStopAllSoterTask() {
        SoterTaskManager.getInstance().cancelAllTask();
    }

    public static boolean removeAuthKeyByScene(int scene) {
        String name = SoterDataCenter.getInstance().getAuthKeyNames().get(scene);
        return name != null && SoterCore.removeAuthKey(name);
    }
}

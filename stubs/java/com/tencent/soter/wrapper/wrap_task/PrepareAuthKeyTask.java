// Stand-in for Tencent SOTER's key preparation: makes the ASK when missing (isAutoPrepareASK) and the
// scene's auth key when missing or invalid (or always, with isAutoDeleteIfAlreadyExists), then uploads
// first the ASK JSON (signed by the ASK itself) through the ASK net, then the auth key JSON (signed by
// the ASK) through the auth key net. A key made here whose upload is refused is removed again.
package com.tencent.soter.wrapper.wrap_task;

import com.tencent.soter.core.SoterCore;
import com.tencent.soter.wrapper.wrap_callback.SoterProcessCallback;
import com.tencent.soter.wrapper.wrap_callback.SoterProcessErrCode;
import com.tencent.soter.wrapper.wrap_callback.SoterProcessKeyPreparationResult;
import com.tencent.soter.wrapper.wrap_core.SoterDataCenter;
import com.tencent.soter.wrapper.wrap_net.ISoterNetCallback;
import com.tencent.soter.wrapper.wrap_net.IWrapUploadKeyNet;

public class PrepareAuthKeyTask extends BaseSoterTask<SoterProcessKeyPreparationResult> {
    private final boolean autoDelete;
    private final boolean autoPrepareAsk;
    private final int scene;
    private final IWrapUploadKeyNet authKeyNet;
    private final IWrapUploadKeyNet askNet;
    private String authKeyName;
    private boolean newAsk;
    private boolean newAuthKey;

    public PrepareAuthKeyTask(SoterProcessCallback<SoterProcessKeyPreparationResult> callback, boolean autoDelete,
                              boolean autoPrepareAsk, int scene, IWrapUploadKeyNet authKeyNet, IWrapUploadKeyNet askNet) {
        super(callback);
        this.autoDelete = autoDelete;
        this.autoPrepareAsk = autoPrepareAsk;
        this.scene = scene;
        this.authKeyNet = authKeyNet;
        this.askNet = askNet;
    }

    @Override
    SoterProcessKeyPreparationResult result(int errCode, String errMsg, Object extData) {
        return new SoterProcessKeyPreparationResult(errCode, errMsg, (String) extData);
    }

    @Override
    void execute() {
        authKeyName = SoterDataCenter.getInstance().getAuthKeyNames().get(scene);
        if (authKeyName == null) {
            callback(SoterProcessErrCode.ERR_PARAMETER, "scene " + scene + " was not registered at init");
            return;
        }
        if (!SoterCore.isSystemHasFingerprint(null)) {
            callback(SoterProcessErrCode.ERR_NO_FINGERPRINT_ENROLLED, "no fingerprint enrolled");
            return;
        }
        if (!SoterCore.isAppGlobalSecureKeyValid()) {
            if (!autoPrepareAsk) {
                callback(SoterProcessErrCode.ERR_NO_ASK, "no app global secure key");
                return;
            }
            if (!SoterCore.generateAppGlobalSecureKey()) {
                callback(SoterProcessErrCode.ERR_KEY_GEN_FAILED, "ask generation failed");
                return;
            }
            newAsk = true;
        }
        if (SoterCore.hasAuthKey(authKeyName) && (autoDelete || !SoterCore.isAuthKeyValid(authKeyName, false))) {
            SoterCore.removeAuthKey(authKeyName);
        }
        if (!SoterCore.hasAuthKey(authKeyName)) {
            if (!SoterCore.generateAuthKey(authKeyName)) {
                callback(SoterProcessErrCode.ERR_KEY_GEN_FAILED, "auth key generation failed");
                return;
            }
            newAuthKey = true;
        }
        uploadAsk();
    }

    private void uploadAsk() {
        if (askNet == null || !autoPrepareAsk) {
            uploadAuthKey();
            return;
        }
        String askJson = SoterCore.getAppGlobalSecureKeyJson();
        askNet.setRequest(new IWrapUploadKeyNet.UploadRequest(askJson, SoterCore.signWithAppGlobalSecureKey(askJson)));
        askNet.setCallback(new ISoterNetCallback<IWrapUploadKeyNet.UploadResult>() {
            @Override
            public void onNetEnd(IWrapUploadKeyNet.UploadResult result) {
                if (isFinished()) {
                    return;
                }
                if (result != null && result.mIsUploadAndVerified) {
                    uploadAuthKey();
                } else {
                    removeNewKeys(true);
                    callback(SoterProcessErrCode.ERR_UPLOAD_ASK_FAILED, "ask upload failed");
                }
            }
        });
        askNet.execute();
    }

    private void uploadAuthKey() {
        final String authKeyJson = SoterCore.getAuthKeyJson(authKeyName, scene);
        if (authKeyNet == null) {
            callback(SoterProcessErrCode.ERR_OK, "auth key prepared", authKeyJson);
            return;
        }
        authKeyNet.setRequest(new IWrapUploadKeyNet.UploadRequest(authKeyJson, SoterCore.signWithAppGlobalSecureKey(authKeyJson)));
        authKeyNet.setCallback(new ISoterNetCallback<IWrapUploadKeyNet.UploadResult>() {
            @Override
            public void onNetEnd(IWrapUploadKeyNet.UploadResult result) {
                if (isFinished()) {
                    return;
                }
                if (result != null && result.mIsUploadAndVerified) {
                    callback(SoterProcessErrCode.ERR_OK, "auth key prepared and uploaded", authKeyJson);
                } else {
                    removeNewKeys(false);
                    callback(SoterProcessErrCode.ERR_UPLOAD_AUTH_KEY_FAILED, "auth key upload failed");
                }
            }
        });
        authKeyNet.execute();
    }

    private void removeNewKeys(boolean ask) {
        if (newAuthKey) {
            SoterCore.removeAuthKey(authKeyName);
        }
        if (ask && newAsk) {
            SoterCore.removeAppGlobalSecureKey();
        }
    }
}

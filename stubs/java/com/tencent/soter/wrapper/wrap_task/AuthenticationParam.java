// Stand-in for Tencent SOTER's signing parameters: scene, context, canceller, challenge net, optional
// signature upload net, optional sensor state callback.
package com.tencent.soter.wrapper.wrap_task;

import android.content.Context;

import com.tencent.soter.wrapper.wrap_fingerprint.SoterFingerprintCanceller;
import com.tencent.soter.wrapper.wrap_fingerprint.SoterFingerprintStateCallback;
import com.tencent.soter.wrapper.wrap_net.IWrapGetChallengeStr;
import com.tencent.soter.wrapper.wrap_net.IWrapUploadSignature;

public class AuthenticationParam {
    private int scene;
    private Context context;
    private SoterFingerprintCanceller fingerprintCanceller;
    private IWrapGetChallengeStr getChallengeStr;
    private IWrapUploadSignature uploadSignature;
    private SoterFingerprintStateCallback stateCallback;

    public int getScene() {
        return scene;
    }

    public Context getContext() {
        return context;
    }

    public SoterFingerprintCanceller getFingerprintCanceller() {
        return fingerprintCanceller;
    }

    public IWrapGetChallengeStr getIWrapGetChallengeStr() {
        return getChallengeStr;
    }

    public IWrapUploadSignature getIWrapUploadSignature() {
        return uploadSignature;
    }

    public SoterFingerprintStateCallback getSoterFingerprintStateCallback() {
        return stateCallback;
    }

    public static class AuthenticationParamBuilder {
        private final AuthenticationParam param = new AuthenticationParam();

        public AuthenticationParamBuilder setScene(int scene) {
            param.scene = scene;
            return this;
        }

        public AuthenticationParamBuilder setContext(Context context) {
            param.context = context;
            return this;
        }

        public AuthenticationParamBuilder setFingerprintCanceller(SoterFingerprintCanceller canceller) {
            param.fingerprintCanceller = canceller;
            return this;
        }

        public AuthenticationParamBuilder setIWrapGetChallengeStr(IWrapGetChallengeStr net) {
            param.getChallengeStr = net;
            return this;
        }

        public AuthenticationParamBuilder setIWrapUploadSignature(IWrapUploadSignature net) {
            param.uploadSignature = net;
            return this;
        }

        public AuthenticationParamBuilder setSoterFingerprintStateCallback(SoterFingerprintStateCallback callback) {
            param.stateCallback = callback;
            return this;
        }

        public AuthenticationParam build() {
            return param;
        }
    }
}

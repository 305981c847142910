// Stand-in for Tencent SOTER's key upload net (ASK and auth keys): mKeyJson is the key JSON carrying the
// public key, mKeyJsonSignature its Base64 signature by the ASK (see SoterWrapperApi).
package com.tencent.soter.wrapper.wrap_net;

public interface IWrapUploadKeyNet extends ISoterNetBaseWrapper<IWrapUploadKeyNet.UploadRequest, IWrapUploadKeyNet.UploadResult> {
    class UploadRequest {
        public final String mKeyJson;
        public final String mKeyJsonSignature;

        public UploadRequest(String keyJson, String keyJsonSignature) {
            this.mKeyJson = keyJson;
            this.mKeyJsonSignature = keyJsonSignature;
        }
    }

    class UploadResult {
        public final boolean mIsUploadAndVerified;

        public UploadResult(boolean isUploadAndVerified) {
            this.mIsUploadAndVerified = isUploadAndVerified;
        }
    }
}

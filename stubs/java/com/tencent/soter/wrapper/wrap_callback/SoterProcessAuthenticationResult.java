// Stand-in for Tencent SOTER's fingerprint signing result; extData: the signed JSON and its signature.
package com.tencent.soter.wrapper.wrap_callback;

import com.tencent.soter.core.model.SoterSignatureResult;

public class SoterProcessAuthenticationResult extends SoterProcessResultBase<SoterSignatureResult> {
    public SoterProcessAuthenticationResult(int errCode, String errMsg, SoterSignatureResult signature) {
        super(errCode, errMsg, signature);
    }
}

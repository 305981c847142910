// Stand-in for Tencent SOTER's key preparation result; extData: the auth key JSON that was uploaded.
package com.tencent.soter.wrapper.wrap_callback;

public class SoterProcessKeyPreparationResult extends SoterProcessResultBase<String> {
    public SoterProcessKeyPreparationResult(int errCode, String errMsg, String authKeyJson) {
        super(errCode, errMsg, authKeyJson);
    }
}

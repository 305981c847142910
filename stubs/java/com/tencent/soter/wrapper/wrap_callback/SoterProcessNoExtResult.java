// Stand-in for Tencent SOTER's result without extra data (init).
package com.tencent.soter.wrapper.wrap_callback;

public class SoterProcessNoExtResult extends SoterProcessResultBase<Object> {
    public SoterProcessNoExtResult(int errCode, String errMsg) {
        super(errCode, errMsg, null);
    }
}

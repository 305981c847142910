// Stand-in for Tencent SOTER's process result: errCode (SoterProcessErrCode, 0 = success), errMsg, extData.
package com.tencent.soter.wrapper.wrap_callback;

public class SoterProcessResultBase<T> {
    public int errCode;
    public String errMsg;
    private T extData;

    public SoterProcessResultBase(int errCode, String errMsg, T extData) {
        this.errCode = errCode;
        this.errMsg = errMsg;
        this.extData = extData;
    }

    public boolean isSuccess() {
        return errCode == SoterProcessErrCode.ERR_OK;
    }

    public T getExtData() {
        return extData;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{errCode=" + errCode + ", errMsg=" + errMsg + ", extData=" + extData + "}";
    }
}

// Stand-in for the Weex engine (com.taobao.weex, not served): a script error of a page.
package com.taobao.weex.common;

public class WXJSExceptionInfo {
    private final WXErrorCode errCode;
    private final String exception;

    public WXJSExceptionInfo(WXErrorCode errCode, String exception) {
        this.errCode = errCode;
        this.exception = exception;
    }

    public WXErrorCode getErrCode() {
        return errCode;
    }

    public String getException() {
        return exception;
    }

    @Override
    public String toString() {
        return "WXJSExceptionInfo{errCode=" + errCode + ", exception=" + exception + "}";
    }
}

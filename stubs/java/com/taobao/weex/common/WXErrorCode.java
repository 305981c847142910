// Stand-in for the Weex engine (com.taobao.weex, not served): the engine's error codes.
package com.taobao.weex.common;

/**
 * Holds only four codes, while the Weex enum defines many more.
 */
public enum WXErrorCode {
    WX_KEY_EXCEPTION_WXBRIDGE("-2001", "bridge error"),
    WX_ERR_JS_EXECUTE("-2013", "js execute error"),
    WX_ERR_JSBUNDLE_DOWNLOAD("-2101", "js bundle download error"),
    WX_ERR_JSBUNDLE_EMPTY("-2102", "js bundle is empty");

    private final String errorCode;
    private final String errorMsg;

    WXErrorCode(String errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}

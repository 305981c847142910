/*
 * Handles JavaScript exceptions raised by the Weex runtime, branching on whether the APK is
 * debuggable. In release builds each exception is reported through WXReportUtils. Unless it is a
 * bridge or JS-execute error, it is then serialized to JSON and broadcast locally so in-process
 * receivers can react. In debug builds it is only logged.
 */
package com.qualator.lib.weex.adapter;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSON;
import com.taobao.weex.WXEnvironment;
import com.taobao.weex.adapter.IWXJSExceptionAdapter;
import com.taobao.weex.common.WXErrorCode;
import com.taobao.weex.common.WXJSExceptionInfo;
import com.qualator.lib.weex.utils.WXLogUtil;
import com.qualator.lib.weex.utils.WXReportUtils;

public class JSExceptionAdapter implements IWXJSExceptionAdapter {
    @Override
    public void onJSException(WXJSExceptionInfo wxjsExceptionInfo) {
        if (!WXEnvironment.isApkDebugable()) {
            WXReportUtils.reportJsException(wxjsExceptionInfo);
            if (WXEnvironment.getApplication() != null) {
                try {
                    // Bridge and JS-execute errors return here after being reported, so no
                    // broadcast goes out; a null error code throws and is logged by the catch.
                    if (wxjsExceptionInfo.getErrCode().equals(WXErrorCode.WX_KEY_EXCEPTION_WXBRIDGE)
                            || wxjsExceptionInfo.getErrCode().equals(WXErrorCode.WX_ERR_JS_EXECUTE)
                            ) {
                        return;
                    }
                    Intent intent = new Intent();
                    intent.setAction("com.qualator.weex.js_exception");
                    intent.putExtra("js_exception_adapter", JSON.toJSONString(wxjsExceptionInfo));
                    LocalBroadcastManager.getInstance(WXEnvironment.getApplication()).sendBroadcast(intent);
                } catch (Exception e) {
                    WXLogUtil.e(e.getMessage());
                }
            }
        } else {
            WXLogUtil.e(wxjsExceptionInfo.toString());
        }
    }
}

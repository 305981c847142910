/*
 * Runs a payment from a Weex page through the JS bridge's payment plugin and reports the outcome
 * back to the script. payMode builds a fresh bridge with a PaymentPlugin, using the user id and
 * uss from UserInfoManager, and calls its service. The bridge's success, fail and cancel callbacks
 * all feed into handleJSResultData, which builds one result object. The bridge is kept in a field
 * so that onActivityResult can pass it the result of any activity the plugin starts.
 */
package com.fenvolin.payment.weex.modules;

import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fenvolin.lib.log.LoggerFactory;
import com.fenvolin.payment.activity.BaseActivity;
import com.fenvolin.payment.jsplugin.PaymentPlugin;
import com.fenvolin.payment.model.UserInfoManager;
import com.fenvolin.payment.soter.FingerprintHelper;
import com.fenvolin.payment.util.FaceVerifyHelper;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;
import com.qualator.lib.wdjsbridge.core.JSBridge;
import com.qualator.lib.wdjsbridge.interfaces.ICallback;

public class PayModeModule extends WXModule {

    /**
     * Result codes written into "_errMsg.code". Any code outside these three is reported as FAIL.
     */
    private static final int CANCEL = -2;
    private static final int FAIL = -1;
    private static final int OK = 0;
    /**
     * Request code given to PaymentPlugin, and the only request code forwarded to the bridge in
     * onActivityResult.
     */
    private static final int REQUEST_PAY = 101;

    private JSBridge jsBridge;

    @JSMethod
    public void payMode(JSONObject params, final JSCallback jsCallback) {
        LoggerFactory.getDefaultLogger().d("weex call params:"+params);
        if (mWXSDKInstance.getContext() instanceof BaseActivity) {
            BaseActivity activity = (BaseActivity) mWXSDKInstance.getContext();
            FingerprintHelper fingerprintHelper = new FingerprintHelper(activity);
            FaceVerifyHelper faceVerifyHelper = new FaceVerifyHelper(activity);
            UserInfoManager userInfoManager = UserInfoManager.getInstance();

            // Each call replaces the stored bridge, so a later activity result reaches only the
            // bridge of the most recent payment.
            jsBridge = JSBridge.create(mWXSDKInstance.getContext());
            PaymentPlugin paymentPlugin = new PaymentPlugin(activity, fingerprintHelper, faceVerifyHelper,
                    userInfoManager.getUserId(), userInfoManager.getUss(), REQUEST_PAY);
            jsBridge.addPlugin(paymentPlugin);
            // The fastjson params are copied to org.json through their JSON text and nested under
            // "params". If that conversion throws, the call still goes ahead with an empty object.
            org.json.JSONObject json = new org.json.JSONObject();
            try {
                json.put("params", new org.json.JSONObject(params.toJSONString()));
            } catch (Exception e) {
                LoggerFactory.getDefaultLogger().e("jsbridge params error", e);
            }
            jsBridge.callPlugin("service", "UNISDKPayService", json, new ICallback() {
                @Override
                public void onFail(String data) {
                    handleJSResultData(FAIL, null, data, jsCallback);
                }

                @Override
                public void onSuccess(org.json.JSONObject data) {
                    handleJSResultData(OK, data, "", jsCallback);
                }

                public void onCancel() {
                    handleJSResultData(CANCEL, null, "", jsCallback);
                }
            });
        }
    }

    /**
     * Fills in a default description for each code and attaches it as "_errMsg" to the success
     * data. Example: onFail("") yields {"_errMsg":{"code":-1,"message":"fail"}}, while success
     * with {"id":1} yields {"id":1,"_errMsg":{"code":0,"message":"ok"}}. An "_errMsg" key already
     * present in the data is overwritten.
     */
    private void handleJSResultData(int resultCode, org.json.JSONObject data, String errorDesc, final JSCallback callback) {
        switch (resultCode) {
            case OK:
                if (TextUtils.isEmpty(errorDesc)) {
                    errorDesc = "ok";
                }
                break;
            case CANCEL:
                if (TextUtils.isEmpty(errorDesc)) {
                    errorDesc = ":cancel";
                }
                break;
            case FAIL:
            default:
                resultCode = FAIL;
                if (TextUtils.isEmpty(errorDesc)) {
                    errorDesc = "fail";
                }
        }
        JSONObject jsErrObj = new JSONObject();
        jsErrObj.put("code", resultCode);
        jsErrObj.put("message", errorDesc);

        JSONObject resultData;
        if (data != null) {
            resultData = JSON.parseObject(data.toString());
        } else {
            resultData = new JSONObject();
        }
        resultData.put("_errMsg", jsErrObj);
        LoggerFactory.getDefaultLogger().d("weex call result:"+resultData.toJSONString());
        if (callback != null) {
            // invokeAndKeepAlive keeps the script callback usable, so later bridge results can
            // invoke it again.
            callback.invokeAndKeepAlive(resultData);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PAY) {
            if (jsBridge!= null) {
                jsBridge.onActivityResult(requestCode, resultCode, data);
            }
        }
    }
}

/*
 * Bridge plugin for a WeChat mini program round trip. The launch call checks that WeChat is
 * installed, sends a launch request built from the page's params, answers the page at once and
 * records tracking events. The return call stores its callback and registers a local broadcast
 * receiver. When the return broadcast arrives, the receiver answers that callback, tracks
 * completion, clears the callback and unregisters itself. The id from the latest call is held in a
 * field and echoed in responses and tracking.
 */
package com.fenvolin.payment.jsplugin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.fenvolin.lib.log.Logger;
import com.fenvolin.lib.log.LoggerFactory;
import com.fenvolin.payment.api.IPayAPI;
import com.fenvolin.payment.api.PayAPIFactory;
import com.fenvolin.payment.util.JsonUtils;
import com.fenvolin.payment.util.PayLogger;
import com.fenvolin.payment.util.TrackUtils;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.qualator.lib.wdjsbridge.annotation.JSBridgeInject;
import com.qualator.lib.wdjsbridge.interfaces.ICallback;
import com.qualator.lib.wdjsbridge.interfaces.IPlugin;
import com.qualator.lib.wdjsbridge.plugin.AbsPlugin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

@JSBridgeInject
public class MiniAppPlugin extends AbsPlugin implements IPlugin {

    /**
     * 调起微信小程序
     */
    private static final String KEY_MINI_PAY_SERVICE = "UNISDKWXMiniProService";

    /**
     * Module name, also used as the tracking type recorded for each incoming call.
     */
    private static final String KEY_SERVICE = "service";
    private static final String KEY_ENTER_APP_SERVICE = "UNISDKAppEnterForegroundService";

    private IPayAPI payAPI;
    private Context context;
    /**
     * Set on every handle call, so a later call replaces the id that a pending return response
     * will carry.
     */
    private String mId;
    /**
     * Holds the callback until the return broadcast arrives; while it is null the receiver does
     * nothing.
     */
    private ICallback mReturnCallback;

    public MiniAppPlugin(Context context) {
        super(context);
        payAPI = PayAPIFactory.createAPI(context.getApplicationContext());
        this.context = context;
    }


    @Override
    public List<String> identifiers() {
        final List<String> names = new ArrayList<>();
        names.add(KEY_MINI_PAY_SERVICE);
        names.add(KEY_ENTER_APP_SERVICE);
        return names;
    }

    @Override
    public void handle(String identifier, JSONObject param, ICallback callback) {
        PayLogger.logDebug("handle " + identifier + "param " + param.toString());
        // 1. 解析参数
        JSONObject params = JsonUtils.optJSONObject(param, "params");
        // This id is shared by trackUpload, constructResponse and the receiver.
        mId = JsonUtils.optString(params, "id");
        if (KEY_MINI_PAY_SERVICE.equals(identifier)) {
            trackUpload(KEY_SERVICE, KEY_MINI_PAY_SERVICE, params);
            // 2. 构造请求，调起小程序
            IWXAPI api = payAPI.getWXAPI();
            // The page gets code 0 once launchMiniProgram returns, whether or not a request was
            // sent. If building the response throws, an error is tracked and onFail is called
            // instead.
            if (api.isWXAppInstalled()) {
                launchMiniProgram(params);
                // 3. 返回给前端的callback
                try {
                    callback.onSuccess(constructResponse(0, "调用小程序"));
                    trackUpload("request", "", params);
                } catch (Exception e) {
                    trackUpload("error", "系统错误", params);
                    callback.onFail("系统错误");
                }
            } else {
                trackUpload("error", "微信未安装", params);
                callback.onFail("微信未安装");
            }
        } else if (KEY_ENTER_APP_SERVICE.equals(identifier)) {
            trackUpload(KEY_SERVICE, KEY_ENTER_APP_SERVICE, params);
            // 2. 注册广播接收返回
            mReturnCallback = callback;
            registerBackFromMiNiAppReceiver(getContext());
        }

    }

    /**
     * Every event carries the same fields from params plus the app id, with type naming the stage:
     * service, request or error.
     */
    private void trackUpload(String type, String message,  JSONObject params) {
        Map<String, String> map = new HashMap<>();
        map.put("id", mId);
        map.put("message", message);
        map.put("wxUserName", JsonUtils.optString(params, "wxUserName"));
        map.put("wxPath", JsonUtils.optString(params, "wxPath"));
        map.put("wxMiniProType", JsonUtils.optString(params, "wxMiniProType"));
        map.put("scope", JsonUtils.optString(params, "scope"));
        map.put("scene", JsonUtils.optString(params, "scene"));
        map.put("WXAppId", payAPI.getWXAppId());
        TrackUtils.track(9999, "WXMiniPro", "wechat", type, null, null, map);
    }

    private void launchMiniProgram(JSONObject params) {
        if (params == null) return;

        String wxUserName = JsonUtils.optString(params, "wxUserName");
        String wxPath = JsonUtils.optString(params, "wxPath");
        String wxMiniProType = JsonUtils.optString(params, "wxMiniProType");
        // A request is sent only when both the user name and the path are present. A type of "1"
        // maps to 1 and "2" maps to 2. Anything else maps to 0, including an empty value (first
        // turned into "0") and text such as "abc".
        if (!TextUtils.isEmpty(wxUserName) && !TextUtils.isEmpty(wxPath)) {
            if (TextUtils.isEmpty(wxMiniProType)) {
                wxMiniProType = "0";
            }
            // 小程序类型：1 开发版，2 体验版，其余为正式版
            int miniProType = "1".equalsIgnoreCase(wxMiniProType) ?
                    1 : "2".equalsIgnoreCase(wxMiniProType) ?
                    2 : 0;

            // 1. 用接入端的appId创建api
            IWXAPI iWxapi = WXAPIFactory.createWXAPI(context, payAPI.getWXAppId(), false);
            // The request goes through an API created with payAPI's app id, not through the
            // instance that did the install check.
            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
            // 2. 设置基本参数
            req.userName = wxUserName;
            req.path = wxPath;
            req.miniprogramType = miniProType;
            iWxapi.sendReq(req);
        }
    }

    /**
     * 通过广播接收从微信小程序返回APP的通知
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            PayLogger.logDebug("UNISDKAppEnterForegroundService获取广播");
            // A broadcast that arrives with no callback waiting is ignored, and the receiver stays
            // registered.
            if (mReturnCallback != null) {
                try {
                    JSONObject jsonObject = constructResponse(0, "返回APP");
                    mReturnCallback.onSuccess(jsonObject);
                    // fastjson reparses the response into a Map, which becomes the content of the
                    // "done" tracking event.
                    Map<String, String> content = com.alibaba.fastjson.JSONObject
                            .toJavaObject(com.alibaba.fastjson.JSONObject.parseObject(jsonObject.toString()), Map.class);
                    TrackUtils.track(9999, "WXMiniPro", "wechat", "done", null, null, content);
                } catch (Exception e) {
                    mReturnCallback.onFail("系统错误");
                }
                // The callback is cleared and the receiver unregistered even after a failure, so
                // one registration answers at most one return.
                mReturnCallback = null;
                //反注册监听action
                LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
            }
        }
    };

    /**
     * Builds {"code": subCode, "message": message, "result": {"id": mId}}. It declares Exception
     * because the org.json put methods throw JSONException.
     */
    private JSONObject constructResponse(int subCode, String message) throws Exception {
        // constuct response
        JSONObject root = new JSONObject();
        root.put("code", subCode);
        root.put("message", message);
        JSONObject result = new JSONObject();
        result.put("id", mId);
        root.put("result", result);
        return root;
    }

    @Override
    public String module() {
        return KEY_SERVICE;
    }

    private static Logger logger = LoggerFactory.getDefaultLogger();

    private void registerBackFromMiNiAppReceiver(Context context) {
        PayLogger.logDebug("UNISDKAppEnterForegroundService注册");
        IntentFilter intentFilter = new IntentFilter();
        // Receives only broadcasts with this action sent through LocalBroadcastManager within the
        // same process.
        intentFilter.addAction("com.fenvolin.payment.ACTION_BACK_FROM_MINI");
        intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, intentFilter);
    }
}

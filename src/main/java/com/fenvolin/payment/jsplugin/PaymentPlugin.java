/*
 * Bridges JavaScript requests from a web page to native payment features and answers each one
 * through an ICallback. handle routes first on the bridge identifier, then on the action inside
 * the request's params object. Channel list, device info, location permission and seType are
 * answered at once. Order payment opens PaymentActivity and is answered in onActivityResult. Face
 * verification runs a login stage and then a verify stage through FaceVerifyHelper, while
 * fingerprint init, enrolment and signing go through FingerprintHelper and the Soter wrapper. The
 * hosting activity is held weakly and fetched again inside each asynchronous callback, and
 * payByMode and faceVerify share one stored callback field.
 */
package com.fenvolin.payment.jsplugin;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;

import com.alibaba.fastjson.JSON;
import com.fenvolin.lib.log.Logger;
import com.fenvolin.lib.log.LoggerFactory;
import com.fenvolin.payment.R;
import com.fenvolin.payment.activity.BaseActivity;
import com.fenvolin.payment.activity.PaymentActivity;
import com.fenvolin.payment.api.IPayAPI;
import com.fenvolin.payment.api.PayAPIFactory;
import com.fenvolin.payment.api.WDPayJSONResult;
import com.fenvolin.payment.model.GlobalInfo;
import com.fenvolin.payment.model.JSResult;
import com.fenvolin.payment.soter.FingerprintHelper;
import com.fenvolin.payment.soter.UploadAuthKeyNet;
import com.fenvolin.payment.soter.UploadAskKeyNet;
import com.fenvolin.payment.soter.GetChallengeStrNet;
import com.fenvolin.payment.util.Constants;
import com.fenvolin.payment.util.FaceVerifyCallback;
import com.fenvolin.payment.util.FaceVerifyHelper;
import com.fenvolin.payment.util.FaceVerifyLoginCallback;
import com.fenvolin.payment.util.DeviceUtil;
import com.fenvolin.payment.util.JsonUtils;
import com.fenvolin.payment.util.PayLogger;
import com.fenvolin.payment.util.TrackUtils;
import com.fenvolin.payment.util.PayConfig;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.soter.wrapper.SoterWrapperApi;
import com.tencent.soter.wrapper.wrap_callback.SoterProcessAuthenticationResult;
import com.tencent.soter.wrapper.wrap_callback.SoterProcessCallback;
import com.tencent.soter.wrapper.wrap_callback.SoterProcessKeyPreparationResult;
import com.tencent.soter.wrapper.wrap_fingerprint.SoterFingerprintCanceller;
import com.tencent.soter.wrapper.wrap_task.SoterTaskManager;
import com.qualator.lib.wdjsbridge.interfaces.IActivityPlugin;
import com.qualator.lib.wdjsbridge.interfaces.ICallback;
import com.tencent.soter.wrapper.wrap_callback.SoterProcessErrCode;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import payment.resolver.AlipayPayHelper;

/**
 * 支付插件
 * 提供获取可用支付渠道功能功能
 *
 */
public class PaymentPlugin implements IActivityPlugin {
    /**
     * Module name reported to the bridge by module().
     */
    private static final String KEY_SERVICE = "service";

    /**
     * Identifier of the main payment service; handle picks the branch from params.action, compared
     * without regard to case.
     */
    private static final String KEY_PAY_SERVICE = "UNISDKPayService";
    /**
     * Identifier for launching a mini program; its fields are read from the top level of the
     * request, not from params.
     */
    private static final String KEY_MINI_PAY_SERVICE = "UNISDKWXMiniProService";
    private static final String KEY_ACTION_PAY_TYPES = "getPaySDKGCTypes";
    private static final String KEY_ACTION_PAY_BY_MODE = "payByMode";
    private static final String KEY_ACTION_BIO_SERVICE = "getBioService";
    private static final String KEY_ACTION_GET_DEVICE_INFO = "getDeviceInfo";
    private static final String KEY_ACTION_LOCATION_ENABLE = "getLocationEnable";
    /**
     * Values of params.serviceType, looked at only when the action is getBioService.
     */
    private static final String KEY_SERVICE_TYPE_INIT = "bioInit";
    private static final String KEY_SERVICE_TYPE_ENABLE_BIO_PAY = "bioEvaluate";
    private static final String KEY_SERVICE_TYPE_GET_BIO_SIGN = "getBioSign";
    private static final String KEY_ACTION_FACE_VERIFY = "faceVerify";
    private static final String KEY_ACTION_GET_UNIONPAY_SETYPE = "getUnionPaySeType";

    private static Logger logger = LoggerFactory.getDefaultLogger();

    /**
     * Used for the package name, permission checks and device info, and as the source of the weak
     * activity reference when it is a BaseActivity.
     */
    private Context context;
    /**
     * Weak so the plugin does not keep a finished activity reachable; it is read only through
     * getBaseActivity.
     */
    private WeakReference<BaseActivity> wrBaseActivity;
    /**
     * Request code passed to startActivityForResult for payByMode; onActivityResult ignores
     * results that carry any other code.
     */
    private int requestCode;
    /**
     * Pending callback for answers that arrive later (payByMode and faceVerify). Each such request
     * overwrites it, so a second request made before the first finishes receives the first one's
     * result.
     */
    private ICallback callback;

    private FingerprintHelper fingerprintHelper;
    private FaceVerifyHelper faceVerifyHelper;
    /**
     * buyerId and uss are passed unchanged to the Soter network helpers and to
     * disableBiometricsStatus.
     */
    private String buyerId;
    private String uss;
    private IPayAPI payAPI;

    public PaymentPlugin(Context context, FingerprintHelper fingerprintHelper, FaceVerifyHelper faceVerifyHelper, String buyerId, String uss, int requestCode) {
        this.context = context;
        this.fingerprintHelper = fingerprintHelper;
        this.faceVerifyHelper = faceVerifyHelper;
        if(context instanceof BaseActivity){
            this.wrBaseActivity = new WeakReference((BaseActivity) context);
        }
        this.requestCode = requestCode;
        this.buyerId = buyerId;
        this.uss = uss;
        // Created with the application context rather than the activity. Its WeChat API reports
        // whether the WeChat app is installed, which gates both WXPAY and mini-program launches.
        this.payAPI = PayAPIFactory.createAPI(context.getApplicationContext());
    }

    @Override
    public List<String> identifiers() {
        // Both identifiers are routed to handle; any other identifier that reaches handle is
        // logged and failed.
        List<String> identifiers = new ArrayList<>();
        identifiers.add(KEY_PAY_SERVICE);
        identifiers.add(KEY_MINI_PAY_SERVICE);
        return identifiers;
    }

    @Override
    public void handle(String identifier, JSONObject jsb, ICallback callback) {
        logger.d("identifier:" + identifier + " param:" + jsb);
        // Only calls answered asynchronously (face verify, onActivityResult) record their callback
        // in a field; other calls answer through the callback passed in.
        BaseActivity baseActivity = getBaseActivity();
        // The identifier is compared case-sensitively, but the actions below use equalsIgnoreCase,
        // so "paybymode" matches while "unisdkpayservice" does not.
        if (KEY_PAY_SERVICE.equals(identifier)) {
            JSONObject jsResult = new JSONObject();
            // The action and all of its arguments come from the nested params object.
            JSONObject param = JsonUtils.optJSONObject(jsb, "params");
            String action = JsonUtils.optString(param, "action");
            String ct = JsonUtils.optString(param, "ct");
            String token = JsonUtils.optString(param, "token");
            // Builds the channel list in a fixed order: WXPAY if WeChat is installed, then the pay
            // type AlipayPayHelper reports, then UNIONPAY. With WeChat missing and no live
            // activity, the result is {types:["UNIONPAY"]}.
            if (KEY_ACTION_PAY_TYPES.equalsIgnoreCase(action)) {
                ArrayList<String> list = new ArrayList<String>();
                if(payAPI.getWXAPI().isWXAppInstalled()) {
                    list.add("WXPAY");//微信
                }

                if(baseActivity != null) {
                    // The helper is built on the live activity, so the second channel is offered
                    // only while the hosting activity exists and its pay type is non-empty.
                    AlipayPayHelper alipayPayHelper = new AlipayPayHelper(baseActivity, null);
                    if(!TextUtils.isEmpty(alipayPayHelper.getPayType())) {
                        list.add(alipayPayHelper.getPayType());//alipay特殊处理
                    }
                }
                // UNIONPAY is added unconditionally, so the list always has at least one entry.
                list.add("UNIONPAY");//银联

                JSONArray jarray = new JSONArray();
                for (String gc : list) {
                    jarray.put(gc);
                }
                try {
                    JSONObject data = new JSONObject();
                    data.put("types", jarray);
                    JSONObject status = new JSONObject();
                    // The status code here is the integer 0, whereas the JSResult-based branches
                    // pass the string "0".
                    status.put("code", 0);
                    status.put("description", "");
                    jsResult.put("status", status);
                    jsResult.put("result", data);
                    callback.onSuccess(jsResult);
                }catch (Exception e){
                    e.printStackTrace();
                }
            } else if(KEY_ACTION_GET_UNIONPAY_SETYPE.equalsIgnoreCase(action)){ //获取闪付设备类型
                // Reports the seType value held in PayConfig as it stands.
                JSResult jsResult2 = new JSResult("0", "");
                jsResult2.addArgument("seType", PayConfig.seType);
                callback.onSuccess(jsResult2.toJSONObject());
            } else if (KEY_ACTION_PAY_BY_MODE.equalsIgnoreCase(action)) { //原生模式下单
                // Without a live activity, PaymentActivity is not started and the callback is
                // neither stored nor answered.
                if(baseActivity != null) {
                    this.callback = callback;
                    Intent intent = new Intent(baseActivity, PaymentActivity.class);
                    // The whole params object, action included, is handed to PaymentActivity as a
                    // JSON string.
                    intent.putExtra("params", param.toString());
                    // The answer comes later through onActivityResult, which uses the callback
                    // stored just above.
                    baseActivity.startActivityForResult(intent, requestCode);
                }
            } else if (KEY_ACTION_BIO_SERVICE.equalsIgnoreCase(action)) {
                // serviceType picks one of three fingerprint steps. Each one answers the callback
                // passed into handle, not the stored field.
                final String serviceType = JsonUtils.optString(param, "serviceType");
                if(KEY_SERVICE_TYPE_INIT.equalsIgnoreCase(serviceType)) {
                    bioInit(callback);
                } else if(KEY_SERVICE_TYPE_ENABLE_BIO_PAY.equalsIgnoreCase(serviceType)) {
                    enableBioPay(callback, param);
                } else if(KEY_SERVICE_TYPE_GET_BIO_SIGN.equalsIgnoreCase(serviceType)) {
                    getBioSign(callback, param);
                } else {
                    PayLogger.logWarn("jsbridgeNotSupport", "scene", serviceType);
                    callback.onFail("not supported");
                }
            } else if (KEY_ACTION_GET_DEVICE_INFO.equalsIgnoreCase(action)) {
                JSResult jsResult2 = new JSResult();
                jsResult2.addArgument("packageName", context.getPackageName());
                jsResult2.addArgument("platform", "android");
                jsResult2.addArgument("ip", DeviceUtil.getIpAddress(context));
                jsResult2.addArgument("cuid", DeviceUtil.getCuid(context));
                jsResult2.addArgument("deviceVersion", Build.VERSION.RELEASE);
                jsResult2.addArgument("deviceBuildVersion", Build.VERSION.SDK_INT);
                jsResult2.addArgument("handsetMarker", Build.MANUFACTURER);
                jsResult2.addArgument("handsetBrand", Build.BRAND);
                jsResult2.addArgument("handsetVersion", Build.DEVICE);
                jsResult2.addArgument("networkType", DeviceUtil.getNetworkType(context));
                callback.onSuccess(jsResult2.toJSONObject());
            } else if (KEY_ACTION_FACE_VERIFY.equalsIgnoreCase(action)){//活体识别
                // Stored before starting because both the login and the verify stage report
                // through the field, possibly long after handle has returned.
                this.callback = callback;
                startFaceVerify(param);
            } else if (KEY_ACTION_LOCATION_ENABLE.equalsIgnoreCase(action)){//判断位置权限
                JSResult jsResult2 = new JSResult();
                int permissionCheckCoarse = ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION);
                int permissionCheckFine = ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION);
                // A grant of either coarse or fine location is enough for locationEnable to be
                // true.
                if(permissionCheckCoarse == PackageManager.PERMISSION_GRANTED || permissionCheckFine == PackageManager.PERMISSION_GRANTED) {
                    jsResult2.addArgument("locationEnable", true);
                } else {
                    jsResult2.addArgument("locationEnable", false);
                }
                callback.onSuccess(jsResult2.toJSONObject());
            } else {
                PayLogger.logWarn("jsbridgeNotSupport", "scene", action);
                callback.onFail("not supported");
            }
        } else if (KEY_MINI_PAY_SERVICE.equals(identifier)) {
            // Without WeChat the call fails. With WeChat installed, launchMiniProgram does not
            // answer the callback at all, even when it returns early for missing fields.
            if(payAPI.getWXAPI().isWXAppInstalled()) {
                launchMiniProgram(jsb);
            } else {
                callback.onFail("not supported");
            }
        } else {
            // Unknown identifiers are logged under jsbridgeNotSupport with the identifier as
            // scene, then failed with "not supported".
            PayLogger.logWarn("jsbridgeNotSupport", "scene", identifier);
            callback.onFail("not supported");
        }
    }

    private void launchMiniProgram(JSONObject jsb) {
        // A null request, or an empty id or wxPath, returns before anything is sent to WeChat.
        if(jsb == null){
            return;
        }
        String id = JsonUtils.optString(jsb, "id");
        String wxPath = JsonUtils.optString(jsb, "wxPath");
        String wxMiniProType = JsonUtils.optString(jsb, "wxMiniProType");
        if(TextUtils.isEmpty(id) || TextUtils.isEmpty(wxPath)) {
            return;
        }

        // An empty type defaults to "0". In the mapping below, "1" gives 1, "2" gives 2, and "0"
        // or any other text gives 0.
        if(TextUtils.isEmpty(wxMiniProType)) {
            wxMiniProType = "0";
        }

        int miniProType = 0;
        if("1".equalsIgnoreCase(wxMiniProType)) {
            miniProType = 1;
        } else if("2".equalsIgnoreCase(wxMiniProType)) {
            miniProType = 2;
        }

        // Built with the WeChat app id, as MiniAppPlugin does, so WeChat treats the launch as
        // coming from the same registered app.
        IWXAPI api = WXAPIFactory.createWXAPI(context, payAPI.getWXAppId(),
                false);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = id; // 填小程序原始id
        req.path = wxPath;                  //拉起小程序页面的可带参路径
        req.miniprogramType = miniProType;// 可选打开 开发版，体验版和正式版
        // The return value of sendReq is ignored, so the page receives no word on whether the
        // launch request was accepted.
        api.sendReq(req);
    }

    private void showLoading() {
        BaseActivity baseActivity = getBaseActivity();
        if (baseActivity != null) {
            // isDestroyed exists only from API 17, so older devices call showLoading without the
            // destroyed check. Both paths do nothing when the weak reference is empty.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if (baseActivity.isDestroyed()) {
                    return;
                }
                baseActivity.showLoading();
            } else {
                baseActivity.showLoading();
            }
        }
    }

    private void hideLoading() {
        BaseActivity baseActivity = getBaseActivity();
        if (baseActivity != null) {
            // Same guard as showLoading: once the activity is destroyed, hideLoading is not called
            // on it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if (baseActivity.isDestroyed()) {
                    return;
                }
                baseActivity.hideLoading();
            } else {
                baseActivity.hideLoading();
            }
        }
    }

    private void startFaceVerify(JSONObject param) {
        // Every face-verify argument comes from params.inputData. All eight strings go to the
        // login stage; faceId and agreementNo are also kept for logging and for the verify stage.
        JSONObject inputData = JsonUtils.optJSONObject(param, "inputData");
        String faceId = JsonUtils.optString(inputData, "faceId");
        String agreementNo = JsonUtils.optString(inputData, "agreementNo");
        String openApiAppId = JsonUtils.optString(inputData, "openApiAppId");
        String openApiAppVersion = JsonUtils.optString(inputData, "openApiAppVersion");
        String openApiNonce = JsonUtils.optString(inputData, "openApiNonce");
        String openApiUserId = JsonUtils.optString(inputData, "openApiUserId");
        String openApiSign = JsonUtils.optString(inputData, "openApiSign");
        String keyLicence = JsonUtils.optString(inputData, "keyLicence");

        // Logs the start together with the global token, order ids and environment, so the attempt
        // can be matched to an order in the logs.
        PayLogger.logDebug("startLoginVerify", "code", "0", "desc", "", "reason", "", "faceId", faceId, "agreementNo", agreementNo,
                "token", GlobalInfo.token, "sdkVersion", "5.6.0", "orderId", JSON.toJSONString(GlobalInfo.outOrderIds), "env", GlobalInfo.env);
        // Two-stage flow: faceVerify runs only after login succeeds, and a login failure ends the
        // flow here.
        faceVerifyHelper.startLoginFaceVerify(faceId, agreementNo, openApiAppId, openApiAppVersion, openApiNonce,
                openApiUserId, openApiSign, keyLicence, new FaceVerifyLoginCallback(){

                    @Override
                    public void onStartLogin() {
                        // Loading stays visible from the start of login until login either
                        // succeeds or fails.
                        showLoading();
                    }

                    @Override
                    public void onLoginSuccess() {
                        hideLoading();
                        // faceId and agreementNo are captured from the enclosing method and passed
                        // on only for the verify stage's logs.
                        faceVerify(faceId, agreementNo);
                    }


                    @Override
                    public void onLoginFailed(String code, String desc, String reason) {
                        PayLogger.logError("startLoginVerify", "code", code, "desc", desc, "reason", reason, "faceId", faceId, "agreementNo", agreementNo,
                                "token", GlobalInfo.token, "sdkVersion", "5.6.0", "orderId", JSON.toJSONString(GlobalInfo.outOrderIds), "env", GlobalInfo.env);
                        hideLoading();
                        // A failure is still delivered through onSuccess with status "0". The page
                        // tells it apart from success by the error object holding code, desc and
                        // reason.
                        JSResult jsResult2 = new JSResult("0", "");
                        Map<String, Object> map = new HashMap<>();
                        map.put("code", code);
                        map.put("desc", desc);
                        map.put("reason", reason);
                        jsResult2.addArgument("error", map);
                        // Uses the stored field, so the answer goes to whichever request stored
                        // its callback most recently.
                        callback.onSuccess(jsResult2.toJSONObject());
                    }
                });
    }

    /**
     * Second stage, started only after a successful login. On success it answers the stored
     * callback with sign, liveRate and similarity; on failure it answers in the same shape as a
     * login failure.
     */
    private void faceVerify(final String faceId, final String agreementNo){
        faceVerifyHelper.startFaceVerify(new FaceVerifyCallback() {
            @Override
            public void onStartVerify() {
                PayLogger.logDebug("startVerify", "code", "0", "desc", "", "reason", "", "faceId", faceId, "agreementNo", agreementNo,
                        "token", GlobalInfo.token, "sdkVersion", "5.6.0", "orderId", JSON.toJSONString(GlobalInfo.outOrderIds), "env", GlobalInfo.env);
            }

            @Override
            public void onVerifySuccess(String sign, String liveRate, String similarity) {
                PayLogger.logDebug("verifyResult", "liveRate", liveRate, "similarity", similarity, "faceId", faceId, "agreementNo", agreementNo,
                        "token", GlobalInfo.token, "sdkVersion", "5.6.0", "orderId", JSON.toJSONString(GlobalInfo.outOrderIds), "env", GlobalInfo.env);
                JSResult jsResult2 = new JSResult("0", "");
                jsResult2.addArgument("sign", sign);
                jsResult2.addArgument("liveRate", liveRate);
                jsResult2.addArgument("similarity", similarity);
                callback.onSuccess(jsResult2.toJSONObject());
            }

            @Override
            public void onVerifyFailed(String code, String desc, String reason) {
                PayLogger.logError("startVerify", "code", code, "desc", desc, "reason", reason, "faceId", faceId, "agreementNo", agreementNo,
                        "token", GlobalInfo.token, "sdkVersion", "5.6.0", "orderId", JSON.toJSONString(GlobalInfo.outOrderIds), "env", GlobalInfo.env);
                // As with a login failure, the status stays "0" and only the error map marks the
                // failure.
                JSResult jsResult2 = new JSResult("0", "");
                Map<String, Object> map = new HashMap<>();
                map.put("code", code);
                map.put("desc", desc);
                map.put("reason", reason);
                jsResult2.addArgument("error", map);
                callback.onSuccess(jsResult2.toJSONObject());
            }
        });
    }

    /**
     * Reports Soter support as 1 or 0, both as bioType and through addArgumentArray under
     * bioTypes, plus the common device fields. No key is prepared and no prompt is shown.
     */
    private void bioInit(ICallback callback) {
        final boolean soterSupportLevel = SoterWrapperApi.isSupportSoter();
        int support = soterSupportLevel ? 1 : 0;
        JSResult jsResult2 = new JSResult("0", "");
        jsResult2.addArgument("bioType", support);
        jsResult2.addArgumentArray("bioTypes", support);
        addCommonArguments(jsResult2);
        logger.d("identifier: jsResult:" + jsResult2.toJSONObject().toString());
        callback.onSuccess(jsResult2.toJSONObject());
    }

    /**
     * Shared device fields for fingerprint answers. cuid is added only while the activity is
     * alive; deviceType, brand and machine_model are always added.
     */
    private void addCommonArguments(JSResult jsResult2) {
        BaseActivity baseActivity = getBaseActivity();
        if (baseActivity != null) {
            jsResult2.addArgument("cuid", DeviceUtil.getCuid(baseActivity));
        }
        jsResult2.addArgument("deviceType", "Android");
        jsResult2.addArgument("brand", DeviceUtil.getBrand());
        jsResult2.addArgument("machine_model", DeviceUtil.getModel());
    }

    /**
     * Enrolment in two asynchronous steps. prepareAuthKey readies the keys through the two upload
     * helpers, and only if that succeeds does prepareAuthenticate ask for a fingerprint over a
     * challenge fetched by GetChallengeStrNet. If the activity is already gone at the start,
     * nothing runs and nothing is answered.
     */
    private void enableBioPay(ICallback callback, JSONObject param) {
        final BaseActivity activity = getBaseActivity();
        if (activity != null) {
            final String cuid = DeviceUtil.getCuid(activity);
            // Both upload helpers get the same buyer, uss, cuid and fingerprint type, plus the
            // scene tag enableBioPayH5 that every log in this flow uses.
            UploadAuthKeyNet uploadKeyImp = new UploadAuthKeyNet(payAPI, buyerId, uss, cuid, Constants.TYPE_FINGERPRINT, "enableBioPayH5");
            UploadAskKeyNet SoterNet = new UploadAskKeyNet(payAPI, buyerId, uss, cuid, Constants.TYPE_FINGERPRINT, "enableBioPayH5");
            // Loading covers key preparation and is hidden in its callback. Below API 17 no
            // loading is shown, because isDestroyed cannot be checked there.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if (!activity.isDestroyed()) {
                    activity.showLoading();
                }
            }
            fingerprintHelper.prepareAuthKey(uploadKeyImp, SoterNet, new SoterProcessCallback<SoterProcessKeyPreparationResult>() {
                @Override
                public void onResult(SoterProcessKeyPreparationResult prepareResult) {
                    // The activity is fetched again because it may have been destroyed during key
                    // preparation; if it is gone, no answer is sent.
                    BaseActivity activity = getBaseActivity();
                    if (activity != null) {
                        // Created here and filled in by the inner authentication callback, which
                        // captures it.
                        final JSResult jsResult2 = new JSResult();
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                            if (!activity.isDestroyed()) {
                                activity.hideLoading();
                            }
                        }
                        fingerprintHelper.dismissCurrentDialog();
                        if (prepareResult.isSuccess()){
                            SoterFingerprintCanceller canceller = new SoterFingerprintCanceller();
                            final GetChallengeStrNet getChallengeStrNet = new GetChallengeStrNet(activity, payAPI, buyerId, uss, cuid, "enableBioPayH5");
                            fingerprintHelper.prepareAuthenticate(activity.getString(R.string.pay_verify_fingerprint_for_enable), canceller, getChallengeStrNet, new SoterProcessCallback<SoterProcessAuthenticationResult>() {
                                @Override
                                public void onResult(SoterProcessAuthenticationResult authenticationResult) {
                                    fingerprintHelper.dismissCurrentDialog();
                                    BaseActivity baseActivity = getBaseActivity();
                                    if (baseActivity != null) {
                                        if (authenticationResult.isSuccess()) {
                                            jsResult2.setResultStatus("0", "");
                                            jsResult2.addArgument("bioType", Constants.TYPE_FINGERPRINT);
                                            // This flow answers under authJson, while getBioSign
                                            // uses bioAuthJson for the same JSON value; the page
                                            // must read the key that matches the call it made.
                                            jsResult2.addArgument("authJson", authenticationResult.getExtData().getJsonValue());
                                            jsResult2.addArgument("bioSign", authenticationResult.getExtData().getSignature());
                                            jsResult2.addArgument("signatureSaltLength", authenticationResult.getExtData().getSaltLen());
                                            jsResult2.addArgument("technicalParty", "soter"); //技术方
                                            addCommonArguments(jsResult2);
                                            PayLogger.logDebug("fingerprintAuthenticate", "code", String.valueOf(authenticationResult.errCode), "desc", String.valueOf(authenticationResult.errMsg), "scene", "enableBioPayH5");
                                        } else {
                                            // A failure keeps the numeric errCode as status, with
                                            // text from getOpenFailMessage. ERR_SAME_TASK also
                                            // clears every Soter task through SoterTaskManager.
                                            if (authenticationResult.errCode == SoterProcessErrCode.ERR_SAME_TASK) {
                                                SoterTaskManager.getInstance().cancelAllTask();
                                            }
                                            jsResult2.setResultStatus(String.valueOf(authenticationResult.errCode), FingerprintHelper.getOpenFailMessage(baseActivity, authenticationResult.errCode));
                                            PayLogger.logError("fingerprintAuthenticate", "code", String.valueOf(authenticationResult.errCode), "desc", String.valueOf(authenticationResult.errMsg), "scene", "enableBioPayH5");
                                        }
                                        // Sent for both outcomes, but only if the activity still
                                        // exists when the fingerprint result arrives.
                                        callback.onSuccess(jsResult2.toJSONObject());
                                    }
                                }
                            });
                            // Logged right after the prompt starts, so it records the
                            // key-preparation result, not the authentication outcome.
                            PayLogger.logDebug("prepareFingerprintAuthKey", "code", String.valueOf(prepareResult.errCode), "desc", prepareResult.errMsg, "scene", "enableBioPayH5");
                        } else {
                            // A key-preparation failure skips the prompt and answers at once, with
                            // errCode as the status.
                            jsResult2.setResultStatus(String.valueOf(prepareResult.errCode),FingerprintHelper.getOpenFailMessage(activity, prepareResult.errCode));
                            callback.onSuccess(jsResult2.toJSONObject());
                            PayLogger.logError("prepareFingerprintAuthKey", "code", String.valueOf(prepareResult.errCode), "desc", prepareResult.errMsg, "scene", "enableBioPayH5");
                            if (prepareResult.errCode == SoterProcessErrCode.ERR_SAME_TASK) {
                                SoterTaskManager.getInstance().cancelAllTask();
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Signs a fetched challenge with the fingerprint key for payment, without a key-preparation
     * step. An answer is sent only if the activity is still alive when the result arrives.
     */
    private void getBioSign(final ICallback callback, final JSONObject param) {
        final BaseActivity activity = getBaseActivity();
        if (activity != null) {
            SoterFingerprintCanceller canceller = new SoterFingerprintCanceller();
            // Challenge helper tagged payByBioInfoH5, the scene name used by every log in this
            // flow.
            GetChallengeStrNet getChallengeStrNet = new GetChallengeStrNet(activity, payAPI, buyerId, uss, DeviceUtil.getCuid(activity), "payByBioInfoH5");
            fingerprintHelper.prepareAuthenticate(activity.getString(R.string.pay_verify_fingerprint_for_pay), canceller, getChallengeStrNet, new SoterProcessCallback<SoterProcessAuthenticationResult>() {
                @Override
                public void onResult(final SoterProcessAuthenticationResult authenticationResult) {
                    BaseActivity baseActivity = getBaseActivity();
                    if (baseActivity != null) {
                        fingerprintHelper.dismissCurrentDialog();
                        JSResult jsResult2 = new JSResult();
                        if (authenticationResult.isSuccess()) {
                            jsResult2.setResultStatus("0", "");
                            jsResult2.addArgument("bioType", Constants.TYPE_FINGERPRINT);
                            jsResult2.addArgument("bioAuthJson", authenticationResult.getExtData().getJsonValue());
                            jsResult2.addArgument("bioSign", authenticationResult.getExtData().getSignature());
                            jsResult2.addArgument("signatureSaltLength", authenticationResult.getExtData().getSaltLen());
                            jsResult2.addArgument("technicalParty", "soter");
                            addCommonArguments(jsResult2);
                            logger.d("identifier: jsResult:" + jsResult2.toJSONObject().toString());
                            callback.onSuccess(jsResult2.toJSONObject());
                            PayLogger.logDebug("fingerprintAuthenticate", "code", "0", "desc", "", "scene", "payByBioInfoH5");
                        } else {
                            jsResult2.setResultStatus(String.valueOf(authenticationResult.errCode), FingerprintHelper.getPayFailMessage(baseActivity, authenticationResult.errCode));
                            // A failure answer carries the code three ways: as the status, as
                            // errcode and errmsg from Soter, and as errdesc taken from
                            // getPayFailMessage.
                            jsResult2.addArgument("errcode", authenticationResult.errCode);
                            jsResult2.addArgument("errmsg", authenticationResult.errMsg);
                            jsResult2.addArgument("errdesc", FingerprintHelper.getPayFailMessage(baseActivity, authenticationResult.errCode));
                            logger.d("identifier: jsResult:" + jsResult2.toJSONObject().toString());
                            callback.onSuccess(jsResult2.toJSONObject());
                            int errCode = authenticationResult.errCode;
                            // For ERR_NO_ASK, ERR_NO_AUTH_KEY or ERR_AUTH_KEY_INVALIDATED, payAPI
                            // is asked to disable fingerprint pay for this buyer, with technical
                            // party soter and no listener. Any other failure leaves that status as
                            // it is.
                            if (errCode == SoterProcessErrCode.ERR_NO_ASK || errCode == SoterProcessErrCode.ERR_NO_AUTH_KEY || errCode == SoterProcessErrCode.ERR_AUTH_KEY_INVALIDATED) {
                                //关闭指纹支付功能
                                payAPI.disableBiometricsStatus(buyerId, uss, Constants.TYPE_FINGERPRINT, "soter", null);
                            }
                            if (authenticationResult.errCode == SoterProcessErrCode.ERR_SAME_TASK) {
                                SoterTaskManager.getInstance().cancelAllTask();
                            }
                            // A failure is tracked as an event as well as logged, whereas a
                            // success is only logged.
                            TrackUtils.trackEvent(baseActivity, "", "fingerprintAuthenticate", "payByBioInfoH5", new String[]{"code", authenticationResult.errCode + "", "desc", authenticationResult.errMsg});
                            PayLogger.logError("fingerprintAuthenticate", "code", authenticationResult.errCode + "", "desc", authenticationResult.errMsg, "scene", "payByBioInfoH5");
                        }
                    }
                }
            });
        }
    }

    /**
     * Null when the context was not a BaseActivity or the referenced activity has been collected,
     * so every caller checks before use.
     */
    private BaseActivity getBaseActivity() {
        return wrBaseActivity == null ? null : wrBaseActivity.get();
    }

    @Override
    public String module() {
        return KEY_SERVICE;
    }

    /**
     * 处理activity onActivityResult
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Answers only when a callback is pending, the request code matches the one used for
        // payByMode, and the result is RESULT_OK. A cancelled activity or a different code sends
        // nothing.
        if(callback != null && requestCode == this.requestCode && resultCode == Activity.RESULT_OK){
            // The result extra is read as a Serializable WDPayJSONResult and converted with
            // toJson; a null extra sends nothing.
            WDPayJSONResult result = (WDPayJSONResult) data.getSerializableExtra("result");
            if(result != null) {
                callback.onSuccess(result.toJson());
            }
        }
    }
}

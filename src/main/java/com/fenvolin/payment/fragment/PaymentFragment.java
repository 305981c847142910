/*
 * Runs one payment session and hands a single result back to the host activity. onCreate passes
 * the arguments to handleAction. A "params" JSON payload either answers a supported-channel query
 * or starts a direct WX, ALIPAY or UNIONPAY payment. The older bundle form starts either the
 * fast-pay flow or a degrade-config request, which routes to an H5 cashier or to a native cashier
 * fed by two parallel requests tracked in requestFlag. Child activities and base-class processing
 * callbacks report back here. The terminal paths call exitPayWithResult, which cancels pending
 * requests, sets RESULT_OK with a "result" extra and finishes the activity.
 */
package com.fenvolin.payment.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSON;
import com.fenvolin.lib.log.LoggerFactory;
import com.fenvolin.payment.R;
import com.fenvolin.payment.activity.BaseActivity;
import com.fenvolin.payment.activity.H5PaymentActivity;
import com.fenvolin.payment.activity.PayCenterActivity;
import com.fenvolin.payment.activity.PayWeexRenderActivity;
import com.fenvolin.payment.api.PayAPIFactory;
import com.fenvolin.payment.api.PayThirdPartHelper;
import com.fenvolin.payment.api.PayThorApi;
import com.fenvolin.payment.api.QueryPayTypesResult;
import com.fenvolin.payment.api.ThirdPartPayResult;
import com.fenvolin.payment.api.WDPayResult;
import com.fenvolin.payment.api.WxPayResult;
import com.fenvolin.payment.model.FastPayInfo;
import com.fenvolin.payment.model.GlobalInfo;
import com.fenvolin.payment.model.InitConfModel;
import com.fenvolin.payment.model.InitPayInfo;
import com.fenvolin.payment.model.PayResultInfo;
import com.fenvolin.payment.model.PayTypeInfo;
import com.fenvolin.payment.model.PayTypeListBean;
import com.fenvolin.payment.model.PopupInfo;
import com.fenvolin.payment.model.RiskInfo;
import com.fenvolin.payment.model.UserInfo;
import com.fenvolin.payment.model.UserInfoManager;
import com.fenvolin.payment.model.ValidateInfo;
import com.fenvolin.payment.request.PayResultModel;
import com.fenvolin.payment.request.ResponseHandler;
import com.fenvolin.payment.soter.BioValidateTask;
import com.fenvolin.payment.soter.FingerprintHelper;
import com.fenvolin.payment.soter.GetChallengeStrNet;
import com.fenvolin.payment.util.BundleUtils;
import com.fenvolin.payment.util.Constants;
import com.fenvolin.payment.util.DeviceUtil;
import com.fenvolin.payment.util.IntentHelper;
import com.fenvolin.payment.util.JsonUtils;
import com.fenvolin.payment.util.NetworkUtils;
import com.fenvolin.payment.util.PayConfig;
import com.fenvolin.payment.util.PayLogger;
import com.fenvolin.payment.util.PayState;
import com.fenvolin.payment.util.SecureKeyHolder;
import com.fenvolin.payment.util.ToastUtils;
import com.fenvolin.payment.util.TrackUtils;
import com.fenvolin.payment.widget.PasswordInputEditText;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.soter.wrapper.wrap_callback.SoterProcessAuthenticationResult;
import com.tencent.soter.wrapper.wrap_callback.SoterProcessCallback;
import com.tencent.soter.wrapper.wrap_fingerprint.SoterFingerprintCanceller;
import com.tencent.soter.wrapper.wrap_task.SoterTaskManager;
import com.unionpay.UPPayAssistEx;
import com.jalnelix.android.lib.client.core.cancellable.Cancellable;
import com.jalnelix.android.lib.protocol.thor.ThorCallback;
import com.jalnelix.android.lib.protocol.thor.ThorException;
import com.jalnelix.android.lib.protocol.thor.ThorManager;
import com.jalnelix.android.lib.protocol.thor.ThorStatus;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.soter.wrapper.wrap_callback.SoterProcessErrCode;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import payment.resolver.AlipayCallbacks;
import payment.resolver.AlipayPayHelper;
import payment.dialog.LoadingDialog;
import payment.dialog.MessageDialog;
import payment.dialog.PopupDialog;

/**
 * 展示收银台的fragment
 */
public class PaymentFragment extends BaseFragment {

    /**
     * Value of the "type" argument that selects the fast-pay flow in handleOldStyleAction. It also
     * changes how handleProcessing, onProcessFail and onProcessForward behave.
     */
    public static final int FAST_PAY = 7;
    /**
     * Extra key under which an H5 activity returns a PayResultInfo parcelable; handleH5Result
     * reads it.
     */
    public static final String H5_PAY_RESULT = "payResult";
    /**
     * Saved-state key for fastPayResult, so the popup URL survives recreation and can still serve
     * the weex and H5 fallbacks.
     */
    public static final String KEY_FAST_PAY_RESULT = "fastPayResult";
    /**
     * Keys read from the arguments bundle (old style) or from the "params" JSON (new style).
     */
    public static final String KEY_CT = "ct";
    public static final String KEY_TOKEN = "token";
    public static final String KEY_USS = "uss";
    public static final String KEY_IS_SELLER = "isSeller";
    public static final String KEY_USER_ID = "userId";
    public static final String KEY_TYPE = "type";
    public static final String KEY_PARAMS = "params";
    public static final String KEY_ACTION = "action";

    private static final String KEY_PAY_ENV = "payEnv";
    /**
     * Saved-state key for envModel; KEY_IS_PAYING is written under the same null check.
     */
    private static final String KEY_ENV_MODEL = "endModel";

    /**
     * JSON field of the payByMode action that picks the third-party channel: "WXPAY", "ALIPAY" or
     * "UNIONPAY".
     */
    private static final String KEY_INSTCODE = "instCode";
    /**
     * Action that only asks which channels this device supports; it ends the session at once with
     * a QueryPayTypesResult.
     */
    private static final String ACTION_PAY_TYPES = "getPaySDKGCTypes";
    private static final String ACTION_PAY_BY_MODE = "payByMode";
    /**
     * Keys restored in onCreate; isCashierPay and startTime are restored together only when
     * KEY_IS_CASHIER_PAY is present.
     */
    private static final String KEY_IS_CASHIER_PAY = "isCashierPay";
    private static final String KEY_START_TIME = "startTime";
    private static final String KEY_IS_PAYING = "isPaying";

    /**
     * Request codes for startActivityForResult; onActivityResult gives each its own cancel
     * handling.
     */
    private static final int REQUEST_H5_PAY = 10001;
    private static final int REQUEST_NATIVE_PAY = 10002;
    public static final int REQUEST_WEEX_PAY = 10003;
    public static final int REQUEST_FAST_PAY_H5 = 10004;
    public static final int REQUEST_H5_PAY_WITH_RETURN = 10005;

    /**
     * Bits OR-ed into requestFlag as each native-cashier request succeeds. The mask is 0x01 or
     * 0x02, which gives 0x03 and means both results are in.
     */
    private static final int FLAG_REQUEST_PAY_TYPE_LIST = 0x01;
    private static final int FLAG_REQUEST_INIT_PAY_INFO = 0x02;
    private static final int FLAG_REQUEST_PAY_TYPE_LIST_AND_INIT_PAY_ALL_DONE_MASK = FLAG_REQUEST_PAY_TYPE_LIST | FLAG_REQUEST_INIT_PAY_INFO;

    /**
     * Values of envModel.degradeType that routerPayEnv compares against.
     */
    public static final int NO_POPUP = 0;
    public static final int POPUP_DIALOG = 1;
    public static final int POPUP_TOAST = 2;


    /**
     * Results of the two native-cashier requests, written by their callbacks and passed as extras
     * to PayCenterActivity in forwardNativePay.
     */
    private ArrayList<PayTypeInfo> payTypeList;
    private UserInfo userInfo;
    private InitPayInfo initPayInfo;

    private PayThorApi payThorApi;
    private AlipayPayHelper resolver;

    /**
     * Caller identity taken from the arguments and forwarded to every request and child activity.
     */
    private String userId;
    private Boolean isSeller;
    private String uss;

    /**
     * Session parameters. The old-style flow, or startWeexPayCenter when they are still empty,
     * fills them from the bundle; the JSON style fills token, ct and action from the payload.
     */
    private int type;
    private String ct;
    private String token;
    private String action;
    /**
     * True only for the old-style bundle flow; exitPayWithResult then logs the result together
     * with the elapsed payCost.
     */
    private boolean isCashierPay = false;
    /**
     * Bitset of finished native-cashier requests; requestPayInfo resets it to 0 before each round.
     */
    private int requestFlag = 0;
    /**
     * Handles of in-flight requests. They are kept so that a restart, an error, a user cancel,
     * detach, destroy or exit can cancel them.
     */
    private Cancellable payTypeInfoHandle;
    private Cancellable payInitInfoHandle;
    private Cancellable configCancellable;
    /**
     * Degrade configuration from getDegradeConf. Its cashierUrl serves the H5 route and the weex
     * fallback, and its presence gates saving isPaying.
     */
    public InitConfModel envModel;
    /**
     * Together with abnormalBack, detects a return from the WX app with no broadcast result.
     * payByWx is set when the request is sent, onPause turns it into abnormalBack, the receiver
     * clears abnormalBack, and onResume treats a flag that is still set as a user cancel.
     */
    private boolean payByWx = false;
    private boolean abnormalBack = false;
    /**
     * Wall-clock milliseconds at which the old-style flow began. A value of 0 makes
     * exitPayWithResult log a payCost of 0.
     */
    private long startTime = 0;
    /**
     * Last FastPayInfo received. It is kept even when its status is missing, so the weex fallback
     * and onProcessForward can use its popup URL.
     */
    private FastPayInfo fastPayResult;
    /**
     * Set once the flow has started. onSaveInstanceState stores it only when envModel is non-null,
     * so a recreation before the config arrives runs handleAction again.
     */
    private boolean isPaying = false;

    /**
     * Delayed tasks posted on handler, kept in fields so onPause and onDestroy can remove them
     * before they run.
     */
    private Runnable hideStatusRunnable;
    private Runnable startPayByH5Runnable;
    private Runnable handlePayResultRunnable;
    /**
     * Created only when a fast-pay dialog with jumpType 203 is dismissed, just before
     * startCheckFingerPrint uses it.
     */
    private FingerprintHelper fingerprintHelper;

    /**
     * Creates the fragment with the given bundle as its arguments; onCreate reads that bundle
     * through handleAction.
     */
    public static PaymentFragment newInstance(Bundle bundle) {
        PaymentFragment fragment = new PaymentFragment();
        fragment.setArguments(bundle);
        return fragment;
    }
    /**
     * Registered in startPayByWx for the local WX result action. Clearing abnormalBack first keeps
     * onResume from reporting a cancel on top of this result. A missing errorCode extra reads as
     * 0.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            abnormalBack = false;//将标记设为正常返回
            int code = intent.getIntExtra("errorCode", 0);
            String msg = intent.getStringExtra("errorStr");
            onWXResponse(code, msg);
        }
    };
    /**
     * Bound to the main looper, so delayed dialog and result tasks run on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Maps the WX response code to a ThirdPartPayResult. ERR_OK means success and ERR_USER_CANCEL
     * means cancel. Any other code becomes status-unknown and carries the message from the
     * broadcast.
     */
    private void onWXResponse(int code, String msg) {
        switch (code) {
            case BaseResp.ErrCode.ERR_OK: // 支付正常
                ThirdPartPayResult wxResult = new ThirdPartPayResult(mActivity, WDPayResult.RESULT_SUCCESS);
                exitPayWithResult(wxResult);
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL: // 用户取消支付
                WDPayResult cancelResult = new ThirdPartPayResult(mActivity, WDPayResult.RESULT_ERROR_USER_CANCEL);
                exitPayWithResult(cancelResult);
                break;
            default:
                ThirdPartPayResult failResult = new ThirdPartPayResult(mActivity, WDPayResult.RESULT_ERROR_PAY_STATUS_UNKNOWN, msg);
                exitPayWithResult(failResult);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Restores flags from saved state before deciding whether to start anything, because
        // isPaying decides that.
        super.onCreate(savedInstanceState);
        LoggerFactory.getDefaultLogger().d("PaymentFragment onCreate");
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey(KEY_IS_CASHIER_PAY)) {
                isCashierPay = savedInstanceState.getBoolean(KEY_IS_CASHIER_PAY, false);
                startTime = savedInstanceState.getLong(KEY_START_TIME, 0);
            }
            if (savedInstanceState.containsKey(KEY_ENV_MODEL)) {
                envModel = (InitConfModel) savedInstanceState.getSerializable(KEY_ENV_MODEL);
            }
            if (savedInstanceState.containsKey(KEY_IS_PAYING)) {
                isPaying = savedInstanceState.getBoolean(KEY_IS_PAYING);
            }

            if (savedInstanceState.containsKey(KEY_FAST_PAY_RESULT)) {
                fastPayResult = savedInstanceState.getParcelable(KEY_FAST_PAY_RESULT);
            }
        }

        // The early return also skips PayConfig.init, creation of payThorApi and the Alipay
        // resolver.
        if (isPaying) { // 重新创建，防止重复生成收银台
            return;
        }

        // These run before handleAction because the flows it starts use payThorApi, and
        // getSupportedTypes and startPayByAlipay read resolver.
        PayConfig.init(mActivity);
        payThorApi = ThorManager.getInstance().getService(PayThorApi.class);
        initAlipayResolver();
        handleAction(getArguments());
        // Set even if handleAction has already exited with a result; it only marks that a session
        // was launched.
        isPaying = true;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LoggerFactory.getDefaultLogger().d("PaymentFragment onViewCreated");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // isPaying is saved only alongside envModel; fastPayResult is saved whenever present.
        super.onSaveInstanceState(outState);
        outState.putBoolean(KEY_IS_CASHIER_PAY, isCashierPay);
        if (envModel != null) {
            outState.putSerializable(KEY_ENV_MODEL, envModel);
            outState.putBoolean(KEY_IS_PAYING, isPaying);
        }
        if (fastPayResult != null) {
            outState.putParcelable(KEY_FAST_PAY_RESULT, fastPayResult);
        }
    }

    /**
     * Chooses the flow by whether the "params" string is empty: empty selects the bundle-field
     * flow, otherwise the JSON payload flow. userId, isSeller and uss are read first because both
     * flows use them.
     */
    public void handleAction(Bundle arguments) {
        userId = BundleUtils.getString(arguments, KEY_USER_ID);
        isSeller = BundleUtils.getBooleanValue(arguments, KEY_IS_SELLER, false);
        uss = BundleUtils.getString(arguments, KEY_USS);
        String json = BundleUtils.getString(arguments, KEY_PARAMS);
        BundleUtils.getString(arguments, "pageAlias");
        if (TextUtils.isEmpty(json)) {
            handleOldStyleAction(arguments);
        } else {
            handleJSONStyleAction(json);
        }
    }

    /**
     * Opens the weex cashier for REQUEST_WEEX_PAY. The bundle is re-read for token, ct and type
     * only when token or ct is still empty, so values already set by an earlier flow win. Nothing
     * happens when the fragment has no activity.
     */
    private void startWeexPayCenter(Bundle arguments, String url) {
        if(getActivity() == null) {
            return;
        }
        Intent intent = new Intent(mActivity, PayWeexRenderActivity.class);
        if (TextUtils.isEmpty(token) || TextUtils.isEmpty(ct)) {
            token = BundleUtils.getString(arguments, KEY_TOKEN);
            try {
                ct = URLDecoder.decode(BundleUtils.getString(arguments, KEY_CT), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            type = BundleUtils.getIntValue(arguments, KEY_TYPE);
        }
        // Adds the paySDKGCTypes query parameter so the page knows which channels this device can
        // use.
        url = appendPayTypeParams(url);
        intent.putExtra("url", url);
        intent.putExtra("isGetRequesst", true);
        intent.putExtra("buyerId", userId);
        intent.putExtra("uss", uss);
        intent.putExtra("token", token);
        intent.putExtra("pageAlias", "PayCashierDesk");

        // Payload handed to the weex page as "params". A JSONException here only skips the extra;
        // the activity still starts.
        JSONObject json = new JSONObject();
        try {
            json.put("token", token);
            json.put("ct", ct);
            json.put("environment", "WEEX_ANDROID");
            json.put("platForm", "sdk");
            json.put("from", "Android");
            json.put("apiVersion", 2);
            json.put("version", PayAPIFactory.createAPI(getContext()).getSDKVersion());
            json.put("appId", PayAPIFactory.createAPI(getContext()).getAPPId());
            intent.putExtra("params", json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        startActivityForResult(intent, REQUEST_WEEX_PAY);
    }

    /**
     * Lists channels in a fixed order: "WXPAY" if the WX app is installed, then the resolver's own
     * type if it is non-empty, then "UNIONPAY", which is always added. With no WX app and an empty
     * resolver type the list is just ["UNIONPAY"], so it is never empty.
     */
    private ArrayList<String> getSupportedTypes() {
        ArrayList<String> types = new ArrayList<>();
        if (payAPI.getWXAPI().isWXAppInstalled()) {
            types.add("WXPAY");
        }
        if (resolver != null && !TextUtils.isEmpty(resolver.getPayType())) {
            types.add(resolver.getPayType());
        }
        types.add("UNIONPAY");
        return types;
    }

    /**
     * Parses the JSON action. An unknown action, an unknown instCode, or any exception (a parse
     * error included) ends the session with RESULT_ERROR_INVALID_PARAMS. This path leaves
     * isCashierPay false, so no payResult log line is written.
     */
    private void handleJSONStyleAction(String json) {
        final IWXAPI wxAPI = payAPI.getWXAPI();
        try {
            JSONObject object = new JSONObject(json);
            token = JsonUtils.optString(object, KEY_TOKEN);
            try {
                ct = URLDecoder.decode(JsonUtils.optString(object, KEY_CT), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            LoggerFactory.getDefaultLogger().d("handleJSONStyleAction ct=" + ct);
            action = JsonUtils.optString(object, KEY_ACTION);
            // The getPaySDKGCTypes query returns at once without any network call.
            if (ACTION_PAY_TYPES.equals(action)) {
                final ArrayList<String> types = getSupportedTypes();
                QueryPayTypesResult queryPayTypesResult = new QueryPayTypesResult(mActivity, types);
                exitPayWithResult(queryPayTypesResult);
            } else if (ACTION_PAY_BY_MODE.equals(action)) {
                // Each channel starter only launches the external payment; its result arrives
                // later through the receiver, the resolver listener or onUnionPayResult.
                String instCode = JsonUtils.optString(object, KEY_INSTCODE);
                if ("WXPAY".equals(instCode)) {
                    startPayByWx(object, wxAPI);
                } else if ("ALIPAY".equals(instCode)){
                    startPayByAlipay(object, wxAPI);
                } else if ("UNIONPAY".equals(instCode)) {
                    startPayByUnionPay(object, wxAPI);
                } else {
                    WxPayResult result = new WxPayResult(mActivity, WDPayResult.RESULT_ERROR_INVALID_PARAMS);
                    exitPayWithResult(result);
                }
            } else {
                WxPayResult result = new WxPayResult(mActivity, WDPayResult.RESULT_ERROR_INVALID_PARAMS);
                exitPayWithResult(result);
            }
        } catch (Exception e) {
            WxPayResult result = new WxPayResult(mActivity, WDPayResult.RESULT_ERROR_INVALID_PARAMS);
            exitPayWithResult(result);
        }
    }

    /**
     * Launches UnionPay for the "tn" from the "unionPay" object. An empty "seType" selects
     * startPay, otherwise startSEPay with that type. This method ends nothing; the outcome arrives
     * through onUnionPayResult.
     */
    private void startPayByUnionPay(JSONObject object, IWXAPI wxAPI) {
        JSONObject unionPayJson = JsonUtils.optJSONObject(object, "unionPay");
        String tn = JsonUtils.optString(unionPayJson, "tn");
        String seType = JsonUtils.optString(unionPayJson, "seType");
        if (TextUtils.isEmpty(seType)) {
            UPPayAssistEx.startPay(mActivity, "", "", tn, "00");
        } else {
            UPPayAssistEx.startSEPay(mActivity, null, null, tn, "00", seType);
        }
        PayLogger.logDebug("startPayByUnionPay", "seType", seType, "scene", "h5");
    }

    /**
     * Old-style entry. It resets the shared GlobalInfo session data and starts the timer. It
     * requires token, ct, userId and uss all to be non-empty, otherwise it exits with invalid
     * params.
     */
    private void handleOldStyleAction(Bundle arguments) {
        LoggerFactory.getDefaultLogger().d("args=" + JSON.toJSONString(arguments));
        token = BundleUtils.getString(arguments, KEY_TOKEN);
        try {
            ct = URLDecoder.decode(BundleUtils.getString(arguments, KEY_CT), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        LoggerFactory.getDefaultLogger().d("ct=" + ct);
        type = BundleUtils.getIntValue(arguments, KEY_TYPE);
        // GlobalInfo is static, so it is reset here so that later logs do not carry the previous
        // session's order ids or env.
        GlobalInfo.outOrderIds = new ArrayList<>();
        GlobalInfo.token = token;
        GlobalInfo.ct = ct;
        GlobalInfo.env = 0;
        isCashierPay = true;
        startTime = System.currentTimeMillis();
        if (TextUtils.isEmpty(token) || TextUtils.isEmpty(ct) || TextUtils.isEmpty(userId) || TextUtils.isEmpty(uss)) {
            WDPayResult result = new WDPayResult(mActivity, WDPayResult.RESULT_ERROR_INVALID_PARAMS);
            exitPayWithResult(result);
        } else {
            // FAST_PAY starts with the popup-info request; every other type goes through the
            // degrade config and routerPayEnv.
            if (type == FAST_PAY) {
                initLoadingInfo();
            } else {
                requestDegradeConf();
            }
        }
    }

    /**
     * Fetches popup settings before fast pay. A loadingType of 1 shows the new loading view and
     * applies no minimum delay. Any other value shows the status dialog and passes showTime, so
     * the result waits for that long. Only a zero status code continues; a request failure exits
     * with a pay error.
     */
    public void initLoadingInfo() {
        mActivity.showLoading();
        payAPI.popupInfo(ct, token, new ThorCallback<PopupInfo>() {
            @Override
            public void onSuccess(ThorStatus status, PopupInfo popupInfo) {
                mActivity.hideLoading();
                if (status.getCode() == 0) {
                    if (popupInfo.loadingType == 1) {
                        startFastPay(true, 0);
                    } else {
                        mActivity.showStatusLoading(popupInfo);
                        startFastPay(false, popupInfo.showTime);
                    }
                }
            }
            @Override
            public void onFailure(ThorException e) {
                mActivity.hideLoading();
                mActivity.hideStatusLoading();
                WDPayResult result = new WDPayResult(mActivity, WDPayResult.RESULT_ERROR_PAY_ERROR);
                exitPayWithResult(result);
            }
        });
    }

    /**
     * Sends a WX PayReq built from wxPay.channel. The receiver is registered before sendReq so the
     * result broadcast cannot be missed. sendReq returning false exits with invalid params, and a
     * missing WX app exits with pay-way-unsupported.
     */
    public void startPayByWx(JSONObject jsonObject, IWXAPI wxAPI) {
        if (wxAPI.isWXAppInstalled()) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.fenvolin.payment.ACTION_WX_PAY_RESULT_TO_SDK");
            LocalBroadcastManager.getInstance(mActivity).registerReceiver(receiver, filter);
            jsonObject = JsonUtils.optJSONObject(jsonObject, "wxPay");
            JSONObject wxJson = JsonUtils.optJSONObject(jsonObject, "channel");
            PayReq payReq = new PayReq();
            payReq.appId = JsonUtils.optString(wxJson, "appid");
            payReq.partnerId = JsonUtils.optString(wxJson, "partnerid");
            payReq.prepayId = JsonUtils.optString(wxJson, "prepayid");
            payReq.packageValue = JsonUtils.optString(wxJson, "package");
            payReq.nonceStr = JsonUtils.optString(wxJson, "noncestr");
            payReq.timeStamp = JsonUtils.optString(wxJson, "timestamp");
            payReq.sign = JsonUtils.optString(wxJson, "sign");
            // Set before sendReq so that the onPause caused by switching to the WX app marks the
            // return as abnormal.
            payByWx = true;
            PayThirdPartHelper.getInstance().setWxPayPath(2);
            boolean ret = wxAPI.sendReq(payReq);
            if (!ret) {
                WxPayResult result = new WxPayResult(mActivity, WDPayResult.RESULT_ERROR_INVALID_PARAMS);
                exitPayWithResult(result);
            }
        } else {
            WxPayResult result = new WxPayResult(mActivity, WDPayResult.RESULT_ERROR_PAY_WAY_UNSUPPORTED);
            exitPayWithResult(result);
        }
    }

    /**
     * Passes aliPay.payUrl to the resolver; the outcome comes back through the listener built in
     * initAlipayResolver.
     */
    private void startPayByAlipay(JSONObject jsonObject, IWXAPI wxAPI) {
        jsonObject = JsonUtils.optJSONObject(jsonObject, "aliPay");
        String aliPayUrl = JsonUtils.optString(jsonObject, "payUrl");
        resolver.pay(aliPayUrl);
    }

    /**
     * Builds the Alipay helper whose listener maps four outcomes to ThirdPartPayResult: cancel,
     * success, fail with message, and unknown with message. onStartPayByH5 does nothing.
     */
    private void initAlipayResolver() {
        resolver = new AlipayPayHelper(mActivity, new AlipayCallbacks.AlipayResultListener() {
            @Override
            public void onUserCancel() {
                ThirdPartPayResult payResult = new ThirdPartPayResult(mActivity, WDPayResult.RESULT_ERROR_USER_CANCEL);
                exitPayWithResult(payResult);
            }

            @Override
            public void onPaySuccess() {
                ThirdPartPayResult payResult = new ThirdPartPayResult(mActivity, WDPayResult.RESULT_SUCCESS);
                exitPayWithResult(payResult);
            }

            @Override
            public void onPayFail(String result) {
                ThirdPartPayResult payResult = new ThirdPartPayResult(mActivity, WDPayResult.RESULT_ERROR_OTHERS, result);
                exitPayWithResult(payResult);
            }

            @Override
            public void onPayResultUnknown(String result) {
                ThirdPartPayResult payResult = new ThirdPartPayResult(mActivity, WDPayResult.RESULT_ERROR_PAY_STATUS_UNKNOWN, result);
                exitPayWithResult(payResult);
            }

            public void onStartPayByH5(String reason) {

            }
        });
    }


    @Override
    public void onPause() {
        // Pending delayed tasks are removed rather than paused. A queued exit or H5 launch is
        // therefore dropped for good if the fragment pauses before it fires.
        super.onPause();
        if (payByWx) {
            payByWx = false;
            abnormalBack = true;//如果是微信支付返回，设置为异常返回
        }
        if (hideStatusRunnable != null) {
            handler.removeCallbacks(hideStatusRunnable);
        }
        if (startPayByH5Runnable != null) {
            handler.removeCallbacks(startPayByH5Runnable);
        }
        if (handlePayResultRunnable != null) {
            handler.removeCallbacks(handlePayResultRunnable);
        }
    }

    @Override
    public void onResume() {
        // Runs after onPause; abnormalBack is still set only if no WX result broadcast cleared it
        // while the fragment was away.
        super.onResume();
        LoggerFactory.getDefaultLogger().d("PaymentPresenter :onResume");
        //微信支付异常返回，检查支付结果
        if (abnormalBack) {
            LoggerFactory.getDefaultLogger().d("PaymentPresenter:check pay result");
            abnormalBack = false;
            WxPayResult result = new WxPayResult(mActivity, WDPayResult.RESULT_ERROR_USER_CANCEL);
            exitPayWithResult(result);
        }
    }


    /**
     * Shows the server message as a toast, then exits with RESULT_ERROR_REQUEST_ERROR.
     */
    private void onRequestConfFail(String result) {
        ToastUtils.showToast(mActivity, result);
        WDPayResult wdPayResult = new WDPayResult(mActivity, WDPayResult.RESULT_ERROR_REQUEST_ERROR);
        exitPayWithResult(wdPayResult);
    }

    /**
     * Picks the cashier. PayState.errorCode is checked first: 1 opens H5 with cashierUrl, and 0 or
     * 2 use native. Otherwise degradeType POPUP_DIALOG opens H5 and anything else uses native. For
     * example, errorCode 3 with degradeType 1 opens H5, and errorCode 3 with degradeType 2 goes
     * native.
     */
    private void routerPayEnv() {
        LoggerFactory.getDefaultLogger().d("PaymentFragment routerPayEnv" + envModel.cashierUrl);
        // A finishing activity means a result was already delivered, so no second cashier is
        // opened.
        if (mActivity.isFinishing()) {// 拉起h5的时候已经关闭完成
            return;
        }
        if (envModel != null) {
            if (PayState.errorCode == 1) {
                startPayByH5(envModel.cashierUrl);
            } else if (PayState.errorCode == 0) {
                requestPayInfo();
            } else if (PayState.errorCode == 2) {
                requestPayInfo();
            } else if (envModel.degradeType == POPUP_DIALOG) {
                startPayByH5(envModel.cashierUrl);
            } else if (envModel.degradeType == POPUP_TOAST) {
                requestPayInfo();
            } else {
                requestPayInfo();
            }
        } else {
            requestPayInfo();
        }
    }

    /**
     * Requests the degrade config. It can also be re-entered from fast-pay popups and from a
     * cancelled REQUEST_FAST_PAY_H5, which restarts routing. On success it stores degradeType in
     * GlobalInfo.env and SecureKeyHolder, stores cashierUrl as the key, saves userId and uss, then
     * calls routerPayEnv.
     */
    private void requestDegradeConf() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("from", "Android");
        params.put("token", token);
        params.put("ct", ct);
        params.put("version", "5.6.0");
        mActivity.showLoading();
        configCancellable = payThorApi.getDegradeConf(params, new ThorCallback<InitConfModel>() {
            @Override
            public void onSuccess(ThorStatus thorStatus, InitConfModel model) {
                mActivity.hideLoading();
                // A non-zero status or a null model counts as failure and exits with a request
                // error.
                if (thorStatus.getCode() != 0 || model == null) {
                    onRequestConfFail(thorStatus.getMessage());
                } else {
                    GlobalInfo.env = model.degradeType;
                    SecureKeyHolder.getInstance().setStatus(model.degradeType);
                    SecureKeyHolder.getInstance().setKey(model.cashierUrl);
                    envModel = model;
                    PayLogger.logError("degradeConf", "token", GlobalInfo.token, "sdkVersion", "5.6.0", "orderId", JSON.toJSONString(GlobalInfo.outOrderIds), "env", GlobalInfo.getEnvText());
                    UserInfoManager.getInstance().setUserId(userId); // 保存用户id
                    UserInfoManager.getInstance().setUss(uss); // 保存用户uss
                    routerPayEnv();
                }
            }
            @Override
            public void onFailure(ThorException e) {
                mActivity.hideLoading();
                onRequestConfFail(e.getMessage());
            }
        });
    }

    /**
     * Starts both native-cashier requests in parallel. If the user cancels the loading dialog,
     * both are cancelled and the session exits as a user cancel.
     */
    private void requestPayInfo() {
        // Clears bits left by an earlier round so the completion check waits for both new
        // responses.
        requestFlag = 0;
        startGetPayTypeList();
        startGetInitPayInfo();
        mActivity.showLoading(null, new BaseActivity.ProgressCallback() {
            @Override
            public void onAfterCancel() {
                if (payTypeInfoHandle != null) {
                    payTypeInfoHandle.cancel();
                }
                if (payInitInfoHandle != null) {
                    payInitInfoHandle.cancel();
                }
                WDPayResult result = new WDPayResult(mActivity, WDPayResult.RESULT_ERROR_USER_CANCEL);
                exitPayWithResult(result);
            }
        });
    }

    /**
     * 获取支付方式列表
     */
    public void startGetPayTypeList() {
        // Cancels any earlier list request so only one is outstanding. A zero status sets the list
        // bit before the completion check.
        if (payTypeInfoHandle != null) {
            payTypeInfoHandle.cancel();
        }
        payTypeInfoHandle = payAPI.requestPayTypeListInfo(userId, uss, token, ct, PayConfig.seType,
                new ThorCallback<PayTypeListBean>() {
                    @Override
                    public void onSuccess(ThorStatus thorStatus, PayTypeListBean payTypeListBean) {

                        if (thorStatus.getCode() == 0) {
                            requestFlag |= FLAG_REQUEST_PAY_TYPE_LIST;
                            payTypeList = payTypeListBean.payTypeInfoList;
                            userInfo = payTypeListBean.userInfo;

                            // An empty or missing list ends the session with a request error.
                            if (payTypeList == null || payTypeList.size() == 0) {
                                WDPayResult result = new WDPayResult(mActivity, WDPayResult.RESULT_ERROR_REQUEST_ERROR);
                                exitPayWithResult(result);
                            }

                            // Whichever of the two callbacks finishes second finds both bits set
                            // and launches the native cashier.
                            checkAndHandlePayInfoResult();
                        } else {
                            mActivity.hideLoading();
                            handlePayInfoAndTypeResultError(thorStatus.getCode(), thorStatus.getMessage());
                        }

                    }

                    @Override
                    public void onFailure(ThorException e) {
                        mActivity.hideLoading();
                        handlePayInfoAndTypeResultError(e.getCode(), e.getMessage());
                    }
                });
    }

    /**
     * Second native-cashier request. A zero status with a body sets its bit; a zero status with a
     * null body exits with a request error.
     */
    private void startGetInitPayInfo() {
        LoggerFactory.getDefaultLogger().d("paymentFragment startGetInitPayInfo ct=" + ct);
        if (payInitInfoHandle != null) {
            payInitInfoHandle.cancel();
        }
        payInitInfoHandle = payAPI.requestInitPayInfo(userId, uss, token, ct, new ThorCallback<InitPayInfo>() {
            @Override
            public void onSuccess(ThorStatus thorStatus, InitPayInfo initPayInfo) {
                if (thorStatus.getCode() == 0) {
                    requestFlag |= FLAG_REQUEST_INIT_PAY_INFO;
                    PaymentFragment.this.initPayInfo = initPayInfo;
                    if (PaymentFragment.this.initPayInfo != null) {
                        if (PaymentFragment.this.initPayInfo.paymentInfo != null) {
                            // Copies the order ids into GlobalInfo, where the degradeConf and
                            // payResult log lines read them.
                            GlobalInfo.outOrderIds = PaymentFragment.this.initPayInfo.paymentInfo.outOrderIds;
                        }
                        checkAndHandlePayInfoResult();
                        // The response's publicKey is stored in the static
                        // PasswordInputEditText.key.
                        PasswordInputEditText.key = initPayInfo.publicKey;
                    } else {
                        mActivity.hideLoading();
                        WDPayResult result = new WDPayResult(mActivity, WDPayResult.RESULT_ERROR_REQUEST_ERROR);
                        exitPayWithResult(result);
                    }
                } else {
                    mActivity.hideLoading();
                    handlePayInfoAndTypeResultError(thorStatus.getCode(), thorStatus.getMessage());
                }

            }

            @Override
            public void onFailure(ThorException e) {
                mActivity.hideLoading();
                handlePayInfoAndTypeResultError(e.getCode(), e.getMessage());
            }
        });
    }

    /**
     * Sends a tracking event each time the native cashier is launched.
     */
    private void reportHomeEvent() {
        TrackUtils.trackEvent(mActivity, "a68b3f.pay_index.load.0", "收银台首页", null);
    }

    /**
     * Toasts the message and cancels both requests, so a failure in one aborts the other.
     * Invalid-token and duplicate-payment codes get their own results; any other code becomes a
     * request error.
     */
    private void handlePayInfoAndTypeResultError(int errorCode, String error) {
        ToastUtils.showToast(mActivity, error);
        if (payTypeInfoHandle != null) {
            payTypeInfoHandle.cancel();
        }
        if (payInitInfoHandle != null) {
            payInitInfoHandle.cancel();
        }
        if (errorCode == Constants.ERROR_CODE_INVALID_TOKEN) {
            handleErrorWithInvalidToken();
        } else if (errorCode == Constants.ERROR_CODE_DUPLICATE_PAYMENTS) {
            handleErrorWithDuplicatePayments();
        } else {
            WDPayResult result = new WDPayResult(mActivity, WDPayResult.RESULT_ERROR_REQUEST_ERROR);
            exitPayWithResult(result);
        }
    }

    /**
     * Acts only when requestFlag equals 0x03. For example, after only the list succeeds the value
     * is 0x01 and nothing happens yet.
     */
    public void checkAndHandlePayInfoResult() {
        if (requestFlag == FLAG_REQUEST_PAY_TYPE_LIST_AND_INIT_PAY_ALL_DONE_MASK) {
            mActivity.hideLoading();
            forwardNativePay();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LoggerFactory.getDefaultLogger().d("PaymentFragment onActivityCreated");
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        LoggerFactory.getDefaultLogger().d("PaymentFragment onAttach");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        LoggerFactory.getDefaultLogger().d("PaymentFragment onDetach");
        if (payTypeInfoHandle != null) {
            payTypeInfoHandle.cancel();
        }
        if (payInitInfoHandle != null) {
            payInitInfoHandle.cancel();
        }
    }

    @Override
    public void onDestroy() {
        // Cancels requests, unregisters the WX receiver, and removes queued tasks.
        // LocalBroadcastManager ignores a receiver that was never registered, so the unregister is
        // harmless when no WX payment was started.
        super.onDestroy();
        LoggerFactory.getDefaultLogger().d("PaymentFragmep ImageHunterHelper.initImageHunterIfNeed();\n" +
                "            ImageHunter.with(getContext())\n" +
                "                    .load(popupInfo.insuraanceIcon)\n" +
                "                    .into(ivInsurance);postt onDestroy");
        if (payTypeInfoHandle != null) {
            payTypeInfoHandle.cancel();
        }
        if (payInitInfoHandle != null) {
            payInitInfoHandle.cancel();
        }
        if (receiver != null) {
            LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(receiver);
        }
        if (hideStatusRunnable != null) {
            handler.removeCallbacks(hideStatusRunnable);
        }
        if (startPayByH5Runnable != null) {
            handler.removeCallbacks(startPayByH5Runnable);
        }
        if (handlePayResultRunnable != null) {
            handler.removeCallbacks(handlePayResultRunnable);
        }
    }

    /**
     * Opens the H5 cashier for REQUEST_H5_PAY with the device's channel list appended;
     * handleH5Result interprets its result.
     */
    public void startPayByH5(String url) {
        LoggerFactory.getDefaultLogger().d("PaymentFragment startPayByH5");
        Intent intent = new Intent();
        intent.putExtra("title", "收银台");
        intent.putExtra("service_type", 2);
        intent.setClass(getContext(), H5PaymentActivity.class);
        url = appendPayTypeParams(url);
        intent.putExtra("url", url);
        intent.putExtra("isGetRequesst", true);
        intent.putExtra("buyerId", userId);
        intent.putExtra("uss", uss);
        intent.putExtra("token", token);
        startActivityForResult(intent, REQUEST_H5_PAY);
    }

    /**
     * A urlType of 1 restarts the normal cashier through the degrade config; otherwise the popup
     * URL opens as the fast-pay next step.
     */
    public void startFastPayNextStep(FastPayInfo.FastPayPopupInfo popupInfo) {
        if (popupInfo.urlType == 1) {
            requestDegradeConf();
        } else {
            startFastPayNextStep(popupInfo.url);
        }
    }

    /**
     * Hides the status dialog and opens the URL for REQUEST_FAST_PAY_H5. A cancel from that page
     * falls back to requestDegradeConf.
     */
    public void startFastPayNextStep(String url) {
        mActivity.hideStatusLoading();
        Intent intent = new Intent();
        intent.setClass(getContext(), H5PaymentActivity.class);
        intent.putExtra("isGetRequesst", true);
        intent.putExtra("buyerId", userId);
        intent.putExtra("uss", uss);
        intent.putExtra("token", token);
        intent.putExtra("url", url);
        startActivityForResult(intent, REQUEST_FAST_PAY_H5);
    }

    public void startFastPay(final boolean showNewLoading, final int showTime) {
        startFastPay(showNewLoading, showTime, null);
    }

    /**
     * Sends the fast-pay request. The ticket is null on the first attempt and carries the
     * validation ticket after a successful fingerprint check. A failure hides both loading views
     * and exits with a request error.
     */
    public void startFastPay(final boolean showNewLoading, final int showTime, String ticket) {
        if (showNewLoading) {
            mActivity.showNewLoading("安全支付中", "");
        }
        // The local startTime shadows the field. It is captured only when a minimum display time
        // applies; for example, showTime 0 leaves it at 0 and no waiting happens later.
        final long startTime = showTime > 0 ? System.currentTimeMillis() : 0;
        payAPI.fastPay(ct, token, ticket, new ThorCallback<FastPayInfo>() {
            @Override
            public void onSuccess(ThorStatus thorStatus, FastPayInfo fastPayInfo) {
                handleFastPaySuccess(fastPayInfo, showTime, startTime);
            }

            @Override
            public void onFailure(ThorException e) {
                mActivity.hideNewLoading();
                mActivity.hideStatusLoading();
                WDPayResult result = new WDPayResult(mActivity, WDPayResult.RESULT_ERROR_REQUEST_ERROR);
                exitPayWithResult(result);
            }
        });
    }

    /**
     * Stores the response first so later fallbacks can use it even when the pay status is missing,
     * in which case nothing else happens. The result is held back until showTime ms have passed
     * since the request: with showTime 2000 and a response after 700 ms, handling is posted with a
     * 1300 ms delay; after 2500 ms it runs at once.
     */
    private void handleFastPaySuccess(final FastPayInfo payResultInfo, final int showTime, long startTime) {
        fastPayResult = payResultInfo;
        if (payResultInfo.payResultInfo == null || TextUtils.isEmpty(payResultInfo.payResultInfo.getPayStatusCodeString())) {
            // 支付错误
            return;
        }

        if (showTime <= 0) {
            handlePayResult(payResultInfo);
        } else {
            long currentTime = System.currentTimeMillis();
            long time = currentTime - startTime;
            if (time > showTime) {
                handlePayResult(payResultInfo);
            } else {
                handlePayResultRunnable = new Runnable() {
                    @Override
                    public void run() {
                        handlePayResult(payResultInfo);
                    }
                };
                handler.postDelayed(handlePayResultRunnable, showTime - time);
            }
        }
    }

    /**
     * A risk level of need-verify or rejection always goes to the popup handling, whatever the
     * status. Otherwise success exits with the extra, processing starts status polling, and
     * anything else goes to the popup handling.
     */
    private void handlePayResult(final FastPayInfo payResultInfo) {
        if (payResultInfo.riskInfo != null) {
            int riskLevel = payResultInfo.riskInfo.riskLevel;
            if (riskLevel == RiskInfo.LEVEL_NEED_VERIFY || riskLevel == RiskInfo.LEVEL_REJECTION) {
                handleFastPayInfo(payResultInfo);
                return;
            }
        }

        if (payResultInfo.payResultInfo.payStatusCode == PayResultInfo.RESULT_SUCCESS) {
            // 支付成功
            mActivity.hideStatusLoading();
            mActivity.hideNewLoading();
            WDPayResult result = new WDPayResult(mActivity, WDPayResult.RESULT_SUCCESS, payResultInfo.payResultInfo.extra);
            exitPayWithResult(result);
        } else if (payResultInfo.payResultInfo.payStatusCode == PayResultInfo.RESULT_PROCESSING) {
            // 支付中
            handleProcessing(payResultInfo);
        } else {
            handleFastPayInfo(payResultInfo);
        }
    }

    /**
     * Fingerprint check before retrying fast pay. The challenge comes from GetChallengeStrNet with
     * this device's id. BioValidateTask validates it: on success its ticket restarts startFastPay,
     * and on failure the H5 next-step URL opens. An unsuccessful authentication result also opens
     * that URL, and ERR_SAME_TASK additionally cancels all Soter tasks.
     */
    private void startCheckFingerPrint(final FastPayInfo.FastPayNewInfo fastPayNewInfo ) {
        final GetChallengeStrNet getChallengeStrNet = new GetChallengeStrNet(mActivity, payAPI, userId, uss, DeviceUtil.getDeviceId(mActivity), "payByBioInfoNative");
        BioValidateTask task = new BioValidateTask(payAPI, userId, uss, token, ct, 1, new BioValidateTask.BioValidateCallback() {
            @Override
            public void onSuccess(ValidateInfo validateInfo) {
                startFastPay(true, 0, validateInfo.ticket);
            }

            @Override
            public void onFail(int errCode, String errMsg) {
                startFastPayNextStep(fastPayNewInfo.url);
            }
        });

        SoterFingerprintCanceller canceller = new SoterFingerprintCanceller();
        fingerprintHelper.prepareAuthenticate(mActivity.getString(R.string.pay_verify_fingerprint_for_pay),  canceller, getChallengeStrNet, task, new SoterProcessCallback<SoterProcessAuthenticationResult>() {
            @Override
            public void onResult(SoterProcessAuthenticationResult soterProcessAuthenticationResult) {
                LoggerFactory.getDefaultLogger().d(soterProcessAuthenticationResult.toString());
                fingerprintHelper.dismissCurrentDialog();
                if (!soterProcessAuthenticationResult.isSuccess()) {
                    startFastPayNextStep(fastPayNewInfo.url);
                    if (soterProcessAuthenticationResult.errCode == SoterProcessErrCode.ERR_SAME_TASK) {
                        SoterTaskManager.getInstance().cancelAllTask();
                    }
                }
            }
        });
    }

    /**
     * Tries the branches in order. A fastPayNewInfo with a URL gets a timed status dialog.
     * Otherwise a newPopup gets an item dialog. Otherwise popupType chooses: 0 goes straight to
     * the next step, 1 shows a two-choice dialog, and 2 shows a toast and goes on. Any other
     * popupType leaves the screen as it is.
     */
    private void handleFastPayInfo(final FastPayInfo payResultInfo) {
        if (payResultInfo.fastPayNewInfo != null && !TextUtils.isEmpty(payResultInfo.fastPayNewInfo.url)) {
            PopupInfo popupInfo = new PopupInfo();
            popupInfo.icon = payResultInfo.fastPayNewInfo.icon;
            popupInfo.showTime = payResultInfo.fastPayNewInfo.showTime;
            popupInfo.showText = payResultInfo.fastPayNewInfo.showText;
            final LoadingDialog loadingNewDialog = mActivity.showStatusLoading(popupInfo);
            hideStatusRunnable = new Runnable() {
                @Override
                public void run() {
                    mActivity.hideStatusLoading();
                }
            };
            // The task only hides the dialog after showTime; the next step runs from the dialog's
            // dismiss listener, not from this task.
            handler.postDelayed(hideStatusRunnable, popupInfo.showTime);

            if (loadingNewDialog != null) {
                loadingNewDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        mActivity.hideStatusLoading();
                        // The listener clears itself so it runs once. The isAdded check stops
                        // navigation if the fragment was removed while the dialog was showing.
                        loadingNewDialog.setOnDismissListener(null);
                        if (!isAdded()) {
                            return;
                        }
                        // jumpType 203 asks for a fingerprint. Other jump types follow the popup
                        // URL: urlType 1 opens the H5 cashier, and other types open the fast-pay
                        // next step.
                        if (payResultInfo.fastPayNewInfo.jumpType == 203) {
                            // 验证指纹
                            fingerprintHelper = new FingerprintHelper(mActivity);
                            startCheckFingerPrint(payResultInfo.fastPayNewInfo);
                        } else {
                            if (payResultInfo.fastPayPopupInfo.urlType == 1) {
                                startPayByH5(payResultInfo.fastPayPopupInfo.url);
                            } else {
                                startFastPayNextStep(payResultInfo.fastPayPopupInfo.url);
                            }
                        }
                    }
                });
            }
        } else if (payResultInfo.fastPayPopupInfo != null && payResultInfo.fastPayPopupInfo.newPopup) {
            // Extended buttons open their own URL for REQUEST_H5_PAY_WITH_RETURN without
            // dismissing the dialog, so a cancelled return lands back on the same choices. The
            // default button follows the popup URL, and close restarts the normal cashier.
            mActivity.showNewItemsDialog(payResultInfo.fastPayPopupInfo.newTitle, payResultInfo.fastPayPopupInfo.newDesc,
                              payResultInfo.fastPayPopupInfo.extendbuttons,
                               payResultInfo.fastPayPopupInfo.commonButton, new PopupDialog.PopupDialogListener() {
                        @Override
                        public void onButtonSelect(PopupDialog dialog, FastPayInfo.ButtonInfo buttonInfo) {
                            startFastPayNextStepWithReturn(buttonInfo.url);
                        }

                        @Override
                        public void onDefaultButtonSelected(PopupDialog dialog, FastPayInfo.ButtonInfo buttonInfo) {
                            dialog.dismiss();
                            if (payResultInfo.fastPayPopupInfo.urlType == 1) {
                                startPayByH5(payResultInfo.fastPayPopupInfo.url);
                            } else {
                                startFastPayNextStep(payResultInfo.fastPayPopupInfo.url);
                            }
                        }

                        @Override
                        public void onClose(PopupDialog dialog) {
                            dialog.dismiss();
                            requestDegradeConf();
                        }
                    });
        } else if (payResultInfo.fastPayPopupInfo.popupType == 0) {
            startFastPayNextStep(payResultInfo.fastPayPopupInfo);
        } else if (payResultInfo.fastPayPopupInfo.popupType == 1) {
            PayLogger.logDebug("quickPay_popup_show", "type", 0);
            // The first listener restarts the normal cashier (logged as action 0); the second
            // continues the fast-pay next step (action 1).
            mActivity.showNewSelectionDialog(payResultInfo.fastPayPopupInfo.title, payResultInfo.fastPayPopupInfo.desc, payResultInfo.fastPayPopupInfo.button, new MessageDialog.MessageListener() {
                @Override
                public void onClick(MessageDialog dlg) {
                    PayLogger.logDebug("quickPay_popup_action", "type", 0, "action", 0);
                    dlg.dismiss();
                    requestDegradeConf();
                }
            }, new MessageDialog.MessageListener() {
                @Override
                public void onClick(MessageDialog dlg) {
                    dlg.dismiss();
                    PayLogger.logDebug("quickPay_popup_action", "type", 0, "action", 1);
                    startFastPayNextStep(payResultInfo.fastPayPopupInfo);
                }
            });
        } else if (payResultInfo.fastPayPopupInfo.popupType == 2) {
            ToastUtils.showToast(mActivity, payResultInfo.fastPayPopupInfo.desc);
            startFastPayNextStep(payResultInfo.fastPayPopupInfo);
        }
    }

    /**
     * Same as startFastPayNextStep(String) but uses REQUEST_H5_PAY_WITH_RETURN, where a cancel is
     * ignored, and does not hide the status dialog.
     */
    private void startFastPayNextStepWithReturn(String url) {
        Intent intent = new Intent();
        intent.setClass(getContext(), H5PaymentActivity.class);
        intent.putExtra("isGetRequesst", true);
        intent.putExtra("buyerId", userId);
        intent.putExtra("uss", uss);
        intent.putExtra("token", token);
        intent.putExtra("url", url);
        startActivityForResult(intent, REQUEST_H5_PAY_WITH_RETURN);
    }

    /**
     * Starts base-class polling with the notify token. The FAST_PAY session uses the overload with
     * an extra false argument.
     */
    private void handleProcessing(FastPayInfo payResultInfo) {
        if (type == FAST_PAY) {
            handleCheckPayResult(payResultInfo.payResultInfo.notifyToken, "", userId, uss, token, ct, false);
        } else {
            handleCheckPayResult(payResultInfo.payResultInfo.notifyToken, "", userId, uss, token, ct);
        }
    }

    private String appendDebugParams(String url) {
        return NetworkUtils.appendParam(url, "&debug=ftf2");
    }

    /**
     * Builds "paySDKGCTypes=" followed by comma-joined types and removes the trailing comma. For
     * example, [WXPAY, UNIONPAY] gives "paySDKGCTypes=WXPAY,UNIONPAY". The list always holds at
     * least UNIONPAY, so a trailing comma is always there to remove.
     */
    private String appendPayTypeParams(String url) {
        StringBuilder builder = new StringBuilder("paySDKGCTypes=");
        List<String> types = getSupportedTypes();
        for (String type : types) {
            builder.append(type);
            builder.append(",");
        }
        builder.deleteCharAt(builder.length() - 1);
        String payTypes = builder.toString();
        if (TextUtils.isEmpty(payTypes)) {
            return url;
        }
        return NetworkUtils.appendParam(url, payTypes);
    }

    /**
     * Launches PayCenterActivity for REQUEST_NATIVE_PAY with the cached request results. The
     * toNative and toWeex fallbacks reach this without requestPayInfo, so userInfo, payTypeList
     * and initPayInfo may still be null.
     */
    public void forwardNativePay() {
        Intent intent = IntentHelper.createIntent(mActivity,"com.fenvolin.payment.ACTION_NATIVE_PAY", PayCenterActivity.class);
        intent.putExtra("token", token);
        intent.putExtra("ct", ct);
        intent.putExtra("uss", uss);
        intent.putExtra("userId", userId);
        intent.putExtra("userInfo", userInfo);
        intent.putParcelableArrayListExtra("payTypeList", payTypeList);
        intent.putExtra("initPayInfo", initPayInfo);
        startActivityForResult(intent, REQUEST_NATIVE_PAY);
        reportHomeEvent();
    }

    /**
     * Invalid token maps to RESULT_ERROR_INVALID_TOKEN; duplicate payment maps to
     * RESULT_ERROR_PAY_REPEAT.
     */
    @Override
    protected void handleErrorWithInvalidToken() {
        WDPayResult result = new WDPayResult(mActivity, WDPayResult.RESULT_ERROR_INVALID_TOKEN);
        exitPayWithResult(result);
    }

    @Override
    protected void handleErrorWithDuplicatePayments() {
        WDPayResult result = new WDPayResult(mActivity, WDPayResult.RESULT_ERROR_PAY_REPEAT);
        exitPayWithResult(result);
    }

    @Override
    public void exitPayWithResult(WDPayResult result) {

        if (payTypeInfoHandle != null) {
            payTypeInfoHandle.cancel();
        }
        if (payInitInfoHandle != null) {
            payInitInfoHandle.cancel();
        }

        // 把支付结果返回给收银台
        LoggerFactory.getDefaultLogger().d("PaymentFragment exitPayWithResult..." + result.toString(), new Exception());

        if (isCashierPay) {
            long payCost = 0;
            // payCost is elapsed milliseconds. For example, startTime 1000 and now 4500 give 3500;
            // a restored or unset startTime of 0 gives 0.
            if (startTime > 0) {
                payCost = System.currentTimeMillis() - startTime;
            }
            PayLogger.logError("payResult", "token", GlobalInfo.token, "sdkVersion", "5.6.0", "orderId", JSON.toJSONString(GlobalInfo.outOrderIds),
                    "env", GlobalInfo.getEnvText(), "payCost", payCost, "resultCode", String.valueOf(result.resultCode), "resultDesc", result.message);
        }

        Intent intent = new Intent();
        intent.putExtra("result", result); // 将支付结果以参数的形式返回
        mActivity.setResult(Activity.RESULT_OK, intent);
        mActivity.finish();
    }

    /**
     * Maps an H5 PayResultInfo. Null gives RESULT_ERROR_OTHERS. Fail carries errorCode as a
     * string, errorDesc and extra. Any status besides success and fail becomes status-unknown.
     */
    public void handlePayResultFromH5(PayResultInfo payResultInfo) {
        if (payResultInfo == null) {
            WDPayResult wdPayResult = new WDPayResult(mActivity, WDPayResult.RESULT_ERROR_OTHERS);
            exitPayWithResult(wdPayResult);
            return;
        }
        switch (payResultInfo.payStatusCode) {
            case PayResultInfo.RESULT_SUCCESS: // 支付成功
                WDPayResult result = new WDPayResult(mActivity, WDPayResult.RESULT_SUCCESS, payResultInfo.extra);
                exitPayWithResult(result);
                break;
            case PayResultInfo.RESULT_FAIL: // 支付失败
                WDPayResult failResult = new WDPayResult(mActivity, WDPayResult.RESULT_ERROR_PAY_ERROR, String.valueOf(payResultInfo.errorCode), payResultInfo.errorDesc, payResultInfo.extra);
                exitPayWithResult(failResult);
                break;
            default: // 未知错误
                WDPayResult unknownResult = new WDPayResult(mActivity, WDPayResult.RESULT_ERROR_PAY_STATUS_UNKNOWN);
                exitPayWithResult(unknownResult);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LoggerFactory.getDefaultLogger().d("PaymentFragment onActivityResult " + data);
        if (data != null && data.hasExtra("result")) {
            LoggerFactory.getDefaultLogger().d("PaymentFragment onActivityResult finish");
            mActivity.setResult(Activity.RESULT_OK, data);
            mActivity.finish();
            return;
        }
        switch (requestCode) {
            case REQUEST_H5_PAY:
                handleH5Result(resultCode, data);
                break;
            case REQUEST_NATIVE_PAY:
                handleNativeResult(resultCode, data);
                break;
            // The weex page reports which cashier finished through "type": "native" is handled as
            // a native result, anything else as H5. No data at all counts as a user cancel.
            case REQUEST_WEEX_PAY:
                if (data != null) {
                    String payType = data.getStringExtra("type");
                    if ("native".equals(payType)) {
                        handleNativeResult(resultCode, data);
                    } else {
                        handleH5Result(resultCode, data);
                    }
                } else {
                    WDPayResult result = new WDPayResult(mActivity, WDPayResult.RESULT_ERROR_USER_CANCEL);
                    exitPayWithResult(result);
                }
                break;
            // Cancelling the fast-pay H5 page falls back to the normal cashier instead of ending
            // the session.
            case REQUEST_FAST_PAY_H5:
                if (resultCode == Activity.RESULT_CANCELED) {
                    requestDegradeConf();
                } else {
                    handleH5Result(resultCode, data);
                }
                break;
            // Cancelling a page opened from popup buttons just returns to the popup; only other
            // result codes are handled.
            case REQUEST_H5_PAY_WITH_RETURN:
                if (resultCode != Activity.RESULT_CANCELED) {
                    handleH5Result(resultCode, data);
                }
                break;
            default:
                break;
        }
    }

    /**
     * RESULT_OK with a WDPayResult parcelable passes it through; RESULT_OK without one gives
     * RESULT_ERROR_OTHERS, and any other code counts as a user cancel.
     */
    private void handleNativeResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (data != null && data.hasExtra("result")) {
                Parcelable result = data.getParcelableExtra("result");
                if (result != null && result instanceof WDPayResult) {
                    exitPayWithResult((WDPayResult) result);
                    return;
                }
            }
            WDPayResult result = new WDPayResult(mActivity, WDPayResult.RESULT_ERROR_OTHERS);
            exitPayWithResult(result);
        } else {
            WDPayResult result = new WDPayResult(mActivity, WDPayResult.RESULT_ERROR_USER_CANCEL);
            exitPayWithResult(result);
        }
    }

    /**
     * On RESULT_OK, data must be non-null. Extras are checked in order: isProcessing true,
     * payResult, result, notifyToken (which starts polling), toNative, and toWeex. RESULT_OK with
     * none of these keys leaves the session open; any other result code counts as a user cancel.
     */
    private void handleH5Result(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (data.hasExtra("isProcessing") && data.getBooleanExtra("isProcessing", false)) {
                WDPayResult wdPayResult = new WDPayResult(mActivity, WDPayResult.RESULT_ERROR_PAY_STATUS_UNKNOWN);
                exitPayWithResult(wdPayResult);
            } else if (data.hasExtra(H5_PAY_RESULT)) {
                PayResultInfo payResultInfo = (PayResultInfo) data.getParcelableExtra(H5_PAY_RESULT);
                handlePayResultFromH5(payResultInfo);
            } else if (data.hasExtra("result")) {
                WDPayResult wdPayResult = (WDPayResult) data.getSerializableExtra("result");
                exitPayWithResult(wdPayResult);
            } else if (data.hasExtra("notifyToken")) {
                handleCheckPayResult(data.getStringExtra("notifyToken"), null, userId, uss, token, ct);
            } else if (data.hasExtra("toNative")) {
                if (data.getBooleanExtra("toNative", false)) {
                    // GlobalInfo.env is rewritten to the route actually taken, 0 here and 2 for
                    // weex, so later logs report the new env.
                    GlobalInfo.env = 0;
                    forwardNativePay();
                }
            } else if (data.hasExtra("toWeex")) {
                PayLogger.logDebug("DegrageToWeex ");
                if (data.getBooleanExtra("toWeex", false)) {
                    GlobalInfo.env = 2;
                    String weexUrl = null;
                    // The weex URL comes from the degrade config, or from the fast-pay popup when
                    // no config was loaded; without either, the native cashier opens instead.
                    if (envModel != null) {
                        weexUrl = envModel.cashierUrl;
                    } else if (fastPayResult != null) {
                        weexUrl = fastPayResult.fastPayPopupInfo.url;
                    }
                    if (!TextUtils.isEmpty(weexUrl)) {
                        startWeexPayCenter(getArguments(), weexUrl);
                    } else {
                        forwardNativePay();
                    }
                }
            }
        } else {
            WDPayResult wdPayResult = new WDPayResult(mActivity, WDPayResult.RESULT_ERROR_USER_CANCEL);
            exitPayWithResult(wdPayResult);
        }
    }


    @Override
    protected void onProcessError(ResponseHandler.RequestError2 error, String errorCode, String errorMessage) {
        super.onProcessError(error, errorCode, errorMessage);
        mActivity.hideStatusLoading();
        mActivity.hideNewLoading();
        WDPayResult result = new WDPayResult(mActivity, WDPayResult.RESULT_ERROR_PAY_ERROR);
        exitPayWithResult(result);
    }

    @Override
    protected void onProcessFail(final PayResultModel response) {
        super.onProcessFail(response);
        mActivity.hideNewLoading();
        if (type != FAST_PAY || response.fastPayExtraInfo == null || !response.fastPayExtraInfo.fastPay || !response.fastPayExtraInfo.usePromotion) {
            WDPayResult result = new WDPayResult(mActivity, WDPayResult.RESULT_ERROR_PAY_STATUS_UNKNOWN, response.payResultInfo.extra);
            exitPayWithResult(result);
            return;
        }

        if (TextUtils.isEmpty(response.fastPayExtraInfo.icon) && TextUtils.isEmpty(response.fastPayExtraInfo.showText)) {
            mActivity.hideStatusLoading();
            mActivity.showNewSelectionDialog(response.fastPayExtraInfo.title, response.fastPayExtraInfo.desc, response.fastPayExtraInfo.button, new MessageDialog.MessageListener() {
                @Override
                public void onClick(MessageDialog dlg) {
                    dlg.dismiss();
                    requestDegradeConf();
                    PayLogger.logDebug("quickPay_popup_action", "type", 1, "action", 0);
                }
            }, new MessageDialog.MessageListener() {
                @Override
                public void onClick(MessageDialog dlg) {
                    dlg.dismiss();
                    // A payment already marked failed goes back to the normal cashier; otherwise
                    // the extra info's URL opens, as the H5 cashier when urlType is 1.
                    if (response.payResultInfo != null && response.payResultInfo.payStatusCode == PayResultInfo.RESULT_FAIL) {
                        requestDegradeConf();
                    } else {
                        if (response.fastPayExtraInfo.urlType == 1) {
                            startPayByH5(response.fastPayExtraInfo.url);
                        } else {
                            startFastPayNextStep(response.fastPayExtraInfo.url);
                        }
                    }
                    PayLogger.logDebug("quickPay_popup_action", "type", 1, "action", 1);
                }
            });
            PayLogger.logDebug("quickPay_popup_show", "type", 1);
        } else {
            // For example, showTime 1500 keeps the status dialog for 1500 ms before H5 opens;
            // showTime 80 opens H5 immediately.
            if (response.fastPayExtraInfo.showTime > 100) {
                PopupInfo popupInfo = new PopupInfo();
                popupInfo.showTime = response.fastPayExtraInfo.showTime;
                popupInfo.showText = response.fastPayExtraInfo.showText;
                popupInfo.icon = response.fastPayExtraInfo.icon;
                startPayByH5Runnable = new Runnable() {
                    @Override
                    public void run() {
                        startPayByH5(response.fastPayExtraInfo.url);
                    }
                };
                mActivity.refreshStatusLoading(popupInfo);
                handler.postDelayed(startPayByH5Runnable, popupInfo.showTime);
            } else {
                startPayByH5(response.fastPayExtraInfo.url);
            }
        }
    }

    @Override
    protected void onProcessForward(PayResultModel response, String errorCode, String errorMessage) {
        super.onProcessForward(response, errorCode, errorMessage);
        mActivity.hideStatusLoading();
        mActivity.hideNewLoading();
        if (type == FAST_PAY && fastPayResult != null) {
            startPayByH5(fastPayResult.fastPayPopupInfo.url);
        } else {
            WDPayResult result = new WDPayResult(mActivity, WDPayResult.RESULT_ERROR_PAY_STATUS_UNKNOWN);
            exitPayWithResult(result);
        }
    }

    @Override
    protected void onProcessSuccess(final PayResultModel response) {
        super.onProcessSuccess(response);
        if (response.fastPayExtraInfo == null || response.fastPayExtraInfo.showTime <= 100) {
            mActivity.hideStatusLoading();
            WDPayResult result = new WDPayResult(mActivity, WDPayResult.RESULT_SUCCESS, response.payResultInfo.extra);
            exitPayWithResult(result);
        } else {
            PopupInfo popupInfo = new PopupInfo();
            popupInfo.showText = response.fastPayExtraInfo.showText;
            popupInfo.showTime = response.fastPayExtraInfo.showTime;
            popupInfo.icon = response.fastPayExtraInfo.icon;
            popupInfo.showBankName = response.fastPayExtraInfo.showBankName;

            mActivity.refreshStatusLoading(popupInfo);
            hideStatusRunnable = new Runnable() {
                @Override
                public void run() {
                    mActivity.hideStatusLoading();
                    WDPayResult result = new WDPayResult(mActivity, WDPayResult.RESULT_SUCCESS, response.payResultInfo.extra);
                    exitPayWithResult(result);
                }
            };
            mActivity.refreshStatusLoading(popupInfo);
            handler.postDelayed(hideStatusRunnable, popupInfo.showTime);
        }
    }

    /**
     * Called with the UnionPay result intent. "pay_result" is compared ignoring case: success and
     * cancel exit with matching results, and fail shows a toast and exits with
     * RESULT_ERROR_OTHERS. Any other value, or a missing key, leaves the session open; a missing
     * key is only logged.
     */
    public void onUnionPayResult(int requestCode, Intent data) {
        String payResultText;
        if (data != null && data.getExtras() != null && data.getExtras().containsKey("pay_result")) {
            // 支付控件返回字符串:success、fail、cancel分别代表支付成功，支付失败，支付取消
            payResultText = data.getExtras().getString("pay_result");
            if (payResultText.equalsIgnoreCase("success")) {
                // success
                PayLogger.logDebug("unionPayResult", "result", "success", "desc", "", "scene", "h5");
                ThirdPartPayResult payResult = new ThirdPartPayResult(mActivity, WDPayResult.RESULT_SUCCESS);
                exitPayWithResult(payResult);
            } else if (payResultText.equalsIgnoreCase("fail")) {
                // fail
                PayLogger.logError("unionPayResult", "result", "fail", "desc", data.getExtras().toString(), "scene", "h5");
                ToastUtils.showToast(mActivity, " 支付失败! ");
                ThirdPartPayResult payResult = new ThirdPartPayResult(mActivity, WDPayResult.RESULT_ERROR_OTHERS, "");
                exitPayWithResult(payResult);
            } else if (payResultText.equalsIgnoreCase("cancel")) {
                // cancel
                PayLogger.logWarn("unionPayResult", "result", "cancel", "desc", "", "scene", "h5");
                ThirdPartPayResult payResult = new ThirdPartPayResult(mActivity, WDPayResult.RESULT_ERROR_USER_CANCEL);
                exitPayWithResult(payResult);
            }
        } else {
            PayLogger.logError("unionPayResult", "result", "fail", "desc", "no pay_result", "scene", "h5");
        }
    }
}

package com.fenvolin.payment.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.fenvolin.payment.R;
import com.fenvolin.payment.activity.BaseActivity;
import com.fenvolin.payment.activity.WxPayEntryActivity;
import com.fenvolin.payment.api.WDPayResult;
import com.fenvolin.payment.jsplugin.CommonPlugin;
import com.fenvolin.payment.jsplugin.PayClosePagePlugin;
import com.fenvolin.payment.jsplugin.PayMessagePlugin;
import com.fenvolin.payment.jsplugin.PaymentPlugin;
import com.fenvolin.payment.model.PayResultInfo;
import com.fenvolin.payment.model.UserInfoManager;
import com.fenvolin.payment.soter.FingerprintHelper;
import com.fenvolin.payment.util.Constants;
import com.fenvolin.payment.util.FaceVerifyHelper;
import com.fenvolin.payment.util.JsonUtils;
import com.fenvolin.payment.util.PayLogger;
import com.fenvolin.payment.weex.modules.PayNavigationModule;
import com.qualator.lib.wdjsbridge.core.JSBridge;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.Map;

import org.json.JSONObject;

import payment.filechooser.FileChooser;

/**
 * The web container of H5PaymentActivity and TransparentPaymentActivity. It loads the host
 * intent's url (GET, or POST of buyerId, uss and token when isGetRequesst is false), gives the page
 * the JS bridge and file inputs, and hands the page's results back to whoever started the host.
 *
 * A page hands a result back by loading a within-chain link {@code jsbridge://...?type=..}, read as
 * PayNavigationModule reads the Weex cashier's: type 0 the pay result (json = Base64 of the
 * URL-encoded {"payResult":{payStatusCode, errorCode, errorDesc, merchartNotifyUrl}}), 1 still
 * processing, 2 check the payment by notifyToken, 3 go to the native cashier, 4 go to the Weex
 * cashier, 100 leave for the order detail.
 */
public class H5PayFragment extends Fragment {

    /**
     * Implemented by a host that shows a title. A host without it shows no title.
     */
    public interface Callback {
        void setTitle(String title);
    }

    /** PaymentPlugin starts PaymentActivity with it; the hosts route 1000..2000 to the bridge. */
    private static final int REQUEST_JS_PAY = 1001;
    /** service_type of the cashier pages: leaving them is a pay action the user confirms. */
    private static final int SERVICE_TYPE_PAY = 2;

    private static final String SCHEME_WITHIN_CHAIN = "jsbridge";
    private static final String TYPE_NOTICE_PAY_RESULT = "0";
    private static final String TYPE_PROCESSING = "1";
    private static final String TYPE_NOTIFY_TOKEN = "2";
    private static final String TYPE_TO_NATIVE = "3";
    private static final String TYPE_TO_WEEX = "4";
    private static final String TYPE_CHECK_ORDER_DETAIL = "100";

    /** Page function that gets a WeChat payment result {errorCode, errorStr}. */
    private static final String JS_WX_PAY_RESULT = "window.onWxPayResult";

    private WebView webView;
    private ProgressBar loadProgress;
    private JSBridge jsBridge;
    private FileChooser fileChooser;

    private String url;
    private String title;
    private int serviceType;
    private boolean isGetRequest;
    private String buyerId;
    private String uss;
    private String token;
    private String env;
    private boolean isFromWeexDegrade;

    /**
     * Lives from onCreate to onDestroy, so results can arrive after onDestroyView. The null check
     * covers that window.
     */
    private final BroadcastReceiver wxPayReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            JSONObject result = new JSONObject();
            try {
                // A missing error code reads as 0.
                result.put("errorCode", intent.getIntExtra(WxPayEntryActivity.KEY_ERROR_CODE, 0));
                result.put("errorStr", intent.getStringExtra(WxPayEntryActivity.KEY_ERROR_STR));
            } catch (Exception e) {
                PayLogger.logError("h5WxPayResult", "error", e.getMessage());
            }
            if (webView != null) {
                // The page function is called only when the page defines it. Example:
                // window.onWxPayResult && window.onWxPayResult({"errorCode":0,"errorStr":null}).
                webView.evaluateJavascript(JS_WX_PAY_RESULT + " && " + JS_WX_PAY_RESULT + "(" + result + ")", null);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Settings come from the host activity's intent, not the fragment's arguments, so both
        // hosts must carry them as extras.
        Intent intent = getActivity().getIntent();
        url = intent.getStringExtra("url");
        title = intent.getStringExtra("title");
        serviceType = intent.getIntExtra("service_type", 0);
        // The flag is read under the key "isGetRequesst". Without it the page is loaded by POST.
        isGetRequest = intent.getBooleanExtra("isGetRequesst", false);
        buyerId = intent.getStringExtra("buyerId");
        uss = intent.getStringExtra("uss");
        token = intent.getStringExtra("token");
        env = intent.getStringExtra("env");
        isFromWeexDegrade = intent.getBooleanExtra("isFromWeexDegrade", false);
        // Pages opened without a buyer (agreements, password management) use the signed-in one.
        if (TextUtils.isEmpty(buyerId)) {
            buyerId = UserInfoManager.getInstance().getUserId();
        }
        if (TextUtils.isEmpty(uss)) {
            uss = UserInfoManager.getInstance().getUss();
        }
        // Paired with the unregister in onDestroy.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(wxPayReceiver,
                new IntentFilter(Constants.ACTION_WX_PAY_RESULT_TO_H5));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.pay_fragment_pay_h5, container, false);
        loadProgress = root.findViewById(R.id.load_progress);
        // Built in code and added at index 0, so the layout's progress bar draws above the page.
        webView = new WebView(getActivity());
        // Transparent, so TransparentPaymentActivity shows what lies under it where the page draws nothing.
        webView.setBackgroundColor(Color.TRANSPARENT);
        root.addView(webView, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Activity activity = getActivity();
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);

        fileChooser = new FileChooser(this);
        fileChooser.setWebView(webView);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // True keeps the WebView from loading a jsbridge link. Any other link returns
                // false and loads.
                return handleWithinChain(url);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                loadProgress.setProgress(newProgress);
                // The bar hides once loading reaches 100 and shows again when a new load reports
                // less.
                loadProgress.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
            }

            @Override
            public void onReceivedTitle(WebView view, String pageTitle) {
                // A title given by the caller stays; otherwise the page's own title is shown.
                if (TextUtils.isEmpty(title)) {
                    setHostTitle(pageTitle);
                }
            }

            @Override
            public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> callback, FileChooserParams params) {
                return fileChooser.onShowFileChooser(view, callback, params);
            }
        });

        // The @JSBridgeInject plugins (MiniAppPlugin, FacePlugin, OCRPlugin) come with the bridge.
        jsBridge = JSBridge.create(activity);
        // The host must be a BaseActivity; these casts throw otherwise.
        jsBridge.addPlugin(new PaymentPlugin(activity, new FingerprintHelper((BaseActivity) activity),
                new FaceVerifyHelper(activity), buyerId, uss, REQUEST_JS_PAY));
        jsBridge.addPlugin(new CommonPlugin((BaseActivity) activity));
        jsBridge.addPlugin(new PayClosePagePlugin(activity));
        jsBridge.addPlugin(new PayMessagePlugin(activity));
        jsBridge.attach(webView);

        if (!TextUtils.isEmpty(title)) {
            setHostTitle(title);
        }
        PayLogger.logDebug("h5Load", "url", url, "serviceType", serviceType, "env", env);
        // Without a url nothing is loaded. Title, bridge and clients are still set up.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (isGetRequest) {
            webView.loadUrl(url);
        } else {
            // A null value goes out as an empty one. Example: buyerId "42", uss "a/b", no token
            // gives "buyerId=42&uss=a%2Fb&token=".
            String body = "buyerId=" + encode(buyerId) + "&uss=" + encode(uss) + "&token=" + encode(token);
            // After Uri.encode the body is plain ASCII, so the default charset of getBytes() gives
            // the same bytes.
            webView.postUrl(url, body.getBytes());
        }
    }

    private static String encode(String value) {
        // Null becomes "", so the key is always sent.
        return Uri.encode(value == null ? "" : value);
    }

    private void setHostTitle(String text) {
        // A detached fragment (null activity) fails the instanceof and sets nothing.
        if (getActivity() instanceof Callback) {
            ((Callback) getActivity()).setTitle(text);
        }
    }

    /**
     * Reads a within-chain link (see the class comment) and hands its result to the host's caller.
     * Any other link loads as usual.
     */
    private boolean handleWithinChain(String link) {
        // The scheme is compared ignoring case. A link without a scheme gives null, which never
        // matches.
        if (link == null || !SCHEME_WITHIN_CHAIN.equalsIgnoreCase(Uri.parse(link).getScheme())) {
            return false;
        }
        Map<String, String> params = PayNavigationModule.parseParamsFromJsBridgeUrl(link);
        // A missing type ends in the last else: the link is swallowed and the host stays.
        String type = params.get("type");
        PayLogger.logDebug("h5WithinChain", "type", type);
        Intent data = new Intent();
        if (TYPE_NOTICE_PAY_RESULT.equals(type)) {
            JSONObject payResult = null;
            try {
                // On missing or unreadable json, payResult stays null, is still passed to the
                // JsonUtils reads, and a PayResultInfo still goes back.
                payResult = JsonUtils.optJSONObject(new JSONObject(params.get("json")), "payResult");
            } catch (Exception e) {
                PayLogger.logError("h5WithinChain", "type", type, "error", e.getMessage());
            }
            PayResultInfo resultInfo = new PayResultInfo();
            resultInfo.setResultStatus(JsonUtils.optString(payResult, "payStatusCode"));
            resultInfo.errorCode = JsonUtils.optInt(payResult, "errorCode");
            resultInfo.errorDesc = JsonUtils.optString(payResult, "errorDesc");
            // The merchant notify url is carried in extra.
            resultInfo.extra = JsonUtils.optString(payResult, "merchartNotifyUrl");
            data.putExtra("payResult", resultInfo);
        } else if (TYPE_PROCESSING.equals(type)) {
            data.putExtra("isProcessing", true);
        } else if (TYPE_NOTIFY_TOKEN.equals(type)) {
            data.putExtra("notifyToken", params.get("notifyToken"));
        } else if (TYPE_TO_NATIVE.equals(type) || (TYPE_TO_WEEX.equals(type) && isFromWeexDegrade)) {
            // A page that is itself the Weex cashier's fallback goes on to the native cashier.
            data.putExtra("toNative", true);
        } else if (TYPE_TO_WEEX.equals(type)) {
            data.putExtra("toWeex", true);
        } else if (TYPE_CHECK_ORDER_DETAIL.equals(type)) {
            data.putExtra("exit", true);
            // Leaving for the order detail exits the pay flow with an unknown pay status.
            data.putExtra("result", new WDPayResult(getActivity(), WDPayResult.RESULT_ERROR_PAY_STATUS_UNKNOWN));
        } else {
            // Unknown types are consumed without finishing. The link does not load and the page
            // stays.
            return true;
        }
        finishWithResult(data);
        return true;
    }

    private void finishWithResult(Intent data) {
        Activity activity = getActivity();
        // Once the fragment is detached the result is dropped.
        if (activity != null) {
            // Every handled type finishes with RESULT_OK. The extras tell the caller which type it
            // was.
            activity.setResult(Activity.RESULT_OK, data);
            activity.finish();
        }
    }

    /** Goes back in the page; false when it has no history left. */
    public boolean goBack() {
        // After onDestroyView the view is null and this returns false.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    public boolean isPayAction() {
        return serviceType == SERVICE_TYPE_PAY;
    }

    /**
     * Called after the user confirmed leaving a pay action. Nothing is handled here: the host
     * finishes cancelled, which the callers read as an abnormal exit (PaymentCenterFragment asks the
     * server for the payment's state, PaymentFragment reports the cancel).
     */
    public boolean handleClose() {
        // Always false.
        return false;
    }

    /**
     * Results of screens started for the page: the file chooser's, and those of bridge plugins
     * outside the hosts' bridge range 1000..2000 (OCRPlugin uses 100). True when consumed.
     */
    public boolean handleH5ActivityResult(int requestCode, int resultCode, Intent data) {
        if (fileChooser != null && fileChooser.onActivityResult(requestCode, resultCode, data)) {
            return true;
        }
        // Codes 1000 to 2000 inclusive are left out here. The hosts pass those through
        // onJsBridgeResult instead. False is returned even when the bridge was given the result.
        if ((requestCode < 1000 || requestCode > 2000) && jsBridge != null) {
            jsBridge.onActivityResult(requestCode, resultCode, data);
        }
        return false;
    }

    /**
     * The hosts call this for their 1000..2000 range.
     */
    public void onJsBridgeResult(int requestCode, int resultCode, Intent data) {
        if (jsBridge != null) {
            jsBridge.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results of screens started from this fragment itself arrive here. Whether they were
        // consumed is not used.
        handleH5ActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (fileChooser != null) {
            fileChooser.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Back in the foreground, e.g. from a WeChat mini program: MiniAppPlugin answers the page.
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent(Constants.FILTER_BACK_FROM_MINI));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (webView != null) {
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
            webView = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(wxPayReceiver);
    }
}

/*
 * Lets Weex pages open an H5 payment page, close the payment with a result, or finish it from a
 * result URL. navigateTo starts H5PaymentActivity for a result. On a PayWeexRenderActivity host,
 * it also registers a listener that passes the returned "params" back to the script. close and
 * goBack both end the activity with RESULT_OK. close carries a WDPayResult under "result", while
 * goBack parses a URL-style string with parseParamsFromJsBridgeUrl and lets onWithinChain choose
 * the result by its "type" value.
 */
package com.fenvolin.payment.weex.modules;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fenvolin.lib.log.Logger;
import com.fenvolin.lib.log.LoggerFactory;
import com.fenvolin.payment.activity.H5PaymentActivity;
import com.fenvolin.payment.activity.PayWeexRenderActivity;
import com.fenvolin.payment.api.WDPayResult;
import com.fenvolin.payment.model.PayResultInfo;
import com.fenvolin.payment.util.IntentHelper;
import com.fenvolin.payment.util.JsonUtils;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class PayNavigationModule extends WXModule {

	public static final int REQUEST_ALIPAY_H5 = 1000;
    /**
     * Values of the "type" parameter, compared as the strings "100" and "0" in onWithinChain.
     */
    private static final int TYPE_CHECK_ORDER_DETAIL = 100;
    private static final int TYPE_NOTICE_PAY_RESULT = 0;

	/**
	 * Runs off the UI thread. Null params do nothing, and a non-Activity context skips starting
	 * the page.
	 */
	@JSMethod(uiThread = false)
	public void navigateTo(JSONObject params, final JSCallback jsCallback) {
		if (params != null) {
			if (mWXSDKInstance.getContext() instanceof Activity) {
				Intent intent = IntentHelper.createIntent((Activity) mWXSDKInstance.getContext(), "com.fenvolin.payment.ACTION_H5",
						H5PaymentActivity.class);
				intent.putExtra("service_type", 2);
				intent.putExtra("url", params.getString("url"));
				intent.putExtra("isGetRequesst", true);
                intent.putExtra("env", "weex");
				((Activity) mWXSDKInstance.getContext()).startActivityForResult(intent, REQUEST_ALIPAY_H5);
			}
			// Each call sets a new listener after starting the activity. The listener parses the
			// "params" string extra as JSON and hands it to the callback while keeping the
			// callback alive.
			if (mWXSDKInstance.getContext() instanceof PayWeexRenderActivity) {
				((PayWeexRenderActivity) mWXSDKInstance.getContext())
						.setResultListener(new PayNavigationModule.ResultListener() {
							@Override
							public void handMessage(Intent data) {
								String value = data.getStringExtra("params");
								if (jsCallback != null) {
									jsCallback.invokeAndKeepAlive(JSON.parse(value));
								}
							}
						});
			}
		}
	}
	
	
	
	public interface ResultListener {
		public void handMessage(Intent data);
	}

	@JSMethod
	public void close(JSONObject params) {
		if (params != null) {
			Integer code = params.getInteger("errorCode");
			// A missing "errorCode" falls back to RESULT_ERROR_OTHERS, and the message may be
			// null.
			int errorCode = code != null ? code : WDPayResult.RESULT_ERROR_OTHERS;
			String message = params.getString("message");
			exitPayWithResult(new WDPayResult(mWXSDKInstance.getContext(),
					errorCode, "", message, null));
		} else {
			exitPayWithResult(new WDPayResult(mWXSDKInstance.getContext(),
					WDPayResult.RESULT_ERROR_OTHERS));
		}
	}

	/**
	 * Returns the result to whoever started this activity, as RESULT_OK, and finishes it. A
	 * non-Activity context does nothing.
	 */
	private void exitPayWithResult(WDPayResult payResultObj) {
		if (mWXSDKInstance.getContext() instanceof Activity) {
			Intent data = new Intent();
			data.putExtra("result", payResultObj);
			((Activity) mWXSDKInstance.getContext()).setResult(
					Activity.RESULT_OK, data);
			((Activity) mWXSDKInstance.getContext()).finish();
		}
	}

	@JSMethod
	public void goBack(JSONObject params) {
		// Null or empty params do nothing. The "result" string is logged at error level before it
		// is parsed.
		if (params != null && params.size() > 0) {
			String result = params.getString("result");
			logger.e("goback result ==" + result);
			processWithinChain(result);
		}
	}

    private boolean processWithinChain(String url) {
        Map<String, String> params = parseParamsFromJsBridgeUrl(url);

        // Adding "startUrl" means the map passed on is never empty, so onWithinChain never returns
        // false when called from here.
        params.put("startUrl", url);
        return onWithinChain(params.get("type"), params);
    }

	/**
	 * Type "0" decodes the "json" parameter, reads its "payResult" object into a PayResultInfo and
	 * returns it under "payResult". Type "100" returns an unknown pay status with "exit" set to
	 * true. Any other type changes nothing. Parse or cast errors are printed and swallowed, and
	 * the method still returns true.
	 */
	public boolean onWithinChain(String type, Map<String, String> params) {
		if (params == null || params.size() == 0) {
			return false;
		}
		try {
			if (String.valueOf(TYPE_NOTICE_PAY_RESULT).equals(type)) {
				logger.d("callback params : " + params);
				String mJson = params.get("json");
				org.json.JSONObject jsonObj = new org.json.JSONObject(mJson);
				org.json.JSONObject payResult = JsonUtils.optJSONObject(jsonObj, "payResult");
				PayResultInfo resultInfo = new PayResultInfo();
				resultInfo.setResultStatus(JsonUtils.optString(payResult, "payStatusCode"));
				resultInfo.errorCode = JsonUtils.optInt(payResult, "errorCode");
				resultInfo.errorDesc = JsonUtils.optString(payResult, "errorDesc");
				resultInfo.extra = JsonUtils.optString(payResult, "merchartNotifyUrl");
				Activity mActivity = (Activity) mWXSDKInstance.getContext();
				if (mActivity != null) {
					Intent intent = new Intent();
					intent.putExtra("payResult",
							resultInfo);
					intent.putExtra("type", "h5");
					mActivity.setResult(Activity.RESULT_OK, intent);
					mActivity.finish();
				}
			} else if (String.valueOf(TYPE_CHECK_ORDER_DETAIL).equals(type)) {
				Activity mActivity = (Activity) mWXSDKInstance.getContext();
				if (mActivity != null) {
					Intent intent = new Intent();
					intent.putExtra("type", "h5");
					intent.putExtra("exit", true);
					intent.putExtra("result", new WDPayResult(mActivity, WDPayResult.RESULT_ERROR_PAY_STATUS_UNKNOWN));
					mActivity.setResult(Activity.RESULT_OK, intent);
					mActivity.finish();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}

    /**
     * Example: "x?type=0&amp;json=abc" keeps the part after the first "?", drops every "amp;",
     * splits into "type=0" and "json=abc", and then decodes each value. Pairs with no value are
     * skipped, and later duplicates overwrite earlier ones. If decoding throws, the pairs parsed
     * so far are returned.
     */
    public static Map<String, String> parseParamsFromJsBridgeUrl(String paramsUrl) {
        final Map<String, String> params = new HashMap<String, String>();
        if (TextUtils.isEmpty(paramsUrl)) {
            return params;
        }
        try {
            String params_str = paramsUrl;
            if (paramsUrl.contains("?")) {
                params_str = paramsUrl.substring(paramsUrl.indexOf("?") + 1);
            }
            params_str = params_str.replace("amp;", "");

            String[] url_params = params_str.split("&");
            if (url_params == null) {
                return params;
            }
            for (int i = 0; i < url_params.length; i++) {
                String simple_kv_param = url_params[i];
                String[] kv = simple_kv_param.split("=");
                if (kv == null || kv.length <= 1) {
                    continue;
                }
                // The "json" key is matched case-insensitively but stored as written. It holds
                // Base64 text that is decoded as UTF-8 and then URL-decoded.
                if ("json".equalsIgnoreCase(kv[0])) {
                    params.put(kv[0], URLDecoder.decode(new String(Base64.decode(kv[1].getBytes("UTF-8"), Base64.NO_WRAP), "UTF-8")));
                } else {
                    params.put(kv[0], URLDecoder.decode(kv[1]));
                }
            }
        } catch (Exception e) {
            return params;
        }

        return params;
    }
	
	private static final Logger logger = LoggerFactory
			.getLogger("PayNavigationModule");
}

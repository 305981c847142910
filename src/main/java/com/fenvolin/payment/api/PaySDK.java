/*
 * Static entry point over one IPayAPI kept in a static field. init builds that instance with
 * PayAPIFactory and initializes it. getCurrentActivity and syncPaymentWeexPageConfig read it, and
 * while it is null they log and return without doing anything, so they depend on init having run
 * first. openUrl starts H5PaymentActivity for a URL, and initPaymentWeex registers the Weex
 * modules. getUserFinanceData fetches finance data straight through ThorManager and parses it into
 * FinanceData for a UserFinanceDataCallback, without using the stored instance.
 */
package com.fenvolin.payment.api;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.text.TextUtils;

import com.fenvolin.lib.log.Logger;
import com.fenvolin.lib.log.LoggerFactory;
import com.fenvolin.payment.activity.H5PaymentActivity;
import com.fenvolin.payment.model.FinanceData;
import com.fenvolin.payment.weex.WeexManager;
import com.fenvolin.payment.util.JsonUtils;
import com.jalnelix.android.lib.protocol.thor.ThorCallback;
import com.jalnelix.android.lib.protocol.thor.ThorException;
import com.jalnelix.android.lib.protocol.thor.ThorManager;
import com.jalnelix.android.lib.protocol.thor.ThorStatus;

import org.json.JSONObject;

public class PaySDK {
    private static final String TAG = "pay";
    /**
     * Null until init runs, and reassigned on every init call.
     */
    private static IPayAPI payAPI = null;
    private static Logger logger = LoggerFactory.getLogger(PaySDK.class);

    /**
     * Calling init again registers the ids again on the same shared API instance.
     */
    public static void init(Application app, String appId, String systemType) {
        PaySDK.payAPI = PayAPIFactory.createAPI(app);
        PaySDK.payAPI.init(appId, systemType);
    }

    public static Activity getCurrentActivity() {
        if (PaySDK.payAPI == null) {
            logger.eu(PaySDK.TAG, "initPaySDK");
            return null;
        }
        return PaySDK.payAPI.getCurrentActivity();
    }

    /**
     * Registers the payment Weex modules with the engine.
     */
    public static void initPaymentWeex(){
        WeexManager.registerPaymentModules();
    }
    public static void openUrl(Activity activity, String url) {
        // TextUtils.isEmpty covers both null and an empty url, so either case returns without
        // starting anything.
        if (activity == null || TextUtils.isEmpty(url)) {
            return;
        }
        activity.startActivity(buildUrlIntent(activity, url));
    }

    private static Intent buildUrlIntent(Activity activity, String url) {
        Intent intent = new Intent(activity, H5PaymentActivity.class);
        intent.putExtra("url", url);
        // The extra key is spelled "isGetRequesst"; whatever reads it must use this exact
        // spelling.
        intent.putExtra("isGetRequesst", true);
        return intent;
    }

    public static void getUserFinanceData(final UserFinanceDataCallback callback) {
        PayThorApi api = ThorManager.getInstance().getService(PayThorApi.class);
        api.getFinanceInfo(new ThorCallback<String>() {
            @Override
            public void onSuccess(ThorStatus status, String response) {
                // A null callback still sends the request; its result is then dropped.
                if (callback != null) {
                    // Only status code 0 counts as success. Any other code arrives in onSuccess
                    // but is reported through onFail.
                    if (status.getCode() == 0) {
                        FinanceData financeData = new FinanceData();
                        JSONObject jsonObject = null;
                        // A parse error skips the remaining fields but is swallowed, so onSucess
                        // still runs. For a response that is not JSON, jsonObject stays null and
                        // financeData keeps whatever its constructor set, giving
                        // onSucess(financeData, null).
                        try {
                            jsonObject = new JSONObject(response);
                            // Any non-zero value counts as true, e.g. is_white 2 gives isWhite
                            // true.
                            financeData.isWhite = JsonUtils.optInt(jsonObject, "is_white") != 0;
                            financeData.isOpen = JsonUtils.optInt(jsonObject, "is_open") != 0;
                            financeData.curAmt = JsonUtils.optString(jsonObject, "cur_amt");
                            financeData .toPaidAmt= JsonUtils.optString(jsonObject, "to_paid_amt");
                            financeData.initAmt = JsonUtils.optString(jsonObject, "init_amt");
                            financeData.dueDateStr = JsonUtils.optString(jsonObject, "due_date_str");
                            financeData.briefStr = JsonUtils.optString(jsonObject, "brief_str");
                            // If recently_bill_date is missing, billDate may be null; what happens then
                            // depends on JsonUtils.
                            JSONObject billDate = JsonUtils.optJSONObject(jsonObject, "recently_bill_date");
                            financeData.recentBillDateBegin = JsonUtils.optString(billDate, "beginTime");
                            financeData.recentBillDateEnd = JsonUtils.optString(billDate, "endTime");
                            financeData.jumpUrl = JsonUtils.optString(jsonObject, "jump_url");
                        } catch (Exception ex) {
                        }
                        callback.onSucess(financeData, jsonObject);
                    } else {
                        callback.onFail();
                    }
                }
            }

            @Override
            public void onFailure(ThorException e) {
                // A TherException failure maps to the same onFail as a non-zero status code.
                if (callback != null) {
                    callback.onFail();
                }
            }
        });
    }

    /**
     * Fetches the Weex page config from the server and stores it; logs and does nothing before init.
     */
    public static void syncPaymentWeexPageConfig(){
        if (PaySDK.payAPI == null) {
            logger.eu(PaySDK.TAG, "initPaySDK");
            return;
        }
        WeexManager.syncConfig(PaySDK.payAPI.getContext());
    }
}

/*
 * Forwards tracking calls from Weex scripts to TrackUtils as event, request and page reports. Each
 * call passes the instance context along with the category, action, label and extra map. Technical
 * entries are logged through PayLogger.
 */
package com.fenvolin.payment.weex.modules;

import com.fenvolin.payment.util.PayLogger;
import com.fenvolin.payment.util.TrackUtils;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.common.WXModule;

import java.util.Map;

public class PayReportModule extends WXModule {

    public static final String MODULE_NAME = "pReport";

    @JSMethod
    public void reportEvent(String category, String action, String label, Map<String, String> extra) {
        TrackUtils.trackEvent(mWXSDKInstance.getContext(), category, action, label, extra);
    }

    @JSMethod
    public void reportRequest(String category, String action, String label, Map<String, String> extra) {
        TrackUtils.trackPayRequest(mWXSDKInstance.getContext(), category, action, label, extra);
    }

    @JSMethod
    public void reportPage(String category, String action, String label, Map<String, String> extra) {
        TrackUtils.trackPageLoad(mWXSDKInstance.getContext(), category, action, label, extra);
    }

    /**
     * Extras are logged as their toString text under the "params" label. A null map logs the label
     * alone, and any exception from logging is swallowed.
     */
    @JSMethod
    public void reportTechLog(String category, String subCategory, Map<String, String> extra) {
        try {
            if (null != extra) {
                PayLogger.logError(category, "params", extra.toString());
            } else {
                PayLogger.logError(category, "params");
            }
        } catch (Exception e) {
        }
    }
}

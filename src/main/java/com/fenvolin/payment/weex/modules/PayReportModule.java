package com.fenvolin.payment.weex.modules;

import com.fenvolin.payment.util.m;
import com.fenvolin.payment.util.q;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.common.WXModule;

import java.util.Map;

public class PayReportModule extends WXModule {

    public static final String MODULE_NAME = "pReport";

    @JSMethod
    public void reportEvent(String category, String action, String label, Map<String, String> extra) {
        q.a(mWXSDKInstance.getContext(), category, action, label, extra);
    }

    @JSMethod
    public void reportRequest(String category, String action, String label, Map<String, String> extra) {
        q.b(mWXSDKInstance.getContext(), category, action, label, extra);
    }

    @JSMethod
    public void reportPage(String category, String action, String label, Map<String, String> extra) {
        q.c(mWXSDKInstance.getContext(), category, action, label, extra);
    }

    @JSMethod
    public void reportTechLog(String category, String subCategory, Map<String, String> extra) {
        try {
            if (null != extra) {
                m.c(category, "params", extra.toString());
            } else {
                m.c(category, "params");
            }
        } catch (Exception e) {
        }
    }
}

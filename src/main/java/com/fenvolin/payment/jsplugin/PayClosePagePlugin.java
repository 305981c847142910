/*
 * Finishes the host activity when the page calls popWebView. It ignores the params and never calls
 * the callback.
 */
package com.fenvolin.payment.jsplugin;

import android.app.Activity;

import com.qualator.lib.wdjsbridge.interfaces.ICallback;
import com.qualator.lib.wdjsbridge.interfaces.IPlugin;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 关闭当前WebView页面
 */
public class PayClosePagePlugin implements IPlugin {

    private Activity mActivity;

    public PayClosePagePlugin(Activity activity) {
        mActivity = activity;
    }

    @Override
    public List<String> identifiers() {
        final List<String> names = new ArrayList<String>();
        names.add("popWebView");
        return names;
    }

    @Override
    public void handle(String name, JSONObject params, ICallback callback) {
        // The null and isFinishing checks make any repeated call do nothing once the activity has
        // begun finishing.
        if(mActivity != null && !mActivity.isFinishing()){
            mActivity.finish();
        }
    }

    @Override
    public String module() {
        return "WDJSBridge";
    }
}

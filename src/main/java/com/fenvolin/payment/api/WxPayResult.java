/*
 * Deprecated result type built on WDPayJSONResult. Its second constructor passes action type 0 and
 * empty data, and it overrides the result JSON so that it holds only code and message.
 */
package com.fenvolin.payment.api;

import android.content.Context;

import java.io.Serializable;

import org.json.JSONObject;

@Deprecated
public class WxPayResult extends WDPayJSONResult implements Serializable {

    public static final int ERROR = -1;

    public WxPayResult(Context context, int actionType, String data) {
        super(context, actionType, data);
    }

    public WxPayResult(Context context, int resultCode) {
        super(context, 0, "", resultCode);
    }

    @Override
    protected JSONObject getResultJSON() {
        try {
            JSONObject json = new JSONObject();
            json.put("code", this.resultCode);
            json.put("message", this.message);
            return json;
        } catch (Exception e) {
            // If putting either field throws, the superclass's JSON is returned instead.
            return super.getResultJSON();
        }
    }
}

/*
 * A result whose status always reports RESULT_ACTION_SUCCESS with an empty description. The given
 * actionCode goes into the resultCode slot and is emitted as "code" together with the message.
 */
package com.fenvolin.payment.api;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONObject;

public class ThirdPartPayResult extends WDPayJSONResult {

    public ThirdPartPayResult(Context context, int actionCode) {
        super(context, RESULT_ACTION_SUCCESS, "", actionCode);
    }

    public ThirdPartPayResult(Context context, int actionCode, String message) {
        super(context, RESULT_ACTION_SUCCESS, "", actionCode);
        // A null or empty message keeps the inherited message value.
        if (!TextUtils.isEmpty(message)) {
            this.message = message;
        }
    }

    @Override
    protected JSONObject getResultJSON() {
        try {
            JSONObject jsonObject = new JSONObject(); {
                jsonObject.put("code", this.resultCode);
                jsonObject.put("message", this.message);
            }
            return jsonObject;
        } catch (Exception e) {
        }
        return super.getResultJSON();
    }
}

/*
 * Base JSON result that builds {"status": {"code": actionCode, "description": description},
 * "result": getResultJSON()}; subclasses override only getResultJSON. For example, a
 * QueryPayTypesResult with type "a" gives
 * {"status":{"code":0,"description":""},"result":{"types":["a"]}}. org.json drops a key whose
 * value is null, so a null description leaves "description" out.
 */
package com.fenvolin.payment.api;

import android.content.Context;

import java.io.Serializable;

import org.json.JSONObject;

public class WDPayJSONResult extends WDPayResult implements Serializable {


    // 0表示成功
    public static final int RESULT_ACTION_SUCCESS = 0;

    protected int actionCode;
    protected String description;


    /**
     * This form always passes RESULT_SUCCESS on to WDPayResult; the four-argument constructor sets
     * another result code.
     */
    public WDPayJSONResult(Context context, int actionCode, String description) {
        super(context, RESULT_SUCCESS);
        this.actionCode = actionCode;
        this.description = description;
    }

    public WDPayJSONResult(Context context, int actionCode, String description, int resultCode) {
        super(context, resultCode);
        this.actionCode = actionCode;
        this.description = description;
    }


    public String toJsonString() {
        return toJson().toString();
    }

    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject(); {
            try {
                JSONObject statuObj = new JSONObject(); {
                    statuObj.put("code", this.actionCode);
                    statuObj.put("description", this.description);
                }
                jsonObject.put("status", statuObj);
                jsonObject.put("result", getResultJSON());
            } catch (Exception e) {
                // Any exception discards the partial status as well and returns an empty object.
                return new JSONObject();
            }
        }
        return jsonObject;
    }

    protected JSONObject getResultJSON() {
        return new JSONObject();
    }
}

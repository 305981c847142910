/*
 * Collects a result code, a message and named arguments, then renders them as a JSON object. The
 * object has a fixed status block with code 0 and an empty description, plus a result block with
 * code, message, optional data and extra top-level keys.
 */
package com.fenvolin.payment.model;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class JSResult {

    private String code;

    private String msg;
    private Map<String, Object> args = new HashMap<>();
    private Map<String, Object> firstArgs = new HashMap<>();

    public JSResult() {
    }

    public JSResult(String code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setResultStatus(String code, String msg) {
        this.code = code;
        this.msg = msg;
    }
    /**
     * Ignores an empty or null name and a null value, so data only holds pairs with both parts
     * present.
     */
    public void addArgument(String name, Object value) {
        if (TextUtils.isEmpty(name) || value == null) {
            return;
        }
        args.put(name, value);
    }

    /**
     * Stores the varargs array itself under the name; only a null array is skipped, and the name
     * is not checked.
     */
    public void addArgumentArray(String name, Object... value) {
        if (value == null) {
            return;
        }
        args.put(name, value);
    }

    public JSONObject toJSONObject() {
        JSONObject result = new JSONObject();
        try {
            JSONObject status = new JSONObject();
            status.put("code", 0);
            status.put("description", "");
            result.put("status", status);

            JSONObject res = new JSONObject();
            // JSONObject.put with a null value removes the key, so a null code or msg is absent
            // from the output.
            res.put("code", code);
            res.put("message", msg);

            JSONObject jsonobj = new JSONObject(args);
            if (args.size() > 0) {
                res.put("data", jsonobj);
            }

            // firstArgs are written straight into the result block after code and message, so a
            // key named code or message here replaces those values.
            if (firstArgs.size() > 0) {
                Set<String> stringSets = firstArgs.keySet();
                for (String key : stringSets) {
                    res.put(key, firstArgs.get(key));
                }
            }

            result.put("result", res);

        } catch (Exception e) {
            // On a JSON error the stack trace is printed and whatever was built so far is
            // returned.
            e.printStackTrace();
        }
        return result;


    }

    public void addFirstArgument(String key, int value) {
        firstArgs.put(key, value);
    }
}

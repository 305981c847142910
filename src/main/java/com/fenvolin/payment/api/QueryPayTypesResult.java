/*
 * Carries a list of pay type strings as a successful WDPayJSONResult. getResultJSON turns the list
 * into {"types": [...]}, which toJson places under "result". Equality and the hash code look only
 * at typeList.
 */
package com.fenvolin.payment.api;

import android.content.Context;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class QueryPayTypesResult extends WDPayJSONResult implements Serializable {

    public ArrayList<String> typeList = new ArrayList<>();

    public QueryPayTypesResult(Context context, int actionCode, String description) {
        super(context, actionCode, description);
    }

    /**
     * Copies the given elements into its own list, so later changes to the caller's list are not
     * seen; null leaves the list empty.
     */
    public QueryPayTypesResult(Context context, ArrayList<String> typeList) {
        super(context, WDPayJSONResult.RESULT_ACTION_SUCCESS, "");
        if (typeList != null) {
            this.typeList.addAll(typeList);
        }
    }

    @Override
    protected JSONObject getResultJSON() {
        try {
            JSONArray jsonArray = new JSONArray();
            for (String string : typeList) {
                jsonArray.put(string);
            }
            JSONObject jsonObject = new JSONObject(); {
                jsonObject.put("types", jsonArray);
            }
            return jsonObject;
        } catch (Exception e) {
        }
        // Reached only if building the object throws; falls back to the parent's empty JSONObject.
        return super.getResultJSON();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof QueryPayTypesResult)) return false;

        QueryPayTypesResult that = (QueryPayTypesResult) o;

        // Action code and description are ignored, so two results with the same types but
        // different codes are equal.
        return typeList.equals(that.typeList);

    }

    @Override
    public int hashCode() {
        return typeList.hashCode();
    }
}

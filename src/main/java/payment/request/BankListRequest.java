/*
 * Requests the bank and payment-channel list through PayThorApi.bankList and turns the JSON reply
 * into a PayTypeListBean. doRequest and parseResponse override the ApiRequest hooks, and
 * parseResponse hands the text to parsePayTypeList. That method reads an optional userInfo block,
 * then builds one entry for each element of the bankList array. Each entry becomes either a
 * channel type or a bank-card type, gets the fields both kinds share, and is appended to the bean
 * in reply order.
 */
package payment.request;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.fenvolin.payment.api.PayThorApi;
import com.fenvolin.payment.model.BankCardTypeInfo;
import com.fenvolin.payment.model.PayChanelTypeInfo;
import com.fenvolin.payment.model.PayTypeInfo;
import com.fenvolin.payment.model.PayTypeListBean;
import com.fenvolin.payment.model.UserInfo;
import com.fenvolin.payment.util.JsonUtils;
import com.jalnelix.android.lib.client.core.cancellable.Cancellable;
import com.jalnelix.android.lib.protocol.thor.ThorCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BankListRequest extends ApiRequest {

    public BankListRequest(PayThorApi api, Map params) {
        super(api, params);
    }

    @Override
    protected Object parseResponse(String text) throws JSONException {
        return parsePayTypeList(text);
    }

    @Override
    protected Cancellable doRequest(Map params, ThorCallback callback) {
        return api.bankList(params, callback);
    }

    protected PayTypeListBean parsePayTypeList(String typesListBean) throws JSONException {
        JSONObject jsonObject = new JSONObject(typesListBean);
        JSONObject userInfoJson;
        PayTypeListBean payTypeListBean = new PayTypeListBean();

        // Only the user name is copied from userInfo. Without the key, the bean's userInfo is left
        // unassigned, so callers cannot rely on it being set.
        if (jsonObject.has("userInfo")) {
            userInfoJson = JsonUtils.optJSONObject(jsonObject, "userInfo");
            payTypeListBean.userInfo = new UserInfo();
            payTypeListBean.userInfo.name = JsonUtils.optString(userInfoJson, "userName");
        }

        // A missing or non-array "bankList" throws JSONException, so "bankList" is expected in the
        // reply.
        JSONArray jsonArray = jsonObject.getJSONArray("bankList");
        int length = jsonArray.length();
        for (int i = 0; i < length; i++) {
            // getJSONObject throws JSONException if an element is not an object, which aborts the
            // whole parse rather than skipping that one entry.
            JSONObject jsonObj = jsonArray.getJSONObject(i);
            final PayTypeInfo type;
            // The subtype depends on whether the key bankCardId is present, not on its value. For
            // example, {"bankCardId":"x","instCode":"C"} becomes a BankCardTypeInfo, while
            // {"instCode":"C","instId":3} becomes a PayChanelTypeInfo.
            if (!jsonObj.has("bankCardId")) {
                // 不是银行卡类型
                PayChanelTypeInfo typeInfo = new PayChanelTypeInfo();
                typeInfo.code = JsonUtils.optString(jsonObj, "instCode");
                typeInfo.id = JsonUtils.optInt(jsonObj, "instId");
                // showName fills label for channel entries, but the card branch stores the same
                // key in bankName.
                typeInfo.label = JsonUtils.optString(jsonObj, "showName");
                typeInfo.isPluralBank = JsonUtils.optBoolean(jsonObj, "isPluralBank");
                // The explicit false is the value used when defaultWxChannel is absent from the
                // element.
                typeInfo.isDefaultWxChannel = JsonUtils.optBooleanDefault(jsonObj, "defaultWxChannel", false);
                type = typeInfo;
            } else {
                BankCardTypeInfo typeInfo = new BankCardTypeInfo();
                typeInfo.bankCardId = JsonUtils.optString(jsonObj, "bankCardId");
                typeInfo.code = JsonUtils.optString(jsonObj, "instCode");
                typeInfo.bankNo = JsonUtils.optString(jsonObj, "bankNo");
                typeInfo.bankName = JsonUtils.optString(jsonObj, "showName");
                typeInfo.dbcrDesc = JsonUtils.optString(jsonObj, "dbcrDesc");
                typeInfo.outdate = JsonUtils.optBoolean(jsonObj, "invalid");
                typeInfo.enablePwdFree = JsonUtils.optBoolean(jsonObj, "freePwd");
                typeInfo.recommendPayType = JsonUtils.optInt(jsonObj, "recomPayType");
                type = typeInfo;
            }

            // These fields belong to the shared PayTypeInfo base, so they are filled the same way
            // whichever subtype was built above.
            type.dbcr = JsonUtils.optString(jsonObj, "dbcr");
            type.status = JsonUtils.optInt(jsonObj, "status");
            type.payMode = JsonUtils.optString(jsonObj, "payMode");
            type.payDesc = JsonUtils.optString(jsonObj, "payDesc");
            type.promotionCode = JsonUtils.optString(jsonObj, "promotionCode");
            type.promotionPrice = JsonUtils.optString(jsonObj, "promotionPriceStr");
            type.discountFinalPriceText = JsonUtils.optString(jsonObj, "promotionFinalAmountStr");

            type.logo = JsonUtils.optString(jsonObj, "logo");
            // extMap arrives as a JSON string, not a nested object. fastjson parses it into a
            // HashMap only when the string is non-empty, so a missing or blank extMap leaves the
            // field unassigned.
            String extMapJson = JsonUtils.optString(jsonObj, "extMap");
            if (!TextUtils.isEmpty(extMapJson)) {
                type.extMap = JSON.parseObject(extMapJson, HashMap.class);
            }
            payTypeListBean.payTypeInfoList.add(type);
        }

        return payTypeListBean;
    }
}

/*
 * Fetches the available payment options with a GET to Protocol.HOST plus getBankList.do and turns
 * the reply into a BankListResult. parseResponse forwards to parseBankList, which reads the result
 * object, an optional user name and each entry of bankList. An entry becomes a channel entry or a
 * saved card entry depending on whether it has bankCardId. Both kinds then get the same shared
 * fields and are appended in reply order.
 */
package com.fenvolin.payment.request;

import com.fenvolin.payment.Protocol;
import com.fenvolin.payment.model.BankCardTypeInfo;
import com.fenvolin.payment.model.PayChanelTypeInfo;
import com.fenvolin.payment.model.PayTypeInfo;
import com.fenvolin.payment.model.UserInfo;
import com.fenvolin.payment.util.JsonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Extends the raw type, so parseResponse returns Object and the callback receives the
 * BankListResult as an Object.
 */
public class BankListRequest extends AbsPaymentRequest {

    @Override
    protected boolean isGetMethod() {
        return true;
    }

    @Override
    protected String createRequestHost() {
        return Protocol.HOST + "getBankList.do";
    }

    /**
     * Protected and passing null for context, params and callback, so instances come from
     * subclasses or this package.
     */
    protected BankListRequest() {
        super(null, null, null);
    }

    @Override
    public Object parseResponse(JSONObject jo) throws Exception {
        return parseBankList(jo);
    }

    public BankListResult parseBankList(JSONObject response) throws Exception {
        // The response is copied through toString into a new JSONObject, so reading does not touch
        // the caller's object.
        JSONObject result = JsonUtils.optJSONObject(new JSONObject(response.toString()), "result");

        BankListResult bankListResult = new BankListResult();
        // userInfo stays null when the reply has no userInfo key; only userName is read from it.
        if (result.has("userInfo")) {
            JSONObject userInfo = JsonUtils.optJSONObject(result, "userInfo");
            bankListResult.userInfo = new UserInfo();
            bankListResult.userInfo.name = JsonUtils.optString(userInfo, "userName");
        }
        JSONArray bankList = JsonUtils.optJSONArray(result, "bankList");
        int length = bankList.length();
        for (int i = 0; i < length; i++) {
            JSONObject obj = bankList.getJSONObject(i);
            PayTypeInfo bankCard = null;
            // An entry without bankCardId is a payment channel, and one with it is a bound card.
            // Both are held in the PayTypeInfo variable, so the shared fields below apply to
            // either.
            if (!obj.has("bankCardId")) {
                PayChanelTypeInfo chanelInfo = new PayChanelTypeInfo();
                bankCard = chanelInfo;
                chanelInfo.code = JsonUtils.optString(obj, "instCode");
                chanelInfo.id = JsonUtils.optInt(obj, "instId");
                // showName fills label for channels but bankName for cards.
                chanelInfo.label = JsonUtils.optString(obj, "showName");
                chanelInfo.isPluralBank = JsonUtils.optBoolean(obj, "isPluralBank");
                // false is passed as the fallback value for defaultWxChannel.
                chanelInfo.isDefaultWxChannel = JsonUtils.optBooleanDefault(obj, "defaultWxChannel",false);
            } else {
                BankCardTypeInfo cardTypeInfo = new BankCardTypeInfo();
                bankCard = cardTypeInfo;
                cardTypeInfo.bankCardId = JsonUtils.optString(obj, "bankCardId");
                cardTypeInfo.bankNo = JsonUtils.optString(obj, "bankNo");
                cardTypeInfo.bankName = JsonUtils.optString(obj, "showName");
                cardTypeInfo.dbcrDesc = JsonUtils.optString(obj, "dbcrDesc");
                // Reply keys differ from the field names here: invalid sets outdate, freePwd sets
                // enablePwdFree and recomPayType sets recommendPayType.
                cardTypeInfo.outdate = JsonUtils.optBoolean(obj, "invalid");
                cardTypeInfo.enablePwdFree = JsonUtils.optBoolean(obj, "freePwd");
                cardTypeInfo.recommendPayType = JsonUtils.optInt(obj, "recomPayType");
            }

            bankCard.dbcr = JsonUtils.optString(obj, "dbcr");
            bankCard.status = JsonUtils.optInt(obj, "status");
            bankCard.payMode = JsonUtils.optString(obj, "payMode");
            bankCard.payDesc = JsonUtils.optString(obj, "payDesc");
            bankCard.promotionCode = JsonUtils.optString(obj, "promotionCode");
            // The promotion amounts come from the Str-suffixed keys and are kept as strings.
            bankCard.promotionPrice = JsonUtils.optString(obj, "promotionPriceStr");
            bankCard.discountFinalPriceText = JsonUtils.optString(obj, "promotionFinalAmountStr");
            bankCard.logo = JsonUtils.optString(obj,"logo");
            bankListResult.payTypeInfoList.add(bankCard);
        }
        return bankListResult;
    }

    /**
     * Holds the parsed entries in reply order plus optional user info; equals and hashCode both
     * use exactly these two fields, so equal results hash alike.
     */
    public static class BankListResult {
        public ArrayList<PayTypeInfo> payTypeInfoList = new ArrayList<PayTypeInfo>();
        public UserInfo userInfo;

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;

            if (!(o instanceof BankListResult)) return false;

            BankListResult other = (BankListResult) o;

            if (userInfo != null ? !userInfo.equals(other.userInfo) : other.userInfo != null) return false;

            return payTypeInfoList != null ? payTypeInfoList.equals(other.payTypeInfoList) : other.payTypeInfoList == null;
        }

        @Override
        public int hashCode() {
            int result = userInfo != null ? userInfo.hashCode() : 0;
            result = 31 * result + (payTypeInfoList != null ? payTypeInfoList.hashCode() : 0);
            return result;
        }

        @Override
        public String toString() {
            return "PayTypeListBean{" +
                    "payTypeInfoList=" + payTypeInfoList +
                    ", userInfo=" + userInfo +
                    '}';
        }
    }
}

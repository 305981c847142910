/*
 * Asks the payment server for a payment's state with a GET to checkPayResult.do and turns the JSON
 * reply into a GetPaymentStateBean. parseResponse hands off to parseBean, which reads the "result"
 * object and its "payResult" child into PayResultInfo. The free-password and biometric
 * recommendation blocks are added only when their keys are present. The bean is Parcelable so the
 * parsed state can move between Android components.
 */
package com.fenvolin.payment.request;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.fenvolin.payment.Protocol;
import com.fenvolin.payment.util.JsonUtils;
import com.fenvolin.payment.model.BioRecommentInfo;
import com.fenvolin.payment.model.FreePwdRecommentInfo;
import com.fenvolin.payment.model.PayResultInfo;

import java.util.Map;

import org.json.JSONObject;

public class GetPaymentStateRequest extends AbsPaymentRequest {


    public GetPaymentStateRequest(Context context, Map params, ResponseCallback callback) {
        super(context, params, callback);
    }

    @Override
    protected String createRequestHost() {
        return Protocol.HOST + "checkPayResult.do";
    }

    @Override
    protected boolean isGetMethod() {
        return true;
    }

    @Override
    public Object parseResponse(JSONObject response) throws Exception {
        return parseBean(response);
    }

    public GetPaymentStateBean parseBean(JSONObject responseJson) throws Exception {
        // Parses a copy of the reply from its string form, so later reads work on a separate
        // JSONObject from the caller's.
        JSONObject jsonObject = new JSONObject(responseJson.toString());
        JSONObject result = JsonUtils.optJSONObject(jsonObject, "result");
        JSONObject payResultJson = JsonUtils.optJSONObject(result, "payResult");
        GetPaymentStateBean bean = new GetPaymentStateBean();
        bean.ticket = JsonUtils.optString(result, "ticket");
        bean.payResultInfo.setResultStatus(JsonUtils.optString(payResultJson, "payStatusCode"));
        bean.payResultInfo.errorCode = JsonUtils.optInt(payResultJson, "errorCode");
        bean.payResultInfo.errorDesc = JsonUtils.optString(payResultJson, "errorDesc");
        // The merchant notify URL from the reply is kept in the generic extra field of
        // PayResultInfo.
        bean.payResultInfo.extra = JsonUtils.optString(payResultJson, "merchartNotifyUrl");

        // When the key is absent, freePwdRecommendInfo stays null, and callers must treat null as
        // "no recommendation".
        if (result.has("freePwdRecommendInfo")) {
            JSONObject freePwdRecommentInfoJson = JsonUtils.optJSONObject(result,"freePwdRecommendInfo");
            bean.freePwdRecommendInfo = new FreePwdRecommentInfo();
            bean.freePwdRecommendInfo.ticket = JsonUtils.optString(freePwdRecommentInfoJson,"ticket");
            bean.freePwdRecommendInfo.defaultLimit = JsonUtils.optInt(freePwdRecommentInfoJson,"defaultLimit");
            bean.freePwdRecommendInfo.agreementUrl = JsonUtils.optString(freePwdRecommentInfoJson,"agreementUrl");
            // recommendStatus is a boolean in the model, so it is read with optBoolean.
            bean.freePwdRecommendInfo.recommendStatus = JsonUtils.optBoolean(freePwdRecommentInfoJson,"recommendStatus");
        }

        // Likewise, bioRecommendInfo stays null unless the reply contains this block.
        if (result.has("bioRecommendInfo")) {
            JSONObject bioRecommendInfoJson = JsonUtils.optJSONObject(result,"bioRecommendInfo");
            bean.bioRecommendInfo = new BioRecommentInfo();
            bean.bioRecommendInfo.recommendType = JsonUtils.optInt(bioRecommendInfoJson,"recommendType");
            bean.bioRecommendInfo.ticket = JsonUtils.optString(bioRecommendInfoJson,"ticket");
            bean.bioRecommendInfo.agreementUrl = JsonUtils.optString(bioRecommendInfoJson,"agreementUrl");
        }
        return bean;
    }


    /**
     * payResultInfo starts non-null so that parseBean can set its fields directly; the two
     * recommendation fields may be null.
     */
    public static class GetPaymentStateBean implements Parcelable {
        public String ticket;
        public PayResultInfo payResultInfo = new PayResultInfo();
        public FreePwdRecommentInfo freePwdRecommendInfo;
        public BioRecommentInfo bioRecommendInfo;

        /**
         * Reads fields in exactly the order writeToParcel writes them (ticket, payResultInfo,
         * freePwdRecommendInfo, bioRecommendInfo). Reordering either side would misassign the
         * values.
         */
        protected GetPaymentStateBean(Parcel in) {
            ticket = in.readString();
            payResultInfo = in.readParcelable(PayResultInfo.class.getClassLoader());
            freePwdRecommendInfo = in.readParcelable(FreePwdRecommentInfo.class.getClassLoader());
            bioRecommendInfo = in.readParcelable(BioRecommentInfo.class.getClassLoader());
        }

        public GetPaymentStateBean() {

        }
        @Override
        public String toString() {
            return "GetPaymentStateBean{" +
                    "ticket='" + ticket + '\'' +
                    ", payResultInfo=" + payResultInfo +
                    ", freePwdRecommentInfo=" + freePwdRecommendInfo +
                    '}';
        }

        public static final Parcelable.Creator<GetPaymentStateBean> CREATOR = new Creator<GetPaymentStateBean>() {
            @Override
            public GetPaymentStateBean createFromParcel(Parcel in) {
                return new GetPaymentStateBean(in);
            }

            @Override
            public GetPaymentStateBean[] newArray(int size) {
                return new GetPaymentStateBean[size];
            }
        };

        @Override
        public int describeContents() {
            // Returns 0 because the bean carries no file descriptors.
            return 0;
        }

        /**
         * A null nested object is written as a null parcelable and read back as null by the parcel
         * constructor.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(ticket);
            dest.writeParcelable(payResultInfo, flags);
            dest.writeParcelable(freePwdRecommendInfo, flags);
            dest.writeParcelable(bioRecommendInfo, flags);
        }
    }
}

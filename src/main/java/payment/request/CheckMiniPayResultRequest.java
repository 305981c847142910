/*
 * Queries a payment result through api.checkMiniPayResult and builds a PayResultModel from the
 * reply. The nested payResult object supplies the status and error details, and the top level
 * supplies a ticket. Three optional blocks (password-free recommendation, biometric recommendation
 * and fast-pay detail) are copied into their own model objects only when the reply contains them.
 * The raw reply is written to the default logger before parsing.
 */
package payment.request;

import com.fenvolin.lib.log.LoggerFactory;
import com.fenvolin.payment.api.PayThorApi;
import com.fenvolin.payment.model.BioRecommentInfo;
import com.fenvolin.payment.model.FastPayExtraInfo;
import com.fenvolin.payment.model.FreePwdRecommentInfo;
import com.fenvolin.payment.request.PayResultModel;
import com.fenvolin.payment.util.JsonUtils;
import com.jalnelix.android.lib.client.core.cancellable.Cancellable;
import com.jalnelix.android.lib.protocol.thor.ThorCallback;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckMiniPayResultRequest extends ApiRequest {
    public CheckMiniPayResultRequest(PayThorApi api, Map params) {
        super(api, params);
    }

    @Override
    protected Cancellable doRequest(Map params, ThorCallback callback) {
        return api.checkMiniPayResult(params, callback);
    }

    @Override
    protected PayResultModel parseResponse(String result) throws JSONException {
        return parsePayResult(result);
    }

    protected PayResultModel parsePayResult(String result) throws JSONException {
        // Logs the full reply text before parsing, so even a reply that then fails as JSON shows
        // up in the debug log.
        LoggerFactory.getDefaultLogger().d("CheckMiNiPayResultRequest result:" + result);
        PayResultModel payResultModel = new PayResultModel();
        JSONObject resultObj = new JSONObject(result);

        // The status, error and notify fields below all come from this nested object, not from the
        // top level of the reply.
        JSONObject payResultObj = JsonUtils.optJSONObject(resultObj, "payResult");
        payResultModel.ticket = JsonUtils.optString(resultObj, "ticket");
        // The status code is handed to setResultStatus instead of being stored directly.
        payResultModel.payResultInfo.setResultStatus(JsonUtils.optString(payResultObj, "payStatusCode"));
        payResultModel.payResultInfo.errorCode = JsonUtils.optInt(payResultObj, "errorCode");
        payResultModel.payResultInfo.errorDesc = JsonUtils.optString(payResultObj, "errorDesc");
        // The reply key merchartNotifyUrl is stored in the extra field.
        payResultModel.payResultInfo.extra = JsonUtils.optString(payResultObj, "merchartNotifyUrl");
        payResultModel.payResultInfo.notifyToken = JsonUtils.optString(payResultObj, "notifyToken");

        // Each optional block is checked with has() first, so when the reply lacks it the matching
        // model field is never assigned here and keeps its initial value.
        if (resultObj.has("freePwdRecommendInfo")) {
            JSONObject freePwdObj = JsonUtils.optJSONObject(resultObj, "freePwdRecommendInfo");
            payResultModel.freePwdRecommentInfo = new FreePwdRecommentInfo();
            payResultModel.freePwdRecommentInfo.ticket = JsonUtils.optString(freePwdObj, "ticket");
            payResultModel.freePwdRecommentInfo.defaultLimit = JsonUtils.optInt(freePwdObj, "defaultLimit");
            payResultModel.freePwdRecommentInfo.agreementUrl = JsonUtils.optString(freePwdObj, "agreementUrl");
            payResultModel.freePwdRecommentInfo.recommendStatus = JsonUtils.optBoolean(freePwdObj, "recommendStatus");
        }

        // Example: a reply with bioRecommendInfo but no freePwdRecommendInfo creates only
        // bioRecommentInfo and reads recommendType, ticket and agreementUrl from it.
        if (resultObj.has("bioRecommendInfo")) {
            JSONObject bioObj = JsonUtils.optJSONObject(resultObj, "bioRecommendInfo");
            payResultModel.bioRecommentInfo = new BioRecommentInfo();
            payResultModel.bioRecommentInfo.recommendType = JsonUtils.optInt(bioObj, "recommendType");
            payResultModel.bioRecommentInfo.ticket = JsonUtils.optString(bioObj, "ticket");
            payResultModel.bioRecommentInfo.agreementUrl = JsonUtils.optString(bioObj, "agreementUrl");
        }

        // All eleven keys of fastPayDetail are copied one to one into FastPayExtraInfo. urlType
        // and showTime are read as ints, fastPay and usePromotion as booleans, and the rest as
        // strings.
        if (resultObj.has("fastPayDetail")) {
            JSONObject fastPayObj = JsonUtils.optJSONObject(resultObj, "fastPayDetail");
            payResultModel.fastPayExtraInfo = new FastPayExtraInfo();
            payResultModel.fastPayExtraInfo.fastPay = JsonUtils.optBoolean(fastPayObj, "fastPay");
            payResultModel.fastPayExtraInfo.usePromotion = JsonUtils.optBoolean(fastPayObj, "usePromotion");
            payResultModel.fastPayExtraInfo.url = JsonUtils.optString(fastPayObj, "url");
            payResultModel.fastPayExtraInfo.urlType = JsonUtils.optInt(fastPayObj, "urlType");
            payResultModel.fastPayExtraInfo.button = JsonUtils.optString(fastPayObj, "button");
            payResultModel.fastPayExtraInfo.title = JsonUtils.optString(fastPayObj, "title");
            payResultModel.fastPayExtraInfo.desc = JsonUtils.optString(fastPayObj, "desc");
            payResultModel.fastPayExtraInfo.icon = JsonUtils.optString(fastPayObj, "icon");
            payResultModel.fastPayExtraInfo.showTime = JsonUtils.optInt(fastPayObj, "showTime");
            payResultModel.fastPayExtraInfo.showText = JsonUtils.optString(fastPayObj, "showText");
            payResultModel.fastPayExtraInfo.showBankName = JsonUtils.optString(fastPayObj, "showBankName");
        }

        return payResultModel;
    }
}

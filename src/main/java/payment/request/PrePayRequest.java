/*
 * Requests a pre-payment order through api.prePay and parses the reply into a PrePayInfo.
 * parsePrePayInfo fills optional risk and result sections. It then picks at most one payment
 * channel from the reply: wxPay signing parameters, an aliPay URL, unionPay tn and seType, a
 * bind-card page or an H5 cashier page. The wxPay, aliPay and unionPay sections also supply the
 * order's notifyToken, and any top-level ticket is copied last.
 */
package payment.request;

import com.fenvolin.payment.api.PayThorApi;
import com.fenvolin.payment.model.PayResultInfo;
import com.fenvolin.payment.model.PrePayInfo;
import com.fenvolin.payment.model.RiskInfo;
import com.fenvolin.payment.util.JsonUtils;
import com.jalnelix.android.lib.client.core.cancellable.Cancellable;
import com.jalnelix.android.lib.protocol.thor.ThorCallback;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PrePayRequest extends ApiRequest {


    public PrePayRequest(PayThorApi api, Map param) {
        super(api, param);
    }

    @Override
    protected Cancellable doRequest(Map params, ThorCallback callback) {
        return api.prePay(params, callback);
    }

    @Override
    protected Object parseResponse(String response) throws JSONException {
        return parsePrePayInfo(response);
    }

    protected PrePayInfo parsePrePayInfo(String response) throws JSONException {
        JSONObject json = new JSONObject(response);
        PrePayInfo info = new PrePayInfo();
        // riskInfo and payResultInfo are only created when their blocks exist, so otherwise they
        // keep PrePayInfo's own defaults.
        if (json.has("riskInfo")) {
            JSONObject jsonObject = JsonUtils.optJSONObject(json, "riskInfo");
            info.riskInfo = new RiskInfo();
            info.riskInfo.riskLevel = JsonUtils.optInt(jsonObject, "riskLevel");
            info.riskInfo.description = JsonUtils.optString(jsonObject, "description");
            info.riskInfo.telePhone = JsonUtils.optString(jsonObject, "telphone");
        }
        if (json.has("payResult")) {
            JSONObject jsonObject = JsonUtils.optJSONObject(json, "payResult");
            // A payResult block lacking payStatusCode is ignored entirely, so its error fields are
            // not read either.
            if (jsonObject.has("payStatusCode")) {
                info.payResultInfo = new PayResultInfo();
                info.payResultInfo.setResultStatus(JsonUtils.optString(jsonObject, "payStatusCode"));
                info.payResultInfo.errorCode = JsonUtils.optInt(jsonObject, "errorCode");
                info.payResultInfo.errorDesc = JsonUtils.optString(jsonObject, "errorDesc");
                info.payResultInfo.notifyToken = JsonUtils.optString(jsonObject, "notifyToken");
            }

        }
        // The else-if chain fixes precedence: a reply carrying both wxPay and aliPay yields only
        // wxPayInfo, and bindCardUrl is used only when none of the three channel keys is present.
        if (json.has("wxPay")) {
            JSONObject jsonObject = JsonUtils.optJSONObject(json, "wxPay");
            info.notifyToken = JsonUtils.optString(jsonObject, "notifyToken");

            // The signing parameters come from the nested channel object, with lower-case server
            // keys such as partnerid and prepayid mapped onto camel-case fields.
            JSONObject channelObject = JsonUtils.optJSONObject(jsonObject, "channel");
            info.wxPayInfo = new PrePayInfo.WXPayInfo();
            info.wxPayInfo.sign = JsonUtils.optString(channelObject, "sign");
            info.wxPayInfo.timeStamp = JsonUtils.optString(channelObject, "timestamp");
            info.wxPayInfo.nonceStr = JsonUtils.optString(channelObject, "noncestr");
            info.wxPayInfo.parterId = JsonUtils.optString(channelObject, "partnerid");
            info.wxPayInfo.prepayId = JsonUtils.optString(channelObject, "prepayid");
            info.wxPayInfo.pkg = JsonUtils.optString(channelObject, "package");
            info.wxPayInfo.appId = JsonUtils.optString(channelObject, "appid");
        } else if (json.has("aliPay")) {
            JSONObject jsonObject = JsonUtils.optJSONObject(json, "aliPay");
            info.aliPayInfo = new PrePayInfo.AliPayInfo();
            info.aliPayInfo.url = JsonUtils.optString(jsonObject, "payUrl");
            info.notifyToken = JsonUtils.optString(jsonObject, "notifyToken");
        } else if (json.has("unionPay")) {
            JSONObject jsonObject = JsonUtils.optJSONObject(json, "unionPay");
            info.unionPayInfo = new PrePayInfo.UnionPayInfo();
            info.unionPayInfo.tn = JsonUtils.optString(jsonObject, "tn");
            info.unionPayInfo.seType = JsonUtils.optString(jsonObject, "seType");
            info.notifyToken = JsonUtils.optString(jsonObject, "notifyToken");
        } else if (json.has("bindCardUrl")) {
            info.h5PayInfo = new PrePayInfo.H5PayInfo();
            info.h5PayInfo.url = JsonUtils.optString(json, "bindCardUrl");
        } else if (json.has("useH5")) {
            // Only a useH5 value of 1 creates h5PayInfo with its url taken from cashierUrl; a
            // value of 0 leaves h5PayInfo untouched.
            if (JsonUtils.optIntDefault(json, "useH5", 0) == 1) {
                info.h5PayInfo = new PrePayInfo.H5PayInfo();
                info.h5PayInfo.url = JsonUtils.optString(json, "cashierUrl");
            }
        }
        // ticket is taken from the top level regardless of which channel matched.
        if (json.has("ticket"))
            info.ticket = JsonUtils.optString(json, "ticket");
        return info;
    }
}

/*
 * Submits a password payment through api.payPassword and parses the reply into a PaySubmitBean
 * with risk details and the payment result. PayFreePwdRequest reuses parsePaySubmit and changes
 * only the endpoint.
 */
package payment.request;

import com.fenvolin.payment.api.PayThorApi;
import com.fenvolin.payment.model.PaySubmitBean;
import com.fenvolin.payment.util.JsonUtils;
import com.jalnelix.android.lib.client.core.cancellable.Cancellable;
import com.jalnelix.android.lib.protocol.thor.ThorCallback;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PayPasswordRequest extends ApiRequest {

    public PayPasswordRequest(PayThorApi api, Map param) {
        super(api, param);
    }

    @Override
    protected Cancellable doRequest(Map params, ThorCallback callback) {
        return api.payPassword(params, callback);
    }

    @Override
    protected Object parseResponse(String response) throws JSONException {
        return parsePaySubmit(response);
    }

    protected PaySubmitBean parsePaySubmit(String response) throws JSONException {
        JSONObject json = new JSONObject(response);
        // The bean must already hold riskInfo and payResultInfo objects, since this method writes
        // into them without creating either, unlike PrePayRequest.
        PaySubmitBean paySubmitBean = new PaySubmitBean();
        JSONObject jsonObject = JsonUtils.optJSONObject(json, "riskInfo");
        paySubmitBean.riskInfo.riskLevel = JsonUtils.optInt(jsonObject, "riskLevel");
        paySubmitBean.riskInfo.description = JsonUtils.optString(jsonObject, "description");
        // The JSON key is telphone, stored in the telePhone field.
        paySubmitBean.riskInfo.telePhone = JsonUtils.optString(jsonObject, "telphone");


        // Without a payResult block the bean's payResultInfo keeps whatever values PaySubmitBean
        // gave it; merchartNotifyUrl goes into extra, as in CaptchaRequest.
        if (json.has("payResult")) {
            JSONObject jsonResult = JsonUtils.optJSONObject(json, "payResult");
            paySubmitBean.payResultInfo.setResultStatus(JsonUtils.optString(jsonResult, "payStatusCode"));
            paySubmitBean.payResultInfo.notifyToken = JsonUtils.optString(jsonResult, "notifyToken");
            paySubmitBean.payResultInfo.errorCode = JsonUtils.optInt(jsonResult, "errorCode");
            paySubmitBean.payResultInfo.errorDesc = JsonUtils.optString(jsonResult, "errorDesc");
            paySubmitBean.payResultInfo.extra = JsonUtils.optString(jsonResult, "merchartNotifyUrl");
        }
        return paySubmitBean;
    }
}

/*
 * Parses the reply of the captcha call on the payment API into a PayBySmsCodeResult. doRequest
 * passes the caller's parameter map to api.captcha. parseResponse hands the raw JSON text to
 * parseCaptchaResult, which builds the result object.
 */
package payment.request;

import com.fenvolin.payment.api.PayThorApi;
import com.fenvolin.payment.model.PayBySmsCodeResult;
import com.fenvolin.payment.model.PayResultInfo;
import com.fenvolin.payment.util.JsonUtils;
import com.jalnelix.android.lib.client.core.cancellable.Cancellable;
import com.jalnelix.android.lib.protocol.thor.ThorCallback;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CaptchaRequest extends ApiRequest {

    public CaptchaRequest(PayThorApi api, Map param) {
        super(api, param);
    }

    @Override
    protected Cancellable doRequest(Map params, ThorCallback callback) {
        return api.captcha(params, callback);
    }

    @Override
    protected Object parseResponse(String response) throws JSONException {
        return parseCaptchaResult(response);
    }

    protected PayBySmsCodeResult parseCaptchaResult(String response) throws JSONException {
        JSONObject json = new JSONObject(response);

        // Created up front and attached to the result even when the reply has no payResult block,
        // so the returned result always carries a PayResultInfo.
        PayResultInfo payResultInfo = new PayResultInfo();

        PayBySmsCodeResult payBySmsCodeResult = new PayBySmsCodeResult();
        if (json.has("ticket")) {
            payBySmsCodeResult.ticket = JsonUtils.optString(json, "ticket");
        }
        if (json.has("payResult")) {
            JSONObject jsonResult = JsonUtils.optJSONObject(json, "payResult");
            payResultInfo.setResultStatus(JsonUtils.optString(jsonResult, "payStatusCode"));
            payResultInfo.notifyToken = JsonUtils.optString(jsonResult, "notifyToken");
            payResultInfo.errorCode = JsonUtils.optInt(jsonResult, "errorCode");
            payResultInfo.errorDesc = JsonUtils.optString(jsonResult, "errorDesc");
            // The merchant notify URL is kept in the generic extra field.
            payResultInfo.extra = JsonUtils.optString(jsonResult, "merchartNotifyUrl");
        }

        // Read unconditionally, unlike ticket, which is set only when its key exists.
        payBySmsCodeResult.nextFlow = JsonUtils.optString(json, "nextFlow");
        payBySmsCodeResult.payResultInfo = payResultInfo;
        return payBySmsCodeResult;
    }
}

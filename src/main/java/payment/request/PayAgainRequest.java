/*
 * Sends a pay-again call through api.payAgain and turns the reply into a SendSmsCodeBean whose
 * payResultInfo holds the outcome read from the nested payResult object.
 */
package payment.request;

import com.fenvolin.payment.api.PayThorApi;
import com.fenvolin.payment.model.SendSmsCodeBean;
import com.fenvolin.payment.util.JsonUtils;
import com.jalnelix.android.lib.client.core.cancellable.Cancellable;
import com.jalnelix.android.lib.protocol.thor.ThorCallback;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PayAgainRequest extends ApiRequest {
    public PayAgainRequest(PayThorApi api, Map params) {
        super(api, params);
    }

    @Override
    protected Cancellable doRequest(Map params, ThorCallback callback) {
        return api.payAgain(params, callback);
    }

    @Override
    protected SendSmsCodeBean parseResponse(String result) throws JSONException {
        return parseSendSmsCodeResult(result);
    }

    /**
     * Only payResult is consulted, and any other top-level key of the reply is ignored. Text that
     * is not a JSON object throws JSONException, which the base class reports as a parse failure.
     */
    protected SendSmsCodeBean parseSendSmsCodeResult(String result) throws JSONException {
        JSONObject resultObj = new JSONObject(result);
        SendSmsCodeBean bean = new SendSmsCodeBean();

        JSONObject payResultObj = JsonUtils.optJSONObject(resultObj, "payResult");
        bean.payResultInfo.setResultStatus(JsonUtils.optString(payResultObj, "payStatusCode"));
        bean.payResultInfo.notifyToken = JsonUtils.optString(payResultObj, "notifyToken");
        bean.payResultInfo.errorCode = JsonUtils.optInt(payResultObj, "errorCode");
        bean.payResultInfo.errorDesc = JsonUtils.optString(payResultObj, "errorDesc");
        // merchartNotifyUrl is stored in the extra field, as in the pay-result requests.
        bean.payResultInfo.extra = JsonUtils.optString(payResultObj, "merchartNotifyUrl");

        return bean;
    }
}

/*
 * Checks a captcha through api.captchaCheck and maps the reply into a CheckBankcardCodeResultModel
 * carrying a pass flag and a ticket.
 */
package payment.request;

import com.fenvolin.payment.api.PayThorApi;
import com.fenvolin.payment.model.CheckBankcardCodeResultModel;
import com.fenvolin.payment.util.JsonUtils;
import com.jalnelix.android.lib.client.core.cancellable.Cancellable;
import com.jalnelix.android.lib.protocol.thor.ThorCallback;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 验证码校验
 */
public class CaptchaCheckRequest extends ApiRequest {
    public CaptchaCheckRequest(PayThorApi api, Map params) {
        super(api, params);
    }

    @Override
    protected Cancellable doRequest(Map params, ThorCallback callback) {
        return api.captchaCheck(params, callback);
    }

    @Override
    protected CheckBankcardCodeResultModel parseResponse(String result) throws JSONException {
        return parseCaptchaCheckResult(result);
    }

    /**
     * Both fields come from the top level of the reply; text that is not a JSON object throws
     * JSONException, which the base class reports as a parse failure.
     */
    protected CheckBankcardCodeResultModel parseCaptchaCheckResult(String result) throws JSONException {
        JSONObject resultObj = new JSONObject(result);

        CheckBankcardCodeResultModel model = new CheckBankcardCodeResultModel();
        // The ticket is read whether or not pass is true, so a ticket alone does not show that the
        // check passed.
        model.isPass = JsonUtils.optBoolean(resultObj, "pass");
        model.ticket = JsonUtils.optString(resultObj, "ticket");

        return model;
    }
}

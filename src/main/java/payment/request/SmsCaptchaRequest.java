/*
 * Sends an SMS verification code through PayThorApi.captchaSend and parses the reply into an
 * SmsResult. parseResponse delegates to parseSmsResult, which copies four flat top-level fields
 * and reads nothing nested.
 */
package payment.request;

import com.fenvolin.payment.api.PayThorApi;
import com.fenvolin.payment.model.SmsResult;
import com.fenvolin.payment.util.JsonUtils;
import com.jalnelix.android.lib.client.core.cancellable.Cancellable;
import com.jalnelix.android.lib.protocol.thor.ThorCallback;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SmsCaptchaRequest extends ApiRequest {

    public SmsCaptchaRequest(PayThorApi api, Map params) {
        super(api, params);
    }


    @Override
    protected Object parseResponse(String text) throws JSONException {
        return parseSmsResult(text);
    }

    @Override
    protected Cancellable doRequest(Map params, ThorCallback callback) {
        return api.captchaSend(params, callback);
    }

    protected SmsResult parseSmsResult(String smsResult) throws JSONException {
        JSONObject jsonObject = new JSONObject(smsResult);

        SmsResult sms = new SmsResult();
        // The plain telephone and telephoneCipher are both copied as strings, exactly as received,
        // with no processing here.
        sms.telephone = JsonUtils.optString(jsonObject, "telephone");
        sms.pass = JsonUtils.optBoolean(jsonObject, "pass");
        // The reply's errorDesc is stored under the shorter field name desc.
        sms.desc = JsonUtils.optString(jsonObject, "errorDesc");
        sms.telephoneCipher = JsonUtils.optString(jsonObject, "telephoneCipher");

        return sms;
    }
}

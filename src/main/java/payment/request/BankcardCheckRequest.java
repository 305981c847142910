/*
 * Sends a bank card check through api.bankcardCheck and turns the JSON reply into an SmsResult
 * holding the telephone, its cipher form and a pass flag.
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

public class BankcardCheckRequest extends ApiRequest {
    public BankcardCheckRequest(PayThorApi api, Map params) {
        super(api, params);
    }

    @Override
    protected Cancellable doRequest(Map params, ThorCallback callback) {
        return api.bankcardCheck(params, callback);
    }

    @Override
    protected SmsResult parseResponse(String result) throws JSONException {
        return parseSmsResult(result);
    }

    /**
     * Throws JSONException when the reply is not a JSON object, which ApiRequest.send reports as a
     * parse error; only the top-level keys telephone, telephoneCipher and pass are read.
     */
    protected SmsResult parseSmsResult(String result) throws JSONException {
        JSONObject resultObj = new JSONObject(result);
        SmsResult smsResult = new SmsResult();
        smsResult.telephone = JsonUtils.optString(resultObj, "telephone");
        smsResult.telephoneCipher = JsonUtils.optString(resultObj, "telephoneCipher");
        smsResult.pass = JsonUtils.optBoolean(resultObj, "pass");
        return smsResult;
    }
}

/*
 * Fetches a biometric challenge factor through PayThorApi.biometricsChallengeFactor and reduces
 * the reply to the string under "factor". doRequest issues the call, and parseResponse returns
 * that string.
 */
package payment.request;

import com.fenvolin.payment.api.PayThorApi;
import com.fenvolin.payment.util.JsonUtils;
import com.jalnelix.android.lib.client.core.cancellable.Cancellable;
import com.jalnelix.android.lib.protocol.thor.ThorCallback;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BiometricsChallengeFactorRequest extends ApiRequest {
    public BiometricsChallengeFactorRequest(PayThorApi api, Map params) {
        super(api, params);
    }

    @Override
    protected Object parseResponse(String text) throws JSONException {
        return parseChallengeFactor(text);
    }

    @Override
    protected Cancellable doRequest(Map params, ThorCallback callback) {
        return api.biometricsChallengeFactor(params, callback);
    }

    /**
     * Reply text that is not a JSON object makes the JSONObject constructor throw JSONException.
     * Every key other than factor is ignored.
     */
    protected String parseChallengeFactor(String text) throws JSONException {
        JSONObject jsonObject = new JSONObject(text);
        return JsonUtils.optString(jsonObject, "factor");
    }

}

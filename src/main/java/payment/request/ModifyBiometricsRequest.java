/*
 * Changes the biometric payment setting through PayThorApi.modifyBiometrics and reduces the reply
 * to the Boolean under bioStatus. doRequest issues the call, and parseResponse delegates to
 * parseBiometricsStatus.
 */
package payment.request;

import com.fenvolin.payment.api.PayThorApi;
import com.fenvolin.payment.util.JsonUtils;
import com.jalnelix.android.lib.client.core.cancellable.Cancellable;
import com.jalnelix.android.lib.protocol.thor.ThorCallback;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifyBiometricsRequest extends ApiRequest {
    public ModifyBiometricsRequest(PayThorApi api, Map params) {
        super(api, params);
    }

    @Override
    protected Object parseResponse(String text) throws JSONException {
        return parseBiometricsStatus(text);
    }

    @Override
    protected Cancellable doRequest(Map params, ThorCallback callback) {
        return api.modifyBiometrics(params, callback);
    }

    /**
     * Reply text that is not a JSON object throws JSONException here. Otherwise only bioStatus is
     * read, and every other key is ignored.
     */
    protected Boolean parseBiometricsStatus(String text) throws JSONException {
        JSONObject jsonObject = new JSONObject(text);
        return JsonUtils.optBoolean(jsonObject, "bioStatus");
    }
}

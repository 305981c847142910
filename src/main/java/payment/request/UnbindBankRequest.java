/*
 * Unbinds a bank card through api.unbindBank and returns the reply's unBindStatus flag as the
 * result.
 */
package payment.request;

import com.fenvolin.payment.api.PayThorApi;
import com.fenvolin.payment.util.JsonUtils;
import com.jalnelix.android.lib.client.core.cancellable.Cancellable;
import com.jalnelix.android.lib.protocol.thor.ThorCallback;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UnbindBankRequest extends ApiRequest {
    public UnbindBankRequest(PayThorApi api, Map params) {
        super(api, params);
    }

    @Override
    protected Cancellable doRequest(Map params, ThorCallback callback) {
        return api.unbindBank(params, callback);
    }

    @Override
    protected Boolean parseResponse(String result) throws JSONException {
        return parseResult(result);
    }

    /**
     * Only unBindStatus is read, with a capital B in the key. A reply that is not JSON object text
     * throws JSONException, which reaches onFailure as a parse error.
     */
    protected Boolean parseResult(String result) throws JSONException {
        JSONObject resultObj = new JSONObject(result);
        return JsonUtils.optBoolean(resultObj, "unBindStatus");
    }
}

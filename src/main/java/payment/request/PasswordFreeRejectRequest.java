/*
 * Calls api.passwordFreeReject and treats any delivered reply as success by returning true without
 * parsing it.
 */
package payment.request;

import com.fenvolin.payment.api.PayThorApi;
import com.jalnelix.android.lib.client.core.cancellable.Cancellable;
import com.jalnelix.android.lib.protocol.thor.ThorCallback;

import java.util.Map;

import org.json.JSONException;

public class PasswordFreeRejectRequest extends ApiRequest {
    public PasswordFreeRejectRequest(PayThorApi api, Map params) {
        super(api, params);
    }

    @Override
    protected Cancellable doRequest(Map params, ThorCallback callback) {
        return api.passwordFreeReject(params, callback);
    }

    @Override
    protected Boolean parseResponse(String result) throws JSONException {
        // No JSON is parsed, so this request never yields a parse error; only failures passed to
        // onFailure by the API layer reach the caller.
        return true;
    }
}

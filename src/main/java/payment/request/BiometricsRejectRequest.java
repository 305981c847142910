/*
 * Calls api.biometricsReject and ignores the reply body, so every successful call delivers a null
 * result.
 */
package payment.request;

import com.fenvolin.payment.api.PayThorApi;
import com.jalnelix.android.lib.client.core.cancellable.Cancellable;
import com.jalnelix.android.lib.protocol.thor.ThorCallback;

import java.util.Map;

import org.json.JSONException;

public class BiometricsRejectRequest extends ApiRequest {
    public BiometricsRejectRequest(PayThorApi api, Map params) {
        super(api, params);
    }

    @Override
    protected Cancellable doRequest(Map params, ThorCallback callback) {
        return api.biometricsReject(params, callback);
    }

    @Override
    protected Void parseResponse(String result) throws JSONException {
        // The reply text is never parsed, so no parse error can come from here; callers see only
        // success or a failure passed to onFailure.
        return null;
    }
}

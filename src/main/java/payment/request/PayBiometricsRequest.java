/*
 * Inherits PayPasswordRequest's constructor and reply parsing and only redirects the call to
 * api.payBiometrics.
 */
package payment.request;

import com.fenvolin.payment.api.PayThorApi;
import com.jalnelix.android.lib.client.core.cancellable.Cancellable;
import com.jalnelix.android.lib.protocol.thor.ThorCallback;

import java.util.Map;

/**
 * 生物识别
 */

public class PayBiometricsRequest extends PayPasswordRequest {

    public PayBiometricsRequest(PayThorApi api, Map<String, Object> params) {
        super(api, params);
    }

    /**
     * Overriding only doRequest changes the endpoint while the inherited parseResponse stays in
     * effect.
     */
    @Override
    protected Cancellable doRequest(Map params, ThorCallback callback) {
        return api.payBiometrics(params, callback);
    }
}

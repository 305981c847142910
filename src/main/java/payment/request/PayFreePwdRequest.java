/*
 * Submits a payment through api.payFreePwd instead of api.payPassword; parsing the reply into a
 * PaySubmitBean is inherited unchanged from PayPasswordRequest.
 */
package payment.request;

import com.fenvolin.payment.api.PayThorApi;
import com.jalnelix.android.lib.client.core.cancellable.Cancellable;
import com.jalnelix.android.lib.protocol.thor.ThorCallback;

import java.util.Map;

public class PayFreePwdRequest extends PayPasswordRequest {

    public PayFreePwdRequest(PayThorApi api, Map<String, Object> param) {
        super(api, param);
    }

    @Override
    protected Cancellable doRequest(Map params, ThorCallback callback) {
        return api.payFreePwd(params, callback);
    }

}

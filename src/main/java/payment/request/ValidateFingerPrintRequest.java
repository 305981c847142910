/*
 * Sends a fingerprint check through api.validateFingerPrint and maps the reply into a ValidateInfo
 * with a pass flag and a ticket.
 */
package payment.request;

import com.fenvolin.payment.api.PayThorApi;
import com.fenvolin.payment.model.ValidateInfo;
import com.fenvolin.payment.util.JsonUtils;
import com.jalnelix.android.lib.client.core.cancellable.Cancellable;
import com.jalnelix.android.lib.protocol.thor.ThorCallback;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 	指纹校验
 */
public class ValidateFingerPrintRequest extends ApiRequest {
    public ValidateFingerPrintRequest(PayThorApi api, Map params) {
        super(api, params);
    }

    /**
     * Unlike the other requests, doRequest is public here, so a caller can invoke it directly and
     * receive the raw string reply without parsing.
     */
    @Override
    public Cancellable doRequest(Map params, ThorCallback callback) {
        return api.validateFingerPrint(params, callback);
    }

    @Override
    protected ValidateInfo parseResponse(String result) throws JSONException {
        return parseValidateInfo(result);
    }

    /**
     * Both values come from the top level of the reply, and the ticket is read even when pass is
     * false.
     */
    protected ValidateInfo parseValidateInfo(String result) throws JSONException {
        JSONObject resultObj = new JSONObject(result);
        ValidateInfo validateInfo = new ValidateInfo();
        validateInfo.pass = JsonUtils.optBoolean(resultObj, "pass");
        validateInfo.ticket = JsonUtils.optString(resultObj, "ticket");
        return validateInfo;
    }
}

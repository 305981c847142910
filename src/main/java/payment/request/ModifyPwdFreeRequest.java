/*
 * Sends a change to the password-free payment setting through api.modifyPasswordFreeState and
 * turns the JSON reply into a ModifyPwdFreeResult holding the resulting switch state, limit and
 * description.
 */
package payment.request;

import com.fenvolin.payment.api.PayThorApi;
import com.fenvolin.payment.model.ModifyPwdFreeResult;
import com.fenvolin.payment.util.JsonUtils;
import com.jalnelix.android.lib.client.core.cancellable.Cancellable;
import com.jalnelix.android.lib.protocol.thor.ThorCallback;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifyPwdFreeRequest extends ApiRequest {

    public ModifyPwdFreeRequest(PayThorApi api, Map param) {
        super(api, param);
    }

    @Override
    protected Cancellable doRequest(Map params, ThorCallback callback) {
        return api.modifyPasswordFreeState(params, callback);
    }

    @Override
    protected Object parseResponse(String response) throws JSONException {
        return parseModifyPwdFreeResult(response);
    }

    protected ModifyPwdFreeResult parseModifyPwdFreeResult(String response) throws JSONException {
        // Throws JSONException when the reply is not a JSON object.
        JSONObject jsonObject = new JSONObject(response);
        ModifyPwdFreeResult modifyPwdFreeResult = new ModifyPwdFreeResult();
        modifyPwdFreeResult.enableFreePwd = JsonUtils.optBoolean(jsonObject, "freePwd");
        // The server's currentLimit is an integer and lands in currentAmount, while freePwd is
        // read as a boolean into enableFreePwd.
        modifyPwdFreeResult.currentAmount = JsonUtils.optInt(jsonObject, "currentLimit");
        modifyPwdFreeResult.freePwdDesc = JsonUtils.optString(jsonObject, "freePwdDesc");
        return modifyPwdFreeResult;
    }

}

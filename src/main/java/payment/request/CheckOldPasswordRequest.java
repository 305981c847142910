/*
 * Checks the old password through api.checkOldPassword and turns the reply into a
 * CheckOldPwdResultBean with a pass flag, a ticket and an error message.
 */
package payment.request;

import com.fenvolin.payment.api.PayThorApi;
import com.fenvolin.payment.model.CheckOldPwdResultBean;
import com.fenvolin.payment.util.JsonUtils;
import com.jalnelix.android.lib.client.core.cancellable.Cancellable;
import com.jalnelix.android.lib.protocol.thor.ThorCallback;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 检查旧密码
 */
public class CheckOldPasswordRequest extends ApiRequest {
    public CheckOldPasswordRequest(PayThorApi api, Map params) {
        super(api, params);
    }

    @Override
    protected Cancellable doRequest(Map params, ThorCallback callback) {
        return api.checkOldPassword(params, callback);
    }

    @Override
    protected CheckOldPwdResultBean parseResponse(String result) throws JSONException {
        return parseCheckOldPwdResult(result);
    }

    /**
     * Throws JSONException on text that is not a JSON object, which ApiRequest.send reports as a
     * parse failure.
     */
    protected CheckOldPwdResultBean parseCheckOldPwdResult(String result) throws JSONException {
        JSONObject resultObj = new JSONObject(result);
        CheckOldPwdResultBean checkOldPwdResultBean = new CheckOldPwdResultBean();
        checkOldPwdResultBean.pass = JsonUtils.optBoolean(resultObj, "pass");
        checkOldPwdResultBean.ticket = JsonUtils.optString(resultObj, "ticket");
        // The reply key is errorDesc but it is stored in errorMsg; all three values are read
        // whatever pass says.
        checkOldPwdResultBean.errorMsg = JsonUtils.optString(resultObj, "errorDesc");

        return checkOldPwdResultBean;
    }
}

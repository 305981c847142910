/*
 * Binds a bank card through api.bindBank and converts the reply into a BindCardResultModel whose
 * filled fields depend on the reply's cardStatus flag.
 */
package payment.request;

import com.fenvolin.payment.api.PayThorApi;
import com.fenvolin.payment.model.BindCardResultModel;
import com.fenvolin.payment.util.JsonUtils;
import com.jalnelix.android.lib.client.core.cancellable.Cancellable;
import com.jalnelix.android.lib.protocol.thor.ThorCallback;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BindBankRequest extends ApiRequest {
    public BindBankRequest(PayThorApi api, Map params) {
        super(api, params);
    }

    @Override
    protected Cancellable doRequest(Map params, ThorCallback callback) {
        return api.bindBank(params, callback);
    }

    @Override
    protected BindCardResultModel parseResponse(String result) throws JSONException {
        return parseBindCardResult(result);
    }

    /**
     * Throws JSONException for a reply that is not a JSON object; ApiRequest.send turns that into
     * a parse failure.
     */
    protected BindCardResultModel parseBindCardResult(String result) throws JSONException {
        JSONObject resultObj = new JSONObject(result);
        BindCardResultModel model = new BindCardResultModel();
        boolean cardStatus = JsonUtils.optBoolean(resultObj, "cardStatus");
        // A true cardStatus fills only token and notifyToken, otherwise only errorCode and
        // errorMsg are read, so callers should check isSuccess before using either pair. Example:
        // {cardStatus:false, errorCode:3} yields isSuccess false and errorCode 3, with token left
        // unset.
        if(cardStatus){
            model.isSuccess = true;
            model.token = JsonUtils.optString(resultObj, "token");
            model.notifyToken = JsonUtils.optString(resultObj, "notifyToken");
        }else{
            model.isSuccess = false;
            model.errorCode = JsonUtils.optInt(resultObj, "errorCode");
            model.errorMsg = JsonUtils.optString(resultObj, "errorMsg");
        }

        return model;
    }


}

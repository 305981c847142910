/*
 * Fetches the password-free payment details through api.passwordFreeDetail and parses them into a
 * PwdFreeDetail: the on/off flag, the current and default limits, the agreement link and the list
 * of limits the user may choose from.
 */
package payment.request;

import com.fenvolin.payment.api.PayThorApi;
import com.fenvolin.payment.model.PwdFreeDetail;
import com.fenvolin.payment.util.JsonUtils;
import com.jalnelix.android.lib.client.core.cancellable.Cancellable;
import com.jalnelix.android.lib.protocol.thor.ThorCallback;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PwdFreeDetailRequest extends ApiRequest {

    public PwdFreeDetailRequest(PayThorApi api, Map param) {
        super(api, param);
    }

    @Override
    protected Cancellable doRequest(Map params, ThorCallback callback) {
        return api.passwordFreeDetail(params, callback);
    }

    @Override
    protected Object parseResponse(String response) throws JSONException {
        return parsePwdFreeDetail(response);
    }

    protected PwdFreeDetail parsePwdFreeDetail(String response) throws JSONException {

        JSONObject jsonObject = new JSONObject(response);
        PwdFreeDetail pwdFreeDetail = new PwdFreeDetail();
        pwdFreeDetail.freePwd = JsonUtils.optBoolean(jsonObject, "freePwd");
        pwdFreeDetail.currentAmount = JsonUtils.optInt(jsonObject, "currentLimit");
        pwdFreeDetail.agreementUrl = JsonUtils.optString(jsonObject, "agreementUrl");
        pwdFreeDetail.defaultAmount = JsonUtils.optInt(jsonObject, "defaultLimit");

        // The selectable limits are copied in server order, so freeLimits [500, 1000, 2000] gives
        // amounts 500, 1000, 2000; an element that getInt cannot read as an int throws
        // JSONException and fails the whole parse.
        JSONArray jsonArray = JsonUtils.optJSONArray(jsonObject, "freeLimits");
        pwdFreeDetail.amounts = new ArrayList<Integer>();
        for (int i = 0; i < jsonArray.length(); i++) {
            pwdFreeDetail.amounts.add(jsonArray.getInt(i));
        }

        return pwdFreeDetail;
    }
}

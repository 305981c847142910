/*
 * Asks the server which details a payment channel must check, through PayThorApi.checkChannel. The
 * reply's verifyKeys object is mapped onto a ChannelInfoModel. parseResponse delegates to
 * parseChannelInfo. Unlike BindCardInfoRequest, there is no status gate, so a model is returned
 * for any reply that parses.
 */
package payment.request;

import com.fenvolin.payment.api.PayThorApi;
import com.fenvolin.payment.model.ChannelInfoModel;
import com.fenvolin.payment.util.JsonUtils;
import com.jalnelix.android.lib.client.core.cancellable.Cancellable;
import com.jalnelix.android.lib.protocol.thor.ThorCallback;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CheckChannelRequest extends ApiRequest {

    public CheckChannelRequest(PayThorApi api, Map params) {
        super(api, params);
    }

    @Override
    protected Object parseResponse(String text) throws JSONException {
        return parseChannelInfo(text);
    }

    @Override
    protected Cancellable doRequest(Map params, ThorCallback callback) {
        return api.checkChannel(params, callback);
    }

    protected ChannelInfoModel parseChannelInfo(String text) throws JSONException {
        // Only the nested verifyKeys object is read, and the reply's other top-level keys are
        // ignored.
        JSONObject jsonObject = JsonUtils.optJSONObject(new JSONObject(text), "verifyKeys");

        ChannelInfoModel mode = new ChannelInfoModel();
        mode.checkCardNo = JsonUtils.optBoolean(jsonObject, "cardNo");
        mode.checkExpiryDate = JsonUtils.optBoolean(jsonObject, "expireMsg");
        mode.checkCvv = JsonUtils.optBoolean(jsonObject, "userC");

        JSONArray jsonArray = JsonUtils.optJSONArray(jsonObject, "certType");
        // An absent or empty certType leaves checkCertType unassigned. A non-empty array is copied
        // element by element, keeping its order.
        if (jsonArray != null && jsonArray.length() > 0) {
            mode.checkCertType = new String[jsonArray.length()];
            for (int i = 0; i < jsonArray.length(); i++) {
                mode.checkCertType[i] = jsonArray.getString(i);
            }
        }

        mode.checkBindPhoneNumber = JsonUtils.optBoolean(jsonObject, "payAcTel");
        mode.checkRealName = JsonUtils.optBoolean(jsonObject, "payAcName");
        return mode;
    }
}

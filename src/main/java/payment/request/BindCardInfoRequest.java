/*
 * Looks up card details for binding through PayThorApi.bindCardInfo and parses the reply into a
 * CardBinInfoModel. parseResponse delegates to parseCardBinInfo. That method fills the card fields
 * and a nested ChannelInfoModel of verification flags only when binStatus is true. Otherwise it
 * returns a model with isSuccess false and nothing else set.
 */
package payment.request;

import com.fenvolin.payment.api.PayThorApi;
import com.fenvolin.payment.model.CardBinInfoModel;
import com.fenvolin.payment.model.ChannelInfoModel;
import com.fenvolin.payment.util.JsonUtils;
import com.jalnelix.android.lib.client.core.cancellable.Cancellable;
import com.jalnelix.android.lib.protocol.thor.ThorCallback;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BindCardInfoRequest extends ApiRequest {

    public BindCardInfoRequest(PayThorApi api, Map params) {
        super(api, params);
    }

    @Override
    protected Object parseResponse(String text) throws JSONException {
        return parseCardBinInfo(text);
    }

    @Override
    protected Cancellable doRequest(Map params, ThorCallback callback) {
        return api.bindCardInfo(params, callback);
    }

    protected CardBinInfoModel parseCardBinInfo(String cardBinInfo) throws JSONException {
        JSONObject jsonObject = new JSONObject(cardBinInfo);
        JSONObject verifyKeys;
        CardBinInfoModel model = new CardBinInfoModel();
        // Only a true binStatus fills the model. Any other result leaves every field except
        // isSuccess unassigned.
        if (JsonUtils.optBoolean(jsonObject, "binStatus")) {
            model.isSuccess = true;
            model.bankCode = JsonUtils.optString(jsonObject, "bankCode");
            model.bankName = JsonUtils.optString(jsonObject, "bankName");
            model.cardType = JsonUtils.optString(jsonObject, "dbcr");
            model.cardTypeName = JsonUtils.optString(jsonObject, "dbcrDesc");
            model.payMode = JsonUtils.optString(jsonObject, "payMode");
            // Only "N", in either letter case, turns the requirement off. "Y" or any other text
            // leaves needCvv true, and the same rule sets needDate below.
            model.needCvv = !"N".equalsIgnoreCase(JsonUtils.optString(jsonObject, "cvv"));
            model.needDate = !"N".equalsIgnoreCase(JsonUtils.optString(jsonObject, "vdate"));
            model.bankStatus = JsonUtils.optInt(jsonObject, "bankStatus");
            model.bankStatusDesc = JsonUtils.optString(jsonObject, "bankStatusDesc");
            model.agreementUrl = JsonUtils.optString(jsonObject, "agreementUrl");

            // verifyKeys is mapped onto ChannelInfoModel under the same keys that
            // CheckChannelRequest reads.
            verifyKeys = JsonUtils.optJSONObject(jsonObject, "verifyKeys");
            model.channelInfo = new ChannelInfoModel();
            model.channelInfo.checkCardNo = JsonUtils.optBoolean(verifyKeys, "cardNo");
            model.channelInfo.checkExpiryDate = JsonUtils.optBoolean(verifyKeys, "expireMsg");
            model.channelInfo.checkCvv = JsonUtils.optBoolean(verifyKeys, "userC");
            JSONArray jsonArray = JsonUtils.optJSONArray(verifyKeys, "certType");
            // checkCertType is only allocated for a non-empty array, so an absent or empty
            // certType leaves it unassigned. An array such as ["A","B"] gives a two-element String
            // array in the same order.
            if (jsonArray != null && jsonArray.length() > 0) {
                model.channelInfo.checkCertType = new String[jsonArray.length()];
                for (int i = 0; i < jsonArray.length(); i++) {
                    model.channelInfo.checkCertType[i] = jsonArray.getString(i);
                }
            }
            model.channelInfo.checkBindPhoneNumber = JsonUtils.optBoolean(verifyKeys, "payAcTel");
            model.channelInfo.checkRealName = JsonUtils.optBoolean(verifyKeys, "payAcName");

        } else {
            model.isSuccess = false;
        }

        return model;
    }

}

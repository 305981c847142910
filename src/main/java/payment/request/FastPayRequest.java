/*
 * Submits a fast payment through PayThorApi.fastPay and parses the reply into a FastPayInfo.
 * parseFastPayInfo looks for four optional top-level blocks: riskInfo, payResult, fastPay and
 * fastPayPopup. It builds the matching sub-object only for the blocks that are present, so a reply
 * can yield any combination of them. tempObject is reused for each block in turn, and every field
 * is read only from its own block.
 */
package payment.request;

import com.fenvolin.payment.api.PayThorApi;
import com.fenvolin.payment.model.FastPayInfo;
import com.fenvolin.payment.model.PayResultInfo;
import com.fenvolin.payment.model.RiskInfo;
import com.fenvolin.payment.util.JsonUtils;
import com.jalnelix.android.lib.client.core.cancellable.Cancellable;
import com.jalnelix.android.lib.protocol.thor.ThorCallback;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FastPayRequest extends ApiRequest {

    public FastPayRequest(PayThorApi api, Map params) {
        super(api, params);
    }

    @Override
    protected Object parseResponse(String text) throws JSONException {
        return parseFastPayInfo(text);
    }

    @Override
    protected Cancellable doRequest(Map params, ThorCallback callback) {
        return api.fastPay(params, callback);
    }

    protected FastPayInfo parseFastPayInfo(String info) throws JSONException {
        JSONObject jsonObject = new JSONObject(info);
        JSONObject tempObject;

        FastPayInfo payInfo = new FastPayInfo();

        // Whether RiskInfo is created depends on key presence. A reply without riskInfo leaves
        // payInfo.riskInfo unassigned.
        if (jsonObject.has("riskInfo")) {
            payInfo.riskInfo = new RiskInfo();
            tempObject = JsonUtils.optJSONObject(jsonObject, "riskInfo");
            payInfo.riskInfo.riskLevel = JsonUtils.optInt(tempObject, "riskLevel");
            payInfo.riskInfo.description = JsonUtils.optString(tempObject, "description");
            // The reply spells this key telphone, and it is read under that spelling into
            // telePhone.
            payInfo.riskInfo.telePhone = JsonUtils.optString(tempObject, "telphone");
        }

        if (jsonObject.has("payResult")) {
            payInfo.payResultInfo = new PayResultInfo();

            tempObject = JsonUtils.optJSONObject(jsonObject, "payResult");
            String status = JsonUtils.optString(tempObject, "payStatusCode");
            // The raw payStatusCode string is handed to setResultStatus rather than stored
            // directly in a field.
            payInfo.payResultInfo.setResultStatus(status);
            payInfo.payResultInfo.notifyToken = JsonUtils.optString(tempObject, "notifyToken");
            payInfo.payResultInfo.errorCode = JsonUtils.optInt(tempObject, "errorCode");
            payInfo.payResultInfo.errorDesc = JsonUtils.optString(tempObject, "errorDesc");
            // merchartNotifyUrl is kept in the generic extra field of the result.
            payInfo.payResultInfo.extra = JsonUtils.optString(tempObject, "merchartNotifyUrl");
        }

        if (jsonObject.has("fastPay")) {
            payInfo.fastPayNewInfo = new FastPayInfo.FastPayNewInfo();

            tempObject = JsonUtils.optJSONObject(jsonObject, "fastPay");
            // jumpType, showTime and urlType are read as ints, and the remaining fastPay fields as
            // strings.
            payInfo.fastPayNewInfo.jumpType = JsonUtils.optInt(tempObject, "jumpType");
            payInfo.fastPayNewInfo.cashierUrl = JsonUtils.optString(tempObject, "cashierUrl");
            payInfo.fastPayNewInfo.icon = JsonUtils.optString(tempObject, "icon");
            payInfo.fastPayNewInfo.showText = JsonUtils.optString(tempObject, "showText");
            payInfo.fastPayNewInfo.showTime = JsonUtils.optInt(tempObject, "showTime");
            payInfo.fastPayNewInfo.url = JsonUtils.optString(tempObject, "url");
            payInfo.fastPayNewInfo.urlType = JsonUtils.optInt(tempObject, "urlType");
        }

        if (jsonObject.has("fastPayPopup")) {
            payInfo.fastPayPopupInfo = new FastPayInfo.FastPayPopupInfo();

            tempObject = JsonUtils.optJSONObject(jsonObject, "fastPayPopup");
            payInfo.fastPayPopupInfo.button = JsonUtils.optString(tempObject, "button");
            payInfo.fastPayPopupInfo.desc = JsonUtils.optString(tempObject, "desc");
            payInfo.fastPayPopupInfo.title = JsonUtils.optString(tempObject, "title");
            payInfo.fastPayPopupInfo.url = JsonUtils.optString(tempObject, "url");
            payInfo.fastPayPopupInfo.popupType = JsonUtils.optInt(tempObject, "popupType");
            payInfo.fastPayPopupInfo.urlType = JsonUtils.optInt(tempObject, "urlType");

            // The newPopup flag and the newDesc and newTitle texts are read whether or not
            // newPopup is true, alongside the plain title and desc.
            payInfo.fastPayPopupInfo.newPopup = JsonUtils.optBoolean(tempObject, "newPopup");
            payInfo.fastPayPopupInfo.newDesc = JsonUtils.optString(tempObject, "newDesc");
            payInfo.fastPayPopupInfo.newTitle = JsonUtils.optString(tempObject, "newTitle");

            // commonButton is optional. Without it, the popup's commonButton stays unassigned.
            JSONObject json = JsonUtils.optJSONObject(tempObject, "commonButton");
            if (null != json) {
                payInfo.fastPayPopupInfo.commonButton = new FastPayInfo.ButtonInfo();
                payInfo.fastPayPopupInfo.commonButton = new FastPayInfo.ButtonInfo();
                payInfo.fastPayPopupInfo.commonButton.buttonName = JsonUtils.optString(json, "buttonName");
                payInfo.fastPayPopupInfo.commonButton.memo = JsonUtils.optString(json, "memo");
                payInfo.fastPayPopupInfo.commonButton.url = JsonUtils.optString(json, "url");
            }

            // extendbuttons is only created for a non-empty buttonList, so an empty list leaves it
            // unassigned rather than empty. Each element must be an object, or getJSONObject
            // throws JSONException and the whole parse fails.
            JSONArray jsonArray = JsonUtils.optJSONArray(tempObject, "buttonList");
            if (jsonArray != null && jsonArray.length() > 0) {
                payInfo.fastPayPopupInfo.extendbuttons = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject extendObject = jsonArray.getJSONObject(i);
                    FastPayInfo.ButtonInfo buttonInfo = new FastPayInfo.ButtonInfo();
                    buttonInfo.buttonName = JsonUtils.optString(extendObject, "buttonName");
                    buttonInfo.memo = JsonUtils.optString(extendObject, "memo");
                    buttonInfo.url = JsonUtils.optString(extendObject, "url");
                    payInfo.fastPayPopupInfo.extendbuttons.add(buttonInfo);
                }

            }
        }

        return payInfo;
    }
}

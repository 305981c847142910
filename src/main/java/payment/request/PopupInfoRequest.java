/*
 * Fetches popup display data through api.popupInfo and maps the reply's top-level keys straight
 * into a PopupInfo.
 */
package payment.request;

import com.fenvolin.payment.api.PayThorApi;
import com.fenvolin.payment.model.PopupInfo;
import com.fenvolin.payment.util.JsonUtils;
import com.jalnelix.android.lib.client.core.cancellable.Cancellable;
import com.jalnelix.android.lib.protocol.thor.ThorCallback;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PopupInfoRequest extends ApiRequest {
    public PopupInfoRequest(PayThorApi api, Map params) {
        super(api, params);
    }

    @Override
    protected Cancellable doRequest(Map params, ThorCallback callback) {
        return api.popupInfo(params, callback);
    }

    /**
     * Parsing is done inline here rather than in a helper. Text that is not a JSON object throws
     * JSONException, which ApiRequest.send reports as PARSE_ERROR_JSON.
     */
    @Override
    protected PopupInfo parseResponse(String result) throws JSONException {
        JSONObject resultObj = new JSONObject(result);
        PopupInfo popupInfo = new PopupInfo();
        // loadingType and showTime are read as ints and title and showText as strings, all from
        // the reply's top level with no nested object.
        popupInfo.loadingType = JsonUtils.optInt(resultObj, "loadingType");
        popupInfo.showTime = JsonUtils.optInt(resultObj, "showTime");
        popupInfo.title = JsonUtils.optString(resultObj, "title");
        popupInfo.showText = JsonUtils.optString(resultObj, "showText");
        // The response keys "icon", "desc" and "image" are stored under differently named fields.
        popupInfo.insuraanceIcon = JsonUtils.optString(resultObj, "icon");
        popupInfo.insuraanceDesc = JsonUtils.optString(resultObj, "desc");
        popupInfo.insuraanceImage = JsonUtils.optString(resultObj, "image");
        return popupInfo;
    }
}

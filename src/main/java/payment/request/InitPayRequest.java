/*
 * Starts a payment session through PayThorApi.initPay and parses the reply into an InitPayInfo.
 * The result holds the key and password flag, the list config, the order details and the banner.
 * parseInitPayInfo walks the config, orderInfo and banner sub-objects in that order, reusing
 * tempObject for each. It also writes the parsed publicKey into the static PayConfig.userAgent, so
 * every parse changes that global value as a side effect.
 */
package payment.request;

import com.alibaba.fastjson.JSON;
import com.fenvolin.payment.api.PayThorApi;
import com.fenvolin.payment.model.BannerItem;
import com.fenvolin.payment.model.InitPayInfo;
import com.fenvolin.payment.model.PaymentInfo;
import com.fenvolin.payment.util.JsonUtils;
import com.fenvolin.payment.util.PayConfig;
import com.jalnelix.android.lib.client.core.cancellable.Cancellable;
import com.jalnelix.android.lib.protocol.thor.ThorCallback;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InitPayRequest extends ApiRequest {

    public InitPayRequest(PayThorApi api, Map params) {
        super(api, params);
    }

    @Override
    protected Object parseResponse(String text) throws JSONException {
        return parseInitPayInfo(text);
    }

    @Override
    protected Cancellable doRequest(Map params, ThorCallback callback) {
        return api.initPay(params, callback);
    }


    protected InitPayInfo parseInitPayInfo(String initPayBean) throws JSONException {
        JSONObject initPayObject = new JSONObject(initPayBean);
        JSONObject tempObject;

        InitPayInfo mInitPayInfo = new InitPayInfo();
        mInitPayInfo.publicKey = JsonUtils.optString(initPayObject, "publicKey");
        // This write happens before any later step can throw, so a reply that fails further down
        // has still updated PayConfig.userAgent.
        PayConfig.userAgent = mInitPayInfo.publicKey;
        mInitPayInfo.havePwd = JsonUtils.optBoolean(initPayObject, "havePwd");

        tempObject = JsonUtils.optJSONObject(initPayObject, "config");
        // -1 is passed as the default used when payListNum is missing from config.
        mInitPayInfo.showNum = JsonUtils.optIntDefault(tempObject, "payListNum", -1);

        tempObject = JsonUtils.optJSONObject(initPayObject, "orderInfo");
        mInitPayInfo.paymentInfo = new PaymentInfo();
        mInitPayInfo.paymentInfo.money = JsonUtils.optString(tempObject, "totalAmount");
        // vdTotalAmount is a nested object. Only its amount is read, as a double, into center.
        JSONObject totalObj = JsonUtils.optJSONObject(tempObject,"vdTotalAmount");
        mInitPayInfo.paymentInfo.center = JsonUtils.optDouble(totalObj,"amount");
        mInitPayInfo.paymentInfo.detail = JsonUtils.optString(tempObject, "title");
        mInitPayInfo.paymentInfo.finalPriceText = JsonUtils.optString(tempObject, "finalAmount");

        // outOrderIds comes as a JSON string rather than a nested array, and fastjson then parses
        // it into an ArrayList.
        String outOrderIdsString = JsonUtils.optString(tempObject, "outOrderIds");
        mInitPayInfo.paymentInfo.outOrderIds = JSON.parseObject(outOrderIdsString
                , ArrayList.class);

        tempObject = JsonUtils.optJSONObject(initPayObject, "banner");
        mInitPayInfo.loopTime = JsonUtils.optInt(tempObject, "loopTime");
        mInitPayInfo.durationTime = JsonUtils.optInt(tempObject, "durationTime");

        // bannerItems is always replaced with a fresh list, and activities are appended in reply
        // order. Each element must be a JSON object, or getJSONObject throws JSONException.
        mInitPayInfo.bannerItems = new ArrayList<BannerItem>();
        JSONArray jsonArray = JsonUtils.optJSONArray(tempObject, "activities");
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            BannerItem item = new BannerItem();
            item.setName(JsonUtils.optString(jsonObject, "name"));
            item.setImageUrl(JsonUtils.optString(jsonObject, "imageUrl"));
            item.setDetailUrl(JsonUtils.optString(jsonObject, "detailUrl"));
            mInitPayInfo.bannerItems.add(item);
        }

        return mInitPayInfo;
    }

}

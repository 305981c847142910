/*
 * Fetches the banks supported for payment through api.bankSupport and groups them by card type in
 * a GetSupportBanksBean. parseSupportBanks looks for a debit-card array under DCARD and a
 * credit-card array under CCARD. It keys each group with a CardType made of a code, DC or CC, and
 * a display label, and converts the array with parseBankList.
 */
package payment.request;

import com.fenvolin.payment.api.PayThorApi;
import com.fenvolin.payment.model.BankInfo;
import com.fenvolin.payment.model.CardType;
import com.fenvolin.payment.model.GetSupportBanksBean;
import com.fenvolin.payment.util.JsonUtils;
import com.jalnelix.android.lib.client.core.cancellable.Cancellable;
import com.jalnelix.android.lib.protocol.thor.ThorCallback;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SupportBanksRequest extends ApiRequest {

    public SupportBanksRequest(PayThorApi api, Map param) {
        super(api, param);
    }

    @Override
    protected Cancellable doRequest(Map params, ThorCallback callback) {
        return api.bankSupport(params, callback);
    }

    @Override
    protected Object parseResponse(String response) throws JSONException {
        return parseSupportBanks(response);
    }


    protected GetSupportBanksBean parseSupportBanks(String response) throws JSONException {
        JSONObject json = new JSONObject(response);
        GetSupportBanksBean getSupportBanksBean = new GetSupportBanksBean();

        // A missing key adds no entry, so the map can end up holding zero, one or two card types.
        if (json.has("DCARD")) {
            JSONArray jsonArray = JsonUtils.optJSONArray(json, "DCARD");
            CardType cardType = new CardType("DC", "储蓄卡");
            getSupportBanksBean.map.put(cardType, parseBankList(jsonArray));
        }

        if (json.has("CCARD")) {
            JSONArray jsonArray = JsonUtils.optJSONArray(json, "CCARD");
            CardType cardType = new CardType("CC", "信用卡");
            getSupportBanksBean.map.put(cardType, parseBankList(jsonArray));
        }
        return getSupportBanksBean;
    }

    /**
     * Builds one BankInfo per array element, in array order; an empty array gives an empty list.
     */
    private ArrayList<BankInfo> parseBankList(JSONArray jsonArray) {
        ArrayList<BankInfo> bankList = new ArrayList<BankInfo>();
        for (int i1 = 0; i1 < jsonArray.length(); i1++) {
            JSONObject jsonObject = jsonArray.optJSONObject(i1);
            BankInfo bankInfo = new BankInfo();
            bankInfo.code = JsonUtils.optString(jsonObject, "bankCode");
            bankInfo.name = JsonUtils.optString(jsonObject, "bankName");
            bankInfo.payMode = JsonUtils.optString(jsonObject, "payMode");
            // The cvv and vdate flags default to required: only the value N, in any letter case,
            // turns them off, so Y or any other value gives true.
            bankInfo.needCvv = !"N".equalsIgnoreCase(JsonUtils.optString(jsonObject, "cvv"));
            bankInfo.needDate = !"N".equalsIgnoreCase(JsonUtils.optString(jsonObject, "vdate"));
            bankInfo.status = JsonUtils.optInt(jsonObject, "status");
            bankInfo.payDesc = JsonUtils.optString(jsonObject, "payDesc");
            bankList.add(bankInfo);
        }
        return bankList;
    }
}

/*
 * Fetches the user's payment profile and bound cards through api.userBankList and parses them into
 * a GetUserBankListBean. parseUserBankList first reads an optional userInfo block. That block
 * holds the name, password state, public key, password-free and fingerprint settings, and optional
 * detail items. It then reads the bankList array of bound cards. As a side effect it stores the
 * user's public key in the static field PayConfig.userAgent, which is visible outside this
 * request.
 */
package payment.request;

import com.fenvolin.payment.api.PayThorApi;
import com.fenvolin.payment.model.BankCardTypeInfo;
import com.fenvolin.payment.model.GetUserBankListBean;
import com.fenvolin.payment.model.ItemInfo;
import com.fenvolin.payment.model.UserInfo;
import com.fenvolin.payment.util.JsonUtils;
import com.fenvolin.payment.util.PayConfig;
import com.jalnelix.android.lib.client.core.cancellable.Cancellable;
import com.jalnelix.android.lib.protocol.thor.ThorCallback;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserBankListRequest extends ApiRequest {

    public UserBankListRequest(PayThorApi api, Map param) {
        super(api, param);
    }

    @Override
    protected Cancellable doRequest(Map params, ThorCallback callback) {
        return api.userBankList(params, callback);
    }

    @Override
    protected Object parseResponse(String response) throws JSONException {
        return parseUserBankList(response);
    }

    protected GetUserBankListBean parseUserBankList(String response) throws JSONException {
        JSONObject jsonObject = new JSONObject(response);


        GetUserBankListBean bean = new GetUserBankListBean();

        // Without userInfo, bean.userInfo and bean.items are not assigned here and
        // PayConfig.userAgent is left as it was.
        if (jsonObject.has("userInfo")) {
            JSONObject userInfoObject = JsonUtils.optJSONObject(jsonObject, "userInfo");
            UserInfo userInfo = new UserInfo();
            userInfo.name = JsonUtils.optString(userInfoObject, "userName");
            userInfo.hasPassword = JsonUtils.optBoolean(userInfoObject, "havePwd");

            userInfo.publicKey = JsonUtils.optString(userInfoObject, "publicKey");
            userInfo.managePwdUrl = JsonUtils.optString(userInfoObject, "managePwdUrl");

            // Password-free settings live in a nested freePwdInfo object: currentLimit becomes
            // pwdFreeMoney and agreementUrl becomes freePwdUrl.
            JSONObject freePwdObject = JsonUtils.optJSONObject(userInfoObject, "freePwdInfo");
            userInfo.enablePwdFree = JsonUtils.optBoolean(freePwdObject, "freePwd");
            userInfo.freePwdDesc = JsonUtils.optString(freePwdObject, "freePwdDesc");
            userInfo.showFreePwd = JsonUtils.optBoolean(freePwdObject, "freePwdSwitch");
            userInfo.pwdFreeMoney = JsonUtils.optInt(freePwdObject, "currentLimit");
            userInfo.freePwdUrl = JsonUtils.optString(freePwdObject, "agreementUrl");
            JSONArray bioInfos = JsonUtils.optJSONArray(userInfoObject, "bioInfos");
            // Only entries with bioType 1 set the fingerprint fields. If several such entries
            // appear, the last one wins, and a missing or empty array leaves those fields at their
            // defaults.
            if (bioInfos != null && bioInfos.length() > 0) {
                for (int j = 0; j < bioInfos.length(); ++j) {
                    JSONObject bioInfo = bioInfos.getJSONObject(j);
                    if (JsonUtils.optInt(bioInfo, "bioType") == 1) {
                        userInfo.fingerPrintSwitch = JsonUtils.optBoolean(bioInfo, "bioSwitch");
                        userInfo.fingerPrintEnable = JsonUtils.optBoolean(bioInfo, "bioStatus");
                        userInfo.fingerprintUrl = JsonUtils.optString(bioInfo, "agreementUrl");
                    }
                }
            }

            // Each parse that finds userInfo overwrites this static value with the most recently
            // parsed publicKey.
            PayConfig.userAgent = userInfo.publicKey;
            bean.userInfo = userInfo;

            // A present showDetail key creates the items list; if optJSONArray returns null, the
            // list stays empty.
            if (userInfoObject.has("showDetail")) {
                bean.items = new ArrayList<ItemInfo>();

                JSONArray showDetailArray = JsonUtils.optJSONArray(userInfoObject, "showDetail");
                if (showDetailArray != null) {
                    for (int i = 0; i < showDetailArray.length(); i++) {
                        JSONObject object = showDetailArray.getJSONObject(i);
                        ItemInfo itemInfo = new ItemInfo();
                        itemInfo.subtitle = JsonUtils.optString(object, "subTitle");
                        itemInfo.title = JsonUtils.optString(object, "title");
                        itemInfo.url = JsonUtils.optString(object, "url");
                        bean.items.add(itemInfo);
                    }
                }
            }
        }

        JSONArray bankList = JsonUtils.optJSONArray(jsonObject, "bankList");

        // A missing bankList counts as zero cards; cards are appended, in server order, to the
        // list the bean already provides.
        int size = bankList == null ? 0 : bankList.length();
        for (int i = 0; i < size; i++) {
            // getJSONObject throws JSONException for an element that is not an object, which fails
            // the whole parse.
            JSONObject bankJson = bankList.getJSONObject(i);
            BankCardTypeInfo info = new BankCardTypeInfo();
            info.bankCardId = JsonUtils.optString(bankJson, "bankCardId");
            info.bankNo = JsonUtils.optString(bankJson, "bankNo");
            info.bankName = JsonUtils.optString(bankJson, "showName");
            info.dbcr = JsonUtils.optString(bankJson, "dbcr");
            info.dbcrDesc = JsonUtils.optString(bankJson, "dbcrDesc");
            info.logo = JsonUtils.optString(bankJson, "logo");
            // As with supported banks, only an N value in any letter case marks the CVV or the
            // expiry date as not needed.
            info.needCvv = !JsonUtils.optString(bankJson, "cvv").equalsIgnoreCase("N");
            info.needVDate = !JsonUtils.optString(bankJson, "vdate").equalsIgnoreCase("N");
            bean.bankList.add(info);
        }

        return bean;
    }
}

// Stand-in for the Megvii liveness SDK's licence client (vendor code, not in the tree): builds the licence
// request and posts it to <host>/faceid/v3/sdk/internal/get_license_and_config. The licence service (the
// stand-in server) refuses, and LicenseResponseHandler ends init with the SDK's error.
package framework.liveness;

import android.content.Context;

import com.megvii.meglive_sdk.i.ae;
import com.megvii.meglive_sdk.i.u;

import framework.bridge.TokenBridge;
import framework.crypto.CipherCallback;
import framework.net.HttpClient2;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class LicenseManager {

    private static LicenseManager instance;

    public final Context appContext;
    public String key;
    public TokenBridge authHelper;
    public CipherCallback licenseStore;
    public String videoKey = "";

    private LicenseManager(Context context) {
        appContext = context.getApplicationContext();
    }

    public static synchronized LicenseManager getInstance(Context context) {
        if (instance == null) {
            instance = new LicenseManager(context);
        }
        return instance;
    }

    /** The request data; null when it cannot be built. */
    public String buildRequestData(int needLicense, String authContext, String bizToken, String livenessType) {
        try {
            JSONObject data = new JSONObject();
            data.put("need_license", needLicense);
            data.put("auth_context", authContext);
            data.put("biz_token", bizToken);
            data.put("liveness_type", livenessType);
            return data.toString();
        } catch (JSONException e) {
            return null;
        }
    }

    /** The licence request of an init with local config data (asks host1; host2 is not tried). */
    public void requestLicense(String bizToken, String host1, String host2, String sessionParam, String videoKey) {
        this.videoKey = videoKey;
        String authContext = TokenBridge.deriveValue(UUID.randomUUID().toString(), "MegLiveStill 3.0.0A", u.a(appContext));
        Map<String, String> form = new HashMap<>();
        form.put("biz_token", bizToken);
        form.put("data", buildRequestData(1, authContext, bizToken, sessionParam));
        Map<String, String> headers = new HashMap<>();
        headers.put("User-Agent", new ae(appContext).c());
        HttpClient2.getInstance().post(appContext, host1 + "/faceid/v3/sdk/internal/get_license_and_config",
                form, headers, new LicenseResponseHandler(this, bizToken));
    }
}

// Stand-in for the Megvii ID-card SDK's licence manager (obfuscated name kept; a licence check, not
// rebuilt): it holds no licence, and nothing can give it one.
package com.megvii.idcardquality;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class b {

    private final Context context;

    public b(Context context) {
        this.context = context;
    }

    /** Expiry of the licence held: 0, none is held. */
    public long a() {
        return 0;
    }

    /** The licence request for this device id. */
    public String a(String uuid) {
        JSONObject request = new JSONObject();
        try {
            request.put("uuid", uuid);
            request.put("package", context.getPackageName());
        } catch (JSONException ignored) {
        }
        return request.toString();
    }
}

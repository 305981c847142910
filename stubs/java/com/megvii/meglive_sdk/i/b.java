// Stand-in for the Megvii liveness SDK's status log (obfuscated name kept): a(record) collects, a() gives
// the collected records as JSON text, b() clears them; the fields a and b hold prepared status texts.
package com.megvii.meglive_sdk.i;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class b {

    public static String a = "";
    public static String b = "";

    private static JSONArray records = new JSONArray();

    public static synchronized void a(JSONObject record) {
        records.put(record);
    }

    public static synchronized String a() {
        return records.toString();
    }

    public static synchronized void b() {
        records = new JSONArray();
    }

    /** The status text to report: the prepared one, else the collected records. */
    public static String a(Context context) {
        return TextUtils.isEmpty(a) ? a() : a;
    }
}

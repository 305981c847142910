// Stand-in for the Megvii liveness SDK's result records (obfuscated name kept): the values as a JSON array.
package com.megvii.meglive_sdk.i;

import org.json.JSONArray;

import java.util.Arrays;

public class r {

    public static String a(int a, int b, float c, float d, float e, String f, int g) {
        return new JSONArray(Arrays.<Object>asList(a, b, c, d, e, f, g)).toString();
    }

    public static String a(int a, int b, String c, int d) {
        return new JSONArray(Arrays.<Object>asList(a, b, c, d)).toString();
    }
}

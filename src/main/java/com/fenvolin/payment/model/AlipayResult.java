package com.fenvolin.payment.model;

import android.text.TextUtils;

/**
 * The string Alipay's PayTask returns, {@code resultStatus={..};memo={..};result={..}}, split into
 * its parts. A part that is missing stays null.
 */
public class AlipayResult {
    private String resultStatus;
    private String result;

    /**
     * An empty or null raw string leaves both parts null.
     */
    public AlipayResult(String raw) {
        if (TextUtils.isEmpty(raw)) {
            return;
        }
        resultStatus = valueOf(raw, "resultStatus");
        result = valueOf(raw, "result");
    }

    /**
     * The text between {@code key={} and the brace that closes the part: the one before the next
     * {@code ;} part separator, or the last brace of the string.
     */
    private static String valueOf(String raw, String key) {
        String prefix = key + "={";
        // The key must open the string or follow a ";" so that it is not matched inside another
        // part's value.
        int start = raw.startsWith(prefix) ? 0 : raw.indexOf(";" + prefix);
        if (start < 0) {
            return null;
        }
        // Searching from the ";" skips it and lands on the key itself.
        start = raw.indexOf(prefix, start) + prefix.length();
        int end = raw.indexOf("};", start);
        if (end < 0) {
            end = raw.lastIndexOf('}');
        }
        // Gives null when no closing brace follows the key. For "resultStatus={1};result={x}",
        // resultStatus is "1" and result is "x".
        return end < start ? null : raw.substring(start, end);
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}

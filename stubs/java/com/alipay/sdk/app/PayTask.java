// Stand-in for the Alipay SDK (billing, not served): every payment answers "user cancelled" unless a test sets the next answer.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    /** Alipay's user-cancel answer, in the raw form the SDK returns. */
    public static final String RESULT_CANCELLED = "resultStatus={6001};memo={user cancelled};result={}";

    private static String nextResult;

    public PayTask(Activity activity) {
    }

    /**
     * For tests only: the raw answer (e.g. "resultStatus={9000};memo={};result={...}") of the next
     * pay call; later calls answer "user cancelled" again.
     */
    public static synchronized void setNextResult(String rawResult) {
        nextResult = rawResult;
    }

    /**
     * Blocks like the real SDK (callers run it off the main thread) and returns the raw result.
     */
    public String pay(String orderInfo, boolean showLoading) {
        synchronized (PayTask.class) {
            // Ignores orderInfo, unlike the Alipay SDK, which pays that very order.
            String result = nextResult != null ? nextResult : RESULT_CANCELLED;
            nextResult = null;
            return result;
        }
    }
}

// Stand-in for the UnionPay payment control (billing, not served): every payment answers "cancel" unless a test sets the next answer;
// the device has no phone-maker wallet (SE pay) unless a test sets the next query's answer.
package com.unionpay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Method;

public class UPPayAssistEx {
    /** Request code the UnionPay control answers under. */
    public static final int REQUEST_CODE = 10;

    private static String nextPayResult;
    private static String[] nextSEPayInfo;

    /**
     * For tests only: the "pay_result" ("success", "fail" or "cancel") of the next payment; later
     * payments answer "cancel" again.
     */
    public static synchronized void setNextPayResult(String payResult) {
        nextPayResult = payResult;
    }

    /** For tests only: the wallet (seName, seType) the next SE pay query finds; later queries find none again. */
    public static synchronized void setNextSEPayInfo(String seName, String seType) {
        nextSEPayInfo = new String[]{seName, seType};
    }

    public static int startPay(Context context, String spId, String sysProvider, String orderInfo, String mode) {
        return answer(context);
    }

    public static int startSEPay(Context context, String spId, String sysProvider, String orderInfo, String mode, String seType) {
        return answer(context);
    }

    /**
     * The query answers with the wallet a test set, or with an error when there is none, after the
     * call has returned, as the control does.
     */
    public static int getSEPayInfo(Context context, final UPQuerySEPayInfoCallback callback) {
        final String[] wallet;
        synchronized (UPPayAssistEx.class) {
            wallet = nextSEPayInfo;
            nextSEPayInfo = null;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (wallet != null) {
                    callback.onResult(wallet[0], wallet[1], 1, null);
                } else {
                    callback.onError("", "", "01", "no SE pay on this device");
                }
            }
        });
        return 0;
    }

    /**
     * The control answers the starting activity through onActivityResult with the extra
     * "pay_result", after the start call has returned.
     */
    private static int answer(Context context) {
        if (!(context instanceof Activity)) {
            return -1;
        }
        final Activity activity = (Activity) context;
        final Intent data = new Intent();
        synchronized (UPPayAssistEx.class) {
            data.putExtra("pay_result", nextPayResult != null ? nextPayResult : "cancel");
            nextPayResult = null;
        }
        // The real control opens the UnionPay payment screen and answers only once the user leaves
        // it; this stub shows nothing and answers on the next main-looper turn.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (activity.isFinishing()) {
                    return;
                }
                try {
                    Method onResult = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
                    onResult.setAccessible(true);
                    onResult.invoke(activity, REQUEST_CODE, Activity.RESULT_OK, data);
                } catch (Exception e) {
                    throw new IllegalStateException("cannot answer the UnionPay payment", e);
                }
            }
        });
        return 0;
    }
}

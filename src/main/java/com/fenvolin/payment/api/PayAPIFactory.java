package com.fenvolin.payment.api;

import android.content.Context;

/**
 * Hands out the one PayAPIImpl of the process, built on the application context on first use: each
 * PayAPIImpl registers its own activity-lifecycle callbacks, so there is only ever one.
 */
public class PayAPIFactory {
    private static IPayAPI payAPI;

    public static synchronized IPayAPI createAPI(Context context) {
        if (payAPI == null) {
            payAPI = new PayAPIImpl(context.getApplicationContext());
        }
        return payAPI;
    }
}

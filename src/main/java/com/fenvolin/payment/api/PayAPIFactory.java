package com.fenvolin.payment.api;

import android.content.Context;

/**
 * Hands out the one PayAPIImpl of the application, built on the application context on first use:
 * each PayAPIImpl registers its own activity-lifecycle callbacks, so there is only ever one.
 */
public class PayAPIFactory {
    private static IPayAPI payAPI;

    /**
     * Synchronized, so two first calls at the same time cannot build two instances.
     */
    public static synchronized IPayAPI createAPI(Context context) {
        Context app = context.getApplicationContext();
        // A new instance is built only when none exists or the application context differs.
        if (payAPI == null || payAPI.getContext() != app) {
            payAPI = new PayAPIImpl(app);
        }
        return payAPI;
    }
}

package com.fenvolin.payment.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;

/**
 * Hook through which the host app may take over activity results and file choosers of the payment
 * pages. Without a host handler nothing is taken over and both methods answer false.
 */
public class PayCallbackDispatcher {
    private static final PayCallbackDispatcher INSTANCE = new PayCallbackDispatcher();

    /**
     * The host's handler: each method answers true when it took the call over.
     */
    public interface HostHandler {
        boolean handleActivityResult(int requestCode, int resultCode, Intent data);

        boolean handleFileChooser(String url, ValueCallback<Uri[]> callback, Activity activity,
                                  WebChromeClient.FileChooserParams params);
    }

    /**
     * Volatile, so the host may set it from any thread.
     */
    private volatile HostHandler hostHandler;

    public static PayCallbackDispatcher getInstance() {
        return INSTANCE;
    }

    /**
     * Set by the host app; null removes it.
     */
    public void setHostHandler(HostHandler handler) {
        this.hostHandler = handler;
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Read once into a local, so a concurrent setHostHandler(null) cannot clear it between the
        // check and the call.
        HostHandler handler = hostHandler;
        // False tells the caller to handle the result itself.
        return handler != null && handler.handleActivityResult(requestCode, resultCode, data);
    }

    public boolean handleFileChooser(String url, ValueCallback<Uri[]> callback, Activity activity,
                                     WebChromeClient.FileChooserParams params) {
        HostHandler handler = hostHandler;
        return handler != null && handler.handleFileChooser(url, callback, activity, params);
    }
}

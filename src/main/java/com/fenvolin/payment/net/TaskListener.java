package com.fenvolin.payment.net;

import com.fenvolin.payment.net.excepiton.RequestError;
import payment.request.HttpRequest;

/**
 * Taken from NetRequest. onRetryFailed runs on each timeout or connection failure before the retry
 * is counted.
 */
public interface TaskListener {
    /**
     * Called when an attempt of the request failed; throwing stops the retries.
     */
    void onRetryFailed(HttpRequest request, RequestError error) throws RequestError;

    /**
     * Called when the request succeeded after being retried.
     */
    void onRetried(HttpRequest request);
}

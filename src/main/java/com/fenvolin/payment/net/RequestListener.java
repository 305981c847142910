package com.fenvolin.payment.net;

import com.fenvolin.payment.net.excepiton.RequestError;

import payment.request.HttpRequest;

/**
 * Provides callback methods when an http request was retried or failed.
 */
public interface RequestListener {
	/**
	 * Called only after a request that needed at least one retry finally got a response.
	 */
	void onRetried(HttpRequest httpRequest);
	/**
	 * Throwing the RequestError stops further retries and reports it as the task's failure.
	 */
	void onFailed(HttpRequest httpRequest, RequestError exception) throws RequestError;
}

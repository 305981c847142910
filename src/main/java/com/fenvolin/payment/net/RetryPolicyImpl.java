package com.fenvolin.payment.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.fenvolin.payment.net.excepiton.RequestError;
import com.fenvolin.payment.net.excepiton.TimeoutError;

import payment.request.HttpRequest;

/**
 * 内置重试策略的实现。
 * 职责：定义重试策略，保证在时限到达的情况下重试。
 */
public class RetryPolicyImpl implements RequestListener {

	/**
	 * The current timeout in milliseconds.
	 */
	private int timeout;

	private final int maxRetries;

	private int retryCount;

	/**
	 * Constructs a new retry policy using the default timeouts.
	 */
	public RetryPolicyImpl() {
		this(15000, 0);
	}

	/**
	 * Constructs a new retry policy.
	 * 
	 * @param initialTimeout
	 *            The initial timeout for the policy.
	 */
	public RetryPolicyImpl(int initialTimeout) {
		this(initialTimeout, 0);
	}

	/**
	 * @param timeout 超时的时间
	 * @param maxRetries 最大重试次数
	 */
	public RetryPolicyImpl(int timeout, int maxRetries) {
		this.timeout = timeout;
		this.maxRetries = maxRetries;
	}

	/**
	 * Returns the current number of retries.
	 */
	private int getRetryCount() {
		return retryCount;
	}

	/**
	 * Only timeouts may be retried; any other error is rethrown immediately.
	 */
	@Override
	public void onFailed(HttpRequest request, RequestError error) throws RequestError {
		if (!(error instanceof TimeoutError)) {
			throw error;
		}

		// Counts this failure and doubles the timeout: 15000 becomes 30000, then 60000.
		retryCount++;
		timeout *= 2;
		// Giving up either when retries exceed maxRetries or the network is down; with the default
		// maxRetries of 0 the first timeout is rethrown.
		if (getRetryCount() > maxRetries || !isNetworkAvailable()) {
			throw error;
		}

	}

	@Override
	public void onRetried(HttpRequest request) {

	}

	private static boolean isNetworkAvailable() {
		Context context = ContextHolder.getContext();

		// 未提供Context时，默认为当前网络可用。
		if (context == null) {
			return true;
		}
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo info = cm.getActiveNetworkInfo();
		if (info == null) {
			return false;
		}

		// Reports no network only when the active network is both unavailable and disconnected.
		if (!info.isAvailable() && !info.isConnected()) {
			return false;
		}
		return true;
	}

}

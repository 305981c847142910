/*
 * RequestError subtype that wraps the underlying Throwable as its cause.
 */
package com.fenvolin.payment.net.excepiton;

/**
 * 网络异常
 */
public class NetworkError extends RequestError {

	public NetworkError(Throwable cause) {
		super(cause);
	}
}

/*
 * RequestError subtype wrapping the Throwable that stopped the connection attempt.
 */
package com.fenvolin.payment.net.excepiton;

/**
 * 无法建立连接
 */
public class NoConnectionError extends RequestError {

	public NoConnectionError(Throwable cause) {
		super(cause);
	}
}

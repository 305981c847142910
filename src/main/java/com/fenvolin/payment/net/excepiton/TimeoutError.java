/*
 * RequestError subtype that can only be built from a wrapped cause.
 */
package com.fenvolin.payment.net.excepiton;

/**
 * 请求超时
 */
public class TimeoutError extends RequestError {

	public TimeoutError(Throwable cause) {
		super(cause);
	}
}

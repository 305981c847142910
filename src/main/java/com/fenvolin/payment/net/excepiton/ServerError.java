/*
 * RequestError subtype that can only be built from a wrapped cause.
 */
package com.fenvolin.payment.net.excepiton;

/**
 * 服务端异常（5xx）
 */
public class ServerError extends RequestError {

	public ServerError(Throwable cause) {
		super(cause);
	}
}

/*
 * RequestError subtype carrying a message, used for a reply with no data.
 */
package com.fenvolin.payment.net.excepiton;

/**
 * 返回数据为空
 */
public class ProxyEmptyError extends RequestError {

	public ProxyEmptyError(String message) {
		super(message);
	}
}

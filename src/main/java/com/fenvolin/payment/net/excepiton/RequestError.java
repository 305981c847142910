/*
 * Checked exception built from either a wrapped cause or a plain message; the subclasses narrow
 * it.
 */
package com.fenvolin.payment.net.excepiton;

/**
 * 请求异常基类：一次请求在网络层或解析层失败的原因。
 */
public class RequestError extends Exception {

	public RequestError(Throwable cause) {
		super(cause);
	}

	public RequestError(String message) {
		super(message);
	}
}

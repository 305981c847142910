/*
 * RequestError subtype carrying only a message, for replies unparsable as JSON.
 */
package com.fenvolin.payment.net.excepiton;

/**
 * 返回数据不是Json格式
 */
public class JsonFormatError extends RequestError {

	public JsonFormatError(String message) {
		super(message);
	}
}

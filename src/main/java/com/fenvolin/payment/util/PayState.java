/*
 * Two mutable global values: enabled starts false and errorCode starts at -99.
 */
package com.fenvolin.payment.util;

public class PayState {
	
	public static boolean enabled = false;

	public static int errorCode = -99;
}

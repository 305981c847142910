/*
 * Keeps one process-wide application Context, set through init where null is ignored, and builds a
 * string key from any Context's simple class name.
 */
package com.fenvolin.payment.net;

import android.content.Context;

public class ContextHolder {
	private static Context context;

	public static void init(Context context) {
		if (context == null) {
			return;
		}
		ContextHolder.context = context.getApplicationContext();
	}

	public static Context getContext() {
		return context;
	}

	public static String contextKey(Context context) {
		return "context_" + context.getClass().getSimpleName();
	}
}

/*
 * Builds an explicit Intent from the given Activity to the given Activity class.
 */
package com.fenvolin.payment.util;

import android.app.Activity;
import android.content.Intent;

public class IntentHelper {
	public static Intent createIntent(Activity activity, String ssid, Class<? extends Activity> clazz) {
		return new Intent(activity, clazz);
	}
}

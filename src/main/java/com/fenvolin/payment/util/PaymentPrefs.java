/*
 * Stores the initialized flag as "key_inited" in the private "wd_payment" preferences obtained
 * through StorageManager, and reads the host package's version name once, caching it in a static
 * field.
 */
package com.fenvolin.payment.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.fenvolin.lib.storage.StorageManager;
import com.yl.lib.privacy_proxy.PrivacyProxyCall;

public class PaymentPrefs {

	private static String versionName;

	public static boolean isInited(Context context) {
		return StorageManager
				.getInstance()
				.getSharedPreferences(
						context,
						"wd_payment",
						Context.MODE_PRIVATE)
				.getBoolean("key_inited", false);
	}

	/**
	 * commit writes synchronously, so a later isInited call sees the new value at once.
	 */
	public static void setInited(Context context, boolean inited) {
		StorageManager
				.getInstance()
				.getSharedPreferences(
						context,
						"wd_payment",
						Context.MODE_PRIVATE)
				.edit()
				.putBoolean("key_inited", inited)
				.commit();
	}
	
	public static String getVersionName(Context context) {
		
		// Only a non-empty name counts as cached; an empty or null name is looked up again on each
		// call.
		if (!TextUtils.isEmpty(versionName)) {
			return versionName;
		}

		final PackageManager packageManager = context.getPackageManager();
		try {
			versionName =  PrivacyProxyCall.Proxy.getPackageInfo(packageManager, context.getPackageName(), 0).versionName;
			return versionName;
		} catch (Exception e) {
			// the proxy call does not declare the checked exception
			if (e instanceof PackageManager.NameNotFoundException) {
				// "unknown" is returned but not cached, so the next call queries the package
				// manager again.
				return "unknown";
			}
			// Any other failure is rethrown; the try body declares no checked exceptions, so this
			// rethrow compiles without a throws clause.
			throw e;
		}
	}
}

/*
 * Sets the app's class loader on a restored state Bundle on Android 9 and 10, so Parcelable values
 * inside it can be rebuilt with app classes. It also applies that loader to each nested Bundle
 * stored under the androidx saved-state registry key.
 */
package com.fenvolin.payment.util;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;

/**
 * 在Android 9、10上为恢复状态的Bundle设置ClassLoader，避免找不到类
 */
public class BundleClassLoaderFixer {
	private static Boolean enabled = true;
	/**
	 * The context argument is ignored; the answer depends only on the SDK level and on the enabled
	 * flag.
	 */
	private static Boolean isFixNeeded(Context context) {
		if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q || Build.VERSION.SDK_INT == Build.VERSION_CODES.P) {
			return enabled;
		}
		return false;
	}

	public static void fixBundleClassLoader(Context context, Bundle savedState) {
		if (savedState != null && isFixNeeded(context)) {
			// The loader is set on the outer Bundle before getBundle reads it, because that read
			// is what unparcels the outer Bundle's contents.
			savedState.setClassLoader(context.getClassLoader());
			Bundle registryBundle = savedState.getBundle("androidx.lifecycle.BundlableSavedStateRegistry.key");
			if (registryBundle != null) {
				for (String key : registryBundle.keySet()) {
					// Only values that are Bundles get the loader; any other value under the
					// registry key is left as is.
					if (registryBundle.get(key) instanceof Bundle) {
						((Bundle) registryBundle.get(key)).setClassLoader(context.getClassLoader());
					}
				}
			}
		}
	}
}

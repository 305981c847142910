/*
 * Null-tolerant Bundle readers: each one returns its default when the bundle is null, so callers
 * can pass an absent Bundle straight in.
 */
package com.fenvolin.payment.util;

import android.os.Bundle;
import android.os.Parcelable;

public class BundleUtils {
	public static String getStringOrDefault(Bundle bundle, String key, String defaultValue) {
		if (null == bundle) return defaultValue;
		String value = bundle.getString(key);
		return value == null ? defaultValue : value;
	}

	public static String getString(Bundle bundle, String key) {
		// Returns "" when the bundle is null, the key is missing or the stored string is null.
		return getStringOrDefault(bundle, key, "");
	}

	public static Parcelable getParcelable(Bundle bundle, String key) {
		if (null == bundle) return null;
		return bundle.getParcelable(key);
	}

	public static boolean getBooleanValue(Bundle bundle, String key, boolean dflt) {
		if (null == bundle) return dflt;
		return bundle.getBoolean(key, dflt);
	}

	public static int getIntValue(Bundle bundle, String key) {
		if (null == bundle) return 0;
		// Bundle.getInt yields 0 for a missing key or a value that is not an int, the same value
		// returned for a null bundle.
		return bundle.getInt(key);
	}
}

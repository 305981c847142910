/*
 * Stores and reads string values encrypted with CipherHelper under CipherHelper.getKey(), using
 * two stores. One is Android preferences, addressed by a store name and an entry key. The other is
 * a PropertyStore entry whose text is a JSON object mapping keys to encrypted values. Both readers
 * return null for an empty argument, a missing or empty stored value, or any error they catch, and
 * both writers drop errors silently. The property reader and writer lock on the class, so they do
 * not interleave with each other.
 */
package com.alipay.apmobilesecuritysdk.f;

import android.content.Context;

import com.yl.lib.privacy_proxy.PrivacyProxyCall;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import payment.crypto.CipherHelper;
import payment.storage.ExternalStorage;
import payment.storage.PreferenceStore;
import payment.storage.PropertyStore;
import payment.strings.StringChecker;

public class a {
    public a() {
    }

    /**
     * Returns null unless the context, store name and key are all given and the stored text is
     * non-empty; if decryption throws, the error is caught and the method also returns null.
     */
    public static String a(final Context context, final String storageName, final String key) {
        if ((context != null) && (!StringChecker.isEmpty(storageName)) && (!StringChecker.isEmpty(key))) {
            try {
                final String str = PreferenceStore.getString(context, storageName, key, "");
                if (StringChecker.isEmpty(str)) {
                    return null;
                }

                return CipherHelper.decrypt(CipherHelper.getKey(), str);
            } catch (Throwable exception) {
                //ignore
            }
        }
        return null;
    }

    /**
     * Parses the whole property text as JSON and decrypts only the value under key. Malformed text
     * or a missing key makes JSONObject throw, which ends in the null return below.
     */
    public static String a(final String storageName, final String key) {
        final String result;
        synchronized (a.class) {
            if ((StringChecker.isEmpty(storageName)) || (StringChecker.isEmpty(key))) {
                return null;
            }

            try {
                final String str = PropertyStore.read(storageName);
                if (StringChecker.isEmpty(str)) {
                    return null;
                }

                final String str1 = new JSONObject(str).getString(key);
                if (StringChecker.isEmpty(str1)) {
                    return null;
                }

                result = CipherHelper.decrypt(CipherHelper.getKey(), str1);
            } catch (Throwable exception1) {
                return null;
            }
        }

        return result;
    }

    /**
     * Returns without writing when the context is null or either name is empty; otherwise the
     * encrypted value is saved as a one-entry map under key.
     */
    public static void a(final Context context, final String str, final String key, final String str1) {
        if ((StringChecker.isEmpty(str)) || (StringChecker.isEmpty(key)) || (context == null)) {
            return;
        }

        try {
            String str2 = CipherHelper.encrypt(CipherHelper.getKey(), str1);

            Map<String, String> data = new HashMap<String, String>();
            data.put(key, str2);
            PreferenceStore.putStrings(context, str, data);
        } catch (Throwable exception) {
        }
    }

    /**
     * Builds the JSON object with the new encrypted entry, clears the system property with the
     * store name, and deletes a same-named file on external storage; the class lock covers all of
     * these steps.
     */
    public static void a(String str, final String key, final String str1) {
        synchronized (a.class) {
            if ((StringChecker.isEmpty(str)) || (StringChecker.isEmpty(key))) {
                return;
            }

            try {
                final String str2 = PropertyStore.read(str);
                JSONObject jsonRoot;
                // Existing text that cannot be parsed is replaced by an empty object, so the new
                // key starts a fresh map instead of aborting the call.
                if (StringChecker.isNotEmpty(str2)) {
                    try {
                        jsonRoot = new JSONObject(str2);
                    } catch (Exception e) {
                        jsonRoot = new JSONObject();
                    }
                } else {
                    jsonRoot = new JSONObject();
                }

                jsonRoot.put(key, CipherHelper.encrypt(CipherHelper.getKey(), str1));
                jsonRoot.toString();

                try {
                    // A failure here, such as a security exception, is ignored so that the file
                    // step below still runs.
                    System.clearProperty(str);
                } catch (Throwable exception1) {
                }

                if (ExternalStorage.isAvailable()) {
                    // Example: a store name "cfg" becomes ".SystemConfig/cfg", resolved against
                    // the external storage root.
                    str = ".SystemConfig" + File.separator + str;
                    File file = null;
                    try {
                        if (ExternalStorage.isAvailable()) {
                            file = new File(PrivacyProxyCall.Proxy.getExternalStorageDirectory(), str);
                        }

                        if (file != null) {
                            // Only a regular file is removed; a directory at that path is left in
                            // place.
                            if ((file.exists()) && (file.isFile())) {
                                file.delete();
                            }
                        }
                    } catch (Exception e) {
                    }
                }
            } catch (Throwable throwable) {
            }
        }
    }
}

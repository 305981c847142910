package com.fenvolin.payment.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.fenvolin.lib.storage.StorageManager;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.UUID;

/**
 * Device facts sent with the requests and handed to pages.
 */
public class DeviceUtil {
    /**
     * Cached after the first read, so the prefs are read once per process.
     */
    private static String cuid;

    /**
     * The client id of this install: made once, kept in the payment prefs.
     */
    public static synchronized String getCuid(Context context) {
        if (TextUtils.isEmpty(cuid)) {
            SharedPreferences prefs = StorageManager.getInstance()
                    .getSharedPreferences(context, "wd_payment", Context.MODE_PRIVATE);
            cuid = prefs.getString("key_cuid", null);
            // A stored empty string counts as missing and is replaced.
            if (TextUtils.isEmpty(cuid)) {
                // Makes 32 hex characters: the UUID with its four dashes taken out.
                cuid = UUID.randomUUID().toString().replace("-", "");
                // commit writes at once, so the id is on disk before it is returned.
                prefs.edit().putString("key_cuid", cuid).commit();
            }
        }
        return cuid;
    }

    /**
     * The system's ANDROID_ID, or the cuid where the system has none.
     */
    public static String getDeviceId(Context context) {
        // ANDROID_ID may be null or empty on some devices.
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return TextUtils.isEmpty(id) ? getCuid(context) : id;
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    /**
     * The first IPv4 address of an interface that is up and not loopback; "" when there is none.
     */
    public static String getIpAddress(Context context) {
        try {
            // Takes the first match in the order the system lists interfaces and addresses.
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!nif.isUp() || nif.isLoopback()) {
                    continue;
                }
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    if (address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            PayLogger.logWarn("getIpAddress", "error", e.getMessage());
        }
        return "";
    }

    /**
     * WIFI, 2G, 3G, 4G or UNKNOWN, as NetworkUtils names them.
     */
    public static String getNetworkType(Context context) {
        return NetworkUtils.getNetworkTypeName(NetworkUtils.getNetworkType(context));
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}

/*
 * Network helpers: building the form body for a request, classifying the active connection, adding
 * a query parameter to a URL, and checking http and https prefixes.
 */
package com.fenvolin.payment.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.fenvolin.lib.log.Logger;
import com.fenvolin.lib.log.LoggerFactory;

import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONObject;

public class NetworkUtils {

	private static final Logger logger = LoggerFactory.getLogger("http");

	/**
	 * Produces edata=<URL-encoded JSON>&kid=<kid>&encryType=1&crc=<MD5>. The JSON has "header" and
	 * "body" objects built by mapToJson, and crc is the MD5 of the JSON before URL encoding.
	 * Returns null if any step throws.
	 */
	public static String buildEncryptedPostData(Context context, Map<String, String> header, Map<String, String> body, String kid) {
		try {
			if (TextUtils.isEmpty(kid)){
				// An empty or null kid falls back to the version constant; a non-empty kid is
				// appended as given.
				kid = Constants.ENCRYPT_FLAG_PRIVATE;
			}
			JSONObject postBody = new JSONObject();
			postBody.put("header", JsonUtils.mapToJson(header));
			postBody.put("body", JsonUtils.mapToJson(body));
			String postBodyStr = postBody.toString();
			StringBuilder sb = new StringBuilder();
			sb.append("edata=")
					.append(URLEncoder.encode(postBodyStr, "utf-8"))
					.append("&")
					.append("kid=").append(kid).append("&")
					.append("encryType=1&")
					.append("crc=").append(HashUtils.md5(postBodyStr));
			return sb.toString();
		} catch (Exception e) {
			logger.e("encry post data error", e);
		}
		return null;
	}

	public static NetworkInfo getActiveNetworkInfo(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Returns null when no network is active; mapNetworkType treats that as 4.
		return connectivityManager.getActiveNetworkInfo();
	}

	public static int getNetworkType(Context context) {

		NetworkInfo networkInfo = getActiveNetworkInfo(context);
		return mapNetworkType(networkInfo);
	}

	/**
	 * Codes: 0 Wi-Fi, 1 2G subtypes, 2 3G subtypes and any other mobile subtype, 3 LTE, 4 no
	 * active network or a type that is neither Wi-Fi nor mobile. getNetworkTypeName turns them
	 * into names.
	 */
	private static int mapNetworkType(NetworkInfo networkInfo) {

		// default
		int retType = 4;
		if (networkInfo == null) {
			return retType;
		}
		else if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
			retType = 0;
		}
		else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
			int subType = networkInfo.getSubtype();
			switch (subType) {
			case TelephonyManager.NETWORK_TYPE_GPRS:
			case TelephonyManager.NETWORK_TYPE_EDGE:
			case TelephonyManager.NETWORK_TYPE_CDMA:
				retType = 1;
				break;
			case TelephonyManager.NETWORK_TYPE_HSPA:
			case TelephonyManager.NETWORK_TYPE_UMTS:
			case TelephonyManager.NETWORK_TYPE_HSDPA:
			case TelephonyManager.NETWORK_TYPE_HSUPA:
				retType = 2;
				break;
			case TelephonyManager.NETWORK_TYPE_LTE:
				retType = 3;
				break;
			default:
				// other mobile subtypes count as 3G
				retType = 2;
				break;
			}
			logger.d("network type：" + subType);
		}
		return retType;
	}

	/**
	 * 给URL添加参数
	 */
	public static String appendParam(String url, String param) {
		// A null url is returned as "", and an empty param leaves the url unchanged.
		url = null == url ? "" : url;
		if (TextUtils.isEmpty(url) || TextUtils.isEmpty(param)) {
			return url;
		}
		if (url.contains("?")) {
			// Example: "u?" or "u?a=1&" with "x=1" gives "u?x=1" or "u?a=1&x=1".
			if (url.endsWith("?") || url.endsWith("&")) {
				url = url + param;
			} else {
				String[] tmp = url.split("\\?");
				// The new param goes before the existing query: "u?a=1" with "x=1" gives
				// "u?x=1&a=1". Only the text between the first and second "?" is kept as tmp[1].
				url = tmp[0] + "?" + param + "&" + tmp[1];
			}
		} else {
			if (url.contains("://")) {
				url = url + "?" + param;
			} else {
				// Text with neither "?" nor "://" is treated as a query string already, so "a=1"
				// with "x=1" gives "a=1&x=1".
				url = url + "&" + param; 
			}
		}

		return url;
	}

	/**
	 * url是否为http或https协议网址；
	 */
	public static boolean isHttpUrl(String url) {
		if ((url == null) || (url.length() == 0)) {
			return false;
		}
		return isHttpPrefix(url) || isHttpsUrl(url);
	}

	/**
	 * url是否为https协议网址；
	 */
	public static boolean isHttpsUrl(String url) {
		if ((url == null) || (url.length() <= 7)) {
			return false;
		}
		return url.substring(0, 8).equalsIgnoreCase("https://");
	}

	/**
	 * url是否以http://开头；
	 */
	public static boolean isHttpPrefix(String url) {
		if ((url == null) || (url.length() <= 6)) {
			return false;
		}
		return url.substring(0, 7).equalsIgnoreCase("http://");
	}


	public static String getNetworkTypeName(final int networkType) {
		String result;
		switch (networkType) {
		case 0:
			result = "WIFI";
			break;
		case 1:
			result = "2G";
			break;
		case 2:
			result = "3G";
			break;
		case 3:
			result = "4G";
			break;
		default:
			// Code 4 from mapNetworkType, or any other value, falls to UNKNOWN.
			result = "UNKNOWN";
		}

		return result;
	}

}

/*
 * Shared helpers for the networking code: one logger named kdnet, posting Runnables to the main
 * thread through a single Handler on the main Looper, and MD5 hashing rendered as lowercase hex.
 */
package com.fenvolin.payment.net;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.fenvolin.lib.log.Logger;
import com.fenvolin.lib.log.LoggerFactory;

import java.security.MessageDigest;

public class NetUtils {

	private static final Logger LOGGER = LoggerFactory.getLogger("kdnet");
	private static Handler mainHandler = new Handler(Looper.getMainLooper());

	public static void runDelayed(Runnable runnable, long delayed) {
		mainHandler.postDelayed(runnable, delayed);
	}

	public static void runOnMainThread(Runnable runnable) {
		runDelayed(runnable, 0L);
	}
	
	/**
	 * Null or empty input returns an empty string; other input is encoded with the platform
	 * default charset before hashing.
	 */
	public static String md5(String data) {
		if (TextUtils.isEmpty(data)) return "";
		byte[] bytes = data.getBytes();
		return md5(bytes);
	}
	
	/**
	 * Returns an empty string if the digest cannot be computed; a 16-byte MD5 digest becomes 32
	 * hex characters.
	 */
	public static String md5(byte[] bytes) {
		String md5 = "";
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(bytes);
			md5 = new String(toHex(md.digest()));
		} catch (Exception e) {
		}
		return md5;
	}
	
	private static final char HEX_DIGITS[] = {'0', '1', '2', '3', '4', '5','6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
	/**
	 * 字节转换成16进制字符串(小写)
	 */
	private static char[] toHex(byte[] bytes) {
		int nBytes = bytes.length;
		char[] result = new char[2 * nBytes];
		int j = 0;
		for (int i = 0; i < nBytes; i++) {
			// Masking before the unsigned shift keeps the sign bit out: byte 0xA3 (-93) gives 0xA0
			// >>> 4 = 10, so 'a', and the low nibble 0x03 gives '3', giving "a3".
			result[j++] = HEX_DIGITS[(0xF0 & bytes[i]) >>> 4];
			result[j++] = HEX_DIGITS[0x0F & bytes[i]];
		}
		return result;
	}

	static Logger getLogger() {
		return LOGGER;
	}
}

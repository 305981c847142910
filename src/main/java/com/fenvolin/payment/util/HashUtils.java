/*
 * Computes MD5 digests as lowercase hex strings, and checks whether a year and month are not
 * earlier than the current month.
 */
package com.fenvolin.payment.util;

import java.security.MessageDigest;
import java.util.Calendar;

/**
 * 
 * 功能描述：hash相关操作封装（MD5）
 */
public class HashUtils {
	/**
	 * Lowercase hex symbols indexed by a 4-bit value, 0 to 15.
	 */
	private static final String[] hexDigits = { "0", "1", "2", "3", "4", "5",
			"6", "7", "8", "9", "a", "b", "c", "d", "e", "f" };

	public static String bytesToHex(byte[] bytes) {
		// Every byte becomes exactly two characters, so a 16-byte MD5 digest gives 32 characters.
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < bytes.length; i++)
			sb.append(byteToHex(bytes[i]));
		return sb.toString();
	}

	private static String byteToHex(byte b) {
		// Java bytes are signed; adding 256 maps -128..-1 onto 128..255, so byte -1 becomes 255,
		// giving d1 15 and d2 15, or "ff".
		int n = b;
		if (n < 0)
			n = 256 + n;
		int d1 = n / 16;
		int d2 = n % 16;
		return hexDigits[d1] + hexDigits[d2];
	}

	/**
	 * 计算字符串的MD5值（十六进制小写），失败时返回null
	 */
	public static String md5(String str) {
		String value = null;
		try {
			// A null str throws here; the catch below then leaves value null, which is returned.
			value = new String(str);
			MessageDigest digest = MessageDigest.getInstance("MD5");
			// getBytes() uses the platform default charset, so non-ASCII text hashes the bytes of
			// that encoding.
			byte[] results = digest.digest(value.getBytes());
			value = bytesToHex(results);
		} catch (Exception e) {
		}
		return value;
	}

	/**
	 * 是否大于或等于当前年月
	 */
	public static boolean isNotPastYearMonth(int year, int month) {
		Calendar nowCal = Calendar.getInstance();
		int nowYear = nowCal.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, so 1 is added to compare against a 1 to 12 month.
		int nowMonth = nowCal.get(Calendar.MONTH) + 1;
		// Example with a current month of 5: the same year with month 5 gives true, month 4 gives
		// false, and any later year gives true whatever the month.
		return nowYear <= year && (nowYear != year || nowMonth <= month);
	}
}

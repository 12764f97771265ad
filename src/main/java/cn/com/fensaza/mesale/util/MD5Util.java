/*
 * Hashes a string's UTF-8 bytes with MD5 and spells the 16-byte digest as 32 uppercase hex
 * characters.
 */
package cn.com.fensaza.mesale.util;

import java.security.MessageDigest;

/**
 * MD5 摘要
 */
public class MD5Util {

	private static final char[] HEX_DIGITS = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C',
			'D', 'E', 'F' };

	/**
	 * 字符串按 UTF-8 取 MD5，返回 32 位大写十六进制；s 为 null 时返回空串（调用方会再 toLowerCase）
	 */
	public static String MD5(String s) {
		if (s == null) {
			return "";
		}
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] digest = md.digest(s.getBytes("UTF-8"));
			char[] str = new char[digest.length * 2];
			int k = 0;
			for (byte b : digest) {
				// Each byte gives two characters, high nibble first. The 0xf mask removes
				// sign-extension bits from the promoted byte, so byte 0xAB (-85) becomes "A" then
				// "B".
				str[k++] = HEX_DIGITS[(b >>> 4) & 0xf];
				str[k++] = HEX_DIGITS[b & 0xf];
			}
			return new String(str);
		} catch (Exception e) {
			// MD5 and UTF-8 are both standard on the Java platform, so this only wraps checked
			// exceptions the API declares.
			throw new IllegalStateException(e);
		}
	}
}

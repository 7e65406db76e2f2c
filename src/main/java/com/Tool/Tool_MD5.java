/*
 * Hashes the UTF-8 bytes of a string with MD5 and turns each of the 16 digest bytes into two
 * characters from HEX; both checked exceptions are rethrown as RuntimeException.
 */
package com.Tool;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Tool_MD5 {
	private static final char[] HEX = "0123456789abcdef".toCharArray();

	/**
	 * 字符串的MD5值: 32位小写十六进制
	 */
	public String MD5(String string) {
		byte[] digest;
		try {
			digest = MessageDigest.getInstance("MD5").digest(string.getBytes("UTF-8"));
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		} catch (java.io.UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
		char[] hex = new char[digest.length * 2];
		for (int i = 0; i < digest.length; i++) {
			// High nibble first; the mask drops the sign bits the shift brings in, so byte 0xAB
			// (-85) gives 'a' and then 'b'.
			hex[i * 2] = HEX[(digest[i] >> 4) & 0x0f];
			hex[i * 2 + 1] = HEX[digest[i] & 0x0f];
		}
		return new String(hex);
	}
}

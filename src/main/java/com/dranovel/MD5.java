/*
 * Hashes the string's UTF-8 bytes and writes each digest byte as two hex digits.
 */
package com.dranovel;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digest of a string, as 32 lower-case hex digits; used to sign the server requests.
 */
public class MD5 {

	public static String toMD5(String s) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xff stops sign extension of negative bytes: byte -1 becomes 255
				// and prints as "ff".
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			// Checked exceptions are rewrapped as unchecked ones, so callers need no try block.
			throw new IllegalStateException(e);
		} catch (java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}

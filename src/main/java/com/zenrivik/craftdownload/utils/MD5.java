/*
 * Turns a string into a file-safe name: the MD5 digest of its default-charset bytes, read as a
 * signed integer, made non-negative and written in base 36. Returns null only if MD5 is
 * unavailable.
 */
package com.zenrivik.craftdownload.utils;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {
	public static String getMd5Name(String imageUri) {
		String name = null;
		String HASH_ALGORITHM = "MD5";
		int RADIX = 10 + 26;

		MessageDigest messageDigest;
		try {
			messageDigest = MessageDigest.getInstance(HASH_ALGORITHM);
			messageDigest.update(imageUri.getBytes());
			byte[] md5 = messageDigest.digest();
			BigInteger bi = new BigInteger(md5).abs();
			name = bi.toString(RADIX);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return name;
	}
}

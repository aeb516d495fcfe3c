package com.dordatro.DordatroWashCar.utils;

import android.util.Base64;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 摘要与编码
 */
public class EncryptUtils {

	public static String MD5(String str) {
		return digest("MD5", str);
	}

	public static String SHA1(String str) {
		return digest("SHA-1", str);
	}

	/**
	 * BASE64解码
	 */
	public static String decryptBASE64(byte[] data) {
		return new String(Base64.decode(data, Base64.DEFAULT));
	}

	private static String digest(String algorithm, String str) {
		try {
			byte[] bytes = MessageDigest.getInstance(algorithm).digest(str.getBytes("utf-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : bytes) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}
}

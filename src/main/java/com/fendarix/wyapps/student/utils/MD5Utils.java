/*
 * Returns the MD5 digest of a string as 32 lowercase hex characters, or an empty string if MD5 is
 * unavailable.
 */
package com.fendarix.wyapps.student.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Utils {

	public static String getMD5(String str) {
		MessageDigest messageDigest = null;

		String encodeStr = "";
		try {
			messageDigest = MessageDigest.getInstance("MD5");
			// getBytes uses the platform default charset, so non-ASCII input is hashed in that
			// encoding.
			messageDigest.update(str.getBytes());
			byte digest[] = messageDigest.digest();
			StringBuffer hexString = new StringBuffer("");
			int t = 0;
			for (int i = 0; i < digest.length; i++) {
				t = digest[i];
				// Bytes are signed, so adding 0x100 maps −1 to 255 ("ff"), and values under 16 get
				// a leading zero, so 10 becomes "0a".
				if (t < 0) {
					t += 0x100;
				}
				if (t < 16) {
					hexString.append("0");
				}
				hexString.append(Integer.toHexString(t));
			}
			encodeStr = hexString.toString();
		} catch (NoSuchAlgorithmException e) {

			System.out.println(e);
		}
		return encodeStr;
	}
}

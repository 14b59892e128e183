/*
 * Hashes the string's bytes in the platform default charset with MD5 and returns the digest as 32
 * lowercase hex characters; main prints two sample hashes.
 */
package com.android.superli.btremote.utils;

import java.security.MessageDigest;

public class MD5 {
	public static String md5(String s) {

		// Starts as the input, so any caught failure returns s unchanged.
		String result = s;

		try {

			MessageDigest m = MessageDigest.getInstance("MD5");

			m.update(s.getBytes());

			byte digest[] = m.digest();

			StringBuffer mmd5val = new StringBuffer("");

			for (int i = 0; i < digest.length; i++) {

				int val = digest[i];

				if (val < 0) {

					// Maps a signed byte to 0-255, e.g. -1 becomes 255, printed "ff".
					val = val + 256;

				}

				// pad single hex digits to two characters
				if (val < 16)

					mmd5val.append("0");

				mmd5val.append(Integer.toHexString(val));

			}

			result = mmd5val.toString();

		} catch (Exception e) {

			e.printStackTrace();

		}

		return result;

	}
	public static void main(String[] args) {
		System.out.println(md5("user@mail.example123456"));
		System.out.println(md5("mj1"));
	}
}

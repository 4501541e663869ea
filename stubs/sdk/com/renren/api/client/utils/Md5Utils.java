// Stand-in for the Renren API client's Md5Utils: md5 gives the lower-case hex MD5 digest of a
// string's UTF-8 bytes, as Renren's request signatures take it.
package com.renren.api.client.utils;

import java.math.BigInteger;
import java.security.MessageDigest;

public class Md5Utils {
	public static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			return String.format("%032x", new BigInteger(1, digest));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}

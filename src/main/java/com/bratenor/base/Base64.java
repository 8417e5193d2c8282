package com.bratenor.base;

import java.nio.charset.Charset;

public class Base64 {

	/**
	 * The text of the given charset that the Base64 text encodes.
	 */
	public static String decode(String base64, String charsetName) {
		return new String(android.util.Base64.decode(base64, android.util.Base64.DEFAULT), Charset.forName(charsetName));
	}
}

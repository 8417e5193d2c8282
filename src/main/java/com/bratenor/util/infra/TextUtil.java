package com.bratenor.util.infra;

public class TextUtil {

	public static String convertToQuotedString(String str) {
		return "\"" + str + "\"";
	}

	/**
	 * Strips one pair of surrounding double quotes; null stays null.
	 */
	public static String removeDoubleQuotes(String str) {
		if (str != null && str.length() >= 2 && str.startsWith("\"") && str.endsWith("\""))
			return str.substring(1, str.length() - 1);
		return str;
	}
}

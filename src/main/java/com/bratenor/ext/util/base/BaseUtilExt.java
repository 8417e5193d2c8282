package com.bratenor.ext.util.base;

import java.util.HashMap;
import java.util.Map;

public class BaseUtilExt {

	public static String buildStr(Object... parts) {
		StringBuilder sb = new StringBuilder();
		for (Object part : parts) {
			sb.append(part);
		}
		return sb.toString();
	}

	public static String buildArrStr(Object[] items, String separator) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < items.length; i++) {
			if (i > 0)
				sb.append(separator);
			sb.append(items[i]);
		}
		return sb.toString();
	}

	public static <K, V> Map<K, V> createMap() {
		return new HashMap<>();
	}
}

package com.bratenor.util.base;

import java.util.HashMap;
import java.util.Map;

public class BaseUtil {

	public static <K, V> Map<K, V> createMap() {
		return new HashMap<>();
	}
}

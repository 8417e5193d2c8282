package com.bratenor.util.base;

public class WeFiTimeType {

	public static long currentTimeMillis() {
		return System.currentTimeMillis();
	}
}

package com.bratenor.types.hes;

public enum TCaptiveLoginType {
	CLT_UNKNOWN
}

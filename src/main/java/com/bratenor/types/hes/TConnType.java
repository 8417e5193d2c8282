package com.bratenor.types.hes;

public enum TConnType {
	CNT_NONE,
	CNT_WIFI,
	CNT_CELL
}

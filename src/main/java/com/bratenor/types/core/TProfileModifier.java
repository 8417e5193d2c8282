package com.bratenor.types.core;

public enum TProfileModifier {
	PFM_WEFI
}

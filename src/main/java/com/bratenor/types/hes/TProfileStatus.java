package com.bratenor.types.hes;

public enum TProfileStatus {
	PFS_NO_PROFILE,
	PFS_HAS_PROFILE_CREATED_BY_WEFI,
	PFS_HAS_PROFILE_NOT_CREATED_BY_WEFI
}

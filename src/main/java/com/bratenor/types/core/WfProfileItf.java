package com.bratenor.types.core;

public interface WfProfileItf {
	TProfileModifier GetCreator();
}

package com.bratenor.time;

public interface TimeFactoryItf {

	WfTimerItf CreateTimer();
}

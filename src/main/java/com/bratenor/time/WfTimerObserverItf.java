package com.bratenor.time;

public interface WfTimerObserverItf {

	/**
	 * obj is the object the timer was started with.
	 */
	void timer_OnTime(Object obj);
}

package com.bratenor.time;

/**
 * A one-shot timer.
 */
public interface WfTimerItf {

	void Start(int delayMilli, WfTimerObserverItf observer, Object obj);

	void Cancel();
}

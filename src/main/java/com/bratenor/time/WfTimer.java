package com.bratenor.time;

import android.os.Handler;
import android.os.Looper;

/**
 * Calls its observer on the main thread once the delay has passed, unless canceled first.
 */
public class WfTimer implements WfTimerItf {
	private final Handler m_handler = new Handler(Looper.getMainLooper());

	@Override
	public void Start(int delayMilli, final WfTimerObserverItf observer, final Object obj) {
		m_handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				observer.timer_OnTime(obj);
			}
		}, delayMilli);
	}

	@Override
	public void Cancel() {
		m_handler.removeCallbacksAndMessages(null);
	}
}

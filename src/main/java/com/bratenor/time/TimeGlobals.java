package com.bratenor.time;

public class TimeGlobals {
	private static final TimeFactoryItf s_factory = new TimeFactoryItf() {
		@Override
		public WfTimerItf CreateTimer() {
			return new WfTimer();
		}
	};

	public static TimeFactoryItf GetFactory() {
		return s_factory;
	}
}

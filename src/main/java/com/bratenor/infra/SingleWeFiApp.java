package com.bratenor.infra;

import android.content.Context;

/**
 * The running app: its context, once init has been called.
 */
public class SingleWeFiApp {
	private static SingleWeFiApp s_instance;

	private Context m_app;

	public static void init(Context ctx, SingleWeFiApp instance) {
		instance.m_app = ctx.getApplicationContext();
		s_instance = instance;
	}

	public static SingleWeFiApp getInstance() {
		return s_instance;
	}

	public Context App() {
		return m_app;
	}
}

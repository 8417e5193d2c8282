package com.bratenor.engine.logic;

import android.content.Context;

import com.bratenor.infra.EnginePrefsItf;

/**
 * The engine service's context, once the service is created.
 */
public class SingleServiceContext {
	private static SingleServiceContext s_instance;

	private final Context m_app;

	private SingleServiceContext(Context ctx) {
		m_app = ctx.getApplicationContext();
	}

	public static void init(Context ctx) {
		s_instance = new SingleServiceContext(ctx);
	}

	public static SingleServiceContext getInstance() {
		return s_instance;
	}

	public Context App() {
		return m_app;
	}

	public static EnginePrefsItf settingChanger() {
		return EnginePrefs.getInstance();
	}
}

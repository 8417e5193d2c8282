package com.bratenor.engine;

import android.content.Context;

/**
 * The engine that runs in the engine service.
 */
public class Engine {

	public static class EngineContext {
		private static EngineContext s_engineContext;

		private final EngineState m_engineState;

		private EngineContext(Context ctx) {
			m_engineState = new EngineState(ctx);
		}

		public static void Init(Context ctx) {
			s_engineContext = new EngineContext(ctx);
		}

		public static EngineContext getEngineContext() {
			return s_engineContext;
		}

		public EngineState engineState() {
			return m_engineState;
		}
	}
}

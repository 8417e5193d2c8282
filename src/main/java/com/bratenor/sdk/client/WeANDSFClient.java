package com.bratenor.sdk.client;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bratenor.engine.Engine;
import com.bratenor.engine.logic.EnginePrefs;
import com.bratenor.sdk.common.WeANDSFCallingAppInfo;
import com.bratenor.sdk.common.WeANDSFResults;
import com.bratenor.util.infra.log.FlowLogger;

/**
 * An app's handle on the engine that runs in the engine service of the same process.
 */
public class WeANDSFClient {

	/**
	 * Attaches to the engine; the observer's onInitReply follows on the main thread, with the
	 * engine's state, or ENGINE_NOT_RUNNING while the engine service is not up.
	 */
	public void init(Context ctx, String appKey, final IWeANDSFClientObserver observer, WeANDSFCallingAppInfo callingApp) {
		FlowLogger.i("SDK client init for ", callingApp);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Engine.EngineContext engine = Engine.EngineContext.getEngineContext();
				if (engine == null)
					observer.onInitReply(WeANDSFResults.ENGINE_NOT_RUNNING, null, "engine not running");
				else
					observer.onInitReply(WeANDSFResults.SUCCESS, engine.engineState().getExtendedState(), "");
			}
		});
	}

	/**
	 * Keeps the installation tag in the engine's prefs.
	 */
	public void setTag(String tag) {
		EnginePrefs.getInstance().setInstallationTag(tag);
	}
}

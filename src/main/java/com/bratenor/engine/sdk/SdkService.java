package com.bratenor.engine.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.bratenor.core.CoreFactory;
import com.bratenor.engine.Engine;
import com.bratenor.engine.logic.SingleServiceContext;
import com.bratenor.engine.profiles.ProfileFetchJob;
import com.bratenor.util.infra.log.LogSection;
import com.bratenor.util.infra.log.LoggerWrapper;

/**
 * The engine's Android service: it sets the engine up and keeps the profile fetch scheduled.
 */
public class SdkService extends Service {
	public static final LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.APP_FLOW);

	@Override
	public void onCreate() {
		super.onCreate();
		SingleServiceContext.init(this);
		CoreFactory.Init(this);
		Engine.EngineContext.Init(this);
		ProfileFetchJob.Companion.scheduleJob(this);
		LOG.i("Engine service created, cnc=", CoreFactory.GetCnc());
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}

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
import com.bratenor.util.lang.xcpt.WfException;

import dtct.ServiceDetectorAdv;

/**
 * The engine's Android service: it sets the engine up, starts the service detection and keeps the
 * profile fetch scheduled.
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
		Engine engine = new Engine(this);
		try {
			engine.notifyConnectionChanges(ServiceDetectorAdv.Create(engine, engine, engine, null, getFilesDir().getPath(), "srvdtct",
					CoreFactory.GetConfig(), false, null, null));
		} catch (WfException e) {
			LOG.ex(e, "Service detector not created");
		}
		LOG.i("Engine service created, cnc=", CoreFactory.GetCnc());
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}

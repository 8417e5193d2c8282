package com.bratenor.engine.sdk;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.IBinder;

import com.bratenor.core.CoreFactory;
import com.bratenor.engine.Engine;
import com.bratenor.engine.logic.SingleServiceContext;
import com.bratenor.engine.profiles.ProfileFetchJob;
import com.bratenor.ui.findwifi.WeFiFindWifiMgr;
import com.bratenor.util.infra.log.LogSection;
import com.bratenor.util.infra.log.LoggerWrapper;
import com.bratenor.util.lang.xcpt.WfException;

import dtct.ServiceDetectorAdv;

/**
 * The engine's Android service: it sets the engine up, starts the service detection, keeps the
 * profile fetch scheduled and tells the find-Wi-Fi screens of the engine's Wi-Fi state.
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
		IntentFilter wifiChanges = new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
		wifiChanges.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
		wifiChanges.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				WeFiFindWifiMgr.getInstance().onEngineStateChanged();
			}
		}, wifiChanges);
		WeFiFindWifiMgr.getInstance().onEngineStateChanged();
		LOG.i("Engine service created, cnc=", CoreFactory.GetCnc());
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}

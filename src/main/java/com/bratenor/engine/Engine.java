package com.bratenor.engine;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;

import com.bratenor.core.WfConnectionChangeNotifierItf;
import com.bratenor.cpb.Cmn;
import com.bratenor.net.util.WfCurrentConnectionsStatusItf;
import com.bratenor.types.dtct.TAutoModeCaptiveStatus;
import com.bratenor.types.dtct.TServiceDetectorResult;
import com.bratenor.types.hes.TCaptiveLoginType;
import com.bratenor.util.infra.log.LogSection;
import com.bratenor.util.infra.log.LoggerWrapper;

import dtct.ServiceDetectorObserverItf;
import dtct.WfOpnConnectNotificationParamsItf;
import dtct.WfServiceDetectionNotifierItf;
import dtct.wispr.TWisprProxyValues;

/**
 * The engine that runs in the engine service.
 */
public class Engine implements ServiceDetectorObserverItf, WfCurrentConnectionsStatusItf, WfServiceDetectionNotifierItf {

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

	private static final LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.SERVICE_DETECTOR);

	private final Context m_ctx;
	private final ConnectivityManager m_connMngr;

	public Engine(Context ctx) {
		m_ctx = ctx.getApplicationContext();
		m_connMngr = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	/**
	 * Tells the detector of each Wi-Fi network that becomes available or is lost.
	 */
	public void notifyConnectionChanges(final WfConnectionChangeNotifierItf detector) {
		NetworkRequest wifi = new NetworkRequest.Builder().addTransportType(NetworkCapabilities.TRANSPORT_WIFI).build();
		m_connMngr.registerNetworkCallback(wifi, new ConnectivityManager.NetworkCallback() {
			@Override
			public void onAvailable(Network network) {
				detector.ConnectionChange_OnConnectionChange();
			}

			@Override
			public void onLost(Network network) {
				detector.ConnectionChange_OnConnectionChange();
			}
		});
	}

	@Override
	public boolean GetHasWiFiIpConnection() {
		return Cmn.isWiFiConnected(m_ctx);
	}

	@Override
	public boolean GetIsCellConnected() {
		for (Network net : m_connMngr.getAllNetworks()) {
			NetworkCapabilities caps = m_connMngr.getNetworkCapabilities(net);
			if (caps != null && caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR))
				return true;
		}
		return false;
	}

	@Override
	public void ServiceDetector_OnResult(TServiceDetectorResult result, boolean isCaptive, String redirectUrl, int testCounter,
			WfOpnConnectNotificationParamsItf opnConnectNotifParams, long durationMilli, TAutoModeCaptiveStatus autoModeCaptiveStatus) {
		LOG.i("Service detection result ", result, ", captive=", isCaptive, ", redirect=", redirectUrl, ", duration=", durationMilli);
		EngineContext.getEngineContext().engineState().setServiceDetectorResult(result);
	}

	@Override
	public void ServiceDetector_MeasuredCaptiveDetails(TCaptiveLoginType loginType, String applicationId, String procedureId) {
		LOG.d("Captive login ", loginType, ", app=", applicationId, ", procedure=", procedureId);
	}

	@Override
	public void ServiceDetector_MeasuredWisprDetails(String applicationId, String loginUrl, String sessionId, String phpSessionId,
			TWisprProxyValues proxyValues, String userAgent) {
		LOG.d("WISPr login ", loginUrl, ", app=", applicationId);
	}

	@Override
	public void ServiceDetector_OnStartOpnBypass() {
		LOG.d("Captive bypass started");
	}
}

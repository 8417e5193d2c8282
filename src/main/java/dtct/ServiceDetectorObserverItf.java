package dtct;

import com.bratenor.types.dtct.TAutoModeCaptiveStatus;
import com.bratenor.types.dtct.TServiceDetectorResult;
import com.bratenor.types.hes.TCaptiveLoginType;

import dtct.wispr.TWisprProxyValues;

/**
 * Told what the service detector found on the current Wi-Fi.
 */
public interface ServiceDetectorObserverItf {

	void ServiceDetector_OnResult(TServiceDetectorResult result, boolean isCaptive, String redirectUrl, int testCounter,
			WfOpnConnectNotificationParamsItf opnConnectNotifParams, long durationMilli, TAutoModeCaptiveStatus autoModeCaptiveStatus);

	void ServiceDetector_MeasuredCaptiveDetails(TCaptiveLoginType loginType, String applicationId, String procedureId);

	void ServiceDetector_MeasuredWisprDetails(String applicationId, String loginUrl, String sessionId, String phpSessionId,
			TWisprProxyValues proxyValues, String userAgent);

	void ServiceDetector_OnStartOpnBypass();
}

package dtct;

import com.bratenor.types.hes.TCaptiveLoginType;

import conf.wrap.WfVerificationSiteItf;
import dtct.wispr.TWisprProxyValues;

/**
 * Told what an Internet tester found; testerId names the tester.
 */
public interface WfInternetTesterObserverItf {

	void InternetTester_OnResults(TInternalServiceDetectorResult testerResult, int testerId,
			WfOpnConnectNotificationParamsItf opnConnectNotifParams, boolean serverFailedOnBoth, long internetTestDuration);

	void InternetTester_MeasuredCaptiveDetails(TCaptiveLoginType loginType, String applicationId, String procedureId, int testerId);

	void InternetTester_MeasuredWisprDetails(String applicationId, String loginUrl, String sessionId, String phpSessionId,
			TWisprProxyValues proxyValues, String userAgent, int testerId);

	boolean InternetTester_OnConnectionOkCheckIfShouldRemainActive(int testerId);

	void InternetTester_OnConnectionTimeout(int testerId);

	void InternetTester_OnStartException(Exception ex, WfVerificationSiteItf verificationSite, WfInternetTesterItf tester);

	void InternetTester_OnCaptiveDetected();

	void InternetTester_OnStartOpnBypass();
}

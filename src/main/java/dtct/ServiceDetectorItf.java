package dtct;

import conf.wrap.WfVerificationSiteItf;

import java.util.ArrayList;

/**
 * The service detector as its notifier drives it.
 */
public interface ServiceDetectorItf {

	void OnInternetExternallyDetected();

	void OnConfigurationChange(ArrayList<WfVerificationSiteItf> siteList);

	void OnConnectionMode(boolean autoModeOn, boolean internetBehindCaptivePortalPending);

	void OnForceLogin();

	void OnExternalDetectionRequest();
}

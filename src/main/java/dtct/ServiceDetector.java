package dtct;

public class ServiceDetector {

	/**
	 * What the detector's timer was set for.
	 */
	public enum TTimerContext {
		TC_NONE,
		TC_ENTIRE_TEST
	}

	/**
	 * Whether a captive network found in automatic mode is to be left.
	 */
	public enum TAutoModeCaptiveDisconnectState {
		CDS_NONE,
		CDS_WAIT_SCREEN_OFF,
		CDS_CONFIRMED_CAPTIVE
	}
}

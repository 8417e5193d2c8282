package dtct;

/**
 * How the detector logged in to a captive network.
 */
public class WfLoginData {
	public WfCaptiveConnectDataSupplierItf mCaptiveConnectDataSupplier;
	public boolean mIsLoggedInViaWispr;
}

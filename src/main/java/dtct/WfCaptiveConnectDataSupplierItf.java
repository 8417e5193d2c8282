package dtct;

/**
 * The data of a captive network's login.
 */
public interface WfCaptiveConnectDataSupplierItf {

	String GetSsidString();

	boolean IsAcceptTerms();
}

package dtct.html;

import java.util.ArrayList;

public interface WfHtmlLoginDataSupplierItf
{
	/**
	 * The login data for the network's SSID, or else for the kind of portal page it shows; null if
	 * none fits.
	 */
	WfHtmlLoginDataItf GetLoginDataBySsidAndHtmlPage(String ssid, String htmlPage, ArrayList<String> unInspectedLoginParams);
}

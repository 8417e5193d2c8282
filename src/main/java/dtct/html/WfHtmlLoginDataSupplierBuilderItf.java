package dtct.html;

import java.util.ArrayList;

public interface WfHtmlLoginDataSupplierBuilderItf
{
	/**
	 * Adds login data for an SSID (in any case) or for a kind of portal page.
	 */
	void AddLoginData(String ssid, ArrayList<WfHtmlLoginDataItf> loginDataArray);
}

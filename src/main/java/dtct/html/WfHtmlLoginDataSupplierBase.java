/*
 * Maps SSIDs to lists of HTML login descriptors and picks one for a captive-portal page.
 * Subclasses call Construct to create the map, then fill it through AddLoginData, and
 * GetLoginDataBySsidAndHtmlPage reads it. The map is static, so all instances share it. Lookup
 * goes by lower-cased SSID and falls back to fixed keys chosen from page markers when the SSID has
 * no entry. It then returns the first descriptor whose identifying text occurs in the page and
 * reports the chosen method name to analytics.
 */
package dtct.html;

import com.bratenor.ext.util.base.BaseUtilExt;
import com.bratenor.infra.AnalyticsManager;
import com.bratenor.logger.WfLog;

import java.util.ArrayList;
import java.util.Map;

public abstract class WfHtmlLoginDataSupplierBase implements WfHtmlLoginDataSupplierItf, WfHtmlLoginDataSupplierBuilderItf
{
	private static final String module = "SvcDtct";
	/**
	 * Keys are lower-cased SSIDs or fixed fallback method names. A list may hold several
	 * descriptors for one key, and they are tried in insertion order.
	 */
	private static Map<String, ArrayList<WfHtmlLoginDataItf>> mLoginDataArrayBySsid;


	/**
	 * Must run before any lookup or AddLoginData call, since both dereference the map. Calling it
	 * again replaces the shared map, which discards everything added so far for every instance.
	 */
	protected void Construct()
	{
		mLoginDataArrayBySsid = BaseUtilExt.createMap();
	}

	protected WfHtmlLoginDataSupplierBase()
	{
	}

	/*
	 * WfHtmlLoginDataSupplierItf methods
	 */
	@Override
	public WfHtmlLoginDataItf GetLoginDataBySsidAndHtmlPage(String ssid, String htmlPage, ArrayList<String> unInspectedLoginParams)
	{
		if (ssid == null)
			return null;
		String ssidLowerCase = ssid.toLowerCase();
		// Passed to analytics as the method name. It stays the lower-cased SSID unless a fallback
		// branch below replaces it.
		String bypassMethodName = ssidLowerCase;

		ArrayList<WfHtmlLoginDataItf> loginDataArray = mLoginDataArrayBySsid.get(ssidLowerCase);


		WfLog.Debug(module, new StringBuilder("Searching login data for SSID "));
		// Fallbacks apply only when the SSID has no entry and a non-empty page is given. The first
		// matching branch wins, so a page with both a submit input and a checkbox picks the
		// button-and-checkbox key and never reaches the plain button key.
		if ((loginDataArray == null) && (htmlPage != null) && (htmlPage.length() > 0))
		{
			if (htmlPage.contains("<title>Splash page</title>") && htmlPage.contains("/plugin/clickthrough/auth"))
			{
				bypassMethodName = "accept_terms_mojo_networks_1";
				loginDataArray = mLoginDataArrayBySsid.get("accept_terms_mojo_networks_1");
			}
			else if (htmlPage.contains("<title>Splash page</title>") && htmlPage.contains("/plugin/webForm/auth"))
			{
				bypassMethodName = "accept_terms_mojo_networks_2";
				loginDataArray = mLoginDataArrayBySsid.get("accept_terms_mojo_networks_2");
			}
			else if (htmlPage.contains("<title>Wifi login | BURGER KING\u00ae</title>"))
			{
				bypassMethodName = "Whopper WiFi";
				// keys are stored in lower case
				loginDataArray = mLoginDataArrayBySsid.get("Whopper WiFi".toLowerCase());
			}
			else if (ssid.contains("FrysCafe"))
			{
				// Unlike the other branches this one tests the SSID, case-sensitively, rather than
				// the page, so an SSID differing only in letter case skips it.
				loginDataArray = mLoginDataArrayBySsid.get("FrysCafe".toLowerCase());
				bypassMethodName = "FrysCafe";
			}
			else if (htmlPage.contains("network-auth.com") &&
					htmlPage.contains("grant?continue_url=CONTINUE_URL_PLACEHOLDER") &&
					htmlPage.contains("<a class=\"button\" href=\""))
			{
				WfLog.Debug(module, new StringBuilder("found login data for SSID GENERIC_NETWORK_AUTH_AND_GRANT_CONTINUE_NAME "));
				bypassMethodName = "network-auth-com-grant-continue";
				// This key is already lower case, so it is used without conversion.
				loginDataArray = mLoginDataArrayBySsid.get(bypassMethodName);
			}
			else if (htmlPage.contains("type=\"submit\"") && htmlPage.contains("type=\"checkbox\""))
			{
				bypassMethodName = "accept_terms_button_and_checkbox";
				loginDataArray = mLoginDataArrayBySsid.get("accept_terms_button_and_checkbox");
			}
			else if (htmlPage.contains("type=\"submit\""))
			{
				bypassMethodName = "accept_terms_button";
				loginDataArray = mLoginDataArrayBySsid.get("accept_terms_button");
			}


		}


		// Also reached when a fallback key was chosen but nothing was ever registered under it.
		if (loginDataArray == null)
		{
			return null;
		}

		int loginDataArraySize = loginDataArray.size();


		if (loginDataArraySize == 0)
			return null;

		boolean noHtmlPage = htmlPage == null || htmlPage.length() == 0;
		// Without a page no identifying text can be tested, so the first descriptor is returned.
		// For example, a list of three yields index 0 and logs a warning.
		if (noHtmlPage)
		{
			if (loginDataArraySize > 1)
				WfLog.Warn(module, new StringBuilder("More than one page info but no HTML page supplied for ").append(ssid).append(". returning 1st data item"));
			String analyticsItemName = "ssid: " + ssid + ", htmlBody: No HTML page";
			AnalyticsManager.getInstance().trackCaptiveBypassMethodEvent(ssid, bypassMethodName, analyticsItemName);
			return loginDataArray.get(0);
		}

		for (int infoIndex = 0; infoIndex < loginDataArraySize; infoIndex++)
		{
			WfHtmlLoginDataItf loginDataItem = loginDataArray.get(infoIndex);
			String pageIdentifyingText = loginDataItem.HtmlPageIdentifyingText();

			// A descriptor with null or empty identifying text matches any page, so placing one
			// early in the list shadows every later entry.
			if ((pageIdentifyingText == null) || (pageIdentifyingText.length() == 0) || (htmlPage.indexOf(pageIdentifyingText) > -1))
			{
				WfLog.Debug(module, new StringBuilder("Found login data for SSID \"").append(ssid).append("\". Page identifying string: \"").append(pageIdentifyingText).append("\""));

				String analyticsItemName = "ssid: " + ssid + ", bypassMethodName: " + bypassMethodName;
				AnalyticsManager.getInstance().trackCaptiveBypassMethodEvent(ssid, bypassMethodName, analyticsItemName);
				return loginDataItem;
			}
		}

		// Reached when no descriptor's text occurs in the page, and nothing is sent to analytics
		// in that case.
		return null;
	}


	/*
	 * WfHtmlLoginDataSupplierBuilderItf methods
	 */

	@Override
	public void AddLoginData(String ssid, ArrayList<WfHtmlLoginDataItf> loginDataArray)
	{
		// Lower-casing here lets lookups with any letter case of the SSID find the entry. A null
		// ssid throws.
		String ssidLowerCase = ssid.toLowerCase();
		ArrayList<WfHtmlLoginDataItf> ssidLoginDataArray = mLoginDataArrayBySsid.get(ssidLowerCase);

		if (ssidLoginDataArray == null)
		{
			// The caller's list object itself is stored, so later additions for the same SSID
			// append into that same list.
			mLoginDataArrayBySsid.put(ssidLowerCase, loginDataArray);
		}
		else
		{
			// Appends after existing entries, so earlier registrations keep priority in the lookup
			// loop. Duplicates are not filtered.
			for (int infoIndex = 0; infoIndex < loginDataArray.size(); infoIndex++)
			{
				WfHtmlLoginDataItf loginData = loginDataArray.get(infoIndex);
				ssidLoginDataArray.add(loginData);
			}
		}
	}
}

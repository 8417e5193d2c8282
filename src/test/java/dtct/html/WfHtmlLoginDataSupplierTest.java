package dtct.html;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class WfHtmlLoginDataSupplierTest {
	private WfHtmlLoginDataSupplier m_supplier;

	@Before
	public void setUp() {
		m_supplier = WfHtmlLoginDataSupplier.Create();
	}

	private WfHtmlLoginDataItf add(String ssid, String pageIdentifyingText) {
		WfHtmlLoginDataItf loginData = new WfHtmlLoginData(pageIdentifyingText);
		m_supplier.AddLoginData(ssid, new ArrayList<>(Collections.singletonList(loginData)));
		return loginData;
	}

	private WfHtmlLoginDataItf find(String ssid, String htmlPage) {
		return m_supplier.GetLoginDataBySsidAndHtmlPage(ssid, htmlPage, new ArrayList<>());
	}

	private static boolean tracked(String method) {
		return ShadowLog.getLogsForTag("INFRA").stream().anyMatch(item -> item.msg.contains("captive_bypass_method: ") && item.msg.contains(", " + method + ", "));
	}

	@Test
	public void loginDataAreFoundBySsidInAnyCaseAndByThePageIdentifyingText() {
		WfHtmlLoginDataItf welcome = add("Cafe Net", "Welcome to Cafe Net");
		WfHtmlLoginDataItf terms = add("CAFE NET", "Terms of use");

		assertSame(welcome, find("cafe net", null));
		assertSame(terms, find("Cafe NET", "<html><h1>Terms of use</h1></html>"));
		assertNull(find("Cafe Net", "<html><h1>Sign in</h1></html>"));
		assertTrue(tracked("cafe net"));
	}

	@Test
	public void forAnUnknownSsidThePageKindFindsTheLoginData() {
		WfHtmlLoginDataItf button = add("accept_terms_button", null);
		WfHtmlLoginDataItf buttonAndCheckbox = add("accept_terms_button_and_checkbox", "");
		WfHtmlLoginDataItf splash = add("accept_terms_mojo_networks_1", "Continue");
		WfHtmlLoginDataItf whopper = add("Whopper WiFi", null);

		assertSame(button, find("Hotel Guest", "<form><input type=\"submit\"></form>"));
		assertTrue(tracked("accept_terms_button"));
		assertSame(buttonAndCheckbox, find("Hotel Guest", "<form><input type=\"checkbox\"><input type=\"submit\"></form>"));
		assertSame(splash, find("Airport", "<title>Splash page</title><form action=\"/plugin/clickthrough/auth\"><a>Continue</a></form>"));
		assertNull(find("Airport", "<title>Splash page</title><form action=\"/plugin/clickthrough/auth\"></form>"));
		assertSame(whopper, find("BK Guest", "<title>Wifi login | BURGER KING\u00ae</title>"));
		assertNull(find("Unknown", "<html>Hello</html>"));
		assertNull(find("Unknown", null));
	}
}

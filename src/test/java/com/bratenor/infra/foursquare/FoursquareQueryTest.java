package com.bratenor.infra.foursquare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.bratenor.TestApp;
import com.bratenor.sdk.common.Venue;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class FoursquareQueryTest {
	private BackendServer m_backend;
	private HttpServer m_server;
	private int m_status;
	private String m_body;

	@Before
	public void setUp() throws Exception {
		TestApp.start();
		m_backend = BackendServer.start(0);
		TestApp.setEnginePref("foursquare_url", m_backend.baseUrl());
	}

	@After
	public void tearDown() {
		m_backend.stop();
		if (m_server != null)
			m_server.stop(0);
	}

	/** Points the setting at a server that answers every request with m_status and m_body. */
	private void answerWith(int status, String body) throws Exception {
		m_status = status;
		m_body = body;
		if (m_server == null) {
			m_server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			m_server.createContext("/", exchange -> {
				byte[] bytes = m_body.getBytes(StandardCharsets.UTF_8);
				exchange.sendResponseHeaders(m_status, bytes.length);
				try (OutputStream out = exchange.getResponseBody()) {
					out.write(bytes);
				}
			});
			m_server.start();
			TestApp.setEnginePref("foursquare_url", "http://127.0.0.1:" + m_server.getAddress().getPort());
		}
	}

	@Test
	public void theVenuesNearThePointComeNearestFirstWithTheirFields() {
		List<Venue> venues = new FoursquareQuery().getVenuesFromFoursquare("37.7880", "-122.4070");

		assertEquals(3, venues.size());
		assertEquals("Venue Union Square Cafe (id v-union-square-cafe, verified true): 333 Post St, San Francisco, CA 94108 at 37.7884,-122.4076, 69 m away;"
				+ " categories [Café (id c-cafe, icon /img/categories/food/cafe.png, primary true)]", venues.get(0).toString());
		assertTrue(venues.get(1).toString().startsWith("Venue Market St Cafe "));
		assertTrue(venues.get(2).toString().endsWith("categories [Library (id c-library, icon /img/categories/building/library.png, primary true),"
				+ " Free Wi-Fi (id c-wifi, icon /img/categories/building/wifi.png, primary false)]"));
	}

	@Test
	public void errorsGiveNullButAnErrorBesideTheVenuesIsOnlyReported() throws Exception {
		assertNull(new FoursquareQuery().getVenuesFromFoursquare("north", "west"));

		answerWith(200, "{\"meta\":{\"code\":429,\"errorType\":\"quota_exceeded\",\"errorDetail\":\"Quota exceeded\"},\"response\":{}}");
		assertNull(new FoursquareQuery().getVenuesFromFoursquare("37.7880", "-122.4070"));
		assertEquals(1, ShadowLog.getLogsForTag("INFRA").stream().filter(item -> item.msg.contains("errorType: quota_exceeded")).count());

		answerWith(200, "{\"meta\":{\"code\":200,\"errorType\":\"deprecated\",\"errorDetail\":\"Old version\"},\"response\":{\"venues\":[]}}");
		assertEquals(0, new FoursquareQuery().getVenuesFromFoursquare("37.7880", "-122.4070").size());
		assertEquals(1, ShadowLog.getLogsForTag("INFRA").stream().filter(item -> item.msg.contains("errorType: deprecated")).count());

		answerWith(200, "<html>Service unavailable</html>");
		assertNull(new FoursquareQuery().getVenuesFromFoursquare("37.7880", "-122.4070"));

		m_server.stop(0);
		assertNull(new FoursquareQuery().getVenuesFromFoursquare("37.7880", "-122.4070"));
		m_server = null;
	}
}

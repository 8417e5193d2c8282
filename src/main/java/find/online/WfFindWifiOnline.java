package find.online;

import com.bratenor.engine.logic.EnginePrefs;
import com.bratenor.sdk.common.Venue;
import com.bratenor.sdk.common.WeANDSFApCategories;
import com.bratenor.sdk.common.WeANDSFEncryptionType;
import com.bratenor.sdk.common.WeANDSFSearchFilter;
import com.bratenor.sdk.common.WeANDSFSearchResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

/**
 * The backend that finds Wi-Fi online.
 */
public class WfFindWifiOnline {

	/**
	 * The backend's base URL, a setting; null while unset.
	 */
	public static String getmUrl() {
		return EnginePrefs.getInstance().getFindWifiUrl();
	}

	/**
	 * The hotspots the backend knows within the filter's radius, nearest first.
	 */
	public static List<WeANDSFSearchResponse> searchNetworks(WeANDSFSearchFilter filter) throws IOException, JSONException {
		String base = getmUrl();
		if (base == null)
			throw new IOException("No find Wi-Fi server set");
		URL url = new URL(base.replaceAll("/+$", "") + "/hotspots/search?lat=" + filter.getLatitude() + "&lng=" + filter.getLongitude()
				+ "&radius=" + filter.getRadiusMeters() + "&q=" + URLEncoder.encode(filter.getQuery(), "UTF-8"));
		HttpURLConnection connection = (HttpURLConnection) url.openConnection();
		connection.setConnectTimeout(15000);
		connection.setReadTimeout(10000);
		String body;
		try (InputStream in = connection.getInputStream(); Scanner scanner = new Scanner(in, StandardCharsets.UTF_8.name())) {
			body = scanner.useDelimiter("\\A").hasNext() ? scanner.next() : "";
		}
		JSONArray hotspots = new JSONObject(body).getJSONArray("hotspots");
		List<WeANDSFSearchResponse> networks = new ArrayList<>();
		for (int i = 0; i < hotspots.length(); i++) {
			JSONObject hotspot = hotspots.getJSONObject(i);
			JSONObject place = hotspot.getJSONObject("venue");
			Venue venue = new Venue();
			venue.setName(place.optString("name"));
			venue.setLocation(place.optString("address"), place.optString("city"), null, null, place.getString("lat"), place.getString("lng"), null);
			networks.add(new WeANDSFSearchResponse(hotspot.getString("ssid"), hotspot.getString("bssid"),
					WeANDSFEncryptionType.valueOf(hotspot.getString("encryption")), WeANDSFApCategories.valueOf(hotspot.getString("category")),
					hotspot.getBoolean("captivePortal"), hotspot.getDouble("score"), venue));
		}
		return networks;
	}
}

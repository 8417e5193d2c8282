/*
 * Fetches nearby venues from the Foursquare venue search API for one latitude/longitude pair and
 * turns the JSON reply into Venue objects. getVenuesFromFoursquare builds the request URI and
 * stores it in m_uri, runs a blocking HTTP GET and hands the body to parseVenuesJsonArray. That
 * method checks the reply's meta block with checkIfError, which reads m_uri for its report, so
 * m_uri must be set before parsing. Each venue element then goes through parseVenue, which uses
 * getParam to read optional fields.
 */
package com.bratenor.infra.foursquare;

import com.bratenor.engine.logic.EnginePrefs;
import com.bratenor.infra.ers.ErrorReportsMngr;
import com.bratenor.sdk.common.Venue;
import com.bratenor.util.infra.log.LogSection;
import com.bratenor.util.infra.log.LoggerWrapper;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FoursquareQuery {

    private static final String KEY = "YOUR_FOURSQUARE_CLIENT_ID";
    private static final String SECRET = "YOUR_FOURSQUARE_CLIENT_SECRET";
    /**
     * Milliseconds, so 30 * 1000 gives a 30 second limit.
     */
    private static final int TIMEOUT = 30 * 1000;
    private static final LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.FOURSQUARE);
    private URI m_uri;
    /**
     * One value serves as the connection pool wait, the connect timeout and the socket read
     * timeout.
     */
    private int m_timeout = TIMEOUT;

    /**
     * Returns null if the text is not a JSON object or lacks response.venues. An exception inside
     * the loop can only come from getJSONObject(i), since parseVenue catches its own, and it
     * returns the venues added so far.
     */
    private ArrayList<Venue> parseVenuesJsonArray(String jsonString) {
        JSONObject obj = null;

        ArrayList<Venue> venues = null;

        try {
            obj = new JSONObject(jsonString);
            // The boolean result is not used, so parsing goes on after an error report.
            checkIfError(obj.getJSONObject("meta"), m_uri);

            JSONArray jsonArray = obj.getJSONObject("response").getJSONArray("venues");
            int count = jsonArray.length();
            venues = new ArrayList<Venue>(count);

            for (int i = 0; i < count; i++) {
                venues.add(parseVenue(jsonArray.getJSONObject(i)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return venues;
    }

    /**
     * Returns true only when info is non-null and has a non-null errorType, after reporting it
     * together with the request URI. If errorDetail is absent, the getString call throws and the
     * Throwable is logged instead, so the method returns false.
     */
    private boolean checkIfError(JSONObject info, URI uri) {
        boolean isError = false;

        if ((info != null) && (!info.isNull("errorType"))) {
            try {
                String errorType = info.getString("errorType");
                String errorDetail = info.getString("errorDetail");

                ErrorReportsMngr.errorReport(new Exception("FoursquareQuery API received error"), "uri: ", uri, ", errorType: ", errorType, ", errorDetail: ", errorDetail);

                isError = true;
            } catch (Throwable exc) {
                // not much to do, just log it and use the default value
                LOG.e("FoursquareQuery.checkIfError: ", exc);
            }
        }

        return isError;
    }

    /**
     * Always returns a Venue, never null. location and categories are read before any setter runs,
     * so if either is missing the Venue stays empty. Later failures leave the fields set up to
     * that point.
     */
    private Venue parseVenue(JSONObject v) {
        Venue venue = new Venue();

        try {
            JSONObject location = v.getJSONObject("location");
            JSONArray categories = v.getJSONArray("categories");
            venue.setJsnItem(v.toString());
            venue.setId(v.getString("id"));
            venue.setName(v.getString("name"));
            // getString is used rather than getParam, so a missing verified key aborts the rest of
            // the parse.
            venue.setVerified(v.getString("verified"));

            // Location and category fields are optional: getParam yields an empty string for each
            // one that is absent.
            String address = getParam(location, "address");
            String city = getParam(location, "city");
            String distance = getParam(location, "distance");
            String latitude = getParam(location, "lat");
            String longitude = getParam(location, "lng");
            String postalCode = getParam(location, "postalCode");
            String state = getParam(location, "state");

            venue.setLocation(address, city, state, postalCode, latitude, longitude, distance);

            for (int j = 0; j < categories.length(); j++) {
                JSONObject data = categories.getJSONObject(j);
                String catId = getParam(data, "id");
                String catName = getParam(data, "name");
                String catIcon = getParam(data, "icon");
                String catPrimary = getParam(data, "primary");
                venue.addCategory(catId, catName, catIcon, catPrimary);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        LOG.i(venue.toString());
        LOG.i("\r\n");

        return venue;
    }

    /**
     * Returns "" when the key is absent, mapped to JSON null, or when getString throws.
     */
    private String getParam(JSONObject json, String name) {
        String retVal = "";

        try {
            if (!json.isNull(name))
                retVal = json.getString(name);
        } catch (JSONException e) {
            // not much to do, just ignore
        }

        return retVal;
    }

    /**
     * Returns null when the status is not 200, the reply has no entity, the body does not parse,
     * or an I/O error occurs. Otherwise it returns the list built by parseVenuesJsonArray.
     */
    public List<Venue> getVenuesFromFoursquare(String latitude, String longitude) {
        LOG.i("Get venues: Lat=", latitude, " Long=", longitude);

        try {
            // latitude and longitude are inserted as given and joined with a comma into the ll
            // parameter.
            m_uri = new URI(EnginePrefs.getInstance().getFoursquareUrl() + "/v2/venues/search?client_id=" + KEY + "&client_secret=" + SECRET + "&v="
                    + "20131117" + "&ll=" + latitude + "," + longitude);
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }

        // the client secret is masked so it does not end up in the log
        LOG.d("Foursquare query url: ", String.valueOf(m_uri).replace(SECRET, "***"));

        HttpGet request = new HttpGet(m_uri);
        HttpParams params = new BasicHttpParams();

        ConnManagerParams.setTimeout(params, m_timeout);
        // Stale checking is off, which saves a check per request. A new client is built for every
        // call anyway.
        HttpConnectionParams.setStaleCheckingEnabled(params, false);
        HttpConnectionParams.setSocketBufferSize(params, 8192);
        HttpConnectionParams.setConnectionTimeout(params, m_timeout);
        HttpConnectionParams.setSoTimeout(params, m_timeout);
        // With redirects off, a 3xx reply is not 200, so the call returns null.
        HttpClientParams.setRedirecting(params, false);
        HttpClient client = new DefaultHttpClient(params);
        ArrayList<Venue> venues = null;
        BufferedReader reader = null;

        try {
            HttpResponse response = client.execute(request);

            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                HttpEntity entity = response.getEntity();

                if (entity != null) {
                    DataInputStream dis = new DataInputStream(entity.getContent());

                    reader = new BufferedReader(new InputStreamReader(dis));

                    // Only the first line of the body is passed to the parser.
                    String jsonString = reader.readLine();

                    LOG.d("foursquare response: ", jsonString);
                    venues = parseVenuesJsonArray(jsonString);
                }
            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    // ignore failures on close
                }
            }
            // Releases the connection, also when a reply other than 200 left its entity unread.
            client.getConnectionManager().shutdown();
        }

        return venues;
    }
}

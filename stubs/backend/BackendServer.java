package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app's backend server: a small HTTP server on the JDK's com.sun.net.httpserver
 * that computes its answers from the data files beside it (stubs/backend/*.json, or the folder the
 * system property backend.data names).
 * It also stands in for Foursquare's venue search.
 *
 * To start it by hand, see the README.
 */
public class BackendServer {
	private static final Gson GSON = new Gson();

	private final HttpServer m_server;
	private final Path m_data;

	private BackendServer(int port) throws IOException {
		m_data = Paths.get(System.getProperty("backend.data", "stubs/backend"));
		m_server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		m_server.createContext("/ssid/partition", this::partition);
		m_server.createContext("/whoami/ip", this::whoAmI);
		m_server.createContext("/hotspots/search", this::hotspots);
		m_server.createContext("/v2/venues/search", this::venues);
		m_server.start();
	}

	/**
	 * Starts the server on 127.0.0.1; port 0 takes a free port.
	 */
	public static BackendServer start(int port) throws IOException {
		return new BackendServer(port);
	}

	public String baseUrl() {
		return "http://127.0.0.1:" + m_server.getAddress().getPort();
	}

	public void stop() {
		m_server.stop(0);
	}

	public static void main(String[] args) throws IOException {
		BackendServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("Backend stand-in at " + server.baseUrl());
	}

	static class Partition {
		String partition;
		long lastModified;
		double lat;
		double lng;
		double radiusKm;
		Integer domain;
		Integer group;
		List<String> ssid_list;
	}

	private JsonArray data(String name) throws IOException {
		try (Reader reader = Files.newBufferedReader(m_data.resolve(name), StandardCharsets.UTF_8)) {
			return GSON.fromJson(reader, JsonArray.class);
		}
	}

	private List<Partition> partitions() throws IOException {
		return GSON.fromJson(data("partitions.json"), new TypeToken<List<Partition>>() {}.getType());
	}

	static Map<String, String> query(HttpExchange exchange) {
		Map<String, String> params = new HashMap<>();
		String query = exchange.getRequestURI().getRawQuery();
		if (query != null) {
			for (String pair : query.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0)
					params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return params;
	}

	/**
	 * Great-circle distance in km.
	 */
	static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1);
		double dLng = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	/**
	 * GET /ssid/partition?[domain=D&group=G&]lat=..&long=..&accuracy=..&cnc=.. answers the nearest
	 * partition whose area holds the point and that is for that domain and group, if given;
	 * GET /ssid/partition/{name}/ssids.json answers that partition's SSIDs.
	 */
	private void partition(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		List<Partition> partitions = partitions();
		if (path.endsWith("/ssids.json")) {
			String name = path.substring("/ssid/partition/".length(), path.length() - "/ssids.json".length());
			for (Partition partition : partitions) {
				if (partition.partition.equals(name)) {
					JsonObject answer = new JsonObject();
					answer.add("ssid_list", GSON.toJsonTree(partition.ssid_list));
					send(exchange, 200, answer.toString());
					return;
				}
			}
			send(exchange, 404, "{}");
			return;
		}
		Map<String, String> params = query(exchange);
		double lat = Double.parseDouble(params.get("lat"));
		double lng = Double.parseDouble(params.get("long"));
		Partition nearest = null;
		double nearestKm = Double.MAX_VALUE;
		for (Partition partition : partitions) {
			double km = distanceKm(lat, lng, partition.lat, partition.lng);
			boolean inGroup = !params.containsKey("domain") || (String.valueOf(partition.domain).equals(params.get("domain"))
					&& String.valueOf(partition.group).equals(params.get("group")));
			if (inGroup && km <= partition.radiusKm && km < nearestKm) {
				nearest = partition;
				nearestKm = km;
			}
		}
		if (nearest == null) {
			send(exchange, 404, "{}");
			return;
		}
		JsonObject answer = new JsonObject();
		answer.addProperty("partition", nearest.partition);
		answer.addProperty("lastModified", nearest.lastModified);
		send(exchange, 200, answer.toString());
	}

	/**
	 * GET /whoami/ip answers the caller's IP address as the first line of the body.
	 */
	private void whoAmI(HttpExchange exchange) throws IOException {
		send(exchange, 200, exchange.getRemoteAddress().getAddress().getHostAddress());
	}

	/**
	 * Stands in for Foursquare's GET /v2/venues/search?...&ll=LAT,LNG: the venues of venues.json
	 * within 5 km of the point, nearest first, each with its distance in meters.
	 */
	private void venues(HttpExchange exchange) throws IOException {
		String[] ll = String.valueOf(query(exchange).get("ll")).split(",");
		double lat;
		double lng;
		try {
			lat = Double.parseDouble(ll[0]);
			lng = Double.parseDouble(ll[1]);
		} catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
			send(exchange, 400, "{\"meta\":{\"code\":400,\"errorType\":\"param_error\",\"errorDetail\":\"Must provide parameter ll\"},\"response\":{}}");
			return;
		}
		List<JsonObject> near = new ArrayList<>();
		for (JsonElement element : data("venues.json")) {
			JsonObject venue = element.getAsJsonObject();
			JsonObject location = venue.getAsJsonObject("location");
			long meters = Math.round(1000 * distanceKm(lat, lng, location.get("lat").getAsDouble(), location.get("lng").getAsDouble()));
			if (meters <= 5000) {
				location.addProperty("distance", meters);
				near.add(venue);
			}
		}
		near.sort(Comparator.comparingLong(venue -> venue.getAsJsonObject("location").get("distance").getAsLong()));
		JsonObject answer = new JsonObject();
		JsonObject meta = new JsonObject();
		meta.addProperty("code", 200);
		answer.add("meta", meta);
		JsonObject response = new JsonObject();
		response.add("venues", GSON.toJsonTree(near));
		answer.add("response", response);
		send(exchange, 200, answer.toString());
	}

	static void send(HttpExchange exchange, int status, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	/**
	 * GET /hotspots/search?lat=..&lng=..&radius=(m)&q=.. answers the hotspots of hotspots.json
	 * within the radius whose SSID holds the query, nearest first, each with its distance in m.
	 */
	private void hotspots(HttpExchange exchange) throws IOException {
		Map<String, String> params = query(exchange);
		double lat = Double.parseDouble(params.get("lat"));
		double lng = Double.parseDouble(params.get("lng"));
		double radiusKm = Double.parseDouble(params.get("radius")) / 1000;
		String q = params.containsKey("q") ? params.get("q").toLowerCase() : "";
		List<JsonObject> found = new ArrayList<>();
		for (JsonElement element : data("hotspots.json")) {
			JsonObject hotspot = element.getAsJsonObject();
			JsonObject venue = hotspot.getAsJsonObject("venue");
			double km = distanceKm(lat, lng, venue.get("lat").getAsDouble(), venue.get("lng").getAsDouble());
			if (km <= radiusKm && hotspot.get("ssid").getAsString().toLowerCase().contains(q)) {
				hotspot.addProperty("distance", Math.round(km * 1000));
				found.add(hotspot);
			}
		}
		found.sort(Comparator.comparingLong(hotspot -> hotspot.get("distance").getAsLong()));
		JsonObject answer = new JsonObject();
		answer.add("hotspots", GSON.toJsonTree(found));
		send(exchange, 200, answer.toString());
	}
}

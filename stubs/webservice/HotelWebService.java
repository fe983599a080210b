/*
 * Serves JSON routes on the loopback interface: each route merges the query, then the request
 * body, into one string map, so a body parameter replaces a same-named query one, then passes it
 * to its handler and writes the result through Gson. Search filters hotels and, when lat and lg
 * both parse, adds a rounded distance, keeps hotels within AROUND_KM unless get_all is 1, and
 * sorts by distance before any sort by vote or comment count. Averages and comment counts are
 * worked out from the comments list at each request, so an accepted addComment shows in the next
 * search. Registrations go to a static map that start() empties.
 */
package webservice;

import static java.nio.charset.StandardCharsets.UTF_8;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

/**
 * Stand-in for the hotel web service and the push server, on the JDK's HTTP server, with Gson
 * for JSON. It reads its data from stubs/webservice/data (relative to the working directory) at
 * each start and keeps added comments and push registrations in memory.
 */
public class HotelWebService {

	static final String DIR = "stubs/webservice/";
	static final int PAGE_SIZE = 30;
	/** The around-me popup's largest radius, in km. */
	static final double AROUND_KM = 50;
	private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
	private static final Map<String, String> devices = new ConcurrentHashMap<>();
	/** Objects read as maps, arrays as lists, numbers as doubles; text is written as it is. */
	private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();

	private final String base;
	private final List<Map<String, Object>> cities = load("cities");
	private final List<Map<String, Object>> options = load("options");
	private final List<Map<String, Object>> hotels = load("hotels");
	private final List<Map<String, Object>> comments = load("comments");

	private HotelWebService(String base) {
		this.base = base;
	}

	public static void main(String[] args) {
		HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 18089);
		System.out.println("Hotel web service on http://localhost:" + server.getAddress().getPort() + "/");
	}

	/** Starts a server with fresh data on localhost; stop it with server.stop(0). */
	public static HttpServer start(int port) {
		try {
			HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
			HotelWebService ws = new HotelWebService("http://localhost:" + server.getAddress().getPort());
			devices.clear();
			ws.route(server, "/ws/cities", p -> ws.cities());
			ws.route(server, "/ws/options", p -> ws.options());
			ws.route(server, "/ws/search", ws::search);
			ws.route(server, "/ws/reviews", ws::reviews);
			ws.route(server, "/ws/add_comment", ws::addComment);
			ws.route(server, "/push/register", ws::register);
			server.createContext("/img/", ws::image);
			server.createContext("/", ex -> send(ex, 404, "application/json; charset=utf-8", "{\"error\":\"not found\"}"));
			server.start();
			return server;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** The push registrations kept since the last start: device_id to token. */
	public static Map<String, String> registeredDevices() {
		return devices;
	}

	private List<Object> cities() {
		List<Object> out = new ArrayList<>();
		for (Map<String, Object> c : cities)
			out.add(object("id", num(c, "id"), "name", c.get("name")));
		return out;
	}

	private List<Object> options() {
		List<Object> out = new ArrayList<>();
		for (Map<String, Object> o : options)
			out.add(object("n", o.get("name"), "i", "/img/" + o.get("icon")));
		return out;
	}

	private List<Map<String, Object>> search(Map<String, String> p) {
		Set<Integer> ids = new HashSet<>();
		for (String id : p.getOrDefault("id", "").split(","))
			ids.add(toInt(id, -1));
		String name = p.getOrDefault("name", "").toLowerCase(Locale.ROOT);
		String[] flags = p.getOrDefault("options", "").split(",");
		List<Map<String, Object>> found = new ArrayList<>();
		for (Map<String, Object> h : hotels) {
			if (p.containsKey("id") && !ids.contains(num(h, "id"))
					|| "1".equals(p.get("recommanded")) && !Boolean.TRUE.equals(h.get("recommended"))
					|| !str(h, "name").toLowerCase(Locale.ROOT).contains(name)
					|| p.containsKey("city") && num(h, "city") != toInt(p.get("city"), -1)
					|| p.containsKey("nbetoile") && (!h.containsKey("stars") || num(h, "stars") != toInt(p.get("nbetoile"), -1)))
				continue;
			boolean hasAll = true;
			for (int k = 0; k < flags.length; k++)
				if (flags[k].trim().equals("1"))
					hasAll &= k < options.size() && list(h, "options").contains(options.get(k).get("name"));
			if (hasAll)
				found.add(hotel(h));
		}

		double lat = toDouble(p.get("lat")), lg = toDouble(p.get("lg"));
		if (!Double.isNaN(lat) && !Double.isNaN(lg)) {
			// A hotel without a position has no distance and is left out.
			found.removeIf(h -> (double) h.get("lat") == 0 || (double) h.get("lg") == 0);
			for (Map<String, Object> h : found)
				h.put("dist", Math.round(km(lat, lg, (double) h.get("lat"), (double) h.get("lg")) * 1000) / 1000.0);
			if (!"1".equals(p.get("get_all")))
				found.removeIf(h -> (double) h.get("dist") > AROUND_KM);
			found.sort(Comparator.comparingDouble(h -> (double) h.get("dist")));
		}
		if ("vote".equals(p.get("sorted_by")))
			found.sort(Comparator.comparingDouble(h -> -Double.parseDouble((String) h.get("moyenne"))));
		else if ("comment".equals(p.get("sorted_by")))
			found.sort(Comparator.comparingInt(h -> -Integer.parseInt((String) h.get("nb_comment"))));
		return page(found, p);
	}

	/** A hotel as served; the average and the count come from the comments held now. */
	private Map<String, Object> hotel(Map<String, Object> h) {
		int id = num(h, "id"), count = 0, sum = 0;
		for (Map<String, Object> c : comments)
			if (num(c, "hotel") == id) {
				count++;
				sum += num(c, "note");
			}
		Map<String, Object> m = object("id", id, "name", h.get("name"), "region", cityName(num(h, "city")),
				"adresse", str(h, "adresse"), "description", str(h, "description"),
				"website", str(h, "website"), "email", str(h, "email"));
		List<Object> tel = list(h, "tel");
		for (int k = 0; k < 3; k++)
			m.put("tel" + (k + 1), k < tel.size() ? tel.get(k) : "");
		if (h.containsKey("stars"))
			m.put("nbetoile", num(h, "stars"));
		m.put("moyenne", count == 0 ? "0" : String.format(Locale.ROOT, "%.1f", (double) sum / count));
		m.put("nb_comment", String.valueOf(count));
		List<String> images = new ArrayList<>(), icons = new ArrayList<>();
		for (Object photo : list(h, "photos"))
			images.add(base + "/img/" + photo);
		for (Map<String, Object> o : options)
			if (list(h, "options").contains(o.get("name")))
				icons.add(base + "/img/" + o.get("icon"));
		m.put("images", images);
		m.put("options", icons);
		m.put("lat", ((Number) h.get("lat")).doubleValue());
		m.put("lg", ((Number) h.get("lg")).doubleValue());
		return m;
	}

	private List<Map<String, Object>> reviews(Map<String, String> p) {
		int id = toInt(p.get("id"), -1);
		List<Map<String, Object>> found = new ArrayList<>();
		for (Map<String, Object> c : comments)
			if (num(c, "hotel") == id)
				found.add(object("name", c.get("name"), "note", String.valueOf(num(c, "note")),
						"commentaire", str(c, "commentaire"), "created_at", c.get("created_at")));
		// Newest first; of two with the same date, the one added later.
		Collections.reverse(found);
		found.sort(Comparator.comparing((Map<String, Object> c) -> (String) c.get("created_at")).reversed());
		return page(found, p);
	}

	private Map<String, Object> addComment(Map<String, String> p) {
		int id = toInt(p.get("id"), -1), note = toInt(p.get("note"), -1);
		String name = p.getOrDefault("name", "").trim();
		if (hotels.stream().noneMatch(h -> num(h, "id") == id) || name.isEmpty() || note < 0 || note > 5)
			return object("result", 0);
		comments.add(object("hotel", id, "name", name, "note", note,
				"commentaire", p.getOrDefault("commentaire", ""), "created_at", LocalDateTime.now().format(DATE)));
		return object("result", 1);
	}

	private Map<String, Object> register(Map<String, String> p) {
		Object content;
		try {
			content = GSON.fromJson(p.getOrDefault("content", ""), Object.class);
		} catch (JsonParseException e) {
			content = null;
		}
		if (content instanceof Map) {
			String device = text(((Map<?, ?>) content).get("device_id"));
			String token = text(((Map<?, ?>) content).get("token"));
			if (!device.isEmpty() && !token.isEmpty()) {
				devices.put(device, token);
				return object("result", "SUCCESS");
			}
		}
		return object("result", "FAILURE");
	}

	private void image(HttpExchange ex) throws IOException {
		String name = ex.getRequestURI().getPath().substring("/img/".length());
		Path file = Path.of(DIR, "img", name);
		if (name.matches("[\\w.-]+") && Files.isRegularFile(file)) {
			byte[] bytes = Files.readAllBytes(file);
			ex.getResponseHeaders().set("Content-Type", name.endsWith(".png") ? "image/png" : "application/octet-stream");
			ex.sendResponseHeaders(200, bytes.length);
			ex.getResponseBody().write(bytes);
			ex.close();
		} else {
			send(ex, 404, "application/json; charset=utf-8", "{\"error\":\"not found\"}");
		}
	}

	/** Answers path with the JSON of answer, given the query and form parameters. */
	private void route(HttpServer server, String path, Function<Map<String, String>, Object> answer) {
		server.createContext(path, ex -> {
			Map<String, String> p = new HashMap<>();
			form(p, ex.getRequestURI().getRawQuery());
			form(p, new String(ex.getRequestBody().readAllBytes(), UTF_8));
			send(ex, 200, "application/json; charset=utf-8", GSON.toJson(answer.apply(p)));
		});
	}

	private static void form(Map<String, String> p, String form) {
		if (form == null || form.isEmpty())
			return;
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), UTF_8);
			if (!key.isEmpty())
				p.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), UTF_8));
		}
	}

	private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
		byte[] bytes = body.getBytes(UTF_8);
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, bytes.length);
		ex.getResponseBody().write(bytes);
		ex.close();
	}

	private static <T> List<T> page(List<T> list, Map<String, String> p) {
		int from = (Math.max(1, toInt(p.get("page"), 1)) - 1) * PAGE_SIZE;
		return from >= list.size() ? new ArrayList<>() : list.subList(from, Math.min(list.size(), from + PAGE_SIZE));
	}

	/** Haversine distance in km. */
	static double km(double lat1, double lg1, double lat2, double lg2) {
		double dLat = Math.toRadians(lat2 - lat1), dLg = Math.toRadians(lg2 - lg1);
		double a = Math.pow(Math.sin(dLat / 2), 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLg / 2), 2);
		return 2 * 6371 * Math.asin(Math.sqrt(a));
	}

	private String cityName(int id) {
		for (Map<String, Object> c : cities)
			if (num(c, "id") == id)
				return str(c, "name");
		return "";
	}

	@SuppressWarnings("unchecked")
	private static List<Map<String, Object>> load(String name) {
		try {
			return (List<Map<String, Object>>) GSON.fromJson(Files.readString(Path.of(DIR, "data", name + ".json")), Object.class);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	private static Map<String, Object> object(Object... keysAndValues) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int k = 0; k < keysAndValues.length; k += 2)
			m.put((String) keysAndValues[k], keysAndValues[k + 1]);
		return m;
	}

	private static int num(Map<String, Object> m, String key) {
		return ((Number) m.get(key)).intValue();
	}

	private static String str(Map<String, Object> m, String key) {
		Object v = m.get(key);
		return v == null ? "" : v.toString();
	}

	@SuppressWarnings("unchecked")
	private static List<Object> list(Map<String, Object> m, String key) {
		Object v = m.get(key);
		return v instanceof List ? (List<Object>) v : new ArrayList<>();
	}

	/** A string value, "" for a missing one or the text "null". */
	private static String text(Object v) {
		String s = v == null ? "" : v.toString().trim();
		return s.equals("null") ? "" : s;
	}

	private static int toInt(String s, int fallback) {
		try {
			return Integer.parseInt(s.trim());
		} catch (RuntimeException e) {
			return fallback;
		}
	}

	private static double toDouble(String s) {
		try {
			return Double.parseDouble(s.trim());
		} catch (RuntimeException e) {
			return Double.NaN;
		}
	}
}

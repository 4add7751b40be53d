// Stand-in for the vendor's tracking server: answers the app's SOAP methods, the reverse geocoder and the profile
// pictures on 127.0.0.1, working from the users, vehicles, waypoints and places in trackingserver.json.
package trackingserver;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilderFactory;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.node.ObjectNode;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class TrackingServer {
	// the running server, kept where every class loader of this JVM (Robolectric's sandboxes too) finds it
	private static final String RUNNING = "trackingserver.running";
	private static final String SERVER = System.getProperty("asianmap.server", "http://127.0.0.1:18085");
	private static final String SOAP = "http://schemas.xmlsoap.org/soap/envelope/";
	private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
	private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd-MM-yyyy");
	private static final String[] COMMANDS = { "IGNITION OFF", "IGNITION ON", "PARKING OFF", "PARKING ON" };
	private static final ObjectMapper JSON = new ObjectMapper();
	// the data's first day (2026-12-01 in the file) is moved to three days ago, so that its positions stay within
	// what the app lets a user pick (History Replay offers the last 90 days)
	public static final LocalDate FIRST_DAY = LocalDate.now().minusDays(3);
	private static final long SHIFT = ChronoUnit.DAYS.between(LocalDate.of(2026, 12, 1), FIRST_DAY);

	private final HttpServer http;
	private final List<String> commands;
	private JsonNode data;
	private final Map<String, ObjectNode> users = new LinkedHashMap<String, ObjectNode>();
	private final Map<String, JsonNode> vehicles = new HashMap<String, JsonNode>();
	private final Map<String, List<Pos>> tracks = new HashMap<String, List<Pos>>();

	static class Pos {
		LocalDateTime t;
		double lat, lng, hd, sp;
		int st, ig;
	}

	private TrackingServer(HttpServer http, List<String> commands) {
		this.http = http;
		this.commands = commands;
	}

	@SuppressWarnings("unchecked")
	public static synchronized TrackingServer start() throws IOException {
		Object[] running = (Object[]) System.getProperties().get(RUNNING);
		if (running == null) {
			TrackingServer server = new TrackingServer(HttpServer.create(new InetSocketAddress(
					InetAddress.getLoopbackAddress(), URI.create(SERVER).getPort()), 0),
					Collections.synchronizedList(new ArrayList<String>()));
			server.load();
			server.http.createContext("/", server::handle);
			server.http.start();
			running = new Object[] { server.http, server.commands };
			System.getProperties().put(RUNNING, running);
		}
		return new TrackingServer((HttpServer) running[0], (List<String>) running[1]);
	}

	public void stop() {
		http.stop(0);
		System.getProperties().remove(RUNNING);
	}

	// the ignition and parking commands asked for, e.g. "7001 IGNITION OFF"
	public List<String> commands() {
		return commands;
	}

	public static void main(String[] args) throws Exception {
		start();
		System.out.println("Tracking server on " + SERVER);
		Thread.currentThread().join();
	}

	private void load() throws IOException {
		data = JSON.readTree(TrackingServer.class.getResourceAsStream("/trackingserver.json"));
		for (JsonNode u : data.get("users"))
			users.put(u.get("id").asText(), (ObjectNode) u);
		for (JsonNode v : data.get("vehicles")) {
			vehicles.put(v.get("id").asText(), v);
			tracks.put(v.get("id").asText(), track(v.get("track")));
		}
	}

	// waypoints [time, lat, lng, state] become reports every 5 minutes until the next waypoint; states: m moving,
	// i idling, s stopped, p parked (one report, then silent), n not working (one report)
	private static List<Pos> track(JsonNode w) {
		List<Pos> r = new ArrayList<Pos>();
		double hd = 0, sp = 0;
		for (int i = 0; i < w.size(); i++) {
			JsonNode a = w.get(i), b = w.get(Math.min(i + 1, w.size() - 1));
			LocalDateTime t0 = time(a.get(0).asText(), false).plusDays(SHIFT), t1 = time(b.get(0).asText(), false).plusDays(SHIFT);
			double lat0 = a.get(1).asDouble(), lng0 = a.get(2).asDouble(), lat1 = b.get(1).asDouble(), lng1 = b.get(2).asDouble();
			double km = km(lat0, lng0, lat1, lng1), min = Duration.between(t0, t1).toMinutes();
			int k = "mispn".indexOf(a.get(3).asText());
			if (km > 0) {
				double f0 = Math.toRadians(lat0), f1 = Math.toRadians(lat1), dl = Math.toRadians(lng1 - lng0);
				hd = (Math.toDegrees(Math.atan2(Math.sin(dl) * Math.cos(f1),
						Math.cos(f0) * Math.sin(f1) - Math.sin(f0) * Math.cos(f1) * Math.cos(dl))) + 360) % 360;
				sp = km * 60 / min;
			}
			LocalDateTime t = t0;
			do {
				double f = k == 0 && min > 0 ? Duration.between(t0, t).toMinutes() / min : 0;
				Pos p = new Pos();
				p.t = t;
				p.lat = round(lat0 + (lat1 - lat0) * f, 6);
				p.lng = round(lng0 + (lng1 - lng0) * f, 6);
				p.hd = Math.round(hd);
				p.sp = k == 0 ? round(sp, 1) : 0;
				p.st = new int[] { 2, 3, 1, 1, 4 }[k];
				p.ig = k < 2 ? 1 : 0;
				r.add(p);
				t = t.plusMinutes(5);
			} while (k < 3 && t.isBefore(t1));
		}
		return r;
	}

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		try {
			if (path.equals("/Service.asmx") || path.equals("/AddressService.asmx")) {
				DocumentBuilderFactory xml = DocumentBuilderFactory.newInstance();
				xml.setNamespaceAware(true);
				Node call = xml.newDocumentBuilder().parse(ex.getRequestBody()).getElementsByTagNameNS(SOAP, "Body").item(0)
						.getFirstChild();
				while (!(call instanceof Element))
					call = call.getNextSibling();
				Map<String, String> a = new HashMap<String, String>();
				for (Node n = call.getFirstChild(); n != null; n = n.getNextSibling())
					if (n instanceof Element)
						a.put(n.getLocalName(), n.getTextContent());
				String m = call.getLocalName();
				Object answer = answer(m, a);
				String text = answer instanceof String ? (String) answer : JSON.writeValueAsString(answer);
				send(ex, 200, "text/xml; charset=utf-8", envelope("<" + m + "Response xmlns=\"http://tempuri.org/\"><" + m
						+ "Result>" + escape(text) + "</" + m + "Result></" + m + "Response>"));
			} else if (path.equals("/maps/api/geocode/json")) {
				// This stub answers with at most one result, holding only formatted_address: the
				// listed place nearest to the point, if it lies within 5 km. Google's geocoding
				// API returns a list of results, each with address components, geometry and types
				// as well.
				String[] ll = ex.getRequestURI().getQuery().replaceAll(".*latlng=([^&]*).*", "$1").split(",");
				double lat = Double.parseDouble(ll[0]), lng = Double.parseDouble(ll[1]);
				JsonNode p = nearest(lat, lng);
				boolean near = km(lat, lng, p.get(1).asDouble(), p.get(2).asDouble()) <= 5;
				send(ex, 200, "application/json", JSON.writeValueAsBytes(map("status", near ? "OK" : "ZERO_RESULTS",
						"results", near ? Arrays.asList(map("formatted_address", p.get(0).asText())) : Arrays.asList())));
			} else if (path.startsWith("/images/") && users.containsKey(path.substring(8).replace(".png", ""))) {
				// a picture drawn for the user: a disc of a colour taken from the user id
				int c = path.substring(8).hashCode() | 0xFF000000;
				BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_ARGB);
				for (int x = 0; x < 64; x++)
					for (int y = 0; y < 64; y++)
						img.setRGB(x, y, (x - 32) * (x - 32) + (y - 32) * (y - 32) < 900 ? c : 0xFFFFFFFF);
				ByteArrayOutputStream png = new ByteArrayOutputStream();
				ImageIO.write(img, "png", png);
				send(ex, 200, "image/png", png.toByteArray());
			} else {
				send(ex, 404, "text/plain", ("Not found: " + path).getBytes("UTF-8"));
			}
		} catch (Exception e) {
			send(ex, 500, "text/xml; charset=utf-8", envelope("<soap:Fault><faultcode>soap:Server</faultcode><faultstring>"
					+ escape(String.valueOf(e)) + "</faultstring></soap:Fault>"));
		}
	}

	private Object answer(String method, Map<String, String> a) throws IOException {
		switch (method) {
		case "LOGIN_METHOD":
			return login(args(a.get("argument")));
		case "GET_DEVICE_LIST":
			return deviceList(args(a.get("argument")));
		case "REGISTER_METHOD":
			return register(args(a.get("argument")));
		case "REQUEST_SERVICE_METHOD":
			return request(args(a.get("argument")));
		case "HISTORY_REPLAY_METHOD":
			return history(a);
		case "DISTANCE_REPORT_METHOD":
			return distance(a);
		case "TRIP_REPORT_METHOD":
			return trips(a);
		case "ADDRESS_NULL_METHOD":
			return nearest(Double.parseDouble(a.get("latitude")), Double.parseDouble(a.get("longitude"))).get(0).asText();
		default:
			throw new IllegalArgumentException("Unknown method " + method);
		}
	}

	private Object login(Map<String, String> a) {
		ObjectNode u = user(a);
		if (u == null)
			return reply(400, "Invalid user name or password", null);
		String f = u.get("features").asText();
		Map<String, Object> features = new LinkedHashMap<String, Object>();
		for (int i = 0; i < 16; i++)
			features.put("S" + (i + 1), f.charAt(i) - '0');
		features.put("IsLR", f.charAt(16) - '0');
		features.put("IsFV", f.charAt(17) - '0');
		return reply(200, "SUCCESS", map("UserName", u.get("name").asText(), "ImgURL", image(u), "PartnerID",
				u.get("partner").asText(), "Features", features));
	}

	// an unknown user or a changed password sends the app back to its login page (IsLR 1)
	private Object deviceList(Map<String, String> a) {
		ObjectNode u = user(a);
		List<Object> list = new ArrayList<Object>();
		Map<String, Object> r = u == null ? reply(400, "Invalid user name or password", list) : reply(200, "SUCCESS", list);
		r.put("AppVer", data.get("appVer").asInt());
		r.put("Add", data.get("add").asText());
		r.put("ImgURL", u == null ? "" : image(u));
		r.put("IsLR", u == null ? 1 : u.get("features").asText().charAt(16) - '0');
		if (u == null)
			return r;
		String only = a.get("deviceid");
		for (JsonNode id : u.get("vehicles")) {
			if (only != null && !only.equals("0") && !only.equals(id.asText()))
				continue;
			JsonNode v = vehicles.get(id.asText());
			List<Pos> t = tracks.get(id.asText());
			Pos p = t.get(t.size() - 1);
			int ac = v.get("ac").asInt() == 1 ? p.ig : v.get("ac").asInt();
			list.add(map("DeviceID", id.asText(), "DisplayName", v.get("name").asText(), "DeviceType", v.get("deviceType").asInt(),
					"VehicleType", v.get("type").asInt(), "SimPhoneNo", v.get("sim").asText(), "acstatus", v.get("ac").asInt() == 1,
					"LastLocation", map("DateTime", TIME.format(p.t), "Latitude", p.lat, "Longitude", p.lng, "Heading", p.hd,
							"SpeedKPH", p.sp, "ACStatus", ac == 1, "ACStatus1", ac, "Temp1", v.get("temp").asDouble(),
							"TotalDistance", round(km(t), 1), "Ignition", p.ig, "Status", p.st)));
		}
		return r;
	}

	private Object register(Map<String, String> a) {
		String id = a.get("userid");
		if (users.containsKey(id))
			return reply(400, "FAILURE", "User ID already exists");
		ObjectNode u = JSON.createObjectNode();
		u.put("id", id);
		u.put("password", a.get("password"));
		u.put("name", id);
		u.put("partner", "P" + (101 + users.size()));
		u.put("features", data.get("newUserFeatures").asText());
		u.putArray("vehicles");
		users.put(id, u);
		return reply(200, "SUCCESS", "User " + id + " registered");
	}

	private Object request(Map<String, String> a) {
		ObjectNode u = user(a);
		if (u == null)
			return reply(400, "FAILURE", "Invalid user name or password");
		String id = a.get("deviceid");
		boolean owned = false;
		for (JsonNode v : u.get("vehicles"))
			owned |= v.asText().equals(id);
		if (!owned)
			return reply(404, "FAILURE", "Vehicle " + id + " not found");
		String command = COMMANDS[Integer.parseInt(a.get("requestfor"))];
		commands.add(id + " " + command);
		return reply(200, "SUCCESS", command + " command sent to " + vehicles.get(id).get("name").asText());
	}

	private Object history(Map<String, String> a) {
		List<Pos> ps = span(a.get("deviceID"), time(a.get("fromT"), false), time(a.get("toT"), true));
		if (ps.isEmpty())
			return reply(404, "NO DATA FOUND", null);
		double ms = 0, sum = 0, moving = 0;
		double[] minutes = new double[5];
		List<Object> rp = new ArrayList<Object>();
		for (int i = 0; i < ps.size(); i++) {
			Pos p = ps.get(i);
			ms = Math.max(ms, p.sp);
			if (p.st == 2) {
				sum += p.sp;
				moving++;
			}
			if (i + 1 < ps.size())
				minutes[p.st] += Duration.between(p.t, ps.get(i + 1).t).toMinutes();
			rp.add(map("dt", TIME.format(p.t), "lt", p.lat, "ln", p.lng, "hd", p.hd, "sp", p.sp, "st", p.st,
					"ic", String.valueOf(Math.round(p.hd / 45) % 8), "ig", String.valueOf(p.ig)));
		}
		return reply(200, "SUCCESS", map("ve", vehicles.get(a.get("deviceID")).get("name").asText(), "ms", ms, "as",
				moving == 0 ? 0 : round(sum / moving, 1), "ds", round(km(ps), 2), "rd", minutes[2], "id", minutes[3], "sd",
				minutes[1] + minutes[4], "rp", rp));
	}

	private Object distance(Map<String, String> a) {
		String id = a.get("deviceID");
		LocalDateTime from = time(a.get("fromT"), false), to = time(a.get("toT"), true);
		if (!vehicles.containsKey(id))
			return reply(404, "NO DATA FOUND", null);
		List<Pos> all = span(id, from, to);
		List<Object> rows = new ArrayList<Object>();
		for (LocalDate d = from.toLocalDate(); !d.isAfter(to.toLocalDate()); d = d.plusDays(1)) {
			List<Pos> day = new ArrayList<Pos>();
			for (Pos p : all)
				if (p.t.toLocalDate().equals(d))
					day.add(p);
			rows.add(map("VehicleNo", vehicles.get(id).get("name").asText(), "Distance", Math.round(km(day)), "Duration",
					DAY.format(d), "DeviceID", id, "PartnerID", a.get("accountID")));
		}
		return reply(200, "SUCCESS", rows);
	}

	// a trip is a run of reports with the ignition on, ended by the first report with it off
	private Object trips(Map<String, String> a) {
		List<Pos> ps = span(a.get("deviceID"), time(a.get("fromT"), false), time(a.get("toT"), true));
		List<Object> trips = new ArrayList<Object>();
		for (int i = 0; i < ps.size(); i++) {
			if (ps.get(i).ig == 0)
				continue;
			int s = i;
			while (i + 1 < ps.size() && ps.get(i + 1).ig == 1)
				i++;
			int e = Math.min(i + 1, ps.size() - 1);
			Pos p0 = ps.get(s), p1 = ps.get(e);
			double km = km(ps.subList(s, e + 1));
			long sec = Duration.between(p0.t, p1.t).getSeconds();
			trips.add(map("TripStartTime", date(p0.t), "TripEndTime", date(p1.t),
					"TripStartLocation", map("Address", nearest(p0.lat, p0.lng).get(0).asText()),
					"TripEndLocation", map("Address", nearest(p1.lat, p1.lng).get(0).asText()),
					"TripDistance", round(km, 1), "TripDuration", String.format("%02d:%02d:%02d", sec / 3600, sec / 60 % 60, sec % 60),
					"TripAverageSpeed", sec == 0 ? 0 : round(km * 3600 / sec, 1)));
		}
		return trips.isEmpty() ? reply(404, "NO DATA", null) : reply(200, "SUCCESS", map("TripDetails", trips));
	}

	private ObjectNode user(Map<String, String> a) {
		ObjectNode u = users.get(a.get("username"));
		return u != null && u.get("password").asText().equals(a.get("password")) ? u : null;
	}

	private static String image(JsonNode u) {
		return SERVER + "/images/" + u.get("id").asText() + ".png";
	}

	private List<Pos> span(String id, LocalDateTime from, LocalDateTime to) {
		List<Pos> r = new ArrayList<Pos>();
		if (tracks.containsKey(id))
			for (Pos p : tracks.get(id))
				if (!p.t.isBefore(from) && !p.t.isAfter(to))
					r.add(p);
		return r;
	}

	private JsonNode nearest(double lat, double lng) {
		JsonNode best = null;
		for (JsonNode p : data.get("places"))
			if (best == null || km(lat, lng, p.get(1).asDouble(), p.get(2).asDouble())
					< km(lat, lng, best.get(1).asDouble(), best.get(2).asDouble()))
				best = p;
		return best;
	}

	// the app's JSON arguments, keys in lower case
	private static Map<String, String> args(String json) throws IOException {
		Map<String, String> m = new HashMap<String, String>();
		for (Iterator<Map.Entry<String, JsonNode>> it = JSON.readTree(json).getFields(); it.hasNext();) {
			Map.Entry<String, JsonNode> e = it.next();
			m.put(e.getKey().toLowerCase(), e.getValue().asText());
		}
		return m;
	}

	// "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm" or "yyyy-MM-dd" (a day alone: its start, or its end for an end time)
	private static LocalDateTime time(String s, boolean end) {
		s = s.trim();
		if (s.length() == 10)
			return end ? LocalDate.parse(s).atTime(23, 59, 59) : LocalDate.parse(s).atStartOfDay();
		return LocalDateTime.parse((s.length() == 16 ? s + ":00" : s).replace(' ', 'T'));
	}

	private static String date(LocalDateTime t) {
		return "/Date(" + t.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli()
				+ DateTimeFormatter.ofPattern("xx").format(t.atZone(ZoneId.systemDefault())) + ")/";
	}

	private static double km(List<Pos> ps) {
		double d = 0;
		for (int i = 1; i < ps.size(); i++)
			d += km(ps.get(i - 1).lat, ps.get(i - 1).lng, ps.get(i).lat, ps.get(i).lng);
		return d;
	}

	private static double km(double lat0, double lng0, double lat1, double lng1) {
		double a = Math.pow(Math.sin(Math.toRadians(lat1 - lat0) / 2), 2) + Math.cos(Math.toRadians(lat0))
				* Math.cos(Math.toRadians(lat1)) * Math.pow(Math.sin(Math.toRadians(lng1 - lng0) / 2), 2);
		return 6371 * 2 * Math.asin(Math.sqrt(a));
	}

	private static double round(double x, int digits) {
		double f = Math.pow(10, digits);
		return Math.round(x * f) / f;
	}

	private static Map<String, Object> reply(int code, String message, Object result) {
		return map("ResultStatus", map("StatusCode", code, "StatusMessage", message), "Result", result);
	}

	private static Map<String, Object> map(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (int i = 0; i < kv.length; i += 2)
			m.put((String) kv[i], kv[i + 1]);
		return m;
	}

	private static byte[] envelope(String body) throws IOException {
		return ("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"" + SOAP + "\"><soap:Body>" + body
				+ "</soap:Body></soap:Envelope>").getBytes("UTF-8");
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		ex.getResponseBody().write(body);
		ex.close();
	}
}

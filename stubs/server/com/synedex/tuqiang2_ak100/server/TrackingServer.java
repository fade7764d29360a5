// Stand-in for the tracking service (web service, geocoder, registration/update server and the APK
// it serves), for the tests and the start only. Answers are computed from /tracking-data.txt.
package com.synedex.tuqiang2_ak100.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class TrackingServer {
	private static final double KM_PER_DEGREE = 111.32;
	private static final double PLACE_RADIUS_KM = 5.0;

	private static final class Account {
		int customId;
		String userName, password, customType, customName;
	}

	private static final class Device {
		int customId, deviceId, groupId, course, speed, ageMinutes;
		String name, imei, plate, model, iconType, status;
		boolean valid;
		double lng, lat;
	}

	private final List<Account> accounts = new ArrayList<Account>();
	private final List<String[]> groups = new ArrayList<String[]>();
	private final List<Device> devices = new ArrayList<Device>();
	private final List<String[]> places = new ArrayList<String[]>();
	private final List<String[]> histories = new ArrayList<String[]>();
	private String[] version;
	private byte[] apk;
	private final Map<String, Account> serviceKeys = new ConcurrentHashMap<String, Account>();
	private final SecureRandom random = new SecureRandom();
	private final long startedAt = System.currentTimeMillis();
	private HttpServer server;
	private ExecutorService executor;

	private TrackingServer() {
	}

	public static TrackingServer start(int port) throws IOException {
		TrackingServer s = new TrackingServer();
		s.load();
		s.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		s.server.createContext("/", s::handle);
		s.executor = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "tracking-server");
			t.setDaemon(true);
			return t;
		});
		s.server.setExecutor(s.executor);
		s.server.start();
		return s;
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
		executor.shutdownNow();
	}

	private void load() throws IOException {
		InputStream in = TrackingServer.class.getResourceAsStream("/tracking-data.txt");
		if (in == null)
			throw new IOException("class-path resource /tracking-data.txt not found");
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
			String line;
			while ((line = reader.readLine()) != null) {
				line = line.trim();
				if (line.isEmpty() || line.startsWith("#"))
					continue;
				String[] f = line.split("\\|", -1);
				String[] rest = Arrays.copyOfRange(f, 1, f.length);
				if (f[0].equals("account")) {
					Account a = new Account();
					a.customId = Integer.parseInt(f[1]);
					a.userName = f[2];
					a.password = f[3];
					a.customType = f[4];
					a.customName = f[5];
					accounts.add(a);
				} else if (f[0].equals("group")) {
					groups.add(rest);
				} else if (f[0].equals("device")) {
					Device d = new Device();
					d.customId = Integer.parseInt(f[1]);
					d.deviceId = Integer.parseInt(f[2]);
					d.groupId = Integer.parseInt(f[3]);
					d.name = f[4];
					d.imei = f[5];
					d.valid = Boolean.parseBoolean(f[6]);
					d.plate = f[7];
					d.model = f[8];
					d.iconType = f[9];
					d.status = f[10];
					d.lng = Double.parseDouble(f[11]);
					d.lat = Double.parseDouble(f[12]);
					d.course = Integer.parseInt(f[13]);
					d.speed = Integer.parseInt(f[14]);
					d.ageMinutes = Integer.parseInt(f[15]);
					devices.add(d);
				} else if (f[0].equals("place")) {
					places.add(rest);
				} else if (f[0].equals("history")) {
					histories.add(rest);
				} else if (f[0].equals("version")) {
					version = rest;
				}
			}
		}
		// The APK is a deterministic byte pattern of the given size.
		apk = new byte[Integer.parseInt(version[3])];
		for (int i = 0; i < apk.length; i++)
			apk[i] = (byte) (i * 31 + (i >> 8));
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			Map<String, String> q = parseQuery(ex.getRequestURI().getRawQuery());
			if (path.equals("/ajax/MobileService.aspx")) {
				send(ex, 200, "application/json", service(q));
			} else if (path.equals("/o.jsp")) {
				send(ex, 200, "text/plain", geocode(q.get("i")));
			} else if (path.equals("/") && ex.getRequestMethod().equals("POST")) {
				String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
				String answer = register(body, ex.getLocalAddress().getPort());
				send(ex, answer == null ? 400 : 200, "application/json", answer == null ? "" : answer);
			} else if (path.equals("/" + version[2])) {
				sendApk(ex);
			} else {
				send(ex, 404, "text/plain", "not found: " + path);
			}
		} catch (RuntimeException e) {
			send(ex, 500, "text/plain", String.valueOf(e));
		} finally {
			ex.close();
		}
	}

	private static Map<String, String> parseQuery(String raw) {
		Map<String, String> q = new HashMap<String, String>();
		if (raw == null)
			return q;
		for (String pair : raw.split("&")) {
			if (pair.isEmpty())
				continue;
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			q.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
		return q;
	}

	private static void send(HttpExchange ex, int code, String type, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", type + "; charset=UTF-8");
		ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
		if (bytes.length > 0)
			ex.getResponseBody().write(bytes);
	}

	// ---- /ajax/MobileService.aspx ----

	private String service(Map<String, String> q) {
		String method = String.valueOf(q.get("method"));
		Account account = serviceKeys.get(String.valueOf(q.get("serviceKey")));
		switch (method) {
		case "loginSystem":
			return login(q.get("userName"), q.get("pwd"));
		case "getCustomerInfo":
			if (account == null || account.customId != toInt(q.get("customID")))
				return failure();
			return "{\"version\":0,\"success\":true,\"customID\":" + account.customId + ",\"customName\":\""
					+ esc(account.customName) + "\",\"customType\":\"" + esc(account.customType) + "\"}";
		case "getMyDevicesInfo":
			if (account == null || account.customId != toInt(q.get("customID")))
				return failure();
			return devicesInfo(account.customId);
		case "getMonitorGpsInfo":
			return positions(toInt(q.get("customID")), -1);
		case "getDeviceGpsInfo": {
			Device d = device(toInt(q.get("deviceID")));
			if (account == null || d == null || d.customId != account.customId)
				return failure();
			return positions(d.customId, d.deviceId);
		}
		case "getHistoryLocationInfo": {
			Device d = device(toInt(q.get("deviceID")));
			if (account == null || d == null || d.customId != account.customId)
				return failure();
			int limit = q.containsKey("limit") ? toInt(q.get("limit")) : Integer.MAX_VALUE;
			return history(d.deviceId, toLong(q.get("beginTime")), toLong(q.get("endTime")), limit);
		}
		default:
			return "{\"version\":0,\"success\":false,\"error\":\"unknown method " + esc(method) + "\"}";
		}
	}

	private static String failure() {
		return "{\"version\":0,\"success\":false}";
	}

	private String login(String userName, String pwd) {
		for (Account a : accounts) {
			if (a.userName.equals(userName) && a.password.equals(pwd)) {
				String key = String.format("%016x%016x", random.nextLong(), random.nextLong());
				serviceKeys.put(key, a);
				return "{\"version\":0,\"success\":true,\"serviceKey\":\"" + key + "\",\"customID\":\"" + a.customId + "\"}";
			}
		}
		// customID is parsed as a number even on failure
		return "{\"version\":0,\"success\":false,\"serviceKey\":\"\",\"customID\":\"0\"}";
	}

	private String devicesInfo(int customId) {
		StringBuilder sb = new StringBuilder("{\"version\":0,\"success\":true,\"key\":{\"deviceID\":0,\"deviceName\":1,"
				+ "\"imei\":2,\"iconType\":3,\"deviceType\":4,\"isValidate\":5,\"carNum\":6,\"groupID\":7},\"groups\":[");
		String sep = "";
		for (String[] g : groups) {
			if (Integer.parseInt(g[0]) != customId)
				continue;
			sb.append(sep).append("{\"groupID\":").append(g[1]).append(",\"groupName\":\"").append(esc(g[2])).append("\"}");
			sep = ",";
		}
		sb.append("],\"values\":[");
		sep = "";
		for (Device d : devices) {
			if (d.customId != customId)
				continue;
			sb.append(sep).append("{\"0\":").append(d.deviceId).append(",\"1\":\"").append(esc(d.name))
					.append("\",\"2\":\"").append(esc(d.imei)).append("\",\"3\":\"").append(esc(d.iconType))
					.append("\",\"4\":\"").append(esc(d.model)).append("\",\"5\":").append(d.valid)
					.append(",\"6\":\"").append(esc(d.plate)).append("\",\"7\":").append(d.groupId).append("}");
			sep = ",";
		}
		return sb.append("]}").toString();
	}

	// Latest positions of a customer's devices (or of one device when deviceId >= 0).
	private String positions(int customId, int deviceId) {
		long now = System.currentTimeMillis();
		StringBuilder sb = new StringBuilder("{\"version\":0,\"success\":true,\"key\":{\"deviceID\":0,\"dateTime\":1,"
				+ "\"sysTime\":2,\"heartTime\":3,\"serverTime\":4,\"lng\":5,\"lat\":6,\"course\":7,\"speed\":8,\"status\":9},\"values\":[");
		String sep = "";
		for (Device d : devices) {
			if (d.customId != customId || (deviceId >= 0 && d.deviceId != deviceId))
				continue;
			double lng = d.lng, lat = d.lat;
			if (d.status.equals("1")) {
				double[] p = advance(lng, lat, d.course, d.speed * (now - startedAt) / 3600000.0);
				lng = p[0];
				lat = p[1];
			}
			long fix = now - d.ageMinutes * 60000L;
			boolean online = d.status.equals("1") || d.status.equals("2");
			sb.append(sep).append("{\"0\":").append(d.deviceId).append(",\"1\":").append(fix).append(",\"2\":").append(fix)
					.append(",\"3\":").append(online ? now : fix).append(",\"4\":").append(now)
					.append(",\"5\":").append(coord(lng)).append(",\"6\":").append(coord(lat))
					.append(",\"7\":").append(d.course).append(",\"8\":").append(d.status.equals("1") ? d.speed : 0)
					.append(",\"9\":\"").append(esc(d.status)).append("\"}");
			sep = ",";
		}
		return sb.append("]}").toString();
	}

	// The history rule's points with beginTime <= time <= endTime, oldest first, at most limit.
	private String history(int deviceId, long beginTime, long endTime, int limit) {
		StringBuilder sb = new StringBuilder(
				"{\"version\":0,\"success\":true,\"key\":{\"dateTime\":0,\"lng\":1,\"lat\":2,\"speed\":3},\"values\":[");
		String sep = "";
		int n = 0;
		for (String[] h : histories) {
			if (Integer.parseInt(h[0]) != deviceId)
				continue;
			long time = LocalDate.ofInstant(Instant.ofEpochMilli(startedAt), ZoneId.systemDefault())
					.atTime(LocalTime.parse(h[1])).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
			int step = Integer.parseInt(h[2]), count = Integer.parseInt(h[3]), speed = Integer.parseInt(h[8]);
			double lng = Double.parseDouble(h[4]), lat = Double.parseDouble(h[5]);
			double course = Double.parseDouble(h[6]), turn = Double.parseDouble(h[7]);
			for (int i = 0; i < count && n < limit; i++, time += step * 1000L) {
				int v = speed + i % 9 - 4;
				if (time >= beginTime && time <= endTime) {
					sb.append(sep).append("{\"0\":").append(time).append(",\"1\":").append(coord(lng)).append(",\"2\":")
							.append(coord(lat)).append(",\"3\":").append(v).append("}");
					sep = ",";
					n++;
				}
				double[] p = advance(lng, lat, course + turn * i, v * step / 3600.0);
				lng = p[0];
				lat = p[1];
			}
		}
		return sb.append("]}").toString();
	}

	// ---- /o.jsp geocoder ----

	private String geocode(String point) {
		if (point == null)
			return "";
		String[] f = point.split(",");
		double lng = Double.parseDouble(f[0].trim()), lat = Double.parseDouble(f[1].trim());
		String best = "";
		double bestKm = PLACE_RADIUS_KM;
		for (String[] p : places) {
			double km = distanceKm(lng, lat, Double.parseDouble(p[0]), Double.parseDouble(p[1]));
			if (km <= bestKm) {
				bestKm = km;
				best = p[2];
			}
		}
		return best;
	}

	// ---- registration / version check ----

	private String register(String body, int port) {
		Matcher m = Pattern.compile("\"VerCode\"\\s*:\\s*\"?(-?\\d+)").matcher(body);
		if (!m.find())
			return null;
		if (Integer.parseInt(version[0]) > Integer.parseInt(m.group(1))) {
			return "{\"NewVer\":\"" + esc(version[1]) + "\",\"NewAPK\":\"http://127.0.0.1:" + port + "/" + esc(version[2])
					+ "\",\"DisplayAD\":false}";
		}
		return "{\"DisplayAD\":false}";
	}

	private void sendApk(HttpExchange ex) throws IOException {
		int total = apk.length, from = 0, to = total - 1;
		int code = 200;
		String range = ex.getRequestHeaders().getFirst("Range");
		Matcher m = range == null ? null : Pattern.compile("bytes=(\\d*)-(\\d*)").matcher(range.trim());
		if (m != null && m.matches() && !(m.group(1).isEmpty() && m.group(2).isEmpty())) {
			if (m.group(1).isEmpty()) { // suffix range: the last N bytes
				from = Math.max(0, total - Integer.parseInt(m.group(2)));
			} else {
				from = Integer.parseInt(m.group(1));
				if (!m.group(2).isEmpty())
					to = (int) Math.min(Long.parseLong(m.group(2)), total - 1);
			}
			if (from >= total || from > to) {
				ex.getResponseHeaders().set("Content-Range", "bytes */" + total);
				send(ex, 416, "text/plain", "");
				return;
			}
			code = 206;
			ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + total);
		}
		int length = to - from + 1;
		ex.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
		ex.getResponseHeaders().set("Accept-Ranges", "bytes");
		ex.sendResponseHeaders(code, length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(apk, from, length);
		}
	}

	// ---- helpers ----

	private Device device(int deviceId) {
		for (Device d : devices)
			if (d.deviceId == deviceId)
				return d;
		return null;
	}

	private static double[] advance(double lng, double lat, double course, double km) {
		double rad = Math.toRadians(course);
		double dLat = km * Math.cos(rad) / KM_PER_DEGREE;
		double dLng = km * Math.sin(rad) / (KM_PER_DEGREE * Math.cos(Math.toRadians(lat)));
		return new double[] { lng + dLng, lat + dLat };
	}

	private static double distanceKm(double lng1, double lat1, double lng2, double lat2) {
		double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
				* Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	private static String coord(double v) {
		return String.format(Locale.ROOT, "%.6f", v);
	}

	private static int toInt(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (RuntimeException e) {
			return -1;
		}
	}

	private static long toLong(String s) {
		try {
			return Long.parseLong(s.trim());
		} catch (RuntimeException e) {
			return -1;
		}
	}

	private static String esc(String s) {
		StringBuilder sb = new StringBuilder();
		for (char c : s.toCharArray()) {
			if (c == '"' || c == '\\')
				sb.append('\\').append(c);
			else if (c < 0x20)
				sb.append(String.format("\\u%04x", (int) c));
			else
				sb.append(c);
		}
		return sb.toString();
	}
}

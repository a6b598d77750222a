// Stand-in for the app's server (api5, soapapi2 and the files it serves): each answer is computed from stubs/server-data/.
package com.dranovel.server;

import com.dranovel.Main;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Clock;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class StubServer {

	/** The server's clock for arrival times (Hong Kong time); a test may fix it. */
	public static Clock clock = Clock.system(ZoneId.of("Asia/Hong_Kong"));
	static final double NEAR = 500, BOARD = 400, CHANGE = 200, WALK = 300;
	static HttpServer server;
	static List<String[]> stops, routes, texts, notices, specials, places, news, ads;
	static Map<String, String[]> stopById = new HashMap<>(), labels = new HashMap<>();
	static List<Way> ways = new ArrayList<>();

	/** A route in one direction: its stops in order and their minutes from the first stop. */
	static class Way {
		String[] route;
		String direction;
		List<String[]> stops = new ArrayList<>();
		List<Integer> minutesFromFirst = new ArrayList<>();
		boolean circular() { return route[4].equals("CIR"); }
		String name(int i, int lang) { return localized(stops.get(i), 4, lang); }
		String from(int lang) { return name(0, lang); }
		String to(int lang) { return circular() ? from(lang) : name(stops.size() - 1, lang); }
		String fare(int i, int k) { return i == stops.size() - 1 && !circular() ? "0" : route[5 + k]; }
	}

	/** Starts the server once, points Main.BASEURL/SOAPURL and the HTTP proxy of URLConnection at it, returns BASEURL. */
	public static synchronized String start() {
		try {
			if (server == null) {
				load();
				server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
				server.createContext("/", StubServer::handle);
				server.setExecutor(Executors.newCachedThreadPool(r -> { Thread t = new Thread(r); t.setDaemon(true); return t; }));
				server.start();
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		String port = String.valueOf(server.getAddress().getPort());
		Main.BASEURL = "http://127.0.0.1:" + port + "/api5/";
		Main.SOAPURL = "http://127.0.0.1:" + port + "/soapapi2/";
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", port);
		return Main.BASEURL;
	}

	static List<String[]> read(String name) throws IOException {
		List<String[]> rows = new ArrayList<>();
		for (String line : Files.readAllLines(new File("stubs/server-data", name).toPath(), StandardCharsets.UTF_8))
			if (!line.isEmpty() && !line.startsWith("#")) rows.add(line.split("\\|", -1));
		return rows;
	}

	static void load() throws IOException {
		stops = read("stops.txt"); routes = read("routes.txt"); texts = read("texts.txt"); notices = read("notices.txt");
		specials = read("specials.txt"); places = read("places.txt"); news = read("news.txt"); ads = read("ads.txt");
		for (String[] s : stops) stopById.put(s[0], s);
		for (String[] s : read("labels.txt")) labels.put(s[0], s);
		for (String[] r : routes)
			for (int k = 0; k < 2; k++) {
				if (r[11 + k].isEmpty()) continue;
				Way w = new Way();
				w.route = r;
				w.direction = k == 0 ? "T" : "R";
				for (String s : r[11 + k].split(" ")) {
					w.stops.add(stopById.get(s.split("@")[0]));
					w.minutesFromFirst.add(Integer.parseInt(s.split("@")[1]));
				}
				ways.add(w);
			}
	}

	static void handle(HttpExchange exchange) throws IOException {
		byte[] body;
		String type = "text/plain; charset=utf-8";
		int code = 200;
		try {
			URI uri = exchange.getRequestURI();
			String path = uri.getPath(), name = path.substring(path.lastIndexOf('/') + 1);
			Map<String, String> query = new HashMap<>();
			if (uri.getRawQuery() != null)
				for (String p : uri.getRawQuery().split("&")) {
					int i = p.indexOf('=');
					if (i > 0) query.put(p.substring(0, i), URLDecoder.decode(p.substring(i + 1), "UTF-8"));
				}
			Object reply = name.endsWith(".php") ? path.matches("/(api5|soapapi2)/[^/]+") ? answer(name, query) : null : file(uri.getHost(), path, name);
			if (reply instanceof String) {
				body = ((String) reply).getBytes(StandardCharsets.UTF_8);
				if (name.contains("timetable") || name.contains("remark")) type = "text/html; charset=utf-8";
			} else if (reply != null) {
				body = (byte[]) reply;
				type = name.endsWith(".pdf") ? "application/pdf" : name.endsWith(".jpg") ? "image/jpeg" : "image/png";
			} else {
				code = 404;
				body = "Not Found".getBytes(StandardCharsets.UTF_8);
			}
		} catch (RuntimeException e) {
			code = 500;
			body = e.toString().getBytes(StandardCharsets.UTF_8);
		}
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(code, body.length);
		try (OutputStream o = exchange.getResponseBody()) {
			o.write(body);
		}
	}

	/** Downloads from the outside hosts, reached as a proxy: stop photos and PDFs. */
	static byte[] file(String host, String path, String name) {
		Matcher m = Pattern.compile("w(.+)001\\.jpg").matcher(name);
		if (host != null && m.matches()) {
			for (String[] s : stops)
				if (s[1].equals(m.group(1)) && s[7].equals("Y")) return image(320, 240, new Color(0x7090A0), "jpg");
			return null;
		}
		if (host != null && name.endsWith(".pdf")) {
			for (String[] n : news)
				if (path.matches("/(tc|en|sc)/uploadedPressRelease/.*") && name.equals(n[2])) return pdf(n[4]);
			for (String[] n : notices)
				if (n[3].equals("http://" + host + path)) return pdf(n[5]);
			return null;
		}
		return null;
	}

	static Object answer(String name, Map<String, String> query) {
		int lang = query.containsKey("l") ? Integer.parseInt(query.get("l")) : 0;
		StringBuilder b = new StringBuilder();
		switch (name) {
		case "routesearch_separate.php": {
			String t = query.getOrDefault("rtype", "X"), k = query.getOrDefault("skey", "").trim().toUpperCase();
			for (String[] r : routes)
				if (t.equals("K") ? r[0].toUpperCase().startsWith(k) && !k.isEmpty() : t.equals("X") || t.equals(r[3]))
					b.append(routeRecord(way(r[0], r[2], "T"), lang, false));
			return b.length() == 0 ? "No Result" : b.toString();
		}
		case "getroute.php":
			return line(way(query.get("r"), query.get("v"), query.get("d")));
		case "getpproute.php":
			return line(way(query.get("r"), query.get("v"), query.get("d"))) + "|*|" + line(way(query.get("r2"), query.get("v2"), query.get("d2")));
		case "getroutestop.php":
		case "getpproutestop.php": {
			Way w = way(query.get("r"), query.get("v"), query.get("d"));
			if (w == null) return "No Result";
			boolean pp = name.startsWith("getpp");
			double[] s = pp ? point(query.get("s")) : null, e = pp ? point(query.get("e")) : null;
			int[] leg = pp ? leg(w, s, BOARD, e, BOARD) : null;
			Way t = way(query.get("r"), query.get("v"), "T");
			b.append(t.from(lang)).append("||").append(t.to(lang)).append("||").append(w.route[4]).append("|**|");
			for (int i = 0; i < w.stops.size(); i++) {
				String[] st = w.stops.get(i);
				boolean ride = leg != null && i >= leg[0] && i <= leg[1];
				b.append(st[0]).append("||").append(st[2]).append("||").append(st[3]).append("||").append(ride ? "R" : "O")
						.append("||").append(i + 1).append("||").append(w.fare(i, 0)).append("||").append(w.fare(i, 1))
						.append("||").append(w.fare(i, 2)).append("||").append(localized(st, 4, lang)).append("||").append(st[1]);
				if (pp) {
					String kind = leg != null && i == leg[0] ? "S" : leg != null && i == leg[1] ? "E" : "O";
					b.append("||").append(kind).append("||").append(kind.equals("S") ? dist(s, st) : kind.equals("E") ? dist(e, st) : 0);
				}
				b.append("|*|");
			}
			return b.toString();
		}
		case "getpp2rroutestop2.php": {
			Way w1 = way(query.get("r"), query.get("v"), query.get("d")), w2 = way(query.get("r2"), query.get("v2"), query.get("d2"));
			double[] s = point(query.get("s")), e = point(query.get("e"));
			for (String[] p : places)
				if (p[0].equals("X") && p[2].equals(query.get("xa")) && w1 != null && w2 != null) {
					double[] x = {Double.parseDouble(p[3]), Double.parseDouble(p[4])};
					int[] a = leg(w1, s, BOARD, x, CHANGE), c = leg(w2, x, CHANGE, e, BOARD);
					if (a == null || c == null) break;
					b.append(w1.route[0]).append("||").append(w1.from(lang)).append("||").append(w1.to(lang)).append("||||").append(w2.route[0])
							.append("||").append(w2.from(lang)).append("||").append(w2.to(lang)).append("|**|");
					for (int i = a[0]; i < a[1]; i++) b.append(ppStop("X1", w1, i, lang, i == a[0] ? "S" : "O", i == a[0] ? dist(s, w1.stops.get(i)) : 0)).append("|*|");
					b.append(ppStop("XX", w1, a[1], lang, "IA", 0)).append("***")
							.append(ppStop("XX", w2, c[0], lang, "IB", dist(w1.stops.get(a[1]), w2.stops.get(c[0])))).append("|*|");
					for (int i = c[0] + 1; i <= c[1]; i++) b.append(ppStop("X2", w2, i, lang, i == c[1] ? "E" : "O", i == c[1] ? dist(e, w2.stops.get(i)) : 0)).append("|*|");
					return b.toString();
				}
			return "No Result";
		}
		case "gettimetable.php":
		case "getpptimetable.php":
		case "getremark.php":
		case "getppremark.php": {
			boolean tt = name.contains("timetable");
			b.append("<html><head><meta charset=\"utf-8\"></head><body>");
			for (String k : new String[] {"", "2"}) {
				Way w = way(query.get("r" + k), query.get("v" + k), query.get("d" + k));
				if (w == null) continue;
				b.append("<h3>").append(w.route[0]).append(" ").append(label("to", lang)).append(" ").append(w.to(lang)).append("</h3><table border=\"1\">");
				if (tt)
					b.append(row(label("from", lang), w.from(lang))).append(row(label("first", lang), w.route[8])).append(row(label("last", lang), w.route[9]))
							.append(row(label("every", lang), w.route[10]));
				else
					b.append(row(label("fare", lang), "$" + w.route[5] + " / $" + w.route[6] + " / $" + w.route[7])).append(row(label("stops", lang), "" + w.stops.size()));
				b.append("</table>");
				for (String[] t : texts)
					if (t[0].equals(w.route[0]) && t[1].equals(tt ? "T" : "M")) b.append("<p>").append(localized(t, 2, lang)).append("</p>");
			}
			return b.append("</body></html>").toString();
		}
		case "get_notice.php":
			for (String[] n : notices)
				if (query.containsKey("stopid") ? n[1].equals(query.get("stopid"))
						: n[0].equals(query.get("route")) || n[0].equals(query.get("route2"))) {
					b.append(localized(n, 4, lang)).append("||").append(n[3]).append("||").append(n[0]).append("||");
					if (query.containsKey("stopid")) b.append(way(n[0], null, "T").route[1]).append("||||");
					b.append(n[2]).append("|*|");
				}
			return b.toString();
		case "getspecial.php":
			for (String r : query.getOrDefault("r", "").split(",")) {
				boolean head = false;
				for (String[] p : specials)
					if (p[0].equals(r)) {
						if (!head) b.append("H||").append(r).append("||").append(label("route", lang)).append(" ").append(r).append("|*|");
						head = true;
						b.append(p[1]).append("||").append(localized(p, 2, lang)).append("||").append(localized(p, 5, lang)).append("|*|");
					}
			}
			return b.toString();
		case "GetArrivals_p.php": {
			b.append("0|*|");
			ZonedDateTime now = ZonedDateTime.now(clock);
			for (Way w : ways) {
				int i = w.stops.indexOf(stopById.get(query.get("stopid")));
				if (i < 0 || i == w.stops.size() - 1 && !w.circular()) continue;
				List<ZonedDateTime> times = new ArrayList<>();
				int first = minutes(w.route[8]), last = minutes(w.route[9]);
				if (last < first) last += 1440;
				for (LocalDate day = now.toLocalDate().minusDays(1); !day.isAfter(now.toLocalDate()); day = day.plusDays(1))
					for (int m = first; m <= last; m += Integer.parseInt(w.route[10])) {
						ZonedDateTime t = day.atStartOfDay(now.getZone()).plusMinutes(m + w.minutesFromFirst.get(i));
						if (!t.isBefore(now)) times.add(t);
					}
				if (times.isEmpty()) continue;
				times.sort(null);
				// more than 45 minutes away: no times, the "45+" flag
				boolean later = times.get(0).isAfter(now.plusMinutes(45));
				b.append(w.route[0]).append("||").append(w.route[1]).append("||");
				for (ZonedDateTime t : later ? times.subList(0, 0) : times.subList(0, Math.min(3, times.size())))
					b.append(t.format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssXXX"))).append(",");
				b.append("||").append(w.to(lang)).append("||").append(later ? "1" : "0").append("|*|");
			}
			return b.toString();
		}
		case "getnearbyroute.php":
		case "getnearbystop.php": {
			double[] p = {Double.parseDouble(query.get("lat")), Double.parseDouble(query.get("lon"))};
			if (name.equals("getnearbystop.php")) {
				List<String[]> near = new ArrayList<>();
				for (String[] s : stops) if (dist(p, s) <= NEAR) near.add(s);
				near.sort(Comparator.comparingLong(s -> dist(p, s)));
				for (String[] s : near) b.append(s[0]).append("||").append(s[2]).append("||").append(s[3]).append("|*|");
				return b.toString();
			}
			List<Way> near = new ArrayList<>();
			Map<Way, Long> d = new LinkedHashMap<>();
			for (Way w : ways)
				for (int i = 0; i < w.stops.size() - (w.circular() ? 0 : 1); i++)
					if (dist(p, w.stops.get(i)) <= NEAR) d.merge(w, dist(p, w.stops.get(i)), Math::min);
			near.addAll(d.keySet());
			near.sort(Comparator.comparingLong(d::get));
			for (Way w : near) b.append(routeRecord(w, lang, true));
			return b.toString();
		}
		case "getrouteinstop.php": {
			String[] s = stopById.get(query.get("id"));
			if (s == null) return "";
			b.append(localized(s, 4, lang)).append("||").append(s[1]).append("|*|");
			for (Way w : ways) if (w.stops.contains(s)) b.append(routeRecord(w, lang, false));
			return b.toString();
		}
		case "ppsearch.php": {
			double[] s = point(query.get("s")), e = point(query.get("e"));
			if (dist(s, e) < WALK) return "WALK";
			boolean night = "2".equals(query.get("t"));
			List<String> found = new ArrayList<>();
			List<Long> walk = new ArrayList<>();
			for (Way w : ways) {
				int[] g = w.route[3].equals("N") == night ? leg(w, s, BOARD, e, BOARD) : null;
				if (g == null) continue;
				long ws = dist(s, w.stops.get(g[0])), we = dist(e, w.stops.get(g[1]));
				int at = 0;
				while (at < walk.size() && walk.get(at) <= ws + we) at++;
				walk.add(at, ws + we);
				found.add(at, w.route[0] + "||" + w.route[1] + "||" + w.direction + "||" + w.route[2] + "||" + w.from(lang) + " - " + w.to(lang) + "||" + w.fare(g[0], 0)
						+ "||" + w.fare(g[0], 1) + "||" + w.fare(g[0], 2) + "||" + w.route[4] + "||" + ws + "||" + we + "||||||" + label(w.route[3], lang) + "|*|");
			}
			if (!found.isEmpty()) return String.join("", found);
			for (String[] p : places)
				if (p[0].equals("X") && !combos(p, s, e, lang, night).isEmpty()) b.append(p[2]).append("||").append(localized(p, 5, lang)).append("|*|");
			return b.length() == 0 ? "No Result" : "X|**|" + b;
		}
		case "ppxsearch.php":
			for (String[] p : places)
				if (p[0].equals("X") && p[2].equals(query.get("id"))) return String.join("", combos(p, point(query.get("s")), point(query.get("e")), lang, null));
			return "";
		case "getarea.php":
		case "getdistrict.php":
		case "getstreet.php":
		case "getbldg.php": {
			String kind = name.substring(3, 4).toUpperCase(), parent = query.get(kind.equals("A") ? "area" : kind.equals("D") ? "district" : "areaid");
			for (String[] p : places)
				if (p[0].equals(kind) && p[1].equals(parent)) {
					b.append(p[2]).append("||").append(localized(p, 5, lang));
					if (!kind.equals("A")) b.append("||").append(p[6]);
					if (kind.equals("B")) b.append("||");
					if (kind.equals("B") || kind.equals("S")) b.append("||").append(p[3]).append("||").append(p[4]);
					b.append("|*|");
				}
			return b.toString();
		}
		case "bsearch.php": {
			String k = query.getOrDefault("k", "").trim().toLowerCase();
			for (String[] p : places)
				if ((p[0].equals("B") || p[0].equals("S")) && !k.isEmpty()
						&& (p[5] + "|" + p[6].toLowerCase() + "|" + p[7]).contains(k))
					b.append(p[lang == 2 ? 7 : 5]).append("||").append(p[3]).append("||").append(p[4]).append("||").append(p[6]).append("|*|");
			return b.length() == 0 ? "No Result" : b.toString();
		}
		case "getnewslist.php":
			for (String[] n : news)
				b.append(n[0]).append("||").append(n[2]).append("||").append(localized(n, 3, lang)).append("||").append(n[1]).append("||").append(localized(n, 6, lang)).append("|*|");
			return b.toString();
		case "get3news.php":
			for (int i = 0; i < news.size() && i < 3; i++) b.append(i > 0 ? "    " : "").append(localized(news.get(i), 3, lang));
			return b.length() == 0 ? "No Result" : b.toString();
		case "getadv.php":
			for (String[] a : ads) b.append(a[0]).append("||").append(a[1]).append("||").append(a[2]).append("|*|");
			return b.toString();
		case "tile.php":
			return image(256, 256, new Color(0xE8E4D8), "png");
		case "getadvpic.php":
			for (String[] a : ads)
				if ((a[1] + ".png").equals(query.get("filename"))) return image(320, 50, new Color(Integer.parseInt(a[3], 16)), "png");
			return null;
		default:
			return null;
		}
	}

	/** Interchange combinations at place p: a route from near s to p, then another from p to near e (night: null for any type). */
	static List<String> combos(String[] p, double[] s, double[] e, int lang, Boolean night) {
		double[] x = {Double.parseDouble(p[3]), Double.parseDouble(p[4])};
		List<String> found = new ArrayList<>();
		for (Way a : ways)
			for (Way c : ways) {
				if (a.route == c.route || night != null && (a.route[3].equals("N") != night || c.route[3].equals("N") != night)) continue;
				int[] g = leg(a, s, BOARD, x, CHANGE), h = leg(c, x, CHANGE, e, BOARD);
				if (g == null || h == null) continue;
				found.add(a.route[0] + "||" + a.route[1] + "||" + a.direction + "||" + a.route[2] + "||" + a.from(lang) + " - " + a.to(lang) + "||" + dist(s, a.stops.get(g[0]))
						+ "||" + c.route[0] + "||" + c.route[1] + "||" + c.direction + "||" + c.route[2] + "||" + c.from(lang) + " - " + c.to(lang) + "||" + dist(e, c.stops.get(h[1]))
						+ "||" + dist(a.stops.get(g[1]), c.stops.get(h[0])) + "||" + label(a.route[3], lang) + "||" + label(c.route[3], lang) + "||" + a.stops.get(g[0])[0]
						+ "||" + c.stops.get(h[1])[0] + "||" + p[2] + "|*|");
			}
		return found;
	}

	/** The best ride on w: a stop within rs of s, then a later stop within re of e, least walking; null if none. */
	static int[] leg(Way w, double[] s, double rs, double[] e, double re) {
		int[] best = null;
		long least = Long.MAX_VALUE;
		for (int i = 0; i < w.stops.size(); i++)
			for (int j = i + 1; j < w.stops.size(); j++) {
				long a = dist(s, w.stops.get(i)), c = dist(e, w.stops.get(j));
				if (a <= rs && c <= re && a + c < least) {
					least = a + c;
					best = new int[] {i, j};
				}
			}
		return best;
	}

	static String ppStop(String tag, Way w, int i, int lang, String kind, long walk) {
		String[] s = w.stops.get(i);
		return tag + "||" + s[0] + "||" + s[2] + "||" + s[3] + "||R||" + (i + 1) + "||" + w.fare(i, 0) + "||" + w.fare(i, 1) + "||" + w.fare(i, 2)
				+ "||" + localized(s, 4, lang) + "||" + s[1] + "||" + kind + "||" + walk;
	}

	/** Route record; route search order (fares 5-7, directions 8) or nearby order (directions 5, fares 6-8). */
	static String routeRecord(Way w, int lang, boolean nearby) {
		String fares = w.route[5] + "||" + w.route[6] + "||" + w.route[7];
		return w.route[0] + "||" + w.route[1] + "||" + w.direction + "||" + w.route[2] + "||" + w.from(lang) + " - " + w.to(lang) + "||"
				+ (nearby ? w.route[4] + "||" + fares : fares + "||" + w.route[4]) + "||" + w.from(lang) + "||" + w.to(lang) + "||" + label(w.route[3], lang) + "|*|";
	}

	static Way way(String r, String v, String d) {
		for (Way w : ways)
			if (w.route[0].equals(r) && (v == null || v.isEmpty() || w.route[2].equals(v)) && w.direction.equals("r".equalsIgnoreCase(d) ? "R" : "T")) return w;
		return null;
	}

	static String line(Way w) {
		StringBuilder b = new StringBuilder();
		if (w != null)
			for (int i = 0; i <= w.stops.size(); i++)
				if (i < w.stops.size() || w.circular()) b.append(w.stops.get(i % w.stops.size())[2]).append(",").append(w.stops.get(i % w.stops.size())[3]).append("||");
		return b.toString();
	}

	static String row(String a, String b) {
		return "<tr><td>" + a + "</td><td>" + b + "</td></tr>";
	}

	static String localized(String[] row, int at, int lang) {
		return row[at + (lang == 1 ? 1 : lang == 2 ? 2 : 0)];
	}

	static String label(String key, int lang) {
		return localized(labels.get(key), 1, lang);
	}

	static int minutes(String hhmm) {
		return Integer.parseInt(hhmm.substring(0, 2)) * 60 + Integer.parseInt(hhmm.substring(3));
	}

	static double[] point(String latLon) {
		String[] p = latLon == null ? new String[] {"0", "0"} : latLon.trim().split("\\s+");
		return new double[] {Double.parseDouble(p[0]), Double.parseDouble(p[1])};
	}

	static long dist(double[] p, String[] stop) {
		return dist(p[0], p[1], Double.parseDouble(stop[2]), Double.parseDouble(stop[3]));
	}

	static long dist(double[] p, double[] q) {
		return dist(p[0], p[1], q[0], q[1]);
	}

	static long dist(String[] a, String[] b) {
		return dist(new double[] {Double.parseDouble(a[2]), Double.parseDouble(a[3])}, b);
	}

	/** Metres between two points (haversine). */
	static long dist(double lat1, double lon1, double lat2, double lon2) {
		double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
		double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
		return Math.round(2 * 6371000 * Math.asin(Math.sqrt(h)));
	}

	/** A solid-colour picture (tiles, ads, stop photos). */
	static byte[] image(int w, int h, Color c, String format) {
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < h; y++) for (int x = 0; x < w; x++) img.setRGB(x, y, c.getRGB());
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		try {
			ImageIO.write(img, format, o);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return o.toByteArray();
	}

	/** A one-page PDF showing the title. */
	static byte[] pdf(String title) {
		String text = "BT /F1 18 Tf 50 780 Td (" + title.replaceAll("[()\\\\]", "") + ") Tj ET";
		String[] obj = {"<</Type/Catalog/Pages 2 0 R>>", "<</Type/Pages/Kids[3 0 R]/Count 1>>",
				"<</Type/Page/Parent 2 0 R/MediaBox[0 0 595 842]/Contents 4 0 R/Resources<</Font<</F1 5 0 R>>>>>>",
				"<</Length " + text.length() + ">>\nstream\n" + text + "\nendstream", "<</Type/Font/Subtype/Type1/BaseFont/Helvetica>>"};
		StringBuilder b = new StringBuilder("%PDF-1.4\n"), xref = new StringBuilder("xref\n0 6\n0000000000 65535 f \n");
		for (int i = 0; i < obj.length; i++) {
			xref.append(String.format("%010d 00000 n \n", b.length()));
			b.append(i + 1).append(" 0 obj\n").append(obj[i]).append("\nendobj\n");
		}
		int at = b.length();
		b.append(xref).append("trailer\n<</Size 6/Root 1 0 R>>\nstartxref\n").append(at).append("\n%%EOF\n");
		return b.toString().getBytes(StandardCharsets.ISO_8859_1);
	}
}

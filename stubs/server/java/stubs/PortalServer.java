/*
 * Stand-in for the portal's servers, for tests and the start command. One JDK HttpServer plays
 * every host the app talks to; the app reaches it as its HTTP proxy
 * (-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT), so each request carries the absolute URL.
 * Catalogue answers come from stubs/server/data/catalogue.xml (see Catalogue), media from
 * stubs/server/data/media. Billing answers "unpaid" unless a test sets PortalServer.paid.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PortalServer {
	/** The data folder when none is given: relative to the working directory, the repo root. */
	public static final File DEFAULT_DATA = new File("stubs/server/data");
	/** Set by tests only: isvideopay then answers 99999 and joymoney 00000. */
	public static volatile boolean paid = false;
	/** Set by tests only: media goes out in 1 KiB pieces this many ms apart (a slow network); 0 = at once. */
	public static volatile int mediaPieceMillis = 0;
	/**
	 * Set by tests only: the upload stand-in stores this many more pieces, then drops the
	 * connection of the next one, once (a network that fails); -1 = never.
	 */
	public static volatile int uploadPiecesBeforeDrop = -1;
	/** Set by tests only: the other version's list with this cd goes unanswered (404), as when its server fails. */
	public static volatile String unansweredCd;
	/** The Range header of the latest video request, null when it had none. */
	public volatile String lastRange;

	private static final String USER = "203.0.113.23:8090";
	private static final String PAY = "203.0.113.23:8091";
	private static final String OTHER = "int.m.videosite.example";
	private static final String[] PORTALS = { "wap.videoportal.example", "mobile.portal.example",
			"3g.videosite.example", OTHER };
	private static final Pattern MEDIA = Pattern.compile("/(img|v|apk)/([A-Za-z0-9_-]+)\\.(png|3gp|apk)");
	private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-(\\d*)");

	private final File dataDir;
	private final Catalogue catalogue;
	private final OtherPortal other;
	private final Map<String, Integer> hits = new LinkedHashMap<String, Integer>();
	private final Map<String, String> lastQueries = new LinkedHashMap<String, String>();
	private final Map<String, String> paidIds = new HashMap<String, String>();
	private final AtomicInteger users = new AtomicInteger();
	private HttpServer server;
	private ExecutorService pool;

	public PortalServer(File dataDir) {
		this.dataDir = dataDir;
		try {
			catalogue = new Catalogue(new File(dataDir, "catalogue.xml"));
			other = new OtherPortal(catalogue);
		} catch (Exception e) {
			throw new IllegalStateException("cannot read " + dataDir + "/catalogue.xml", e);
		}
	}

	/** Starts on 127.0.0.1:port (0 = a free port) and returns the port. */
	public synchronized int start(int port) {
		try {
			server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 50);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		pool = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "portal-stand-in");
			t.setDaemon(true);
			return t;
		});
		server.setExecutor(pool);
		server.createContext("/", this::handle);
		server.start();
		return server.getAddress().getPort();
	}

	public synchronized void stop() {
		if (server != null) {
			server.stop(0);
			pool.shutdownNow();
			server = null;
		}
	}

	/** Stats, billing and media requests received so far whose host+path (or path) starts with prefix. */
	public synchronized int hits(String prefix) {
		int n = 0;
		for (Map.Entry<String, Integer> e : hits.entrySet()) {
			n += matches(e.getKey(), prefix) ? e.getValue() : 0;
		}
		return n;
	}

	/** The raw query of the latest stats request whose host+path (or path) starts with prefix. */
	public synchronized String lastQuery(String prefix) {
		String last = null;
		for (Map.Entry<String, String> e : lastQueries.entrySet()) {
			last = matches(e.getKey(), prefix) ? e.getValue() : last;
		}
		return last;
	}

	/** The bytes the upload stand-in holds for md5, null when none came. */
	public byte[] uploaded(String md5) {
		return other.uploads.uploaded(md5);
	}

	private static boolean matches(String key, String prefix) {
		return key.startsWith(prefix) || key.substring(key.indexOf('/')).startsWith(prefix);
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			URI u = ex.getRequestURI();
			String host = u.getHost() != null ? u.getHost() + (u.getPort() > 0 && u.getPort() != 80 ? ":" + u.getPort() : "")
					: String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceFirst(":80$", "");
			host = host.toLowerCase();
			String path = u.getRawPath() == null || u.getRawPath().isEmpty() ? "/" : u.getRawPath();
			Map<String, String> q = query(u.getRawQuery());
			if (q.containsKey("mobileno") || host.equals("stats.example")
					|| (host.equals("m.videosite.example") && path.startsWith("/pps/download"))) {
				stat(host + path, u.getRawQuery());
				send(ex, 200, "text/plain; charset=utf-8", "ok".getBytes(StandardCharsets.UTF_8));
			} else if (host.equals(USER)) {
				xml(ex, user(path, q));
			} else if (host.equals(PAY)) {
				stat(host + path, u.getRawQuery()); // counted too, so tests see what billing received
				xml(ex, pay(path));
			} else if (Arrays.asList(PORTALS).contains(host)) {
				Matcher m = MEDIA.matcher(path);
				if (host.equals(OTHER) && !m.matches()) {
					json(ex, other.answer(ex, path, q));
				} else if (path.equals("/pps/s.py")) {
					xml(ex, portal(q));
				} else if (m.matches() && m.group(3).equals(m.group(1).equals("img") ? "png" : m.group(1).equals("v") ? "3gp" : "apk")) {
					stat(host + path, u.getRawQuery()); // counted too, so tests see how often a picture was fetched
					media(ex, m.group(2), m.group(3));
				} else {
					xml(ex, null);
				}
			} else {
				xml(ex, null);
			}
		} catch (IllegalArgumentException e) {
			xml(ex, null);
		} finally {
			ex.close();
		}
	}

	private String portal(Map<String, String> q) {
		String pg = String.valueOf(q.get("pg"));
		int pn = q.containsKey("pn") ? Integer.parseInt(q.get("pn")) : 1;
		if (pg.equals("c") && q.containsKey("cd")) {
			return catalogue.list(q.get("cd"), pn);
		} else if (pg.equals("rank")) {
			return catalogue.rank(q.get("top"), q.get("timetop"));
		} else if (pg.equals("search") && q.containsKey("key")) {
			return catalogue.search(q.get("key"), pn);
		} else if (pg.equals("hotkeys")) {
			StringBuilder sb = new StringBuilder("<hotkeys>\n");
			for (String k : catalogue.hotkeys) {
				sb.append("<searchKey>").append(Catalogue.esc(k)).append("</searchKey>\n");
			}
			return sb.append("</hotkeys>").toString();
		} else if (pg.equals("vote")) {
			return catalogue.vote(q.get("videoid"), q.get("item"));
		}
		return null;
	}

	/** Sign-in: reg makes a new account; user/?userid= gives its paid id with balance 0. */
	private synchronized String user(String path, Map<String, String> q) {
		if (path.equals("/rest/user/reg")) {
			int n = users.incrementAndGet();
			paidIds.put("usr_" + n, "P_" + n);
			return "<info><userid>usr_" + n + "</userid><paidid>P_" + n + "</paidid><shortcut>0</shortcut></info>";
		} else if (path.equals("/rest/user/") || path.equals("/rest/user")) {
			String id = q.containsKey("userid") && !q.get("userid").isEmpty() ? q.get("userid") : "0";
			String paidId = paidIds.containsKey(id) ? paidIds.get(id) : "P_" + id;
			return "<info><userid>" + Catalogue.esc(paidId) + "</userid><money>0</money></info>";
		}
		return null;
	}

	/** Billing: unpaid unless a test set paid; a recharge card is always refused (81007). */
	private String pay(String path) {
		String code = path.equals("/rest/isvideopay") ? (paid ? "99999" : "00001")
				: path.equals("/rest/joymoney") ? (paid ? "00000" : "10001")
				: path.equals("/rest/pay") ? "81007" : null;
		return code == null ? null : "<response><code>" + code + "</code></response>";
	}

	private synchronized void stat(String key, String rawQuery) {
		hits.merge(key, 1, Integer::sum);
		lastQueries.remove(key);
		lastQueries.put(key, rawQuery == null ? "" : rawQuery);
	}

	private void media(HttpExchange ex, String name, String ext) throws IOException {
		File f = new File(dataDir, "media/" + name + "." + ext);
		if (!f.isFile() && ext.equals("3gp") && catalogue.isVideo(name.replaceFirst("_.*", ""))) {
			f = new File(dataDir, "media/sample.3gp");
		}
		if (!f.isFile()) {
			xml(ex, null);
			return;
		}
		long len = f.length();
		long from = 0;
		long to = len - 1;
		int code = 200;
		String range = ex.getRequestHeaders().getFirst("Range");
		lastRange = ext.equals("3gp") ? range : lastRange;
		Matcher m = range == null ? null : RANGE.matcher(range.trim());
		if (m != null && m.matches()) {
			from = Long.parseLong(m.group(1));
			to = m.group(2).isEmpty() ? len - 1 : Math.min(len - 1, Long.parseLong(m.group(2)));
			if (from >= len || from > to) {
				ex.getResponseHeaders().set("Content-Range", "bytes */" + len);
				send(ex, 416, "text/plain", new byte[0]);
				return;
			}
			code = 206;
			ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + len);
		}
		String type = ext.equals("png") ? "image/png" : ext.equals("3gp") ? "video/3gpp" : "application/vnd.android.package-archive";
		ex.getResponseHeaders().set("Content-Type", type);
		ex.getResponseHeaders().set("Accept-Ranges", "bytes");
		long n = to - from + 1;
		if (ex.getRequestMethod().equals("HEAD")) {
			ex.getResponseHeaders().set("Content-Length", String.valueOf(n));
			ex.sendResponseHeaders(code, -1);
			return;
		}
		ex.sendResponseHeaders(code, n);
		try (RandomAccessFile in = new RandomAccessFile(f, "r"); OutputStream out = ex.getResponseBody()) {
			in.seek(from);
			byte[] buf = new byte[mediaPieceMillis > 0 ? 1024 : 16384];
			for (int r; n > 0 && (r = in.read(buf, 0, (int) Math.min(buf.length, n))) > 0; n -= r) {
				Thread.sleep(mediaPieceMillis);
				out.write(buf, 0, r);
				out.flush();
			}
		} catch (IOException | InterruptedException e) {
			// the client stopped reading (a player or a paused download)
		}
	}

	/** An XML answer, or 404 when body is null. */
	private static void xml(HttpExchange ex, String body) throws IOException {
		if (body == null) {
			send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
		} else {
			send(ex, 200, "text/xml; charset=utf-8",
					("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" + body + "\n").getBytes(StandardCharsets.UTF_8));
		}
	}

	/** A JSON answer, or 404 when body is null. */
	private static void json(HttpExchange ex, String body) throws IOException {
		if (body == null) {
			xml(ex, null);
		} else {
			send(ex, 200, "application/json; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
		}
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		boolean head = ex.getRequestMethod().equals("HEAD");
		ex.sendResponseHeaders(code, head || body.length == 0 ? -1 : body.length);
		if (!head && body.length > 0) {
			ex.getResponseBody().write(body);
		}
	}

	static Map<String, String> query(String raw) {
		Map<String, String> q = new HashMap<String, String>();
		if (raw != null) {
			for (String p : raw.split("&")) {
				int i = p.indexOf('=');
				String k = i < 0 ? p : p.substring(0, i);
				String v = i < 0 ? "" : p.substring(i + 1);
				try {
					v = URLDecoder.decode(v, "UTF-8");
				} catch (Exception e) {
					// kept as sent
				}
				q.put(k, v);
			}
		}
		return q;
	}

	public static void main(String[] args) {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
		PortalServer s = new PortalServer(args.length > 1 ? new File(args[1]) : DEFAULT_DATA);
		System.out.println(s.start(port));
	}
}

/*
 * Stand-in for the app's remote servers, which can't be had: every *.example host the app names
 * (stubs/hosts maps them all to this machine). A small HTTP server (com.sun.net.httpserver) on
 * -Dstub.address (default 127.0.0.1) port 80 (and https on 443) that routes on the path only, whatever the host.
 * Its answers are computed from a Store of records (stubs/server/data.xml plus what the app posts),
 * in the shapes the app's parsers read (shared/notes/server-api.md): XML data comes in the envelope
 * <root><xml><xml_file>base64(gzip(utf-8 xml)) or 0</xml_file></xml></root>.
 * Handlers by area: ScenicRoutes, ReviewRoutes, OrderRoutes, UserRoutes, GuideRoutes, FileRoutes.
 * Run alone: java -cp <test-classes> com.cyvetor.ego.stub.StandInServer
 * The JDK server cuts a request target at a raw space (the app sends updateDate values raw), so the
 * data set keeps its update_date values date-only.
 */
package com.cyvetor.ego.stub;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executors;
import java.util.function.Consumer;
import java.util.zip.GZIPOutputStream;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

public class StandInServer {

	/** A handler of one path. */
	public interface Route {
		void serve(Req req) throws Exception;
	}

	private static final Map<String, Route> ROUTES = new LinkedHashMap<String, Route>();
	private static List<String> log;
	private static Store store;
	private static HttpServer server;

	static {
		ScenicRoutes.register(ROUTES);
		ReviewRoutes.register(ROUTES);
		OrderRoutes.register(ROUTES);
		UserRoutes.register(ROUTES);
		GuideRoutes.register(ROUTES);
		FileRoutes.register(ROUTES);
	}

	public static void main(String[] args) throws IOException {
		start(System.getProperty("stub.address", "127.0.0.1"), 80);
		System.out.println("stand-in server listening on " + server.getAddress());
	}

	/**
	 * Starts the server once per JVM (later calls do nothing) and loads the data file. Its tables and
	 * request log are kept in the system properties, so that a copy of this class in another class
	 * loader (Robolectric makes one per sandbox) finds the running server and works on the same data.
	 */
	@SuppressWarnings("unchecked")
	public static void start(String address, int port) throws IOException {
		Properties sys = System.getProperties();
		synchronized (sys) {
			if (store != null) {
				return;
			}
			Map<String, List<Map<String, String>>> tables = (Map<String, List<Map<String, String>>>) sys.get("stub.server.tables");
			if (tables != null) {
				log = (List<String>) sys.get("stub.server.log");
				store = new Store(dataFile(), tables);
				return;
			}
			tables = new LinkedHashMap<String, List<Map<String, String>>>();
			Store s = new Store(dataFile(), tables);
			s.reload();
			log = Collections.synchronizedList(new ArrayList<String>());
			bind(address, port);
			store = s;
			sys.put("stub.server.tables", tables);
			sys.put("stub.server.log", log);
		}
	}

	private static void bind(String address, int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(address, port), 50);
		serve(server);
		if (port == 80) {
			bindTls(address);
		}
	}

	private static void serve(HttpServer s) {
		s.createContext("/", StandInServer::handle);
		s.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "stand-in-server");
			t.setDaemon(true);
			return t;
		}));
		s.start();
	}

	/**
	 * Also answers https on port 443 (two of the app's payment requests use it), with a self-signed
	 * certificate for every host in the hosts file, made with the JDK's keytool; this JVM's default
	 * SSL context is set to trust it. Without keytool or the port, only http is served.
	 */
	private static void bindTls(String address) {
		try {
			StringBuilder san = new StringBuilder("SAN=dns:localhost");
			String hosts = System.getProperty("jdk.net.hosts.file", "stubs/hosts");
			for (String line : Files.readAllLines(new File(hosts).toPath())) {
				String[] names = line.trim().split("\\s+");
				for (int i = 1; !line.trim().startsWith("#") && i < names.length; i++) {
					san.append(",dns:").append(names[i]);
				}
			}
			// made once per set of hosts and kept in the temp folder
			File ks = new File(System.getProperty("java.io.tmpdir"), "stand-in-tls-" + Integer.toHexString(san.toString().hashCode()) + ".p12");
			if (!ks.exists()) {
				File tmp = File.createTempFile("stand-in-tls", ".p12");
				tmp.delete();
				Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias", "stand-in",
						"-keyalg", "EC", "-groupname", "secp256r1", "-validity", "3650", "-dname", "CN=stand-in", "-ext", san.toString(),
						"-storetype", "PKCS12", "-keystore", tmp.getPath(), "-storepass", "stand-in", "-keypass", "stand-in")
						.redirectErrorStream(true).start();
				p.getInputStream().readAllBytes();
				if (p.waitFor() != 0 || !tmp.renameTo(ks)) {
					throw new IOException("keytool failed");
				}
			}
			KeyStore store = KeyStore.getInstance("PKCS12");
			try (InputStream in = new FileInputStream(ks)) {
				store.load(in, "stand-in".toCharArray());
			}
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(store, "stand-in".toCharArray());
			TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			tmf.init(store);
			SSLContext ctx = SSLContext.getInstance("TLS");
			ctx.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
			HttpsServer https = HttpsServer.create(new InetSocketAddress(address, 443), 50);
			https.setHttpsConfigurator(new HttpsConfigurator(ctx));
			serve(https);
			SSLContext.setDefault(ctx);
			HttpsURLConnection.setDefaultSSLSocketFactory(ctx.getSocketFactory());
		} catch (Exception e) {
			System.err.println("stand-in server: no https (" + e + ")");
		}
	}

	/** The data file: -Dstub.data, else stubs/server/data.xml under the working directory. */
	static File dataFile() {
		String p = System.getProperty("stub.data");
		return new File(p != null ? p : "stubs/server/data.xml");
	}

	public static Store store() {
		return store;
	}

	/** Every request served so far, as "path?params" (params decoded, in their order). */
	public static List<String> log() {
		synchronized (log) {
			return new ArrayList<String>(log);
		}
	}

	public static void clearLog() {
		log.clear();
	}

	@SuppressWarnings("unchecked")
	private static void handle(HttpExchange ex) throws IOException {
		try {
			Req req = new Req(ex);
			log.add(req.path + "?" + req.params);
			Object hook = System.getProperties().get("stub.server.hook");
			if (hook instanceof Consumer) {
				((Consumer<String>) hook).accept(req.path);
			}
			Route route = ROUTES.get(req.path);
			if (route == null) {
				route = FileRoutes.byPrefix(req.path);
			}
			if (route == null) {
				req.send(404, "text/plain; charset=UTF-8", ("no such path " + req.path).getBytes(StandardCharsets.UTF_8));
			} else {
				route.serve(req);
			}
		} catch (Exception e) {
			e.printStackTrace();
			byte[] b = ("stand-in error " + e).getBytes(StandardCharsets.UTF_8);
			try {
				ex.sendResponseHeaders(500, b.length);
				ex.getResponseBody().write(b);
			} catch (IOException ignored) {
				// headers already sent
			}
		} finally {
			ex.close();
		}
	}

	/** gzip of the UTF-8 bytes, in Base64 without line breaks (as GZipUtil.gZip). */
	public static String gZip(String s) {
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			GZIPOutputStream gz = new GZIPOutputStream(bos);
			gz.write(s.getBytes(StandardCharsets.UTF_8));
			gz.close();
			return Base64.getEncoder().encodeToString(bos.toByteArray());
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The envelope around a payload; null or "0" gives the no-data marker "0". */
	public static String envelope(String payload) {
		String text = payload == null || "0".equals(payload) ? "0" : gZip(payload);
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><root><xml><xml_file>" + text + "</xml_file></xml></root>";
	}

	/** XML text escape. */
	public static String esc(String s) {
		if (s == null) {
			return "";
		}
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	/** Appends <tag>value</tag> for each field (the record's value, "" when absent). */
	public static StringBuilder fields(StringBuilder sb, Map<String, String> row, String... fields) {
		for (String f : fields) {
			el(sb, f, row.get(f));
		}
		return sb;
	}

	public static StringBuilder el(StringBuilder sb, String tag, String value) {
		return sb.append('<').append(tag).append('>').append(esc(value)).append("</").append(tag).append('>');
	}

	/** One request: its path, its parameters (query and form body, decoded) and the reply. */
	public static class Req {
		public final HttpExchange ex;
		public final String path;
		public final Map<String, String> params = new LinkedHashMap<String, String>();

		Req(HttpExchange ex) throws IOException {
			this.ex = ex;
			this.path = ex.getRequestURI().getPath();
			parse(ex.getRequestURI().getRawQuery());
			InputStream in = ex.getRequestBody();
			String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			if (body.length() > 0 && (type == null || type.contains("form-urlencoded"))) {
				parse(body);
			}
		}

		private void parse(String q) {
			if (q == null) {
				return;
			}
			for (String pair : q.split("&")) {
				if (pair.isEmpty()) {
					continue;
				}
				int eq = pair.indexOf('=');
				String k = eq < 0 ? pair : pair.substring(0, eq);
				String v = eq < 0 ? "" : pair.substring(eq + 1);
				params.put(decode(k), decode(v));
			}
		}

		static String decode(String s) {
			try {
				return URLDecoder.decode(s, "UTF-8");
			} catch (Exception e) {
				return s;
			}
		}

		/** The parameter, or null. */
		public String p(String name) {
			return params.get(name);
		}

		/** The parameter, or def when absent or empty. */
		public String p(String name, String def) {
			String v = params.get(name);
			return v == null || v.trim().isEmpty() ? def : v.trim();
		}

		public int intP(String name, int def) {
			try {
				return Integer.parseInt(p(name, String.valueOf(def)));
			} catch (NumberFormatException e) {
				return def;
			}
		}

		/** Replies with the envelope around the payload (null = "0", no data). */
		public void env(String payload) throws IOException {
			xml(envelope(payload));
		}

		public void xml(String s) throws IOException {
			send(200, "text/xml; charset=UTF-8", s.getBytes(StandardCharsets.UTF_8));
		}

		public void text(String s) throws IOException {
			send(200, "text/plain; charset=UTF-8", s.getBytes(StandardCharsets.UTF_8));
		}

		public void html(String s) throws IOException {
			send(200, "text/html; charset=UTF-8", s.getBytes(StandardCharsets.UTF_8));
		}

		/** A file, with Content-Length; honours "Range: bytes=N-". */
		public void file(String type, byte[] b) throws IOException {
			String range = ex.getRequestHeaders().getFirst("Range");
			if (range != null && range.matches("bytes=\\d+-\\d*")) {
				int from = Integer.parseInt(range.substring(6, range.indexOf('-')));
				if (from < b.length) {
					ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (b.length - 1) + "/" + b.length);
					byte[] part = new byte[b.length - from];
					System.arraycopy(b, from, part, 0, part.length);
					send(206, type, part);
					return;
				}
			}
			send(200, type, b);
		}

		void send(int code, String type, byte[] b) throws IOException {
			ex.getResponseHeaders().set("Content-Type", type);
			if ("HEAD".equals(ex.getRequestMethod())) {
				ex.getResponseHeaders().set("Content-Length", String.valueOf(b.length));
				ex.sendResponseHeaders(code, -1);
				return;
			}
			ex.sendResponseHeaders(code, b.length == 0 ? -1 : b.length);
			OutputStream os = ex.getResponseBody();
			os.write(b);
			os.close();
		}
	}
}

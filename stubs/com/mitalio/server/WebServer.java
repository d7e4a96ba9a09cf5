// Stand-in for the app's web service (the ASMX server, which can't be had): a small HTTP server on this
// machine. POST <base>/<asmx>/<method> with the form fields JSON (DES-encrypted) and SOURCE; the reply is the
// JSON that the method's handler computes from the stored state, wrapped as <string xmlns="http://tempuri.org/">.
// GET paths (the SMS gateway, appInfo.aspx, pages) are answered by handlers registered per path; files the
// service holds (a PC's screen captures under /deskImages/) are served as they are.
package com.mitalio.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class WebServer {

	/** A web method: the request's JSON in, the reply's JSON out. */
	public interface Method {
		JSONObject call(JSONObject req) throws Exception;
	}

	/** A GET page: the query's parameters in, the body out. */
	public interface Page {
		String get(Map<String, String> query) throws Exception;
	}

	/** Keys the clients encrypt with (ConnWebService, the alarm log, the island page, the push upload). */
	private static final String[] KEYS = {"ssgm2015", "YOUR_KEY", "CHANGEME"};

	private static final Map<String, Method> METHODS = new ConcurrentHashMap<>();
	private static final Map<String, Page> PAGES = new ConcurrentHashMap<>();
	/** Files by path, served with the content type their name says. */
	public static final Map<String, byte[]> FILES = new ConcurrentHashMap<>();
	private static HttpServer server;

	public static void method(String name, Method m) {
		METHODS.put(name, m);
	}

	public static void page(String path, Page p) {
		PAGES.put(path, p);
	}

	/** Starts the server once on port 80 of the address the app's host name stands for (stubs/hosts), with every service's methods. */
	public static synchronized void start() throws Exception {
		if (server != null) {
			return;
		}
		AccountService.register();
		GuardService.register();
		WatchService.register();
		ClassService.register();
		PcService.register();
		PhoneService.register();
		PhoneRecordService.register();
		PcProgramService.register();
		PhoneAppService.register();
		server = HttpServer.create(new InetSocketAddress(java.net.InetAddress.getByName("api.example"), 80), 50);
		server.setExecutor(Executors.newCachedThreadPool());
		server.createContext("/", WebServer::serve);
		server.start();
	}

	private static void serve(HttpExchange ex) {
		try {
			URI uri = ex.getRequestURI();
			String path = uri.getPath();
			String body = read(ex.getRequestBody());
			Map<String, String> form = parse(uri.getRawQuery());
			form.putAll(parse(body));
			String name = path.substring(path.lastIndexOf('/') + 1);
			String reply;
			String star = path.replaceFirst("\\d+\\.aspx$", "*");
			if (!PAGES.containsKey(path) && PAGES.containsKey(star)) {
				// a page for each id, e.g. /ssgmshop/fatie/show-<id>.aspx, registered as ".../show-*": the id goes in as "*"
				form.put("*", path.substring(star.length() - 1, path.length() - 5));
				path = star;
			}
			if (FILES.containsKey(path)) {
				send(ex, 200, FILES.get(path), java.net.URLConnection.guessContentTypeFromName(path));
				return;
			}
			if (PAGES.containsKey(path)) {
				reply = PAGES.get(path).get(form);
			} else if (METHODS.containsKey(name) && form.containsKey("JSON")) {
				JSONObject res = METHODS.get(name).call(new JSONObject(decrypt(form.get("JSON"))));
				reply = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<string xmlns=\"http://tempuri.org/\">"
						+ escape(res.toString()) + "</string>";
			} else {
				send(ex, 404, "no such method: " + path);
				return;
			}
			send(ex, 200, reply);
		} catch (Exception e) {
			e.printStackTrace();
			try {
				send(ex, 500, String.valueOf(e));
			} catch (Exception ignored) {
			}
		}
	}

	static String decrypt(String text) throws Exception {
		if (text.trim().startsWith("{")) {
			return text;
		}
		byte[] data = Base64.getMimeDecoder().decode(text);
		for (String key : KEYS) {
			try {
				Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
				cipher.init(Cipher.DECRYPT_MODE,
						SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key.getBytes("UTF-8"))),
						new IvParameterSpec(key.getBytes("UTF-8")));
				String json = new String(cipher.doFinal(data), StandardCharsets.UTF_8);
				if (json.startsWith("{")) {
					return json;
				}
			} catch (Exception wrongKey) {
				// try the next key
			}
		}
		throw new Exception("request can't be decrypted");
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static String read(InputStream in) throws Exception {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		int n;
		while ((n = in.read(b)) > 0) {
			buf.write(b, 0, n);
		}
		return buf.toString("UTF-8");
	}

	private static Map<String, String> parse(String s) throws Exception {
		Map<String, String> map = new LinkedHashMap<>();
		if (s == null || s.isEmpty()) {
			return map;
		}
		for (String pair : s.split("&")) {
			int i = pair.indexOf('=');
			if (i > 0) {
				map.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
			}
		}
		return map;
	}

	private static void send(HttpExchange ex, int code, String text) throws Exception {
		send(ex, code, text.getBytes(StandardCharsets.UTF_8), "text/xml; charset=utf-8");
	}

	private static void send(HttpExchange ex, int code, byte[] bytes, String type) throws Exception {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, bytes.length);
		OutputStream out = ex.getResponseBody();
		out.write(bytes);
		out.close();
	}

	/** One page (CUR_PAGE from 0, COUNT a page) of a stored list, with count, cur_page and page_count. */
	public static JSONObject page(JSONObject req, java.util.List<JSONObject> list) throws Exception {
		int cur = req.getInt("CUR_PAGE"), count = Math.max(1, req.getInt("COUNT"));
		org.json.JSONArray out = new org.json.JSONArray();
		synchronized (list) {
			for (int i = cur * count; i < list.size() && i < (cur + 1) * count; i++) {
				out.put(list.get(i));
			}
		}
		return new JSONObject().put("FLAG", 1).put("count", out.length()).put("cur_page", cur)
				.put("page_count", Math.max(1, (list.size() + count - 1) / count)).put("list", out);
	}

	/** A reply with FLAG and MSG, the form every method answers in. */
	public static JSONObject reply(int flag, String msg) throws Exception {
		return new JSONObject().put("FLAG", flag).put("MSG", msg);
	}
}

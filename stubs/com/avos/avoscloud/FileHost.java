// Stand-in for the AVOS hosted cloud store (not served by a registry): the file host. A small HTTP server on
// 127.0.0.1 (a free port) answers GET /avfiles/<id>/<name>[?w=..&h=..] with the file's bytes.
package com.avos.avoscloud;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLEncoder;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class FileHost {

	private static final String TAG = "AVFile";
	/**
	 * Files are held only in memory, and their URLs work only on this device while the process
	 * runs, unlike the service's file host.
	 */
	private static final Map<String, AVFile> m_files = new ConcurrentHashMap<String, AVFile>();
	private static ServerSocket m_server;

	private FileHost() {
	}

	static synchronized String put(AVFile file) throws AVException {
		try {
			if (m_server == null) {
				m_server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
				Thread t = new Thread(new Runnable() {
					@Override
					public void run() {
						accept(m_server);
					}
				}, "AVFile-host");
				t.setDaemon(true);
				t.start();
			}
			String id = CloudStore.newObjectId();
			m_files.put(id, file);
			String name = URLEncoder.encode(file.name() == null ? "file" : file.name(), "UTF-8").replace("+", "%20");
			return "http://127.0.0.1:" + m_server.getLocalPort() + "/avfiles/" + id + "/" + name;
		} catch (IOException e) {
			throw new AVException(100, "file upload failed: " + e.getMessage());
		}
	}

	private static void accept(ServerSocket server) {
		while (true) {
			final Socket s;
			try {
				s = server.accept();
			} catch (IOException e) {
				return;
			}
			Thread t = new Thread(new Runnable() {
				@Override
				public void run() {
					serve(s);
				}
			}, "AVFile-conn");
			t.setDaemon(true);
			t.start();
		}
	}

	private static String readLine(InputStream in) throws IOException {
		StringBuilder sb = new StringBuilder();
		int c;
		while ((c = in.read()) != -1 && c != '\n') {
			if (c != '\r') {
				sb.append((char) c);
			}
		}
		return c == -1 && sb.length() == 0 ? null : sb.toString();
	}

	private static void serve(Socket s) {
		try {
			InputStream in = s.getInputStream();
			OutputStream out = s.getOutputStream();
			String request = readLine(in);
			String line;
			while ((line = readLine(in)) != null && line.length() > 0) {
				// headers are not needed
			}
			AVFile file = null;
			String query = "";
			if (request != null) {
				String[] parts = request.split(" ");
				String path = parts.length > 1 ? parts[1] : "";
				int q = path.indexOf('?');
				if (q >= 0) {
					query = path.substring(q + 1);
					path = path.substring(0, q);
				}
				String[] segs = path.split("/");
				if (segs.length >= 3 && segs[1].equals("avfiles")) {
					file = m_files.get(segs[2]);
				}
			}
			if (file == null) {
				byte[] body = "not found".getBytes("UTF-8");
				out.write(("HTTP/1.1 404 Not Found\r\nContent-Type: text/plain\r\nContent-Length: " + body.length
						+ "\r\nConnection: close\r\n\r\n").getBytes("UTF-8"));
				out.write(body);
			} else {
				String type = contentType(file.name());
				byte[] body = file.data();
				byte[] thumb = thumbnail(body, query);
				if (thumb != null) {
					body = thumb;
					type = "image/jpeg";
				}
				out.write(("HTTP/1.1 200 OK\r\nContent-Type: " + type + "\r\nContent-Length: " + body.length
						+ "\r\nConnection: close\r\n\r\n").getBytes("UTF-8"));
				out.write(body);
			}
			out.flush();
		} catch (IOException e) {
			Log.w(TAG, "file host: " + e);
		} finally {
			try {
				s.close();
			} catch (IOException e) {
				// closed
			}
		}
	}

	private static String contentType(String name) {
		String n = name == null ? "" : name.toLowerCase(Locale.US);
		if (n.endsWith(".jpg") || n.endsWith(".jpeg")) {
			return "image/jpeg";
		}
		if (n.endsWith(".png")) {
			return "image/png";
		}
		if (n.endsWith(".gif")) {
			return "image/gif";
		}
		if (n.endsWith(".mp4")) {
			return "video/mp4";
		}
		return "application/octet-stream";
	}

	/** The picture scaled to fit w x h as JPEG, or null when no scaling is asked or possible. */
	private static byte[] thumbnail(byte[] data, String query) {
		int w = 0;
		int h = 0;
		for (String p : query.split("&")) {
			try {
				if (p.startsWith("w=")) {
					w = Integer.parseInt(p.substring(2));
				} else if (p.startsWith("h=")) {
					h = Integer.parseInt(p.substring(2));
				}
			} catch (NumberFormatException e) {
				return null;
			}
		}
		if (w <= 0 || h <= 0) {
			return null;
		}
		try {
			Bitmap b = BitmapFactory.decodeByteArray(data, 0, data.length);
			if (b == null || b.getWidth() <= 0 || b.getHeight() <= 0) {
				return null;
			}
			float scale = Math.min((float) w / b.getWidth(), (float) h / b.getHeight());
			if (scale >= 1f) {
				return null;
			}
			Bitmap t = Bitmap.createScaledBitmap(b, Math.max(1, Math.round(b.getWidth() * scale)),
					Math.max(1, Math.round(b.getHeight() * scale)), true);
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			if (!t.compress(Bitmap.CompressFormat.JPEG, 90, bos)) {
				return null;
			}
			return bos.toByteArray();
		} catch (Throwable e) {
			return null;
		}
	}
}

// Stand-in for the app's web service: a phone's URL black list, browsing history, calls, position and use reports; kept in memory.
package com.mitalio.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

public class PhoneRecordService {

	/** One phone: the black list the parent sets (urlBlack.asmx) and what the phone reports. */
	public static class Phone {
		public final List<JSONObject> urls = new ArrayList<>(); // GUID, URL, TITLE, TIME
		public final List<JSONObject> history = new ArrayList<>(); // URL, TITLE, TIME, BLOCK
		public final List<JSONObject> calls = new ArrayList<>(); // NUMBER, NAME, TYPE, START_TIME, END_TIME, CALL_TIME, RULE
		public final List<JSONObject> appRuns = new ArrayList<>(); // APP_NAME, PKG_NAME, OPEN_TIME, CLOSE_TIME, RUN_TIME
		public int gpsState, open, interval; // gps.asmx: GPS_STATE, OPEN, INTERVAL_TIME
		public boolean constantly; // p_gps_constantly
	}

	public static final Map<GuardService.Device, Phone> PHONES = new IdentityHashMap<>();

	public static synchronized Phone phone(GuardService.Device d) {
		return PHONES.computeIfAbsent(d, k -> new Phone());
	}

	/** The phone reports a page it opened (time "yyyy-MM-dd HH:mm:ss"; blocked when it refused it). */
	public static void reportBrowse(GuardService.Device d, String url, String title, String time, boolean blocked) throws Exception {
		add(phone(d).history, new JSONObject().put("URL", url).put("TITLE", title).put("TIME", time).put("BLOCK", blocked ? 1 : 0), "TIME");
	}

	/** The phone reports a call: type 0 out, 1 in, 2 missed; length in seconds; rule 1 when intercepted. */
	public static void reportCall(GuardService.Device d, String number, String name, int type, String start, int seconds, int rule) throws Exception {
		Date begin = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(start);
		add(phone(d).calls, new JSONObject().put("NUMBER", number).put("NAME", name).put("TYPE", type).put("START_TIME", start)
				.put("END_TIME", time(new Date(begin.getTime() + seconds * 1000L))).put("CALL_TIME", seconds).put("RULE", rule), "START_TIME");
	}

	/** The phone reports an app it ran from open to close. */
	public static void reportAppRun(GuardService.Device d, String app, String pkg, String open, String close) throws Exception {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		long seconds = (f.parse(close).getTime() - f.parse(open).getTime()) / 1000;
		add(phone(d).appRuns, new JSONObject().put("APP_NAME", app).put("PKG_NAME", pkg).put("OPEN_TIME", open)
				.put("CLOSE_TIME", close).put("RUN_TIME", seconds), "OPEN_TIME");
	}

	/** The phone reports its GPS state and report setting, as c_modify_gps_set carries them. */
	public static synchronized void reportGps(GuardService.Device d, int gpsState, int open, int interval) {
		Phone p = phone(d);
		p.gpsState = gpsState;
		p.open = open;
		p.interval = interval;
	}

	/** Newest first. */
	private static void add(List<JSONObject> list, JSONObject o, String timeKey) {
		synchronized (PhoneRecordService.class) {
			list.add(o);
			list.sort(Comparator.comparing((JSONObject j) -> j.optString(timeKey)).reversed());
		}
	}

	private static String time(Date d) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(d);
	}

	/** The phone of the request, or null. */
	private static Phone of(JSONObject req) {
		GuardService.Device d = GuardService.device(req, false);
		return d == null ? null : phone(d);
	}


	private static JSONObject find(Phone p, String guid) {
		for (JSONObject o : p.urls) {
			if (o.optString("GUID").equals(guid)) {
				return o;
			}
		}
		return null;
	}

	static void register() {
		WebServer.method("p_get_url_black_list", req -> {
			Phone p = of(req);
			return p == null ? WebServer.reply(-1, "no such phone") : WebServer.page(req, p.urls);
		});
		WebServer.method("p_add_url_black", req -> {
			Phone p = of(req);
			if (p == null) {
				return WebServer.reply(-1, "no such phone");
			}
			synchronized (PhoneRecordService.class) {
				for (JSONObject o : p.urls) {
					if (o.getString("URL").equals(req.getString("URL"))) {
						return WebServer.reply(2, "already listed");
					}
				}
				p.urls.add(new JSONObject().put("GUID", req.getString("GUID")).put("URL", req.getString("URL"))
						.put("TITLE", req.optString("TITLE")).put("TIME", time(new Date())));
				return WebServer.reply(1, "1");
			}
		});
		WebServer.method("p_modify_url_black", req -> {
			Phone p = of(req);
			if (p == null) {
				return WebServer.reply(-1, "no such phone");
			}
			synchronized (PhoneRecordService.class) {
				JSONObject o = find(p, req.getString("GUID"));
				if (o == null) {
					return WebServer.reply(0, "no such entry");
				}
				o.put("URL", req.getString("URL")).put("TITLE", req.optString("TITLE")).put("TIME", time(new Date()));
				return WebServer.reply(1, "1");
			}
		});
		WebServer.method("p_delete_url_black", req -> {
			Phone p = of(req);
			if (p == null) {
				return WebServer.reply(-1, "no such phone");
			}
			synchronized (PhoneRecordService.class) {
				return WebServer.reply(p.urls.remove(find(p, req.getString("GUID"))) ? 1 : 0, "");
			}
		});
		WebServer.method("p_get_browser_history", req -> {
			Phone p = of(req);
			return p == null ? WebServer.reply(-1, "no such phone") : WebServer.page(req, p.history);
		});
		WebServer.method("p_get_call_list", req -> {
			Phone p = of(req);
			return p == null ? WebServer.reply(-1, "no such phone") : WebServer.page(req, p.calls);
		});
		WebServer.method("p_get_app_run_list", req -> {
			Phone p = of(req);
			return p == null ? WebServer.reply(-1, "no such phone") : WebServer.page(req, p.appRuns);
		});
		WebServer.method("p_get_gps_set", req -> {
			Phone p = of(req);
			return p == null ? WebServer.reply(-1, "no such phone") : WebServer.reply(1, "").put("list", new JSONArray()
					.put(new JSONObject().put("GPS_STATE", p.gpsState).put("OPEN", p.open).put("INTERVAL_TIME", p.interval)));
		});
		WebServer.method("p_modify_gps_set", req -> {
			Phone p = of(req);
			if (p == null) {
				return WebServer.reply(-1, "no such phone");
			}
			p.open = req.getInt("OPEN");
			p.interval = req.getInt("INTERVAL_TIME");
			return WebServer.reply(1, "1");
		});
		WebServer.method("p_gps_constantly", req -> {
			Phone p = of(req);
			if (p == null) {
				return WebServer.reply(-1, "no such phone");
			}
			p.constantly = req.getInt("OPEN") == 1;
			return WebServer.reply(1, "1");
		});
	}
}

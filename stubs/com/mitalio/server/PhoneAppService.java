// Stand-in for the app's web service: a phone's app groups, installed apps and time windows (appInfo.asmx, nettime.asmx), as the phone reports them; kept in memory.
package com.mitalio.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class PhoneAppService {

	/** An app group (USABLE_TIME as the app sends it) or an installed app (its group in `group`). */
	public static class Item {
		public String guid, name, pkg, group;
		public long usableTime;
	}

	/** What the server keeps for a phone. Windows per weekday 0-6, each "HH:mm-HH:mm". */
	public static class Phone {
		public final List<Item> groups = new ArrayList<>();
		public final List<Item> apps = new ArrayList<>();
		public final Map<Integer, List<String>> net = new TreeMap<>(), rest = new TreeMap<>();
		public JSONObject eye; // EYE_ENABLE, USABLE_TIME, REST_TIME; null until set
	}

	private static final Map<GuardService.Device, Phone> PHONES = new IdentityHashMap<>();

	public static synchronized Phone phone(GuardService.Device d) {
		return PHONES.computeIfAbsent(d, k -> new Phone());
	}

	/** The phone reports one of its app groups, with a full day (86400 s) to use. */
	public static synchronized Item group(GuardService.Device d, String guid, String name) {
		Item g = item(guid, name, null, null);
		g.usableTime = 86400;
		phone(d).groups.add(g);
		return g;
	}

	/** The phone reports an installed app and the group it is in. */
	public static synchronized Item app(GuardService.Device d, String name, String pkg, String group) {
		Item a = item(java.util.UUID.randomUUID().toString(), name, pkg, group);
		phone(d).apps.add(a);
		return a;
	}

	/** The phone reports its eye-care reminder. */
	public static synchronized void eye(GuardService.Device d, int enable, int usable, int rest) throws Exception {
		phone(d).eye = new JSONObject().put("EYE_ENABLE", enable).put("USABLE_TIME", usable).put("REST_TIME", rest);
	}

	private static Item item(String guid, String name, String pkg, String group) {
		Item i = new Item();
		i.guid = guid;
		i.name = name;
		i.pkg = pkg;
		i.group = group;
		return i;
	}

	private static Item find(List<Item> items, String guid) {
		for (Item i : items) {
			if (i.guid.equals(guid)) {
				return i;
			}
		}
		return null;
	}

	/** The method under its parent (p_) and child (c_) names. */
	private static void both(String name, WebServer.Method m) {
		WebServer.method("p_" + name, m);
		WebServer.method("c_" + name, m);
	}

	/** Answers for the request's phone, or FLAG -1 when the account has no such phone. */
	private interface PhoneMethod {
		JSONObject call(Phone p, JSONObject req) throws Exception;
	}

	private static WebServer.Method on(PhoneMethod m) {
		return req -> {
			synchronized (PhoneAppService.class) {
				GuardService.Device d = GuardService.device(req, false);
				return d == null ? WebServer.reply(-1, "no such phone") : m.call(phone(d), req);
			}
		};
	}

	/** One page of rows, as the app's paged reads take it. */
	private static JSONObject page(JSONObject req, List<JSONObject> all) throws Exception {
		int page = req.getInt("CUR_PAGE"), count = req.getInt("COUNT");
		JSONArray list = new JSONArray();
		for (int i = page * count; i < all.size() && i < (page + 1) * count; i++) {
			list.put(all.get(i));
		}
		return WebServer.reply(1, "1").put("count", list.length()).put("cur_page", page)
				.put("page_count", (all.size() + count - 1) / count).put("list", list);
	}

	private static JSONObject setWindows(Map<Integer, List<String>> week, JSONObject req) throws Exception {
		List<String> day = new ArrayList<>();
		JSONArray list = req.getJSONArray("LIST");
		for (int i = 0; i < list.length(); i++) {
			day.add(list.getJSONObject(i).getString("BEGIN_TIME") + "-" + list.getJSONObject(i).getString("END_TIME"));
		}
		week.put(req.getInt("WEEKDAY"), day);
		return WebServer.reply(1, "1");
	}

	private static JSONObject getWindows(Map<Integer, List<String>> week, JSONObject req) throws Exception {
		List<JSONObject> rows = new ArrayList<>();
		int weekday = req.getInt("WEEKDAY");
		for (String w : week.getOrDefault(weekday, new ArrayList<>())) {
			String[] t = w.split("-");
			rows.add(new JSONObject().put("BEGIN_TIME", t[0]).put("END_TIME", t[1]).put("WEEKDAY", weekday));
		}
		return page(req, rows);
	}

	static void register() {
		WebServer.method("p_get_app_list", on((p, req) -> {
			List<JSONObject> rows = new ArrayList<>();
			for (Item a : p.apps) {
				rows.add(new JSONObject().put("GUID", a.guid).put("APP_NAME", a.name).put("PKG_NAME", a.pkg)
						.put("GROUP_GUID", a.group).put("USABLE_TIME", a.usableTime));
			}
			return page(req, rows);
		}));
		WebServer.method("p_get_app_group_list", on((p, req) -> {
			List<JSONObject> rows = new ArrayList<>();
			for (Item g : p.groups) {
				rows.add(new JSONObject().put("GUID", g.guid).put("GROUP_NAME", g.name).put("USABLE_TIME", g.usableTime));
			}
			return page(req, rows);
		}));
		both("add_app_group", on((p, req) -> {
			p.groups.add(item(req.getString("GUID"), req.getString("GROUP_NAME"), null, null));
			p.groups.get(p.groups.size() - 1).usableTime = req.getLong("USABLE_TIME");
			return WebServer.reply(1, "1");
		}));
		both("modify_app_group", on((p, req) -> {
			Item g = find(p.groups, req.getString("GUID"));
			if (g == null) {
				return WebServer.reply(0, "no such group");
			}
			g.name = req.getString("GROUP_NAME");
			g.usableTime = req.getLong("USABLE_TIME");
			return WebServer.reply(1, "1");
		}));
		both("delete_app_group", on((p, req) -> {
			Item g = find(p.groups, req.getString("GUID"));
			if (g == null) {
				return WebServer.reply(0, "no such group");
			}
			p.groups.remove(g);
			for (Item a : p.apps) {
				if (a.group.equals(g.guid)) {
					a.group = req.getInt("DELETE_APPS") == 1 ? "0" : "1";
				}
			}
			return WebServer.reply(1, "1");
		}));
		both("modify_app", on((p, req) -> {
			Item a = find(p.apps, req.getString("GUID"));
			if (a == null) {
				return WebServer.reply(0, "no such app");
			}
			a.group = req.getString("GROUP_GUID");
			return WebServer.reply(1, "1");
		}));
		both("modify_net_time", on((p, req) -> setWindows(p.net, req)));
		both("modify_rest_time", on((p, req) -> setWindows(p.rest, req)));
		WebServer.method("p_get_net_time", on((p, req) -> getWindows(p.net, req)));
		WebServer.method("p_get_rest_time", on((p, req) -> getWindows(p.rest, req)));
		both("modify_eye_time", on((p, req) -> {
			p.eye = new JSONObject().put("EYE_ENABLE", req.getInt("EYE_ENABLE")).put("USABLE_TIME", req.getInt("USABLE_TIME"))
					.put("REST_TIME", req.getInt("REST_TIME"));
			return WebServer.reply(1, "1");
		}));
		WebServer.method("p_get_eye_time", on((p, req) -> {
			JSONArray list = new JSONArray();
			if (p.eye != null) {
				list.put(p.eye);
			}
			return WebServer.reply(1, "1").put("list", list);
		}));
	}
}

// Stand-in for the app's web service: a PC's settings, remote commands and browser lists (pc_computer.asmx, pc_urlBlack.asmx, pc_keyWords.asmx), as the PC reports them; kept in memory.
package com.mitalio.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

public class PcService {

	/** One PC: the settings the parent set (or the PC reported), the commands queued for it, its filter lists. */
	public static class Pc {
		public int model, usb, drive, black; // MODEL 1 parent mode; USB, DRIVE 0 enabled; BLACK 0 black list, 1 white list
		public int eyeOpen, eyeUsable = 60, eyeRest = 10; // OPEN, USABLE_TIME, REST_TIME (minutes)
		public String shortCut = "L"; // SHORT_CUT: the key after Ctrl + Alt
		public final List<String> commands = new ArrayList<>(); // pc_shut_down, pc_restart, pc_screen_lock as queued
		public final List<JSONObject> blackUrls = new ArrayList<>(); // S_CLIENTRULEID, S_LIST, S_TYPE, S_MEMO, S_USE
		public final List<JSONObject> whiteUrls = new ArrayList<>();
		public final List<JSONObject> keys = new ArrayList<>(); // S_CLIENTRULEID, S_KEYWORDS, S_MEMO, S_USE
	}

	public static final Map<GuardService.Device, Pc> PCS = new IdentityHashMap<>();

	public static synchronized Pc pc(GuardService.Device d) {
		return PCS.computeIfAbsent(d, k -> new Pc());
	}


	/** The entry of a stored list whose key has the value, other than the entry exceptGuid names. */
	static JSONObject find(List<JSONObject> list, String key, String value, String exceptGuid) {
		for (JSONObject o : list) {
			if (o.optString(key).equals(value) && !o.optString("S_CLIENTRULEID").equals(exceptGuid)) {
				return o;
			}
		}
		return null;
	}

	/** A web method on the request's PC (FLAG -1 when the account has no such PC). */
	private interface OnPc {
		JSONObject call(Pc pc, GuardService.Device d, JSONObject req) throws Exception;
	}

	private static void method(String name, OnPc m) {
		WebServer.method(name, req -> {
			GuardService.Device d = GuardService.device(req, true);
			if (d == null) {
				return WebServer.reply(-1, "no such PC");
			}
			synchronized (PcService.class) {
				return m.call(pc(d), d, req);
			}
		});
	}

	/** pc_add_web_black/white, pc_modify_web_black/white: 2 the URL is in the black list, 3 in the white list. */
	private static void url(String name, boolean black, boolean add) {
		method(name, (pc, d, req) -> {
			String guid = req.getString("GUID"), url = req.getString("URL");
			if (find(pc.blackUrls, "S_LIST", url, guid) != null) {
				return WebServer.reply(2, "in the black list");
			}
			if (find(pc.whiteUrls, "S_LIST", url, guid) != null) {
				return WebServer.reply(3, "in the white list");
			}
			List<JSONObject> list = black ? pc.blackUrls : pc.whiteUrls;
			JSONObject o = add ? new JSONObject().put("S_CLIENTRULEID", guid).put("S_TYPE", black ? "B" : "W")
					: find(list, "S_CLIENTRULEID", guid, null);
			if (o == null) {
				return WebServer.reply(0, "no such entry");
			}
			o.put("S_LIST", url).put("S_MEMO", req.optString("REMARKS")).put("S_USE", req.getInt("ENABLE"));
			if (add) {
				list.add(o);
			}
			return WebServer.reply(1, "1");
		});
	}

	/** pc_add_web_key, pc_modify_web_key: 2 the keyword exists. */
	private static void key(String name, boolean add) {
		method(name, (pc, d, req) -> {
			String guid = req.getString("GUID"), key = req.getString("WEB_KEY");
			if (find(pc.keys, "S_KEYWORDS", key, guid) != null) {
				return WebServer.reply(2, "keyword exists");
			}
			JSONObject o = add ? new JSONObject().put("S_CLIENTRULEID", guid) : find(pc.keys, "S_CLIENTRULEID", guid, null);
			if (o == null) {
				return WebServer.reply(0, "no such entry");
			}
			o.put("S_KEYWORDS", key).put("S_MEMO", req.optString("REMARKS")).put("S_USE", req.getInt("ENABLE"));
			if (add) {
				pc.keys.add(o);
			}
			return WebServer.reply(1, "1");
		});
	}

	private static void delete(String name, java.util.function.Function<Pc, List<JSONObject>> list) {
		method(name, (pc, d, req) -> WebServer.reply(
				list.apply(pc).remove(find(list.apply(pc), "S_CLIENTRULEID", req.getString("GUID"), null)) ? 1 : 0, ""));
	}

	/** A command for the PC: queued (3) while it is on line, 2 (busy or off line) otherwise. */
	private static void command(String name) {
		method(name, (pc, d, req) -> {
			if (!d.online) {
				return WebServer.reply(2, "PC off line");
			}
			pc.commands.add(name);
			return WebServer.reply(3, "queued");
		});
	}

	static void register() {
		method("pc_get_model", (pc, d, req) -> WebServer.reply(1, "1").put("MODEL", pc.model));
		method("pc_set_model", (pc, d, req) -> {
			pc.model = req.getInt("MODEL");
			return WebServer.reply(1, "1");
		});
		method("pc_get_usb", (pc, d, req) -> WebServer.reply(1, "1").put("USB", pc.usb));
		method("pc_set_usb", (pc, d, req) -> {
			pc.usb = req.getInt("USB");
			return WebServer.reply(1, "1");
		});
		method("pc_get_drive", (pc, d, req) -> WebServer.reply(1, "1").put("DRIVE", pc.drive));
		method("pc_set_drive", (pc, d, req) -> {
			pc.drive = req.getInt("DRIVE");
			return WebServer.reply(1, "1");
		});
		method("pc_get_eye", (pc, d, req) -> WebServer.reply(1, "1").put("OPEN", pc.eyeOpen)
				.put("USABLE_TIME", pc.eyeUsable).put("REST_TIME", pc.eyeRest));
		method("pc_set_eye", (pc, d, req) -> {
			pc.eyeOpen = req.getInt("OPEN");
			pc.eyeUsable = req.getInt("USABLE_TIME");
			pc.eyeRest = req.getInt("REST_TIME");
			return WebServer.reply(1, "1");
		});
		method("pc_get_short_cut", (pc, d, req) -> WebServer.reply(1, "1").put("SHORT_CUT", pc.shortCut));
		method("pc_set_short_cut", (pc, d, req) -> {
			pc.shortCut = req.getString("SHORT_CUT");
			return WebServer.reply(1, "1");
		});
		command("pc_shut_down");
		command("pc_restart");
		command("pc_screen_lock");
		method("pc_get_black_or_white", (pc, d, req) -> WebServer.reply(1, "1").put("BLACK", pc.black));
		method("pc_set_black_or_white", (pc, d, req) -> {
			pc.black = req.getInt("BLACK");
			return WebServer.reply(1, "1");
		});

		method("pc_get_web_black_list", (pc, d, req) -> WebServer.page(req, pc.blackUrls));
		method("pc_get_web_white_list", (pc, d, req) -> WebServer.page(req, pc.whiteUrls));
		url("pc_add_web_black", true, true);
		url("pc_add_web_white", false, true);
		url("pc_modify_web_black", true, false);
		url("pc_modify_web_white", false, false);
		delete("pc_delete_web_black", pc -> pc.blackUrls);
		delete("pc_delete_web_white", pc -> pc.whiteUrls);

		method("pc_get_web_key_list", (pc, d, req) -> WebServer.page(req, pc.keys));
		key("pc_add_web_key", true);
		key("pc_modify_web_key", false);
		delete("pc_delete_web_key", pc -> pc.keys);
	}
}

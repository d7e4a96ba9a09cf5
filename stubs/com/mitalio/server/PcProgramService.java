// Stand-in for the app's web service: a PC's programs, their time plans and the PC's usage logs (pc_chatTime.asmx, pc_gameTime.asmx, pc_queryLog.asmx), as the PC reports them; kept in memory.
package com.mitalio.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PcProgramService {

	/** One PC: its chat and game programs, daily totals, weekly slots, and the logs it reported. */
	public static class Pc {
		public final List<JSONObject> chat = new ArrayList<>(); // S_CLIENTRULEID, S_SOFTNAME, S_EXENAME, S_ENABLE
		public final List<JSONObject> game = new ArrayList<>();
		public int chatTime, gameTime; // TIME, hours a day
		/** Program GUID → its slots: S_CLIENTRULEID, S_BEGMINUTE, S_ENDMINUTE ("HH:mm"), S_DATE (weekday 0-6). */
		public final Map<String, List<JSONObject>> slots = new LinkedHashMap<>();
		public final List<JSONObject> webLog = new ArrayList<>(); // S_ID, S_TITLE, S_URL, S_TIME, S_BLOCK, S_BLOCKINFO
		public final List<JSONObject> chatLog = new ArrayList<>(); // S_ID, S_ACCOUNT, S_TIME, S_BODY
		public final List<JSONObject> screenLog = new ArrayList<>(); // S_ID, S_FILENAME, S_TIME
	}

	public static final Map<GuardService.Device, Pc> PCS = new IdentityHashMap<>();

	public static synchronized Pc pc(GuardService.Device d) {
		return PCS.computeIfAbsent(d, k -> new Pc());
	}

	/** The PC reports a program of its chat or game list, limited. */
	public static synchronized JSONObject program(GuardService.Device d, boolean chat, String name, String exe) throws Exception {
		JSONObject o = new JSONObject().put("S_CLIENTRULEID", java.util.UUID.randomUUID().toString())
				.put("S_SOFTNAME", name).put("S_EXENAME", exe).put("S_ENABLE", 1);
		(chat ? pc(d).chat : pc(d).game).add(o);
		return o;
	}

	/** The PC reports a page it opened (time "yyyy-MM-dd HH:mm:ss"; blockInfo the rule when it blocked it). */
	public static void reportWeb(GuardService.Device d, String title, String url, String time, String blockInfo) throws Exception {
		add(pc(d).webLog, new JSONObject().put("S_TITLE", title).put("S_URL", url).put("S_TIME", time)
				.put("S_BLOCK", blockInfo == null ? 0 : 1).put("S_BLOCKINFO", blockInfo == null ? "" : blockInfo));
	}

	/** The PC reports a chat message of a chat account. */
	public static void reportChat(GuardService.Device d, String account, String time, String body) throws Exception {
		add(pc(d).chatLog, new JSONObject().put("S_ACCOUNT", account).put("S_TIME", time).put("S_BODY", body));
	}

	/** The PC reports a screen capture it uploaded as fileName: its image is then served under /deskImages/fileName. */
	public static void reportScreen(GuardService.Device d, String fileName, String time, byte[] image) throws Exception {
		WebServer.FILES.put("/deskImages/" + fileName, image);
		add(pc(d).screenLog, new JSONObject().put("S_FILENAME", fileName).put("S_TIME", time));
	}

	/** Newest first. */
	private static synchronized void add(List<JSONObject> list, JSONObject o) throws Exception {
		list.add(o.put("S_ID", java.util.UUID.randomUUID().toString()));
		list.sort(Comparator.comparing((JSONObject j) -> j.optString("S_TIME")).reversed());
	}


	/** A web method on the request's PC (FLAG -1 when the account has no such PC). */
	private interface OnPc {
		JSONObject call(Pc pc, JSONObject req) throws Exception;
	}

	private static void method(String name, OnPc m) {
		WebServer.method(name, req -> {
			GuardService.Device d = GuardService.device(req, true);
			if (d == null) {
				return WebServer.reply(-1, "no such PC");
			}
			synchronized (PcProgramService.class) {
				return m.call(pc(d), req);
			}
		});
	}

	/** The program list of one kind: pc_get/add/modify/delete_(chat|game)_exe, 2 the exe is in the game list, 3 in the chat list. */
	private static void programs(String kind, boolean chat) {
		method("pc_get_" + kind + "_exe_list", (pc, req) -> WebServer.page(req, chat ? pc.chat : pc.game));
		for (boolean add : new boolean[] {true, false}) {
			method("pc_" + (add ? "add_" : "modify_") + kind + "_exe", (pc, req) -> {
				String guid = req.getString("GUID"), exe = req.getString("EXE_NAME");
				if (PcService.find(pc.game, "S_EXENAME", exe, guid) != null) {
					return WebServer.reply(2, "in the game list");
				}
				if (PcService.find(pc.chat, "S_EXENAME", exe, guid) != null) {
					return WebServer.reply(3, "in the chat list");
				}
				List<JSONObject> list = chat ? pc.chat : pc.game;
				JSONObject o = add ? new JSONObject().put("S_CLIENTRULEID", guid) : PcService.find(list, "S_CLIENTRULEID", guid, null);
				if (o == null) {
					return WebServer.reply(-1, "no such program");
				}
				o.put("S_SOFTNAME", req.getString("NAME")).put("S_EXENAME", exe).put("S_ENABLE", req.getInt("ENABLE"));
				if (add) {
					list.add(o);
				}
				return WebServer.reply(1, "1");
			});
		}
		method("pc_delete_" + kind + "_exe", (pc, req) -> {
			List<JSONObject> list = chat ? pc.chat : pc.game;
			pc.slots.remove(req.getString("GUID"));
			return WebServer.reply(list.remove(PcService.find(list, "S_CLIENTRULEID", req.getString("GUID"), null)) ? 1 : -1, "");
		});
		method("pc_get_" + kind + "_time_simple", (pc, req) -> WebServer.reply(1, "1").put("TIME", chat ? pc.chatTime : pc.gameTime));
		method("pc_set_" + kind + "_time_simple", (pc, req) -> {
			if (chat) {
				pc.chatTime = req.getInt("TIME");
			} else {
				pc.gameTime = req.getInt("TIME");
			}
			return WebServer.reply(1, "1");
		});
		// One program's slots of a weekday.
		method("pc_get_" + kind + "_time_senior", (pc, req) -> {
			List<JSONObject> day = new ArrayList<>();
			for (JSONObject s : pc.slots.getOrDefault(req.getString("GUID"), new ArrayList<>())) {
				if (s.getInt("S_DATE") == req.getInt("WEEKDAY")) {
					day.add(s);
				}
			}
			return WebServer.page(req, day);
		});
		// For each program of GUIDLIST, the weekday's slots become LIST.
		method("pc_set_" + kind + "_time_senior", (pc, req) -> {
			int weekday = req.getInt("WEEKDAY");
			JSONArray guids = req.getJSONArray("GUIDLIST"), list = req.getJSONArray("LIST");
			for (int i = 0; i < guids.length(); i++) {
				String guid = guids.getJSONObject(i).getString("GUID");
				if (PcService.find(chat ? pc.chat : pc.game, "S_CLIENTRULEID", guid, null) == null) {
					return WebServer.reply(-1, "no such program");
				}
				List<JSONObject> slots = pc.slots.computeIfAbsent(guid, k -> new ArrayList<>());
				slots.removeIf(s -> s.optInt("S_DATE") == weekday);
				for (int j = 0; j < list.length(); j++) {
					JSONObject s = list.getJSONObject(j);
					slots.add(new JSONObject().put("S_CLIENTRULEID", s.getString("GUID")).put("S_DATE", weekday)
							.put("S_BEGMINUTE", s.getString("BEGIN_TIME")).put("S_ENDMINUTE", s.getString("END_TIME")));
				}
			}
			return WebServer.reply(1, "1");
		});
	}

	/** Log rows whose day ("yyyy-MM-dd" of S_TIME) lies from start to end, both included, when BY_DATE is 1. */
	private static List<JSONObject> byDate(JSONObject req, List<JSONObject> log, String start, String end) {
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject o : log) {
			String day = o.optString("S_TIME").length() >= 10 ? o.optString("S_TIME").substring(0, 10) : "";
			if (req.optInt("BY_DATE") != 1 || (day.compareTo(start) >= 0 && day.compareTo(end) <= 0)) {
				out.add(o);
			}
		}
		return out;
	}

	static void register() {
		programs("chat", true);
		programs("game", false);
		method("pc_get_web_log", (pc, req) -> {
			List<JSONObject> rows = new ArrayList<>();
			for (JSONObject o : byDate(req, pc.webLog, req.optString("START_TIME"), req.optString("END_TIME"))) {
				if (req.optInt("ALL", 1) == 1 || o.getInt("S_BLOCK") == 1) {
					rows.add(o);
				}
			}
			return WebServer.page(req, rows);
		});
		method("pc_get_chat_log", (pc, req) -> WebServer.page(req, byDate(req, pc.chatLog, req.optString("START_TIME"), req.optString("END_TIME"))));
		method("pc_get_screen_log", (pc, req) -> WebServer.page(req, byDate(req, pc.screenLog, req.optString("TIME"), req.optString("TIME"))));
	}
}

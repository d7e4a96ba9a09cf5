// Stand-in for the app's web service: the watch's settings, fences, track and alarm log (bjhh.asmx), as the watch reports them; kept in memory.
package com.mitalio.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class WatchService {

	/** A safety fence of a watch, as ClientWLSet keeps it. */
	public static class Fence {
		public String id, name, jing, wei, fanwei, wlalarm, lastStatus = "0";
	}

	/** What the parent set on each watch through ClientBaseSet: hwcode -> TYPE -> VALUE. */
	public static final Map<String, Map<String, String>> SETTINGS = new LinkedHashMap<>();
	/** Watches told to report their position (ClientBaseSet DownPosition), not answered yet. */
	public static final List<String> POSITION_ASKED = new ArrayList<>();
	public static final Map<String, List<Fence>> FENCES = new LinkedHashMap<>();
	/** hwcode -> the positions the watch reported: {time "yyyy-MM-dd HH:mm:ss", lng, lat}. */
	public static final Map<String, List<String[]>> TRACKS = new LinkedHashMap<>();
	/** hwcode -> the alarms the watch raised, oldest first: {TYPE, TEXT, TIME}. */
	public static final Map<String, List<String[]>> ALARMS = new LinkedHashMap<>();
	private static int lastFenceId;

	/** The watch reports a position fix (GPS when gps, else cell) at a time. */
	public static synchronized void report(String hwcode, String time, double lat, double lng, boolean gps) {
		AccountService.Watch w = AccountService.watch(hwcode);
		w.position = lng + "," + lat;
		w.lastPositionTime = time;
		w.positionType = gps ? "0" : "1";
		TRACKS.computeIfAbsent(hwcode, k -> new ArrayList<>()).add(new String[] {time, String.valueOf(lng), String.valueOf(lat)});
		POSITION_ASKED.remove(hwcode);
	}

	/** The watch reports its battery (0-100, 120 = charging) and whether it is online, at a time. */
	public static synchronized void status(String hwcode, String time, int battery, boolean online) {
		AccountService.Watch w = AccountService.watch(hwcode);
		w.battery = String.valueOf(battery);
		w.online = online ? "1" : "0";
		w.lastOnlineTime = time;
	}

	/** The watch raises an alarm: type 1 battery, 2 fence, 3 taken off, 4 bluetooth. */
	public static synchronized void alarm(String hwcode, int type, String text, String time) {
		ALARMS.computeIfAbsent(hwcode, k -> new ArrayList<>()).add(new String[] {String.valueOf(type), text, time});
	}

	/** The login of the request, if the watch of HWCODE is bound to it. */
	private static AccountService.User owner(JSONObject req) {
		AccountService.User u = AccountService.login(req);
		return u != null && u.watches.containsKey(req.optString("HWCODE")) ? u : null;
	}

	private static Fence fence(String hwcode, String id) {
		for (Fence f : FENCES.getOrDefault(hwcode, new ArrayList<>())) {
			if (f.id.equals(id)) {
				return f;
			}
		}
		return null;
	}

	/** "2015-6-1" and "2015-06-01" are the same day. */
	private static String day(String date) {
		String[] p = date.trim().split("[- ]");
		return String.format("%04d-%02d-%02d", Integer.parseInt(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2]));
	}

	static void register() {
		WebServer.method("ClientBaseSet", req -> {
			synchronized (WatchService.class) {
				String hw = req.getString("HWCODE");
				if (!AccountService.WATCHES.containsKey(hw)) {
					return WebServer.reply(0, "设备不存在");
				}
				String type = req.getString("TYPE");
				if (type.equals("DownPosition")) {
					if (!POSITION_ASKED.contains(hw)) {
						POSITION_ASKED.add(hw);
					}
					return WebServer.reply(1, "1");
				}
				String value = req.getString("VALUE");
				if (type.equals("SIMPHONENUMBER")) {
					AccountService.watch(hw).sim = value;
				}
				SETTINGS.computeIfAbsent(hw, k -> new LinkedHashMap<>()).put(type, value);
				return WebServer.reply(1, "1");
			}
		});
		WebServer.method("ClientWLSet", req -> {
			synchronized (WatchService.class) {
				if (owner(req) == null) {
					return WebServer.reply(0, "用户名或密码错误");
				}
				String hw = req.getString("HWCODE");
				String type = req.getString("TYPE");
				List<Fence> fences = FENCES.computeIfAbsent(hw, k -> new ArrayList<>());
				if (type.equalsIgnoreCase("LIST")) {
					JSONArray list = new JSONArray();
					for (Fence f : fences) {
						list.put(new JSONObject().put("ID", f.id).put("NAME", f.name).put("JING", f.jing).put("WEI", f.wei)
								.put("FANWEI", f.fanwei).put("LASTSTATUS", f.lastStatus).put("WLALARM", f.wlalarm));
					}
					return WebServer.reply(1, "1").put("list", list);
				}
				Fence f;
				if (type.equalsIgnoreCase("add")) {
					f = new Fence();
					f.id = String.valueOf(++lastFenceId);
					fences.add(f);
				} else {
					f = fence(hw, req.getString("WLID"));
					if (f == null) {
						return WebServer.reply(0, "围栏不存在");
					}
					if (type.equalsIgnoreCase("Delete")) {
						fences.remove(f);
						return WebServer.reply(1, "1");
					}
				}
				f.name = req.getString("NAME");
				f.jing = req.getString("JING");
				f.wei = req.getString("WEI");
				f.fanwei = String.valueOf(req.get("FANWEI")); // add sends a number, Update a string
				f.wlalarm = req.getString("WLALARM");
				return WebServer.reply(1, "1");
			}
		});
		WebServer.method("ClientPositionGet", req -> {
			synchronized (WatchService.class) {
				String day = day(req.getString("TIME"));
				JSONArray list = new JSONArray();
				int id = 0;
				for (String[] p : TRACKS.getOrDefault(req.getString("HWCODE"), new ArrayList<>())) {
					id++;
					if (day(p[0]).equals(day)) {
						list.put(new JSONObject().put("ID", String.valueOf(id)).put("JING", p[1]).put("WEI", p[2]));
					}
				}
				return list.length() == 0 ? WebServer.reply(0, "没有轨迹") : WebServer.reply(1, "1").put("list", list);
			}
		});
		WebServer.method("AlarmLogGet", req -> {
			synchronized (WatchService.class) {
				if (owner(req) == null) {
					return WebServer.reply(0, "用户名或密码错误");
				}
				List<String[]> alarms = ALARMS.getOrDefault(req.getString("HWCODE"), new ArrayList<>());
				int count = req.getInt("COUNT");
				JSONArray list = new JSONArray();
				// newest first, page CUR_PAGE (from 0) of COUNT rows
				for (int i = alarms.size() - 1 - req.getInt("CUR_PAGE") * count, n = 0; i >= 0 && n < count; i--, n++) {
					String[] a = alarms.get(i);
					list.put(new JSONObject().put("TYPE", Integer.parseInt(a[0])).put("TITLE", "[有你]温馨提示")
							.put("TEXT", a[1]).put("TIME", a[2]));
				}
				return WebServer.reply(1, "1").put("count", alarms.size()).put("list", list);
			}
		});
	}
}

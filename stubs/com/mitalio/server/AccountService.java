// Stand-in for the app's web service, accounts and watches (bjhh.asmx): users, the watches bound to them,
// the children of a family, the SMS gateway and the version check, kept in memory.
package com.mitalio.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AccountService {

	public static class User {
		public String phoneId, pw, name;
		public final Map<String, String> watches = new LinkedHashMap<>(); // hwcode -> name given on binding
		public final List<String[]> children = new ArrayList<>(); // {ID, NAME}
	}

	/** What a watch reports to the server, and what the parent sets on it. */
	public static class Watch {
		public String hwcode, sim = "", callMode = "0", position = "", lastPositionTime = "", lastOnlineTime = "";
		public String online = "0", positionType = "0", battery = "100";
		public int id;
	}

	public static final Map<String, User> USERS = new LinkedHashMap<>();
	public static final Map<String, Watch> WATCHES = new LinkedHashMap<>();
	/** The last SMS sent to each number, as the phone shows it. */
	public static final Map<String, String> SMS = new LinkedHashMap<>();
	public static final Map<String, String> CLIENT_IDS = new LinkedHashMap<>();
	public static String version = "1.0";

	/** A watch as it reports itself to the server; made on first use. */
	public static synchronized Watch watch(String hwcode) {
		Watch w = WATCHES.get(hwcode);
		if (w == null) {
			w = new Watch();
			w.hwcode = hwcode;
			w.id = WATCHES.size() + 1;
			WATCHES.put(hwcode, w);
		}
		return w;
	}

	/** An account as an earlier registration left it on the server, with watches bound to it: hwcode, name, hwcode, name... */
	public static synchronized User account(String phone, String pw, String name, String... watches) {
		User u = new User();
		u.pw = pw;
		u.name = name;
		for (int i = 0; i + 1 < watches.length; i += 2) {
			watch(watches[i]);
			u.watches.put(watches[i], watches[i + 1]);
		}
		USERS.put(phone, u);
		return u;
	}

	static User login(JSONObject req) {
		User u = USERS.get(req.optString("PHONE"));
		return u != null && u.pw.equals(req.optString("PW")) ? u : null;
	}

	static void register() {
		WebServer.method("IsHasphone", req -> WebServer.reply(1, USERS.containsKey(req.getString("PHONE")) ? "1" : "0"));
		WebServer.method("UserReg", req -> {
			synchronized (USERS) {
				if (USERS.containsKey(req.getString("PHONE"))) {
					return WebServer.reply(0, "该手机号已注册");
				}
				User u = new User();
				u.phoneId = req.optString("PHONEID");
				u.pw = req.getString("PW");
				u.name = req.getString("NAME");
				USERS.put(req.getString("PHONE"), u);
				return WebServer.reply(1, "1");
			}
		});
		WebServer.method("UserLogin", req -> {
			User u = login(req);
			return u == null ? WebServer.reply(0, "用户名或密码错误") : WebServer.reply(1, "1").put("UserName", u.name);
		});
		WebServer.method("PwdReset", req -> {
			User u = USERS.get(req.getString("PHONE"));
			if (u == null) {
				return WebServer.reply(0, "该手机号未注册");
			}
			u.pw = req.getString("NEWPWD");
			return WebServer.reply(1, "1");
		});
		WebServer.method("PhoneReset", req -> {
			synchronized (USERS) {
				String newPhone = req.getString("NEWPHONE");
				if (USERS.containsKey(newPhone) || !USERS.containsKey(req.getString("PHONE"))) {
					return WebServer.reply(0, "手机号修改失败");
				}
				USERS.put(newPhone, USERS.remove(req.getString("PHONE")));
				return WebServer.reply(1, "1");
			}
		});
		WebServer.method("ClientAdd", req -> {
			User u = login(req);
			if (u == null) {
				return WebServer.reply(0, "用户名或密码错误");
			}
			String hw = req.getString("HWCODE");
			if (u.watches.containsKey(hw)) {
				return WebServer.reply(0, "该设备已绑定");
			}
			watch(hw);
			u.watches.put(hw, req.getString("PHONENAME"));
			return WebServer.reply(1, "1");
		});
		WebServer.method("ClientList", req -> {
			User u = login(req);
			if (u == null) {
				return WebServer.reply(0, "用户名或密码错误");
			}
			JSONArray list = new JSONArray();
			for (Map.Entry<String, String> e : u.watches.entrySet()) {
				list.put(new JSONObject().put("S_HWD", e.getKey()).put("S_HNAME", e.getValue()));
			}
			if (list.length() == 0) {
				list.put(new JSONObject());
			}
			return WebServer.reply(1, "1").put("list", list);
		});
		WebServer.method("ClientDelete", req -> {
			User u = login(req);
			String hw = req.has("HWCODE") ? req.getString("HWCODE") : req.optString("PHONEID");
			if (u == null || u.watches.remove(hw) == null) {
				return WebServer.reply(0, "解除绑定失败");
			}
			return WebServer.reply(1, "1");
		});
		WebServer.method("ClientBaseGet", req -> {
			Watch w = WATCHES.get(req.getString("HWCODE"));
			if (w == null) {
				return WebServer.reply(0, "设备不存在");
			}
			JSONObject o = new JSONObject().put("ID", String.valueOf(w.id)).put("HWCODE", w.hwcode)
					.put("SIMPHONENUMBER", w.sim).put("CALLMODE", w.callMode).put("POSITION", w.position)
					.put("LASTPOSITIONTIME", w.lastPositionTime).put("LASTONLINETIME", w.lastOnlineTime)
					.put("ZAIXIAN", w.online).put("LASTPOSITIONTYPE", w.positionType).put("DIANLIANG", w.battery);
			return WebServer.reply(1, "1").put("list", new JSONArray().put(o));
		});
		WebServer.method("ChildList", req -> {
			User u = login(req);
			if (u == null) {
				return WebServer.reply(0, "用户名或密码错误");
			}
			JSONArray list = new JSONArray();
			for (String[] c : u.children) {
				list.put(new JSONObject().put("ID", c[0]).put("NAME", c[1]));
			}
			return WebServer.reply(1, "1").put("list", list);
		});
		WebServer.method("ChildAdd", req -> {
			User u = login(req);
			if (u == null) {
				return WebServer.reply(0, "用户名或密码错误");
			}
			u.children.add(new String[] {String.valueOf(u.children.size() + 1), req.getString("NAME")});
			return WebServer.reply(1, "1");
		});
		WebServer.method("GTClientAdd", req -> {
			CLIENT_IDS.put(req.optString("PHONE"), req.optString("CLIENTID"));
			return WebServer.reply(1, "1");
		});
		WebServer.method("VersionGet", req -> WebServer.reply(1, "1").put("VERSION", version));
		WebServer.page("/sms/send", q -> {
			SMS.put(q.get("mobile"), q.get("content"));
			return "1";
		});
	}
}

// Stand-in for the app's web service, guard accounts (accountInfo.asmx, pc_accountInfo.asmx): the guard
// accounts with their expiry and the phones and PCs bound to them, as the service's operator and those devices
// hand them over; kept in memory.
package com.mitalio.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GuardService {

	public static class Account {
		public String pw, captcha;
		public boolean expired;
		public final List<Device> phones = new ArrayList<>();
		public final List<Device> pcs = new ArrayList<>();
	}

	/** A phone (id = PHONE_ID) or a PC (id = its KEY, S_HWCODE) bound to a guard account. */
	public static class Device {
		public String id, name, pw = "", lastTime = "";
		public boolean online;
	}

	public static final Map<String, Account> ACCOUNTS = new LinkedHashMap<>();

	/** The operator opens a guard account. */
	public static synchronized Account account(String account, String pw, String captcha) {
		Account a = new Account();
		a.pw = pw;
		a.captcha = captcha;
		ACCOUNTS.put(account, a);
		return a;
	}

	/** A device reports itself bound to the account. */
	public static Device bind(List<Device> to, String id, String name, boolean online) {
		Device d = new Device();
		d.id = id;
		d.name = name;
		d.online = online;
		to.add(d);
		return d;
	}

	/** FLAG for a guard request: 1 valid, 2 wrong pair, 3 expired, -1 wrong code. */
	static int check(JSONObject req) {
		Account a = ACCOUNTS.get(req.optString("ACCOUNT"));
		if (a == null || !a.pw.equals(req.optString("PW"))) {
			return 2;
		}
		if (a.expired) {
			return 3;
		}
		return a.captcha.equals(req.optString("CAPTCHA")) ? 1 : -1;
	}

	static void register() {
		WebServer.method("p_login", req -> new JSONObject().put("FLAG", check(req)));
		WebServer.method("p_get_phone_list", req -> list(req, false));
		WebServer.method("pc_get_pc_list", req -> list(req, true));
	}

	private static JSONObject list(JSONObject req, boolean pcs) throws Exception {
		int flag = check(req);
		JSONObject res = new JSONObject().put("FLAG", flag);
		if (flag != 1) {
			return res;
		}
		JSONArray list = new JSONArray();
		for (Device d : pcs ? ACCOUNTS.get(req.getString("ACCOUNT")).pcs : ACCOUNTS.get(req.getString("ACCOUNT")).phones) {
			list.put(pcs ? new JSONObject().put("S_LASTTIME", d.lastTime).put("S_HWNAME", d.name)
					.put("S_PASSWORD", d.pw).put("S_HWCODE", d.id).put("S_ONLINE", d.online ? 1 : 0)
					: new JSONObject().put("PHONE_ID", d.id).put("PHONE_NAME", d.name).put("ISONLINE", d.online ? 1 : 0));
		}
		return res.put("COUNT", list.length()).put("list", list);
	}

	/** The PC (by KEY) or phone (by PHONE_ID) of the account a request names, or null. */
	static Device device(JSONObject req, boolean pc) {
		Account a = ACCOUNTS.get(req.optString("ACCOUNT"));
		String id = req.optString(pc ? "KEY" : "PHONE_ID");
		if (a != null) {
			for (Device d : pc ? a.pcs : a.phones) {
				if (d.id.equals(id)) {
					return d;
				}
			}
		}
		return null;
	}
}

// Stand-in for the app's web service: a phone's numbers and call interception (contacts.asmx), as the phone reports them; kept in memory.
package com.mitalio.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

public class PhoneService {

	/** A family number (type 2) or a black-listed one (type 1) of a phone. */
	public static class Number {
		public String guid, number, name;
		public int type;
	}

	/** What the server keeps for a phone: its call-interception mode (0-4) and its numbers. */
	public static class Phone {
		public int filter;
		public final List<Number> numbers = new ArrayList<>();
	}

	private static final Map<GuardService.Device, Phone> PHONES = new IdentityHashMap<>();

	/** The numbers and mode kept for a phone bound with GuardService.bind. */
	public static synchronized Phone phone(GuardService.Device device) {
		return PHONES.computeIfAbsent(device, d -> new Phone());
	}

	/** The phone reports a number it holds. */
	public static synchronized Number number(GuardService.Device device, int type, String number, String name) {
		Number n = new Number();
		n.guid = java.util.UUID.randomUUID().toString();
		n.type = type;
		n.number = number;
		n.name = name;
		phone(device).numbers.add(n);
		return n;
	}

	private static Number find(Phone p, String guid) {
		for (Number n : p.numbers) {
			if (n.guid.equals(guid)) {
				return n;
			}
		}
		return null;
	}

	static void register() {
		WebServer.method("p_set_contacts_filter", req -> {
			synchronized (PhoneService.class) {
				GuardService.Device d = GuardService.device(req, false);
				if (d == null) {
					return WebServer.reply(-1, "no such phone");
				}
				phone(d).filter = req.getInt("FILTER");
				return WebServer.reply(1, "1");
			}
		});
		WebServer.method("p_get_contacts_list", req -> {
			synchronized (PhoneService.class) {
				GuardService.Device d = GuardService.device(req, false);
				if (d == null) {
					return WebServer.reply(-1, "no such phone");
				}
				List<Number> all = phone(d).numbers;
				int page = req.getInt("CUR_PAGE"), count = req.getInt("COUNT");
				JSONArray list = new JSONArray();
				for (int i = page * count; i < all.size() && i < (page + 1) * count; i++) {
					Number n = all.get(i);
					list.put(new JSONObject().put("GUID", n.guid).put("NUMBER", n.number).put("NAME", n.name).put("TYPE", n.type));
				}
				return WebServer.reply(1, "1").put("count", list.length()).put("cur_page", page)
						.put("page_count", (all.size() + count - 1) / count).put("list", list);
			}
		});
		WebServer.method("p_add_contacts", req -> {
			synchronized (PhoneService.class) {
				GuardService.Device d = GuardService.device(req, false);
				if (d == null) {
					return WebServer.reply(-1, "no such phone");
				}
				number(d, req.getInt("TYPE"), req.getString("NUMBER"), req.getString("NAME")).guid = req.getString("GUID");
				return WebServer.reply(1, "1");
			}
		});
		WebServer.method("p_modify_contacts", req -> {
			synchronized (PhoneService.class) {
				GuardService.Device d = GuardService.device(req, false);
				Number n = d == null ? null : find(phone(d), req.getString("GUID"));
				if (n == null) {
					return WebServer.reply(d == null ? -1 : 0, "no such number");
				}
				n.number = req.getString("NUMBER");
				n.name = req.getString("NAME");
				n.type = req.getInt("TYPE");
				return WebServer.reply(1, "1");
			}
		});
		WebServer.method("p_delete_contacts", req -> {
			synchronized (PhoneService.class) {
				GuardService.Device d = GuardService.device(req, false);
				Number n = d == null ? null : find(phone(d), req.getString("GUID"));
				if (n == null) {
					return WebServer.reply(d == null ? -1 : 0, "no such number");
				}
				phone(d).numbers.remove(n);
				return WebServer.reply(1, "1");
			}
		});
	}
}

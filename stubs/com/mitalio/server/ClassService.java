// Stand-in for the app's web service: the classroom and study pages (appInfo.aspx, the articles, the parent class calls); kept in memory.
package com.mitalio.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ClassService {

	/** A daily article, a forum post or a textbook lesson; its page is /ssgmshop/fatie/show-<id>.aspx. */
	public static class Article {
		public int id, click, dianzan, commentcnt;
		public String category, title, content, zhaiyao, fengmian = "", user = "", avatar = "", time;
		public String grade, subject, press; // lessons only
	}

	public static final String DAY_ONE = "每日一课", LESSONS = "教材学习";

	public static final List<Article> ARTICLES = new ArrayList<>();
	/** The banner: {image path, link, title} each. */
	public static final List<String[]> BANNERS = new ArrayList<>();
	/** Forum sections: title -> {introduction, image}. */
	public static final Map<String, String[]> SECTIONS = new LinkedHashMap<>();
	/** Grades, subjects and textbook versions: key -> {key of the grade or subject above ("" for a grade), name}. */
	public static final Map<Integer, String[]> KEMU = new LinkedHashMap<>();
	/** Shop accounts the app synchronised: user name -> {password, avatar, email, mobile}. */
	public static final Map<String, String[]> ACCOUNTS = new LinkedHashMap<>();

	public static synchronized void clear() {
		ARTICLES.clear();
		BANNERS.clear();
		SECTIONS.clear();
		KEMU.clear();
		ACCOUNTS.clear();
	}

	/** The editors publish an article, a post or a lesson (category DAY_ONE, a section's title, or LESSONS). */
	public static synchronized Article article(String category, String title, String content) {
		Article a = new Article();
		a.id = ARTICLES.size() + 1;
		a.category = category;
		a.title = title;
		a.content = content;
		a.zhaiyao = content.length() > 30 ? content.substring(0, 30) : content;
		a.time = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
		ARTICLES.add(a);
		return a;
	}

	/** A grade (under 0), a subject of a grade or a textbook version of a subject; returns its key. */
	public static synchronized int kemu(int under, String name) {
		int key = KEMU.size() + 1;
		KEMU.put(key, new String[] {under == 0 ? "" : String.valueOf(under), name});
		return key;
	}

	/** Articles of a category, newest first, that match the filter (null matches all). */
	private static synchronized List<Article> find(String category, String grade, String subject, String press) {
		List<Article> out = new ArrayList<>();
		for (Article a : ARTICLES) {
			if (a.category.equals(category) && (grade == null || grade.equals(a.grade))
					&& (subject == null || subject.equals(a.subject)) && (press == null || press.equals(a.press))) {
				out.add(0, a);
			}
		}
		return out;
	}

	/** One page (from 1) of rows, with cur_page, page_count and count. */
	private static JSONObject page(List<?> rows, int page, int size, Row row) throws Exception {
		JSONArray list = new JSONArray();
		for (int i = (page - 1) * size; i >= 0 && i < rows.size() && i < page * size; i++) {
			list.put(row.json(rows.get(i)));
		}
		return WebServer.reply(1, "1").put("list", list).put("cur_page", page)
				.put("page_count", Math.max(1, (rows.size() + size - 1) / size)).put("count", rows.size());
	}

	private interface Row {
		JSONObject json(Object o) throws Exception;
	}

	private static JSONObject post(Object o) throws Exception {
		Article a = (Article) o;
		return new JSONObject().put("id", a.id).put("title", a.title).put("add_time", a.time).put("user_name", a.user)
				.put("zhaiyao", a.zhaiyao).put("click", a.click).put("dianzan", a.dianzan)
				.put("commentcnt", a.commentcnt).put("avatar", a.avatar).put("fengmian", a.fengmian);
	}

	private static JSONObject section(Object o) throws Exception {
		String title = (String) o;
		List<Article> posts = find(title, null, null, null);
		Set<String> users = new LinkedHashSet<>();
		int today = 0;
		for (Article a : posts) {
			if (users.size() < 5) {
				users.add(a.avatar);
			}
			today += a.time.startsWith(new SimpleDateFormat("yyyy-MM-dd").format(new Date())) ? 1 : 0;
		}
		JSONArray avatars = new JSONArray();
		for (String u : users) {
			avatars.put(new JSONObject().put("avatar", u));
		}
		return new JSONObject().put("list_title", title).put("list_content", SECTIONS.get(title)[0])
				.put("list_img_url", SECTIONS.get(title)[1]).put("list_users", avatars.toString())
				.put("list_todayCommentCnt", today).put("list_mainCommentCnt", posts.size());
	}

	/** The names of the grades (under "") or of what is under a key. */
	private static synchronized JSONObject children(String under) throws Exception {
		JSONObject items = new JSONObject();
		for (Map.Entry<Integer, String[]> e : KEMU.entrySet()) {
			if (e.getValue()[0].equals(under)) {
				items.put(String.valueOf(e.getKey()), e.getValue()[1]);
			}
		}
		return items;
	}

	private static String appInfo(JSONObject q) throws Exception {
		switch (q.getString("Action")) {
			case "getKemu":
				return new JSONObject().put("ds", new JSONArray().put(new JSONObject().put("items", children("")))).toString();
			case "getKemuList":
				return new JSONObject().put("ds", children(q.getString("Value"))).toString();
			case "getArticleList":
				List<Article> rows = find(q.getString("categoryName"), q.optString("1", null), q.optString("2", null),
						q.optString("3", null));
				JSONArray ds = new JSONArray();
				int page = q.getInt("page"), size = q.getInt("size");
				for (int i = (page - 1) * size; i < rows.size() && i < page * size; i++) {
					ds.put(post(rows.get(i)));
				}
				return new JSONObject().put("ds", ds).put("totalCount", rows.size()).toString();
			default:
				throw new Exception("no such action: " + q);
		}
	}

	static void register() {
		WebServer.method("ParentClassPictureGet", req -> {
			JSONArray list = new JSONArray();
			synchronized (ClassService.class) {
				for (String[] b : BANNERS) {
					list.put(new JSONObject().put("path", b[0]).put("url", b[1]).put("title", b[2]));
				}
			}
			return WebServer.reply(1, "1").put("list", list);
		});
		WebServer.method("ParentClassDayOneGet", req -> page(find(DAY_ONE, null, null, null), req.getInt("CUR_PAGE"),
				req.getInt("COUNT"), ClassService::post));
		WebServer.method("ParentClassHotGet", req -> page(find(req.getString("CATEGORY"), null, null, null),
				req.getInt("CUR_PAGE"), req.getInt("COUNT"), ClassService::post));
		WebServer.method("ParentClassModularGet", req -> page(new ArrayList<>(SECTIONS.keySet()), req.getInt("CUR_PAGE"),
				req.getInt("COUNT"), ClassService::section));
		WebServer.method("ParentClassPostAdd", req -> {
			if (!SECTIONS.containsKey(req.getString("CATEGORY"))) {
				return WebServer.reply(0, "版块不存在");
			}
			Article a = article(req.getString("CATEGORY"), req.getString("TITLE"), req.getString("CONTENT"));
			a.user = req.getString("USER_NAME");
			a.avatar = ACCOUNTS.containsKey(a.user) ? ACCOUNTS.get(a.user)[1] : "";
			return WebServer.reply(1, "1");
		});
		WebServer.method("ParentClassAccountGet", req -> {
			ACCOUNTS.put(req.getString("user_name"), new String[] {req.getString("password"), req.getString("avatar"),
					req.getString("email"), req.getString("mobile")});
			return WebServer.reply(1, "1");
		});
		WebServer.page("/ssgmshop/ssgmwatch/appInfo.aspx", q -> appInfo(new JSONObject(q.get("json"))));
		WebServer.page("/ssgmshop/fatie/show-*", q -> {
			Article a = ARTICLES.get(Integer.parseInt(q.get("*")) - 1);
			a.click++;
			return "<html><head><meta charset=\"utf-8\"><title>" + a.title + "</title></head><body><h1>" + a.title
					+ "</h1><p>" + a.content + "</p></body></html>";
		});
	}
}

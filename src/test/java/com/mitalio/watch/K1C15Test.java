package com.mitalio.watch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.avos.avoscloud.AVObject;
import com.mitalio.server.AccountService;
import com.mitalio.server.ClassService;
import com.mitalio.watch.child.ahome.acty.ArchivesActy;
import com.mitalio.watch.child.ahome.acty.ChildHomeActivity;
import com.mitalio.watch.child.ahome.acty.WebActivity;
import com.mitalio.watch.child.ahome.bean.ParentClassDayOneInfo;
import com.mitalio.watch.child.ahome.bean.ParentClassHotInfo;
import com.mitalio.watch.child.classc.acty.ParentClassActivity;
import com.mitalio.watch.child.classc.acty.ParentClassHotModularActy;
import com.mitalio.watch.child.found.island.acty.PostActy;
import com.mitalio.watch.child.study.acty.OnlineContentActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.util.Arrays;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class K1C15Test {

	/** What the editors have published: a banner, 25 daily articles, a forum section with 2 posts, a grade's textbooks and 7 lessons. */
	@Before
	public void content() {
		ClassService.clear();
		ClassService.BANNERS.add(new String[] {"/b1.png", "http://api.example/ssgmshop/fatie/show-1.aspx", "开学通知"});
		for (int i = 1; i <= 25; i++) {
			ClassService.article(ClassService.DAY_ONE, "每日一课" + i, "第" + i + "课的内容");
		}
		ClassService.SECTIONS.put("家长社区", new String[] {"家长交流", ""});
		ClassService.article("家长社区", "孩子挑食怎么办", "吃饭问题").user = "王妈妈";
		ClassService.article("家长社区", "周末去哪儿", "出游");
		int math = ClassService.kemu(ClassService.kemu(0, "一年级"), "数学");
		ClassService.kemu(math, "人教版");
		ClassService.kemu(math, "北师大版");
		for (int i = 1; i <= 7; i++) {
			ClassService.Article a = ClassService.article(ClassService.LESSONS, "第" + i + "课", "课文" + i);
			a.grade = "一年级";
			a.subject = "数学";
			a.press = "人教版";
		}
	}

	/** K1: the classroom home shows the notice, the newest daily article and the two newest posts; its menu opens the sections. */
	@Test
	public void k1_parentClassHome() throws Exception {
		ParentClassActivity home = classroom("70001", 0);
		assertTrue(AppRun.waitFor(() -> AppRun.texts(home).containsAll(
				Arrays.asList("开学通知", "每日一课25", "第25课的内容", "周末去哪儿", "孩子挑食怎么办", "王妈妈")), 10000));
		home.findViewById(R.id.acty_child_parentclass_btn00).performClick();
		AppRun.tap(menu(), 1);
		assertTrue(AppRun.next(home) instanceof ParentClassHotModularActy);
	}

	/** K1: with no notice published, the home opens and its ticker waits. */
	@Test
	public void k1_homeWithoutNotice() throws Exception {
		ClassService.BANNERS.clear();
		ParentClassActivity home = classroom("70010", 0);
		assertTrue(AppRun.waitFor(() -> AppRun.texts(home).containsAll(Arrays.asList("每日一课25", "王妈妈")), 10000));
		AppRun.settle();
	}

	/** K2: of 45 daily articles, 20 newest first; load more appends the next 20, then the last 5, and only then says all are in. */
	@Test
	public void k2_dayOnePagedLoadMoreAppends() throws Exception {
		for (int i = 26; i <= 45; i++) {
			ClassService.article(ClassService.DAY_ONE, "每日一课" + i, "第" + i + "课的内容");
		}
		Activity home = classroom("70002", 0);
		home.findViewById(R.id.acty_child_parentclass_btn01).performClick();
		Activity list = AppRun.next(home);
		AdapterView<?> rows = list.findViewById(R.id.acty_child_parentclass_dayone_lview00);
		assertTrue(AppRun.waitFor(() -> rows.getCount() == 22, 10000)); // with the header and footer rows
		list.findViewById(R.id.xlistview_footer_content).performClick();
		assertTrue(AppRun.waitFor(() -> rows.getCount() == 42, 10000));
		assertNotEquals("已加载全部！", ShadowToast.getTextOfLatestToast());
		list.findViewById(R.id.xlistview_footer_content).performClick();
		assertTrue(AppRun.waitFor(() -> rows.getCount() == 47, 10000));
		assertEquals("每日一课45", ((ParentClassDayOneInfo) rows.getItemAtPosition(1)).title);
		assertEquals("每日一课1", ((ParentClassDayOneInfo) rows.getItemAtPosition(45)).title);
		assertEquals("已加载全部！", ShadowToast.getTextOfLatestToast());
	}

	/** K3: sections, a section's 22 posts in two pages, a new post there (an empty one gets the code's message) signed with the user's name, which pulling the posts down shows. */
	@Test
	public void k3_sectionsPostsNewPost() throws Exception {
		for (int i = 1; i <= 20; i++) {
			ClassService.article("家长社区", "帖子" + i, "内容" + i);
		}
		Activity home = classroom("70003", 0);
		home.findViewById(R.id.acty_child_parentclass_btn02).performClick();
		Activity sections = AppRun.next(home);
		AdapterView<?> rows = sections.findViewById(R.id.acty_child_parentclass_hot_modular_lview00);
		assertTrue(AppRun.waitFor(() -> AppRun.texts(sections).containsAll(Arrays.asList("家长社区", "家长交流")), 10000));
		AppRun.tap(rows, 1);
		Activity posts = AppRun.next(sections);
		AdapterView<?> list = posts.findViewById(R.id.acty_child_parentclass_hot_lview00);
		assertTrue(AppRun.waitFor(() -> list.getCount() == 22, 10000)); // with the header and footer rows
		posts.findViewById(R.id.xlistview_footer_content).performClick();
		assertTrue(AppRun.waitFor(() -> list.getCount() == 24, 10000));
		assertEquals(Arrays.asList("帖子20", "周末去哪儿", "孩子挑食怎么办"), Arrays.asList(((ParentClassHotInfo) list.getItemAtPosition(1)).title,
				((ParentClassHotInfo) list.getItemAtPosition(21)).title, ((ParentClassHotInfo) list.getItemAtPosition(22)).title));
		assertEquals("已加载全部！", ShadowToast.getTextOfLatestToast());
		posts.findViewById(R.id.acty_child_parentclass_hot_btn01).performClick();
		Activity post = AppRun.next(posts);
		assertTrue(AppRun.texts(post).contains("家长"));
		post.findViewById(R.id.acty_child_parentclass_hot_post_btn01).performClick();
		assertEquals("标题、内容不为空！", ShadowToast.getTextOfLatestToast());
		((TextView) post.findViewById(R.id.acty_child_parentclass_hot_post_etxt00)).setText("新学期");
		((TextView) post.findViewById(R.id.acty_child_parentclass_hot_post_etxt01)).setText("大家准备好了吗");
		post.findViewById(R.id.acty_child_parentclass_hot_post_btn01).performClick();
		assertTrue(AppRun.waitFor(post::isFinishing, 10000));
		assertEquals("发布成功！", ShadowToast.getTextOfLatestToast());
		ClassService.Article stored = ClassService.ARTICLES.get(ClassService.ARTICLES.size() - 1);
		assertEquals(Arrays.asList("家长社区", "新学期", "大家准备好了吗", "家长"),
				Arrays.asList(stored.category, stored.title, stored.content, stored.user));
		long t = SystemClock.uptimeMillis();
		for (int[] e : new int[][] {{MotionEvent.ACTION_DOWN, 100}, {MotionEvent.ACTION_MOVE, 400}, {MotionEvent.ACTION_UP, 400}}) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], 100, e[1], 0));
		}
		assertTrue(AppRun.waitFor(() -> list.getCount() == 22 && AppRun.texts(posts).containsAll(Arrays.asList("新学期", "家长")), 10000));
	}

	/** K4: the menu's points list, which the code opens empty. */
	@Test
	public void k4_pointsList() throws Exception {
		Activity home = classroom("70004", 0);
		home.findViewById(R.id.acty_child_parentclass_btn00).performClick();
		AppRun.tap(menu(), 2);
		Activity points = AppRun.next(home);
		assertTrue(AppRun.texts(points).contains("我的积分"));
		assertEquals(0, ((AdapterView<?>) points.findViewById(R.id.acty_child_parentclass_integral_lview00)).getCount());
	}

	/** K5: the daily article opens its page with the user's token; the notice opens its link. */
	@Test
	public void k5_articlePage() throws Exception {
		Activity home = classroom("70005", 0);
		assertTrue(AppRun.waitFor(() -> AppRun.texts(home).contains("开学通知"), 10000));
		assertTrue(AppRun.waitFor(() -> AppRun.texts(home).contains("每日一课25"), 10000));
		home.findViewById(R.id.acty_child_parentclass_llayout00).performClick();
		OnlineContentActivity article = AppRun.next(home);
		assertTrue(AppRun.texts(article).contains("每日一课25"));
		String url = shadowOf((WebView) article.findViewById(R.id.acty_child_onlinecontent_wview00)).getLastLoadedUrl();
		assertTrue(url, url.contains("/ssgmshop/fatie/show-25.aspx?json={\"Action\":\"other\",\"appinfo\":"));
		assertTrue(url, url.contains(AppRun.app().parentClassDB.getPath("家长", "123456", "", "", "")));
		assertTrue(page(url).contains("第25课的内容"));
		home.findViewById(R.id.notice_tv).performClick();
		WebActivity web = AppRun.next(home);
		assertTrue(AppRun.texts(web).contains("开学通知"));
		assertTrue(page(shadowOf((WebView) web.findViewById(R.id.acty_child_web_wview00)).getLastLoadedUrl()).contains("每日一课1"));
	}

	/** K6: the parents' island; a tab other than the first offers a new topic. */
	@Test
	public void k6_islandNewTopic() throws Exception {
		Activity island = classroom("70006", 1);
		island.findViewById(R.id.btn_02).performClick();
		assertTrue(AppRun.texts(island).contains("新主题"));
		island.findViewById(R.id.btn_newpage).performClick();
		assertTrue(AppRun.next(island) instanceof PostActy);
	}

	/** K7: the manual with its bottom menu, and the baby archive. */
	@Test
	public void k7_manualAndArchive() throws Exception {
		ChildHomeActivity home = home("70007");
		AppRun.tap(tab(home), 2);
		Activity manual = AppRun.next(home);
		manual.findViewById(R.id.ac_second_textView).performClick();
		assertTrue(shadowOf(AppRun.app()).getLatestPopupWindow().isShowing());
		AppRun.tap(tab(home), 3);
		assertTrue(AppRun.texts(AppRun.<ArchivesActy>next(home)).contains("宝贝档案"));
	}

	/** C14: settings → study: the watch's name, grade, subject, version, upload; the classroom tab then lists the textbook from the cloud. */
	@Test
	public void c14_studySettingsUpload() throws Exception {
		ChildHomeActivity home = home("70014");
		AppRun.tap(home.findViewById(R.id.acty_child_home_leftdrawer), 1);
		Activity settings = AppRun.next(home);
		settings.findViewById(R.id.acty_child_wcasetting_llayout02).performClick();
		Activity study = AppRun.next(settings);
		AdapterView<?> subjects = study.findViewById(R.id.settingStudy_lv);
		assertTrue(AppRun.waitFor(() -> subjects.getCount() == 1, 10000));
		assertTrue(AppRun.waitFor(() -> AppRun.texts(study).containsAll(Arrays.asList("一年级", "数学")), 10000));
		assertTrue(AppRun.texts(study).contains("名字：小明的手表   设备ID：70014"));
		AppRun.tap(subjects, 0);
		assertTrue(AppRun.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 10000));
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		study.findViewById(R.id.setStudy_btn_r).performClick();
		assertTrue(AppRun.waitFor(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()), 10000));
		assertTrue(AppRun.waitFor(() -> tab(home).getCount() == 5, 10000));
		assertEquals("数学（北师大版）", ((Map<?, ?>) tab(home).getItemAtPosition(4)).get("title"));
	}

	/** C15: a textbook of the classroom tab lists its lessons 5 at a time; load more appends; a lesson opens. */
	@Test
	public void c15_lessonsPagedThenRead() throws Exception {
		AVObject book = new AVObject("BabyStudy2");
		book.put("Guid", "70015");
		book.put("Name", "小明的手表"); // the watch's name, as the study screen saves it
		book.put("STUDY_GRADE", "一年级");
		book.put("STUDY_SUBJECT", "数学");
		book.put("STUDY_PRESS", "人教版");
		book.saveInBackground(null);
		Activity lessons = classroom("70015", 4);
		AdapterView<?> rows = lessons.findViewById(R.id.study_lv);
		assertTrue(AppRun.waitFor(() -> rows.getCount() == 7, 10000)); // with the header and footer rows
		lessons.findViewById(R.id.xlistview_footer_content).performClick();
		assertTrue(AppRun.waitFor(() -> rows.getCount() == 9, 10000));
		assertTrue(AppRun.waitFor(() -> AppRun.texts(lessons).containsAll(Arrays.asList("数学", "第7课", "课文7")), 10000));
		AppRun.tap(rows, 7);
		OnlineContentActivity lesson = AppRun.next(lessons);
		assertTrue(AppRun.texts(lesson).contains("第1课"));
	}

	// --- steps

	/** Logs in as a parent whose bound watch is hw and shows the classroom tab. */
	private static ChildHomeActivity home(String hw) throws Exception {
		AccountService.account("137" + hw, "123456", "家长", hw, "小明的手表");
		ChildHomeActivity home = AppRun.login("137" + hw, "123456");
		AppRun.androidUrls();
		home.findViewById(R.id.acty_child_home_ibtn03).performClick();
		return home;
	}

	/** Taps a row of the classroom tab. */
	private static <T extends Activity> T classroom(String hw, int row) throws Exception {
		ChildHomeActivity home = home(hw);
		AdapterView<?> tab = tab(home);
		AppRun.waitFor(() -> tab.getCount() > row, 10000);
		AppRun.tap(tab, row);
		return AppRun.next(home);
	}

	private static AdapterView<?> tab(ChildHomeActivity home) {
		for (Fragment f : home.getSupportFragmentManager().getFragments()) {
			if (f.getArguments().getInt("position") == 2) {
				return f.getView().findViewById(R.id.fragment_child_lview00);
			}
		}
		throw new AssertionError("no classroom tab");
	}

	/** The pull-down menu that shows. */
	private static AdapterView<?> menu() {
		return shadowOf(AppRun.app()).getLatestPopupWindow().getContentView().findViewById(R.id.view_pulldown_menu_gview);
	}

	/** The page as a browser gets it. */
	private static String page(String url) throws Exception {
		return new String(new URL(url).openStream().readAllBytes(), "UTF-8");
	}
}

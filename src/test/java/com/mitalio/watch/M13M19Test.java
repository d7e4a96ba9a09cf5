package com.mitalio.watch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mitalio.ahome.utils.DateUtil;
import com.mitalio.server.GuardService;
import com.mitalio.server.PhoneRecordService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Date;
import java.util.List;

/** Phone guard — web filter, records, location and health report: M13-M19, from PhoneManager. */
@RunWith(RobolectricTestRunner.class)
public class M13M19Test {

	private static GuardService.Device phone(String account) throws Exception {
		AppRun.server();
		return GuardService.bind(GuardService.account(account, "pw", "c").phones, account + "-phone", "Ann's phone", true);
	}

	/** Taps a row of a menu's list and answers the screen it opens. */
	private static <T extends Activity> T open(Activity menu, int listId, int row) {
		AppRun.tap((AdapterView<?>) menu.findViewById(listId), row);
		return AppRun.next(menu);
	}

	private static Activity phoneMenu(String account, int row) {
		return open(AppRun.guardPhone(account, "pw", "c"), R.id.phonelist_acty_listView, row);
	}

	private static boolean toast(String text) {
		return AppRun.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()), 10000);
	}

	private static void dialogButton(int which) {
		AppRun.settle();
		ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
		AppRun.settle();
	}

	/** Starts the screen `from` asked for and takes it through two pauses, as leaving it and coming back twice does. */
	private static Activity pausedTwice(Activity from) throws Exception {
		Intent intent = shadowOf(from).getNextStartedActivity();
		return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
				.setup().pause().resume().pause().resume().get();
	}

	/** Adds the URL on the add screen the filter opens, and goes back to the filter. */
	private static void addUrl(Activity filter, String url, String said) {
		filter.findViewById(R.id.phone_phonemanager_url_add_hei).performClick();
		Activity add = AppRun.next(filter);
		((TextView) add.findViewById(R.id.phone_phonemanager_url_add_edittext)).setText(url);
		ShadowToast.reset(); // an earlier add's toast may say the same
		add.findViewById(R.id.phone_phonemanager_url_add_yes).performClick();
		assertTrue(toast(said));
		add.findViewById(R.id.phone_phonemanager_url_addblack_back).performClick();
		AppRun.result(add, filter);
	}

	/** M13: add a URL (a second time gets the code's message; the list shows it on return), modify it from the list, delete two and then all in the editor. */
	@Test
	public void m13_urlBlackListAddModifyDelete() throws Exception {
		List<org.json.JSONObject> urls = PhoneRecordService.phone(phone("g13")).urls;
		Activity main = phoneMenu("g13", 0);
		Activity filter = open(main, R.id.phonemain_listView, 2);
		for (String said : new String[] {"添加成功！", "该网址已经在黑名单中，请不要重复添加！"}) {
			addUrl(filter, "game.example", said);
		}
		assertEquals(1, urls.size());

		Activity list = filter;
		assertTrue(AppRun.waitFor(() -> AppRun.texts(list).contains("game.example"), 10000));
		AppRun.tap((AdapterView<?>) filter.findViewById(R.id.phone_phonemanager_url_list), 1);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		AppRun.settle();
		((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.phone_phonemanager_url_editText_gai)).setText("games.example");
		dialogButton(DialogInterface.BUTTON_POSITIVE);
		assertTrue(AppRun.waitFor(() -> AppRun.texts(list).contains("games.example"), 10000));
		assertEquals("games.example", urls.get(0).getString("URL"));

		addUrl(filter, "chat.example", "添加成功！");
		addUrl(filter, "video.example", "添加成功！");
		filter.findViewById(R.id.phonemanager_url_editor_text).performClick();
		Activity editor = AppRun.next(filter);
		ListView edited = editor.findViewById(R.id.phone_phonemanager_url_editor_listView);
		assertTrue(AppRun.waitFor(() -> AppRun.texts(editor).contains("video.example"), 10000));
		edited.performItemClick(edited.getChildAt(0), 0, 0);
		edited.performItemClick(edited.getChildAt(1), 1, 1);
		editor.findViewById(R.id.phone_phonemanager_url_editor_btn_del).performClick();
		dialogButton(DialogInterface.BUTTON_POSITIVE);
		assertTrue(AppRun.waitFor(() -> urls.size() == 1 && !AppRun.texts(editor).contains("games.example"), 10000));
		AppRun.settle();
		assertEquals("video.example", urls.get(0).getString("URL"));
		assertFalse("删除网址黑名单失败，参数错误！".equals(ShadowToast.getTextOfLatestToast()));
		View all = editor.findViewById(R.id.phone_phonemanager_url_editor_btn_edit), del = editor.findViewById(R.id.phone_phonemanager_url_editor_btn_del);
		all.performClick(); // 全选
		all.performClick(); // 全不选
		del.performClick();
		assertEquals("请选择要删除的记录", ShadowToast.getTextOfLatestToast());
		all.performClick();
		del.performClick();
		dialogButton(DialogInterface.BUTTON_POSITIVE);
		assertTrue(AppRun.waitFor(() -> urls.isEmpty() && !AppRun.texts(editor).contains("video.example"), 10000));
		editor.findViewById(R.id.phone_phonemanager_url_editor_btn_Cancel).performClick();
		AppRun.result(editor, filter);
		assertTrue(AppRun.waitFor(() -> !AppRun.texts(list).contains("video.example"), 10000));
	}

	/** M14: the use records list the app runs; the history blocks a URL and is filtered by rule and date. */
	@Test
	public void m14_browsingHistoryBlockAndQuery() throws Exception {
		GuardService.Device phone = phone("g14");
		String today = DateUtil.getDate(new Date());
		PhoneRecordService.reportBrowse(phone, "http://news.example/", "新闻", today + " 10:00:00", false);
		PhoneRecordService.reportBrowse(phone, "http://game.example/", "游戏", today + " 09:00:00", true);
		PhoneRecordService.reportBrowse(phone, "http://old.example/", "旧游戏", "2015-01-01 08:00:00", true);
		PhoneRecordService.reportAppRun(phone, "微信", "com.tencent.mm", today + " 08:00:00", today + " 08:30:00");
		Activity use = phoneMenu("g14", 2);
		assertTrue(AppRun.waitFor(() -> AppRun.texts(use).contains("微信"), 10000));
		use.findViewById(R.id.userecord_browse_layout).performClick();
		Activity browse = AppRun.next(use);
		assertTrue(AppRun.waitFor(() -> AppRun.texts(browse).contains("旧游戏"), 10000));

		AppRun.tap((AdapterView<?>) browse.findViewById(R.id.phone_use_browse_new_listView), 0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		AppRun.settle();
		assertEquals("news.example", ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.pop_phone_name_editText_name)).getText().toString());
		dialogButton(DialogInterface.BUTTON_POSITIVE);
		assertTrue(toast("添加网址黑名单成功！"));
		assertEquals("news.example", PhoneRecordService.phone(phone).urls.get(0).getString("URL"));

		browse.findViewById(R.id.phone_use_browse_new_gaocha).performClick();
		Activity query = AppRun.next(browse);
		for (int id : new int[] {R.id.phone_use_browse_title, R.id.phone_use_title_port, R.id.phone_use_query_middle_1,
				R.id.phone_use_middle_yes, R.id.phone_use_query_button}) {
			query.findViewById(id).performClick();
		}
		AppRun.result(query, browse);
		ListView history = browse.findViewById(R.id.phone_use_browse_new_listView);
		assertTrue(AppRun.waitFor(() -> history.getAdapter().getCount() == 1, 10000));
		AppRun.settle();
		assertTrue(AppRun.waitFor(() -> AppRun.texts(browse).contains("游戏"), 10000));
		assertTrue(AppRun.waitFor(() -> !AppRun.texts(browse).contains("旧游戏"), 10000));
	}

	/** M15: calls grouped by number; load-more is offered while pages remain, and not after the last. */
	@Test
	public void m15_callRecordsGroupedAndPaged() throws Exception {
		GuardService.Device phone = phone("g15");
		PhoneRecordService.reportCall(phone, "13900000001", "妈妈", 1, "2024-05-01 12:00:00", 60, 0);
		PhoneRecordService.reportCall(phone, "13900000001", "妈妈", 1, "2024-05-01 12:01:00", 90, 0);
		PhoneRecordService.reportCall(phone, "13900000001", "妈妈", 1, "2024-05-01 10:00:00", 30, 0);
		for (int i = 0; i < 20; i++) {
			PhoneRecordService.reportCall(phone, "1380000" + (1000 + i), "", 0, String.format("2024-05-01 11:%02d:00", i), 30, 0);
		}
		Activity use = phoneMenu("g15", 2);
		use.findViewById(R.id.userecord_call_layout).performClick();
		Activity calls = AppRun.next(use);
		ListView list = calls.findViewById(R.id.phone_use_call_listView);
		assertTrue(AppRun.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 19 + 2, 10000));
		assertTrue(AppRun.waitFor(() -> AppRun.texts(calls).containsAll(List.of("妈妈(2)", "[打入] 13900000001")), 10000));
		View more = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).findViewById(R.id.xlistview_footer_content);
		assertEquals(View.VISIBLE, more.getVisibility());
		more.performClick();
		assertTrue(AppRun.waitFor(() -> list.getAdapter().getCount() == 21 + 2, 10000));
		AppRun.settle();
		assertTrue(AppRun.waitFor(() -> AppRun.texts(calls).contains("妈妈(3)"), 10000));
		assertTrue(AppRun.waitFor(() -> more.getVisibility() == View.GONE, 10000));
	}

	/** M16: the location screen shows and sets the phone's GPS report, switches real-time location. */
	@Test
	public void m16_locationScreenGpsSettings() throws Exception {
		PhoneRecordService.Phone state = PhoneRecordService.phone(phone("g16"));
		PhoneRecordService.reportGps(GuardService.ACCOUNTS.get("g16").phones.get(0), 1, 1, 10);
		Activity location = phoneMenu("g16", 1);
		assertTrue(AppRun.waitFor(() -> AppRun.texts(location).containsAll(List.of("GPS已开启", "开启", "10分钟")), 10000));
		location.findViewById(R.id.safelocation_report_layout).performClick();
		assertTrue(toast("设置成功"));
		location.findViewById(R.id.safelocation_interval_layout).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		assertTrue(AppRun.waitFor(() -> state.interval == 30 && AppRun.texts(location).contains("30分钟"), 10000));
		location.findViewById(R.id.safelocation_realtime_imgButton).performClick();
		assertTrue(toast("已开启实时定位"));
		assertTrue(AppRun.waitFor(() -> AppRun.texts(location).containsAll(List.of("关闭", "30分钟")), 10000));
		assertEquals(0, state.open);
		assertTrue(state.constantly);
	}

	/** M17: movement track replays its sample points; the text version lists them and shows one on the map. */
	@Test
	public void m17_trackAndRecordsFromLocation() throws Exception {
		phone("g17");
		Activity location = phoneMenu("g17", 1);
		location.findViewById(R.id.safelocation_track_btn).performClick();
		Activity track = AppRun.next(location);
		track.findViewById(R.id.movingTack_Query_btn).performClick();
		Activity playing = pausedTwice(track);
		playing.findViewById(R.id.playingTrack_play_imageview).performClick();
		AppRun.settle();
		assertTrue(((SeekBar) playing.findViewById(R.id.playingTrack_play_seekBar)).getProgress() > 0);

		track.findViewById(R.id.movingTack_textVersion_btn).performClick();
		Activity records = AppRun.next(track);
		assertTrue(AppRun.texts(records).contains("示例市示例区示例路1号-A座"));
		AppRun.tap((AdapterView<?>) records.findViewById(R.id.recordactivity_listview), 0);
		Activity item = pausedTwice(records);
		assertTrue(AppRun.texts(item).containsAll(List.of("示例市示例区示例路1号-A座", "15:52:23", "2015-08-20")));
	}

	/** M18: the fence list, add a fence: a point from the fence map, a radius; OK gives the code's message. */
	@Test
	public void m18_fencesFromLocation() throws Exception {
		phone("g18");
		Activity location = phoneMenu("g18", 1);
		location.findViewById(R.id.safelocation_enclosure_btn).performClick();
		Activity fences = AppRun.next(location);
		assertTrue(AppRun.texts(fences).containsAll(List.of("家里小区", "已开启", "学校", "已关闭")));
		fences.findViewById(R.id.white_btn_add).performClick();
		Activity add = AppRun.next(fences);
		add.findViewById(R.id.latlng_btn).performClick();
		Activity map = pausedTwice(add);
		map.findViewById(R.id.title_edit_button).performClick();
		assertTrue(map.isFinishing());
		AppRun.result(map, add);
		assertEquals("39.933763,116.461364", ((TextView) add.findViewById(R.id.latlng_edittext)).getText().toString());
		add.findViewById(R.id.Radius_btn).performClick();
		dialogButton(DialogInterface.BUTTON_POSITIVE);
		assertEquals(add.getResources().getStringArray(R.array.hobby)[0], ((TextView) add.findViewById(R.id.Radius_edittext)).getText().toString());
		add.findViewById(R.id.determine_btn).performClick();
		assertTrue(toast("别点，小心爆炸！！！"));
	}

	/** M19: the weekly report: health index, then each tab's page under its own label; calls past the first page count and show. */
	@Test
	public void m19_weeklyReportTabsUnderTheirLabels() throws Exception {
		GuardService.Device phone = phone("g19");
		String now = DateUtil.getToDayTime();
		String earlier = DateUtil.TimeLongToString(System.currentTimeMillis() - 60000);
		PhoneRecordService.reportBrowse(phone, "http://news.example/", "新闻", now, false);
		PhoneRecordService.reportBrowse(phone, "http://game.example/", "游戏", now, true);
		for (int i = 0; i < 100; i++) { // a page of later calls
			PhoneRecordService.reportCall(phone, "13900000002", "同学", 0, now, 60, 0);
		}
		PhoneRecordService.reportCall(phone, "13900000001", "妈妈", 1, earlier, 90, 0);
		Activity report = phoneMenu("g19", 3);
		assertTrue(AppRun.waitFor(() -> AppRun.texts(report).containsAll(List.of("50", "本周上网：2次", "拦截网页：1次", "本周通话：101次")), 10000));
		ViewPager pager = report.findViewById(R.id.viewpager);
		String[] rows = {"[拦截] 游戏\nhttp://game.example/\n" + now, "妈妈\n[打入] 13900000001\n" + earlier + "  时长：1分30秒"};
		int[] tabs = {R.id.tv_title2, R.id.tv_title3};
		int[] lists = {R.id.webpagerecord_listView, R.id.phonerecord_listView};
		String[] labels = {"上网记录", "通话记录"};
		for (int i = 0; i < 2; i++) {
			TextView tab = report.findViewById(tabs[i]);
			assertEquals(labels[i], tab.getText().toString());
			tab.performClick();
			AppRun.settle();
			assertEquals(i + 1, pager.getCurrentItem());
			ListAdapter page = ((ListView) ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(i + 1).getView().findViewById(lists[i])).getAdapter();
			String row = rows[i];
			AppRun.waitFor(() -> page.getCount() > 0 && page.getItem(page.getCount() - 1).equals(row), 10000);
			assertTrue(String.valueOf(page.getItem(page.getCount() - 1)), page.getItem(page.getCount() - 1).equals(rows[i]));
		}
	}
}

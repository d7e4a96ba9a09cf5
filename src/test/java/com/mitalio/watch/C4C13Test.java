package com.mitalio.watch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.igexin.sdk.PushManager;
import com.mitalio.ahome.view.numberpicker.DatePicker;
import com.mitalio.ahome.view.numberpicker.TimePicker;
import com.mitalio.server.AccountService;
import com.mitalio.server.WatchService;
import com.mitalio.watch.child.ahome.acty.BindSimActy;
import com.mitalio.watch.child.ahome.acty.ChildHomeActivity;
import com.mitalio.watch.child.ahome.acty.ClockSettingActivity;
import com.mitalio.watch.child.ahome.acty.PushMessageActivity;
import com.mitalio.watch.child.ahome.acty.WcaSettingActy;
import com.mitalio.watch.child.ahome.acty.lcoation_activity;
import com.mitalio.watch.child.safety.acty.EmergencyActivity;
import com.mitalio.watch.child.safety.acty.RealtimeActivity;
import com.mitalio.watch.child.safety.acty.SecurityActivity;
import com.mitalio.watch.child.safety.acty.SecurityAddActy;
import com.mitalio.watch.child.safety.acty.SecurityListActivity;
import com.mitalio.watch.child.safety.acty.SecurityMapActy;
import com.mitalio.watch.child.safety.acty.TrajectoryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class C4C13Test {

	/** C4: the settings menu opens the SIM screen, which shows the stored number; a short one is refused, 11 digits are saved. */
	@Test
	public void c4_bindSimReadsAndSavesTheWatchSim() throws Exception {
		ChildHomeActivity home = home("13600000004", "SW4");
		AccountService.watch("SW4").sim = "13600000000";
		WcaSettingActy settings = settings(home);
		settings.findViewById(R.id.acty_child_wcasetting_llayout00).performClick();
		BindSimActy sim = AppRun.next(settings);
		EditText tel = sim.findViewById(R.id.watch_child_ahome_acty_bindsim_etxttel);
		assertTrue(AppRun.waitFor(() -> tel.getText().toString().equals("13600000000"), 10000));
		tel.setText("1390000");
		sim.findViewById(R.id.watch_child_ahome_acty_bindsim_btnok).performClick();
		assertEquals("SIM卡号不合法！", ShadowToast.getTextOfLatestToast());
		tel.setText("13911112222");
		sim.findViewById(R.id.watch_child_ahome_acty_bindsim_btnok).performClick();
		assertTrue(AppRun.waitFor(() -> "更新成功！".equals(ShadowToast.getTextOfLatestToast()), 10000));
		assertEquals("13911112222", AccountService.watch("SW4").sim);
	}

	/** C5: the alarm set on ClockSettingActivity goes back to the settings menu, which sends it with ClientBaseSet. */
	@Test
	public void c5_clockIsSentWithTheWatchSettings() throws Exception {
		WcaSettingActy settings = settings(home("13600000005", "SW5"));
		settings.findViewById(R.id.acty_child_wcasetting_llayout01).performClick();
		ClockSettingActivity clock = AppRun.next(settings);
		clock.clock_on_off_click(null);
		pick((ListView) popup().findViewById(R.id.ahome_view_framedialog_lview), "开启");
		clock.clock_time_setting(null);
		View picker = popup();
		((TimePicker) picker.findViewById(R.id.timePicker)).setTime(7, 30);
		picker.findViewById(R.id.ok).performClick();
		for (int day : new int[] {R.id.layout_mon, R.id.layout_tue, R.id.layout_thu, R.id.layout_fri, R.id.layout_sat}) {
			clock.findViewById(day).performClick(); // unticks all but Wednesday and Sunday
		}
		clock.affirmButtonOnClick(null);
		AppRun.result(clock, settings);
		assertTrue(AppRun.waitFor(() -> "闹钟设置成功！".equals(ShadowToast.getTextOfLatestToast()), 10000));
		assertEquals("1,07:30,37", WatchService.SETTINGS.get("SW5").get("ALARMCLOCK"));
		assertTrue(AppRun.texts(settings).contains("开启 07:30"));
	}

	/** C6: the last position with its address, battery and state; a fresh fix is asked of the watch; the watch's SIM is called. */
	@Test
	public void c6_locateTheWatch() throws Exception {
		ChildHomeActivity home = home("13600000006", "SW6");
		WatchService.status("SW6", "2024-05-01 08:00:00", 80, true);
		WatchService.report("SW6", "2024-05-01 08:30:00", 39.9087, 116.3975, true);
		lcoation_activity map = open(home, 0);
		AMap aMap = ((MapView) map.findViewById(R.id.map_locat_form_map)).getMap();
		assertTrue(AppRun.waitFor(() -> aMap.getMapScreenMarkers().size() == 1, 10000));
		Marker marker = aMap.getMapScreenMarkers().get(0);
		assertEquals("定位时间：2024-05-01 08:30:00\n定位类型：卫星定位\n当前状态：在线\n当前电量：80%", marker.getTitle());
		assertTrue(marker.getSnippet().replace("\n", "").startsWith("北纬39.9087° 东经116.3975°附近"));
		assertEquals(39.9087, aMap.getCameraPosition().target.latitude, 1e-6);

		map.findViewById(R.id.clearMap).performClick();
		assertTrue(AppRun.waitFor(() -> WatchService.POSITION_ASKED.contains("SW6"), 10000));
		WatchService.report("SW6", "2024-05-01 08:35:00", 39.9200, 116.4100, false);
		map.findViewById(R.id.clearMap).performClick();
		assertTrue(AppRun.waitFor(() -> aMap.getMapScreenMarkers().size() == 1
				&& aMap.getMapScreenMarkers().get(0).getTitle().contains("基站定位"), 10000));

		map.findViewById(R.id.resetMap).performClick();
		assertTrue(AppRun.waitFor(() -> "请先绑定手表的sim卡号".equals(ShadowToast.getTextOfLatestToast()), 10000));
		AccountService.watch("SW6").sim = "13966667777";
		map.findViewById(R.id.resetMap).performClick();
		assertTrue(AppRun.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 10000));
		ShadowDialog.getLatestDialog().findViewById(R.id.pop_isok).performClick();
		Intent call = shadowOf(map).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13966667777", call.getDataString());
	}

	/** C7: the fence list shows each fence added and its switch, once; switching one off and deleting one reach the server; a fence gone meanwhile gives the server's message. */
	@Test
	public void c7_listSwitchAndDeleteFences() throws Exception {
		ChildHomeActivity home = home("13600000007", "SW7");
		SecurityActivity map = open(home, 2); // two fences added on the fence map, then the list opened
		for (String name : new String[] {"学校", "家"}) {
			map.findViewById(R.id.watch_child_safety_acty_security_txtadd).performClick();
			SecurityAddActy add = AppRun.next(map);
			((EditText) add.findViewById(R.id.watch_child_safety_acty_security_add_etxtname)).setText(name);
			add.findViewById(R.id.watch_child_safety_acty_security_add_btnsure).performClick();
			assertTrue(AppRun.waitFor(add::isFinishing, 10000));
		}
		WatchService.FENCES.get("SW7").get(1).wlalarm = "0,3"; // switched off from another phone
		SecurityListActivity list;
		synchronized (WatchService.class) { // the server answers only once the list has opened, as on a slow network
			list = open(home, 1);
		}
		ListView rows = list.findViewById(R.id.watch_child_safety_acty_security_list_lview);
		assertTrue(AppRun.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 2, 10000));
		AppRun.settle();
		assertEquals(2, rows.getAdapter().getCount());
		assertTrue(AppRun.waitFor(() -> AppRun.texts(list).containsAll(List.of("学校", "开启", "家", "关闭")), 10000));

		pick(rows, "学校");
		pick((ListView) popup().findViewById(R.id.ahome_view_framedialog_lview), "关闭");
		assertTrue(AppRun.waitFor(() -> "修改成功！".equals(ShadowToast.getTextOfLatestToast()), 10000));
		assertEquals("0,2", WatchService.FENCES.get("SW7").get(0).wlalarm);
		assertTrue(AppRun.waitFor(() -> java.util.Collections.frequency(AppRun.texts(list), "关闭") == 2, 10000));

		pick(rows, "家");
		pick((ListView) popup().findViewById(R.id.ahome_view_framedialog_lview), "删除");
		assertTrue(AppRun.waitFor(() -> ShadowToast.showedToast("删除成功！") && rows.getAdapter().getCount() == 1, 10000));
		assertEquals(1, WatchService.FENCES.get("SW7").size());

		WatchService.FENCES.get("SW7").clear(); // deleted from another phone
		pick(rows, "学校");
		pick((ListView) popup().findViewById(R.id.ahome_view_framedialog_lview), "删除");
		assertTrue(AppRun.waitFor(() -> "围栏不存在".equals(ShadowToast.getTextOfLatestToast()), 10000));
	}

	/** C8: a new fence around the watch with the radius picked on the map; an edit moves its centre by a tap and changes the radius; an empty name is refused. */
	@Test
	public void c8_addAndEditAFenceOnTheMap() throws Exception {
		ChildHomeActivity home = home("13600000008", "SW8");
		WatchService.report("SW8", "2024-05-01 08:30:00", 39.9087, 116.3975, true);
		SecurityListActivity list = open(home, 1);
		list.findViewById(R.id.watch_child_safety_acty_security_list_llayoutadd).performClick();
		SecurityMapActy map = AppRun.next(list);
		TextView address = map.findViewById(R.id.watch_child_safety_acty_security_map_txtaddress);
		assertTrue(AppRun.waitFor(() -> address.getText().toString().startsWith("北纬39.9087°"), 10000));
		seek(map, 3);
		map.findViewById(R.id.watch_child_safety_acty_security_map_btnloca).performClick(); // back to the watch
		AppRun.settle();
		map.findViewById(R.id.watch_child_safety_acty_security_map_btnok).performClick();
		SecurityAddActy add = AppRun.next(map);
		add.findViewById(R.id.watch_child_safety_acty_security_add_btnsure).performClick();
		assertEquals("范围名称不为空！", ShadowToast.getTextOfLatestToast());
		((EditText) add.findViewById(R.id.watch_child_safety_acty_security_add_etxtname)).setText("学校");
		add.findViewById(R.id.watch_child_safety_acty_security_add_btnsure).performClick();
		assertTrue(AppRun.waitFor(add::isFinishing, 10000));
		WatchService.Fence f = WatchService.FENCES.get("SW8").get(0);
		assertEquals("学校|116.3975|39.9087|300|1,2", f.name + "|" + f.jing + "|" + f.wei + "|" + f.fanwei + "|" + f.wlalarm);

		androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnResume(list); // back on the list
		ListView rows = list.findViewById(R.id.watch_child_safety_acty_security_list_lview);
		assertTrue(AppRun.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1, 10000));
		pick(rows, "学校");
		pick((ListView) popup().findViewById(R.id.ahome_view_framedialog_lview), "进入");
		map = AppRun.next(list);
		MapView mapView = map.findViewById(R.id.watch_child_safety_acty_security_map_mview);
		AppRun.settle();
		LatLng centre = mapView.getMap().getCameraPosition().target;
		touch(mapView, mapView.getWidth() / 2f + 100, mapView.getHeight() / 2f, 0);
		seek(map, 5);
		map.findViewById(R.id.watch_child_safety_acty_security_map_btnok).performClick();
		add = AppRun.next(map);
		add.findViewById(R.id.watch_child_safety_acty_security_add_btnsure).performClick();
		assertTrue(AppRun.waitFor(add::isFinishing, 10000));
		LatLng moved = new LatLng(Double.parseDouble(f.wei), Double.parseDouble(f.jing));
		assertEquals("500", f.fanwei);
		assertTrue(AMapUtils.calculateLineDistance(centre, moved) > 50);

		f.wlalarm = "0,1"; // switched off, alarming on entering
		androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnResume(list);
		assertTrue(AppRun.waitFor(() -> AppRun.texts(list).contains("关闭"), 10000));
		pick(rows, "学校");
		pick((ListView) popup().findViewById(R.id.ahome_view_framedialog_lview), "进入");
		map = AppRun.next(list);
		AppRun.settle();
		touch(map.findViewById(R.id.watch_child_safety_acty_security_map_mview), 10, 10, 0);
		map.findViewById(R.id.watch_child_safety_acty_security_map_btnok).performClick();
		add = AppRun.next(map);
		add.findViewById(R.id.watch_child_safety_acty_security_add_btnsure).performClick();
		assertTrue(AppRun.waitFor(add::isFinishing, 10000));
		assertEquals("100|1,2", f.fanwei + "|" + f.wlalarm); // a tap starts a fence anew: 100 m, on, alarming on leaving, as the map shows
	}

	/** C9: a long press on the old fence map offers the point, and the fence is saved there with its 100 m radius; 添加 does the same at the shown point, and refuses a name the watch has. */
	@Test
	public void c9_addAFenceByLongPress() throws Exception {
		ChildHomeActivity home = home("13600000009", "SW9");
		SecurityActivity map = open(home, 2);
		MapView mapView = map.findViewById(R.id.watch_child_safety_acty_security_mview);
		AppRun.settle();
		LatLng centre = mapView.getMap().getCameraPosition().target;
		touch(mapView, mapView.getWidth() / 2f, mapView.getHeight() / 2f, 1000);
		ShadowDialog.getLatestDialog().findViewById(R.id.view_mydialogs_btn_ok).performClick();
		SecurityAddActy add = AppRun.next(map);
		((EditText) add.findViewById(R.id.watch_child_safety_acty_security_add_etxtname)).setText("公园");
		add.findViewById(R.id.watch_child_safety_acty_security_add_btnsure).performClick();
		assertTrue(AppRun.waitFor(add::isFinishing, 10000));
		WatchService.Fence f = WatchService.FENCES.get("SW9").get(0);
		assertEquals("公园|100|1,2", f.name + "|" + f.fanwei + "|" + f.wlalarm);
		assertTrue(AMapUtils.calculateLineDistance(centre, new LatLng(Double.parseDouble(f.wei), Double.parseDouble(f.jing))) < 1);

		androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnResume(map); // back on the map
		android.app.Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(loading.isShowing()); // the map waits under 正在加载 until the watch's fences are in
		assertTrue(AppRun.waitFor(() -> !loading.isShowing(), 10000));
		map.findViewById(R.id.watch_child_safety_acty_security_txtadd).performClick();
		SecurityAddActy add2 = AppRun.next(map);
		EditText name = add2.findViewById(R.id.watch_child_safety_acty_security_add_etxtname);
		name.setText("公园");
		add2.findViewById(R.id.watch_child_safety_acty_security_add_btnsure).performClick();
		assertEquals("围栏名称不能重复！", ShadowToast.getTextOfLatestToast());
		name.setText("学校");
		add2.findViewById(R.id.watch_child_safety_acty_security_add_btnsure).performClick();
		assertTrue(AppRun.waitFor(add2::isFinishing, 10000));
		WatchService.Fence g = WatchService.FENCES.get("SW9").get(1);
		assertEquals("学校|100|1,2", g.name + "|" + g.fanwei + "|" + g.wlalarm);
		assertTrue(AMapUtils.calculateLineDistance(centre, new LatLng(Double.parseDouble(g.wei), Double.parseDouble(g.jing))) < 1);
	}

	/** C10: today has no track; the date picker finds the day's points, which the replay walks through. */
	@Test
	public void c10_replayADaysTrack() throws Exception {
		ChildHomeActivity home = home("13600000010", "SW10");
		WatchService.report("SW10", "2024-05-01 08:00:00", 39.90, 116.39, true);
		WatchService.report("SW10", "2024-05-01 08:10:00", 39.91, 116.40, true);
		WatchService.report("SW10", "2024-05-01 08:20:00", 39.92, 116.41, true);
		WatchService.report("SW10", "2024-05-02 09:00:00", 31.23, 121.47, true);
		TrajectoryActivity track = open(home, 3);
		assertTrue(AppRun.waitFor(() -> "没有查询到轨迹".equals(ShadowToast.getTextOfLatestToast()), 10000));
		track.OnBtClick_EditBtn(null);
		View picker = popup();
		((DatePicker) picker.findViewById(R.id.datePicker)).setTime(2024, 5, 1);
		picker.findViewById(R.id.ok).performClick();
		assertTrue(AppRun.waitFor(() -> "查询成功，请点击播放按钮查看！".equals(ShadowToast.getTextOfLatestToast()), 10000));
		SeekBar bar = track.findViewById(R.id.watch_child_safety_acty_trajectory_sbar);
		assertEquals(3, bar.getMax());
		track.onclick_replay(null);
		AMap aMap = ((MapView) track.findViewById(R.id.watch_child_safety_acty_trajectory_fment)).getMap();
		assertTrue(AppRun.waitFor(() -> bar.getProgress() == 3, 10000));
		List<Marker> markers = aMap.getMapScreenMarkers();
		assertEquals("终点", markers.get(markers.size() - 1).getTitle());
		assertEquals(39.92, markers.get(markers.size() - 1).getPosition().latitude, 1e-9);
	}

	/** C11: the alarm log shows ten alarms a page, newest first, and loads the rest on demand. */
	@Test
	public void c11_pagedAlarmLog() throws Exception {
		ChildHomeActivity home = home("13600000011", "SW11");
		for (int i = 1; i <= 12; i++) {
			WatchService.alarm("SW11", i % 2 == 0 ? 2 : 1, "第" + i + "次", String.format("2024-05-01 08:%02d", i));
		}
		EmergencyActivity log = open(home, 4);
		ListView rows = log.findViewById(R.id.watch_child_safety_acty_emergency_livew);
		assertTrue(AppRun.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 12, 10000)); // 10 + header + footer
		assertTrue(AppRun.waitFor(() -> AppRun.texts(log).contains("围栏报警：第12次"), 10000));
		log.findViewById(R.id.xlistview_footer_content).performClick();
		assertTrue(AppRun.waitFor(() -> rows.getAdapter().getCount() == 14, 10000));
		assertEquals(View.GONE, log.findViewById(R.id.xlistview_footer_content).getVisibility());
	}

	/** C12: a push about the watch posts a notification whose tap opens the alert screen, which leaves out another watch's alert; the location screen's alarm button opens it too. */
	@Test
	public void c12_pushAlertOpensTheAlertScreen() throws Exception {
		ChildHomeActivity home = home("13600000012", "SW12");
		PushManager.deliverPayload(home, "t1", "m1", "宝贝已离开安全区域学校H2024-05-01 08:30HSW12".getBytes("UTF-8"));
		PushManager.deliverPayload(home, "t2", "m2", "宝贝已进入安全区域公园H2024-05-01 08:40HSW99".getBytes("UTF-8")); // not this account's watch
		AppRun.settle();
		NotificationManager nm = (NotificationManager) home.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
		List<Notification> posted = shadowOf(nm).getAllNotifications();
		assertEquals(1, posted.size());
		posted.get(0).contentIntent.send();
		PushMessageActivity alerts = AppRun.next(home);
		assertTrue(AppRun.texts(alerts).contains("宝贝已离开安全区域学校"));
		assertFalse(AppRun.texts(alerts).contains("宝贝已进入安全区域公园"));

		WatchService.report("SW12", "2024-05-01 08:30:00", 39.9087, 116.3975, true);
		lcoation_activity map = open(home, 0);
		map.addwaring(null);
		assertTrue(AppRun.texts(AppRun.next(map)).contains("2024-05-01 08:30"));
	}

	/** C13: the real-time map shows its point and ring and moves on request; the online page shows its text. */
	@Test
	public void c13_realtimeMapAndOnlinePage() throws Exception {
		ChildHomeActivity home = home("13600000013", "SW13");
		RealtimeActivity realtime = open(home, 5);
		AMap aMap = ((MapView) realtime.findViewById(R.id.watch_child_safety_acty_realtime_mview)).getMap();
		assertEquals(1, aMap.getMapScreenMarkers().size());
		realtime.onclick_map(null);
		assertEquals(31.250134, aMap.getCameraPosition().target.latitude, 1e-6);
		realtime.findViewById(R.id.watch_child_safety_acty_realtime_satellite).performClick();
		assertEquals(AMap.MAP_TYPE_SATELLITE, aMap.getMapType());
		assertTrue(AppRun.texts(open(home, 6)).contains("在线状态"));
	}

	// --- steps

	/** Logs in through ALoginActy as a parent whose watch hw is bound; returns the watch home. */
	static ChildHomeActivity home(String phone, String hw) throws Exception {
		AccountService.account(phone, "123456", "家长", hw, "小明的手表");
		return AppRun.login(phone, "123456");
	}

	/** Taps row i of the safety tab. */
	static <T extends Activity> T open(ChildHomeActivity home, int i) {
		AppRun.tap(home.findViewById(R.id.fragment_child_lview00), i);
		return AppRun.next(home);
	}

	/** The side menu's 设备设置 row: the watch's settings menu. */
	static WcaSettingActy settings(ChildHomeActivity home) {
		AppRun.tap(home.findViewById(R.id.acty_child_home_leftdrawer), 1);
		return AppRun.next(home);
	}

	/** The content of the popup shown last. */
	static View popup() {
		return shadowOf(AppRun.app()).getLatestPopupWindow().getContentView();
	}

	/** Taps the row of a list that shows the text. */
	static void pick(ListView list, String text) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (shows(row, text)) {
				list.performItemClick(row, i, i);
				return;
			}
		}
		throw new AssertionError("no row " + text);
	}

	private static boolean shows(View v, String text) {
		if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) {
			return true;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			if (shows(((ViewGroup) v).getChildAt(i), text)) {
				return true;
			}
		}
		return false;
	}

	/** Moves the radius bar of the fence map to n hundred metres and lets go. */
	static void seek(Activity map, int n) {
		SeekBar bar = map.findViewById(R.id.watch_child_safety_acty_security_map_sbar);
		bar.setProgress(n);
		shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
		AppRun.settle();
	}

	/** A finger on the map at x,y for holdMs. */
	static void touch(View v, float x, float y, long holdMs) {
		long down = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(holdMs));
		v.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
		AppRun.settle();
	}
}

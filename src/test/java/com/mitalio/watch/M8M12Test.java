package com.mitalio.watch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mitalio.ahome.view.numberpicker.TimePicker;
import com.mitalio.guard.phone.activity.phonemanager.tool.MyDialog;
import com.mitalio.server.GuardService;
import com.mitalio.server.PhoneAppService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Phone guard — app groups and time plans: M8-M12, from the phone's hub (手机管理) in parent mode. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class M8M12Test {

	private GuardService.Device phone;

	@Before
	public void phoneWithGroups() throws Exception {
		AppRun.server();
		phone = GuardService.bind(GuardService.account("m12", "pw", "c").phones, "PH12", "Bo's phone", true);
		String[][] groups = {{"0", "常用应用"}, {"1", "游戏"}, {"2", "学习"}, {"g3", "工具"}};
		for (String[] g : groups) {
			PhoneAppService.group(phone, g[0], g[1]);
		}
		PhoneAppService.app(phone, "Chat", "com.chat", "0");
		for (String game : new String[] {"Chess", "Go", "Tetris"}) {
			PhoneAppService.app(phone, game, "com." + game, "1");
		}
	}

	/** The hub's row (1 应用管理, 3 时间管理) and the screen it opens. */
	private static Activity hub(int row) {
		Activity menu = AppRun.guardPhone("m12", "pw", "c");
		AppRun.tap((AdapterView<?>) menu.findViewById(R.id.phonelist_acty_listView), 0);
		Activity main = AppRun.next(menu);
		AppRun.tap((AdapterView<?>) main.findViewById(R.id.phonemain_listView), row);
		return AppRun.next(main);
	}

	private static boolean shows(Activity a, String text) {
		return AppRun.waitFor(() -> AppRun.texts(a).contains(text), 10000);
	}

	private static void longPress(Activity a, int row) {
		ListView list = a.findViewById(R.id.itemapp_acty_listView);
		list.getOnItemLongClickListener().onItemLongClick(list, null, row, row);
	}

	private static void item(int which) {
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(which);
	}

	private static void select(ListView list, int row) {
		list.performItemClick(list.getChildAt(row), row, row);
	}

	private String groups() {
		List<String> out = new ArrayList<>();
		for (PhoneAppService.Item g : PhoneAppService.phone(phone).groups) {
			out.add(g.name + " " + g.usableTime);
		}
		return out.toString();
	}

	private String apps() {
		List<String> out = new ArrayList<>();
		for (PhoneAppService.Item a : PhoneAppService.phone(phone).apps) {
			out.add(a.name + ":" + a.group);
		}
		return out.toString();
	}

	/** M8: the groups with their counts; add (an empty name gets the code's message), rename, delete. */
	@Test
	public void m8_appGroupsListAddRenameDelete() {
		Activity apps = hub(1);
		assertTrue(shows(apps, "工具"));
		List<String> shown = AppRun.texts(apps);
		assertEquals("3个应用", shown.get(shown.indexOf("游戏") + 1));

		apps.findViewById(R.id.createapp).performClick();
		Activity create = AppRun.next(apps);
		create.findViewById(R.id.app_queding).performClick();
		assertEquals("分组名不能为空！", ShadowToast.getTextOfLatestToast());
		((TextView) create.findViewById(R.id.app_name_edittext)).setText("作业");
		create.findViewById(R.id.app_queding).performClick();
		AppRun.waitFor(create::isFinishing, 10000);
		AppRun.result(create, apps);
		assertTrue(shows(apps, "作业"));

		longPress(apps, 4);
		item(0);
		Activity rename = AppRun.next(apps);
		assertEquals("编辑分组", ((TextView) rename.findViewById(R.id.middle)).getText().toString());
		((TextView) rename.findViewById(R.id.app_name_edittext)).setText("作业本");
		rename.findViewById(R.id.app_queding).performClick();
		AppRun.waitFor(rename::isFinishing, 10000);
		AppRun.result(rename, apps);
		assertTrue(shows(apps, "作业本"));

		longPress(apps, 3);
		item(1);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(AppRun.waitFor(() -> !AppRun.texts(apps).contains("工具"), 10000));
		assertEquals("[常用应用 86400, 游戏 86400, 学习 86400, 作业本 86400]", groups());
	}

	/** M9: a group's apps; the selected ones move to the last group, then all that are left are removed from it. */
	@Test
	public void m9_groupAppsMoveAndRemove() {
		Activity apps = hub(1);
		assertTrue(shows(apps, "游戏"));
		AppRun.tap((AdapterView<?>) apps.findViewById(R.id.itemapp_acty_listView), 1);
		Activity group = AppRun.next(apps);
		assertTrue(shows(group, "Tetris"));

		group.findViewById(R.id.right).performClick();
		Activity edit = AppRun.next(group);
		ListView list = edit.findViewById(R.id.exeapp_listView);
		AppRun.waitFor(() -> list.getChildCount() == 3, 10000);
		select(list, 1);
		select(list, 2);
		edit.findViewById(R.id.appmove).performClick();
		Activity move = AppRun.next(edit);
		assertEquals(4, MyDialog.dialoglistview.getAdapter().getCount());
		MyDialog.dialoglistview.performItemClick(null, 3, 3);
		AppRun.waitFor(move::isFinishing, 10000);
		assertEquals("已移动到您所选的应用中", ShadowToast.getTextOfLatestToast());
		assertEquals("[Chat:0, Chess:1, Go:g3, Tetris:g3]", apps());
		AppRun.result(move, edit);
		edit.findViewById(R.id.appmove).performClick(); // a done move leaves nothing selected
		AppRun.next(edit);
		assertEquals("请选择需要移动的软件", ShadowToast.getTextOfLatestToast());

		edit.findViewById(R.id.left).performClick();
		AppRun.result(edit, group);
		assertTrue(AppRun.waitFor(() -> !AppRun.texts(group).contains("Go"), 10000));
		group.findViewById(R.id.right).performClick();
		Activity edit2 = AppRun.next(group);
		ListView list2 = edit2.findViewById(R.id.exeapp_listView);
		AppRun.waitFor(() -> list2.getChildCount() == 1, 10000);
		edit2.findViewById(R.id.exeapp_allcheck).performClick(); // 全选
		edit2.findViewById(R.id.exeapp_allcheck).performClick(); // 全不选
		edit2.findViewById(R.id.appdelete).performClick();
		assertEquals("请选择需要删除的软件", ShadowToast.getTextOfLatestToast());
		edit2.findViewById(R.id.exeapp_allcheck).performClick();
		edit2.findViewById(R.id.appdelete).performClick();
		assertTrue(AppRun.waitFor(() -> list2.getAdapter().getCount() == 0, 10000));
		assertEquals("[Chat:0, Chess:0, Go:g3, Tetris:g3]", apps());
		ShadowToast.reset();
		edit2.findViewById(R.id.appdelete).performClick(); // a done delete leaves nothing selected
		assertEquals("请选择需要删除的软件", ShadowToast.getTextOfLatestToast());
	}

	/** M10: a group's daily time set by 简单设置 (hours) and 详细设置 is kept and shown in one unit. */
	@Test
	public void m10_groupDailyTimeOneUnit() {
		Activity time = hub(3);
		time.findViewById(R.id.apptime).performClick();
		Activity list = AppRun.next(time);
		assertTrue(shows(list, "游戏"));
		longPress(list, 1);
		item(0);
		Activity simple = AppRun.next(list);
		assertTrue(AppRun.texts(simple).contains("使用总时长：24小时"));
		SeekBar bar = simple.findViewById(R.id.seekBar1);
		bar.setProgress(2);
		shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
		simple.findViewById(R.id.simple_queding).performClick();
		AppRun.waitFor(simple::isFinishing, 10000);
		assertTrue(groups().contains("游戏 7200"));
		AppRun.result(simple, list);
		assertTrue(shows(list, "2小时"));
		longPress(list, 1);
		item(0);
		Activity again = AppRun.next(list);
		again.findViewById(R.id.simple_queding).performClick(); // confirmed as shown, the slider untouched
		AppRun.waitFor(again::isFinishing, 10000);
		assertTrue(groups().contains("游戏 7200"));
		AppRun.result(again, list);

		longPress(list, 1);
		item(1);
		Activity superset = AppRun.next(list);
		assertTrue(AppRun.texts(superset).contains("每天可用：2小时"));
		AppRun.tap((AdapterView<?>) superset.findViewById(R.id.superset_listview), 0);
		AlertDialog pick = ShadowAlertDialog.getLatestAlertDialog();
		((NumberPicker) ((ViewGroup) shadowOf(pick).getView()).getChildAt(0)).setValue(5);
		pick.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(shows(superset, "每天可用：5小时"));
		assertEquals("[常用应用 86400, 游戏 18000, 学习 86400, 工具 86400]", groups());
		superset.findViewById(R.id.left).performClick();
		AppRun.result(superset, list);
		assertTrue(shows(list, "5小时"));
	}

	/** M11: the reminder's times are shown; 开启 switches it on, and again off, keeping the times. */
	@Test
	public void m11_eyeCareOnOff() throws Exception {
		PhoneAppService.eye(phone, 0, 45, 10);
		Activity time = hub(3);
		time.findViewById(R.id.eyetime).performClick();
		assertTrue(shows(time, "可用时长45分钟"));
		assertTrue(AppRun.texts(time).contains("休息时长10分钟"));
		for (int on : new int[] {1, 0}) {
			time.findViewById(R.id.open).performClick();
			assertTrue(AppRun.waitFor(() -> PhoneAppService.phone(phone).eye.toString()
					.equals("{\"EYE_ENABLE\":" + on + ",\"USABLE_TIME\":45,\"REST_TIME\":10}"), 10000));
			AppRun.settle();
		}
	}

	/** Taps a weekday of the plan, 添加时间段, and picks the window's begin and end hours. */
	private static void addWindow(Activity plan, int day, int begin, int end) {
		android.app.Dialog loading = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		assertTrue(AppRun.waitFor(() -> !loading.isShowing(), 10000)); // the week is loaded before it is edited
		AppRun.tap((AdapterView<?>) plan.findViewById(R.id.superset_listview), day);
		item(0);
		for (int hour : new int[] {begin, end}) {
			android.view.View pop = shadowOf(AppRun.app()).getLatestPopupWindow().getContentView();
			((TimePicker) pop.findViewById(R.id.timePicker)).setTime(hour, 0);
			pop.findViewById(R.id.ok).performClick();
		}
		assertTrue(AppRun.waitFor(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()), 10000));
	}

	/** M12: internet windows (详细设置, type 200) and rest windows (上网限时管理, type 300), per weekday. */
	@Test
	public void m12_netAndRestWindows() {
		Activity time = hub(3);
		time.findViewById(R.id.nettime).performClick();
		time.findViewById(R.id.netSupertime).performClick();
		Activity net = AppRun.next(time);
		assertTrue(shows(net, "上网时间段"));
		addWindow(net, 0, 8, 10);
		ShadowToast.reset();
		time.findViewById(R.id.relatetime).performClick();
		Activity rest = AppRun.next(time);
		assertTrue(shows(rest, "休息时间段"));
		assertTrue(!AppRun.texts(rest).contains("08:00 - 10:00"));
		addWindow(rest, 6, 21, 23);
		PhoneAppService.Phone p = PhoneAppService.phone(phone);
		assertEquals("{0=[08:00-10:00], 1=[], 2=[], 3=[], 4=[], 5=[], 6=[]}", p.net.toString());
		assertEquals("{0=[], 1=[], 2=[], 3=[], 4=[], 5=[], 6=[21:00-23:00]}", p.rest.toString());

		time.findViewById(R.id.netSupertime).performClick();
		assertTrue(shows(AppRun.next(time), "08:00 - 10:00"));
	}
}

package com.mitalio.watch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mitalio.ahome.view.numberpicker.TimePicker;
import com.mitalio.guard.ahome.acty.PCManager;
import com.mitalio.guard.pc.activity.chat.ChatActy;
import com.mitalio.guard.pc.activity.game.AddExeTimeActivity;
import com.mitalio.guard.pc.activity.game.GameActy;
import com.mitalio.server.GuardService;
import com.mitalio.server.PcProgramService;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** PC guard programs, time plans and usage logs: P10-P15, from the PC menu. */
@RunWith(RobolectricTestRunner.class)
public class P10P15Test {

	private GuardService.Device pc;

	@Before
	public void serverWithPc() throws Exception {
		AppRun.server();
		pc = GuardService.bind(GuardService.account("g10", "pw10", "c10").pcs, "PC10", "Study PC", true);
	}

	private PcProgramService.Pc state() {
		return PcProgramService.pc(pc);
	}

	/** Logs in, taps the PC, opens row `row` of the PC menu and waits for its list to load. */
	private static Activity pcMenu(int row) {
		Activity list = AppRun.next(AppRun.guardLogin("g10", "pw10", "c10"));
		AppRun.waitFor(() -> AppRun.texts(list).contains("Study PC"), 10000);
		AppRun.tap((AdapterView<?>) list.findViewById(R.id.guard_ahome_acty_phonelist_xlview), 1);
		PCManager menu = AppRun.next(list);
		AppRun.tap((AdapterView<?>) menu.findViewById(R.id.guard_ahome_acty_pcmanager_xlview), row);
		Activity screen = AppRun.next(menu);
		AppRun.settle();
		return screen;
	}

	private static void item(int which) {
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(which);
	}

	private static void confirm() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	/** Types the names on the add/edit program screen and saves. */
	private static void typeProgram(Activity form, String name, String exe) {
		((TextView) form.findViewById(R.id.goods_name_edittext)).setText(name);
		((TextView) form.findViewById(R.id.file_name_edittext)).setText(exe);
		form.findViewById(R.id.addgods_queding).performClick();
	}

	private static void saveProgram(Activity form, String name, String exe) {
		typeProgram(form, name, exe);
		AppRun.waitFor(form::isFinishing, 10000);
	}

	/** Taps a weekday of the weekly plan and picks menu item `which` (0 adds a slot, 1 the day's first slot). */
	private static void weekday(Activity plan, int day, int which) {
		AppRun.tap((AdapterView<?>) plan.findViewById(R.id.superset_listview), day);
		item(which);
	}

	/** Picks hh:mm on the time picker that popped up, and confirms it. */
	private static void pickTime(int hour, int minute) {
		android.view.View pop = shadowOf(AppRun.app()).getLatestPopupWindow().getContentView();
		((TimePicker) pop.findViewById(R.id.timePicker)).setTime(hour, minute);
		pop.findViewById(R.id.ok).performClick();
	}

	/** Adds, edits and deletes a program on the game (row 2) or chat (row 3) list. */
	private void programsListAddEditDelete(int row, boolean chat) {
		Activity list = pcMenu(row);
		if (chat) {
			((ChatActy) list).bottom_onClik_layout(null);
		} else {
			((GameActy) list).bottom_onClik_layout(null);
		}
		Activity add = AppRun.next(list);
		saveProgram(add, "Blocks", "blocks.exe");
		List<JSONObject> stored = chat ? state().chat : state().game;
		assertEquals("blocks.exe", stored.get(0).optString("S_EXENAME"));
		AppRun.result(add, list);
		AppRun.waitFor(() -> AppRun.texts(list).contains("Blocks"), 10000);
		assertTrue(AppRun.texts(list).contains("已限制"));

		AppRun.tap((AdapterView<?>) list.findViewById(R.id.game_list_view), 1);
		item(0);
		Activity edit = AppRun.next(list);
		assertTrue("the program's own limit", ((android.widget.CompoundButton) edit.findViewById(R.id.dialog_exe_switch_button)).isChecked());
		saveProgram(edit, "Blocks 2", "blocks.exe");
		assertEquals("Blocks 2", stored.get(0).optString("S_SOFTNAME"));
		assertEquals(1, stored.get(0).optInt("S_ENABLE"));
		AppRun.result(edit, list);
		AppRun.waitFor(() -> AppRun.texts(list).contains("Blocks 2"), 10000);

		AppRun.tap((AdapterView<?>) list.findViewById(R.id.game_list_view), 1);
		item(2);
		AppRun.waitFor(() -> !AppRun.texts(list).contains("Blocks 2"), 10000);
		assertTrue(stored.isEmpty());
	}

	/** P10: the game list: add a game, edit it (its limit kept), delete it. */
	@Test
	public void p10_gameProgramsAddEditDelete() {
		programsListAddEditDelete(2, false);
	}

	/** P11: the chat list: add, edit (to this PC), delete; a row's time setting opens its weekly plan. */
	@Test
	public void p11_chatProgramsAddEditDeleteAndTime() throws Exception {
		programsListAddEditDelete(3, true);
		PcProgramService.program(pc, true, "QQ", "qq.exe");
		Activity list = pcMenu(3);
		AppRun.waitFor(() -> AppRun.texts(list).contains("QQ"), 10000);
		AppRun.tap((AdapterView<?>) list.findViewById(R.id.game_list_view), 1);
		item(1);
		Activity plan = AppRun.next(list);
		assertTrue(AppRun.texts(plan).contains("QQ聊天时间"));
	}

	/** P12: on the chat list's edit screen, advanced time goes to exactly the program tapped, as chat; select all then deletes every one. A failed delete says so; deleted rows leave the selection. */
	@Test
	public void p12_selectManySetTimeAndDelete() throws Exception {
		String qq = PcProgramService.program(pc, true, "QQ", "qq.exe").getString("S_CLIENTRULEID");
		PcProgramService.program(pc, true, "WeChat", "wechat.exe");
		ChatActy chat = (ChatActy) pcMenu(3);
		chat.OnBtClick_EditBtn(null);
		Activity many = AppRun.next(chat);
		AppRun.settle();
		AppRun.waitFor(() -> AppRun.texts(many).containsAll(List.of("QQ", "WeChat")), 10000);
		AppRun.tap((AdapterView<?>) many.findViewById(R.id.manager_acty_listView), 0);
		many.findViewById(R.id.timeset).performClick();
		item(1);
		Activity plan = AppRun.next(many);
		AppRun.settle();
		weekday(plan, 0, 0);
		AddExeTimeActivity add = AppRun.next(plan);
		add.OnBtClick_OK(null);
		AppRun.waitFor(add::isFinishing, 10000);
		assertEquals("[" + qq + "]", state().slots.keySet().toString());
		assertEquals("09:00", state().slots.get(qq).get(0).getString("S_ENDMINUTE"));

		state().chat.removeIf(o -> o.optString("S_CLIENTRULEID").equals(qq)); // the PC drops QQ first
		many.findViewById(R.id.delete).performClick();
		confirm();
		assertTrue(AppRun.waitFor(() -> "文件解析失败！".equals(ShadowToast.getTextOfLatestToast()), 10000));

		many.findViewById(R.id.allcheck).performClick();
		many.findViewById(R.id.delete).performClick();
		confirm();
		AppRun.waitFor(() -> state().chat.isEmpty() && !AppRun.texts(many).contains("WeChat"), 10000);
		assertTrue(state().chat.isEmpty());
		many.findViewById(R.id.delete).performClick();
		assertEquals("请选择要删除的软件!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	/** P13: from the game list, the simple time shows the stored daily game total and saves a new one. */
	@Test
	public void p13_dailyTotalForGames() throws Exception {
		PcProgramService.program(pc, false, "Blocks", "blocks.exe");
		state().gameTime = 3;
		GameActy game = (GameActy) pcMenu(2);
		game.OnBtClick_EditBtn(null);
		Activity many = AppRun.next(game);
		AppRun.settle();
		AppRun.waitFor(() -> AppRun.texts(many).contains("Blocks"), 10000);
		many.findViewById(R.id.allcheck).performClick();
		many.findViewById(R.id.timeset).performClick();
		item(0);
		Activity simple = AppRun.next(many);
		AppRun.waitFor(() -> AppRun.texts(simple).contains("使用总时长：3小时"), 10000);
		((SeekBar) simple.findViewById(R.id.seekBar1)).setProgress(5);
		simple.findViewById(R.id.simple_queding).performClick();
		AppRun.waitFor(simple::isFinishing, 10000);
		assertEquals(5, state().gameTime);
		assertEquals(0, state().chatTime);
	}

	/** P14: a game's weekly plan: add a Monday slot, edit its end, delete it by saving the day without it. */
	@Test
	public void p14_weeklySlots() throws Exception {
		String guid = PcProgramService.program(pc, false, "Blocks", "blocks.exe").getString("S_CLIENTRULEID");
		Activity game = pcMenu(2);
		AppRun.waitFor(() -> AppRun.texts(game).contains("Blocks"), 10000);
		AppRun.tap((AdapterView<?>) game.findViewById(R.id.game_list_view), 1);
		item(1);
		Activity plan = AppRun.next(game);
		AppRun.settle();
		weekday(plan, 0, 0);
		AddExeTimeActivity add = AppRun.next(plan);
		add.OnBtClick_OK(null);
		AppRun.waitFor(add::isFinishing, 10000);
		AppRun.result(add, plan);
		AppRun.waitFor(() -> AppRun.texts(plan).contains("08:00 - 09:00"), 10000);

		weekday(plan, 0, 1);
		item(0);
		AddExeTimeActivity edit = AppRun.next(plan);
		edit.OnClick_EndTime(null);
		pickTime(10, 0);
		edit.OnBtClick_OK(null);
		AppRun.waitFor(edit::isFinishing, 10000);
		AppRun.result(edit, plan);
		AppRun.waitFor(() -> AppRun.texts(plan).contains("08:00 - 10:00"), 10000);
		assertEquals("10:00", state().slots.get(guid).get(0).getString("S_ENDMINUTE"));

		weekday(plan, 0, 1);
		item(1);
		confirm();
		AppRun.waitFor(() -> !AppRun.texts(plan).contains("08:00 - 10:00"), 10000);
		assertTrue(state().slots.get(guid).isEmpty());
	}

	/** P15: the PC's internet log, then only its rule breaks; its chat log; its screen captures, the picture in the row and its dialog. */
	@Test
	public void p15_usageLogs() throws Exception {
		PcProgramService.reportWeb(pc, "News", "http://news.example/", "2024-05-01 10:00:00", null);
		PcProgramService.reportWeb(pc, "Casino", "http://casino.example/", "2024-05-02 11:00:00", "黑名单");
		PcProgramService.reportChat(pc, "qq:1234", "2024-05-01 09:00:00", "see you at six");
		java.awt.image.BufferedImage capture = new java.awt.image.BufferedImage(40, 30, java.awt.image.BufferedImage.TYPE_INT_RGB);
		capture.setRGB(0, 0, 0xff0000);
		java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
		javax.imageio.ImageIO.write(capture, "png", png);
		PcProgramService.reportScreen(pc, "cap1.png", "2024-05-01 12:00:00", png.toByteArray());
		Activity records = pcMenu(5);
		records.findViewById(R.id.Log_laouy_Internet).performClick();
		Activity net = AppRun.next(records);
		AppRun.waitFor(() -> AppRun.texts(net).contains("News"), 10000);
		assertTrue(AppRun.texts(net).contains("Casino"));
		net.findViewById(R.id.pc_news_query).performClick();
		Activity query = AppRun.next(net);
		query.findViewById(R.id.pc_net_query_titile).performClick();
		query.findViewById(R.id.guard_pc_internet_part).performClick();
		query.findViewById(R.id.pc_net_query_button).performClick();
		AppRun.result(query, net);
		AppRun.waitFor(() -> !AppRun.texts(net).contains("News"), 10000);
		assertTrue(AppRun.texts(net).contains("Casino"));

		records.findViewById(R.id.Log_laouy_chat).performClick();
		Activity chat = AppRun.next(records);
		AppRun.waitFor(() -> AppRun.texts(chat).contains("see you at six"), 10000);
		assertTrue(AppRun.texts(chat).contains("qq:1234"));
		records.findViewById(R.id.Log_laouy_screen).performClick();
		Activity screens = AppRun.next(records);
		AppRun.waitFor(() -> AppRun.texts(screens).contains("2024-05-01 12:00:00"), 10000);
		ImageView row = screens.findViewById(R.id.pc_news_screen_image);
		AppRun.waitFor(() -> row.getDrawable() != null, 10000);
		assertEquals(40, ((BitmapDrawable) row.getDrawable()).getBitmap().getWidth());
		assertEquals(Color.RED, ((BitmapDrawable) row.getDrawable()).getBitmap().getPixel(0, 0));
		AppRun.tap((AdapterView<?>) screens.findViewById(R.id.pc_news_listview), 1);
		Bitmap big = ((BitmapDrawable) ((ImageView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).getDrawable()).getBitmap();
		assertEquals(30, big.getHeight());
		assertEquals(Color.RED, big.getPixel(0, 0));
	}

	/** P10, P14: a program already listed gets the code's message, and so does an end time before the start; nothing is stored. A slot whose save failed is saved on the next OK. */
	@Test
	public void p10p14_duplicateProgramAndEndBeforeStartAreRefused() throws Exception {
		PcProgramService.program(pc, false, "Blocks", "blocks.exe");
		PcProgramService.program(pc, true, "QQ", "qq.exe");
		GameActy game = (GameActy) pcMenu(2);
		AppRun.waitFor(() -> AppRun.texts(game).contains("Blocks"), 10000);
		game.bottom_onClik_layout(null);
		Activity add = AppRun.next(game);
		typeProgram(add, "Blocks again", "blocks.exe");
		assertEquals("此软件已经存在，请不要重复添加！", ShadowToast.getTextOfLatestToast());
		typeProgram(add, "QQ game", "qq.exe");
		AppRun.waitFor(() -> "添加失败，该程序已在聊天程序中！".equals(ShadowToast.getTextOfLatestToast()), 10000);
		assertEquals("添加失败，该程序已在聊天程序中！", ShadowToast.getTextOfLatestToast());
		assertEquals(1, state().game.size());

		AppRun.tap((AdapterView<?>) game.findViewById(R.id.game_list_view), 1);
		item(1);
		Activity plan = AppRun.next(game);
		AppRun.settle();
		weekday(plan, 0, 0);
		AddExeTimeActivity time = AppRun.next(plan);
		time.OnClick_EndTime(null);
		pickTime(7, 0);
		time.OnBtClick_OK(null);
		assertEquals("结束时间必须大于开始时间！请重新设置！", ShadowToast.getTextOfLatestToast());
		assertTrue(state().slots.isEmpty());

		time.OnClick_EndTime(null);
		pickTime(10, 0);
		JSONObject blocks = state().game.remove(0); // the PC drops the game while the slot is saved
		time.OnBtClick_OK(null);
		AppRun.waitFor(() -> "添加时间失败，参数错误！".equals(ShadowToast.getTextOfLatestToast()), 10000);
		state().game.add(blocks);
		time.OnBtClick_OK(null);
		AppRun.waitFor(time::isFinishing, 10000);
		assertEquals("10:00", state().slots.get(blocks.getString("S_CLIENTRULEID")).get(0).getString("S_ENDMINUTE"));
	}
}

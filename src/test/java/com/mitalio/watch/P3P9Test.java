package com.mitalio.watch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.mitalio.guard.pc.activity.basic.BasicActy;
import com.mitalio.server.GuardService;
import com.mitalio.server.PcService;
import com.mitalio.zbarcode.view.NumberPicker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** PC guard, remote control and browser filters: P3-P9, from the PC menu (PCManager). */
@RunWith(RobolectricTestRunner.class)
public class P3P9Test {

	/**
	 * nanoTime makes the account name differ per test instance, so accountWithPc always creates a
	 * new account with one PC and nothing shared with other tests.
	 */
	private final String account = "g" + System.nanoTime();
	private GuardService.Device pc;

	@Before
	public void accountWithPc() throws Exception {
		AppRun.server();
		// p3 later sets pc.online to false on this same object; the screens and the PcService
		// state used by the tests are looked up from it.
		pc = GuardService.bind(GuardService.account(account, "pw", "c").pcs, "PC-" + account, "Study PC", true);
	}

	/** Logs in, taps the PC, then row `row` of the PC menu; returns the screen it opens. */
	private <T extends Activity> T menu(int row) {
		// Row 1 of the phone list is the PC bound in accountWithPc. In the PC menu, row 1 opens
		// BasicActy and row 4 opens the browser filters.
		Activity list = AppRun.next(AppRun.guardLogin(account, "pw", "c"));
		// The list fills after the screen opens. Tapping before "Study PC" shows would hit an
		// empty or different row.
		AppRun.waitFor(() -> AppRun.texts(list).contains("Study PC"), 10000);
		AppRun.tap((AdapterView<?>) list.findViewById(R.id.guard_ahome_acty_phonelist_xlview), 1);
		Activity manager = AppRun.next(list);
		AppRun.tap((AdapterView<?>) manager.findViewById(R.id.guard_ahome_acty_pcmanager_xlview), row);
		return AppRun.next(manager);
	}

	private PcService.Pc state() {
		return PcService.pc(pc);
	}

	private static void shows(Activity a, String... texts) {
		// The wait alone does not fail a test; the assert after it does, and it prints every text
		// the screen held.
		AppRun.waitFor(() -> AppRun.texts(a).containsAll(java.util.Arrays.asList(texts)), 10000);
		assertTrue(AppRun.texts(a).toString(), AppRun.texts(a).containsAll(java.util.Arrays.asList(texts)));
	}

	private static void toast(String text) {
		// Matches only the latest toast. An earlier toast with other text is not enough.
		AppRun.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()), 10000);
		assertEquals(text, ShadowToast.getTextOfLatestToast());
		// Reset, so a second toast() for the same text, as in p3, cannot pass on the toast already
		// seen.
		ShadowToast.reset();
	}

	/** Clicks a view of the dialog on top (the confirm's pop_isok, the row menu's edit or delete). */
	private static void dialog(int id) {
		// Only the newest dialog is searched, so each call must follow the click that opened that
		// dialog.
		Dialog d = ShadowDialog.getLatestDialog();
		d.findViewById(id).performClick();
	}

	/** Confirms the inline panel BasicActy opened in the given container. */
	private static void yes(Activity a, int panel) {
		// Each remote command opens its own confirm panel. The panel id picks which yes_button is
		// pressed.
		a.findViewById(panel).findViewById(R.id.yes_button).performClick();
	}

	private static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	/** P3: shut down and restart are queued for the PC on line; off line, the lock is refused as busy. */
	@Test
	public void p3_remoteCommandsQueuedOrBusy() {
		BasicActy basic = menu(1);
		shows(basic, "孩子模式");
		basic.OnClick_ShutDown(null);
		yes(basic, R.id.pc_remote_layout_shut_down_view);
		toast("命令下发成功！");
		basic.OnClick_Restart(null);
		yes(basic, R.id.pc_remote_layout_restart_view);
		toast("命令下发成功！");
		// The PC goes off line only after the first two commands. The lock alone must then be
		// refused.
		pc.online = false;
		basic.OnClick_LockScreen(null);
		yes(basic, R.id.pc_remote_layout_screen_lock_view);
		toast("客户机端正在进行操作或不在线！");
		// Only the two commands sent while on line are queued. The refused lock adds nothing.
		assertEquals(java.util.Arrays.asList("pc_shut_down", "pc_restart"), state().commands);
	}

	/** P4: mode, USB and drive are read on open, flipped on confirm and read back. */
	@Test
	public void p4_modeUsbDriveSwitches() {
		// Set before the screen opens, because BasicActy reads mode, USB and drive only on open.
		// Model 1 shows 家长模式.
		state().model = 1;
		BasicActy basic = menu(1);
		shows(basic, "家长模式", "启用USB", "启用光驱");
		basic.OnClick_SetModel(null);
		yes(basic, R.id.pc_remote_layout_model_view);
		shows(basic, "孩子模式");
		basic.OnClick_DisableUsb(null);
		yes(basic, R.id.pc_remote_layout_usb_view);
		shows(basic, "禁用USB");
		basic.OnClick_DisableDrive(null);
		yes(basic, R.id.pc_remote_layout_drive_view);
		shows(basic, "禁用光驱");
		// After one flip each: model 1 becomes 0, and usb and drive 0 become 1.
		assertEquals(0, state().model);
		assertEquals(1, state().usb);
		assertEquals(1, state().drive);
	}

	private static void pick(int minutes) {
		// Sets the picker's value directly and then presses OK. The picker's own buttons are not
		// used.
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		((NumberPicker) d.findViewById(R.id.pm_protect_eye_set_time_numPicker)).setCurrent(minutes);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	/** P5: the eye lock on, its usable minutes set, a rest time over them refused; the unlock key set. */
	@Test
	public void p5_eyeLockAndShortCut() {
		BasicActy basic = menu(1);
		// The defaults on open are eye lock off, 60 usable minutes, 10 rest minutes and Ctrl + Alt
		// + L.
		shows(basic, "未开启", "60分钟", "10分钟", "Ctrl + Alt + L");
		basic.OnClick_OpenEye(null);
		shows(basic, "已开启");
		basic.OnClick_SetEyeUsableTime(null);
		pick(90);
		shows(basic, "90分钟");
		basic.OnClick_SetEyeRestTime(null);
		// 120 exceeds the 90 usable minutes just set, so the rest time stays at 10, as the last
		// asserts check.
		pick(120);
		toast("锁屏间隔不能小于锁定时间！");
		basic.OnClick_ShortCut(null);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		((TextView) d.findViewById(R.id.view_input_short_cut_editText)).setText("k");
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The typed "k" is shown and stored in upper case.
		shows(basic, "Ctrl + Alt + K");
		assertEquals(1, state().eyeOpen);
		assertEquals(90, state().eyeUsable);
		assertEquals(10, state().eyeRest);
		assertEquals("K", state().shortCut);
	}

	/** Opens a row's drop-down of the browser screen and clicks one of its entries. */
	private static void browserMenu(Activity browser, int row, int panel, int entry) {
		browser.findViewById(row).performClick();
		browser.findViewById(panel).findViewById(entry).performClick();
	}

	/** P6: white list refused while the black list is on; the black list closed, the white list enabled. */
	@Test
	public void p6_filterModeBlackOrWhite() {
		Activity browser = menu(4);
		// The black list starts enabled. That is why enabling the white list is refused first.
		shows(browser, "已启用");
		assertEquals("已启用", ((TextView) browser.findViewById(R.id.browser_black_switch_textview)).getText().toString());
		browserMenu(browser, R.id.browser_white_layout, R.id.browser_miscellaneous, R.id.browser_ml_start);
		toast("开启失败，请关闭黑名单在重试！");
		// The del entry on the black list's drop-down turns the black list off once pop_isok
		// confirms it.
		browserMenu(browser, R.id.browser_black_layout, R.id.browser_miscellaneous1, R.id.browser_ml_del);
		dialog(R.id.pop_isok);
		browserMenu(browser, R.id.browser_white_layout, R.id.browser_miscellaneous, R.id.browser_ml_start);
		dialog(R.id.pop_isok);
		// Waits on the server state first, because the labels change only after the reply.
		AppRun.waitFor(() -> state().black == 1, 10000);
		shows(browser, "已启用", "未启用");
		assertEquals("已启用", ((TextView) browser.findViewById(R.id.browser_white_switch_textview)).getText().toString());
		assertEquals(1, state().black);
	}

	/** Types a URL on the add or modify screen, confirms, and hands a finished screen's result back. */
	private static void submitUrl(Activity list, Activity form, int field, int ok, String url) {
		type(form, field, url);
		form.findViewById(ok).performClick();
		// A refused URL (empty or duplicate) leaves the form open. The result is handed back only
		// if the form finished, and the wait then times out after 3 s.
		AppRun.waitFor(form::isFinishing, 3000);
		if (form.isFinishing()) {
			AppRun.result(form, list);
		}
	}

	/** P7: the black list: add, a second add of the same URL refused, edit, delete. */
	@Test
	public void p7_blackListAddEditDelete() {
		Activity browser = menu(4);
		shows(browser, "已启用");
		browserMenu(browser, R.id.browser_black_layout, R.id.browser_miscellaneous1, R.id.browser_ml_edit);
		Activity black = AppRun.next(browser);
		black.findViewById(R.id.browser_black_add_button).performClick();
		submitUrl(black, AppRun.next(black), R.id.whiteurl_edittext, R.id.White_determine, "www.bad.com");
		toast("添加成功！");
		shows(black, "www.bad.com", "已启用");
		black.findViewById(R.id.browser_black_add_button).performClick();
		// The same URL again. The form stays open and only the toast tells of the refusal.
		submitUrl(black, AppRun.next(black), R.id.whiteurl_edittext, R.id.White_determine, "www.bad.com");
		toast("添加失败，该网址已在黑名单中！");

		AppRun.tap((AdapterView<?>) black.findViewById(R.id.browser_black_listview), 0);
		dialog(R.id.family_edit_text);
		Activity modify = AppRun.next(black);
		// Flips the row's switch from on to off, so the saved row has S_USE 0 and shows 未启用.
		modify.findViewById(R.id.browser_modify_switch_button).performClick();
		submitUrl(black, modify, R.id.browser_modify_edittext, R.id.browser_modify_isOK_button, "www.worse.com");
		toast("修改成功！");
		shows(black, "www.worse.com", "未启用");
		assertEquals(1, state().blackUrls.size());
		// The default of -1 makes a missing S_USE fail, instead of reading as 0.
		assertEquals(0, state().blackUrls.get(0).optInt("S_USE", -1));

		AppRun.tap((AdapterView<?>) black.findViewById(R.id.browser_black_listview), 0);
		dialog(R.id.family_del_text);
		dialog(R.id.pop_isok);
		// Waits for both the server and the list, because the row leaves the screen only after the
		// reply.
		AppRun.waitFor(() -> state().blackUrls.isEmpty() && !AppRun.texts(black).contains("www.worse.com"), 10000);
		assertTrue(state().blackUrls.isEmpty());
		assertTrue(!AppRun.texts(black).contains("www.worse.com"));
	}

	/** P8: the white list: an empty URL refused, add, edit, then the batch delete of all rows, gone from the list once back. */
	@Test
	public void p8_whiteListAddEditBatchDelete() {
		Activity browser = menu(4);
		shows(browser, "已启用");
		browserMenu(browser, R.id.browser_white_layout, R.id.browser_miscellaneous, R.id.browser_ml_edit);
		Activity white = AppRun.next(browser);
		// The empty URL goes first. Its form stays open with the pop_msg dialog, and the next add
		// opens a new form.
		for (String url : new String[] {"", "www.school.com", "www.news.com"}) {
			white.findViewById(R.id.white_btn_add).performClick();
			submitUrl(white, AppRun.next(white), R.id.whiteurl_edittext, R.id.White_determine, url);
			if (url.isEmpty()) {
				assertEquals("网址不能为空！", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.pop_msg)).getText().toString());
			}
		}
		shows(white, "www.school.com", "www.news.com");
		AppRun.tap((AdapterView<?>) white.findViewById(R.id.white_listView), 1);
		dialog(R.id.family_edit_text);
		submitUrl(white, AppRun.next(white), R.id.browser_modify_edittext, R.id.browser_modify_isOK_button, "www.books.com");
		shows(white, "www.school.com", "www.books.com");
		assertEquals("www.books.com", state().whiteUrls.get(1).optString("S_LIST"));

		white.findViewById(R.id.title_edit_button).performClick();
		Activity edit = AppRun.next(white);
		shows(edit, "www.school.com", "www.books.com");
		// The same button selects all and, pressed again, selects none (see the next test).
		edit.findViewById(R.id.whiteListEditor_btn_edit).performClick(); // 全选
		edit.findViewById(R.id.whiteListEditor_btn_del).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppRun.waitFor(() -> state().whiteUrls.isEmpty() && !AppRun.texts(edit).contains("www.books.com"), 10000);
		assertTrue(state().whiteUrls.isEmpty());
		// The white list reads its rows again only from the result handed back here. Until then it
		// still shows the deleted URLs.
		edit.findViewById(R.id.whiteListEditor_btn_Cancel).performClick();
		AppRun.result(edit, white);
		AppRun.waitFor(() -> !AppRun.texts(white).contains("www.school.com"), 10000);
		assertTrue(AppRun.texts(white).toString(), !AppRun.texts(white).contains("www.school.com") && !AppRun.texts(white).contains("www.books.com"));
	}

	private static String alert() {
		return org.robolectric.Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/** P8's slip: "select none" empties what the batch delete sends, and a delete leaves nothing selected. */
	@Test
	public void p8_selectNoneAndDoneDeleteLeaveNothingSelected() throws Exception {
		for (String url : new String[] {"www.a.com", "www.b.com"}) {
			// Rows are put on the server before the screens open, so the editor lists them without
			// going through the add form.
			state().whiteUrls.add(new org.json.JSONObject().put("S_CLIENTRULEID", url).put("S_LIST", url)
					.put("S_TYPE", "W").put("S_MEMO", "").put("S_USE", 1));
		}
		Activity browser = menu(4);
		browserMenu(browser, R.id.browser_white_layout, R.id.browser_miscellaneous, R.id.browser_ml_edit);
		Activity white = AppRun.next(browser);
		white.findViewById(R.id.title_edit_button).performClick();
		Activity edit = AppRun.next(white);
		shows(edit, "www.a.com", "www.b.com");
		View all = edit.findViewById(R.id.whiteListEditor_btn_edit);
		View delete = edit.findViewById(R.id.whiteListEditor_btn_del);
		AppRun.tap((AdapterView<?>) edit.findViewById(R.id.whiteListEditor_listView), 1);
		all.performClick(); // 全选
		all.performClick(); // 全不选
		delete.performClick();
		assertEquals("请选择要删除的网址!", alert());
		AppRun.tap((AdapterView<?>) edit.findViewById(R.id.whiteListEditor_listView), 0);
		delete.performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppRun.waitFor(() -> !AppRun.texts(edit).contains("www.a.com"), 10000);
		delete.performClick();
		assertEquals("请选择要删除的网址!", alert());
		assertEquals("www.b.com", state().whiteUrls.get(0).optString("S_LIST"));
	}

	/** P9: keywords: add (restricted), an existing keyword refused, edit (unrestricted), delete. */
	@Test
	public void p9_keywordsAddEditDelete() {
		Activity browser = menu(4);
		browser.findViewById(R.id.browser_keyword_layout).performClick();
		Activity keys = AppRun.next(browser);
		for (int i = 0; i < 2; i++) {
			keys.findViewById(R.id.browser_webkey_add_btn).performClick();
			// The same keyword twice. The first add succeeds and the second is refused.
			submitUrl(keys, AppRun.next(keys), R.id.browser_addwebkey_edittext, R.id.browser_addwebkey_determine, "游戏");
			toast(i == 0 ? "添加成功！" : "该关键字已经存在！");
		}
		shows(keys, "游戏", "已限制");
		AppRun.tap((AdapterView<?>) keys.findViewById(R.id.browser_webkey_listview), 0);
		dialog(R.id.family_edit_text);
		Activity modify = AppRun.next(keys);
		modify.findViewById(R.id.browser_webkeymodify_switch_button).performClick();
		submitUrl(keys, modify, R.id.browser_webkeymodify_edittext, R.id.browser_modify_isOK_button, "网游");
		shows(keys, "网游", "未限制");
		assertEquals(1, state().keys.size());
		// For keywords S_USE 1 goes with 未限制, while the URL rows showed 未启用 with S_USE 0.
		assertEquals(1, state().keys.get(0).optInt("S_USE"));
		AppRun.tap((AdapterView<?>) keys.findViewById(R.id.browser_webkey_listview), 0);
		dialog(R.id.family_del_text);
		dialog(R.id.pop_isok);
		AppRun.waitFor(() -> state().keys.isEmpty(), 10000);
		assertTrue(state().keys.isEmpty());
	}
}

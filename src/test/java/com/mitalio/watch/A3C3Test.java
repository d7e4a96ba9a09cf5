package com.mitalio.watch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.hardware.Camera;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.mitalio.ahome.acty.ALoginActy;
import com.mitalio.ahome.acty.AboutUsActy;
import com.mitalio.ahome.acty.ARegistActy;
import com.mitalio.ahome.acty.ARegistOneActy;
import com.mitalio.ahome.acty.BindDevicesActy;
import com.mitalio.server.AccountService;
import com.mitalio.watch.child.ahome.acty.AppSettingActivity;
import com.mitalio.watch.child.ahome.acty.BindSimActy;
import com.mitalio.watch.child.ahome.acty.ChildHomeActivity;
import com.mitalio.watch.child.ahome.acty.ClockSettingActivity;
import com.mitalio.watch.child.ahome.acty.MipcaActivityCapture;
import com.mitalio.watch.child.ahome.acty.ResetPasswordActivity;
import com.mitalio.watch.child.ahome.acty.ResetPhoneActivity;
import com.mitalio.watch.child.ahome.acty.SettingStudyActivity;
import com.mitalio.watch.child.ahome.acty.WcaDevicesListActy;
import com.mitalio.watch.child.ahome.acty.WcaSettingActy;
import com.mitalio.watch.child.ahome.acty.lcoation_activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class A3C3Test {

	/** A3: login with no watch opens the scanner; a later start logs in with the stored pair and opens the bound watch's home. */
	@Test
	public void a3_loginThenAutoLogin() throws Exception {
		AccountService.User u = AccountService.account("13800000003", "pass03", "妈妈");
		assertTrue(AppRun.login("13800000003", "pass03") instanceof MipcaActivityCapture);
		u.watches.put(AccountService.watch("W03").hwcode, "小明的手表"); // bound meanwhile from another phone
		ChildHomeActivity home = AppRun.next(AppRun.next(AppRun.start(AppRun.launcher())));
		assertTrue(AppRun.texts(home).contains("小明的手表"));
		assertTrue("Getui's client id reached the server", AppRun.waitFor(() -> AccountService.CLIENT_IDS.containsKey("13800000003"), 10000));
	}

	/** A4: a new number gets an SMS code; with it, name and password the account is made, and login shows the pair. */
	@Test
	public void a4_register() throws Exception {
		ALoginActy login = AppRun.loginScreen();
		login.findViewById(R.id.register_text).performClick();
		ARegistOneActy one = AppRun.next(verify(AppRun.next(login), "13800000004"));
		type(one, R.id.ahome_acty_aregistone_etxtname, "爸爸");
		type(one, R.id.ahome_acty_aregistone_etxtpwd, "pass04");
		type(one, R.id.ahome_acty_aregistone_etxtrepeat, "pass04");
		AppRun.click(one, "完成");
		AppRun.waitFor(one::isFinishing, 10000);
		assertEquals("爸爸", AccountService.USERS.get("13800000004").name);
		assertEquals("pass04", AccountService.USERS.get("13800000004").pw);
		resume(login);
		assertEquals("13800000004", text(login, R.id.ahome_acty_alogin_etxtphone));
	}

	/** A5: a forgotten password is reset with an SMS code; the server keeps the new one. */
	@Test
	public void a5_resetForgottenPassword() throws Exception {
		AccountService.account("13800000005", "old005", "妈妈");
		ALoginActy login = AppRun.loginScreen();
		login.findViewById(R.id.forget_password_text).performClick();
		ARegistActy reg = AppRun.next(login);
		assertTrue(AppRun.texts(reg).contains("找回密码"));
		ARegistOneActy one = AppRun.next(verify(reg, "13800000005"));
		assertTrue(AppRun.texts(one).contains("重置密码"));
		type(one, R.id.ahome_acty_aregistone_etxtpwd, "new005");
		type(one, R.id.ahome_acty_aregistone_etxtrepeat, "new005");
		AppRun.click(one, "完成");
		AppRun.waitFor(one::isFinishing, 10000);
		assertEquals("new005", AccountService.USERS.get("13800000005").pw);
	}

	/** A6: settings → phone: the new number is verified by SMS and replaces the old one on the server. */
	@Test
	public void a6_changePhone() throws Exception {
		AccountService.account("13800000006", "pass06", "妈妈", "W06", "手表6");
		AppSettingActivity settings = menu(AppRun.login("13800000006", "pass06"), 2);
		assertTrue(AppRun.texts(settings).containsAll(Arrays.asList("138****0006", "妈妈")));
		settings.findViewById(R.id.phone_edit_layout).performClick();
		ResetPhoneActivity reset = AppRun.next(verify(AppRun.next(settings), "13900000006"));
		type(reset, R.id.phone_input_again, "13900000006");
		AppRun.click(reset, "完成");
		assertTrue(AppRun.next(reset) instanceof ALoginActy);
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		assertTrue(AccountService.USERS.containsKey("13900000006"));
		assertFalse(AccountService.USERS.containsKey("13800000006"));
	}

	/** A7: settings → password: the old one checked, the new one stored on the server, then login. */
	@Test
	public void a7_changePassword() throws Exception {
		AccountService.account("13800000007", "pass07", "妈妈", "W07", "手表7");
		AppSettingActivity settings = menu(AppRun.login("13800000007", "pass07"), 2);
		settings.findViewById(R.id.password_edit_layout).performClick();
		ResetPasswordActivity reset = AppRun.next(settings);
		type(reset, R.id.old_pwd_edit, "pass07");
		type(reset, R.id.new_pwd_edit, "new0007");
		type(reset, R.id.pwd_input_again, "new0007");
		AppRun.click(reset, "完成");
		assertTrue(AppRun.next(reset) instanceof ALoginActy);
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		assertEquals("new0007", AccountService.USERS.get("13800000007").pw);
	}

	/** A8: settings → exit opens the login screen, which does not log in again by itself. */
	@Test
	public void a8_logout() throws Exception {
		AccountService.account("13800000008", "pass08", "妈妈", "W08", "手表8");
		AppSettingActivity settings = menu(AppRun.login("13800000008", "pass08"), 2);
		settings.findViewById(R.id.exit_layout).performClick();
		ALoginActy login = AppRun.next(settings);
		assertEquals("13800000008", text(login, R.id.ahome_acty_alogin_etxtphone));
		assertFalse(AppRun.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null, 1500));
	}

	/** A9: the scanner reads a watch's QR code from a camera frame; the watch is named, bound, and its home opens. */
	@Test
	public void a9_scanAndBindWatch() throws Exception {
		AccountService.account("13800000009", "pass09", "妈妈");
		MipcaActivityCapture capture = AppRun.login("13800000009", "pass09");
		Camera camera = ReflectionHelpers.getField(capture, "m_Camera");
		shadowOf(camera).invokePreviewCallback(qrFrame("W09"));
		BindDevicesActy bind = AppRun.next(capture);
		assertEquals("W09", text(bind, R.id.ahome_acty_bind_devices_etxtcode));
		type(bind, R.id.ahome_acty_bind_devices_etxtname, "小红的手表");
		AppRun.click(bind, "绑定");
		assertTrue(AppRun.texts(AppRun.next(bind)).contains("小红的手表"));
		assertEquals("小红的手表", AccountService.USERS.get("13800000009").watches.get("W09"));
	}

	/** A10: about shows this version and the server's; the update check offers the newer one. */
	@Test
	public void a10_aboutAndUpdate() throws Exception {
		AccountService.account("13800000010", "pass10", "妈妈", "W10", "手表10");
		AccountService.version = "1.1";
		try {
			AboutUsActy about = menu(AppRun.login("13800000010", "pass10"), 4);
			AppRun.waitFor(() -> AppRun.texts(about).contains("最新版本1.1"), 10000);
			assertTrue(AppRun.texts(about).containsAll(Arrays.asList("V1.0", "最新版本1.1")));
			AppRun.click(about, "检查更新");
			AppRun.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 10000);
			assertEquals("发现新版本V1.1（当前版本V1.0），请下载最新版本。", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		} finally {
			AccountService.version = "1.0";
		}
	}

	/** C1: the home shows the current watch, three tabs that list their area's screens, and the side menu. */
	@Test
	@Config(qualifiers = "h640dp")
	public void c1_watchHome() throws Exception {
		AccountService.account("13800000011", "pass11", "妈妈", "W11", "小明的手表");
		ChildHomeActivity home = AppRun.login("13800000011", "pass11");
		assertTrue(AppRun.texts(home).containsAll(Arrays.asList("小明的手表", "安全", "健康", "课堂", "手表定位", "健康档案", "家长课堂")));
		home.findViewById(R.id.acty_child_home_btn).performClick();
		AppRun.frames(home, 1000);
		assertTrue(AppRun.texts(home).containsAll(Arrays.asList("消息中心", "设备设置", "应用设置", "设备列表", "关于我们")));
		home.findViewById(R.id.acty_child_home_ibtn01).performClick();
		assertEquals(1, ((android.support.v4.view.ViewPager) home.findViewById(R.id.acty_child_home_vpager)).getCurrentItem());
		AppRun.tap(home.findViewById(R.id.fragment_child_lview00), 0);
		assertEquals(lcoation_activity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	/** C2: the watch list switches the current watch, unbinds another, and adds one through the scanner, then lists it. */
	@Test
	public void c2_watchList() throws Exception {
		AccountService.account("13800000012", "pass12", "妈妈", "W12a", "甲手表", "W12b", "乙手表", "W12c", "丙手表");
		WcaDevicesListActy list = menu(AppRun.login("13800000012", "pass12"), 3);
		ListView rows = list.findViewById(R.id.watch_child_ahome_acty_wcadeviceslist_xlview);
		AppRun.waitFor(() -> rows.getCount() == 3, 10000);
		AppRun.tap(rows, 1);
		ShadowDialog.getLatestDialog().findViewById(R.id.pop_isok).performClick();
		ChildHomeActivity home = AppRun.next(list);
		assertTrue(AppRun.texts(home).contains("乙手表"));

		list = menu(home, 3);
		ListView rows2 = list.findViewById(R.id.watch_child_ahome_acty_wcadeviceslist_xlview);
		AppRun.waitFor(() -> rows2.getCount() == 3, 10000);
		rows2.getOnItemLongClickListener().onItemLongClick(rows2, null, 2, 2);
		ShadowDialog.getLatestDialog().findViewById(R.id.pop_isok).performClick();
		AppRun.waitFor(() -> rows2.getCount() == 2, 10000);
		assertEquals("删除成功! ", ShadowToast.getTextOfLatestToast());
		assertFalse(AccountService.USERS.get("13800000012").watches.containsKey("W12c"));
		AppRun.click(list, "添加设备");
		MipcaActivityCapture capture = AppRun.next(list);
		shadowOf((Camera) ReflectionHelpers.getField(capture, "m_Camera")).invokePreviewCallback(qrFrame("W12d"));
		BindDevicesActy bind = AppRun.next(capture);
		type(bind, R.id.ahome_acty_bind_devices_etxtname, "丁手表");
		AppRun.click(bind, "绑定");
		AppRun.next(bind);
		AppRun.result(capture, list);
		assertTrue(AppRun.waitFor(() -> rows2.getCount() == 3, 10000));
	}

	/** C3: the side menu's watch settings list the SIM, alarm clock and study screens of the current watch. */
	@Test
	public void c3_watchSettingsMenu() throws Exception {
		AccountService.account("13800000013", "pass13", "妈妈", "W13", "小明的手表");
		WcaSettingActy settings = menu(AppRun.login("13800000013", "pass13"), 1);
		assertTrue(AppRun.texts(settings).containsAll(Arrays.asList("小明的手表", "SIM卡号", "闹钟", "未设置", "学习设置")));
		int[] rows = {R.id.acty_child_wcasetting_llayout00, R.id.acty_child_wcasetting_llayout01, R.id.acty_child_wcasetting_llayout02};
		Class<?>[] screens = {BindSimActy.class, ClockSettingActivity.class, SettingStudyActivity.class};
		for (int i = 0; i < 3; i++) {
			settings.findViewById(rows[i]).performClick();
			assertEquals(screens[i].getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
		}
	}

	/** The messages the code has: a wrong password, an empty field, a registered number, a wrong SMS code. */
	@Test
	public void errors_wrongPasswordEmptyFieldRegisteredNumberWrongCode() throws Exception {
		AccountService.account("13800000014", "pass14", "妈妈");
		ALoginActy login = AppRun.loginScreen();
		type(login, R.id.ahome_acty_alogin_etxtphone, "13800000014");
		type(login, R.id.ahome_acty_alogin_etxtpwd, "wrong");
		AppRun.click(login, "登录");
		assertTrue(AppRun.waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()), 10000));
		type(login, R.id.ahome_acty_alogin_etxtpwd, "");
		AppRun.click(login, "登录");
		assertEquals("手机号、密码不为空！", ShadowToast.getTextOfLatestToast());

		login.findViewById(R.id.register_text).performClick();
		ARegistActy reg = AppRun.next(login);
		type(reg, R.id.ahome_acty_aregist_etxtphone, "13800000014");
		reg.findViewById(R.id.ahome_acty_aregist_getcode).performClick();
		assertTrue(AppRun.waitFor(() -> "手机号已注册".equals(ShadowToast.getTextOfLatestToast()), 10000));
		assertFalse(AccountService.SMS.containsKey("13800000014"));
		type(reg, R.id.ahome_acty_aregist_etxtphone, "13800000015");
		reg.findViewById(R.id.ahome_acty_aregist_getcode).performClick();
		AppRun.waitFor(() -> AccountService.SMS.containsKey("13800000015"), 10000);
		type(reg, R.id.ahome_acty_aregist_etxtcode, String.valueOf((code("13800000015") + 1) % 1000000));
		reg.findViewById(R.id.ahome_acty_aregist_btnnext).performClick();
		assertEquals("验证码错误，请重新获取！", ShadowToast.getTextOfLatestToast());
	}

	/** Types the number, asks for the SMS code, reads it as the phone shows it (the text as sent), types it and goes next. */
	private static ARegistActy verify(ARegistActy reg, String phone) {
		type(reg, R.id.ahome_acty_aregist_etxtphone, phone);
		reg.findViewById(R.id.ahome_acty_aregist_getcode).performClick();
		assertTrue(AppRun.waitFor(() -> AccountService.SMS.containsKey(phone), 10000));
		type(reg, R.id.ahome_acty_aregist_etxtcode, String.valueOf(code(phone)));
		reg.findViewById(R.id.ahome_acty_aregist_btnnext).performClick();
		return reg;
	}

	private static int code(String phone) {
		Matcher m = Pattern.compile("^【示例科技】您的上网动态口令为：(\\d+)\\(请及时登录").matcher(AccountService.SMS.get(phone));
		assertTrue(m.find());
		return Integer.parseInt(m.group(1));
	}

	/** Clicks the home's side-menu row and returns the screen it opens. */
	private static <T extends Activity> T menu(ChildHomeActivity home, int row) {
		home.findViewById(R.id.acty_child_home_btn).performClick();
		AppRun.frames(home, 1000);
		AppRun.tap(home.findViewById(R.id.acty_child_home_leftdrawer), row);
		return AppRun.next(home);
	}

	private static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void resume(Activity a) {
		androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnResume(a);
	}

	/** A camera preview frame (NV21, 640x480) that shows the QR code of the text. */
	private static byte[] qrFrame(String text) throws Exception {
		BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 640, 480);
		byte[] nv21 = new byte[640 * 480 * 3 / 2];
		Arrays.fill(nv21, (byte) 128);
		for (int y = 0; y < 480; y++) {
			for (int x = 0; x < 640; x++) {
				nv21[y * 640 + x] = (byte) (m.get(x, y) ? 0 : 255);
			}
		}
		return nv21;
	}
}

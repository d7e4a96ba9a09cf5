package com.mitalio.watch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.AdapterView;
import android.widget.TextView;

import com.mitalio.ahome.acty.AUserActy;
import com.mitalio.ahome.acty.AUserAddActy;
import com.mitalio.ahome.acty.ChoiceDeviceActy;
import com.mitalio.guard.ahome.acty.PCManager;
import com.mitalio.guard.ahome.acty.PhoneListActy;
import com.mitalio.guard.ahome.acty.PhoneManager;
import com.mitalio.guard.phone.activity.phonemanager.PhoneMainActivity;
import com.mitalio.server.AccountService;
import com.mitalio.server.GuardService;
import com.mitalio.watch.child.ahome.acty.ChildHomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Guard login, family hub and device menus: A11, A12, P1, P2, M1. */
@RunWith(RobolectricTestRunner.class)
public class A11P2Test {

	@Before
	public void serverWithAccounts() throws Exception {
		AppRun.server();
		GuardService.Account a = GuardService.account("g8", "pw8", "c8");
		GuardService.bind(a.phones, "PH8", "Phone of Ann", true);
		GuardService.bind(a.pcs, "PC8", "Study PC", false);
		GuardService.account("g8old", "pw8", "c8").expired = true;
		AccountService.User u = new AccountService.User();
		u.pw = "123456";
		u.name = "Mum";
		u.watches.put("GW8", "Ann's watch");
		AccountService.watch("GW8");
		AccountService.USERS.put("13700000008", u);
	}

	private static Activity deviceList() {
		Activity login = AppRun.guardLogin("g8", "pw8", "c8");
		PhoneListActy list = AppRun.next(login);
		AppRun.waitFor(() -> AppRun.texts(list).contains("Study PC"), 10000);
		return list;
	}

	/** P1: the guard login lists the account's phones and PCs with their online state; a tap opens a menu. */
	@Test
	public void p1_guardLoginListsDevices() {
		Activity list = deviceList();
		String shown = AppRun.texts(list).toString();
		assertTrue(shown, shown.contains("Phone of Ann, 在线") && shown.contains("Study PC, 离线"));
		AppRun.tap((AdapterView<?>) list.findViewById(R.id.guard_ahome_acty_phonelist_xlview), 2);
		assertTrue(AppRun.next(list) instanceof PCManager);
	}

	/** P1: a wrong pair and an expired account each get the code's message, and stay on the login. */
	@Test
	public void p1_wrongPairAndExpiryAreRefused() {
		Activity login = AppRun.guardLogin("g8", "bad", "c8");
		AppRun.waitFor(() -> "账号或密码错误! ".equals(ShadowToast.getTextOfLatestToast()), 10000);
		assertEquals("账号或密码错误! ", ShadowToast.getTextOfLatestToast());
		login = AppRun.guardLogin("g8old", "pw8", "c8");
		AppRun.waitFor(() -> "账号已经过期! ".equals(ShadowToast.getTextOfLatestToast()), 10000);
		assertEquals("账号已经过期! ", ShadowToast.getTextOfLatestToast());
		assertTrue(shadowOf(login).peekNextStartedActivity() == null);
	}

	/** P2: the PC menu opens each of its five screens. */
	@Test
	public void p2_pcMenuOpensItsScreens() {
		Activity list = deviceList();
		AppRun.tap((AdapterView<?>) list.findViewById(R.id.guard_ahome_acty_phonelist_xlview), 2);
		PCManager pc = AppRun.next(list);
		AdapterView<?> menu = pc.findViewById(R.id.guard_ahome_acty_pcmanager_xlview);
		String[] screens = {"BasicActy", "GameActy", "ChatActy", "BrowserActy", "NetRecordActy"};
		for (int i = 0; i < screens.length; i++) {
			AppRun.tap(menu, i + 1);
			assertEquals(screens[i], AppRun.next(pc).getClass().getSimpleName());
		}
	}

	/** M1: the phone menu opens the phone-management hub, which opens its screens. */
	@Test
	public void m1_phoneMenuOpensTheHub() {
		Activity list = deviceList();
		AppRun.tap((AdapterView<?>) list.findViewById(R.id.guard_ahome_acty_phonelist_xlview), 1);
		PhoneManager phone = AppRun.next(list);
		AppRun.tap((AdapterView<?>) phone.findViewById(R.id.phonelist_acty_listView), 0);
		PhoneMainActivity hub = AppRun.next(phone);
		AdapterView<?> items = hub.findViewById(R.id.phonemain_listView);
		for (int i = 0; i < items.getCount(); i++) {
			AppRun.tap(items, i);
			assertTrue(AppRun.next(hub) != null);
		}
	}

	/** A11: the hub lists the logged-in parent's children, and a child added there shows up. */
	@Test
	public void a11_familyMembersListAndAdd() {
		assertEquals("1", AppRun.app().ahomedb.ahome_login("13700000008", "123456"));
		AUserActy hub = AppRun.start(AppRun.launcher(AUserActy.class));
		hub.findViewById(R.id.add_user_image).performClick();
		AUserAddActy add = AppRun.next(hub);
		add.onclick_next(null);
		assertEquals("用户昵称不为空！", ShadowToast.getTextOfLatestToast());
		((TextView) add.findViewById(R.id.ahome_acty_auser_add_etxtName)).setText("Ann");
		add.onclick_next(null);
		AUserActy again = AppRun.next(add);
		AppRun.waitFor(() -> again.findViewById(R.id.head_btn_one).isShown(), 10000);
		assertEquals("Ann", AccountService.USERS.get("13700000008").children.get(0)[1]);
		again.findViewById(R.id.head_btn_one).performClick();
		assertTrue(AppRun.next(again) instanceof ChoiceDeviceActy);
	}

	/** A12: the watch picked becomes the current watch; the phones and PCs are the stored guard account's. */
	@Test
	public void a12_choiceDevicePicksWatchAndListsGuardDevices() {
		assertEquals("1", AppRun.app().ahomedb.ahome_login("13700000008", "123456"));
		Activity list = deviceList();
		ChoiceDeviceActy choice = AppRun.start(new android.content.Intent(list, ChoiceDeviceActy.class));
		AppRun.waitFor(() -> AppRun.texts(choice).contains("Ann's watch"), 10000);
		AdapterView<?> devices = choice.findViewById(R.id.device_list_view);
		AppRun.tap(devices, 0);
		assertEquals("GW8", AppRun.app().getSharedPreferences("Spreferences_Devices", 0).getString("Guid", ""));
		shadowOf(choice).clearNextStartedActivities();
		choice.findViewById(R.id.ahome_acty_choicedevice_btn02).performClick();
		AppRun.tap(devices, 0); // the watch, still shown while the phones load
		assertEquals(ChildHomeActivity.class.getName(), shadowOf(choice).getNextStartedActivity().getComponent().getClassName());
		AppRun.waitFor(() -> AppRun.texts(choice).contains("Study PC"), 10000);
		assertTrue(AppRun.texts(choice).contains("Phone of Ann"));
	}
}

package com.mitalio.watch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.mitalio.guard.phone.activity.phonemanager.AddNumByInput;
import com.mitalio.guard.phone.activity.phonemanager.AddNumFromContacts;
import com.mitalio.guard.phone.activity.phonemanager.Dialog_ExeFamilyNumberActy;
import com.mitalio.guard.phone.activity.phonemanager.ExeFamilyNumberActy;
import com.mitalio.guard.phone.activity.phonemanager.PhoneContactsActy;
import com.mitalio.guard.phone.activity.phonemanager.PhoneFamilyActy;
import com.mitalio.server.GuardService;
import com.mitalio.server.PhoneService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Phone guard, numbers and call interception: M2-M7, from the guard login through the phone's hub. */
@RunWith(RobolectricTestRunner.class)
public class M2M7Test {

	/** The phone's address book, as Android's contacts provider serves it (Robolectric brings none). */
	public static class AddressBook extends ContentProvider {
		/**
		 * Rows are kept in insertion order and never deduplicated. Queries return them in that
		 * order.
		 */
		private final List<ContentValues> rows = new ArrayList<>();

		@Override
		public Cursor query(Uri uri, String[] cols, String selection, String[] args, String order) {
			// The cursor has exactly the requested columns. A column that a row lacks comes back
			// as null, because ContentValues.get returns null for a missing key.
			MatrixCursor c = new MatrixCursor(cols);
			for (ContentValues row : rows) {
				// Only args[0] is compared, as exact text, with the stored NUMBER, and the
				// selection string is ignored. A lookup of "13800000004" would not match "+86
				// 138-0000-0004". With no args, every row is returned.
				if (args == null || args[0].equals(row.getAsString(Phone.NUMBER))) {
					Object[] values = new Object[cols.length];
					for (int i = 0; i < cols.length; i++) {
						values[i] = row.get(cols[i]);
					}
					c.addRow(values);
				}
			}
			return c;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// The values object is kept as given. The returned Uri is the table Uri, not a row
			// Uri.
			rows.add(values);
			return uri;
		}

		/**
		 * Returns true so that the provider counts as started.
		 */
		@Override public boolean onCreate() { return true; }
		@Override public String getType(Uri uri) { return null; }
		/**
		 * Delete and update change nothing and report zero rows.
		 */
		@Override public int delete(Uri uri, String selection, String[] args) { return 0; }
		@Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	private GuardService.Device phone;

	@Before
	public void phoneWithNumbers() throws Exception {
		AppRun.server();
		// Registered under ContactsContract.AUTHORITY so that resolver calls on Phone.CONTENT_URI
		// reach AddressBook. This must happen before any screen queries contacts.
		Robolectric.setupContentProvider(AddressBook.class, ContactsContract.AUTHORITY);
		phone = GuardService.bind(GuardService.account("m7", "pw7", "c7").phones, "PH7", "Phone of Bo", true);
		// Type 2 is the family numbers and type 1 the black list, as stored(2) and stored(1) read
		// them. The order of the adds is the order the asserts expect.
		PhoneService.number(phone, 2, "13800000001", "Mum");
		PhoneService.number(phone, 2, "13800000002", "Dad");
		PhoneService.number(phone, 1, "13900000009", "Spam");
	}

	/** Guard login, the phone, 手机管理, 联系人管理. */
	private static PhoneContactsActy contacts() {
		Activity menu = AppRun.guardPhone("m7", "pw7", "c7");
		// Row 0 is PH7, the only phone bound to this account.
		AppRun.tap((AdapterView<?>) menu.findViewById(R.id.phonelist_acty_listView), 0);
		Activity hub = AppRun.next(menu);
		AppRun.tap((AdapterView<?>) hub.findViewById(R.id.phonemain_listView), 0);
		return AppRun.next(hub);
	}

	/** Taps group 1 (family numbers) or 2 (black list) of 联系人管理; waits for the list to show `shows`. */
	private static PhoneFamilyActy numbers(PhoneContactsActy contacts, int group, String shows) {
		AppRun.tap((AdapterView<?>) contacts.findViewById(R.id.phonecontacts_listView), group);
		PhoneFamilyActy list = AppRun.next(contacts);
		// The list fills from the server asynchronously, so the wait gives it up to 10000 ms.
		AppRun.waitFor(() -> AppRun.texts(list).contains(shows), 10000);
		return list;
	}

	/** The numbers of one type the server keeps for the phone. */
	private String stored(int type) {
		List<String> out = new ArrayList<>();
		for (PhoneService.Number n : PhoneService.phone(phone).numbers) {
			if (n.type == type) {
				// Each entry is "name number", and the list prints as "[a, b]". An empty type
				// gives "[]".
				out.add(n.name + " " + n.number);
			}
		}
		return out.toString();
	}

	private static String alert() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// Returns null while no dialog exists, so a waitFor poll keeps trying instead of throwing.
		return d == null ? null : String.valueOf(shadowOf(d).getMessage());
	}

	/** M2: a tapped interception mode is saved on the server and shown as the chosen one. */
	@Test
	public void m2_interceptionModeShownAndSaved() {
		PhoneContactsActy contacts = contacts();
		AdapterView<?> groups = contacts.findViewById(R.id.phonecontacts_listView);
		AppRun.tap(groups, 0);
		AppRun.tap(groups, 3);
		// A RESULT_OK result marks the save as done, so the server is read only after it.
		AppRun.waitFor(() -> shadowOf(contacts).getResultCode() == Activity.RESULT_OK, 10000);
		assertEquals(2, PhoneService.phone(phone).filter);
		List<String> shown = AppRun.texts(contacts);
		// The chosen mode is the text right after the "拦截方式" label. The mode at row 3 is stored as
		// filter 2.
		assertEquals(shown.toString(), "只接听亲情号", shown.get(shown.indexOf("拦截方式") + 1));
	}

	/** M3: the family numbers and the black list each show the server's numbers of their kind. */
	@Test
	public void m3_familyNumbersAndBlackList() {
		PhoneContactsActy contacts = contacts();
		PhoneFamilyActy family = numbers(contacts, 1, "Mum");
		List<String> shown = AppRun.texts(family);
		// The black-list number "Spam" must not appear among the family numbers.
		assertTrue(shown.toString(), shown.contains("13800000002") && !shown.contains("Spam"));
		family.findViewById(R.id.left).performClick();
		// The family screen's result is handed back before the next group is tapped.
		AppRun.result(family, contacts);
		PhoneFamilyActy black = numbers(contacts, 2, "Spam");
		shown = AppRun.texts(black);
		assertTrue(shown.toString(), shown.contains("黑名单") && !shown.contains("Mum"));
	}

	/** M4: a typed number is added to the family numbers and shows in their list. */
	@Test
	public void m4_addNumberByTyping() {
		PhoneFamilyActy family = numbers(contacts(), 1, "Mum");
		family.findViewById(R.id.phonefamily_add_input).performClick();
		AddNumByInput add = AppRun.next(family);
		((TextView) add.findViewById(R.id.family_number_edittext)).setText("13800000003");
		((TextView) add.findViewById(R.id.family_name_edittext)).setText("Gran");
		add.findViewById(R.id.exefamily_queding).performClick();
		AppRun.waitFor(add::isFinishing, 10000);
		AppRun.result(add, family);
		assertTrue(AppRun.waitFor(() -> AppRun.texts(family).contains("Gran"), 10000));
		// The new number is appended after the seeded two and stored as type 2.
		assertEquals("[Mum 13800000001, Dad 13800000002, Gran 13800000003]", stored(2));
	}

	/** M5: the address book offers the numbers not yet listed (written plainly); the ones picked are added. */
	@Test
	public void m5_addNumbersFromAddressBook() {
		// Aunt is stored with a prefix and dashes, and Mum repeats a listed number. Only Aunt may
		// be offered, and it is shown as the plain "13800000004".
		for (String[] c : new String[][] {{"Aunt", "+86 138-0000-0004"}, {"Mum", "13800000001"}}) {
			ContentValues v = new ContentValues();
			v.put(Phone.DISPLAY_NAME, c[0]);
			v.put(Phone.NUMBER, c[1]);
			AppRun.app().getContentResolver().insert(Phone.CONTENT_URI, v);
		}
		PhoneFamilyActy family = numbers(contacts(), 1, "Mum");
		family.findViewById(R.id.phonefamily_add_contacts).performClick();
		AddNumFromContacts add = AppRun.next(family);
		ListView offered = add.findViewById(R.id.addnumformcontact_listview);
		// The list fills after a contacts query, so the test waits for its child views.
		AppRun.waitFor(() -> offered.getChildCount() > 0, 10000);
		assertEquals(1, offered.getCount());
		assertTrue(AppRun.texts(add).contains("13800000004"));
		AppRun.tap(offered, 0);
		add.OnBtClick_Ok(null);
		AppRun.waitFor(add::isFinishing, 10000);
		// Aunt is stored in the plain form, not as typed in the address book.
		assertEquals("[Mum 13800000001, Dad 13800000002, Aunt 13800000004]", stored(2));
	}

	/** M6: a tapped number is edited on the server. */
	@Test
	public void m6_editNumber() {
		PhoneFamilyActy family = numbers(contacts(), 1, "Mum");
		// Row 1 is Dad, as the next assert confirms.
		AppRun.tap((AdapterView<?>) family.findViewById(R.id.phonefamily_listView), 1);
		Dialog_ExeFamilyNumberActy edit = AppRun.next(family);
		TextView number = edit.findViewById(R.id.family_number_edittext);
		assertEquals("13800000002", number.getText().toString());
		number.setText("13800000005");
		edit.findViewById(R.id.exefamily_queding).performClick();
		AppRun.waitFor(edit::isFinishing, 10000);
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		// The edit replaces the number in place and keeps the list order.
		assertEquals("[Mum 13800000001, Dad 13800000005]", stored(2));
	}

	/** M7: the numbers tapped are deleted, all of them; then 全选 deletes the rest. */
	@Test
	public void m7_deleteSelectedThenAll() {
		// A third family number lets round 0 delete two and leave one.
		PhoneService.number(phone, 2, "13800000003", "Gran");
		PhoneFamilyActy family = numbers(contacts(), 1, "Gran");
		for (int round = 0; round < 2; round++) {
			family.findViewById(R.id.right).performClick();
			ExeFamilyNumberActy delete = AppRun.next(family);
			// Lets the delete screen's list fill before its rows are tapped.
			AppRun.settle();
			ListView rows = delete.findViewById(R.id.family_acty_listView);
			if (round == 0) {
				AppRun.tap(rows, 0);
				// Rows 0 and 1 are Mum and Dad, so only Gran remains.
				AppRun.tap(rows, 1);
			} else {
				delete.findViewById(R.id.family_allcheck).performClick();
			}
			delete.findViewById(R.id.delete).performClick();
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			AppRun.waitFor(delete::isFinishing, 10000);
			assertEquals(round == 0 ? "[Gran 13800000003]" : "[]", stored(2));
			AppRun.result(delete, family);
			// Round 1 must start only after the list has reloaded without Mum.
			AppRun.waitFor(() -> !AppRun.texts(family).contains("Mum"), 10000);
		}
		// Deleting every family number leaves the black list untouched.
		assertEquals("[Spam 13900000009]", stored(1));
	}

	/** M4, M6: an empty number, and a number already in a list, get the code's message; nothing is stored. */
	@Test
	public void m4m6_emptyAndDuplicateNumbersRefused() {
		PhoneFamilyActy family = numbers(contacts(), 1, "Mum");
		family.findViewById(R.id.phonefamily_add_input).performClick();
		AddNumByInput add = AppRun.next(family);
		add.findViewById(R.id.exefamily_queding).performClick();
		// An empty number is refused locally with a toast, without waiting.
		assertEquals("号码不能为空,请输入一个有效号码！", ShadowToast.getTextOfLatestToast());
		((TextView) add.findViewById(R.id.family_number_edittext)).setText("13900000009");
		add.findViewById(R.id.exefamily_queding).performClick();
		assertTrue(AppRun.waitFor(() -> "添加失败，该号码已经在黑名单中！".equals(alert()), 10000));

		AppRun.tap((AdapterView<?>) family.findViewById(R.id.phonefamily_listView), 1);
		Dialog_ExeFamilyNumberActy edit = AppRun.next(family);
		((TextView) edit.findViewById(R.id.family_number_edittext)).setText("13800000001");
		edit.findViewById(R.id.exefamily_queding).performClick();
		assertTrue(AppRun.waitFor(() -> "修改失败，该号码已经在亲情号中！".equals(alert()), 10000));
		// Neither refusal changed the seeded family numbers.
		assertEquals("[Mum 13800000001, Dad 13800000002]", stored(2));
	}
}

package com.mitalio.watch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.mitalio.watch.child.ahome.acty.ChildHomeActivity;
import com.mitalio.watch.child.healthy.acty.ExeimagePagerActivity;
import com.mitalio.watch.child.healthy.acty.GrowActivity;
import com.mitalio.watch.child.healthy.acty.GrowInfoShowActivity;
import com.mitalio.watch.child.healthy.acty.HealthyRecordHomeActivity;
import com.mitalio.watch.child.healthy.acty.NotesActivity;
import com.mitalio.watch.child.healthy.acty.NotesListActivity;
import com.mitalio.watch.child.view.ChildFragment;

import lecho.lib.hellocharts.view.LineChartView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashSet;
import java.util.List;

/** The child's health, from the health tab of the watch's home, for the current watch (its Guid per test). */
@RunWith(RobolectricTestRunner.class)
public class H1H5Test {

	/** H1: the growth tab lists the watch's records; the add menu's growth entry adds one; too tall is refused. */
	@Test
	public void h1_recordHomeAddsGrowthRecord() throws Exception {
		Activity rec = healthItem(0, "W1");
		assertTrue(rec instanceof HealthyRecordHomeActivity);
		((HealthyRecordHomeActivity) rec).bottom_onClik_layout(null);
		shadowOf(AppRun.app()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.grow_record_layout_onclick).performClick();
		Activity add = AppRun.next(rec);
		fill(add, "200", "20", "5");
		add.findViewById(R.id.add_buttion).performClick();
		assertEquals("太高了,无法记录", ShadowToast.getTextOfLatestToast());
		fill(add, "110", "20", "5");
		add.findViewById(R.id.add_buttion).performClick();
		AppRun.waitFor(add::isFinishing, 10000);
		AppRun.result(add, rec);
		AppRun.waitFor(() -> AppRun.texts(rec).contains("身高：110 cm"), 10000);
		assertTrue(AppRun.texts(rec).toString(), AppRun.texts(rec).contains("体重：20 kg"));
		List<AVObject> stored = cloud("BabyObject1", "W1");
		// One row: the refused 200 cm record was never stored.
		assertEquals(1, stored.size());
		assertEquals("110", stored.get(0).getString("Hights"));
	}

	/** H2: a record tapped on the growth tab shows read-only; edit and save changes that record. */
	@Test
	public void h2_recordShownThenEdited() throws Exception {
		record("W2", "120", "22", 6);
		Activity rec = healthItem(0, "W2");
		ListView list = rec.findViewById(R.id.fragment_grow_lview00);
		AppRun.waitFor(() -> list.getCount() == 1, 10000);
		list.performItemClick(null, 0, 0);
		GrowInfoShowActivity show = AppRun.next(rec);
		EditText height = show.findViewById(R.id.height_edittext);
		assertEquals("120", height.getText().toString());
		// The record opens read-only; OnBtClick_EditBtn enables the fields.
		assertTrue(!height.isEnabled());
		show.OnBtClick_EditBtn(null);
		height.setText("125");
		show.findViewById(R.id.add_buttion).performClick();
		AppRun.waitFor(show::isFinishing, 10000);
		AppRun.result(show, rec);
		AppRun.waitFor(() -> AppRun.texts(rec).contains("身高：125 cm"), 10000);
		List<AVObject> stored = cloud("BabyObject1", "W2");
		// Still one row: saving an edit changes the shown record instead of adding one.
		assertEquals(1, stored.size());
		assertEquals("125", stored.get(0).getString("Hights"));
	}

	/** H3: growth list and charts of the current watch; add through the dialog; a long press deletes. */
	@Test
	public void h3_growListChartsAddDelete() throws Exception {
		record("W3", "95", "14", 3);
		// The ololoku record belongs to another watch and must stay out of the list and charts.
		record("ololoku", "150", "40", 12);
		GrowActivity grow = (GrowActivity) healthItem(1, "W3");
		grow.findViewById(R.id.grow_btn_add).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((TextView) dialog.findViewById(R.id.dialog_add_age)).setText("5");
		((TextView) dialog.findViewById(R.id.dialog_add_height)).setText("110");
		((TextView) dialog.findViewById(R.id.dialog_add_weight)).setText("18");
		dialog.findViewById(R.id.dialog_btn_ok).performClick();
		AppRun.waitFor(() -> AppRun.texts(grow).contains("身高：110 cm"), 10000);
		ListView list = grow.findViewById(R.id.grow_list_info);
		// Two rows: the W3 record and the added one, none of ololoku's.
		assertEquals(2, list.getCount());
		assertEquals(2, cloud("BabyObject1", "W3").size());
		LineChartView heights = (LineChartView) page(grow, 1).findViewById(R.id.lineCharView);
		// The second height point is the added 110 cm record, after the 95 cm one already stored.
		assertEquals(110f, heights.getLineChartData().getLines().get(0).getValues().get(1).getY(), 0);

		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppRun.waitFor(() -> !AppRun.texts(grow).contains("身高：95 cm"), 10000);
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		// Index 0 was the 95 cm record; only the added one is left.
		assertEquals("110", cloud("BabyObject1", "W3").get(0).getString("Hights"));
	}

	/** H4: a kind of note, paged by ten (load-more skips a page), add one, delete one. */
	@Test
	public void h4_notesPagedAddDelete() throws Exception {
		for (int i = 0; i < 21; i++) {
			note("W4", "note " + i);
		}
		note("W9", "other watch");
		NotesActivity notes = (NotesActivity) healthItem(2, "W4");
		assertTrue(AppRun.texts(notes).contains("小明"));
		notes.hbxx(null);
		NotesListActivity list = AppRun.next(notes);
		ListView lv = list.findViewById(R.id.acty_home_listView);
		AppRun.waitFor(() -> lv.getAdapter() != null && rows(lv).size() > 0, 10000);
		// The first page holds ten of the 21 notes; W9's note is never loaded.
		assertEquals(10, rows(lv).size());
		list.findViewById(R.id.xlistview_footer_content).performClick();
		AppRun.waitFor(() -> rows(lv).size() > 10, 10000);
		AppRun.settle();
		// The set counts distinct notes; after the first load-more, 20 distinct notes must be
		// shown.
		assertTrue(AppRun.waitFor(() -> new HashSet<>(rows(lv)).size() == 20, 10000));
		list.findViewById(R.id.xlistview_footer_content).performClick();
		AppRun.waitFor(() -> "已加载全部！".equals(ShadowToast.getTextOfLatestToast()), 10000);
		// The second load-more brings the last note, 21 in all, and reports that everything is
		// loaded.
		assertEquals(21, new HashSet<>(rows(lv)).size());

		list.Btn_showDlg(null);
		Dialog add = ShadowDialog.getLatestDialog();
		((TextView) add.findViewById(R.id.edit_content)).setText("first tooth");
		add.findViewById(R.id.view_mydialogs_btn_ok).performClick();
		AppRun.waitFor(() -> "添加成功！".equals(ShadowToast.getTextOfLatestToast()), 10000);
		// 21 seeded + 1 added; the list is not checked here.
		assertEquals(22, cloud("Babyexaminfo", "W4").size());

		lv.getOnItemLongClickListener().onItemLongClick(lv, null, 1, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.view_mydialogs_btn_ok).performClick();
		AppRun.waitFor(() -> "删除成功！".equals(ShadowToast.getTextOfLatestToast()), 10000);
		// Deleting one of the 21 shown notes leaves 20 rows and 21 stored rows.
		assertEquals(20, rows(lv).size());
		assertEquals(21, cloud("Babyexaminfo", "W4").size());
	}

	/** H5: pick a photo, caption, upload; the album shows it; the viewer deletes it. */
	@Test
	public void h5_photoDiaryUploadAlbumDelete() throws Exception {
		Activity cam = healthItem(3, "W5");
		cam.findViewById(R.id.camera_btn_album).performClick();
		Intent pick = shadowOf(cam).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		File file = new File(cam.getCacheDir(), "picked.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		shadowOf(cam).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
		((TextView) cam.findViewById(R.id.camera_edittext)).setText("at the park");
		cam.findViewById(R.id.camera_btn_up).performClick();
		Activity again = AppRun.next(cam);
		assertEquals("加载成功！", ShadowToast.getTextOfLatestToast());
		List<AVObject> stored = cloud("Babyphotoject", "W5");
		assertEquals(1, stored.size());
		assertEquals("at the park", stored.get(0).getString("captions"));
		// The file is uploaded and gets a URL from the local server.
		assertTrue(stored.get(0).getAVFile("Files").getUrl().startsWith("http://127.0.0.1:"));

		again.findViewById(R.id.camera_title_image).performClick();
		AppRun.settle();
		ListView album = again.findViewById(R.id.photo_xlv);
		AppRun.waitFor(() -> album.getAdapter() != null && album.getAdapter().getCount() > 2, 10000);
		// The photo is tapped at position 1, once the adapter holds more than two entries.
		album.performItemClick(null, 1, 0);
		ExeimagePagerActivity viewer = AppRun.next(again);
		assertTrue(AppRun.texts(viewer).contains("1/1"));
		viewer.onclick_delete(null);
		AppRun.waitFor(viewer::isFinishing, 10000);
		assertEquals(0, cloud("Babyphotoject", "W5").size());
		AppRun.result(viewer, again);
		// With the only photo deleted, the album reports that none are uploaded.
		assertTrue(AppRun.waitFor(() -> "您还没有上传照片".equals(ShadowToast.getTextOfLatestToast()), 10000));
	}

	/** Sets the current watch as the login does, opens the watch's home, its health tab, and the tab's item. */
	private static Activity healthItem(int item, String guid) {
		AppRun.start(AppRun.launcher());
		// The preferences are written before ChildHomeActivity starts, so it opens on this watch
		// and account without a login.
		AppRun.app().getSharedPreferences("Spreferences_Devices", 0).edit().putString("Guid", guid)
				.putString("GuidName", "小明").commit();
		AppRun.app().getSharedPreferences("Spreferences_Users", 0).edit().putString("Phone", "13800000001")
				.putString("Pwd", "123456").commit();
		ChildHomeActivity home = AppRun.start(new Intent(AppRun.app(), ChildHomeActivity.class));
		home.findViewById(R.id.acty_child_home_ibtn01).performClick();
		for (Fragment f : home.getSupportFragmentManager().getFragments()) {
			// Position 1 marks the health tab; a ChildFragment without arguments would throw here.
			if (f instanceof ChildFragment && f.getArguments().getInt("position") == 1) {
				((ListView) f.getView().findViewById(R.id.fragment_child_lview00)).performItemClick(null, item, item);
			}
		}
		return AppRun.next(home);
	}

	private static void fill(Activity a, String height, String weight, String age) {
		((TextView) a.findViewById(R.id.height_edittext)).setText(height);
		((TextView) a.findViewById(R.id.weight_edittext)).setText(weight);
		((TextView) a.findViewById(R.id.age_edittext)).setText(age);
	}

	/** A record the cloud already holds for a watch. */
	private static void record(String guid, String height, String weight, double age) {
		AVObject o = new AVObject("BabyObject1");
		o.put("Guid", guid);
		o.put("Borth", "2024-05-01");
		o.put("Hights", height);
		o.put("weight", weight);
		// Age is stored as a number, the other fields as strings.
		o.put("Age", age);
		o.saveInBackground(null);
	}

	private static void note(String guid, String text) {
		AVObject o = new AVObject("Babyexaminfo");
		o.put("Name", "小明");
		o.put("Guid", guid);
		o.put("Captions", "标题");
		o.put("Contents", text);
		o.saveInBackground(null);
	}

	private static List<AVObject> cloud(String table, String guid) throws Exception {
		// Blocks until the server answers; only the given watch's rows are counted.
		return new AVQuery<AVObject>(table).whereEqualTo("Guid", guid).find();
	}

	/** The contents of the loaded note rows. */
	private static List<String> rows(ListView lv) {
		List<String> out = new java.util.ArrayList<>();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			Object item = lv.getAdapter().getItem(i);
			// Only BabyNotesInfo items count, so the list's other entries are not taken as notes.
			if (item instanceof com.mitalio.watch.child.ahome.bean.BabyNotesInfo) {
				out.add(((com.mitalio.watch.child.ahome.bean.BabyNotesInfo) item).p_content);
			}
		}
		return out;
	}

	private static android.view.View page(GrowActivity grow, int position) {
		for (Fragment f : grow.getSupportFragmentManager().getFragments()) {
			// FragmentPagerAdapter tags its pages as "android:switcher:<id>:<position>", so the
			// tag's end gives the page.
			if (f.getTag() != null && f.getTag().endsWith(":" + position)) {
				return f.getView();
			}
		}
		throw new AssertionError("no page " + position);
	}
}

/*
 * Shows a watch's child growth records (height, weight and age) on three swipeable pages: a list,
 * a height page and a weight page. On start it reads the watch's Guid and display name from
 * preferences and loads every BabyObject1 record with that Guid, sorted by age. Each successful
 * load stores the list, installs a new pager adapter whose fragments receive that list, and passes
 * the list to whichever of the three info listeners are set. The add button opens a dialog; valid
 * input is saved as a new record, and a successful save runs the query again. Views must be bound
 * before the first query, because its callback uses them.
 */
package com.mitalio.watch.child.healthy.acty;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.FindCallback;
import com.avos.avoscloud.SaveCallback;
import com.mitalio.ahome.utils.ToastUtils;
import com.mitalio.ahome.view.LoadingDialog;
import com.mitalio.watch.R;
import com.mitalio.watch.child.ahome.utils.DateUtils;
import com.mitalio.watch.child.healthy.fragment.ChildHeightFragment;
import com.mitalio.watch.child.healthy.fragment.ChildListFragment;
import com.mitalio.watch.child.healthy.fragment.ChildWeightFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The one onClick switch serves the add button and both dialog buttons, because each dialog's
 * buttons are wired to this activity when the dialog is built.
 */
public class GrowActivity extends FragmentActivity implements OnPageChangeListener, OnClickListener {

	private ViewPager viewPager;

	private ViewPagerAdapter viewPagerAdapter;

	private RadioGroup radioGroup;

	private TextView txtTitle;
	private ImageButton btnAdd;

	/**
	 * A new dialog is built on every add press; the OK and cancel branches dismiss whichever
	 * dialog was shown last.
	 */
	private AlertDialog dialog;
	private View dialogView;

	/**
	 * Each of the three slots holds at most one receiver, and every slot that is set gets the same
	 * result list from queryInfo.
	 */
	private OnInfoListener onInfoListener;
	
	private OnInfoListener1 onInfoListener1;
	
	private OnInfoListener2 onInfoListener2;

	private Context mContext;
	
	/**
	 * Every query and save in this class filters or tags by the current watch's Guid, read from
	 * preferences.
	 */
	String strGuid;
	
	/**
	 * Each successful query replaces this list rather than adding to it, and the adapter hands the
	 * current reference to each fragment it creates.
	 */
	private List<AVObject> listInfo = new ArrayList<AVObject>();
	String strGuidName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.watch_child_healthy_acty_grow);
		mContext = this;

		SharedPreferences prefs = mContext.getSharedPreferences(
				"Spreferences_Devices", Context.MODE_PRIVATE);
		strGuidName = prefs.getString("GuidName", "");
		strGuid = prefs.getString("Guid", "");

		// findView has to run first, because queryInfo's callback calls initView, which uses the
		// viewPager and radioGroup bound here.
		findView();
		queryInfo();
	}

	private void findView() {
		txtTitle = (TextView) findViewById(R.id.grow_txt_title);
		txtTitle.setText(strGuidName+"信息");
		btnAdd = (ImageButton) findViewById(R.id.grow_btn_add);
		btnAdd.setOnClickListener(this);

		viewPager = (ViewPager) findViewById(R.id.acty_child_grow_pager);
		viewPager.setOnPageChangeListener(this);

		radioGroup = (RadioGroup) findViewById(R.id.acty_child_grow_radio);

	}

	/**
	 * Called from the query callback after each successful load, not from onCreate. It installs a
	 * new adapter so the pages are built from the current listInfo, and maps the radio buttons to
	 * pages 0, 1 and 2.
	 */
	private void initView() {

		viewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());
		viewPager.setAdapter(viewPagerAdapter);

		radioGroup.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup arg0, int id) {
				switch (id) {
				case R.id.acty_child_grow_list:
					viewPager.setCurrentItem(0);
					break;
				case R.id.acty_child_grow_height:
					viewPager.setCurrentItem(1);
					break;
				case R.id.acty_child_grow_weght:
					viewPager.setCurrentItem(2);
					break;
				default:
					break;
				}
			}
		});
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int arg0) {
		// Keeps the title suffix and the radio selection in step with swipes.
		switch (arg0) {
		case 0:
			txtTitle.setText(strGuidName+"信息");
			break;
		case 1:
			txtTitle.setText(strGuidName+"身高");
			break;
		case 2:
			txtTitle.setText(strGuidName+"体重");
			break;
		default:
			break;
		}

		// Checks the radio child at the same index as the page, so the group's child order must
		// match the page order: list, height, weight.
		radioGroup.check(radioGroup.getChildAt(arg0).getId());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.grow_btn_add:
			// Stores the new dialog and its view in fields, which the OK branch reads back on a
			// later click.
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			dialogView = getLayoutInflater().inflate(
					R.layout.watch_child_healthy_acty_grow_add, null, false);
			builder.setView(dialogView);
			dialog = builder.show();
			dialog.setCanceledOnTouchOutside(false);

			TextView txtTime = (TextView) dialogView
					.findViewById(R.id.dialog_add_time);
			txtTime.setText(DateUtils.currentDate());

			Button btnOk = (Button) dialogView.findViewById(R.id.dialog_btn_ok);
			Button btnNo = (Button) dialogView.findViewById(R.id.dialog_btn_no);
			btnOk.setOnClickListener(this);
			btnNo.setOnClickListener(this);
			break;

		case R.id.dialog_btn_ok:
			if (dialogView != null) {

				EditText editAge = (EditText) dialogView.findViewById(R.id.dialog_add_age);
				EditText editHeight = (EditText) dialogView.findViewById(R.id.dialog_add_height);
				EditText editWeight = (EditText) dialogView.findViewById(R.id.dialog_add_weight);
				
				String ageStr = editAge.getText().toString();
				String heightStr = editHeight.getText().toString();
				String weightStr = editWeight.getText().toString();

			
				// The first failing check shows its toast, and then nothing is sent. Example:
				// weight 210 with age 25 stops at the weight check, so no age message appears.
				if ((heightStr == null) || (heightStr.length() <= 0)
						|| (weightStr == null) || (weightStr.length() <= 0)||(ageStr == null) || (ageStr.length() <= 0)) {
					ToastUtils.makeShortToast(mContext, "信息不能为空");
				} else{
					
					// Limits are 200 for weight and height and 0-20 for age. parseDouble throws
					// NumberFormatException on text that is not a number; it is caught below.
					try {
					if(Double.parseDouble(weightStr) > 200){
						ToastUtils.makeShortToast(mContext, "太重了,无法记录");
					}else if(Double.parseDouble(heightStr) > 200){
						ToastUtils.makeShortToast(mContext, "太高了,无法记录");
						
					}else if((Double.parseDouble(ageStr) > 20)||(Double.parseDouble(ageStr) < 0)){
						ToastUtils.makeShortToast(mContext, "年龄限制0-20岁");
					}
					else{
					// Only the age is converted to a number; height and weight are stored as the
					// typed text. The date is taken again here rather than read from the dialog's
					// time label.
					uploadHeightWeight(DateUtils.currentDate(), heightStr, weightStr,Double.parseDouble(ageStr));
					}
					} catch (NumberFormatException e) {
						ToastUtils.makeShortToast(mContext, "请输入有效数字");
					}
				}

			}
			// This runs on every OK press, so the dialog also closes when a toast reports bad
			// input.
			dialog.dismiss();
			break;
		case R.id.dialog_btn_no:
			dialog.dismiss();
			break;
		default:
			break;
		}
	}

	/**
	 * The add button stays unclickable until the save callback runs, on success or failure. On
	 * success the list is queried again, so the pages and listeners get a list that includes the
	 * new record.
	 */
	public void uploadHeightWeight(String time, String height, String weight,double ageStr) {
		
		btnAdd.setClickable(false);
		
		AVObject BabyObject = new AVObject("BabyObject1");

		BabyObject.put("Guid", strGuid);
		BabyObject.put("Borth", time);
		BabyObject.put("Hights", height);
		BabyObject.put("weight", weight);
		BabyObject.put("Age", ageStr);

		BabyObject.saveInBackground(new SaveCallback() {

			@Override
			public void done(AVException e) {
				if (e == null) {
					queryInfo();
				} else {
					ToastUtils.makeShortToast(mContext, "信息上传失败");
				}
				btnAdd.setClickable(true);
			}
		});
	}

	/**
	 * The loading dialog is hidden in the callback in both outcomes. On failure listInfo and the
	 * current pages stay as they were, and the listeners are not called.
	 */
	public void queryInfo() {
		LoadingDialog.showLoadingDlg(mContext, true);
		AVQuery<AVObject> query = new AVQuery<AVObject>("BabyObject1");
		query.whereEqualTo("Guid", strGuid);
		query.orderByAscending("Age");
		query.findInBackground(new FindCallback<AVObject>() {

			@Override
			public void done(List<AVObject> arg0, AVException arg1) {
				if (arg1 == null) {
					listInfo = arg0;
					initView();
					if (onInfoListener != null) {
						onInfoListener.onInfo(arg0);
					}
					if(onInfoListener1 != null){
						onInfoListener1.onInfo1(arg0);
					}
					if(onInfoListener2 != null){
						onInfoListener2.onInfo2(arg0);
					}
				} else {
					ToastUtils.makeShortToast(mContext, "数据查询失败，请稍后再试");
				}
				LoadingDialog.showLoadingDlg(mContext, false);
			}
		});
	}

	public void setonInfoListener(OnInfoListener onInfoListener) {
		this.onInfoListener = onInfoListener;
	}
	public void setonInfoListener1(OnInfoListener1 onInfoListener) {
		this.onInfoListener1 = onInfoListener;
	}
	public void setonInfoListener2(OnInfoListener2 onInfoListener) {
		this.onInfoListener2 = onInfoListener;
	}
	public interface OnInfoListener {
		public void onInfo(List<AVObject> listInfo);
	}
	public interface OnInfoListener1 {
		public void onInfo1(List<AVObject> listInfo);
	}
	public interface OnInfoListener2 {
		public void onInfo2(List<AVObject> listInfo);
	}

	private class ViewPagerAdapter extends FragmentPagerAdapter {

		public ViewPagerAdapter(FragmentManager fm) {
			super(fm);

		}

		/**
		 * Any position outside 0 to 2 returns null; getCount of 3 keeps such positions from being
		 * requested.
		 */
		@Override
		public Fragment getItem(int position) {
			Fragment fragment = null;
			switch (position) {
			case 0:
				fragment = new ChildListFragment(listInfo);
				break;
			case 1:
				fragment = new ChildHeightFragment(listInfo);
				break;
			case 2:
				fragment = new ChildWeightFragment(listInfo);
				break;

			}
			return fragment;
		}

		@Override
		public int getCount() {
			return 3;
		}

	}

	/**
	 * Takes a View so its signature matches a click handler; it only closes the screen.
	 */
	public void onClick_Back(View v) {
		finish();
	}
}

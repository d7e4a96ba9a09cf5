/*
 * A popup dialog that lists app groups as destinations, with a title set to "移动到" and a left image
 * that closes it. In onCreate the dialog inflates its layout and publishes the list view through
 * the static dialoglistview field. It then builds an AppsGroupsAdapter from the shared
 * ApplicationManagerActy.mAppsGroupsItems list. The adapter names each row from
 * AppGroupsManager.strTitles by position and picks an icon by position.
 */
package com.mitalio.guard.phone.activity.phonemanager.tool;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mitalio.guard.phone.activity.phonemanager.AppGroupsManager;
import com.mitalio.guard.phone.activity.phonemanager.ApplicationManagerActy;
import com.mitalio.guard.phone.data.AppGroupInfo;
import com.mitalio.watch.R;

import java.util.ArrayList;

public class MyDialog extends AlertDialog implements View.OnClickListener {
	/**
	 * Static and set in onCreate, so it stays null until the first dialog is shown. Each later
	 * dialog's onCreate replaces it with that dialog's list view.
	 */
	public static ListView dialoglistview;
	private ImageView left;
	private AppsGroupsAdapter adapter;
	private TextView middle;
	Context context;

	public MyDialog(Context context) {
		super(context);
		this.context = context;
	}

	public MyDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guard_phone_dialog_listview);
		dialoglistview = (ListView) findViewById(R.id.dialog_listview);
		// The adapter copies the shared list's elements when the dialog is created. Items added to
		// or removed from mAppsGroupsItems afterwards do not change this dialog's rows.
		adapter = new AppsGroupsAdapter(context,
				ApplicationManagerActy.mAppsGroupsItems);
		dialoglistview.setAdapter(adapter);
		left = (ImageView) findViewById(R.id.left);
		middle = (TextView) findViewById(R.id.middle);
		middle.setText("移动到");
		left.setOnClickListener(this);

	}

	public void onclick() {
		new MyDialog(context);
	}

	@Override
	public void onClick(View v) {
		// Only the left image has this listener registered, so in practice the left case is the
		// only one that fires.
		switch (v.getId()) {
		case R.id.left:
			this.dismiss();
			break;

		default:
			break;
		}

	}

	/**
	 * The adapter keeps its own list of groups, which sets the row count. Each row's text and icon
	 * are chosen by position rather than read from the AppGroupInfo item.
	 */
	public class AppsGroupsAdapter extends BaseAdapter {
		/**
		 * Icons for the first three rows, indexed by position; any row from index 3 on uses the
		 * default application icon.
		 */
		private int imageid[] = { R.drawable.guard_phone_application,
				R.drawable.game_activity_list_view_item_image,
				R.drawable.guard_phone_studyapplication };
		ArrayList<AppGroupInfo> mItems = new ArrayList<AppGroupInfo>();

		class ItemView {
			TextView mTextViewName;
			TextView mTextViewCount;
			public CheckBox checkBox;
			ImageView mimageview;
		}

		/**
		 * Copies element references one by one into mItems. Rows are inflated with the enclosing
		 * dialog's context field.
		 */
		AppsGroupsAdapter(Context context, ArrayList<AppGroupInfo> items) {
			int size = items.size();
			for (int i = 0; i < size; i++) {
				AppGroupInfo appGroupInfo = items.get(i);
				mItems.add(appGroupInfo);
			}
		}

		@Override
		public int getCount() {
			 return mItems.size();

		}

		@Override
		public Object getItem(int position) {
			return mItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position doubles as the item id.
			return position;
		}

		@SuppressLint("NewApi")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			AppGroupInfo item = (AppGroupInfo) getItem(position);
			ItemView itemView = null;
			// A new row is inflated and its child views are looked up once, then cached as the
			// row's tag. Recycled rows reuse those cached views, so the lookups are skipped.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.guard_phone_activity_moveapp_acty_dialog,
						parent, false);
				itemView = new ItemView();
				itemView.mTextViewName = (TextView) convertView
						.findViewById(R.id.dialog_textView_exe_name);
				itemView.mTextViewCount = (TextView) convertView
						.findViewById(R.id.application_number);
				itemView.mimageview = (ImageView) convertView
						.findViewById(R.id.dialog_appadapter_image);
				itemView.checkBox = (CheckBox) convertView
						.findViewById(R.id.dialog_moveapp_checkbox);// dialog复选框初始化
				convertView.setTag(itemView);
			} else {
				itemView = (ItemView) convertView.getTag();
			}
			// The image is tagged with its current position, so a recycled row always carries the
			// index of the group it now shows.
			itemView.mimageview.setTag(position);
			// The name comes from AppGroupsManager.strTitles at the same index. The check only
			// bounds position by mItems, so strTitles must hold at least as many titles as there
			// are groups.
			if (position < mItems.size()) {
				itemView.mTextViewName
						.setText(AppGroupsManager.strTitles[position]);
			}
			// For example, position 1 shows imageid[1], while position 4 falls to the else branch
			// and shows guard_phone_application.
			if (position < 3) {
				itemView.mimageview.setImageResource(imageid[position]);
			} else {
				itemView.mimageview
						.setImageResource(R.drawable.guard_phone_application);
			}
			return convertView;
		}
	}
}

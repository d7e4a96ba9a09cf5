/*
 * Feeds a list view with one row per ParentClassDayOneInfo using its list_* fields: a main image
 * built from the configured base URL and list_img_url, a title, content text, two comment counts,
 * and up to five small avatar images parsed from the list_users string. The constructor reads the
 * base URL once from the local ConfigsInfo row with id 1. getView then fills each row, recycling
 * views through a ViewHolder stored in the row's tag.
 */
package com.mitalio.watch.child.classc.view;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mitalio.ahome.bean.MyApplication;
import com.mitalio.watch.R;
import com.mitalio.watch.child.ahome.bean.ConfigsInfo;
import com.mitalio.watch.child.ahome.bean.ParentClassDayOneInfo;
import com.mitalio.watch.hb.ImageLoaders;

import java.util.ArrayList;

import org.litepal.crud.DataSupport;

public class ParentClassHotModularAdapter extends BaseAdapter {
	Activity mActivity = null;
	LayoutInflater mInflater;
	ArrayList<ParentClassDayOneInfo> mItems = new ArrayList<ParentClassDayOneInfo>();

	private ImageLoaders m_ImageLoader;
	private MyApplication m_app;
	private ConfigsInfo info;
	/**
	 * Package-private, unlike the same field in the day-one adapter. It is the prefix for
	 * list_img_url only, not for the avatar URLs.
	 */
	String strWebPath = "";

	public ParentClassHotModularAdapter(Activity activity,
			ArrayList<ParentClassDayOneInfo> items) {
		mActivity = activity;
		mInflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mItems = items;
		m_ImageLoader = new ImageLoaders(activity);
		m_app = (MyApplication) activity.getApplication();
		info = DataSupport.find(ConfigsInfo.class, 1);
		strWebPath = info.getB_url() + "";
	}

	public int getCount() {
		return mItems.size();
	}

	public Object getItem(int position) {
		return mItems.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		final ParentClassDayOneInfo group = (ParentClassDayOneInfo) getItem(position);
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.watch_child_classc_view_modular_item, parent,
					false);
			holder = new ViewHolder();

			holder.imgIc00 = (ImageView) convertView
					.findViewById(R.id.acty_child_parentclass_hot_modular_item_iview00);
			holder.imgIc01 = (ImageView) convertView
					.findViewById(R.id.acty_child_parentclass_hot_modular_item_iview01);
			holder.imgIc02 = (ImageView) convertView
					.findViewById(R.id.acty_child_parentclass_hot_modular_item_iview02);
			holder.imgIc03 = (ImageView) convertView
					.findViewById(R.id.acty_child_parentclass_hot_modular_item_iview03);
			holder.imgIc04 = (ImageView) convertView
					.findViewById(R.id.acty_child_parentclass_hot_modular_item_iview04);
			holder.imgIc05 = (ImageView) convertView
					.findViewById(R.id.acty_child_parentclass_hot_modular_item_iview05);

			holder.txtTitle = (TextView) convertView
					.findViewById(R.id.acty_child_parentclass_hot_modular_item_txt00);
			holder.txtContext = (TextView) convertView
					.findViewById(R.id.acty_child_parentclass_hot_modular_item_txt01);
			holder.txt02 = (TextView) convertView
					.findViewById(R.id.acty_child_parentclass_hot_modular_item_txt02);
			holder.txt03 = (TextView) convertView
					.findViewById(R.id.acty_child_parentclass_hot_modular_item_txt03);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Gathers the five avatar slots in display order so the loops below can index them.
		// imgIc00 is the main image and is not part of this array.
		ImageView[] img = { holder.imgIc01, holder.imgIc02, holder.imgIc03,
				holder.imgIc04, holder.imgIc05 };

		m_ImageLoader.DisplayImage(strWebPath + group.list_img_url,
				holder.imgIc00);
		holder.txtTitle.setText(group.list_title);
		holder.txtContext.setText(group.list_content);
		// The "" concatenation keeps setText on its CharSequence form whatever type the counts
		// have.
		holder.txt02.setText(group.list_todayCommentCnt + "");
		holder.txt03.setText(group.list_mainCommentCnt + "");

		// list_users is a JSON-like array of {avatar:...} entries; strip it down to the plain URLs
		String[] users = group.list_users.split(",");
		// Trace for a first entry [{"avatar":"u1"}: removing quotes gives [{avatar:u1}, then
		// {avatar: is removed, then }, then [, leaving u1. An empty list_users still splits into
		// one empty string, so slot one is asked to load an empty path.
		for (int i = 0; i < users.length && i < img.length; i++) {
			String path = users[i].replace("\"", "").replace("{avatar:", "")
					.replace("}", "").replace("[", "");
			// Only five slots exist, so users beyond the fifth are not shown. Slots
			// with no user are cleared below.
			m_ImageLoader.DisplayImage(path, img[i]);
		}
		// Starts at users.length, so when five or more entries were split this loop does nothing.
		// Otherwise it blanks the remaining slots, which a recycled row may still be showing from
		// an earlier item.
		for (int i = users.length; i < img.length; i++) {
			img[i].setImageDrawable(null);
		}

		return convertView;
	}

	private class ViewHolder {
		ImageView imgIc00;
		ImageView imgIc01;
		ImageView imgIc02;
		ImageView imgIc03;
		ImageView imgIc04;
		ImageView imgIc05;
		TextView txtTitle;
		TextView txtContext;
		TextView txt02;
		TextView txt03;
	}
}

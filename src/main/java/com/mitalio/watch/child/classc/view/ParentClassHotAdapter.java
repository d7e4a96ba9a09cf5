/*
 * Feeds a list view with one row per ParentClassHotInfo, with a text field each for title,
 * add_time, zhaiyao, click, dianzan, commentcnt and the user name, plus an avatar image. Rows are
 * recycled through a ViewHolder kept in the view's tag. Images load through one ImageLoaders
 * instance created with the adapter.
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

import com.mitalio.watch.R;
import com.mitalio.watch.child.ahome.bean.ParentClassHotInfo;
import com.mitalio.watch.hb.ImageLoaders;

import java.util.ArrayList;

public class ParentClassHotAdapter extends BaseAdapter {
	Activity mActivity = null;
	LayoutInflater mInflater;
	/**
	 * Replaced in the constructor by the caller's list, which is assigned by reference, so later
	 * changes to that list show here after notifyDataSetChanged.
	 */
	ArrayList<ParentClassHotInfo> mItems = new ArrayList<ParentClassHotInfo>();

	private ImageLoaders m_ImageLoader;

	public ParentClassHotAdapter(Activity activity,
			ArrayList<ParentClassHotInfo> items) {
		mActivity = activity;
		mInflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mItems = items;
		m_ImageLoader = new ImageLoaders(activity);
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

		final ParentClassHotInfo group = (ParentClassHotInfo) getItem(position);
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.watch_child_classc_view_hot_item, parent, false);
			holder = new ViewHolder();
			holder.imgIc = (ImageView) convertView
					.findViewById(R.id.acty_child_parentclass_hot_item_img00);
			holder.txtTitle = (TextView) convertView
					.findViewById(R.id.acty_child_parentclass_hot_item_txt00);
			holder.txtTime = (TextView) convertView
					.findViewById(R.id.acty_child_parentclass_hot_item_txt01);
			holder.txtContext = (TextView) convertView
					.findViewById(R.id.acty_child_parentclass_hot_item_txt02);
			holder.txt003 = (TextView) convertView
					.findViewById(R.id.acty_child_parentclass_hot_item_txt03);
			holder.txt004 = (TextView) convertView
					.findViewById(R.id.acty_child_parentclass_hot_item_txt04);
			holder.txt005 = (TextView) convertView
					.findViewById(R.id.acty_child_parentclass_hot_item_txt05);
			holder.txt006 = (TextView) convertView
					.findViewById(R.id.acty_child_parentclass_hot_item_txt06);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Appending "" hands setText a String whatever the field's type. A null shows as "null",
		// and an int field is not routed to the setText(int) overload, which would treat it as a
		// string resource id.
		holder.txtTitle.setText(group.title + "");
		holder.txtTime.setText(group.add_time+"");
		holder.txtContext.setText(group.zhaiyao+"");
		holder.txt003.setText(group.click+"");
		holder.txt004.setText(group.dianzan+"");
		holder.txt005.setText(group.commentcnt+"");
		holder.txt006.setText(group.getUser_name()+"");
		// Unlike the day-one adapter, avatar is passed as it is, with no base URL added in front.
		m_ImageLoader.DisplayImage(group.avatar, holder.imgIc);

		return convertView;
	}

	private class ViewHolder {
		ImageView imgIc;
		TextView txtTitle;
		TextView txtTime;
		TextView txtContext;
		/**
		 * txt003 to txt006 hold click, dianzan, commentcnt and the user name, in that order.
		 */
		TextView txt003;
		TextView txt004;
		TextView txt005;
		TextView txt006;
	}
}

/*
 * Feeds a list view with one row per ParentClassDayOneInfo, showing its title, its zhaiyao text
 * and a cover image whose URL is the configured base URL followed by the item's fengmian path. The
 * constructor reads that base URL once from the local ConfigsInfo row with id 1. getView reuses
 * recycled rows through a ViewHolder kept in each row's tag.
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

public class ParentClassDayOneAdapter extends BaseAdapter {
	Activity mActivity = null;
	LayoutInflater mInflater;
	ArrayList<ParentClassDayOneInfo> mItems = new ArrayList<ParentClassDayOneInfo>();

	private ImageLoaders m_ImageLoader;
	private MyApplication m_app;
	private ConfigsInfo info;
	/**
	 * Base URL put in front of every cover path. Concatenating with "" turns a null base into the
	 * text "null" rather than leaving a null reference.
	 */
	private String strWebPath = "";

	public ParentClassDayOneAdapter(Activity activity,
			ArrayList<ParentClassDayOneInfo> items) {
		mActivity = activity;
		mInflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mItems = items;
		m_ImageLoader = new ImageLoaders(activity);
		m_app = (MyApplication) activity.getApplication();
		// Needs a ConfigsInfo row with id 1 in the local database, because the next line calls
		// getB_url on the result directly.
		info = DataSupport.find(ConfigsInfo.class, 1);
		strWebPath = info.getB_url() + "";

	}

	public int getCount() {
		return mItems.size();
	}

	public Object getItem(int position) {
		return mItems.get(position);
	}

	/**
	 * The id is just the position, so an item's id changes whenever the list is reordered.
	 */
	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		final ParentClassDayOneInfo group = (ParentClassDayOneInfo) getItem(position);
		ViewHolder holder;
		// Only a new row pays for inflation and the three findViewById lookups; a recycled row
		// gets its holder back from the tag. Every field below is set on each call, so a reused
		// row never keeps the previous item's text or image.
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.watch_child_classc_view_dayone_item, parent,
					false);
			holder = new ViewHolder();
			holder.imgIc = (ImageView) convertView
					.findViewById(R.id.acty_child_parentclass_dayone_img00);
			holder.txtTitle = (TextView) convertView
					.findViewById(R.id.acty_child_parentclass_dayone_txt00);
			holder.txtContext = (TextView) convertView
					.findViewById(R.id.acty_child_parentclass_dayone_txt01);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.txtTitle.setText(group.title);
		holder.txtContext.setText(group.zhaiyao);
		m_ImageLoader.DisplayImage(
				strWebPath + group.fengmian, holder.imgIc);

		return convertView;
	}

	private class ViewHolder {
		ImageView imgIc ;
		TextView txtTitle;
		TextView txtContext;
	}
}

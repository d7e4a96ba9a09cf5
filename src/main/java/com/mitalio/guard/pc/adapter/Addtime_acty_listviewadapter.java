/*
 * Feeds a list view with one row per string in the given array, each row showing the string in
 * black next to a checkbox. getView inflates a row only when no recycled view is passed in, caches
 * the looked-up child views in a HolderView stored as the view tag, and rebinds the text on every
 * call.
 */
package com.mitalio.guard.pc.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.mitalio.watch.R;

public class Addtime_acty_listviewadapter extends BaseAdapter {

	private boolean ischeck;

	class HolderView {
		TextView goods_name;

		TextView islimit;
		CheckBox isselect;

	}

	String name[];
	Context context;

	public Addtime_acty_listviewadapter(String[] name, Context context) {

		this.name = name;
		this.context = context;

	}

	public int getCount() {
		return name.length;
	}

	/**
	 * No item object is offered here and the id is always 0, so callers read name by position.
	 */
	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(int position, View convertview, ViewGroup viewGroup) {
		HolderView holder = null;
		if (convertview == null) {
			convertview = LayoutInflater.from(context).inflate(
					R.layout.guard_pc_chat_adapter_addtime_acty_listview_view,
					null);
			holder = new HolderView();
			holder.goods_name = (TextView) convertview
					.findViewById(R.id.add_goods_name);

			holder.isselect = (CheckBox) convertview
					.findViewById(R.id.add_checkbox);
			convertview.setTag(holder);
		} else {
			holder = (HolderView) convertview.getTag();
		}

		holder.goods_name.setText(name[position]);
		holder.goods_name.setTextColor(context.getResources().getColor(R.color.black));
		// Tagging the checkbox with its row index lets a click handler on it find which entry of
		// name it belongs to.
		holder.isselect.setTag(position);

		return convertview;
	}

}

/*
 * Binds an array of names to rows that each show the name, a checkbox and a status label. The
 * label is chosen once for the whole list by the flag given at construction: every row reads as
 * selected when it is true and as not selected when it is false. Child views are looked up once
 * per inflated row and cached in a HolderView tag.
 */
package com.mitalio.guard.pc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.mitalio.watch.R;

public class Setchat_acty_listviewadapter extends BaseAdapter {

	boolean Islimit;

	class HolderView {
		TextView goods_name;

		TextView islimit;

		CheckBox isselect;
	}

	String name[];
	Context context;

	public Setchat_acty_listviewadapter(String[] name, boolean limit,
			Context context) {

		this.name = name;
		this.context = context;
		this.Islimit = limit;

	}

	public int getCount() {
		return name.length;
	}

	/**
	 * getItem and getItemId carry no data, so callers read name by position.
	 */
	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertview, ViewGroup viewGroup) {
		HolderView holder = null;
		if (convertview == null) {
			convertview = LayoutInflater.from(context).inflate(
					R.layout.guard_pc_chat_adapter_exechat_listview_view, null);
			holder = new HolderView();
			holder.goods_name = (TextView) convertview
					.findViewById(R.id.acty_goods_name);
			holder.islimit = (TextView) convertview
					.findViewById(R.id.acty_islimit);
			holder.isselect = (CheckBox) convertview
					.findViewById(R.id.acty_checkbox);
			convertview.setTag(holder);
		} else {
			holder = (HolderView) convertview.getTag();
		}
		holder.goods_name.setText(name[position]);
		// The row index on the checkbox tag lets its click handler map back into name.
		holder.isselect.setTag(position);
		if (Islimit) {
			holder.islimit.setText("已选");
		} else {
			holder.islimit.setText("未选");
		}
		return convertview;
	}

}

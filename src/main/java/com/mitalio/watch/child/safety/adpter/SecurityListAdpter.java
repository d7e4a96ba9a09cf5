/*
 * Binds a list of SecurityInfo entries to rows that show each entry's name and the text the
 * application's gdMapPublicMethod.gdmap_switch returns for its switch value. Each row is inflated
 * once and then reused through the ItemView holder kept in its tag.
 */
package com.mitalio.watch.child.safety.adpter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mitalio.ahome.bean.MyApplication;
import com.mitalio.watch.R;
import com.mitalio.watch.child.safety.bean.SecurityInfo;

import java.util.ArrayList;

/**
 * 描述：适配器
 */
public class SecurityListAdpter extends BaseAdapter {

	private Activity mactivity;
	LayoutInflater mInflater;
	ArrayList<SecurityInfo> mItems = new ArrayList<SecurityInfo>();
	private MyApplication m_app;
	/**
	 * Keeps the caller's list rather than a copy, so changes to that list appear after
	 * notifyDataSetChanged. The activity's application context must be a MyApplication, or the
	 * cast throws ClassCastException.
	 */
	public SecurityListAdpter(Activity activity, ArrayList<SecurityInfo> items) {
		mactivity = activity;
		m_app = (MyApplication) mactivity.getApplicationContext();
		mInflater = (LayoutInflater) mactivity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mItems = items;
	}

	public int getCount() {
		return mItems.size();
	}

	public Object getItem(int position) {
		return mItems.get(position);
	}

	public long getItemId(int position) {
		// The row position doubles as the id, so an id stays stable only while the list order is
		// unchanged.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		SecurityInfo group = (SecurityInfo) getItem(position);
		ItemView iv = null;
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.watch_child_safety_adpter_security_list_item, parent, false);
			iv = new ItemView();
			iv.m_Textname = (TextView) convertView
					.findViewById(R.id.watch_child_safety_adpter_security_list_item_txtname);
			iv.m_TextInOut = (TextView) convertView
					.findViewById(R.id.watch_child_safety_adpter_security_list_item_txtinout);
			convertView.setTag(iv);
		} else {
			// A recycled row already carries its holder, so the findViewById lookups are not
			// repeated.
			iv = (ItemView) convertView.getTag();
		}
		iv.m_Textname.setText(group.getName());
		m_app.gdMapPublicMethod.gdmap_switch(group.getMswitch());
		iv.m_TextInOut.setText(m_app.gdMapPublicMethod.gdmap_switch(group.getMswitch()));
		return convertView;
	}

	class ItemView {
		TextView m_Textname;
		TextView m_TextInOut;  
	}
}

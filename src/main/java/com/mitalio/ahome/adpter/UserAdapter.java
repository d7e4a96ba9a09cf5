/*
 * Adapter that shows a list of UserInfo records, one row per record with its Name in a single
 * TextView, and reuses rows through a holder stored in each view's tag.
 */
package com.mitalio.ahome.adpter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mitalio.ahome.bean.UserInfo;
import com.mitalio.watch.R;

import java.util.ArrayList;

public class UserAdapter extends BaseAdapter {
	LayoutInflater mInflater;
	Activity mactivity;
	class ItemView{
		TextView m_Textname;
	}
	/**
	 * The constructor replaces this initial empty list with the caller's list, so the adapter
	 * reads that list directly.
	 */
	ArrayList<UserInfo> mItems = new ArrayList<UserInfo>();

    public UserAdapter(Activity mActivity,ArrayList<UserInfo> items) {

    	mactivity =mActivity;
        mInflater = (LayoutInflater) mactivity.getSystemService( Context. LAYOUT_INFLATER_SERVICE );
        mItems = items;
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
		// The position doubles as the id, so ids are not stable when the list changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final UserInfo group = (UserInfo) getItem(position);
		final ItemView itemView;

		if(convertView == null) {
			// Inflating with the parent but without attaching lets the row's layout params come
			// from the list.
			convertView = mInflater.inflate(R.layout.ahome_acty_auser_item,parent,false);		
			itemView = new ItemView();		
			itemView.m_Textname = (TextView) convertView.findViewById(R.id.ahome_acty_auser_item);
			convertView.setTag(itemView);
		}else {
			itemView = (ItemView) convertView.getTag();
		}
		itemView.m_Textname.setText(group.Name);
		return convertView;
	}


}

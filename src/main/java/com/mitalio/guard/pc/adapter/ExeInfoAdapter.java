/*
 * Shows a list of ExeInfo records, one row per item, with the software name and a restricted or
 * unrestricted label chosen from m_iEnable. getView inflates a row only when no recycled view is
 * given, caches its text views in a ViewItem tag, and binds the item at that position on every
 * call. The list passed in is kept by reference, so later changes to it are seen by getCount and
 * getItem.
 */
package com.mitalio.guard.pc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mitalio.guard.pc.bean.ExeInfo;
import com.mitalio.watch.R;

import java.util.ArrayList;

public class ExeInfoAdapter extends BaseAdapter {

	LayoutInflater mInflater;
	ArrayList<ExeInfo> mItems = new ArrayList<ExeInfo>();
	
	public ExeInfoAdapter(Context context, ArrayList<ExeInfo> items ) {
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ExeInfo exeInfo =  (ExeInfo) getItem(position);
		
		ViewItem viewItem;
		if (convertView == null){
			viewItem = new ViewItem ();
			
			// Passing parent with false gives the row layout parameters from the list without
			// attaching it, since the list view attaches rows itself.
			convertView = mInflater.inflate(R.layout.guard_pc_chat_acty_item_info, parent, false);
			
			viewItem.mTextExeName = (TextView) convertView.findViewById(R.id.item_exe_info_textView_exe_name);
			viewItem.mTextLimit = (TextView) convertView.findViewById(R.id.item_exe_info_textView_limit);
			
			convertView.setTag(viewItem);
		}
		else { 
			viewItem = (ViewItem) convertView.getTag();
		}
		
		viewItem.mTextExeName.setText(exeInfo.m_strSoftName);
		// Only m_iEnable equal to 1 reads as restricted; every other value reads as unrestricted.
		viewItem.mTextLimit.setText( (exeInfo.m_iEnable == 1) ? "已限制" : "未限制");
		return convertView;
	}
	
	public static class ViewItem {
		public TextView mTextExeName;
		public TextView mTextFileName;
		public TextView mTextLimit;
	}

}

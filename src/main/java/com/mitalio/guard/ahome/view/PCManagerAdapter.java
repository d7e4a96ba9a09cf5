/*
 * Supplies list rows that each show a PCManagerInfo's name and description, reusing recycled row
 * views through a ViewItem kept in the view's tag. Count and items come straight from the list
 * given to the constructor, which is held by reference, so edits to it show once the adapter is
 * told the data changed.
 */
package com.mitalio.guard.ahome.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mitalio.guard.ahome.bean.PCManagerInfo;
import com.mitalio.watch.R;

import java.util.ArrayList;

public class PCManagerAdapter extends BaseAdapter {
	/**
	 * The empty list set here is replaced in the constructor, so passing null there makes getCount
	 * throw.
	 */
	ArrayList<PCManagerInfo> mItems = new ArrayList<PCManagerInfo>();
	LayoutInflater mInflater;

	public PCManagerAdapter(Context context, ArrayList<PCManagerInfo> items) {
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
		// The position doubles as the ID, so IDs follow the list order rather than the item.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PCManagerInfo PCManager = (PCManagerInfo) getItem(position);
		ViewItem viewItem;
		// No row to recycle: inflate one using parent for layout params without attaching it, look
		// up both text views once, and keep them in the tag so later binds skip findViewById.
		if (convertView == null) {
			viewItem = new ViewItem();
			convertView = mInflater.inflate(
					R.layout.guard_ahome_view_pcmanager_item, parent, false);
			viewItem.mTextViewName = (TextView) convertView
					.findViewById(R.id.guard_ahome_view_pcmanager_item_txt00);
			viewItem.mTextViewDesc = (TextView) convertView
					.findViewById(R.id.guard_ahome_view_pcmanager_item_txt01);
			convertView.setTag(viewItem);
		} else {
			viewItem = (ViewItem) convertView.getTag();
		}
		viewItem.mTextViewName.setText(PCManager.mStrManagerName);
		viewItem.mTextViewDesc.setText(PCManager.mStrManagerDesc);
		return convertView;
	}

	public class ViewItem {
		TextView mTextViewName;
		TextView mTextViewDesc;
	}
}

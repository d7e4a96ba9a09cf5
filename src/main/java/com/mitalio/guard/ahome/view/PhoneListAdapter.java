/*
 * Binds PhoneInfo entries to rows that show a type icon, a name and a colored online status, using
 * the same recycle pattern as PCManagerAdapter: a ViewItem holder is made with each new row and
 * read back from the tag on reuse. The context is kept so each bind can load drawables and colors
 * from resources. The constructor keeps the caller's list by reference, so getCount and getItem
 * always reflect its current contents.
 */
package com.mitalio.guard.ahome.view;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mitalio.guard.ahome.bean.PhoneInfo;
import com.mitalio.watch.R;

import java.util.ArrayList;

public class PhoneListAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private ArrayList<PhoneInfo> mItems = new ArrayList<PhoneInfo>();
	private Context mContext;

	public PhoneListAdapter(Context context, ArrayList<PhoneInfo> items) {
		mContext = context;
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// getItem throws IndexOutOfBoundsException for a position outside the list; ListView only
		// asks for positions below getCount.
		PhoneInfo phoneInfo = (PhoneInfo) getItem(position);
		ViewItem viewItem;
		if (convertView == null) {
			viewItem = new ViewItem();
			convertView = mInflater.inflate(
					R.layout.guard_ahome_view_phonelist_item, parent, false);
			viewItem.mImageView = (ImageView) convertView
					.findViewById(R.id.guard_ahome_view_phonelist_item_img00);
			viewItem.mTextPhoneName = (TextView) convertView
					.findViewById(R.id.guard_ahome_view_phonelist_item_txt00);
			viewItem.mTextPhoneOnline = (TextView) convertView
					.findViewById(R.id.guard_ahome_view_phonelist_item_txt01);
			// The holder rides on the row itself, so any reused convertView already carries its
			// looked-up children.
			convertView.setTag(viewItem);
		} else {
			viewItem = (ViewItem) convertView.getTag();
		}
		// 0 = phone, anything else = PC
		if (phoneInfo.miPhoneOrPC == 0) {
			viewItem.mImageView.setImageDrawable(mContext.getResources()
					.getDrawable(R.drawable.guard_icon00));
		} else {
			viewItem.mImageView.setImageDrawable(mContext.getResources()
					.getDrawable(R.drawable.guard_icon01));
		}
		viewItem.mTextPhoneName.setText(phoneInfo.mStrPhoneName);
		// Writes one info line per bind, so scrolling logs each row as it is shown.
		Log.i("ppp", phoneInfo.mStrPhoneName+"mStrPhoneName");
		// Online rows read "在线" in green and offline rows "离线" in black; both branches set text
		// and color, so a recycled row never keeps the previous entry's color.
		if (phoneInfo.mbOnline) {
			viewItem.mTextPhoneOnline.setText("在线");
			viewItem.mTextPhoneOnline.setTextColor(mContext.getResources()
					.getColor(R.color.color_green));
		} else {
			viewItem.mTextPhoneOnline.setText("离线");
			viewItem.mTextPhoneOnline.setTextColor(mContext.getResources()
					.getColor(R.color.color_black));
		}
		return convertView;
	}

	/**
	 * Holder cached in a row's tag; its fields are filled only when the row is first inflated.
	 */
	class ViewItem {
		ImageView mImageView;
		TextView mTextPhoneName;
		TextView mTextPhoneOnline;
		TextView mTextPhoneID;
	}
}

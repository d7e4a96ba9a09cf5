/*
 * Supplies a list widget with four fixed rows, each a title paired by index with an icon. getView
 * inflates a row layout once, caches its text and image views in a ViewItem stored as the view's
 * tag, and reuses that holder when the list recycles the row.
 */
package com.mitalio.guard.phone.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mitalio.watch.R;

public class PhoneAdapter extends BaseAdapter{

	LayoutInflater mInflater;
	
	String[] item_title = new String[]{"联系人管理","应 用 管 理","网 址 过 滤","时 间 管 理"};
	
	/**
	 * The title and icon arrays must keep the same length and order, since getView reads both with
	 * the same position and getCount uses only the titles.
	 */
	int[] item_image = new int[]{R.drawable.guard_phone_contacts,R.drawable.guard_phone_application,
			R.drawable.guard_phone_net,R.drawable.guard_phone_time};
	
	public static class ViewItem{
		public TextView mTextExeName;
		public ImageView mimageview;
	}

	public PhoneAdapter(Context context){
		mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public int getCount() {
		return item_title.length;
	}

	public Object getItem(int position) {
		return item_title[position];
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewItem viewItem = null;
		
		// A recycled row already carries its ViewItem tag, so the findViewById lookups run only
		// when a new row is inflated.
		if(convertView==null){
			viewItem = new ViewItem();
			convertView = mInflater.inflate(R.layout.guard_phone_adapter_phonemain_listview_item_view,
					parent, false);
			viewItem.mTextExeName = (TextView)convertView.findViewById(R.id.item_exe_info_textView_exe_name);
			viewItem.mimageview =(ImageView)convertView.findViewById(R.id.adapter_image);
			convertView.setTag(viewItem);
		}else{
			viewItem = (ViewItem)convertView.getTag();
		}
		
		viewItem.mTextExeName.setText(item_title[position]);
		viewItem.mimageview.setImageResource(item_image[position]);
		
		return convertView;
	}
	
}

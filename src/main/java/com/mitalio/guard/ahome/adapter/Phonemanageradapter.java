package com.mitalio.guard.ahome.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mitalio.guard.phone.data.PhoneManagerItem;
import com.mitalio.watch.R;

import java.util.ArrayList;

public class Phonemanageradapter extends BaseAdapter 
{
	Context context;
	LayoutInflater mInflater;
	ArrayList<PhoneManagerItem> mItems = new ArrayList<PhoneManagerItem>();
	
	

	public Phonemanageradapter(Context context, ArrayList<PhoneManagerItem> items) {
		super();
		this.context = context;
		this.mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.mItems=items;
	}

	@Override
	public int getCount() 
	{
		return mItems.size();
	}

	@Override
	public Object getItem(int position)
	{
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		ViewItem mViewItem;
		PhoneManagerItem mItem=(PhoneManagerItem)this.getItem(position);
		

		if(convertView==null)
		{
			mViewItem= new ViewItem();
			convertView=mInflater.inflate(R.layout.guard_phone_adapter_phonemanager_listview_item, parent,false);
			
			mViewItem.style=(TextView)convertView.findViewById(R.id.item_style);
			mViewItem.style_deatil=(TextView)convertView.findViewById(R.id.item_style_deality);
			mViewItem.mimageview=(ImageView)convertView.findViewById(R.id.phoneadapter_image);
			convertView.setTag(mViewItem);
		}
		else
		{
			mViewItem=(ViewItem)convertView.getTag();
		}
		
		mViewItem.style.setText(mItem.mStrManagerName);
		mViewItem.mimageview.setImageResource(mItem.miImage);
		mViewItem.style_deatil.setText(mItem.Content);
		mViewItem.style_deatil.setTextSize(8);
		
		ViewGroup.LayoutParams para; 
		para = mViewItem.mimageview.getLayoutParams();
		para.height = 100;
		para.width = 100;
		mViewItem.mimageview.setLayoutParams(para);
		
		return convertView;
	}
	
	public static class ViewItem
	{
		public TextView style;
		public TextView style_deatil;
		public ImageView mimageview;
	}

}

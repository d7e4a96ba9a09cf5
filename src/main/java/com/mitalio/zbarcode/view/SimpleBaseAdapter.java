package com.mitalio.zbarcode.view;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 通用适配器：子类给出行布局，在 reuseItemView 中用 ViewHolder.getView(id) 取控件填数据
 */
public abstract class SimpleBaseAdapter<T> extends BaseAdapter {

	protected Context mContext;

	protected List<T> mData;

	protected int mItemLayoutRes;

	public SimpleBaseAdapter(Context context, List<T> data, int itemLayoutRes) {
		mContext = context;
		// A null list becomes an empty one; otherwise the caller's list itself is kept, so later
		// changes to it show here.
		mData = data == null ? new ArrayList<T>() : data;
		mItemLayoutRes = itemLayoutRes;
	}

	public abstract void reuseItemView(int position, View convertView, ViewHolder holder);

	public void addAll(List<T> data) {
		if (data != null) {
			// No notifyDataSetChanged here; callers must notify the list themselves after adding.
			mData.addAll(data);
		}
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are positions, so an id changes when rows are inserted before it.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// attachToRoot is false: the list attaches the row itself, and parent only supplies
			// the layout params.
			convertView = LayoutInflater.from(mContext).inflate(mItemLayoutRes, parent, false);
			holder = new ViewHolder(convertView);
			// The holder rides in the tag, so recycled rows skip findViewById.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		reuseItemView(position, convertView, holder);
		return convertView;
	}

	/**
	 * 缓存一行中找过的控件
	 */
	public static class ViewHolder {

		private SparseArray<View> mViews = new SparseArray<View>();

		private View mConvertView;

		public ViewHolder(View convertView) {
			mConvertView = convertView;
		}

		public View getView(int viewId) {
			View view = mViews.get(viewId);
			if (view == null) {
				view = mConvertView.findViewById(viewId);
				// A missing id caches null, so it is looked up again on every call.
				mViews.put(viewId, view);
			}
			return view;
		}
	}
}

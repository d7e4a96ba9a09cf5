package com.mitalio.watch.child.classc.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mitalio.watch.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the points list, one text each. Shows the first iCount items; null items show none.
 */
public class ParentClassIntegralAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<String> mItems;
	private int mCount;

	public ParentClassIntegralAdapter(Context context, List<String> items, int iCount) {
		mInflater = LayoutInflater.from(context);
		mItems = items != null ? items : new ArrayList<String>();
		// iCount is clamped to 0..size so getView never reads past the list; e.g. iCount 10 with 3
		// items shows 3 rows, and -1 shows none.
		mCount = Math.min(Math.max(iCount, 0), mItems.size());
	}

	@Override
	public int getCount() {
		return mCount;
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
		TextView txt;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.watch_child_classc_view_integral_item, parent, false);
			txt = (TextView) convertView.findViewById(R.id.acty_child_parentclass_integral_item_txt00);
			// The row's TextView is kept as the tag, so recycled rows skip findViewById.
			convertView.setTag(txt);
		} else {
			txt = (TextView) convertView.getTag();
		}
		txt.setText(mItems.get(position));
		return convertView;
	}
}

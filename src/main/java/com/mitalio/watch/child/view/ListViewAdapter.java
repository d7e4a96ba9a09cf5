package com.mitalio.watch.child.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mitalio.watch.R;

import java.util.List;
import java.util.Map;

/**
 * Rows of an icon and a title, read from the maps' "image" (drawable id, may be absent) and
 * "title" keys.
 */
public class ListViewAdapter extends BaseAdapter {

	protected Context context;
	protected LayoutInflater listContainer;
	protected List<Map<String, Object>> listItems;

	public ListViewAdapter(Context context, List<Map<String, Object>> listItems) {
		this.context = context;
		listContainer = LayoutInflater.from(context);
		this.listItems = listItems;
	}

	@Override
	public int getCount() {
		// A null list shows no rows.
		return listItems == null ? 0 : listItems.size();
	}

	@Override
	public Object getItem(int position) {
		return listItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ListItemView listItemView = null;
		// A new row keeps its views in a ListItemView tag, so a reused row skips findViewById.
		if (convertView == null) {
			listItemView = new ListItemView();
			convertView = listContainer.inflate(R.layout.watch_child_view_listview_item, parent, false);
			listItemView.image = (ImageView) convertView.findViewById(R.id.view_listview_item_img);
			listItemView.title = (TextView) convertView.findViewById(R.id.view_listview_item_txt);
			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}
		Map<String, Object> item = listItems.get(position);
		// "title" must hold a String or null. Any other type throws ClassCastException.
		listItemView.title.setText((String) item.get("title"));
		Object image = item.get("image");
		// A row without an Integer "image" hides its icon. Setting GONE matters because a reused
		// row may still show the icon of an earlier row.
		if (image instanceof Integer) {
			listItemView.image.setImageResource((Integer) image);
			listItemView.image.setVisibility(View.VISIBLE);
		} else {
			listItemView.image.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * Holds one row's views and is stored as that row's tag.
	 */
	public final class ListItemView { // 自定义控件集合
		public TextView title;
		public ImageView image;
	}
}

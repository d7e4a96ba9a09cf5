package com.mitalio.watch.child.view;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The home screen's side menu. Its rows, in order: messages, watch settings, app settings, watch
 * list, about.
 */
public class ListviewAdapterLeft extends ListViewAdapter {

	/**
	 * Default titles, used when getListItems gets null titles. Their order is the side menu's row
	 * order.
	 */
	private static String[] mListTitle = { "消息中心", "设备设置", "应用设置", "设备列表", "关于我们" };

	public ListviewAdapterLeft(Context context, List<Map<String, Object>> listItems) {
		super(context, listItems);
	}

	/**
	 * @param imgeIDs drawable of each row, or null for rows without icons
	 * @param titles titles of the rows, or null for the side menu's own
	 */
	public static List<Map<String, Object>> getListItems(Integer[] imgeIDs, String[] titles) {
		String[] listTitle = titles == null ? mListTitle : titles;
		List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < listTitle.length; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("title", listTitle[i]);
			// Icons beyond the titles are ignored. Titles beyond the icons get no "image" key, so
			// ListViewAdapter hides their icon.
			if (imgeIDs != null && i < imgeIDs.length) {
				map.put("image", imgeIDs[i]);
			}
			listItems.add(map);
		}
		return listItems;
	}
}

/*
 * Supplies option lists for settings dialogs and shows them one title per row. getTelListItems
 * turns a type code from 1 to 7 into a list of maps, each holding a "title" from the matching
 * fixed array. The adapter is built on such a list, and getView writes each map's title into a
 * recycled row view. Rows are addressed by position alone, since getItem and getItemId return
 * constants.
 */
package com.mitalio.ahome.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mitalio.watch.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FrameDialogAdapter extends BaseAdapter {

	private Context  context;
	private LayoutInflater  listContainer;
	private List<Map<String, Object>>	listItems;
	
	/**
	 * Fixed labels, one array per type code of getTelListItems; mListFallOff and mListBlue hold
	 * the same three entries.
	 */
	private static String[] mListTel = {"双向通话", "单向监听"};
	private static String[] mListAlert = {"短信通知", "APP通知", "短信/APP通知"};
	private static String[] mListFallOff = {"开启", "关闭", "取消"};
	private static String[] mListTheBell = {"默认铃声", "静音", "铃声1", "铃声2", "铃声3", "铃声4"};
	private static String[] mListBlue = {"开启", "关闭", "取消"};
	private static String[] mListRing = {"静音", "音量1", "音量2", "音量3", "音量4", "音量5", "音量6"};
	private static String[] mListWLAN = {"进入", "开启", "关闭", "删除"};
	
	
	public FrameDialogAdapter(Context context,
			List<Map<String, Object>> listItems) {
		this.context = context;
		listContainer = LayoutInflater.from(context);
		this.listItems = listItems;
	}

	@Override
	public int getCount() {
		// The row count is read from the caller's list on each call, so later edits to that list
		// change it.
		return listItems.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ListItemView  listItemView = null;
		// A new row inflates the item layout and caches its title view in a holder stored as the
		// tag; recycled rows reuse that holder and skip findViewById.
		if (convertView == null) {
			listItemView = new ListItemView();
			convertView = listContainer.inflate(R.layout.ahome_adpter_frame_dialog_item, null);
			listItemView.title = (TextView) convertView.findViewById(R.id.ahome_adpter_frame_dialog_item_txt);
			convertView.setTag(listItemView);
			
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}
		
		String s = (String)listItems.get(position).get("title");
		// Each map must hold a String under "title"; any other type there fails the cast.
		listItemView.title.setText((String)listItems.get(position).get("title"));
		
		return convertView;
	}

	/**
	 * Holder for a row's views; only title is filled by getView, so detail and image remain null.
	 */
	public final class ListItemView { // 自定义控件集合
		public TextView title;
		public TextView detail;
		public ImageView image;

	}
		
	/**
	 * Builds one map per label of the array chosen by type; for example, type 4 gives six maps
	 * from the bell array. Any type outside 1 to 7 returns an empty list.
	 */
	public static List<Map<String, Object>> getTelListItems(int type, Integer[] imgeIDs, String[] mListTitle){
		List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();
		
		if(type == 1){
			for (int i = 0; i < mListTel.length; i++) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("title", mListTel[i]);
				listItems.add(map);
			}
		}else if(type == 2){
			for (int i = 0; i < mListAlert.length; i++) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("title", mListAlert[i]);
				listItems.add(map);
			}
		}else if(type == 3){
			for (int i = 0; i < mListFallOff.length; i++) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("title", mListFallOff[i]);
				listItems.add(map);
			}	
		}else if(type == 4){
			for (int i = 0; i < mListTheBell.length; i++) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("title", mListTheBell[i]);
				listItems.add(map);
			}
		}else if(type == 5){
			for (int i = 0; i < mListBlue.length; i++) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("title", mListBlue[i]);
				listItems.add(map);
			}
		}else if(type == 6){
			for (int i = 0; i < mListRing.length; i++) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("title", mListRing[i]);
				listItems.add(map);
			}
		}else if(type == 7){
			for (int i = 0; i < mListWLAN.length; i++) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("title", mListWLAN[i]);
				listItems.add(map);
			}
		}
		
		return listItems;
	}
	
}

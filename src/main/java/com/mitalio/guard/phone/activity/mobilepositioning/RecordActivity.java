/*
 * Lists four sample location records and opens a detail screen for the one tapped. onCreate builds
 * arrlist from the parallel address, time and date arrays, matched by index, and hands it to
 * RecordAdapter. On a tap, it packs that row's strings plus the same index's latitude and
 * longitude into a Bundle for ItemLocationActivity. All five arrays must keep the same length,
 * because rows are built over address.length and the click handler reads latitude and longitude by
 * list position.
 */
package com.mitalio.guard.phone.activity.mobilepositioning;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mitalio.ahome.acty.BaseActivity;
import com.mitalio.watch.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecordActivity extends BaseActivity {
	private TextView title_name_text;
	private ListView m_listview;
	private final double[] latitude = { 39.988457, 39.989185, 39.973903,40.074753 };// 纬度
	private final double[] longitude = { 116.392634, 116.433945, 116.470031,116.108644 };// 经度
	/**
	 * Each entry is a map with the keys address, time and date, which the adapter and the click
	 * handler read by name.
	 */
	private List<Map<String, String>> arrlist = new ArrayList<Map<String, String>>();
	private String[] address = { "示例市示例区示例路1号-A座", "示例市示例区示例路1号-B座",
			"示例市示例区示例路1号-C座", "示例市示例区示例路1号-D座" };
	private String[] time = { "15:52:23", "15:53:23", "15:54:23", "15:55:23" };
	private String[] date = { "2015-08-20", "2015-08-21", "2015-08-22", "2015-08-23" };
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guard_phone_activity_mobilepositioning_recordactivity);
		init();
		for (int i = 0; i <address.length ; i++) {
			Map<String, String> addmap = new HashMap<String, String>();
			addmap.put("address", address[i]);
			addmap.put("time", time[i]);
			addmap.put("date", date[i]);
			arrlist.add(addmap);
		}
		
		m_listview.setAdapter(new RecordAdapter(this, arrlist));
		m_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position,
					long id) {
				Intent intent = new Intent(RecordActivity.this, ItemLocationActivity.class);
				Bundle bundle = new Bundle();
				// position is both the list index and the coordinate array index, so row i opens
				// with latitude[i] and longitude[i].
				bundle.putDouble("latitude", latitude[position]); 
				bundle.putDouble("longitude", longitude[position]); 
				bundle.putString("address", arrlist.get(position).get("address")); 
				bundle.putString("time", arrlist.get(position).get("time")); 
				bundle.putString("date", arrlist.get(position).get("date")); 
				intent.putExtras(bundle); 
				
				RecordActivity.this.startActivity(intent);
				
			}
		});
	}

	private void init() {
		title_name_text = (TextView) findViewById(R.id.title_name_text);
		m_listview = (ListView) findViewById(R.id.recordactivity_listview);
		title_name_text.setText("手机定位记录");
	}

	
	public void OnBtClick_GoBack(View view) {
		finish();
	}
	
	
	/**
	 * Reads rows straight from the list it is given, and getView fills one recycled item layout
	 * per row.
	 */
	public class RecordAdapter extends BaseAdapter {
		LayoutInflater mInflater;
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		
		RecordAdapter(Context con, List<Map<String, String>> temp) {
			mInflater = (LayoutInflater) con.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// The field now refers to the caller's list itself, so the adapter shows arrlist and
			// the list created at the declaration is discarded.
			this.list = temp;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row id is just its position, which matches the id passed to onItemClick.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A new item view is inflated only when none is recycled. Its three TextViews are
			// stored in a tag so later reuse skips the findViewById lookups.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.guard_phone_activity_mobilepositioning_recordactivity_item, null);
				holder = new ViewHolder();
				holder.address = (TextView) convertView.findViewById(R.id.item_address_text);
				holder.time = (TextView) convertView.findViewById(R.id.record_item_time_text);
				holder.date = (TextView) convertView.findViewById(R.id.item_date_text);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// All three fields are set on every call, because a recycled view still holds the text
			// of the row it showed before.
			holder.address.setText(list.get(position).get("address"));
			holder.time.setText(list.get(position).get("time"));
			holder.date.setText(list.get(position).get("date"));
			return convertView;
		}

		class ViewHolder {
			TextView address;
			TextView time;
			TextView date;
		}
	}
	
	
}

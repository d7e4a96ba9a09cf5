package com.mitalio.watch.child.healthy.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.FindCallback;
import com.mitalio.ahome.utils.ToastUtils;
import com.mitalio.watch.R;
import com.mitalio.watch.child.healthy.acty.GrowInfoShowActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The growth tab of the health record: the watch's height and weight records (BabyObject1 of its
 * Guid) by age. A tap shows the record on GrowInfoShowActivity, where it can be edited; a saved
 * change reloads the list.
 */
@SuppressLint("ValidFragment")
public class WatchForChildGrowFragment extends Fragment implements AdapterView.OnItemClickListener {

	private static final int REQUEST_SHOW = 2;

	private String strGuid;
	private Activity mContext;
	private LayoutInflater inf;
	private ListView listView;
	private TextView txtEmpty;
	private List<AVObject> listInfo = new ArrayList<AVObject>();
	private GrowAdapter adapter;

	public WatchForChildGrowFragment() {
	}

	@SuppressLint("ValidFragment")
	public WatchForChildGrowFragment(String strGuid) {
		this.strGuid = strGuid;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null && strGuid == null) {
			strGuid = savedInstanceState.getString("Guid");
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("Guid", strGuid);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		inf = inflater;
		View view = inflater.inflate(R.layout.watch_child_healthy_fragment_grow, container, false);
		listView = (ListView) view.findViewById(R.id.fragment_grow_lview00);
		txtEmpty = (TextView) view.findViewById(R.id.fragment_grow_txt00);
		adapter = new GrowAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		queryInfo();
		return view;
	}

	private void queryInfo() {
		AVQuery<AVObject> query = new AVQuery<AVObject>("BabyObject1");
		query.whereEqualTo("Guid", strGuid);
		query.orderByAscending("Age");
		query.findInBackground(new FindCallback<AVObject>() {
			@Override
			public void done(List<AVObject> list, AVException e) {
				if (!isAdded()) {
					return;
				}
				if (e == null) {
					listInfo.clear();
					if (list != null) {
						listInfo.addAll(list);
					}
					adapter.notifyDataSetChanged();
					txtEmpty.setVisibility(listInfo.size() == 0 ? View.VISIBLE : View.GONE);
				} else {
					ToastUtils.makeShortToast(mContext, "数据查询失败，请稍后再试");
				}
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		AVObject info = listInfo.get(position);
		Intent intent = new Intent(mContext, GrowInfoShowActivity.class);
		intent.putExtra("objectId", info.getObjectId());
		intent.putExtra("height", info.getString("Hights"));
		intent.putExtra("weight", info.getString("weight"));
		intent.putExtra("age", (int) info.getDouble("Age"));
		intent.putExtra("borth", info.getString("Borth"));
		intent.putExtra("Guid", strGuid);
		intent.putExtra("state", GrowInfoShowActivity.SHOW_EDIT_GROW_INFO);
		startActivityForResult(intent, REQUEST_SHOW);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_SHOW && resultCode == Activity.RESULT_OK) {
			queryInfo();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private class GrowAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return listInfo.size();
		}

		@Override
		public Object getItem(int position) {
			return listInfo.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inf.inflate(R.layout.watch_child_healthy_fragment_list_item, parent, false);
				holder.age = (TextView) convertView.findViewById(R.id.item_grow_txt_age);
				holder.time = (TextView) convertView.findViewById(R.id.item_grow_txt_time);
				holder.height = (TextView) convertView.findViewById(R.id.item_grow_txt_height);
				holder.weight = (TextView) convertView.findViewById(R.id.item_grow_txt_wight);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			AVObject info = listInfo.get(position);
			holder.time.setText("记录时间：" + info.getString("Borth"));
			holder.height.setText("身高：" + info.getString("Hights") + " cm");
			holder.weight.setText("体重：" + info.getString("weight") + " kg");
			holder.age.setText("年龄" + info.getDouble("Age") + "岁");
			return convertView;
		}
	}

	private class ViewHolder {
		TextView age;
		TextView time;
		TextView height;
		TextView weight;
	}
}

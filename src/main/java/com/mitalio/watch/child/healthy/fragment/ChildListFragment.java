/*
 * Shows growth records, each an AVObject with a record time, height, weight and age, inside a
 * GrowActivity. The list arrives first through the constructor and later through onInfo, which the
 * activity can call once onCreateView has registered this fragment; each time, a new Adapter is
 * set on the ListView. A long press opens a confirmation dialog, deletes the matching server
 * records in the background, and then calls the activity's queryInfo. The listInfo field is the
 * shared state: it supplies the row count and is indexed by the long-click handler.
 */
package com.mitalio.watch.child.healthy.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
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

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.DeleteCallback;
import com.mitalio.ahome.utils.ToastUtils;
import com.mitalio.ahome.view.RoundImageViewByXfermode;
import com.mitalio.watch.R;
import com.mitalio.watch.child.ahome.bean.DevicesInfo;
import com.mitalio.watch.child.ahome.utils.BitmapCache;
import com.mitalio.watch.child.healthy.acty.GrowActivity;

import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * Lint's ValidFragment check is suppressed because the only constructor takes the list argument.
 */
@SuppressLint("ValidFragment")
public class ChildListFragment extends Fragment implements GrowActivity.OnInfoListener, AdapterView.OnItemLongClickListener {
	
	/**
	 * Replaced on every onInfo call, so long-click positions always index the list that was set
	 * most recently.
	 */
	private List<AVObject> listInfo ;
	private DevicesInfo info;
	private GrowActivity activity ;
	private LayoutInflater inf;
	private RequestQueue queue;
	private ImageLoader loader;
	private View view;
	private ListView listView;
	private TextView txtName;
	private TextView txtAge;
	private RoundImageViewByXfermode imgIc;
	
	
 
	 @SuppressLint("ValidFragment")
	public ChildListFragment(List<AVObject> list){
		 this.listInfo=list;

		
	 }
	 
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		
		// The cast fails with ClassCastException if the host is not a GrowActivity; the stored
		// reference is needed for listener registration, dialogs, toasts and the requery after
		// deletion.
		this.activity  = (GrowActivity) activity;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		inf = inflater;
		
		View view = inflater.inflate(R.layout.watch_child_healthy_fragment_list, container, false);
		// Loads the LitePal row with id 1 from the local database.
		info = DataSupport.find(DevicesInfo.class, 1);
		listView = (ListView) view.findViewById(R.id.grow_list_info);
		listView.setDividerHeight(0);

		listView.setAdapter(new Adapter(listInfo));
		// Relies on onAttach having already stored the activity; from here on the activity can
		// push new lists through onInfo.
		activity.setonInfoListener(this);
		listView.setOnItemLongClickListener(this);
		return view;
	}
	
	
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The Volley queue and image loader need the activity as context, so they are built only
		// after it is attached.
		queue = Volley.newRequestQueue(activity);
		loader = new ImageLoader(queue, new BitmapCache());
	}
	
	@Override
	public void onStart() {
		super.onStart();
		
	}


	@Override
	public void onInfo(List<AVObject> list) {
		listInfo = list;
		// A fresh adapter is set rather than notifying the old one, because each Adapter holds its
		// own list reference.
		listView.setAdapter(new Adapter(list));
		
	}
	/**
	 * getItem returns null and getItemId returns 0, so callers must work from the row position
	 * alone.
	 */
	private class Adapter extends BaseAdapter{

		List<AVObject> list ;
		
		public Adapter(List<AVObject> listInfo) {
			list = listInfo;
		}
		
		@Override
		public int getCount() {
			return listInfo.size();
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// A new row inflates the layout and caches its four TextViews in a holder stored as
			// the tag; a recycled row takes the holder back from the tag.
			if(convertView == null){
				holder = new ViewHolder();
				convertView = inf.inflate(R.layout.watch_child_healthy_fragment_list_item, parent, false);
				holder.age = (TextView)convertView.findViewById(R.id.item_grow_txt_age);
				holder.time=(TextView) convertView.findViewById(R.id.item_grow_txt_time);
				holder.height=(TextView) convertView.findViewById(R.id.item_grow_txt_height);
				holder.weight=(TextView) convertView.findViewById(R.id.item_grow_txt_wight);
				convertView.setTag(holder);
			}
			else{
				holder = (ViewHolder)convertView.getTag();
			}
			holder.time.setText("记录时间："+list.get(position).getString("Borth"));
		
			holder.height.setText("身高："+list.get(position).getString("Hights")+" cm");
			holder.weight.setText("体重："+list.get(position).getString("weight")+" kg");	
			
			
			// Age is read with getDouble, so a stored 3 is shown as 3.0.
			holder.age.setText("年龄"+list.get(position).getDouble("Age")+"岁");
		
			return convertView;
		}
		
	}
	private class ViewHolder {
		TextView age;
		TextView time;
		TextView height;
		TextView weight;
	}
	
	private void deleteItem(AVObject object){
		// Matches on createdAt rather than on object id, so every record in this class with the
		// same creation time is deleted.
		AVQuery<AVObject> query = new AVQuery<AVObject>("BabyObject1");
		query.whereEqualTo("createdAt", object.getCreatedAt());
		query.deleteAllInBackground(new DeleteCallback() {
			
			@Override
			public void done(AVException e) {
				// A failure only shows a toast; a success shows a toast and then asks the activity
				// to query again.
				if(e!=null){
					ToastUtils.makeShortToast(activity, "删除失败");
				}
				else{
					ToastUtils.makeShortToast(activity, "删除成功");
					activity.queryInfo();
				}
				
			}
		});
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle("删除信息");
		builder.setMessage("确定要删除吗？");
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.setPositiveButton("删除", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The position is captured when the dialog is built, but listInfo is read only
				// when the button is pressed.
				deleteItem(listInfo.get(position));
				dialog.dismiss();
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
		// Returning false reports the long press as not consumed.
		return false;
	}
	
}

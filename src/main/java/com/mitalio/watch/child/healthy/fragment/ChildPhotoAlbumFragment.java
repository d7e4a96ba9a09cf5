/*
 * Builds a photo album for one device: it counts the "Babyphotoject" records for the Guid stored
 * in SharedPreferences, then fetches them and shows one thumbnail row per group in a
 * pull-to-refresh XListView. onActivityCreated starts the chain getPhotoCount, begin,
 * getPhotoInfo, and getPhotoInfo calls begin again while photoNum is below photoCount and
 * currentCount is below currentTotal, moving the week window back each time. m_nFlgRefresh works
 * as a busy flag: it is 1 while loading and 0 when idle, and item clicks and refreshes are ignored
 * while it is 1. Tapping a row opens ExeimagePagerActivity with that group's URLs and ids; result
 * code 1 triggers a full reload.
 */
package com.mitalio.watch.child.healthy.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.CountCallback;
import com.avos.avoscloud.FindCallback;
import com.mitalio.ahome.utils.ToastUtils;
import com.mitalio.ahome.view.xlist.XListView;
import com.mitalio.watch.R;
import com.mitalio.watch.child.ahome.bean.DevicesInfo;
import com.mitalio.watch.child.ahome.utils.BitmapCache;
import com.mitalio.watch.child.healthy.acty.ExeimagePagerActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import org.litepal.crud.DataSupport;

public class ChildPhotoAlbumFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener,
		XListView.IXListViewListener {

	private final static int PAGE_COUNT = 5;
	/**
	 * The newlines in both patterns put year, month and day on separate lines of the label.
	 */
	private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年\nMM月\ndd日");
	private static final SimpleDateFormat timeFormat = new SimpleDateFormat("MM月\ndd日");

	private Button btnCamera;
	private ImageView btnBack;
	private XListView listView;
	private View headview;

	private LayoutInflater inf;
	private SharedPreferences sp;
	private String strGuid;
	/**
	 * Starts at 1, so the list counts as busy until the first load finishes.
	 */
	private int m_nFlgRefresh = 1;
	private DevicesInfo info;
	ImageLoader loader;
	private RequestQueue queue;
	private Context mContext;
	private AlbumAdapter adapter;
	private boolean weekNum = false;
	private int photoCount = 0;
	private int photoNum = 0;
	// 服务器数据最多返回的次数
	private int currentTotal = PAGE_COUNT;
	// 当前是第几次回调请求
	private int currentCount = 0;

	private Date seartMondayOfThisWeek;// 循环查询的日期
	private Date endMondayOfThisWeek;// 截止日期

	public static String strobjectitem;
	private int index;
	private String[] strobject;

	/**
	 * Each inner list is one adapter row; getPhotoInfo replaces the whole outer list on every
	 * successful fetch.
	 */
	private List<List<AVObject>> photoList = new ArrayList<List<AVObject>>();

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = activity;

		inf = LayoutInflater.from(activity);

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@SuppressLint("InlinedApi")
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		queue = Volley.newRequestQueue(mContext);
		loader = new ImageLoader(queue, new BitmapCache());

		View view = inflater.inflate(R.layout.watch_child_healthy_fragment_photo, container, false);
		info = DataSupport.find(DevicesInfo.class, 1);

		btnCamera = (Button) view.findViewById(R.id.photo_btn2);
		btnCamera.setOnClickListener(this);
		btnBack = (ImageView) view.findViewById(R.id.photoAlbum_back);
		btnBack.setOnClickListener(this);

		listView = (XListView) view.findViewById(R.id.photo_xlv);
		listView.setOnItemClickListener(this);
		listView.setPullLoadEnable(false);
		listView.setXListViewListener(this);
		sp = mContext.getSharedPreferences("Spreferences_Devices", Context.MODE_PRIVATE);
		strGuid = sp.getString("Guid", "");

		return view;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		seartMondayOfThisWeek = getMondayOfThisWeek();

		// The flag is cleared before getPhotoCount, although loading is still in progress.
		m_nFlgRefresh = 0;
		getPhotoCount();
	}

	public interface OnBack {
		void onBack();
	}

	public void setPhotoAdapter() {
		adapter = new AlbumAdapter();
		listView.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.photoAlbum_back:
			// Pops the back stack first, then tells the host through OnBack if the host implements
			// it.
			getFragmentManager().popBackStack();
			if (mContext instanceof OnBack) {
				((OnBack) mContext).onBack();
			}
			break;

		case R.id.photo_btn2:

			FragmentTransaction ft = getFragmentManager().beginTransaction();
			// Replaces the content of photo_content without adding the transaction to the back
			// stack.
			ft.replace(R.id.photo_content, new ChildCameraFragment());
			ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
			ft.commit();
			break;

		default:
			break;
		}
	}

	/**
	 * 获取照片总数
	 */

	private void getPhotoCount() {

		AVQuery<AVObject> query = AVQuery.getQuery("Babyphotoject");
		query.whereEqualTo("Guid", strGuid);
		query.countInBackground(new CountCallback() {

			@Override
			public void done(int count, AVException e) {
				// An error and a count of zero are handled the same way: photoCount becomes -1,
				// both pull directions are disabled, a toast is shown and the list is marked idle.
				if (e == null) {
					photoCount = count;
					if (photoCount > 0) {
						begin();
					} else {
						photoCount = -1;
						listView.setPullLoadEnable(false);
						listView.setPullRefreshEnable(false);
						ToastUtils.makeLongToast(mContext, "您还没有上传照片");
						m_nFlgRefresh = 0;
						onLoad();
					}
				} else {
					photoCount = -1;
					listView.setPullLoadEnable(false);
					listView.setPullRefreshEnable(false);
					ToastUtils.makeLongToast(mContext, "您还没有上传照片");
					m_nFlgRefresh = 0;
					onLoad();
				}

			}
		});
	}

	private void begin() {
		// The first call queries from this week's Monday up to now; each later call makes the old
		// start the new end and moves the start back one week.
		if (!weekNum) {
			weekNum = true;
			getPhotoInfo(seartMondayOfThisWeek, new Date());
		} else {
			endMondayOfThisWeek = seartMondayOfThisWeek;

			Calendar c = Calendar.getInstance();
			c.setTime(seartMondayOfThisWeek);
			c.add(Calendar.WEEK_OF_YEAR, -1);
			seartMondayOfThisWeek = c.getTime();
			getPhotoInfo(seartMondayOfThisWeek, endMondayOfThisWeek);
		}

	}

	public void getPhotoInfo(final Date startDate, Date endDate) {

		AVQuery<AVObject> query = new AVQuery<AVObject>("Babyphotoject");
		// The query filters only by Guid, newest first; the two dates do not narrow it, and
		// startDate is only written onto each record under "date".
		query.whereEqualTo("Guid", strGuid);
		query.orderByDescending("createdAt");
		query.findInBackground(new FindCallback<AVObject>() {

			@Override
			public void done(List<AVObject> listinfo, AVException e) {
				if (e == null && listinfo.size() != 0) {
					List<List<AVObject>> photoLists = new ArrayList<List<AVObject>>();
					// For each record this adds the whole result list again and adds its full size
					// to photoNum; with 3 records, photoLists holds the same list 3 times,
					// photoNum grows by 9 and currentCount by 3.
					for (int i = 0; i < listinfo.size(); i++) {
						listinfo.get(i).put("date", startDate.toString());
						photoLists.add(listinfo);
						photoNum += listinfo.size();
						currentCount++;
					}
					photoList.clear();
					photoList.addAll(photoLists);
				} else {
					// An empty or failed fetch still counts as one step, so currentTotal limits
					// the number of retries.
					currentCount++;
				}

				if (photoNum < photoCount && currentCount < currentTotal) {
					begin();
				} else {
					// The adapter is created on first use and afterwards only notified, so the
					// list it reads, photoList, must stay the same object.
					if (adapter == null) {
						adapter = new AlbumAdapter();
						listView.setAdapter(adapter);
					}
					adapter.notifyDataSetChanged();
					m_nFlgRefresh = 0;
					onLoad();
				}

			}
		});
	}

	/********************** 获取本周周一 **********************************/
	public static Date getMondayOfThisWeek() {
		Calendar c = Calendar.getInstance();
		int dayOfWeek = c.get(Calendar.DAY_OF_WEEK) - 1;
		int day = 0;
		if (dayOfWeek == 1) {
			day = 0;
		} else {
			day = 1 - dayOfWeek;
		}

		GregorianCalendar currentDate = new GregorianCalendar();
		currentDate.add(GregorianCalendar.DATE, day);
		Date monday = currentDate.getTime();
		return monday;
	}

	private class AlbumAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return photoList.size();
		}

		@Override
		public Object getItem(int position) {
			return photoList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inf.inflate(R.layout.watch_child_healthy_fragment_photoalbum, parent, false);
				holder.newcamera = (ImageView) convertView.findViewById(R.id.newcamera);
				holder.img0 = (ImageView) convertView.findViewById(R.id.item_img_album0);
				holder.time = (TextView) convertView.findViewById(R.id.camera_time);
				holder.title = (TextView) convertView.findViewById(R.id.camera_title);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Both branches bind the same data, the thumbnail and time of the element at the row's
			// own index inside that row's group; they differ only in order.
			if (photoList.get(position).size() == 1) {
				ImageLoader.ImageListener listener = ImageLoader.getImageListener(holder.img0, R.drawable.loading,
						R.drawable.head_one_image);
				// Asks for a 200 by 200 thumbnail; the loading drawable shows until it arrives and
				// head_one_image shows if the load fails.
				loader.get(photoList.get(position).get(position).getAVFile("Files").getThumbnailUrl(false, 200, 200),
						listener);
				holder.time.setText(timeFormat.format(photoList.get(position).get(position).getCreatedAt()));
			} else {

				holder.time.setText(timeFormat.format(photoList.get(position).get(position).getCreatedAt()));

				ImageLoader.ImageListener listener = ImageLoader.getImageListener(holder.img0, R.drawable.loading,
						R.drawable.head_one_image);
				loader.get(photoList.get(position).get(position).getAVFile("Files").getThumbnailUrl(false, 200, 200),
						listener);

			}

			return convertView;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
		// Taps are ignored while a load is running.
		if (m_nFlgRefresh == 0) {
			this.index = position;

			// Positions are shifted by one before photoList is indexed; the pager gets full-size
			// URLs and object ids of the group, the group's time and the shifted index.
			String[] imageUrls = new String[photoList.get(index - 1).size()];
			strobject = new String[photoList.get(index - 1).size()];
			for (int i = 0; i < photoList.get(index - 1).size(); i++) {
				imageUrls[i] = photoList.get(index - 1).get(i).getAVFile("Files").getUrl();
				strobject[i] = photoList.get(index - 1).get(i).getObjectId();
			}
			Intent intent = new Intent(mContext, ExeimagePagerActivity.class);
			intent.putExtra("time", dateFormat.format(photoList.get(index - 1).get(index - 1).getCreatedAt()));
			intent.putExtra("strobjectid", strobject);
			intent.putExtra("images", imageUrls);
			intent.putExtra("image_index", index - 1);

			startActivityForResult(intent, 1);
		} else {
			return;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Switches on the result code, not the request code, so any started activity that returns
		// 1 causes a reload.
		switch (resultCode) {
		case 1:
			this.onRefresh();

			break;
		default:
			break;
		}
	}

	private class ViewHolder {
		private ImageView img0;
		private ImageView newcamera;
		private TextView time;
		private TextView title;

	}

	/**
	 * Stops both the refresh and the load-more indicators and sets the refresh-time label.
	 */
	private void onLoad() {
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime("刚刚");
	}

	@Override
	public void onLoadMore() {
	}

	@Override
	public void onRefresh() {
		// Resets every counter and the week window to their first-load values before counting
		// again; if a load is already running, only the pull indicator is stopped.
		if (m_nFlgRefresh == 0) {
			m_nFlgRefresh = 1;
			photoCount = 0;
			photoNum = 0;
			currentTotal = PAGE_COUNT;
			currentCount = 0;
			weekNum = false;
			seartMondayOfThisWeek = getMondayOfThisWeek();
			getPhotoCount();
		} else {
			listView.stopRefresh();
		}
	}

}

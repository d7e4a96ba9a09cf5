/*
 * Replays one device's recorded track for a chosen day on an AMap map. onCreate reads the device
 * id from shared preferences and starts Trajectoryhread, which fetches the points for strDate,
 * swaps them into latlngList on the UI thread and then signals mUIHandler, which wires up the
 * controls through initView. During playback, runnable moves the camera to the point at num and
 * handler then advances the seek bar one step and reschedules runnable every 500 ms. Each progress
 * change redraws the markers through drawLine. Choosing a new date stops playback and clears the
 * map before reloading.
 */
package com.mitalio.watch.child.safety.acty;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.mitalio.ahome.acty.BaseActivity;
import com.mitalio.ahome.bean.MyApplication;
import com.mitalio.ahome.utils.ToastUtils;
import com.mitalio.ahome.view.LoadingDialog;
import com.mitalio.ahome.view.numberpicker.DatePickerDialog;
import com.mitalio.watch.R;
import com.mitalio.watch.child.bean.TrajectoryInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own click listener for the zoom and map-type controls, and as the reverse-geocode
 * listener whose results become marker titles.
 */
public class TrajectoryActivity extends BaseActivity  implements
		View.OnClickListener,GeocodeSearch.OnGeocodeSearchListener{
	private Context mContext;
	private MyApplication m_app;

	private MapView mapView; // 显示地图
	private Button  btnPlay; // 回放按钮
	private SeekBar processbar; // 进度条
	private ImageButton zoomIn, zoomOut;//放大，缩小
	private TextView plane, satellite;// 卫星图、平面图
	private TextView time,title;//时间、标题
	private Button edit;//查询
	private LinearLayout mapMode,layout;
	private Button btnLocation;
	private String strGuid;
	private String strDate; // 获取日期字符串
	private String strGuidName; // 获取设备guid名字
	private AMap aMap;
	private LatLng latlng;
	private GeocodeSearch geocoderSearch;
	/**
	 * True while playback is stopped or paused; onclick_replay toggles it, and reaching the last
	 * point sets it back to true.
	 */
	private boolean flag = true;
	private LatLng latLng;
	private ArrayList<BitmapDescriptor> boylist = new ArrayList<BitmapDescriptor>();
	/**
	 * Full track for the current date, replaced only on the UI thread; the seek bar max equals its
	 * size, so progress p stands for the first p points.
	 */
	private ArrayList<LatLng> latlngList = new ArrayList<LatLng>();
	/**
	 * Prefix of latlngList up to the current progress, rebuilt on every progress change; drawLine
	 * compares its size with latlngList to detect the final point.
	 */
	private ArrayList<LatLng> latlngList_path = new ArrayList<LatLng>();
	private ArrayList<LatLng> latll = new ArrayList<LatLng>();
	private Marker marker = null;
	private Marker startMarker = null;
	public Runnable runnable = null;
	public Handler timer = new Handler();
	private String addressName;
	/**
	 * Index of the next point runnable moves the camera to; it wraps to 0 once it reaches the list
	 * size.
	 */
	private int num = 0;
	/**
	 * Zoom used for replay camera positions, kept between 3 and 20 by the zoom buttons.
	 */
	private int ZoomLevel = 16;
	private MarkerOptions markerOptions = new MarkerOptions();
	private ArrayList<TrajectoryInfo> arrayTrajectoryInfos = new ArrayList<TrajectoryInfo>();
	ArrayList<MarkerOptions> markerOptionlst = new ArrayList<MarkerOptions>();
	private double doWei = 39.933763;
	private double doJing = 116.461364;
	DatePickerDialog datePickerDialog;
	List<Marker> markerlst;
	double lat[];
	double lng[];
	
	/**
	 * 设定播放时间
	 */
	private Handler handler = new Handler() {
		// Message 1 is sent by runnable after each camera move. Advancing the seek bar fires
		// onProgressChanged, which draws the new point. Once progress already equals the max, the
		// method returns without rescheduling, so playback ends by itself.
		@Override
		public void handleMessage(Message msg) {
			// 时间到，刷一下数据
			if (msg.what == 1) {
				// 获取当前进度
				int curpro = processbar.getProgress();
				// 判断进度条是否到最大值
				if (curpro == processbar.getMax()) {
					return;
				}
				// 进度条前进一格
				processbar.setProgress(curpro + 1);
				// 500毫秒后再次执行

				timer.postDelayed(runnable, 500);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.watch_child_safety_acty_trajectory);

		mapView = (MapView) findViewById(R.id.watch_child_safety_acty_trajectory_fment);
		// The MapView lifecycle must be forwarded from here on, and this call precedes getMap in
		// init.
		mapView.onCreate(savedInstanceState);
		// init has to run first because it sets mContext and m_app, which the preference read and
		// the location call below use.
		init();
		datePickerDialog = new DatePickerDialog(this);
		strDate = datePickerDialog.getFormaTime();
		// 获取设备guid名字
		SharedPreferences sp = mContext.getSharedPreferences(
				"Spreferences_Devices", Context.MODE_PRIVATE);
		strGuidName = sp.getString("GuidName", "");
		strGuid = sp.getString("Guid", "");

		// 调用查询最新定位
		m_app.wcHttpClientDB.setLocation(aMap, strGuid);

		// Stays visible until mUIHandler handles the thread's result, whether the query succeeds
		// or fails.
		LoadingDialog.showLoadingDlg(mContext, true);
		new Trajectoryhread().start();
	}

	private void init() {
		mContext = this;
		m_app = (MyApplication) mContext.getApplicationContext();
		boylist.add(BitmapDescriptorFactory.fromResource(R.drawable.boy1));
		boylist.add(BitmapDescriptorFactory.fromResource(R.drawable.boy2));
		boylist.add(BitmapDescriptorFactory.fromResource(R.drawable.boy3));
		boylist.add(BitmapDescriptorFactory.fromResource(R.drawable.boy4));
		boylist.add(BitmapDescriptorFactory.fromResource(R.drawable.boy5));

		processbar = (SeekBar) findViewById(R.id.watch_child_safety_acty_trajectory_sbar);
		btnPlay = (Button) findViewById(R.id.watch_child_safety_acty_trajectory_btnplay);
		layout = (LinearLayout) findViewById(R.id.trajectory_layout);
		title = (TextView)findViewById(R.id.title_name_text);
		title.setText("轨迹回放");
		edit = (Button)findViewById(R.id.title_edit_button);
		edit.setVisibility(View.VISIBLE);
		edit.setText("查询");
		btnLocation = (Button)findViewById(R.id.location_button);
		btnLocation.setVisibility(View.GONE);

		// The map is fetched and configured only once. setMarker runs here before any points are
		// loaded.
		if (aMap == null) {
			aMap = mapView.getMap();
			// 禁用缩放按钮
			aMap.getUiSettings().setZoomControlsEnabled(false);
			aMap.getUiSettings().setScaleControlsEnabled(true);
			//设置初始放大级别
			aMap.moveCamera(CameraUpdateFactory.zoomTo(ZoomLevel));
			setMarker();
		}
		geocoderSearch = new GeocodeSearch(this);
		geocoderSearch.setOnGeocodeSearchListener(this);
	}

	/**
	 * 初始化
	 */
	private void initView() {
		// Called from mUIHandler after each successful load, so the listeners and runnable are
		// recreated and the seek bar max matches the new track.
		mapMode = (LinearLayout) findViewById(R.id.watch_child_safety_acty_trajectory_layout);
		plane = (TextView) findViewById(R.id.watch_child_safety_acty_trajectory_plane);
		satellite = (TextView) findViewById(R.id.watch_child_safety_acty_trajectory_satellite);
		zoomIn = (ImageButton) findViewById(R.id.watch_child_safety_acty_trajectory_zoomIn_imgButton);
		zoomOut = (ImageButton) findViewById(R.id.watch_child_safety_acty_trajectory_zoomOut_imgButton);
		
		// 设置点击事件

		plane.setOnClickListener(this);
		satellite.setOnClickListener(this);
		zoomIn.setOnClickListener(this);
		zoomOut.setOnClickListener(this);
		processbar.setSelected(false);
		processbar
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
						// 手放开
						latlngList_path.clear();
						// 获取当前进度
						int current = seekBar.getProgress();
						// Progress 0 draws nothing, because drawLine reads index current - 1.
						if (current == 0) {
							return;
						} else {
							for (int i = 0; i < seekBar.getProgress(); i++) {
								latlngList_path.add(latlngList.get(i));
							}
							drawLine(latlngList_path, current);
						}

					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
						// 手点中
					}

					@Override
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {
						// fromUser: true 由用户引起的, false 由程序引起的

						latlngList_path.clear();
						if (progress != 0) {
							for (int i = 0; i < seekBar.getProgress(); i++) {
								latlngList_path.add(latlngList.get(i));
							}
							// Reaching the max, by playback or by dragging, restores the play icon
							// and marks playback as stopped.
							if (processbar.getProgress() == processbar.getMax()) {
								btnPlay.setBackgroundResource(R.drawable.location_play);
								flag = true;
							}
							drawLine(latlngList_path, progress);
						}

						// Blocks the UI thread for 100 ms on every progress change, including each
						// step of a user drag.
						try {
							Thread.sleep(100);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				});
		runnable = new Runnable() {
			public void run() {

				// Example with 3 points: num goes 0, 1, 2 as the camera visits each point, then
				// equals the size and resets to 0 instead of reading past the end.
				if (num != latlngList.size()) {
					changeCamera(CameraUpdateFactory
							.newCameraPosition(new CameraPosition(latlngList
									.get(num), ZoomLevel, 0, 30)), null);
					num = num + 1;
				} else {
					num = 0;
				}
				// 调用发送消息方法
				handler.sendMessage(Message.obtain(handler, 1));
			}
		};

		// 将进度条的最大值设置为轨迹点的数量
		processbar.setMax(latlngList.size());
	}
	
	/**
	 * Starts an asynchronous reverse geocode within a 200 m radius; the answer arrives later in
	 * onRegeocodeSearched.
	 */
	public void getAddress(final LatLonPoint latLonPoint) {
		RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200,
				GeocodeSearch.AMAP);
		geocoderSearch.getFromLocationAsyn(query);
	}

	private void drawLine(ArrayList<LatLng> latlng, int current) {

		// current is a count of points, not an index: progress 3 shows the point at index 2.
		LatLng replayGeoPoint = latlngList.get(current - 1);
		if (marker != null) {
			marker.destroy();
		}
		// The lookup is asynchronous, so the title set just below uses addressName from an earlier
		// callback, or null before the first one.
		getAddress(new LatLonPoint(latlngList.get(current - 1).latitude,latlngList.get(current - 1).longitude));
		markerOptions
				.position(replayGeoPoint)
				.title(addressName)
				.icon(BitmapDescriptorFactory
						.fromResource(R.drawable.safe_zone_my_pos))
				.anchor((float) 0.5, (float) 0.5);

		if (startMarker != null) {
			startMarker.destroy();
		}
		// The start marker is removed and re-added at the first point on every redraw, so only one
		// exists at a time.
		startMarker = aMap.addMarker(new MarkerOptions()
				.position(latlngList.get(0))
				.title("起点")
				.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory
						.decodeResource(getResources(),
								R.drawable.safe_zone_my_pos))));
		
		
		marker = aMap.addMarker(markerOptions);

		// When the prefix covers the whole track, an end marker is added and the camera is moved
		// to the last point. That marker is not tracked in a field, and only aMap.clear removes
		// it.
		if (latlngList_path.size() == latlngList.size()) {

			// 添加 终点Marker
			aMap.addMarker(new MarkerOptions()
					.position(latlngList.get(latlngList.size() - 1))
					.title("终点")
					.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory
							.decodeResource(getResources(),
									R.drawable.safe_zone_my_pos))));
			changeCamera(CameraUpdateFactory
					.newCameraPosition(new CameraPosition(replayGeoPoint,
							ZoomLevel, 0, 30)), null);
			// Syncs runnable's index with the drawn point. With 3 points, num becomes 2, and the
			// next runnable run moves there and sets num to 3.
			num = current - 1;
		}
	}

	/**
	 * For each point, centres the camera on the first point, shows the scale bar and sets the
	 * location display mode.
	 */
	private void setMarker() {
		// 添加 点
		for (int i = 0; i < latlngList.size(); i++) {
			aMap.animateCamera(CameraUpdateFactory.changeLatLng(latlngList
					.get(0)));
			CameraUpdateFactory.zoomOut();
			aMap.getUiSettings().setScaleControlsEnabled(true);// 显示地图上比例尺
			// 方法用来设置定位并且可以以普通、跟随或地图根据面向方向旋转几种模式
			aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);
		}
	}

	/**
	 * The callback is ignored and the camera jumps without animation.
	 */
	private void changeCamera(CameraUpdate update, AMap.CancelableCallback callback) {
		aMap.moveCamera(update);

	}

	/**
	 * 回放
	 * 
	 * @param view
	 */
	public void onclick_replay(View view) {
		// At the end of the track, replay restarts from 0 and clears all markers. setProgress(0)
		// fires onProgressChanged, which draws nothing for 0.
		if (flag) {
			if (latlngList.size() > 0) {
				if (processbar.getProgress() == processbar.getMax()) {
					processbar.setProgress(0);
					aMap.clear();
				}
				// The first runnable run is delayed by the point count plus one, in milliseconds.
				// After that, handler keeps the 500 ms rhythm.
				btnPlay.setBackgroundResource(R.drawable.location_pause);
				// 调用延时
				timer.postDelayed(runnable, latlngList.size() + 1);
			}
			flag = false;
		} else {
			flag = true;
			btnPlay.setBackgroundResource(R.drawable.location_play);
			timer.removeCallbacks(runnable);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.watch_child_safety_acty_trajectory_zoomIn_imgButton:
			// ZoomLevel is bounded, but the map zooms by one step regardless. At level 20,
			// pressing zoom-in still zooms the map while ZoomLevel stays at 20.
			if (ZoomLevel < 20) {
				ZoomLevel = ZoomLevel + 1;
			}
			changeCamera(CameraUpdateFactory.zoomIn(), null);
			break;
		case R.id.watch_child_safety_acty_trajectory_zoomOut_imgButton:
			if (ZoomLevel > 3) {
				ZoomLevel = ZoomLevel - 1;
			}
			changeCamera(CameraUpdateFactory.zoomOut(), null);
			break;
		case R.id.watch_child_safety_acty_trajectory_plane:
			aMap.setMapType(AMap.MAP_TYPE_NORMAL);// 地图模式
			mapMode.setBackgroundResource(R.drawable.location_plane);

			break;
		case R.id.watch_child_safety_acty_trajectory_satellite:
			aMap.setMapType(AMap.MAP_TYPE_SATELLITE);// 卫星图模式
			mapMode.setBackgroundResource(R.drawable.location_satellite);
			break;
		default:
			break;
		}
	}

	private Handler mUIHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// Runs on the UI thread after Trajectoryhread's posted runnable, so latlngList already
			// holds the new points.
			LoadingDialog.showLoadingDlg(mContext, false);
			String MSG = (String) msg.obj;

			// "1" is the success code returned by safety_trajectory.
			if (MSG.equals("1")) {

				System.out.println("长度" + latlngList.size() + "原来长度："
						+ m_app.safetyinfodb.arrayTrArrayList.size());

				initView();
				processbar.setEnabled(true);
				ToastUtils.makeShortToast(TrajectoryActivity.this,"查询成功，请点击播放按钮查看！");
				float f = 0;
				for (int i = 0; i < latlngList.size() - 1; i++) {
					f += AMapUtils.calculateLineDistance(latlngList.get(i),
							latlngList.get(i + 1));
				}

			} else {
				// On failure, dragging is disabled because latlngList is now empty while the seek
				// bar max keeps its old value.
				processbar.setEnabled(false);
				ToastUtils.makeShortToast(TrajectoryActivity.this,"没有查询到轨迹");
			}
		}
	};

	/**
	 * 查询轨迹线程
	 */
	class Trajectoryhread extends Thread {

		/**
		 * Runs the network query off the UI thread.
		 */
		public void run() {
			// The points are collected into a local list and swapped into latlngList on the UI
			// thread before the message below, so a failed or empty result leaves no points from
			// an earlier date.
			final ArrayList<LatLng> loaded = new ArrayList<LatLng>();
			// Cleared before the query so that only points for this date are read back from it.
			m_app.safetyinfodb.arrayTrArrayList.clear();

			String MSG = m_app.safetyinfodb.safety_trajectory(strGuid,
					strDate);
			if (MSG.equals("1")) {
				TrajectoryInfo Info;
				arrayTrajectoryInfos.clear();

				if (loaded.size() == 0) {

					for (int i = 0; i < m_app.safetyinfodb.arrayTrArrayList
							.size(); i++) {
						Info = m_app.safetyinfodb.arrayTrArrayList.get(i);
						latlng = new LatLng(Info.lat, Info.lng);
						
						loaded.add(latlng);
					}
				}

			}
			// The posted runnable and the message go to the same handler in this order, so the
			// list swap finishes before handleMessage reads latlngList.
			mUIHandler.post(new Runnable() {
				public void run() {
					latlngList.clear();
					latlngList.addAll(loaded);
				}
			});
			Message msg = mUIHandler.obtainMessage();
			msg.obj = MSG;
			mUIHandler.sendMessage(msg);
			
		};
	}

	@Override
	protected void onResume() {
		super.onResume();
		// MapView needs each Activity lifecycle call forwarded to it.
		mapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes the pending runnable and message 1 so that playback stops calling into the map
		// after it is destroyed.
		timer.removeCallbacks(runnable);
		handler.removeMessages(1);
		mapView.onDestroy();
	}

	@Override
	public void onGeocodeSearched(GeocodeResult arg0, int arg1) {
		
	}

	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
		// Only a result code of 0 with a full address replaces addressName; other results keep the
		// previous title.
		if (rCode == 0) {
			if (result != null && result.getRegeocodeAddress() != null
					&& result.getRegeocodeAddress().getFormatAddress() != null) {
				addressName = result.getRegeocodeAddress().getFormatAddress();
			}
		}
	}
	
	public void OnBtClick_GoBack(View v) {
		finish();
	}
	
	/**
	 * 查询轨迹
	 * @param v
	 */
	public void OnBtClick_EditBtn(View v) {
		// Stops playback before the date picker opens, so no step runs while the track is being
		// replaced.
		flag = true;
		btnPlay.setBackgroundResource(R.drawable.location_play);
		timer.removeCallbacks(runnable);

		datePickerDialog.showAsDropDown(layout);
		datePickerDialog.setShowText("请选择日期");
		datePickerDialog.setOkListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				strDate = datePickerDialog.getFormaTime();

				// Clears all markers and resets the index and progress, so the new track is
				// replayed from its first point.
				aMap.clear();
				num = 0;
				processbar.setProgress(0);
				btnPlay.setBackgroundResource(R.drawable.location_play);
				new Trajectoryhread().start();
			}
		});
	}
}

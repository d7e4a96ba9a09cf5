/*
 * Plays back a fixed track of eleven sample coordinates on an AMap map, driven by a SeekBar whose
 * progress p means the first p points are shown. setUpMap loads the points into latlngList and
 * sets the SeekBar maximum to their count. Playback runs as a loop: runnable moves the camera to
 * point num and sends message 1, then handler advances the SeekBar by one and posts runnable again
 * 500 ms later, until progress reaches the maximum. Each progress change rebuilds latlngList_path
 * from the first p points and calls drawLine, which clears the map and redraws every overlay. The
 * map view's lifecycle calls are forwarded from the activity's own.
 */
package com.mitalio.guard.phone.activity.mobilepositioning;

import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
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
import com.amap.api.maps.SupportMapFragment;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.mitalio.ahome.acty.BaseActivity;
import com.mitalio.ahome.utils.MapUtil;
import com.mitalio.watch.R;

import java.util.ArrayList;

public class PlayingTrackActivity extends BaseActivity implements
		View.OnClickListener, AMap.OnMapLoadedListener {

	

	private AMap aMap;
	private MapView mapView;
	private Button play;
	private SeekBar processbar;
	/**
	 * True while playback is idle or paused. play_onClick toggles it, and onProgressChanged sets
	 * it back to true when the end of the track is reached.
	 */
	private boolean flag = true;/* 判断播放按钮是否点击 */
	private TextView title;
	private ArrayList<LatLng> latlngList = new ArrayList<LatLng>();
	/* 移动的轨迹 */
	private ArrayList<LatLng> latlngList_path = new ArrayList<LatLng>();
	private Marker marker = null;
	private LinearLayout seekBarLayout;
	private LinearLayout mapMode;
	private ImageButton zoomIn, zoomOut, realtime;
	private TextView plane, satellite;
	private LayoutInflater inflater;
	private View view;
	private LinearLayout.LayoutParams lp;
	private MapUtil mu;

	
	/**播放器控制类**/
	public Runnable runnable = null;
	/**
	 * Used only for the delayed posts of runnable; the separate handler field receives the tick
	 * messages.
	 */
	public Handler timer = new Handler();

	
	/**最近加入轨迹的坐标**/
	private LatLng latlng;

	/**存储模拟数据**/
	double[] lat = { 39.933763, 39.933782, 39.933770, 39.933782, 39.933774,39.933886, 39.933886, 39.933801, 39.933937, 39.934048, 39.934062 };
	double[] lng = { 116.461364, 116.461141, 116.461017, 116.460374, 116.459901, 116.459282, 116.458881, 116.458510, 116.458501, 116.458501, 116.458254 };

	/**当前播放到的坐标下标**/
	private int num = 0;

	/**图片标记**/
	private MarkerOptions markerOptions = new MarkerOptions();

	/**
	 * When starting and the bar already sits at the end, progress is reset to 0 so playback
	 * restarts from the first point. The first tick is posted after latlngList.size() + 1 ms,
	 * which is 12 ms for the eleven points. Pausing removes any pending runnable.
	 */
	public void play_onClick(View v) {
		if (flag) {
			if (latlngList.size() > 0) {
				if (processbar.getProgress() == processbar.getMax()) {
					processbar.setProgress(0);
				}
				play.setBackgroundResource(R.drawable.location_pause);
				timer.postDelayed(runnable, latlngList.size() + 1);
			}
			flag = false;
		} else {
			flag = true;
			play.setBackgroundResource(R.drawable.location_play);
			timer.removeCallbacks(runnable);

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guard_phone_activity_mobilepositioning_safelocationactivity);
		mapView = (MapView) findViewById(R.id.map);
		mapView.onCreate(savedInstanceState);// 此方法必须重写
		init();
		
		
		/*计算轨迹总长度*/
		float length =0;
		// Sums the straight-line distances of the size - 1 consecutive segments; with eleven
		// points there are ten segments.
		for(int i=0;i<latlngList.size()-1;i++)
		{
			length=length+AMapUtils.calculateLineDistance(latlngList.get(i), latlngList.get(i+1)); 
		}

	}

	private void init() {
		inflater = getLayoutInflater();
		lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
		LinearLayout.LayoutParams.WRAP_CONTENT);
		
		seekBarLayout = (LinearLayout) findViewById(R.id.Information_layout);
		view = (View) inflater.inflate(
				R.layout.guard_phone_activity_mobilepositioning_playingtrack,
				null);
		view.setLayoutParams(lp);
		seekBarLayout.addView(view);

		processbar = (SeekBar) findViewById(R.id.playingTrack_play_seekBar);
		processbar.setSelected(false);/*取消seekBar的选中状态*/

		mapMode = (LinearLayout) findViewById(R.id.safelocation_mapMode_layout);
		zoomIn = (ImageButton) findViewById(R.id.safelocation_zoomIn_imgButton);
		zoomOut = (ImageButton) findViewById(R.id.safelocation_zoomOut_imgButton);
		plane = (TextView) findViewById(R.id.safelocation_plane_textview);
		satellite = (TextView) findViewById(R.id.safelocation_satellite_textview);
		realtime = (ImageButton) findViewById(R.id.safelocation_realtime_imgButton);

		zoomIn.setOnClickListener(this);
		zoomOut.setOnClickListener(this);
		plane.setOnClickListener(this);
		satellite.setOnClickListener(this);
		realtime.setVisibility(View.GONE);

		title = (TextView) findViewById(R.id.title_name_text);
		title.setText("运行轨迹");
		play = (Button) findViewById(R.id.playingTrack_play_imageview);
		processbar.setOnClickListener(this);/*设置监听事件*/

		/*地图模式初始化*/
		if (aMap == null) {
			// Both setUpMap calls sit behind an aMap == null check, so the sample points are
			// appended to latlngList at most once after a map is obtained.
			aMap = mapView.getMap();
			setUpMap();
		}
		// MapUtil handles the map-mode and zoom clicks routed from onClick.
		mu = new MapUtil(null, aMap);

		
		processbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) {
				// The path is rebuilt from scratch each time. For example, progress 3 copies
				// indices 0 to 2, and drawLine then places the moving marker on index 2. Progress
				// 0 leaves the path empty and draws nothing.
				latlngList_path.clear();
				if (progress != 0) {
					for (int i = 0; i < seekBar.getProgress(); i++) {
						latlngList_path.add(latlngList.get(i));
					}
					// At the end of the track, the button shows play again and flag returns to
					// true, so the next tap restarts from 0 in play_onClick.
					if (processbar.getProgress() == processbar.getMax()) {
						play.setBackgroundResource(R.drawable.location_play);
						flag = true;
					}
					drawLine(latlngList_path, progress);
				}
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// Redraws the same way once the user lets go, so the map matches the final dragged
				// position.
				latlngList_path.clear();
				int current = seekBar.getProgress();
				if (current == 0) {
				} else {
					for (int i = 0; i < seekBar.getProgress(); i++) {
						latlngList_path.add(latlngList.get(i));
					}					
					drawLine(latlngList_path, current);
				}
			}
		});
		
		
		
		runnable = new Runnable() {

			@Override
			public void run() {
				// When num equals the list size it wraps to 0 without moving the camera. The
				// message is sent in both branches and drives the next tick.
				if (num != latlngList.size()) {
					changeCamera(CameraUpdateFactory
							.newCameraPosition(new CameraPosition(latlngList
									.get(num), 18, 0, 30)), null);
					num++;
				} else {
					num = 0;

				}
				handler.sendMessage(Message.obtain(handler, 1));

			}
		};
		if (aMap == null) {
			aMap = ((SupportMapFragment) getSupportFragmentManager()
					.findFragmentById(R.id.map)).getMap();
			if (aMap != null) {
				setUpMap();
			}
		}
	}

	/**
	 * Each tick sets progress to progress + 1, which runs onProgressChanged and drawLine, and
	 * drawLine sets num to progress - 1. For example, going from 4 to 5 sets num to 4, and
	 * runnable then centres on the fifth point 500 ms later. No new post is made once progress
	 * equals the maximum, which ends the loop.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// 当接受到消息时，告诉handler执行
			if (msg.what == 1) {
				int curpro = processbar.getProgress();
				if (curpro != processbar.getMax()) {
					processbar.setProgress(curpro + 1);
					timer.postDelayed(runnable, 500);
				}
			}
		}
	};

	/*绘制线*/
	private void drawLine(ArrayList<LatLng> list, int current) {
		// current must be at least 1; both SeekBar callbacks only call this method with nonzero
		// progress.
		LatLng current_point = latlngList.get(current - 1);
		/* 第一个坐标跟新点的情况 */
		if (marker != null) {
			// The moving marker is removed here; the remaining overlays are cleared below and
			// drawn again on every call.
			marker.destroy();
		}
		// Clearing removes the start marker, the polyline and the end marker too, which is why all
		// of them are added again below.
		aMap.clear();
		// The markerOptions field is reused, and its position is overwritten on every call.
		markerOptions
				.position(current_point)
				.title("起点")
				.snippet(" ")
				.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory
						.decodeResource(getResources(),
								R.drawable.location_icon))).anchor(0.5f, 0.5f);
		marker = aMap.addMarker(markerOptions);

		/* 重新起点 */
		aMap.addMarker(new MarkerOptions()
				.position(latlngList.get(0))
				.title("起点")
				.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory
						.decodeResource(getResources(),
								R.drawable.location_track))));/* 第一个坐标位置 */

		/* 画线 */

		if (latlngList_path.size() > 1) {
			// A polyline needs two points, so with a path of one point only the markers are drawn.
			PolylineOptions polylineOptions = new PolylineOptions()
					.addAll(latlngList_path).color(Color.rgb(9, 129, 240))
					.width(6);
			changeCamera(CameraUpdateFactory
					.newCameraPosition(new CameraPosition(current_point, 18, 0,
							30)), null);
			// Syncs runnable's index with the drawn position, so playback resumes from where the
			// user dragged.
			num = current - 1;
			aMap.addPolyline(polylineOptions);

		}
		// 如果播放完成，则标记终点位置
		if (latlngList_path.size() == latlngList.size()) {
			// The path holds every point only when progress equals the maximum, so the end marker
			// appears only at the end of the track.
			aMap.addMarker(new MarkerOptions().position(
					latlngList.get(latlngList.size() - 1)).title("终点")
					.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory
							.decodeResource(getResources(),
									R.drawable.location_track))));
			changeCamera(CameraUpdateFactory
					.newCameraPosition(new CameraPosition(current_point, 18, 0,
							30)), null);
			num = current - 1;
		}

	}

	/* 初始化地图 */
	private void setUpMap() {
		for (int i = 0; i < lat.length; i++) {
			latlng = new LatLng(lat[i], lng[i]);
			latlngList.add(latlng);

		}
		/* 进度条最大值为坐标个数 */
		processbar.setMax(latlngList.size());
		aMap.moveCamera(CameraUpdateFactory.zoomTo(16));// 设置显示比例大小
		aMap.getUiSettings().setScaleControlsEnabled(true); // 设置地图默认的比例尺是否显示
		aMap.getUiSettings().setZoomControlsEnabled(false); // 隐藏高德自带的放大倍数按钮

		aMap.setOnMapLoadedListener(this);// 设置地图加载完毕后执行的方法
	}

	public void OnBtClick_GoBack(View view) {
		finish();
	}

	/* 改变地图中的图标位置 */
	private void changeCamera(CameraUpdate update,
			AMap.CancelableCallback callback) {
		// The callback argument is ignored, and the camera jumps to the target without animation.
		aMap.moveCamera(update);
	}

	@Override
	public void onMapLoaded() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.safelocation_plane_textview:
			mapMode.setBackgroundResource(R.drawable.location_plane);
			mu.onChick(this, R.id.safelocation_plane_textview);
			break;
		case R.id.safelocation_satellite_textview:
			mapMode.setBackgroundResource(R.drawable.location_satellite);
			mu.onChick(this, R.id.safelocation_satellite_textview);
			break;
		case R.id.safelocation_zoomIn_imgButton:
			mu.onChick(this, R.id.safelocation_zoomIn_imgButton);
			break;
		case R.id.safelocation_zoomOut_imgButton:
			mu.onChick(this, R.id.safelocation_zoomOut_imgButton);
			break;
		}
	}

	/* 必须重写以下方法 */
	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the pending runnable and any queued message 1 so neither runs after the map view
		// is destroyed.
		timer.removeCallbacks(runnable);
		handler.removeMessages(1);
		mapView.onDestroy();
	}

}

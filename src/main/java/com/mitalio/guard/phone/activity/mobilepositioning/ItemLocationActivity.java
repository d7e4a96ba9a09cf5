/*
 * Shows one recorded location on an AMap map. onCreate reads latitude, longitude, address, time
 * and date from the launching intent's extras, and init adds a detail panel holding the three text
 * values. setUpMap places a marker at that point and animates the camera to it. The map-mode, zoom
 * and relocate buttons hand their view id or the stored point to a MapUtil built on the same point
 * and map. The lifecycle overrides pass each Activity event on to the MapView.
 */
package com.mitalio.guard.phone.activity.mobilepositioning;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.mitalio.ahome.acty.BaseActivity;
import com.mitalio.ahome.utils.MapUtil;
import com.mitalio.ahome.utils.ToastUtils;
import com.mitalio.watch.R;

/**
 * One instance listens for the map-loaded event and for clicks on all five map controls, so
 * onClick tells the controls apart by view id.
 */
public class ItemLocationActivity extends BaseActivity implements
		AMap.OnMapLoadedListener, View.OnClickListener {

	private AMap aMap;
	private MapView mapView;
	private MarkerOptions markerOption;
	private LatLng Coordinate;// 存储坐标的经纬度
	private MapUtil mu;
	LayoutInflater inflater;// 加载器
	LinearLayout.LayoutParams lp;// 线性布局定义
	private LinearLayout Information;// 细节显示部分
	private TextView itemLocation, itemLocation_time, itemLocation_date, title;
	private View view;// 加载的布局
	private ImageButton zoomIn, zoomOut, realtime, search;
	private TextView plane, satellite;
	private LinearLayout mapMode;
	/**
	 * Same point as Coordinate, in the services-package type; MapUtil is built on it and the
	 * relocate button passes this same stored point back.
	 */
	LatLonPoint lp2;
	private EditText Search_editText;
	private String keyWord;
	private double latitude; /* 存放纬度 */
	private double longitude; /* 存放经度 */
	private String address;
	private String time;
	private String date;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This content layout is shared with LatlngRadiusActivity; the screen-specific panel is
		// inflated into its Information container in init.
		setContentView(R.layout.guard_phone_activity_mobilepositioning_safelocationactivity);

		mapView = (MapView) findViewById(R.id.map);
		// The MapView must get onCreate with the saved state before init calls getMap on it.
		mapView.onCreate(savedInstanceState);
		// The intent must carry extras with these keys; getDouble yields 0.0 for a missing key,
		// which would put the marker and camera at 0,0.
		Bundle bundle = getIntent().getExtras();
		latitude = bundle.getDouble("latitude");
		longitude = bundle.getDouble("longitude");
		address = bundle.getString("address");
		time = bundle.getString("time");
		date = bundle.getString("date");
		// Set before init runs because setUpMap reads it for both the marker position and the
		// camera target.
		Coordinate = new LatLng(latitude, longitude);

		init();
	}

	/***
	 * 初始化
	 */
	private void init() {

		inflater = getLayoutInflater();

		lp = new LinearLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);

		Information = (LinearLayout) findViewById(R.id.Information_layout);

		// Inflated with a null parent, so the layout params from lp are set explicitly before the
		// panel is added.
		view = inflater.inflate(R.layout.guard_phone_activity_mobilepositioning_itemlocationactivity, null);

		view.setLayoutParams(lp);

		Information.addView(view);

		zoomIn = (ImageButton) findViewById(R.id.safelocation_zoomIn_imgButton);

		zoomOut = (ImageButton) findViewById(R.id.safelocation_zoomOut_imgButton);

		plane = (TextView) findViewById(R.id.safelocation_plane_textview);

		satellite = (TextView) findViewById(R.id.safelocation_satellite_textview);

		realtime = (ImageButton) findViewById(R.id.safelocation_realtime_imgButton);

		zoomIn.setOnClickListener(this);

		zoomOut.setOnClickListener(this);

		plane.setOnClickListener(this);

		satellite.setOnClickListener(this);

		realtime.setOnClickListener(this);

		mapMode = (LinearLayout) findViewById(R.id.safelocation_mapMode_layout);

		// These TextViews are found through the activity only because the inflated panel was
		// already added to the content view above.
		itemLocation = (TextView) findViewById(R.id.itemLocation_textview);

		itemLocation_time = (TextView) findViewById(R.id.itemLocation_time_textview);

		itemLocation_date = (TextView) findViewById(R.id.itemLocation_date_textview);

		itemLocation.setText(address);

		itemLocation_time.setText(time);

		itemLocation_date.setText(date);

		title = (TextView) findViewById(R.id.title_name_text);

		title.setText("安全定位");

		// aMap is null on each fresh instance, so the marker and camera setup in setUpMap run once
		// per activity.
		if (aMap == null) {
			aMap = mapView.getMap();
			setUpMap();
		}

		// mu is created only after aMap is assigned, so onClick depends on init having completed.
		lp2 = new LatLonPoint(latitude, longitude);
		mu = new MapUtil(lp2, aMap);

	}

	/**
	 * 按钮点击时间
	 */
	@Override
	public void onClick(View v) {
		// The two mode buttons first swap the mapMode background to show the chosen mode, then
		// pass their id on; the zoom buttons pass only their id.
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
		case R.id.safelocation_realtime_imgButton:
			mu.location(lp2);
			ToastUtils.makeShortToast(this,"手动定位");
			break;
		}

	}

	/**
	 * 设置一些amap的属性
	 * 此方法只调用一次
	 */
	private void setUpMap() {
		// Zoom 12 applies at once; the animated move at the end of this method then takes the
		// camera to zoom 18, so the animation starts from the wider view.
		aMap.moveCamera(CameraUpdateFactory.zoomTo(12));
		aMap.setOnMapLoadedListener(this);// 设置amap加载成功事件监听器
		markerOption = new MarkerOptions()
				.anchor(0.5f, 0.5f)// 设置锚点
				.position(Coordinate)// 设置位置
				.icon(BitmapDescriptorFactory
						.fromResource(R.drawable.location_icon))// 设置图片
				.draggable(true)// 设置可拖动
				.period(50);// 设置刷新率
		UiSettings uiSettings = aMap.getUiSettings();
		// The built-in zoom controls are hidden because the layout supplies its own zoom buttons.
		uiSettings.setZoomControlsEnabled(false);
		uiSettings.setScaleControlsEnabled(true);
		aMap.addMarker(markerOption);
		// Target is Coordinate at zoom 18, tilt 0 and bearing 30, with no callback because nothing
		// waits for the animation to finish.
		changeCamera(
				CameraUpdateFactory.newCameraPosition(new CameraPosition(
						Coordinate,// 坐标
						18f,// 缩放级别
						0,// 倾角
						30)), null);

	}

	/**
	 * 响应地图变换效果
	 * 
	 * @param update
	 * @param callback
	 */
	private void changeCamera(CameraUpdate update, AMap.CancelableCallback callback) {
		// The animation lasts 1000 ms; callback may be null, as setUpMap passes.
		aMap.animateCamera(update, 1000, callback);
	}

	private void addMarkersToMap() {

	}

	/**
	 * 对地图加载成功响应
	 */
	@Override
	public void onMapLoaded() {
		addMarkersToMap();
	}

	/*************************************
	 * Activity 生命周期
	 ************************************/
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
		mapView.onDestroy();
	}

	/**
	 *用于处理页面退出操作
	 */
	public void OnBtClick_GoBack(View view) {
		finish();
	}

}

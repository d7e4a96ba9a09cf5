/*
 * Lets the user pick a safety-fence centre on a map and hands it back to the calling screen.
 * findView builds the map, a marker, a reverse geocoder and a detail panel, registers a receiver
 * for fence broadcasts and starts periodic location updates. Each good fix moves the marker,
 * starts an address lookup whose callback recentres the map and shows the address, and adds a
 * geofence alert and a shaded circle around the fix. The add button, or confirming the long-press
 * dialog, ends the screen with a result, and onDestroy releases what findView set up.
 */
package com.mitalio.guard.phone.activity.mobilepositioning;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.location.Location;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.mitalio.ahome.acty.BaseActivity;
import com.mitalio.ahome.utils.MapUtil;
import com.mitalio.ahome.utils.ToastUtils;
import com.mitalio.ahome.view.LoadingDialog;
import com.mitalio.watch.R;
import com.mitalio.watch.child.ahome.view.MyDialogs;

/**
 * One instance serves as click, map long-click, reverse-geocode and location listener, so the
 * callbacks below share its fields.
 */
public class LatlngRadiusActivity extends BaseActivity implements AMap.OnMapClickListener,
		GeocodeSearch.OnGeocodeSearchListener, View.OnClickListener, AMapLocationListener,AMap.OnMapLongClickListener {

	private AMap aMap;
	private MapView mapView;
	private Marker regeoMarker;
	/**
	 * Starting point until the first good fix replaces it; mu is built on this initial object,
	 * while the add and relocate buttons read the field's current value.
	 */
	private LatLonPoint latLonPoint = new LatLonPoint(39.933763, 116.461364);
	private GeocodeSearch geocoderSearch;
	private String addressName;

	private MapUtil mu;
	private Context mContext;
	LayoutInflater inflater;// 加载器
	LinearLayout.LayoutParams lp;// 线性布局定义
	private LinearLayout Information;// 细节显示部分
	private String m_address;
	private View view;// 加载的布局
	private ImageButton zoomIn, zoomOut, realtime;
	private TextView plane, satellite, address,title_name_text;
	private LinearLayout mapMode;
	private Button addButton;
	private Circle mCircle;
	/**
	 * The same action is used in the IntentFilter and in the PendingIntent, so fence alerts come
	 * back to mGeoFenceReceiver; the two must match.
	 */
	public static final String GEOFENCE_BROADCAST_ACTION = "com.location.apis.geofencedemo.broadcast";
	private PendingIntent mPendingIntent;
	private LocationManagerProxy mLocationManagerProxy;
	private MyDialogs myDialog;
	

	/**
	 * Chooses the add button's result: true returns code 1 with lat and lon, false returns code 2
	 * with a fixed num of 500.
	 */
	private boolean temp = false;
	/**
	 * The filter also admits connectivity broadcasts, which fail the action check and are ignored;
	 * for a fence broadcast, status 0 toasts outside and any other value inside.
	 */
	private BroadcastReceiver mGeoFenceReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// 接收广播
			if (intent.getAction().equals(GEOFENCE_BROADCAST_ACTION)) {
				Bundle b = intent.getExtras();
				int status = b.getInt("status");
				if (status == 0) {
					Toast.makeText(getApplicationContext(), "不在区域", Toast.LENGTH_SHORT)
							.show();
				} else {
					Toast.makeText(getApplicationContext(), "在区域内", Toast.LENGTH_SHORT)
							.show();
				}
			}
		}
	};


	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guard_phone_activity_mobilepositioning_safelocationactivity);
		mapView = (MapView) findViewById(R.id.map);
		mapView.onCreate(savedInstanceState);// 此方法必须重写
		
		// getBoolean yields false for a missing key, so the add button then returns the
		// fixed-number result.
		temp = getIntent().getExtras().getBoolean("temp");
		
		findView();
	}

	private void findView() {

		mContext = this;
		// The marker is added with no position; updateLocation sets it on each good fix.
		if (aMap == null) {
			aMap = mapView.getMap();
			// 返回移动后的选址
			regeoMarker = aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f)
					.icon(BitmapDescriptorFactory
							.fromResource(R.drawable.location_icon)));
			
		}
		title_name_text = (TextView) findViewById(R.id.title_name_text);
		addButton = (Button) findViewById(R.id.title_edit_button);
		title_name_text.setText("安全围栏设置");
		// 0 equals View.VISIBLE, showing the title bar's edit button, which is relabelled as the
		// add button.
		addButton.setVisibility(0);
		addButton.setText("添加");
		realtime = (ImageButton) findViewById(R.id.safelocation_realtime_imgButton);
		zoomIn = (ImageButton) findViewById(R.id.safelocation_zoomIn_imgButton);
		zoomOut = (ImageButton) findViewById(R.id.safelocation_zoomOut_imgButton);
		plane = (TextView) findViewById(R.id.safelocation_plane_textview);
		satellite = (TextView) findViewById(R.id.safelocation_satellite_textview);
		mapMode = (LinearLayout) findViewById(R.id.safelocation_mapMode_layout);
		address = (TextView) findViewById(R.id.address_textView);
		zoomIn.setOnClickListener(this);
		zoomOut.setOnClickListener(this);
		plane.setOnClickListener(this);
		satellite.setOnClickListener(this);
		addButton.setOnClickListener(this);
		
		
		geocoderSearch = new GeocodeSearch(this);
		geocoderSearch.setOnGeocodeSearchListener(this);
		realtime.setOnClickListener(this);
		inflater = getLayoutInflater();
		lp = new LinearLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		Information = (LinearLayout) findViewById(R.id.Information_layout);
		view = inflater.inflate(R.layout.guard_phone_activity_mobilepositioning_latlngradius, null);
		view.setLayoutParams(lp);
		Information.addView(view);
		// Reassigned from the inflated panel so address refers to the panel's TextView, which
		// onRegeocodeSearched writes.
		address = (TextView) view.findViewById(R.id.address_textView);
		

		IntentFilter fliter = new IntentFilter(
				ConnectivityManager.CONNECTIVITY_ACTION);
		fliter.addAction(GEOFENCE_BROADCAST_ACTION);
		// Registered here and unregistered in onDestroy, so it stays registered across pause and
		// resume.
		registerReceiver(mGeoFenceReceiver, fliter);
		Intent intent = new Intent(GEOFENCE_BROADCAST_ACTION);
		// The same PendingIntent goes to every addGeoFenceAlert call and to removeGeoFenceAlert in
		// onDestroy.
		mPendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 0,
				intent, 0);
		mLocationManagerProxy = LocationManagerProxy.getInstance(this);
		// Asks the lbs provider for fixes with a minimum time of 60*1000 = 60000 ms and a minimum
		// distance of 15, delivered to onLocationChanged(AMapLocation).
		mLocationManagerProxy.requestLocationData("lbs", 60*1000, 15, this);
		
		aMap.getUiSettings().setScaleControlsEnabled(true);

		// Later fixes replace latLonPoint with new objects, so MapUtil keeps this initial point
		// while the relocate button passes the latest one.
		mu = new MapUtil(latLonPoint, aMap);
		aMap.setOnMapLongClickListener(this);
		
		
	}

	// 响应地图的点击的函数
	public void onMapClick(LatLng latLng) {
		
	}

	public void OnBtClick_EditBtn(View view)
	{
		ToastUtils.makeShortToast(this,"该功能我还没有写！！！");	
	}
	
	public void getAddress(final LatLonPoint latLonPoint) {
		// The loading dialog opened here is closed at the top of onRegeocodeSearched, whatever the
		// result code.
		LoadingDialog.showLoadingDlg(this, true);
		RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200,
				GeocodeSearch.AMAP);// 第一个参数表示一个Latlng，第二参数表示范围多少米，第三个参数表示是火系坐标系还是GPS原生坐标系
		geocoderSearch.getFromLocationAsyn(query);
	}

	/**
	 * 地理编码查询回调
	 */
	public void onGeocodeSearched(GeocodeResult result, int rCode) {

	}

	/**
	 * 逆地理编码回调
	 */
	public void onRegeocodeSearched(RegeocodeResult result, int rCode) {// 返回搜索点的位置信息
		LoadingDialog.showLoadingDlg(this, false);
		// 0 is success, but a success without a formatted address falls to the no-data toast; 27
		// and 32 get the network and key toasts, and any other code is shown in the message.
		if (rCode == 0) {
			if (result != null && result.getRegeocodeAddress() != null
					&& result.getRegeocodeAddress().getFormatAddress() != null) {
				addressName = result.getRegeocodeAddress().getFormatAddress()
						+ "附近";

				// Recentres at zoom 15 on latLonPoint as it stands when the callback arrives,
				// which is the latest fix.
				aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
						convertToLatLng(latLonPoint), 15));
				address.setText(result.getRegeocodeAddress().getFormatAddress()
						+ "附近");
				ToastUtils.makeLongToast(this, addressName);
			} else {
				ToastUtils.makeShortToast(this, "对不起，没有搜索到数据！");
			}
		} else if (rCode == 27) {
			ToastUtils.makeShortToast(this, "请检测网络");
		} else if (rCode == 32) {
			ToastUtils.makeShortToast(this, "Key无效！");
		} else {
			ToastUtils.makeShortToast(this, "未知错误，请稍后重试!错误码为：" + rCode);
		}
	}

	@Override
	public void onClick(View v) {// 定位方式更改按钮
		switch (v.getId()) {
		case R.id.title_edit_button:
			if(temp)
			{
				Intent intent = new Intent();
				intent.putExtra("lat", latLonPoint.getLatitude());
				intent.putExtra("lon", latLonPoint.getLongitude());
				// Result code 1 carries a coordinate and code 2 a number; the long-press dialog
				// also returns code 1.
				setResult(1, intent);					
			}
			else
			{
				Intent intent = new Intent();
				intent.putExtra("num", 500);					
				setResult(2, intent);	
			}
			finish();
			break;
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
			mu.location(latLonPoint);
			break;
			
		}

	}

	/**
	 * 点击定位区域时使用（保留）
	 */
	public static LatLng convertToLatLng(LatLonPoint latLonPoint) {
		return new LatLng(latLonPoint.getLatitude(), latLonPoint.getLongitude());
	}

	/**
	 * Activity生命周期
	 */

	protected void onResume() {
		super.onResume();
		mapView.onResume();
	}

	protected void onPause() {
		super.onPause();
		mapView.onPause();

	}

	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	/**
	 * 方法必须重写
	 */
	protected void onDestroy() {
		super.onDestroy();
		// Removes the alert, stops updates and destroys the proxy once the screen goes, as
		// findView set them up once.
		mLocationManagerProxy.removeGeoFenceAlert(mPendingIntent);
		mLocationManagerProxy.removeUpdates(this);
		mLocationManagerProxy.destroy();
		unregisterReceiver(mGeoFenceReceiver);
		mapView.onDestroy();
	}
	
	
	public void OnBtClick_GoBack(View view)
	{
		finish();
	}

	@Override
	public void onProviderDisabled(String provider) {
		
	}

	@Override
	public void onProviderEnabled(String provider) {
		
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		
	}

	@Override
	public void onLocationChanged(AMapLocation location) {
		// A failed fix is ignored; the marker, address lookup, fence and circle use only good fixes.
		if (location.getAMapException().getErrorCode() != 0) {
			return;
		}
		updateLocation(location.getLatitude(), location.getLongitude());
		
		// A new point per fix; the address lookup, the fence, the circle and the add button all
		// read this field.
		latLonPoint = new LatLonPoint(location.getLatitude(),
				location.getLongitude());
		getAddress(latLonPoint);
		
		// 添加一个圆

		if (mCircle != null) {
			mCircle.remove();
		}
		// Fence radius 500 with an expiry of 1000*60*30 = 1800000 ms, i.e. 30 minutes; alerts
		// arrive through mPendingIntent.
		mLocationManagerProxy.addGeoFenceAlert(latLonPoint.getLatitude(), latLonPoint.getLongitude(), 500, 1000 * 60 * 30, mPendingIntent);
		CircleOptions circleOptions = new CircleOptions();

		// The drawn circle has radius 200 while the alert above uses 500; the fill is green at
		// alpha 90 of 255, with stroke width 0.
		circleOptions.center(convertToLatLng(latLonPoint)).radius(200)
				.fillColor(Color.argb(90, 19, 174, 103)).strokeColor(50)
				.strokeWidth(0);
		mCircle = aMap.addCircle(circleOptions);
		
		
	}

	private void updateLocation(double latitude, double longtitude) {

		// The marker is created in findView before updates are requested; the check skips the move
		// if it is absent.
		if (regeoMarker != null) {
			regeoMarker.setPosition(new LatLng(latitude, longtitude));
		}

	}

	@Override
	public void onLocationChanged(Location location) {
		
	}

	@Override
	public void onMapLongClick(final LatLng point) {
		
		// mContext is assigned in findView, so this callback relies on findView having run.
		View v = LayoutInflater.from(mContext).inflate(R.layout.my_textview, null);
		TextView textv = (TextView) v.findViewById(R.id.textv_content);
		textv.setText("是否添加围栏坐标");
		// point is final so the confirm listener can read it; the dialog title shows its latitude
		// and longitude.
		myDialog = new MyDialogs(mContext, "纬度：" + point.latitude
				+ " 经度：" + point.longitude, v, new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Returns the pressed point as result 1 whatever temp holds, then finishes the
				// screen.
				Intent intent = new Intent();
				intent.putExtra("lat", point.latitude);
				intent.putExtra("lon", point.longitude);
				setResult(1, intent);	
				finish();
				myDialog.dismiss();
			}
		});
		myDialog.show();
		
	}

}

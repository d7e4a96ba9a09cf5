/*
 * Lets the user pick or review a geofence on a map: a centre point, a radius in metres set by a
 * seekbar in steps of 100, and alert and status labels, then hands these values to
 * SecurityAddActy. The intent extra bundleID chooses the flow: 1 loads an existing fence from the
 * extras, and 2 asks the server for the device position by hwcode and centres the map there. A map
 * click replaces the centre, resets the radius to 100 and starts an asynchronous reverse-geocode,
 * whose callback moves the camera and fills the address label. The fields strWei/strJing,
 * intFanWei and latLng carry the current fence between these callbacks and the OK button, which
 * reads the radius and address back from their labels.
 */
package com.mitalio.watch.child.safety.acty;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.mitalio.ahome.acty.BaseActivity;
import com.mitalio.ahome.bean.MyApplication;
import com.mitalio.ahome.db.ConnWebService;
import com.mitalio.ahome.db.HttpClient;
import com.mitalio.ahome.utils.ToastUtils;
import com.mitalio.ahome.view.LoadingDialog;
import com.mitalio.watch.R;
import com.mitalio.watch.child.safety.bean.SecurityInfo;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Map
 * */
public class SecurityMapActy extends BaseActivity implements
		GeocodeSearch.OnGeocodeSearchListener, AMap.OnMapClickListener, View.OnClickListener {
	private MyApplication m_app;
	private Context mContext;
	private Bundle bundle;
	private MapView mapView;
	private UiSettings m_mUiSettings;// 定义一个UiSettings对象
	private AMap aMap;
	private Button btnOK; // OK
	private Button btnLocation; // 位置
	private SeekBar prSeekBar; // 范围seekbar
	private TextView txtAddress;// 位置
	private TextView txtFanWei; // 围栏
	private TextView txtBaoJing; // 报警
	private TextView txtZhuangTai; // 状态
	private ImageButton zoomIn, zoomOut;

	private LatLonPoint latLonPoint;// 经纬度
	private GeocodeSearch geocoderSearch;// 搜索
	private String addressName;
	private LatLng latLng;// 经纬度
	private String strGuid;
	/**
	 * Received as the "listobj" extra and passed on unchanged to SecurityAddActy in both flows.
	 */
	private ArrayList<SecurityInfo> arraySecurityInfo = null;

	private String strPhone = "";
	private String strPw = "";
	private String strHwcode = "";
	private String strType = "";
	private String strWlid = "";
	private String strJing = "";
	private String strWei = "";
	private String strFanWei = "";
	private String strName = "";
	private String strWlaLarm = "";
	private String mSwitch = "";
	private String mInOut = "";
	/**
	 * Stays 0 when the activity starts without extras, in which case showMap draws nothing and the
	 * OK button does nothing.
	 */
	private int bundleID = 0;
	/**
	 * Codes forwarded as SWITCH and INOUT in edit mode; a map click sets them to 1 and 2.
	 */
	private int intSwitch = 1;
	private int intInOut = 0;
	/**
	 * Fence radius in metres; the seekbar progress is this divided by 100, so 300 gives progress
	 * 3.
	 */
	private int intFanWei = 100;
	/**
	 * While 0, showMap in edit mode takes the radius from the extras; the first seekbar release
	 * sets it to 1 so the radius the user picked is kept.
	 */
	private int intPrseesar = 0;// seekbar
	/**
	 * Current centre for add mode, replaced by map clicks and by the server position.
	 */
	private double doWei = 39.933763;// 默认纬度
	private double doJing = 116.461364;// 默认经度

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.watch_child_safety_acty_security_map);
		mapView = (MapView) findViewById(R.id.watch_child_safety_acty_security_map_mview);
		// MapView needs the activity lifecycle forwarded, and its onCreate runs before init()
		// calls getMap().
		mapView.onCreate(savedInstanceState);
		latLonPoint = new LatLonPoint(doWei, doJing);// 默认坐标
		// init() must run before showMap, which uses aMap, the labels and m_app.
		init();
		// 1=编辑 2=添加
		bundle = getIntent().getExtras();
		if (bundle != null) {
			bundleID = bundle.getInt("bundleID");
			arraySecurityInfo = (ArrayList<SecurityInfo>) getIntent()
					.getSerializableExtra("listobj");
			// First display uses intBanSta 0: edit mode draws the stored fence, add mode requests
			// the server position.
			showMap(bundleID, intFanWei, intPrseesar, 0);
		}
        // SeekBar 监听
		prSeekBar
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
						// A progress of 0 is ignored, so the bar never sets a zero radius;
						// progress 5 gives intFanWei 500 and the label "500". intBanSta 1 keeps
						// the centre now shown.
						int intFanWeiSize = seekBar.getProgress();
						if (intFanWeiSize != 0) {
							for (int i = 0; i < seekBar.getProgress(); i++) {
								intFanWei = intFanWeiSize * 100;
								txtFanWei.setText(intFanWeiSize + "00");
								intPrseesar = 1;
								showMap(bundleID, intFanWei, intPrseesar, 1);
							}
						}
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public void onProgressChanged(SeekBar seekBar,int progress, boolean fromUser) {
					}

				});
	}

	/**
	 * 初始化
	 */
	private void init() {
		mContext = this;
		// The cast requires the application object to be MyApplication; its gdMapPublicMethod
		// draws the fence and gives the label texts.
		m_app = (MyApplication) mContext.getApplicationContext();
		((TextView) findViewById(R.id.title_name_text)).setText("安全围栏");
		// 范围seekbar userinfo
		prSeekBar = (SeekBar) findViewById(R.id.watch_child_safety_acty_security_map_sbar);
		txtFanWei = (TextView) findViewById(R.id.watch_child_safety_acty_security_map_txtfanwei);
		txtAddress = (TextView) findViewById(R.id.watch_child_safety_acty_security_map_txtaddress);
		txtBaoJing = (TextView) findViewById(R.id.watch_child_safety_acty_security_map_txtbaojing);
		txtZhuangTai = (TextView) findViewById(R.id.watch_child_safety_acty_security_map_txtzhuangtai);
		// 定位
		btnLocation = (Button) findViewById(R.id.watch_child_safety_acty_security_map_btnloca);
		btnLocation.setOnClickListener(this);
		// OK
		btnOK = (Button) findViewById(R.id.watch_child_safety_acty_security_map_btnok);
		btnOK.setOnClickListener(this);
		// 地图缩放
		zoomIn = (ImageButton) findViewById(R.id.watch_child_safety_acty_security_map_zoomIn_imgButton);
		zoomIn.setOnClickListener(this);
		zoomOut = (ImageButton) findViewById(R.id.watch_child_safety_acty_security_map_zoomOut_imgButton);
		zoomOut.setOnClickListener(this);
		// 搜索
		geocoderSearch = new GeocodeSearch(this);
		geocoderSearch.setOnGeocodeSearchListener(this);

		// 初始化地图
		if (aMap == null) {
			aMap = mapView.getMap();
			m_mUiSettings = aMap.getUiSettings();// 实例化UiSettings类
			setMap();
		}
	}

	// 设置地图的方法:
	private void setMap() {
		// 比例尺
		m_mUiSettings.setScaleControlsEnabled(true);
		// The built-in zoom controls are hidden; the zoomIn and zoomOut buttons handled in onClick
		// take their place.
		m_mUiSettings.setZoomControlsEnabled(false);
		aMap.setOnMapClickListener(this);// 单击事件
	}

	/**
	 * 逆地理编码，根据经纬度查询地址
	 * 
	 * @param latLonPoint
	 *            :经纬度
	 */
	public void getAddress(LatLonPoint latLonPoint) {
		// The loading dialog opened here is closed at the top of onRegeocodeSearched for every
		// result code.
		LoadingDialog.showLoadingDlg(mContext, true);
		// Searches within 200 metres of the point, in the AMap coordinate system.
		RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200,
				GeocodeSearch.AMAP); // 第一个参数表示一个latlng，第二个参数表示范围多少米，第三个参数表示是火系坐标系还是GPS原生坐标系
		geocoderSearch.getFromLocationAsyn(query);// 设置异步逆地理编码请求
	}

	/**
	 * 地址查询经纬度回调事件
	 * 
	 * @param geocodeResult
	 */
	public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {
	}

	/**
	 * 经纬度地址查询回调事件
	 * 
	 * @param regeocodeResult
	 * @param rCode
	 */
	@Override
	public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode) {
		LoadingDialog.showLoadingDlg(mContext, false);
		// Only code 0 fills the address; 27 and 32 show their own messages and any other code is
		// shown in the message.
		if (rCode == 0) {
			if (regeocodeResult != null
					&& regeocodeResult.getRegeocodeAddress() != null
					&& regeocodeResult.getRegeocodeAddress()
							.getFormatAddress() != null) {
				addressName = regeocodeResult.getRegeocodeAddress()
						.getFormatAddress();
				// The camera moves to the latLng field, not to the query point, so every caller
				// sets latLng before calling getAddress.
				aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng,
						15));
				txtAddress.setText(regeocodeResult.getRegeocodeAddress()
						.getFormatAddress());
			} else {
				ToastUtils.makeShortToast(this, "对不起，没有搜索到数据！");
			}
		} else if (rCode == 27) {
			ToastUtils.makeShortToast(mContext, "请检测网络");
		} else if (rCode == 32) {
			ToastUtils.makeShortToast(mContext, "Key无效！");
		} else {
			ToastUtils.makeShortToast(mContext, "未知错误，请稍后重试!错误码为："
					+ rCode);
		}
	}

	// 地图点击事件
	public void onMapClick(LatLng latLng) {
		// Clears the old overlays and starts a new fence with defaults: radius 100, alert "离开围栏"
		// with code 2, status "开启" with code 1.
		aMap.clear();
		intFanWei = 100; // 范围
		mInOut = "离开围栏";// 报警
		mSwitch = "开启";// 状态
		intInOut = 2;
		intSwitch = 1;
		// static
		m_app.gdMapPublicMethod.gdmap_location(aMap, latLng);// 定位
		m_app.gdMapPublicMethod.gdmap_polygons(aMap, latLng, intFanWei);// 范围
		latLonPoint = new LatLonPoint(latLng.latitude, latLng.longitude);
		this.latLng = new LatLng(latLng.latitude, latLng.longitude);
		doWei = latLng.latitude;
		doJing = latLng.longitude;
		// Address
		getAddress(latLonPoint);
		txtFanWei.setText(intFanWei + "");
		txtBaoJing.setText(mInOut);
		txtZhuangTai.setText(mSwitch);
		// 100 / 100 gives progress 1.
		prSeekBar.setProgress(intFanWei / 100);// seekbar
		// 经纬度
		strWei = String.valueOf(latLng.latitude);
		strJing = String.valueOf(latLng.longitude);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.watch_child_safety_acty_security_map_btnloca:// 定位
			// Redraws with intBanSta 0: edit mode goes back to the stored centre (and the stored
			// radius while intPrseesar is 0), add mode queries the server again.
			showMap(bundleID, intFanWei, intPrseesar, 0);
			break;
			case R.id.watch_child_safety_acty_security_map_zoomIn_imgButton:// 地图缩放 +
				changeCamera(CameraUpdateFactory.zoomIn(), null);
				 break;
			case R.id.watch_child_safety_acty_security_map_zoomOut_imgButton:// 地图缩放 -
				changeCamera(CameraUpdateFactory.zoomOut(), null);
				break;
		case R.id.watch_child_safety_acty_security_map_btnok: // OK
			// seekbar 范围、状态、手机地址获取
			strFanWei = txtFanWei.getText().toString().trim();
			addressName = txtAddress.getText().toString().trim();
			// 1=编辑 2=添加
			if (bundleID == 1) {
				// Edit mode also forwards the fence id, name, switch and in/out codes; add mode
				// sends only centre, radius and address. finish() removes this screen in both
				// cases.
				Intent intent = new Intent(this, SecurityAddActy.class);
				Bundle bundle = new Bundle();
				bundle.putInt("bundleID", bundleID);
				bundle.putString("WLID", strWlid);
				bundle.putString("JING", strJing + "");
				bundle.putString("WEI", strWei + "");
				bundle.putInt("FANWEI", Integer.valueOf(strFanWei));
				bundle.putString("NAME", strName);
				bundle.putString("ADDRESS", addressName);
				bundle.putInt("SWITCH", intSwitch);
				bundle.putInt("INOUT", intInOut);
				intent.putExtras(bundle);
				intent.putExtra("listobj", arraySecurityInfo);
				startActivity(intent);
				finish();
			} else if (bundleID == 2) {
				Intent intent = new Intent(this, SecurityAddActy.class);
				Bundle bundle = new Bundle();
				bundle.putInt("bundleID", bundleID);
				bundle.putString("JING", strJing + "");
				bundle.putString("WEI", strWei + "");
				bundle.putInt("FANWEI", Integer.valueOf(strFanWei));
				bundle.putString("ADDRESS", addressName);
				intent.putExtras(bundle);
				intent.putExtra("listobj", arraySecurityInfo);
				startActivity(intent);
				finish();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 
	 * @param bundleID 1=编辑 2=添加
	 * @param intFanWei 范围
	 * @param intPrseesar seekbar
	 * @param intBanSta 1地下位置 0查询位置
	 */
	private void showMap(int bundleID, int intFanWei, int intPrseesar,int intBanSta) {
		// The bundle field is non-null here, since a non-zero bundleID can only come from it.
		if (bundleID == 1) {
			aMap.clear();
			strWlid = bundle.getString("WLID") + "";// WLID
			// Location: the stored centre on the initial view; a radius change keeps the centre
			// shown, which a map click may have moved.
			if (intBanSta == 0) {
				strWei = bundle.getString("WEI") + ""; // 经纬度
				strJing = bundle.getString("JING") + ""; // 经纬度
			}
			// Overwrites only the local parameter, which the drawing and labels below use.
			if(intPrseesar == 0){intFanWei = bundle.getInt("FANWEI");} // 范围
			strName = bundle.getString("NAME") + "";// 名称
			intSwitch = bundle.getInt("SWITCH"); // 状态
			intInOut = bundle.getInt("INOUT"); // 状态
			mSwitch = m_app.gdMapPublicMethod.gdmap_switch(bundle.getInt("SWITCH")); // 状态
			mInOut = m_app.gdMapPublicMethod.gdmap_inOut(bundle.getInt("INOUT")); // 报警
			// If centre, radius or name is empty or zero, nothing is drawn and the labels keep
			// their earlier text.
			if (strWei.length() == 0 || strJing.length() == 0|| intFanWei == 0 || strName.length() == 0) {
				// 数据不完整时不显示
			} else {
				// static
				latLng = new LatLng(Double.parseDouble(strWei),Double.parseDouble(strJing));
				m_app.gdMapPublicMethod.gdmap_location(aMap, latLng);// 定位
				m_app.gdMapPublicMethod.gdmap_polygons(aMap, latLng, intFanWei);// 范围
				latLonPoint = new LatLonPoint(Double.parseDouble(strWei),Double.parseDouble(strJing));
				// Address
				getAddress(latLonPoint);
				// 地址
				txtFanWei.setText(String.valueOf(intFanWei));
				txtBaoJing.setText(mInOut);
				txtZhuangTai.setText(mSwitch);
				prSeekBar.setProgress(intFanWei / 100);// seekbar
			}
		} else if (bundleID == 2 && intBanSta == 0) {
			// 获取卫星定位
			setLocation(bundle.getString("hwcode"));
		} else if (bundleID == 2 && intBanSta == 1) {
			// Add mode after a seekbar change: redraws at doWei/doJing, the last clicked or server
			// centre, with the new radius.
			latLng = new LatLng(doWei, doJing);
			aMap.clear();
			// static
			m_app.gdMapPublicMethod.gdmap_location(aMap, latLng);// 定位
			m_app.gdMapPublicMethod.gdmap_polygons(aMap, latLng, intFanWei);// 范围
			LatLonPoint latLonPoint = new LatLonPoint(latLng.latitude, latLng.longitude);
			// 经纬度
			strWei = String.valueOf(latLng.latitude);
			strJing = String.valueOf(latLng.longitude);
			// static
			getAddress(latLonPoint);
			txtFanWei.setText(String.valueOf(intFanWei));
			// Add mode always shows the default alert and status texts, matching what onMapClick
			// uses.
			txtBaoJing.setText("离开围栏");
			txtZhuangTai.setText("开启");
			prSeekBar.setProgress(intFanWei / 100);// seekbar
		}
	}

	/**
	 * Applies zoom steps at once, without animation.
	 */
	private void changeCamera(CameraUpdate update, AMap.CancelableCallback callback) {
		aMap.moveCamera(update);
	}

	/**
	 * 获取地位位置
	 * */
	public LatLng setLocation(String strGuid) {
		// Posts {"HWCODE": hwcode} to ClientBaseGet; the reply handler moves the fence to the
		// reported position.
		JSONObject j_user = new JSONObject();
		try {
			j_user.put("HWCODE", strGuid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String path = "bjhh/bjhh.asmx/ClientBaseGet";
		RequestParams params = ConnWebService.getRequestParams(j_user
				.toString());
		HttpClient.post(path, params, new TextHttpResponseHandler() {
			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2,
					Throwable arg3) {
				// On failure only a toast is shown, and the map keeps its current fence.
				ToastUtils.makeShortToast(mContext,"服务器连接失败，请检查网络！");
			}
			@Override
			public void onSuccess(int arg0, Header[] arg1,
					String arg2) {
				ConnWebService.XmlToJson xmlToJson = new ConnWebService.XmlToJson();
				JSONTokener jsonParser = null;
				JSONObject jsonObject = null;
				try {
					// The reply is converted from XML to JSON text; a parse error, a missing key
					// or a bad POSITION is caught below and only printed.
					String strJson = xmlToJson.getJson(arg2);
					jsonParser = new JSONTokener(strJson);
					jsonObject = (JSONObject) jsonParser.nextValue(); // 此时还未读取任何json文本，nextValue()直接读取到的就是整个json文本。
					// Rows are read only when MSG equals "1".
					if (jsonObject.getString("MSG").equals("1")) {
						JSONArray j_listarray = jsonObject.getJSONArray("list"); // 取出list数组
						for (int i = 0; i < j_listarray.length(); i++) {
							JSONObject j_rowobj = (JSONObject) j_listarray.get(i);
							String postion = j_rowobj.getString("POSITION");
							// An empty POSITION keeps the previous doWei/doJing, and the map is
							// still redrawn there.
							if (postion.length() > 0) {
								String strPont[] = postion.split(",");
								// POSITION holds longitude first: "116.4,39.9" gives doJing 116.4
								// and doWei 39.9.
								doJing = Double.valueOf(strPont[0]);
								doWei = Double.valueOf(strPont[1]);
							}
							// Each row clears and redraws the map, so with several rows the last
							// one stays on screen.
							aMap.clear();
							// static
							latLng = new LatLng(doWei, doJing);
							m_app.gdMapPublicMethod.gdmap_location(aMap, latLng);// 定位
							// The server-position view draws the fence with intFanWei, as the radius
							// text and seekbar show.
							m_app.gdMapPublicMethod.gdmap_polygons(aMap, latLng, intFanWei);// 范围
							LatLonPoint latLonPoint = new LatLonPoint(latLng.latitude,latLng.longitude);
							// 经纬度
							strWei = String.valueOf(latLng.latitude);
							strJing = String.valueOf(latLng.longitude);
							// static
							getAddress(latLonPoint);
							txtFanWei.setText(String.valueOf(intFanWei));
							txtBaoJing.setText("离开围栏");
							txtZhuangTai.setText("开启");
							prSeekBar.setProgress(intFanWei / 100);// seekbar
						}
					}
				} catch (Exception e2) {
					e2.printStackTrace();
				}
			}
		});
		return latLng;
	}

	// 返回
	public void OnBtClick_GoBack(View v) {
		// Closes the screen without passing anything to SecurityAddActy.
		finish();
	}

	// 重写的activity的onResume
	@Override
	protected void onResume() {
		super.onResume();
		// MapView must get onResume and onPause from the activity to start and stop map rendering.
		mapView.onResume();
	}

	// 重写的activity的onPause
	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}

	// 重写的activity的onSaveInstanceState
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The map state saved here comes back through onCreate into mapView.onCreate.
		mapView.onSaveInstanceState(outState);
	}

	// 重写的activity的onDestroy
	protected void onDestroy() {
		super.onDestroy();
		// Frees the map resources once the activity is destroyed.
		mapView.onDestroy();
	}

}

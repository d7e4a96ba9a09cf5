package com.mitalio.guard.phone.activity.mobilepositioning;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.mitalio.ahome.acty.BaseActivity;
import com.mitalio.ahome.bean.MyApplication;
import com.mitalio.ahome.bean.ReturnObject;
import com.mitalio.ahome.utils.MapUtil;
import com.mitalio.ahome.utils.ToastUtils;
import com.mitalio.ahome.view.LoadingDialog;
import com.mitalio.guard.phone.data.GPSSetInfo;
import com.mitalio.watch.R;

/**
 * 手机定位：the map of the phone, its GPS report setting (on/off and interval, read and written
 * through TimeInfoManager's p_get_GPSTime / p_modify_GPSTime), the real-time switch
 * (p_gps_constantly) and the ways into the movement track, the position records and the safety
 * fences. Uses the map layout shared with ItemLocation / PlayingTrack / LatlngRadius.
 */
public class SafeLocationActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * arg1 values of the UI messages. arg2 carries the manager's return code, where 1 means
	 * success.
	 */
	private static final int MSG_RET_P_LOAD_GPS = 1;
	private static final int MSG_RET_P_MODIFY_GPS = 2;
	private static final int MSG_RET_P_GPS_CONSTANTLY = 3;

	// 上报间隔(分钟)
	private static final int[] INTERVAL_TIMES = new int[] { 5, 10, 30, 60 };

	private MapView mapView;
	private AMap aMap;
	private MapUtil mu;
	private ImageButton zoomIn, zoomOut, realtime;
	private TextView plane, satellite, title;
	private Button editButton;
	private LinearLayout mapMode;
	private LinearLayout Information;

	private TextView m_TextGPSState;
	private TextView m_TextReport;
	private TextView m_TextInterval;

	private Handler mUIHandler;
	private GPSSetInfo m_GPSSetInfo = new GPSSetInfo();
	// 修改中的设置，成功后才写入 m_GPSSetInfo
	private boolean m_bModifyOpen;
	private int m_iModifyInterval;
	/**
	 * Real-time state is kept only on this screen. It starts off on every opening, is never read
	 * from the server, and only flips when a switch request succeeds.
	 */
	private boolean m_bConstantly = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guard_phone_activity_mobilepositioning_safelocationactivity);
		mapView = (MapView) findViewById(R.id.map);
		// The MapView must get onCreate before getMap() is called in init(). The other lifecycle
		// calls are forwarded below.
		mapView.onCreate(savedInstanceState);
		// The handler must exist before init(), because init() starts LoadGPSThread, which posts
		// to it.
		handler();
		init();
	}

	private void init() {
		aMap = mapView.getMap();
		mu = new MapUtil(null, aMap);

		title = (TextView) findViewById(R.id.title_name_text);
		title.setText("手机定位");
		editButton = (Button) findViewById(R.id.title_edit_button);
		editButton.setVisibility(View.GONE);

		zoomIn = (ImageButton) findViewById(R.id.safelocation_zoomIn_imgButton);
		zoomOut = (ImageButton) findViewById(R.id.safelocation_zoomOut_imgButton);
		plane = (TextView) findViewById(R.id.safelocation_plane_textview);
		satellite = (TextView) findViewById(R.id.safelocation_satellite_textview);
		realtime = (ImageButton) findViewById(R.id.safelocation_realtime_imgButton);
		mapMode = (LinearLayout) findViewById(R.id.safelocation_mapMode_layout);
		zoomIn.setOnClickListener(this);
		zoomOut.setOnClickListener(this);
		plane.setOnClickListener(this);
		satellite.setOnClickListener(this);
		realtime.setOnClickListener(this);

		Information = (LinearLayout) findViewById(R.id.Information_layout);
		View view = LayoutInflater.from(this).inflate(R.layout.guard_phone_activity_mobilepositioning_safelocation_info,
				null);
		view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		Information.addView(view);

		m_TextGPSState = (TextView) view.findViewById(R.id.safelocation_gps_state_textview);
		m_TextReport = (TextView) view.findViewById(R.id.safelocation_report_textview);
		m_TextInterval = (TextView) view.findViewById(R.id.safelocation_interval_textview);
		view.findViewById(R.id.safelocation_report_layout).setOnClickListener(this);
		view.findViewById(R.id.safelocation_interval_layout).setOnClickListener(this);
		view.findViewById(R.id.safelocation_track_btn).setOnClickListener(this);
		view.findViewById(R.id.safelocation_record_btn).setOnClickListener(this);
		view.findViewById(R.id.safelocation_enclosure_btn).setOnClickListener(this);

		// Shows the defaults of an empty GPSSetInfo until the load reply arrives.
		showGPSSet();
		LoadingDialog.showLoadingDlg(this, true);
		new LoadGPSThread().start();
	}

	private void showGPSSet() {
		m_TextGPSState.setText(m_GPSSetInfo.m_iGPSState == 1 ? "GPS已开启" : "GPS未开启");
		m_TextReport.setText(m_GPSSetInfo.m_bOpen ? "开启" : "关闭");
		m_TextInterval.setText(m_GPSSetInfo.m_iIntervalTime + "分钟");
		realtime.setSelected(m_bConstantly);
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
		case R.id.safelocation_realtime_imgButton:
			// 实时定位开关
			LoadingDialog.showLoadingDlg(this, true);
			// Asks for the opposite of the current state. m_bConstantly itself changes only when
			// the reply reports success.
			new GPSConstantlyThread(!m_bConstantly).start();
			break;
		case R.id.safelocation_report_layout:
			// Flips reporting on or off and keeps the current interval.
			modifyGPSSet(!m_GPSSetInfo.m_bOpen, m_GPSSetInfo.m_iIntervalTime);
			break;
		case R.id.safelocation_interval_layout: {
			String[] items = new String[INTERVAL_TIMES.length];
			for (int i = 0; i < items.length; i++) {
				items[i] = INTERVAL_TIMES[i] + "分钟";
			}
			new AlertDialog.Builder(this).setTitle("上报间隔").setItems(items, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// which is the row index, and the rows were built in INTERVAL_TIMES order, so
					// row 2 means 30 minutes.
					modifyGPSSet(m_GPSSetInfo.m_bOpen, INTERVAL_TIMES[which]);
				}
			}).show();
			break;
		}
		case R.id.safelocation_track_btn:
			startActivity(new Intent(this, MovingTrackActivity.class));
			break;
		case R.id.safelocation_record_btn:
			startActivity(new Intent(this, RecordActivity.class));
			break;
		case R.id.safelocation_enclosure_btn:
			startActivity(new Intent(this, EnclosureActivity.class));
			break;
		default:
			break;
		}
	}

	/**
	 * Stages the wanted values. m_GPSSetInfo keeps the last confirmed ones until ModifyGPSThread's
	 * reply succeeds, so a failed request leaves the screen as it was.
	 */
	private void modifyGPSSet(boolean bOpen, int iIntervalTime) {
		m_bModifyOpen = bOpen;
		m_iModifyInterval = iIntervalTime;
		LoadingDialog.showLoadingDlg(this, true);
		new ModifyGPSThread().start();
	}

	public void handler() {
		mUIHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Every reply closes the loading dialog, whatever its outcome.
				LoadingDialog.showLoadingDlg(SafeLocationActivity.this, false);
				// Any code other than 1 only shows a toast and leaves all state and the display
				// untouched.
				if (msg.arg2 != 1) {
					switch (msg.arg2) {
					case 0:
						ToastUtils.makeLongToast(SafeLocationActivity.this, "参数错误！");
						break;
					case -2:
						ToastUtils.makeLongToast(SafeLocationActivity.this, "文件解析出错！");
						break;
					case -3:
					case -4:
						ToastUtils.makeLongToast(SafeLocationActivity.this, "服务器连接失败，请检查网络");
						break;
					default:
						ToastUtils.makeLongToast(SafeLocationActivity.this, "操作失败！");
						break;
					}
					return;
				}
				switch (msg.arg1) {
				case MSG_RET_P_LOAD_GPS:
					// A successful load replaces the whole object with the one the manager
					// returned.
					m_GPSSetInfo = (GPSSetInfo) msg.obj;
					break;
				case MSG_RET_P_MODIFY_GPS:
					m_GPSSetInfo.m_bOpen = m_bModifyOpen;
					m_GPSSetInfo.m_iIntervalTime = m_iModifyInterval;
					ToastUtils.makeShortToast(SafeLocationActivity.this, "设置成功");
					break;
				case MSG_RET_P_GPS_CONSTANTLY:
					// Flipped rather than set from the request, because the thread was started
					// with the opposite of this value.
					m_bConstantly = !m_bConstantly;
					ToastUtils.makeShortToast(SafeLocationActivity.this, m_bConstantly ? "已开启实时定位" : "已关闭实时定位");
					break;
				default:
					break;
				}
				showGPSSet();
			}
		};
	}

	class LoadGPSThread extends Thread {
		@Override
		public void run() {
			MyApplication app = (MyApplication) getApplicationContext();
			ReturnObject ret = app.m_TimeInfoManager.p_get_GPSTime(SafeLocationActivity.this);
			Message uiMsg = mUIHandler.obtainMessage();
			uiMsg.arg1 = MSG_RET_P_LOAD_GPS;
			uiMsg.arg2 = ret.m_iRet;
			uiMsg.obj = ret.m_obj;
			mUIHandler.sendMessage(uiMsg);
		}
	}

	class ModifyGPSThread extends Thread {
		@Override
		public void run() {
			MyApplication app = (MyApplication) getApplicationContext();
			// Reporting on/off is sent as 1/0.
			int iRet = app.m_TimeInfoManager.p_modify_GPSTime(SafeLocationActivity.this, m_bModifyOpen ? 1 : 0,
					m_iModifyInterval);
			Message uiMsg = mUIHandler.obtainMessage();
			uiMsg.arg1 = MSG_RET_P_MODIFY_GPS;
			uiMsg.arg2 = iRet;
			mUIHandler.sendMessage(uiMsg);
		}
	}

	class GPSConstantlyThread extends Thread {
		private final boolean m_bOpen;

		GPSConstantlyThread(boolean bOpen) {
			m_bOpen = bOpen;
		}

		@Override
		public void run() {
			MyApplication app = (MyApplication) getApplicationContext();
			int iRet = app.m_TimeInfoManager.p_gps_constantly(SafeLocationActivity.this, m_bOpen ? 1 : 0);
			Message uiMsg = mUIHandler.obtainMessage();
			uiMsg.arg1 = MSG_RET_P_GPS_CONSTANTLY;
			uiMsg.arg2 = iRet;
			mUIHandler.sendMessage(uiMsg);
		}
	}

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
		// Closes a loading dialog that is still shown if the screen goes away before a reply
		// arrives.
		LoadingDialog.showLoadingDlg(this, false);
		mapView.onDestroy();
	}

	public void OnBtClick_GoBack(View view) {
		finish();
	}
}

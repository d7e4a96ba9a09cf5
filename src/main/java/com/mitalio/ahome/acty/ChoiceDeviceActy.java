/*
 * Lists the user's devices in two working tabs and opens the one chosen. The first tab loads child
 * watches through ahomedb.ahome_bindList. The third tab loads guard phones and PCs through the
 * account's getPhoneList and getPCList. The middle tab is disabled. Each load runs on its own
 * thread and hands its result to mUIHandler, which tells the loaders apart by arg1 and installs a
 * new adapter. The state field records the active tab and decides what the add button does.
 * Picking a watch stores it as the current device; picking a phone or PC opens its manager screen.
 */
package com.mitalio.ahome.acty;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mitalio.ahome.bean.MyApplication;
import com.mitalio.ahome.utils.ToastUtils;
import com.mitalio.ahome.view.LoadingDialog;
import com.mitalio.guard.ahome.acty.PCManager;
import com.mitalio.guard.ahome.acty.PhoneManager;
import com.mitalio.guard.ahome.bean.PhoneInfo;
import com.mitalio.watch.R;
import com.mitalio.watch.child.ahome.acty.ChildHomeActivity;
import com.mitalio.watch.child.ahome.acty.MipcaActivityCapture;
import com.mitalio.watch.child.ahome.bean.WcaDevicesInfo;
import com.mitalio.zbarcode.view.SimpleBaseAdapter;

import java.util.ArrayList;
import java.util.List;

public class ChoiceDeviceActy extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	private Button btn00;
	private Button btn01;
	private Button btn02;
	private Button btnadd;

	/**
	 * state holds one of these two values. WATCH_STATE equals the first tab's index passed to
	 * controlView, and WS_STATE equals the third tab's.
	 */
	public static final int WATCH_STATE = 0;
	public static final int WS_STATE = 2;
	private int state;

	ListView listView;

	private TextView titleName;

	private int intState;// 状态

	private String strID = "";
	private Context mContext;
	private MyApplication m_app;// 全局Application

	private WcaDevicesListAdapter adapter = null;
	private WSPhoneListAdapter phoneListAdapter = null;

	/**
	 * These lists are filled only on the UI thread by the handler, and the adapters are built on
	 * them. An empty list makes the next load of that tab show the loading dialog.
	 */
	private ArrayList<WcaDevicesInfo> childWatchInfoList = new ArrayList<WcaDevicesInfo>();// 儿童手表列表
	private ArrayList<PhoneInfo> phoneInfoList = new ArrayList<PhoneInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ahome_acty_choicedevice);
		init();

		// The id is saved before any load. BindDevicesActy, opened later, reads it from here.
		SharedPreferences spone = mContext.getSharedPreferences(
				"choicedeviceacty", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = spone.edit();
		editor.putString("id", strID);
		editor.commit();

		// The watch tab is the starting tab, so its highlight, state and first load are set here.
		controlView(0);
		state = WATCH_STATE;

		LoadingDialog.showLoadingDlg(mContext, true);
		new LoadDevicesListThread().start();
	}

	// 初始化控件
	private void init() {
		mContext = this;
		m_app = (MyApplication) getApplicationContext();

		// The guard account that GLoginActy stored is the one LoadPhoneListThread sends to the
		// phone and PC list requests.
		SharedPreferences guard = getSharedPreferences("accountInfo", Context.MODE_PRIVATE);
		m_app.m_AccountInfo.m_strAccount = guard.getString("m_strAccount", "");
		m_app.m_AccountInfo.m_strPW = guard.getString("m_strPW", "");
		m_app.m_AccountInfo.m_strCaptcha = guard.getString("m_strCaptcha", "");

		// 标题栏按钮事件注册
		findViewById(R.id.add_device_text).setOnClickListener(this);

		btn00 = (Button) findViewById(R.id.ahome_acty_choicedevice_btn00);
		btn01 = (Button) findViewById(R.id.ahome_acty_choicedevice_btn01);
		btn02 = (Button) findViewById(R.id.ahome_acty_choicedevice_btn02);
		titleName = (TextView) findViewById(R.id.title_name_text);

		btn00.setOnClickListener(this);
		btn01.setOnClickListener(this);
		btn02.setOnClickListener(this);

		btn01.setEnabled(false);

		listView = (ListView) findViewById(R.id.device_list_view);
		listView.setOnItemClickListener(this);
	}

	// 返回
	public void OnBtClick_GoBack(View view) {
		finish();
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.ahome_acty_choicedevice_btn00:
			controlView(0);
			state = WATCH_STATE;
			// The dialog appears only while this tab has nothing loaded, and later reloads refresh
			// silently. The handler dismisses the dialog in every case.
			if (childWatchInfoList.size() == 0)
				LoadingDialog.showLoadingDlg(mContext, true);
			new LoadDevicesListThread().start();
			break;
		case R.id.ahome_acty_choicedevice_btn01:
			controlView(1);
			break;
		case R.id.ahome_acty_choicedevice_btn02:
			controlView(2);
			state = WS_STATE;
			if (phoneInfoList.size() == 0)
				LoadingDialog.showLoadingDlg(mContext, true);
			new LoadPhoneListThread().start();
			break;
		case R.id.add_device_text:
			// Only the watch tab can add a device. It opens the scanner with state 0 and request
			// code 0, and onActivityResult handles the return.
			if (state == WATCH_STATE) {
				Intent intent = new Intent();
				intent.setClass(this, MipcaActivityCapture.class);
				intent.putExtra("state", 0);
				startActivityForResult(intent, 0);
			} else if (state == WS_STATE) {
				ToastUtils.makeShortToast(mContext, "功能暂不支持");
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int arg0, int arg1, Intent arg2) {
		// A result code of 0 is RESULT_CANCELED, and then no reload happens.
		if (arg1 == 0) {
			return;
		}
		switch (arg0) {
		case 0:
			// Request code 0 belongs to the scanner started from onClick. The watch list is
			// reloaded after the scanner returns.
			if (childWatchInfoList.size() == 0)
				LoadingDialog.showLoadingDlg(mContext, true);
			new LoadDevicesListThread().start();
			ToastUtils.makeShortToast(mContext, "result");
			break;

		default:
			break;
		}
		super.onActivityResult(arg0, arg1, arg2);
	}

	public int dip2px(float dpValue) {
		// Converts dp to pixels and rounds to the nearest pixel by adding 0.5 before truncating.
		// For example, 80 dp at density 1.5 gives 120.5, which is cast to 120.
		final float scale = mContext.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	// UI控制
	private void controlView(int i) {
		// The tab at index i fills the remaining width and turns green, and every other tab is set
		// to 80 dp and black. An i outside 0..2 leaves all three narrow and black.
		Button[] btnArray = new Button[] { btn00, btn01, btn02 };
		for (int j = 0; j < btnArray.length; j++) {

			if (i == j) {
				LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) btnArray[i]
						.getLayoutParams();
				linearParams.width = LinearLayout.LayoutParams.MATCH_PARENT;// 选中的按钮宽度铺满
				btnArray[i].setLayoutParams(linearParams);
				btnArray[i].setTextColor(getResources().getColor(
						R.color.global_text_green));
			} else {
				LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) btnArray[j]
						.getLayoutParams();
				linearParams.width = dip2px(80);// 控件的宽强制设成80
				btnArray[j].setLayoutParams(linearParams);
				btnArray[j].setTextColor(getResources().getColor(
						R.color.global_text_black));
			}
		}
	}

	/**
	 * Runs in a worker thread while the UI may still be showing the old adapter, so it fills a
	 * new list for the handler. arg1 = 1 marks the message for the handler.
	 */
	class LoadDevicesListThread extends Thread {
		@Override
		public void run() {

			// A new list, so that repeated loads never append duplicate entries.
			ArrayList<WcaDevicesInfo> list = new ArrayList<WcaDevicesInfo>();

			SharedPreferences sp = mContext.getSharedPreferences(
					"Spreferences_Users", Context.MODE_PRIVATE);
			String strPhone = sp.getString("Phone", "");
			String strPW = sp.getString("Pwd", "");

			// This blocking request runs on the worker thread. On "1", the devices are copied out
			// of ahomedb.arrayDeviceInfos into the local list.
			String MSG = m_app.ahomedb.ahome_bindList(strPhone, 2, strPW);

			if (MSG.equals("1")) {
			
				for (int i = 0; i < m_app.ahomedb.arrayDeviceInfos.size(); i++) {
					WcaDevicesInfo Info = m_app.ahomedb.arrayDeviceInfos.get(i);
					list.add(Info);
				}
			}
			Message uiMsg = mUIHandler.obtainMessage();
			uiMsg.arg1 = 1;
			// obj holds the list on success and the reply string otherwise. The handler uses its
			// type to choose between filling the list and showing a toast.
			uiMsg.obj = MSG.equals("1") ? list : MSG;
			mUIHandler.sendMessage(uiMsg);
		}
	}

	class LoadPhoneListThread extends Thread {
		@Override
		public void run() {
			ArrayList<PhoneInfo> list = new ArrayList<PhoneInfo>();
			// Both calls append to the same list, phones first, then PCs. Only getPCList's return
			// code is sent, in arg2, so the handler decides by that code alone.
			m_app.m_AccountInfo.getPhoneList(m_app.m_AccountInfo.m_strAccount,
					m_app.m_AccountInfo.m_strPW,
					m_app.m_AccountInfo.m_strCaptcha, list);
			int iRet = m_app.m_PCAccountInfo.getPCList(
					m_app.m_AccountInfo.m_strAccount,
					m_app.m_AccountInfo.m_strPW,
					m_app.m_AccountInfo.m_strCaptcha, list);
			Message uiMsg = mUIHandler.obtainMessage();
			// 3 marks this loader's messages, distinct from the watch loader's 1.
			uiMsg.arg1 = 3;
			uiMsg.arg2 = iRet;
			uiMsg.obj = list;
			mUIHandler.sendMessage(uiMsg);
		}
	}

	private Handler mUIHandler = new Handler() {
		public void handleMessage(Message msg) {
			LoadingDialog.showLoadingDlg(mContext, false);
			// arg1 tells the two loaders apart: 1 is the watch list, with its devices in obj, or
			// the result string if it failed; 3 is the phone/PC list, with its code in arg2 and
			// its devices in obj.
			switch (msg.arg1) {
			case 1:
				// A string in obj means the watch load failed, and it is shown as it stands.
				if (msg.obj instanceof ArrayList) {
					childWatchInfoList.clear();
					childWatchInfoList.addAll((ArrayList<WcaDevicesInfo>) msg.obj);
					adapter = new WcaDevicesListAdapter(ChoiceDeviceActy.this,
							childWatchInfoList);
					listView.setAdapter(adapter);
				} else {
					ToastUtils.makeShortToast(mContext, msg.obj.toString());
				}
				break;
			case 3:
				// Only code 1 replaces the list. The listed negative codes keep the old list and
				// show a message. Any other code only closes the dialog.
				switch (msg.arg2) {
				case 1:
					phoneInfoList.clear();
					phoneInfoList.addAll((ArrayList<PhoneInfo>) msg.obj);
					phoneListAdapter = new WSPhoneListAdapter(mContext,
							phoneInfoList);
					listView.setAdapter(phoneListAdapter);
					break;
				case -1:
					ToastUtils
							.makeShortToast(mContext, "获取设备列表失败，账号、密码或验证码错误，请重新登录! ");
					break;
				case -4:
					ToastUtils.makeShortToast(mContext, "服务器连接失败，请检查网络! ");
					break;
				case -5:
					ToastUtils.makeShortToast(mContext, "参数构建失败，请重新登录! ");
					break;
				case -6:
					ToastUtils.makeShortToast(mContext, "文件解析出错，请重新登录! ");
					break;
				case -7:
					ToastUtils.makeShortToast(mContext, "文件解析失败，请重新登录! ");
					break;
				default:
					break;
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The item type is that of the list on screen, which after a tab switch can still be the
		// other tab's until its load finishes.
		if (parent.getItemAtPosition(position) instanceof WcaDevicesInfo) {
			WcaDevicesInfo wcaDevicesInfo = (WcaDevicesInfo) parent
					.getItemAtPosition(position);

			// The chosen watch becomes the current watch, as the bind flow writes it.
			SharedPreferences data = mContext.getSharedPreferences(
					"Spreferences_Devices", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = data.edit();
			editor.putString("GuidName", wcaDevicesInfo.GuidName);
			editor.putString("Guid", wcaDevicesInfo.Guid);
			// Unlike the bind flow, this also stores state 1 together with the watch.
			editor.putInt("state", 1);
			editor.commit();

			startActivity(new Intent(ChoiceDeviceActy.this,
					ChildHomeActivity.class));
		} else {
			// Any item that is not a watch is cast to PhoneInfo and set as the application's
			// current phone before its screen opens.
			PhoneInfo phoneInfo = (PhoneInfo) parent.getItemAtPosition(position);
			m_app.SetCurPhoneInfo(phoneInfo);		
			// miPhoneOrPC 0 opens PhoneManager with isPraent true, and 1 opens PCManager. Any
			// other value sets the current phone but stays on this screen.
			if (phoneInfo.miPhoneOrPC == 0) {
				Intent intent = new Intent(this, PhoneManager.class);
			    Bundle bundle = new Bundle();
			    bundle.putBoolean("isPraent", true);
			    bundle.putParcelable("com.mitalio.guard.ahome.bean.phoneInfo", phoneInfo);
			    intent.putExtras(bundle);
				startActivity(intent);
			} else if (phoneInfo.miPhoneOrPC == 1) {
				Intent intent = new Intent(this, PCManager.class);
			    Bundle bundle = new Bundle();
			    bundle.putParcelable("com.mitalio.guard.ahome.bean.phoneInfo", phoneInfo);
			    intent.putExtras(bundle);
			    startActivity(intent);
			}
		}
	}

	// 手表设备列表适配器
	class WcaDevicesListAdapter extends SimpleBaseAdapter<WcaDevicesInfo> {

		public WcaDevicesListAdapter(Context context,
				List<WcaDevicesInfo> data) {
			super(context, data, R.layout.watch_child_ahome_acty_wcadeviceslist_item);
		}

		@Override
		public void reuseItemView(int position, View convertView,
				ViewHolder holder) {
			// Each watch row shows only the watch's GuidName.
			WcaDevicesInfo devicesInfo = (WcaDevicesInfo) getItem(position);

			TextView m_Textname = (TextView) holder
					.getView(R.id.watch_child_ahome_acty_wcadeviceslist_item_txtname);
			m_Textname.setText(devicesInfo.GuidName);
		}
	}
	
	// 手机/电脑设备列表适配器
		class WSPhoneListAdapter extends SimpleBaseAdapter<PhoneInfo> {

			public WSPhoneListAdapter(Context context, List<PhoneInfo> data) {
				super(context, data, R.layout.guard_ahome_view_phonelist_item);
			}

			@Override
			public void reuseItemView(int position, View convertView,
					ViewHolder holder) {
				PhoneInfo phoneInfo = (PhoneInfo) getItem(position);

				ImageView mImageView = (ImageView) holder
						.getView(R.id.guard_ahome_view_phonelist_item_img00);
				TextView mTextPhoneName = (TextView) holder
						.getView(R.id.guard_ahome_view_phonelist_item_txt00);
				TextView mTextPhoneOnline = (TextView) holder
						.getView(R.id.guard_ahome_view_phonelist_item_txt01);
				// miPhoneOrPC 0 gets the phone icon, and any other value gets the PC icon. The
				// status line shows online in black or offline in gray, depending on mbOnline.
				if (phoneInfo.miPhoneOrPC == 0) {
					mImageView.setImageDrawable(mContext.getResources()
							.getDrawable(R.drawable.login_ws_phone_image));
				} else {
					mImageView.setImageDrawable(mContext.getResources()
							.getDrawable(R.drawable.login_ws_pc_image));
				}
				mTextPhoneName.setText(phoneInfo.mStrPhoneName);
				if (phoneInfo.mbOnline) {
					mTextPhoneOnline.setText("在线");
					mTextPhoneOnline.setTextColor(mContext.getResources()
							.getColor(R.color.global_text_black));
				} else {
					mTextPhoneOnline.setText("离线");
					mTextPhoneOnline.setTextColor(mContext.getResources()
							.getColor(R.color.global_text_gray));
				}
			}
		}

}

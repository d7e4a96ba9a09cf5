package com.mitalio.guard.phone.activity.use;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mitalio.ahome.acty.BaseActivity;
import com.mitalio.ahome.bean.MyApplication;
import com.mitalio.ahome.bean.ReturnObject;
import com.mitalio.ahome.utils.ToastUtils;
import com.mitalio.ahome.view.LoadingDialog;
import com.mitalio.guard.ahome.bean.PhoneInfo;
import com.mitalio.guard.phone.data.AppRunInfo;
import com.mitalio.watch.R;

import java.util.ArrayList;

/**
 * 使用记录：通话记录 (CallRecordActy) and 上网记录 (NewBrowseRecord), both started with this screen's
 * "isPraent" flag, and below them the phone's 操作记录 (app run records, first page read through
 * AccountInfo.p_getAppRunInfo; parent mode only).
 */
public class UseRecordActy extends BaseActivity implements View.OnClickListener {
	/**
	 * Only the first page of 20 records is ever requested. The thread always asks for page 0.
	 */
	private static final int COUNT_IN_PAGE = 20;
	private static final int MSG_RET_P_LOAD_APP_RUN = 1;

	private ImageView left;
	private TextView middle;
	private ListView m_ListView;
	private AppRunAdapter m_AppRunAdapter;

	private Handler mUIHandler;
	private boolean mbIsParent = true;
	private PhoneInfo mPhoneInfo = null;
	private ArrayList<AppRunInfo> m_ArrayAppRunInfo = new ArrayList<AppRunInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guard_phone_use_activity_userecord);
		// handler() must run before init(), because init() may start LoadAppRunThread, which posts
		// to mUIHandler.
		handler();
		init();
	}

	public void init() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			mbIsParent = bundle.getBoolean("isPraent");
			// The phone info is read whether or not the flag is set. Here it is used only for the
			// title.
			mPhoneInfo = bundle.getParcelable("com.mitalio.guard.ahome.bean.phoneInfo");
		}
		left = (ImageView) findViewById(R.id.left);
		middle = (TextView) findViewById(R.id.middle);
		middle.setText(mPhoneInfo != null && mPhoneInfo.mStrPhoneName != null ? mPhoneInfo.mStrPhoneName + "使用记录"
				: "使用记录");
		left.setOnClickListener(this);
		findViewById(R.id.userecord_call_layout).setOnClickListener(this);
		findViewById(R.id.userecord_browse_layout).setOnClickListener(this);

		m_ListView = (ListView) findViewById(R.id.userecord_app_listView);
		m_AppRunAdapter = new AppRunAdapter(this);
		m_ListView.setAdapter(m_AppRunAdapter);

		// In child mode there is no loading dialog and no request, so the operation list stays
		// empty.
		if (mbIsParent) {
			LoadingDialog.showLoadingDlg(this, true);
			new LoadAppRunThread().start();
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.left:
			finish();
			return;
		case R.id.userecord_call_layout:
			intent = new Intent(this, CallRecordActy.class);
			break;
		case R.id.userecord_browse_layout:
			intent = new Intent(this, NewBrowseRecord.class);
			break;
		default:
			return;
		}
		Bundle bundle = new Bundle();
		bundle.putBoolean("isPraent", mbIsParent);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes the loading dialog if the screen goes away before the load reply arrives.
		LoadingDialog.showLoadingDlg(this, false);
	}

	public void handler() {
		// The Handler is created on the UI thread in onCreate, so handleMessage runs there and may
		// touch the list and adapter.
		mUIHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// The dialog is closed for every reply, success or failure.
				LoadingDialog.showLoadingDlg(UseRecordActy.this, false);
				switch (msg.arg1) {
				case MSG_RET_P_LOAD_APP_RUN:
					// arg2 carries p_getAppRunInfo's m_iRet. Only 1 fills the list. 0, -2 and
					// -3/-4 get their own messages, and any other value gets the generic one.
					switch (msg.arg2) {
					case 1:
						m_ArrayAppRunInfo.clear();
						// The list is replaced rather than appended, so a repeated load does not
						// duplicate rows.
						m_ArrayAppRunInfo.addAll((ArrayList<AppRunInfo>) msg.obj);
						m_AppRunAdapter.notifyDataSetChanged();
						break;
					case 0:
						ToastUtils.makeLongToast(UseRecordActy.this, "获取操作记录失败，参数错误！");
						break;
					case -2:
						ToastUtils.makeLongToast(UseRecordActy.this, "获取操作记录失败，文件解析出错！");
						break;
					case -3:
					case -4:
						ToastUtils.makeLongToast(UseRecordActy.this, "服务器连接失败，请检查网络");
						break;
					default:
						ToastUtils.makeLongToast(UseRecordActy.this, "获取操作记录失败！");
						break;
					}
					break;
				default:
					break;
				}
			}
		};
	}

	/**
	 * Runs the blocking request off the UI thread. Its only output is the message sent to
	 * mUIHandler.
	 */
	class LoadAppRunThread extends Thread {
		@Override
		public void run() {
			MyApplication app = (MyApplication) getApplicationContext();
			ReturnObject ret = app.m_AccountInfo.p_getAppRunInfo(UseRecordActy.this, 0, COUNT_IN_PAGE);
			Message uiMsg = mUIHandler.obtainMessage();
			uiMsg.arg1 = MSG_RET_P_LOAD_APP_RUN;
			uiMsg.arg2 = ret.m_iRet;
			// Copied on this thread so the UI thread gets its own list, not the shared
			// m_AccountInfo one. It is sent even on failure, but the handler reads obj only when
			// arg2 is 1.
			uiMsg.obj = new ArrayList<AppRunInfo>(app.m_AccountInfo.m_ArrayAppRunInfo);
			mUIHandler.sendMessage(uiMsg);
		}
	}

	/**
	 * Reads m_ArrayAppRunInfo directly. That list is changed only in handleMessage, on the UI
	 * thread.
	 */
	public class AppRunAdapter extends BaseAdapter {
		LayoutInflater mInflater;

		AppRunAdapter(Context context) {
			mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return m_ArrayAppRunInfo.size();
		}

		@Override
		public Object getItem(int position) {
			return m_ArrayAppRunInfo.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ItemView itemView;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.guard_phone_use_userecord_app_item, parent, false);
				itemView = new ItemView();
				itemView.mTextName = (TextView) convertView.findViewById(R.id.userecord_app_name);
				itemView.mTextOpenTime = (TextView) convertView.findViewById(R.id.userecord_app_opentime);
				itemView.mTextCloseTime = (TextView) convertView.findViewById(R.id.userecord_app_closetime);
				itemView.mTextUseTime = (TextView) convertView.findViewById(R.id.userecord_app_usetime);
				convertView.setTag(itemView);
			} else {
				itemView = (ItemView) convertView.getTag();
			}
			AppRunInfo item = m_ArrayAppRunInfo.get(position);
			itemView.mTextName.setText(item.m_strAppName);
			itemView.mTextOpenTime.setText(item.getOpenTimeString());
			itemView.mTextCloseTime.setText(item.getCloseTimeString());
			itemView.mTextUseTime.setText(item.getUseTimeString());
			return convertView;
		}
	}

	class ItemView {
		TextView mTextName;
		TextView mTextOpenTime;
		TextView mTextCloseTime;
		TextView mTextUseTime;
	}
}

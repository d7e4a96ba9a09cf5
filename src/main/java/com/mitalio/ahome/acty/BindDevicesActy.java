/*
 * Binds a watch to the logged-in account. The device ID can be prefilled from a scan result passed
 * in as the "result" extra; it is sent with a nickname and the stored phone and password to
 * ahomedb.ahome_bind on a worker thread. The reply reaches the UI thread through mUIHandler. On
 * "1" the watch's ID and nickname become the current device in "Spreferences_Devices" and
 * ChildHomeActivity opens; any other reply is shown as a toast.
 */
package com.mitalio.ahome.acty;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mitalio.ahome.bean.MyApplication;
import com.mitalio.ahome.utils.ToastUtils;
import com.mitalio.ahome.view.LoadingDialog;
import com.mitalio.watch.R;
import com.mitalio.watch.child.ahome.acty.ChildHomeActivity;

public class BindDevicesActy extends BaseActivity {

	private static final int SCANNIN_GREQUEST_CODE = 1;

	private EditText etxtCode;// 设备ID
	private EditText etxtName;// 设备昵称

	private Context mContext;
	private MyApplication m_app;// 全局Application

	private String strID;
	private int intPhoneType;

	private String strPhone;
	private String strPW;

	private String strPhoneID;
	private String strPhoneName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ahome_acty_bind_devices);
		init();

		// ChoiceDeviceActy writes the "id" entry read here when it is created.
		SharedPreferences spone = mContext.getSharedPreferences(
				"choicedeviceacty", Context.MODE_PRIVATE);
		strID = spone.getString("id", "");
		intPhoneType = spone.getInt("phonetype", 0);
		// The stored type is replaced, so the bind request carries type 2 whatever was saved.
		intPhoneType = 2;

		SharedPreferences sp = mContext.getSharedPreferences(
				"Spreferences_Users", Context.MODE_PRIVATE);
		strPhone = sp.getString("Phone", "");
		strPW = sp.getString("Pwd", "");
	}

	// 初始化控件
	private void init() {
		mContext = this;
		m_app = (MyApplication) getApplicationContext();
		TextView titleName = (TextView) findViewById(R.id.title_name_text);
		titleName.setText("绑定手表");
		etxtCode = (EditText) findViewById(R.id.ahome_acty_bind_devices_etxtcode);
		etxtName = (EditText) findViewById(R.id.ahome_acty_bind_devices_etxtname);

		// Null when the screen opens without a scan result, which leaves the ID field empty for
		// typing.
		String codeStr = getIntent().getStringExtra("result");
		if (codeStr != null)
			etxtCode.setText(codeStr);
	}

	// 返回
	public void OnBtClick_GoBack(View view) {
		finish();
	}

	// 点击绑定
	public void onclick_btnbind(View view) {
		strPhoneID = etxtCode.getText().toString().trim();
		strPhoneName = etxtName.getText().toString().trim();
		// The checks stop at the first failure, in this order: empty nickname, nickname longer
		// than 16 characters (17 fails, 16 passes), then empty ID.
		if (strPhoneName.length() == 0) {
			ToastUtils.makeShortToast(mContext, "昵称不能为空！");
		} else if (strPhoneName.length() > 16) {
			ToastUtils.makeShortToast(mContext, "昵称输入过长！");
		} else if (strPhoneID.length() == 0) {
			ToastUtils.makeShortToast(mContext, "设备ID不能为空！");
		} else {
			LoadingDialog.showLoadingDlg(mContext, true);
			new RegistThread().start();
		}
	}

	class RegistThread extends Thread {
		@Override
		public void run() {
			// A blocking request that runs off the UI thread. Its string reply is handed to
			// mUIHandler as the message object.
			String MSG = m_app.ahomedb.ahome_bind(strPhoneID, strPhoneName,
					intPhoneType, strPhone, strPW);
			Message uiMsg = mUIHandler.obtainMessage();
			uiMsg.obj = MSG;
			mUIHandler.sendMessage(uiMsg);
		}
	}

	private Handler mUIHandler = new Handler() {
		public void handleMessage(Message msg) {
			LoadingDialog.showLoadingDlg(mContext, false);
			if (msg.obj.equals("1")) {
				// Uses the same keys ChoiceDeviceActy writes when a watch is picked, so the new
				// watch becomes the current one. commit writes synchronously, before the next
				// screen starts.
				SharedPreferences sPreferences = mContext.getSharedPreferences(
						"Spreferences_Devices", mContext.MODE_PRIVATE);
				SharedPreferences.Editor editor = sPreferences.edit();
				editor.putString("GuidName", strPhoneName);
				editor.putString("Guid", strPhoneID);
				editor.commit();

				startActivity(new Intent(mContext, ChildHomeActivity.class));
				finish();
			} else {
				ToastUtils.makeShortToast(mContext, msg.obj.toString());
			}
		}
	};
}

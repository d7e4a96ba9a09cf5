package com.mitalio.watch.child.ahome.acty;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mitalio.ahome.acty.BaseActivity;
import com.mitalio.ahome.bean.MyApplication;
import com.mitalio.ahome.utils.ToastUtils;
import com.mitalio.ahome.view.LoadingDialog;
import com.mitalio.watch.R;
import com.mitalio.watch.child.ahome.bean.RegObjectInfo;

import org.litepal.crud.DataSupport;

/**
 * 添加设备 (cloud device list): device id, name and check code, saved as a "device" of the
 * logged-in cloud user.
 */
public class DevicesActivity extends BaseActivity {

	private EditText etxtGuid, etxtName, etxtCheck;
	private MyApplication m_app;
	private String strGuid, strName, strCheck;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.watch_child_ahome_acty_devices);
		m_app = (MyApplication) getApplicationContext();
		((TextView) findViewById(R.id.title_name_text)).setText("添加设备");
		etxtGuid = (EditText) findViewById(R.id.acty_child_devices_etxt00);
		etxtName = (EditText) findViewById(R.id.acty_child_devices_etxt01);
		etxtCheck = (EditText) findViewById(R.id.acty_child_devices_etxt02);
	}

	public void OnBtClick_GoBack(View view) {
		finish();
	}

	public void onclick_adddevice(View view) {
		strGuid = etxtGuid.getText().toString().trim();
		strName = etxtName.getText().toString().trim();
		strCheck = etxtCheck.getText().toString().trim();
		// Only the device ID and the nickname are required; the check code may be empty.
		if (strGuid.length() == 0) {
			ToastUtils.makeShortToast(this, "设备ID不能为空！");
		} else if (strName.length() == 0) {
			ToastUtils.makeShortToast(this, "昵称不能为空！");
		} else {
			// The loading dialog is closed by mUIHandler once the thread reports.
			LoadingDialog.showLoadingDlg(this, true);
			new AddDeviceThread().start();
		}
	}

	class AddDeviceThread extends Thread {
		@Override
		public void run() {
			// The object ID and phone come from the RegObjectInfo row with id 1; without that row
			// both are sent as "".
			RegObjectInfo info = DataSupport.find(RegObjectInfo.class, 1);
			String strObjectId = info != null ? info.getB_objectid() + "" : "";
			String strPhone = info != null ? info.getB_phone() + "" : "";
			// strGuid, strName and strCheck were set on the UI thread before this thread started.
			int iRet = m_app.childInfoDB.AddDevicesInfo(DevicesActivity.this, strGuid, strName, strObjectId,
					strPhone, "", strCheck);
			Message uiMsg = mUIHandler.obtainMessage();
			uiMsg.what = iRet;
			mUIHandler.sendMessage(uiMsg);
		}
	}

	private Handler mUIHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			LoadingDialog.showLoadingDlg(DevicesActivity.this, false);
			// Only 1 counts as added; any other result keeps the screen open.
			if (msg.what == 1) {
				ToastUtils.makeShortToast(DevicesActivity.this, "添加成功！");
				finish();
			} else {
				ToastUtils.makeShortToast(DevicesActivity.this, "添加失败！");
			}
		}
	};
}

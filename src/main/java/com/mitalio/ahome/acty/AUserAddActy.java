/*
 * Adds a family member to the logged-in account. The trimmed name is sent with the stored phone
 * and password to ahomedb.ahome_adduser on a worker thread, and the reply returns to the UI thread
 * through mUIHandler. A reply of "1" opens AUserActy and closes this screen; any other reply is
 * shown as a toast.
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

public class AUserAddActy extends BaseActivity {

	private EditText etxtName;
	/**
	 * Set on the UI thread in onclick_next just before AddUserThread starts, then read by that
	 * thread.
	 */
	private String strName;

	private Context mContext;
	private MyApplication m_app;// 全局Application

	private String strPhone;
	private String strPW;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ahome_acty_auser_add);

		// init must run before the preferences are read, because it sets mContext.
		init();

		// Credentials come from the login's "Spreferences_Users" preferences.
		SharedPreferences sp = mContext.getSharedPreferences("Spreferences_Users",
				Context.MODE_PRIVATE);
		strPhone = sp.getString("Phone", "");
		strPW = sp.getString("Pwd", "");
	}

	// 初始化控件
	private void init() {
		TextView titleName = (TextView) findViewById(R.id.title_name_text);
		titleName.setText("添加家人");
		mContext = this;
		m_app = (MyApplication) getApplicationContext();
		etxtName = (EditText) findViewById(R.id.ahome_acty_auser_add_etxtName);
	}

	// 返回
	public void OnBtClick_GoBack(View view) {
		finish();
	}

	// 下一步
	public void onclick_next(View view) {
		strName = etxtName.getText().toString().trim();
		// Because the name was trimmed, input of only spaces also counts as empty, and no request
		// is sent.
		if (strName.length() == 0) {
			ToastUtils.makeShortToast(mContext, "用户昵称不为空！");
		} else {
			LoadingDialog.showLoadingDlg(mContext, true);
			new AddUserThread().start();
		}

	}

	class AddUserThread extends Thread {
		@Override
		public void run() {
			// This is a blocking call, so it runs off the UI thread. Its string reply becomes the
			// message object.
			String MSG = m_app.ahomedb.ahome_adduser(strPhone, strPW, strName);
			Message uiMsg = mUIHandler.obtainMessage();
			uiMsg.obj = MSG;
			mUIHandler.sendMessage(uiMsg);
		}
	}

	private Handler mUIHandler = new Handler() {
		public void handleMessage(Message msg) {
			LoadingDialog.showLoadingDlg(mContext, false);
			// The dialog is closed first in both branches. Any reply other than "1" is shown to
			// the user as it stands.
			if (msg.obj.equals("1")) {
				startActivity(new Intent(AUserAddActy.this, AUserActy.class));
				finish();
			} else {
				ToastUtils.makeShortToast(mContext, msg.obj.toString());
			}
		}
	};
}

package com.mitalio.ahome.acty;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

import com.igexin.sdk.PushManager;
import com.mitalio.ahome.bean.MyApplication;
import com.mitalio.ahome.utils.ToastUtils;
import com.mitalio.ahome.view.LoadingDialog;
import com.mitalio.watch.R;
import com.mitalio.watch.child.ahome.acty.ChildHomeActivity;
import com.mitalio.watch.child.ahome.acty.MipcaActivityCapture;
import com.mitalio.watch.child.ahome.bean.ClientBaseGetInfo;
import com.mitalio.watch.hb.PushDemoReceiver;

import org.litepal.crud.DataSupport;

public class ALoginActy extends BaseActivity implements View.OnClickListener {

	private Context mContext;
	private MyApplication m_app;
	private EditText etxtPhone, etxtPwd;
	private String strPhone, strPwd;
	private boolean booUpdate = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ahome_acty_alogin);
		// init() must run first because it sets mContext, which the prefs lookup below uses.
		init();

		SharedPreferences sp = mContext.getSharedPreferences("Spreferences_Users", Context.MODE_PRIVATE);
		strPhone = sp.getString("Phone", "");
		strPwd = sp.getString("Pwd", "");
		if (!strPhone.equals("")) {
			etxtPhone.setText(strPhone);
		}
		if (!strPwd.equals("")) {
			etxtPwd.setText(strPwd);
		}

		if (!getIntent().getBooleanExtra("exit", false) && !getIntent().getBooleanExtra("isLogin", false)) {
			// 带 exit 或 isLogin 标记时不自动登陆
			LoadingDialog.showLoadingDlg(mContext, true);
			new LoginThread().start();
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		SharedPreferences sp = mContext.getSharedPreferences("Spreferences_Users", Context.MODE_PRIVATE);
		strPhone = sp.getString("Phone", "");
		strPwd = sp.getString("Pwd", "");
		booUpdate = sp.getBoolean("Update", false);
		// The "Update" flag refills the fields from saved prefs. It is cleared straight away so
		// the refill happens only once per set.
		if (booUpdate) {
			etxtPhone.setText(strPhone);
			etxtPwd.setText(strPwd);
			SharedPreferences sp1 = mContext.getSharedPreferences("Spreferences_Users", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp1.edit();

			editor.putBoolean("Update", false);
			editor.commit();
		}
	}

	private void init() {
		mContext = this;

		m_app = (MyApplication) getApplicationContext();

		etxtPhone = (EditText) findViewById(R.id.ahome_acty_alogin_etxtphone);
		etxtPwd = (EditText) findViewById(R.id.ahome_acty_alogin_etxtpwd);

		findViewById(R.id.register_text).setOnClickListener(this);
		findViewById(R.id.forget_password_text).setOnClickListener(this);
		// 集成个推
		PushManager.getInstance().initialize(this.getApplicationContext());

		StringBuilder payloadData = PushDemoReceiver.payloadData;
	}

	public void onclick_login(View v) {
		strPhone = etxtPhone.getText().toString().trim();
		strPwd = etxtPwd.getText().toString().trim();
		// Both values are checked after trimming, so input made only of spaces counts as empty.
		if (strPhone.length() == 0 || strPwd.length() == 0) {
			ToastUtils.makeShortToast(mContext, "手机号、密码不为空！");
		} else {
			LoadingDialog.showLoadingDlg(mContext, true);
			new LoginThread().start();
		}

	}

	/** 设备登陆子线程 */
	class LoginThread extends Thread {

		public void run() {
			// This reads the strPhone and strPwd fields as they were when the thread was started.
			String MSG = m_app.ahomedb.ahome_login(strPhone, strPwd);
			Message msg = mUIHandler.obtainMessage();
			msg.arg1 = 1;
			msg.obj = MSG;
			mUIHandler.sendMessage(msg);
		}
	}

	/** 我的设备列表子线程 */
	class DevicesThread extends Thread {
		public void run() {
			String MSG = m_app.ahomedb.ahome_bindList(strPhone, 2, strPwd);
			Message msg = mUIHandler.obtainMessage();
			msg.arg1 = 2;
			msg.obj = MSG;
			mUIHandler.sendMessage(msg);
		}
	}

	/** 注册 */
	public void onclick_regist(View v) {
		startActivity(new Intent(this, ARegistActy.class));
	}

	/** 子线程回调 */
	private Handler mUIHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {

			// The loading dialog is hidden on every reply. A successful login shows it again for
			// the second request.
			LoadingDialog.showLoadingDlg(mContext, false);
			// arg1 tells the two background steps apart: 1 is the login reply and 2 is the
			// device-list reply. In both, the string "1" means success.
			switch (msg.arg1) {
			case 1:
				if (msg.obj.equals("1")) {

					// Cached ClientBaseGetInfo rows are cleared before the device list is fetched
					// again with the same credentials.
					DataSupport.deleteAll(ClientBaseGetInfo.class);

					LoadingDialog.showLoadingDlg(mContext, true);
					new DevicesThread().start();
				} else {
					ToastUtils.makeShortToast(mContext, msg.obj.toString());
				}
				break;
			case 2:
				// A successful device-list reply opens the home screen. Any other reply opens the
				// capture screen.
				if (msg.obj.equals("1")) {
					startActivity(new Intent(ALoginActy.this, ChildHomeActivity.class));
				} else {
					startActivity(new Intent(ALoginActy.this, MipcaActivityCapture.class));
				}
				break;
			default:
				break;
			}

		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.register_text:
			startActivity(new Intent(mContext, ARegistActy.class));
			break;
		case R.id.forget_password_text:
			Intent intent = new Intent(mContext, ARegistActy.class);
			// The forgot-password screen uses the same activity as registration, with the
			// isForgetPaw flag set.
			intent.putExtra("isForgetPaw", true);
			startActivity(intent);
			break;

		default:
			break;
		}

	}
}

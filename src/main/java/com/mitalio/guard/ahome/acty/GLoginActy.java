/*
 * Collects account, password and captcha from three text fields, shows a loading dialog and runs
 * the login on a worker thread. The worker passes the integer result of p_login to mUIHandler,
 * which hides the dialog on the UI thread and then either opens the device list or shows a toast
 * for the error code. The three string fields are the state handed from the click handler to the
 * worker.
 */
package com.mitalio.guard.ahome.acty;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

import com.mitalio.ahome.acty.BaseActivity;
import com.mitalio.ahome.bean.MyApplication;
import com.mitalio.ahome.utils.ToastUtils;
import com.mitalio.ahome.view.LoadingDialog;
import com.mitalio.watch.R;

public class GLoginActy extends BaseActivity {

	private MyApplication m_app;
	private Context mContext;

	private String mStrUserAccount = null;
	private String mStrUserPW = null;
	private String mStrUserCaptcha = null;
	private EditText etxt00, etxt01, etxt02;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guard_ahome_acty_glogin);
		init();
	}

	private void init() {
		m_app = (MyApplication) getApplicationContext();
		mContext = this;

		etxt00 = (EditText) findViewById(R.id.guard_ahome_acty_glogin_etxt00);
		etxt01 = (EditText) findViewById(R.id.guard_ahome_acty_glogin_etxt01);
		etxt02 = (EditText) findViewById(R.id.guard_ahome_acty_glogin_etxt02);
	}

	/**
	 * The fields are written before start(), so the new thread sees them; trimming means a field
	 * of only spaces is sent as an empty string.
	 */
	public void OnBtClick_Login(View v) {
		mStrUserAccount = etxt00.getText().toString().trim();
		mStrUserPW = etxt01.getText().toString().trim();
		mStrUserCaptcha = etxt02.getText().toString().trim();
		LoadingDialog.showLoadingDlg(mContext, true);
		LoginThread aLoginThread = new LoginThread();
		aLoginThread.start();
	}

	class LoginThread extends Thread {
		@Override
		public void run() {
			int iRet = m_app.m_AccountInfo.p_login(mStrUserAccount, mStrUserPW,
					mStrUserCaptcha);
			Message uiMsg = mUIHandler.obtainMessage();
			uiMsg.what = iRet;
			mUIHandler.sendMessage(uiMsg);
		}
	}

	/**
	 * Built as a field initializer, so it is tied to the looper of the UI thread that constructs
	 * the activity.
	 */
	private Handler mUIHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			LoadingDialog.showLoadingDlg(mContext, false);
			// A code with no case, such as 0, only hides the dialog.
			switch (msg.what) {
			case 1: // 通过
				Intent intent = new Intent(GLoginActy.this, PhoneListActy.class);
				startActivity(intent);
				// Finishing takes the login screen off the stack, so going back from the list does
				// not return here.
				finish();
				break;
			case 2:
				ToastUtils.makeShortToast(mContext, "账号或密码错误! ");
				break;
			case 3:
				ToastUtils.makeShortToast(mContext, "账号已经过期! ");
				break;
			case -1:
				ToastUtils.makeShortToast(mContext, "登录失败，账号、密码或验证码错误! ");
				break;
			case -4:
				ToastUtils.makeShortToast(mContext, "服务器连接失败，请检查网络! ");
				break;
			case -5:
				ToastUtils.makeShortToast(mContext, "参数构建失败! ");
				break;
			case -6:
				ToastUtils.makeShortToast(mContext, "登录失败，文件解析出错! ");
				break;
			case -7:
				ToastUtils.makeShortToast(mContext, "文件解析失败! ");
				break;
			}
		};
	};

}

/*
 * Collects a new user name and password, or only a new password in reset mode, for the phone
 * number passed in the launching Intent. onCreate reads the "phone" and "isForgetPaw" extras, and
 * init picks the title and hides the name field in reset mode. onclick_complete validates the
 * input and, if it passes, shows a loading dialog and starts RegistThread or ResetThread, which
 * calls the application's ahomedb and posts the returned string to mUIHandler. The handler closes
 * the dialog; on "1" it saves phone and password to the "Spreferences_Users" preferences and
 * finishes, otherwise it toasts the string.
 */
package com.mitalio.ahome.acty;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mitalio.ahome.bean.MyApplication;
import com.mitalio.ahome.utils.ToastUtils;
import com.mitalio.ahome.view.LoadingDialog;
import com.mitalio.watch.R;

public class ARegistOneActy extends BaseActivity {

	private Context mContext;
	private MyApplication m_app;
	private String strPhone;
	private String strPhoneID;
	private String strName;
	private String strPwd;
	private String strRepeat;
	private EditText etxtName;
	private EditText etxtPwd;
	private EditText etxtRepeat;
	/**
	 * When true, the screen resets a password: the name field is hidden, the title changes and
	 * ResetThread runs instead of RegistThread; it defaults to false when the extra is absent.
	 */
	boolean isForgetPaw;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ahome_acty_aregistone);
		// The launching Intent must carry extras; strPhone is sent to the server and later saved
		// on success.
		Bundle bundle = getIntent().getExtras();
		strPhone = bundle.getString("phone");
		isForgetPaw = bundle.getBoolean("isForgetPaw", false);
		init();
	}

	private void init() {
		mContext = this;
		m_app=(MyApplication) getApplicationContext();
		TextView titleText = (TextView)findViewById(R.id.title_name_text);
		etxtName = (EditText) findViewById(R.id.ahome_acty_aregistone_etxtname);
		etxtPwd = (EditText) findViewById(R.id.ahome_acty_aregistone_etxtpwd);
		etxtRepeat = (EditText) findViewById(R.id.ahome_acty_aregistone_etxtrepeat);
		if(isForgetPaw){
			etxtName.setVisibility(View.GONE);
			titleText.setText("重置密码");
		}else
			titleText.setText("注册");
	}

	public void OnBtClick_GoBack(View v){
		finish();
	}
	/**
	 * Checks run in order and stop at the first failure; the password must be 6 to 16 characters
	 * after trimming, so "abc" gets the illegal-password toast and "" gets the empty-password
	 * toast. In registration mode the name is checked first: non-empty and at most 16 characters.
	 */
	public void onclick_complete(View v) {
		strPwd = etxtPwd.getText().toString().trim();
		strRepeat = etxtRepeat.getText().toString().trim();
		if(isForgetPaw){
			if (strPwd.length() < 6 || strPwd.length() > 16) {
				if (strPwd.length() == 0) {
					ToastUtils.makeShortToast(mContext, "密码不能为空！");
				} else {
					ToastUtils.makeShortToast(mContext, "密码输入不合法！");
				}
			} else if (strRepeat.length() == 0) {
				ToastUtils.makeShortToast(mContext, "请再次输入密码！");
			}else if (strPwd.equals(strRepeat)) {
				// This dialog is dismissed only in mUIHandler once the worker thread reports back.
				LoadingDialog.showLoadingDlg(mContext, true);
				new ResetThread().start();
			} else {
				ToastUtils.makeShortToast(mContext, "两次输入密码不一致！");
			}
		}else{
			strName = etxtName.getText().toString().trim();
			if (strName.length() == 0) {
				ToastUtils.makeShortToast(mContext, "用户名不能为空！");
			} else if (strName.length() > 16) {
				ToastUtils.makeShortToast(mContext, "用户名输入不合法！");
			} else if (strPwd.length() < 6 || strPwd.length() > 16) {
				if (strPwd.length() == 0) {
					ToastUtils.makeShortToast(mContext, "密码不能为空！");
				} else {
					ToastUtils.makeShortToast(mContext, "密码输入不合法！");
				}
			} else if (strRepeat.length() == 0) {
				ToastUtils.makeShortToast(mContext, "请再次输入密码！");
			}else if (strPwd.equals(strRepeat)) {
				LoadingDialog.showLoadingDlg(mContext, true);
				new RegistThread().start();
			} else {
				ToastUtils.makeShortToast(mContext, "两次输入密码不一致");
			}
		}
	}
	
	/**
	 * Created during activity construction on the main thread, so handleMessage runs there;
	 * msg.obj is the ahomedb result, "1" meaning success and any other string being text shown to
	 * the user.
	 */
	private Handler mUIHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			LoadingDialog.showLoadingDlg(mContext, false);
			if(msg.obj.equals("1")){
				// AUserActy reads "Phone" and "Pwd" back from these preferences to load the user
				// list.
				SharedPreferences sharedPreferences = mContext.getSharedPreferences("Spreferences_Users", Activity.MODE_PRIVATE); 
				SharedPreferences.Editor editor = sharedPreferences.edit();//获取编辑器
				editor.putString("Phone", strPhone);
				editor.putString("Pwd", strPwd);
				editor.putBoolean("Update", true);
				editor.commit();//提交修改
				finish();
			}
			else
				ToastUtils.makeShortToast(mContext, msg.obj.toString());
		}
	};
	
	class RegistThread extends Thread
	{
		@Override
		public void run() 
		{
			// The device's ANDROID_ID is read on the worker thread and sent with the registration.
			strPhoneID = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
			String MSG=m_app.ahomedb.ahome_regist(strPhoneID, strPhone, strPwd, strName);
			Message uiMsg = mUIHandler.obtainMessage();
			uiMsg.obj = MSG;
			mUIHandler.sendMessage(uiMsg);
		}
	}
	
	class ResetThread extends Thread
	{
		@Override
		public void run() 
		{
			// strRepeat equals strPwd here, because onclick_complete starts this thread only after
			// that equality check.
			String MSG=m_app.ahomedb.ahome_Reset(strPhone, "modify", strRepeat);
			Message uiMsg = mUIHandler.obtainMessage();
			uiMsg.obj = MSG;
			mUIHandler.sendMessage(uiMsg);
		}
	}
}

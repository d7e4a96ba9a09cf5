/*
 * Checks a phone number by SMS code for three flows picked by the "state" intent extra: changing
 * the phone, registering, or recovering a password. A get-code click checks the number's length,
 * then either sends a code at once (password recovery) or first asks ahomedb on a worker thread
 * whether the number exists. mUIHandler gets worker results on arg1 1 (lookup) and 2 (SMS send).
 * getCode stores a random six-digit number in MyApplication and sends it in an SMS, and the
 * next-button click compares the typed code with that stored number before opening the next
 * screen. strMobile is shared by the click handler, the worker threads and the next screen.
 */
package com.mitalio.ahome.acty;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.mitalio.ahome.bean.MyApplication;
import com.mitalio.ahome.db.ConnWebService;
import com.mitalio.ahome.utils.ToastUtils;
import com.mitalio.ahome.view.LoadingDialog;
import com.mitalio.ahome.view.MyCountTimer;
import com.mitalio.watch.R;
import com.mitalio.watch.child.ahome.acty.ResetPhoneActivity;
import com.mitalio.zbarcode.view.HighlightButton;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

import java.security.SecureRandom;

public class ARegistActy extends BaseActivity implements View.OnClickListener {
	private Context mContext;
	private MyApplication m_app;
	private EditText etxtPhone;
	private EditText etxtCode;
	private Button btnGetCode;
	private HighlightButton btnNext;
	boolean isForgetPaw;
	/**
	 * Read from the "state" extra with -1 as default; only 0 is tested, so any other value takes
	 * the register or forgot-password path.
	 */
	int state;
	public final static int RESET_PHONR = 0;
	public final static int REGISTER = 1;
	public final static int FORGET_PASSWORD = 2;
	
	private String strWebPath = "";// 短信接口请求地址
	private String strMobile = "";// 手机号码
	String oldPhone;
	@SuppressLint("NewApi") @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ahome_acty_aregist);
		
		state = getIntent().getIntExtra("state", -1);
		if(state == RESET_PHONR){
			setContentView(R.layout.ahome_reset_phone_aregist);
			SharedPreferences sharedPreferences = getSharedPreferences("Spreferences_Users", Activity.MODE_PRIVATE);
			// Read from the "Phone" preference, with "11" when the key is missing.
			oldPhone = sharedPreferences.getString("Phone", "11");
		}else{
			// Read only outside the phone-change flow, so it stays false when state is
			// RESET_PHONR.
			isForgetPaw = getIntent().getBooleanExtra("isForgetPaw", false);
		}
		
		init();
		
		// Both policies only log (penaltyLog), so a detected disk or network access does not stop
		// the app.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
        {
            // 允许多线程执行线程策略模式
            StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectDiskReads().detectDiskWrites().detectNetwork()   // 或者.detectAll()检测所有
                    .penaltyLog().build());
            // 虚拟机执行策略模式
            StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectLeakedSqlLiteObjects().detectLeakedClosableObjects().penaltyLog().build());
        }
	}
	private void init(){
		mContext = this;
		m_app = (MyApplication)mContext.getApplicationContext();
		TextView titleText = (TextView)findViewById(R.id.title_name_text);
		// The phone-change check comes first; in that flow isForgetPaw is always false anyway.
		if(state == RESET_PHONR)
			titleText.setText("手机验证");
		else if(isForgetPaw)
			titleText.setText("找回密码");
		else
			titleText.setText("注册");
		
		etxtPhone = (EditText) findViewById(R.id.ahome_acty_aregist_etxtphone);
		etxtCode = (EditText) findViewById(R.id.ahome_acty_aregist_etxtcode);
		btnGetCode = (Button) findViewById(R.id.ahome_acty_aregist_getcode);
		btnNext = (HighlightButton) findViewById(R.id.ahome_acty_aregist_btnnext);

		btnGetCode.setOnClickListener(this);
		btnNext.setOnClickListener(this);
	}

	public void OnBtClick_GoBack(View v) {
		finish();
	}

	@SuppressLint("NewApi") @Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ahome_acty_aregist_getcode:
			// Kept in a field because the worker threads and the later next-button click read it.
			strMobile=etxtPhone.getText().toString().trim();
			// Only the length is checked, so any 11 characters after trimming pass on.
			if (strMobile.length() == 0) {
				ToastUtils.makeShortToast(mContext, "请输入手机号！");
			} else if (strMobile.length() != 11) {
				ToastUtils.makeShortToast(mContext, "输入手机号不合法！");
			} else if(isForgetPaw && state!=RESET_PHONR){
				getCode();
			}else {
				LoadingDialog.showLoadingDlg(mContext, true);
				new IsHasphoneThread().start();
			}
			break;
		case R.id.ahome_acty_aregist_btnnext:
			String strCode = etxtCode.getText().toString().trim();
			if (!strCode.isEmpty()) {
				// The code is compared as an int, so leading zeros drop out: a generated "012345"
				// is stored as 12345, and typing "012345" also parses to 12345 and matches.
				int code = Integer.parseInt(strCode);
				if (code == MyApplication.getRandom()) {
					Intent intent = new Intent();
					if(state == RESET_PHONR)
						intent.setClass(this, ResetPhoneActivity.class);
					else
						intent.setClass(this, ARegistOneActy.class);
					Bundle bundle=new Bundle();
					// This is the number from the last get-code click, not what the phone field
					// now holds.
					bundle.putString("phone", strMobile);
					bundle.putBoolean("isForgetPaw", isForgetPaw);
					intent.putExtras(bundle);
					startActivityForResult(intent, REGISTER);
					finish();
				} else {
					ToastUtils.makeShortToast(mContext, "验证码错误，请重新获取！");
				}
			} else {
				ToastUtils.makeShortToast(mContext, "验证码不为空！");
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Closes the loading dialog first for every message, including SMS results where none was
	 * shown.
	 */
	private Handler mUIHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			LoadingDialog.showLoadingDlg(mContext, false);
			switch (msg.arg1) {
			case 1:
				// "0" from ahome_IsHasphone sends a code, "1" reports the number as already
				// registered, and any other string is shown as it is.
				if(msg.obj.equals("0"))
					getCode();
				else if(msg.obj.equals("1"))
					ToastUtils.makeShortToast(mContext, "手机号已注册");
				else
					ToastUtils.makeShortToast(mContext, msg.obj.toString());
				break;
			case 2:
				// The Boolean comes from sengCode; on success MyCountTimer takes over btnGetCode
				// for its count-down.
				if((Boolean) msg.obj){
					MyCountTimer timeCount = new MyCountTimer(btnGetCode, 0xFFF30008, 0xFF969696);
					timeCount.start();
				}
				else
					ToastUtils.makeShortToast(mContext, "服务器连接失败，请检查网络!");
				break;
			default:
				break;
			}
		}
	};
	private boolean getCode() {
		String strNum = "";
		SecureRandom secureRandom = new SecureRandom();
		// Adds one random digit 0–9 per pass until there are six, e.g. 4,0,7,1,9,2 gives "407192".
		while (strNum.length() < 6) {
			strNum = strNum + secureRandom.nextInt(10);
		}
		// Stored before sending, so each request replaces the code an earlier SMS carried.
		MyApplication.setRandom(Integer.parseInt(strNum));
		// The SMS request goes out on a worker thread; the handler starts the count-down or
		// shows the failure.
		new Thread() {
			@Override
			public void run() {
				Message uiMsg = mUIHandler.obtainMessage();
				uiMsg.arg1 = 2;
				uiMsg.obj = sengCode();
				mUIHandler.sendMessage(uiMsg);
			}
		}.start();
		// Always false; onClick ignores the result.
		return false;
	}

	private boolean sengCode() {
		boolean send = false;
		String strContent= "【示例科技】您的上网动态口令为："+ MyApplication.getRandom() + "(请及时登录，泄露有风险!)[示例科技].";// 短信内容
		// Values are joined into the query string exactly as they are, with no encoding.
		strWebPath=m_app.connWebService.strPath+"?"+"username="+m_app.connWebService.strUserName+"&password="+m_app.connWebService.strPassword+"&apikey="+m_app.connWebService.strApikey+"&mobile="+strMobile+"&content="+strContent;
		HttpClient httpclient = new DefaultHttpClient();
		HttpGet httpget = new HttpGet(strWebPath);
		try {
			HttpResponse response = httpclient.execute(httpget);
			HttpEntity entity = response.getEntity();
			// Any response with a body counts as sent, whatever the body says; an exception leaves
			// send false.
			if (entity != null) {
				String result = EntityUtils.toString(entity, "utf-8");
				System.out.println(result);
				send = true;
			} else {
				send = false;
				System.out.println("连接失败！");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally {
			// 释放该连接
			httpclient.getConnectionManager().shutdown();
		}
		return send;
	}
	
	class IsHasphoneThread extends Thread
	{
		@Override
		public void run() 
		{
			// The lookup result goes to mUIHandler with arg1 set to 1.
			String MSG=m_app.ahomedb.ahome_IsHasphone(strMobile);
			Message uiMsg = mUIHandler.obtainMessage();
			uiMsg.arg1 = 1;
			uiMsg.obj = MSG;
			mUIHandler.sendMessage(uiMsg);
		}
	}
}

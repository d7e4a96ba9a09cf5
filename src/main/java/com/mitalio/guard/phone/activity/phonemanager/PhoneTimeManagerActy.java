/*
 * Shows the child-phone time-management screen: expandable sections for online time and eye-use
 * time, plus entries that open the application-time and session screens. Eye-use settings come
 * from the server in parent mode and from local ConfigInfo otherwise. Worker threads do the
 * loading and saving, keep their values in m_EyeTimeInfo, and post results to mUIHandler, which
 * updates the text on the main thread. handler() must run before init(), because init() starts the
 * first load and that load posts to mUIHandler.
 */
package com.mitalio.guard.phone.activity.phonemanager;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mitalio.ahome.acty.BaseActivity;
import com.mitalio.ahome.bean.MyApplication;
import com.mitalio.ahome.bean.ReturnObject;
import com.mitalio.ahome.utils.ConfigInfo;
import com.mitalio.ahome.utils.ToastUtils;
import com.mitalio.ahome.view.LoadingDialog;
import com.mitalio.guard.pc.activity.chat.SupersetActy;
import com.mitalio.guard.phone.data.EyeTimeInfo;
import com.mitalio.guard.phone.launcher.LauncherSettings;
import com.mitalio.watch.R;

/**
 * 文件名：PhoneTimeManagerActy.java
 * 描述：儿童手机管家-时间管理(应用时间管理、上网时长管理、上网限时管理、用眼时长管理)
 */
@SuppressLint("ResourceAsColor")
public class PhoneTimeManagerActy extends BaseActivity implements View.OnClickListener {
	private ImageView left,eyeimage,nettimeimage;
	private LinearLayout apptime,nettime,eyetime,nettimeset,relatetime,eyetimeisopen;
	private TextView simple,Super,open,close,eyetimeone,eyetimetwo;
	private ConfigInfo m_ConfigInfo;
	private TextView middle;
	/**
	 * Tracks whether the last tap expanded a section; the online-time and eye-time rows both read
	 * and flip this one flag.
	 */
	private boolean ischeck;
	
	/**
	 * Sent in Message.arg1; arg2 carries the manager's return code, where 1 means success.
	 */
	private static final int MSG_RET_P_LOAD_EYE_TIME = 1;			// 家长模式消息：查询用眼时长返回
	private static final int MSG_RET_P_MODIFY_EYE_TIME = 2;			// 家长模式消息：修改用眼时长返回

	private Handler mUIHandler;
	
	/**
	 * Read from the launching intent's isPraent extra; it chooses between server calls and local
	 * ConfigInfo, and it is passed on to each screen opened from here.
	 */
	private boolean mbIsParent; 			// 是否为家长模式
	
	// 设置字段
	private EyeTimeInfo m_EyeTimeInfo = new EyeTimeInfo();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guard_phone_activity_phonetime_acty_main);
		// Creates mUIHandler first, since init() starts a thread that posts to it.
		handler();
		init();
	}
	
	public void init() {
		Intent mIntent = getIntent();
		// The intent must carry extras; if the isPraent key is missing, getBoolean returns false
		// and the screen runs in child mode.
		Bundle b = mIntent.getExtras();
		mbIsParent =b.getBoolean("isPraent");
		m_ConfigInfo = new ConfigInfo(this);
		left=(ImageView) findViewById(R.id.left);
		left.setOnClickListener(this);
		
		middle=(TextView)findViewById(R.id.middle);
		middle.setText("时间管理");
		apptime=(LinearLayout) findViewById(R.id.apptime);
		apptime.setOnClickListener(this);
		
		nettime=(LinearLayout) findViewById(R.id.nettime);
		nettime.setOnClickListener(this);
		eyeimage=(ImageView) findViewById(R.id.eyeimage);
		nettimeset=(LinearLayout) findViewById(R.id.nettimeset);
		nettimeimage=(ImageView)findViewById(R.id.nettimeimage);
		relatetime=(LinearLayout) findViewById(R.id.relatetime);
		simple=(TextView) findViewById(R.id.simple);
		Super=(TextView) findViewById(R.id.netSupertime);
		eyetime=(LinearLayout) findViewById(R.id.eyetime);
		simple.setOnClickListener(this);
		Super.setOnClickListener(this);
		
		eyetimeisopen=(LinearLayout) findViewById(R.id.eyetimeisopen);
		eyetime.setOnClickListener(this);
		open=(TextView) findViewById(R.id.open);
		close=(TextView) findViewById(R.id.close);
		open.setOnClickListener(this);
		close.setOnClickListener(this);
		eyetimeone=(TextView) findViewById(R.id.eyetimeone);
		eyetimetwo=(TextView) findViewById(R.id.eyetimetwo);
		relatetime.setOnClickListener(this);
		// 先读取用眼时长，开关时带上已有的时长
		new LoadEyeTimeThread().start();
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
    	case R.id.left:
    		// 回到上一界面
     	    finish();
    		break;
    	case R.id.nettime:
    		if(!ischeck){
    			nettimeimage.setImageResource(R.drawable.activity_arrows_down);
    			nettimeset.setVisibility(View.VISIBLE);
    		}else {
    			nettimeimage.setImageResource(R.drawable.rowrigth);
    			nettimeset.setVisibility(View.GONE);
    		}
    		// Same as ischeck = !ischeck: one tap expands, the next collapses.
    		ischeck=!ischeck?true:false;
    		break;
    	case R.id.simple:
    		ToastUtils.makeLongToast(this,"敬请期待");
    		
    		break;
    	// Both session entries open SupersetActy; the type extra tells it which session to show,
    	// 200 here and 300 for the relation session.
    	case R.id.netSupertime:
    		//超级会话
    		Intent Superin = new Intent(this, SupersetActy.class);
    		Bundle superbundle = new Bundle();
    		superbundle.putBoolean("isPraent", mbIsParent);
    		superbundle.putInt("type", 200);
    		Superin.putExtras(superbundle);
    		startActivity(Superin);
    		break;
    	case R.id.apptime:
    		//应用时间管理
    		Intent in = new Intent(this, ApplicationTimeManagerActy.class);
    		Bundle bundle = new Bundle();
    		bundle.putBoolean("isPraent", mbIsParent);
    		in.putExtras(bundle);
    		startActivity(in);
    		break;
    	case R.id.relatetime://关系会话
    		Intent relatein = new Intent(this, SupersetActy.class);
    		Bundle bundle1 = new Bundle();
    		bundle1.putBoolean("isPraent", mbIsParent);
    		bundle1.putInt("type", 300);
    		relatein.putExtras(bundle1);
    		startActivity(relatein);
    		break;
    	case R.id.eyetime:
    		if(!ischeck){
    			eyeimage.setImageResource(R.drawable.activity_arrows_down);
    			eyetimeisopen.setVisibility(View.VISIBLE);
    		}else {
    			eyeimage.setImageResource(R.drawable.rowrigth);
    			eyetimeisopen.setVisibility(View.GONE);
    		}
    		ischeck=!ischeck?true:false;
    		break;
    	case R.id.open:
    		eyetimeone.setTextColor(getResources().getColor(R.color.global_text_green));
    		eyetimetwo.setTextColor(getResources().getColor(R.color.global_text_green));
    		// The two time rows only respond to taps once the switch has been opened.
    		eyetimeone.setOnClickListener(this);
    		eyetimetwo.setOnClickListener(this);	
    		// Each tap inverts the stored switch rather than setting it on. Parent mode flips the
    		// in-memory value and sends it to the server. Child mode flips the ConfigInfo value,
    		// and the thread then copies it into m_EyeTimeInfo and records the change.
    		if (mbIsParent) {
    			this.m_EyeTimeInfo.m_bOpen = !(m_EyeTimeInfo.m_bOpen);
    			new p_modifyEyeTimeThread().start();
    		}
    		else {
    			this.m_ConfigInfo.setEyeTimeOpen(!(m_ConfigInfo.getEyeTimeOpen()));
    			LoadingDialog.showLoadingDlg(this, true);
    			new c_modifyEyeTimeThread().start();
    		}	
    		break;
    	case R.id.close:
    		// Only greys the text; the stored switch and the row listeners stay as they are.
    		eyetimeone.setTextColor(getResources().getColor(R.color.global_text_gray));
    		eyetimetwo.setTextColor(getResources().getColor(R.color.global_text_gray));
    		break;
    	case R.id.eyetimeone:
    		ToastUtils.makeShortToast(this, "eyetimeone");
    		break;
    	case R.id.eyetimetwo:
    		ToastUtils.makeShortToast(this, "eyetimetwo");
    		break;
		
		}
		}
	
	public void handler() {
		mUIHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Every reply hides the loading dialog first, whatever its codes.
				LoadingDialog.showLoadingDlg(PhoneTimeManagerActy.this, false);
				switch(msg.arg1) {
				// Only a successful modify (arg2 == 1) reopens the dialog and reloads from the
				// server; a loaded setting shows its times. Failed modifies just close the dialog.
				case MSG_RET_P_LOAD_EYE_TIME:
					if (msg.arg2 == 1) {
						// Example: usable 40 and rest 10 give 可用时长40分钟 and 休息时长10分钟.
						eyetimeone.setText("可用时长" + m_EyeTimeInfo.m_iUsableTime + "分钟");
						eyetimetwo.setText("休息时长" + m_EyeTimeInfo.m_iRestTime + "分钟");
					}
					break;
				case MSG_RET_P_MODIFY_EYE_TIME:
					switch(msg.arg2) {
					case 1:
						LoadingDialog.showLoadingDlg(PhoneTimeManagerActy.this, true);
						new LoadEyeTimeThread().start();
						break;
					default:
						break;
					}
					break;
				}
			}
		};
	}
	
	/**
	 * Reads the eye-use setting into m_EyeTimeInfo and posts the load code to the handler. In
	 * parent mode it reads from the server and keeps the held values when the return code is not
	 * 1. Otherwise it reads from ConfigInfo.
	 */
	class LoadEyeTimeThread extends Thread {
		public void run() {
			if (mbIsParent) {
				MyApplication myApp = (MyApplication) getApplicationContext();
				ReturnObject Ret = myApp.m_TimeInfoManager.p_getEyeTime(PhoneTimeManagerActy.this);
				// Ret.m_obj is cast to EyeTimeInfo only when the return code is 1.
				if (Ret.m_iRet == 1) {
					EyeTimeInfo eyeTimeInfo = (EyeTimeInfo) (Ret.m_obj);
					// 保存
					m_EyeTimeInfo.m_bOpen = eyeTimeInfo.m_bOpen;
					m_EyeTimeInfo.m_iUsableTime = eyeTimeInfo.m_iUsableTime;
					m_EyeTimeInfo.m_iRestTime = eyeTimeInfo.m_iRestTime;
				}
				
				Message uiMsg = mUIHandler.obtainMessage();
				uiMsg.arg1 = MSG_RET_P_LOAD_EYE_TIME;
				uiMsg.arg2 = Ret.m_iRet;
				mUIHandler.sendMessage(uiMsg);
			}
			else {
				// 加载配置
				m_EyeTimeInfo.m_bOpen = m_ConfigInfo.getEyeTimeOpen();
				m_EyeTimeInfo.m_iUsableTime = m_ConfigInfo.getEyeTimeUsableTime();
				m_EyeTimeInfo.m_iRestTime = m_ConfigInfo.getEyeTimeRestTime();
				
				Message uiMsg = mUIHandler.obtainMessage();
				uiMsg.arg1 = MSG_RET_P_LOAD_EYE_TIME;
				mUIHandler.sendMessage(uiMsg);
			}
		}
	}
	
	/**
	 * Child-mode save: takes the values from ConfigInfo, replaces the type-5 upload record, then
	 * sends the values through c_modifyEyeTime.
	 */
	class c_modifyEyeTimeThread extends Thread {
		public void run() {
			// 保存当前的设置
			m_EyeTimeInfo.m_bOpen = m_ConfigInfo.getEyeTimeOpen();
			// These fields are written here on a worker thread and read by the handler on the main
			// thread.
			m_EyeTimeInfo.m_iUsableTime = m_ConfigInfo.getEyeTimeUsableTime();
			m_EyeTimeInfo.m_iRestTime = m_ConfigInfo.getEyeTimeRestTime();
			
			// The delete runs before the insert, so a save replaces the pending type-5 upload row
			// instead of adding another one.
			ContentResolver resolver = getContentResolver();
			ContentValues values = new ContentValues();
			// 先删除原有的纪录
			resolver.delete(
					LauncherSettings.uploadInfo.CONTENT_URI_NO_NOTIFICATION,
					"type='5'",
					null);
			// 向数据库中添加上传纪录
			values.put("type", 5);
			values.put("upload", 2);
			resolver.insert(
					LauncherSettings.uploadInfo.CONTENT_URI_NO_NOTIFICATION, values);
			
			MyApplication myApp = (MyApplication) getApplicationContext();
			int iRet = myApp.m_TimeInfoManager.c_modifyEyeTime(
					PhoneTimeManagerActy.this, 
					m_EyeTimeInfo.m_bOpen ? 1 : 0, 
					m_EyeTimeInfo.m_iUsableTime, 
					m_EyeTimeInfo.m_iRestTime);
			// The reply uses the load code rather than the modify code. The handler therefore
			// triggers no reload; on 1 it shows the times held.
			Message uiMsg = mUIHandler.obtainMessage();
			uiMsg.arg1 = MSG_RET_P_LOAD_EYE_TIME;
			uiMsg.arg2 = iRet;
			mUIHandler.sendMessage(uiMsg);
		}
	}
	
	/**
	 * Parent-mode save: sends the in-memory switch as 1 or 0, with the current minutes, to the
	 * server. It then posts the modify code so the handler can reload on success.
	 */
	class p_modifyEyeTimeThread extends Thread {
		public void run() {
			MyApplication myApp = (MyApplication) getApplicationContext();
			int iRet = myApp.m_TimeInfoManager.p_modifyEyeTime(
					PhoneTimeManagerActy.this, 
					m_EyeTimeInfo.m_bOpen ? 1 : 0, 
					m_EyeTimeInfo.m_iUsableTime, 
					m_EyeTimeInfo.m_iRestTime);
			Message uiMsg = mUIHandler.obtainMessage();
			uiMsg.arg1 = MSG_RET_P_MODIFY_EYE_TIME;
			uiMsg.arg2 = iRet;
			mUIHandler.sendMessage(uiMsg);
		}
	}

}

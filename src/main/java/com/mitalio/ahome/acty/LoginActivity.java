/*
 * Login screen that prefills phone and password from the stored RegObjectInfo with id 1, checks
 * the typed fields, passes them to the application's loginDB and then queries the ConfigsInfo
 * table in the background. A found url is saved through sqlitedb and AccountInfoThread starts,
 * calling parentClassDB off the UI thread and posting its result to mUIHandler, which dispatches
 * on arg1 as sender tag and arg2 as result code. Pressing back twice within two seconds closes the
 * other activities and ends the process.
 */
package com.mitalio.ahome.acty;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.FindCallback;
import com.mitalio.ahome.bean.MyApplication;
import com.mitalio.ahome.bean.ReturnObject;
import com.mitalio.ahome.utils.ToastUtils;
import com.mitalio.ahome.view.LoadingDialog;
import com.mitalio.watch.R;
import com.mitalio.watch.child.ahome.acty.ChildHomeActivity;
import com.mitalio.watch.child.ahome.bean.RegObjectInfo;
import com.mitalio.watch.hb.ImageLoaders;

import java.util.List;

import org.litepal.crud.DataSupport;

/** 登录系统 */
public class LoginActivity extends BaseActivity {
	/**
	 * Static reference to this activity, set in init and used as the context for toasts, the
	 * loading dialog and loginDB.
	 */
	static Context mContext;
	
	private ImageView acty_login_iview0;		//背景图
	private ImageView acty_login_iview1;		//背景图
	private EditText etxtPhone;					//帐户输入框
	private EditText etxtPwd;					//密码输入框
	
	private String strName;
	private String strPwd;
	private String strPhone;
	private String strImgs;
	private boolean m_lgon=true;
	private MyApplication m_app;
	private boolean state;	

	private static final int MSG_RET_P_LOAD_INFO_ONE = 1;
	
	
	private ImageLoaders m_ImageLoader;

	/**
	 * Created while the activity is constructed on the main thread, so messages from the worker
	 * threads are handled there.
	 */
	private Handler mUIHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			switch(msg.arg1)
			{
				case MSG_RET_P_LOAD_INFO_ONE:
				{
					switch(msg.arg2)
					{
						case 0:
							break;
					}
				}
				break;
				case 2:
				{
					switch(msg.arg2)
					{
						// Codes from WebPathInfoThread: -4 query failed, 0 no rows, 1 rows stored,
						// which chains into loading account info.
						case -4:
							ToastUtils.makeShortToast(LoginActivity.this, "服务器连接失败，请检查网络！");
							break;
						case 0:
							ToastUtils.makeShortToast(LoginActivity.this, "无数据！");
							break;
						case 1:
						{
							new AccountInfoThread().start();
						}
						break;		
					}
				}
				// Case 2 has no break and falls into this empty default, so anything added here
				// also runs for tag 2.
				default:
				{
					
				}
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.ahome_acty_login);

		init();
		
		// strName and strImgs keep these stored values for AccountInfoThread, while strPhone and
		// strPwd are replaced on each login attempt.
		RegObjectInfo login=DataSupport.find(RegObjectInfo.class, 1);
		strName=login.getB_name();
		strPwd=login.getB_password();
		strPhone=login.getB_phone();
		strImgs=login.getB_img();
		
		if(strPhone != null) {
			etxtPhone.setText(strPhone);
		}
		if(strPwd != null) {
			etxtPwd.setText(strPwd);
		}
	
		m_lgon = m_app.isSelectState();
	}
	
	private void init() {
		mContext = this;
		m_ImageLoader = new ImageLoaders(this);
		m_app = (MyApplication)getApplication();		//获取m_app实例
		
		etxtPhone = (EditText) findViewById(R.id.ahome_acty_login_edit_name);
		etxtPwd = (EditText) findViewById(R.id.ahome_acty_login_edit_pwd);
	}


	//头像点击处理函数
	public void onClick_Head(View v) {
		
	}
	
	// 手机登录按钮点击事件
	public void onClick_Login(View v) {
				//状态，值为0，默认为家长端关闭状态；值为1，为幼儿端关闭状态
				state = m_app.isSelectState();	
		// Trimmed first, so input of only spaces counts as empty and shows the toast below.
		strPhone = etxtPhone.getText().toString().trim();
		strPwd = etxtPwd.getText().toString().trim();
		//判断用户名或密码框是否为空
		if ( (strPhone.length() > 0) && (strPwd.length() > 0) ) {
			LoadingDialog.showLoadingDlg(mContext, true);	// loading...
			
			Log.e("TAG", strPhone);
			//根据端类型选择首页
			if(state == false) {
				//启动家长端首页
				m_app.loginDB.selectUserInfo(mContext, strPhone, strPwd, ChildHomeActivity.class);
			}else {
				//启动幼儿端首页
				m_app.loginDB.selectUserInfo(mContext, strPhone, strPwd, ChildHomeActivity.class);	
			}
			// Both branches above pass ChildHomeActivity, so state does not change the target;
			// GetUrl then starts its background query right after.
			GetUrl();
		}
		else {
			ToastUtils.makeShortToast(mContext, " 帐号、密码不为空 ! ");
		}
	}
	/**
	 * Non-blocking variant of WebPathInfoThread: stores only the first row's url and starts
	 * AccountInfoThread directly from the callback; an empty result does nothing.
	 */
	public void GetUrl()
	{
		AVQuery<AVObject> query = AVQuery.getQuery("ConfigsInfo");
		query.findInBackground(new FindCallback<AVObject>() {
		    public void done(List<AVObject> list, AVException e) {
		    	
		        if (e == null) {            
		        	if(list.size() != 0)
			        {			      
			        	String strUrl = "";
		        		AVObject list_info = list.get(0);
		        		strUrl = "" + list_info.getString("url");		        		
		        		m_app.sqlitedb.updateConfigsInfo(strUrl);
		        		new AccountInfoThread().start();
			        }
		        } 
		        else {
		        	ToastUtils.makeShortToast(mContext, "网络异常，获取web地址失败！");
		        }
		    }
		});
	}
	
	// 家长注册按钮点击事件
	public void onClick_Regist(View v) {
		//单击事件注册，转到相应的activity界面
		Intent intent = new Intent(this, RegistsActy.class);
		startActivity(intent);
	}
	
	/** 点击在线购买 */
	public void onClick_Shopping(View view) {
		ToastUtils.makeShortToast(mContext, " 电子商城,暂时停止开放! ");
	}
	
	private long	exitTime = 0;
	/**
	 * exitTime starts at 0, so the first back press always shows the toast. Two presses 1500 ms
	 * apart exit; 2500 ms apart, the second only toasts again and restarts the window.
	 */
	public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
		boolean b = false;
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			if (System.currentTimeMillis() - exitTime > 2000) {
				ToastUtils.makeShortToast(mContext, " 再按一次退出程序 ! ");
				exitTime = System.currentTimeMillis();
			}
			else {
				closeOther(LoginActivity.this);	// 退出程序所有activity
				
				System.exit(0);
			}
			b = true;
		}
		else {
			b = super.onKeyDown(keyCode, event);
		}
		return b;
	}
	

	class AccountInfoThread extends Thread {
		public void run() {
			// Runs off the UI thread; strPwd is the typed password from the last onClick_Login,
			// while strName and strImgs come from the stored record.
			ReturnObject ret = m_app.parentClassDB.getAccountInfo(strName, strPwd, strImgs,"","");
			Message uiMsg = mUIHandler.obtainMessage();
			uiMsg.arg1 = MSG_RET_P_LOAD_INFO_ONE;
			uiMsg.arg2 = ret.m_iRet;
			mUIHandler.sendMessage(uiMsg);
		}
	}
	

	//查询web地址配置
	class WebPathInfoThread extends Thread {
		/**
		 * Blocking find on this worker thread; each returned row's url is passed to
		 * updateConfigsInfo in list order, and the result code goes to mUIHandler under tag 2.
		 */
		public void run() {
			int iRet = 0;
			String strUrl = "";
			
			AVQuery<AVObject> query = AVQuery.getQuery("ConfigsInfo");
			try {
				List<AVObject> list = query.find();
		        if (list.size() == 0) {
		        	iRet = 0;
		        } else {
		        	iRet = 1;
			        	for(int i=0; i<list.size(); i++)
			        	{
			        		AVObject list_info = list.get(i);
			        		strUrl = "" + list_info.getString("url");		        		
			        		
			        		m_app.sqlitedb.updateConfigsInfo(strUrl);
			        	}		        	
		        }
		    } 
		    catch (AVException e) {
		      iRet = -4;
		      Log.d("失败", "查询错误: " + e.getMessage());
		    }

			Message uiMsg = mUIHandler.obtainMessage();
			uiMsg.arg1 = 2;
			uiMsg.arg2 = iRet;
			mUIHandler.sendMessage(uiMsg);
		}
	}	
	

	
	
}

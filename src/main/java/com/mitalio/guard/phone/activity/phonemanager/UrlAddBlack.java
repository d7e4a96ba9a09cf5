/*
 * Adds one URL to the website blacklist. The typed address is trimmed and repeated asterisks are
 * collapsed. In parent mode it is wrapped in a WebSiteBlackInfo with a fresh GUID and sent to the
 * server on AddUrlThread; the handler turns the return code into a toast and finishes with result
 * 10 on success. Otherwise the URL goes into the local webSiteBlack table, and LoadWebSiteThread
 * then rereads the table and runs c_checkURLBlack. Both threads report through mUIHandler, which
 * hides the loading dialog and re-enables input.
 */
package com.mitalio.guard.phone.activity.phonemanager;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.mitalio.ahome.acty.BaseActivity;
import com.mitalio.ahome.bean.MyApplication;
import com.mitalio.ahome.utils.StringUtil;
import com.mitalio.ahome.utils.ToastUtils;
import com.mitalio.ahome.view.LoadingDialog;
import com.mitalio.guard.phone.bean.WebSiteBlackInfo;
import com.mitalio.guard.phone.launcher.LauncherSettings;
import com.mitalio.watch.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 *@Description: 网址黑名单-添加
 */
public class UrlAddBlack extends BaseActivity{
	private ImageView back;
	private EditText addUrl,xuanAdd;
	private Button AddYes;
	private Handler mUIHandler;
	private Dialog mLoadingDlg;
	/**
	 * Starts true and selects the server path in AddUrl.
	 */
	private boolean mbIsParent = true; 										// 是否为家长模式
	private static final int MSG_RET_P_ADD_URL_BLACK = 4;					// 添加网址黑名单返回
	private WebSiteBlackInfo m_ModifyWebSiteBlack;							// 待添加的网址黑名单
	private String AddBlack = null;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guard_phone_phonemanager_url_addblack);
		init();
		mUIHandler = new Handler() {
			public void handleMessage(Message msg) {
				// Runs for every message, including the reply from LoadWebSiteThread, which has no
				// arg1 set. That reply matches no case, so it only closes the dialog and
				// re-enables input.
				showLoadingDlg(false);
				setBtEnable(true);
				switch(msg.arg1){
				case MSG_RET_P_ADD_URL_BLACK:
					switch(msg.arg2){
					case 1:
						ToastUtils.makeShortToast(UrlAddBlack.this , "添加成功！");
						Intent intent = new Intent();
						// Result code 10 with an empty intent tells the calling screen that an
						// entry was added.
						setResult(10, intent);
						finish();
						break;
					// Return codes not listed here show no toast.
					case 0:
						ToastUtils.makeLongToast(UrlAddBlack.this , "添加网址黑名单失败，参数错误！");
						break;
					case 2:
						ToastUtils.makeLongToast(UrlAddBlack.this , "该网址已经在黑名单中，请不要重复添加！");
						break;
					case -1:
						ToastUtils.makeLongToast(UrlAddBlack.this , "文件解析失败！");
						break;
					case -2:
						ToastUtils.makeLongToast(UrlAddBlack.this ,"添加网址黑名单失败，文件解析出错！");
						break;
					case -3:
						ToastUtils.makeLongToast(UrlAddBlack.this , "服务器连接失败，请检查网络");
						break;
					case -4:
						ToastUtils.makeLongToast(UrlAddBlack.this , "参数构建失败!");
						break;
					}
					break;
				}
			}
		};
	}
	
	private void init(){
		back=(ImageView)findViewById(R.id.phone_phonemanager_url_addblack_back);
		back.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				UrlAddBlack.this.finish();
			}
		});
		addUrl=(EditText)findViewById(R.id.phone_phonemanager_url_add_edittext);
		xuanAdd=(EditText)findViewById(R.id.phone_phonemanager_url_add_inputnote_edittext);
		AddYes=(Button)findViewById(R.id.phone_phonemanager_url_add_yes);
		AddYes.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				String Url = addUrl.getText().toString().trim();
				AddBlack = addUrl.getText().toString().trim();
				AddUrl(Url);
			}

		});
	}
	
	public void AddUrl(String strUrl) {
		// Input is disabled up front. Each exit path re-enables it, either directly on empty input
		// or through the handler once a thread replies.
		setBtEnable(false);
		// 过滤掉重复的*
		int iIndex = 0;
		// String.replace does not rescan its own output, so one pass turns *** into **. The loop
		// repeats until none remain: **** becomes ** and then *.
		while((iIndex = strUrl.indexOf("**")) >= 0) {
			strUrl = strUrl.replace("**", "*");
		}
		
		// Checked after trimming, so input made only of spaces is also rejected.
		if (strUrl.length() == 0) {
			ToastUtils.makeLongToast(this ,"网址不能为空！");
			setBtEnable(true);
		}
		else {	
			if (mbIsParent) {
				// Title and time are null, and the GUID is new for each attempt.
				m_ModifyWebSiteBlack = 
						new WebSiteBlackInfo(strUrl, null, null, StringUtil.CreateUUID(), 0);
				// 提交服务器，添加网址黑名单
				showLoadingDlg(true);
				new AddUrlThread().start();
			}
			else {
				ContentResolver resolver = getContentResolver();
				// Stays -1 when no row has this URL, because moveToFirst fails on an empty cursor.
				// After the lookup, -1 and 3 lead to an insert, and any other value gives the
				// already-exists toast.
				int iUpLoad = -1;
				Cursor c = resolver.query(
						LauncherSettings.webSiteBlack.CONTENT_URI_NO_NOTIFICATION,
						new String[] {
								"_id",
								"url",
								"upload"
						},
						"url=?",
						new String[] { strUrl },
						null);
				int iUpLoadIndex = c.getColumnIndexOrThrow("upload");
				if (c.moveToFirst()) {
					iUpLoad = c.getInt(iUpLoadIndex);
				}
				c.close();
				
				// 数据库中不存在该纪录
				if (iUpLoad == -1) {
					// 向数据库中添加网址纪录
					ContentValues values = new ContentValues();
					values.put("url", strUrl);
					values.put("guid", StringUtil.CreateUUID());
					values.put("upload", 1);
					resolver.insert(
							LauncherSettings.webSiteBlack.CONTENT_URI_NO_NOTIFICATION, values);
				}
				else if (iUpLoad == 3) {
					// 向数据库中添加网址纪录
					ContentValues values = new ContentValues();
					// An upload value of 3 marks a row that LoadWebSiteThread skips, so it is
					// treated as absent and a fresh row is inserted.
					values.put("url", strUrl);
					values.put("guid", StringUtil.CreateUUID());
					values.put("upload", 1);
					resolver.insert(
							LauncherSettings.webSiteBlack.CONTENT_URI_NO_NOTIFICATION, values);
				}
				else {
					// 提示已经存在
					ToastUtils.makeLongToast(getApplicationContext(), "该网址已经存在，请不要重复添加！");
				}
				// 重新加载数据库中的数据;
				showLoadingDlg(true);
				// The reload runs even when nothing was inserted.
				new LoadWebSiteThread().start();
			}				
		}
	}
	
	public void setBtEnable(boolean bEnable){
		addUrl.setEnabled(bEnable);
	}
	
	private void showLoadingDlg(boolean show) {
		// The dialog is built lazily and dropped on hide, so each show after a hide gets a new
		// dialog. A hide with no dialog builds one and cancels it at once.
		if (mLoadingDlg == null) {
			mLoadingDlg = LoadingDialog.createLoadingDialog(this, "正在加载，请稍候...");
			mLoadingDlg.setCancelable(false);
		}
		if (show)
			mLoadingDlg.show();
		else {
			mLoadingDlg.cancel();
			mLoadingDlg = null;
		}
	}
	
	// ----------------------------内部线程类-----------------------------------
	class AddUrlThread extends Thread {
		public void run() {
			// 提交服务器，添加网址黑名单
			MyApplication myApp = (MyApplication) getApplicationContext();
			int iRet = myApp.m_WebSiteBlackManager.p_addURLBlack(
					UrlAddBlack.this, 
					m_ModifyWebSiteBlack
					);
			// 更新UI
			Message uiMsg = mUIHandler.obtainMessage();
			uiMsg.arg1 = MSG_RET_P_ADD_URL_BLACK;
			uiMsg.arg2 = iRet;
			mUIHandler.sendMessage(uiMsg);
		}
		
	}
	
	class LoadWebSiteThread extends Thread {
		public void run() {
			MyApplication myApp = (MyApplication) getApplicationContext();
			ContentResolver resolver = getContentResolver();
			// Rows with upload 3 are excluded. The column lookups below throw
			// IllegalArgumentException if the provider lacks one of these columns.
			Cursor c = resolver.query(
					LauncherSettings.webSiteBlack.CONTENT_URI,
					new String[] {
							"_id",
							"title",
							"url",
							"time",
							"type",
							"guid"
					},
					"upload<>3",
					null,
					null);
			int titleIndex = c.getColumnIndexOrThrow("title");
			int urlIndex = c.getColumnIndexOrThrow("url");
			int timeIndex = c.getColumnIndexOrThrow("time");
			int guidIndex = c.getColumnIndexOrThrow("guid");
			try {
				while(c.moveToNext()) {
					String strUrl = c.getString(urlIndex);
					String strTitle = c.getString(titleIndex);
					// The stored time is treated as UTC, because the appended +0000 overrides the
					// parser's zone. The output format uses the device zone, so 12:00:00 becomes
					// 20:00:00 on a UTC+8 device.
					String strTime = c.getString(timeIndex) + " +0000";
					String strGUID = c.getString(guidIndex);
					
					SimpleDateFormat inputDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z");
					TimeZone localZone = TimeZone.getDefault();
					inputDateFormat.setTimeZone(localZone);
					Date inputDate = inputDateFormat.parse(strTime);
					SimpleDateFormat outputDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					strTime = outputDateFormat.format(inputDate);
					
					WebSiteBlackInfo webSiteBlackInfo = new WebSiteBlackInfo(strUrl, strTitle, strTime, strGUID, 0);
				}
			} catch (ParseException e) {
				// A parse failure ends the loop early, and finally still closes the cursor.
				e.printStackTrace();
			} finally {
				c.close();				
			}
			
			// Runs after the cursor is closed, whether or not parsing succeeded.
			myApp.m_WebSiteBlackManager.c_checkURLBlack(UrlAddBlack.this);
			
			// 更新UI
			Message uiMsg = mUIHandler.obtainMessage();
			mUIHandler.sendMessage(uiMsg);
		}
	}

}

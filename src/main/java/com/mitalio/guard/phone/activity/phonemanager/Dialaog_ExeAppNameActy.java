/*
 * Lets the user rename an app group, prefilled with the current name passed in the launch extras,
 * and reports result code 2 to the caller when the rename succeeds. In parent mode the new name
 * goes through the application's data manager on a background thread, which posts a status code to
 * a UI handler that closes the loading dialog and either finishes or shows an error toast.
 * Otherwise the name is checked against the local groups provider and written there directly. The
 * handler is created in onCreate before any click can start that thread.
 */
package com.mitalio.guard.phone.activity.phonemanager;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mitalio.ahome.acty.BaseActivity;
import com.mitalio.ahome.bean.MyApplication;
import com.mitalio.ahome.utils.ToastUtils;
import com.mitalio.ahome.view.LoadingDialog;
import com.mitalio.guard.phone.data.AppGroupInfo;
import com.mitalio.guard.phone.launcher.LauncherSettings;
import com.mitalio.watch.R;

public class Dialaog_ExeAppNameActy extends BaseActivity implements View.OnClickListener {


	private EditText edit;
	private TextView sure;
	private ImageView left;
	private TextView middle;
	private AppGroupInfo item=new AppGroupInfo();
	private String appname;
	private boolean mbIsParent;
	
	/**
	 * Built only in parent mode and read by the background thread; it carries the new name with
	 * the original group's GUID and usable time.
	 */
	private AppGroupInfo m_AppGroupInfoModify = null;
	/* \u6d88\u606f\u5b9a\u4e49 */
	private Handler mUIHandler;
	/* \u5206\u7ec4\u7684\u6d88\u606f */
	private static final int MSG_RET_P_LOAD_APPS = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getIntent().getExtras();
		// Selects which rename path ModifyGroup takes.
		mbIsParent = bundle.getBoolean("isPraent");
		appname = bundle.getString("appname");
		item = bundle.getParcelable("AppGroupInfo");
		// Must run before the thread can post to mUIHandler, which it builds.
		handler();
		setContentView(R.layout.guard_phone_activity_createapp_acty_main);
		init();
	}
	
	public void init() {
		edit = (EditText) findViewById(R.id.app_name_edittext);
		sure = (TextView) findViewById(R.id.app_queding);
		left = (ImageView) findViewById(R.id.left);
		middle = (TextView) findViewById(R.id.middle);
		left.setOnClickListener(this);
		sure.setOnClickListener(this);
		edit.setText(appname);
		middle.setText("\u7f16\u8f91\u5206\u7ec4");// \u8bbe\u7f6e\u6807\u9898\uff1a\u7f16\u8f91\u5206\u7ec4
		
	}

	public void ModifyGroup(AppGroupInfo item, String strNewGroupName){
		if(mbIsParent) {
			m_AppGroupInfoModify = new AppGroupInfo();
			m_AppGroupInfoModify.m_strGroupName = strNewGroupName;
			m_AppGroupInfoModify.m_strGUID = item.m_strGUID;
			m_AppGroupInfoModify.m_lUsableTime = item.m_lUsableTime;
			 LoadingDialog.showLoadingDlg(this, true);
			 new ModifyAppsGroupsThread().start();
		} else {
			//\u8ba1\u7b97\u5206\u7ec4\u540d\u5b57\u662f\u5426\u5b58\u5728\u5019
			ContentResolver resolver = getContentResolver();
			// Exact-match lookup by name; if the current group's row still holds that name,
			// leaving the name unchanged is rejected as a duplicate.
			Cursor c = resolver.query(LauncherSettings.appsGroups.CONTENT_URI_NO_NOTIFICATION, 
			        new String[] {"_id","name"},
			        "name=?",
			        new String[] {strNewGroupName}, 
			        null);
			if (c.getCount() > 0)
			{
			    Toast.makeText(this, "\u5206\u7ec4["+strNewGroupName+"]\u5df2\u5b58\u5728\uff01", Toast.LENGTH_LONG).show();
			} else {
				ContentValues values = new ContentValues();  
				values.put("name", strNewGroupName);  
				// The group keeps its current usable time.
				values.put("usetime", item.m_lUsableTime);
				// The same upload value is written on every local rename.
				values.put("upload", 2);
				// Rows are matched by GUID, not by name, so only the edited group is changed.
				resolver.update(LauncherSettings.appsGroups.CONTENT_URI_NO_NOTIFICATION, values,"guid=?",new String[] {String.valueOf(item.m_strGUID)});  
				 // Result code 2 tells the caller the group was changed.
				 setResult(2);
				 finish();
			}
			// Closed on both branches, after finish() has only been requested.
			c.close();
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left: // \u8fd4\u56de
			finish();
			break;
		case R.id.app_queding:// \u786e\u5b9a\u540e\u8bbe\u7f6e\u540d\u79f0
			// Trimming makes an all-space entry empty, so it is rejected by the check below.
			String name = edit.getText().toString().trim();
			if (name != null && name.length() > 0) {
				 ModifyGroup(item,name);
			} else {
				ToastUtils.makeShortToast(this, "分组名不能为空！");
			}
			break;

		default:
			break;
		}
	}
	@SuppressLint("HandlerLeak")
	public void handler(){
		mUIHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Hides the loading dialog before any status is handled, so it closes whether the
				// rename succeeded or failed.
				LoadingDialog.showLoadingDlg(Dialaog_ExeAppNameActy.this, false);
				switch(msg.arg1)
				{
				case MSG_RET_P_LOAD_APPS:
					// Holds the status code from p_modifyAppGroup; 1 means success and the other
					// listed codes only show a toast, leaving the screen open for another try.
					switch(msg.arg2)
					{
					case 1:
						setResult(2);
						finish();
						break;
					case 0:
						Toast.makeText(Dialaog_ExeAppNameActy.this, "加载应用列表失败，参数错误！", Toast.LENGTH_LONG).show();
						break;
					case -1:
						Toast.makeText(Dialaog_ExeAppNameActy.this, "文件解析失败！", Toast.LENGTH_LONG).show();
						break;
					case -2:
						Toast.makeText(Dialaog_ExeAppNameActy.this, "加载应用列表失败，文件解析出错！", Toast.LENGTH_LONG).show();
						break;
					case -3:
						Toast.makeText(Dialaog_ExeAppNameActy.this, "服务器连接失败，请检查网络", Toast.LENGTH_LONG).show();
						break;
					case -4:
						Toast.makeText(Dialaog_ExeAppNameActy.this, "参数构建失败!", Toast.LENGTH_LONG).show();
						break;
					default:
						break;
					}
					break;
				}
			}
		};
	}
	
	class ModifyAppsGroupsThread extends Thread
	{
		@Override
		public void run()
		{
			 MyApplication app = (MyApplication) getApplicationContext();
			 int ret = app.m_AppDataManager.p_modifyAppGroup(Dialaog_ExeAppNameActy.this, m_AppGroupInfoModify);
			 
			 // Refreshing apps and then groups happens only after a successful rename, and groups
			 // only after the apps download returns 1.
			 if(ret == 1)
			 {
				int lret = app.m_AppDataManager.p_downloadAllApps(Dialaog_ExeAppNameActy.this, true);
				 if(lret == 1)
					app.m_AppDataManager.p_downloadAppAllGroups(Dialaog_ExeAppNameActy.this, true);
			 }
			 Message uiMsg = mUIHandler.obtainMessage();
			 uiMsg.arg1 = MSG_RET_P_LOAD_APPS;
			 // Only the rename status is reported; for example, if the rename returns 1 but
			 // p_downloadAllApps returns 0, the group download is skipped and the screen still
			 // closes with result 2.
			 uiMsg.arg2 = ret;
			 
			 mUIHandler.sendMessage(uiMsg);	 
		}
	}
}

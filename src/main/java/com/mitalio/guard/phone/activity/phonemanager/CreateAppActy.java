/*
 * Adds an app group by name. In parent mode it builds a group with a new GUID and 86400 seconds of
 * usable time. A worker thread sends it to the data manager and then downloads apps and groups
 * again. In child mode it rejects a name already in the launcher provider, inserts a row marked
 * for upload, and reloads the groups on a worker thread. Both paths report to a main-thread
 * Handler, which shows a toast for error codes and, on result 1, returns result code 1 and closes.
 */
package com.mitalio.guard.phone.activity.phonemanager;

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
import com.mitalio.ahome.utils.StringUtil;
import com.mitalio.ahome.utils.ToastUtils;
import com.mitalio.ahome.view.LoadingDialog;
import com.mitalio.guard.phone.data.AppGroupInfo;
import com.mitalio.guard.phone.launcher.LauncherSettings;
import com.mitalio.watch.R;

import java.util.ArrayList;

/**
 * 添加应用分组
 */
public class CreateAppActy extends BaseActivity implements View.OnClickListener {
	private final static int MSG_RET_P_LOAD_APPS = 1; // 获取应用列表

	/**
	 * Static lock for this class only; it makes reload threads run one at a time.
	 */
	private static final Object ThreadLock = new Object();

	private EditText createapp;
	private TextView sure;
	private ImageView left;
	private TextView middle;
	private Handler mUIHandler;
	private boolean mbIsParent;
	/**
	 * Built on the UI thread before AddAppsGroupsThread starts, which then reads it.
	 */
	private AppGroupInfo m_AppGroupInfoModify = null;
	private ArrayList<AppGroupInfo> mAppsGroupsItems = new ArrayList<AppGroupInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guard_phone_activity_createapp_acty_main);
		// Runs before init(), so mUIHandler exists before any worker thread can post to it.
		this.handler();
		this.init();
	}

	/**
	 * 实例化组件
	 */
	public void init() {
		mbIsParent = getIntent().getExtras().getBoolean("isPraent");
		createapp = (EditText) findViewById(R.id.app_name_edittext);
		sure = (TextView) findViewById(R.id.app_queding);
		left = (ImageView) findViewById(R.id.left);
		middle = (TextView) findViewById(R.id.middle);
		sure.setOnClickListener(this);
		left.setOnClickListener(this);
		middle.setText("添加分組");
	}

	/**
	 * 点击监听
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.app_queding:
			// The name is trimmed first, so a name made only of spaces counts as empty and is
			// rejected.
			String strGroupName = createapp.getText().toString().trim();
			if (strGroupName.length() > 0) {
				this.AddGroup(strGroupName);
			} else {
				ToastUtils.makeShortToast(this, "分组名不能为空！");
			}
			break;
		case R.id.left:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 添加分组
	 * 
	 * @param strGroupName
	 */
	public void AddGroup(String strGroupName) {
		if (mbIsParent) {
			m_AppGroupInfoModify = new AppGroupInfo();
			m_AppGroupInfoModify.m_strGroupName = strGroupName;
			m_AppGroupInfoModify.m_strGUID = StringUtil.CreateUUID();
			// 86400 seconds is a full day, which the list screen shows as "不限制使用".
			m_AppGroupInfoModify.m_lUsableTime = 86400;

			LoadingDialog.showLoadingDlg(this, true);
			new AddAppsGroupsThread().start();

		} else {
			ContentResolver cr = getContentResolver();
			// Looks for an existing row with exactly this name; the check only works if the query
			// returns a cursor.
			Cursor c = cr.query(
					LauncherSettings.appsGroups.CONTENT_URI_NO_NOTIFICATION,
					new String[] { "_id", "name" }, "name=?",
					new String[] { strGroupName }, null);

			// A repeated name shows a toast and inserts nothing.
			if (c.getCount() > 0) {
				ToastUtils.makeShortToast(this, "分组[" + strGroupName + "]已存在！");
			} else {
				ContentValues values = new ContentValues();
				values.put("name", strGroupName);
				values.put("usetime", 86400L);
				values.put("guid",
						StringUtil.CreateUUID());
				// upload = 1 marks the new row as not yet sent to the server, and usetime is
				// stored as a long in seconds.
				values.put("upload", 1);
				cr.insert(
						LauncherSettings.appsGroups.CONTENT_URI_NO_NOTIFICATION,
						values);
				// Hides the loading dialog; this path starts the reload without showing one.
				LoadingDialog.showLoadingDlg(this, false);
				new LoadAppsGroupsThread().start();
			}
			// The cursor is closed on both branches, after the insert if one was made.
			c.close();
		}
	}

	// 线程：添加分组
	class AddAppsGroupsThread extends Thread {
		public AddAppsGroupsThread() {

		}

		@Override
		public void run() {
			// This thread does not take ThreadLock, so it can overlap with a reload thread.
			MyApplication app = (MyApplication) getApplicationContext();

			// 调用新建接口
			int iRet = app.m_AppDataManager
					.p_addAppGroup(CreateAppActy.this, m_AppGroupInfoModify);
			// Because of &&, apps are downloaded only after the add returns 1, and groups only
			// after that download also returns 1. The group download result is not used.
			if (iRet == 1 && app.m_AppDataManager.p_downloadAllApps(CreateAppActy.this,
						true) == 1) {

				app.m_AppDataManager
						.p_downloadAppAllGroups(CreateAppActy.this, true);

			}
			Message msg = mUIHandler.obtainMessage();
			msg.arg1 = MSG_RET_P_LOAD_APPS;
			// arg2 is the add result alone, so a successful add still closes the screen even if a
			// later download fails.
			msg.arg2 = iRet;
			mUIHandler.sendMessage(msg);
		}
	}

	/**
	 * 执行此方法获取服务器返回异步消息处理
	 */
	public void handler() {
		mUIHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				LoadingDialog.showLoadingDlg(CreateAppActy.this, false);

				switch (msg.arg1) {
				case MSG_RET_P_LOAD_APPS: // 应用程序列表加载完成

					// Codes -4 to 0 each show a toast and leave the screen open. Any other value
					// except 1 does nothing beyond hiding the dialog.
					switch (msg.arg2) {
					case -4:
						Toast.makeText(CreateAppActy.this, "参数构建失败!",
								Toast.LENGTH_LONG).show();
						break;
					case -3:
						Toast.makeText(CreateAppActy.this, "服务器连接失败，请检查网络",
								Toast.LENGTH_LONG).show();
						break;
					case -2:
						Toast.makeText(CreateAppActy.this,
								"加载应用列表失败，文件解析出错！", Toast.LENGTH_LONG)
								.show();
						break;
					case -1:
						Toast.makeText(CreateAppActy.this, "文件解析失败！",
								Toast.LENGTH_LONG).show();
						break;
					case 0:
						Toast.makeText(CreateAppActy.this, "加载应用列表失败，参数错误！",
								Toast.LENGTH_LONG).show();
						break;

					case 1:
						// Result code 1 tells the caller that a group was added.
						CreateAppActy.this.setResult(1);
						CreateAppActy.this.finish();
						break;
					}
					break;
				default:
					break;
				}

			}

		};

	}

	/**
	 * 线程：加载应用分组
	 */
	class LoadAppsGroupsThread extends Thread {
		public LoadAppsGroupsThread() {

		}

		@Override
		public void run() {

			// Held for the whole reload, so reloads run one at a time.
			synchronized (ThreadLock) {
				MyApplication app = (MyApplication) getApplicationContext();

				if (mbIsParent == false) { // 当为儿童模式的时候进入这个方法

					// 从本地数据库加载 应用分组
					app.m_AppDataManager.c_getAppGroups(CreateAppActy.this);

					// Rebuilds the list in place, keeping the first group for each GUID. Adding at
					// index size() appends to the end.
					mAppsGroupsItems.clear();
					for (int i = 0; i < app.m_AppDataManager.m_ArrayAppGroupInfo
							.size(); i++) {
						AppGroupInfo appGroupInfo = app.m_AppDataManager.m_ArrayAppGroupInfo
								.get(i);

						boolean bFind = false;
						for (int j = 0; j < mAppsGroupsItems.size(); j++) {
							AppGroupInfo appGroupInfoTemp = mAppsGroupsItems
									.get(j);
							if (appGroupInfo.m_strGUID
									.equals(appGroupInfoTemp.m_strGUID)) {
								bFind = true;
							}
						}
						if (!bFind) {
							mAppsGroupsItems.add(mAppsGroupsItems.size(),
									appGroupInfo);
						}

					}

					// 检查分组客户端和服务器端是否一致，如果不一致同步
					app.m_AppDataManager
							.c_checkAppGroups(CreateAppActy.this);

					// The group was added locally, so the reply carries result 1 and the screen
					// closes.
					Message msg = mUIHandler.obtainMessage();
					msg.arg1 = MSG_RET_P_LOAD_APPS;
					msg.arg2 = 1;
					mUIHandler.sendMessage(msg);

				} else { // 当为家长模式的时候进入这个方法

					// 从本地数据库加载手机应用
					int iRet = app.m_AppDataManager.p_downloadAllApps(
							CreateAppActy.this, false);
					// Parent mode needs a 1 from the app download before the groups are requested.
					if (iRet == 1) {// 返回成功，下面从服务器获取应用分组

						iRet = app.m_AppDataManager
								.p_downloadAppAllGroups(CreateAppActy.this,
										false);
						if (iRet == 1) {// 返回成功处理
							// The field now points at the manager's own list, not a copy.
							mAppsGroupsItems = app.m_AppDataManager.m_ArrayAppGroupInfo;
						}
						Message msg = mUIHandler.obtainMessage();
						msg.arg1 = MSG_RET_P_LOAD_APPS;
						msg.arg2 = iRet;
						mUIHandler.sendMessage(msg);

					} else {// 返回失败

						// A failed app download still posts its code, so the Handler hides the
						// dialog and shows the matching toast.
						Message msg = mUIHandler.obtainMessage();
						msg.arg1 = MSG_RET_P_LOAD_APPS;
						msg.arg2 = iRet;
						mUIHandler.sendMessage(msg);

					}
				}

			}
		}
	}
}

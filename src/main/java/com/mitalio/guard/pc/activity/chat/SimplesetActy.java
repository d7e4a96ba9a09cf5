/*
 * Lets the user set a usage limit in whole hours with a seek bar, then save it and close the
 * screen. The launch extras pick the kind of limit and say whether the user is a parent. Chat and
 * game limits load and save through two worker threads; an app group's limit is saved either
 * through the data manager (parent) or by writing the local provider and reloading groups
 * (non-parent). Each worker thread reports back by posting to m_Handler, where arg1 names the
 * operation and arg2 carries its result code. The handler turns these messages into UI updates or
 * finish().
 */
package com.mitalio.guard.pc.activity.chat;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mitalio.ahome.acty.BaseActivity;
import com.mitalio.ahome.bean.MyApplication;
import com.mitalio.ahome.bean.ReturnObject;
import com.mitalio.ahome.view.LoadingDialog;
import com.mitalio.guard.phone.data.AppGroupInfo;
import com.mitalio.guard.phone.launcher.LauncherSettings;
import com.mitalio.watch.R;

import java.util.ArrayList;

/**
 * Simple time-limit screen. Types 1 (chat) and 2 (game) load and save an hour value through
 * background threads. Type 3 edits the usable hours of one app group passed in the intent; the
 * group keeps them in seconds.
 */
public class SimplesetActy extends BaseActivity implements View.OnClickListener {
	/**
	 * Type 3, the app-group time, has no constant and is compared as a literal throughout.
	 */
	public static final int EXE_TIME_TYPE_CHAT = 1;
	public static final int EXE_TIME_TYPE_GAME = 2;

	/**
	 * These are the arg1 codes of messages sent to m_Handler; a result of 1 in arg2 means success.
	 */
	private static final int MSG_RET_LOAD_CHAT_TIME_SIMPLE = 1;
	private static final int MSG_RET_MODIFY_CHAT_TIME_SIMPLE = 2;
	private static final int MSG_RET_P_MODIFY_APP_GROUP = 3;
	private static final int MSG_RET_P_LOAD_APPS = 4;

	private ImageView left;
	private TextView middle;
	private TextView right;
	private Handler m_Handler;
	private Dialog mLoadingDlg;
	private SeekBar seekbar;
	/**
	 * Hours for chat or game. It is written by LoadExeTimeSimpleThread and by the seek bar
	 * listener, and read by modifyExeTimeSimpleThread.
	 */
	private int time;
	/**
	 * Hours for type 3; it is multiplied by 3600 into seconds when saved.
	 */
	private int apptime;
	private TextView settime;
	private TextView simpletimesettext;
	private TextView simple_true;
	private int m_iType;// 1为聊天时间，2为游戏时间，3为应用时间
	private AppGroupInfo appGroupInfo;
	/**
	 * Built on the UI thread in ModifyGroup before ModifyAppsGroupsThread starts and reads it.
	 */
	private AppGroupInfo m_AppGroupInfoModify;
	private boolean mbIsParent;

	/**
	 * Filled by LoadAppsGroupsThread: deduplicated by GUID on the non-parent path, or replaced by
	 * the manager's list on the parent path.
	 */
	private ArrayList<AppGroupInfo> mAppsGroupsItems = new ArrayList<AppGroupInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.guard_pc_chat_acty_simpletimeset_main);

		// handler() must come before init(), because init() can start a thread that posts to
		// m_Handler.
		handler();
		init();

	}

	public void init() {
		// The extras must be present; if getExtras() returns null, the getInt call below throws.
		Bundle bundle = getIntent().getExtras();
		m_iType = bundle.getInt("type");
		mbIsParent = bundle.getBoolean("isPraent");
		left = (ImageView) findViewById(R.id.left);
		middle = (TextView) this.findViewById(R.id.middle);
		right = (TextView) findViewById(R.id.right);
		settime = (TextView) findViewById(R.id.simpletimesettext);
		seekbar = (SeekBar) findViewById(R.id.seekBar1);
		simpletimesettext = (TextView) findViewById(R.id.simpletimesettext);
		simple_true = (TextView) findViewById(R.id.simple_queding);
		middle.setText("简单设置");
		middle.setTextSize(18);
		if (m_iType == 3) {
			appGroupInfo = bundle.getParcelable("AppGroupInfo");
			// Seconds become whole hours by integer division. For example, 7200 gives 2 and 5400
			// gives 1, so partial hours are dropped.
			simpletimesettext.setText("使用总时长：" + appGroupInfo.m_lUsableTime / 3600
					+ "小时");
			apptime = (int) (appGroupInfo.m_lUsableTime / 3600);
			seekbar.setProgress(apptime);

		} else {
			// The thread runs asynchronously. The next line sets the bar from time's current
			// value, which is 0 on a fresh instance. The loaded hours are applied later, when the
			// handler receives MSG_RET_LOAD_CHAT_TIME_SIMPLE with arg2 equal to 1.
			new LoadExeTimeSimpleThread().start();// 加载缓存（游戏或聊天）时间

			seekbar.setProgress(time);
		}

		OnSeekBarChange();
		left.setOnClickListener(this);
		simple_true.setOnClickListener(this);

	}

	public void OnSeekBarChange() {
		SeekBar.OnSeekBarChangeListener osbcl = new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {// 停止拖动
				// The value used for saving is taken only when the drag is released.
				if (m_iType == 3) {
					apptime = seekBar.getProgress();
				} else {
					time = seekBar.getProgress();
				}

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {// 开始拖动

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {// 拖动中
				// The label follows every change while dragging, and time is written here for
				// every type. For type 3, the value saved is apptime, set on release.
				time = progress;
				simpletimesettext.setText("使用总时长：" + time + "小时");

			}
		};
		seekbar.setOnSeekBarChangeListener(osbcl);
	}

	/**
	 * 单击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left:
			finish();
			break;
		case R.id.simple_queding:
			// Chat and game save on a worker thread behind the loading dialog. Type 3 converts
			// hours to seconds; for example, 3 becomes 10800. The long literal keeps the product
			// in long arithmetic.
			if (m_iType == EXE_TIME_TYPE_CHAT || m_iType == EXE_TIME_TYPE_GAME) {
				LoadingDialog.showLoadingDlg(this, true);
				new modifyExeTimeSimpleThread().start();
			} else if (m_iType == 3) {
				ModifyGroup(appGroupInfo, apptime * 3600L);

			}
			break;
		default:
			break;
		}

	}

	/***
	 * 应用管理 修改分组
	 * 
	 * @param item
	 * @param lNewUsableTime
	 */
	public void ModifyGroup(AppGroupInfo item, long lNewUsableTime) {

		// A parent sends only the name, GUID and new time (seconds) to the manager. Other fields of the new
		// object keep their defaults.
		if (mbIsParent) {
			m_AppGroupInfoModify = new AppGroupInfo();
			m_AppGroupInfoModify.m_strGroupName = item.m_strGroupName;
			m_AppGroupInfoModify.m_strGUID = item.m_strGUID;
			m_AppGroupInfoModify.m_lUsableTime = lNewUsableTime;
			LoadingDialog.showLoadingDlg(this, true);
			new ModifyAppsGroupsThread().start();
		} else {

			// The non-parent path writes the new time into the local apps-groups provider with
			// upload set to 2, then reloads the groups.
			ContentResolver contentResolver = getContentResolver();

			ContentValues values = new ContentValues();
			values.put("usetime", lNewUsableTime);
			values.put("upload", 2);

			// update 第一个参数是要更新的表，第二个参数是ContentValeus变量,第三个参数是where字句，相当于sql
			// update 语句里的where，第四个参数是占位符，前面的where字句可以用"?"号代替，这些"?"号内容在第四个参数里给出。
			contentResolver.update(
					LauncherSettings.appsGroups.CONTENT_URI_NO_NOTIFICATION,
					values, "guid='" + item.m_strGUID + "'", null);
			LoadingDialog.showLoadingDlg(this, true);
			// The reload reports back with MSG_RET_P_LOAD_APPS, and the handler then only
			// dismisses the loading dialog.
			new LoadAppsGroupsThread().start();
		}

	}

	public void handler() {
		m_Handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Every incoming message dismisses the loading dialog first, whether the operation
				// succeeded or failed.
				LoadingDialog.showLoadingDlg(SimplesetActy.this, false);
				switch (msg.arg1) {
				case MSG_RET_LOAD_CHAT_TIME_SIMPLE:
					switch (msg.arg2) {
					case 1:

						simpletimesettext.setText("使用总时长：" + time + "小时");
						seekbar.setProgress(time);
						break;
					default:
						break;
					}
					break;
				case MSG_RET_MODIFY_CHAT_TIME_SIMPLE:
					switch (msg.arg2) {
					case 1:
						// The screen closes only when the save returned 1; on any other code it
						// stays open.
						finish();
						break;
					default:
						break;
					}
					break;
				case MSG_RET_P_LOAD_APPS:
					int iRet = msg.arg2;
					break;
				case MSG_RET_P_MODIFY_APP_GROUP:
					switch (msg.arg2) {
					case 1:
						// Result code 1000 tells the launching activity that the group changed.
						setResult(1000);
						simpletimesettext.setText("使用总时长：" + apptime + "小时");
						seekbar.setProgress(apptime);
						finish();
						break;
					default:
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
	 * Reloads app groups on a worker thread. Its path depends on mbIsParent.
	 */
	class LoadAppsGroupsThread extends Thread {
		@Override
		public void run() {
			MyApplication app = ((MyApplication) getApplicationContext());
			if (!mbIsParent) {
				// Refreshes the manager's group list, then copies it while skipping repeated
				// GUIDs, keeping the first occurrence. For example, GUIDs A, B, A become A, B.
				app.m_AppDataManager.c_getAppGroups(SimplesetActy.this);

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
					if (!bFind)
						mAppsGroupsItems.add(appGroupInfo);
				}

				app.m_AppDataManager.c_checkAppGroups(SimplesetActy.this);

				Message uiMsg = m_Handler.obtainMessage();
				uiMsg.arg1 = MSG_RET_P_LOAD_APPS;
				m_Handler.sendMessage(uiMsg);
				return;
			}
			// Groups are downloaded only if the app download returned 1. When it did, the message
			// carries the group download's code under MSG_RET_P_MODIFY_APP_GROUP, so a result of 1
			// closes the screen. Otherwise it posts MSG_RET_P_LOAD_APPS.
			int iRet = app.m_AppDataManager.p_downloadAllApps(
					SimplesetActy.this, false);
			if (iRet == 1) {
				iRet = app.m_AppDataManager.p_downloadAppAllGroups(
						SimplesetActy.this, false);
				if (iRet == 1) {
					mAppsGroupsItems = app.m_AppDataManager.m_ArrayAppGroupInfo;
				}

				Message uiMsg = m_Handler.obtainMessage();
				uiMsg.arg1 = MSG_RET_P_MODIFY_APP_GROUP;
				uiMsg.arg2 = iRet;
				m_Handler.sendMessage(uiMsg);
			} else {
				Message uiMsg = m_Handler.obtainMessage();
				uiMsg.arg1 = MSG_RET_P_LOAD_APPS;
				uiMsg.arg2 = iRet;
				m_Handler.sendMessage(uiMsg);
			}
		}
	}

	class ModifyAppsGroupsThread extends Thread {
		@Override
		public void run() {
			MyApplication app = ((MyApplication) getApplicationContext());
			// Apps and groups are refreshed only after a successful modify. The refresh results
			// are not reported; arg2 is always the modify's own code.
			int iRet = app.m_AppDataManager.p_modifyAppGroup(
					SimplesetActy.this, m_AppGroupInfoModify);
			if (iRet == 1) {
				if (app.m_AppDataManager.p_downloadAllApps(
						SimplesetActy.this, true) == 1) {
					app.m_AppDataManager.p_downloadAppAllGroups(
							SimplesetActy.this, true);
				}
			}

			Message uiMsg = m_Handler.obtainMessage();
			uiMsg.arg1 = MSG_RET_P_MODIFY_APP_GROUP;
			uiMsg.arg2 = iRet;
			m_Handler.sendMessage(uiMsg);

		}
	}

	/**
	 * 加载（游戏或聊天）设置时间线程
	 */
	class LoadExeTimeSimpleThread extends Thread {
		@Override
		public void run() {
			MyApplication app = ((MyApplication) getApplicationContext());
			ReturnObject ret = null;
			// Both branches post the same arg1, and time is overwritten only when the call
			// returned 1.
			if (m_iType == EXE_TIME_TYPE_CHAT) {
				ret = app.m_PCAccountInfo.getChatTimeSimple();
				if (ret.m_iRet == 1)
					time = ret.m_iRet2;

				Message uiMsg = m_Handler.obtainMessage();
				uiMsg.arg1 = MSG_RET_LOAD_CHAT_TIME_SIMPLE;
				uiMsg.arg2 = ret.m_iRet;
				m_Handler.sendMessage(uiMsg);
			} else if (m_iType == EXE_TIME_TYPE_GAME) {
				ret = app.m_PCTimeManager.getGameTimeSimple();
				if (ret.m_iRet == 1)
					time = ret.m_iRet2;

				Message uiMsg = m_Handler.obtainMessage();
				uiMsg.arg1 = MSG_RET_LOAD_CHAT_TIME_SIMPLE;
				uiMsg.arg2 = ret.m_iRet;
				m_Handler.sendMessage(uiMsg);
			}
		}
	}

	/**
	 * 单击（游戏或聊天）时间的 确定 修改设置时间线程
	 */
	class modifyExeTimeSimpleThread extends Thread {
		@Override
		public void run() {
			MyApplication app = ((MyApplication) getApplicationContext());
			// The else branch handles the game type, since this thread starts only for types 1 and
			// 2. A result of 1 makes the handler close the screen.
			if (m_iType == EXE_TIME_TYPE_CHAT) {
				int iRet = app.m_PCAccountInfo.setChatTimeSimple(time);
				Message uiMsg = m_Handler.obtainMessage();
				uiMsg.arg1 = MSG_RET_MODIFY_CHAT_TIME_SIMPLE;
				uiMsg.arg2 = iRet;
				m_Handler.sendMessage(uiMsg);
			} else {
				int iRet = app.m_PCTimeManager.setGameTimeSimple(time);
				Message uiMsg = m_Handler.obtainMessage();
				uiMsg.arg1 = MSG_RET_MODIFY_CHAT_TIME_SIMPLE;
				uiMsg.arg2 = iRet;
				m_Handler.sendMessage(uiMsg);
			}
		}
	}

}

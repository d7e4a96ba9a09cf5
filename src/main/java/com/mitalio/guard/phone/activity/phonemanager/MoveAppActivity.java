package com.mitalio.guard.phone.activity.phonemanager;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.mitalio.ahome.acty.BaseActivity;
import com.mitalio.ahome.bean.MyApplication;
import com.mitalio.ahome.utils.ToastUtils;
import com.mitalio.ahome.view.LoadingDialog;
import com.mitalio.guard.phone.activity.phonemanager.tool.MyDialog;
import com.mitalio.guard.phone.data.AppGroupInfo;
import com.mitalio.guard.phone.data.AppInfo;
import com.mitalio.guard.phone.launcher.LauncherSettings;

import java.util.ArrayList;

/**
 * 移动应用：shows the "移动到" group picker (MyDialog over ApplicationManagerActy.mAppsGroupsItems)
 * and moves the apps given under EXTRA_APPS into the group picked. Extras: "isPraent" and
 * EXTRA_APPS (ArrayList of AppInfo). Answers RESULT_OK after a move.
 */
public class MoveAppActivity extends BaseActivity {
	public static final String EXTRA_APPS = "com.mitalio.guard.phone.data.AppInfo";

	private static final int MSG_RET_MOVE_APPS = 1;

	private boolean mbIsParent = true;
	private ArrayList<AppInfo> m_ArrayMoveAppInfo;
	private MyDialog m_Dialog;
	private boolean m_bMoving = false;
	private Handler mUIHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The handler must exist before MoveAppsThread can start.
		handler();
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			mbIsParent = extras.getBoolean("isPraent");
			m_ArrayMoveAppInfo = extras.getParcelableArrayList(EXTRA_APPS);
		}
		// With nothing to move, the screen finishes at once, before any dialog is built.
		if (m_ArrayMoveAppInfo == null || m_ArrayMoveAppInfo.size() == 0) {
			ToastUtils.makeShortToast(this, "请选择需要移动的软件");
			finish();
			return;
		}

		// Keeps MyDialog's titles in step with mAppsGroupsItems before it is shown.
		AppGroupsManager.resetTitles();
		m_Dialog = new MyDialog(this);
		m_Dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				// 未选择分组就关闭了对话框
				if (!m_bMoving) {
					finish();
				}
			}
		});
		m_Dialog.show();
		MyDialog.dialoglistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				AppGroupInfo group = (AppGroupInfo) parent.getItemAtPosition(position);
				// Set before dismiss(), otherwise the dismiss listener would finish the screen
				// while the move starts.
				m_bMoving = true;
				m_Dialog.dismiss();
				LoadingDialog.showLoadingDlg(MoveAppActivity.this, true);
				new MoveAppsThread(group.m_strGUID).start();
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LoadingDialog.showLoadingDlg(this, false);
	}

	public void handler() {
		mUIHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				LoadingDialog.showLoadingDlg(MoveAppActivity.this, false);
				switch (msg.arg1) {
				case MSG_RET_MOVE_APPS:
					if (msg.arg2 == 1) {
						ToastUtils.makeShortToast(MoveAppActivity.this, "已移动到您所选的应用中");
						// RESULT_OK is set only on success; failures leave the default result.
						setResult(RESULT_OK);
					} else if (msg.arg2 == -3 || msg.arg2 == -4) {
						ToastUtils.makeLongToast(MoveAppActivity.this, "服务器连接失败，请检查网络");
					} else {
						ToastUtils.makeLongToast(MoveAppActivity.this, "移动失败！");
					}
					// Every outcome closes the screen, and the group picker is not offered again.
					finish();
					break;
				default:
					break;
				}
			}
		};
	}

	/**
	 * Gives every app the new group, stopping at the first failure; the parent side then
	 * downloads apps and groups again.
	 */
	class MoveAppsThread extends Thread {
		private final String m_strGroupGUID;

		MoveAppsThread(String strGroupGUID) {
			m_strGroupGUID = strGroupGUID;
		}

		@Override
		public void run() {
			MyApplication app = (MyApplication) getApplicationContext();
			// Starts at 1, so the child branch, which never assigns it, reports success.
			int iRet = 1;
			if (mbIsParent) {
				for (int i = 0; i < m_ArrayMoveAppInfo.size(); i++) {
					AppInfo appInfo = m_ArrayMoveAppInfo.get(i);
					// A copy with the new group GUID, so the items from the extras keep their old
					// group.
					iRet = app.m_AppDataManager.p_modifyApp(MoveAppActivity.this, new AppInfo(appInfo.m_strAppName,
							appInfo.m_strPkgName, appInfo.m_lUsableTime, appInfo.m_strGUID, m_strGroupGUID));
					if (iRet != 1) {
						break;
					}
				}
				if (iRet == 1 && app.m_AppDataManager.p_downloadAllApps(MoveAppActivity.this, true) == 1) {
					app.m_AppDataManager.p_downloadAppAllGroups(MoveAppActivity.this, true);
				}
			} else {
				ContentResolver resolver = getContentResolver();
				for (int i = 0; i < m_ArrayMoveAppInfo.size(); i++) {
					ContentValues values = new ContentValues();
					values.put("groupGuid", m_strGroupGUID);
					values.put("upload", LauncherSettings.UPLOAD_MODIFY);
					resolver.update(LauncherSettings.appsWhite.CONTENT_URI_NO_NOTIFICATION, values, "guid=?",
							new String[] { m_ArrayMoveAppInfo.get(i).m_strGUID });
				}
			}
			Message uiMsg = mUIHandler.obtainMessage();
			uiMsg.arg1 = MSG_RET_MOVE_APPS;
			uiMsg.arg2 = iRet;
			mUIHandler.sendMessage(uiMsg);
		}
	}
}

package com.mitalio.guard.phone.activity.phonemanager;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mitalio.ahome.acty.BaseActivity;
import com.mitalio.ahome.bean.MyApplication;
import com.mitalio.ahome.utils.ToastUtils;
import com.mitalio.ahome.view.LoadingDialog;
import com.mitalio.guard.phone.data.AppGroupInfo;
import com.mitalio.guard.phone.data.AppInfo;
import com.mitalio.guard.phone.launcher.LauncherSettings;
import com.mitalio.watch.R;

import java.util.ArrayList;

/**
 * 分组内的应用列表。Extras: "isPraent", "title", "com.mitalio.appGroupInfo", "who" ("app" from
 * the app manager, "apptime" from the app time manager) and "footer" (the footer's text).
 * For "app": "编辑" opens ExeAppManagerActy (remove / move apps), the footer adds apps of the
 * default group "0" to this group. For "apptime" the group's daily usable time is shown.
 * Result: 521 after apps were added, RESULT_OK after the edit screen returned.
 */
public class AppGroupsManager extends BaseActivity implements View.OnClickListener {
	/**
	 * Group names by position in ApplicationManagerActy.mAppsGroupsItems, shown by MyDialog.
	 */
	public static String[] strTitles = new String[0];

	/**
	 * A group offered as a move target, with its selection state.
	 */
	public static class ModifyGroupInfo {
		public AppGroupInfo m_AppGroupInfo;
		public boolean m_bSelected;
	}

	/**
	 * Result when apps were added here. It outranks RESULT_OK, see onActivityResult.
	 */
	public static final int RESULT_APPS_ADDED = 521;

	private static final int REQUEST_EDIT = 1;

	private static final int MSG_RET_LOAD_APPS = 1;
	private static final int MSG_RET_LOAD_DEFAULT_APPS = 2;
	private static final int MSG_RET_ADD_APPS = 3;

	private ImageView left;
	private TextView middle;
	private TextView right;
	private TextView m_TextTime;
	private TextView m_TextFooter;
	private ListView m_ListView;
	private AppsAdapter m_AppsAdapter;

	private Handler mUIHandler;
	private boolean mbIsParent = true;
	private String m_strWho;
	private AppGroupInfo m_AppGroupInfo;
	private ArrayList<AppInfo> m_ArrayAppInfo = new ArrayList<AppInfo>();
	// 默认分组中可添加到本组的应用
	private ArrayList<AppInfo> m_ArrayAddAppInfo = new ArrayList<AppInfo>();
	/**
	 * Result answered to the caller. It is raised to RESULT_OK or RESULT_APPS_ADDED and never
	 * lowered back.
	 */
	private int m_iResult = RESULT_CANCELED;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guard_phone_activity_appgroups_manager);
		handler();
		init();
	}

	/**
	 * Fills strTitles from the group list that MyDialog shows.
	 */
	static void resetTitles() {
		// Must run before MyDialog is shown so the names line up with its rows. An empty group
		// list gives an empty array.
		ArrayList<AppGroupInfo> arrayGroups = ApplicationManagerActy.mAppsGroupsItems;
		String[] titles = new String[arrayGroups.size()];
		for (int i = 0; i < titles.length; i++) {
			titles[i] = arrayGroups.get(i).m_strGroupName;
		}
		strTitles = titles;
	}

	public void init() {
		Bundle extras = getIntent().getExtras();
		// extras is used without a null check, so the caller must always pass them. The key is
		// spelled "isPraent" here and in the extras this screen sends on.
		mbIsParent = extras.getBoolean("isPraent");
		m_strWho = extras.getString("who");
		m_AppGroupInfo = extras.getParcelable(AppGroupInfo.PAR_KEY);
		String strFooter = extras.getString("footer");

		left = (ImageView) findViewById(R.id.left);
		middle = (TextView) findViewById(R.id.middle);
		right = (TextView) findViewById(R.id.right);
		m_TextTime = (TextView) findViewById(R.id.appgroups_time);
		m_TextFooter = (TextView) findViewById(R.id.appgroups_footer);
		m_ListView = (ListView) findViewById(R.id.appgroups_listView);
		middle.setText(extras.getString("title"));
		left.setOnClickListener(this);

		// The time view shows the usable time and offers no editing.
		if ("apptime".equals(m_strWho)) {
			right.setVisibility(View.GONE);
			m_TextTime.setVisibility(View.VISIBLE);
			m_TextTime.setText("每天可用时间：" + m_AppGroupInfo.GetUsableTimeString());
		} else {
			right.setText("编辑");
			right.setOnClickListener(this);
			m_TextTime.setVisibility(View.GONE);
		}
		// 默认分组"0"本身就是添加来源，不显示添加
		if (strFooter != null && !"apptime".equals(m_strWho) && !"0".equals(m_AppGroupInfo.m_strGUID)) {
			m_TextFooter.setText(strFooter);
			m_TextFooter.setOnClickListener(this);
		} else {
			m_TextFooter.setVisibility(View.GONE);
		}

		// Keeps strTitles in step with the current group list.
		resetTitles();
		m_AppsAdapter = new AppsAdapter(this);
		m_ListView.setAdapter(m_AppsAdapter);
		loadApps();
	}

	private void loadApps() {
		LoadingDialog.showLoadingDlg(this, true);
		// Replies under MSG_RET_LOAD_APPS, whose reply replaces the shown list.
		new LoadAppsThread(m_AppGroupInfo.m_strGUID, MSG_RET_LOAD_APPS).start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left:
			finish();
			break;
		case R.id.right: {
			Intent intent = new Intent(this, ExeAppManagerActy.class);
			Bundle bundle = new Bundle();
			bundle.putString("title", m_AppGroupInfo.m_strGroupName);
			bundle.putBoolean("isPraent", mbIsParent);
			bundle.putParcelable(AppGroupInfo.PAR_KEY, m_AppGroupInfo);
			intent.putExtras(bundle);
			startActivityForResult(intent, REQUEST_EDIT);
			break;
		}
		case R.id.appgroups_footer:
			LoadingDialog.showLoadingDlg(this, true);
			// Reads the default group "0" under its own message id, so the reply fills the add
			// candidates instead of the shown list.
			new LoadAppsThread("0", MSG_RET_LOAD_DEFAULT_APPS).start();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_EDIT) {
			// An earlier add keeps RESULT_APPS_ADDED; only a result still at RESULT_CANCELED
			// becomes RESULT_OK.
			if (m_iResult == RESULT_CANCELED) {
				m_iResult = RESULT_OK;
			}
			setResult(m_iResult);
			// The edit screen may have removed or moved apps, so the list is reloaded whatever it
			// answered.
			loadApps();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LoadingDialog.showLoadingDlg(this, false);
	}

	/**
	 * Lets the user tick apps of the default group, then moves them into this group.
	 */
	private void showAddDialog() {
		// Also reached when the default group holds no apps.
		if (m_ArrayAddAppInfo.size() == 0) {
			ToastUtils.makeShortToast(this, "没有可添加的应用");
			return;
		}
		final String[] names = new String[m_ArrayAddAppInfo.size()];
		// All rows start unchecked, and the listener keeps this array in step with the ticks.
		final boolean[] checked = new boolean[m_ArrayAddAppInfo.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = m_ArrayAddAppInfo.get(i).m_strAppName;
		}
		new AlertDialog.Builder(this).setTitle("添加应用")
				.setMultiChoiceItems(names, checked, new DialogInterface.OnMultiChoiceClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which, boolean isChecked) {
						checked[which] = isChecked;
					}
				}).setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						ArrayList<AppInfo> arrayAdd = new ArrayList<AppInfo>();
						for (int i = 0; i < checked.length; i++) {
							if (checked[i]) {
								AppInfo appInfo = m_ArrayAddAppInfo.get(i);
								// A copy carrying this group's GUID as its group, so the listed
								// default-group item is left as it was. Ticking 2 of 5 rows gives
								// a list of 2.
								arrayAdd.add(new AppInfo(appInfo.m_strAppName, appInfo.m_strPkgName,
										appInfo.m_lUsableTime, appInfo.m_strGUID, m_AppGroupInfo.m_strGUID));
							}
						}
						// With nothing ticked, no request is sent and the dialog still closes.
						if (arrayAdd.size() == 0) {
							ToastUtils.makeShortToast(AppGroupsManager.this, "请选择需要添加的应用");
							return;
						}
						LoadingDialog.showLoadingDlg(AppGroupsManager.this, true);
						new AddAppsThread(arrayAdd).start();
					}
				}).setNegativeButton("取消", null).show();
	}

	public void handler() {
		mUIHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Every reply closes the loading dialog first.
				LoadingDialog.showLoadingDlg(AppGroupsManager.this, false);
				switch (msg.arg1) {
				case MSG_RET_LOAD_APPS:
					if (msg.arg2 == 1) {
						// Cleared and refilled in place because the adapter reads this same list
						// object.
						m_ArrayAppInfo.clear();
						m_ArrayAppInfo.addAll((ArrayList<AppInfo>) msg.obj);
						m_AppsAdapter.notifyDataSetChanged();
					} else {
						showError(msg.arg2);
					}
					break;
				case MSG_RET_LOAD_DEFAULT_APPS:
					if (msg.arg2 == 1) {
						m_ArrayAddAppInfo.clear();
						m_ArrayAddAppInfo.addAll((ArrayList<AppInfo>) msg.obj);
						showAddDialog();
					} else {
						showError(msg.arg2);
					}
					break;
				case MSG_RET_ADD_APPS:
					if (msg.arg2 == 1) {
						ToastUtils.makeShortToast(AppGroupsManager.this, "添加成功");
						// Set right away so that leaving the screen now still tells the caller
						// apps were added.
						m_iResult = RESULT_APPS_ADDED;
						setResult(m_iResult);
						loadApps();
					} else {
						showError(msg.arg2);
					}
					break;
				default:
					break;
				}
			}
		};
	}

	private void showError(int iRet) {
		switch (iRet) {
		case 0:
			ToastUtils.makeLongToast(this, "参数错误！");
			break;
		case -2:
			ToastUtils.makeLongToast(this, "文件解析出错！");
			break;
		case -3:
		case -4:
			ToastUtils.makeLongToast(this, "服务器连接失败，请检查网络");
			break;
		default:
			ToastUtils.makeLongToast(this, "操作失败！");
			break;
		}
	}

	/**
	 * Reads the apps of one group into a new list for the handler.
	 */
	class LoadAppsThread extends Thread {
		private final String m_strGroupGUID;
		private final int m_iMsg;

		LoadAppsThread(String strGroupGUID, int iMsg) {
			m_strGroupGUID = strGroupGUID;
			m_iMsg = iMsg;
		}

		@Override
		public void run() {
			MyApplication app = (MyApplication) getApplicationContext();
			// A fresh list per run, handed to the handler, which copies it. The thread never
			// touches the shown list.
			ArrayList<AppInfo> arrayApps = new ArrayList<AppInfo>();
			int iRet;
			if (mbIsParent) {
				iRet = app.m_AppDataManager.p_getAppsByGroupGUID(AppGroupsManager.this, m_strGroupGUID, arrayApps);
			} else {
				iRet = app.m_AppDataManager.c_getAppsByGroupGUID(AppGroupsManager.this, m_strGroupGUID, arrayApps);
				// Runs after the read, and its result is not reported.
				app.m_AppDataManager.c_checkApp(AppGroupsManager.this);
			}
			Message uiMsg = mUIHandler.obtainMessage();
			uiMsg.arg1 = m_iMsg;
			uiMsg.arg2 = iRet;
			uiMsg.obj = arrayApps;
			mUIHandler.sendMessage(uiMsg);
		}
	}

	/**
	 * Moves the apps (already carrying this group's GUID) into the group, stopping at the first
	 * failure; the parent side then downloads apps and groups again.
	 */
	class AddAppsThread extends Thread {
		private final ArrayList<AppInfo> m_ArrayAdd;

		AddAppsThread(ArrayList<AppInfo> arrayAdd) {
			m_ArrayAdd = arrayAdd;
		}

		@Override
		public void run() {
			MyApplication app = (MyApplication) getApplicationContext();
			// Starts at 1, so an empty list and the child branch, which never assigns it, both
			// report success.
			int iRet = 1;
			if (mbIsParent) {
				for (int i = 0; i < m_ArrayAdd.size(); i++) {
					iRet = app.m_AppDataManager.p_modifyApp(AppGroupsManager.this, m_ArrayAdd.get(i));
					// Apps before the failing one stay moved.
					if (iRet != 1) {
						break;
					}
				}
				// Groups are downloaded again only after the app download returned 1. Neither
				// download changes iRet.
				if (iRet == 1 && app.m_AppDataManager.p_downloadAllApps(AppGroupsManager.this, true) == 1) {
					app.m_AppDataManager.p_downloadAppAllGroups(AppGroupsManager.this, true);
				}
			} else {
				ContentResolver resolver = getContentResolver();
				for (int i = 0; i < m_ArrayAdd.size(); i++) {
					ContentValues values = new ContentValues();
					// The group is taken from m_AppGroupInfo, not from the copy, and the row is
					// marked UPLOAD_MODIFY.
					values.put("groupGuid", m_AppGroupInfo.m_strGUID);
					values.put("upload", LauncherSettings.UPLOAD_MODIFY);
					// Rows are matched by the app's GUID, and the update count is not checked.
					resolver.update(LauncherSettings.appsWhite.CONTENT_URI_NO_NOTIFICATION, values, "guid=?",
							new String[] { m_ArrayAdd.get(i).m_strGUID });
				}
			}
			Message uiMsg = mUIHandler.obtainMessage();
			uiMsg.arg1 = MSG_RET_ADD_APPS;
			uiMsg.arg2 = iRet;
			mUIHandler.sendMessage(uiMsg);
		}
	}

	public class AppsAdapter extends BaseAdapter {
		LayoutInflater mInflater;

		AppsAdapter(Context context) {
			mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return m_ArrayAppInfo.size();
		}

		@Override
		public Object getItem(int position) {
			return m_ArrayAppInfo.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ItemView itemView;
			// Rows are reused through the ItemView tag, so every field is set again below.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.guard_phone_activity_appgroups_listitem, parent, false);
				itemView = new ItemView();
				itemView.mImageView = (ImageView) convertView.findViewById(R.id.appgroups_item_image);
				itemView.mTextViewName = (TextView) convertView.findViewById(R.id.appgroups_item_name);
				convertView.setTag(itemView);
			} else {
				itemView = (ItemView) convertView.getTag();
			}
			AppInfo item = m_ArrayAppInfo.get(position);
			itemView.mTextViewName.setText(item.m_strAppName);
			// Apps without a loaded icon show the default application image.
			if (item.image != null) {
				itemView.mImageView.setImageDrawable(item.image);
			} else {
				itemView.mImageView.setImageResource(R.drawable.guard_phone_application);
			}
			return convertView;
		}
	}

	class ItemView {
		ImageView mImageView;
		TextView mTextViewName;
	}
}

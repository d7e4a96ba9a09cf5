/*
 * Lists the app groups with each group's usable time. The groups are loaded on a worker thread and
 * shown through a Handler on the main thread. When the "isPraent" extra is true, it downloads all
 * apps and then all groups through the shared app data manager. Otherwise it reads groups from the
 * local store, drops repeated GUIDs and has the manager check them against the server. A tap opens
 * the group manager, a long press offers simple or detailed settings, and some result codes from
 * those screens start a reload.
 */
package com.mitalio.guard.phone.activity.phonemanager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mitalio.ahome.acty.BaseActivity;
import com.mitalio.ahome.bean.MyApplication;
import com.mitalio.ahome.view.LoadingDialog;
import com.mitalio.guard.ahome.bean.PhoneInfo;
import com.mitalio.guard.pc.activity.chat.SimplesetActy;
import com.mitalio.guard.pc.activity.chat.SupersetActy;
import com.mitalio.guard.phone.data.AppGroupInfo;
import com.mitalio.watch.R;

import java.util.ArrayList;

/**
 * 应用时间管理
 */
public class ApplicationTimeManagerActy extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener, AdapterView.OnItemLongClickListener{

	// 应用
	public static final int EXE_TIME_TYPE_APP = 3;

	/**
	 * Used as the Handler's arg1 for the child-mode load, and also as the request code when the
	 * group manager or the detailed settings screen is opened.
	 */
	private final static int MSG_RET_C_LOAD_APPS = 1; // 儿童模式加载应用分组
	private final static int MSG_RET_P_LOAD_APPS = 2; // 获取应用列表
	private ImageView left;
	private TextView middle, right;
	private ListView xl;
	private TextView footer;
	private Handler mUIHandler;
	/**
	 * Static, so it is shared by every instance of this activity: load threads run one at a time
	 * and do not rebuild mAppsGroupsItems at the same time.
	 */
	private static final Object ThreadLock = new Object();
	/**
	 * Request code for the simple settings screen; onActivityResult reloads only when this comes
	 * back with result code 1000.
	 */
	private int simpleset = 1000;

	// 主界面的适配器
	private AppsGroupsAdapter mAppsGroupsAdapter = null;
	// 获取是否有删除应用权限
	private boolean m_bDeleteApps = false;
	// 判断是否为家长或者儿童模式
	private boolean mbIsParent = true;
	// 儿童手机信息
	private PhoneInfo mPhoneInfo = null;
	
	private boolean time;
	private AppGroupInfo m_AppGroupInfoModify = null;
	/**
	 * Filled on the worker thread and passed to a new adapter on the main thread; in parent mode
	 * the field is replaced by the manager's own list.
	 */
	private ArrayList<AppGroupInfo> mAppsGroupsItems = new ArrayList<AppGroupInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The Handler is built before init(), because init() starts a load thread that posts to
		// mUIHandler.
		this.handler();
		setContentView(R.layout.guard_phone_activity_itemapp_acty_main);
		this.init();
		
	}

	public void init() {
		
		// getExtras() must not be null here; the same "isPraent" key is passed on to every screen
		// opened from this one.
		mbIsParent = getIntent().getExtras().getBoolean("isPraent");
		left = (ImageView) findViewById(R.id.left);
		middle = (TextView) findViewById(R.id.middle);
		right = (TextView) findViewById(R.id.right);
		xl = (ListView) findViewById(R.id.itemapp_acty_listView);
		footer = (TextView) findViewById(R.id.createapp);
		middle.setText("应用时间管理");
		left.setOnClickListener(this);
		footer.setText("重置分组时间设置");
		footer.setOnClickListener(this);

		if (mbIsParent) {
			// The child phone's info is read only in parent mode.
			mPhoneInfo = getIntent().getParcelableExtra("com.mitalio.guard.ahome.bean.phoneInfo");
		}

		xl.setOnItemClickListener(this);
		xl.setOnItemLongClickListener(this);
		
		// The Handler hides this dialog when the thread posts its result, whether it succeeded or
		// failed.
		LoadingDialog.showLoadingDlg(this, true);
		new LoadAppsGroupsThread().start();
	}

	/**
	 * 设置界面返回后重新加载分组
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == simpleset && resultCode == 1000) {
			LoadingDialog.showLoadingDlg(this, true);
			new LoadAppsGroupsThread().start();
		}
		
		// Request code 1 comes from a tap or from detailed settings; both RESULT_OK (-1) and
		// RESULT_CANCELED (0) reload the groups.
		switch (requestCode) {
		case MSG_RET_C_LOAD_APPS:

			switch (resultCode) {
			case Activity.RESULT_OK:
				LoadingDialog.showLoadingDlg(this, true);
				new LoadAppsGroupsThread().start();
				break;
			case Activity.RESULT_CANCELED:
				LoadingDialog.showLoadingDlg(this, true);
				new LoadAppsGroupsThread().start();
				break;
			// With result code 2 a reload starts, and the current adapter is notified at once; the
			// Handler later replaces that adapter with one built from the reloaded list.
			case 2:
				if (requestCode == MSG_RET_C_LOAD_APPS && resultCode == 1) {
					new LoadAppsGroupsThread().start();
	    			mAppsGroupsAdapter.notifyDataSetChanged();
	    		}
				if (requestCode == MSG_RET_C_LOAD_APPS && resultCode == 2) {
					new LoadAppsGroupsThread().start();
	    			mAppsGroupsAdapter.notifyDataSetChanged();
	    		}
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 使用handler进行异步消息处理，处理加载分组返回的结果
	 */
	public void handler() {
		// A Handler made without a Looper binds to the thread that creates it, which is the main
		// thread here in onCreate, so the adapter is only touched on the UI thread.
		mUIHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				LoadingDialog.showLoadingDlg(ApplicationTimeManagerActy.this, false);
				
				// arg1 tells which mode did the loading. Parent mode rebuilds the list only when
				// arg2 is 1; any other result leaves the old list on screen.
				switch (msg.arg1) {
				case MSG_RET_P_LOAD_APPS: 
					switch (msg.arg2) {
					case 1:
						// The adapter copies the items into its own list, so changes to
						// mAppsGroupsItems appear only when a new adapter is built.
						mAppsGroupsAdapter = new AppsGroupsAdapter(ApplicationTimeManagerActy.this, mAppsGroupsItems);
						xl.setAdapter(mAppsGroupsAdapter);
						LoadingDialog.showLoadingDlg(ApplicationTimeManagerActy.this, false);
						break;
					}
					break;
				case MSG_RET_C_LOAD_APPS: // 应用分组加载完成
					
					mAppsGroupsAdapter = new AppsGroupsAdapter(ApplicationTimeManagerActy.this, mAppsGroupsItems);
					xl.setAdapter(mAppsGroupsAdapter);

					break;
				default:
					break;
				}
			}
		};

	}

	

	/**
	 * 线程：加载应用分组，刷新adapter
	 */
	class LoadAppsGroupsThread extends Thread {
		public LoadAppsGroupsThread() {

		}

		@Override
		public void run() {

			// The whole load holds the shared lock, so a reload started while another is running
			// waits for the first one to finish.
			synchronized (ThreadLock) {
				MyApplication app = (MyApplication)getApplicationContext();
	
				if (mbIsParent == false) {        //当为儿童模式的时候进入这个方法
	
					// 从本地数据库加载 应用分组
					app.m_AppDataManager.c_getAppGroups(ApplicationTimeManagerActy.this);
					// The list is cleared and refilled in place on this worker thread; the list on
					// screen belongs to the adapter's copy, so it is not affected.
					mAppsGroupsItems.clear();
					// Keeps the first group for each GUID. For example, a manager list [A, B, A']
					// where A' has A's GUID gives [A, B]. Each group is compared against every
					// group kept so far.
					for (int i = 0; i < app.m_AppDataManager.m_ArrayAppGroupInfo.size(); i++) {
						AppGroupInfo appGroupInfo = app.m_AppDataManager.m_ArrayAppGroupInfo.get(i);
						
						boolean bFind = false;
						// 先判断是否已经存在GUID
						for (int j = 0; j < mAppsGroupsItems.size(); j++) {
							AppGroupInfo appGroupInfoTemp = mAppsGroupsItems
									.get(j);
							if (appGroupInfo.m_strGUID
									.equals(appGroupInfoTemp.m_strGUID)) {
								bFind = true;
							}
						}
						if (!bFind) {
							mAppsGroupsItems.add(appGroupInfo);
						}
					}
					
					// 检查分组客户端和服务器端是否一致，如果不一致同步
					app.m_AppDataManager.c_checkAppGroups(ApplicationTimeManagerActy.this);
	
					Message msg = mUIHandler.obtainMessage();
					msg.arg1 = MSG_RET_C_LOAD_APPS;
					mUIHandler.sendMessage(msg);
	
				} else {  //当为家长模式的时候进入这个方法
	
					// 从本地数据库加载手机应用
					int iRet = app.m_AppDataManager.p_downloadAllApps(ApplicationTimeManagerActy.this, false);
					// A result of 1 means the apps were downloaded. Only then are the groups
					// requested, and only a second result of 1 replaces the list.
					if (iRet == 1) {//返回值成功下面从服务器获取应用分组
	
						iRet = app.m_AppDataManager.p_downloadAppAllGroups(ApplicationTimeManagerActy.this, false);
						if (iRet == 1) {//返回成功处理
							// The field now points at the manager's own list, not at a copy.
							mAppsGroupsItems = app.m_AppDataManager.m_ArrayAppGroupInfo;
						}
		
						Message msg = mUIHandler.obtainMessage();
						msg.arg1 = MSG_RET_P_LOAD_APPS;
						// arg2 carries the group download result; the Handler builds a new adapter
						// only when it is 1.
						msg.arg2 = iRet;
						mUIHandler.sendMessage(msg);
					} else {//返回失败
	
						// The message is sent on failure too, so the Handler still hides the
						// loading dialog.
						Message msg = mUIHandler.obtainMessage();
						msg.arg1 = MSG_RET_P_LOAD_APPS;
						msg.arg2 = iRet;
						mUIHandler.sendMessage(msg);
	
					}
				}
			}
		}
	}

	/**
	 * Item:分组
	 */
	public class AppsGroupsAdapter extends BaseAdapter {
		/**
		 * Icons for the first three positions; getView uses the default application icon for
		 * position 3 and later.
		 */
		private int[] imageid = { R.drawable.guard_phone_application,
				R.drawable.game_activity_list_view_item_image,
				R.drawable.guard_phone_studyapplication };
		ArrayList<AppGroupInfo> mItems = new ArrayList<AppGroupInfo>();
		LayoutInflater mInflater;

		/**
		 * Copies the references one by one, so the adapter keeps its own list while the activity's
		 * list is cleared and reloaded.
		 */
		AppsGroupsAdapter(Context context, ArrayList<AppGroupInfo> items) {
			mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			
			
			for (int i = 0; i < items.size(); i++) {
				AppGroupInfo appGroupInfo = items.get(i);

					mItems.add(appGroupInfo);
				
			}

		}

		public int getCount() {
			return mItems.size();
		}

		public Object getItem(int position) {
			return mItems.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			AppGroupInfo item = (AppGroupInfo) getItem(position);

			ItemView itemView;
			// A new row is inflated only when no recycled view is given; the looked-up child views
			// are stored in the row's tag and reused.
			if (convertView == null) {
				convertView = mInflater.inflate(
						R.layout.guard_phone_activity_appmanager_acty_listadapter, parent, false);
			
				itemView = new ItemView();
				itemView.mTextViewName = (TextView) convertView
						.findViewById(R.id.item_app_textView_exe_name);
				itemView.mTextViewCount = (TextView) convertView
						.findViewById(R.id.application_number);
				itemView.mimageview = (ImageView) convertView.findViewById(R.id.appadapter_image);
				itemView.mTextViewtime = (TextView) convertView.findViewById(R.id.time1);
				convertView.setTag(itemView);
			} else {
				itemView = (ItemView) convertView.getTag();
			}
			itemView.mTextViewName.setText(item.m_strGroupName);
			itemView.mTextViewCount.setText(item.m_iCount+"个应用");

			itemView.mTextViewtime.setVisibility(View.VISIBLE);
			// The usable time is in seconds, as CreateAppActy writes it: 0 means the group cannot be
			// used, a full day (86400) or more means no limit, 7200 shows "2小时".
			if (item.m_lUsableTime == 0) {
				itemView.mTextViewtime.setText("不能使用");
			} else if (item.m_lUsableTime >= 24 * 3600) {
				itemView.mTextViewtime.setText("不限制使用");
			} else {
				// Integer division rounds down: 5400 seconds shows "1小时", and anything under 3600
				// shows "0小时".
				itemView.mTextViewtime.setText((item.m_lUsableTime / 3600) + "小时");
			}
			// Rows at position 3 and later get the default icon, and their time text is set again
			// with the same rules as above.
			if (position < 3) {
				itemView.mimageview.setImageResource(imageid[position]);
			} else {
				itemView.mimageview.setImageResource(R.drawable.guard_phone_application);
				if (item.m_lUsableTime == 0) {
					itemView.mTextViewtime.setText("不能使用");
				} else if (item.m_lUsableTime >= 24 * 3600) {
					itemView.mTextViewtime.setText("不限制使用");
				} else {
					itemView.mTextViewtime.setText((item.m_lUsableTime / 3600) + "小时");
				}
			}

			return convertView;
		}
	}

	/**
	 * 子节点的显示
	 */
	class ItemView {
		TextView mTextViewName;
		TextView mTextViewCount;
		ImageView mimageview;
		TextView mTextViewtime;
	}

	/**
	 * 单击条目
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// 分组设置时间
		AppGroupInfo item = (AppGroupInfo) parent.getItemAtPosition(position);
		// Passes the mode, a title made of the group name plus "时间管理", and the group itself.
		// Request code 1 means a later OK, cancel or result 2 reloads the list.
		Bundle extras = new Bundle();
		extras.putBoolean("isPraent", this.mbIsParent);
		extras.putString("title",item.m_strGroupName+"时间管理"); 
		extras.putString("who","apptime");
		extras.putParcelable("com.mitalio.appGroupInfo",item);
		Intent intent = new Intent(this, AppGroupsManager.class);
		intent.putExtras(extras);
		startActivityForResult(intent, MSG_RET_C_LOAD_APPS);

	}
	/**
	 * 单击事件
	 */
	@Override
	public void onClick(View v) { 
		
		// The back arrow closes the screen; the footer asks for confirmation before resetting
		// every group's time settings.
		switch(v.getId()){
		case R.id.left:
			this.finish();
			break;
		case R.id.createapp:
			final String strMessage = "你确定要重置所有分组时间设置吗？";
			AlertDialog.Builder alert2 = new AlertDialog.Builder(
					this)
			.setTitle(strMessage)
			.setPositiveButton("确定",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(
								DialogInterface arg0, int arg1) {
							
						}
					})
			.setNegativeButton("取消",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(
								DialogInterface arg0, int arg1) {
							
						}
					});

			alert2.show();
			break;
		}

		
	}
	/**
	 * 长按条目
	 */
	@SuppressLint("NewApi")
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
			long id) {
        // The group and its name are final so the dialog listener below can use them after this
        // method returns.
        final AppGroupInfo item = (AppGroupInfo) parent.getItemAtPosition(position);
        final String groupname = item.m_strGroupName;
		String[] items = new String[] { "简单设置", "详细设置" };
		new AlertDialog.Builder(this).setItems(items,new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int position) {
				// Here position is the index of the chosen dialog item: 0 is simple settings and 1
				// is detailed settings. It hides the list position of the same name.
				switch (position) {
				case 0:// 简单设置
					
					Intent exein = new Intent(ApplicationTimeManagerActy.this, SimplesetActy.class);
					Bundle bundle = new Bundle();
					// Type 3 (EXE_TIME_TYPE_APP) tells the simple settings screen that an app
					// group is being edited.
					bundle.putInt("type", EXE_TIME_TYPE_APP);
					bundle.putString("appname", groupname);
					bundle.putParcelable("AppGroupInfo", item);
					bundle.putBoolean("isPraent", mbIsParent);
					
					exein.putExtras(bundle);
					startActivityForResult(exein, simpleset);
					break;
				case 1:// 详细设置
					Intent ex = new Intent(ApplicationTimeManagerActy.this, SupersetActy.class);
					Bundle bunl = new Bundle();
					bunl.putString("appname", groupname);
					bunl.putParcelable("AppGroupInfo", item);
					bunl.putBoolean("isPraent", mbIsParent);
					ex.putExtras(bunl);
					// Detailed settings use request code 1, so their results are handled the same
					// way as a tap.
					startActivityForResult(ex, MSG_RET_C_LOAD_APPS);
				
				break;
			
					
				default:
					break;
				}
				dialog.dismiss();
			}
		}).setTitle("分组时间设置").show();
		// Returning true consumes the long press, so onItemClick does not also fire for it.
		return true;
	
	}
	
}

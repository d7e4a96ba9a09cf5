/*
 * Lists application groups in a ListView, loading them on a background thread whose result is
 * posted to a UI Handler that builds a fresh adapter. The boolean extra "isPraent" picks the data
 * path: in parent mode groups come from p_downloadAllApps then p_downloadAppAllGroups and deletes
 * go through p_deleteAppGroup, otherwise groups come from c_getAppGroups and deletes edit launcher
 * content-provider tables directly. Tapping a row opens AppGroupsManager, long-pressing a row past
 * the third offers edit or delete, and the footer opens CreateAppActy, all with request code 1 so
 * their results trigger a reload. Load threads share the static list mAppsGroupsItems and
 * serialize on a static lock.
 */
package com.mitalio.guard.phone.activity.phonemanager;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mitalio.ahome.acty.BaseActivity;
import com.mitalio.ahome.bean.MyApplication;
import com.mitalio.ahome.utils.ToastUtils;
import com.mitalio.ahome.view.LoadingDialog;
import com.mitalio.guard.ahome.bean.PhoneInfo;
import com.mitalio.guard.phone.data.AppGroupInfo;
import com.mitalio.guard.phone.launcher.LauncherSettings;
import com.mitalio.watch.R;

import java.util.ArrayList;

public class ApplicationManagerActy extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener, AdapterView.OnItemLongClickListener
{
	/**
	 * Message codes carried in arg1: the handler builds the adapter for the C code
	 * unconditionally, but for the P code only when arg2 is 1.
	 */
	private static final int MSG_RET_C_LOAD_APPS = 1;
	private static final int MSG_RET_P_LOAD_APPS = 2;
	private ImageView left;
	private TextView right;
	private TextView middle;
	private TextView footer;
	
	private PhoneInfo mPhoneInfo;
	private ListView appListView;
	/**
	 * Static, so loads started from any instance of this activity run one at a time.
	 */
	private static final  Object ThreadLock = new Object();
	/**
	 * The child load clears and refills this list in place, while a successful parent load
	 * replaces it with the data manager's m_ArrayAppGroupInfo reference.
	 */
	public  static  ArrayList<AppGroupInfo> mAppsGroupsItems = new ArrayList<AppGroupInfo>();
	/**
	 * Set by DeleteGroup just before DeleteAppsGroupsThread starts, which reads it as its
	 * delete-apps flag.
	 */
	private boolean m_bDeleteApps;
	private AppsGroupsAdapter mAppsGroupsAdapter = null;
	private boolean mbIsParent = true;//false为子表盘，true为父表盘
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Must run before init, because init starts a load thread that posts to mUIHandler; with
		// the order swapped the thread would find it null.
		handler();
		setContentView(R.layout.guard_phone_activity_itemapp_acty_main);
		init();
	}
	private Handler mUIHandler;
	public void init()
	{
		Bundle getinbundle = getIntent().getExtras();
		// getBoolean yields false when the key is absent, so a missing extra means child mode; the
		// extras bundle itself must be present.
		mbIsParent = getinbundle.getBoolean("isPraent");
				
		left = (ImageView) findViewById(R.id.left);
		middle = (TextView) findViewById(R.id.middle);
		right = (TextView) findViewById(R.id.right);
		appListView = (ListView) findViewById(R.id.itemapp_acty_listView);
		footer = (TextView) findViewById(R.id.createapp);
		appListView.setOnItemClickListener(this);
		appListView.setOnItemLongClickListener(this);
		middle.setText("应用管理");
		left.setOnClickListener(this);
		footer.setOnClickListener(this);
		
		PhoneInfo gotPhoneInfo = null;
		if(mbIsParent)
		{
			// Only parent mode reads the phone info, so in child mode mPhoneInfo stays null and is
			// passed on as null to CreateAppActy.
			gotPhoneInfo = getIntent().getParcelableExtra("com.mitalio.guard.ahome.bean.phoneInfo");
		}
		mPhoneInfo = gotPhoneInfo;
		// The handler hides this dialog on any message it receives.
		LoadingDialog.showLoadingDlg(ApplicationManagerActy.this, true);
		new LoadAppsGroupsThread().start();
	}
	
	public class AppsGroupsAdapter extends BaseAdapter
	{
		/**
		 * Icons for rows 0 to 2 only; every later row gets the first icon.
		 */
		private int[] imageid = { R.drawable.guard_phone_application,R.drawable.game_activity_list_view_item_image,R.drawable.guard_phone_studyapplication};
		ArrayList<AppGroupInfo> mItems;

		AppsGroupsAdapter(Context context, ArrayList<AppGroupInfo> items)
		{
			// The adapter keeps its own snapshot of the list, which is why the handler builds a
			// new adapter after each load instead of reusing this one.
			mItems = new ArrayList<AppGroupInfo>();
			for (int i = 0; i < items.size(); i++)
			{
				AppGroupInfo appGroupInfo = items.get(i);
				mItems.add(appGroupInfo);
			}
		}

		@Override
		public int getCount()
		{
			return mItems.size();
		}

		@Override
		public Object getItem(int position)
		{
			return mItems.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		/**
		 * View holder stored in the row's tag so recycled rows skip the findViewById lookups.
		 */
		class ItemView
		{
			TextView mTextViewName;
			TextView mTextViewCount;
			ImageView mimageview;
		}

		@SuppressLint("NewApi")
		@Override
		public View getView(final int position, View convertView, ViewGroup parent)
		{
			ItemView itemView  = null;
			AppGroupInfo item = (AppGroupInfo) getItem(position);
			if (convertView == null)
			{
				convertView = LayoutInflater.from(ApplicationManagerActy.this).inflate(R.layout.guard_phone_activity_appmanager_acty_listadapter, parent, false);
				itemView = new ItemView();
				itemView.mTextViewName = (TextView) convertView.findViewById(R.id.item_app_textView_exe_name);
				itemView.mTextViewCount = (TextView) convertView.findViewById(R.id.application_number);
				itemView.mimageview = (ImageView) convertView.findViewById(R.id.appadapter_image);
				convertView.setTag(itemView);
			}
			else
			{
				itemView = (ItemView) convertView.getTag();
			}
			
			itemView.mimageview.setTag(position);
			Integer imgitem = (Integer) itemView.mimageview.getTag();
			itemView.mTextViewName.setText(item.m_strGroupName);
			// For example, m_iCount 5 shows "5个应用".
			itemView.mTextViewCount.setText(new StringBuilder().append(item.m_iCount).append("个应用").toString());
			
			// Position 1 uses imageid[1]; position 4 falls to the default icon.
			if(position < 3)//前三项使用各自的图标
			{
				itemView.mimageview.setImageResource(imageid[position]);
			}else
			{
				itemView.mimageview.setImageResource(R.drawable.guard_phone_application);
			}
			
			return convertView;
		}


	}
	/**
	 * Carries only the GUID of the group to delete, read by DeleteAppsGroupsThread.
	 */
	private AppGroupInfo m_AppGroupInfoModify = null;
	
	/**
	 * Parent mode hands the delete to a background thread; child mode edits the provider tables on
	 * this thread and then reloads.
	 */
	public void DeleteGroup(AppGroupInfo item,boolean bDeleteApps)
	{
		if(mbIsParent)
		{
			m_AppGroupInfoModify = new AppGroupInfo();
			m_AppGroupInfoModify.m_strGUID = item.m_strGUID;
			m_bDeleteApps = bDeleteApps;
			LoadingDialog.showLoadingDlg(ApplicationManagerActy.this, true);
			new DeleteAppsGroupsThread().start();
		}else
		{
			// With bDeleteApps true, member apps move to groupGuid "0" and the record gets
			// modifyType 1; with false, they move to "1" and modifyType 0.
			if(bDeleteApps)
			{
				//删除应用组
				ContentResolver contentResolver  = getContentResolver();
				ContentValues contentValues =  new ContentValues();  
				contentValues.put("groupGuid", "0");
				// Member apps are re-pointed before the group row is deleted, so no app row keeps
				// the removed GUID.
				contentResolver.update(LauncherSettings.appsWhite.CONTENT_URI_NO_NOTIFICATION, contentValues, "groupGuid=?", new String[] { item.m_strGUID });
				contentResolver.delete(LauncherSettings.appsGroups.CONTENT_URI_NO_NOTIFICATION, "guid=?", new String[] { item.m_strGUID });
				
				//添加删除组记录
				ContentValues c = new ContentValues();
				c.clear();
				c.put("modifyType",1);
				c.put("groupGuid",item.m_strGUID);
	       	    // Logs the deletion in the deleteAppGroup table with its modifyType and the group
	       	    // GUID.
	       	    contentResolver.insert(LauncherSettings.deleteAppGroup.CONTENT_URI_NO_NOTIFICATION, c);
			}else
			{
				//删除应用组
				ContentResolver contentResolver  = getContentResolver();
				ContentValues contentValues =  new ContentValues();  
				contentValues.put("groupGuid", "1");
				contentResolver.update(LauncherSettings.appsWhite.CONTENT_URI_NO_NOTIFICATION, contentValues, "groupGuid=?", new String[] { item.m_strGUID });
				contentResolver.delete(LauncherSettings.appsGroups.CONTENT_URI_NO_NOTIFICATION, "guid=?", new String[] { item.m_strGUID });
				
				//添加删除组记录
				contentValues.clear();
				contentValues.put("modifyType",0);
				contentValues.put("groupGuid",item.m_strGUID);
	       	    contentResolver.insert(LauncherSettings.deleteAppGroup.CONTENT_URI_NO_NOTIFICATION, contentValues);
			}
			// Both child branches end here: show the spinner and reload so the deleted group
			// disappears.
			LoadingDialog.showLoadingDlg(ApplicationManagerActy.this, true);
			new LoadAppsGroupsThread().start();
		}
	
	}

	

	class LoadAppsGroupsThread extends Thread
	{
		@Override
		public void run()
		{
			
			synchronized(ThreadLock)
			{
				MyApplication app = (MyApplication) getApplicationContext();
				int iRet = 1;
				
				// Child path: refresh the manager's group list locally, then rebuild
				// mAppsGroupsItems from it.
				if (!mbIsParent)//子表盘获取数据
				{
				    app.m_AppDataManager.c_getAppGroups(ApplicationManagerActy.this);
				    //界面更新
				    mAppsGroupsItems.clear();
					
					//挨个比较，把尚未加入的组加到mAppsGroupsItems中
					for(int i = 0;i < app.m_AppDataManager.m_ArrayAppGroupInfo.size();i ++)
					{
						AppGroupInfo appGroupInfo = (AppGroupInfo) app.m_AppDataManager.m_ArrayAppGroupInfo.get(i);//先定义一个数从app.m_AppDataManager.m_ArrayAppGroupInfo中取
						
						//挨个比较是否重复
						boolean bFind = false;
						// Duplicates are filtered by GUID and the first one wins, so a manager
						// list [A, B, A] becomes [A, B]; the inner scan runs to the end even after
						// a match.
						for(int j = 0;j < mAppsGroupsItems.size();j++)
						{
							AppGroupInfo appGroupInfoTemp = (AppGroupInfo) mAppsGroupsItems.get(j);
							if (appGroupInfo.m_strGUID.equals(appGroupInfoTemp.m_strGUID))
							{
								bFind = true;
							}
						}
						if (!bFind)//如果appGroupInfo在mAppsGroup中没有，则添加到mAppsGroup中
						{
							mAppsGroupsItems.add(mAppsGroupsItems.size(),appGroupInfo);
						}
					}
					// Runs after mAppsGroupsItems is rebuilt from the manager's list.
					app.m_AppDataManager.c_checkAppGroups(ApplicationManagerActy.this);
					
					// The child path always posts its code with no status, so the handler always
					// rebuilds the list.
					Message uiMsg = mUIHandler.obtainMessage();
					uiMsg.arg1 = MSG_RET_C_LOAD_APPS;
					mUIHandler.sendMessage(uiMsg);
				}else
				{
					//1、先从手机端读取应用数量
					iRet = app.m_AppDataManager.p_downloadAllApps(ApplicationManagerActy.this, false);
					if (iRet == 1)
					{
						//2、从手机端读取应用组信息
						iRet = app.m_AppDataManager.p_downloadAppAllGroups(ApplicationManagerActy.this, false);
						if (iRet == 1)
						{
							// Only a group download returning 1 replaces the shared list;
							// otherwise the previous contents stay.
							mAppsGroupsItems = app.m_AppDataManager.m_ArrayAppGroupInfo;
						}
						
						Message uiMsg = mUIHandler.obtainMessage();
						uiMsg.arg1 = MSG_RET_P_LOAD_APPS;
						// The handler rebuilds the list only when this status is 1.
						uiMsg.arg2 = iRet;
						mUIHandler.sendMessage(uiMsg);
					}else
					{
						Message uiMsg = mUIHandler.obtainMessage();
						uiMsg.arg1 = MSG_RET_P_LOAD_APPS;
						uiMsg.arg2 = iRet;
						mUIHandler.sendMessage(uiMsg);
					}
				}
			}
		}
	}
	
	class DeleteAppsGroupsThread extends Thread
	{
		@Override
		public void run()
		{
			
				MyApplication app = (MyApplication) getApplicationContext();
				
				// This thread does not take ThreadLock; after a delete returning 1 it re-downloads
				// apps and then groups with the flag true.
				int iRet = app.m_AppDataManager.p_deleteAppGroup(ApplicationManagerActy.this, m_AppGroupInfoModify, m_bDeleteApps);
				if (iRet == 1)
				{
					//删除成功后重新下载应用和应用组
					if (app.m_AppDataManager.p_downloadAllApps(ApplicationManagerActy.this, true) == 1)
					{
						app.m_AppDataManager.p_downloadAppAllGroups(ApplicationManagerActy.this, true);
					}
				}
				
				Message uiMsg = mUIHandler.obtainMessage();
				uiMsg.arg1 = MSG_RET_P_LOAD_APPS;
				// arg2 carries the delete status, not the re-download results, so the list is
				// rebuilt whenever the delete returned 1.
				uiMsg.arg2 = iRet;
				mUIHandler.sendMessage(uiMsg);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Results 521 and 520 show a toast and reload without the spinner; they then also pass
		// through the switch below, where they reach the default case.
		if (requestCode == 1)
		{
			if(resultCode == 521)
			{
				//已移动到您所选的应用中
				ToastUtils.makeShortToast(ApplicationManagerActy.this, "已移动到您所选的应用中");
				new LoadAppsGroupsThread().start();
				mAppsGroupsAdapter.notifyDataSetChanged();
			}
		}
		
		if (requestCode == 1)
		{
			if(resultCode == 520)
			{
				//已删除所选软件
				ToastUtils.makeShortToast(ApplicationManagerActy.this, "已刪除所选软件");
				new LoadAppsGroupsThread().start();
				mAppsGroupsAdapter.notifyDataSetChanged();
			}
		}
		
		// RESULT_OK and RESULT_CANCELED reload with the spinner and return early, 1 and 2 reload
		// without it, and any other result code triggers no reload in this switch.
		switch (requestCode)
		{
			case 1:
			{
					switch (resultCode)
					{
						case Activity.RESULT_OK:
						{
							LoadingDialog.showLoadingDlg(ApplicationManagerActy.this, true);
							new LoadAppsGroupsThread().start();
							return;
						}
						case Activity.RESULT_CANCELED:
						{
							LoadingDialog.showLoadingDlg(ApplicationManagerActy.this, true);
							new LoadAppsGroupsThread().start();
							return;
						}
						case 1: // CreateAppActy's result after an add
						case 2:
						{
							// Inside the shared case 1 and 2 body, each check matches one of the
							// two result codes; case 2 then falls through to default, which only
							// breaks.
							if (requestCode == 1 && resultCode == 1)
							{
								new LoadAppsGroupsThread().start();
								if (mAppsGroupsAdapter != null)
									mAppsGroupsAdapter.notifyDataSetChanged();
							}
							
							if (requestCode == 1 && resultCode == 2)
							{
								new LoadAppsGroupsThread().start();
								if (mAppsGroupsAdapter != null)
									mAppsGroupsAdapter.notifyDataSetChanged();
							}
						}
						default:
							break;
					}
					break;
				
			}
			default:
				break;
		}
	}
	


	public void handler()
	{
		mUIHandler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				// Hiding the spinner first means it closes even for a failed parent load that
				// leaves the old adapter in place.
				LoadingDialog.showLoadingDlg(ApplicationManagerActy.this, false);
				switch (msg.arg1)
				{
					case MSG_RET_C_LOAD_APPS://应用组
					{
						mAppsGroupsAdapter = new AppsGroupsAdapter(ApplicationManagerActy.this, mAppsGroupsItems);
						appListView.setAdapter(mAppsGroupsAdapter);
						break;
					}
					case MSG_RET_P_LOAD_APPS:
					{
						int iRet = msg.arg2;
						// Statuses other than 1 are ignored, so the list keeps whatever adapter it
						// had.
						switch(iRet)
						{
							case 1:
							{
								mAppsGroupsAdapter = new AppsGroupsAdapter(ApplicationManagerActy.this, mAppsGroupsItems);
								appListView.setAdapter(mAppsGroupsAdapter);
								LoadingDialog.showLoadingDlg(ApplicationManagerActy.this, false);
								break;
							}
						}
						break;
					}
				}
			};
		};
	}
	




	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// The row's AppGroupInfo is passed whole as a Parcelable so AppGroupsManager needs no
		// lookup.
		AppGroupInfo item = (AppGroupInfo) parent.getItemAtPosition(position);
		String groupname = item.m_strGroupName;
		
		Bundle bundle = new Bundle();
		bundle.putBoolean("isPraent", mbIsParent);
		bundle.putString("title", groupname);
		bundle.putParcelable("com.mitalio.appGroupInfo", item);
		Intent intent = new Intent(ApplicationManagerActy.this,AppGroupsManager.class);
		bundle.putString("who", "app");
		bundle.putString("footer", "添加应用");
		intent.putExtras(bundle);
		// Request code 1 routes the result into the reload logic of onActivityResult.
		this.startActivityForResult(intent, 1);

	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.left:
			{
				finish();
				break;
			}
			case R.id.createapp:
			{
				Intent createin = new Intent(ApplicationManagerActy.this, CreateAppActy.class);
				Bundle createbundle = new Bundle();
				createbundle.putBoolean("isPraent", mbIsParent);//是父表盘还是子表盘
				// Null in child mode, since init reads the phone info only in parent mode.
				createbundle.putParcelable("com.mitalio.guard.ahome.bean.phoneInfo", mPhoneInfo);
				createin.putExtras(createbundle);
				this.startActivityForResult(createin, 1);
				break;
			}
			default:
				break;
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
	{
		// Rows 0 to 2, the ones with their own icons, get no menu; returning true for every row
		// consumes the long press so onItemClick does not also fire.
		if (position > 2)//0、1、2不弹出
		{
			final AppGroupInfo item = (AppGroupInfo) parent.getItemAtPosition(position);
			final String groupname = item.m_strGroupName;
			CharSequence[] strTitles =new String[] { "编辑", "删除"};
			new AlertDialog.Builder(ApplicationManagerActy.this).setItems(strTitles, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
	
					switch (which)
					{
						case 0:
						{
							// Edit opens the rename screen with request code 1, so its result
							// reloads the list.
							Intent exein = new Intent(ApplicationManagerActy.this, Dialaog_ExeAppNameActy.class);
		
							Bundle bundle = new Bundle();
							bundle.putString("appname", groupname);
							bundle.putParcelable("AppGroupInfo", item);
							bundle.putBoolean("isPraent", mbIsParent);//是父表盘还是子表盘
							exein.putExtras(bundle);
							startActivityForResult(exein, 1);
							break;
						}
						case 1:
						{							
							String strMessage = "你确定要删除[" + item.m_strGroupName + "]吗？";
							new AlertDialog.Builder(ApplicationManagerActy.this)
									.setTitle(strMessage)
									.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener()
									{
										@Override
										public void onClick(DialogInterface arg0, int arg1)
										{
											// The confirmation always deletes with bDeleteApps
											// true, so only the modifyType 1 branch of the child
											// path is reached from here.
											DeleteGroup(item,true);
										}
									})
									.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener()
									{
										@Override
										public void onClick(DialogInterface arg0, int arg1)
										{
										}
									}).show();
	
							break;
						}
					}
					// Closes the edit/delete menu after either choice; the delete confirmation is
					// a separate dialog that stays open.
					dialog.dismiss();
				}
			}).show();
		} 
		return true;
	}

}

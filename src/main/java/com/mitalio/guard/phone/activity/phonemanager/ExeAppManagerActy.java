/*
 * Shows the apps of one app group, passed in through the intent, as a checkable list, and lets the
 * user move the checked apps to another group or take them out of this group. The "isPraent" extra
 * picks the mode. Parent mode works through the p_ remote calls on worker threads; child mode
 * writes the local content provider directly. Each worker thread posts its result to mUIHandler,
 * tagged in Message.arg1; the handler hides the loading dialog and refreshes the adapter.
 * Selection lives in two places, AppInfo.m_bIsSelected and m_ArraydeleteExeInfo, and every
 * selection path updates both.
 */
package com.mitalio.guard.phone.activity.phonemanager;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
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

public class ExeAppManagerActy extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener{
    private ImageView left;
    private TextView middle;
    private ListView lx;
    private TextView check;
    private AppInfo item;
    private TextView move;
    private TextView delete;
    private  String title;
    private  boolean mbIsParent;
    private TextView appmove;
    private TextView appdelete;
    /**
     * Tracks the select-all toggle; it flips on every click of the check label, so the next click
     * does the opposite action.
     */
    private  boolean ischeck;
    /**
     * Values put in Message.arg1 so the handler knows which worker thread finished.
     */
    private static final int 	MSG_RET_C_LOAD_APPS 		= 1;
    private static final int	MSG_RET_P_LOAD_APPS 		= 2;
    private static final int 	MSG_RET_P_MODIFY_APP 		= 3;
    
    /**
     * Holds the last app touched by select-all or an item click.
     */
    private  AppInfo deAppInfo; 
    
    private Handler 			mUIHandler;
    private AppsAdapter			mAppAdapter;
    private AppInfo             m_ModifyAppInfo;
    
    private AppGroupInfo		m_AppGroupInfo				= null;
    /**
     * The same list instance is given to AppsAdapter, so refilling it and calling
     * notifyDataSetChanged redraws the list.
     */
    private ArrayList<AppInfo> 	m_ArrayAppInfo				= new ArrayList<AppInfo>();
    /**
     * Apps the user has checked; the move and delete actions both read it, and it is cleared
     * before each reload.
     */
    private ArrayList<AppInfo> 	m_ArraydeleteExeInfo        = new ArrayList<AppInfo>();
    
    private ArrayList<AppGroupsManager.ModifyGroupInfo>	mGroupInfos = new ArrayList<AppGroupsManager.ModifyGroupInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guard_phone_activity_exeapp_acty_main);
		// handler() must run before init(), because init starts LoadAppsThread, which posts to
		// mUIHandler.
		handler();
		init();
	}
	
	//初始化页面控件
	public void init(){
	    // getExtras() returns null when the starting intent carries no extras, so callers must
	    // always supply title, isPraent and the group.
	    Bundle extras=getIntent().getExtras();
	    title=extras.getString("title");
	    mbIsParent= extras.getBoolean("isPraent");
	    // The GUID of this group decides which apps LoadAppsThread fetches.
	    m_AppGroupInfo				= this.getIntent().getParcelableExtra("com.mitalio.appGroupInfo");
		middle= (TextView) findViewById(R.id.middle);
		left=(ImageView)findViewById(R.id.left);
		left.setOnClickListener(this);
		check=(TextView)findViewById(R.id.exeapp_allcheck);
		lx=(ListView)findViewById(R.id.exeapp_listView);
		// move/appmove and delete/appdelete each look up the same view ID, so each pair refers to
		// one widget.
		move=(TextView)findViewById(R.id.appmove);
		delete=(TextView)findViewById(R.id.appdelete);
		appmove=(TextView)findViewById(R.id.appmove);
		appdelete=(TextView)findViewById(R.id.appdelete);
		appmove.setOnClickListener(this);
		appdelete.setOnClickListener(this);
		middle.setText(title);
		check.setOnClickListener(this);
		
        lx.setOnItemClickListener(this);
		// The dialog stays up until the handler receives any message from the thread.
		LoadingDialog.showLoadingDlg(this,true);
		new LoadAppsThread().start();
	}
	
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left:
			finish();
			break;
		case R.id.exeapp_allcheck:
			// The label is switched to the opposite action before the selection is applied.
			if(!ischeck){
				check.setText("全不选");
				onBtClick_All(check);
			}else{
				check.setText("全选");
				onBtClick_NOAll(check);
			}
			ischeck=!ischeck;
			
			break;
		//转移界面
		case R.id.appmove:
			//拿到要跳转的界面intent
			Intent in=new Intent(this, MoveAppActivity.class);
			Bundle bundle = new Bundle();
			bundle.putBoolean("isPraent", mbIsParent);
			// The checked list goes to MoveAppActivity; request code 100 is matched again in
			// onActivityResult.
			bundle.putParcelableArrayList(MoveAppActivity.EXTRA_APPS, m_ArraydeleteExeInfo);
			in.putExtras(bundle);
			//跳转
			ExeAppManagerActy.this.startActivityForResult(in,100);
			break;
		//删除事件
		case R.id.appdelete:
		    //如果为空，则需要提示
		    if(m_ArraydeleteExeInfo.size()!=0)
		    {
		        DeleteApp(m_ArraydeleteExeInfo);
		    }else
		    {
	           ToastUtils.makeShortToast(this, "请选择需要删除的软件");
		    }
		    break;
		}
	}
	public void DeleteApp(ArrayList<AppInfo> appInfo)
	{
	    for(int i=0;i<appInfo.size();i++)
	    {
	        // In parent mode, each checked app starts its own ModifyAppThread. For example, three
	        // checked apps start three threads, and each reply with arg2 1 triggers its own
	        // reload.
	        if(mbIsParent)
	        {
	        	// Copies name, package, usable time and GUID from the checked app, with "0" as the
	        	// last argument; child mode writes the same "0" to groupGuid.
	        	m_ModifyAppInfo = new AppInfo(appInfo.get(i).m_strAppName,appInfo.get(i).m_strPkgName,appInfo.get(i).m_lUsableTime,appInfo.get(i).m_strGUID,"0");
	        	
	        	LoadingDialog.showLoadingDlg(this,true);
	        	new ModifyAppThread(m_ModifyAppInfo).start();
	        }else
	        {
	            // In child mode, the row in the apps-white provider whose guid matches is updated
	            // in place, with groupGuid set to "0" and upload set to 2.
	            ContentResolver resolver = getContentResolver();
	            ContentValues values = new ContentValues();
	            values.put("groupGuid",  "0");
	            values.put("upload", 2);
	            resolver.update(LauncherSettings.appsWhite.CONTENT_URI, values, "guid='" + appInfo.get(i).m_strGUID + "'", null);
	            
	            
				// After the last selected app the selection is cleared and a single reload starts.
				if(i == appInfo.size()-1)
				{
					m_ArraydeleteExeInfo.clear();
					LoadingDialog.showLoadingDlg(this,true);
					new LoadAppsThread().start();
				}
	        }
	    }
	}
	
	//移动完成：选择清空，重新加载本组应用
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a finished move (request 100 with RESULT_OK) clears the selection and reloads; a
		// cancelled move keeps it.
		if (requestCode == 100 && resultCode == RESULT_OK) {
			m_ArraydeleteExeInfo.clear();
			LoadingDialog.showLoadingDlg(this,true);
			new LoadAppsThread().start();
		}
	}
	
	//全选事件
	public void onBtClick_All( View view) {
		// Select-all and select-none set m_bIsSelected and m_ArraydeleteExeInfo, which move and
		// delete read, alike.
		m_ArraydeleteExeInfo.clear();
		for(int i=0;i<m_ArrayAppInfo.size();i++){
			deAppInfo=m_ArrayAppInfo.get(i);
			deAppInfo.m_bIsSelected=true;
			m_ArraydeleteExeInfo.add(deAppInfo);
		}
		// The adapter redraws each checkbox from m_bIsSelected.
		mAppAdapter.notifyDataSetChanged();
	}
	//全不选
    public void onBtClick_NOAll( View view) {
    	for(int i=0;i<m_ArrayAppInfo.size();i++){
			m_ArrayAppInfo.get(i).m_bIsSelected=false;
		}
    	m_ArraydeleteExeInfo.clear();
    	mAppAdapter.notifyDataSetChanged();
	}
	
	//item点击事件，切换该应用的删除选择状态
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// The row's holder comes from the tag set in getView, so only this checkbox is updated,
		// not the whole list.
		holder holder=(holder)view.getTag();
		item = (AppInfo) parent.getItemAtPosition(position);
		// An unchecked app is added to the selection, and a checked one is removed
		// (ArrayList.remove drops the first equal element). The flag then flips to match.
		if(!item.m_bIsSelected)
		{
		    
		    deAppInfo=item;
		    m_ArraydeleteExeInfo.add(item);
		}else
		{
		    m_ArraydeleteExeInfo.remove(item);
		}
		item.m_bIsSelected=!item.m_bIsSelected;
		holder.checkBox.setChecked(item.m_bIsSelected);
	}
	
	//消息处理
	public void handler(){
	    // A Handler built with no Looper binds to the current thread; since this runs from
	    // onCreate, handleMessage runs on the UI thread.
	    mUIHandler	= new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                // Every message hides the dialog, including a failed modify.
                LoadingDialog.showLoadingDlg(ExeAppManagerActy.this, false);
                
                switch (msg.arg1)
                {
                    case MSG_RET_C_LOAD_APPS:
                        // The list is refilled rather than reassigned, because the adapter holds
                        // this same instance.
                        m_ArrayAppInfo.clear();
                        m_ArrayAppInfo.addAll((ArrayList<AppInfo>) msg.obj);
                        // The first load creates and attaches the adapter; later loads only notify
                        // it.
                        if(null == mAppAdapter)
                        {
                        	mAppAdapter = new AppsAdapter(ExeAppManagerActy.this, m_ArrayAppInfo);
                        	lx.setAdapter(mAppAdapter);
                        }
                        else
                        	mAppAdapter.notifyDataSetChanged();
                        break;
                        
                    // In parent mode, the worker has already filled m_ArrayAppInfo, so this only
                    // attaches or refreshes the adapter; arg2 is not read here.
                    case MSG_RET_P_LOAD_APPS:
                        if(null == mAppAdapter)
                        {
                        	mAppAdapter = new AppsAdapter(ExeAppManagerActy.this, m_ArrayAppInfo);
                        	lx.setAdapter(mAppAdapter);
                        }
                        else
                        	mAppAdapter.notifyDataSetChanged();
                        break; 
                        
                    case MSG_RET_P_MODIFY_APP:
                        // arg2 carries the p_modifyApp result. Only 1 clears the selection and
                        // reloads; any other value just leaves the dialog hidden.
                        switch(msg.arg2)
                        {
                            case 1:
                                m_ArraydeleteExeInfo.clear();
                                LoadingDialog.showLoadingDlg(ExeAppManagerActy.this,true);
        						new LoadAppsThread().start();

                                // Redraws at once with the current list while the reload thread
                                // runs.
                                mAppAdapter.notifyDataSetChanged();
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
	
	//应用列表适配器
	public class AppsAdapter extends BaseAdapter{
		/**
		 * This starting list is replaced by the constructor's argument.
		 */
		ArrayList<AppInfo> 	m_ArrayAppInfo	= new ArrayList<AppInfo>();
	
        LayoutInflater mInflater;
		
				
		AppsAdapter(Context context, ArrayList<AppInfo> ArrayAppInfo)
		{
			mInflater 	= (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			m_ArrayAppInfo 	= ArrayAppInfo;
		}
		
		
		@Override
		public int getCount()
		{
			return m_ArrayAppInfo.size();
		}

		
		
		@Override
		public Object getItem(int pos)
		{
			return m_ArrayAppInfo.get(pos);
		}

		
		
		@Override
		public long getItemId(int pos)
		{
			// The row position doubles as the item ID.
			return pos;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent){
			AppInfo app = (AppInfo) getItem(position);
			holder hold=null;
			hold=new holder();
				// A fresh row is inflated and given a holder only when there is no view to
				// recycle; otherwise the recycled view's tag holder is reused.
				if (convertView == null) {
					convertView = mInflater.inflate(R.layout.guard_phone_activity_exeapp_acty_listadapter, parent, false);
					hold = new holder();					
					hold.checkBox= (CheckBox) convertView.findViewById(R.id.app_checkbox);
					convertView.setTag(hold);
				}
				hold=(holder)convertView.getTag();
				TextView appName = (TextView) convertView.findViewById(R.id.item_app_name);
				appName.setTag(app);
			    // 设置应用名称
				appName.setText(app.m_strAppName);
				
				// 设置应用图标
				Drawable drawable 	= app.image;
				// The app's icon is drawn to the left of its name.
				appName.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
				
				// Set on every bind, because a recycled row still shows the previous app's
				// checkbox state.
				hold.checkBox.setChecked(app.m_bIsSelected);
				
				return convertView;
		}
	}
	class holder{
		CheckBox checkBox;
	}
	
	//移动数据操作线程 子线程
	class ModifyAppThread extends Thread
	{
		// 每个线程持有自己的待修改应用，避免循环中共享字段被覆盖
		private final AppInfo mAppInfo;

		ModifyAppThread(AppInfo appInfo)
		{
			mAppInfo = appInfo;
		}
		
        public void run()
        {
            int iRet = 0;

        
            MyApplication app = (MyApplication) getApplicationContext();
        	iRet = app.m_AppDataManager.p_modifyApp(ExeAppManagerActy.this, mAppInfo); // 上传远程成功再更新本地数据
        	
            
			// After a successful modify, all apps are downloaded, and the groups are downloaded
			// only if that first download also returns 1.
			if (1 == iRet)
			{
			    if (1 == app.m_AppDataManager.p_downloadAllApps(ExeAppManagerActy.this, true))
                {
                    app.m_AppDataManager.p_downloadAppAllGroups(ExeAppManagerActy.this, true);
                }
			}
			// A message is sent whatever the result, so the dialog is always hidden.
			Message msg = mUIHandler.obtainMessage();
			msg.arg1 = MSG_RET_P_MODIFY_APP;
			msg.arg2 = iRet;

			mUIHandler.sendMessage(msg);
        }
	}
	

	class LoadAppsThread extends Thread
    {
        public void run()
        {
            MyApplication app = (MyApplication) getApplicationContext();
            
            if(!mbIsParent){
            	// The apps are loaded into a new list here, on a worker thread; m_ArrayAppInfo is
            	// refilled from it only when MSG_RET_C_LOAD_APPS reaches the handler.
            	ArrayList<AppInfo> arrayAppInfo = new ArrayList<AppInfo>();
                
                    // Fills the fresh local list with the apps whose group GUID matches this
                    // group.
                    app.m_AppDataManager.c_getAppsByGroupGUID(ExeAppManagerActy.this,m_AppGroupInfo.m_strGUID, arrayAppInfo);
                    app.m_AppDataManager.c_getAppGroups(ExeAppManagerActy.this);
                    
                    ArrayList<AppGroupInfo> arrayAppGroupInfo = new ArrayList<AppGroupInfo>();
                    
                    // 过滤出本地存在的分组
                    for (int i = 0; i < app.m_AppDataManager.m_ArrayAppGroupInfo.size(); i++)
                    {
                        AppGroupInfo appGroupInfo = app.m_AppDataManager.m_ArrayAppGroupInfo.get(i);
                        
                        boolean bFind = false; 
                        for (int j = 0; j < arrayAppGroupInfo.size(); j++)
                        {
                            AppGroupInfo appGroupInfoTemp = arrayAppGroupInfo.get(j);
                            
                            if (appGroupInfo.m_strGUID.equals(appGroupInfoTemp.m_strGUID))
                            {
                                bFind = true;
                            }
                        }
                        
                        if (!bFind)
                        {
                            arrayAppGroupInfo.add(appGroupInfo);
                        }
                    }
                    
                    mGroupInfos.clear();
                    for (int i = 0; i < arrayAppGroupInfo.size(); i++)
                    {
                        AppGroupInfo appGroupInfo = arrayAppGroupInfo.get(i);
                        
                        if (appGroupInfo.m_strGUID.equals(m_AppGroupInfo.m_strGUID))
                        {
                            continue;
                        }
                    }
                    
                app.m_AppDataManager.c_checkApp(ExeAppManagerActy.this);
                
                Message msg = mUIHandler.obtainMessage();
                msg.arg1 = MSG_RET_C_LOAD_APPS;
                msg.obj = arrayAppInfo;

                mUIHandler.sendMessage(msg);
            }else{
            	// The parent branch fills m_ArrayAppInfo directly instead of a fresh list.
            	app.m_AppDataManager.p_getAppsByGroupGUID(ExeAppManagerActy.this,m_AppGroupInfo.m_strGUID, m_ArrayAppInfo);
            	
            	//同步数据
            	int iRet = app.m_AppDataManager.p_downloadAppAllGroups(ExeAppManagerActy.this, false);
            	if (1 == iRet)
            	{
            		ArrayList<AppGroupInfo> arrayAppGroupInfo = app.m_AppDataManager.m_ArrayAppGroupInfo;
            		
            		mGroupInfos.clear();
            		for (int i = 0; i < arrayAppGroupInfo.size(); i++)
            		{
            			AppGroupInfo appGroupInfo = arrayAppGroupInfo.get(i);
            			
            			if (appGroupInfo.m_strGUID.equals(m_AppGroupInfo.m_strGUID))
            			{
            				continue;
            			}
            		}
            	}
            	
            	Message msg = mUIHandler.obtainMessage();
            	msg.arg1 = MSG_RET_P_LOAD_APPS;
            	msg.arg2 = iRet;
            	
            	mUIHandler.sendMessage(msg);
            }
            
        }
    }
}

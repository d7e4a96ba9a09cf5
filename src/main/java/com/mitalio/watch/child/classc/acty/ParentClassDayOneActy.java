/*
 * Shows a paged, pull-to-refresh list of items from parentClassDB, and opens a web page when a row
 * is tapped. A refresh or a load-more starts a worker thread that fetches one page and copies it
 * into a new list. The thread then posts that list to mUIHandler, where arg1 picks replace or
 * append and arg2 carries the result code. The worker threads write the page counters, and the
 * handler and the next load-more read them.
 */
package com.mitalio.watch.child.classc.acty;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;

import com.mitalio.ahome.acty.BaseActivity;
import com.mitalio.ahome.bean.MyApplication;
import com.mitalio.ahome.bean.ReturnObject;
import com.mitalio.ahome.utils.ToastUtils;
import com.mitalio.ahome.view.LoadingDialog;
import com.mitalio.ahome.view.xlist.XListView;
import com.mitalio.watch.R;
import com.mitalio.watch.child.ahome.bean.ConfigsInfo;
import com.mitalio.watch.child.ahome.bean.ParentClassDayOneInfo;
import com.mitalio.watch.child.classc.view.ParentClassDayOneAdapter;
import com.mitalio.watch.child.study.acty.OnlineContentActivity;

import java.util.ArrayList;

import org.litepal.crud.DataSupport;

public class ParentClassDayOneActy extends BaseActivity implements AdapterView.OnItemClickListener, XListView.IXListViewListener{
	
	private Context mContext;
	private MyApplication m_app;

    /**
     * Backing list for the adapter once it exists. It is cleared and refilled or appended to,
     * never reassigned, so the adapter keeps seeing the same instance.
     */
    ArrayList<ParentClassDayOneInfo> arrayInfo;
    private ParentClassDayOneAdapter adapter00 = null;

    private XListView m_ListView;
    
    private ConfigsInfo configsInfo;
    
    /**
     * These arg1 values tell the handler whether to replace the rows (first page) or append them
     * (next page).
     */
    private static final int MSG_RET_P_LOAD_INFO = 1;
    private static final int MSG_RET_P_LOAD_MORE_INFO = 2;
    
    private static final int COUNT_IN_PAGE = 20;
    /**
     * Last page loaded, as reported by the server. The next load-more asks for this value plus
     * one.
     */
    private int m_iCurPageCount = 1;
    private int m_iPageCount = 1;
    
    private String strWebPath = "";
    
    
    /**
     * The handler is created on the UI thread with the activity, so handleMessage runs there.
     * Every message hides the loading dialog first, whether it reports success or failure.
     */
    private Handler mUIHandler = new Handler(){
    	public void handleMessage(Message msg) 
        {       	
            LoadingDialog.showLoadingDlg(mContext, false);
            
            // An arg2 of 1 means success, and -1, -4, -5, -6 and -7 map to error toasts. Any other
            // code only hides the dialog.
            switch (msg.arg1) 
            {
              
                case MSG_RET_P_LOAD_INFO: 
                	switch (msg.arg2) 
                    {
	                	case 1:
	                		// Clearing before addAll makes a refresh replace the rows instead of
	                		// adding page 1 a second time.
	                		arrayInfo.clear();
	                		arrayInfo.addAll((ArrayList<ParentClassDayOneInfo>) msg.obj);
	                		// The adapter is created on the first successful load, so the list has
	                		// no adapter until one arrives.
	                		if(adapter00 == null)
	                		{
	                			adapter00 = new ParentClassDayOneAdapter(ParentClassDayOneActy.this, arrayInfo);
	 
	                			m_ListView.setAdapter(adapter00);	
	                		}
	                		
	                		adapter00.notifyDataSetChanged();
	                    	break;
	                	case -1:
	                		ToastUtils.makeShortToast(ParentClassDayOneActy.this, "加载信息失败，参数错误！");
	                		break;
	                	case -4:
	                		ToastUtils.makeShortToast(ParentClassDayOneActy.this, "服务器连接失败，请检查网络！");
	                		break;
	                	case -5:
	                		ToastUtils.makeShortToast(ParentClassDayOneActy.this, "参数构建失败！");
	                		break;
	                	case -6:
	                		ToastUtils.makeShortToast(ParentClassDayOneActy.this, "加载发帖信息失败，文件解析出错！");
	                		break;
	                	case -7:
	                		ToastUtils.makeShortToast(ParentClassDayOneActy.this, "文件解析失败！");
	                		break;
                	} 
                	break;
                case MSG_RET_P_LOAD_MORE_INFO: 
                	switch (msg.arg2) 
                    {
	                	case 1:
	                		// Appends the new page after the rows already shown.
	                		arrayInfo.addAll((ArrayList<ParentClassDayOneInfo>) msg.obj);
	                		if(adapter00 == null)
	                		{
	                			adapter00 = new ParentClassDayOneAdapter(ParentClassDayOneActy.this, arrayInfo);
	                			
	                			m_ListView.setAdapter(adapter00);	
	                		}
	                		
	                		adapter00.notifyDataSetChanged();	

	                		// Shows the all-loaded toast once the last page is in, e.g. page 5 of 5.
	                		if(m_iCurPageCount >= m_iPageCount) 
	                 			ToastUtils.makeShortToast(ParentClassDayOneActy.this, "已加载全部！");
	                    	break;
	                	case -1:
	                		ToastUtils.makeShortToast(ParentClassDayOneActy.this, "加载发帖信息失败，参数错误！");
	                		break;
	                	case -4:
	                		ToastUtils.makeShortToast(ParentClassDayOneActy.this, "服务器连接失败，请检查网络！");
	                		break;
	                	case -5:
	                		ToastUtils.makeShortToast(ParentClassDayOneActy.this, "参数构建失败！");
	                		break;
	                	case -6:
	                		ToastUtils.makeShortToast(ParentClassDayOneActy.this, "加载发帖信息失败,文件解析失败！");
	                		break;
	                	case -7:
	                		ToastUtils.makeShortToast(ParentClassDayOneActy.this, "文件解析失败！");
	                		break;
                	} 
                	
                	
                	break;

                default:
                	break;
            }
            
        }
    };

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.watch_child_classc_acty_dayone);
		// init runs first because the worker thread uses m_app, and the handler needs arrayInfo
		// and m_ListView.
		init();
		new DayOneInfoThread().start();
	}
    
    
    private void init() 
    {
    	mContext = this;
    	
    	m_app = (MyApplication)mContext.getApplicationContext();
    	
    	// Reads the config row with id 1 through LitePal, and expects that row to exist.
    	configsInfo = DataSupport.find(ConfigsInfo.class, 1);
		strWebPath = configsInfo.getB_url();
		
    	arrayInfo = new ArrayList<ParentClassDayOneInfo>();   

    	
    	m_ListView = (XListView)findViewById(R.id.acty_child_parentclass_dayone_lview00);
    	// Turns on pull-up loading, which calls onLoadMore.
    	m_ListView.setPullLoadEnable(true); 
    	m_ListView.setXListViewListener(this);
    	m_ListView.setOnItemClickListener(this);
    }
    
    /**
     * Stops the list's refresh and load-more indicators. Callers run this right after starting a
     * worker, so the indicators end at once while the loading dialog stays until the handler runs.
     */
    private void onLoad() 
	{
		m_ListView.stopRefresh();
		m_ListView.stopLoadMore();
		m_ListView.setRefreshTime("刚刚");
	}

    @Override
	public void onRefresh() 
	{
    	// Shown here and hidden in handleMessage when the worker's message arrives.
    	LoadingDialog.showLoadingDlg(mContext, true);
		new DayOneInfoThread().start();
		onLoad();
	}

	@Override
	public void onLoadMore() 
	{
    	LoadingDialog.showLoadingDlg(mContext, true);
    	new LoadMoreDayOneInfoThread().start();
    	onLoad();		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) 
	{
		// Takes the row object from whatever adapter the list reports, using the clicked position.
		ParentClassDayOneInfo onlineStudyEntity = (ParentClassDayOneInfo) ((Adapter)parent.getAdapter()).getItem(position);
			
		Intent intent = new Intent( this,OnlineContentActivity.class);
		Bundle bundle = new Bundle();
		// For an item with id 42, this builds strWebPath + "/ssgmshop/fatie/show-42.aspx".
		bundle.putString("url", strWebPath+"/ssgmshop/fatie/show-"+ onlineStudyEntity.getId() +".aspx");  
		bundle.putString("title", onlineStudyEntity.getTitle());
		intent.putExtras(bundle);
		startActivity(intent);
	}
	
	/**
	 * Closes this screen.
	 */
	public void onClick_Back(View v)
    {
    	finish() ;
    }
	
	/**
	 * Loads page 1 and posts it as MSG_RET_P_LOAD_INFO, so the rows shown are replaced.
	 */
	class DayOneInfoThread extends Thread 
	{
		public void run() 
        {        
            // A result of 1 means the rows are in the shared arrayInfos00 list. Other values are
            // error codes the handler turns into toasts.
            ReturnObject ret = m_app.parentClassDB.getDayOneInfo(1, COUNT_IN_PAGE);
            // This list is never null and stays empty on failure, so the handler's cast and addAll
            // always get a list.
            ArrayList<ParentClassDayOneInfo> page = new ArrayList<ParentClassDayOneInfo>();
            
            if(ret.m_iRet == 1)
            {
            	
    			// The rows are copied into a new list so the list handed to the UI thread is not
    			// the shared one.
    			for(int i=0; i<m_app.parentClassDB.arrayInfos00.size(); i++)
    			{
    				ParentClassDayOneInfo appRunInfo = m_app.parentClassDB.arrayInfos00.get(i);
    				page.add(appRunInfo);
    			}  
    			
    			// The counters change only on success, so a failed refresh keeps the paging state
    			// it had before.
    			m_iCurPageCount = ret.m_iCurPage ;
    			m_iPageCount = ret.m_iPageCount;
            }
           
            // A message is posted even on failure so the handler still hides the dialog and shows
            // the error.
            Message uiMsg = mUIHandler.obtainMessage();
            uiMsg.arg1 = MSG_RET_P_LOAD_INFO;
            uiMsg.arg2 = ret.m_iRet;
            uiMsg.obj = page;
            mUIHandler.sendMessage(uiMsg);
        }
	}
	
	class LoadMoreDayOneInfoThread extends Thread 
	{
		public void run() 
        {         
            // Asks for the page after the last one loaded. For example, after page 2 of 5 it
            // requests page 3 with COUNT_IN_PAGE rows.
            ReturnObject ret = m_app.parentClassDB.getDayOneInfo(m_iCurPageCount+1, COUNT_IN_PAGE);
            ArrayList<ParentClassDayOneInfo> page = new ArrayList<ParentClassDayOneInfo>();
            
            if(ret.m_iRet == 1)
            {
            	// The new page goes to the UI thread, which appends it after the rows already shown.
    			// Copies from the shared arrayInfos00 list that getDayOneInfo fills, so the result
    			// depends on that call having completed first.
    			for(int i=0; i<m_app.parentClassDB.arrayInfos00.size(); i++)
    			{
    				ParentClassDayOneInfo appRunInfo = m_app.parentClassDB.arrayInfos00.get(i);
    				page.add(appRunInfo);
    			}  
    			
    			// These updated counters are what the handler compares to decide whether
    			// everything is loaded.
    			m_iCurPageCount = ret.m_iCurPage ;
    			m_iPageCount = ret.m_iPageCount;
            }
           
            // Posted on every outcome, like the first-page load, so the handler always hides the
            // dialog.
            Message uiMsg = mUIHandler.obtainMessage();
            uiMsg.arg1 = MSG_RET_P_LOAD_MORE_INFO;
            uiMsg.arg2 = ret.m_iRet;
            uiMsg.obj = page;
            mUIHandler.sendMessage(uiMsg);
        }
	}

}

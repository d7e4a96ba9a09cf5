/*
 * Shows a paged list of posts for the category title passed in the launching Intent, and opens a
 * post's web page or the posting screen on tap. Worker threads call
 * m_app.parentClassDB.getHotInfo, copy its arrayInfos01 into a new list and send that list, with
 * the status code, to mUIHandler. The handler runs on the main thread and either replaces the rows
 * in arrayInfo (first page) or appends to them (next page). The worker threads write the page
 * counters m_iCurPageCount and m_iPageCount, which the handler and the load-more thread read. init
 * must run before the first load because it sets m_app, strWebPath and the list listeners.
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
import android.widget.Button;
import android.widget.TextView;

import com.mitalio.ahome.acty.BaseActivity;
import com.mitalio.ahome.bean.MyApplication;
import com.mitalio.ahome.bean.ReturnObject;
import com.mitalio.ahome.utils.ToastUtils;
import com.mitalio.ahome.view.LoadingDialog;
import com.mitalio.ahome.view.xlist.XListView;
import com.mitalio.watch.R;
import com.mitalio.watch.child.ahome.bean.ConfigsInfo;
import com.mitalio.watch.child.ahome.bean.ParentClassHotInfo;
import com.mitalio.watch.child.classc.view.ParentClassHotAdapter;
import com.mitalio.watch.child.study.acty.OnlineContentActivity;

import java.util.ArrayList;

import org.litepal.crud.DataSupport;

public class ParentClassHotActy extends BaseActivity implements AdapterView.OnItemClickListener, XListView.IXListViewListener, View.OnClickListener{
	
	/**
	 * Values put in Message.arg1 so the handler knows which request answered: 1 replaces the whole
	 * list, 2 appends a page.
	 */
	private static final int MSG_RET_P_LOAD_INFO = 1;//加载信息
	private static final int MSG_RET_P_LOAD_MORE_INFO = 2;//加载更多信息
	
	/**
	 * Rows asked for per page, passed as the page size to getHotInfo.
	 */
	private static final int COUNT_IN_PAGE = 20;
	
	private Context mContext;
	private MyApplication m_app;
	private ConfigsInfo configsInfo;
	
	private TextView txt00;
	
	private Button btn00;
	private Button btn01;
	
	private XListView m_ListView;
	
	private ParentClassHotAdapter adapter00 = null;
	
	private ArrayList<ParentClassHotInfo> arrayInfo;
	
	/**
	 * Last page number the server reported as loaded; load-more asks for this plus one, so after
	 * page 1 it asks for page 2.
	 */
	private int m_iCurPageCount = 1;
	/**
	 * Total pages reported by the server, compared with m_iCurPageCount to show the all-loaded
	 * notice.
	 */
	private int m_iPageCount = 1;
	
	/**
	 * Base web address from the stored config; post links are built on it in onItemClick.
	 */
	private String strWebPath = "";
	/**
	 * Category title sent with every query and passed on to the posting screen.
	 */
	private String strTitle = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.watch_child_classc_acty_hot);
		
		init();
		
		// The +"" turns a missing "title" extra into the text "null" rather than a null reference;
		// with no extras at all the title stays empty.
		Bundle bundle = getIntent().getExtras();
		if(bundle != null){
			strTitle = bundle.getString("title")+"";
			txt00.setText(strTitle);
		}
		// The first load starts only after init and the title are set, because the thread reads
		// m_app and strTitle.
		new HotInfoThread().start();
	}
	
	private void init() {
		mContext = this;
		m_app = (MyApplication) mContext.getApplicationContext();
		
		// LitePal row with id 1 holds the config that supplies the base web address.
		configsInfo = DataSupport.find(ConfigsInfo.class, 1);
		strWebPath = configsInfo.getB_url();
		
		arrayInfo = new ArrayList<ParentClassHotInfo>();
		
		txt00 = (TextView) findViewById(R.id.acty_child_parentclass_hot_txt00);
		btn00 = (Button) findViewById(R.id.acty_child_parentclass_hot_btn00);
		btn01 = (Button) findViewById(R.id.acty_child_parentclass_hot_btn01);
		m_ListView = (XListView) findViewById(R.id.acty_child_parentclass_hot_lview00);
		
		btn00.setOnClickListener(this);
		btn01.setOnClickListener(this);
		
		// Enables pull-up loading, without which onLoadMore is never called.
		m_ListView.setPullLoadEnable(true);
		m_ListView.setXListViewListener(this);
		m_ListView.setOnItemClickListener(this);
	}
	
	/**
	 * Resets the list's pull header and footer right after a thread starts, not when data arrives;
	 * the loading dialog covers the wait until the handler hides it.
	 */
	private void onLoad() {
		m_ListView.stopRefresh();//停止下拉刷新
		m_ListView.stopLoadMore();//停止上拉加载
		m_ListView.setRefreshTime("刚刚");//设置上次刷新的时间
	}
	
	//下拉刷新
	@Override
	public void onRefresh() {
		// The dialog opened here is closed in handleMessage, whatever the result.
		LoadingDialog.showLoadingDlg(mContext, true);
		new HotInfoThread().start();
		onLoad();
	}
	//加载更多
	@Override
	public void onLoadMore() {
		LoadingDialog.showLoadingDlg(mContext, true);
		new LoadMoreHotInfoThread().start();
		onLoad();
	}
	//listview点击事件
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Takes the row from the list's own adapter, so position is counted the same way the click
		// reported it, header rows included.
		Adapter tmpAdapter = parent.getAdapter();
		ParentClassHotInfo item = (ParentClassHotInfo) (tmpAdapter.getItem(position));
		
		Intent intent = new Intent(ParentClassHotActy.this, OnlineContentActivity.class);
		Bundle bundle = new Bundle();
		// For a post with id 42 this gives the base address followed by
		// /ssgmshop/fatie/show-42.aspx.
		bundle.putString("url", strWebPath+"/ssgmshop/fatie/show-"+item.getId()+".aspx");
		bundle.putString("title", item.getTitle());
		intent.putExtras(bundle);
		startActivity(intent);
	}
	//按钮点击事件
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.acty_child_parentclass_hot_btn00:
			finish();
			break;
		case R.id.acty_child_parentclass_hot_btn01:
			// Passes the category title so the new post is filed under the same category.
			Intent intent = new Intent(ParentClassHotActy.this, ParentClassHotPostActy.class);
			Bundle bundle = new Bundle();
			bundle.putString("title", strTitle);
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	//加载热点信息
	class HotInfoThread extends Thread{
		@Override
		public void run() {
			ParentClassHotInfo info;
			// Always asks for page 1, so a pull-down refresh restarts paging from the start.
			ReturnObject ret = m_app.parentClassDB.getHotInfo(strTitle, 1, COUNT_IN_PAGE);
			ArrayList<ParentClassHotInfo> page = new ArrayList<ParentClassHotInfo>();
			if(ret.m_iRet == 1){
				// The page goes to the UI thread, which swaps it in for the rows shown.
				for (int i = 0; i < m_app.parentClassDB.arrayInfos01.size(); i++) {
					info = m_app.parentClassDB.arrayInfos01.get(i);
					page.add(info);
				}
				// Counters change only on success; after a failure they keep their old values, so
				// the next load-more asks for the same page again.
				m_iCurPageCount = ret.m_iCurPage;
				m_iPageCount = ret.m_iPageCount;
			}
			// arg1 carries the request kind, arg2 the status and obj the page, which is empty on
			// failure.
			Message uiMsg = mUIHandler.obtainMessage();
			uiMsg.arg1 = MSG_RET_P_LOAD_INFO;
			uiMsg.arg2 = ret.m_iRet;
			uiMsg.obj = page;
			mUIHandler.sendMessage(uiMsg);
		}
	}
	//加载更多热点信息
	class LoadMoreHotInfoThread extends Thread{
		@Override
		public void run() {
			ParentClassHotInfo info;
			// With pages 1 to 3 loaded, this asks for page 4.
			ReturnObject ret = m_app.parentClassDB.getHotInfo(strTitle, m_iCurPageCount + 1, COUNT_IN_PAGE);
			ArrayList<ParentClassHotInfo> page = new ArrayList<ParentClassHotInfo>();
			if(ret.m_iRet == 1){
				// The next page goes to the UI thread, which appends it after the rows shown.
				for (int i = 0; i < m_app.parentClassDB.arrayInfos01.size(); i++) {
					info = m_app.parentClassDB.arrayInfos01.get(i);
					page.add(info);
				}
				m_iCurPageCount = ret.m_iCurPage;
				m_iPageCount = ret.m_iPageCount;
			}
			Message uiMsg = mUIHandler.obtainMessage();
			uiMsg.arg1 = MSG_RET_P_LOAD_MORE_INFO;
			uiMsg.arg2 = ret.m_iRet;
			uiMsg.obj = page;
			mUIHandler.sendMessage(uiMsg);
		}
	}
	
	/**
	 * Created with the activity on the main thread, so every change to arrayInfo and the adapter
	 * happens here.
	 */
	private Handler mUIHandler = new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			// The loading dialog closes first, for success and error messages alike.
			LoadingDialog.showLoadingDlg(mContext, false);
			switch (msg.arg1) {
			case MSG_RET_P_LOAD_INFO://加载消息提示信息
				switch (msg.arg2) {
				case 1:
					// arrayInfo is replaced only on success, so a failed refresh leaves the old rows
					// on screen.
					arrayInfo.clear();
					arrayInfo.addAll((ArrayList<ParentClassHotInfo>) msg.obj);
					// The adapter is created on the first successful load and wraps arrayInfo
					// itself, so later changes need only notifyDataSetChanged.
					if(adapter00 == null){
						adapter00 = new ParentClassHotAdapter(ParentClassHotActy.this, arrayInfo);
						m_ListView.setAdapter(adapter00);
					}
					adapter00.notifyDataSetChanged();
					break;
				// Failure codes from getHotInfo become toasts; codes not listed show nothing.
				case -1:
					ToastUtils.makeShortToast(mContext, "加载信息失败，参数错误！");
					break;
				case -4:
					ToastUtils.makeShortToast(mContext, "服务器连接失败，请检查网络！");
					break;
				case -5:
					ToastUtils.makeShortToast(mContext, "参数构建失败！");
					break;
				case -6:
					ToastUtils.makeShortToast(mContext, "加载发帖信息失败，文件解析出错！");
					break;
				case -7:
					ToastUtils.makeShortToast(mContext, "文件解析失败！");
					break;
				default:
					break;
				}
				break;
			case MSG_RET_P_LOAD_MORE_INFO://加载更多消息提示信息
				switch (msg.arg2) {
				case 1:
					// Appends without clearing, so earlier pages stay above the new rows.
					arrayInfo.addAll((ArrayList<ParentClassHotInfo>) msg.obj);
					if(adapter00 == null){
						adapter00 = new ParentClassHotAdapter(ParentClassHotActy.this, arrayInfo);
						m_ListView.setAdapter(adapter00);
					}
					adapter00.notifyDataSetChanged();
					
					// With 5 pages, the notice shows once page 5, the last page, is in.
					if(m_iCurPageCount >= m_iPageCount){
						ToastUtils.makeShortToast(mContext, "已加载全部！");
					}
					break;
				case -1:
					ToastUtils.makeShortToast(mContext, "加载发帖信息失败，参数错误！");
					break;
				case -4:
					ToastUtils.makeShortToast(mContext, "服务器连接失败，请检查网络！");
					break;
				case -5:
					ToastUtils.makeShortToast(mContext, "参数构建失败！");
					break;
				case -6:
					ToastUtils.makeShortToast(mContext, "加载发帖信息失败,文件解析失败！");
					break;
				case -7:
					ToastUtils.makeShortToast(mContext, "文件解析失败！");
					break;
				default:
					break;
				}
				break;
			default:
				break;
			}
		};
	};
}

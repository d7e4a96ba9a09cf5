/*
 * Shows one page of hot categories and opens ParentClassHotActy for the tapped one, passing its
 * list title. InfoThread calls getHotListInfo for page 1, copies arrayInfos02 into a new list and
 * sends it, with the status code, to mUIHandler. The handler replaces arrayInfo and refreshes the
 * adapter on the main thread. Pull-down runs InfoThread again; pull-up asks for no further page
 * and only shows an all-loaded toast.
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
import com.mitalio.ahome.view.xlist.XListView;
import com.mitalio.watch.R;
import com.mitalio.watch.child.ahome.bean.ParentClassDayOneInfo;
import com.mitalio.watch.child.classc.view.ParentClassHotModularAdapter;

import java.util.ArrayList;

public class ParentClassHotModularActy extends BaseActivity implements AdapterView.OnItemClickListener, XListView.IXListViewListener{
	
	private static final int MSG_RET_P_LOAD_INFO = 1;//加载信息
	
	/**
	 * Page size for the single page 1 request.
	 */
	private static final int COUNT_IN_PAGE = 20;
	
	private Context mContext;
	private MyApplication m_app;
	
	private XListView m_ListView;
	
	private ParentClassHotModularAdapter adapter00 = null;
	
	/**
	 * Rows on screen; the adapter is built around this list, so it is cleared and refilled in
	 * place instead of being replaced.
	 */
	private ArrayList<ParentClassDayOneInfo> arrayInfo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.watch_child_classc_acty_hot_modular);
		
		init();
		// Loading starts after init because the thread reads m_app.
		new InfoThread().start();
	}
	
	private void init() {
		mContext = this;
		m_app = (MyApplication) mContext.getApplicationContext();
		
		arrayInfo = new ArrayList<ParentClassDayOneInfo>();
		
		m_ListView = (XListView) findViewById(R.id.acty_child_parentclass_hot_modular_lview00);
		
		m_ListView.setPullLoadEnable(true);
		m_ListView.setXListViewListener(this);
		m_ListView.setOnItemClickListener(this);
	}
	
	private void onLoad() {
		m_ListView.stopRefresh();//停止下拉刷新
		m_ListView.stopLoadMore();//停止上拉加载
		m_ListView.setRefreshTime("刚刚");//设置上次刷新的时间
	}
	
	//下拉刷新
	@Override
	public void onRefresh() {
		// A refresh fetches page 1 again and replaces the rows on success.
		new InfoThread().start();
		onLoad();
	}
	
	//加载更多
	@Override
	public void onLoadMore() {
		// No next page is requested, so every pull-up reports that everything is loaded.
		ToastUtils.makeShortToast(ParentClassHotModularActy.this, "已加载全部！");
		onLoad();
	}
	//listview点击事件
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The tapped row's list title goes in the "title" extra, which ParentClassHotActy uses as
		// the category for its query.
		Intent intent = new Intent(ParentClassHotModularActy.this, ParentClassHotActy.class);
		Adapter tmpAdapter = parent.getAdapter();
		ParentClassDayOneInfo item = (ParentClassDayOneInfo) tmpAdapter.getItem(position);
		
		Bundle bundle = new Bundle();
		bundle.putString("title", item.getList_title());
		intent.putExtras(bundle);
		startActivity(intent);
	}
	
	//返回按钮点击事件
	public void onClick_Back(View view){
		// The single View parameter matches the signature a layout onClick attribute needs.
		this.finish();
	}
	
	class InfoThread extends Thread{
		@Override
		public void run() {
			ParentClassDayOneInfo info;
			ArrayList<ParentClassDayOneInfo> newInfo = new ArrayList<ParentClassDayOneInfo>();
			// arrayInfos02 is read only after this call reports success with code 1.
			ReturnObject ret = m_app.parentClassDB.getHotListInfo(1, COUNT_IN_PAGE);
			if(ret.m_iRet == 1){
				for (int i = 0; i < m_app.parentClassDB.arrayInfos02.size(); i++) {
					info = m_app.parentClassDB.arrayInfos02.get(i);
					newInfo.add(info);
				}
			}
			// On failure newInfo is empty, and the handler ignores it because it checks the code
			// in arg2 first.
			Message uiMsg = mUIHandler.obtainMessage();
			uiMsg.arg1 = MSG_RET_P_LOAD_INFO;
			uiMsg.arg2 = ret.m_iRet;
			uiMsg.obj = newInfo;
			mUIHandler.sendMessage(uiMsg);
		}
	}
	
	/**
	 * Built with the activity on the main thread; no loading dialog is shown on this screen.
	 */
	private Handler mUIHandler = new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.arg1) {
			case MSG_RET_P_LOAD_INFO://加载消息提示信息
				switch (msg.arg2) {
				case 1:
					// The list is replaced only on success, so a failed refresh leaves the old
					// rows showing.
					arrayInfo.clear();
					arrayInfo.addAll((ArrayList<ParentClassDayOneInfo>) msg.obj);
					if(adapter00 == null){
						adapter00 = new ParentClassHotModularAdapter(ParentClassHotModularActy.this, arrayInfo);
						m_ListView.setAdapter(adapter00);
					}
					adapter00.notifyDataSetChanged();
					break;
				// Failure codes become toasts; codes not listed show nothing.
				case -1:
					ToastUtils.makeShortToast(ParentClassHotModularActy.this, "加载信息失败，参数错误！");
					break;
				case -4:
					ToastUtils.makeShortToast(ParentClassHotModularActy.this, "服务器连接失败，请检查网络！");
					break;
				case -5:
					ToastUtils.makeShortToast(ParentClassHotModularActy.this, "参数构建失败！");
					break;
				case -6:
					ToastUtils.makeShortToast(ParentClassHotModularActy.this, "加载信息失败，文件解析出错！");
					break;
				case -7:
					ToastUtils.makeShortToast(ParentClassHotModularActy.this, "文件解析失败！");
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

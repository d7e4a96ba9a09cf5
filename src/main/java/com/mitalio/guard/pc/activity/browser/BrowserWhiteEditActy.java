/*
 * Shows the URL whitelist as a checkable list and deletes the checked entries. A load thread and a
 * delete thread make the manager calls off the UI thread. They post their results to mUIHandler,
 * which tells them apart by arg1 (message kind) and arg2 (result code), hides the loading dialog
 * and refills m_ArrayBrowserInfo in place. Row taps and the select-all button keep each row's
 * m_flag in step with the m_Arraydelete selection, and the delete thread works from a copy of that
 * selection.
 */
package com.mitalio.guard.pc.activity.browser;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.mitalio.ahome.acty.BaseActivity;
import com.mitalio.ahome.bean.MyApplication;
import com.mitalio.ahome.utils.ToastUtils;
import com.mitalio.ahome.view.LoadingDialog;
import com.mitalio.guard.pc.bean.PCBrowserInfo;
import com.mitalio.watch.R;

import java.util.ArrayList;

/**
 *  摘要：浏览器-网址白名单编辑
 */
public class BrowserWhiteEditActy extends BaseActivity{
	private ListView listview;
	private Button btn_del;
	private TextView text_edit;
	private TextView text_Cancel;
	private PCBrowserInfoAdapter browserinfoAdapter = null;
	/**
	 * Row most recently tapped; it is set only in the item-click listener.
	 */
	private PCBrowserInfo browserinfo;
	private PCBrowserInfo del_browserinfo;
	
	/**
	 * Rows shown by the adapter; the adapter holds this same list object, so it is always cleared
	 * and refilled in place, never replaced.
	 */
	private ArrayList<PCBrowserInfo> m_ArrayBrowserInfo = new ArrayList<PCBrowserInfo>();
	/**
	 * Checked rows; every entry has m_flag true, because rows are added only when their flag turns
	 * true and removed or cleared when it turns false.
	 */
	private ArrayList<PCBrowserInfo> m_Arraydelete= new ArrayList<PCBrowserInfo>();	  
	private Dialog mLoadingDlg;
	//UI处理相关变量
	private Handler mUIHandler;
	/**
	 * Tags carried in arg1 so one handler can tell a load result from a delete result; arg2
	 * carries the manager's return code.
	 */
	private static final int MSG_RET_LOAD_WHITE_URL = 1;
	private static final int MSG_RET_DELETE_URL_WHITE = 4;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guard_pc_activity_browser_browserwhiteedit);
		init();
		
		// The row's ViewHolder comes from the tag set in getView, so the checkbox updates at once
		// without a redraw; the flag and m_Arraydelete change together so the delete list matches
		// what is checked.
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {		
				ViewHolder holder = (ViewHolder)view.getTag();
				browserinfo = (PCBrowserInfo) parent.getItemAtPosition(position);
                browserinfo.m_flag = !browserinfo.m_flag;
                holder.m_CheckBox.setChecked(browserinfo.m_flag);
                if(browserinfo.m_flag==true)
                {
                	del_browserinfo = browserinfo;
                	m_Arraydelete.add(del_browserinfo);
                }
                else
                {
                	m_Arraydelete.remove(browserinfo);
                }
			}
		});
		
		// Created on the UI thread, so messages posted by the worker threads run here, where views
		// and lists may be touched. Every message first hides the loading dialog, and a return
		// code not listed below does only that.
		mUIHandler = new Handler(){
			public void handleMessage(Message msg){
				LoadingDialog.showLoadingDlg(BrowserWhiteEditActy.this, false);
				switch(msg.arg1){
				case MSG_RET_DELETE_URL_WHITE:
					switch(msg.arg2){
					case 1:   
						// Marks the activity result as OK for its caller once a delete succeeds.
						setResult(RESULT_OK);
						m_ArrayBrowserInfo.clear();
						m_ArrayBrowserInfo.addAll((ArrayList<PCBrowserInfo>) msg.obj);
						// The reload made new rows, none selected: the next delete starts from an
						// empty list.
						m_Arraydelete.clear();
						if(browserinfoAdapter==null){    
							browserinfoAdapter = new PCBrowserInfoAdapter (BrowserWhiteEditActy.this, m_ArrayBrowserInfo);
							listview.setAdapter(browserinfoAdapter);
							ToastUtils.makeLongToast(BrowserWhiteEditActy.this,"删除成功");
						}else{
							browserinfoAdapter.notifyDataSetChanged();
						}
						break;
					case -4:
						ToastUtils.makeLongToast(BrowserWhiteEditActy.this, "服务器连接失败，请检查网络");
						break;
					// On a delete, code 0 shows a retry hint and reloads the list, showing the
					// loading dialog again, so the rows are fetched afresh.
					case 0:   
						ToastUtils.makeLongToast(BrowserWhiteEditActy.this, "客户端正在操作或不在线，请稍后重试！");
						LoadingDialog.showLoadingDlg(BrowserWhiteEditActy.this, true);
						new LoadBrowserWhiteThread().start();  
						 
						break;
					case -5: ToastUtils.makeLongToast(BrowserWhiteEditActy.this, "参数构建失败");
						break;
					case -6:  ToastUtils.makeLongToast(BrowserWhiteEditActy.this, "删除网址白名单失败，文件解析出错！");
						break;
					case -7:   
						ToastUtils.makeLongToast(BrowserWhiteEditActy.this, "文件解析失败！");
						break;
					 
					}
				break;
				
				
				case MSG_RET_LOAD_WHITE_URL:
					switch(msg.arg2){
					case 1:   
						m_ArrayBrowserInfo.clear();
						m_ArrayBrowserInfo.addAll((ArrayList<PCBrowserInfo>) msg.obj);
						m_Arraydelete.clear();
						// The adapter is made on the first successful load and reused after that;
						// notifyDataSetChanged is enough because the adapter shares
						// m_ArrayBrowserInfo.
						if(browserinfoAdapter==null){     
							browserinfoAdapter = new PCBrowserInfoAdapter (BrowserWhiteEditActy.this, m_ArrayBrowserInfo);
							listview.setAdapter(browserinfoAdapter); 
						}else{
							browserinfoAdapter.notifyDataSetChanged();
						}
						break;
					case -4:
						ToastUtils.makeLongToast(BrowserWhiteEditActy.this, "服务器连接失败，请检查网络");
						break;
					case 0:   
						ToastUtils.makeLongToast(BrowserWhiteEditActy.this, "获取网址白名单失败，参数错误！");
						break;
					case -5: ToastUtils.makeLongToast(BrowserWhiteEditActy.this, "参数构建失败!");
						break;
					case -6:  ToastUtils.makeLongToast(BrowserWhiteEditActy.this, "获取网址白名单失败，文件解析出错！");
						break;
					case -7:   
						ToastUtils.makeLongToast(BrowserWhiteEditActy.this, "文件解析失败！");
						break;
					 
					}
				break;
			    
				}

				
			}
		};
		// Started only after mUIHandler is assigned, since the thread posts through it.
		LoadingDialog.showLoadingDlg(this, true);
		new LoadBrowserWhiteThread().start();
		
	}
	private void init() {
		listview = (ListView) findViewById(R.id.whiteListEditor_listView);
		text_edit = (TextView) findViewById(R.id.whiteListEditor_btn_edit);
		btn_del = (Button) findViewById(R.id.whiteListEditor_btn_del);
		text_Cancel = (TextView) findViewById(R.id.whiteListEditor_btn_Cancel);
	}
	
	/**
	 * Click handler for the three header controls, dispatched by view id.
	 */
	public void clickevent_whiteEdit(View v){
		switch(v.getId()){
		case R.id.whiteListEditor_btn_Cancel:  
			finish();
			break;
		case R.id.whiteListEditor_btn_edit:    
			// The label names the next action: when it reads 全选 the tap selects all and the label
			// flips to 全不选, and the reverse on the next tap.
			if(text_edit.getText().toString().trim().equals("全选")){
				text_edit.setText("全不选");
				onBtClick_All(text_edit);
			}else{
				text_edit.setText("全选");
				onBtClick_NOAll(text_edit);
			}
			break;
		case R.id.whiteListEditor_btn_del:   
			// With nothing checked only a notice is shown; otherwise a confirm dialog starts the
			// delete thread.
			if (m_Arraydelete.size() == 0) {
				 new AlertDialog.Builder(this)
				    .setTitle("提示")
				    .setIcon(android.R.drawable.ic_dialog_info)
				    .setMessage("请选择要删除的网址!")
	 
				    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
				        @Override
				        public void onClick(DialogInterface dialog, int which) {
				        	
				        }
				    })
				    .show();

			} else {
				new AlertDialog.Builder(this)
			    .setTitle("提示")
			    .setIcon(android.R.drawable.ic_dialog_info)
			    .setMessage("你确定要删除吗？")
			    .setNegativeButton("取消",new DialogInterface.OnClickListener() {
			        public void onClick(DialogInterface dialog, int which) {
			           
			        }
			    })
			    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
			        @Override
			        public void onClick(DialogInterface dialog, int which) {
			        	LoadingDialog.showLoadingDlg(BrowserWhiteEditActy.this, true);
			            new DeleteBrowserhread().start();
			        }

					
			    })
			    .show();
				
			
				
			}
			break;
		default:
			break;		
		
		}
	}
	
	public class PCBrowserInfoAdapter extends BaseAdapter {//网址列表的适配器
		LayoutInflater inflater;
		Context mContext;
		
		ArrayList<PCBrowserInfo> m_allBrowserInfo = new ArrayList<PCBrowserInfo>();
		
		/**
		 * Keeps the given list object rather than a copy, so changes to it show after
		 * notifyDataSetChanged.
		 */
		public PCBrowserInfoAdapter(Context context, ArrayList<PCBrowserInfo> allBrowserInfo) {
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			m_allBrowserInfo = allBrowserInfo;
			mContext = context;

		}

		@Override
		public int getCount() {
			return m_allBrowserInfo.size();
		}

		@Override
		public Object getItem(int position) {
			return m_allBrowserInfo.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position doubles as the id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			PCBrowserInfo browserinfo = (PCBrowserInfo) getItem(position);
			
			ViewHolder holder;
			// A row is inflated only when no recycled view is given; a recycled row reuses the
			// holder from its tag, and every field, the checkbox included, is set again below so
			// nothing from its previous row remains.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.guard_pc_activity_browser_listitem, null);
				holder.text_url = (TextView) convertView.findViewById(R.id.whiteItem_url);
				holder.text_start = (TextView) convertView.findViewById(R.id.whiteItem_start);
				holder.m_CheckBox = (CheckBox) convertView.findViewById(R.id.whiteItem_checkBox);
				holder.m_CheckBox.setVisibility(View.VISIBLE);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.text_url.setText(browserinfo.m_strUrl);

			// m_iUsable of 1 shows as enabled in green; any other value shows as not enabled in
			// black.
			if(browserinfo.m_iUsable==1){   //判断是否显示为启用
				holder.text_start.setText("已启用");
				holder.text_start.setTextColor(mContext.getResources().getColor(R.color.global_text_green));
			}else{
				holder.text_start.setText("未启用");
				holder.text_start.setTextColor(mContext.getResources().getColor(R.color.black_color));
			}
			holder.m_CheckBox.setChecked(browserinfo.m_flag);
			return convertView;

		}
	}

	static class ViewHolder {
		TextView text_url;
		TextView text_start;
		CheckBox m_CheckBox;
	}
	
	/**
	 * 全选
	 * 
	 * */
	public void onBtClick_All(View view) {
		// The row flags change and m_Arraydelete, which the delete reads, takes every row.
		m_Arraydelete.clear();
		for (int i = 0; i < m_ArrayBrowserInfo.size(); i++) {
			m_ArrayBrowserInfo.get(i).m_flag = true;
			m_Arraydelete.add(m_ArrayBrowserInfo.get(i));
		}//点击全选改变了状态
		// The adapter is null until the first successful load.
		if (browserinfoAdapter != null) {
			browserinfoAdapter.notifyDataSetChanged();
		}
		
	}
	
	/**
	 * 全不选
	 * 
	 * */
	public void onBtClick_NOAll(View view) {
		// Flags and selection are reset together, so m_Arraydelete is empty while no row is
		// checked.
		m_Arraydelete.clear();
		for (int i = 0; i < m_ArrayBrowserInfo.size(); i++) {
			m_ArrayBrowserInfo.get(i).m_flag = false;
		}
		if (browserinfoAdapter != null) {
			browserinfoAdapter.notifyDataSetChanged();
		}
	}

	
	/**
	 * Fills a new list through getBrowserWhite, then posts it with the result code under
	 * MSG_RET_LOAD_WHITE_URL for the handler to show.
	 */
	class LoadBrowserWhiteThread extends Thread { // 获取网址名单
		public void run() {
			MyApplication app = (MyApplication) getApplicationContext();
			int iRet = 0;
			// A fresh list is filled off the UI thread for each run and handed over in msg.obj, so
			// only the handler changes m_ArrayBrowserInfo.
			ArrayList<PCBrowserInfo> list = new ArrayList<PCBrowserInfo>();
			iRet = app.m_PCBrowserManager.getBrowserWhite(BrowserWhiteEditActy.this, true,
					list);
			Message uiMsg = mUIHandler.obtainMessage();
			uiMsg.arg1 = MSG_RET_LOAD_WHITE_URL;
			uiMsg.arg2 = iRet;
			uiMsg.obj = list;
			mUIHandler.sendMessage(uiMsg);
		}
	}
	
	/**
	 * Deletes each selected entry in turn and, after every successful delete, reloads the whole
	 * whitelist for the handler to show, so the handler receives one MSG_RET_DELETE_URL_WHITE
	 * message per selected entry, each carrying the result of that step. The selection is copied
	 * when the thread is made, on the UI thread, so taps during the deletes don't change what it
	 * walks.
	 */
	class DeleteBrowserhread extends Thread { // 删除网址
		private ArrayList<PCBrowserInfo> m_ArrayDelete = new ArrayList<PCBrowserInfo>(m_Arraydelete);

		public void run() {
			int iRet = 0;
			// Example: with two rows selected, where the first delete succeeds and the second
			// returns -4, the handler gets arg2 1 with the reloaded list, then arg2 -4 with an
			// empty list.
			for (int i = 0; i < m_ArrayDelete.size(); i++) {
				MyApplication app = (MyApplication) getApplicationContext();
				iRet = app.m_PCBrowserManager.deleteWebUrlWhite(
						m_ArrayDelete.get(i));
				ArrayList<PCBrowserInfo> list = new ArrayList<PCBrowserInfo>();
				// A failed delete posts the delete's code with an empty list; after a success,
				// iRet is overwritten by the reload's code, so a failed reload is reported even
				// though the delete went through.
				if (iRet == 1) {
					
					iRet = app.m_PCBrowserManager.getBrowserWhite(BrowserWhiteEditActy.this, true,list);
				}
				Message uiMsg = mUIHandler.obtainMessage();
				uiMsg.arg1 = MSG_RET_DELETE_URL_WHITE;
				uiMsg.arg2 = iRet;
				uiMsg.obj = list;
				mUIHandler.sendMessage(uiMsg);
			}
		}
	}
}

/*
 * Shows a PC browser URL blacklist and lets the user add, edit or delete entries. Each server call
 * runs on a background thread that posts a Message to mUIHandler, with arg1 naming the operation
 * and arg2 the result code, where 1 means success and negative values select an error toast. The
 * handler runs on the UI thread and is the only place where the shown list m_ArraybrowserInfo
 * changes, so after the adapter is first created it only needs notifyDataSetChanged. Adding and
 * editing happen in other screens, and a RESULT_OK return from them triggers a fresh load.
 */
package com.mitalio.guard.pc.activity.browser;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.mitalio.ahome.acty.BaseActivity;
import com.mitalio.ahome.bean.MyApplication;
import com.mitalio.ahome.utils.DialogActivity;
import com.mitalio.ahome.utils.ToastUtils;
import com.mitalio.ahome.view.LoadingDialog;
import com.mitalio.guard.pc.adapter.Browser_whiteAdapter;
import com.mitalio.guard.pc.bean.PCBrowserInfo;
import com.mitalio.watch.R;

import java.util.ArrayList;

public class BrowserBlackActy extends BaseActivity{

	private Button edit;
	private Button m_add;
	private TextView title;
	private ListView m_listview;
	
	// 弹窗
	private DialogActivity dialog;
	private android.app.Dialog mLoadingDlg;
	private Handler mUIHandler;
	/**
	 * Operation codes carried in Message.arg1; the matching result code travels in arg2.
	 */
	private static final int MSG_RET_ADD_URL_BLACK = 2;
	private static final int MSG_RET_LOAD_BLACK_URL = 1;
	private static final int MSG_RET_MODIFY_URL_BLACK = 3;
	private static final int MSG_RET_DELETE_URL_BLACK = 4;
	
	/**
	 * Copy of the entry chosen for deletion, written on the UI thread before DeleteUrlThread
	 * starts and read by that thread.
	 */
	private PCBrowserInfo m_ModifybrowserlInfo;
	// 网址黑名单
	Browser_whiteAdapter browser_adapter = null;
	/**
	 * Backing list handed to the adapter; it is refilled in place with clear and addAll rather
	 * than replaced, so the adapter keeps seeing the same object.
	 */
	ArrayList<PCBrowserInfo> m_ArraybrowserInfo = new ArrayList<PCBrowserInfo>();		

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guard_pc_activity_browser_browserblack);
		
		m_add = (Button) findViewById(R.id.browser_black_add_button);
		m_listview = (ListView) findViewById(R.id.browser_black_listview);
        title = (TextView) findViewById(R.id.title_name_text);
        
        title.setText(R.string.browser_blackManagement);
        
		mUIHandler = new Handler() {
			public void handleMessage(Message msg) {
				// Every reply, success or failure, first hides the loading dialog and re-enables
				// the button and list, undoing what was done before the request.
				LoadingDialog.showLoadingDlg(BrowserBlackActy.this, false);
				setLayoutClickable(true);
				switch (msg.arg1) {
				case MSG_RET_LOAD_BLACK_URL:
					switch (msg.arg2) {
					case 1:
						// For example, a load returning 1 with three entries clears the old rows
						// and copies the three in, then either creates the adapter in mode 1 on
						// the first load or just refreshes it.
						m_ArraybrowserInfo.clear();
						m_ArraybrowserInfo.addAll((ArrayList<PCBrowserInfo>) msg.obj);
						if (browser_adapter == null) {
							browser_adapter = new Browser_whiteAdapter(BrowserBlackActy.this,
									m_ArraybrowserInfo,1);
							m_listview.setAdapter(browser_adapter);
						} else {
							browser_adapter.notifyDataSetChanged();
						}
						break;
					case -4:
						ToastUtils.makeLongToast(BrowserBlackActy.this,
								"服务器连接失败，请检查网络");
						break;
					case -5:
						ToastUtils.makeLongToast(BrowserBlackActy.this,
								"参数构建失败!");
						break;
					case -6:
						ToastUtils.makeLongToast(BrowserBlackActy.this,
								"获取网址黑名单失败，文件解析出错！");
						break;
					case -7:
						ToastUtils.makeLongToast(BrowserBlackActy.this,
								"文件解析失败！");
						break;
					case -1:
						ToastUtils.makeLongToast(BrowserBlackActy.this,
								"获取网址黑名单失败，参数错误！");
						break;
					default:
						break;
					}
					break;
				case MSG_RET_ADD_URL_BLACK:
					switch (msg.arg2) {
					case 1:
						// Add and modify replies do not touch m_ArraybrowserInfo; on success they
						// only create or refresh the adapter over the current rows.
						if (browser_adapter == null) {
							browser_adapter = new Browser_whiteAdapter(BrowserBlackActy.this,
									m_ArraybrowserInfo,1);
							m_listview.setAdapter(browser_adapter);
						} else {
							browser_adapter.notifyDataSetChanged();
						}
						break;
					case -1:
						ToastUtils.makeLongToast(BrowserBlackActy.this,
								"客户端正在操作或不在线，请稍后重试！");
						// This result shows the loading dialog again after the toast, reversing
						// the hide done at the top of the handler.
						LoadingDialog.showLoadingDlg(BrowserBlackActy.this, true);
						break;
					case -4:
						ToastUtils.makeLongToast(BrowserBlackActy.this,
								"服务器连接失败，请检查网络");
						break;
					case -5:
						ToastUtils.makeLongToast(BrowserBlackActy.this,
								"参数构建失败!");
						break;
					case -6:
						ToastUtils.makeLongToast(BrowserBlackActy.this,
								"添加网址黑名单失败，文件解析出错！");
						break;
					case -7:
						ToastUtils.makeLongToast(BrowserBlackActy.this,
								"文件解析失败！");
						break;
					default:
						break;
					}
					break;
				case MSG_RET_DELETE_URL_BLACK:
					switch (msg.arg2) {
					case 1:
						// The delete thread only fills the list after a successful delete, so the
						// rows are replaced only under result 1; on an error the old rows stay and
						// only a toast appears.
						m_ArraybrowserInfo.clear();
						m_ArraybrowserInfo.addAll((ArrayList<PCBrowserInfo>) msg.obj);
						if (browser_adapter == null) {
							browser_adapter = new Browser_whiteAdapter(BrowserBlackActy.this,
									m_ArraybrowserInfo,1);
							m_listview.setAdapter(browser_adapter);
						} else {
							browser_adapter.notifyDataSetChanged();
						}
						break;
					case -4:
						ToastUtils.makeLongToast(BrowserBlackActy.this,
								"服务器连接失败，请检查网络");
						break;
					case -5:
						ToastUtils.makeLongToast(BrowserBlackActy.this,
								"参数构建失败!");
						break;
					case -6:
						ToastUtils.makeLongToast(BrowserBlackActy.this,
								"删除网址黑名单失败，文件解析出错！");
						break;
					case -7:
						ToastUtils.makeLongToast(BrowserBlackActy.this,
								"文件解析失败！");
						break;
					case -1:
						ToastUtils.makeLongToast(BrowserBlackActy.this,
								"删除网址黑名单失败，参数错误！");
						break;
					default:
						break;
					}
					break;
				case MSG_RET_MODIFY_URL_BLACK:
					switch (msg.arg2) {
					case 1:
						if (browser_adapter == null) {
							browser_adapter = new Browser_whiteAdapter(BrowserBlackActy.this,
									m_ArraybrowserInfo,1);
							m_listview.setAdapter(browser_adapter);
						} else {
							browser_adapter.notifyDataSetChanged();
						}
						break;
					case -4:
						ToastUtils.makeLongToast(BrowserBlackActy.this,
								"服务器连接失败，请检查网络");
						break;
					case -5:
						ToastUtils.makeLongToast(BrowserBlackActy.this,
								"参数构建失败!");
						break;
					case -6:
						ToastUtils.makeLongToast(BrowserBlackActy.this,
								"修改网址黑名单失败，文件解析出错！");
						break;
					case -7:
						ToastUtils.makeLongToast(BrowserBlackActy.this,
								"文件解析失败！");
						break;
					case -1:
						ToastUtils.makeLongToast(BrowserBlackActy.this,
								"修改网址黑名单失败，参数错误！");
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
		
		m_listview.setOnItemClickListener(new OnItemClick());
		// The loading dialog is shown before the request and hidden by the handler when the reply
		// arrives.
		LoadingDialog.showLoadingDlg(BrowserBlackActy.this, true);
		// The first load starts only after mUIHandler exists, because the thread posts its result
		// to it.
		new LoadWebUrlBlackThread().start();
	};
	
	public void onBtClick_Add(View view){
		// Disables the button and list so a second tap cannot open another screen; onResume
		// re-enables them on return.
		setLayoutClickable(false);
		switch (view.getId()) {
		case R.id.browser_black_add_button:
			Intent intent = new Intent(this,BrowserWhiteAddActy.class);
			// 传递参数
			Bundle bundle = new Bundle();
			// Type 1 is the same value this class passes to the adapter and the edit screen;
			// request code 1 leads back to onActivityResult.
			bundle.putInt("type", 1);
			intent.putExtras(bundle);
			startActivityForResult(intent, 1);
			break;
		}
	}
	
	// 防止多次点击出现弹出框多次出现
	public void setLayoutClickable(boolean bClickable){
		m_add.setEnabled(bClickable);
		m_listview.setEnabled(bClickable);
	}
	
	@Override
	protected void onResume() {
		// 防止多次点击出现弹出框多次出现
		setLayoutClickable(true);
		super.onResume();
	}
	
	public class OnItemClick implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// 获取 position 对应的对象
			final PCBrowserInfo webUrlInfo = (PCBrowserInfo) parent.getItemAtPosition(position);
			// The first dialog offers edit or delete for the tapped entry; webUrlInfo is final so
			// both nested listeners can reach it.
			dialog = new DialogActivity(BrowserBlackActy.this,
					new DialogActivity.LeaveMyDialogListener() {
						@Override
						public void onClick(View view) {
							switch (view.getId()) {
							case R.id.family_edit_text:
								// Passes the entry's fields to the edit screen; a RESULT_OK from
								// it reloads the whole list.
								Intent intent = new Intent(BrowserBlackActy.this,BrowserModify.class);
								// 传递参数
								Bundle bundle = new Bundle();
								bundle.putInt("type", 1);
								bundle.putString("guid", webUrlInfo.m_strGUID);
								bundle.putString("url", webUrlInfo.m_strUrl);
								bundle.putString("memo", webUrlInfo.m_strMemo);
								bundle.putInt("usable", webUrlInfo.m_iUsable);
								intent.putExtras(bundle);
								startActivityForResult(intent, 1);
								dialog.dismiss();
								break;
							case R.id.family_del_text:
								dialog.dismiss();
								// The dialog field is reassigned to the confirm dialog, so the
								// dismiss calls inside it close the confirmation, not the first
								// menu.
								dialog = new DialogActivity(BrowserBlackActy.this,R.layout.dialog_identifyandcancel,
										"确定要删除吗？", new DialogActivity.LeaveMyDialogListener() {
											@Override
											public void onClick(View view) {
												switch (view.getId()) {
												case R.id.pop_isok:													
													DeleteUrl(webUrlInfo);
													dialog.dismiss();
													break;
												case R.id.pop_cancel:
													// Cancel re-enables the layout here because no
													// request is sent and the handler will not do it.
													setLayoutClickable(true);
													dialog.dismiss();
													break;
												default:
													break;
												}
											}
										});
								dialog.show();
								break;
							default:
								break;
							}
						}
					});
			dialog.show();
		}
	}
	
	public void OnBtClick_GoBack(View v) {
		finish();
	}
	
	public void  DeleteUrl(PCBrowserInfo webUrlInfo)
	{	
		// Builds a new object from the chosen row's fields so the thread works on its own instance
		// of that entry.
		m_ModifybrowserlInfo = new PCBrowserInfo(webUrlInfo.m_strGUID, webUrlInfo.m_strUrl, 
				webUrlInfo.m_strType, webUrlInfo.m_strMemo, webUrlInfo.m_iUsable);
		LoadingDialog.showLoadingDlg(BrowserBlackActy.this, true);
		new DeleteUrlThread().start();		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the result code is checked, so a RESULT_OK from either the add or the edit screen
		// (both use request code 1) starts a full reload; any other result does nothing.
		switch (resultCode) {
		case RESULT_OK:
			LoadingDialog.showLoadingDlg(BrowserBlackActy.this, true);
			new LoadWebUrlBlackThread().start();
			break;
		default:
			break;
		}
	}	
	
	class LoadWebUrlBlackThread extends Thread {
		@Override
		public void run() {
			MyApplication app = (MyApplication) getApplicationContext();
			// The list is filled here and handed to the handler, which puts it in the shown list.
			ArrayList<PCBrowserInfo> list = new ArrayList<PCBrowserInfo>();
			// Runs on this worker thread, off the UI thread; the returned code goes to arg2
			// unchanged.
			int iRet = app.m_PCBrowserManager.getWebUrlBlack(BrowserBlackActy.this,
					true, list);
			Message uiMsg = mUIHandler.obtainMessage();
			uiMsg.arg1 = MSG_RET_LOAD_BLACK_URL;
			uiMsg.arg2 = iRet;
			uiMsg.obj = list;
			mUIHandler.sendMessage(uiMsg);
		}
	}

	class DeleteUrlThread extends Thread {
		@Override
		public void run() {
			MyApplication app = (MyApplication) getApplicationContext();
			
			int iRet = app.m_PCBrowserManager.deleteWebUrlBlack(m_ModifybrowserlInfo);
			ArrayList<PCBrowserInfo> list = new ArrayList<PCBrowserInfo>();
			// After a successful delete the list is fetched again so the handler can show the
			// current rows; the refetch's own result code is ignored and arg2 carries the delete
			// result.
			if (iRet == 1) {
				app.m_PCBrowserManager.getWebUrlBlack(BrowserBlackActy.this, true, list);
			}
			
			Message uiMsg = mUIHandler.obtainMessage();
			uiMsg.arg1 = MSG_RET_DELETE_URL_BLACK;
			uiMsg.arg2 = iRet;
			uiMsg.obj = list;
			mUIHandler.sendMessage(uiMsg);
		}
	}
}

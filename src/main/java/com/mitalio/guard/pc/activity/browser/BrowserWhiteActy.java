/*
 * Shows a browser URL whitelist and lets the user add, edit or delete entries. Loading and
 * deleting run on worker threads, which post a message whose arg1 names the operation and arg2
 * carries the manager's return code to mUIHandler. On the UI thread, the handler hides the loading
 * dialog, re-enables the controls, and then either refreshes the list or shows a toast for that
 * code. Tapping a row opens an edit/delete dialog. Delete asks for confirmation first and reloads
 * the list after it succeeds. Every screen launched for a result triggers a reload when it returns
 * RESULT_OK.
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

/**
 * ClassName:    BrowserWhiteActy	
 * Description:  浏览器白名单页面
 */
public class BrowserWhiteActy extends BaseActivity
{
	private ListView m_listView;
	private Button white_btn_add;
	/**
	 * Backing list handed to the adapter itself, so the handler refills it in place and calls
	 * notifyDataSetChanged rather than reassigning it.
	 */
	ArrayList<PCBrowserInfo> m_ArrayBrowserInfo = new ArrayList<PCBrowserInfo>();
	/**
	 * Entry to delete, written on the UI thread by DeleteUrl before DeleteUrlThread starts and
	 * read by that thread.
	 */
	private PCBrowserInfo m_PcBrowserInfo;
	private Dialog mLoadingDlg;
	private Handler mUIHandler;
	private DialogActivity dialog;
	private TextView title;
	private Button edit;

	/**
	 * arg1 values that tell the handler which operation a message reports.
	 */
	private static final int MSG_RET_LOAD_WHITE_URL = 1;
	private static final int MSG_RET_ADD_URL_WHITE = 2;
	private static final int MSG_RET_MODIFY_URL_WHITE = 3;
	private static final int MSG_RET_DELETE_URL_WHITE = 4;

	private Browser_whiteAdapter whiteAdapter = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guard_pc_activity_browser_browserwhite);
		
		init();

		// Built before any worker thread starts, because both threads call
		// mUIHandler.obtainMessage; created on the main thread, so handleMessage runs there.
		mUIHandler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				// Runs for every message whatever the outcome, so the spinner shown before each
				// thread start is always cleared.
				LoadingDialog.showLoadingDlg(BrowserWhiteActy.this, false);
				setLayoutClickable(true);

				// For each operation arg2 is read the same way: 1 refreshes the list, 0, -4, -5,
				// -6 and -7 show a toast, and any other code does nothing beyond the reset above.
				switch (msg.arg1)
				{
					case MSG_RET_LOAD_WHITE_URL:
					{
						switch (msg.arg2)
						{
							case 1:
							{
								// Replaced in place because the adapter holds a reference to this
								// same list object.
								m_ArrayBrowserInfo.clear();
								m_ArrayBrowserInfo.addAll((ArrayList<PCBrowserInfo>) msg.obj);
								// The adapter is created on the first successful result; later
								// results only notify it.
								if(whiteAdapter == null)
								{
									whiteAdapter = new Browser_whiteAdapter(BrowserWhiteActy.this,
											m_ArrayBrowserInfo, 1);
									m_listView.setAdapter(whiteAdapter); 
								}else
									whiteAdapter.notifyDataSetChanged();
							}
							break;
							case 0:
								ToastUtils.makeLongToast(BrowserWhiteActy.this, "获取网址白名单失败，参数错误！");
								break;
							case -4:
								ToastUtils.makeLongToast(BrowserWhiteActy.this, "服务器连接失败，请检查网络");
								break;
							case -5:
								ToastUtils.makeLongToast(BrowserWhiteActy.this, "参数构建失败");
								break;
							case -6:
								ToastUtils.makeLongToast(BrowserWhiteActy.this, "获取网址白名单失败，文件解析出错！");
								break;
							case -7:
								ToastUtils.makeLongToast(BrowserWhiteActy.this, "文件解析失败！");
								break;
							default:
								break;
						}
					}
					break;
					case MSG_RET_ADD_URL_WHITE:
					{
						switch (msg.arg2)
						{
							case 1:
							{
								// On success this branch refreshes the adapter from the current
								// list without reading msg.obj.
								if(whiteAdapter == null)
								{
									whiteAdapter = new Browser_whiteAdapter(BrowserWhiteActy.this,
											m_ArrayBrowserInfo, 1);
									m_listView.setAdapter(whiteAdapter);
								}else
									whiteAdapter.notifyDataSetChanged();
							}
							break;
							case 0:
								ToastUtils.makeLongToast(BrowserWhiteActy.this, "添加网址白名单失败，参数错误！");
								break;
							case -4:
								ToastUtils.makeLongToast(BrowserWhiteActy.this, "服务器连接失败，请检查网络");
								break;
							case -5:
								ToastUtils.makeLongToast(BrowserWhiteActy.this, "参数构建失败");
								break;
							case -6:
								ToastUtils.makeLongToast(BrowserWhiteActy.this, "添加网址白名单失败，文件解析出错！");
								break;
							case -7:
								ToastUtils.makeLongToast(BrowserWhiteActy.this, "文件解析失败！");
								break;
							default:
								break;
						}
					}
					break;
					case MSG_RET_MODIFY_URL_WHITE:
					{
						switch (msg.arg2)
						{
							case 1:
							{
								// As with adding, success only re-notifies the adapter and does
								// not copy msg.obj.
								if(whiteAdapter == null)
								{
									whiteAdapter = new Browser_whiteAdapter(BrowserWhiteActy.this,
											m_ArrayBrowserInfo, 1);
									m_listView.setAdapter(whiteAdapter);
								}else
									whiteAdapter.notifyDataSetChanged();
							}
							break;
							case 0:
								ToastUtils.makeLongToast(BrowserWhiteActy.this, "修改网址白名单失败，参数错误！");
								break;
							case -4:
								ToastUtils.makeLongToast(BrowserWhiteActy.this, "服务器连接失败，请检查网络");
								break;
							case -5:
								ToastUtils.makeLongToast(BrowserWhiteActy.this, "参数构建失败");
								break;
							case -6:
								ToastUtils.makeLongToast(BrowserWhiteActy.this, "修改网址白名单失败，文件解析出错！");
								break;
							case -7:
								ToastUtils.makeLongToast(BrowserWhiteActy.this, "文件解析失败！");
								break;
							default:
								break;
						}
					}
					break;
					case MSG_RET_DELETE_URL_WHITE:
					{
						switch (msg.arg2)
						{
							case 1:
							{
								// On success DeleteUrlThread has already fetched a fresh list into
								// msg.obj; on other codes obj is null, but it is read only here.
								m_ArrayBrowserInfo.clear();
								m_ArrayBrowserInfo.addAll((ArrayList<PCBrowserInfo>) msg.obj);
								if(whiteAdapter == null)
								{
									whiteAdapter = new Browser_whiteAdapter(BrowserWhiteActy.this,
											m_ArrayBrowserInfo, 1);
									m_listView.setAdapter(whiteAdapter);
								}else
									whiteAdapter.notifyDataSetChanged();
								ToastUtils.makeLongToast(BrowserWhiteActy.this, "删除成功");
							}
							break;
							// On code 0 the list is reloaded, and the loading dialog the handler
							// just hid is shown again for that reload.
							case 0:
								ToastUtils.makeLongToast(BrowserWhiteActy.this, "客户端正在操作或不在线，请稍后重试！");
								LoadingDialog.showLoadingDlg(BrowserWhiteActy.this, true);
								new LoadBrowserWhiteThread().start();
								break;
							case -4:
								ToastUtils.makeLongToast(BrowserWhiteActy.this, "服务器连接失败，请检查网络");
								break;
							case -5:
								ToastUtils.makeLongToast(BrowserWhiteActy.this, "参数构建失败");
								break;
							case -6:
								ToastUtils.makeLongToast(BrowserWhiteActy.this, "删除网址白名单失败，文件解析出错！");
								break;
							case -7:
								ToastUtils.makeLongToast(BrowserWhiteActy.this, "文件解析失败！");
								break;
							default:
								break;
						}
					}
					break;
				}
			}
		};

		// Set up after the handler exists, since a delete started from the dialog posts to it.
		listView_ItemonClick();
		
		// Initial load; the handler later hides this dialog.
		LoadingDialog.showLoadingDlg(this, true);
		new LoadBrowserWhiteThread().start();
	}

	private void init() {
		m_listView = (ListView) findViewById(R.id.white_listView);
		white_btn_add = (Button) findViewById(R.id.white_btn_add);
		title = (TextView) findViewById(R.id.title_name_text);
		title.setText(R.string.browser_whiteManagement);
		edit = (Button) findViewById(R.id.title_edit_button);
		edit.setVisibility(View.VISIBLE);
		edit.setText("编辑");
	}

	/***
	 * Function Description: 白名单的添加
	 *
	 */
	public void clickevent_white(View v){
		// Only the add button is handled; type 0 goes to the add screen, and request code 1
		// returns through onActivityResult.
		switch (v.getId())
		{
		case R.id.white_btn_add:

			Intent intent1 = new Intent(BrowserWhiteActy.this, BrowserWhiteAddActy.class);
			Bundle bundle = new Bundle();
			bundle.putInt("type", 0);
			intent1.putExtras(bundle);
			startActivityForResult(intent1, 1);
			break;
		}
	}

	public void listView_ItemonClick(){
		m_listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id)
			{
				// Held as final so the nested dialog listeners can use the tapped entry.
				final PCBrowserInfo browserInfo = (PCBrowserInfo) parent.getItemAtPosition(position);

				// The dialog field is reassigned by the nested listener, and the listeners call
				// dismiss on the field, so they always act on the dialog currently shown.
				dialog = new DialogActivity(BrowserWhiteActy.this,new DialogActivity.LeaveMyDialogListener() {

					@Override
					public void onClick(View view) {
						switch (view.getId())
						{
							case R.id.family_del_text:
								dialog.dismiss();
								// The action dialog is closed and replaced by a confirmation
								// dialog held in the same field.
								dialog = new DialogActivity(BrowserWhiteActy.this,R.layout.dialog_identifyandcancel , "确定要删除吗？", new DialogActivity.LeaveMyDialogListener() {
									@Override
									public void onClick(View view) {
										switch (view.getId())
										{
											case R.id.pop_cancel:
												setLayoutClickable(true);
												dialog.dismiss();
												break;
											case R.id.pop_isok:
												// DeleteUrl starts the delete thread before this
												// confirmation dialog is dismissed.
												DeleteUrl(browserInfo);
												dialog.dismiss();
												break;

											default:
												setLayoutClickable(true);
												break;
										}
									}
								});
								dialog.show();

								break;

							case R.id.family_edit_text:
								Intent intent = new Intent(BrowserWhiteActy.this, BrowserModify.class);
								Bundle bundle = new Bundle();
								bundle.putInt("type", 0);
								// The entry's fields are passed so the modify screen can prefill
								// them; type 0 matches the value the add screen receives.
								bundle.putString("guid", browserInfo.m_strGUID);
								bundle.putString("url", browserInfo.m_strUrl);
								bundle.putString("memo", browserInfo.m_strMemo);
								bundle.putInt("usable", browserInfo.m_iUsable);
								intent.putExtras(bundle);
								startActivityForResult(intent, 1);
								dialog.dismiss();
								break;

							default:
								break;
						}
					}
				});
				dialog.show();
			}
		});
	}

	/**
	 * Function Description:获取网址白名单队列线程
	 *
	 */
	class LoadBrowserWhiteThread extends Thread
	{
		@Override
		public void run() {
			MyApplication app = (MyApplication) getApplicationContext();
			// The entries are fetched into a separate list here on the worker thread; the handler
			// copies them into the adapter's list on the UI thread and calls
			// notifyDataSetChanged.
			ArrayList<PCBrowserInfo> newList = new ArrayList<PCBrowserInfo>();
			// Fills newList and returns a status code, which becomes arg2; newList is sent even
			// when the code is not 1.
			int iRet = app.m_PCBrowserManager.getBrowserWhite(BrowserWhiteActy.this, true, newList);

			Message uiMsg = mUIHandler.obtainMessage();
			uiMsg.obj = newList;
			uiMsg.arg1 = MSG_RET_LOAD_WHITE_URL;
			uiMsg.arg2 = iRet;
			mUIHandler.sendMessage(uiMsg);
		}
	}

	/**
	 * Function Description:删除网址白名单，启动删除线程
	 *
	 */
	public void DeleteUrl(PCBrowserInfo webUrlInfo) {
		// A new PCBrowserInfo is built from the tapped entry, so the thread works on its own
		// object even if the handler clears m_ArrayBrowserInfo meanwhile.
		m_PcBrowserInfo = new PCBrowserInfo(webUrlInfo.m_strGUID,
				webUrlInfo.m_strUrl,
				webUrlInfo.m_strType, webUrlInfo.m_strMemo,
				webUrlInfo.m_iUsable);

		LoadingDialog.showLoadingDlg(BrowserWhiteActy.this, true);
		new DeleteUrlThread().start();
	}

	/**
	 * Function Description: 删除网址白名单队列线程
	 *
	 */
	class DeleteUrlThread extends Thread
	{
		@Override
		public void run()
		{
			MyApplication app = (MyApplication) getApplicationContext();
			// The list is fetched again only after a successful delete. That fetch's return code
			// is ignored, so arg2 reports the delete result.
			int iRet = app.m_PCBrowserManager.deleteWebUrlWhite(m_PcBrowserInfo);
			ArrayList<PCBrowserInfo> newList = null;
			if(iRet == 1)
			{
				newList = new ArrayList<PCBrowserInfo>();
				app.m_PCBrowserManager.getBrowserWhite(BrowserWhiteActy.this, true, newList);
			}

			Message uiMsg = mUIHandler.obtainMessage();
			uiMsg.obj = newList;
			uiMsg.arg1 = MSG_RET_DELETE_URL_WHITE;
			uiMsg.arg2 = iRet;
			mUIHandler.sendMessage(uiMsg);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// requestCode is not checked. The add, modify and edit screens all use 1, and any
		// RESULT_OK reloads the list.
		switch (resultCode)
		{
			case RESULT_OK://录入成功，页面回调
				LoadingDialog.showLoadingDlg(BrowserWhiteActy.this, true);
				new LoadBrowserWhiteThread().start();
				break;
		}
	}

	/**
	 * Function Description: 控件可点开关控制
	 *
	 */
	public void setLayoutClickable(boolean bClickable)
	{
		// Used to re-enable the add button and the list after each result.
		white_btn_add.setEnabled(bClickable);
		m_listView.setEnabled(bClickable);
	}

	@Override
	protected void onResume() {
		// Controls are re-enabled whenever the activity comes back to the foreground.
		setLayoutClickable(true);
		super.onResume();
	}

	public void OnBtClick_GoBack(View view){
		finish();
	}

	public void OnBtClick_EditBtn(View view) {
		// Opened with request code 1, so a RESULT_OK from the edit screen reloads the whitelist.
		Intent intent = new Intent(BrowserWhiteActy.this,BrowserWhiteEditActy.class);
		startActivityForResult(intent, 1);
	}
}

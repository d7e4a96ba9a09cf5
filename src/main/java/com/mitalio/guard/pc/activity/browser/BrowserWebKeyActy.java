/*
 * Lists the keyword filter entries and lets the user add, edit or delete them. Each load or delete
 * runs in its own worker thread, which calls the application's m_PCBrowserManager and posts a
 * Message to the UI-thread Handler. That Message carries the operation in arg1, the result code in
 * arg2 and a freshly filled list in obj. The Handler copies that list into m_ArrayWebKeyInfo,
 * which WebKeyInfoAdapter reads directly, and creates the adapter on the first successful result.
 * Tapping a row offers edit or delete, and a RESULT_OK from the add or edit screen triggers a
 * reload.
 */
package com.mitalio.guard.pc.activity.browser;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.mitalio.ahome.acty.BaseActivity;
import com.mitalio.ahome.bean.MyApplication;
import com.mitalio.ahome.utils.DialogActivity;
import com.mitalio.ahome.utils.ToastUtils;
import com.mitalio.ahome.view.LoadingDialog;
import com.mitalio.guard.pc.bean.PCWebKeyInfo;
import com.mitalio.watch.R;

import java.util.ArrayList;

/**
 *
 * 	关键词查询
 */
public class BrowserWebKeyActy extends BaseActivity 
{
	private Button addKey;
	private ListView key_listview;
	private TextView title;
	private Button edit;
	private DialogActivity dialog;
	/**
	 * Stays null until the first result with code 1; the handler checks for null before notifying
	 * it.
	 */
	WebKeyInfoAdapter adapter = null;
	/**
	 * This single list is shared with the adapter and refilled on the UI thread from the worker
	 * threads' results. It must stay the same instance, because the adapter keeps this reference.
	 */
	ArrayList<PCWebKeyInfo> m_ArrayWebKeyInfo = new ArrayList<PCWebKeyInfo>();
	
	private Handler mUIHandler;
	/**
	 * Values for Message.arg1 naming which worker sent the result.
	 */
	private static final int MSG_RET_LOAD_KEY = 1;
	private static final int MSG_RET_DELETE_KEY = 2;
	/**
	 * Entry to delete, written by DeleteKey and read by DeleteKeyThread. Only one is held, so it
	 * always belongs to the most recent DeleteKey call.
	 */
	private PCWebKeyInfo webkeyInfo;
			
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guard_pc_activity_browser_browserwebkey);
		addKey = (Button) findViewById(R.id.browser_webkey_add_btn);
        key_listview = (ListView) findViewById(R.id.browser_webkey_listview);
        title = (TextView)findViewById(R.id.title_name_text);
        title.setText(R.string.browser_webkey_manager);
        mUIHandler = new Handler()
        {
            @Override
            public void handleMessage(android.os.Message msg)
            {
            	// Every result first hides the loading dialog and enables the add button and the
            	// list, whatever the code.
            	LoadingDialog.showLoadingDlg(BrowserWebKeyActy.this, false);
            	setLayoutClickable(true);
            	
                switch (msg.arg1)
                {
                case MSG_RET_LOAD_KEY:
                	// The list is refilled for every load result, not only success, so after a
                	// failure it holds whatever getWebKey put into the worker's list.
                	m_ArrayWebKeyInfo.clear();
                	m_ArrayWebKeyInfo.addAll((ArrayList<PCWebKeyInfo>) msg.obj);
                	// On a failure code an existing adapter is notified here, because the switch
                	// below refreshes it only for code 1. Before the first success there is no
                	// adapter to notify.
                	if (1 != msg.arg2 && null != adapter)
                	{
                		adapter.notifyDataSetChanged();
                	}
                	switch (msg.arg2)
                	{
                	case 1:
                		// The adapter is built once around the shared list, so later results only
                		// need notifyDataSetChanged.
                		if (null == adapter)
                		{
                			adapter = new WebKeyInfoAdapter(BrowserWebKeyActy.this, m_ArrayWebKeyInfo);
                			key_listview.setAdapter(adapter);
                		}
                		else
                		{
                			adapter.notifyDataSetChanged();
                		}
                		break;
                	case -1:
                		ToastUtils.makeLongToast(BrowserWebKeyActy.this, "获取关键词失败，参数错误！");
                		break;
                	case -4:
                		ToastUtils.makeLongToast(BrowserWebKeyActy.this, "服务器连接失败，请检查网络");
                		break;
                	case -5:
                		ToastUtils.makeLongToast(BrowserWebKeyActy.this, "参数构建失败!");
                		break;
                	case -6:
                		ToastUtils.makeLongToast(BrowserWebKeyActy.this, "获取关键词失败，文件解析出错！");
                		break;
                	case -7:
                		ToastUtils.makeLongToast(BrowserWebKeyActy.this, "文件解析失败！");
                		break;
                	}
                	break;
                case MSG_RET_DELETE_KEY:
                	switch (msg.arg2)
                	{
                	// Only a successful delete refreshes the rows, using the reload
                	// DeleteKeyThread ran after deleting. Failure codes leave the shown rows as
                	// they were.
                	case 1:
                		m_ArrayWebKeyInfo.clear();
                		m_ArrayWebKeyInfo.addAll((ArrayList<PCWebKeyInfo>) msg.obj);
                		if (null == adapter)
                		{
                			adapter = new WebKeyInfoAdapter(BrowserWebKeyActy.this, m_ArrayWebKeyInfo);
                			key_listview.setAdapter(adapter);
                		}
                		else
                		{
                			adapter.notifyDataSetChanged();
                		}
                		break;
                	// For code -1 the whole list is reloaded after the toast, with the loading
                	// dialog shown again and a new LoadWebKeyThread started.
                	case -1:
                		ToastUtils.makeLongToast(BrowserWebKeyActy.this, "客户端正在操作或不在线，请稍后重试！");
                		
                		// 重新加载关键词
                		LoadingDialog.showLoadingDlg(BrowserWebKeyActy.this, true);
                        new LoadWebKeyThread().start();
                		break;
                	case -4:
                		ToastUtils.makeLongToast(BrowserWebKeyActy.this, "服务器连接失败，请检查网络");
                		break;
                	case -5:
                		ToastUtils.makeLongToast(BrowserWebKeyActy.this, "参数构建失败!");
                		break;
                	case -6:
                		ToastUtils.makeLongToast(BrowserWebKeyActy.this, "删除关键词失败，文件解析出错！");
                		break;
                	case -7:
                		ToastUtils.makeLongToast(BrowserWebKeyActy.this, "文件解析失败！");
                		break;
                	}
                	break;
                }
            }
        };
        
        // Loads once at start; the loading dialog stays up until the handler receives the result.
        key_listview.setOnItemClickListener(new OnItemClick());
        LoadingDialog.showLoadingDlg(BrowserWebKeyActy.this, true);
        new LoadWebKeyThread().start();
	}
	
	public class OnItemClick implements AdapterView.OnItemClickListener 
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) 
		{
			// Declared final so the nested dialog listeners can still reach the tapped entry after
			// this method returns.
			final PCWebKeyInfo webKeyInfo = (PCWebKeyInfo) parent.getItemAtPosition(position);
			dialog = new DialogActivity(BrowserWebKeyActy.this,new DialogActivity.LeaveMyDialogListener() {
				@Override
				public void onClick(View v) {
					switch (v.getId()) {
					case R.id.family_edit_text:
						Intent intent = new Intent(BrowserWebKeyActy.this,BrowserWebKeyEditActy.class);
						Bundle bundle = new Bundle();
						// Type 1 tells the edit screen to modify this entry. Its GUID, key, memo
						// and usable value go along as extras.
						bundle.putInt("type",  1);	// 0 - 添加，1 - 修改
						bundle.putString("guid",webKeyInfo.m_strGUID);
						bundle.putString("key", webKeyInfo.m_strKey);
						bundle.putString("memo", webKeyInfo.m_strMemo);
						bundle.putInt("usable", webKeyInfo.m_iUsable);
						intent.putExtras(bundle);
						// Request code 1; onActivityResult reloads on RESULT_OK whatever the
						// request code.
						startActivityForResult(intent, 1);
						dialog.dismiss();
						break;
					case R.id.family_del_text:
						// The action dialog is dismissed first and the field then points to the
						// confirm dialog, so the confirm listener's dialog.dismiss() closes the
						// confirm dialog.
						dialog.dismiss();
						dialog = new DialogActivity(BrowserWebKeyActy.this, R.layout.dialog_identifyandcancel,
								"确定要删除吗？", new DialogActivity.LeaveMyDialogListener() 
						{
					        @Override
					        public void onClick(View view) 
					        {
					        	switch (view.getId()) 
					        	{
				        		case R.id.pop_isok:
				        			// Confirming starts the delete; the loading dialog shown by
				        			// DeleteKey stays until the handler gets the result.
				        			DeleteKey(webKeyInfo);
				        			dialog.dismiss();
				        			break;
				        		case R.id.pop_cancel:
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
						setLayoutClickable(true);
						break;
					}
				}
			});
			dialog.show();
		}
	}
	
	/**
	 * Enables or disables the add button and the list rows together.
	 */
	public void setLayoutClickable(boolean isOK)
	{
		addKey.setEnabled(isOK);
		key_listview.setEnabled(isOK);
	}
	
	public void DeleteKey(PCWebKeyInfo webUrlInfo)
	{
		// Copies the tapped entry's fields into a new object held in webkeyInfo for
		// DeleteKeyThread to read.
		webkeyInfo = new PCWebKeyInfo(webUrlInfo.m_strGUID, webUrlInfo.m_strKey, webUrlInfo.m_strMemo, webUrlInfo.m_iUsable);
		LoadingDialog.showLoadingDlg(BrowserWebKeyActy.this, true);
		new DeleteKeyThread().start();
	}
	
	public void OnBtClick_EditBtn(View v)
	{
	}
	
	public void Onclick_addwebkey(View v)
	{
		Intent intent = new Intent(this,BrowserWebKeyAddActy.class);
		startActivityForResult(intent, 1);
	}
	
	@Override
	protected void onResume()
	{
		setLayoutClickable(true);
		super.onResume();
	}
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) 
    {
        // Only RESULT_OK reloads the list; a cancelled add or edit leaves it as it is.
        switch (resultCode)
        {
        case RESULT_OK:
    		LoadingDialog.showLoadingDlg(BrowserWebKeyActy.this, true);
    		new LoadWebKeyThread().start();
            break;
        case RESULT_CANCELED:
            break;
        default:
            break;
        }
    }
	
	public void OnBtClick_GoBack(View v)
	{
		finish();
	}
	
	/**
	 * Shows each entry's key and a usable label. It keeps the list given to its constructor, so
	 * changes to m_ArrayWebKeyInfo appear after notifyDataSetChanged.
	 */
	public class WebKeyInfoAdapter extends BaseAdapter 
	{
		LayoutInflater mInflater;
		ArrayList<PCWebKeyInfo> m_ArrayWebKeyInfo = new ArrayList<PCWebKeyInfo>();
		
		WebKeyInfoAdapter(Context context, ArrayList<PCWebKeyInfo> arrayWebKeyInfo) 
		{
			mInflater =(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			m_ArrayWebKeyInfo = arrayWebKeyInfo;
		}

		@Override
		public int getCount() 
		{
			return m_ArrayWebKeyInfo.size();
		}

		@Override
		public Object getItem(int position)
		{
			return m_ArrayWebKeyInfo.get(position);
		}

		@Override
		public long getItemId(int position) 
		{
			// The position serves as the ID, so an ID names a row slot and not a particular entry
			// across reloads.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			final PCWebKeyInfo item = (PCWebKeyInfo) getItem(position);
			ItemView iv = new ItemView();
			// Inflates a row only when none is recycled and stores its two TextViews in the tag. A
			// recycled row takes its holder back from the tag instead.
			if (convertView == null)
			{
				convertView = mInflater.inflate(R.layout.guard_pc_activity_browser_listitem, parent, false);
				iv.m_TextUrl = (TextView) convertView.findViewById(R.id.whiteItem_url);
				iv.m_TextUsable = (TextView) convertView.findViewById(R.id.whiteItem_start);
				convertView.setTag(iv);
			}
			else 
			{
				iv = (ItemView) convertView.getTag();
			}
			iv.m_TextUrl.setText(item.m_strKey);
			// m_iUsable 1 shows the unrestricted label and any other value the restricted one,
			// e.g. 0 shows restricted.
			if (item.m_iUsable == 1)
			{
				iv.m_TextUsable.setText("未限制");				
			}
			else
			{
				iv.m_TextUsable.setText("已限制");
			}
			return convertView;
		}
	}
	
	/**
	 * Holder for a row's TextViews, kept in the row's tag by getView.
	 */
	class ItemView 
	{
		TextView m_TextUsable;
		TextView m_TextUrl;
		TextView m_TextMemo;
	}
	
	/**
	 * Fetches the keywords off the UI thread. The handler replaces the shared list's contents
	 * and calls notifyDataSetChanged.
	 */
	class LoadWebKeyThread extends Thread
	{
		@Override
		public void run()
		{
			MyApplication app = (MyApplication)getApplicationContext();
			Message uiMsg;
			int iRet;
			
			// The list is replaced with this fetch's contents on every result, so a failed load
			// leaves the list empty rather than stale.
			ArrayList<PCWebKeyInfo> arrayWebKeyInfo = new ArrayList<PCWebKeyInfo>();
			iRet = app.m_PCBrowserManager.getWebKey(BrowserWebKeyActy.this, true, arrayWebKeyInfo);

			uiMsg = mUIHandler.obtainMessage();
			uiMsg.obj = arrayWebKeyInfo;
			uiMsg.arg1 = MSG_RET_LOAD_KEY;
			uiMsg.arg2 = iRet;
			mUIHandler.sendMessage(uiMsg);
		}
	}
	
	/**
	 * Deletes the entry in webkeyInfo and, only on success, reads the keyword list again into a
	 * new list posted as obj. On failure obj is an empty list that the handler does not copy.
	 */
	class DeleteKeyThread extends Thread
	{
		@Override
		public void run()
		{
			MyApplication app = (MyApplication)getApplicationContext();
			Message uiMsg;
			int iRet;
			
			ArrayList<PCWebKeyInfo> arrayWebKeyInfo = new ArrayList<PCWebKeyInfo>();
			iRet = app.m_PCBrowserManager.deleteWebKey(webkeyInfo);
			// The reload runs only when the delete returned 1, matching the handler, which
			// refreshes rows only for that code.
			if (iRet == 1)
			{
				app.m_PCBrowserManager.getWebKey(BrowserWebKeyActy.this, true, arrayWebKeyInfo);
			}
			
			uiMsg = mUIHandler.obtainMessage();
			uiMsg.arg1 = MSG_RET_DELETE_KEY;
			uiMsg.obj = arrayWebKeyInfo;
			uiMsg.arg2 = iRet;
			mUIHandler.sendMessage(uiMsg);
		}
	}
}

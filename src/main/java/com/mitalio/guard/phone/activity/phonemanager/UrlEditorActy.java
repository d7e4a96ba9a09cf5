/*
 * Shows the website blacklist as a checkable list and deletes the checked entries. onCreate wires
 * the views, then a background thread fills mListWebSite through the application's
 * m_WebSiteBlackManager and posts a result code to mUIHandler, which builds or refreshes the
 * adapter. Row taps and the Select All toggle keep each entry's m_bSelected flag and the
 * m_ArraydeleteExeInfo list in step. After a confirm dialog, the delete button hands that list to
 * DeleteUrlThread. The worker threads shown report through messages whose arg1 names the operation
 * and whose arg2 holds the manager's return code.
 */
package com.mitalio.guard.phone.activity.phonemanager;

import android.app.AlertDialog;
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mitalio.ahome.acty.BaseActivity;
import com.mitalio.ahome.bean.MyApplication;
import com.mitalio.ahome.utils.ToastUtils;
import com.mitalio.ahome.view.LoadingDialog;
import com.mitalio.guard.phone.bean.WebSiteBlackInfo;
import com.mitalio.watch.R;

import java.util.ArrayList;

public class UrlEditorActy extends BaseActivity {

	/**
	 * These values go in Message.arg1 so the handler can tell a load result from a delete result.
	 */
	private static final int MSG_RET_P_LOAD_BLACK_URL = 3;
	private static final int MSG_RET_P_DELETE_URL_BLACK = 6;

	private ImageView cancel; 		//取消按钮
	private Button	shan;			//删除按钮	
	private TextView AllXuan;		//全选按钮
	/**
	 * True after Select All was last applied, so the next tap of AllXuan clears the selection
	 * instead; row taps do not change it.
	 */
	private boolean ischeck;
	private ListView mListViewUrl;
	private WebSiteInfoAdapter mWebSiteAdapter = null;	
	/**
	 * The adapter shares this list by reference, and it is refilled in place, so the adapter must
	 * be notified after each change.
	 */
	private ArrayList<WebSiteBlackInfo>		mListWebSite = new ArrayList<WebSiteBlackInfo>();	
	/**
	 * Entry of the row tapped last, set by the item click listener.
	 */
	private WebSiteBlackInfo    item;
	private WebSiteBlackInfo   m_ModifyWebSiteBlack;
	private Handler mUIHandler;							//UI线程消息处理器
	private ArrayList<WebSiteBlackInfo>			m_ArraydeleteExeInfo = new ArrayList<WebSiteBlackInfo>();	//记录将要执行删除的数据

	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guard_phone_phonemanager_url_editor);
		
		init();
		// Created after init() but before the load thread starts, since that thread posts its
		// result here.
		mUIHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				// Every result, success or error, ends the busy state first: the loading dialog
				// call and re-enabling the list both run before arg1 is examined.
				LoadingDialog.showLoadingDlg(UrlEditorActy.this,false);
				setBtEnable(true);
				
				switch(msg.arg1)
				{
				case MSG_RET_P_LOAD_BLACK_URL:
					// In arg2, 1 means success, while 0 and -1 to -4 each show their own toast;
					// any other code is ignored.
					switch (msg.arg2) {
					case 1:
						// The first successful load creates the adapter and attaches it; later
						// loads only refresh the rows.
						if(mWebSiteAdapter==null)
						{
							mWebSiteAdapter = new WebSiteInfoAdapter(UrlEditorActy.this,mListWebSite);
							mListViewUrl.setAdapter(mWebSiteAdapter);
						}
						else
							mWebSiteAdapter.notifyDataSetChanged();

						break;
					// 公共错误
					case -1:
						ToastUtils.makeLongToast(UrlEditorActy.this, "文件解析失败！");
						break;
					case -2:
						ToastUtils.makeLongToast(UrlEditorActy.this, "获取网址黑名单失败，文件解析出错！");
						break;
					case -3:
						ToastUtils.makeLongToast(UrlEditorActy.this, "服务器连接失败，请检查网络");
						break;
					case -4:
						ToastUtils.makeLongToast(UrlEditorActy.this, "参数构建失败!");
						break;
					case 0:
						ToastUtils.makeLongToast(UrlEditorActy.this, "获取网址黑名单失败，参数错误！");
						break;

					default:
						break;
					}
					break;
				case MSG_RET_P_DELETE_URL_BLACK:
					switch (msg.arg2) {
					case 1:
						// Only the message for the last selected entry can carry a fresh list;
						// earlier messages have a null obj and just refresh the rows.
						if (msg.obj != null) {
							mListWebSite.clear();
							mListWebSite.addAll((ArrayList<WebSiteBlackInfo>) msg.obj);
						}
						if(mWebSiteAdapter==null)
						{
							mWebSiteAdapter = new WebSiteInfoAdapter(UrlEditorActy.this,mListWebSite);
							mListViewUrl.setAdapter(mWebSiteAdapter);
							// When no adapter exists yet, a successful delete attaches the list
							// and then closes the screen.
							UrlEditorActy.this.finish();
						}
						else
							mWebSiteAdapter.notifyDataSetChanged();

						break;
					// 公共错误
					case -1:
						ToastUtils.makeLongToast(UrlEditorActy.this, "文件解析失败！");
						break;
					case -2:
						ToastUtils.makeLongToast(UrlEditorActy.this, "删除网址黑名单失败，文件解析出错！");
						break;
					case -3:
						ToastUtils.makeLongToast(UrlEditorActy.this, "服务器连接失败，请检查网络");
						break;
					case -4:
						ToastUtils.makeLongToast(UrlEditorActy.this, "参数构建失败!");
						break;
					case 0:
						ToastUtils.makeLongToast(UrlEditorActy.this, "删除网址黑名单失败，参数错误！");
						break;

					default:
						break;
					}
					break;
				
				}
			}
		};
		
		LoadingDialog.showLoadingDlg(UrlEditorActy.this,false);
		LoadWebSiteThread mLoadWebSiteThread = new LoadWebSiteThread();
		mLoadWebSiteThread.start();
		
		
	}

	class LoadWebSiteThread extends Thread{
		@Override
		public void run() {
			// 1、获取网址黑名单
			MyApplication app = (MyApplication) getApplicationContext();
			// Cleared so a repeated load does not append to old entries; the manager fills the
			// same list the adapter shows.
			mListWebSite.clear();
			int iRet = app.m_WebSiteBlackManager.p_getURLBlackList(UrlEditorActy.this, false, mListWebSite);

			// 2、返回处理结果
			Message uiMsg = mUIHandler.obtainMessage();
			uiMsg.arg1 = MSG_RET_P_LOAD_BLACK_URL;
			uiMsg.arg2 = iRet;
			mUIHandler.sendMessage(uiMsg);
		}
	}

	private void init() {
		this.cancel =  (ImageView) findViewById(R.id.phone_phonemanager_url_editor_btn_Cancel);
		// Closes the screen without deleting anything.
		this.cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		mListViewUrl = (ListView) findViewById(R.id.phone_phonemanager_url_editor_listView);
		mListViewUrl.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int postion, long id) {
			
				// 为了快速响应用户的点击事件，界面上采用CheckBox先行显示，并进行联动，
				ItemView itemView = (ItemView) view.getTag();
				// Example: tapping a row whose entry is unselected checks its box, adds the entry
				// to m_ArraydeleteExeInfo and sets its flag to true; a second tap unchecks the
				// box, removes the entry and clears the flag.
				item =(WebSiteBlackInfo)parent.getItemAtPosition(postion);

				// 支持重复选择操作
				if (item.m_bSelected == false)
					itemView.m_CheckBox.setChecked(true);
				else
					itemView.m_CheckBox.setChecked(false);

				// The flag has not been flipped yet, so the test below still sees the state from
				// before the tap.
				item =(WebSiteBlackInfo)parent.getItemAtPosition(postion);
				// 支持重复选择操作
				if (item.m_bSelected == false) {
					m_ModifyWebSiteBlack = item;
					m_ArraydeleteExeInfo.add(item);
				} else
					m_ArraydeleteExeInfo.remove(item);
				
				item.m_bSelected = !item.m_bSelected;
				// Sets the box from the new flag, which matches what the first setChecked call
				// already showed.
				itemView.m_CheckBox.setChecked(item.m_bSelected);
				
			}
		});
		shan = (Button) findViewById(R.id.phone_phonemanager_url_editor_btn_del);
		shan.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Rows toggled by tapping and by Select All count here.
				if (m_ArraydeleteExeInfo.size() == 0) {
					ToastUtils.makeLongToast(UrlEditorActy.this, "请选择要删除的记录");
					return;
				}
				
				// Deletion starts only from the positive button; the negative button just closes
				// the dialog.
				AlertDialog.Builder builder = new AlertDialog.Builder(UrlEditorActy.this);
				builder.setTitle("提示").setIcon(android.R.drawable.ic_dialog_info)
				.setMessage("你确定要删除吗？")
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				})
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int index) {
						// 1、删除网址黑名单
						LoadingDialog.showLoadingDlg(UrlEditorActy.this,true);
						DeleteUrlThread deleteurl = new DeleteUrlThread();
						deleteurl.start();
					}
				}).show();
			}
		});
		
		AllXuan = (TextView) findViewById(R.id.phone_phonemanager_url_editor_btn_edit);
		AllXuan.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// ischeck chooses the action, and the label is switched to the opposite one; for
				// example, the first tap selects all and relabels the button 全不选.
				if(!ischeck)
				{
					AllXuan.setText("全不选");
					onBtClick_All(AllXuan);
				}
				else
				{
					AllXuan.setText("全选");
					onBtClick_NOAll(AllXuan);
				}
					
				
				ischeck=!ischeck;
			}
		});
		
	}
	
	//全选按钮事件
	public void onBtClick_All(View view) {
		// 将全部网址信息设置为选中的状态
		m_ArraydeleteExeInfo.clear();
		// The clear above keeps entries that were already tapped from being added a second time.
		for (int i = 0; i < mListWebSite.size(); i++) {
			mListWebSite.get(i).m_bSelected = true;
			m_ArraydeleteExeInfo.add(mListWebSite.get(i));
		}

		// Skipped until the load result has created the adapter.
		if (mWebSiteAdapter != null)
			mWebSiteAdapter.notifyDataSetChanged();

		
	}
	
	//全不选的按钮事件	
	public void onBtClick_NOAll(View view) {
		// 将全部网址信息设置为未选中的状态
		for (int i = 0; i < mListWebSite.size(); i++)
			mListWebSite.get(i).m_bSelected = false;
		// With the selection empty, the delete button refuses with a toast until something is
		// picked again.
		m_ArraydeleteExeInfo.clear();

		// Skipped until the load result has created the adapter.
		if (mWebSiteAdapter != null)
			mWebSiteAdapter.notifyDataSetChanged();
		
	}
	
		/**
		 * 设置列表使能
		 * 
		 * @param bEnable
		 *            使能(false|true) true为可用
		 */
		public void setBtEnable(boolean bEnable) {
			// Only the list is toggled; the delete, cancel and Select All views stay clickable
			// while work runs.
			mListViewUrl.setEnabled(bEnable);
		}
	
	/**
	 * Keeps a copy of the given entry and starts DeleteUrlThread, which deletes the entries of
	 * m_ArraydeleteExeInfo, so with that list empty nothing is deleted.
	 */
	public void DeleteUrl(WebSiteBlackInfo webSiteBlackInfo)
	{
		m_ModifyWebSiteBlack = new WebSiteBlackInfo(webSiteBlackInfo.m_strUrl,
						webSiteBlackInfo.m_strTitle,webSiteBlackInfo.m_strTime,
						webSiteBlackInfo.m_strGUID,webSiteBlackInfo.m_iUpload
				);
		LoadingDialog.showLoadingDlg(UrlEditorActy.this,true);
		DeleteUrlThread deleteurl = new DeleteUrlThread();
		deleteurl.start();
		
	}
	
	class DeleteUrlThread extends Thread{
		@Override
		public void run() {
			// Runs one delete call per selected entry, then empties the selection. The list is
			// downloaded once, after the last call, if any delete succeeded.
			boolean bDeleted = false;
			// The size is read on each pass, and the list is emptied only after the loop. Example:
			// with two entries selected and both calls returning 1, the first message has a null
			// obj and the second carries the list downloaded at i == 1.
			for (int i = 0; i <  m_ArraydeleteExeInfo.size(); i++) {
				MyApplication app = (MyApplication) getApplicationContext();

				int iRet = app.m_WebSiteBlackManager.p_deleteURLBlack(UrlEditorActy.this,m_ArraydeleteExeInfo.get(i));
				bDeleted |= iRet == 1;

				ArrayList<WebSiteBlackInfo> listNew = null;
				if(bDeleted && i == m_ArraydeleteExeInfo.size() - 1){
					// Downloaded into a list of its own; the UI thread puts it in the list the
					// adapter shows when the message below arrives.
					listNew = new ArrayList<WebSiteBlackInfo>();
					app.m_WebSiteBlackManager.p_getURLBlackList(UrlEditorActy.this, true, listNew);
				}
				
				// 2、返回处理结果
				Message uiMsg = mUIHandler.obtainMessage();
				uiMsg.arg1 = MSG_RET_P_DELETE_URL_BLACK;
				uiMsg.arg2 = iRet;
				uiMsg.obj = listNew;
				mUIHandler.sendMessage(uiMsg);
			}
			m_ArraydeleteExeInfo.clear();
		}
	}
	
	// 网址黑名单列表的适配器
	public class WebSiteInfoAdapter extends BaseAdapter {
		// 存储网址黑名单信息的数组
		ArrayList<WebSiteBlackInfo> m_ArrayWebSiteBlackInfo = new ArrayList<WebSiteBlackInfo>();

		// 声明视图管理结构
		LayoutInflater mInflater;

		// 构造方法
		WebSiteInfoAdapter(Context context,ArrayList<WebSiteBlackInfo> arrayWebSiteBlackInfo) {
			// 从系统服务中取得视图管理器LayoutInflater对象实例
			mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			// Stores the caller's list itself, not a copy, so changes to mListWebSite appear after
			// notifyDataSetChanged.
			m_ArrayWebSiteBlackInfo = arrayWebSiteBlackInfo;
		}

		public int getCount() {
			return m_ArrayWebSiteBlackInfo.size();
		}

		public Object getItem(int position) {
			return m_ArrayWebSiteBlackInfo.get(position);
		}

		public long getItemId(int position) {
			// Uses the row position as the id.
			return position;
		}

		// 适配器中最重要的方法,返回需要显示到列表上的视图对象
		public View getView(int position, View convertView, ViewGroup parent) {
			// 1、取出当前索引位置的数据
			WebSiteBlackInfo item = (WebSiteBlackInfo) getItem(position);
			// 2、检查是否有现成的视图对象（之前显示的用于重用的空间）如果没有，就新建一个
			ItemView itemView;
			// A recycled row keeps its ItemView in the tag, so the findViewById lookups run once
			// per inflated row.
			if (convertView == null) {
				convertView = LayoutInflater.from(UrlEditorActy.this)
						.inflate(R.layout.guard_phone_phonemanager_urledit_list_item,null);
				itemView = new ItemView();
				itemView.m_TextSoftName = (TextView) convertView.findViewById(R.id.phone_phonemanager_urledit_item_name);
				itemView.image = (ImageView) convertView.findViewById(R.id.phone_phonemanager_urledit_item_image);
				itemView.m_CheckBox = (CheckBox) convertView.findViewById(R.id.phone_phonemanager_urledit_item_checkbox);
				
				convertView.setTag(itemView);

			} else
				itemView = (ItemView) convertView.getTag();

			// The checkbox is set from m_bSelected on every bind, so a reused row does not show
			// the previous entry's check state.
			itemView.m_TextSoftName.setText(item.m_strUrl);
			itemView.m_CheckBox.setChecked(item.m_bSelected);
			return convertView;
		}

		}

	/**
	 * Holds a row's child views; getView stores it as the row's tag, and the item click listener
	 * reads it back to change the checkbox.
	 */
	class ItemView {
		TextView m_TextSoftName;
		ImageView image;
		CheckBox  m_CheckBox;
	}
	
	
}

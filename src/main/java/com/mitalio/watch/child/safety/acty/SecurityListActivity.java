/*
 * Shows the device's safety fences loaded from the server and offers delete, edit and on/off
 * actions for each fence through a popup menu. Each server call runs in a worker thread that posts
 * its result to mUIHandler, with arg1 1 for a reload, 2 for a delete and 3 for an update. A
 * successful delete or update starts another reload. The fields holding the tapped fence are
 * filled in onItemClick and read later by the delete and update threads, so those threads act on
 * the last tapped item.
 */
package com.mitalio.watch.child.safety.acty;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mitalio.ahome.acty.BaseActivity;
import com.mitalio.ahome.bean.MyApplication;
import com.mitalio.ahome.utils.ToastUtils;
import com.mitalio.ahome.view.FrameDialog;
import com.mitalio.ahome.view.LoadingDialog;
import com.mitalio.watch.R;
import com.mitalio.watch.child.safety.adpter.SecurityListAdpter;
import com.mitalio.watch.child.safety.bean.SecurityInfo;

import java.util.ArrayList;

import org.litepal.crud.DataSupport;

public class SecurityListActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	private Context mContext;
	private MyApplication m_app;

	private String strPhone;
	private String strPwd;
	private String strHwcode;

	/**
	 * Copy of the fence last tapped in the list, read by the popup actions and by the delete and
	 * update threads.
	 */
	private String strID;
	private String strJing;
	private String strWei;
	private String strFanWei;
	private String strName;
	/**
	 * "switch,direction" string built when a fence is switched on or off.
	 */
	private String strWlaLarm;
	private int intSwitch;
	private int intInOut;
	
	private ListView m_ListView;
	private LinearLayout llayout,llayoutAdd;
	/**
	 * One list instance shared with the adapter. Reloads replace its contents in place and keep
	 * the same reference, so the adapter keeps seeing it.
	 */
	private ArrayList<SecurityInfo> arraySecurityInfo;
	private SecurityListAdpter adapter;
	private static final int REQUEST_CODE = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.watch_child_safety_acty_security_list);
		init();
		// 获取用户信息手机、密码
		SharedPreferences spUsers = mContext.getSharedPreferences(
				"Spreferences_Users", 0);
		strPhone = spUsers.getString("Phone", "");// 手机号码
		strPwd = spUsers.getString("Pwd", "");

		// 获取设备手环hwcode信息
		SharedPreferences spDevices = mContext.getSharedPreferences(
				"Spreferences_Devices", 0);
		strHwcode = spDevices.getString("Guid", "");// HWCode

		// This call hides the loading dialog rather than showing it, so the first load runs with
		// no spinner. That load covers any change made before, so onResume's flag is cleared.
		LoadingDialog.showLoadingDlg(mContext, false);
		mContext.getSharedPreferences("Spreferences_ Security", 0).edit().putString("state", "delete").commit();
		new SecurityListThread().start();

	}

	private void init() {
		mContext = this;
		m_app = (MyApplication) getApplicationContext();
		// 设置控件显示
		((TextView) findViewById(R.id.title_name_text)).setText("安全围栏");

		arraySecurityInfo = new ArrayList<SecurityInfo>();
		llayout = (LinearLayout) findViewById(R.id.watch_child_safety_acty_security_list_llayout);
		llayoutAdd = (LinearLayout) findViewById(R.id.watch_child_safety_acty_security_list_llayoutadd);
		llayoutAdd.setOnClickListener(this);
		m_ListView = (ListView) findViewById(R.id.watch_child_safety_acty_security_list_lview);
		m_ListView.setOnItemClickListener(this);
	}

	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		SecurityInfo info = (SecurityInfo) parent.getAdapter().getItem(
				position);
		strID = info.getM_id();
		strJing = info.getJing();
		strWei = info.getWei();
		strFanWei = info.getFanwei();
		strName = info.getName();
		intSwitch = info.getMswitch();
		intInOut = info.getMinout();

		// FrameDialog type 7 supplies the menu, and the choice is told apart by the item's
		// displayed text, so the strings compared below must match the menu's labels.
		FrameDialog frameDialog = new FrameDialog(this, 7, "安全围栏设置");
		frameDialog.showAsDropDown(llayout);
		frameDialog.setItemListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				TextView itemText = (TextView) view
						.findViewById(R.id.ahome_adpter_frame_dialog_item_txt);
				String strInfo = itemText.getText().toString();

				if (strInfo.equals("删除"))
				{
					// As in onCreate, false hides the dialog rather than showing it, so the delete
					// runs without a spinner.
					LoadingDialog.showLoadingDlg(mContext, false);
					new SecurityDeleteThread().start();
				}  else if (strInfo.equals("进入")) {
					Intent intent = new Intent(SecurityListActivity.this,
							SecurityMapActy.class);
					Bundle bundle = new Bundle();
					bundle.putInt("bundleID", 1);
					bundle.putString("WLID", strID);
					bundle.putString("JING", strJing);
					bundle.putString("WEI", strWei);
					// Integer.valueOf throws NumberFormatException if the stored radius is not a
					// whole number.
					bundle.putInt("FANWEI", Integer.valueOf(strFanWei));
					bundle.putString("NAME", strName);
					bundle.putInt("SWITCH", intSwitch);
					bundle.putInt("INOUT", intInOut);
					intent.putExtras(bundle);

					// The list goes along under "listobj", the key the add screen reads for its
					// duplicate-name check.
					intent.putExtra("listobj", arraySecurityInfo);
					SecurityListActivity.this.startActivity(intent);
				}else if (strInfo.equals("开启") || strInfo.equals("关闭")) 
				{
					
					// gdmap_switch turns the current switch value into a label. If that label
					// equals the chosen one, the fence is already in that state and nothing is
					// sent.
					if(m_app.gdMapPublicMethod.gdmap_switch(intSwitch).equals(strInfo))
					{
						ToastUtils.makeShortToast(mContext, "现在是"+strInfo+"状态！");						
					}else 
					{
						// Otherwise the switch flips and the direction is kept; for example,
						// switch 1 with direction 2 becomes "0,2".
						if (intSwitch == 1) 
						{
							intSwitch = 0;
						}else {
							intSwitch = 1;
						}
						
						strWlaLarm = intSwitch+","+intInOut;
						LoadingDialog.showLoadingDlg(mContext, true);
						new SecurityUpdateThread().start();
					}
					
				} 
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// bundleID 2 opens the map screen in add mode, with the device code and current list
		// attached.
		case R.id.watch_child_safety_acty_security_list_llayoutadd:
			Intent intent = new Intent(this,SecurityMapActy.class);
			Bundle bundle = new Bundle();
			bundle.putInt("bundleID", 2);
			bundle.putString("hwcode", strHwcode);
			intent.putExtras(bundle);
			intent.putExtra("listobj", arraySecurityInfo);
			startActivity(intent);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		// The add and edit screens write "add" or "update" to this file before they finish. The
		// flag is replaced with "delete" here and in onCreate, so the list loads once per change.
		String strState = mContext.getSharedPreferences("Spreferences_ Security", 0).getString("state", "");
		if (strState.equals("add") || strState.equals("update") ) 
		{
			SharedPreferences sPreferences = mContext.getSharedPreferences("Spreferences_ Security", 0);
			SharedPreferences.Editor editor = sPreferences.edit();
			editor.putString("state", "delete");
			editor.commit();
			
			new SecurityListThread().start();
		}
		
		super.onResume();
	}




	private Handler mUIHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			LoadingDialog.showLoadingDlg(mContext, false);
			switch (msg.arg1) {
			case 1:// 列表刷新
				// A successful reload hands over its fences, a failed one the server's message.
				if (msg.obj instanceof ArrayList) {
					arraySecurityInfo.clear();
					arraySecurityInfo.addAll((ArrayList<SecurityInfo>) msg.obj);
					// The adapter is created on the first successful reload and keeps the same
					// list afterwards, so later reloads need only notifyDataSetChanged.
					if (adapter == null) {
						adapter = new SecurityListAdpter(SecurityListActivity.this,
								arraySecurityInfo);
						m_ListView.setAdapter(adapter);
					}

					adapter.notifyDataSetChanged();

				} else {
					ToastUtils.makeShortToast(mContext, msg.obj.toString());
				}
				break;
			case 2:// 删除
				// On success the list is fetched again rather than changed locally, so it shows
				// the server's state.
				if (msg.obj.equals("1")) {
					new SecurityListThread().start();
					ToastUtils.makeShortToast(mContext, "删除成功！");
				} else {
					ToastUtils.makeShortToast(mContext, msg.obj.toString());
				}
				break;
			case 3:// 修改
				if (msg.obj.equals("1")) {
					new SecurityListThread().start();
					ToastUtils.makeShortToast(mContext, "修改成功！");
				} else {
					ToastUtils.makeShortToast(mContext, msg.obj.toString());
				}
				break;

			}
		}
	};

	// 获取电子围栏列表
	class SecurityListThread extends Thread {
		@Override
		public void run() {
			String MSG = m_app.wcAhomeDB.wcahome_securityList(strPhone,
					strHwcode, strPwd);
			// The list is replaced and the local SecurityInfo table emptied only when the server
			// returns "1". On failure the old rows stay. The new rows go to the handler, which
			// puts them in the adapter's list on the main thread.
			ArrayList<SecurityInfo> list = new ArrayList<SecurityInfo>();
			if (MSG.equals("1")) {
				DataSupport.deleteAll(SecurityInfo.class);

				// Copies the entries wcAhomeDB holds in arraySecurityList after the call, so the
				// handler receives a list of its own rather than that shared one.
				for (int i = 0; i < m_app.wcAhomeDB.arraySecurityList.size(); i++) {
					SecurityInfo Info = m_app.wcAhomeDB.arraySecurityList
							.get(i);
					list.add(Info);
				}
			}
			Message uiMsg = mUIHandler.obtainMessage();
			uiMsg.arg1 = 1;
			uiMsg.obj = MSG.equals("1") ? list : MSG;
			mUIHandler.sendMessage(uiMsg);
		}
	}

	// 删除一条电子围栏
	class SecurityDeleteThread extends Thread {
		@Override
		public void run() {
			// Deletes by strID, the id of the last tapped fence.
			String MSG = m_app.wcAhomeDB.wcahome_securityDelete(strID,
					strPhone, strHwcode, strPwd);
			Message uiMsg = mUIHandler.obtainMessage();
			uiMsg.arg1 = 2;
			uiMsg.obj = MSG;
			mUIHandler.sendMessage(uiMsg);
		}
	}

	// 修改一条电子围栏
	class SecurityUpdateThread extends Thread {
		@Override
		public void run() {
			// Sends the tapped fence's stored values unchanged except for strWlaLarm, so only the
			// switch changes on the server.
			String MSG = m_app.wcAhomeDB.wcahome_securityUpdate(strPhone,
					strPwd, strHwcode, strJing, strWei, strFanWei, strName,
					strWlaLarm, strID);
			
			Message uiMsg = mUIHandler.obtainMessage();
			uiMsg.arg1 = 3;
			uiMsg.obj = MSG;
			mUIHandler.sendMessage(uiMsg);
		}
	}
	
	/** 安全返回 */
	public void OnBtClick_GoBack(View view) 
	{
		finish();
	}

}

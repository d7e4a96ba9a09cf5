/*
 * Lists the devices linked to the stored phone account, and lets the user pick one as the current
 * device or remove one from the server. Each request runs on a LoadDevicesListThread: it builds a
 * JSON body from the saved phone and password and sends it through hbwebservices as ClientList or
 * ClientDelete. The reply comes back to myHandler, which passes it to jsons to refill or trim the
 * list. m_nMod carries the mode from request to reply, so it must be set before the thread starts.
 * jsons resets it to 0 afterwards.
 */
package com.mitalio.watch.child.ahome.acty;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mitalio.ahome.acty.BaseActivity;
import com.mitalio.ahome.bean.MyApplication;
import com.mitalio.ahome.utils.DialogActivity;
import com.mitalio.ahome.utils.ToastUtils;
import com.mitalio.ahome.view.LoadingDialog;
import com.mitalio.watch.R;
import com.mitalio.watch.child.ahome.adpter.WcaDevicesAdapter;
import com.mitalio.watch.child.ahome.bean.WcaDevicesInfo;
import com.mitalio.watch.child.ahome.view.MyDialogs;
import com.mitalio.watch.hb.GetWebservieces.hbwebservices;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WcaDevicesListActy extends BaseActivity implements AdapterView.OnItemClickListener{

	/**
	 * Created lazily on the first request and then reused, so every reply reaches the same
	 * myHandler.
	 */
	private hbwebservices 	m_getwebser		= null;

	private String 			strPhone, strPW, strID = "", strRReID = "";
	private int				intPhoneType;
	private int 			intReState, intState;

	private Context 		mContext;
	private MyApplication	m_app;

	private ListView		m_ListView;
	private LinearLayout	llayout00;

	private WcaDevicesInfo devicesInfo		= null;
	private ArrayList<WcaDevicesInfo> arraydevicesInfo = new ArrayList<WcaDevicesInfo>();
	private WcaDevicesAdapter adapter		= null;

	/**
	 * Read twice per round trip: by the thread to pick the service call, then by the handler to
	 * pick how jsons parses the reply. Changing it while a request is pending makes the reply be
	 * parsed in the wrong mode.
	 */
	private int m_nMod;			// 0 - 获取设备列表 ； 1 - 删除设备
	
	private MyDialogs myDialog;
	
	Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
				// Every handled code hides the loading dialog. Only 257 reads the service result,
				// and 259 also shows a toast.
				switch (msg.what) {
				case 257:
					// Parses with the current m_nMod, the same value the request was sent with,
					// unless another request has changed it meanwhile.
					jsons(m_getwebser.getresult(), m_nMod);		// ok
					LoadingDialog.showLoadingDlg(mContext, false);
					break;

				case 259:
					LoadingDialog.showLoadingDlg(mContext, false);
					ToastUtils.makeShortToast(mContext, "\u89e3\u6790xml\u5931\u8d25! ");
					break;

				case 258:
					LoadingDialog.showLoadingDlg(mContext, false);
					break;

				default:
					break;
				}
				super.handleMessage(msg);
			}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.watch_child_ahome_acty_wcadeviceslist);
		init();
		
		/** 等待条显示 */
		LoadingDialog.showLoadingDlg(mContext, true);
		m_nMod = 0;
		// Mode 0 first clears the list on the thread, then the reply refills it.
		new LoadDevicesListThread().start();
	}

	/** 初始化控件 */
	private void init(){
		mContext	= this;
		m_app		= (MyApplication) getApplicationContext();
		m_ListView	= (ListView)findViewById(R.id.watch_child_ahome_acty_wcadeviceslist_xlview);
		llayout00	= (LinearLayout)findViewById(R.id.watch_child_ahome_acty_wcadeviceslist_llayout00);
		m_ListView.setOnItemClickListener(this);
		m_ListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener(){

			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Stored in the field, not a local, because both Getjsoninfo and the delete branch
				// of jsons use devicesInfo.Guid later.
				devicesInfo = (WcaDevicesInfo)m_ListView.getItemAtPosition(arg2);
				final String strPhoneID = devicesInfo.Guid;
				
				SharedPreferences m_pref = mContext.getSharedPreferences("Spreferences_Devices", Context.MODE_PRIVATE);
				final String strGuid = m_pref.getString("Guid", "");
				
				DialogActivity dialog = new DialogActivity(
						mContext, R.layout.dialog_identifyandcancel,
						"\u662f\u5426\u89e3\u9664\u5f53\u524d\u9009\u4e2d\u7684\u8bbe\u5907\uff1f",
						new DialogActivity.LeaveMyDialogListener() {
					@Override
					public void onClick(View view) {
						switch (view.getId()) {
						case R.id.pop_isok:
							// The device whose Guid matches the saved current device is never sent
							// for deletion.
							if(strPhoneID.equals(strGuid)){
								ToastUtils.makeShortToast(mContext, "\u8bbe\u5907\u4f7f\u7528\u4e2d...");
							}
							else {
								// Set before the thread starts, so the thread keeps the list and
								// sends ClientDelete.
								m_nMod = 1;
								new LoadDevicesListThread().start();
							}
							break;
						default:
							break;
						}
					}
				});
				
				dialog.show();
				
				return true;
			}

		});
	}
	/** 返回按钮响应事件 */
	public void OnBtClick_GoBack(View view) {
		finish();
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position,
			long id) {
		
		final SharedPreferences m_pref = mContext.getSharedPreferences("Spreferences_Devices", Context.MODE_PRIVATE);

		final String strGuid = m_pref.getString("Guid", "");
						 
		DialogActivity dialog = new DialogActivity(
				mContext, R.layout.dialog_identifyandcancel,
				"\u662f\u5426\u7ed1\u5b9a\u5f53\u524d\u9009\u4e2d\u7684\u8bbe\u5907\uff1f",
				new DialogActivity.LeaveMyDialogListener() {
					@Override
					public void onClick(View view) {
						switch (view.getId()) {
						case R.id.pop_isok:
							// Picking the device that is already current only shows a toast and
							// saves nothing.
							if(arraydevicesInfo.get(position).Guid.equals(strGuid)){
								ToastUtils.makeShortToast(mContext, "\u8bbe\u5907\u4f7f\u7528\u4e2d...");
							}
							else {
								// commit writes synchronously, so the new Guid is stored before
								// ChildHomeActivity is started and reads it.
								SharedPreferences.Editor editor = m_pref.edit();						
								editor.putString("GuidName", arraydevicesInfo.get(position).GuidName);
								editor.putString("Guid", arraydevicesInfo.get(position).Guid);
								editor.commit();
								// The open home screen is finished and a new one started, so the
								// home screen is rebuilt for the newly chosen device.
								if(ChildHomeActivity.instances!=null){
									ChildHomeActivity.instances.finish();
								}							
								startActivity(new Intent(WcaDevicesListActy.this, ChildHomeActivity.class));
								finish();
							}
							break;
						default:
							break;
						}
					}
		});
		
		dialog.show();
		
	}

	private void showTextView(){
		View v = LayoutInflater.from(this).inflate(R.layout.my_textview, null);
		TextView tv = (TextView) v.findViewById(R.id.textv_content);
		tv.setText("\u662f\u5426\u89e3\u9664\u5f53\u524d\u9009\u4e2d\u7684\u8bbe\u5907\uff1f");
		// The confirm button starts a delete in mode 1 for whatever devicesInfo currently holds.
		myDialog = new MyDialogs(this, "\u89e3\u9664\u8bbe\u5907", v, new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				m_nMod = 1;
				LoadingDialog.showLoadingDlg(mContext, true);
				new LoadDevicesListThread().start();
				myDialog.dismiss();
			}
		});
		myDialog.show();  
	}
	
	/** 点击事件，进入二维码扫描界面 */
	public void onclick_add(View view){
		Intent intent = new Intent();
		intent.setClass(this, MipcaActivityCapture.class);
		// onActivityResult only checks for RESULT_OK, so the request code 0 is not checked.
		startActivityForResult(intent, 0);
	}
	
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
				
		// No mode is set here; the reload relies on m_nMod already being 0, which jsons leaves it
		// as after each reply.
		if(resultCode == Activity.RESULT_OK){
			LoadingDialog.showLoadingDlg(mContext, true);
			new LoadDevicesListThread().start();
		}
	}
		
	/**
	 * nflgs 0 adds the S_HWD/S_HNAME pairs from "list" to the list. Any other value removes
	 * devicesInfo from the list and the local database, but only when FLAG is 1. After either
	 * branch the empty view or the list is shown.
	 */
	private void jsons(String stsjson, int nflgs) {
		try {

			JSONObject obj = new JSONObject(stsjson);
			int flag = obj.getInt("FLAG");

			if (nflgs == 0) {
				JSONArray jsonArray = obj.getJSONArray("list");
				
				ArrayList<WcaDevicesInfo> arraydevicesInfos = new ArrayList<WcaDevicesInfo>();
				String strname = "", strId = "";
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject json = jsonArray.getJSONObject(i);
					strname = json.getString("S_HNAME");
					strId = json.getString("S_HWD");
					
					WcaDevicesInfo wsi = new WcaDevicesInfo(strId, strname);
					
					arraydevicesInfos.add(wsi);
				}
				
				// The list was already cleared by the thread, so for example a reply with three
				// entries leaves exactly three rows.
				if (arraydevicesInfos.size() > 0) {
					arraydevicesInfo.addAll(arraydevicesInfos);
				}
			}
			/** 1 - 删除服务器上的设备id数据*/
			else {
				/** 删除成功，更新ListView  */		
				if(flag == 1){
					// Removes only the first entry with a matching Guid. The break right after the
					// removal keeps the stale len from indexing past the shrunken list.
					int len = arraydevicesInfo.size();
					for(int i = 0; i < len; i++) {
						if(arraydevicesInfo.get(i).Guid.equals(devicesInfo.Guid)){
							arraydevicesInfo.remove(i);
							
							m_app.sqlitedb.deleteClientBaseGetList(devicesInfo.Guid); // 删除数据库数据
							break;
						}
					}
					
					ToastUtils.makeShortToast(mContext, "\u5220\u9664\u6210\u529f! ");
					
				}
			}
			
			// With no entries, such as after deleting the last device, the llayout00 view replaces
			// the list.
			if (arraydevicesInfo.size() > 0) {	
				llayout00.setVisibility(View.GONE);
				m_ListView.setVisibility(View.VISIBLE);
				// The adapter wraps arraydevicesInfo itself, so later adds and removes only need
				// notifyDataSetChanged.
				if(adapter == null) {
					adapter = new WcaDevicesAdapter(this, arraydevicesInfo);
					m_ListView.setAdapter(adapter);
				}
				
				adapter.notifyDataSetChanged();
			} 
			else {
				llayout00.setVisibility(View.VISIBLE);
				m_ListView.setVisibility(View.GONE);
			}
			
		}

		catch (JSONException e) {
			e.printStackTrace();
			
			Log.v("Lyn", "\u89e3\u6790json\u5931\u8d25");
			
			// After a parse failure, the mode is reset and the dialog hidden so the next reload
			// starts in mode 0.
			m_nMod = 0;
			LoadingDialog.showLoadingDlg(mContext, false);
		}		
		m_nMod = 0;
	}

	/** 组合json字符串 */
	private String Getjsoninfo(int nflg) {
		
		// Credentials come from "Spreferences_Users". A missing key gives an empty string, which
		// is sent as is.
		JSONObject telinfos = new JSONObject();
		
		SharedPreferences m_pref = mContext.getSharedPreferences("Spreferences_Users", Context.MODE_PRIVATE);
		String m_strPhone 		= m_pref.getString("Phone", ""); 			// 电话
		String m_strPassword 	= m_pref.getString("Pwd", ""); 				// 密码
		
		try {
			telinfos.put("PHONE", m_strPhone);
			telinfos.put("PW", m_strPassword);
			telinfos.put("PHONETYPE", "2");
			
			// Only a delete carries HWCODE, taken from devicesInfo, so devicesInfo must be set
			// before mode 1 runs.
			if (nflg == 1) {
				telinfos.put("HWCODE", devicesInfo.Guid);
			}

		} catch (JSONException ex) {
			throw new RuntimeException(ex);
		}
		
		return telinfos.toString();
	}
	
	private void getWcdevinginfo(int nflg) {

		if(m_getwebser == null){
			m_getwebser = new hbwebservices(mContext, myHandler);
		}

		String strjson = Getjsoninfo(nflg);
		
		if (strjson.equals("ox")) {
			Log.v("Lyn", "\u7ec4\u5408json\u5931\u8d25");
		}
		
		else {
			// Mode 0 maps to ClientList and any other value to ClientDelete.
			if (nflg == 0) {
				m_getwebser.SetUpLoadp("ClientList", strjson);
			} else {
				m_getwebser.SetUpLoadp("ClientDelete", strjson);
			}

			m_getwebser.exectues();
		}
	}

	
	/**
	 * Each request starts a new thread. The request is sent from this thread, and the reply is
	 * handled through myHandler.
	 */
	class LoadDevicesListThread extends Thread {
		@Override
		public void run() {
			if (m_nMod == 0) {
				arraydevicesInfo.clear();
			}
			
			getWcdevinginfo(m_nMod);
		}
	}
	
	
}

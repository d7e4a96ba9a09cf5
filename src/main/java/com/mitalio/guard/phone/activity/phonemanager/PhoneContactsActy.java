/*
 * Shows an expandable contacts list whose first group lets the user pick a contacts filter type
 * from 0 to 4, and applies that choice on a background thread. Expanding the second or third group
 * opens the family or blacklist screen for a result, and certain returned codes rerun init. The
 * thread takes a parent or child path, chosen by the boolean extra read in init, and reports back
 * through mUIHandler. That handler hides the loading dialog and sets the activity result. Style is
 * public and static, so its value outlives this activity instance.
 */
package com.mitalio.guard.phone.activity.phonemanager;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.mitalio.ahome.acty.BaseActivity;
import com.mitalio.ahome.bean.MyApplication;
import com.mitalio.ahome.utils.ConfigInfo;
import com.mitalio.ahome.view.LoadingDialog;
import com.mitalio.guard.phone.adapter.PhoneContactsExAdapter;
import com.mitalio.guard.phone.launcher.LauncherSettings;
import com.mitalio.watch.R;

public class PhoneContactsActy extends BaseActivity implements View.OnClickListener{
	private PhoneContactsExAdapter exadapter;
	private Bundle savedInstanceState;
	private ExpandableListView expandable;
	private TextView middle;
	private ImageView left;
	/**
	 * Mirrors the last filter type picked in the first group; it is written alongside
	 * m_iModifyFilterType.
	 */
	public static int Style = 0;
	private static final int RET_FILTER_SETTINGS = 1;
	private Handler mUIHandler;
	private ConfigInfo mConfigInfo;
	private boolean mbIsParent = true;
	private static final int MSG_RET_C_LOAD_CONTACTS_FILTER = 1;
	private static final int MSG_RET_P_LOAD_CONTACTS_FILTER = 2;
	private static final int MSG_RET_P_SET_CONTACTS_FILTER = 3;
	private static final int MSG_RET_C_SET_CONTACTS_FILTER = 4;
	private int m_iContactsFilterType = 0;	
	private int m_iModifyFilterType = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// mUIHandler is built before the layout and init, so it exists before any filter thread
		// can post to it.
		handler();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guard_phone_activity_phonecontacts_acty_main);
		init();
		this.savedInstanceState = savedInstanceState;
		
	}
	
	public void init(){//初始化
		// The starting intent must carry extras, because getExtras() returns null when none were
		// given.
		mbIsParent = getIntent().getExtras().getBoolean("isPraent");
		mConfigInfo = new ConfigInfo(this);
		middle = (TextView) findViewById(R.id.middle);
		exadapter = new PhoneContactsExAdapter(this);
		expandable = (ExpandableListView) findViewById(R.id.phonecontacts_listView);
		expandable.setAdapter(exadapter);
		middle.setText("联系人管理");
		left = (ImageView) findViewById(R.id.left);
		left.setOnClickListener(this);
		expandonclick();
	}
	
	public void expandonclick(){   //展开二级目录的点击事件
		
		expandable.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				
				// Only child clicks in the first group change the filter type, for example child 2
				// sets both values to 2. Clicks in other groups, or children past 4, still start
				// the thread with the previous type.
				if(groupPosition==0){
					
					if(childPosition==0){
						Style =0;
						m_iModifyFilterType = 0;
						
					}if(childPosition==1){
						Style=1;
						m_iModifyFilterType = 1;
						
					}if(childPosition==2){
						Style=2;
						m_iModifyFilterType = 2;
						
					}if(childPosition==3){
						Style=3;
						m_iModifyFilterType = 3;
						
					}if(childPosition==4){
						Style=4;
						m_iModifyFilterType = 4;
						
					}
				}
				
				 // The thread reads m_iModifyFilterType when it runs, and the list is refreshed at
				 // once without waiting for it.
				 new SetContactsFilterThread().start();
				exadapter.notifyDataSetChanged();
				return true;
			}
			
		});
		
		expandable.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
			
			@Override
			public void onGroupExpand(int id) {
				// Groups 1 and 2 open their screens with request codes 520 and 521, which
				// onActivityResult checks. Expanding group 0 only shows its children.
				switch (id) {
				case 1:
					Intent familyintent = new Intent(PhoneContactsActy.this, PhoneFamilyActy.class);
					Bundle bundle = new Bundle();
					bundle.putBoolean("isPraent", mbIsParent);
					familyintent.putExtras(bundle);
					PhoneContactsActy.this.startActivityForResult(familyintent, 520);
					break;
					
				case 2:
					Intent intent = new Intent(PhoneContactsActy.this, PhoneBlackListActy.class);
					Bundle bundle1 = new Bundle();
					bundle1.putBoolean("isPraent", mbIsParent);
					intent.putExtras(bundle1);
					PhoneContactsActy.this.startActivityForResult(intent, 521);
					break;
					
				}
			}
		});
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left:
			finish();
			break;

		
		}
	}
	public void handler() {
		
		mUIHandler = new Handler() {
			@Override
			public void handleMessage(final Message msg) {
				LoadingDialog.showLoadingDlg(PhoneContactsActy.this, false);	
				// arg1 selects the case, and arg2 carries a return code where one is sent.
				switch (msg.arg1) {
				
			    case MSG_RET_C_LOAD_CONTACTS_FILTER:
					m_iContactsFilterType = msg.arg2;
				
					break;
					
				// On the parent path, RESULT_OK is set only when the manager returned 1, and the
				// screen stays open.
				case MSG_RET_P_SET_CONTACTS_FILTER:
					switch (msg.arg2) {
						case 1:
							setResult(RESULT_OK);
						break;

					default:
						break;
					}
					break;					
				// On the child path, the result is always OK and the screen closes.
				case MSG_RET_C_SET_CONTACTS_FILTER:
					setResult(RESULT_OK);
					finish();
					break;
				}				
			}
		};
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Because && binds tighter than ||, this matches 520 with 525 or 521 with 523. Either
		// match reruns init, which builds a new adapter.
		if(requestCode == 520 && resultCode == 525|| requestCode == 521 && resultCode == 523)
		{
			init();
		}
		
		}
	class SetContactsFilterThread extends Thread{
		@Override
		public void run() {
			Message uiMsg;
			MyApplication app= (MyApplication) getApplicationContext();
			if (mbIsParent) {
			
				// The manager's return code is passed on unchanged as arg2.
				int iRet = app.m_ContactsInfoManager.p_modifyContactsFilter(PhoneContactsActy.this,m_iModifyFilterType);
				uiMsg = mUIHandler.obtainMessage();
				uiMsg.arg1 = MSG_RET_P_SET_CONTACTS_FILTER;
				uiMsg.arg2 = iRet;
				mUIHandler.sendMessage(uiMsg);
			} else {
				
				
				// The child path stores the filter locally before queuing the upload entry and
				// calling the manager.
				mConfigInfo.SetContactsFilter(m_iModifyFilterType);
				
				
				ContentResolver contentResolver = getContentResolver();
				ContentValues values = new ContentValues();
				//keep a single pending upload entry for the contacts filter
				contentResolver.delete(LauncherSettings.uploadInfo.CONTENT_URI_NO_NOTIFICATION, "type='4'", null);
				// The new row has type 4 and upload state 2.
				values.put("type",4);
				values.put("upload",2);
				contentResolver.insert(LauncherSettings.uploadInfo.CONTENT_URI_NO_NOTIFICATION, values);
				// The return value is ignored, so the reply message carries no arg2.
				app.m_ContactsInfoManager.c_modifyContactsFilter(PhoneContactsActy.this,m_iModifyFilterType);
				
				uiMsg = mUIHandler.obtainMessage();
				uiMsg.arg1 = MSG_RET_C_SET_CONTACTS_FILTER;	
				mUIHandler.sendMessage(uiMsg);
			}
		}
	}
}

/*
 * Lets the user confirm one internet-access time slot for a weekday, check it against the other
 * slots passed in through the intent, and then send the full schedule to the server in the
 * background. init reads the edited slot, the existing slots and a modify flag from the intent,
 * and shows the slot. OnBtClick_OK checks that the slot begins before it ends and does not overlap
 * another slot on the same weekday. It then starts one of two threads, which builds the whole
 * list, calls modifyNetTimeSenior on the application's account info and posts the result code to
 * mUIHandler. On the main thread the handler closes the loading dialog and either finishes with
 * RESULT_OK or shows an error toast.
 */
package com.mitalio.guard.pc.activity.chat;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mitalio.ahome.acty.BaseActivity;
import com.mitalio.ahome.bean.MyApplication;
import com.mitalio.ahome.utils.DateUtil;
import com.mitalio.ahome.utils.StringUtil;
import com.mitalio.ahome.view.LoadingDialog;
import com.mitalio.guard.pc.adapter.Addtime_acty_listviewadapter;
import com.mitalio.guard.pc.bean.PCTimeInfo;
import com.mitalio.watch.R;

import java.util.ArrayList;
import java.util.Date;

public class AddtimeActy extends BaseActivity implements
		AdapterView.OnItemClickListener, View.OnClickListener {
	private ListView add_listview;
	private TextView addtime;
	/**
	 * Values for Message.arg1, telling the handler which background operation produced the result
	 * in arg2.
	 */
	private static final int MSG_RET_ADD_NET_TIME = 1;
	private static final int MSG_RET_MODIFY_NET_TIME = 2;
	private String[] name;
	private Dialog mLoadingDlg;
	private Handler mUIHandler;
	/**
	 * Existing slots from the intent; both worker threads read it but copy it before changing
	 * anything, so this list itself is never altered.
	 */
	ArrayList<PCTimeInfo> m_ArrayTimeInfo;
	private PCTimeInfo m_NetTimeInfo;
	/**
	 * Read from the "Modify" extra, defaulting to false; it decides whether the slot's own GUID is
	 * skipped in the overlap check and which thread is started.
	 */
	private boolean m_bIsModify;
	private TextView m_TextViewWeekday;
	private TextView m_TextViewStartTime;
	private TextView m_TextViewEndTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guard_pc_chat_acty_add_acty_main);
		init();

	}

	private Addtime_acty_listviewadapter acty_adapter;

	public void init() {
		name = new String[] { "星期一", "星期二", "星期三", "星期四", "星期五", "星期六",
				"星期日" };

		m_TextViewWeekday = (TextView) findViewById(R.id.add_weekdy);
		m_TextViewStartTime = (TextView) findViewById(R.id.add_Starttime);
		m_TextViewEndTime = (TextView) findViewById(R.id.add_endtime);

		add_listview = (ListView) findViewById(R.id.add_listview);
		StringUtil.CreateUUID();
		addtime = (TextView) findViewById(R.id.add_addbutton);

		getIntent().getExtras();
		m_bIsModify = getIntent().getBooleanExtra("Modify", false);
		m_NetTimeInfo = getIntent().getParcelableExtra(
				"com.mitalio.PCTimeInfo");
		m_ArrayTimeInfo = getIntent().getParcelableArrayListExtra(
				"com.mitalio.PCTimeInfoArray");

		// The intent must carry both the slot being edited ("com.mitalio.PCTimeInfo") and the
		// existing slots ("com.mitalio.PCTimeInfoArray"), because they are dereferenced here and in
		// OnBtClick_OK without a null check.
		m_TextViewWeekday.setText(DateUtil.getStrWeekday(m_NetTimeInfo.m_iWeekday));
		m_TextViewStartTime.setText(m_NetTimeInfo.m_strBeginTime);
		m_TextViewEndTime.setText(m_NetTimeInfo.m_strEndTime);

		acty_adapter = new Addtime_acty_listviewadapter(name, this);
		add_listview.setOnItemClickListener(this);
		add_listview.setAdapter(acty_adapter);
		add_listview.setOnItemClickListener(this);

		// Created inside onCreate on the main thread, so messages posted by the worker threads are
		// handled on the UI thread where toasts and finish() may run.
		mUIHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				showLoadingDlg(false);

				// arg1 names the operation and arg2 carries the code returned by
				// modifyNetTimeSenior.
				switch (msg.arg1) {
				case MSG_RET_ADD_NET_TIME: {
					switch (msg.arg2) {
					// Only code 1 closes the screen; every other code leaves it open so the user
					// can change the slot and try again.
					case 1: {
						setResult(RESULT_OK);
						finish();
						break;
					}

					case 0: {
						Toast.makeText(AddtimeActy.this, "修改上网时间失败，参数错误！", Toast.LENGTH_LONG).show();
						break;
					}

					case -1: {
						Toast.makeText(AddtimeActy.this, "文件解析失败！", Toast.LENGTH_LONG).show();
						break;
					}

					case -2: {
						Toast.makeText(AddtimeActy.this, "修改上网时间失败，文件解析出错！", Toast.LENGTH_LONG).show();
						break;
					}

					case -3: {
						Toast.makeText(AddtimeActy.this, "服务器连接失败，请检查网络", Toast.LENGTH_LONG).show();
						break;
					}

					case -4: {
						Toast.makeText(AddtimeActy.this, "参数构建失败!", Toast.LENGTH_LONG).show();
						break;
					}

					default:
						break;
					}
					break;
				}

				// Maps result codes exactly as the add branch does.
				case MSG_RET_MODIFY_NET_TIME:
				{
					switch (msg.arg2) {
					case 1: {
						setResult(RESULT_OK);
						finish();
						break;
					}
					
					case 0: {
						Toast.makeText(AddtimeActy.this, "修改上网时间失败，参数错误！", Toast.LENGTH_LONG).show();
						break;
					}
					
					case -1: {
						Toast.makeText(AddtimeActy.this, "文件解析失败！", Toast.LENGTH_LONG).show();
						break;
					}
					
					case -2: {
						Toast.makeText(AddtimeActy.this, "修改上网时间失败，文件解析出错！", Toast.LENGTH_LONG).show();
						break;
					}
					
					case -3: {
						Toast.makeText(AddtimeActy.this, "服务器连接失败，请检查网络", Toast.LENGTH_LONG).show();
						break;
					}
					
					case -4: {
						Toast.makeText(AddtimeActy.this, "参数构建失败!", Toast.LENGTH_LONG).show();
						break;
					}
					
					default:
						break;
					}
					break;
					
				}
				default:
					break;
				}
			}

		};
	}

	/**
	 * Leaves without sending anything, so the caller sees RESULT_CANCELED.
	 */
	public void OnBtClick_GoBack(View v) {
		setResult(RESULT_CANCELED);
		finish();
	}

	public void OnBtClick_OK(View v) {
		long lBeginTime = (new Date(m_NetTimeInfo.getLongTime(m_NetTimeInfo.m_strBeginTime))).getTime();
		long lEndTime = (new Date(m_NetTimeInfo.getLongTime(m_NetTimeInfo.m_strEndTime))).getTime();
		
		// Equal times are rejected as well, so a slot from 08:00 to 08:00 reaches the error toast
		// in the else branch.
		if (lBeginTime < lEndTime) {
			boolean bCommon = false;
			
			// Only slots on the same weekday are compared; slots on other days never count as
			// overlaps.
			for (int i = 0; i < m_ArrayTimeInfo.size(); i++) {
				PCTimeInfo timeInfo = m_ArrayTimeInfo.get(i);
				
				if (timeInfo.m_iWeekday == m_NetTimeInfo.m_iWeekday) {
					// When editing, the stored copy of this same slot is skipped so the slot is
					// not flagged against its own old times.
					if (m_bIsModify) {
						if (timeInfo.m_strGUID.equals(m_NetTimeInfo.m_strGUID)) {
							continue;
						}
					}
					
					long lBeginTimeTemp = (new Date(timeInfo.getLongTime(timeInfo.m_strBeginTime))).getTime();
					long lEndTimeTemp = (new Date(timeInfo.getLongTime(timeInfo.m_strEndTime))).getTime();
					
					// slots lying entirely before or after the existing one don't overlap
					if (lBeginTime < lBeginTimeTemp && lEndTime <= lBeginTimeTemp) {
						continue;
					}
					else if (lBeginTime >= lEndTimeTemp && lEndTime > lEndTimeTemp){
						continue;
					}
					
					// Reached when neither early continue applies. For example, new 10:30–11:30
					// against existing 10:00–11:00 fails the first test (10:30 is not before
					// 10:00) and the second (10:30 is before 11:00), so it overlaps. New
					// 09:00–10:00 passes the first test and touching edges are allowed.
					bCommon = true;
					break;
				}
			} 
			
			if (bCommon) {
				Toast.makeText(this, "与已有时间重复！请重新设置！", Toast.LENGTH_LONG).show();
			}
			else {
				if (m_bIsModify) {
					showLoadingDlg(true);
					new ModifyNetTimeThread().start();
				}
				else {
					showLoadingDlg(true);
					new AddNetTimeThread().start();
				}
			}
		}
		else {
			Toast.makeText(this, "结束时间必须大于开始时间！请重新设置！", Toast.LENGTH_LONG).show();
		}
	}


	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
	}

	/**
	 * Builds the dialog lazily and makes it non-cancelable so it stays up while a thread runs.
	 * Hiding it also drops the reference, so the next show builds a fresh dialog.
	 */
	private void showLoadingDlg(boolean bShow) {
		if (mLoadingDlg == null) {
			mLoadingDlg = LoadingDialog.createLoadingDialog(this, "正在加载，请稍候...");
			mLoadingDlg.setCancelable(false);
		}

		if (bShow) {
			mLoadingDlg.show();
		} else {
			mLoadingDlg.cancel();
			mLoadingDlg = null;
		}
	}

	/**
	 * Only the add button is handled here; it goes through the same validation as the OK handler.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.add_addbutton: {
			OnBtClick_OK(addtime);
			break;
		}

		default:
			break;
		}
	}

	/**
	 * Sends the whole schedule, not a single slot. The new slot is appended to a copy of the list
	 * before sorting, so a failed request leaves the list as it was.
	 */
	class AddNetTimeThread extends Thread {
		

		@Override
		public void run() {
			MyApplication app = (MyApplication)getApplicationContext();
			ArrayList<PCTimeInfo> arrayTimeInfo = new ArrayList<PCTimeInfo>(m_ArrayTimeInfo);
			arrayTimeInfo.add(m_NetTimeInfo);
			PCTimeInfo.sortArray(arrayTimeInfo);
			int iRet = app.m_PCAccountInfo.modifyNetTimeSenior(arrayTimeInfo);
			
			// The return code travels in arg2 and is read by the handler's inner switch.
			Message uiMsg = mUIHandler.obtainMessage();
			uiMsg.arg1 = MSG_RET_ADD_NET_TIME;
			uiMsg.arg2 = iRet;
			mUIHandler.sendMessage(uiMsg);
		}
	}
	
	/**
	 * Replaces the edited slot in a fresh list and sends the whole schedule, leaving
	 * m_ArrayTimeInfo untouched.
	 */
	class ModifyNetTimeThread extends Thread {
		

		@Override
		public void run() {
			MyApplication app = (MyApplication)getApplicationContext();
			ArrayList<PCTimeInfo> arrayTimeInfo = new ArrayList<PCTimeInfo>();
			
			// Every entry whose GUID matches the edited slot is left out, so the old version is
			// removed before the new one is appended.
			for (int i = 0; i < m_ArrayTimeInfo.size(); i++) {
				PCTimeInfo timeInfo = m_ArrayTimeInfo.get(i);
				if (!timeInfo.m_strGUID.equals(m_NetTimeInfo.m_strGUID)) {
					arrayTimeInfo.add(timeInfo);
				}
			}
			arrayTimeInfo.add(m_NetTimeInfo);
			PCTimeInfo.sortArray(arrayTimeInfo);
			int iRet = app.m_PCAccountInfo.modifyNetTimeSenior(arrayTimeInfo);
			
			Message uiMsg = mUIHandler.obtainMessage();
			uiMsg.arg1 = MSG_RET_MODIFY_NET_TIME;
			uiMsg.arg2 = iRet;
			mUIHandler.sendMessage(uiMsg);
		}
	}
}

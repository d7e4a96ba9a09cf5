/*
 * Lets the user set the begin and end time of one weekday monitoring period for chat or game
 * programs, check it against the other periods it arrived with, and push the resulting list.
 * initView reads everything from the launching Intent, and the picker callbacks write into the
 * shared m_ExeTimeInfo. OnBtClick_OK validates that period, then starts one background thread that
 * builds the full period list and calls app.m_PCTimeManager. Each thread reports its return code
 * through mUIHandler, which closes the loading dialog and either finishes with RESULT_OK or shows
 * an error toast.
 */
package com.mitalio.guard.pc.activity.game;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mitalio.ahome.acty.BaseActivity;
import com.mitalio.ahome.bean.MyApplication;
import com.mitalio.ahome.utils.DateUtil;
import com.mitalio.ahome.utils.StringUtil;
import com.mitalio.ahome.utils.ToastUtils;
import com.mitalio.ahome.view.LoadingDialog;
import com.mitalio.ahome.view.numberpicker.TimePickerDialog;
import com.mitalio.guard.pc.bean.ExeInfo;
import com.mitalio.guard.pc.bean.PCTimeInfo;
import com.mitalio.watch.R;

import java.util.ArrayList;
import java.util.Date;

/**
 * 
 * @ClassName: AddExeTimeActivity
 * @Description: 添加监听可执行文件时间段
 * 
 */
public class AddExeTimeActivity extends BaseActivity {
	// 单个程序的聊天时间段
	public static final int EXE_TIME_TYPE_CHAT = 1;
	// 所有程序的聊天时间段
	public static final int EXE_TIME_TYPE_CHAT_ALL = 2;
	// 单个程序的游戏时间段
	public static final int EXE_TIME_TYPE_GAME = 3;
	// 所有程序的游戏时间段
	public static final int EXE_TIME_TYPE_GAME_ALL = 4;

	// 添加聊天时间段
	private static final int MSG_RET_ADD_CHAT_TIME = 1;
	// 修改聊天时间段
	private static final int MSG_RET_MODIFY_CHAT_TIME = 2;
	// 添加游戏时间段
	private static final int MSG_RET_ADD_GAME_TIME = 3;
	// 修改游戏时间段
	private static final int MSG_RET_MODIFY_GAME_TIME = 4;

	private TextView m_TextViewStartTime;
	private TextView m_TextViewEndTime;
	private TextView m_TextViewWeekday;
	/**
	 * Period being added or edited. The time pickers change its begin and end strings in place,
	 * and the worker threads put this same object into the list they send.
	 */
	private PCTimeInfo m_ExeTimeInfo;
	/**
	 * Comes from the "Modify" extra, and Bundle.getBoolean gives false when it is absent, so the
	 * screen then adds a new period. When true, the modify threads replace the entry whose GUID
	 * matches m_ExeTimeInfo.
	 */
	private boolean m_bIsModify;
	/**
	 * Used only for the single-program types, wrapped into a one-element list; the _ALL types send
	 * m_ArrayExeInfos instead.
	 */
	private ExeInfo m_ExeInfo;
	private ArrayList<ExeInfo> m_ArrayExeInfos;
	/**
	 * A missing "type" extra reads as 0, which OnBtClick_OK handles like a game type because only
	 * 1 and 2 choose the chat threads.
	 */
	private int m_iType;
	LinearLayout layout;

	/**
	 * Periods already set. They feed the overlap check and are the base of the list the threads
	 * send through m_PCTimeManager.
	 */
	ArrayList<PCTimeInfo> m_ArrayTimeInfo;
	MyApplication app;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.guard_pc_activity_game_add_exe_time);
		app = (MyApplication) getApplicationContext();
		initView();
	}

	private void initView() {
		((TextView) findViewById(R.id.title_name_text)).setText("时间段编辑");
		// The Intent must carry the "com.mitalio.PCTimeInfo" entry and the "com.mitalio.PCTimeInfoArray"
		// list. Both are used without a null check here and in OnBtClick_OK.
		Bundle bundle = this.getIntent().getExtras();
		m_bIsModify = bundle.getBoolean("Modify");
		m_ExeTimeInfo = bundle.getParcelable("com.mitalio.PCTimeInfo");
		m_ArrayTimeInfo = bundle.getParcelableArrayList("com.mitalio.PCTimeInfoArray");
		m_iType = bundle.getInt("type");
		m_ExeInfo = bundle.getParcelable("com.mitalio.ExeInfo");
		m_ArrayExeInfos = bundle.getParcelableArrayList("com.mitalio.ExeInfoArray");

		m_TextViewWeekday = (TextView) findViewById(R.id.pc_add_exe_time_textView_weekday);
		m_TextViewStartTime = (TextView) findViewById(R.id.pc_add_exe_time_textView_start_time);
		m_TextViewEndTime = (TextView) findViewById(R.id.pc_add_exe_time_textView_end_time);
		StringUtil.CreateUUID();

		m_TextViewWeekday.setText(DateUtil.getStrWeekday(m_ExeTimeInfo.m_iWeekday));
		m_TextViewStartTime.setText(m_ExeTimeInfo.m_strBeginTime);
		m_TextViewEndTime.setText(m_ExeTimeInfo.m_strEndTime);

		// Anchor that each TimePickerDialog drops down from.
		layout = (LinearLayout) this.findViewById(R.id.add_exe_time_layout);

	}

	/**
	 * 
	 * @Title: OnBtClick_GoBack
	 * @Description: 返回
	 * @return void
	 */
	public void OnBtClick_GoBack(View view) {
		finish();
	}

	public void OnClick_StartTime(View view) {
		// The chosen time is stored in m_ExeTimeInfo as soon as OK is pressed in the picker,
		// before OnBtClick_OK has validated it.
		final TimePickerDialog p = new TimePickerDialog(getApplicationContext());
		p.showAsDropDown(layout);
		p.setTime(m_ExeTimeInfo.getBeginHour(), m_ExeTimeInfo.getBeginMinute());
		p.setOkListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String strTime = p.getTimeToString();
				m_ExeTimeInfo.m_strBeginTime = strTime;
				m_TextViewStartTime.setText(strTime);
			}
		});

	}

	public void OnClick_EndTime(View view) {
		// Mirrors OnClick_StartTime but seeds and writes the end time.
		final TimePickerDialog p = new TimePickerDialog(getApplicationContext());
		p.showAsDropDown(layout);
		p.setTime(m_ExeTimeInfo.getEndHour(), m_ExeTimeInfo.getEndMinute());
		p.setOkListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String strTime = p.getTimeToString();
				m_ExeTimeInfo.m_strEndTime = strTime;
				m_TextViewEndTime.setText(strTime);
			}
		});
	}

	public void OnBtClick_OK(View view) {
		// new Date(x).getTime() returns x unchanged, so every comparison here works directly on
		// getLongTime values. A begin equal to the end is rejected too.
		Date d = new Date(m_ExeTimeInfo.getLongTime(m_ExeTimeInfo.m_strBeginTime));
		long lBeginTime = d.getTime();

		d = new Date(m_ExeTimeInfo.getLongTime(m_ExeTimeInfo.m_strEndTime));
		long lEndTime = d.getTime();

		if (lBeginTime >= lEndTime) {
			ToastUtils.makeShortToast(this, "结束时间必须大于开始时间！请重新设置！");
			return;
		}

		// 判断和现有的时间有没有重复
		boolean bCommon = false;
		// Only periods on the same weekday can clash.
		for (int i = 0; i < m_ArrayTimeInfo.size(); i++) {
			PCTimeInfo timeInfo = m_ArrayTimeInfo.get(i);
			if (timeInfo.m_iWeekday != m_ExeTimeInfo.m_iWeekday) {
				continue;
			}

			// 如果是修改，则跳过当前时间段
			if (m_bIsModify && timeInfo.m_strGUID.equals(m_ExeTimeInfo.m_strGUID)) {
				continue;
			}

			d = new Date(timeInfo.getLongTime(timeInfo.m_strBeginTime));
			long lBeginTimeTemp = d.getTime();

			d = new Date(timeInfo.getLongTime(timeInfo.m_strEndTime));
			long lEndTimeTemp = d.getTime();

			// Worked example with an existing period 8–10: a new 10–11 passes because 10 < 10 and
			// 11 <= 10 are both false. A new 7–8 passes because 7 >= 8 and 8 > 8 are both false. A
			// new 7–11 is rejected, so periods may touch at their ends but not overlap.
			if ((lBeginTime >= lBeginTimeTemp || lEndTime > lBeginTimeTemp)
					&& (lBeginTime < lEndTimeTemp || lEndTime <= lEndTimeTemp)) {
				bCommon = true;
				break;
			}

		}
		if(bCommon){
			ToastUtils.makeShortToast(this, "与已有时间重复！请重新设置！");
			return;
		}
		
		// Types 1 and 2 go to the chat threads, and any other value goes to the game threads. The
		// loading dialog stays up until mUIHandler handles that thread's result.
		if (m_bIsModify) {
			// 修改
			if (m_iType != EXE_TIME_TYPE_CHAT && m_iType != EXE_TIME_TYPE_CHAT_ALL) {
				LoadingDialog.showLoadingDlg(this, true);
				ModifyGameTimeThread modifyGameTimeThread = new ModifyGameTimeThread();
				modifyGameTimeThread.start();
			} else {
				LoadingDialog.showLoadingDlg(this, true);
				ModifyChatTimeThread modifyChatTimeThread = new ModifyChatTimeThread();
				modifyChatTimeThread.start();
			}
		} else {
			// 添加
			if (m_iType != EXE_TIME_TYPE_CHAT && m_iType != EXE_TIME_TYPE_CHAT_ALL) {
				LoadingDialog.showLoadingDlg(this, true);
				AddGameTimeThread addGameTimeThread = new AddGameTimeThread();
				addGameTimeThread.start();
			} else {
				LoadingDialog.showLoadingDlg(this, true);
				AddChatTimeThread addChatTimeThread = new AddChatTimeThread();
				addChatTimeThread.start();
			}

		}
	}

	/**
	 * Sends the existing periods plus the new one, sorted, to modifyChatTimeSenior. The call
	 * covers m_ExeInfo alone for EXE_TIME_TYPE_CHAT or every entry of m_ArrayExeInfos for
	 * EXE_TIME_TYPE_CHAT_ALL.
	 */
	class AddChatTimeThread extends Thread {
		@Override
		public void run() {
			// Adding goes to a copy of the list received from the Intent, so a failed request
			// leaves that list as it was and OK can be pressed again.
			ArrayList<PCTimeInfo> arrayTimeInfo = new ArrayList<PCTimeInfo>(m_ArrayTimeInfo);
			arrayTimeInfo.add(m_ExeTimeInfo);
			PCTimeInfo.sortArray(arrayTimeInfo);

			// If m_iType matches neither branch, no call is made and the code stays 1, which
			// mUIHandler treats as success.
			int iRet = 1;
			if (m_iType == EXE_TIME_TYPE_CHAT) {
				ArrayList<ExeInfo> arrayExeInfos = new ArrayList<ExeInfo>();
				arrayExeInfos.add(m_ExeInfo);
				iRet = app.m_PCTimeManager.modifyChatTimeSenior(arrayExeInfos,
						arrayTimeInfo);

			} else if (m_iType == EXE_TIME_TYPE_CHAT_ALL) {

				iRet = app.m_PCTimeManager.modifyChatTimeSenior(m_ArrayExeInfos,
						arrayTimeInfo);

			}
			Message uiMsg = mUIHandler.obtainMessage();
			uiMsg.arg1 = MSG_RET_ADD_CHAT_TIME;
			uiMsg.arg2 = iRet;
			mUIHandler.sendMessage(uiMsg);
		}
	}

	/**
	 * Same steps as AddChatTimeThread, but through modifyGameTimeSenior.
	 */
	class AddGameTimeThread extends Thread {
		@Override
		public void run() {
			ArrayList<PCTimeInfo> arrayTimeInfo = new ArrayList<PCTimeInfo>(m_ArrayTimeInfo);
			arrayTimeInfo.add(m_ExeTimeInfo);
			PCTimeInfo.sortArray(arrayTimeInfo);

			// This thread also runs for any type other than 1 and 2. For values other than 3 and
			// 4, no call is made and 1 is reported.
			int iRet = 1;
			if (m_iType == EXE_TIME_TYPE_GAME) {
				ArrayList<ExeInfo> arrayExeInfos = new ArrayList<ExeInfo>();
				arrayExeInfos.add(m_ExeInfo);
				iRet = app.m_PCTimeManager.modifyGameTimeSenior(arrayExeInfos,
						arrayTimeInfo);

			} else if (m_iType == EXE_TIME_TYPE_GAME_ALL) {

				iRet = app.m_PCTimeManager.modifyGameTimeSenior(
						m_ArrayExeInfos, arrayTimeInfo);

			}
			Message uiMsg = mUIHandler.obtainMessage();
			uiMsg.arg1 = MSG_RET_ADD_GAME_TIME;
			uiMsg.arg2 = iRet;
			mUIHandler.sendMessage(uiMsg);
		}
	}

	class ModifyChatTimeThread extends Thread {

		@Override
		public void run() {
			// Drops every entry that shares the edited GUID, then appends the edited period, so
			// the old version is replaced rather than kept twice. Example: entries A, B, C with B
			// edited give A, C, B' before sorting.
			ArrayList<PCTimeInfo> arrayTimeInfo = new ArrayList<PCTimeInfo>();
			for (int i = 0; i < m_ArrayTimeInfo.size(); i++) {
				PCTimeInfo timeInfo = m_ArrayTimeInfo.get(i);
				if (timeInfo.m_strGUID.equals(m_ExeTimeInfo.m_strGUID)) {
					continue;
				}
				arrayTimeInfo.add(timeInfo);
			}

			arrayTimeInfo.add(m_ExeTimeInfo);
			PCTimeInfo.sortArray(arrayTimeInfo);

			// Starts at -1, so an unmatched type ends in the "parameter error" toast rather than
			// success.
			int iRet = -1;
			if (m_iType == EXE_TIME_TYPE_CHAT) {
				ArrayList<ExeInfo> arrayExeInfos = new ArrayList<ExeInfo>();
				arrayExeInfos.add(m_ExeInfo);
				iRet = app.m_PCTimeManager.modifyChatTimeSenior(arrayExeInfos,
						arrayTimeInfo);

			} else if (m_iType == EXE_TIME_TYPE_CHAT_ALL) {

				iRet = app.m_PCTimeManager.modifyChatTimeSenior(m_ArrayExeInfos,
						arrayTimeInfo);

			}
			Message uiMsg = mUIHandler.obtainMessage();
			uiMsg.arg1 = MSG_RET_MODIFY_CHAT_TIME;
			uiMsg.arg2 = iRet;
			mUIHandler.sendMessage(uiMsg);
		}

	}

	/**
	 * Same steps as ModifyChatTimeThread, but through modifyGameTimeSenior.
	 */
	class ModifyGameTimeThread extends Thread {

		@Override
		public void run() {
			ArrayList<PCTimeInfo> arrayTimeInfo = new ArrayList<PCTimeInfo>();
			for (int i = 0; i < m_ArrayTimeInfo.size(); i++) {
				PCTimeInfo timeInfo = m_ArrayTimeInfo.get(i);
				if (timeInfo.m_strGUID.equals(m_ExeTimeInfo.m_strGUID)) {
					continue;
				}
				arrayTimeInfo.add(timeInfo);
			}

			arrayTimeInfo.add(m_ExeTimeInfo);
			PCTimeInfo.sortArray(arrayTimeInfo);

			int iRet = -1;
			if (m_iType == EXE_TIME_TYPE_GAME) {
				ArrayList<ExeInfo> arrayExeInfos = new ArrayList<ExeInfo>();
				arrayExeInfos.add(m_ExeInfo);
				iRet = app.m_PCTimeManager.modifyGameTimeSenior(arrayExeInfos,
						arrayTimeInfo);

			} else if (m_iType == EXE_TIME_TYPE_GAME_ALL) {

				iRet = app.m_PCTimeManager.modifyGameTimeSenior(
						m_ArrayExeInfos, arrayTimeInfo);

			}
			Message uiMsg = mUIHandler.obtainMessage();
			uiMsg.arg1 = MSG_RET_MODIFY_GAME_TIME;
			uiMsg.arg2 = iRet;
			mUIHandler.sendMessage(uiMsg);
		}

	}

	/**
	 * Built while the activity is constructed on the main thread, so handleMessage runs there and
	 * may touch views and call finish. Only arg2, the return code, is read; arg1 is ignored.
	 */
	private Handler mUIHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			LoadingDialog.showLoadingDlg(AddExeTimeActivity.this, false);

			// Any code not listed only closes the dialog and leaves the screen open, so OK can be
			// pressed again.
			switch (msg.arg2) {
			case 1:
				// 成功
				setResult(RESULT_OK);
				finish();
				break;

			case -1: {
				ToastUtils.makeShortToast(AddExeTimeActivity.this, "添加时间失败，参数错误！");

			}

				break;
			case -4: {
				ToastUtils.makeShortToast(AddExeTimeActivity.this, "服务器连接失败，请检查网络");

			}
				break;
			case -5:
				ToastUtils.makeShortToast(AddExeTimeActivity.this, "参数构建失败!");
				break;
			case -6:
				ToastUtils.makeShortToast(AddExeTimeActivity.this, "添加时间失败，文件解析出错！");
				break;
			case -7:
				ToastUtils.makeShortToast(AddExeTimeActivity.this, "文件解析失败！");
				break;

			default:
				break;
			}

		}
	};
}

package com.mitalio.guard.pc.activity.chat;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.mitalio.ahome.acty.BaseActivity;
import com.mitalio.ahome.bean.MyApplication;
import com.mitalio.ahome.utils.DateUtil;
import com.mitalio.ahome.utils.StringUtil;
import com.mitalio.ahome.utils.ToastUtils;
import com.mitalio.ahome.view.LoadingDialog;
import com.mitalio.ahome.view.numberpicker.TimePickerDialog;
import com.mitalio.guard.pc.activity.game.AddExeTimeActivity;
import com.mitalio.guard.pc.bean.ExeInfo;
import com.mitalio.guard.pc.bean.PCTimeInfo;
import com.mitalio.guard.phone.data.AppGroupInfo;
import com.mitalio.guard.phone.data.TimeInfo;
import com.mitalio.guard.phone.launcher.LauncherSettings;
import com.mitalio.watch.R;

import java.util.ArrayList;

/**
 * 高级设置：按星期显示时间段，添加、修改、删除时间段。
 * type 1 单个聊天程序、2 多个聊天程序、3 单个游戏程序、4 多个游戏程序（电脑端，添加和修改通过 AddExeTimeActivity）；
 * type 200 手机上网时间段、300 手机休息（锁屏）时间段；
 * 带 AppGroupInfo 时为手机应用分组的每天可用时长（小时和分钟）。
 */
public class SupersetActy extends BaseActivity implements View.OnClickListener {

	public static final int EXE_TIME_TYPE_CHAT = 1;
	public static final int EXE_TIME_TYPE_CHAT_ALL = 2;
	public static final int EXE_TIME_TYPE_GAME = 3;
	public static final int EXE_TIME_TYPE_GAME_ALL = 4;
	public static final int PHONE_TIME_TYPE_NET = 200;
	public static final int PHONE_TIME_TYPE_REST = 300;

	private static final int RESULT_ADD_TIME = 1;
	private static final int RESULT_MODIFY_TIME = 2;

	private static final int MSG_RET_LOAD_TIME = 1;
	private static final int MSG_RET_SAVE_TIME = 2;
	private static final int MSG_RET_MODIFY_APP_GROUP = 3;

	private ImageView left;
	private TextView middle;
	private ListView m_ListView;
	private WeekdayAdapter m_Adapter;

	private int m_iType;
	private boolean mbIsParent = true;
	private ExeInfo m_ExeInfo;
	private ArrayList<ExeInfo> m_ArrayExeInfo = new ArrayList<ExeInfo>();
	private AppGroupInfo m_AppGroupInfo;

	// 一周的全部时间段
	private ArrayList<PCTimeInfo> m_ArrayTimeInfo = new ArrayList<PCTimeInfo>();
	// 保存中的时间段，保存成功后替换 m_ArrayTimeInfo
	private ArrayList<PCTimeInfo> m_ArraySaveTimeInfo = new ArrayList<PCTimeInfo>();
	private long m_lNewUsableTime;
	// 时间段是否已成功加载
	private boolean m_bTimeLoaded = false;

	private Handler mUIHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guard_pc_chat_acty_superset_main);

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			m_iType = bundle.getInt("type");
			mbIsParent = bundle.getBoolean("isPraent", true);
			m_ExeInfo = bundle.getParcelable(ExeInfo.PAR_KEY);
			ArrayList<ExeInfo> arrayExeInfo = bundle.getParcelableArrayList(ExeInfo.PAR_ARRAY_KEY);
			if (arrayExeInfo != null) {
				m_ArrayExeInfo = arrayExeInfo;
			}
			m_AppGroupInfo = bundle.getParcelable("AppGroupInfo");
		}

		handler();
		init();

		if (m_AppGroupInfo == null) {
			LoadingDialog.showLoadingDlg(this, true);
			new LoadTimeThread().start();
		}
	}

	private void init() {
		left = (ImageView) findViewById(R.id.left);
		middle = (TextView) findViewById(R.id.middle);
		left.setOnClickListener(this);
		m_ListView = (ListView) findViewById(R.id.superset_listview);
		m_Adapter = new WeekdayAdapter(this);
		m_ListView.setAdapter(m_Adapter);

		if (m_AppGroupInfo != null) {
			middle.setText(m_AppGroupInfo.m_strGroupName + "时间设置");
		} else if (m_iType == PHONE_TIME_TYPE_NET) {
			middle.setText("上网时间段");
		} else if (m_iType == PHONE_TIME_TYPE_REST) {
			middle.setText("休息时间段");
		} else if (m_iType == EXE_TIME_TYPE_CHAT && m_ExeInfo != null) {
			middle.setText(m_ExeInfo.m_strSoftName + "聊天时间");
		} else if (m_iType == EXE_TIME_TYPE_GAME && m_ExeInfo != null) {
			middle.setText(m_ExeInfo.m_strSoftName + "游戏时间");
		} else {
			middle.setText("高级设置");
		}

		m_ListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (m_AppGroupInfo != null) {
					showUsableTimeDialog();
				} else {
					showWeekdayMenu(position);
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
		default:
			break;
		}
	}

	private boolean isPCType() {
		// 应用分组（type 3 或不带 type）不是电脑程序
		if (m_AppGroupInfo != null) {
			return false;
		}
		return m_iType == EXE_TIME_TYPE_CHAT || m_iType == EXE_TIME_TYPE_CHAT_ALL
				|| m_iType == EXE_TIME_TYPE_GAME || m_iType == EXE_TIME_TYPE_GAME_ALL;
	}

	private boolean isChatType() {
		return m_iType == EXE_TIME_TYPE_CHAT || m_iType == EXE_TIME_TYPE_CHAT_ALL;
	}

	/**
	 * 时间段要设置到的程序：单个程序为传入的程序，多个程序为传入的列表
	 */
	private ArrayList<ExeInfo> getTargetExeInfos() {
		if (m_iType == EXE_TIME_TYPE_CHAT || m_iType == EXE_TIME_TYPE_GAME) {
			ArrayList<ExeInfo> arrayExeInfos = new ArrayList<ExeInfo>();
			if (m_ExeInfo != null) {
				arrayExeInfos.add(m_ExeInfo);
			}
			return arrayExeInfos;
		}
		return m_ArrayExeInfo;
	}

	private ArrayList<PCTimeInfo> getDayTimeInfos(int iWeekday) {
		ArrayList<PCTimeInfo> arrayDay = new ArrayList<PCTimeInfo>();
		for (int i = 0; i < m_ArrayTimeInfo.size(); i++) {
			PCTimeInfo timeInfo = m_ArrayTimeInfo.get(i);
			if (timeInfo.m_iWeekday == iWeekday) {
				arrayDay.add(timeInfo);
			}
		}
		return arrayDay;
	}

	/**
	 * 点击某一天：添加时间段，或选择该天的一个时间段进行修改、删除
	 */
	private void showWeekdayMenu(final int iWeekday) {
		if (!m_bTimeLoaded) {
			// 未加载成功时重新加载，避免覆盖已有的时间段
			LoadingDialog.showLoadingDlg(this, true);
			new LoadTimeThread().start();
			return;
		}
		final ArrayList<PCTimeInfo> arrayDay = getDayTimeInfos(iWeekday);
		String[] items = new String[arrayDay.size() + 1];
		items[0] = "添加时间段";
		for (int i = 0; i < arrayDay.size(); i++) {
			PCTimeInfo timeInfo = arrayDay.get(i);
			items[i + 1] = timeInfo.m_strBeginTime + " - " + timeInfo.m_strEndTime;
		}
		new AlertDialog.Builder(this).setTitle(DateUtil.getStrWeekday(iWeekday))
				.setItems(items, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (which == 0) {
							addTime(iWeekday);
						} else {
							showTimeMenu(arrayDay.get(which - 1));
						}
					}
				}).show();
	}

	private void showTimeMenu(final PCTimeInfo timeInfo) {
		String[] items = new String[] { "编辑", "删除" };
		new AlertDialog.Builder(this)
				.setTitle(timeInfo.m_strBeginTime + " - " + timeInfo.m_strEndTime)
				.setItems(items, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (which == 0) {
							modifyTime(timeInfo);
						} else {
							deleteTime(timeInfo);
						}
					}
				}).show();
	}

	private void addTime(int iWeekday) {
		PCTimeInfo timeInfo = new PCTimeInfo(StringUtil.CreateUUID(), iWeekday, "08:00", "09:00");
		if (isPCType()) {
			startAddExeTime(false, timeInfo, RESULT_ADD_TIME);
		} else {
			pickTime(false, timeInfo);
		}
	}

	private void modifyTime(PCTimeInfo timeInfo) {
		PCTimeInfo timeInfoModify = new PCTimeInfo(timeInfo.m_strGUID, timeInfo.m_iWeekday,
				timeInfo.m_strBeginTime, timeInfo.m_strEndTime);
		if (isPCType()) {
			startAddExeTime(true, timeInfoModify, RESULT_MODIFY_TIME);
		} else {
			pickTime(true, timeInfoModify);
		}
	}

	/**
	 * 删除：保存去掉该时间段后的全部时间段
	 */
	private void deleteTime(final PCTimeInfo timeInfo) {
		new AlertDialog.Builder(this).setMessage("确定删除该时间段？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						ArrayList<PCTimeInfo> arrayTimeInfo = new ArrayList<PCTimeInfo>();
						for (int i = 0; i < m_ArrayTimeInfo.size(); i++) {
							PCTimeInfo info = m_ArrayTimeInfo.get(i);
							if (!info.m_strGUID.equals(timeInfo.m_strGUID)) {
								arrayTimeInfo.add(info);
							}
						}
						saveTime(arrayTimeInfo);
					}
				}).setNegativeButton("取消", null).show();
	}

	private void startAddExeTime(boolean bModify, PCTimeInfo timeInfo, int iRequestCode) {
		Intent intent = new Intent(this, AddExeTimeActivity.class);
		Bundle bundle = new Bundle();
		bundle.putBoolean("Modify", bModify);
		bundle.putParcelable(PCTimeInfo.PAR_KEY, timeInfo);
		bundle.putParcelableArrayList(PCTimeInfo.PAR_ARRAY_KEY, new ArrayList<PCTimeInfo>(m_ArrayTimeInfo));
		bundle.putInt("type", m_iType);
		if (m_ExeInfo != null) {
			bundle.putParcelable(ExeInfo.PAR_KEY, m_ExeInfo);
		}
		bundle.putParcelableArrayList(ExeInfo.PAR_ARRAY_KEY, m_ArrayExeInfo);
		intent.putExtras(bundle);
		startActivityForResult(intent, iRequestCode);
	}

	/**
	 * 手机时间段：依次选择开始时间和结束时间，检查后保存
	 */
	private void pickTime(final boolean bModify, final PCTimeInfo timeInfo) {
		final TimePickerDialog startDialog = new TimePickerDialog(this);
		startDialog.showAsDropDown(m_ListView);
		startDialog.setTime(timeInfo.getBeginHour(), timeInfo.getBeginMinute());
		startDialog.setOkListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				timeInfo.m_strBeginTime = startDialog.getTimeToString();

				final TimePickerDialog endDialog = new TimePickerDialog(SupersetActy.this);
				endDialog.showAsDropDown(m_ListView);
				endDialog.setTime(timeInfo.getEndHour(), timeInfo.getEndMinute());
				endDialog.setOkListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						timeInfo.m_strEndTime = endDialog.getTimeToString();
						checkAndSave(bModify, timeInfo);
					}
				});
			}
		});
	}

	private void checkAndSave(boolean bModify, PCTimeInfo timeInfo) {
		long lBeginTime = timeInfo.getLongTime(timeInfo.m_strBeginTime);
		long lEndTime = timeInfo.getLongTime(timeInfo.m_strEndTime);
		if (lBeginTime >= lEndTime) {
			ToastUtils.makeShortToast(this, "结束时间必须大于开始时间！请重新设置！");
			return;
		}

		ArrayList<PCTimeInfo> arrayTimeInfo = new ArrayList<PCTimeInfo>();
		for (int i = 0; i < m_ArrayTimeInfo.size(); i++) {
			PCTimeInfo info = m_ArrayTimeInfo.get(i);
			// 修改时跳过原来的时间段
			if (bModify && info.m_strGUID.equals(timeInfo.m_strGUID)) {
				continue;
			}
			if (info.m_iWeekday == timeInfo.m_iWeekday) {
				long lBeginTemp = info.getLongTime(info.m_strBeginTime);
				long lEndTemp = info.getLongTime(info.m_strEndTime);
				if (lBeginTime < lEndTemp && lEndTime > lBeginTemp) {
					ToastUtils.makeShortToast(this, "与已有时间重复！请重新设置！");
					return;
				}
			}
			arrayTimeInfo.add(info);
		}
		arrayTimeInfo.add(timeInfo);
		PCTimeInfo.sortArray(arrayTimeInfo);
		saveTime(arrayTimeInfo);
	}

	private void saveTime(ArrayList<PCTimeInfo> arrayTimeInfo) {
		m_ArraySaveTimeInfo = arrayTimeInfo;
		LoadingDialog.showLoadingDlg(this, true);
		new SaveTimeThread().start();
	}

	/**
	 * 应用分组：设置每天可用的小时和分钟，24小时为不限制
	 */
	private void showUsableTimeDialog() {
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		final NumberPicker hourPicker = new NumberPicker(this);
		hourPicker.setMinValue(0);
		hourPicker.setMaxValue(24);
		hourPicker.setValue(m_AppGroupInfo.getHoursInt());
		final NumberPicker minutePicker = new NumberPicker(this);
		minutePicker.setMinValue(0);
		minutePicker.setMaxValue(59);
		minutePicker.setValue(m_AppGroupInfo.getMinutesInt());
		TextView hourText = new TextView(this);
		hourText.setText("小时");
		TextView minuteText = new TextView(this);
		minuteText.setText("分");
		layout.addView(hourPicker);
		layout.addView(hourText);
		layout.addView(minutePicker);
		layout.addView(minuteText);

		new AlertDialog.Builder(this).setTitle("每天可用时长").setView(layout)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						int iHour = hourPicker.getValue();
						int iMinute = minutePicker.getValue();
						if (iHour >= 24) {
							m_lNewUsableTime = 24 * 60 * 60;
						} else {
							m_lNewUsableTime = iHour * 60 * 60 + iMinute * 60;
						}
						modifyAppGroup();
					}
				}).setNegativeButton("取消", null).show();
	}

	private void modifyAppGroup() {
		if (!mbIsParent) {
			ContentResolver contentResolver = getContentResolver();
			ContentValues values = new ContentValues();
			values.put("usetime", m_lNewUsableTime);
			values.put("upload", 2);
			contentResolver.update(LauncherSettings.appsGroups.CONTENT_URI_NO_NOTIFICATION,
					values, "guid='" + m_AppGroupInfo.m_strGUID + "'", null);
		}
		LoadingDialog.showLoadingDlg(this, true);
		new ModifyAppGroupThread().start();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case RESULT_ADD_TIME:
		case RESULT_MODIFY_TIME:
			if (resultCode == RESULT_OK) {
				setResult(RESULT_OK);
				LoadingDialog.showLoadingDlg(this, true);
				new LoadTimeThread().start();
			}
			break;
		default:
			break;
		}
	}

	private void showError(int iRet) {
		if (isPCType()) {
			switch (iRet) {
			case 2:
				ToastUtils.makeShortToast(this, "客户机端正在进行操作或不在线！");
				break;
			case -1:
				ToastUtils.makeShortToast(this, "操作失败，参数错误！");
				break;
			case -4:
				ToastUtils.makeShortToast(this, "服务器连接失败，请检查网络");
				break;
			case -5:
				ToastUtils.makeShortToast(this, "参数构建失败!");
				break;
			case -6:
				ToastUtils.makeShortToast(this, "操作失败，文件解析出错！");
				break;
			case -7:
				ToastUtils.makeShortToast(this, "文件解析失败！");
				break;
			default:
				ToastUtils.makeShortToast(this, "操作失败！");
				break;
			}
		} else {
			switch (iRet) {
			case 0:
				ToastUtils.makeShortToast(this, "操作失败，参数错误！");
				break;
			case -1:
				ToastUtils.makeShortToast(this, "文件解析失败！");
				break;
			case -2:
				ToastUtils.makeShortToast(this, "操作失败，文件解析出错！");
				break;
			case -3:
				ToastUtils.makeShortToast(this, "服务器连接失败，请检查网络");
				break;
			case -4:
				ToastUtils.makeShortToast(this, "服务器连接失败或参数构建失败!");
				break;
			default:
				ToastUtils.makeShortToast(this, "操作失败！");
				break;
			}
		}
	}

	private void handler() {
		mUIHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				LoadingDialog.showLoadingDlg(SupersetActy.this, false);
				switch (msg.arg1) {
				case MSG_RET_LOAD_TIME:
					m_bTimeLoaded = (msg.arg2 == 1);
					if (msg.arg2 != 1) {
						showError(msg.arg2);
					}
					m_ArrayTimeInfo = (ArrayList<PCTimeInfo>) msg.obj;
					m_Adapter.notifyDataSetChanged();
					break;
				case MSG_RET_SAVE_TIME:
					if (msg.arg2 == 1) {
						m_ArrayTimeInfo = m_ArraySaveTimeInfo;
						m_Adapter.notifyDataSetChanged();
						setResult(RESULT_OK);
						ToastUtils.makeShortToast(SupersetActy.this, "保存成功");
					} else {
						showError(msg.arg2);
					}
					break;
				case MSG_RET_MODIFY_APP_GROUP:
					if (msg.arg2 == 1) {
						m_AppGroupInfo.m_lUsableTime = m_lNewUsableTime;
						m_Adapter.notifyDataSetChanged();
						setResult(RESULT_OK);
						ToastUtils.makeShortToast(SupersetActy.this, "保存成功");
					} else {
						showError(msg.arg2);
					}
					break;
				default:
					break;
				}
			}
		};
	}

	/**
	 * 加载一周的时间段。多个程序时以第一个程序的时间段为准。
	 */
	class LoadTimeThread extends Thread {
		@Override
		public void run() {
			MyApplication app = (MyApplication) getApplicationContext();
			ArrayList<PCTimeInfo> arrayTimeInfo = new ArrayList<PCTimeInfo>();
			int iRet = 1;
			if (isPCType()) {
				ArrayList<ExeInfo> arrayExeInfos = getTargetExeInfos();
				if (arrayExeInfos.size() > 0) {
					if (isChatType()) {
						iRet = app.m_PCTimeManager.getChatSeniorTime(arrayExeInfos.get(0), arrayTimeInfo);
					} else {
						iRet = app.m_PCTimeManager.getGameSeniorTime(arrayExeInfos.get(0), arrayTimeInfo);
					}
				}
			} else if (m_iType == PHONE_TIME_TYPE_NET || m_iType == PHONE_TIME_TYPE_REST) {
				ArrayList<TimeInfo> arrayPhoneTime = new ArrayList<TimeInfo>();
				if (mbIsParent) {
					if (m_iType == PHONE_TIME_TYPE_NET) {
						iRet = app.m_TimeInfoManager.p_getNetTimeInfo(SupersetActy.this, arrayPhoneTime);
					} else {
						iRet = app.m_TimeInfoManager.p_getRestTimeInfo(SupersetActy.this, arrayPhoneTime);
					}
				} else {
					c_readTime(arrayPhoneTime);
				}
				for (int i = 0; i < arrayPhoneTime.size(); i++) {
					TimeInfo timeInfo = arrayPhoneTime.get(i);
					arrayTimeInfo.add(new PCTimeInfo(StringUtil.CreateUUID(), timeInfo.m_iWeekday,
							timeInfo.m_strBeginTime, timeInfo.m_strEndTime));
				}
			}
			PCTimeInfo.sortArray(arrayTimeInfo);

			Message msg = mUIHandler.obtainMessage();
			msg.arg1 = MSG_RET_LOAD_TIME;
			msg.arg2 = iRet;
			msg.obj = arrayTimeInfo;
			mUIHandler.sendMessage(msg);
		}
	}

	class SaveTimeThread extends Thread {
		@Override
		public void run() {
			MyApplication app = (MyApplication) getApplicationContext();
			int iRet = -1;
			if (isPCType()) {
				if (isChatType()) {
					iRet = app.m_PCTimeManager.modifyChatTimeSenior(getTargetExeInfos(), m_ArraySaveTimeInfo);
				} else {
					iRet = app.m_PCTimeManager.modifyGameTimeSenior(getTargetExeInfos(), m_ArraySaveTimeInfo);
				}
			} else {
				ArrayList<TimeInfo> arrayPhoneTime = new ArrayList<TimeInfo>();
				for (int i = 0; i < m_ArraySaveTimeInfo.size(); i++) {
					PCTimeInfo timeInfo = m_ArraySaveTimeInfo.get(i);
					arrayPhoneTime.add(new TimeInfo(timeInfo.m_iWeekday, timeInfo.m_strBeginTime,
							timeInfo.m_strEndTime));
				}
				if (mbIsParent) {
					if (m_iType == PHONE_TIME_TYPE_NET) {
						iRet = app.m_TimeInfoManager.p_uploadNetTime(SupersetActy.this, arrayPhoneTime);
					} else {
						iRet = app.m_TimeInfoManager.p_uploadRestTime(SupersetActy.this, arrayPhoneTime);
					}
				} else {
					c_writeTime(arrayPhoneTime);
					if (m_iType == PHONE_TIME_TYPE_NET) {
						app.m_TimeInfoManager.c_checkNetTime(SupersetActy.this);
					} else {
						app.m_TimeInfoManager.c_checkRestTime(SupersetActy.this);
					}
					// 本地已保存，上传结果不影响本地设置
					iRet = 1;
				}
			}

			Message msg = mUIHandler.obtainMessage();
			msg.arg1 = MSG_RET_SAVE_TIME;
			msg.arg2 = iRet;
			mUIHandler.sendMessage(msg);
		}
	}

	class ModifyAppGroupThread extends Thread {
		@Override
		public void run() {
			MyApplication app = (MyApplication) getApplicationContext();
			int iRet;
			if (mbIsParent) {
				AppGroupInfo appGroupInfo = new AppGroupInfo();
				appGroupInfo.m_strGroupName = m_AppGroupInfo.m_strGroupName;
				appGroupInfo.m_strGUID = m_AppGroupInfo.m_strGUID;
				appGroupInfo.m_lUsableTime = m_lNewUsableTime;
				iRet = app.m_AppDataManager.p_modifyAppGroup(SupersetActy.this, appGroupInfo);
				if (iRet == 1) {
					if (app.m_AppDataManager.p_downloadAllApps(SupersetActy.this, true) == 1) {
						app.m_AppDataManager.p_downloadAppAllGroups(SupersetActy.this, true);
					}
				}
			} else {
				app.m_AppDataManager.c_checkAppGroups(SupersetActy.this);
				iRet = 1;
			}

			Message msg = mUIHandler.obtainMessage();
			msg.arg1 = MSG_RET_MODIFY_APP_GROUP;
			msg.arg2 = iRet;
			mUIHandler.sendMessage(msg);
		}
	}

	private Uri getLocalTimeUri() {
		if (m_iType == PHONE_TIME_TYPE_NET) {
			return LauncherSettings.netTime.CONTENT_URI_NO_NOTIFICATION;
		}
		return LauncherSettings.screenLockTime.CONTENT_URI_NO_NOTIFICATION;
	}

	/**
	 * 子女端：读取本地的时间段
	 */
	private void c_readTime(ArrayList<TimeInfo> arrayTimeInfo) {
		ContentResolver contentResolver = getContentResolver();
		Cursor c = contentResolver.query(getLocalTimeUri(), new String[] { "weekday",
				"begin_time", "end_time" }, null, null, null);
		if (c == null) {
			return;
		}
		try {
			int iWeekdayIndex = c.getColumnIndexOrThrow("weekday");
			int iBeginTimeIndex = c.getColumnIndexOrThrow("begin_time");
			int iEndTimeIndex = c.getColumnIndexOrThrow("end_time");
			while (c.moveToNext()) {
				arrayTimeInfo.add(new TimeInfo(c.getInt(iWeekdayIndex), c.getString(iBeginTimeIndex),
						c.getString(iEndTimeIndex)));
			}
		} finally {
			c.close();
		}
	}

	/**
	 * 子女端：用新的时间段替换本地的时间段
	 */
	private void c_writeTime(ArrayList<TimeInfo> arrayTimeInfo) {
		ContentResolver contentResolver = getContentResolver();
		Uri uri = getLocalTimeUri();
		contentResolver.delete(uri, null, null);
		for (int i = 0; i < arrayTimeInfo.size(); i++) {
			TimeInfo timeInfo = arrayTimeInfo.get(i);
			ContentValues values = new ContentValues();
			values.put("weekday", timeInfo.m_iWeekday);
			values.put("begin_time", timeInfo.m_strBeginTime);
			values.put("end_time", timeInfo.m_strEndTime);
			contentResolver.insert(uri, values);
		}
	}

	/**
	 * 每行一天（星期一到星期日）和它的时间段；应用分组时只有一行，显示分组名和可用时长
	 */
	class WeekdayAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		WeekdayAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			if (m_AppGroupInfo != null) {
				return 1;
			}
			return 7;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.guard_pc_chat_acty_superset_item, parent, false);
			}
			TextView weekdayText = (TextView) convertView.findViewById(R.id.superset_item_weekday);
			TextView timeText = (TextView) convertView.findViewById(R.id.superset_item_time);

			if (m_AppGroupInfo != null) {
				weekdayText.setText(m_AppGroupInfo.m_strGroupName);
				timeText.setText("每天可用：" + m_AppGroupInfo.GetUsableTimeString());
				return convertView;
			}

			weekdayText.setText(DateUtil.getStrWeekday(position));
			ArrayList<PCTimeInfo> arrayDay = getDayTimeInfos(position);
			if (arrayDay.size() == 0) {
				timeText.setText("未设置");
			} else {
				StringBuilder builder = new StringBuilder();
				for (int i = 0; i < arrayDay.size(); i++) {
					PCTimeInfo timeInfo = arrayDay.get(i);
					if (i > 0) {
						builder.append("\n");
					}
					builder.append(timeInfo.m_strBeginTime).append(" - ").append(timeInfo.m_strEndTime);
				}
				timeText.setText(builder.toString());
			}
			return convertView;
		}
	}
}

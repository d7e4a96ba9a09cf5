/*
 * Keeps per-phone schedules and settings (weekday time ranges for net time and rest time,
 * eye-protection reminders, GPS options) by handing each request to app.m_TimeInfoHelper. The c_
 * methods identify the phone by this device's android_id. When their helper call returns 1, they
 * replace any uploadInfo rows of a type code (1 net time, 2 rest time, 3 GPS, 5 eye time) with one
 * row whose upload is 0. The p_ methods use the account's current phone ID instead and touch no
 * local table. The weekday methods work day by day for weekdays 0 to 6 and stop at the first
 * result other than 1.
 */
package com.mitalio.guard.phone.data;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.provider.Settings;

import com.mitalio.ahome.bean.MyApplication;
import com.mitalio.ahome.bean.ReturnObject;
import com.mitalio.guard.ahome.bean.PhoneInfo;
import com.mitalio.guard.phone.launcher.LauncherSettings;

import java.util.ArrayList;

public class TimeInfoManager {
	/**
	 * Static, so one lock is shared by every instance; it keeps the two paged fetches and
	 * clearData from running at the same time.
	 */
	private final static Object ThreadLock = new Object();
	private final static String BEGIN_TIME = null;
	private final static String END_TIME = null;
	private final static String CUR_PAGE = null;
	private final static String COUNT = null;

	public void clearData() {
		synchronized (ThreadLock) {
		}
	}

	/**
	 * Sends the schedule as seven per-day calls, including days with no entries, which get an
	 * empty list. Entries whose m_iWeekday is outside 0..6 are never sent; for example, entries
	 * for weekdays 2 and 9 produce one non-empty call, for day 2. Returns 1 only when all seven
	 * calls return 1.
	 */
	public int c_uploadNetTime(Context context, ArrayList<TimeInfo> arrayTimeInfo) {
		MyApplication app = (MyApplication) context.getApplicationContext();
		String strPhoneID = Settings.Secure.getString(context.getContentResolver(), "android_id");

		ArrayList<TimeInfo> arrayTimeInfoForDay = new ArrayList<TimeInfo>();
		int iRet = 0;
		for (int iWeekday = 0; iWeekday < 7; iWeekday++) {
			// The same list object is handed to the helper each day and emptied here before the
			// next day is filled.
			arrayTimeInfoForDay.clear();
			for (int j = 0; j < arrayTimeInfo.size(); j++) {
				TimeInfo timeInfo = arrayTimeInfo.get(j);
				if (timeInfo.m_iWeekday == iWeekday) {
					arrayTimeInfoForDay.add(timeInfo);
				}
			}

			iRet = app.m_TimeInfoHelper.c_modifyNetTime(strPhoneID, iWeekday, arrayTimeInfoForDay);
			// Leaving the loop keeps the failing code in iRet, so the uploadInfo row below is
			// skipped.
			if (iRet != 1) {
				break;
			}
		}
		// 删除数据表的值,准备上传
		if (iRet == 1) {
			ContentResolver contentResolver = context.getContentResolver();
			// Deleting first means repeated successful saves leave a single type 1 row rather than
			// piling up rows.
			contentResolver.delete(LauncherSettings.uploadInfo.CONTENT_URI_NO_NOTIFICATION, "type='1'", null);
			ContentValues values = new ContentValues();
			values.put("type", Integer.valueOf(1));
			values.put("upload", Integer.valueOf(0));
			contentResolver.insert(LauncherSettings.uploadInfo.CONTENT_URI_NO_NOTIFICATION, values);
		}

		return iRet;
	}

	/**
	 * Reads every local netTime row and resends it through c_uploadNetTime, so its return value
	 * and uploadInfo side effect are the same as that method's.
	 */
	public int c_checkNetTime(Context context) {
		ContentResolver contentResolver = context.getContentResolver();
		Cursor c = contentResolver.query(LauncherSettings.netTime.CONTENT_URI_NO_NOTIFICATION, new String[] { "weekday",
				"begin_time", "end_time" }, null, null, null);

		int iWeekdayIndex = c.getColumnIndexOrThrow("weekday");
		int iBeginTimeIndex = c.getColumnIndexOrThrow("begin_time");
		int iEndTimeIndex = c.getColumnIndexOrThrow("end_time");

		ArrayList<TimeInfo> arrayTimeInfo = new ArrayList<TimeInfo>();
		try {
			while (c.moveToNext()) {
				int iWeekday = c.getInt(iWeekdayIndex);
				String strBeginTime = c.getString(iBeginTimeIndex);
				String strEndTime = c.getString(iEndTimeIndex);
				TimeInfo timeInfo = new TimeInfo(iWeekday, strBeginTime, strEndTime);
				arrayTimeInfo.add(timeInfo);
			}
		} finally {
			// The finally closes the cursor even if a read throws, but only after the list has
			// been built.
			c.close();
		}

		return c_uploadNetTime(context, arrayTimeInfo);
	}

	/**
	 * Same grouping by weekday as c_uploadNetTime, but it returns the failing code at once and
	 * writes no uploadInfo row; if all seven days succeed it returns 1.
	 */
	public int p_uploadNetTime(Context context, ArrayList<TimeInfo> arrayTimeInfo) {
		MyApplication app = (MyApplication) context.getApplicationContext();

		ArrayList<TimeInfo> arrayTimeInfoForDay = new ArrayList<TimeInfo>();
		int iRet = 0;
		for (int iWeekday = 0; iWeekday < 7; iWeekday++) {
			arrayTimeInfoForDay.clear();
			for (int j = 0; j < arrayTimeInfo.size(); j++) {
				TimeInfo timeInfo = arrayTimeInfo.get(j);
				if (timeInfo.m_iWeekday == iWeekday) {
					arrayTimeInfoForDay.add(timeInfo);
				}
			}

			iRet = app.m_TimeInfoHelper.p_modifyNetTime(app.m_AccountInfo.m_CurPhoneInfo.mStrPhoneID, iWeekday,
					arrayTimeInfoForDay);
			if (iRet != 1) {
				return iRet;
			}
		}

		return iRet;
	}

	/**
	 * Appends all fetched entries to the caller's list without clearing it first, so a reused list
	 * will hold old entries too. The whole loop runs while holding ThreadLock.
	 */
	public int p_getNetTimeInfo(Context context, ArrayList<TimeInfo> arrayTimeInfo) {
		MyApplication app = (MyApplication) context.getApplicationContext();
		PhoneInfo phoneInfo = app.m_AccountInfo.m_CurPhoneInfo;

		ReturnObject ret = null;
		synchronized (ThreadLock) {
			for (int iWeekday = 0; iWeekday < 7; iWeekday++) {
				int iCurPage = 0;
				// Starting at 1 makes sure each day gets at least one request; the real count
				// comes from the first reply.
				int iPageCount = 1;
				int iCount = 20;
				for (int i = 0; i < iPageCount; i++) {
					// The loop bound changes as it runs: if page 0 reports m_iPageCount 3 and
					// m_iCurPage 0, pages 1 and 2 are then requested. A reported count of 0 or 1
					// ends the day after one call.
					ret = app.m_TimeInfoHelper.p_getNetTime(phoneInfo.mStrPhoneID, iWeekday, iCurPage, iCount,
							arrayTimeInfo);
					if (ret.m_iRet != 1) {
						return ret.m_iRet;
					}
					iPageCount = ret.m_iPageCount;
					// The next page number comes from the page the reply reports, not from i.
					iCurPage = ret.m_iCurPage + 1;
				}
			}
		}

		// At this point all seven days succeeded, so this is the last reply's code, 1.
		return ret.m_iRet;
	}

	/**
	 * Rest-time version of c_uploadNetTime: same per-weekday calls through c_modifyRestTime, and
	 * on success the uploadInfo row uses type 2.
	 */
	public int c_uploadRestTime(Context context, ArrayList<TimeInfo> arrayTimeInfo) {
		MyApplication app = (MyApplication) context.getApplicationContext();
		String strPhoneID = Settings.Secure.getString(context.getContentResolver(), "android_id");

		ArrayList<TimeInfo> arrayTimeInfoForDay = new ArrayList<TimeInfo>();
		int iRet = 0;
		for (int iWeekday = 0; iWeekday < 7; iWeekday++) {
			arrayTimeInfoForDay.clear();
			for (int j = 0; j < arrayTimeInfo.size(); j++) {
				TimeInfo timeInfo = arrayTimeInfo.get(j);
				if (timeInfo.m_iWeekday == iWeekday) {
					arrayTimeInfoForDay.add(timeInfo);
				}
			}

			iRet = app.m_TimeInfoHelper.c_modifyRestTime(strPhoneID, iWeekday, arrayTimeInfoForDay);
			if (iRet != 1) {
				break;
			}
		}
		// 删除数据表的值,准备上传
		if (iRet == 1) {
			ContentResolver contentResolver = context.getContentResolver();
			contentResolver.delete(LauncherSettings.uploadInfo.CONTENT_URI_NO_NOTIFICATION, "type='2'", null);
			ContentValues values = new ContentValues();
			values.put("type", Integer.valueOf(2));
			values.put("upload", Integer.valueOf(0));
			contentResolver.insert(LauncherSettings.uploadInfo.CONTENT_URI_NO_NOTIFICATION, values);
		}

		return iRet;
	}

	/**
	 * Reads the local screenLockTime rows, not netTime, and resends them through c_uploadRestTime.
	 */
	public int c_checkRestTime(Context context) {
		ContentResolver contentResolver = context.getContentResolver();
		Cursor c = contentResolver.query(LauncherSettings.screenLockTime.CONTENT_URI_NO_NOTIFICATION, new String[] {
				"weekday", "begin_time", "end_time" }, null, null, null);

		int iWeekdayIndex = c.getColumnIndexOrThrow("weekday");
		int iBeginTimeIndex = c.getColumnIndexOrThrow("begin_time");
		int iEndTimeIndex = c.getColumnIndexOrThrow("end_time");

		ArrayList<TimeInfo> arrayTimeInfo = new ArrayList<TimeInfo>();
		try {
			while (c.moveToNext()) {
				int iWeekday = c.getInt(iWeekdayIndex);
				String strBeginTime = c.getString(iBeginTimeIndex);
				String strEndTime = c.getString(iEndTimeIndex);
				TimeInfo timeInfo = new TimeInfo(iWeekday, strBeginTime, strEndTime);
				arrayTimeInfo.add(timeInfo);
			}
		} finally {
			// Closes the cursor whether or not the reads succeed.
			c.close();
		}

		return c_uploadRestTime(context, arrayTimeInfo);
	}

	/**
	 * Same as p_uploadNetTime but calls p_modifyRestTime. It returns at the first failure and
	 * writes no local upload row.
	 */
	public int p_uploadRestTime(Context context, ArrayList<TimeInfo> arrayTimeInfo) {
		MyApplication app = (MyApplication) context.getApplicationContext();

		ArrayList<TimeInfo> arrayTimeInfoForDay = new ArrayList<TimeInfo>();
		int iRet = 0;
		for (int iWeekday = 0; iWeekday < 7; iWeekday++) {
			arrayTimeInfoForDay.clear();
			for (int j = 0; j < arrayTimeInfo.size(); j++) {
				TimeInfo timeInfo = arrayTimeInfo.get(j);
				if (timeInfo.m_iWeekday == iWeekday) {
					arrayTimeInfoForDay.add(timeInfo);
				}
			}

			iRet = app.m_TimeInfoHelper.p_modifyRestTime(app.m_AccountInfo.m_CurPhoneInfo.mStrPhoneID, iWeekday,
					arrayTimeInfoForDay);
			if (iRet != 1) {
				return iRet;
			}
		}

		return iRet;
	}

	/**
	 * Same paging as p_getNetTimeInfo, through p_getRestTime, 20 entries per page and serialized
	 * by ThreadLock. Entries are added to the caller's list, and the first failing code is
	 * returned.
	 */
	public int p_getRestTimeInfo(Context context, ArrayList<TimeInfo> arrayTimeInfo) {
		MyApplication app = (MyApplication) context.getApplicationContext();
		PhoneInfo phoneInfo = app.m_AccountInfo.m_CurPhoneInfo;

		ReturnObject ret = null;
		synchronized (ThreadLock) {
			for (int iWeekday = 0; iWeekday < 7; iWeekday++) {
				int iCurPage = 0;
				int iPageCount = 1;
				int iCount = 20;
				for (int i = 0; i < iPageCount; i++) {
					ret = app.m_TimeInfoHelper.p_getRestTime(phoneInfo.mStrPhoneID, iWeekday, iCurPage, iCount,
							arrayTimeInfo);
					if (ret.m_iRet != 1) {
						return ret.m_iRet;
					}
					iPageCount = ret.m_iPageCount;
					iCurPage = ret.m_iCurPage + 1;
				}
			}
		}

		return ret.m_iRet;
	}

	/**
	 * 添加护眼提醒时间到客户端存储表中，1--成功，其他失败
	 * 
	 * @param iOpen
	 *            是否打开1-打开，0-关闭
	 * @param iUsableTime
	 *            可以使用的时间
	 * @param iRestTime
	 *            休息时间
	 */
	public int c_modifyEyeTime(Context context, int iOpen, int iUsableTime,
			int iRestTime) {
		MyApplication mMyApplication = (MyApplication) context.getApplicationContext();
		String strPhoneID = Settings.Secure.getString(context.getContentResolver(), "android_id");
		int iRet = (mMyApplication.m_TimeInfoHelper).c_modifyEyeTime(strPhoneID, iOpen,
				iUsableTime, iRestTime);
		// The type 5 upload row is reset only after the helper reports success; any other code is
		// returned with the table untouched.
		if (iRet == 1) {
			// 先执行删除，特种类型的上传数据表
			ContentResolver contentResolver = context.getContentResolver();
			contentResolver.delete(LauncherSettings.uploadInfo.CONTENT_URI_NO_NOTIFICATION,
					"type='5'", null);
			ContentValues contentValues = new ContentValues();
			contentValues.put("type",
					Integer.valueOf(5));
			contentValues.put("upload",
					Integer.valueOf(0));
			contentResolver.insert(LauncherSettings.uploadInfo.CONTENT_URI_NO_NOTIFICATION,
					contentValues);
		}
		return iRet;
	}

	/**
	 * 服务器读取护眼提醒
	 */
	public ReturnObject p_getEyeTime(Context context) {
		MyApplication mMyApplication = (MyApplication) context.getApplicationContext();
		PhoneInfo info = mMyApplication.m_AccountInfo.m_CurPhoneInfo;
		// The reply object comes straight from the helper; no local table is read or written.
		ReturnObject returnObject = (mMyApplication.m_TimeInfoHelper)
				.p_getEyeTime(info.mStrPhoneID);
		return returnObject;
	}

	/**
	 * 服务器设置护眼提醒
	 * 
	 * @param iOpen
	 * @param iUsableTime
	 * @param iRestTime
	 * @return 1--成功，其他--失败
	 */
	public int p_modifyEyeTime(Context context, int iOpen, int iUsableTime,
			int iRestTime) {
		MyApplication mMyApplication = (MyApplication) context.getApplicationContext();
		PhoneInfo info = mMyApplication.m_AccountInfo.m_CurPhoneInfo;

		// Unlike c_modifyEyeTime, no uploadInfo row is written here, whatever the result.
		int iRet = (mMyApplication.m_TimeInfoHelper).p_modifyEyeTime(
				info.mStrPhoneID, iOpen, iUsableTime, iRestTime);
		return iRet;
	}

	// gps的读写接口
	/**
	 * 服务器获取GPS
	 */
	public ReturnObject p_get_GPSTime(Context context) {
		MyApplication mMyApplication = (MyApplication) context.getApplicationContext();
		PhoneInfo info = mMyApplication.m_AccountInfo.m_CurPhoneInfo;
		// Uses the account's current phone ID, so it reads settings for that phone rather than
		// this device.
		ReturnObject returnObject = (mMyApplication.m_TimeInfoHelper)
				.p_get_GPSTime(info.mStrPhoneID);
		return returnObject;
	}

	/**
	 * 服务器设置GPS
	 * 
	 * @param OPEN
	 * @param INTERVAL_TIME
	 */
	public int p_modify_GPSTime(Context context, int OPEN,
			int INTERVAL_TIME) {
		MyApplication mMyApplication = (MyApplication) context.getApplicationContext();
		PhoneInfo info = mMyApplication.m_AccountInfo.m_CurPhoneInfo;
		// The helper's code is returned unchanged; no local state is touched.
		int iRet = (mMyApplication.m_TimeInfoHelper).p_modify_GPSTime(
				info.mStrPhoneID, OPEN, INTERVAL_TIME);
		return iRet;
	}

	/**
	 * 添加GPS到客户端存储表中，1--成功，其他失败
	 * 
	 * @param OPEN
	 *            是否打开
	 * @param INTERVAL_TIME
	 *            间隔时间
	 */
	public int c_modify_GPSTime(Context context, int iGPSState, int OPEN,
			int INTERVAL_TIME) {
		MyApplication mMyApplication = (MyApplication) context.getApplicationContext();
		String strPhoneID = Settings.Secure.getString(context.getContentResolver(), "android_id");
		// iGPSState is passed through to the helper as is, next to OPEN and INTERVAL_TIME; on
		// success the uploadInfo row for type 3 is replaced.
		int iRet = (mMyApplication.m_TimeInfoHelper).c_modify_GPSTime(
				strPhoneID, iGPSState, OPEN, INTERVAL_TIME);
		if (iRet == 1) {
			ContentResolver contentResolver = context.getContentResolver();
			contentResolver.delete(LauncherSettings.uploadInfo.CONTENT_URI_NO_NOTIFICATION,
					"type='3'", null);
			ContentValues contentValues = new ContentValues();
			contentValues.put("type",
					Integer.valueOf(3));
			contentValues.put("upload",
					Integer.valueOf(0));
			contentResolver.insert(LauncherSettings.uploadInfo.CONTENT_URI_NO_NOTIFICATION,
					contentValues);
		}
		return iRet;
	}

	/**
	 * 服务器设置GPS是否常开
	 * 
	 * @param iOpen
	 *            1--打开，其他关闭
	 * @return 1--成功，其他--失败
	 */
	public int p_gps_constantly(Context context, int iOpen) {
		MyApplication mMyApplication = (MyApplication) context.getApplicationContext();
		PhoneInfo info = mMyApplication.m_AccountInfo.m_CurPhoneInfo;

		// Only the open flag is sent with the current phone ID; the result code comes straight
		// back from the helper.
		int iRet = (mMyApplication.m_TimeInfoHelper).p_gps_constantly(
				info.mStrPhoneID, iOpen);
		return iRet;
	}
}

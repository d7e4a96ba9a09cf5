package com.mitalio.guard.phone.data;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.provider.Settings;

import com.mitalio.ahome.bean.MyApplication;
import com.mitalio.ahome.bean.ReturnObject;
import com.mitalio.guard.phone.launcher.LauncherSettings;
import com.mitalio.guard.phone.launcher.Utilities;

import java.util.ArrayList;
import java.util.Date;

/**
 * Apps and app groups of the current phone. p_ methods use the server (apps and groups are cached
 * per phone, MAX_TIME_LAG as in PCBrwoserManager); c_ methods read the child's local appsGroup /
 * appsWhite tables and upload their changes. m_ArrayAppGroupInfo is read directly by the screens,
 * so it is only ever cleared and refilled, never replaced. All methods block.
 */
public class AppInfoManager {
	/**
	 * Static, so every AppInfoManager shares one lock. The downloads hold it across all their
	 * network calls, so a second caller waits for the running download and then usually finds the
	 * cache fresh.
	 */
	private final static Object ThreadLock = new Object();
	private final static long MAX_TIME_LAG = 5 * 60 * 1000;

	// 应用分组，m_iCount 为组内应用数
	public ArrayList<AppGroupInfo> m_ArrayAppGroupInfo = new ArrayList<AppGroupInfo>();
	private long m_lGroupsDownTime = 0;
	private String m_strGroupsPhoneID = null;

	// 手机上的全部应用
	private ArrayList<AppInfo> m_ArrayAppInfo = new ArrayList<AppInfo>();
	private long m_lAppsDownTime = 0;
	private String m_strAppsPhoneID = null;

	/**
	 * Downloads every page of the phone's apps, unless the cache is fresh and bRefresh is not set.
	 */
	public int p_downloadAllApps(Context context, boolean bRefresh) {
		MyApplication app = (MyApplication) context.getApplicationContext();
		String strPhoneID = app.m_AccountInfo.m_CurPhoneInfo.mStrPhoneID;

		synchronized (ThreadLock) {
			// Fresh means downloaded less than 5 minutes (300000 ms) ago for the same phone.
			// m_strAppsPhoneID starts null, so the first call always downloads.
			if (!bRefresh && (new Date()).getTime() - m_lAppsDownTime <= MAX_TIME_LAG
					&& strPhoneID.equals(m_strAppsPhoneID)) {
				return 1;
			}
			ArrayList<AppInfo> arrayDown = new ArrayList<AppInfo>();
			int iCurPage = 0;
			int iCount = 20;
			// Page count 1 lets the first page run; each reply then sets the real count, and the
			// loop bound is reread every pass. With page_count 3, pages 0, 1 and 2 are read.
			int iPageCount = 1;
			for (int i = 0; i < iPageCount; i++) {
				ReturnObject ret = app.m_AppInfoHelper.p_getAppList(strPhoneID, iCurPage, iCount, arrayDown);
				if (ret.m_iRet != 1) {
					// A failed page returns its code; arrayDown is dropped, and the old cache and
					// its time stay as they were.
					return ret.m_iRet;
				}
				iPageCount = ret.m_iPageCount;
				iCurPage = ret.m_iCurPage + 1;
			}
			m_ArrayAppInfo.clear();
			m_ArrayAppInfo.addAll(arrayDown);
			m_lAppsDownTime = (new Date()).getTime();
			m_strAppsPhoneID = strPhoneID;
			// Group counts follow the new app list at once.
			countApps();
			return 1;
		}
	}

	/**
	 * Downloads every page of the phone's app groups into m_ArrayAppGroupInfo (unless the cache is
	 * fresh and bRefresh is not set) and counts each group's apps from the app cache.
	 */
	public int p_downloadAppAllGroups(Context context, boolean bRefresh) {
		MyApplication app = (MyApplication) context.getApplicationContext();
		String strPhoneID = app.m_AccountInfo.m_CurPhoneInfo.mStrPhoneID;

		synchronized (ThreadLock) {
			if (bRefresh || (new Date()).getTime() - m_lGroupsDownTime > MAX_TIME_LAG
					|| !strPhoneID.equals(m_strGroupsPhoneID)) {
				ArrayList<AppGroupInfo> arrayDown = new ArrayList<AppGroupInfo>();
				int iCurPage = 0;
				int iCount = 20;
				int iPageCount = 1;
				for (int i = 0; i < iPageCount; i++) {
					ReturnObject ret = app.m_AppInfoHelper.p_getAppGroupList(strPhoneID, iCurPage, iCount, arrayDown);
					if (ret.m_iRet != 1) {
						return ret.m_iRet;
					}
					iPageCount = ret.m_iPageCount;
					iCurPage = ret.m_iCurPage + 1;
				}
				m_ArrayAppGroupInfo.clear();
				m_ArrayAppGroupInfo.addAll(arrayDown);
				m_lGroupsDownTime = (new Date()).getTime();
				m_strGroupsPhoneID = strPhoneID;
			}
			// Runs even when the group cache is fresh, so counts follow the latest app cache. If
			// apps were never downloaded, every count is 0.
			countApps();
			return 1;
		}
	}

	/**
	 * Sets m_iCount of every group to the number of cached apps in it.
	 */
	private void countApps() {
		// Apps whose group GUID matches no group are counted nowhere; a group with no cached apps
		// gets 0.
		for (int i = 0; i < m_ArrayAppGroupInfo.size(); i++) {
			AppGroupInfo appGroupInfo = m_ArrayAppGroupInfo.get(i);
			int iCount = 0;
			for (int j = 0; j < m_ArrayAppInfo.size(); j++) {
				if (appGroupInfo.m_strGUID.equals(m_ArrayAppInfo.get(j).m_strGroupGUID)) {
					iCount++;
				}
			}
			appGroupInfo.m_iCount = iCount;
		}
	}

	/**
	 * Replaces the contents of a list that a screen may be showing, on the main thread, as an adapter's data
	 * must change; a worker thread waits for it.
	 */
	private static void refill(final ArrayList<AppInfo> arrayShown, final ArrayList<AppInfo> arrayNew) {
		final java.util.concurrent.CountDownLatch done = new java.util.concurrent.CountDownLatch(1);
		Runnable r = new Runnable() {
			public void run() {
				arrayShown.clear();
				arrayShown.addAll(arrayNew);
				done.countDown();
			}
		};
		// On the main thread, posting and then waiting would block the only thread that could run
		// the post, so the refill runs directly.
		if (android.os.Looper.myLooper() == android.os.Looper.getMainLooper()) {
			r.run();
			return;
		}
		new android.os.Handler(android.os.Looper.getMainLooper()).post(r);
		try {
			done.await();
		} catch (InterruptedException e) {
			// On interrupt the wait ends early and the flag is set again; the list may still be
			// refilled later on the main thread.
			Thread.currentThread().interrupt();
		}
	}

	/**
	 * Clears arrayAppInfo and fills it with copies of the phone's apps in the group strGroupGUID.
	 */
	public int p_getAppsByGroupGUID(Context context, String strGroupGUID, ArrayList<AppInfo> arrayAppInfo) {
		// A failed download returns its code and leaves arrayAppInfo untouched.
		int iRet = p_downloadAllApps(context, false);
		if (iRet == 1) {
			ArrayList<AppInfo> arrayGroup = new ArrayList<AppInfo>();
			synchronized (ThreadLock) {
				for (int i = 0; i < m_ArrayAppInfo.size(); i++) {
					AppInfo appInfo = m_ArrayAppInfo.get(i);
					if (strGroupGUID.equals(appInfo.m_strGroupGUID)) {
						// Copies are handed out, so changes made to the shown items do not reach
						// the cached ones.
						arrayGroup.add(new AppInfo(appInfo.m_strAppName, appInfo.m_strPkgName, appInfo.m_lUsableTime,
								appInfo.m_strGUID, appInfo.m_strGroupGUID));
					}
				}
			}
			// This runs after the lock is released because it waits for the main thread. Holding
			// ThreadLock meanwhile would stall any main-thread caller of these methods.
			refill(arrayAppInfo, arrayGroup);
		}
		return iRet;
	}

	/**
	 * 服务器添加应用分组
	 */
	public int p_addAppGroup(Context context, AppGroupInfo appGroupInfo) {
		MyApplication app = (MyApplication) context.getApplicationContext();
		int iRet = app.m_AppInfoHelper.p_addAppGroup(app.m_AccountInfo.m_CurPhoneInfo.mStrPhoneID, appGroupInfo);
		if (iRet == 1) {
			invalidate();
		}
		return iRet;
	}

	/**
	 * 服务器修改应用分组
	 */
	public int p_modifyAppGroup(Context context, AppGroupInfo appGroupInfo) {
		MyApplication app = (MyApplication) context.getApplicationContext();
		int iRet = app.m_AppInfoHelper.p_modifyAppGroup(app.m_AccountInfo.m_CurPhoneInfo.mStrPhoneID, appGroupInfo);
		if (iRet == 1) {
			invalidate();
		}
		return iRet;
	}

	/**
	 * 服务器删除应用分组；bDeleteApps 为真时组内应用回到默认组"0"
	 */
	public int p_deleteAppGroup(Context context, AppGroupInfo appGroupInfo, boolean bDeleteApps) {
		MyApplication app = (MyApplication) context.getApplicationContext();
		int iRet = app.m_AppInfoHelper.p_deleteAppGroup(app.m_AccountInfo.m_CurPhoneInfo.mStrPhoneID, appGroupInfo,
				bDeleteApps);
		if (iRet == 1) {
			invalidate();
		}
		return iRet;
	}

	/**
	 * 服务器修改应用所在的分组(appInfo.m_strGroupGUID)
	 */
	public int p_modifyApp(Context context, AppInfo appInfo) {
		MyApplication app = (MyApplication) context.getApplicationContext();
		int iRet = app.m_AppInfoHelper.p_modifyApp(app.m_AccountInfo.m_CurPhoneInfo.mStrPhoneID, appInfo);
		if (iRet == 1) {
			invalidate();
		}
		return iRet;
	}

	/**
	 * A zero time makes both caches stale, so the next p_ download reads the server again. The
	 * phone IDs are kept, and lists already shown are not touched.
	 */
	private void invalidate() {
		synchronized (ThreadLock) {
			m_lAppsDownTime = 0;
			m_lGroupsDownTime = 0;
		}
	}

	/**
	 * Fills m_ArrayAppGroupInfo from the child's local appsGroup table (rows not marked deleted),
	 * with each group's app count taken from appsWhite.
	 */
	public int c_getAppGroups(Context context) {
		ContentResolver contentResolver = context.getContentResolver();
		Cursor c = contentResolver.query(LauncherSettings.appsGroups.CONTENT_URI_NO_NOTIFICATION, new String[] { "name",
				"usetime", "guid", "upload" }, "upload<>3", null, null);
		if (c == null) {
			return -1;
		}
		ArrayList<AppGroupInfo> arrayGroups = new ArrayList<AppGroupInfo>();
		try {
			int iNameIndex = c.getColumnIndexOrThrow("name");
			int iUseTimeIndex = c.getColumnIndexOrThrow("usetime");
			int iGUIDIndex = c.getColumnIndexOrThrow("guid");
			int iUploadIndex = c.getColumnIndexOrThrow("upload");
			while (c.moveToNext()) {
				arrayGroups.add(new AppGroupInfo(arrayGroups.size(), c.getString(iNameIndex), c.getLong(iUseTimeIndex), c
						.getString(iGUIDIndex), 0, c.getInt(iUploadIndex)));
			}
		} finally {
			c.close();
		}

		for (int i = 0; i < arrayGroups.size(); i++) {
			AppGroupInfo appGroupInfo = arrayGroups.get(i);
			// One count query per group; a null cursor leaves the count at 0.
			Cursor cApps = contentResolver.query(LauncherSettings.appsWhite.CONTENT_URI_NO_NOTIFICATION,
					new String[] { "guid" }, "groupGuid=?", new String[] { appGroupInfo.m_strGUID }, null);
			if (cApps != null) {
				appGroupInfo.m_iCount = cApps.getCount();
				cApps.close();
			}
		}

		// Only the swap is locked; the tables are read outside it. The group cache's download time
		// and phone ID are not changed, so a later p_ check may still find that cache fresh and
		// keep these local groups.
		synchronized (ThreadLock) {
			m_ArrayAppGroupInfo.clear();
			m_ArrayAppGroupInfo.addAll(arrayGroups);
		}
		return 1;
	}

	/**
	 * Clears arrayAppInfo and fills it with the child's local apps of group strGroupGUID, with the
	 * icon of each installed app.
	 */
	public int c_getAppsByGroupGUID(Context context, String strGroupGUID, ArrayList<AppInfo> arrayAppInfo) {
		ContentResolver contentResolver = context.getContentResolver();
		Cursor c = contentResolver.query(LauncherSettings.appsWhite.CONTENT_URI_NO_NOTIFICATION, new String[] {
				"title", "pkgname", "usetime", "guid", "groupGuid" }, "groupGuid=?", new String[] { strGroupGUID }, null);
		if (c == null) {
			return -1;
		}
		PackageManager pm = context.getPackageManager();
		// Cleared on the calling thread before reading; a null cursor returns -1 with the list
		// untouched.
		arrayAppInfo.clear();
		try {
			int iTitleIndex = c.getColumnIndexOrThrow("title");
			int iPkgIndex = c.getColumnIndexOrThrow("pkgname");
			int iUseTimeIndex = c.getColumnIndexOrThrow("usetime");
			int iGUIDIndex = c.getColumnIndexOrThrow("guid");
			int iGroupGUIDIndex = c.getColumnIndexOrThrow("groupGuid");
			while (c.moveToNext()) {
				AppInfo appInfo = new AppInfo(c.getString(iTitleIndex), c.getString(iPkgIndex), c.getLong(iUseTimeIndex),
						c.getString(iGUIDIndex), c.getString(iGroupGUIDIndex));
				try {
					appInfo.image = Utilities.createIconThumbnail(pm.getApplicationIcon(appInfo.m_strPkgName), context);
				} catch (PackageManager.NameNotFoundException e) {
					// 应用已卸载，没有图标
				}
				arrayAppInfo.add(appInfo);
			}
		} finally {
			c.close();
		}
		return 1;
	}

	/**
	 * Uploads the child's group changes: first the groups deleted locally (deleteAppGroup rows,
	 * modifyType 1 = the apps went back to group "0"), then appsGroup rows added (1) or modified
	 * (2). Sent rows are removed / set back to 0. Stops at the first failure.
	 */
	public int c_checkAppGroups(Context context) {
		MyApplication app = (MyApplication) context.getApplicationContext();
		// Identifies the phone by this device's ANDROID_ID rather than the selected phone, as the
		// tables read are this device's own.
		String strPhoneID = Settings.Secure.getString(context.getContentResolver(), "android_id");
		ContentResolver contentResolver = context.getContentResolver();

		Cursor c = contentResolver.query(LauncherSettings.deleteAppGroup.CONTENT_URI_NO_NOTIFICATION, new String[] {
				"_id", "groupGuid", "modifyType" }, null, null, null);
		if (c == null) {
			return -1;
		}
		ArrayList<Long> arrayIDs = new ArrayList<Long>();
		ArrayList<String> arrayGUIDs = new ArrayList<String>();
		ArrayList<Integer> arrayTypes = new ArrayList<Integer>();
		try {
			int iIDIndex = c.getColumnIndexOrThrow("_id");
			int iGUIDIndex = c.getColumnIndexOrThrow("groupGuid");
			int iTypeIndex = c.getColumnIndexOrThrow("modifyType");
			while (c.moveToNext()) {
				arrayIDs.add(c.getLong(iIDIndex));
				arrayGUIDs.add(c.getString(iGUIDIndex));
				arrayTypes.add(c.getInt(iTypeIndex));
			}
		} finally {
			c.close();
		}
		int iRet = 1;
		// Deletions go up before adds and modifies. Each local row is removed only after its
		// upload returns 1, so on failure that row and the ones after it are sent again on the
		// next call.
		for (int i = 0; i < arrayIDs.size(); i++) {
			iRet = app.m_AppInfoHelper.c_deleteAppGroup(strPhoneID, arrayGUIDs.get(i), arrayTypes.get(i) == 1);
			if (iRet != 1) {
				return iRet;
			}
			contentResolver.delete(LauncherSettings.deleteAppGroup.CONTENT_URI_NO_NOTIFICATION, "_id=?",
					new String[] { String.valueOf(arrayIDs.get(i)) });
		}

		c = contentResolver.query(LauncherSettings.appsGroups.CONTENT_URI_NO_NOTIFICATION, new String[] { "name",
				"usetime", "guid", "upload" }, "upload<>0", null, null);
		if (c == null) {
			return -1;
		}
		ArrayList<AppGroupInfo> arrayGroups = new ArrayList<AppGroupInfo>();
		try {
			int iNameIndex = c.getColumnIndexOrThrow("name");
			int iUseTimeIndex = c.getColumnIndexOrThrow("usetime");
			int iGUIDIndex = c.getColumnIndexOrThrow("guid");
			int iUploadIndex = c.getColumnIndexOrThrow("upload");
			while (c.moveToNext()) {
				// Index 0 is not sent; only GUID, name and usable time go to the server.
				arrayGroups.add(new AppGroupInfo(0, c.getString(iNameIndex), c.getLong(iUseTimeIndex), c
						.getString(iGUIDIndex), 0, c.getInt(iUploadIndex)));
			}
		} finally {
			c.close();
		}
		for (int i = 0; i < arrayGroups.size(); i++) {
			AppGroupInfo appGroupInfo = arrayGroups.get(i);
			if (appGroupInfo.m_iUpload == LauncherSettings.UPLOAD_ADD) {
				iRet = app.m_AppInfoHelper.c_addAppGroup(strPhoneID, appGroupInfo);
			} else if (appGroupInfo.m_iUpload == LauncherSettings.UPLOAD_MODIFY) {
				iRet = app.m_AppInfoHelper.c_modifyAppGroup(strPhoneID, appGroupInfo);
			} else {
				// Rows with any other upload value are left as they are.
				continue;
			}
			if (iRet != 1) {
				return iRet;
			}
			ContentValues values = new ContentValues();
			values.put("upload", LauncherSettings.UPLOAD_NORMAL);
			// Reset by guid, so every row with this GUID goes back to 0.
			contentResolver.update(LauncherSettings.appsGroups.CONTENT_URI_NO_NOTIFICATION, values, "guid=?",
					new String[] { appGroupInfo.m_strGUID });
		}
		// Returns 1 when there was nothing to send.
		return iRet;
	}

	/**
	 * Uploads the group of every local app whose row is marked changed, then sets it back to 0.
	 * Stops at the first failure.
	 */
	public int c_checkApp(Context context) {
		MyApplication app = (MyApplication) context.getApplicationContext();
		String strPhoneID = Settings.Secure.getString(context.getContentResolver(), "android_id");
		ContentResolver contentResolver = context.getContentResolver();
		Cursor c = contentResolver.query(LauncherSettings.appsWhite.CONTENT_URI_NO_NOTIFICATION, new String[] {
				"title", "pkgname", "usetime", "guid", "groupGuid" }, "upload<>0", null, null);
		if (c == null) {
			return -1;
		}
		ArrayList<AppInfo> arrayApps = new ArrayList<AppInfo>();
		try {
			int iTitleIndex = c.getColumnIndexOrThrow("title");
			int iPkgIndex = c.getColumnIndexOrThrow("pkgname");
			int iUseTimeIndex = c.getColumnIndexOrThrow("usetime");
			int iGUIDIndex = c.getColumnIndexOrThrow("guid");
			int iGroupGUIDIndex = c.getColumnIndexOrThrow("groupGuid");
			while (c.moveToNext()) {
				arrayApps.add(new AppInfo(c.getString(iTitleIndex), c.getString(iPkgIndex), c.getLong(iUseTimeIndex), c
						.getString(iGUIDIndex), c.getString(iGroupGUIDIndex)));
			}
		} finally {
			c.close();
		}
		int iRet = 1;
		for (int i = 0; i < arrayApps.size(); i++) {
			AppInfo appInfo = arrayApps.get(i);
			// Same retry rule as for the groups: rows already sent are reset, while the failing
			// one and the rest stay marked.
			iRet = app.m_AppInfoHelper.c_modifyApp(strPhoneID, appInfo);
			if (iRet != 1) {
				return iRet;
			}
			ContentValues values = new ContentValues();
			values.put("upload", LauncherSettings.UPLOAD_NORMAL);
			contentResolver.update(LauncherSettings.appsWhite.CONTENT_URI_NO_NOTIFICATION, values, "guid=?",
					new String[] { appInfo.m_strGUID });
		}
		return iRet;
	}
}

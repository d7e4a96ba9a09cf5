package com.mitalio.guard.phone.data;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.provider.Settings;

import com.mitalio.ahome.bean.MyApplication;
import com.mitalio.ahome.bean.ReturnObject;
import com.mitalio.guard.phone.bean.BrowserHistoryInfo;
import com.mitalio.guard.phone.bean.WebSiteBlackInfo;
import com.mitalio.guard.phone.launcher.LauncherSettings;

import java.util.ArrayList;
import java.util.Date;

/**
 * URL black list and browsing history of the current phone. The lists are cached per phone in the
 * style of PCBrwoserManager: a get without bRefresh keeps a cache younger than MAX_TIME_LAG; a
 * successful add, modify or delete makes the next get download again. All methods block.
 */
public class WebSiteBlackManager {
	/**
	 * One static lock for every instance guards both caches, their download times and their phone
	 * IDs.
	 */
	private final static Object ThreadLock = new Object();
	/**
	 * 5 * 60 * 1000 = 300000 ms, five minutes.
	 */
	private final static long MAX_TIME_LAG = 5 * 60 * 1000;

	private ArrayList<WebSiteBlackInfo> m_ArrayWebSiteBlackInfo = new ArrayList<WebSiteBlackInfo>();
	/**
	 * 0 means never downloaded. Any current time minus 0 is larger than MAX_TIME_LAG, so the next
	 * get downloads.
	 */
	private long m_lBlackDownTime = 0;
	private String m_strBlackPhoneID = null;

	private ArrayList<BrowserHistoryInfo> m_ArrayBrowserHistoryInfo = new ArrayList<BrowserHistoryInfo>();
	private long m_lHistoryDownTime = 0;
	private String m_strHistoryPhoneID = null;

	/**
	 * Clears arrayWebSiteBlackInfo and fills it with copies of the cached black list, downloading
	 * every page first when bRefresh is set or the cache is stale.
	 */
	public int p_getURLBlackList(Context context, boolean bRefresh, ArrayList<WebSiteBlackInfo> arrayWebSiteBlackInfo) {
		MyApplication app = (MyApplication) context.getApplicationContext();
		String strPhoneID = app.m_AccountInfo.m_CurPhoneInfo.mStrPhoneID;

		synchronized (ThreadLock) {
			// The cache is also reloaded when the current phone differs from the cached one. The
			// requests run while the lock is held, so other callers wait for them.
			if (bRefresh || (new Date()).getTime() - m_lBlackDownTime > MAX_TIME_LAG
					|| !strPhoneID.equals(m_strBlackPhoneID)) {
				ArrayList<WebSiteBlackInfo> arrayDown = new ArrayList<WebSiteBlackInfo>();
				int iCurPage = 0;
				int iCount = 20;
				// Starting at 1 makes the first request run; each reply's page_count then sets the
				// bound. For example, page_count 3 reads pages 0, 1 and 2.
				int iPageCount = 1;
				for (int i = 0; i < iPageCount; i++) {
					ReturnObject ret = app.m_WebSiteBlackHelper.p_getURLBlackList(strPhoneID, iCurPage, iCount,
							arrayDown);
					if (ret.m_iRet != 1) {
						// On failure neither the cache nor the caller's list is touched; pages
						// already read into arrayDown are dropped.
						return ret.m_iRet;
					}
					iPageCount = ret.m_iPageCount;
					iCurPage = ret.m_iCurPage + 1;
				}
				// The cache is replaced only after every page has arrived.
				m_ArrayWebSiteBlackInfo.clear();
				m_ArrayWebSiteBlackInfo.addAll(arrayDown);
				m_lBlackDownTime = (new Date()).getTime();
				m_strBlackPhoneID = strPhoneID;
			}

			arrayWebSiteBlackInfo.clear();
			for (int i = 0; i < m_ArrayWebSiteBlackInfo.size(); i++) {
				WebSiteBlackInfo info = m_ArrayWebSiteBlackInfo.get(i);
				// 复制一份，界面的选中状态不影响缓存
				arrayWebSiteBlackInfo.add(new WebSiteBlackInfo(info.m_strUrl, info.m_strTitle, info.m_strTime,
						info.m_strGUID, info.m_iUpload));
			}
		}
		// 1 is returned both after a download and when the cache is served.
		return 1;
	}

	/**
	 * 服务器添加网址黑名单，1--成功，2--已经在黑名单中
	 */
	public int p_addURLBlack(Context context, WebSiteBlackInfo webSiteBlackInfo) {
		MyApplication app = (MyApplication) context.getApplicationContext();
		int iRet = app.m_WebSiteBlackHelper.p_addURLBlack(app.m_AccountInfo.m_CurPhoneInfo.mStrPhoneID,
				webSiteBlackInfo);
		// Only 1 clears the cache; 2 (already listed) leaves it as it is.
		if (iRet == 1) {
			invalidate();
		}
		return iRet;
	}

	/**
	 * 服务器修改网址黑名单(按GUID)
	 */
	public int p_modifyURLBlack(Context context, WebSiteBlackInfo webSiteBlackInfo) {
		MyApplication app = (MyApplication) context.getApplicationContext();
		int iRet = app.m_WebSiteBlackHelper.p_modifyURLBlack(app.m_AccountInfo.m_CurPhoneInfo.mStrPhoneID,
				webSiteBlackInfo);
		if (iRet == 1) {
			invalidate();
		}
		return iRet;
	}

	/**
	 * 服务器删除网址黑名单(按GUID)
	 */
	public int p_deleteURLBlack(Context context, WebSiteBlackInfo webSiteBlackInfo) {
		MyApplication app = (MyApplication) context.getApplicationContext();
		int iRet = app.m_WebSiteBlackHelper.p_deleteURLBlack(app.m_AccountInfo.m_CurPhoneInfo.mStrPhoneID,
				webSiteBlackInfo);
		if (iRet == 1) {
			invalidate();
		}
		return iRet;
	}

	/**
	 * Resets only the black list time; the history cache keeps its age.
	 */
	private void invalidate() {
		synchronized (ThreadLock) {
			m_lBlackDownTime = 0;
		}
	}

	/**
	 * Uploads the child's local webSiteBlack rows whose upload state is 1 (add), 2 (modify) or 3
	 * (delete); sent rows go back to 0, deleted ones are removed. Stops at the first failure.
	 */
	public int c_checkURLBlack(Context context) {
		MyApplication app = (MyApplication) context.getApplicationContext();
		// On the child side the phone ID is the device's android_id, not the current phone of the
		// account.
		String strPhoneID = Settings.Secure.getString(context.getContentResolver(), "android_id");
		ContentResolver contentResolver = context.getContentResolver();
		Cursor c = contentResolver.query(LauncherSettings.webSiteBlack.CONTENT_URI_NO_NOTIFICATION, new String[] {
				"title", "url", "time", "guid", "upload" }, "upload<>0", null, null);
		if (c == null) {
			return -1;
		}

		// Rows are copied out and the cursor is closed before any request is made.
		ArrayList<WebSiteBlackInfo> arrayUpload = new ArrayList<WebSiteBlackInfo>();
		try {
			int iTitleIndex = c.getColumnIndexOrThrow("title");
			int iUrlIndex = c.getColumnIndexOrThrow("url");
			int iTimeIndex = c.getColumnIndexOrThrow("time");
			int iGUIDIndex = c.getColumnIndexOrThrow("guid");
			int iUploadIndex = c.getColumnIndexOrThrow("upload");
			while (c.moveToNext()) {
				arrayUpload.add(new WebSiteBlackInfo(c.getString(iUrlIndex), c.getString(iTitleIndex), c
						.getString(iTimeIndex), c.getString(iGUIDIndex), c.getInt(iUploadIndex)));
			}
		} finally {
			c.close();
		}

		int iRet = 1;
		for (int i = 0; i < arrayUpload.size(); i++) {
			WebSiteBlackInfo info = arrayUpload.get(i);
			switch (info.m_iUpload) {
			case LauncherSettings.UPLOAD_ADD:
				iRet = app.m_WebSiteBlackHelper.c_addURLBlack(strPhoneID, info);
				break;
			case LauncherSettings.UPLOAD_MODIFY:
				iRet = app.m_WebSiteBlackHelper.c_modifyURLBlack(strPhoneID, info);
				break;
			case LauncherSettings.UPLOAD_DELETE:
				iRet = app.m_WebSiteBlackHelper.c_deleteURLBlack(strPhoneID, info);
				break;
			// Unknown upload states are skipped and leave iRet as it was.
			default:
				continue;
			}
			// The first failure stops the run. That row and every later one keep their upload
			// state for the next run; earlier rows are already settled.
			if (iRet != 1) {
				return iRet;
			}
			// The local row changes only after the server has accepted it.
			if (info.m_iUpload == LauncherSettings.UPLOAD_DELETE) {
				contentResolver.delete(LauncherSettings.webSiteBlack.CONTENT_URI_NO_NOTIFICATION, "guid=?",
						new String[] { info.m_strGUID });
			} else {
				ContentValues values = new ContentValues();
				values.put("upload", LauncherSettings.UPLOAD_NORMAL);
				contentResolver.update(LauncherSettings.webSiteBlack.CONTENT_URI_NO_NOTIFICATION, values, "guid=?",
						new String[] { info.m_strGUID });
			}
		}
		// 1 when there are no pending rows or all of them were sent.
		return iRet;
	}

	/**
	 * Clears arrayBrowserHistoryInfo and fills it with the phone's browsing history, downloading
	 * every page first when bRefresh is set or the cache is stale.
	 */
	public int p_getBrowserHistory(Context context, boolean bRefresh, ArrayList<BrowserHistoryInfo> arrayBrowserHistoryInfo) {
		MyApplication app = (MyApplication) context.getApplicationContext();
		String strPhoneID = app.m_AccountInfo.m_CurPhoneInfo.mStrPhoneID;

		synchronized (ThreadLock) {
			if (bRefresh || (new Date()).getTime() - m_lHistoryDownTime > MAX_TIME_LAG
					|| !strPhoneID.equals(m_strHistoryPhoneID)) {
				ArrayList<BrowserHistoryInfo> arrayDown = new ArrayList<BrowserHistoryInfo>();
				int iCurPage = 0;
				int iCount = 20;
				int iPageCount = 1;
				for (int i = 0; i < iPageCount; i++) {
					ReturnObject ret = app.m_WebSiteBlackHelper.p_getBrowserHistory(strPhoneID, iCurPage, iCount,
							arrayDown);
					if (ret.m_iRet != 1) {
						return ret.m_iRet;
					}
					iPageCount = ret.m_iPageCount;
					iCurPage = ret.m_iCurPage + 1;
				}
				m_ArrayBrowserHistoryInfo.clear();
				m_ArrayBrowserHistoryInfo.addAll(arrayDown);
				m_lHistoryDownTime = (new Date()).getTime();
				m_strHistoryPhoneID = strPhoneID;
			}

			arrayBrowserHistoryInfo.clear();
			// The caller gets the same BrowserHistoryInfo objects as the cache, not copies as for
			// the black list.
			arrayBrowserHistoryInfo.addAll(m_ArrayBrowserHistoryInfo);
		}
		return 1;
	}
}

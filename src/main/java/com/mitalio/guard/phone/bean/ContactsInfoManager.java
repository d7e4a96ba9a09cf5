package com.mitalio.guard.phone.bean;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.provider.Settings;

import com.mitalio.ahome.bean.MyApplication;
import com.mitalio.ahome.bean.ReturnObject;
import com.mitalio.guard.phone.launcher.LauncherSettings;

import java.util.ArrayList;
import java.util.Date;

/**
 * Family numbers, black list, call-interception mode and call records of the current phone.
 * p_ methods talk to the server for m_CurPhoneInfo; c_ methods upload the child's local
 * contactsNum table, identified by the device's android_id. Every method may block, so callers run
 * them on worker threads.
 */
public class ContactsInfoManager {
	/**
	 * One static lock guards the cache and the call list for all instances. Downloads run while
	 * holding it, so concurrent callers wait instead of downloading twice.
	 */
	private final static Object ThreadLock = new Object();
	// 缓存超过5分钟重新下载
	private final static long MAX_TIME_LAG = 5 * 60 * 1000;

	// 当前手机的全部亲情号和黑名单
	private ArrayList<ContactsInfo> m_ArrayContactsInfo = new ArrayList<ContactsInfo>();
	/**
	 * 0 means the cache was never filled or has been invalidated. Any current time is then more
	 * than MAX_TIME_LAG later.
	 */
	private long m_lContactsDownTime = 0;
	private String m_strContactsPhoneID = null;

	// 通话记录，p_getCallList 第0页时清空，其后的页追加
	public ArrayList<CallInfo> m_ArrayCallInfo = new ArrayList<CallInfo>();

	/**
	 * 服务器设置来电拦截方式，1--成功
	 */
	public int p_modifyContactsFilter(Context context, int iFilterType) {
		MyApplication app = (MyApplication) context.getApplicationContext();
		return app.m_ContactsInfoHelper.p_modifyContactsFilter(app.m_AccountInfo.m_CurPhoneInfo.mStrPhoneID,
				iFilterType);
	}

	/**
	 * 子女端上传来电拦截方式，成功后把上传记录(type 4)标记为已上传
	 */
	public int c_modifyContactsFilter(Context context, int iFilterType) {
		MyApplication app = (MyApplication) context.getApplicationContext();
		// The child side identifies itself by android_id, which the server receives as PHONE_ID.
		String strPhoneID = Settings.Secure.getString(context.getContentResolver(), "android_id");
		int iRet = app.m_ContactsInfoHelper.c_modifyContactsFilter(strPhoneID, iFilterType);
		if (iRet == 1) {
			ContentResolver contentResolver = context.getContentResolver();
			// Deleting before inserting leaves exactly one row of this type, with upload 0.
			contentResolver.delete(LauncherSettings.uploadInfo.CONTENT_URI_NO_NOTIFICATION, "type='"
					+ LauncherSettings.UPLOAD_TYPE_CONTACTS + "'", null);
			ContentValues values = new ContentValues();
			values.put("type", Integer.valueOf(LauncherSettings.UPLOAD_TYPE_CONTACTS));
			values.put("upload", Integer.valueOf(0));
			contentResolver.insert(LauncherSettings.uploadInfo.CONTENT_URI_NO_NOTIFICATION, values);
		}
		return iRet;
	}

	/**
	 * Downloads every page of the current phone's numbers into the cache. Without bRefresh the
	 * cache is kept while it is younger than MAX_TIME_LAG and belongs to the same phone.
	 */
	public int p_getContactsList(Context context, boolean bRefresh) {
		MyApplication app = (MyApplication) context.getApplicationContext();
		String strPhoneID = app.m_AccountInfo.m_CurPhoneInfo.mStrPhoneID;

		synchronized (ThreadLock) {
			if (!bRefresh) {
				long lNowTime = (new Date()).getTime();
				// A cache downloaded 6 minutes ago is 360000 ms old, more than 300000, so it is
				// downloaded again. A different phone also forces a download.
				if ((lNowTime - m_lContactsDownTime) > MAX_TIME_LAG || !strPhoneID.equals(m_strContactsPhoneID)) {
					bRefresh = true;
				}
			}
			if (!bRefresh) {
				return 1;
			}

			// Pages are gathered in a local list and swapped in only after all succeed. A failing
			// page leaves the old cache and its time unchanged.
			ArrayList<ContactsInfo> arrayContactsInfo = new ArrayList<ContactsInfo>();
			int iCurPage = 0;
			int iCount = 20;
			// Starting at 1 makes the first request run. After that the loop follows the server's
			// page_count: with page_count 3, pages 0, 1 and 2 are read.
			int iPageCount = 1;
			ReturnObject ret = null;
			for (int i = 0; i < iPageCount; i++) {
				ret = app.m_ContactsInfoHelper.p_getContactsList(strPhoneID, iCurPage, iCount, arrayContactsInfo);
				if (ret.m_iRet != 1) {
					return ret.m_iRet;
				}
				iPageCount = ret.m_iPageCount;
				// The next page follows the page number the server reports, not the loop index.
				iCurPage = ret.m_iCurPage + 1;
			}

			m_ArrayContactsInfo.clear();
			m_ArrayContactsInfo.addAll(arrayContactsInfo);
			m_lContactsDownTime = (new Date()).getTime();
			m_strContactsPhoneID = strPhoneID;
			return 1;
		}
	}

	/**
	 * Clears arrayContactsInfo and fills it with copies of the family numbers (type 2).
	 */
	public int p_getFamilyNumList(Context context, ArrayList<ContactsInfo> arrayContactsInfo) {
		return getNumList(context, ContactsInfo.CONTACTS_TYPE_FAMILY, arrayContactsInfo);
	}

	/**
	 * Clears arrayContactsInfo and fills it with copies of the black numbers (type 1).
	 */
	public int p_getBlackNumList(Context context, ArrayList<ContactsInfo> arrayContactsInfo) {
		return getNumList(context, ContactsInfo.CONTACTS_TYPE_BLACK, arrayContactsInfo);
	}

	private int getNumList(Context context, int iType, ArrayList<ContactsInfo> arrayContactsInfo) {
		// The cache may be reused here, so these lists can be up to five minutes old.
		int iRet = p_getContactsList(context, false);
		if (iRet == 1) {
			// The lock is taken again because p_getContactsList released it before returning.
			synchronized (ThreadLock) {
				arrayContactsInfo.clear();
				for (int i = 0; i < m_ArrayContactsInfo.size(); i++) {
					ContactsInfo info = m_ArrayContactsInfo.get(i);
					if (info.m_iType == iType) {
						// 复制一份，界面的选中状态不影响缓存
						arrayContactsInfo.add(new ContactsInfo(info.m_strNum, info.m_strName, info.m_strGUID,
								info.m_iType, info.m_iUpload));
					}
				}
			}
		}
		return iRet;
	}

	/**
	 * Looks the number up in a freshly downloaded list, skipping the entry whose GUID is
	 * strExceptGUID (may be null). Returns 0 when the number is free, 2 when it is a family number,
	 * 3 when it is on the black list, or the failing download result (FLAG 0 or a negative code).
	 */
	public int p_checkContacts(Context context, String strNum, String strExceptGUID) {
		// Always downloads again, so the duplicate check sees the server's current list rather
		// than the cache.
		int iRet = p_getContactsList(context, true);
		if (iRet != 1) {
			// FLAG values above 1 become -1, so they cannot be mistaken for the results 2 and 3.
			return iRet > 1 ? -1 : iRet;
		}
		synchronized (ThreadLock) {
			for (int i = 0; i < m_ArrayContactsInfo.size(); i++) {
				ContactsInfo info = m_ArrayContactsInfo.get(i);
				if (strExceptGUID != null && strExceptGUID.equals(info.m_strGUID)) {
					continue;
				}
				if (strNum.equals(info.m_strNum)) {
					// Any type other than family is reported as black (3).
					return info.m_iType == ContactsInfo.CONTACTS_TYPE_FAMILY ? 2 : 3;
				}
			}
		}
		return 0;
	}

	/**
	 * 服务器添加号码；成功后缓存失效，下次读取时重新下载
	 */
	public int p_addContacts(Context context, ContactsInfo contactsInfo) {
		MyApplication app = (MyApplication) context.getApplicationContext();
		int iRet = app.m_ContactsInfoHelper.p_addContacts(app.m_AccountInfo.m_CurPhoneInfo.mStrPhoneID, contactsInfo);
		if (iRet == 1) {
			invalidate();
		}
		return iRet;
	}

	/**
	 * 服务器修改号码(按GUID)
	 */
	public int p_modifyContacts(Context context, ContactsInfo contactsInfo) {
		MyApplication app = (MyApplication) context.getApplicationContext();
		int iRet = app.m_ContactsInfoHelper.p_modifyContacts(app.m_AccountInfo.m_CurPhoneInfo.mStrPhoneID,
				contactsInfo);
		if (iRet == 1) {
			invalidate();
		}
		return iRet;
	}

	/**
	 * 服务器删除号码(按GUID)
	 */
	public int p_deleteContacts(Context context, ContactsInfo contactsInfo) {
		MyApplication app = (MyApplication) context.getApplicationContext();
		int iRet = app.m_ContactsInfoHelper.p_deleteContacts(app.m_AccountInfo.m_CurPhoneInfo.mStrPhoneID,
				contactsInfo);
		if (iRet == 1) {
			invalidate();
		}
		return iRet;
	}

	private void invalidate() {
		synchronized (ThreadLock) {
			// With a zero download time, the next non-refresh read is older than MAX_TIME_LAG and
			// downloads again.
			m_lContactsDownTime = 0;
		}
	}

	/**
	 * Uploads every local contactsNum row whose upload state is 1 (add), 2 (modify) or 3 (delete).
	 * A row that was sent is set back to 0, a deleted one is removed. Stops at the first failure and
	 * returns its code; 1 when everything (or nothing) was sent.
	 */
	public int c_checkContactsInfo(Context context) {
		MyApplication app = (MyApplication) context.getApplicationContext();
		String strPhoneID = Settings.Secure.getString(context.getContentResolver(), "android_id");
		ContentResolver contentResolver = context.getContentResolver();
		Cursor c = contentResolver.query(LauncherSettings.contactsNum.CONTENT_URI_NO_NOTIFICATION, new String[] {
				"name", "number", "type", "guid", "upload" }, "upload<>0", null, null);
		if (c == null) {
			return -1;
		}

		ArrayList<ContactsInfo> arrayContactsInfo = new ArrayList<ContactsInfo>();
		// All rows are read and the cursor is closed before any network call, so no cursor stays
		// open during the uploads.
		try {
			int iNameIndex = c.getColumnIndexOrThrow("name");
			int iNumIndex = c.getColumnIndexOrThrow("number");
			int iTypeIndex = c.getColumnIndexOrThrow("type");
			int iGUIDIndex = c.getColumnIndexOrThrow("guid");
			int iUploadIndex = c.getColumnIndexOrThrow("upload");
			while (c.moveToNext()) {
				arrayContactsInfo.add(new ContactsInfo(c.getString(iNumIndex), c.getString(iNameIndex), c
						.getString(iGUIDIndex), c.getInt(iTypeIndex), c.getInt(iUploadIndex)));
			}
		} finally {
			c.close();
		}

		int iRet = 1;
		for (int i = 0; i < arrayContactsInfo.size(); i++) {
			ContactsInfo info = arrayContactsInfo.get(i);
			switch (info.m_iUpload) {
			case LauncherSettings.UPLOAD_ADD:
				iRet = app.m_ContactsInfoHelper.c_addContacts(strPhoneID, info);
				break;
			case LauncherSettings.UPLOAD_MODIFY:
				iRet = app.m_ContactsInfoHelper.c_modifyContacts(strPhoneID, info);
				break;
			case LauncherSettings.UPLOAD_DELETE:
				iRet = app.m_ContactsInfoHelper.c_deleteContacts(strPhoneID, info);
				break;
			default:
				// Rows with any other upload state are skipped and left as they are.
				continue;
			}
			if (iRet != 1) {
				// Rows already sent stay committed. The failing row and the ones after it keep
				// their state and are sent on the next call.
				return iRet;
			}
			// A deleted row leaves the local table only after the server has accepted the delete.
			if (info.m_iUpload == LauncherSettings.UPLOAD_DELETE) {
				contentResolver.delete(LauncherSettings.contactsNum.CONTENT_URI_NO_NOTIFICATION, "guid=?",
						new String[] { info.m_strGUID });
			} else {
				ContentValues values = new ContentValues();
				values.put("upload", LauncherSettings.UPLOAD_NORMAL);
				contentResolver.update(LauncherSettings.contactsNum.CONTENT_URI_NO_NOTIFICATION, values, "guid=?",
						new String[] { info.m_strGUID });
			}
		}
		return iRet;
	}

	/**
	 * Reads one page of the phone's call records into m_ArrayCallInfo. Page 0 clears the list,
	 * later pages are appended. The returned object carries m_iRet, m_iCurPage and m_iPageCount.
	 */
	public ReturnObject p_getCallList(Context context, int iCurPage, int iCount) {
		MyApplication app = (MyApplication) context.getApplicationContext();
		synchronized (ThreadLock) {
			// Clearing and fetching under one lock keeps another page request from interleaving
			// with page 0. If page 0 fails, the list stays empty.
			if (iCurPage == 0) {
				m_ArrayCallInfo.clear();
			}
			return app.m_ContactsInfoHelper.p_getCallList(app.m_AccountInfo.m_CurPhoneInfo.mStrPhoneID, iCurPage,
					iCount, m_ArrayCallInfo);
		}
	}
}

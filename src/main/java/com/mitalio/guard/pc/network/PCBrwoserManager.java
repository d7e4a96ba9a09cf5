/*
 * Keeps local copies of three server-side lists for the current phone: URL blacklist entries, URL
 * whitelist entries and keyword entries. It also sends single-entry add, modify and delete
 * requests and reads or sets the black/white mode. Every request builds a JSON body holding the
 * account and the current phone's key, sends it through m_app.connWebService.requestServers, and
 * turns the reply's FLAG into the result. The result is -5 when building the body fails and -6
 * when the reply cannot be parsed. Each update* method refills its cached list page by page under
 * one static lock, and the matching get* method calls it and then copies the cache into the
 * caller's list.
 */
package com.mitalio.guard.pc.network;

import android.content.Context;

import com.mitalio.ahome.bean.MyApplication;
import com.mitalio.ahome.bean.ReturnObject;
import com.mitalio.guard.ahome.bean.PhoneInfo;
import com.mitalio.guard.pc.bean.PCBrowserInfo;
import com.mitalio.guard.pc.bean.PCWebKeyInfo;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class PCBrwoserManager {

	private Context m_Context;
	/**
	 * Supplies the account, the current phone info and the web service connection that every
	 * request below uses.
	 */
	MyApplication m_app;
	
	/**
	 * 5*60*1000 = 300000 ms. The comparison in the update methods is strict, so a list exactly
	 * 300000 ms old is not refetched for that reason alone.
	 */
	private final static long MAX_TIME_LAG = 5*60*1000;						//距上次下载列表的时间超过这个值，重新更新列表
	
	/**
	 * The lock is static, so it is shared by every instance of this class. It guards the three
	 * cached lists and their timestamps, including the refill loops and the copies handed to
	 * callers.
	 */
	private static final Object ThreadLock = new Object();
	
	/**
	 * The time below is stored in milliseconds since the epoch and set only after every page
	 * downloads. When it is 0, the time elapsed since it is far above MAX_TIME_LAG, so the next
	 * update always refetches.
	 */
	private ArrayList<PCBrowserInfo> m_ArrayBrowserBlackInfo = new ArrayList<PCBrowserInfo>();
	private long m_lBrowserBlackDownTime = 0;
	
	/**
	 * Whitelist cache, filled and stamped by updateBrewserWhiteList in the same way as the
	 * blacklist cache.
	 */
	private ArrayList<PCBrowserInfo> m_ArrayBrowserWhiteInfo = new ArrayList<PCBrowserInfo>();
	private long m_lBrowserWhiteDownTime = 0;

	/**
	 * Keyword cache, filled and stamped by updateWebKeyList.
	 */
	private ArrayList<PCWebKeyInfo> m_ArrayBrowserKeyInfo = new ArrayList<PCWebKeyInfo>();
	private long m_lBrowserKeyDownTime = 0;
    
	public PCBrwoserManager(Context context) {
		m_Context = context;
		// This cast throws ClassCastException if the application object is not a MyApplication.
		m_app = (MyApplication)context.getApplicationContext();
	}

    //清除手机数据的内存
	public void clearData() {
		// Zeroing the timestamps, and not only clearing the lists, makes the next update call
		// fetch from the server whatever bRefresh is.
		synchronized(ThreadLock) {
			m_ArrayBrowserBlackInfo.clear();
			m_lBrowserBlackDownTime = 0;
			
			m_ArrayBrowserWhiteInfo.clear();
			m_lBrowserWhiteDownTime = 0;

			m_ArrayBrowserKeyInfo.clear();
			m_lBrowserKeyDownTime = 0;
		}
	}


	
	/*************************单个白名单*******************************/
	//修改白名单
	public int modifybrowserlWhite(PCBrowserInfo webUrlInfo) {
		// Sends the entry's GUID, which selects the server record, with its URL, memo (as REMARKS)
		// and enable flag to pc_modify_web_white. The result is the transport's m_iRet when that
		// is not 1; otherwise it is the server's FLAG. The cached whitelist is not changed, so a
		// get call within five minutes can still return the old entry.
		JSONObject json = new JSONObject();
		try {
			json.put("ACCOUNT", m_app.m_AccountInfo.m_strAccount);
			json.put("KEY", m_app.m_AccountInfo.m_CurPhoneInfo.m_strKey);
			json.put("GUID", webUrlInfo.m_strGUID);
			json.put("URL", webUrlInfo.m_strUrl);
			json.put("REMARKS", webUrlInfo.m_strMemo);
			json.put("ENABLE", webUrlInfo.m_iUsable);
		} catch (JSONException e) {
			e.printStackTrace();
			return -5;
		}
		String strJson = json.toString();

		ReturnObject ret = m_app.connWebService.requestServers("pc_modify_web_white", "pc_urlBlack.asmx", strJson);
		if (ret.m_iRet == 1) {
			JSONTokener tokener = new JSONTokener(ret.m_strJson);// 设置要解析的对象
			try {
				JSONObject root;
				// nextValue parses the first JSON value in the reply, and the cast expects it to
				// be an object. A missing or non-integer FLAG raises JSONException, which becomes
				// -6.
				root = (JSONObject) tokener.nextValue();
				int iFlag = root.getInt("FLAG");
				ret.m_iRet = iFlag;
			} catch (JSONException e) {
				e.printStackTrace();
				ret.m_iRet = -6;
			}
		}

		return ret.m_iRet;
	}
	
	//从服务器加载单个白名单 pc_get_web_white_list
	public ReturnObject loadBrowserWhiteList(String strAccount, String strPhoneID, int iCurPage, int iCount, ArrayList<PCBrowserInfo> arrayWebUrlWhiteInfo) {
		// Fetches one page of whitelist entries. The entries are appended to arrayWebUrlWhiteInfo
		// rather than replacing its contents, which lets updateBrewserWhiteList gather all pages
		// into one list.
		JSONObject json = new JSONObject();
		try {
			json.put("ACCOUNT", m_app.m_AccountInfo.m_strAccount);
			json.put("KEY", strPhoneID);
			json.put("CUR_PAGE", iCurPage);
			json.put("COUNT", iCount);
		} catch (JSONException e) {
			e.printStackTrace();
			ReturnObject ret = new ReturnObject();
			ret.m_iRet = -5;
			return ret;
		}
		String strJson = json.toString();

		// The page fields m_iCurPage and m_iPageCount are set only when the server reports FLAG 1.
		// On any other result the caller must not read them.
		ReturnObject ret = m_app.connWebService
				.requestServers("pc_get_web_white_list", "pc_urlBlack.asmx", strJson);
		if (ret.m_iRet == 1) {
			JSONTokener tokener = new JSONTokener(ret.m_strJson);// 设置要解析的对象
			try {
				JSONObject root;
				root = (JSONObject) tokener.nextValue();
				int iFlag = root.getInt("FLAG");
				if (iFlag == 1) {
					// The loop runs up to the server's count, not up to the array's length. If
					// count is larger, list.get throws JSONException, the result becomes -6, and
					// entries already appended from this page stay in the list.
					int iGetCount = root.getInt("count");
					ret.m_iCurPage = root.getInt("cur_page");
					ret.m_iPageCount = root.getInt("page_count");

					JSONArray list = root.getJSONArray("list");
					for (int i = 0; i < iGetCount; i++) {
						JSONObject contactsInfo = (JSONObject) list.get(i);
						String strGUID = contactsInfo
								.getString("S_CLIENTRULEID");
						String strUrl = contactsInfo
								.getString("S_LIST");
						String strType = contactsInfo
								.getString("S_TYPE");
						String strMemo = contactsInfo
								.getString("S_MEMO");
						int iUsable = contactsInfo
								.getInt("S_USE");
						
						arrayWebUrlWhiteInfo.add(new PCBrowserInfo(strGUID, strUrl, strType, strMemo, iUsable));
					}
				}
				// Any FLAG the server sends is passed through as the result, not only 1.
				ret.m_iRet = iFlag;
			} catch (JSONException e) {
				e.printStackTrace();
				ret.m_iRet = -6;
			}
		}

		return ret;
	}
	//更新全部白名单
	public int updateBrewserWhiteList(Context context, boolean bRefresh) {
		// Example: with the last download 200000 ms ago, 200000 ≤ 300000, so no refresh is forced.
		// If the cache is non-empty, 1 is returned without any network call.
		if (!bRefresh) {
			long lNowTime = (new Date()).getTime();
			if ((lNowTime - m_lBrowserWhiteDownTime) > MAX_TIME_LAG) {
				bRefresh = true;
			}
		}

		// An empty cache is always refetched, so a whitelist that is empty on the server is
		// requested again on every call. This check is made before taking the lock.
		if (!bRefresh && m_ArrayBrowserWhiteInfo.size() > 0)
			return 1;

		// Paging starts at page 0 with 20 entries per page. iPageCount starts at 1, so at least
		// one request is made, and each reply then replaces the bound. Example: with page_count 3
		// and cur_page echoing 0, 1 and 2, the loop fetches pages 0, 1 and 2 and stops at i = 3.
		int iCurPage = 0;
		int iCount = 20;
		int iPageCount = 1;
		ReturnObject ret = null;
		synchronized (ThreadLock) {
			// The cache is cleared and the timestamp zeroed before fetching. If a later page
			// fails, the partial list is kept but its timestamp of 0 forces the next update to
			// refetch.
			m_ArrayBrowserWhiteInfo.clear();
			m_lBrowserWhiteDownTime = 0;
			for (int i = 0; i < iPageCount; i++) {
				ret = loadBrowserWhiteList(
								m_app.m_AccountInfo.m_strAccount,
								m_app.m_AccountInfo.m_CurPhoneInfo.m_strKey,
								iCurPage, iCount, m_ArrayBrowserWhiteInfo);
				if (ret.m_iRet != 1)
					break;
				iPageCount = ret.m_iPageCount;
				iCurPage = ret.m_iCurPage + 1;
			}

			// The timestamp is set only when the last request returned 1. Any failure breaks out
			// of the loop with that failure still in ret.
			if (ret.m_iRet == 1) {
				m_lBrowserWhiteDownTime = (new Date()).getTime();
			}
		}

		// ret is never null here, because the loop always runs at least once.
		return ret.m_iRet;
	}
	//获取白名单数据, 更新到arrayBrowserWhiteInfo中
	public int getBrowserWhite(Context context, boolean bRefresh, ArrayList<PCBrowserInfo> arrayBrowserWhiteInfo){
		// On success the caller's list is emptied and filled with the same entry objects held in
		// the cache, not copies. On failure the caller's list is left unchanged and the error code
		// is returned.
		int iRet = updateBrewserWhiteList(context, bRefresh);
		if (iRet == 1) {
			synchronized (ThreadLock) {
				arrayBrowserWhiteInfo.clear();
				for (int i = 0; i < m_ArrayBrowserWhiteInfo.size(); i++) {
					PCBrowserInfo browserInfo = m_ArrayBrowserWhiteInfo
							.get(i);
					arrayBrowserWhiteInfo.add(browserInfo);						
				}
			}
		}
		return iRet;
	}
	
	/*************************单个白名单*******************************/
	//添加白名单
	public int addBrowserlWhite(PCBrowserInfo browserlInfo){
		// Sends the same fields as modifybrowserlWhite, including the GUID carried by the object,
		// to pc_add_web_white. The cache is left as it is until the next refresh.
		JSONObject json = new JSONObject();
		try {
			json.put("ACCOUNT", m_app.m_AccountInfo.m_strAccount);
			json.put("KEY", m_app.m_AccountInfo.m_CurPhoneInfo.m_strKey);
			json.put("GUID", browserlInfo.m_strGUID);
			json.put("URL", browserlInfo.m_strUrl);
			json.put("REMARKS", browserlInfo.m_strMemo);
			json.put("ENABLE", browserlInfo.m_iUsable);
		} catch (JSONException e) {
			e.printStackTrace();
			return -5;
		}
		String strJson = json.toString();

		ReturnObject ret = m_app.connWebService.requestServers("pc_add_web_white", "pc_urlBlack.asmx", strJson);
		if (ret.m_iRet == 1) {
			JSONTokener tokener = new JSONTokener(ret.m_strJson);// 设置要解析的对象
			try {
				JSONObject root;
				root = (JSONObject) tokener.nextValue();
				int iFlag = root.getInt("FLAG");
				ret.m_iRet = iFlag;
			} catch (JSONException e) {
				e.printStackTrace();
				ret.m_iRet = -6;
			}
		}

		return ret.m_iRet;
	}
	//删除白名单
	public int deleteWebUrlWhite(PCBrowserInfo browserlInfo){
		// Deleting needs only the GUID, sent with the account and the phone key to
		// pc_delete_web_white.
		JSONObject json = new JSONObject();
		try {
			json.put("ACCOUNT", m_app.m_AccountInfo.m_strAccount);
			json.put("KEY", m_app.m_AccountInfo.m_CurPhoneInfo.m_strKey);
			json.put("GUID", browserlInfo.m_strGUID);
		} catch (JSONException e) {
			e.printStackTrace();
			return -5;
		}
		String strJson = json.toString();

		ReturnObject ret = m_app.connWebService.requestServers("pc_delete_web_white", "pc_urlBlack.asmx", strJson);
		if (ret.m_iRet == 1) {
			JSONTokener tokener = new JSONTokener(ret.m_strJson);// 设置要解析的对象
			try {
				JSONObject root;
				root = (JSONObject) tokener.nextValue();
				int iFlag = root.getInt("FLAG");
				ret.m_iRet = iFlag;
			} catch (JSONException e) {
				e.printStackTrace();
				ret.m_iRet = -6;
			}
		}

		return ret.m_iRet;
	}
	
	// 更新全部黑名单
	public int updateWebUrlBlackList(Context context, boolean bRefresh) {
		// Follows the same staleness, paging, partial-failure and timestamp rules as
		// updateBrewserWhiteList, applied to the blacklist cache and its timestamp.
		if (!bRefresh) {
			long lNowTime = (new Date()).getTime();
			if ((lNowTime - m_lBrowserBlackDownTime) > MAX_TIME_LAG) {
				bRefresh = true;
			}
		}

		if (!bRefresh && m_ArrayBrowserBlackInfo.size() > 0)
			return 1;

		int iCurPage = 0;
		int iCount = 20;
		int iPageCount = 1;
		ReturnObject ret = null;
		synchronized (ThreadLock) {
			m_ArrayBrowserBlackInfo.clear();
			m_lBrowserBlackDownTime = 0;
			for (int i = 0; i < iPageCount; i++) {
				ret = loadBrowserBlackList(
								m_app.m_AccountInfo.m_strAccount,
								m_app.m_AccountInfo.m_CurPhoneInfo.m_strKey,
								iCurPage, iCount, m_ArrayBrowserBlackInfo);
				if (ret.m_iRet != 1)
					break;
				iPageCount = ret.m_iPageCount;
				iCurPage = ret.m_iCurPage + 1;
			}

			if (ret.m_iRet == 1) {
				m_lBrowserBlackDownTime = (new Date()).getTime();
			}
		}
		return ret.m_iRet;
	}
	//从服务器加载单个黑名单, 更新出list列表 pc_get_web_black_list
	public ReturnObject loadBrowserBlackList(String strAccount, String strPhoneID, int iCurPage, int iCount, ArrayList<PCBrowserInfo> arrayWebUrlBlackInfo) {
		// Same request and parsing as loadBrowserWhiteList, sent to pc_get_web_black_list. Entries
		// are appended to the list passed in.
		JSONObject json = new JSONObject();
		try {
			json.put("ACCOUNT", m_app.m_AccountInfo.m_strAccount);
			json.put("KEY", strPhoneID);
			json.put("CUR_PAGE", iCurPage);
			json.put("COUNT", iCount);
		} catch (JSONException e) {
			e.printStackTrace();
			ReturnObject ret = new ReturnObject();
			ret.m_iRet = -5;
			return ret;
		}
		String strJson = json.toString();

		ReturnObject ret = m_app.connWebService
				.requestServers("pc_get_web_black_list", "pc_urlBlack.asmx", strJson);
		if (ret.m_iRet == 1) {
			JSONTokener tokener = new JSONTokener(ret.m_strJson);// 设置要解析的对象
			try {
				JSONObject root;
				root = (JSONObject) tokener.nextValue();
				int iFlag = root.getInt("FLAG");
				if (iFlag == 1) {
					// As for the whitelist, the loop bound comes from count, and a short array
					// ends in -6 with part of the page already appended.
					int iGetCount = root.getInt("count");
					ret.m_iCurPage = root.getInt("cur_page");
					ret.m_iPageCount = root.getInt("page_count");

					JSONArray list = root.getJSONArray("list");
					for (int i = 0; i < iGetCount; i++) {
						JSONObject contactsInfo = (JSONObject) list.get(i);
						String strGUID = contactsInfo
								.getString("S_CLIENTRULEID");
						String strUrl = contactsInfo
								.getString("S_LIST");
						String strType = contactsInfo
								.getString("S_TYPE");
						String strMemo = contactsInfo
								.getString("S_MEMO");
						int iUsable = contactsInfo
								.getInt("S_USE");
						
						arrayWebUrlBlackInfo.add(new PCBrowserInfo(strGUID, strUrl, strType, strMemo, iUsable));
					}
				}
				ret.m_iRet = iFlag;
			} catch (JSONException e) {
				e.printStackTrace();
				ret.m_iRet = -6;
			}
		}

		return ret;
	}
	//获取黑名单数据, 更新到arrayWebUrlBlackInfo中
	public int getWebUrlBlack(Context context, boolean bRefresh, ArrayList<PCBrowserInfo> arrayWebUrlBlackInfo){
		// Refreshes the blacklist cache if needed, then copies its entry references into
		// arrayWebUrlBlackInfo under the lock. On failure the caller's list is not touched.
		int iRet = updateWebUrlBlackList(context, bRefresh);
		if (iRet == 1) {
			synchronized (ThreadLock) {
				arrayWebUrlBlackInfo.clear();
				for (int i = 0; i < m_ArrayBrowserBlackInfo.size(); i++) {
					PCBrowserInfo webUrlInfo = m_ArrayBrowserBlackInfo
							.get(i);
					arrayWebUrlBlackInfo.add(webUrlInfo);
				}
			}
		}
		return iRet;
	}
	//添加黑名单
	public int addWebUrlBlack(PCBrowserInfo webUrlInfo) {
		// Adds one blacklist entry through pc_add_web_black using the same six fields as the
		// whitelist calls. The cached blacklist is not updated.
		JSONObject json = new JSONObject();
		try {
			json.put("ACCOUNT", m_app.m_AccountInfo.m_strAccount);
			json.put("KEY", m_app.m_AccountInfo.m_CurPhoneInfo.m_strKey);
			json.put("GUID", webUrlInfo.m_strGUID);
			json.put("URL", webUrlInfo.m_strUrl);
			json.put("REMARKS", webUrlInfo.m_strMemo);
			json.put("ENABLE", webUrlInfo.m_iUsable);
		} catch (JSONException e) {
			e.printStackTrace();
			return -5;
		}
		String strJson = json.toString();

		ReturnObject ret = m_app.connWebService.requestServers("pc_add_web_black", "pc_urlBlack.asmx", strJson);
		if (ret.m_iRet == 1) {
			JSONTokener tokener = new JSONTokener(ret.m_strJson);// 设置要解析的对象
			try {
				JSONObject root;
				root = (JSONObject) tokener.nextValue();
				int iFlag = root.getInt("FLAG");
				ret.m_iRet = iFlag;
			} catch (JSONException e) {
				e.printStackTrace();
				ret.m_iRet = -6;
			}
		}

		return ret.m_iRet;
	}
	//修改单个黑名单
	public int modifyWebUrlBlack(PCBrowserInfo webUrlInfo) {
		// Modifies the blacklist record named by the GUID through pc_modify_web_black, and turns
		// the reply into a code in the same way as the other single-entry calls.
		JSONObject json = new JSONObject();
		try {
			json.put("ACCOUNT", m_app.m_AccountInfo.m_strAccount);
			json.put("KEY", m_app.m_AccountInfo.m_CurPhoneInfo.m_strKey);
			json.put("GUID", webUrlInfo.m_strGUID);
			json.put("URL", webUrlInfo.m_strUrl);
			json.put("REMARKS", webUrlInfo.m_strMemo);
			json.put("ENABLE", webUrlInfo.m_iUsable);
		} catch (JSONException e) {
			e.printStackTrace();
			return -5;
		}
		String strJson = json.toString();

		ReturnObject ret = m_app.connWebService.requestServers("pc_modify_web_black", "pc_urlBlack.asmx", strJson);
		if (ret.m_iRet == 1) {
			JSONTokener tokener = new JSONTokener(ret.m_strJson);// 设置要解析的对象
			try {
				JSONObject root;
				root = (JSONObject) tokener.nextValue();
				int iFlag = root.getInt("FLAG");
				ret.m_iRet = iFlag;
			} catch (JSONException e) {
				e.printStackTrace();
				ret.m_iRet = -6;
			}
		}

		return ret.m_iRet;
	}
	//删除单个黑名单
	public int deleteWebUrlBlack(PCBrowserInfo webUrlInfo) {
		// Deletes the blacklist record named by the GUID through pc_delete_web_black.
		JSONObject json = new JSONObject();
		try {
			json.put("ACCOUNT", m_app.m_AccountInfo.m_strAccount);
			json.put("KEY", m_app.m_AccountInfo.m_CurPhoneInfo.m_strKey);
			json.put("GUID", webUrlInfo.m_strGUID);
		} catch (JSONException e) {
			e.printStackTrace();
			return -5;
		}
		String strJson = json.toString();

		ReturnObject ret = m_app.connWebService.requestServers("pc_delete_web_black", "pc_urlBlack.asmx", strJson);
		if (ret.m_iRet == 1) {
			JSONTokener tokener = new JSONTokener(ret.m_strJson);// 设置要解析的对象
			try {
				JSONObject root;
				root = (JSONObject) tokener.nextValue();
				int iFlag = root.getInt("FLAG");
				ret.m_iRet = iFlag;
			} catch (JSONException e) {
				e.printStackTrace();
				ret.m_iRet = -6;
			}
		}

		return ret.m_iRet;
	}
	
	
	/****************************关键词列表***************************/
	// 从服务器读取关键词
	public int getWebKey(Context context, boolean bRefresh, ArrayList<PCWebKeyInfo> arrayWebKeyInfo){
		// Keyword counterpart of getWebUrlBlack. It copies the cached PCWebKeyInfo references
		// after a successful update.
		int iRet = updateWebKeyList(context, bRefresh);
		if (iRet == 1) {
			synchronized (ThreadLock) {
				arrayWebKeyInfo.clear();
				for (int i = 0; i < m_ArrayBrowserKeyInfo.size(); i++) {
					PCWebKeyInfo webUrlInfo = m_ArrayBrowserKeyInfo
							.get(i);
					arrayWebKeyInfo.add(webUrlInfo);
				}
			}
		}
		return iRet;
	}

	// 更新全部关键字
	public int updateWebKeyList(Context context, boolean bRefresh) {
		// Uses the same five-minute, empty-list and paging rules as the URL list updates, but
		// calls loadWebKeyList and stamps m_lBrowserKeyDownTime.
		if (!bRefresh) {
			long lNowTime = (new Date()).getTime();
			if ((lNowTime - m_lBrowserKeyDownTime) > MAX_TIME_LAG) {
				bRefresh = true;
			}
		}

		if (!bRefresh && m_ArrayBrowserKeyInfo.size() > 0)
			return 1;

		int iCurPage = 0;
		int iCount = 20;
		int iPageCount = 1;
		ReturnObject ret = null;
		synchronized (ThreadLock) {
			m_ArrayBrowserKeyInfo.clear();
			m_lBrowserKeyDownTime = 0;
			for (int i = 0; i < iPageCount; i++) {
				ret = loadWebKeyList(
								m_app.m_AccountInfo.m_strAccount,
								m_app.m_AccountInfo.m_CurPhoneInfo.m_strKey,
								iCurPage, iCount, m_ArrayBrowserKeyInfo);
				if (ret.m_iRet != 1)
					break;
				iPageCount = ret.m_iPageCount;
				iCurPage = ret.m_iCurPage + 1;
			}

			if (ret.m_iRet == 1) {
				m_lBrowserKeyDownTime = (new Date()).getTime();
			}
		}

		return ret.m_iRet;
	}
	
	//从服务器加载单个关键词, 更新出list列表 (pc_get_web_key_list)
	public ReturnObject loadWebKeyList(String strAccount, String strPhoneID, int iCurPage, int iCount, ArrayList<PCWebKeyInfo> arrayWebKeyInfo) {
		// Uses the keyword service pc_keyWords.asmx. Each entry is read from S_CLIENTRULEID,
		// S_KEYWORDS, S_MEMO and S_USE, and has no type field, unlike the URL entries.
		JSONObject json = new JSONObject();
		try {
			json.put("ACCOUNT", m_app.m_AccountInfo.m_strAccount);
			json.put("KEY", strPhoneID);
			json.put("CUR_PAGE", iCurPage);
			json.put("COUNT", iCount);
		} catch (JSONException e) {
			e.printStackTrace();
			ReturnObject ret = new ReturnObject();
			ret.m_iRet = -5;
			return ret;
		}
		String strJson = json.toString();

		ReturnObject ret = m_app.connWebService.requestServers("pc_get_web_key_list", "pc_keyWords.asmx", strJson);
		if (ret.m_iRet == 1) {
			JSONTokener tokener = new JSONTokener(ret.m_strJson);// 设置要解析的对象
			try {
				JSONObject root;
				root = (JSONObject) tokener.nextValue();
				int iFlag = root.getInt("FLAG");
				if (iFlag == 1) {
					int iGetCount = root.getInt("count");
					ret.m_iCurPage = root.getInt("cur_page");
					ret.m_iPageCount = root.getInt("page_count");

					JSONArray list = root.getJSONArray("list");
					for (int i = 0; i < iGetCount; i++) {
						JSONObject contactsInfo = (JSONObject) list.get(i);
						String strGUID = contactsInfo
								.getString("S_CLIENTRULEID");
						String strKey = contactsInfo
								.getString("S_KEYWORDS");
						String strMemo = contactsInfo
								.getString("S_MEMO");
						int iUsable = contactsInfo
								.getInt("S_USE");
						
						arrayWebKeyInfo.add(new PCWebKeyInfo(strGUID, strKey, strMemo, iUsable));
					}
				}
				ret.m_iRet = iFlag;
			} catch (JSONException e) {
				e.printStackTrace();
				ret.m_iRet = -6;
			}
		}

		return ret;
	}
	
	//删除单个关键字
	public int deleteWebKey(PCWebKeyInfo webKeyInfo) {
		// Deletes the keyword record named by the GUID, and returns -5, -6, the transport code or
		// the server's FLAG.
		JSONObject json = new JSONObject();
		try {
			json.put("ACCOUNT", m_app.m_AccountInfo.m_strAccount);
			json.put("KEY", m_app.m_AccountInfo.m_CurPhoneInfo.m_strKey);
			json.put("GUID", webKeyInfo.m_strGUID);
		} catch (JSONException e) {
			e.printStackTrace();
			return -5;
		}
		String strJson = json.toString();

		ReturnObject ret = m_app.connWebService.requestServers("pc_delete_web_key", "pc_keyWords.asmx", strJson);
		if (ret.m_iRet == 1) {
			JSONTokener tokener = new JSONTokener(ret.m_strJson);// 设置要解析的对象
			try {
				JSONObject root;
				root = (JSONObject) tokener.nextValue();
				int iFlag = root.getInt("FLAG");
				ret.m_iRet = iFlag;
			} catch (JSONException e) {
				e.printStackTrace();
				ret.m_iRet = -6;
			}
		}

		return ret.m_iRet;
	}
	
	//修改单个关键字
		public int modifyWebKey(PCWebKeyInfo webKeyInfo) {
			// Keyword entries send their text as WEB_KEY, not as URL. Otherwise the body and the
			// reply handling match the URL modify calls.
			JSONObject json = new JSONObject();
			try {
				json.put("ACCOUNT", m_app.m_AccountInfo.m_strAccount);
				json.put("KEY", m_app.m_AccountInfo.m_CurPhoneInfo.m_strKey);
				json.put("GUID", webKeyInfo.m_strGUID);
				json.put("WEB_KEY", webKeyInfo.m_strKey);
				json.put("REMARKS", webKeyInfo.m_strMemo);
				json.put("ENABLE", webKeyInfo.m_iUsable);
			} catch (JSONException e) {
				e.printStackTrace();
				return -5;
			}
			String strJson = json.toString();

			ReturnObject ret = m_app.connWebService.requestServers("pc_modify_web_key", "pc_keyWords.asmx", strJson);
			if (ret.m_iRet == 1) {
				JSONTokener tokener = new JSONTokener(ret.m_strJson);// 设置要解析的对象
				try {
					JSONObject root;
					root = (JSONObject) tokener.nextValue();
					int iFlag = root.getInt("FLAG");
					ret.m_iRet = iFlag;
				} catch (JSONException e) {
					e.printStackTrace();
					ret.m_iRet = -6;
				}
			}

			return ret.m_iRet;
		}
	
	//添加关键字
	public int addWebKey(PCWebKeyInfo webKeyInfo){
		// Sends the same WEB_KEY body as modifyWebKey to pc_add_web_key. The keyword cache is not
		// updated.
		JSONObject json = new JSONObject();
		try {
			json.put("ACCOUNT", m_app.m_AccountInfo.m_strAccount);
			json.put("KEY", m_app.m_AccountInfo.m_CurPhoneInfo.m_strKey);
			json.put("GUID", webKeyInfo.m_strGUID);
			json.put("WEB_KEY", webKeyInfo.m_strKey);
			json.put("REMARKS", webKeyInfo.m_strMemo);
			json.put("ENABLE", webKeyInfo.m_iUsable);
		} catch (JSONException e) {
			e.printStackTrace();
			return -5;
		}
		String strJson = json.toString();

		ReturnObject ret = m_app.connWebService.requestServers("pc_add_web_key", "pc_keyWords.asmx", strJson);
		if (ret.m_iRet == 1) {
			JSONTokener tokener = new JSONTokener(ret.m_strJson);// 设置要解析的对象
			try {
				JSONObject root;
				root = (JSONObject) tokener.nextValue();
				int iFlag = root.getInt("FLAG");
				ret.m_iRet = iFlag;
			} catch (JSONException e) {
				e.printStackTrace();
				ret.m_iRet = -6;
			}
		}

		return ret.m_iRet;
	}
	

	//**********************黑白名单选择**************************//
		/**
		 * 获取 黑名单或白名单模式  pc_get_black_or_white
		 * 
		 * @return ret.m_iRet2 为服务器返回的 BLACK 值
		 */
		public ReturnObject getBlackOrWhite() {
			// The phone info is read outside the try block, so only JSON building errors become -5
			// here.
			PhoneInfo phoneInfo = m_app.m_AccountInfo.m_CurPhoneInfo;

			JSONObject json = new JSONObject();
			try {
				json.put("ACCOUNT", m_app.m_AccountInfo.m_strAccount);
				json.put("KEY", phoneInfo.m_strKey);
			} catch (JSONException e) {
				ReturnObject ret = new ReturnObject();
				ret.m_iRet = -5;
				return ret;
			}
			String strJson = json.toString();

			// This call goes to pc_computer.asmx rather than to the list services.
			ReturnObject ret = m_app.connWebService
					.requestServers("pc_get_black_or_white", "pc_computer.asmx", strJson);
			if (ret.m_iRet == 1) {
				JSONTokener tokener = new JSONTokener(ret.m_strJson);// 设置要解析的对象
				try {
					JSONObject root;
					root = (JSONObject) tokener.nextValue();
					int iFlag = root.getInt("FLAG");
					if (iFlag == 1) {
						// m_iRet2 is filled only when FLAG is 1, so callers should check m_iRet
						// before reading it.
						ret.m_iRet2 = root.getInt("BLACK");
						System.out.println(ret.m_iRet2);
					}
					ret.m_iRet = iFlag;
				} catch (JSONException e) {
					e.printStackTrace();
					ret.m_iRet = -6;
				}
			}
			return ret;
		}
		/**
		 * 设置黑名单或白名单模式  pc_set_black_or_white
		 */
		
		public int setBlackOrWhite(int iBlackOrWhite) {
			// The value passed in is sent as BLACK, the same field that getBlackOrWhite reads back
			// into m_iRet2.
			PhoneInfo phoneInfo = m_app.m_AccountInfo.m_CurPhoneInfo;

			JSONObject json = new JSONObject();
			try {
				json.put("ACCOUNT", m_app.m_AccountInfo.m_strAccount);
				json.put("KEY", phoneInfo.m_strKey);
				json.put("BLACK", iBlackOrWhite);
			} catch (JSONException e) {
				return -5;
			}
			String strJson = json.toString();

			ReturnObject ret = m_app.connWebService
					.requestServers("pc_set_black_or_white", "pc_computer.asmx", strJson);
			if (ret.m_iRet == 1) {
				JSONTokener tokener = new JSONTokener(ret.m_strJson);// 设置要解析的对象
				try {
					JSONObject root;
					root = (JSONObject) tokener.nextValue();
					int iFlag = root.getInt("FLAG");
					ret.m_iRet = iFlag;
				} catch (JSONException e) {
					e.printStackTrace();
					ret.m_iRet = -6;
				}
			}

			// Returns the transport code, -5, -6, or the server's FLAG when the request went
			// through.
			return ret.m_iRet;
		}
	
}

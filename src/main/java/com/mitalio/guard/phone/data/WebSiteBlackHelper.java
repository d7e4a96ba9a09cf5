package com.mitalio.guard.phone.data;

import android.content.Context;

import com.mitalio.ahome.bean.MyApplication;
import com.mitalio.ahome.bean.ReturnObject;
import com.mitalio.guard.phone.bean.BrowserHistoryInfo;
import com.mitalio.guard.phone.bean.WebSiteBlackInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Wraps the phone's URL black list ("urlBlack.asmx") and its browsing history
 * ("browserInfo.asmx"). Result codes as in TimeInfoHelper: -4 request not built, -2 reply not
 * parsed, otherwise the transport code or "FLAG" (p_add_url_black answers 2 when the URL is
 * already on the list).
 */
public class WebSiteBlackHelper
{
	/**
	 * Service of the black list calls; the history call names "browserInfo.asmx" itself.
	 */
	private static final String ASMX = "urlBlack.asmx";

	MyApplication m_app;

	private Context m_Context;

	public WebSiteBlackHelper(Context c)
	{
		m_Context = c;
		m_app = (MyApplication)c.getApplicationContext();
	}

	/**
	 * Reads one page of the black list; entries are appended to arrayWebSiteBlackInfo.
	 */
	public ReturnObject p_getURLBlackList(String strPhoneID, int iCurPage, int iCount, ArrayList<WebSiteBlackInfo> arrayWebSiteBlackInfo)
	{
		JSONObject json = new JSONObject();
		try
		{
			json.put("ACCOUNT", m_app.m_AccountInfo.m_strAccount);
			json.put("PHONE_ID", strPhoneID);
			json.put("CUR_PAGE", iCurPage);
			json.put("COUNT", iCount);
		}
		catch(JSONException e)
		{
			e.printStackTrace();
			ReturnObject r = new ReturnObject();
			// -4: the request body could not be built, so nothing is sent.
			r.m_iRet = -4;
			return r;
		}
		ReturnObject r = m_app.connWebService.requestServers("p_get_url_black_list", ASMX, json.toString());
		// Only a transport result of 1 carries a reply body; any other code goes back to the
		// caller unchanged.
		if(r.m_iRet == 1)
		{
			JSONTokener tokener = new JSONTokener(r.m_strJson);
			try
			{
				JSONObject contentobject = (JSONObject)tokener.nextValue();
				int iFlag = contentobject.getInt("FLAG");
				// Paging fields and entries are read only when FLAG is 1; for other flags
				// r.m_iCurPage and r.m_iPageCount are not set here.
				if(iFlag == 1)
				{
					int iGetCount = contentobject.getInt("count");
					r.m_iCurPage = contentobject.getInt("cur_page");
					r.m_iPageCount = contentobject.getInt("page_count");
					JSONArray jsonArray = contentobject.getJSONArray("list");
					// The loop bound is the reply's "count", not the array length. A JSONException
					// part way through makes the result -2, but the entries already added stay in
					// the caller's list.
					for(int i = 0; i < iGetCount; i++)
					{
						JSONObject urlInfo = (JSONObject)jsonArray.get(i);
						String strGUID = urlInfo.getString("GUID");
						String strUrl = urlInfo.getString("URL");
						String strTitle = urlInfo.getString("TITLE");
						String strTime = urlInfo.getString("TIME");

						// Upload state 0: entries that come from the server are not waiting to be
						// uploaded.
						arrayWebSiteBlackInfo.add(new WebSiteBlackInfo(strUrl, strTitle, strTime, strGUID, 0));
					}
				}
				// FLAG becomes the result, so 1 means success and any other value is the server's
				// own code.
				r.m_iRet = iFlag;
			}
			catch (JSONException e)
			{
				e.printStackTrace();
				r.m_iRet = -2;
			}
		}
		return r;
	}

	/**
	 * 服务器添加网址黑名单，1--成功，2--已存在
	 */
	public int p_addURLBlack(String strPhoneID, WebSiteBlackInfo webSiteBlackInfo)
	{
		return sendURLBlack("p_add_url_black", strPhoneID, webSiteBlackInfo);
	}

	/**
	 * The c_ variants send the same body under the child-side method names.
	 */
	public int c_addURLBlack(String strPhoneID, WebSiteBlackInfo webSiteBlackInfo)
	{
		return sendURLBlack("c_add_url_black", strPhoneID, webSiteBlackInfo);
	}

	/**
	 * 服务器修改网址黑名单(按GUID)
	 */
	public int p_modifyURLBlack(String strPhoneID, WebSiteBlackInfo webSiteBlackInfo)
	{
		return sendURLBlack("p_modify_url_black", strPhoneID, webSiteBlackInfo);
	}

	public int c_modifyURLBlack(String strPhoneID, WebSiteBlackInfo webSiteBlackInfo)
	{
		return sendURLBlack("c_modify_url_black", strPhoneID, webSiteBlackInfo);
	}

	/**
	 * Sends GUID, URL and TITLE (an empty string when there is none).
	 */
	private int sendURLBlack(String strMethod, String strPhoneID, WebSiteBlackInfo webSiteBlackInfo)
	{
		JSONObject json = new JSONObject();
		try
		{
			json.put("ACCOUNT", m_app.m_AccountInfo.m_strAccount);
			json.put("PHONE_ID", strPhoneID);
			json.put("GUID", webSiteBlackInfo.m_strGUID);
			json.put("URL", webSiteBlackInfo.m_strUrl);
			// A null title is sent as "". Putting null into a JSONObject removes the key, so TITLE
			// would be missing from the body.
			json.put("TITLE", webSiteBlackInfo.m_strTitle == null ? "" : webSiteBlackInfo.m_strTitle);
		}
		catch(JSONException e)
		{
			e.printStackTrace();
			return -4;
		}
		ReturnObject r = m_app.connWebService.requestServers(strMethod, ASMX, json.toString());
		return readFlag(r);
	}

	/**
	 * 服务器删除网址黑名单，只发送GUID
	 */
	public int p_deleteURLBlack(String strPhoneID, WebSiteBlackInfo webSiteBlackInfo)
	{
		return deleteURLBlack("p_delete_url_black", strPhoneID, webSiteBlackInfo);
	}

	public int c_deleteURLBlack(String strPhoneID, WebSiteBlackInfo webSiteBlackInfo)
	{
		return deleteURLBlack("c_delete_url_black", strPhoneID, webSiteBlackInfo);
	}

	/**
	 * Only ACCOUNT, PHONE_ID and GUID are sent; the server finds the entry by GUID.
	 */
	private int deleteURLBlack(String strMethod, String strPhoneID, WebSiteBlackInfo webSiteBlackInfo)
	{
		JSONObject json = new JSONObject();
		try
		{
			json.put("ACCOUNT", m_app.m_AccountInfo.m_strAccount);
			json.put("PHONE_ID", strPhoneID);
			json.put("GUID", webSiteBlackInfo.m_strGUID);
		}
		catch(JSONException e)
		{
			e.printStackTrace();
			return -4;
		}
		ReturnObject r = m_app.connWebService.requestServers(strMethod, ASMX, json.toString());
		return readFlag(r);
	}

	/**
	 * Reads one page of the phone's browsing history ("browserInfo.asmx"); TIME is
	 * "yyyy-MM-dd HH:mm:ss", BLOCK is 1 for a blocked page.
	 */
	public ReturnObject p_getBrowserHistory(String strPhoneID, int iCurPage, int iCount, ArrayList<BrowserHistoryInfo> arrayBrowserHistoryInfo)
	{
		JSONObject json = new JSONObject();
		try
		{
			json.put("ACCOUNT", m_app.m_AccountInfo.m_strAccount);
			json.put("PHONE_ID", strPhoneID);
			json.put("CUR_PAGE", iCurPage);
			json.put("COUNT", iCount);
		}
		catch(JSONException e)
		{
			e.printStackTrace();
			ReturnObject r = new ReturnObject();
			r.m_iRet = -4;
			return r;
		}
		// The history is read from its own service, not from ASMX.
		ReturnObject r = m_app.connWebService.requestServers("p_get_browser_history", "browserInfo.asmx", json.toString());
		if(r.m_iRet == 1)
		{
			JSONTokener tokener = new JSONTokener(r.m_strJson);
			try
			{
				JSONObject contentobject = (JSONObject)tokener.nextValue();
				int iFlag = contentobject.getInt("FLAG");
				if(iFlag == 1)
				{
					int iGetCount = contentobject.getInt("count");
					r.m_iCurPage = contentobject.getInt("cur_page");
					r.m_iPageCount = contentobject.getInt("page_count");
					JSONArray jsonArray = contentobject.getJSONArray("list");
					for(int i = 0; i < iGetCount; i++)
					{
						JSONObject historyInfo = (JSONObject)jsonArray.get(i);
						String strUrl = historyInfo.getString("URL");
						String strTitle = historyInfo.getString("TITLE");
						String strTime = historyInfo.getString("TIME");
						int iBlock = historyInfo.getInt("BLOCK");

						arrayBrowserHistoryInfo.add(new BrowserHistoryInfo(strUrl, strTitle, strTime, iBlock));
					}
				}
				r.m_iRet = iFlag;
			}
			catch (JSONException e)
			{
				e.printStackTrace();
				r.m_iRet = -2;
			}
		}
		return r;
	}

	/**
	 * Overwrites r.m_iRet. A transport code other than 1 is returned as it is; otherwise the
	 * result is FLAG, or -2 when the reply cannot be read.
	 */
	private int readFlag(ReturnObject r)
	{
		if(r.m_iRet == 1)
		{
			JSONTokener tokener = new JSONTokener(r.m_strJson);
			try
			{
				JSONObject contentobject = (JSONObject)tokener.nextValue();
				r.m_iRet = contentobject.getInt("FLAG");
			}
			catch (JSONException e)
			{
				e.printStackTrace();
				r.m_iRet = -2;
			}
		}
		return r.m_iRet;
	}
}

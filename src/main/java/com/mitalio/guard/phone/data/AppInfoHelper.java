package com.mitalio.guard.phone.data;

import android.content.Context;

import com.mitalio.ahome.bean.MyApplication;
import com.mitalio.ahome.bean.ReturnObject;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Wraps the "appInfo.asmx" web methods: the phone's apps, its app groups (USABLE_TIME is passed
 * through as the screens set it) and the apps' run records. Result codes as in TimeInfoHelper: -4 request not
 * built, -2 reply not parsed, otherwise the transport code or "FLAG".
 */
public class AppInfoHelper
{
	private static final String ASMX = "appInfo.asmx";

	MyApplication m_app;

	private Context m_Context;

	public AppInfoHelper(Context c)
	{
		m_Context = c;
		// getApplicationContext() must be the MyApplication instance, or the cast throws.
		m_app = (MyApplication)c.getApplicationContext();
	}

	/**
	 * Reads one page of the phone's apps; each app names the group it belongs to (GROUP_GUID "0"
	 * is the default group). Apps are appended to arrayAppInfo.
	 */
	public ReturnObject p_getAppList(String strPhoneID, int iCurPage, int iCount, ArrayList<AppInfo> arrayAppInfo)
	{
		ReturnObject r = requestPage("p_get_app_list", m_app.m_AccountInfo.m_strAccount, strPhoneID, iCurPage, iCount);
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
					// The loop trusts "count", not the list's length. If count is larger, get
					// throws, the page comes back as -2, and the apps read before that stay
					// appended to arrayAppInfo.
					for(int i = 0; i < iGetCount; i++)
					{
						JSONObject appInfo = (JSONObject)jsonArray.get(i);
						String strGUID = appInfo.getString("GUID");
						String strAppName = appInfo.getString("APP_NAME");
						String strPkgName = appInfo.getString("PKG_NAME");
						String strGroupGUID = appInfo.getString("GROUP_GUID");
						long lUsableTime = appInfo.getLong("USABLE_TIME");

						arrayAppInfo.add(new AppInfo(strAppName, strPkgName, lUsableTime, strGUID, strGroupGUID));
					}
				}
				// Any FLAG other than 1 becomes the result as it is; then nothing is appended and
				// the paging fields are not read.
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
	 * Reads one page of the phone's app groups; groups are appended to arrayAppGroupInfo with no
	 * app count (the manager counts them).
	 */
	public ReturnObject p_getAppGroupList(String strPhoneID, int iCurPage, int iCount, ArrayList<AppGroupInfo> arrayAppGroupInfo)
	{
		ReturnObject r = requestPage("p_get_app_group_list", m_app.m_AccountInfo.m_strAccount, strPhoneID, iCurPage, iCount);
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
						JSONObject groupInfo = (JSONObject)jsonArray.get(i);
						String strGUID = groupInfo.getString("GUID");
						String strGroupName = groupInfo.getString("GROUP_NAME");
						long lUsableTime = groupInfo.getLong("USABLE_TIME");

						// The index passed is the list's size before this add, so it is the
						// group's position in arrayAppGroupInfo, counting on across pages appended
						// to the same list. The app count starts at 0, and the last 0 fills the
						// slot that c_getAppGroups takes from the local upload column.
						arrayAppGroupInfo.add(new AppGroupInfo(arrayAppGroupInfo.size(), strGroupName, lUsableTime, strGUID, 0, 0));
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
	 * 服务器添加应用分组
	 */
	public int p_addAppGroup(String strPhoneID, AppGroupInfo appGroupInfo)
	{
		return sendAppGroup("p_add_app_group", strPhoneID, appGroupInfo);
	}

	public int c_addAppGroup(String strPhoneID, AppGroupInfo appGroupInfo)
	{
		return sendAppGroup("c_add_app_group", strPhoneID, appGroupInfo);
	}

	/**
	 * 服务器修改应用分组(名称、可用时间，按GUID)
	 */
	public int p_modifyAppGroup(String strPhoneID, AppGroupInfo appGroupInfo)
	{
		return sendAppGroup("p_modify_app_group", strPhoneID, appGroupInfo);
	}

	public int c_modifyAppGroup(String strPhoneID, AppGroupInfo appGroupInfo)
	{
		return sendAppGroup("c_modify_app_group", strPhoneID, appGroupInfo);
	}

	/**
	 * Add and modify send the same body; only the method name tells the server which one it is.
	 * Returns -4 if the request cannot be built, otherwise what readFlag makes of the reply.
	 */
	private int sendAppGroup(String strMethod, String strPhoneID, AppGroupInfo appGroupInfo)
	{
		JSONObject json = new JSONObject();
		try
		{
			json.put("ACCOUNT", m_app.m_AccountInfo.m_strAccount);
			json.put("PHONE_ID", strPhoneID);
			json.put("GUID", appGroupInfo.m_strGUID);
			json.put("GROUP_NAME", appGroupInfo.m_strGroupName);
			json.put("USABLE_TIME", appGroupInfo.m_lUsableTime);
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
	 * 服务器删除应用分组。DELETE_APPS 1: the group's apps go back to the default group "0";
	 * 0: they go to group "1".
	 */
	public int p_deleteAppGroup(String strPhoneID, AppGroupInfo appGroupInfo, boolean bDeleteApps)
	{
		return deleteAppGroup("p_delete_app_group", strPhoneID, appGroupInfo.m_strGUID, bDeleteApps);
	}

	public int c_deleteAppGroup(String strPhoneID, String strGroupGUID, boolean bDeleteApps)
	{
		return deleteAppGroup("c_delete_app_group", strPhoneID, strGroupGUID, bDeleteApps);
	}

	private int deleteAppGroup(String strMethod, String strPhoneID, String strGroupGUID, boolean bDeleteApps)
	{
		JSONObject json = new JSONObject();
		try
		{
			json.put("ACCOUNT", m_app.m_AccountInfo.m_strAccount);
			json.put("PHONE_ID", strPhoneID);
			json.put("GUID", strGroupGUID);
			// Sent as the number 1 or 0, not as a JSON boolean.
			json.put("DELETE_APPS", bDeleteApps ? 1 : 0);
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
	 * 服务器修改应用所在分组(按应用GUID)
	 */
	public int p_modifyApp(String strPhoneID, AppInfo appInfo)
	{
		return modifyApp("p_modify_app", strPhoneID, appInfo);
	}

	public int c_modifyApp(String strPhoneID, AppInfo appInfo)
	{
		return modifyApp("c_modify_app", strPhoneID, appInfo);
	}

	/**
	 * The app is named by its GUID; GROUP_GUID is the group it is put into.
	 */
	private int modifyApp(String strMethod, String strPhoneID, AppInfo appInfo)
	{
		JSONObject json = new JSONObject();
		try
		{
			json.put("ACCOUNT", m_app.m_AccountInfo.m_strAccount);
			json.put("PHONE_ID", strPhoneID);
			json.put("GUID", appInfo.m_strGUID);
			json.put("PKG_NAME", appInfo.m_strPkgName);
			json.put("GROUP_GUID", appInfo.m_strGroupGUID);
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
	 * Reads one page of the phone's app run records: OPEN_TIME and CLOSE_TIME are
	 * "yyyy-MM-dd HH:mm:ss", RUN_TIME is in seconds. Records are appended to arrayAppRunInfo.
	 */
	public ReturnObject p_getAppRunInfo(String strAccount, String strPhoneID, int iCurPage, int iCount, ArrayList<AppRunInfo> arrayAppRunInfo)
	{
		// Unlike the other page reads, the account comes from the caller rather than from the
		// logged-in account.
		ReturnObject r = requestPage("p_get_app_run_list", strAccount, strPhoneID, iCurPage, iCount);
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
						JSONObject runInfo = (JSONObject)jsonArray.get(i);
						String strAppName = runInfo.getString("APP_NAME");
						String strPkgName = runInfo.getString("PKG_NAME");
						String strOpenTime = runInfo.getString("OPEN_TIME");
						String strCloseTime = runInfo.getString("CLOSE_TIME");
						long lRunTime = runInfo.getLong("RUN_TIME");

						arrayAppRunInfo.add(new AppRunInfo(strAppName, strPkgName, strOpenTime, strCloseTime, lRunTime));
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
	 * Shared request for the three page reads. Callers start at CUR_PAGE 0 and then ask for the
	 * reply's cur_page + 1. A request that cannot be built yields a fresh ReturnObject with -4, so
	 * the callers' check for 1 skips parsing.
	 */
	private ReturnObject requestPage(String strMethod, String strAccount, String strPhoneID, int iCurPage, int iCount)
	{
		JSONObject json = new JSONObject();
		try
		{
			json.put("ACCOUNT", strAccount);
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
		return m_app.connWebService.requestServers(strMethod, ASMX, json.toString());
	}

	/**
	 * Turns a transport result of 1 into the reply's FLAG. Any other transport code is returned
	 * unchanged, and a reply that cannot be parsed gives -2. r is changed in place.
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

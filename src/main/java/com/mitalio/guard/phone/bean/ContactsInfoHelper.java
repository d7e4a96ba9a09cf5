package com.mitalio.guard.phone.bean;

import android.content.Context;

import com.mitalio.ahome.bean.MyApplication;
import com.mitalio.ahome.bean.ReturnObject;
import com.mitalio.ahome.utils.DateUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Wraps the "contacts.asmx" web methods: call-interception mode, family and black numbers, and
 * the call records of the phone. Same order as TimeInfoHelper: build the request JSON, send it,
 * then read "FLAG" only if the transport reported 1. -4 means the request could not be built, -2
 * means the reply could not be parsed; any other value comes from the transport or from "FLAG".
 */
public class ContactsInfoHelper
{
	/**
	 * Every web method in this class is posted to this one service.
	 */
	private static final String ASMX = "contacts.asmx";

	MyApplication m_app;

	private Context m_Context;

	public ContactsInfoHelper(Context c)
	{
		m_Context = c;
		m_app = (MyApplication)c.getApplicationContext();
	}

	/**
	 * 服务器设置来电拦截方式
	 * @param iFilterType 拦截方式 0-4
	 */
	public int p_modifyContactsFilter(String strPhoneID, int iFilterType)
	{
		return modifyContactsFilter("p_set_contacts_filter", strPhoneID, iFilterType);
	}

	/**
	 * 子女端上传来电拦截方式
	 */
	public int c_modifyContactsFilter(String strPhoneID, int iFilterType)
	{
		return modifyContactsFilter("c_set_contacts_filter", strPhoneID, iFilterType);
	}

	private int modifyContactsFilter(String strMethod, String strPhoneID, int iFilterType)
	{
		JSONObject json = new JSONObject();
		try
		{
			// The account is read at call time, so each request carries whichever account is
			// current.
			json.put("ACCOUNT", m_app.m_AccountInfo.m_strAccount);
			json.put("PHONE_ID", strPhoneID);
			json.put("FILTER", iFilterType);
		}
		catch(JSONException e)
		{
			e.printStackTrace();
			// -4 means the request JSON could not be built, and nothing is sent.
			return -4;
		}
		ReturnObject r = m_app.connWebService.requestServers(strMethod, ASMX, json.toString());
		return readFlag(r);
	}

	/**
	 * Reads one page of the phone's family and black numbers. Results are appended to
	 * arrayContactsInfo; paging fields are set on the returned object only when FLAG is 1.
	 */
	public ReturnObject p_getContactsList(String strPhoneID, int iCurPage, int iCount, ArrayList<ContactsInfo> arrayContactsInfo)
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
		ReturnObject r = m_app.connWebService.requestServers("p_get_contacts_list", ASMX, json.toString());
		// Only a transport result of 1 means m_strJson holds a reply. Any other code is returned
		// unchanged.
		if(r.m_iRet == 1)
		{
			JSONTokener tokener = new JSONTokener(r.m_strJson);
			try
			{
				JSONObject contentobject = (JSONObject)tokener.nextValue();
				int iFlag = contentobject.getInt("FLAG");
				if(iFlag == 1)
				{
					// The loop trusts "count", not the array length. If count is larger than the
					// list, get throws, the result is -2, and the entries read so far stay
					// appended.
					int iGetCount = contentobject.getInt("count");
					r.m_iCurPage = contentobject.getInt("cur_page");
					r.m_iPageCount = contentobject.getInt("page_count");
					JSONArray jsonArray = contentobject.getJSONArray("list");
					for(int i = 0; i < iGetCount; i++)
					{
						JSONObject contactsInfo = (JSONObject)jsonArray.get(i);
						String strGUID = contactsInfo.getString("GUID");
						String strNum = contactsInfo.getString("NUMBER");
						String strName = contactsInfo.getString("NAME");
						int iType = contactsInfo.getInt("TYPE");

						// Entries from the server get upload state 0, meaning nothing is pending.
						arrayContactsInfo.add(new ContactsInfo(strNum, strName, strGUID, iType, 0));
					}
				}
				// FLAG replaces the transport result even when it is not 1, so callers see the
				// server's own code.
				r.m_iRet = iFlag;
			}
			catch (JSONException e)
			{
				e.printStackTrace();
				// -2 means the reply could not be parsed or a field was missing. The paging fields
				// may already be partly set.
				r.m_iRet = -2;
			}
		}
		return r;
	}

	/**
	 * 服务器添加号码，1--成功
	 */
	public int p_addContacts(String strPhoneID, ContactsInfo contactsInfo)
	{
		return sendContacts("p_add_contacts", strPhoneID, contactsInfo);
	}

	/**
	 * 子女端上传新增的号码
	 */
	public int c_addContacts(String strPhoneID, ContactsInfo contactsInfo)
	{
		return sendContacts("c_add_contacts", strPhoneID, contactsInfo);
	}

	/**
	 * 服务器修改号码，按GUID匹配
	 */
	public int p_modifyContacts(String strPhoneID, ContactsInfo contactsInfo)
	{
		return sendContacts("p_modify_contacts", strPhoneID, contactsInfo);
	}

	public int c_modifyContacts(String strPhoneID, ContactsInfo contactsInfo)
	{
		return sendContacts("c_modify_contacts", strPhoneID, contactsInfo);
	}

	/**
	 * Sends GUID, NUMBER, NAME and TYPE (1 black, 2 family) of one number.
	 */
	private int sendContacts(String strMethod, String strPhoneID, ContactsInfo contactsInfo)
	{
		JSONObject json = new JSONObject();
		try
		{
			json.put("ACCOUNT", m_app.m_AccountInfo.m_strAccount);
			json.put("PHONE_ID", strPhoneID);
			// The GUID is what modify and delete are matched by on the server.
			json.put("GUID", contactsInfo.m_strGUID);
			json.put("NUMBER", contactsInfo.m_strNum);
			json.put("NAME", contactsInfo.m_strName);
			json.put("TYPE", contactsInfo.m_iType);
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
	 * 服务器删除号码，只发送GUID
	 */
	public int p_deleteContacts(String strPhoneID, ContactsInfo contactsInfo)
	{
		return deleteContacts("p_delete_contacts", strPhoneID, contactsInfo);
	}

	public int c_deleteContacts(String strPhoneID, ContactsInfo contactsInfo)
	{
		return deleteContacts("c_delete_contacts", strPhoneID, contactsInfo);
	}

	private int deleteContacts(String strMethod, String strPhoneID, ContactsInfo contactsInfo)
	{
		JSONObject json = new JSONObject();
		try
		{
			json.put("ACCOUNT", m_app.m_AccountInfo.m_strAccount);
			json.put("PHONE_ID", strPhoneID);
			json.put("GUID", contactsInfo.m_strGUID);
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
	 * Reads one page of call records. START_TIME and END_TIME are "yyyy-MM-dd HH:mm:ss", CALL_TIME
	 * is the call's length in seconds. Records are appended to arrayCallInfo.
	 */
	public ReturnObject p_getCallList(String strPhoneID, int iCurPage, int iCount, ArrayList<CallInfo> arrayCallInfo)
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
		ReturnObject r = m_app.connWebService.requestServers("p_get_call_list", ASMX, json.toString());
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
						JSONObject callInfo = (JSONObject)jsonArray.get(i);
						String strNum = callInfo.getString("NUMBER");
						String strName = callInfo.getString("NAME");
						int iType = callInfo.getInt("TYPE");
						long lStartTime = DateUtil.TimeStringToLong(callInfo.getString("START_TIME"));
						long lEndTime = DateUtil.TimeStringToLong(callInfo.getString("END_TIME"));
						// CALL_TIME comes in seconds and is kept in milliseconds: 65 becomes
						// 65000.
						long lCallTime = callInfo.getLong("CALL_TIME") * 1000;
						int iRule = callInfo.getInt("RULE");

						// The id is the record's position across pages. With iCount 20, page 2, i
						// = 2, the id is 2*20+2 = 42.
						arrayCallInfo.add(new CallInfo(iCurPage * iCount + i, strNum, strName, lStartTime, lEndTime, lCallTime, iType, iRule, 0));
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
	 * On a transport result of 1 the server's FLAG replaces it; a missing FLAG gives -2.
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
		// When the transport failed, its own code is returned unchanged.
		return r.m_iRet;
	}
}

/*
 * Wraps a web-service client for an account's PC-side settings: the account's PC list, simple and
 * per-weekday online-time limits, chat-time limits, and the chat and game executable rules. Each
 * request builds a JSON object and sends it through m_app.connWebService with a method name and an
 * .asmx service name. Only when that transport result is 1 is the reply parsed, and its FLAG
 * becomes the result code. Every method except getPCList and getSoftlist reads the account name
 * and the current phone's key from shared application state, so both must be set before those
 * calls. Failures to build the request return -4 (-5 in those two), reply parse failures give -2
 * (-6 there), and fetched items are appended to lists the caller passes in.
 */
package com.mitalio.guard.ahome.db;

import android.content.Context;

import com.mitalio.ahome.bean.MyApplication;
import com.mitalio.ahome.bean.ReturnObject;
import com.mitalio.ahome.utils.StringUtil;
import com.mitalio.guard.ahome.bean.PhoneInfo;
import com.mitalio.guard.pc.bean.ExeInfo;
import com.mitalio.guard.pc.bean.PCTimeInfo;
import com.mitalio.guard.pc.bean.Softinfo;
import com.mitalio.guard.pc.bean.TimeSimpleInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class PCAccountInfo {
	private Context m_Context;
	private MyApplication m_app;
	private String key;
	/**
	 * Written by getSoftlist on every parsed entry, so after a successful call it holds the
	 * S_CLIENTRULEID of the last entry in the reply.
	 */
	private String guid;
	public PCAccountInfo(Context cxt) {
		m_Context = cxt;
		// The cast needs the application object to be a MyApplication, since the web-service
		// client and the current account state are reached through it.
		m_app = (MyApplication)cxt.getApplicationContext();
	}
	/**
	 * Unlike most methods here, it takes the account, password and captcha as arguments instead of
	 * reading the shared account state. It returns the transport code when that is not 1, -5 if
	 * the request cannot be built, -6 if the reply cannot be parsed, and otherwise the server
	 * FLAG.
	 */
	public int getPCList(String strAccount,String strPW,String strCaptcha,ArrayList<PhoneInfo> phoneInfos){
		JSONObject json = new JSONObject();
		try {
			
			json.put("ACCOUNT", strAccount);
			json.put("PW", strPW);
			json.put("CAPTCHA", strCaptcha);
		} catch (JSONException e) {
			e.printStackTrace();
			return -5;
		}
		String strJson = json.toString();
		ReturnObject ret = m_app.connWebService.requestServers("pc_get_pc_list", "pc_accountInfo.asmx", strJson);
		if (ret.m_iRet == 1)
		{
			JSONTokener tokener = new JSONTokener(ret.m_strJson);
			try {
				JSONObject root = (JSONObject) tokener.nextValue();
				int iFlag = root.getInt("FLAG");
				ret.m_iRet = iFlag;
				if (iFlag == 1)
				{
					int iCount = root.getInt("COUNT");
					JSONArray list = root.getJSONArray("list");
					// The loop trusts COUNT rather than list.length(). If COUNT is larger,
					// list.get throws JSONException, the result becomes -6, and entries added
					// before the failure stay in phoneInfos.
					for (int i = 0; i < iCount; i++) {
						JSONObject phoneInfo = (JSONObject)list.get(i);
						
						// The S_LASTTIME field is what is passed as the second PhoneInfo argument
						// here.
						String strPhoneID = phoneInfo.getString("S_LASTTIME");
						String strPhoneName = phoneInfo.getString("S_HWNAME");
						String strPhonePW = phoneInfo.getString("S_PASSWORD");
						String strKey = phoneInfo.getString("S_HWCODE");
						int iOnline = phoneInfo.getInt("S_ONLINE");
						
						// Any nonzero S_ONLINE counts as online. For example, 2 gives true and 0
						// gives false.
						phoneInfos.add(new PhoneInfo(strPhoneName, strPhoneID,strPhonePW, strKey, iOnline==0?false:true,1));						
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				ret.m_iRet = -6;
			}
		}
		return ret.m_iRet;
		
	}
	/**
	 * Reads one page of the chat executable list for an explicit account and key, sending the same
	 * method name as getChatExeList. Entries become Softinfo objects, which keep the name, exe
	 * name and enable flag but not the rule id.
	 */
	public int getSoftlist(String account,String key,int cur_page,int count,ArrayList<Softinfo> SoftInfos){
		JSONObject json = new JSONObject();
		try {
			json.put("ACCOUNT", account);
			json.put("KEY", key);
			json.put("CUR_PAGE", cur_page);
			json.put("COUNT", count);
		} catch (JSONException e) {
			e.printStackTrace();
			return -5;
		}
		String strJson = json.toString();
		ReturnObject ret = m_app.connWebService.requestServers("pc_get_chat_exe_list", "pc_chatTime.asmx", strJson);
		if (ret.m_iRet == 1)
		{
			JSONTokener tokener = new JSONTokener(ret.m_strJson);
			try {
				JSONObject root = (JSONObject) tokener.nextValue();
				int iFlag = root.getInt("FLAG");
				ret.m_iRet = iFlag;
				if (iFlag == 1)
				{
					// This reply's count key is lower case, unlike COUNT in the PC list reply.
					int iCount = root.getInt("count");
					JSONArray list = root.getJSONArray("list");
					for (int i = 0; i < iCount; i++) {
						JSONObject softInfo = (JSONObject)list.get(i);
						
						String strGUID = softInfo.getString("S_CLIENTRULEID");
						guid = strGUID;
						String strName = softInfo.getString("S_SOFTNAME");
						String exe_name = softInfo.getString("S_EXENAME");
						int enable = softInfo.getInt("S_ENABLE");
						
						SoftInfos.add(new Softinfo(strName, exe_name, enable));						
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				ret.m_iRet = -6;
			}
		}
		return ret.m_iRet;
	}
	/**
	 * Returns the whole ReturnObject rather than an int so the caller gets the parsed limit as
	 * well. m_obj holds a TimeSimpleInfo only when FLAG is 1, and m_iRet is -4 or -2 on build or
	 * parse failure.
	 */
	public ReturnObject getWebTimeSimple() {
		JSONObject json = new JSONObject();
		try {
			json.put("ACCOUNT", m_app.m_AccountInfo.m_strAccount);
			json.put("KEY", m_app.m_AccountInfo.m_CurPhoneInfo.m_strKey);
		} catch (JSONException e) {
			e.printStackTrace();
			ReturnObject ret = new ReturnObject();
			ret.m_iRet = -4;
			return ret;
		}
		String strJson = json.toString();
		ReturnObject ret = m_app.connWebService.requestServer("pc_get_web_time_simple", "pc_onlineTime.asmx", strJson);
		if (ret.m_iRet == 1)
		{
			JSONTokener tokener = new JSONTokener(ret.m_strJson);
			try {
				JSONObject root = (JSONObject) tokener.nextValue();
				int iFlag = root.getInt("FLAG");
				
				if(iFlag==1){
					int iType = root.getInt("TYPE");
					int iTime = root.getInt("TIME");
					TimeSimpleInfo timeSimpleInfo = new TimeSimpleInfo(iType, iTime);
					ret.m_obj = timeSimpleInfo;
				}
				// FLAG is stored after the optional parse of TYPE and TIME. If either key is
				// missing, the catch sets -2 instead.
				ret.m_iRet = iFlag;
			} catch (JSONException e) {
				e.printStackTrace();
				ret.m_iRet = -2;
			}
		}
		return ret;
	}
	/**
	 * Sends a single TIME value for the current phone. The result is the transport code, -4, -2,
	 * or the server FLAG.
	 */
	public int setChatTimeSimple(int iTime) {
		JSONObject json = new JSONObject();
		try {
			json.put("ACCOUNT", m_app.m_AccountInfo.m_strAccount);
			json.put("KEY", m_app.m_AccountInfo.m_CurPhoneInfo.m_strKey);
			json.put("TIME", iTime);
		} catch (JSONException e) {
			e.printStackTrace();
			return -4;
		}
		String strJson = json.toString();
		ReturnObject ret = m_app.connWebService.requestServers("pc_set_chat_time_simple", "pc_chatTime.asmx", strJson);
		if (ret.m_iRet == 1)
		{
			JSONTokener tokener = new JSONTokener(ret.m_strJson);
			try {
				JSONObject root = (JSONObject) tokener.nextValue();
				int iFlag = root.getInt("FLAG");
				ret.m_iRet = iFlag;
			} catch (JSONException e) {
				e.printStackTrace();
				ret.m_iRet = -2;
			}
		}
		return ret.m_iRet;
	}
	/**
	 * The limit comes back in m_iRet2, not m_obj, and is set only when FLAG is 1. Otherwise
	 * m_iRet2 keeps whatever the transport left in it.
	 */
	public ReturnObject getChatTimeSimple() {
		JSONObject json = new JSONObject();
		try {
			json.put("ACCOUNT", m_app.m_AccountInfo.m_strAccount);
			json.put("KEY", m_app.m_AccountInfo.m_CurPhoneInfo.m_strKey);
		} catch (JSONException e) {
			e.printStackTrace();
			ReturnObject ret = new ReturnObject();
			ret.m_iRet = -4;
			return ret;
		}
		String strJson = json.toString();
		ReturnObject ret = m_app.connWebService.requestServers("pc_get_chat_time_simple", "pc_chatTime.asmx", strJson);
		if (ret.m_iRet == 1)
		{
			JSONTokener tokener = new JSONTokener(ret.m_strJson);
			try {
				JSONObject root = (JSONObject) tokener.nextValue();
				int iFlag = root.getInt("FLAG");
				if(iFlag==1){
					int iTime = root.getInt("TIME");
					ret.m_iRet2=iTime;
				}
				ret.m_iRet = iFlag;
			} catch (JSONException e) {
				e.printStackTrace();
				ret.m_iRet = -2;
			}
		}
		return ret;		
	}
	/**
	 * Fetches every page of 20 into arrayExeInfo, which is not cleared first. For example, if the
	 * first reply has cur_page 0 and page_count 3, the loop then asks for pages 1 and 2 and stops.
	 * A page_count of 0 or 1 ends it after the first call.
	 */
	public int getChatExeList(ArrayList<ExeInfo> arrayExeInfo) {
		ReturnObject ret = null;

		int iCurPage = 0;
		int iPageCount = 1;
		int iCount = 20;
		for (int i=0; i<iPageCount; i++) {
			// The first failing page ends the walk with its code, and items from earlier pages
			// stay in the list.
			ret = getChatExeList(iCurPage, iCount, arrayExeInfo);			
			if (ret.m_iRet != 1){			
				return ret.m_iRet;
			}
			
			iPageCount = ret.m_iPageCount;
			// The next page comes from the server's cur_page, not from the loop counter, so the
			// request follows whatever page the server reports.
			iCurPage = ret.m_iCurPage + 1;
		}
		
		return ret.m_iRet;
	}
	
	/**
	 * Reads one page and records cur_page and page_count in the returned object for the paging
	 * loop. Those fields are set only when FLAG is 1.
	 */
	public ReturnObject getChatExeList(int iCurPage, int iCount, ArrayList<ExeInfo> arrayExeInfo) {
		JSONObject json = new JSONObject();
		try {
			json.put("ACCOUNT", m_app.m_AccountInfo.m_strAccount);
			json.put("KEY", m_app.m_AccountInfo.m_CurPhoneInfo.m_strKey);
			json.put("CUR_PAGE", iCurPage);
			json.put("COUNT", iCount);
		} catch (JSONException e) {
			e.printStackTrace();
			ReturnObject ret = new ReturnObject();
			ret.m_iRet = -4;
			return ret;
		}
		
		String strJson = json.toString();
		ReturnObject ret = m_app.connWebService.requestServers("pc_get_chat_exe_list", "pc_chatTime.asmx", strJson);
		if (ret.m_iRet == 1)
		{
			JSONTokener tokener = new JSONTokener(ret.m_strJson);
			try {
				JSONObject root = (JSONObject) tokener.nextValue();
				int iFlag = root.getInt("FLAG");
				if(iFlag==1){
					int iGetCount = root.getInt("count");
					ret.m_iCurPage = root.getInt("cur_page");
					ret.m_iPageCount = root.getInt("page_count");
					
					JSONArray list = root.getJSONArray("list");
					for (int i = 0; i < iGetCount; i++) {
						JSONObject contactsInfo = (JSONObject)list.get(i);
						
						String strGUID = contactsInfo.getString("S_CLIENTRULEID");
						String strSoftName = contactsInfo.getString("S_SOFTNAME");
						String strExeName = contactsInfo.getString("S_EXENAME");
						int iEnable = contactsInfo.getInt("S_ENABLE");
						
						// The rule id is kept in ExeInfo, which lets modifyChatExe and
						// deleteChatExe send the same GUID back.
						arrayExeInfo.add(new ExeInfo(strGUID, strSoftName, strExeName, iEnable));			
					}
				}
				ret.m_iRet = iFlag;
			} catch (JSONException e) {
				e.printStackTrace();
				ret.m_iRet = -2;
			}
		}
		return ret;			
	}	
	
	/**
	 * Sends all four ExeInfo fields for the current phone. The server decides whether the GUID is
	 * accepted.
	 */
	public int addChatExe(ExeInfo exeInfo) {
		JSONObject json = new JSONObject();
		try {
			json.put("ACCOUNT", m_app.m_AccountInfo.m_strAccount);
			json.put("KEY", m_app.m_AccountInfo.m_CurPhoneInfo.m_strKey);
			
			json.put("GUID", exeInfo.m_strGUID);			
			json.put("NAME", exeInfo.m_strSoftName);
			json.put("EXE_NAME", exeInfo.m_strExeName);
			json.put("ENABLE", exeInfo.m_iEnable);			
		} catch (JSONException e) {
			e.printStackTrace();
			return -4;
		}
		
		String strJson = json.toString();
		ReturnObject ret = m_app.connWebService.requestServers("pc_add_chat_exe", "pc_chatTime.asmx", strJson);
		if (ret.m_iRet == 1)
		{
			JSONTokener tokener = new JSONTokener(ret.m_strJson);
			try {
				JSONObject root = (JSONObject) tokener.nextValue();
				int iFlag = root.getInt("FLAG");
				ret.m_iRet = iFlag;
			} catch (JSONException e) {
				e.printStackTrace();
				ret.m_iRet = -2;
			}
		}
		return ret.m_iRet;			
	}
	
	
	/**
	 * This is the write counterpart of getWebTimeSimple, using the same pc_onlineTime.asmx
	 * service.
	 */
	public int setWebTimeSimple(int iTime) {
		JSONObject json = new JSONObject();
		try {
			json.put("ACCOUNT", m_app.m_AccountInfo.m_strAccount);
			json.put("KEY", m_app.m_AccountInfo.m_CurPhoneInfo.m_strKey);
			json.put("TIME", iTime);
		} catch (JSONException e) {
			e.printStackTrace();
			return -4;
		}
		String strJson = json.toString();
		ReturnObject ret = m_app.connWebService.requestServer("pc_set_web_time_simple", "pc_onlineTime.asmx", strJson);
		if (ret.m_iRet == 1)
		{
			JSONTokener tokener = new JSONTokener(ret.m_strJson);
			try {
				JSONObject root = (JSONObject) tokener.nextValue();
				int iFlag = root.getInt("FLAG");
				ret.m_iRet = iFlag;
			} catch (JSONException e) {
				e.printStackTrace();
				ret.m_iRet = -2;
			}
		}
		return ret.m_iRet;
	}
	/**
	 * Groups the time ranges by m_iWeekday and sends one request for each of the weekdays 0 to 6.
	 * A day with no ranges is still sent with an empty LIST, and ranges with a weekday outside 0
	 * to 6 are never sent.
	 */
	public int modifyNetTimeSenior(ArrayList<PCTimeInfo> arrayTimeInfo) {
		ArrayList<PCTimeInfo> arrayTimeInfoForDay = new ArrayList<PCTimeInfo>();
		int iRet = 0;
		for (int iWeekday=0; iWeekday<7; iWeekday++) {
			// The per-day list is reused, which is possible because setNetTimeSenior has already
			// serialized it into JSON before the next pass clears it.
			arrayTimeInfoForDay.clear();
			for (int j=0; j<arrayTimeInfo.size(); j++) {
				PCTimeInfo timeInfo = arrayTimeInfo.get(j);
				if (timeInfo.m_iWeekday == iWeekday) {
					arrayTimeInfoForDay.add(timeInfo);
				}
			}
			
			iRet = setNetTimeSenior(iWeekday, arrayTimeInfoForDay);
			// It stops at the first day whose result is not 1, so the following days are not sent
			// and earlier days stay as written. It returns 1 only when all seven days succeed.
			if (iRet != 1) {
				break;
			}
		}
		
		return iRet;
	}
	
	/**
	 * Sends the full set of ranges for one weekday.
	 */
	public int setNetTimeSenior(int iWeekday, ArrayList<PCTimeInfo> arrayTimeInfo) {
		JSONObject json = new JSONObject();
		try {
			JSONArray jsonArray = new JSONArray();
			for (int i=0; i<arrayTimeInfo.size(); i++) {
				PCTimeInfo timeInfo = arrayTimeInfo.get(i);
				
				JSONObject jsonChild = new JSONObject();
				// Each range gets a fresh value from StringUtil.CreateUUID, so the GUID a range
				// had when it was read by getNetSeniorTime is not sent back.
				jsonChild.put("GUID", StringUtil.CreateUUID());
				jsonChild.put("BEGIN_TIME", timeInfo.m_strBeginTime);
				jsonChild.put("END_TIME", timeInfo.m_strEndTime);
				jsonArray.put(jsonChild);
			}
			
			json.put("ACCOUNT", m_app.m_AccountInfo.m_strAccount);
			json.put("KEY", m_app.m_AccountInfo.m_CurPhoneInfo.m_strKey);
			json.put("WEEKDAY", iWeekday);
			json.put("LIST", jsonArray);
		} catch (JSONException e) {
			e.printStackTrace();
			return -4;
		}
		String strJson = json.toString();
		ReturnObject ret = m_app.connWebService.requestServer("pc_set_web_time_senior", "pc_onlineTime.asmx", strJson);
		if (ret.m_iRet == 1)
		{
			JSONTokener tokener = new JSONTokener(ret.m_strJson);
			try {
				JSONObject root = (JSONObject) tokener.nextValue();
				int iFlag = root.getInt("FLAG");
				ret.m_iRet = iFlag;
			} catch (JSONException e) {
				e.printStackTrace();
				ret.m_iRet = -2;
			}
		}
		return ret.m_iRet;
	}
	/**
	 * The result codes match addChatExe.
	 */
	public int modifyChatExe(ExeInfo exeinfo) {
		JSONObject json = new JSONObject();
		try {
			json.put("ACCOUNT", m_app.m_AccountInfo.m_strAccount);
			json.put("KEY", m_app.m_AccountInfo.m_CurPhoneInfo.m_strKey);
			
			json.put("GUID", exeinfo.m_strGUID);			
			json.put("NAME", exeinfo.m_strSoftName);
			json.put("EXE_NAME", exeinfo.m_strExeName);
			json.put("ENABLE", exeinfo.m_iEnable);			
		} catch (JSONException e) {
			e.printStackTrace();
			return -4;
		}
		
		String strJson = json.toString();
		ReturnObject ret = m_app.connWebService.requestServers("pc_modify_chat_exe", "pc_chatTime.asmx", strJson);
		if (ret.m_iRet == 1)
		{
			JSONTokener tokener = new JSONTokener(ret.m_strJson);
			try {
				JSONObject root = (JSONObject) tokener.nextValue();
				int iFlag = root.getInt("FLAG");
				ret.m_iRet = iFlag;
			} catch (JSONException e) {
				e.printStackTrace();
				ret.m_iRet = -2;
			}
		}
		return ret.m_iRet;
	}
	
	/**
	 * The whole ExeInfo is sent, not just the GUID, with the same four fields as add and modify.
	 */
	public int deleteChatExe(ExeInfo exeInfo) {
		JSONObject json = new JSONObject();
		try {
			json.put("ACCOUNT", m_app.m_AccountInfo.m_strAccount);
			json.put("KEY", m_app.m_AccountInfo.m_CurPhoneInfo.m_strKey);
			
			json.put("GUID", exeInfo.m_strGUID);			
			json.put("NAME", exeInfo.m_strSoftName);
			json.put("EXE_NAME", exeInfo.m_strExeName);
			json.put("ENABLE", exeInfo.m_iEnable);			
		} catch (JSONException e) {
			e.printStackTrace();
			return -4;
		}
		
		String strJson = json.toString();
		ReturnObject ret = m_app.connWebService.requestServers("pc_delete_chat_exe", "pc_chatTime.asmx", strJson);
		if (ret.m_iRet == 1)
		{
			JSONTokener tokener = new JSONTokener(ret.m_strJson);
			try {
				JSONObject root = (JSONObject) tokener.nextValue();
				int iFlag = root.getInt("FLAG");
				ret.m_iRet = iFlag;
			} catch (JSONException e) {
				e.printStackTrace();
				ret.m_iRet = -2;
			}
		}
		return ret.m_iRet;
	}
	
	/**
	 * Walks weekdays 0 to 6 and pages of 20 within each day, appending everything into
	 * arrayTimeInfo without clearing it. Paging restarts at page 0 for each day. Any failure
	 * returns at once, and ranges already appended stay in the list.
	 */
	public int getNetSeniorTime(ArrayList<PCTimeInfo> arrayTimeInfo) {
		ReturnObject ret = null;

		for (int iWeekday=0; iWeekday<7; iWeekday++) {
			int iCurPage = 0;
			int iPageCount = 1;
			int iCount = 20;
			for (int i=0; i<iPageCount; i++) {
				ret = getNetSeniorTime(iWeekday, iCurPage, iCount, arrayTimeInfo);			
				if (ret.m_iRet != 1){			
					return ret.m_iRet;
				}
				
				iPageCount = ret.m_iPageCount;
				iCurPage = ret.m_iCurPage + 1;
			}
		}
		
		return ret.m_iRet;
	}
	
	/**
	 * Same paging contract as the paged getChatExeList, with WEEKDAY added to the request.
	 */
	public ReturnObject getNetSeniorTime(int iWeekday, int iCurPage, int iCount, ArrayList<PCTimeInfo> arrayTimeInfo) {
		JSONObject json = new JSONObject();
		try {
			json.put("ACCOUNT", m_app.m_AccountInfo.m_strAccount);
			json.put("KEY", m_app.m_AccountInfo.m_CurPhoneInfo.m_strKey);
			json.put("WEEKDAY", iWeekday);
			json.put("CUR_PAGE", iCurPage);
			json.put("COUNT", iCount);
		} catch (JSONException e) {
			e.printStackTrace();
			ReturnObject ret = new ReturnObject();
			ret.m_iRet = -4;
			return ret;
		}
		
		String strJson = json.toString();
		ReturnObject ret = m_app.connWebService.requestServers("pc_get_web_time_senior", "pc_onlineTime.asmx", strJson);
		if (ret.m_iRet == 1)
		{
			JSONTokener tokener = new JSONTokener(ret.m_strJson);
			try {
				JSONObject root = (JSONObject) tokener.nextValue();
				int iFlag = root.getInt("FLAG");
				if(iFlag==1){
					int iGetCount = root.getInt("count");
					ret.m_iCurPage = root.getInt("cur_page");
					ret.m_iPageCount = root.getInt("page_count");
					
					JSONArray list = root.getJSONArray("list");
					for (int i = 0; i < iGetCount; i++) {
						JSONObject contactsInfo = (JSONObject)list.get(i);
						
						String strGUID = contactsInfo.getString("S_CLIENTRULEID");	
						String strBeginTime = contactsInfo.getString("S_BEGMINUTE");	
						String strEndTime = contactsInfo.getString("S_ENDMINUTE");
						// The weekday is taken from each entry's S_DATE, not from the requested
						// iWeekday, so it is stored exactly as the server reports it.
						int iWeek = contactsInfo.getInt("S_DATE");
						
						arrayTimeInfo.add(new PCTimeInfo(strGUID, iWeek, strBeginTime, strEndTime));			
					}
				}
				ret.m_iRet = iFlag;
			} catch (JSONException e) {
				e.printStackTrace();
				ret.m_iRet = -2;
			}
		}
		return ret;			
	}	
	
	/**
	 * Same request shape as addChatExe, but sent to the game-time service.
	 */
	public int addGameExe(ExeInfo exeInfo) {
		JSONObject json = new JSONObject();
		try {
			json.put("ACCOUNT", m_app.m_AccountInfo.m_strAccount);
			json.put("KEY", m_app.m_AccountInfo.m_CurPhoneInfo.m_strKey);
			
			json.put("GUID", exeInfo.m_strGUID);			
			json.put("NAME", exeInfo.m_strSoftName);
			json.put("EXE_NAME", exeInfo.m_strExeName);
			json.put("ENABLE", exeInfo.m_iEnable);			
		} catch (JSONException e) {
			e.printStackTrace();
			return -4;
		}
		
		String strJson = json.toString();
		ReturnObject ret = m_app.connWebService.requestServers("pc_add_game_exe", "pc_gameTime.asmx", strJson);
		if (ret.m_iRet == 1)
		{
			JSONTokener tokener = new JSONTokener(ret.m_strJson);
			try {
				JSONObject root = (JSONObject) tokener.nextValue();
				int iFlag = root.getInt("FLAG");
				ret.m_iRet = iFlag;
			} catch (JSONException e) {
				e.printStackTrace();
				ret.m_iRet = -2;
			}
		}
		return ret.m_iRet;			
	}
}

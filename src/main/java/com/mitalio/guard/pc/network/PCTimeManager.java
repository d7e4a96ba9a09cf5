/*
 * Reads and writes time limits for web use, chat programs and games on a PC linked to the
 * signed-in account, through a remote web service. Each request method builds a JSON object with
 * ACCOUNT and KEY from the application's account info, adds its own fields, and passes it to
 * m_app.connWebService.requestServers with an operation name and a service file. When that call
 * returns 1, the reply's FLAG replaces the code, so 1 means the server accepted the request. The
 * code is -5 when the request JSON can't be built and -6 when the reply can't be parsed. Wrapper
 * methods loop these calls over pages, weekdays and batches, appending to lists the caller passes
 * in.
 */
package com.mitalio.guard.pc.network;

import android.content.Context;

import com.mitalio.ahome.bean.MyApplication;
import com.mitalio.ahome.bean.ReturnObject;
import com.mitalio.ahome.utils.StringUtil;
import com.mitalio.guard.pc.bean.ExeInfo;
import com.mitalio.guard.pc.bean.PCTimeInfo;
import com.mitalio.guard.pc.bean.PCTimeSimpleInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Holds no per-request state, so one instance can issue any number of calls in any order; each
 * call reads the current account and key from the application when it runs.
 */
public class PCTimeManager {
	/**
	 * Kept only to reach the application object in the constructor.
	 */
	private Context m_Context;
	/**
	 * Supplies both the account credentials and the web service connection to every request
	 * method.
	 */
	MyApplication m_app;
	
	/**
	 * The cast needs the application object to be a MyApplication; any other application class
	 * makes the constructor throw ClassCastException.
	 */
	public PCTimeManager(Context context) {
		this.m_Context = context;
		this.m_app = (MyApplication) m_Context.getApplicationContext();
	}
	
	/**
	 * On success, ret.m_obj holds a PCTimeSimpleInfo built from the reply's TYPE and TIME. On any
	 * other code, m_obj is left as requestServers set it.
	 */
	public ReturnObject getWebTimeSimple() {
		JSONObject json = new JSONObject();
		try{
			json.put("ACCOUNT", this.m_app.m_AccountInfo.m_strAccount);
			json.put("KEY", this.m_app.m_AccountInfo.m_CurPhoneInfo.m_strKey);
		}catch(JSONException e){
			e.printStackTrace();
			// A fresh ReturnObject is built here because no server call has happened yet; callers
			// still read the result from m_iRet.
			ReturnObject ret = new ReturnObject();
			ret.m_iRet = -5;
			return ret;
		}
		
		String strJson = json.toString();
		ReturnObject ret = m_app.connWebService.requestServers("pc_get_web_time_simple", "pc_onlineTime.asmx", strJson);
		// Any code other than 1 from requestServers is returned unchanged, and the reply body is
		// not examined.
		if(ret.m_iRet == 1){
			JSONTokener tokener = new JSONTokener(ret.m_strJson);
			try {
				// The cast needs the top-level reply value to be a JSON object. Any other value
				// raises ClassCastException, which the JSONException handler below does not catch,
				// so it reaches the caller.
				JSONObject root = (JSONObject)tokener.nextValue();
				int iFlag = root.getInt("FLAG");
				
				// TYPE and TIME are read only when the server reports success, so replies with any
				// other FLAG may omit them.
				if(iFlag == 1){
					int iType = root.getInt("TYPE");
					int iTime = root.getInt("TIME");
					
					PCTimeSimpleInfo timeSimpleInfo = new PCTimeSimpleInfo(iType, iTime);
					ret.m_obj = timeSimpleInfo;
				}
				
				// Storing FLAG over the transport code lets callers test a single field for both
				// network and server outcomes.
				ret.m_iRet = iFlag;
			} catch (JSONException e) {
				e.printStackTrace();
				ret.m_iRet = -6;
			}
		}
		
		return ret;
	}
	
	/**
	 * Returns only the status code. The reply carries nothing beyond FLAG that this method reads.
	 */
	public int setWebTimeSimple(int iTime) {
		JSONObject json = new JSONObject();
		try{
			json.put("ACCOUNT", this.m_app.m_AccountInfo.m_strAccount);
			json.put("KEY", this.m_app.m_AccountInfo.m_CurPhoneInfo.m_strKey);
			json.put("TIME", iTime);
		}catch(JSONException e){
			e.printStackTrace();
			return -5;
		}
		
		String strJson = json.toString();
		ReturnObject ret = m_app.connWebService.requestServers("pc_set_web_time_simple", "pc_onlineTime.asmx", strJson);
		if(ret.m_iRet == 1){
			JSONTokener tokener = new JSONTokener(ret.m_strJson);
			try {
				JSONObject root = (JSONObject)tokener.nextValue();
				int iFlag = root.getInt("FLAG");
				
				ret.m_iRet = iFlag;
			} catch (JSONException e) {
				e.printStackTrace();
				ret.m_iRet = -6;
			}
		}
		
		return ret.m_iRet;
	}
	
	/**
	 * Fetches one page of chat programs and appends them to arrayExeInfo without clearing it, so a
	 * list that already holds entries keeps them and grows. On success, ret.m_iCurPage and
	 * ret.m_iPageCount tell the caller where paging stands.
	 */
	public ReturnObject getChatExeList(int iCurPage, int iCount,
			ArrayList<ExeInfo> arrayExeInfo) {
		JSONObject json = new JSONObject();
		try{
			json.put("ACCOUNT", this.m_app.m_AccountInfo.m_strAccount);
			json.put("KEY", this.m_app.m_AccountInfo.m_CurPhoneInfo.m_strKey);
			json.put("CUR_PAGE", iCurPage);
			json.put("COUNT", iCount);
		}catch(JSONException e){
			e.printStackTrace();
			ReturnObject ret = new ReturnObject();
			ret.m_iRet = -5;
			return ret;
		}
		
		String strJson = json.toString();
		ReturnObject ret = m_app.connWebService.requestServers("pc_get_chat_exe_list", "pc_chatTime.asmx", strJson);
		if(ret.m_iRet == 1){
			JSONTokener tokener = new JSONTokener(ret.m_strJson);
			try {
				JSONObject root = (JSONObject)tokener.nextValue();
				int iFlag = root.getInt("FLAG");
				
				if(iFlag == 1){
					// The loop is bounded by the server's count field, not by the length of list.
					// If count is larger, list.get throws JSONException and the code becomes -6,
					// with the entries read so far still in arrayExeInfo.
					int iGetCount = root.getInt("count");
					// These two fields are set only when FLAG is 1, which is the only case the
					// paging wrapper reads them in.
					ret.m_iCurPage = root.getInt("cur_page");
					ret.m_iPageCount = root.getInt("page_count");
					
					JSONArray list = root.getJSONArray("list");
					for(int i = 0; i < iGetCount; ++i){
						JSONObject contactsInfo = (JSONObject)list.get(i);
						
						String strGUID = contactsInfo.getString("S_CLIENTRULEID");
						String strSoftName = contactsInfo.getString("S_SOFTNAME");
						String strExeName = contactsInfo.getString("S_EXENAME");
						int iEnable = contactsInfo.getInt("S_ENABLE");
						
						arrayExeInfo.add(new ExeInfo(strGUID, strSoftName, strExeName, iEnable));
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
	
	/**
	 * Collects every page of chat programs into arrayExeInfo. iPageCount starts at 1, so at least
	 * one request is always made and ret is never null at the return. After each reply, the page
	 * total and the next page number are taken from the server. For example, a first reply with
	 * page_count 3 and cur_page 0 leads to requests for pages 1 and 2, and the loop stops when i
	 * reaches 3.
	 */
	public int getChatExeList(ArrayList<ExeInfo> arrayExeInfo) {
		int iCurPage = 0;
		int iPageCount = 1;
		int iCount = 20;
		
		ReturnObject ret = null;
		
		for(int i = 0; i < iPageCount; ++i){
			ret = getChatExeList(iCurPage, iCount, arrayExeInfo);
			// The method stops at the first failing page and returns its code, leaving in the list
			// whatever earlier pages appended.
			if(ret.m_iRet != 1){
				return ret.m_iRet;
			}
			
			iPageCount = ret.m_iPageCount;
			// The next page follows the server's reported cur_page rather than the local counter
			// i. A reply of page_count 0 ends the loop after the first request.
			iCurPage = ret.m_iCurPage + 1;
		}
		
		return ret.m_iRet;
	}
	
	/**
	 * Sends all four ExeInfo fields to pc_add_chat_exe and returns the status code. The GUID comes
	 * from the caller and is not generated here.
	 */
	public int addChatExe(ExeInfo exeInfo) {
		JSONObject json = new JSONObject();
		try{
			json.put("ACCOUNT", this.m_app.m_AccountInfo.m_strAccount);
			json.put("KEY", this.m_app.m_AccountInfo.m_CurPhoneInfo.m_strKey);
			json.put("GUID", exeInfo.m_strGUID);
			json.put("NAME", exeInfo.m_strSoftName);
			json.put("EXE_NAME", exeInfo.m_strExeName);
			json.put("ENABLE", exeInfo.m_iEnable);
		}catch(JSONException e){
			e.printStackTrace();
			return -5;
		}
		
		String strJson = json.toString();
		ReturnObject ret = m_app.connWebService.requestServers("pc_add_chat_exe", "pc_chatTime.asmx", strJson);
		if(ret.m_iRet == 1){
			JSONTokener tokener = new JSONTokener(ret.m_strJson);
			try {
				JSONObject root = (JSONObject)tokener.nextValue();
				int iFlag = root.getInt("FLAG");
				
				ret.m_iRet = iFlag;
			} catch (JSONException e) {
				e.printStackTrace();
				ret.m_iRet = -6;
			}
		}
		
		return ret.m_iRet;
	}
	
	/**
	 * Takes the same request shape as addChatExe, sent to pc_modify_chat_exe. The program is
	 * matched on the server side by the values sent.
	 */
	public int modifyChatExe(ExeInfo exeInfo) {
		JSONObject json = new JSONObject();
		try{
			json.put("ACCOUNT", this.m_app.m_AccountInfo.m_strAccount);
			json.put("KEY", this.m_app.m_AccountInfo.m_CurPhoneInfo.m_strKey);
			json.put("GUID", exeInfo.m_strGUID);
			json.put("NAME", exeInfo.m_strSoftName);
			json.put("EXE_NAME", exeInfo.m_strExeName);
			json.put("ENABLE", exeInfo.m_iEnable);
		}catch(JSONException e){
			e.printStackTrace();
			return -5;
		}
		
		String strJson = json.toString();
		ReturnObject ret = m_app.connWebService.requestServers("pc_modify_chat_exe", "pc_chatTime.asmx", strJson);
		if(ret.m_iRet == 1){
			JSONTokener tokener = new JSONTokener(ret.m_strJson);
			try {
				JSONObject root = (JSONObject)tokener.nextValue();
				int iFlag = root.getInt("FLAG");
				
				ret.m_iRet = iFlag;
			} catch (JSONException e) {
				e.printStackTrace();
				ret.m_iRet = -6;
			}
		}
		
		return ret.m_iRet;
	}
	
	/**
	 * Sends the full ExeInfo, name and enable flag included, to pc_delete_chat_exe and returns the
	 * status code.
	 */
	public int deleteChatExe(ExeInfo exeInfo) {
		JSONObject json = new JSONObject();
		try{
			json.put("ACCOUNT", this.m_app.m_AccountInfo.m_strAccount);
			json.put("KEY", this.m_app.m_AccountInfo.m_CurPhoneInfo.m_strKey);
			json.put("GUID", exeInfo.m_strGUID);
			json.put("NAME", exeInfo.m_strSoftName);
			json.put("EXE_NAME", exeInfo.m_strExeName);
			json.put("ENABLE", exeInfo.m_iEnable);
		}catch(JSONException e){
			e.printStackTrace();
			return -5;
		}
		
		String strJson = json.toString();
		ReturnObject ret = m_app.connWebService.requestServers("pc_delete_chat_exe", "pc_chatTime.asmx", strJson);
		if(ret.m_iRet == 1){
			JSONTokener tokener = new JSONTokener(ret.m_strJson);
			try {
				JSONObject root = (JSONObject)tokener.nextValue();
				int iFlag = root.getInt("FLAG");
				
				ret.m_iRet = iFlag;
			} catch (JSONException e) {
				e.printStackTrace();
				ret.m_iRet = -6;
			}
		}
		
		return ret.m_iRet;
	}
	
	/**
	 * Unlike getWebTimeSimple, the chat time arrives as a plain int in ret.m_iRet2, set only when
	 * FLAG is 1. m_obj is not filled.
	 */
	public ReturnObject getChatTimeSimple() {
		JSONObject json = new JSONObject();
		try{
			json.put("ACCOUNT", this.m_app.m_AccountInfo.m_strAccount);
			json.put("KEY", this.m_app.m_AccountInfo.m_CurPhoneInfo.m_strKey);
		}catch(JSONException e){
			e.printStackTrace();
			ReturnObject ret = new ReturnObject();
			ret.m_iRet = -5;
			return ret;
		}
		
		String strJson = json.toString();
		ReturnObject ret = m_app.connWebService.requestServers("pc_get_chat_time_simple", "pc_chatTime.asmx", strJson);
		if(ret.m_iRet == 1){
			JSONTokener tokener = new JSONTokener(ret.m_strJson);
			try {
				JSONObject root = (JSONObject)tokener.nextValue();
				int iFlag = root.getInt("FLAG");
				
				if(iFlag == 1){
					int iTime = root.getInt("TIME");
					ret.m_iRet2 = iTime;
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
	 * Sends one TIME value to pc_set_chat_time_simple and returns the status code.
	 */
	public int setChatTimeSimple(int iTime) {
		JSONObject json = new JSONObject();
		try{
			json.put("ACCOUNT", this.m_app.m_AccountInfo.m_strAccount);
			json.put("KEY", this.m_app.m_AccountInfo.m_CurPhoneInfo.m_strKey);
			json.put("TIME", iTime);
		}catch(JSONException e){
			e.printStackTrace();
			return -5;
		}
		
		String strJson = json.toString();
		ReturnObject ret = m_app.connWebService.requestServers("pc_set_chat_time_simple", "pc_chatTime.asmx", strJson);
		if(ret.m_iRet == 1){
			JSONTokener tokener = new JSONTokener(ret.m_strJson);
			try {
				JSONObject root = (JSONObject)tokener.nextValue();
				int iFlag = root.getInt("FLAG");
				
				ret.m_iRet = iFlag;
			} catch (JSONException e) {
				e.printStackTrace();
				ret.m_iRet = -6;
			}
		}
		
		return ret.m_iRet;
	}
	
	/**
	 * Fetches one page of chat time ranges for one program and one weekday, appending PCTimeInfo
	 * entries to arrayTimeInfo. Each entry's weekday comes from the reply's S_DATE, not from the
	 * iWeekday argument.
	 */
	public ReturnObject getChatSeniorTime(String strSoftGUID, int iWeekday, int iCurPage, int iCount,
			ArrayList<PCTimeInfo> arrayTimeInfo) {
		JSONObject json = new JSONObject();
		try{
			json.put("ACCOUNT", this.m_app.m_AccountInfo.m_strAccount);
			json.put("KEY", this.m_app.m_AccountInfo.m_CurPhoneInfo.m_strKey);
			json.put("GUID", strSoftGUID);
			json.put("WEEKDAY", iWeekday);
			json.put("CUR_PAGE", iCurPage);
			json.put("COUNT", iCount);
		}catch(JSONException e){
			e.printStackTrace();
			ReturnObject ret = new ReturnObject();
			ret.m_iRet = -5;
			return ret;
		}
		
		String strJson = json.toString();
		ReturnObject ret = m_app.connWebService.requestServers("pc_get_chat_time_senior", "pc_chatTime.asmx", strJson);
		if(ret.m_iRet == 1){
			JSONTokener tokener = new JSONTokener(ret.m_strJson);
			try {
				JSONObject root = (JSONObject)tokener.nextValue();
				int iFlag = root.getInt("FLAG");
				
				if(iFlag == 1){
					int iGetCount = root.getInt("count");
					ret.m_iCurPage = root.getInt("cur_page");
					ret.m_iPageCount = root.getInt("page_count");
					
					JSONArray list = root.getJSONArray("list");
					// As in getChatExeList, count bounds the loop. A count larger than the list
					// gives -6 after partial appends.
					for(int i = 0; i < iGetCount; ++i){
						JSONObject contactsInfo = (JSONObject)list.get(i);
						
						String strGUID = contactsInfo.getString("S_CLIENTRULEID");
						String strBeginTime = contactsInfo.getString("S_BEGMINUTE");
						String strEndTime = contactsInfo.getString("S_ENDMINUTE");
						int iWeek = contactsInfo.getInt("S_DATE");
						
						arrayTimeInfo.add(new PCTimeInfo(strGUID, iWeek, strBeginTime, strEndTime));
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
	
	/**
	 * Gathers one program's chat time ranges for all seven weekdays, 0 to 6, into a single list,
	 * paging each day from page 0. If every day fits in one page, that makes 7 requests. The first
	 * failure returns its code at once. Otherwise ret holds the last successful reply and the
	 * method returns 1.
	 */
	public int getChatSeniorTime(ExeInfo exeInfo, ArrayList<PCTimeInfo> arrayTimeInfo) {
		ReturnObject ret = null;
		
		for(int iWeekday = 0; iWeekday < 7; ++iWeekday){
			int iCurPage = 0;
			int iPageCount = 1;
			int iCount = 20;
			
			// The paging state is reset for each weekday, since each day is paged independently on
			// the server.
			for(int i = 0; i < iPageCount; ++i){
				ret = getChatSeniorTime(exeInfo.m_strGUID, iWeekday, iCurPage, iCount, arrayTimeInfo);
				if(ret.m_iRet != 1){
					return ret.m_iRet;
				}
				
				iPageCount = ret.m_iPageCount;
				iCurPage = ret.m_iCurPage + 1;
			}
		}
		
		return ret.m_iRet;
	}
	
	/**
	 * Replaces the chat time ranges for one weekday across every program in arrayExeInfo in a
	 * single request. The weekday is sent once as WEEKDAY, and each PCTimeInfo's own m_iWeekday is
	 * not sent, so callers must pass only that day's entries. An empty arrayTimeInfo sends an
	 * empty LIST.
	 */
	public int setChatTimeSenior(ArrayList<ExeInfo> arrayExeInfo,
			int iWeekday, ArrayList<PCTimeInfo> arrayTimeInfo) {
		JSONObject json = new JSONObject();
		try{
			JSONArray jsonArrayGUID = new JSONArray();
			for(int i=0; i<arrayExeInfo.size(); ++i){
				ExeInfo exeInfo = arrayExeInfo.get(i);
				
				JSONObject jsonChild = new JSONObject();
				jsonChild.put("GUID", exeInfo.m_strGUID);
				jsonArrayGUID.put(jsonChild);
			}
			
			JSONArray jsonArray = new JSONArray();
			for(int i=0; i<arrayTimeInfo.size(); ++i){
				PCTimeInfo timeInfo = arrayTimeInfo.get(i);
				
				JSONObject jsonChild = new JSONObject();
				// Each range gets a new UUID on every call rather than reusing the PCTimeInfo's
				// GUID, so the ranges sent carry different GUIDs each time.
				jsonChild.put("GUID", StringUtil.CreateUUID());
				jsonChild.put("BEGIN_TIME", timeInfo.m_strBeginTime);
				jsonChild.put("END_TIME", timeInfo.m_strEndTime);
				jsonArray.put(jsonChild);
			}
			
			// Account fields are added after both arrays are built. A JSONException anywhere in
			// the block returns -5 before any request is sent.
			json.put("ACCOUNT", this.m_app.m_AccountInfo.m_strAccount);
			json.put("KEY", this.m_app.m_AccountInfo.m_CurPhoneInfo.m_strKey);
			json.put("WEEKDAY", iWeekday);
			json.put("GUIDLIST", jsonArrayGUID);
			json.put("LIST", jsonArray);
		}catch(JSONException e){
			e.printStackTrace();
			return -5;
		}
		
		String strJson = json.toString();
		ReturnObject ret = m_app.connWebService.requestServers("pc_set_chat_time_senior", "pc_chatTime.asmx", strJson);
		if(ret.m_iRet == 1){
			JSONTokener tokener = new JSONTokener(ret.m_strJson);
			try {
				JSONObject root = (JSONObject)tokener.nextValue();
				int iFlag = root.getInt("FLAG");
				
				ret.m_iRet = iFlag;
			} catch (JSONException e) {
				e.printStackTrace();
				ret.m_iRet = -6;
			}
		}
		
		return ret.m_iRet;
	}
	
	/**
	 * For each weekday 0 to 6, picks out that day's entries from arrayTimeInfo and sends them with
	 * the programs in batches of at most 50. For example, 120 programs give batches of 50, 50 and
	 * 20, so 3 requests per day and 21 in all. If arrayExeInfo is empty, no request is made, iRet
	 * stays 0, and 0 is returned. Entries whose weekday is outside 0 to 6 are never sent.
	 */
	public int modifyChatTimeSenior(ArrayList<ExeInfo> arrayExeInfo, ArrayList<PCTimeInfo> arrayTimeInfo) {
		ArrayList<PCTimeInfo> arrayTimeInfoForDay = new ArrayList<PCTimeInfo>();
		int iRet = 0;
		
		for(int iWeekday = 0; iWeekday < 7; ++iWeekday){
			// The day list is reused across weekdays. Reuse works because setChatTimeSenior copies
			// its entries into JSON before returning.
			arrayTimeInfoForDay.clear();
			for(int j=0; j<arrayTimeInfo.size(); ++j){
				PCTimeInfo timeInfo = arrayTimeInfo.get(j);
				if(timeInfo.m_iWeekday == iWeekday){
					arrayTimeInfoForDay.add(timeInfo);
				}
			}
			
			int iExeCount = arrayExeInfo.size();
			int iIndex = 0;
			
			while(iIndex < iExeCount){
				// A new batch list is created for each request, so earlier batches are not
				// changed.
				ArrayList<ExeInfo> arrayExeInfoTemp = new ArrayList<ExeInfo>();
				
				int i = 0;
				// Up to 50 programs go into one batch. The pre-increment check stops the loop
				// right after the last program is added, so get never reads past the end. With 3
				// programs, iIndex goes 1, 2, 3, and the break fires at 3.
				for(; i<50; ++i){
					ExeInfo exeInfo = arrayExeInfo.get(iIndex);
					
					arrayExeInfoTemp.add(exeInfo);
					
					if(++iIndex >= iExeCount){
						break;
					}
				}
				
				iRet = setChatTimeSenior(arrayExeInfoTemp, iWeekday, arrayTimeInfoForDay);
				// The first failing batch ends the current day's loop and, through the check
				// below, every remaining weekday. Days and batches already sent stay applied on
				// the server.
				if(iRet != 1){
					break;
				}
			}
			
			if(iRet != 1){
				break;
			}
		}
		
		return iRet;
	}
	
	/**
	 * Game counterpart of the paged getChatExeList, calling pc_get_game_exe_list on
	 * pc_gameTime.asmx. It parses the same fields and appends to arrayExeInfo in the same way.
	 */
	public ReturnObject getGameExeList(int iCurPage, int iCount,
			ArrayList<ExeInfo> arrayExeInfo) {
		JSONObject json = new JSONObject();
		try{
			json.put("ACCOUNT", this.m_app.m_AccountInfo.m_strAccount);
			json.put("KEY", this.m_app.m_AccountInfo.m_CurPhoneInfo.m_strKey);
			json.put("CUR_PAGE", iCurPage);
			json.put("COUNT", iCount);
		}catch(JSONException e){
			e.printStackTrace();
			ReturnObject ret = new ReturnObject();
			ret.m_iRet = -5;
			return ret;
		}
		
		String strJson = json.toString();
		ReturnObject ret = m_app.connWebService.requestServers("pc_get_game_exe_list", "pc_gameTime.asmx", strJson);
		if(ret.m_iRet == 1){
			JSONTokener tokener = new JSONTokener(ret.m_strJson);
			try {
				JSONObject root = (JSONObject)tokener.nextValue();
				int iFlag = root.getInt("FLAG");
				
				if(iFlag == 1){
					int iGetCount = root.getInt("count");
					ret.m_iCurPage = root.getInt("cur_page");
					ret.m_iPageCount = root.getInt("page_count");
					
					JSONArray list = root.getJSONArray("list");
					// count bounds this loop, so a count larger than the list gives -6 after
					// partial appends.
					for(int i = 0; i < iGetCount; ++i){
						JSONObject contactsInfo = (JSONObject)list.get(i);
						
						String strGUID = contactsInfo.getString("S_CLIENTRULEID");
						String strSoftName = contactsInfo.getString("S_SOFTNAME");
						String strExeName = contactsInfo.getString("S_EXENAME");
						int iEnable = contactsInfo.getInt("S_ENABLE");
						
						arrayExeInfo.add(new ExeInfo(strGUID, strSoftName, strExeName, iEnable));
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
	
	/**
	 * Pages through all game programs exactly as the chat wrapper does, starting at page 0 and
	 * following the server's cur_page and page_count.
	 */
	public int getGameExeList(ArrayList<ExeInfo> arrayExeInfo) {
		int iCurPage = 0;
		int iPageCount = 1;
		int iCount = 20;
		
		ReturnObject ret = null;
		
		for(int i = 0; i < iPageCount; ++i){
			ret = getGameExeList(iCurPage, iCount, arrayExeInfo);
			if(ret.m_iRet != 1){
				return ret.m_iRet;
			}
			
			iPageCount = ret.m_iPageCount;
			iCurPage = ret.m_iCurPage + 1;
		}
		
		return ret.m_iRet;
	}
	
	/**
	 * Sends all four ExeInfo fields to pc_add_game_exe and returns the status code.
	 */
	public int addGameExe(ExeInfo exeInfo) {
		JSONObject json = new JSONObject();
		try{
			json.put("ACCOUNT", this.m_app.m_AccountInfo.m_strAccount);
			json.put("KEY", this.m_app.m_AccountInfo.m_CurPhoneInfo.m_strKey);
			json.put("GUID", exeInfo.m_strGUID);
			json.put("NAME", exeInfo.m_strSoftName);
			json.put("EXE_NAME", exeInfo.m_strExeName);
			json.put("ENABLE", exeInfo.m_iEnable);
		}catch(JSONException e){
			e.printStackTrace();
			return -5;
		}
		
		String strJson = json.toString();
		ReturnObject ret = m_app.connWebService.requestServers("pc_add_game_exe", "pc_gameTime.asmx", strJson);
		if(ret.m_iRet == 1){
			JSONTokener tokener = new JSONTokener(ret.m_strJson);
			try {
				JSONObject root = (JSONObject)tokener.nextValue();
				int iFlag = root.getInt("FLAG");
				
				ret.m_iRet = iFlag;
			} catch (JSONException e) {
				e.printStackTrace();
				ret.m_iRet = -6;
			}
		}
		
		return ret.m_iRet;
	}
	
	/**
	 * Same request shape, sent to pc_modify_game_exe.
	 */
	public int modifyGameExe(ExeInfo exeInfo) {
		JSONObject json = new JSONObject();
		try{
			json.put("ACCOUNT", this.m_app.m_AccountInfo.m_strAccount);
			json.put("KEY", this.m_app.m_AccountInfo.m_CurPhoneInfo.m_strKey);
			json.put("GUID", exeInfo.m_strGUID);
			json.put("NAME", exeInfo.m_strSoftName);
			json.put("EXE_NAME", exeInfo.m_strExeName);
			json.put("ENABLE", exeInfo.m_iEnable);
		}catch(JSONException e){
			e.printStackTrace();
			return -5;
		}
		
		String strJson = json.toString();
		ReturnObject ret = m_app.connWebService.requestServers("pc_modify_game_exe", "pc_gameTime.asmx", strJson);
		if(ret.m_iRet == 1){
			JSONTokener tokener = new JSONTokener(ret.m_strJson);
			try {
				JSONObject root = (JSONObject)tokener.nextValue();
				int iFlag = root.getInt("FLAG");
				
				ret.m_iRet = iFlag;
			} catch (JSONException e) {
				e.printStackTrace();
				ret.m_iRet = -6;
			}
		}
		
		return ret.m_iRet;
	}
	
	/**
	 * Sends the full ExeInfo to pc_delete_game_exe and returns the status code.
	 */
	public int deleteGameExe(ExeInfo exeInfo) {
		JSONObject json = new JSONObject();
		try{
			json.put("ACCOUNT", this.m_app.m_AccountInfo.m_strAccount);
			json.put("KEY", this.m_app.m_AccountInfo.m_CurPhoneInfo.m_strKey);
			json.put("GUID", exeInfo.m_strGUID);
			json.put("NAME", exeInfo.m_strSoftName);
			json.put("EXE_NAME", exeInfo.m_strExeName);
			json.put("ENABLE", exeInfo.m_iEnable);
		}catch(JSONException e){
			e.printStackTrace();
			return -5;
		}
		
		String strJson = json.toString();
		ReturnObject ret = m_app.connWebService.requestServers("pc_delete_game_exe", "pc_gameTime.asmx", strJson);
		if(ret.m_iRet == 1){
			JSONTokener tokener = new JSONTokener(ret.m_strJson);
			try {
				JSONObject root = (JSONObject)tokener.nextValue();
				int iFlag = root.getInt("FLAG");
				
				ret.m_iRet = iFlag;
			} catch (JSONException e) {
				e.printStackTrace();
				ret.m_iRet = -6;
			}
		}
		
		return ret.m_iRet;
	}
	
	/**
	 * The game time is returned in ret.m_iRet2 and is set only when FLAG is 1, matching
	 * getChatTimeSimple.
	 */
	public ReturnObject getGameTimeSimple() {
		JSONObject json = new JSONObject();
		try{
			json.put("ACCOUNT", this.m_app.m_AccountInfo.m_strAccount);
			json.put("KEY", this.m_app.m_AccountInfo.m_CurPhoneInfo.m_strKey);
		}catch(JSONException e){
			e.printStackTrace();
			ReturnObject ret = new ReturnObject();
			ret.m_iRet = -5;
			return ret;
		}
		
		String strJson = json.toString();
		ReturnObject ret = m_app.connWebService.requestServers("pc_get_game_time_simple", "pc_gameTime.asmx", strJson);
		if(ret.m_iRet == 1){
			JSONTokener tokener = new JSONTokener(ret.m_strJson);
			try {
				JSONObject root = (JSONObject)tokener.nextValue();
				int iFlag = root.getInt("FLAG");
				
				if(iFlag == 1){
					int iTime = root.getInt("TIME");
					ret.m_iRet2 = iTime;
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
	 * Sends one TIME value to pc_set_game_time_simple and returns the status code.
	 */
	public int setGameTimeSimple(int iTime) {
		JSONObject json = new JSONObject();
		try{
			json.put("ACCOUNT", this.m_app.m_AccountInfo.m_strAccount);
			json.put("KEY", this.m_app.m_AccountInfo.m_CurPhoneInfo.m_strKey);
			json.put("TIME", iTime);
		}catch(JSONException e){
			e.printStackTrace();
			return -5;
		}
		
		String strJson = json.toString();
		ReturnObject ret = m_app.connWebService.requestServers("pc_set_game_time_simple", "pc_gameTime.asmx", strJson);
		if(ret.m_iRet == 1){
			JSONTokener tokener = new JSONTokener(ret.m_strJson);
			try {
				JSONObject root = (JSONObject)tokener.nextValue();
				int iFlag = root.getInt("FLAG");
				
				ret.m_iRet = iFlag;
			} catch (JSONException e) {
				e.printStackTrace();
				ret.m_iRet = -6;
			}
		}
		
		return ret.m_iRet;
	}
	
	/**
	 * Fetches one page of game time ranges for one program and weekday. Each entry's weekday is
	 * taken from S_DATE in the reply.
	 */
	public ReturnObject getGameSeniorTime(String strSoftGUID, int iWeekday, int iCurPage, int iCount,
			ArrayList<PCTimeInfo> arrayTimeInfo) {
		JSONObject json = new JSONObject();
		try{
			json.put("ACCOUNT", this.m_app.m_AccountInfo.m_strAccount);
			json.put("KEY", this.m_app.m_AccountInfo.m_CurPhoneInfo.m_strKey);
			json.put("GUID", strSoftGUID);
			json.put("WEEKDAY", iWeekday);
			json.put("CUR_PAGE", iCurPage);
			json.put("COUNT", iCount);
		}catch(JSONException e){
			e.printStackTrace();
			ReturnObject ret = new ReturnObject();
			ret.m_iRet = -5;
			return ret;
		}
		
		String strJson = json.toString();
		ReturnObject ret = m_app.connWebService.requestServers("pc_get_game_time_senior", "pc_gameTime.asmx", strJson);
		if(ret.m_iRet == 1){
			JSONTokener tokener = new JSONTokener(ret.m_strJson);
			try {
				JSONObject root = (JSONObject)tokener.nextValue();
				int iFlag = root.getInt("FLAG");
				
				if(iFlag == 1){
					int iGetCount = root.getInt("count");
					ret.m_iCurPage = root.getInt("cur_page");
					ret.m_iPageCount = root.getInt("page_count");
					
					JSONArray list = root.getJSONArray("list");
					for(int i = 0; i < iGetCount; ++i){
						JSONObject contactsInfo = (JSONObject)list.get(i);
						
						String strGUID = contactsInfo.getString("S_CLIENTRULEID");
						String strBeginTime = contactsInfo.getString("S_BEGMINUTE");
						String strEndTime = contactsInfo.getString("S_ENDMINUTE");
						int iWeek = contactsInfo.getInt("S_DATE");
						
						arrayTimeInfo.add(new PCTimeInfo(strGUID, iWeek, strBeginTime, strEndTime));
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
	
	/**
	 * Gathers one game program's ranges for weekdays 0 to 6, paging each day from 0 and stopping
	 * at the first failing request.
	 */
	public int getGameSeniorTime(ExeInfo exeInfo, ArrayList<PCTimeInfo> arrayTimeInfo) {
		ReturnObject ret = null;
		
		for(int iWeekday = 0; iWeekday < 7; ++iWeekday){
			int iCurPage = 0;
			int iPageCount = 1;
			int iCount = 20;
			
			for(int i = 0; i < iPageCount; ++i){
				ret = getGameSeniorTime(exeInfo.m_strGUID, iWeekday, iCurPage, iCount, arrayTimeInfo);
				if(ret.m_iRet != 1){
					return ret.m_iRet;
				}
				
				iPageCount = ret.m_iPageCount;
				iCurPage = ret.m_iCurPage + 1;
			}
		}
		
		return ret.m_iRet;
	}
	
	/**
	 * Replaces one weekday's game time ranges for every program in arrayExeInfo. Each range is
	 * sent with a newly generated UUID, and only the single WEEKDAY value marks the day.
	 */
	public int setGameTimeSenior(ArrayList<ExeInfo> arrayExeInfo,
			int iWeekday, ArrayList<PCTimeInfo> arrayTimeInfo) {
		JSONObject json = new JSONObject();
		try{
			JSONArray jsonArrayGUID = new JSONArray();
			for(int i=0; i<arrayExeInfo.size(); ++i){
				ExeInfo exeInfo = arrayExeInfo.get(i);
				
				JSONObject jsonChild = new JSONObject();
				jsonChild.put("GUID", exeInfo.m_strGUID);
				jsonArrayGUID.put(jsonChild);
			}
			
			JSONArray jsonArray = new JSONArray();
			for(int i=0; i<arrayTimeInfo.size(); ++i){
				PCTimeInfo timeInfo = arrayTimeInfo.get(i);
				
				JSONObject jsonChild = new JSONObject();
				jsonChild.put("GUID", StringUtil.CreateUUID());
				jsonChild.put("BEGIN_TIME", timeInfo.m_strBeginTime);
				jsonChild.put("END_TIME", timeInfo.m_strEndTime);
				jsonArray.put(jsonChild);
			}
			
			json.put("ACCOUNT", this.m_app.m_AccountInfo.m_strAccount);
			json.put("KEY", this.m_app.m_AccountInfo.m_CurPhoneInfo.m_strKey);
			json.put("WEEKDAY", iWeekday);
			json.put("GUIDLIST", jsonArrayGUID);
			json.put("LIST", jsonArray);
		}catch(JSONException e){
			e.printStackTrace();
			return -5;
		}
		
		String strJson = json.toString();
		ReturnObject ret = m_app.connWebService.requestServers("pc_set_game_time_senior", "pc_gameTime.asmx", strJson);
		if(ret.m_iRet == 1){
			JSONTokener tokener = new JSONTokener(ret.m_strJson);
			try {
				JSONObject root = (JSONObject)tokener.nextValue();
				int iFlag = root.getInt("FLAG");
				
				ret.m_iRet = iFlag;
			} catch (JSONException e) {
				e.printStackTrace();
				ret.m_iRet = -6;
			}
		}
		
		return ret.m_iRet;
	}
	
	/**
	 * Applies game time ranges per weekday in batches of at most 50 programs, in the same way as
	 * modifyChatTimeSenior. An empty program list returns 0, and the first non-1 result stops all
	 * remaining days and batches.
	 */
	public int modifyGameTimeSenior(ArrayList<ExeInfo> arrayExeInfo, ArrayList<PCTimeInfo> arrayTimeInfo) {
		ArrayList<PCTimeInfo> arrayTimeInfoForDay = new ArrayList<PCTimeInfo>();
		int iRet = 0;
		
		for(int iWeekday = 0; iWeekday < 7; ++iWeekday){
			arrayTimeInfoForDay.clear();
			for(int j=0; j<arrayTimeInfo.size(); ++j){
				PCTimeInfo timeInfo = arrayTimeInfo.get(j);
				if(timeInfo.m_iWeekday == iWeekday){
					arrayTimeInfoForDay.add(timeInfo);
				}
			}
			
			int iExeCount = arrayExeInfo.size();
			int iIndex = 0;
			
			while(iIndex < iExeCount){
				ArrayList<ExeInfo> arrayExeInfoTemp = new ArrayList<ExeInfo>();
				
				int i = 0;
				// The batch fills until it holds 50 programs or the source list runs out,
				// whichever comes first.
				for(; i<50; ++i){
					ExeInfo exeInfo = arrayExeInfo.get(iIndex);
					
					arrayExeInfoTemp.add(exeInfo);
					
					if(++iIndex >= iExeCount){
						break;
					}
				}
				
				iRet = setGameTimeSenior(arrayExeInfoTemp, iWeekday, arrayTimeInfoForDay);
				if(iRet != 1){
					break;
				}
			}
			
			// Carries a batch failure out of the weekday loop, so later days are not sent.
			if(iRet != 1){
				break;
			}
		}
		
		return iRet;
	}
}

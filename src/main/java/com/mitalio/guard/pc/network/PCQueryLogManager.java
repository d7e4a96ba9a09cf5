package com.mitalio.guard.pc.network;

import android.content.Context;

import com.mitalio.ahome.bean.MyApplication;
import com.mitalio.ahome.bean.ReturnObject;
import com.mitalio.guard.pc.bean.PCBrowserLogInfo;
import com.mitalio.guard.pc.bean.PCChatLogInfo;
import com.mitalio.guard.pc.bean.PCScreenLogInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 电脑日志查询：上网记录、聊天记录、屏幕截图，每次取一页追加到调用者的列表。
 * 请求 ACCOUNT、KEY、CUR_PAGE、COUNT 和查询条件，回复 FLAG、count、cur_page、page_count、list。
 * -5 为参数构建失败，-6 为解析失败，其它值为 FLAG 或 requestServers 的返回码。
 */
public class PCQueryLogManager {

	private Context m_Context;
	MyApplication m_app;

	public PCQueryLogManager(Context context) {
		m_Context = context;
		m_app = (MyApplication)context.getApplicationContext();
	}

	/**
	 * 获取一页聊天记录；iByDate 为 1 时只取 START_TIME 到 END_TIME（yyyy-MM-dd，含两端）之间的记录  pc_get_chat_log
	 */
	public ReturnObject getChatLog(int iCurPage, int iCount, int iByDate, String strStartTime, String strEndTime,
			ArrayList<PCChatLogInfo> arrayChatLogInfo) {
		return queryPage("pc_get_chat_log", iCurPage, iCount,
				logInfo -> arrayChatLogInfo.add(new PCChatLogInfo(logInfo.getString("S_ID"),
						logInfo.getString("S_ACCOUNT"), logInfo.getString("S_TIME"), logInfo.getString("S_BODY"))),
				"BY_DATE", iByDate, "START_TIME", strStartTime, "END_TIME", strEndTime);
	}

	/**
	 * 获取一页上网记录；iAll 为 0 时只取违规记录（S_BLOCK 为 1），iByDate 为 1 时按日期查询  pc_get_web_log
	 */
	public ReturnObject getBrowserLog(int iCurPage, int iCount, int iAll, int iByDate, String strStartTime, String strEndTime,
			ArrayList<PCBrowserLogInfo> arrayBrowserLogInfo) {
		return queryPage("pc_get_web_log", iCurPage, iCount,
				logInfo -> arrayBrowserLogInfo.add(new PCBrowserLogInfo(logInfo.getString("S_ID"),
						logInfo.getString("S_TITLE"), logInfo.getString("S_URL"), logInfo.getString("S_TIME"),
						logInfo.getInt("S_BLOCK"), logInfo.getString("S_BLOCKINFO"))),
				"ALL", iAll, "BY_DATE", iByDate, "START_TIME", strStartTime, "END_TIME", strEndTime);
	}

	/**
	 * 获取一页屏幕截图记录；iByDate 为 1 时只取 TIME 那一天（yyyy-MM-dd）的截图  pc_get_screen_log
	 */
	public ReturnObject getScreenLog(int iCurPage, int iCount, int iByDate, String strTime,
			ArrayList<PCScreenLogInfo> arrayScreenLogInfo) {
		return queryPage("pc_get_screen_log", iCurPage, iCount,
				logInfo -> arrayScreenLogInfo.add(new PCScreenLogInfo(logInfo.getString("S_ID"),
						logInfo.getString("S_FILENAME"), logInfo.getString("S_TIME"))),
				"BY_DATE", iByDate, "TIME", strTime);
	}

	/** 读一条记录，追加到调用者的列表 */
	private interface LogReader {
		void read(JSONObject logInfo) throws JSONException;
	}

	/**
	 * 发送 ACCOUNT、KEY、CUR_PAGE、COUNT 和给定的查询条件到 pc_queryLog.asmx 的 strMethod；
	 * FLAG 为 1 时 list 的前 count 条交给 reader
	 */
	private ReturnObject queryPage(String strMethod, int iCurPage, int iCount, LogReader reader, Object... keysAndValues) {
		JSONObject json = new JSONObject();
		try {
			json.put("ACCOUNT", m_app.m_AccountInfo.m_strAccount);
			json.put("KEY", m_app.m_AccountInfo.m_CurPhoneInfo.m_strKey);
			json.put("CUR_PAGE", iCurPage);
			json.put("COUNT", iCount);
			for (int i = 0; i < keysAndValues.length; i += 2) {
				json.put((String) keysAndValues[i], keysAndValues[i + 1]);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			ReturnObject ret = new ReturnObject();
			ret.m_iRet = -5;
			return ret;
		}

		ReturnObject ret = m_app.connWebService
				.requestServers(strMethod, "pc_queryLog.asmx", json.toString());
		if (ret.m_iRet == 1) {
			JSONTokener tokener = new JSONTokener(ret.m_strJson);// 设置要解析的对象
			try {
				JSONObject root = (JSONObject) tokener.nextValue();
				int iFlag = root.getInt("FLAG");
				if (iFlag == 1) {
					// cur_page 和 page_count 交给界面，用于加载下一页
					int iGetCount = root.getInt("count");
					ret.m_iCurPage = root.getInt("cur_page");
					ret.m_iPageCount = root.getInt("page_count");

					JSONArray list = root.getJSONArray("list");
					for (int i = 0; i < iGetCount; i++) {
						reader.read((JSONObject) list.get(i));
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
}

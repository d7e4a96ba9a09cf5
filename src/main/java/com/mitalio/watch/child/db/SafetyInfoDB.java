/*
 * Wraps two calls to the bjhh web service. One fetches a device's position track for a given time
 * and appends the points to a public list. The other registers a named area with a center and a
 * range for a device. Each builds a JSON request, sends it through the application's
 * connWebService, parses FLAG and MSG from a successful reply, and returns MSG or a fixed error
 * message.
 */
package com.mitalio.watch.child.db;

import android.content.Context;

import com.mitalio.ahome.bean.MyApplication;
import com.mitalio.ahome.bean.ReturnObject;
import com.mitalio.watch.child.bean.TrajectoryInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class SafetyInfoDB {
	private Context mContext;
	private MyApplication m_app = null;
	/**
	 * Filled by safety_trajectory and never cleared here, so points from repeated calls
	 * accumulate.
	 */
	public ArrayList<TrajectoryInfo> arrayTrArrayList = null;

	public SafetyInfoDB(Context context) {
		mContext = context;
		m_app = (MyApplication) mContext.getApplicationContext();
		arrayTrArrayList = new ArrayList<TrajectoryInfo>();
	}

	public String safety_trajectory(String strPhoneID, String strTime) {

		JSONObject json = new JSONObject();
		try {
			json.put("HWCODE", strPhoneID);
			json.put("TIME", strTime);
		} catch (JSONException e) {
			e.printStackTrace();
			return "json参数构建失败! ";
		}
		String strJson = json.toString();
		ReturnObject ret = m_app.connWebService.requestServerss(
				"ClientPositionGet", "bjhh/bjhh.asmx", strJson);
		// When m_iRet is not 1 the reply is not parsed, and the method returns whatever the
		// service call left in m_strResult.
		if (ret.m_iRet == 1) {
			JSONTokener tokener = new JSONTokener(ret.m_strJson);
			try {
				JSONObject root = (JSONObject) tokener.nextValue();
				int iFlag = root.getInt("FLAG");
				String MSG = root.getString("MSG");
				ret.m_strResult = MSG;
				if (iFlag == 1) {
					JSONArray list = root.getJSONArray("list");
					for (int i = 0; i < list.length(); i++) {
						JSONObject info = (JSONObject) (list.get(i));
						info.getString("ID");
						// Compares the raw strings, so only an exact "0" is skipped and "0.0"
						// passes. TrajectoryInfo receives WEI first, then JING.
						if (!info.getString("JING").equals("0") && !info.getString("WEI").equals("0")) {
							double strJing = info.getDouble("JING");
							double strWei = info.getDouble("WEI");
							arrayTrArrayList.add(new TrajectoryInfo(strWei,
								strJing));
						}	
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				return "json文件解析失败!";
			}
		}
		return ret.m_strResult;
	}

	public String safety_security(String strPhone, String strPw,
			String strHwcode, String strJing, String strWei, int intFanWei,
			String strName, String strWlaLarm) {

		JSONObject json = new JSONObject();
		try {
			json.put("PHONE", strPhone);
			json.put("PW", strPw);
			json.put("HWCODE", strHwcode);
			json.put("TYPE", "add");
			json.put("JING", strJing);
			json.put("WEI", strWei);
			json.put("FANWEI", intFanWei);
			json.put("NAME", strName);
			json.put("WLALARM", strWlaLarm);
		} catch (JSONException e) {
			e.printStackTrace();
			return "json参数构建失败! ";
		}
		String strJson = json.toString();
		ReturnObject ret = m_app.connWebService.requestServerss("ClientWLSet",
				"bjhh/bjhh.asmx", strJson);
		if (ret.m_iRet == 1) {
			JSONTokener tokener = new JSONTokener(ret.m_strJson);
			try {
				JSONObject root = (JSONObject) tokener.nextValue();
				// getInt sends a missing or non-numeric FLAG into the parse-error return, even
				// though the value itself is not used.
				root.getInt("FLAG");
				String MSG = root.getString("MSG");
				ret.m_strResult = MSG;
			} catch (JSONException e) {
				e.printStackTrace();
				return "json文件解析失败! ";
			}
		}
		return ret.m_strResult;
	}
}

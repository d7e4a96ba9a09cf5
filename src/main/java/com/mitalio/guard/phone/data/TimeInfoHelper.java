/*
 * Builds JSON requests for per-phone time settings (net time, rest time, eye-protection timing,
 * GPS reporting and browser time) and sends them through the application's shared web-service
 * connection. It then turns the reply into a status code. Every method puts the current account
 * from MyApplication into its request, so the account info must be loaded before any call. Results
 * follow one scheme: -4 if the request JSON could not be built, the transport code from
 * requestServers when it is not 1, the server's FLAG when the reply parses, and -2 when the reply
 * cannot be parsed. Getters also append to a caller's list, or put a settings object in the
 * returned ReturnObject.
 */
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
 * Holds no per-request state, so one instance can issue any sequence of these calls; requests run
 * on whatever thread calls them.
 */
public class TimeInfoHelper 
{
	/**
	 * Application object supplying the logged-in account and the web-service connection used by
	 * every request.
	 */
	MyApplication m_app;
	
	private Context m_Context;
	public TimeInfoHelper(Context c)
	{
		m_Context = c;
		// The cast requires the application context to be a MyApplication; any other application
		// class fails here with a ClassCastException.
		m_app = (MyApplication)c.getApplicationContext();
	}
	
	/**
	 * Sends a weekday's full list of allowed periods as "c_modify_net_time". Only BEGIN_TIME and
	 * END_TIME of each TimeInfo are sent; the weekday goes once at top level, so items with other
	 * weekdays are filed under iWeekday. An empty list sends an empty LIST array.
	 */
	public int c_modifyNetTime(String strPhoneID, int iWeekday, ArrayList<TimeInfo> arrayTimeInfo)
	{
		JSONObject json = new JSONObject();
		try
		{
			//创建数组对象
			JSONArray jsonArray = new JSONArray();
			// The array is built first so that any put failure falls into the catch below and
			// yields -4 before any network call.
			for(int i = 0; i < arrayTimeInfo.size(); i++)
			{					
				//取得一个时间对象
				TimeInfo timeInfo = arrayTimeInfo.get(i);
				JSONObject jsonChild = new JSONObject();
				jsonChild.put("BEGIN_TIME", timeInfo.m_strBeginTime);
				jsonChild.put("END_TIME", timeInfo.m_strEndTime);
		
				jsonArray.put(jsonChild);
			}
			
			json.put("ACCOUNT", m_app.m_AccountInfo.m_strAccount);
			json.put("PHONE_ID", strPhoneID);	
			json.put("WEEKDAY", iWeekday);
			json.put("LIST", jsonArray);
		}
		catch(JSONException e)
		{
			e.printStackTrace();
			// -4 marks a failure while building the request, as distinct from the transport and
			// parse codes below.
			return -4;
		}
		String strJson = json.toString();
		ReturnObject r = m_app.connWebService.requestServers("c_modify_net_time", "nettime.asmx", strJson);
		// Only a transport result of 1 is parsed; any other value from requestServers is returned
		// unchanged, so callers see the connection's own codes.
		if(r.m_iRet == 1)
		{
			JSONTokener tokener = new JSONTokener(r.m_strJson);
			try 
			{
				// nextValue reads just the first JSON value of the reply, which must be an object
				// carrying FLAG.
				JSONObject contentobject = (JSONObject)tokener.nextValue();
				// The server's FLAG replaces the transport code, so the caller gets the server's
				// verdict (1 for success under the same convention).
				r.m_iRet = contentobject.getInt("FLAG");
			}
			catch (JSONException e) 
			{
				e.printStackTrace();
				// -2 covers a reply that is malformed or has no integer FLAG.
				r.m_iRet = -2;
			}
		}
		return r.m_iRet;
	}
	
	/**
	 * Same payload and result scheme as c_modifyNetTime, sent under the service method
	 * "p_modify_net_time".
	 */
	public int p_modifyNetTime(String strPhoneID, int iWeekday, ArrayList<TimeInfo> arrayTimeInfo)
	{
		JSONObject json = new JSONObject();
		try
		{
			//创建数组对象
			JSONArray jsonArray = new JSONArray();
			for(int i = 0; i < arrayTimeInfo.size(); i++)
			{					
				//取得一个时间对象
				TimeInfo timeInfo = arrayTimeInfo.get(i);
				JSONObject jsonChild = new JSONObject();
				jsonChild.put("BEGIN_TIME", timeInfo.m_strBeginTime);
				jsonChild.put("END_TIME", timeInfo.m_strEndTime);
		
				jsonArray.put(jsonChild);
			}
			
			json.put("ACCOUNT", m_app.m_AccountInfo.m_strAccount);
			json.put("PHONE_ID", strPhoneID);	
			json.put("WEEKDAY", iWeekday);
			json.put("LIST", jsonArray);
		}
		catch(JSONException e)
		{
			e.printStackTrace();
			return -4;
		}
		String strJson = json.toString();
		ReturnObject r = m_app.connWebService.requestServers("p_modify_net_time", "nettime.asmx", strJson);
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
	
	/**
	 * Fetches one page of net-time periods for a weekday and appends them to arrayTimeInfo without
	 * clearing it, so callers paging through results get the pages accumulated. Paging info
	 * returns in the ReturnObject.
	 */
	public ReturnObject p_getNetTime(String strPhoneID, int iWeekday,int iCurPage, int iCount, ArrayList<TimeInfo> arrayTimeInfo)
	{
		JSONObject json = new JSONObject();
		try
		{		
			json.put("ACCOUNT", m_app.m_AccountInfo.m_strAccount);
			json.put("PHONE_ID", strPhoneID);
			json.put("WEEKDAY", iWeekday);
			json.put("CUR_PAGE", iCurPage);
			json.put("COUNT", iCount);
		}
		catch(JSONException e)
		{
			e.printStackTrace();
			// No reply exists yet, so a fresh ReturnObject carries only the -4 code, and its page
			// fields stay at their defaults.
			ReturnObject r = new ReturnObject();
			r.m_iRet = -4;
			return r;
		}
		String strJson = json.toString();
		ReturnObject r = m_app.connWebService.requestServers("p_get_net_time", "nettime.asmx", strJson);
		if(r.m_iRet == 1)
		{
			JSONTokener tokener = new JSONTokener(r.m_strJson);
			try 
			{
				JSONObject contentobject = (JSONObject)tokener.nextValue();
				int iFlag = contentobject.getInt("FLAG");
				// The list and paging fields are read only when FLAG is 1; other flags return with
				// arrayTimeInfo untouched.
				if(iFlag == 1)
				{
					// The loop bound is the server's "count", not the array length. For example,
					// count 3 with two list items adds two entries, then get(2) throws, and the
					// result is -2 with those two entries left in the caller's list.
					int iCoubt = contentobject.getInt("count");
					r.m_iCurPage = contentobject.getInt("cur_page");
					r.m_iPageCount = contentobject.getInt("page_count");
					JSONArray jsonArray;
					JSONObject contactsInfo;
					String strBeginTime;
					String strEndTime;
					int iWeek;
					jsonArray = contentobject.getJSONArray("list");
					for(int i = 0; i < iCoubt; i++)
					{
						contactsInfo = (JSONObject)jsonArray.get(i);
						strBeginTime = contactsInfo.getString("BEGIN_TIME");
						strEndTime = contactsInfo.getString("END_TIME");					
						iWeek = contactsInfo.getInt("WEEKDAY");
						
						// Each entry takes its weekday from the reply item, not from the iWeekday
						// that was requested.
						arrayTimeInfo.add(new TimeInfo(iWeek, strBeginTime, strEndTime));
					}	
				}
				// Set only after the loop, so an exception partway through leaves -2 rather than
				// the flag.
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
	 * Rest-period counterpart of c_modifyNetTime: identical payload, sent as "c_modify_rest_time"
	 * to the same service.
	 */
	public int c_modifyRestTime(String strPhoneID, int iWeekday, ArrayList<TimeInfo> arrayTimeInfo)
	{
		JSONObject json = new JSONObject();
		try
		{
			//创建数组对象
			JSONArray jsonArray = new JSONArray();
			for(int i = 0; i < arrayTimeInfo.size(); i++)
			{					
				//取得一个时间对象
				TimeInfo timeInfo = arrayTimeInfo.get(i);
				JSONObject jsonChild = new JSONObject();
				jsonChild.put("BEGIN_TIME", timeInfo.m_strBeginTime);
				jsonChild.put("END_TIME", timeInfo.m_strEndTime);
		
				jsonArray.put(jsonChild);
			}
			
			json.put("ACCOUNT", m_app.m_AccountInfo.m_strAccount);
			json.put("PHONE_ID", strPhoneID);	
			json.put("WEEKDAY", iWeekday);
			json.put("LIST", jsonArray);
		}
		catch(JSONException e)
		{
			e.printStackTrace();
			return -4;
		}
		String strJson = json.toString();
		ReturnObject r = m_app.connWebService.requestServers("c_modify_rest_time", "nettime.asmx", strJson);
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
	
	/**
	 * Same payload as c_modifyRestTime, sent as "p_modify_rest_time".
	 */
	public int p_modifyRestTime(String strPhoneID, int iWeekday, ArrayList<TimeInfo> arrayTimeInfo)
	{
		JSONObject json = new JSONObject();
		try
		{
			//创建数组对象
			JSONArray jsonArray = new JSONArray();
			for(int i = 0; i < arrayTimeInfo.size(); i++)
			{					
				//取得一个时间对象
				TimeInfo timeInfo = arrayTimeInfo.get(i);
				JSONObject jsonChild = new JSONObject();
				jsonChild.put("BEGIN_TIME", timeInfo.m_strBeginTime);
				jsonChild.put("END_TIME", timeInfo.m_strEndTime);
		
				jsonArray.put(jsonChild);
			}
			
			json.put("ACCOUNT", m_app.m_AccountInfo.m_strAccount);
			json.put("PHONE_ID", strPhoneID);	
			json.put("WEEKDAY", iWeekday);
			json.put("LIST", jsonArray);
		}
		catch(JSONException e)
		{
			e.printStackTrace();
			return -4;
		}
		String strJson = json.toString();
		ReturnObject r = m_app.connWebService.requestServers("p_modify_rest_time", "nettime.asmx", strJson);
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
	
	/**
	 * Rest-period counterpart of p_getNetTime, with the same paging, appending and count-bound
	 * behavior, via "p_get_rest_time".
	 */
	public ReturnObject p_getRestTime(String strPhoneID, int iWeekday, int iCurPage, int iCount, ArrayList<TimeInfo> arrayTimeInfo)
	{
		JSONObject json = new JSONObject();
		try
		{		
			json.put("ACCOUNT", m_app.m_AccountInfo.m_strAccount);
			json.put("PHONE_ID", strPhoneID);
			json.put("WEEKDAY", iWeekday);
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
		String strJson = json.toString();
		ReturnObject r = m_app.connWebService.requestServers("p_get_rest_time", "nettime.asmx", strJson);
		if(r.m_iRet == 1)
		{
			JSONTokener tokener = new JSONTokener(r.m_strJson);
			try 
			{
				JSONObject contentobject = (JSONObject)tokener.nextValue();
				int iFlag = contentobject.getInt("FLAG");
				if(iFlag == 1)
				{
					int iCoubt = contentobject.getInt("count");
					r.m_iCurPage = contentobject.getInt("cur_page");
					r.m_iPageCount = contentobject.getInt("page_count");
					JSONArray jsonArray;
					JSONObject contactsInfo;
					String strBeginTime;
					String strEndTime;
					int iWeek;
					jsonArray = contentobject.getJSONArray("list");
					for(int i = 0; i < iCoubt; i++)
					{
						contactsInfo = (JSONObject)jsonArray.get(i);
						strBeginTime = contactsInfo.getString("BEGIN_TIME");
						strEndTime = contactsInfo.getString("END_TIME");					
						iWeek = contactsInfo.getInt("WEEKDAY");
						
						arrayTimeInfo.add(new TimeInfo(iWeek, strBeginTime, strEndTime));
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
	 * Sends eye-protection settings as plain integers: iOpen goes as EYE_ENABLE, with usable and
	 * rest durations alongside.
	 */
	public int c_modifyEyeTime(String strPhoneID, int iOpen, int iUsableTime, int iRestTime)
	{
		JSONObject json = new JSONObject();
		try
		{		
			json.put("ACCOUNT", m_app.m_AccountInfo.m_strAccount);
			json.put("PHONE_ID", strPhoneID);	
			json.put("EYE_ENABLE", iOpen);
			json.put("USABLE_TIME", iUsableTime);
			json.put("REST_TIME", iRestTime);
		}
		catch(JSONException e)
		{
			e.printStackTrace();
			return -4;
		}
		String strJson = json.toString();
		ReturnObject r = m_app.connWebService.requestServers("c_modify_eye_time", "nettime.asmx", strJson);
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
	
	/**
	 * Reads the eye-protection settings into an EyeTimeInfo placed in r.m_obj; m_obj is set only
	 * when FLAG is 1.
	 */
	public ReturnObject p_getEyeTime(String strPhoneID)
	{
		JSONObject json = new JSONObject();
		try
		{		
			json.put("ACCOUNT", m_app.m_AccountInfo.m_strAccount);
			json.put("PHONE_ID", strPhoneID);	
		}
		catch(JSONException e)
		{
			e.printStackTrace();
			ReturnObject r = new ReturnObject();
			r.m_iRet = -4;
			return r;
		}
		String strJson = json.toString();
		ReturnObject r = m_app.connWebService.requestServers("p_get_eye_time", "nettime.asmx", strJson);
		if(r.m_iRet == 1)
		{
			JSONTokener tokener = new JSONTokener(r.m_strJson);
			try 
			{
				JSONObject contentobject = (JSONObject)tokener.nextValue();
				r.m_iRet = contentobject.getInt("FLAG");
				if(r.m_iRet == 1)
				{
					JSONArray jsonArray = contentobject.getJSONArray("list");
					// Only the first list element is read. An empty list makes get(0) throw a
					// JSONException, so the result becomes -2.
					JSONObject contactsInfo = (JSONObject)jsonArray.get(0);
					EyeTimeInfo eyeTimeInfo = new EyeTimeInfo();
					// Only EYE_ENABLE equal to 1 counts as enabled; 0, 2 or any other value gives
					// false.
					eyeTimeInfo.m_bOpen = contactsInfo.getInt("EYE_ENABLE") == 1? true : false;
					eyeTimeInfo.m_iUsableTime = contactsInfo.getInt("USABLE_TIME");
					eyeTimeInfo.m_iRestTime = contactsInfo.getInt("REST_TIME");
					r.m_obj = eyeTimeInfo;
				}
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
	 * Same fields as c_modifyEyeTime, sent as "p_modify_eye_time".
	 */
	public int p_modifyEyeTime(String strPhoneID, int iOpen, int iUsableTime, int iRestTime)
	{
		JSONObject json = new JSONObject();
		try
		{		
			json.put("ACCOUNT", m_app.m_AccountInfo.m_strAccount);
			json.put("PHONE_ID", strPhoneID);
			json.put("EYE_ENABLE", iOpen);
			json.put("USABLE_TIME", iUsableTime);
			json.put("REST_TIME", iRestTime);
		}
		catch(JSONException e)
		{
			e.printStackTrace();
			return -4;
		}
		String strJson = json.toString();
		ReturnObject r = m_app.connWebService.requestServers("p_modify_eye_time", "nettime.asmx", strJson);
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
//定位寄送的设置
	public ReturnObject p_get_GPSTime(String strPhoneID)
	{
				// Reads GPS reporting settings from the "gps.asmx" service into a GPSSetInfo held
				// in r.m_obj.
				JSONObject json = new JSONObject();
				try
				{		
					json.put("ACCOUNT", m_app.m_AccountInfo.m_strAccount);
					json.put("PHONE_ID", strPhoneID);
				}
				catch(JSONException e)
				{
					e.printStackTrace();
					ReturnObject r = new ReturnObject();
					r.m_iRet = -4;
					return r;
				}
				String strJson = json.toString();
		ReturnObject r = m_app.connWebService.requestServers("p_get_gps_set", "gps.asmx", strJson);
		if(r.m_iRet == 1)
		{
			JSONTokener tokener = new JSONTokener(r.m_strJson);
			try 
			{
				JSONObject contentobject = (JSONObject)tokener.nextValue();
				r.m_iRet = contentobject.getInt("FLAG");
				if(r.m_iRet == 1)
				{
					JSONArray jsonArray = contentobject.getJSONArray("list");
					// As with the eye settings, only the first list element is used, and an empty
					// list ends in -2.
					JSONObject contactsInfo = (JSONObject)jsonArray.get(0);
					GPSSetInfo gpsSetInfo = new GPSSetInfo();
					gpsSetInfo.m_iGPSState = contactsInfo.getInt("GPS_STATE");
					// OPEN equal to 1 maps to true; every other value maps to false. GPS_STATE is
					// kept as the raw integer.
					gpsSetInfo.m_bOpen = contactsInfo.getInt("OPEN") == 1? true : false;
					gpsSetInfo.m_iIntervalTime = contactsInfo.getInt("INTERVAL_TIME");

					r.m_obj = gpsSetInfo;
				}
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
 * Sends OPEN and INTERVAL_TIME without GPS_STATE, unlike c_modify_GPSTime, which also sends the
 * state.
 */
public int p_modify_GPSTime(String strPhoneID, int OPEN,int INTERVAL_TIME)
{
	JSONObject json = new JSONObject();
	try
	{		
		json.put("ACCOUNT", m_app.m_AccountInfo.m_strAccount);
		json.put("PHONE_ID", strPhoneID);
		json.put("OPEN", OPEN);
		json.put("INTERVAL_TIME", INTERVAL_TIME);
	
	}
	catch(JSONException e)
	{
		e.printStackTrace();
		return -4;
	}
	String strJson = json.toString();
	ReturnObject r = m_app.connWebService.requestServers("p_modify_gps_set", "gps.asmx", strJson);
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

/**
 * Queries browser time for a period and page. CUR_PAGE and COUNT are passed as strings, so the
 * request JSON holds them as string values, not numbers.
 */
public ReturnObject p_get_browser_time(String PHONE_ID, String BEGIN_TIME, String END_TIME, String CUR_PAGE, String COUNT)
{
			JSONObject json = new JSONObject();
			try
			{		
				json.put("ACCOUNT", m_app.m_AccountInfo.m_strAccount);
				json.put("PHONE_ID", PHONE_ID);
				json.put("BEGIN_TIME", BEGIN_TIME);
				json.put("END_TIME", END_TIME);
				json.put("CUR_PAGE", CUR_PAGE);
				json.put("COUNT", COUNT);
				
			}
			catch(JSONException e)
			{
				e.printStackTrace();
				ReturnObject r = new ReturnObject();
				r.m_iRet = -4;
				return r;
			}
			String strJson = json.toString();
			ReturnObject r = m_app.connWebService.requestServers("p_get_browser_time", "browserInfo.asmx", strJson);
			if(r.m_iRet == 1)
			{
				JSONTokener tokener = new JSONTokener(r.m_strJson);
				try 
				{
					JSONObject contentobject = (JSONObject)tokener.nextValue();
					r.m_iRet = contentobject.getInt("FLAG");
					if(r.m_iRet == 1)
					{
						JSONArray jsonArray = contentobject.getJSONArray("list");
						// Requires a non-empty list even though the element's fields are not read;
						// an empty list makes get(0) throw, which gives -2.
						JSONObject contactsInfo = (JSONObject)jsonArray.get(0);
						EyeTimeInfo eyeTimeInfo = new EyeTimeInfo();
						// On FLAG 1, m_obj receives a newly constructed EyeTimeInfo whose fields
						// keep their constructor values.
						r.m_obj = eyeTimeInfo;
					}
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
	 * Sends the full GPS setting, including GPS_STATE, as "c_modify_gps_set"; the result follows
	 * the usual int scheme.
	 */
	public int c_modify_GPSTime(String strPhoneID,int GPS_STATE,int OPEN,int INTERVAL_TIME)
	{
		JSONObject json = new JSONObject();
		try
		{		
			json.put("ACCOUNT", m_app.m_AccountInfo.m_strAccount);
			json.put("PHONE_ID", strPhoneID);
			json.put("GPS_STATE", GPS_STATE);
			json.put("OPEN", OPEN);
			json.put("INTERVAL_TIME", INTERVAL_TIME);
		
		}
		catch(JSONException e)
		{
			e.printStackTrace();
			return -4;
		}
		String strJson = json.toString();
		ReturnObject r = m_app.connWebService.requestServers("c_modify_gps_set", "gps.asmx", strJson);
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
	
	/**
	 * Sends only an OPEN switch as "p_gps_constantly"; the result follows the same int scheme as
	 * the other modify calls.
	 */
	public int p_gps_constantly(String strPhoneID,int open)
	{
		JSONObject json = new JSONObject();
		try
		{		
			json.put("ACCOUNT", m_app.m_AccountInfo.m_strAccount);
			json.put("PHONE_ID", strPhoneID);
			json.put("OPEN", open);
		}
		catch(JSONException e)
		{
			e.printStackTrace();
			return -4;
		}
		String strJson = json.toString();
		// Writes the full request, including the account, to standard output before sending.
		System.out.println("99999"+strJson);
		ReturnObject r = m_app.connWebService.requestServers("p_gps_constantly", "gps.asmx", strJson);
		if(r.m_iRet == 1)
		{
			JSONTokener tokener = new JSONTokener(r.m_strJson);
			try 
			{
				JSONObject contentobject = (JSONObject)tokener.nextValue();
				r.m_iRet = contentobject.getInt("FLAG");
				// Success only adds a console message; the returned value is still the FLAG.
				if(r.m_iRet == 1){
					System.out.println("成功！");
				}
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

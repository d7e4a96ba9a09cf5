/*
 * Wraps one web service that stores a child watch's settings and safety zones, and turns its
 * replies into results for callers. Each method builds a JSON request, sends it through the
 * application's connWebService.requestServerss with an action name and the service path, and reads
 * FLAG and MSG from the reply when m_iRet is 1. MSG becomes the returned string. The read methods
 * also walk the reply's "list" array when FLAG is 1. They save phone numbers to SharedPreferences,
 * client rows to the application's sqlitedb, and safety zones to arraySecurityList. A
 * JSONException while building or parsing returns a fixed error string instead of MSG.
 */
package com.mitalio.watch.child.ahome.db;

import android.content.Context;
import android.content.SharedPreferences;

import com.mitalio.ahome.bean.MyApplication;
import com.mitalio.ahome.bean.ReturnObject;
import com.mitalio.watch.child.safety.bean.SecurityInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class WCAhomeDB {

	/**
	 * Filled only by wcahome_securityList, which clears it first, so callers should read it after
	 * that call returns.
	 */
	public ArrayList<SecurityInfo> arraySecurityList;
	
	private MyApplication m_app;
	private Context m_Context;
	
	public WCAhomeDB(Context context) {
		m_Context = context;
		// The application object must be a MyApplication, or this cast throws at construction.
		// m_app supplies connWebService and sqlitedb to every method.
		m_app = (MyApplication) m_Context.getApplicationContext();
		
		arraySecurityList = new ArrayList<SecurityInfo>();
	}
	
    /**
     * 设置求救手机号
     * @param strPhoneID A家长设备号
     * @param strPhones 通讯录电话号集合
     * @return 
     */
    public String wcahome_addNums(String strPhoneID,String strPhones)
    {
    	// ClientBaseSet writes the field named by TYPE. wcahome_addSim uses the same action with
    	// TYPE SIMPHONENUMBER.
    	String strUrl = "ClientBaseSet";
    	String strLink= "bjhh/bjhh.asmx";
    	String strJson = "";
    	JSONObject json = new JSONObject();
		try {
			json.put("HWCODE", strPhoneID);
			json.put("TYPE", "SOSPHONENUMBER");
			json.put("VALUE", strPhones);
		} catch (JSONException e1) {
			e1.printStackTrace();
			return "json参数构建失败! ";
		}
		strJson = json.toString(); 
    	// If m_iRet is not 1, the reply is not parsed and ret.m_strResult is returned exactly as
    	// the connection layer set it.
    	ReturnObject ret = m_app.connWebService.requestServerss(strUrl, strLink, strJson);
    	if(ret.m_iRet==1)
    	{
    		JSONTokener tokener = new JSONTokener(ret.m_strJson);
			try {
				JSONObject root = (JSONObject) tokener.nextValue();
				// The FLAG value is discarded, but getInt still throws if FLAG is missing or not
				// an integer, and that returns the parse-error string.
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
    
    /**
     * 读取求救手机号
     * @param strPhoneID A家长设备号
     * @return
     */  
    public String wcahome_selectNums(String strPhoneID)
    {
    	// Three readers share the same ClientBaseGet reply. This one keeps SOSPHONENUMBER,
    	// wcahome_selectSim keeps SIMPHONENUMBER, and wcahome_KeepClientBaseGetInfo stores whole
    	// rows.
    	String strUrl = "ClientBaseGet";
    	String strLink="bjhh/bjhh.asmx";
    	String strJson = "";
    	JSONObject json = new JSONObject();
		try {
			json.put("HWCODE", strPhoneID);
		} catch (JSONException e1) {
			e1.printStackTrace();
			return "json参数构建失败! ";
		}
		strJson = json.toString(); 
    	ReturnObject ret = m_app.connWebService.requestServerss(strUrl, strLink, strJson);
    	if(ret.m_iRet==1)
    	{
    		JSONTokener tokener = new JSONTokener(ret.m_strJson);
			try {
				JSONObject root = (JSONObject) tokener.nextValue();
				int iFlag = root.getInt("FLAG");
				String MSG = root.getString("MSG");
				ret.m_strResult = MSG;
				if(iFlag==1)
				{
					JSONArray list = root.getJSONArray("list");
					// With an empty list nothing is written, and any earlier saved value stays.
					for(int i = 0; i<list.length(); i++)
					{
						JSONObject Info = (JSONObject) list.get(i);
						String strNums = Info.getString("SOSPHONENUMBER");
						SharedPreferences sPreferences = m_Context.getSharedPreferences("Spreferences_Num", 0);
	   					SharedPreferences.Editor editor = sPreferences.edit();
	    				// Every row writes the same "nums" key, so with three rows only the third
	    				// row's number remains. commit writes synchronously before the next row.
	    				editor.putString("nums", strNums);
	    				editor.commit(); 
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				return "json文件解析失败! ";
			} 
    		
    	} 
    	return ret.m_strResult; 
    }
    
    /**
     * 读取联网信息
     * @param strPhoneID A家长设备号
     * @return
     */
    public String wcahome_KeepClientBaseGetInfo(String strPhoneID)
    {
    	String strUrl = "ClientBaseGet";
    	String strLink="bjhh/bjhh.asmx";
    	String strJson = "";
    	JSONObject json = new JSONObject();
		try {
			json.put("HWCODE", strPhoneID);
		} catch (JSONException e1) {
			e1.printStackTrace();
			return "json参数构建失败! ";
		}
		strJson = json.toString();  
    	ReturnObject ret = m_app.connWebService.requestServerss(strUrl, strLink, strJson);
    	if(ret.m_iRet==1)
    	{
    		JSONTokener tokener = new JSONTokener(ret.m_strJson);
			try {
				JSONObject root = (JSONObject) tokener.nextValue();
				int iFlag = root.getInt("FLAG");
				String MSG = root.getString("MSG");
				ret.m_strResult = MSG;
				if(iFlag==1)
				{
					JSONArray list = root.getJSONArray("list");
					for(int i = 0; i<list.length(); i++)
					{
						JSONObject Info = (JSONObject) list.get(i);
						String strId= Info.getString("ID");
						String strSIM= Info.getString("SIMPHONENUMBER");
						String strCall= Info.getString("CALLMODE");
						String strPost =Info.getString("POSITION");
						String strHwcode =Info.getString("HWCODE");
						// Each row is passed as five strings in the order ID, SIM number, call
						// mode, position, hardware code. A row missing any of these keys aborts
						// the loop with the parse-error string, and rows already stored stay
						// stored.
						m_app.sqlitedb.addClientBaseGetInfo(strId, strSIM, strCall, strPost, strHwcode);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				return "json文件解析失败! ";
			}  
    	}
    	return ret.m_strResult; 
    }
    
    /**
     * 写入SIM卡手机号
     * @param strPhoneID A家长设备号
     * @param strPhone SIM卡号
     * @return
     */
    public String wcahome_addSim(String strPhoneID,String strPhone)
    {
    	String strUrl = "ClientBaseSet";
    	String strLink="bjhh/bjhh.asmx";
    	String strJson = "";
    	JSONObject json = new JSONObject();
		try {
			json.put("HWCODE", strPhoneID);
			json.put("TYPE", "SIMPHONENUMBER");
			json.put("VALUE", strPhone);
		} catch (JSONException e1) {
			e1.printStackTrace();
			return "json参数构建失败! ";
		}
		strJson = json.toString(); 
    	ReturnObject ret = m_app.connWebService.requestServerss(strUrl, strLink, strJson);
    	if(ret.m_iRet==1)
    	{
    		JSONTokener tokener = new JSONTokener(ret.m_strJson);
			try {
				JSONObject root = (JSONObject) tokener.nextValue();
				int iFlag = root.getInt("FLAG");
				String MSG = root.getString("MSG");
				ret.m_strResult = MSG;
				// The local copy is saved only when the server reports FLAG 1, so a rejected
				// number never reaches the preference.
				if(iFlag==1)
				{
					SharedPreferences sPreferences = m_Context.getSharedPreferences("Spreferences_Sim", 0);
   					SharedPreferences.Editor editor = sPreferences.edit();
    				// Same file and key that wcahome_selectSim writes, so either call leaves "num"
    				// holding the latest known SIM number.
    				editor.putString("num", strPhone);
    				editor.commit(); 
				} 
			} catch (JSONException e) {
				e.printStackTrace();
				return "json文件解析失败! ";
			}  
    	} 
    	return ret.m_strResult; 
    }
    
    /**
     * 读取SIM卡号
     * @param strPhoneID
     * @return
     */
    public String wcahome_selectSim(String strPhoneID)
    {
    	String strUrl = "ClientBaseGet";
    	String strLink="bjhh/bjhh.asmx";
    	String strJson = "";
    	JSONObject json = new JSONObject();
		try {
			json.put("HWCODE", strPhoneID);
		} catch (JSONException e1) {
			e1.printStackTrace();
			return "json参数构建失败! ";
		}
		strJson = json.toString(); 
    	ReturnObject ret = m_app.connWebService.requestServerss(strUrl, strLink, strJson);
    	if(ret.m_iRet==1)
    	{
    		JSONTokener tokener = new JSONTokener(ret.m_strJson);
			try {
				JSONObject root = (JSONObject) tokener.nextValue();
				int iFlag = root.getInt("FLAG");
				String MSG = root.getString("MSG");
				ret.m_strResult = MSG;
				if(iFlag==1)
				{
					JSONArray list = root.getJSONArray("list");
					for(int i = 0; i<list.length(); i++)
					{
						JSONObject Info = (JSONObject) list.get(i); 
						String strNum= Info.getString("SIMPHONENUMBER");
						SharedPreferences sPreferences = m_Context.getSharedPreferences("Spreferences_Sim", 0);
    					SharedPreferences.Editor editor = sPreferences.edit();
    					// All rows write one key, so the last row's SIMPHONENUMBER is the one
    					// kept.
    					editor.putString("num", strNum);
    					editor.commit();
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				return "json文件解析失败! ";
			}  
    	}
    	return ret.m_strResult; 
    }
    
    /**
     * 读取所有安全区
     * @param strPhone 登录的手机号码
     * @param strHwcode 手表编号
     * @param strPW 手机的密码
     * @return
     */
    public String wcahome_securityList(String strPhone,String strHwcode,String strPW)
    {
    	// Clearing before the request means any failure or empty reply leaves the list empty
    	// rather than holding zones from an earlier call.
    	arraySecurityList.clear();
    	String strUrl = "ClientWLSet";
    	String strLink="bjhh/bjhh.asmx";
    	String strJson = "";
        
    	JSONObject json = new JSONObject();
		try {
			json.put("PHONE", strPhone);
			json.put("HWCODE", strHwcode);
			json.put("PW", strPW);
			json.put("TYPE", "LIST");
		} catch (JSONException e1) {
			e1.printStackTrace();
			return "json参数构建失败! ";
		}
		strJson = json.toString(); 
    	ReturnObject ret = m_app.connWebService.requestServerss(strUrl, strLink, strJson);
    	if(ret.m_iRet==1)
    	{
    		JSONTokener jsonParser = new JSONTokener(ret.m_strJson);
    		try {
				JSONObject root = (JSONObject) jsonParser.nextValue(); 
				int iFlag = root.getInt("FLAG");
				String MSG = root.getString("MSG");
				ret.m_strResult=MSG;
				if(iFlag==1)
				{
					JSONArray list = root.getJSONArray("list");  
					for(int i = 0; i<list.length(); i++){ 
						// An entry whose text is two characters or fewer, such as "{}", counts as
						// empty.
						if(list.get(i).toString().length()>2){
							JSONObject info = (JSONObject) list.get(i);  
							
							String strName = info.getString("NAME");
							String strJing = info.getString("JING");
							String strWei =info.getString("WEI");
							// Every ".0" occurrence is removed, so "500.0" becomes "500".
							String strFanWei =info.getString("FANWEI").replace(".0", "");
							String strLastststus = info.getString("LASTSTATUS");
							String strWlalarm =info.getString("WLALARM");
							String strID= info.getString("ID"); 
							int intSwitch = 0;
							int intInOut = 0;
							// WLALARM is "switch,inOut"
							String[] strNum= strWlalarm.split(",");
							for(int j=0;j<strNum.length;j++)
							{
								 intSwitch = Integer.parseInt(strNum[0].toString());
								 intInOut = Integer.parseInt(strNum[1].toString());
							}
							// Constructor arguments follow the order ID, NAME, JING, WEI, FANWEI,
							// LASTSTATUS, switch, inOut.
							arraySecurityList.add(new SecurityInfo(
									strID,
									strName, 
									strJing,
									strWei,
									strFanWei,
									strLastststus,
									intSwitch,
									intInOut));
						}else{ 
							// Replaces MSG with "0" for the caller. A later non-empty entry in the
							// same list does not restore MSG.
							ret.m_strResult  = "0";  
						}
						 			
					}
				} 
			} catch (JSONException e) {
				e.printStackTrace();
				return "json文件解析失败! ";
			}
    	} 
    	return ret.m_strResult;
    }
    
    /**
     * 删除安全区
     * @param strWlid 安全区ID
     * @param strPhone 登录的手机号码
     * @param strHwcode 手表编号
     * @param strPW 手机的密码
     * @return
     */
    public String wcahome_securityDelete(String strWlid,String strPhone,String strHwcode,String strPW)
    {
    	// The zone to delete is picked by WLID, and the request also carries the account's PHONE,
    	// PW and HWCODE.
    	String strUrl = "ClientWLSet";
    	String strLink="bjhh/bjhh.asmx";
    	String strJson = "";
    	JSONObject json = new JSONObject();
		try {
			json.put("PHONE", strPhone);
			json.put("HWCODE", strHwcode);
			json.put("PW", strPW);
			json.put("TYPE", "Delete");
			json.put("WLID", strWlid);
		} catch (JSONException e1) {
			e1.printStackTrace();
			return "json参数构建失败! ";
		}
		strJson = json.toString(); 
    	ReturnObject ret = m_app.connWebService.requestServerss(strUrl, strLink, strJson);
    	if(ret.m_iRet==1)
    	{
    		JSONTokener tokener = new JSONTokener(ret.m_strJson);
			try {
				JSONObject root = (JSONObject) tokener.nextValue();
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
    
    /**
     * 更新安全区
     * @param strPhone 登录的手机号码
     * @param strPw 手机的密码
     * @param strHwcode 手表编号
     * @param strJing 安全区经度
     * @param strWei 安全区纬度
     * @param strFanWei 安全区范围
     * @param strName 安全区名称
     * @param strWlaLarm 安全区状态
     * @param strWlID 安全区ID
     * @return
     */
    public String wcahome_securityUpdate(String strPhone,String strPw,String strHwcode,String strJing,
    		String strWei,String strFanWei,String strName,String strWlaLarm,String strWlID)
    {
    	// Update sends every zone field together with WLID. wcahome_securityList reads WLALARM
    	// back as two comma-separated integers, so strWlaLarm takes that same form there.
    	String strUrl = "ClientWLSet";
    	String strLink="bjhh/bjhh.asmx";
    	String strJson = "";
    	JSONObject json = new JSONObject();
    	try {
			json.put("PHONE", strPhone);
			json.put("PW", strPw);
			json.put("HWCODE", strHwcode);
			json.put("TYPE", "Update");
			json.put("JING", strJing);
			json.put("WEI", strWei);
			json.put("FANWEI", strFanWei);
			json.put("NAME", strName);
			json.put("WLALARM", strWlaLarm);
			json.put("WLID", strWlID);
		} catch (JSONException e1) {
			e1.printStackTrace();
			return "json参数构建失败! ";
		}
		strJson = json.toString(); 
    	ReturnObject ret = m_app.connWebService.requestServerss(strUrl, strLink, strJson);
    	if(ret.m_iRet==1)
    	{
    		JSONTokener tokener = new JSONTokener(ret.m_strJson);
			try {
				JSONObject root = (JSONObject) tokener.nextValue();
				// Like the other set calls, only MSG reaches the caller, so success or failure
				// must be judged from its text.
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

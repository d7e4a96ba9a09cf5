package com.mitalio.guard.ahome.db;

import android.content.Context;
import android.content.SharedPreferences;

import com.mitalio.ahome.bean.MyApplication;
import com.mitalio.ahome.bean.ReturnObject;
import com.mitalio.guard.ahome.bean.PhoneInfo;
import com.mitalio.guard.pc.bean.PCBrowserLogInfo;
import com.mitalio.guard.pc.bean.PCChatLogInfo;
import com.mitalio.guard.pc.bean.PCScreenLogInfo;
import com.mitalio.guard.pc.bean.Softinfo;
import com.mitalio.guard.phone.data.AppRunInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class AccountInfo
{
	private static final Object ThreadLock=new Object();;
	
	public String m_strAccount;
	public String m_strPW;
	public String m_strCaptcha;
	
	public PhoneInfo m_CurPhoneInfo;
	
	public AccountInfo(Context con)
	{
		m_Context=con;
		m_app=(MyApplication)(m_Context.getApplicationContext());
	}
	
	public int p_login(String strAccount,String strPW,String strCaptcha)
	{	
		JSONObject PostObj = new JSONObject();
		try
		{
			PostObj.put("ACCOUNT", strAccount);
			PostObj.put("PW",strPW);
			PostObj.put("CAPTCHA",strCaptcha);
		} 
		catch (JSONException e) 
		{
			e.printStackTrace();
			return -5;
		}
		String strData=PostObj.toString();
		
		ReturnObject retObj = m_app.connWebService.requestServers("p_login", "accountInfo.asmx", strData);
		if(retObj.m_iRet==1)
		{
			JSONTokener jsonParser = new JSONTokener(retObj.m_strJson);  
			try 
			{
				JSONObject tmObj =(JSONObject)(jsonParser.nextValue());
				retObj.m_iRet=tmObj.getInt("FLAG");
				if(retObj.m_iRet==1)
				{
					m_strAccount=strAccount;
					m_strPW=strPW;
					m_strCaptcha=strCaptcha;
					
					SharedPreferences data = m_Context.getSharedPreferences("accountInfo", MyApplication.MODE_PRIVATE);
					SharedPreferences.Editor editor = data.edit();
					editor.putString("m_strAccount", m_strAccount);
					editor.putString("m_strPW", m_strPW);
					editor.putString("m_strCaptcha", m_strCaptcha);
					editor.commit();	
				}
			} 
			catch (JSONException e)
			{
				e.printStackTrace();
				retObj.m_iRet=-6;
			}
		}
		return retObj.m_iRet;
	}
	
	public int getPhoneList(String strAccount,String strPW,String strCaptcha,ArrayList<PhoneInfo> arrayPhoneInfos)
	{
		JSONObject PostObj = new JSONObject();
		try
		{
			PostObj.put("ACCOUNT", strAccount);
			PostObj.put("PW",strPW);
			PostObj.put("CAPTCHA",strCaptcha);
		} 
		catch (JSONException e) 
		{
			e.printStackTrace();
			return -5;
		}
		String strData=PostObj.toString();
		
		ReturnObject retObj = m_app.connWebService.requestServers("p_get_phone_list", "accountInfo.asmx", strData);
		if(retObj.m_iRet==1)
		{
			JSONTokener jsonParser = new JSONTokener(retObj.m_strJson);  
			JSONObject tmObj;
			try 
			{
				tmObj =(JSONObject)(jsonParser.nextValue());
				retObj.m_iRet=tmObj.getInt("FLAG");
				if(retObj.m_iRet==1)
				{
					int iCount=tmObj.getInt("COUNT");
					JSONArray list=tmObj.getJSONArray("list");
					
					JSONObject phoneInfo;
					for(int i=0;i<iCount;i++)
					{
						phoneInfo=(JSONObject)list.get(i);
						String strPhoneID=phoneInfo.getString("PHONE_ID");
						String strPhoneName=phoneInfo.getString("PHONE_NAME");
						int iOnline=phoneInfo.getInt("ISONLINE");
						
						arrayPhoneInfos.add(new PhoneInfo(strPhoneName,strPhoneID,iOnline==0?false:true,PhoneInfo.PHONE_INFO_IS_PHONE));
					}	
				}
			} 
			catch (JSONException e)
			{
				e.printStackTrace();
				retObj.m_iRet=-6;
			}
		}
		return retObj.m_iRet;
	}
	

	private Context m_Context;
	private MyApplication m_app;
	
	public ArrayList<AppRunInfo> m_ArrayAppRunInfo=new ArrayList<AppRunInfo>();
	public ReturnObject p_getAppRunInfo(Context cont,int iCurPage,int iCount)
	{
		MyApplication app=(MyApplication)cont.getApplicationContext();
		
		PhoneInfo phoneInfo=((MyApplication)app).m_AccountInfo.m_CurPhoneInfo;
		
		synchronized(ThreadLock)
		{
			if(iCurPage==0)
				m_ArrayAppRunInfo.clear();
			
			ReturnObject retObj=app.m_AppInfoHelper.p_getAppRunInfo(app.m_AccountInfo.m_strAccount,phoneInfo.mStrPhoneID,iCurPage,iCount,m_ArrayAppRunInfo);
			int m_iRet=retObj.m_iRet;
			return retObj;
		}
	}

	
	public ArrayList<PCChatLogInfo> m_ArrayPCChatLogInfo=new ArrayList<PCChatLogInfo>();
	
	public ReturnObject p_getChatLog(Context cont,int iCurPage,int iCount,int m_iByDate,String m_strStartTime,String m_strEndTime)
	{
		MyApplication app= ((MyApplication)cont.getApplicationContext());
		
		synchronized(ThreadLock)
		{
			if(iCurPage==0)
				m_ArrayPCChatLogInfo.clear();
		
			ReturnObject retObj=app.m_PCQueryLogManager.getChatLog(iCurPage,iCount,m_iByDate,m_strStartTime,m_strEndTime,m_ArrayPCChatLogInfo);
			int m_iRet=retObj.m_iRet;
			return retObj;
		}
	}
	
	public ArrayList<PCBrowserLogInfo> m_ArrayPCBrowserLogInfo=new ArrayList<PCBrowserLogInfo>();
	public ReturnObject p_getNetLog(Context cont,int iCurPage,int iCount,int m_iAll,int m_iByDate,String m_strStartTime,String m_strEndTime)
	{
		MyApplication app= ((MyApplication)cont.getApplicationContext());
		
		synchronized(ThreadLock)
		{
			if(iCurPage==0)
				m_ArrayPCBrowserLogInfo.clear();
			
			ReturnObject retObj=app.m_PCQueryLogManager.getBrowserLog(iCurPage,iCount,m_iAll,m_iByDate,m_strStartTime,m_strEndTime,m_ArrayPCBrowserLogInfo);
			int m_iRet=retObj.m_iRet;
			return retObj;
		}
	}
	
	public Softinfo m_cursoftInfo;
	
	public ArrayList<PCScreenLogInfo> m_ArrayPCScreenLogInfo=new ArrayList<PCScreenLogInfo>();
	public ReturnObject p_getScreenLog(Context cont,int iCurPage,int iCount,int m_iByDate,String m_strTime)
	{
		MyApplication app= ((MyApplication)cont.getApplicationContext());
		
		synchronized(ThreadLock)
		{
			if(iCurPage==0)
				m_ArrayPCScreenLogInfo.clear();
		
			ReturnObject retObj=app.m_PCQueryLogManager.getScreenLog(iCurPage,iCount,m_iByDate,m_strTime,m_ArrayPCScreenLogInfo);
			int m_iRet=retObj.m_iRet;
			return retObj;
		}
	}
	
}

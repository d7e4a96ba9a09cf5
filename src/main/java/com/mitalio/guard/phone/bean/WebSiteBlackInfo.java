/*
 * Describes one entry in a website filter list, built either from URL, title, time and GUID values
 * or from a 324-byte record carrying a command id, modify type, GUID and URL. It is Serializable
 * and Comparable and keeps two separate boolean flags, checked and m_bSelected, each with its own
 * getter and setter.
 */
package com.mitalio.guard.phone.bean;

import com.mitalio.ahome.utils.ByteUtil;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;

//网址过滤列表信息
public class WebSiteBlackInfo implements Serializable,Comparable<WebSiteBlackInfo> {
	
	public static final int MODIFY_TYPE_DELETE = 0;
	public static final int MODIFY_TYPE_ADD = 1;
	public static final int MODIFY_TYPE_UPDATE = 2;
	
	public String m_strCMDGUID;				//命令编号
	public int m_iModifyType;				//修改方式(0:删除1:添加2:更新)
	
	public String m_strGUID;				//GUID
	public String m_strUrl;                 //网址
	public String m_strTitle;				//标题
	public String m_strTime;			//过滤时间
	public int m_iUpload;
	public boolean checked;
	
    public boolean m_bSelected = false;		//是否选中
	
    public WebSiteBlackInfo(String strUrl, String strTitle,String strTime,String strGUID,int iUpload) {
        this.m_strUrl = strUrl;
        this.m_strTitle = strTitle;
        this.m_strTime = strTime;
        this.m_strGUID=strGUID;
        this.m_iUpload =iUpload;
        
    }
    /**
     * Layout in bytes: command id 0-31, modify type 32-35, GUID 36-67, URL 68-323 decoded as
     * GB2312; title, time and upload flag stay unset.
     */
    public WebSiteBlackInfo(final byte[] byBuf) {
    	int iIndex = 0;
		
		byte temp[] = new byte[324];
		
		//命令编号
		System.arraycopy(byBuf, iIndex, temp, 0, 32);
		m_strCMDGUID = (new String(temp)).trim();
		iIndex+=32;
		
		//修改方式
		System.arraycopy(byBuf, iIndex, temp, 0, 4);
		m_iModifyType = ByteUtil.byteToInt(temp);
		iIndex+=4;
		
		//GUID
		System.arraycopy(byBuf, iIndex, temp, 0, 32);
		m_strGUID = (new String(temp)).trim();
		iIndex+=32;
		
		//网址
		System.arraycopy(byBuf, iIndex, temp, 0, 256);
		try {
			m_strUrl = (new String(temp,"GB2312")).trim();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
    	
    }
	public boolean isM_bSelected() {
		return m_bSelected;
	}
	public void setM_bSelected(boolean m_bSelected) {
		this.m_bSelected = m_bSelected;
	}
	public boolean isChecked() {
		return checked;
	}
	public void setChecked(boolean checked) {
		this.checked = checked;
	}
	/**
	 * Returns 0 for every argument, so a stable sort leaves the list in its existing order.
	 */
	@Override
	public int compareTo(WebSiteBlackInfo another) {
        return 0;
    }
}

/*
 * Holds one browser history entry (URL, title, visit time as text and block flag); getTime
 * converts the stored time string to a long through DateUtil.
 */
package com.mitalio.guard.phone.bean;

import com.mitalio.ahome.utils.DateUtil;

//浏览历史记录信息
public class BrowserHistoryInfo {
	
	public String m_strUrl;	//网页链接
    public String m_strTitle;   //标题
    public String m_strTime;	//访问时间

    /**
     * The constructor does not set the type, so it stays 0 unless assigned later.
     */
    public int m_iType;		//网页类型
    public int m_iBlock;	//是否拦截
    
    public BrowserHistoryInfo(String strURL, String strTitle, 
            String strTime, int iBlock) {
        this.m_strUrl = strURL;
        this.m_strTitle = strTitle;
        this.m_strTime = strTime;
        this.m_iBlock = iBlock;
    }
    //获取访问时间
    public long getTime(){
    	long lTime =DateUtil.TimeStringToLong(m_strTime);
    	return lTime;
    }
}

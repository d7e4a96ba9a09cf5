/*
 * Holds one browser log record; the int argument is stored in m_iBlock and the last string
 * argument in m_strBlockInfo.
 */
package com.mitalio.guard.pc.bean;

public class PCBrowserLogInfo {

	public PCBrowserLogInfo(String strGUID, String strTitle, String strUrl, String strTime, int iType, String strUrl2) {
		
		m_strGUID = strGUID;
		m_strTitle = strTitle;
		m_strUrl = strUrl;
		m_strTime = strTime;
		m_iBlock = iType;
		m_strBlockInfo = strUrl2;
	}

	public String m_strGUID;
	public String m_strTitle;
	public String m_strUrl;
	public String m_strTime;
	public int m_iBlock;
	public String m_strBlockInfo;
}

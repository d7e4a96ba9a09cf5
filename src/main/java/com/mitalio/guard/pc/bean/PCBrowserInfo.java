/*
 * Holds one browser entry; the constructor clears m_flag and stores the second argument in
 * m_strUrl, the third in m_strType and the fourth in m_strMemo.
 */
package com.mitalio.guard.pc.bean;

public class PCBrowserInfo {

	public PCBrowserInfo(String strGUID, String strStart,String strUrl, String strBlock, int iType) {
		
		m_flag = false;
		
		m_strGUID = strGUID;
		
		m_strUrl = strStart;
		m_strType = strUrl;
		m_strMemo = strBlock;
		m_iUsable = iType;
	}

	public boolean m_flag;
	public String m_strGUID;
	public String m_strUrl;
	public String m_strType;
	public String m_strMemo;
	public int m_iUsable;
}

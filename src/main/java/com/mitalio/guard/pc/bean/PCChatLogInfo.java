/*
 * Holds one chat log record; the second constructor argument is stored in m_strAccountInfo.
 */
package com.mitalio.guard.pc.bean;

public class PCChatLogInfo {

	public PCChatLogInfo(String strGUID, String strType, String strTime,  String strBody) {
		
		m_strGUID = strGUID;
		
		m_strAccountInfo = strType;
		m_strTime = strTime;
		m_strBody = strBody;
	}
	public String m_strGUID;
	public String m_strAccountInfo;
	public String m_strTime;
	public String m_strBody;
}

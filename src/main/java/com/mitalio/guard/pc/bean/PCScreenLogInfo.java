/*
 * Holds one screen capture record whose path is prefixed with a fixed base location.
 */
package com.mitalio.guard.pc.bean;

public class PCScreenLogInfo {

	public PCScreenLogInfo(String strGUID, String strPath, String strTime) {
		
		m_strGUID = strGUID;
		m_strPath = "http://3g.images.example/deskImages/"+strPath;
		m_strTime = strTime;
	}

	public String m_strGUID;
	public String m_strPath;
	public String m_strTime;
}

/*
 * Holds one web keyword entry; the int argument is stored in m_iUsable.
 */
package com.mitalio.guard.pc.bean;

public class PCWebKeyInfo {

	public PCWebKeyInfo(String strGUID, String strKey, String strMemo, int iType) {
		
		m_strGUID = strGUID;
		m_strKey = strKey;
		m_strMemo = strMemo;
		m_iUsable = iType;
	}

	public String m_strGUID;
	public String m_strKey;
	public String m_strMemo;
	public int m_iUsable;
}

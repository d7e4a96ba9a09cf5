/*
 * Plain pair of two ints, m_iType and m_iTime, filled in by the constructor.
 */
package com.mitalio.guard.pc.bean;

// 上网时间，简单型
public class PCTimeSimpleInfo {

	public PCTimeSimpleInfo(int iType, int iTime) {
		
		m_iType = iType;
		m_iTime = iTime;
	}
	
	public int m_iType;
	public int m_iTime;
}

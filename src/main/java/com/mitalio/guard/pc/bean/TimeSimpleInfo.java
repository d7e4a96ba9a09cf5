/*
 * Pairs an integer type code with an integer time value, both set by the constructor.
 */
package com.mitalio.guard.pc.bean;

public class TimeSimpleInfo {
	public TimeSimpleInfo(int iType, int iTime) {
		m_iType = iType;
		m_iTime = iTime;
	}

	public int m_iType;
	public int m_iTime;
}

/*
 * Holds a PC eye-protection setting as three ints: an on/off flag, the usable time and the rest
 * time.
 */
package com.mitalio.ahome.bean;

public class PCEyeTimeInfo {

	
	// 开启关闭护眼模式
	public int m_iOpen;

	// 可以暂用时间
	public int m_iUsableTime;

	// 休息时间
	public	int m_iRestTime;
	
	public PCEyeTimeInfo(int iOpen, int iUsableTime, int iRestTime) {
		m_iOpen = iOpen;

		m_iUsableTime = iUsableTime;

		m_iRestTime = iRestTime;
	}
	
	/**
	 * The no-argument form starts with all three values at zero.
	 */
	public PCEyeTimeInfo() {
		m_iOpen = 0;

		m_iUsableTime = 0;

		m_iRestTime = 0;
	}
}

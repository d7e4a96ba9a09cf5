/*
 * Holds an eye-rest setting made of an on/off flag, a use time and a rest time, built either from
 * values or from a server command buffer.
 */
package com.mitalio.guard.phone.data;

import com.mitalio.ahome.utils.ByteUtil;

public class EyeTimeInfo {

	public boolean m_bOpen;
	public int m_iUsableTime;
	public int m_iRestTime;

	public String m_strCMDGUID;

	public EyeTimeInfo(boolean bOpen, int iUsableTime, int iRestTime) {
		m_bOpen = bOpen;
		m_iUsableTime = iUsableTime;
		m_iRestTime = iRestTime;
	}

	public EyeTimeInfo() {
		m_bOpen = false;
		m_iUsableTime = 0;
		m_iRestTime = 0;
	}

	/**
	 * Reads 49 bytes: 32 bytes command GUID, 8 bytes use time, 8 bytes rest time and 1 byte flag.
	 * Both 8-byte values are narrowed to int.
	 */
	public EyeTimeInfo(byte[] byBuf) {

		byte[] temp = new byte[32 + 8 + 8 + 1];

		int iIndex = 0;

		System.arraycopy(byBuf, iIndex, temp, 0, 32);
		m_strCMDGUID = new String(temp).trim();
		iIndex += 32;

		System.arraycopy(byBuf, iIndex, temp, 0, 8);
		m_iUsableTime = (int) ByteUtil.byteToLong(temp);
		iIndex += 8;

		System.arraycopy(byBuf, iIndex, temp, 0, 8);
		m_iRestTime = (int) ByteUtil.byteToLong(temp);
		iIndex += 8;

		System.arraycopy(byBuf, iIndex, temp, 0, 1);
		m_bOpen = ByteUtil.byteToBoolean(temp);

	}
}

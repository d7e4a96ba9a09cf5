/*
 * Holds a location-reporting setting, filled from a 41-byte command buffer: 32 bytes command GUID,
 * 8 bytes interval narrowed to int, and 1 byte on/off flag. m_iGPSState is never set here.
 */
package com.mitalio.guard.phone.data;

import com.mitalio.ahome.utils.ByteUtil;

public class GPSSetInfo {

	public String m_strCMDGUID;

	public int m_iGPSState;

	// 间隔时间
	public int m_iIntervalTime;
	public boolean m_bOpen;

	public GPSSetInfo() {

	}

	public GPSSetInfo(byte[] byBuf) {

		byte[] temp = new byte[32 + 8 + 1];

		int iIndex = 0;

		System.arraycopy(byBuf, iIndex, temp, 0, 32);
		m_strCMDGUID = new String(temp).trim();
		iIndex += 32;

		System.arraycopy(byBuf, iIndex, temp, 0, 8);
		m_iIntervalTime = (int) ByteUtil.byteToLong(temp);
		iIndex += 8;

		System.arraycopy(byBuf, iIndex, temp, 0, 1);
		m_bOpen = ByteUtil.byteToBoolean(temp);

	}

}

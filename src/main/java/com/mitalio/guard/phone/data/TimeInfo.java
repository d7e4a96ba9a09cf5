/*
 * Holds one allowed-use period for a weekday, with begin and end stored as HH:mm text. It converts
 * between that text and half-hour slot indices from 0 to 47.
 */
package com.mitalio.guard.phone.data;

import com.mitalio.ahome.utils.ByteUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeInfo {
	public int m_iWeekday;// 周几
	public String m_strBeginTime;// 开始使用时间 格式02:10
	public String m_strEndTime;// 结束使用时间 格式02:10

	public String m_strCMDGUID;

	public TimeInfo(int iWeekday, String strBeginTime, String strEndTime) {
		m_iWeekday = iWeekday;
		m_strBeginTime = strBeginTime;
		m_strEndTime = strEndTime;
	}

	/**
	 * Slot i falls in hour i/2. For example, begin 17 gives "08:31", end 20 gives "09:59", and end
	 * 19 gives "09:30".
	 */
	public TimeInfo(int iWeekday, int iBeginTime, int iEndTime) {
		m_iWeekday = iWeekday;

		int iTime = 0;

		iTime = iBeginTime / 2;// 小时
		if (iBeginTime % 2 == 1) {
			m_strBeginTime = String.format("%1$02d:31", iTime);
		} else {
			m_strBeginTime = String.format("%1$02d:00", iTime);
		}

		iTime = iEndTime / 2;// 小时

		if (iEndTime % 2 == 1) {
			m_strEndTime = String.format("%1$02d:30", iTime);
		} else {
			m_strEndTime = String.format("%1$02d:59", iTime - 1);
		}

	}

	/**
	 * Only the 32-byte command GUID and the 4-byte weekday are read, so begin and end stay null.
	 */
	public TimeInfo(byte[] byBuf) {

		byte[] temp = new byte[32 + 4];

		int iIndex = 0;

		System.arraycopy(byBuf, iIndex, temp, 0, 32);
		m_strCMDGUID = new String(temp).trim();
		iIndex += 32;

		System.arraycopy(byBuf, iIndex, temp, 0, 4);
		m_iWeekday = ByteUtil.byteToInt(temp);

	}

	public int getBeginIndex() {
		Date date = new Date(getLongTime(m_strBeginTime));
		int iHour = date.getHours();
		int iMinuts = date.getMinutes();
		// Example: "08:31" gives slot 17, while "08:30" gives 16, because only minutes above 30
		// add one.
		int index = iHour * 2;
		if (iMinuts > 30) {
			index++;
		}

		return index;
	}

	public int getEndIndex() {
		Date date = new Date(getLongTime(m_strEndTime));
		int iHour = date.getHours();
		int iMinuts = date.getMinutes();
		int index = iHour * 2;
		if (iMinuts > 30) {
			index++;
		}
		if (index < 0) {
			index = 47;
		}

		return index;

	}

	public long getLongTime(String strTime) {
		// Returns -1 if the text does not parse, after printing the exception.
		long lTime = -1;
		SimpleDateFormat sFormat = new SimpleDateFormat("HH:mm");

		try {
			Date date = sFormat.parse(strTime);
			lTime = date.getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return lTime;
	}
}

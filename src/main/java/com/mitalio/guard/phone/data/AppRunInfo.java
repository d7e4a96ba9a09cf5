/*
 * Holds one app run record: name, package, open and close times as text, and run time in
 * milliseconds. It is built either from stored values or from an installed application's info plus
 * two time stamps. getUseTimeString formats that run time as hours, minutes and seconds.
 */
package com.mitalio.guard.phone.data;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import com.mitalio.ahome.utils.DateUtil;
import com.mitalio.guard.phone.launcher.Utilities;

public class AppRunInfo {
	public String m_strRunTime;
	public String m_strAppName;
	public String m_strPkgName;
	public String m_strOpenTime;
	public String m_strCloseTime;
	public long m_lRunTime;
	public Drawable image;

	public AppRunInfo(String strAppName, String strPkgName, String strOpenTime,
			String strCloseTime, long lRunTime) {
		m_strAppName = strAppName;
		m_strPkgName = strPkgName;

		m_strOpenTime = strOpenTime;
		m_strCloseTime = strCloseTime;

		// The incoming run time is in seconds and is stored as milliseconds, so the division by
		// 1000 in getUseTimeString fits both constructors.
		m_lRunTime = lRunTime * 1000;
	}

	public AppRunInfo(ApplicationInfo aInfo, PackageManager aPm,
			Context aContext, long lOpenTime, long lCloseTime) {

		m_strAppName = aInfo.loadLabel(aPm).toString().trim();
		image = Utilities.createIconThumbnail(aInfo.loadIcon(aPm), aContext);
		m_strPkgName = aInfo.packageName;

		m_strOpenTime = DateUtil.TimeLongToString(lOpenTime);
		m_strCloseTime = DateUtil.TimeLongToString(lCloseTime);

		// Run time is the close time minus the open time, which getUseTimeString takes as
		// milliseconds.
		m_lRunTime = lCloseTime - lOpenTime;
	}

	public String getOpenTimeString() {
		return "打开时间：" + m_strOpenTime;
	}

	public String getCloseTimeString() {
		return "关闭时间：" + m_strCloseTime;
	}

	public String getUseTimeString() {
		long lSecond = m_lRunTime / 1000;
		long lHour = 0;
		long lMinute = 0;
		long lSecond1 = 0;

		String strUseTime = "";

		lHour = lSecond / (60 * 60);
		lSecond -= lHour * 60 * 60;

		lMinute = lSecond / (60);
		lSecond -= lMinute * 60;

		lSecond1 = lSecond;

		// Example: 3725000 ms is 3725 s, which gives 1 hour 2 minutes 5 seconds. Once a larger
		// unit is shown, the smaller ones appear even when they are zero.
		if (lHour > 0) {
			strUseTime += String.valueOf(lHour) + "小时"
					+ String.valueOf(lMinute) + "分"
					+ String.valueOf(lSecond1) + "秒";
		} else if (lMinute > 0) {
			strUseTime += String.valueOf(lMinute) + "分"
					+ String.valueOf(lSecond1) + "秒";
		} else {
			strUseTime += String.valueOf(lSecond1) + "秒";

		}

		return strUseTime;

	}

}

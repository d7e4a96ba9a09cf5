/*
 * Describes one app and passes it between components as a Parcelable. It is built from an
 * installed launcher activity, from plain values, or from a fixed-width server command buffer. The
 * name-taking constructors strip non-breaking spaces from the name; the byte constructor does not.
 * The time helpers read m_lUsableTime as seconds, and the parcel carries only the GUIDs, name,
 * package and upload flag.
 */
package com.mitalio.guard.phone.data;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;

import com.mitalio.ahome.utils.ByteUtil;
import com.mitalio.guard.phone.launcher.Utilities;

import java.io.UnsupportedEncodingException;

public class AppInfo implements Parcelable {
	public String m_strGUID;
	public String m_strAppName;
	public String m_strPkgName;
	public String m_strClsName;
	public String m_strIconUrl;
	public String m_strVersion;
	public String m_strDownUrl;
	/**
	 * Allowed use time in seconds; GetUsableTimeString shows 86400 or more as unlimited.
	 */
	public long m_lUsableTime;
	public String m_strGroupGUID;
	public boolean m_bIsSelected = false;
	public int m_iLoadProgress = 0;
	public int m_iUpload;

	/**
	 * image and intent are set only by the ResolveInfo constructor and are never parcelled.
	 */
	public Drawable image;
	public Intent intent;

	// 从服务器获取时使用
	public String m_strCMDGUID;

	public AppInfo() {

	}

	// 本地程序信息
	public AppInfo(ResolveInfo aInfo, PackageManager aPm, Context aContext) {

		m_strAppName = aInfo.activityInfo.loadLabel(aPm).toString();
		// Removes every non-breaking space from the label, as the other name-taking constructors
		// also do.
		m_strAppName = m_strAppName.replace("\u00A0", "");
		image = Utilities.createIconThumbnail(
				aInfo.activityInfo.loadIcon(aPm), aContext);
		m_strPkgName = aInfo.activityInfo.packageName;
		// New local apps start in group "0" with a full day of use, which GetUsableTimeString
		// reports as unlimited.
		m_strGroupGUID = "0";
		m_lUsableTime = 24 * 60 * 60;
		String cls = aInfo.activityInfo.name;
		// The intent targets this exact activity by package and class name.
		ComponentName componet = new ComponentName(m_strPkgName, cls);
		intent = new Intent();
		intent.setComponent(componet);
		m_iUpload = 0;
	}

	public AppInfo(String strAppName, String strPkgName, long lUsableTime,
			String strGUID, String strGroupGUID) {
		m_strAppName = strAppName;
		m_strAppName = m_strAppName.replace("\u00A0", "");
		m_strPkgName = strPkgName;
		m_lUsableTime = lUsableTime;
		m_strGUID = strGUID;
		m_strGroupGUID = strGroupGUID;
		m_iUpload = 0;
	}

	// 服务器获取信息
	public AppInfo(String strAppName, String strPkgName, String strClsName,
			String strIconUrl, String strDownUrl, String strVersion) {
		m_strAppName = strAppName;
		m_strAppName = m_strAppName.replace("\u00A0", "");
		m_strPkgName = strPkgName;
		m_strClsName = strClsName;
		m_strIconUrl = strIconUrl;
		m_strDownUrl = strDownUrl;
		m_strVersion = strVersion;
	}

	/**
	 * Reads a 400-byte record: 32 bytes command GUID, 256 bytes package, 40 bytes GB2312 name, 32
	 * bytes GUID, 32 bytes group GUID and 8 bytes usable time. A shorter buffer makes arraycopy
	 * throw. Class name, icon, intent and upload flag are left unset.
	 */
	public AppInfo(byte[] byBuf) {

		byte[] temp = new byte[400];

		int iIndex = 0;

		System.arraycopy(byBuf, iIndex, temp, 0, 32);
		// The whole 400-byte scratch buffer is decoded, so substring(0, 32) keeps only the
		// characters that belong to this field.
		m_strCMDGUID = new String(temp).substring(0, 32).trim();
		iIndex += 32;

		System.arraycopy(byBuf, iIndex, temp, 0, 256);
		m_strPkgName = new String(temp).trim();
		iIndex += 256;

		System.arraycopy(byBuf, iIndex, temp, 0, 40);

		try {
			// Only the 40 bytes of this field are decoded; the name stays null if
			// GB2312 is missing.
			m_strAppName = new String(temp, 0, 40, "GB2312").trim();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		iIndex += 40;

		System.arraycopy(byBuf, iIndex, temp, 0, 32);
		m_strGUID = new String(temp).substring(0, 32).trim();
		iIndex += 32;

		System.arraycopy(byBuf, iIndex, temp, 0, 32);
		m_strGroupGUID = new String(temp).substring(0, 32).trim();
		iIndex += 32;

		System.arraycopy(byBuf, iIndex, temp, 0, 8);
		m_lUsableTime = ByteUtil.byteToLong(temp);

	}

	public String GetUsableTimeString() {
		String strUseTime = "";
		if (m_lUsableTime >= 24 * 60 * 60) {
			strUseTime = "不限制使用";
		} else {
			long lSecond = m_lUsableTime;

			long lHour = 0;
			long lMinute = 0;
			long lSecond1 = 0;

			// Example: 5430 seconds gives 1 hour 30 minutes. Seconds are never shown, so anything
			// under one minute gives the cannot-use text.
			lHour = lSecond / (60 * 60);
			lSecond -= lHour * 60 * 60;

			lMinute = lSecond / (60);
			lSecond -= lMinute * 60;

			lSecond1 = lSecond;

			if (lHour > 0) {
				strUseTime += String.valueOf(lHour) + "小时";
			}

			if (lMinute > 0) {
				strUseTime += String.valueOf(lMinute) + "分";

			}

			if (lHour == 0 && lMinute == 0) {
				strUseTime = "不能使用";
			}
		}
		return strUseTime;

	}

	public int getHoursInt() {

		// Whole hours, capped at 24 so that unlimited values read as a full day.
		long lHour = m_lUsableTime / (60 * 60);
		if (lHour >= 24) {
			lHour = 24;
		}

		return (int) lHour;
	}

	public int getMinutesInt() {

		long lSecond = m_lUsableTime;
		long lHour = 0;
		long lMinute = 0;

		lHour = lSecond / (60 * 60);
		lSecond -= lHour * 60 * 60;

		lMinute = lSecond / (60);
		// Minutes are forced to zero at 24 hours or more to match the hour cap. For example, 88200
		// seconds gives 24 and 0 rather than 24 and 30.
		if (lHour >= 24) {
			lMinute = 0;
		}

		return (int) lMinute;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int aFlags) {
		// CREATOR reads these five values in the same order. Usable time is not carried, so a
		// parcelled copy has zero.
		parcel.writeString(m_strGUID);
		parcel.writeString(m_strAppName);
		parcel.writeString(m_strPkgName);
		parcel.writeString(m_strGroupGUID);
		parcel.writeInt(m_iUpload);
	}

	public static final Parcelable.Creator<AppInfo> CREATOR = new Creator<AppInfo>() {

		@Override
		public AppInfo createFromParcel(Parcel parcel) {
			AppInfo aAppInfo = new AppInfo();
			aAppInfo.m_strGUID = parcel.readString();
			aAppInfo.m_strAppName = parcel.readString();
			aAppInfo.m_strPkgName = parcel.readString();
			aAppInfo.m_strGroupGUID = parcel.readString();
			aAppInfo.m_iUpload = parcel.readInt();
			return aAppInfo;
		}

		@Override
		public AppInfo[] newArray(int aSize) {
			return new AppInfo[aSize];
		}
	};

}

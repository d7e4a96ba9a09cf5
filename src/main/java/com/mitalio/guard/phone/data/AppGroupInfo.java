/*
 * Holds one app group's settings and passes them between Android components as a Parcelable. It is
 * built either from its fields or from a fixed-width server command buffer. Only the byte
 * constructor fills the command GUID and modify type; writeToParcel and CREATOR copy six other
 * fields in one matching order. The time helpers all read m_lUsableTime as seconds and treat a
 * full day or more as no limit.
 */
package com.mitalio.guard.phone.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.mitalio.ahome.utils.ByteUtil;

import java.io.UnsupportedEncodingException;

public class AppGroupInfo implements Parcelable {

	public final static String PAR_KEY = "com.mitalio.appGroupInfo";
	public int m_iGroupID;
	public String m_strGroupName;
	/**
	 * Allowed use time in seconds; the helpers below treat 86400 or more as unlimited.
	 */
	public long m_lUsableTime;
	public String m_strGUID;
	public int m_iUpload;
	public int index;
	public int m_iCount;
	public boolean m_bIsSelected;

	// 从服务器获取时使用
	public String m_strCMDGUID;
	/**
	 * Set only by the byte constructor; the MODIFY_TYPE constants below name its values.
	 */
	public int m_iModifyType;
	// 0删除组，1新增，2更新，3分组和分组下Appinfo都删除

	public final static int MODIFY_TYPE_DELETE_GROUP = 0;
	public final static int MODIFY_TYPE_ADD = 1;
	public final static int MODIFY_TYPE_UPDATE = 2;
	public final static int MODIFY_TUPE_DELETE_GROUP_AND_APP = 3;

	public AppGroupInfo() {

	}

	public AppGroupInfo(int iGroupID, String strGroupName, long lUsableTime,
			String strGUID, int count, int iUpload) {
		m_iGroupID = iGroupID;
		m_strGroupName = strGroupName;
		m_lUsableTime = lUsableTime;
		m_strGUID = strGUID;
		m_iUpload = iUpload;
		m_iCount = count;
	}

	/**
	 * Reads a 116-byte record at fixed offsets: 32 bytes command GUID, 32 bytes GUID, 40 bytes
	 * GB2312 name, 8 bytes usable time and 4 bytes modify type. A buffer shorter than 116 bytes
	 * makes arraycopy throw. Group ID, count and upload flag stay zero.
	 */
	public AppGroupInfo(byte[] byBuf) {

		byte[] temp = new byte[116];

		int iIndex = 0;// CMD_APPGROUP_SET_REQ

		System.arraycopy(byBuf, iIndex, temp, 0, 32);
		m_strCMDGUID = new String(temp).trim();
		iIndex += 32;

		System.arraycopy(byBuf, iIndex, temp, 0, 32);
		m_strGUID = new String(temp).trim();
		iIndex += 32;
		System.arraycopy(byBuf, iIndex, temp, 0, 40);

		try {
			// If GB2312 is unavailable, the exception is only printed and the name stays null.
			m_strGroupName = new String(temp, "GB2312").trim();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		iIndex += 40;

		System.arraycopy(byBuf, iIndex, temp, 0, 8);
		m_lUsableTime = ByteUtil.byteToLong(temp);
		iIndex += 8;

		System.arraycopy(byBuf, iIndex, temp, 0, 4);
		m_iModifyType = ByteUtil.byteToInt(temp);

	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int aFlags) {
		// createFromParcel reads in exactly this order, so adding or reordering a field here needs
		// the same change there. index, selection, command GUID and modify type are not written
		// and come back as defaults.
		parcel.writeInt(m_iGroupID);
		parcel.writeString(m_strGroupName);
		parcel.writeLong(m_lUsableTime);
		parcel.writeString(m_strGUID);
		parcel.writeInt(m_iUpload);
		parcel.writeInt(m_iCount);
	}

	public static final Parcelable.Creator<AppGroupInfo> CREATOR = new Creator<AppGroupInfo>() {

		@Override
		public AppGroupInfo createFromParcel(Parcel parcel) {
			AppGroupInfo aGroupInfo = new AppGroupInfo();
			aGroupInfo.m_iGroupID = parcel.readInt();
			aGroupInfo.m_strGroupName = parcel.readString();
			aGroupInfo.m_lUsableTime = parcel.readLong();
			aGroupInfo.m_strGUID = parcel.readString();
			aGroupInfo.m_iUpload = parcel.readInt();
			aGroupInfo.m_iCount = parcel.readInt();
			return aGroupInfo;
		}

		@Override
		public AppGroupInfo[] newArray(int aSize) {
			return new AppGroupInfo[aSize];
		}

	};

	public String GetUsableTimeString() {
		String strUseTime = "";
		// Example: 5430 seconds is 1 hour with 1830 left, then 30 minutes, so the text shows 1
		// hour 30 minutes. Leftover seconds are computed but never shown, so any value under one
		// minute yields the cannot-use text.
		if (m_lUsableTime >= 24 * 60 * 60) {
			strUseTime = "不限制使用";
		} else {
			long lSecond = m_lUsableTime;

			long lHour = 0;
			long lMinute = 0;
			long lSecond1 = 0;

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

		// Whole hours, capped at 24 so that unlimited values map to a full day.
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
		// At 24 hours or more the minutes are forced to zero to match the hour cap. For example,
		// 88200 seconds gives 24 and 0, not 24 and 30.
		if (lHour >= 24) {
			lMinute = 0;
		}

		return (int) lMinute;
	}



	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public boolean isM_bIsSelected() {
		return m_bIsSelected;
	}

	public void setM_bIsSelected(boolean m_bIsSelected) {
		this.m_bIsSelected = m_bIsSelected;
	}

	@Override
	public String toString() {
		return "AppGroupInfo [m_iGroupID=" + m_iGroupID + ", m_strGroupName="
				+ m_strGroupName + ", m_lUsableTime=" + m_lUsableTime
				+ ", m_strGUID=" + m_strGUID + ", m_iUpload=" + m_iUpload
				+ ", index=" + index + ", m_iCount=" + m_iCount
				+ ", m_bIsSelected=" + m_bIsSelected + ", m_strCMDGUID="
				+ m_strCMDGUID + ", m_iModifyType=" + m_iModifyType + "]";
	}

}

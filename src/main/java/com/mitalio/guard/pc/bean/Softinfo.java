/*
 * Holds one software entry: a display name, an executable name, an int enable value and an
 * optional GUID string. It can write the first three of these to an Android Parcel.
 */
package com.mitalio.guard.pc.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class Softinfo implements Parcelable{
	
	public String soft_name;
	public String exe_name;
	public int enable;
	public static final String PAR_KEY = "com.mitalio.guard.pc.bean.Softinfo";
	
	public Softinfo() {
	}
	
	public Softinfo(String soft_name, String exe_name, int enable) {
		this.soft_name = soft_name;
		this.exe_name = exe_name;
		this.enable = enable;
	}
	public Softinfo(String soft_name, String exe_name, int enable, String guid) {
		this.soft_name = soft_name;
		this.exe_name = exe_name;
		this.enable = enable;
		this.m_strGUID = guid;
	}
	
	
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes soft_name, exe_name and enable in that order, so anything that reads this parcel must
	 * read them back in the same order.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(soft_name);
		dest.writeString(exe_name);
		dest.writeInt(enable);
	}
	public String m_strGUID;

}

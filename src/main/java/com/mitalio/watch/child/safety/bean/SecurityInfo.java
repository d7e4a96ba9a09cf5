/*
 * Holds one record made of the id, name, jing, wei, fanwei and last status strings plus the
 * mswitch and minout ints. It is saved through LitePal's DataSupport base and passed between
 * components as a Parcelable. writeToParcel and CREATOR handle the same fields in the same order,
 * so the two must always change together.
 */
package com.mitalio.watch.child.safety.bean;

import android.os.Parcel;
import android.os.Parcelable;

import org.litepal.crud.DataSupport;

/**
 * 描述：安全围栏类
 * 
 */
public class SecurityInfo extends DataSupport implements Parcelable{
	
	public String WLALARM; //是否报警
	private String m_id;
	private String name;
	private String jing;
	private String wei;
	private String fanwei;
	private String laststatus;
	private int mswitch;
	private int minout;
	
	public SecurityInfo(){
		
	}
	/**
	 * Takes the fields in declaration order: id, name, jing, wei, fanwei, last status, then the
	 * two ints.
	 */
	public SecurityInfo(String strID, String strName, String strJing, String strWei, String strFanWei, String strLastststus, int strSwitch, int strInOut)
	{
		this.m_id = strID;
		this.name = strName;
		this.jing = strJing;
		this.wei = strWei;
		this.fanwei = strFanWei;
		this.laststatus = strLastststus;
		this.mswitch = strSwitch;
		this.minout = strInOut;
		
	}
	public String getM_id() {
		return m_id;
	}

	public void setM_id(String m_id) {
		this.m_id = m_id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getJing() {
		return jing;
	}

	public void setJing(String jing) {
		this.jing = jing;
	}

	public String getWei() {
		return wei;
	}

	public void setWei(String wei) {
		this.wei = wei;
	}

	public String getFanwei() {
		return fanwei;
	}

	public void setFanwei(String fanwei) {
		this.fanwei = fanwei;
	}

	public String getLaststatus() {
		return laststatus;
	}

	public void setLaststatus(String laststatus) {
		this.laststatus = laststatus;
	}

	public int getMswitch() {
		return mswitch;
	}

	public void setMswitch(int mswitch) {
		this.mswitch = mswitch;
	}

	public int getMinout() {
		return minout;
	}

	public void setMinout(int minout) {
		this.minout = minout;
	}

	@Override
	public int describeContents() {
		// Zero means the parcel carries no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// wei is written before jing here, and createFromParcel reads them in the same swapped
		// order. A new field must be added at the same spot on both sides, or every later read
		// shifts onto the wrong value.
		dest.writeString(m_id);
		dest.writeString(name);
		dest.writeString(wei);
		dest.writeString(jing);
		dest.writeString(fanwei);
		dest.writeString(laststatus);
		dest.writeInt(mswitch);
		dest.writeInt(minout);
	}
	public static final Parcelable.Creator<SecurityInfo> CREATOR = new Creator<SecurityInfo>() {
		@Override
		public SecurityInfo[] newArray(int size) {
			return new SecurityInfo[size];
		}

		@Override
		public SecurityInfo createFromParcel(Parcel source) {
			// Strings are read first and then ints, in exactly the write order. Reading jing first
			// would put the wei value into jing.
			SecurityInfo parInfo = new SecurityInfo();
			parInfo.m_id = source.readString();
			parInfo.name = source.readString();
			parInfo.wei = source.readString();
			parInfo.jing = source.readString();
			parInfo.fanwei = source.readString();
			parInfo.laststatus = source.readString();
			parInfo.mswitch = source.readInt();
			parInfo.minout = source.readInt();
			return parInfo;
		}
	};
}

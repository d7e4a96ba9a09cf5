package com.mitalio.watch.hb.GetWebservieces;

import com.amap.api.maps.model.LatLng;

/**
 * 手表定位信息：位置、定位时间、最后在线时间、在线状态、定位方式、电量、手表号码、地址、描述
 */
public class GpsInfos {

	/**
	 * Null until setLat is called. Every string field starts as "".
	 */
	private LatLng m_Lat;

	private String m_strLstTime = "";

	private String m_strOnlineTime = "";

	private String m_strState = "";

	private String m_strTypes = "";

	private String m_strPowers = "";

	private String m_strPhones = "";

	private String m_strAddress = "";

	private String m_strDescription = "";

	public LatLng getLat() {
		return m_Lat;
	}

	public void setLat(LatLng lat) {
		m_Lat = lat;
	}

	public String getLstTime() {
		return m_strLstTime;
	}

	public void setLstTime(String strLstTime) {
		m_strLstTime = strLstTime;
	}

	public String getOnlineTime() {
		return m_strOnlineTime;
	}

	public void setOnlineTime(String strOnlineTime) {
		m_strOnlineTime = strOnlineTime;
	}

	public String getState() {
		return m_strState;
	}

	public void setState(String strState) {
		m_strState = strState;
	}

	public String getTypes() {
		return m_strTypes;
	}

	public void setTypes(String strTypes) {
		m_strTypes = strTypes;
	}

	/**
	 * The battery level is kept as the text it was set with. Nothing here parses it.
	 */
	public String getpowers() {
		return m_strPowers;
	}

	public void setpowers(String strPowers) {
		m_strPowers = strPowers;
	}

	public void setphones(String strPhones) {
		m_strPhones = strPhones;
	}

	public String getAddress() {
		return m_strAddress;
	}

	public void setAddress(String strAddress) {
		m_strAddress = strAddress;
	}

	public String getdescription() {
		return m_strDescription;
	}

	public void setdescription(String strDescription) {
		m_strDescription = strDescription;
	}
}

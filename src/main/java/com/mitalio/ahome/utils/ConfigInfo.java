package com.mitalio.ahome.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 孩子端本机设置（联系人过滤方式、护眼时间），保存在 SharedPreferences 中
 */
public class ConfigInfo {

	private static final String PREFS_NAME = "Spreferences_Config";

	private SharedPreferences m_pref;

	public ConfigInfo(Context context) {
		m_pref = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public void SetContactsFilter(int iFilterType) {
		// commit() writes synchronously, so the caller waits until the value is saved.
		m_pref.edit().putInt("ContactsFilter", iFilterType).commit();
	}

	public void setEyeTimeOpen(boolean bOpen) {
		m_pref.edit().putBoolean("EyeTimeOpen", bOpen).commit();
	}

	public boolean getEyeTimeOpen() {
		return m_pref.getBoolean("EyeTimeOpen", false);
	}

	/**
	 * 60 and 10 are returned until a value has been stored under these keys.
	 */
	public int getEyeTimeUsableTime() {
		return m_pref.getInt("EyeTimeUsableTime", 60);
	}

	public int getEyeTimeRestTime() {
		return m_pref.getInt("EyeTimeRestTime", 10);
	}
}

package com.mitalio.guard.pc.network;

import android.content.Context;

import com.mitalio.ahome.bean.MyApplication;
import com.mitalio.ahome.bean.PCEyeTimeInfo;
import com.mitalio.ahome.bean.ReturnObject;
import com.mitalio.guard.ahome.bean.PhoneInfo;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 电脑基本管理：模式、USB、光驱、护眼、解锁快捷键的读写，以及关机、重启、锁屏命令。
 * 每个调用都发送 ACCOUNT 和 KEY（当前电脑的 S_HWCODE）到 pc_computer.asmx，读取 FLAG；
 * -5 为参数构建失败，-6 为解析失败，其它值为 FLAG 或 requestServers 的返回码。
 */
public class PCControlManager {

	private Context m_Context;
	MyApplication m_app;

	public PCControlManager(Context context) {
		m_Context = context;
		m_app = (MyApplication)context.getApplicationContext();
	}

	//**********************家长/孩子模式**************************//
	/**
	 * 获取电脑模式（1 家长模式，0 孩子模式）  pc_get_model
	 * 
	 * @return ret.m_iRet2 为服务器返回的 MODEL 值
	 */
	public ReturnObject pc_get_model() {
		return readInt(request("pc_get_model"), "MODEL");
	}

	/**
	 * 设置电脑模式  pc_set_model
	 */
	public int pc_set_model(int iModel) {
		return request("pc_set_model", "MODEL", iModel).m_iRet;
	}

	//**********************USB**************************//
	/**
	 * 获取USB存储状态（0 启用，其它 禁用）  pc_get_usb
	 * 
	 * @return ret.m_iRet2 为服务器返回的 USB 值
	 */
	public ReturnObject pc_get_usb() {
		return readInt(request("pc_get_usb"), "USB");
	}

	/**
	 * 设置USB存储  pc_set_usb
	 */
	public int pc_set_usb(int iUSB) {
		return request("pc_set_usb", "USB", iUSB).m_iRet;
	}

	//**********************光驱**************************//
	/**
	 * 获取光驱状态（0 启用，其它 禁用）  pc_get_drive
	 * 
	 * @return ret.m_iRet2 为服务器返回的 DRIVE 值
	 */
	public ReturnObject pc_get_drive() {
		return readInt(request("pc_get_drive"), "DRIVE");
	}

	/**
	 * 设置光驱  pc_set_drive
	 */
	public int pc_set_drive(int iDrive) {
		return request("pc_set_drive", "DRIVE", iDrive).m_iRet;
	}

	//**********************护眼**************************//
	/**
	 * 获取护眼设置  pc_get_eye
	 * 
	 * @return FLAG 为 1 时 ret.m_obj 为 PCEyeTimeInfo（OPEN、USABLE_TIME、REST_TIME，时间单位为分钟）
	 */
	public ReturnObject pc_get_eye() {
		ReturnObject ret = request("pc_get_eye");
		if (ret.m_iRet == 1) {
			JSONObject root = (JSONObject) ret.m_obj;
			try {
				ret.m_obj = new PCEyeTimeInfo(root.getInt("OPEN"), root.getInt("USABLE_TIME"), root.getInt("REST_TIME"));
			} catch (JSONException e) {
				e.printStackTrace();
				ret.m_iRet = -6;
			}
		}
		return ret;
	}

	/**
	 * 设置护眼（开关，可用分钟，休息分钟）  pc_set_eye
	 */
	public int pc_set_eye(int iOpen, int iUsableTime, int iRestTime) {
		return request("pc_set_eye", "OPEN", iOpen, "USABLE_TIME", iUsableTime, "REST_TIME", iRestTime).m_iRet;
	}

	//**********************解锁快捷键**************************//
	/**
	 * 获取解锁快捷键  pc_get_short_cut
	 * 
	 * @return FLAG 为 1 时 ret.m_obj 为 SHORT_CUT 字符串（只有键名，如 "F"）
	 */
	public ReturnObject pc_get_shortCut() {
		ReturnObject ret = request("pc_get_short_cut");
		if (ret.m_iRet == 1) {
			try {
				ret.m_obj = ((JSONObject) ret.m_obj).getString("SHORT_CUT");
			} catch (JSONException e) {
				e.printStackTrace();
				ret.m_iRet = -6;
			}
		}
		return ret;
	}

	/**
	 * 设置解锁快捷键（Ctrl + Alt + 键名）  pc_set_short_cut
	 */
	public int pc_set_shortCut(String strShortCut) {
		return request("pc_set_short_cut", "SHORT_CUT", strShortCut).m_iRet;
	}

	//**********************远程命令**************************//
	/**
	 * 远程重启  pc_restart
	 * 
	 * @return ret.m_iRet 为服务器返回的 FLAG：1 成功，2 客户机不在线或正在操作，3 命令已下发
	 */
	public ReturnObject pc_Restart() {
		return request("pc_restart");
	}

	/**
	 * 远程锁屏  pc_screen_lock
	 * 
	 * @return ret.m_iRet 为服务器返回的 FLAG：1 成功，2 客户机不在线或正在操作，3 命令已下发
	 */
	public ReturnObject pc_screen_lock() {
		return request("pc_screen_lock");
	}

	/**
	 * 远程关机  pc_shut_down
	 * 
	 * @return ret.m_iRet 为服务器返回的 FLAG：1 成功，2 客户机不在线或正在操作，3 命令已下发
	 */
	public ReturnObject shut_down() {
		return request("pc_shut_down");
	}

	/**
	 * 发送 ACCOUNT、KEY 和给定的键值对到 pc_computer.asmx 的 strMethod；
	 * ret.m_iRet 为 FLAG（或 -5、-6、requestServers 的返回码），FLAG 为 1 时 ret.m_obj 为返回的 JSONObject
	 */
	private ReturnObject request(String strMethod, Object... keysAndValues) {
		PhoneInfo phoneInfo = m_app.m_AccountInfo.m_CurPhoneInfo;

		JSONObject json = new JSONObject();
		try {
			json.put("ACCOUNT", m_app.m_AccountInfo.m_strAccount);
			json.put("KEY", phoneInfo.m_strKey);
			for (int i = 0; i < keysAndValues.length; i += 2) {
				json.put((String) keysAndValues[i], keysAndValues[i + 1]);
			}
		} catch (JSONException e) {
			ReturnObject ret = new ReturnObject();
			ret.m_iRet = -5;
			return ret;
		}

		ReturnObject ret = m_app.connWebService
				.requestServers(strMethod, "pc_computer.asmx", json.toString());
		if (ret.m_iRet == 1) {
			JSONTokener tokener = new JSONTokener(ret.m_strJson);// 设置要解析的对象
			try {
				JSONObject root = (JSONObject) tokener.nextValue();
				ret.m_iRet = root.getInt("FLAG");
				if (ret.m_iRet == 1) {
					ret.m_obj = root;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				ret.m_iRet = -6;
			}
		}
		return ret;
	}

	/** FLAG 为 1 时把返回的整数 strKey 放入 ret.m_iRet2 */
	private ReturnObject readInt(ReturnObject ret, String strKey) {
		if (ret.m_iRet == 1) {
			try {
				ret.m_iRet2 = ((JSONObject) ret.m_obj).getInt(strKey);
			} catch (JSONException e) {
				e.printStackTrace();
				ret.m_iRet = -6;
			}
		}
		return ret;
	}
}

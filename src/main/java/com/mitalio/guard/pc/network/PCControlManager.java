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
		PhoneInfo phoneInfo = m_app.m_AccountInfo.m_CurPhoneInfo;

		JSONObject json = new JSONObject();
		try {
			json.put("ACCOUNT", m_app.m_AccountInfo.m_strAccount);
			json.put("KEY", phoneInfo.m_strKey);
		} catch (JSONException e) {
			ReturnObject ret = new ReturnObject();
			ret.m_iRet = -5;
			return ret;
		}
		String strJson = json.toString();

		ReturnObject ret = m_app.connWebService
				.requestServers("pc_get_model", "pc_computer.asmx", strJson);
		if (ret.m_iRet == 1) {
			JSONTokener tokener = new JSONTokener(ret.m_strJson);// 设置要解析的对象
			try {
				JSONObject root;
				root = (JSONObject) tokener.nextValue();
				int iFlag = root.getInt("FLAG");
				if (iFlag == 1) {
					ret.m_iRet2 = root.getInt("MODEL");
				}
				ret.m_iRet = iFlag;
			} catch (JSONException e) {
				e.printStackTrace();
				ret.m_iRet = -6;
			}
		}
		return ret;
	}

	/**
	 * 设置电脑模式  pc_set_model
	 */
	public int pc_set_model(int iModel) {
		PhoneInfo phoneInfo = m_app.m_AccountInfo.m_CurPhoneInfo;

		JSONObject json = new JSONObject();
		try {
			json.put("ACCOUNT", m_app.m_AccountInfo.m_strAccount);
			json.put("KEY", phoneInfo.m_strKey);
			json.put("MODEL", iModel);
		} catch (JSONException e) {
			return -5;
		}
		String strJson = json.toString();

		ReturnObject ret = m_app.connWebService
				.requestServers("pc_set_model", "pc_computer.asmx", strJson);
		if (ret.m_iRet == 1) {
			JSONTokener tokener = new JSONTokener(ret.m_strJson);// 设置要解析的对象
			try {
				JSONObject root;
				root = (JSONObject) tokener.nextValue();
				int iFlag = root.getInt("FLAG");
				ret.m_iRet = iFlag;
			} catch (JSONException e) {
				e.printStackTrace();
				ret.m_iRet = -6;
			}
		}

		return ret.m_iRet;
	}

	//**********************USB**************************//
	/**
	 * 获取USB存储状态（0 启用，其它 禁用）  pc_get_usb
	 * 
	 * @return ret.m_iRet2 为服务器返回的 USB 值
	 */
	public ReturnObject pc_get_usb() {
		PhoneInfo phoneInfo = m_app.m_AccountInfo.m_CurPhoneInfo;

		JSONObject json = new JSONObject();
		try {
			json.put("ACCOUNT", m_app.m_AccountInfo.m_strAccount);
			json.put("KEY", phoneInfo.m_strKey);
		} catch (JSONException e) {
			ReturnObject ret = new ReturnObject();
			ret.m_iRet = -5;
			return ret;
		}
		String strJson = json.toString();

		ReturnObject ret = m_app.connWebService
				.requestServers("pc_get_usb", "pc_computer.asmx", strJson);
		if (ret.m_iRet == 1) {
			JSONTokener tokener = new JSONTokener(ret.m_strJson);// 设置要解析的对象
			try {
				JSONObject root;
				root = (JSONObject) tokener.nextValue();
				int iFlag = root.getInt("FLAG");
				if (iFlag == 1) {
					ret.m_iRet2 = root.getInt("USB");
				}
				ret.m_iRet = iFlag;
			} catch (JSONException e) {
				e.printStackTrace();
				ret.m_iRet = -6;
			}
		}
		return ret;
	}

	/**
	 * 设置USB存储状态  pc_set_usb
	 */
	public int pc_set_usb(int iUSB) {
		PhoneInfo phoneInfo = m_app.m_AccountInfo.m_CurPhoneInfo;

		JSONObject json = new JSONObject();
		try {
			json.put("ACCOUNT", m_app.m_AccountInfo.m_strAccount);
			json.put("KEY", phoneInfo.m_strKey);
			json.put("USB", iUSB);
		} catch (JSONException e) {
			return -5;
		}
		String strJson = json.toString();

		ReturnObject ret = m_app.connWebService
				.requestServers("pc_set_usb", "pc_computer.asmx", strJson);
		if (ret.m_iRet == 1) {
			JSONTokener tokener = new JSONTokener(ret.m_strJson);// 设置要解析的对象
			try {
				JSONObject root;
				root = (JSONObject) tokener.nextValue();
				int iFlag = root.getInt("FLAG");
				ret.m_iRet = iFlag;
			} catch (JSONException e) {
				e.printStackTrace();
				ret.m_iRet = -6;
			}
		}

		return ret.m_iRet;
	}

	//**********************光驱**************************//
	/**
	 * 获取光驱状态（0 启用，其它 禁用）  pc_get_drive
	 * 
	 * @return ret.m_iRet2 为服务器返回的 DRIVE 值
	 */
	public ReturnObject pc_get_drive() {
		PhoneInfo phoneInfo = m_app.m_AccountInfo.m_CurPhoneInfo;

		JSONObject json = new JSONObject();
		try {
			json.put("ACCOUNT", m_app.m_AccountInfo.m_strAccount);
			json.put("KEY", phoneInfo.m_strKey);
		} catch (JSONException e) {
			ReturnObject ret = new ReturnObject();
			ret.m_iRet = -5;
			return ret;
		}
		String strJson = json.toString();

		ReturnObject ret = m_app.connWebService
				.requestServers("pc_get_drive", "pc_computer.asmx", strJson);
		if (ret.m_iRet == 1) {
			JSONTokener tokener = new JSONTokener(ret.m_strJson);// 设置要解析的对象
			try {
				JSONObject root;
				root = (JSONObject) tokener.nextValue();
				int iFlag = root.getInt("FLAG");
				if (iFlag == 1) {
					ret.m_iRet2 = root.getInt("DRIVE");
				}
				ret.m_iRet = iFlag;
			} catch (JSONException e) {
				e.printStackTrace();
				ret.m_iRet = -6;
			}
		}
		return ret;
	}

	/**
	 * 设置光驱状态  pc_set_drive
	 */
	public int pc_set_drive(int iDrive) {
		PhoneInfo phoneInfo = m_app.m_AccountInfo.m_CurPhoneInfo;

		JSONObject json = new JSONObject();
		try {
			json.put("ACCOUNT", m_app.m_AccountInfo.m_strAccount);
			json.put("KEY", phoneInfo.m_strKey);
			json.put("DRIVE", iDrive);
		} catch (JSONException e) {
			return -5;
		}
		String strJson = json.toString();

		ReturnObject ret = m_app.connWebService
				.requestServers("pc_set_drive", "pc_computer.asmx", strJson);
		if (ret.m_iRet == 1) {
			JSONTokener tokener = new JSONTokener(ret.m_strJson);// 设置要解析的对象
			try {
				JSONObject root;
				root = (JSONObject) tokener.nextValue();
				int iFlag = root.getInt("FLAG");
				ret.m_iRet = iFlag;
			} catch (JSONException e) {
				e.printStackTrace();
				ret.m_iRet = -6;
			}
		}

		return ret.m_iRet;
	}

	//**********************护眼**************************//
	/**
	 * 获取护眼设置  pc_get_eye
	 * 
	 * @return FLAG 为 1 时 ret.m_obj 为 PCEyeTimeInfo（OPEN、USABLE_TIME、REST_TIME，时间单位为分钟）
	 */
	public ReturnObject pc_get_eye() {
		PhoneInfo phoneInfo = m_app.m_AccountInfo.m_CurPhoneInfo;

		JSONObject json = new JSONObject();
		try {
			json.put("ACCOUNT", m_app.m_AccountInfo.m_strAccount);
			json.put("KEY", phoneInfo.m_strKey);
		} catch (JSONException e) {
			ReturnObject ret = new ReturnObject();
			ret.m_iRet = -5;
			return ret;
		}
		String strJson = json.toString();

		ReturnObject ret = m_app.connWebService
				.requestServers("pc_get_eye", "pc_computer.asmx", strJson);
		if (ret.m_iRet == 1) {
			JSONTokener tokener = new JSONTokener(ret.m_strJson);// 设置要解析的对象
			try {
				JSONObject root;
				root = (JSONObject) tokener.nextValue();
				int iFlag = root.getInt("FLAG");
				if (iFlag == 1) {
					int iOpen = root.getInt("OPEN");
					int iUsableTime = root.getInt("USABLE_TIME");
					int iRestTime = root.getInt("REST_TIME");
					ret.m_obj = new PCEyeTimeInfo(iOpen, iUsableTime, iRestTime);
				}
				ret.m_iRet = iFlag;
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
		PhoneInfo phoneInfo = m_app.m_AccountInfo.m_CurPhoneInfo;

		JSONObject json = new JSONObject();
		try {
			json.put("ACCOUNT", m_app.m_AccountInfo.m_strAccount);
			json.put("KEY", phoneInfo.m_strKey);
			json.put("OPEN", iOpen);
			json.put("USABLE_TIME", iUsableTime);
			json.put("REST_TIME", iRestTime);
		} catch (JSONException e) {
			return -5;
		}
		String strJson = json.toString();

		ReturnObject ret = m_app.connWebService
				.requestServers("pc_set_eye", "pc_computer.asmx", strJson);
		if (ret.m_iRet == 1) {
			JSONTokener tokener = new JSONTokener(ret.m_strJson);// 设置要解析的对象
			try {
				JSONObject root;
				root = (JSONObject) tokener.nextValue();
				int iFlag = root.getInt("FLAG");
				ret.m_iRet = iFlag;
			} catch (JSONException e) {
				e.printStackTrace();
				ret.m_iRet = -6;
			}
		}

		return ret.m_iRet;
	}

	//**********************解锁快捷键**************************//
	/**
	 * 获取解锁快捷键  pc_get_short_cut
	 * 
	 * @return FLAG 为 1 时 ret.m_obj 为 SHORT_CUT 字符串（只有键名，如 "F"）
	 */
	public ReturnObject pc_get_shortCut() {
		PhoneInfo phoneInfo = m_app.m_AccountInfo.m_CurPhoneInfo;

		JSONObject json = new JSONObject();
		try {
			json.put("ACCOUNT", m_app.m_AccountInfo.m_strAccount);
			json.put("KEY", phoneInfo.m_strKey);
		} catch (JSONException e) {
			ReturnObject ret = new ReturnObject();
			ret.m_iRet = -5;
			return ret;
		}
		String strJson = json.toString();

		ReturnObject ret = m_app.connWebService
				.requestServers("pc_get_short_cut", "pc_computer.asmx", strJson);
		if (ret.m_iRet == 1) {
			JSONTokener tokener = new JSONTokener(ret.m_strJson);// 设置要解析的对象
			try {
				JSONObject root;
				root = (JSONObject) tokener.nextValue();
				int iFlag = root.getInt("FLAG");
				if (iFlag == 1) {
					ret.m_obj = root.getString("SHORT_CUT");
				}
				ret.m_iRet = iFlag;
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
		PhoneInfo phoneInfo = m_app.m_AccountInfo.m_CurPhoneInfo;

		JSONObject json = new JSONObject();
		try {
			json.put("ACCOUNT", m_app.m_AccountInfo.m_strAccount);
			json.put("KEY", phoneInfo.m_strKey);
			json.put("SHORT_CUT", strShortCut);
		} catch (JSONException e) {
			return -5;
		}
		String strJson = json.toString();

		ReturnObject ret = m_app.connWebService
				.requestServers("pc_set_short_cut", "pc_computer.asmx", strJson);
		if (ret.m_iRet == 1) {
			JSONTokener tokener = new JSONTokener(ret.m_strJson);// 设置要解析的对象
			try {
				JSONObject root;
				root = (JSONObject) tokener.nextValue();
				int iFlag = root.getInt("FLAG");
				ret.m_iRet = iFlag;
			} catch (JSONException e) {
				e.printStackTrace();
				ret.m_iRet = -6;
			}
		}

		return ret.m_iRet;
	}

	//**********************远程命令**************************//
	/**
	 * 远程重启  pc_restart
	 * 
	 * @return ret.m_iRet 为服务器返回的 FLAG：1 成功，2 客户机不在线或正在操作，3 命令已下发
	 */
	public ReturnObject pc_Restart() {
		PhoneInfo phoneInfo = m_app.m_AccountInfo.m_CurPhoneInfo;

		JSONObject json = new JSONObject();
		try {
			json.put("ACCOUNT", m_app.m_AccountInfo.m_strAccount);
			json.put("KEY", phoneInfo.m_strKey);
		} catch (JSONException e) {
			ReturnObject ret = new ReturnObject();
			ret.m_iRet = -5;
			return ret;
		}
		String strJson = json.toString();

		ReturnObject ret = m_app.connWebService
				.requestServers("pc_restart", "pc_computer.asmx", strJson);
		if (ret.m_iRet == 1) {
			JSONTokener tokener = new JSONTokener(ret.m_strJson);// 设置要解析的对象
			try {
				JSONObject root;
				root = (JSONObject) tokener.nextValue();
				int iFlag = root.getInt("FLAG");
				ret.m_iRet = iFlag;
			} catch (JSONException e) {
				e.printStackTrace();
				ret.m_iRet = -6;
			}
		}
		return ret;
	}

	/**
	 * 远程锁屏  pc_screen_lock
	 * 
	 * @return ret.m_iRet 为服务器返回的 FLAG：1 成功，2 客户机不在线或正在操作，3 命令已下发
	 */
	public ReturnObject pc_screen_lock() {
		PhoneInfo phoneInfo = m_app.m_AccountInfo.m_CurPhoneInfo;

		JSONObject json = new JSONObject();
		try {
			json.put("ACCOUNT", m_app.m_AccountInfo.m_strAccount);
			json.put("KEY", phoneInfo.m_strKey);
		} catch (JSONException e) {
			ReturnObject ret = new ReturnObject();
			ret.m_iRet = -5;
			return ret;
		}
		String strJson = json.toString();

		ReturnObject ret = m_app.connWebService
				.requestServers("pc_screen_lock", "pc_computer.asmx", strJson);
		if (ret.m_iRet == 1) {
			JSONTokener tokener = new JSONTokener(ret.m_strJson);// 设置要解析的对象
			try {
				JSONObject root;
				root = (JSONObject) tokener.nextValue();
				int iFlag = root.getInt("FLAG");
				ret.m_iRet = iFlag;
			} catch (JSONException e) {
				e.printStackTrace();
				ret.m_iRet = -6;
			}
		}
		return ret;
	}

	/**
	 * 远程关机  pc_shut_down
	 * 
	 * @return ret.m_iRet 为服务器返回的 FLAG：1 成功，2 客户机不在线或正在操作，3 命令已下发
	 */
	public ReturnObject shut_down() {
		PhoneInfo phoneInfo = m_app.m_AccountInfo.m_CurPhoneInfo;

		JSONObject json = new JSONObject();
		try {
			json.put("ACCOUNT", m_app.m_AccountInfo.m_strAccount);
			json.put("KEY", phoneInfo.m_strKey);
		} catch (JSONException e) {
			ReturnObject ret = new ReturnObject();
			ret.m_iRet = -5;
			return ret;
		}
		String strJson = json.toString();

		ReturnObject ret = m_app.connWebService
				.requestServers("pc_shut_down", "pc_computer.asmx", strJson);
		if (ret.m_iRet == 1) {
			JSONTokener tokener = new JSONTokener(ret.m_strJson);// 设置要解析的对象
			try {
				JSONObject root;
				root = (JSONObject) tokener.nextValue();
				int iFlag = root.getInt("FLAG");
				ret.m_iRet = iFlag;
			} catch (JSONException e) {
				e.printStackTrace();
				ret.m_iRet = -6;
			}
		}
		return ret;
	}
}

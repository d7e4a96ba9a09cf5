/*
 * Wraps the account, child and device calls of a remote service. Each public method puts its
 * arguments into a JSON object and sends it through the application's connWebService to a named
 * method. When the call reports success, the method reads the FLAG and MSG fields of the reply and
 * returns MSG. A FLAG of 1 can also trigger side effects: cached credentials, the
 * "Spreferences_Users" or "Spreferences_Devices" preferences, LitePal rows, and the two public
 * lists that ahome_userList and ahome_bindList refill.
 */
package com.mitalio.ahome.db;

import android.content.Context;
import android.content.SharedPreferences;

import com.mitalio.ahome.bean.MyApplication;
import com.mitalio.ahome.bean.ReturnObject;
import com.mitalio.ahome.bean.UserInfo;
import com.mitalio.watch.child.ahome.bean.ClientBaseGetInfo;
import com.mitalio.watch.child.ahome.bean.WcaDevicesInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.litepal.crud.DataSupport;

// 以下为ahome数据库访问类
public class AhomeDB {
	/**
	 * Context used only to open the SharedPreferences files that the success branches write.
	 */
	private Context m_Context;
	/**
	 * Application object that supplies the web service connection (connWebService) and the local
	 * stores (sqlitedb, wcAhomeDB) used after a successful reply.
	 */
	private MyApplication m_app;
	/**
	 * Set only after a FLAG of 1 from register, password reset, phone reset or login; it stays
	 * null until then.
	 */
	private String a_strPhone;// 当前用户手机号
	/**
	 * Kept in step with the "Pwd" preference; ahome_Reset_Phone changes the phone but leaves this
	 * value as it is.
	 */
	private String a_strPwd;// 当前登录用户密码

	/**
	 * Refilled by ahome_bindList, which clears it first, so after a failed call it is empty rather
	 * than stale.
	 */
	public ArrayList<WcaDevicesInfo> arrayDeviceInfos;// 当前用户手机监控设备
	/**
	 * Refilled by ahome_userList with one entry per element of the reply's "list" array.
	 */
	public ArrayList<UserInfo> arrayUserInfos;// 当前用户监护孩子列表

	public AhomeDB(Context c) {
		m_Context = c;
		// The cast requires the application class to be MyApplication, otherwise construction
		// throws ClassCastException.
		m_app = (MyApplication) c.getApplicationContext();
		arrayDeviceInfos = new ArrayList<WcaDevicesInfo>();
		arrayUserInfos = new ArrayList<UserInfo>();
	}

	/***************************************************************************
	 **************** 以下创建bjhh接口访问 ****************
	 **************************************************************************/

	/**
	 * ahome_regist:(// 请求注册. <br/>
	 * 
	 * @param strPhoneID
	 * @param strPhone
	 * @param strPW
	 * @param strName
	 */
	public String ahome_regist(String strPhoneID, String strPhone, String strPW,
			String strName) {
		JSONObject json = new JSONObject();
		try {
			json.put("PHONEID", strPhoneID);
			json.put("PHONE", strPhone);
			json.put("PW", strPW);
			json.put("NAME", strName);
		} catch (JSONException e) {
			e.printStackTrace();
			// Returned before any request is made; callers get these fixed strings instead of a
			// server message.
			return "json参数构建失败! ";
		}
		String strJson = json.toString();

		// Every method in this class uses the same endpoint path and changes only the method name
		// and the JSON body.
		ReturnObject ret = m_app.connWebService.requestServerss("UserReg",
				"bjhh/bjhh.asmx", strJson);
		// Only a reply with m_iRet of 1 is parsed; any other value returns ret.m_strResult as the
		// request call left it.
		if (ret.m_iRet == 1) {
			JSONTokener tokener = new JSONTokener(ret.m_strJson);
			try {
				JSONObject root = (JSONObject) tokener.nextValue();
				// getInt and getString throw if the key is missing, which sends control to the
				// parse-failure return below.
				int iFlag = root.getInt("FLAG");
				String MSG = root.getString("MSG");
				ret.m_strResult = MSG;
				// Credentials are cached and persisted only on FLAG 1; other flags just return the
				// server's MSG.
				if (iFlag == 1) {
					a_strPhone = strPhone;
					a_strPwd = strPW;
					SharedPreferences data = m_Context.getSharedPreferences("Spreferences_Users", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = data.edit();
					editor.putString("Phone", a_strPhone);
					editor.putString("Pwd", a_strPwd);
					// commit writes synchronously, so the preferences already hold the new values
					// when this method returns.
					editor.commit();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				return "json文件解析失败! ";
			}
		}
		return ret.m_strResult;
	}

	/**
	 * ahome_Reset:(// 修改密码. <br/>
	 * 
	 * @param strPhone
	 * @param typeStr
	 * @param newPW
	 */
	public String ahome_Reset(String strPhone, String typeStr, String newPW) {
		JSONObject json = new JSONObject();
		try {
			json.put("PHONE", strPhone);
			json.put("TYPE", typeStr);
			json.put("NEWPWD", newPW);
		} catch (JSONException e) {
			e.printStackTrace();
			return "json参数构建失败! ";
		}
		String strJson = json.toString();

		ReturnObject ret = m_app.connWebService.requestServerss("PwdReset",
				"bjhh/bjhh.asmx", strJson);
		if (ret.m_iRet == 1) {
			JSONTokener tokener = new JSONTokener(ret.m_strJson);
			try {
				JSONObject root = (JSONObject) tokener.nextValue();
				int iFlag = root.getInt("FLAG");
				String MSG = root.getString("MSG");
				ret.m_strResult = MSG;
				if (iFlag == 1) {
					a_strPhone = strPhone;
					// The cached password becomes newPW, so later calls that read a_strPwd or the
					// "Pwd" preference use the reset password.
					a_strPwd = newPW;
					SharedPreferences data = m_Context.getSharedPreferences("Spreferences_Users", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = data.edit();
					editor.putString("Phone", a_strPhone);
					editor.putString("Pwd", a_strPwd);
					editor.commit();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				return "json文件解析失败! ";
			}
		}
		return ret.m_strResult;
	}

	/**
	 * ahome_Reset_Phone:(// 修改手机号. <br/>
	 * 
	 * @param oldPhoneStr
	 * @param newPhoneStr
	 */
	public String ahome_Reset_Phone(String oldPhoneStr, String newPhoneStr) {
		JSONObject json = new JSONObject();
		try {
			json.put("PHONE", oldPhoneStr);
			json.put("NEWPHONE", newPhoneStr);
		} catch (JSONException e) {
			e.printStackTrace();
			return "json参数构建失败! ";
		}
		String strJson = json.toString();

		ReturnObject ret = m_app.connWebService.requestServerss("PhoneReset",
				"bjhh/bjhh.asmx", strJson);
		if (ret.m_iRet == 1) {
			JSONTokener tokener = new JSONTokener(ret.m_strJson);
			try {
				JSONObject root = (JSONObject) tokener.nextValue();
				int iFlag = root.getInt("FLAG");
				String MSG = root.getString("MSG");
				ret.m_strResult = MSG;
				if (iFlag == 1) {
					// Only the phone changes here; the "Pwd" preference and a_strPwd stay as they
					// were.
					a_strPhone = newPhoneStr;
					SharedPreferences data = m_Context.getSharedPreferences("Spreferences_Users", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = data.edit();
					editor.putString("Phone", a_strPhone);
					editor.commit();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				return "json文件解析失败! ";
			}
		}
		return ret.m_strResult;
	}

	/**
	 * ahome_IsHasphone:(// 验证手机号是否已注册. <br/>
	 * 
	 * @param PhoneStr
	 */
	public String ahome_IsHasphone(String PhoneStr) {
		JSONObject json = new JSONObject();
		try {
			json.put("PHONE", PhoneStr);
		} catch (JSONException e) {
			e.printStackTrace();
			return "json参数构建失败! ";
		}
		String strJson = json.toString();

		ReturnObject ret = m_app.connWebService.requestServerss("IsHasphone",
				"bjhh/bjhh.asmx", strJson);
		if (ret.m_iRet == 1) {
			JSONTokener tokener = new JSONTokener(ret.m_strJson);
			try {
				JSONObject root = (JSONObject) tokener.nextValue();
				// The returned value is discarded, but the call still makes a reply without FLAG
				// fail as a parse error.
				root.getInt("FLAG");
				String MSG = root.getString("MSG");
				ret.m_strResult = MSG;
			} catch (JSONException e) {
				e.printStackTrace();
				return "json文件解析失败! ";
			}
		}
		return ret.m_strResult;
	}

	/**
	 * ahome_login:(// 用户登录. <br/>
	 * 
	 * @param strPhone
	 * @param strPW
	 */
	public String ahome_login(String strPhone, String strPW) {
		JSONObject json = new JSONObject();
		try {
			json.put("PHONE", strPhone);
			json.put("PW", strPW);
		} catch (JSONException e) {
			e.printStackTrace();
			return "json参数构建失败! ";
		}
		String strJson = json.toString();

		ReturnObject ret = m_app.connWebService.requestServerss("UserLogin",
				"bjhh/bjhh.asmx", strJson);
		if (ret.m_iRet == 1) {
			JSONTokener tokener = new JSONTokener(ret.m_strJson);
			try {
				JSONObject root = (JSONObject) tokener.nextValue();
				int iFlag = root.getInt("FLAG");
				String MSG = root.getString("MSG");
				ret.m_strResult = MSG;
				if (iFlag == 1) {
					// These fields are set before UserName is read, so a reply missing UserName
					// still leaves them changed, even though the preferences are not written.
					a_strPhone = strPhone;
					a_strPwd = strPW;
					String strUserName = root.getString("UserName");//获取用户名
					SharedPreferences sPreferences = m_Context
							.getSharedPreferences("Spreferences_Users", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = sPreferences.edit();
					editor.putString("Phone", a_strPhone);
					editor.putString("Pwd", a_strPwd);
					editor.putString("UserName", strUserName);
					editor.commit();
					// Overwrites row id 1 of RegObjectInfo; objectid, guid and img are set to
					// empty strings, not left as they were.
					m_app.sqlitedb.updateObjectInfo("", "", strUserName, strPW, "", strPhone);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				return "json文件解析失败! ";
			}
		}
		return ret.m_strResult;
	}

	/**
	 * ahome_adduser:(// 添加监护孩子. <br/>
	 * 
	 * @param strPhone
	 * @param strPW
	 * @param strName
	 */
	public String ahome_adduser(String strPhone, String strPW, String strName) {
		JSONObject json = new JSONObject();
		try {
			json.put("PHONE", strPhone);
			json.put("PW", strPW);
			json.put("NAME", strName);
		} catch (JSONException e) {
			e.printStackTrace();
			return "json参数构建失败! ";
		}
		String strJson = json.toString();

		ReturnObject ret = m_app.connWebService.requestServerss("ChildAdd", "bjhh/bjhh.asmx", strJson);
		if (ret.m_iRet == 1) {
			JSONTokener tokener = new JSONTokener(ret.m_strJson);
			try {
				JSONObject root = (JSONObject) tokener.nextValue();
				// As in ahome_IsHasphone, FLAG is only checked for presence; the server's MSG is
				// returned whatever its value.
				root.getInt("FLAG");
				String MSG = root.getString("MSG");
				ret.m_strResult = MSG;
			} catch (JSONException e) {
				e.printStackTrace();
				return "json文件解析失败! ";
			}
		}
		return ret.m_strResult;
	}

	/**
	 * ahome_userList:(// 获取监护孩子列表. <br/>
	 * 
	 * @param strPhone
	 * @param strPW
	 */
	public String ahome_userList(String strPhone, String strPW) {
		// Cleared before the request, so any failure path leaves the list empty.
		arrayUserInfos.clear();
		JSONObject json = new JSONObject();
		try {
			json.put("PHONE", strPhone);
			json.put("PW", strPW);
		} catch (JSONException e) {
			e.printStackTrace();
			return "json参数构建失败! ";
		}
		String strJson = json.toString();

		ReturnObject ret = m_app.connWebService.requestServerss("ChildList",
				"bjhh/bjhh.asmx", strJson);
		if (ret.m_iRet == 1) {
			JSONTokener tokener = new JSONTokener(ret.m_strJson);
			try {
				JSONObject root = (JSONObject) tokener.nextValue();
				int iFlag = root.getInt("FLAG");
				String MSG = root.getString("MSG");
				ret.m_strResult = MSG;
				if (iFlag == 1) {
					JSONArray list = root.getJSONArray("list");
					for (int i = 0; i < list.length(); i++) {
						// The cast assumes each array element is an object with ID and NAME; a
						// missing key aborts the loop with the parse-failure message, keeping the
						// users added so far.
						JSONObject Info = (JSONObject) list.get(i);
						String strID = Info.getString("ID");
						String strName = Info.getString("NAME");
						arrayUserInfos.add(new UserInfo(strID, strName));
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				return "json文件解析失败! ";
			}
		}
		return ret.m_strResult;
	}

	/**
	 * ahome_bind:(// 请求绑定. <br/>
	 * 
	 * @param strPhoneID
	 * @param strPhoneName
	 * @param strPhoneType
	 * @param strPhone
	 * @param strPW
	 */
	public String ahome_bind(String strPhoneID, String strPhoneName,
			int strPhoneType, String strPhone, String strPW) {
		JSONObject json = new JSONObject();
		try {
			json.put("HWCODE", strPhoneID);
			json.put("PHONENAME", strPhoneName);
			json.put("PHONETYPE", strPhoneType);
			json.put("PHONE", strPhone);
			json.put("PW", strPW);
		} catch (JSONException e) {
			e.printStackTrace();
			return "json参数构建失败! ";
		}
		String strJson = json.toString();

		ReturnObject ret = m_app.connWebService.requestServerss("ClientAdd",
				"bjhh/bjhh.asmx", strJson);
		if (ret.m_iRet == 1) {
			JSONTokener tokener = new JSONTokener(ret.m_strJson);
			try {
				JSONObject root = (JSONObject) tokener.nextValue();
				int iFlag = root.getInt("FLAG");
				String MSG = root.getString("MSG");
				ret.m_strResult = MSG;
				if (iFlag == 1) {
					// Removes every ClientBaseGetInfo row before wcAhomeDB receives the new
					// hardware code, unlike ahome_bind2 which keeps existing rows.
					DataSupport.deleteAll(ClientBaseGetInfo.class);
					m_app.wcAhomeDB.wcahome_KeepClientBaseGetInfo(strPhoneID);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				return "json文件解析失败! ";
			}
		}
		return ret.m_strResult;
	}

	/**
	 * ahome_bind2:(// 请求绑定并新增本地监控表记录. <br/>
	 * 
	 * @param strPhoneID
	 * @param strPhoneName
	 * @param strPhoneType
	 * @param strPhone
	 * @param strPW
	 */
	public String ahome_bind2(String strPhoneID, String strPhoneName,
			int strPhoneType, String strPhone, String strPW) {
		JSONObject json = new JSONObject();
		try {
			json.put("HWCODE", strPhoneID);
			json.put("PHONENAME", strPhoneName);
			json.put("PHONETYPE", strPhoneType);
			json.put("PHONE", strPhone);
			json.put("PW", strPW);
		} catch (JSONException e) {
			e.printStackTrace();
			return "json参数构建失败! ";
		}
		String strJson = json.toString();

		ReturnObject ret = m_app.connWebService.requestServerss("ClientAdd",
				"bjhh/bjhh.asmx", strJson);
		if (ret.m_iRet == 1) {
			JSONTokener tokener = new JSONTokener(ret.m_strJson);
			try {
				JSONObject root = (JSONObject) tokener.nextValue();
				int iFlag = root.getInt("FLAG");
				String MSG = root.getString("MSG");
				ret.m_strResult = MSG;
				if (iFlag == 1) {
					// addClientBaseGetList inserts a row with callmode "0" only when no row has
					// this hwcode yet, so binding the same code twice adds no duplicate.
					m_app.sqlitedb.addClientBaseGetList(strPhoneID);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				return "json文件解析失败! ";
			}
		}
		return ret.m_strResult;
	}

	/**
	 * ahome_bindList:(// 获取绑定手机列表. <br/>
	 * 
	 * @param strPhone
	 * @param strPhoneType
	 * @param strPW
	 */
	public String ahome_bindList(String strPhone, int strPhoneType, String strPW) {
		// Cleared first, so callers read arrayDeviceInfos after this returns, and a failed call
		// leaves it empty.
		arrayDeviceInfos.clear();
		JSONObject json = new JSONObject();
		try {
			json.put("PHONE", strPhone);
			json.put("PHONETYPE", strPhoneType);
			json.put("PW", strPW);
		} catch (JSONException e) {
			e.printStackTrace();
			return "json参数构建失败! ";
		}
		String strJson = json.toString();

		ReturnObject ret = m_app.connWebService.requestServerss("ClientList",
				"bjhh/bjhh.asmx", strJson);
		if (ret.m_iRet == 1) {
			JSONTokener tokener = new JSONTokener(ret.m_strJson);
			try {
				JSONObject root = (JSONObject) tokener.nextValue();
				int iFlag = root.getInt("FLAG");
				String MSG = root.getString("MSG");
				ret.m_strResult = MSG;
				if (iFlag == 1) {
					JSONArray list = root.getJSONArray("list");
					for (int i = 0; i < list.length(); i++) {
						// 空对象表示没有绑定设备
						if (list.get(i).toString().length() <= 2) {
							ret.m_strResult = "0";
						} else {
							JSONObject browserLogInfo = (JSONObject) list
									.get(i);
							String strGuid = browserLogInfo.getString("S_HWD");
							String strGuidName = browserLogInfo
									.getString("S_HNAME");
							arrayDeviceInfos.add(new WcaDevicesInfo(strGuid,
									strGuidName));

							// The preferences are written again for each non-empty element, but
							// always from element 0, so they hold the first listed device.
							SharedPreferences sPreferences_Devices = m_Context
									.getSharedPreferences("Spreferences_Devices", Context.MODE_PRIVATE);
							SharedPreferences.Editor editor = sPreferences_Devices
									.edit();
							editor.putString("GuidName", ((JSONObject) list
									.get(0)).getString("S_HNAME"));
							editor.putString("Guid", ((JSONObject) list.get(0))
									.getString("S_HWD"));
							editor.commit();
							// wcAhomeDB receives each non-empty device's S_HWD in list order.
							m_app.wcAhomeDB.wcahome_KeepClientBaseGetInfo(strGuid);
						}

					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				return "json文件解析失败! ";
			}
		}
		return ret.m_strResult;
	}

	/**
	 * ahome_relieveList:(// 解除监护绑定. <br/>
	 * 
	 * @param strID
	 * @param strPhoneID
	 * @param strPhone
	 * @param strPW
	 */
	public String ahome_relieveList(String strID, String strPhoneID,
			String strPhone, String strPW) {
		JSONObject json = new JSONObject();
		try {
			// The request body names these fields CHILDID and PHONEID; only FLAG's presence and
			// MSG are read from the reply.
			json.put("CHILDID", strID); // 用户ID
			json.put("PHONEID", strPhoneID); // 手机硬件编号
			json.put("PHONE", strPhone); // 手机号
			json.put("PW", strPW); // 密码
		} catch (JSONException e) {
			e.printStackTrace();
			return "json参数构建失败! ";
		}
		String strJson = json.toString();

		ReturnObject ret = m_app.connWebService.requestServerss("ClientDelete",
				"bjhh/bjhh.asmx", strJson);
		if (ret.m_iRet == 1) {
			JSONTokener tokener = new JSONTokener(ret.m_strJson);
			try {
				JSONObject root = (JSONObject) tokener.nextValue();
				root.getInt("FLAG");
				String MSG = root.getString("MSG");
				ret.m_strResult = MSG;
			} catch (JSONException e) {
				e.printStackTrace();
				return "json文件解析失败! ";
			}
		}
		return ret.m_strResult;
	}

}

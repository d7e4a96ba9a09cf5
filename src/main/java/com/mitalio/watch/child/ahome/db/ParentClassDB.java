package com.mitalio.watch.child.ahome.db;

import android.content.Context;

import com.mitalio.ahome.bean.MyApplication;
import com.mitalio.ahome.bean.ReturnObject;
import com.mitalio.ahome.db.ConnWebService;
import com.mitalio.watch.child.ahome.bean.ParentClassDayOneInfo;
import com.mitalio.watch.child.ahome.bean.ParentClassHotInfo;
import com.mitalio.watch.child.ahome.bean.ParentClassInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Web calls of the parent classroom (bjhh/bjhh.asmx): banner, daily articles, forum sections and
 * posts, posting, and the user's shop account. Every call blocks, so it runs on a worker thread;
 * its ReturnObject.m_iRet is 1 on success, -1 when the server refuses (MSG in m_strResult), -4 when
 * the server can't be reached, -5 when the request can't be built, -6 when the reply can't be read
 * and -7 when its XML can't be read. A list call replaces the matching public list.
 */
public class ParentClassDB {

	/**
	 * Every call of this class goes to this one service.
	 */
	private static final String ASMX = "bjhh/bjhh.asmx";

	private MyApplication m_app;
	private Context m_Context;

	/**
	 * Each list is replaced only after a reply has been read in full, so a failed call leaves the
	 * previous contents in place.
	 */
	public ArrayList<ParentClassInfo> arrayInfos;// 轮播图片
	public ArrayList<ParentClassDayOneInfo> arrayInfos00;// 每日一课
	public ArrayList<ParentClassHotInfo> arrayInfos01;// 热门帖子
	public ArrayList<ParentClassDayOneInfo> arrayInfos02;// 热门模块

	public ParentClassDB(Context context) {
		m_Context = context;
		m_app = (MyApplication) context.getApplicationContext();
		arrayInfos = new ArrayList<ParentClassInfo>();
		arrayInfos00 = new ArrayList<ParentClassDayOneInfo>();
		arrayInfos01 = new ArrayList<ParentClassHotInfo>();
		arrayInfos02 = new ArrayList<ParentClassDayOneInfo>();
	}

	/**
	 * 获取轮播图片及滚动公告. Reply list[] {path, url, title}.
	 */
	public ReturnObject getPictureInfo() {
		JSONObject json = new JSONObject();
		ReturnObject ret = request("ParentClassPictureGet", json);
		if (ret.m_iRet == 1) {
			try {
				// A reply without "list" gives an empty array, which then clears the public list.
				JSONArray list = getList(ret);
				// Built in a local list first, so a JSON error partway through leaves arrayInfos
				// untouched.
				ArrayList<ParentClassInfo> infos = new ArrayList<ParentClassInfo>();
				for (int i = 0; i < list.length(); i++) {
					JSONObject info = list.getJSONObject(i);
					infos.add(new ParentClassInfo(info.optString("path"), info.optString("url"),
							info.optString("title")));
				}
				arrayInfos.clear();
				arrayInfos.addAll(infos);
			} catch (JSONException e) {
				e.printStackTrace();
				ret.m_iRet = ReturnObject.RET_JSON_FAIL;
			}
		}
		return ret;
	}

	/**
	 * 获取每日一课. Reply list[] {id, title, zhaiyao, fengmian}.
	 * 
	 * @param iCurPage page, from 1
	 * @param iCount rows in a page
	 */
	public ReturnObject getDayOneInfo(int iCurPage, int iCount) {
		JSONObject json = new JSONObject();
		try {
			json.put("CUR_PAGE", iCurPage);
			json.put("COUNT", iCount);
		} catch (JSONException e) {
			e.printStackTrace();
			// Fails without contacting the server, with m_iRet set to RET_JSON_CREATE_FAIL.
			return buildFail();
		}
		ReturnObject ret = request("ParentClassDayOneGet", json);
		if (ret.m_iRet == 1) {
			try {
				JSONArray list = getList(ret);
				ArrayList<ParentClassDayOneInfo> infos = new ArrayList<ParentClassDayOneInfo>();
				for (int i = 0; i < list.length(); i++) {
					JSONObject info = list.getJSONObject(i);
					ParentClassDayOneInfo dayOneInfo = new ParentClassDayOneInfo();
					// id is required: a missing or non-numeric id fails the whole page with
					// RET_JSON_FAIL. The other fields fall back to "".
					dayOneInfo.id = info.getInt("id");
					dayOneInfo.title = info.optString("title");
					dayOneInfo.zhaiyao = info.optString("zhaiyao");
					dayOneInfo.fengmian = info.optString("fengmian");
					infos.add(dayOneInfo);
				}
				arrayInfos00.clear();
				arrayInfos00.addAll(infos);
			} catch (JSONException e) {
				e.printStackTrace();
				ret.m_iRet = ReturnObject.RET_JSON_FAIL;
			}
		}
		return ret;
	}

	/**
	 * 获取某版块的帖子. Reply list[] {id, title, add_time, user_name, zhaiyao, click, dianzan,
	 * commentcnt, avatar}.
	 * 
	 * @param strCategory the section's title, e.g. 家长社区
	 * @param iCurPage page, from 1
	 * @param iCount rows in a page
	 */
	public ReturnObject getHotInfo(String strCategory, int iCurPage, int iCount) {
		JSONObject json = new JSONObject();
		try {
			json.put("CATEGORY", strCategory);
			json.put("CUR_PAGE", iCurPage);
			json.put("COUNT", iCount);
		} catch (JSONException e) {
			e.printStackTrace();
			return buildFail();
		}
		ReturnObject ret = request("ParentClassHotGet", json);
		if (ret.m_iRet == 1) {
			try {
				JSONArray list = getList(ret);
				ArrayList<ParentClassHotInfo> infos = new ArrayList<ParentClassHotInfo>();
				for (int i = 0; i < list.length(); i++) {
					JSONObject info = list.getJSONObject(i);
					ParentClassHotInfo hotInfo = new ParentClassHotInfo();
					// Same rule as the daily list: id is required, while a missing count reads as
					// 0 and a missing string as "".
					hotInfo.id = info.getInt("id");
					hotInfo.title = info.optString("title");
					hotInfo.add_time = info.optString("add_time");
					hotInfo.user_name = info.optString("user_name");
					hotInfo.zhaiyao = info.optString("zhaiyao");
					hotInfo.click = info.optInt("click");
					hotInfo.dianzan = info.optInt("dianzan");
					hotInfo.commentcnt = info.optInt("commentcnt");
					hotInfo.avatar = info.optString("avatar");
					infos.add(hotInfo);
				}
				arrayInfos01.clear();
				arrayInfos01.addAll(infos);
			} catch (JSONException e) {
				e.printStackTrace();
				ret.m_iRet = ReturnObject.RET_JSON_FAIL;
			}
		}
		return ret;
	}

	/**
	 * 获取论坛版块. Reply list[] {list_title, list_content, list_img_url, list_users,
	 * list_todayCommentCnt, list_mainCommentCnt}.
	 */
	public ReturnObject getHotListInfo(int iCurPage, int iCount) {
		JSONObject json = new JSONObject();
		try {
			json.put("CUR_PAGE", iCurPage);
			json.put("COUNT", iCount);
		} catch (JSONException e) {
			e.printStackTrace();
			return buildFail();
		}
		ReturnObject ret = request("ParentClassModularGet", json);
		if (ret.m_iRet == 1) {
			try {
				JSONArray list = getList(ret);
				ArrayList<ParentClassDayOneInfo> infos = new ArrayList<ParentClassDayOneInfo>();
				for (int i = 0; i < list.length(); i++) {
					JSONObject info = list.getJSONObject(i);
					ParentClassDayOneInfo modularInfo = new ParentClassDayOneInfo();
					// list_title is the only required key, because it names the section that
					// getHotInfo and setPostInfo take as CATEGORY.
					modularInfo.list_title = info.getString("list_title");
					modularInfo.list_content = info.optString("list_content");
					modularInfo.list_img_url = info.optString("list_img_url");
					modularInfo.list_users = info.optString("list_users");
					modularInfo.list_todayCommentCnt = info.optInt("list_todayCommentCnt");
					modularInfo.list_mainCommentCnt = info.optInt("list_mainCommentCnt");
					infos.add(modularInfo);
				}
				arrayInfos02.clear();
				arrayInfos02.addAll(infos);
			} catch (JSONException e) {
				e.printStackTrace();
				ret.m_iRet = ReturnObject.RET_JSON_FAIL;
			}
		}
		return ret;
	}

	/**
	 * 发帖.
	 * 
	 * @param strUserName author
	 * @param strCategory the section's title
	 */
	public ReturnObject setPostInfo(String strUserName, String strCategory, String strTitle, String strContent) {
		JSONObject json = new JSONObject();
		try {
			json.put("USER_NAME", strUserName);
			json.put("CATEGORY", strCategory);
			json.put("TITLE", strTitle);
			json.put("CONTENT", strContent);
		} catch (JSONException e) {
			e.printStackTrace();
			return buildFail();
		}
		// Success means the server's FLAG was 1; either way MSG is in m_strResult.
		return request("ParentClassPostAdd", json);
	}

	/**
	 * 同步商城会员信息.
	 */
	public ReturnObject getAccountInfo(String strName, String strPwd, String strImg, String strEmail,
			String strMobile) {
		JSONObject json;
		try {
			json = getAccountJson(strName, strPwd, strImg, strEmail, strMobile);
		} catch (JSONException e) {
			e.printStackTrace();
			return buildFail();
		}
		// On success the reply's root object is in m_obj for the caller to read.
		return request("ParentClassAccountGet", json);
	}

	/**
	 * The user's shop account as a URL-safe token for web pages of the shop: the DES-encrypted JSON
	 * {user_name, password, avatar, email, mobile}, Base64 on one line with "/" "+" "=" written as "_a" "_b" "_c".
	 * 
	 * @return the token, or "" when it can't be built
	 */
	public String getPath(String strName, String strPwd, String strImg, String strEmail, String strMobile) {
		String strPath = "";
		try {
			String strJson = getAccountJson(strName, strPwd, strImg, strEmail, strMobile).toString();
			// Base64 output can wrap into lines, so newlines are removed to keep the token in one
			// piece.
			strPath = ReturnObject.EncryptAsDoNet(strJson, ConnWebService.KEY).replace("\n", "");
			// Example: "ab/c+d==" becomes "ab_ac_bd_c_c". Base64 never contains "_", so the
			// mapping can be undone.
			strPath = strPath.replace("/", "_a").replace("+", "_b").replace("=", "_c");
		} catch (Exception e) {
			e.printStackTrace();
			strPath = "";
		}
		return strPath;
	}

	private JSONObject getAccountJson(String strName, String strPwd, String strImg, String strEmail,
			String strMobile) throws JSONException {
		JSONObject json = new JSONObject();
		// Appending "" turns a null argument into the text "null" instead of dropping the key, so
		// all five keys are always present.
		json.put("user_name", strName + "");
		json.put("password", strPwd + "");
		json.put("avatar", strImg + "");
		json.put("email", strEmail + "");
		json.put("mobile", strMobile + "");
		return json;
	}

	private ReturnObject buildFail() {
		ReturnObject ret = new ReturnObject();
		ret.m_iRet = ReturnObject.RET_JSON_CREATE_FAIL;
		ret.m_strResult = "json参数构建失败! ";
		return ret;
	}

	/**
	 * Sends the request and reads FLAG, MSG and the paging keys (cur_page, page_count, count) of
	 * the reply; the list is read by the caller.
	 */
	private ReturnObject request(String strMethod, JSONObject json) {
		ReturnObject ret = m_app.connWebService.requestServerss(strMethod, ASMX, json.toString());
		// Transport failures from connWebService are returned unchanged.
		if (ret.m_iRet == 1) {
			try {
				// Catching Exception also covers a reply that is not a JSON object, so the cast
				// fails as RET_JSON_FAIL instead of being thrown.
				JSONObject root = (JSONObject) new JSONTokener(ret.m_strJson).nextValue();
				int iFlag = root.getInt("FLAG");
				ret.m_strResult = root.optString("MSG");
				// cur_page falls back to the page that was asked for, or to 1 for calls without
				// CUR_PAGE, such as the banner. page_count falls back to 1 and count to 0.
				ret.m_iCurPage = root.optInt("cur_page", json.optInt("CUR_PAGE", 1));
				ret.m_iPageCount = root.optInt("page_count", 1);
				ret.m_iCount = root.optInt("count", 0);
				ret.m_obj = root;
				// Only FLAG 1 is success; any other value is RET_FAIL, with the server's MSG in
				// m_strResult.
				ret.m_iRet = iFlag == 1 ? ReturnObject.RET_SUCCESS : ReturnObject.RET_FAIL;
			} catch (Exception e) {
				e.printStackTrace();
				ret.m_iRet = ReturnObject.RET_JSON_FAIL;
			}
		}
		return ret;
	}

	private JSONArray getList(ReturnObject ret) throws JSONException {
		// Only called after request succeeded, when m_obj holds the root object.
		JSONObject root = (JSONObject) ret.m_obj;
		JSONArray list = root.optJSONArray("list");
		return list != null ? list : new JSONArray();
	}
}

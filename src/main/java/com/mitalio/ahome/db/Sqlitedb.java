package com.mitalio.ahome.db;

import android.content.ContentValues;

import com.mitalio.watch.child.ahome.bean.ClientBaseGetInfo;
import com.mitalio.watch.child.ahome.bean.ConfigsInfo;
import com.mitalio.watch.child.ahome.bean.DevicesInfo;
import com.mitalio.watch.child.ahome.bean.RegObjectInfo;
import com.mitalio.watch.child.safety.bean.SecurityInfo;

import java.util.List;

import org.litepal.crud.DataSupport;

//以下为sqlite数据库访问类
public class Sqlitedb {
	/**
	 * addConfigsInfo:(// 增加默认配置地址. <br/>
	 */
	public void addConfigsInfo() {
		// Inserts a new row on every call. updateConfigsInfo only touches id 1, so only the first
		// inserted row is ever updated.
		ConfigsInfo sinfo = new ConfigsInfo();
		sinfo.setB_url("http://203.0.113.10");
		sinfo.save();
	}

	/**
	 * updateConfigsInfo:(// 更新SQL数据库配置地址. <br/>
	 * 
	 * @param strUrl
	 */
	public void updateConfigsInfo(String strUrl) {
		ContentValues values = new ContentValues();
		values.put("b_url", strUrl);
		// If no row with id 1 exists, nothing is updated and no error is raised.
		DataSupport.updateAll(ConfigsInfo.class, values, "id = ?", "1");
	}

	/**
	 * addRegObjectInfo:(// 增加注册信息. <br/>
	 */
	public void addRegObjectInfo() {
		// Inserts a new row on every call. updateObjectInfo changes only the row with id 1.
		String b_name = "小葡萄";
		String b_img = "file:///android_asset/acty_login_girl.jpg";
		RegObjectInfo firstinfo = new RegObjectInfo();
		firstinfo.setB_name(b_name);
		firstinfo.setB_img(b_img);
		firstinfo.save();
	}

	/**
	 * updateObjectInfo:(// 更新SQL数据库注册信息. <br/>
	 * 
	 * @param objectid
	 * @param guid
	 * @param name
	 * @param password
	 * @param imgs
	 * @param phone
	 */
	public void updateObjectInfo(String objectid, String guid, String name,
			String password, String imgs, String phone) {
		// All six columns are overwritten, so passing "" clears a column rather than leaving it
		// unchanged.
		ContentValues values = new ContentValues();
		values.put("b_objectid", objectid);
		values.put("b_guid", guid);
		values.put("b_name", name);
		values.put("b_password", password);
		values.put("b_img", imgs);
		values.put("b_phone", phone);
		DataSupport.updateAll(RegObjectInfo.class, values, "id = ?", "1");
	}

	/**
	 * addDevicesInfo:(增加默认设备信息). <br/>
	 */
	public void addDevicesInfo() {
		String strImg = "file:///android_asset/acty_login_girl.jpg";
		// Default row with blank identifiers and the bundled asset image. updateDevicesInfo fills
		// in the row with id 1.
		DevicesInfo bd = new DevicesInfo();
		bd.setGuid("");
		bd.setGuidCode("");
		bd.setRegObject("");
		bd.setPhone("");
		bd.setImgs(strImg);
		bd.save();
	}

	/**
	 * updateDevicesInfo:(设备信息保存). <br/>
	 * 
	 * @param strGuid
	 * @param strguidCode
	 * @param strregObject
	 * @param strPhone
	 * @param strImgs
	 */
	public void updateDevicesInfo(String strGuid, String strguidCode,
			String strregObject, String strPhone, String strImgs) {
		ContentValues values = new ContentValues();
		values.put("Guid", strGuid);
		values.put("GuidCode", strguidCode);
		values.put("RegObject", strregObject);
		values.put("phone", strPhone);
		values.put("imgs", strImgs);
		DataSupport.updateAll(DevicesInfo.class, values, "id = ?", "1");
	}

	/**
	 * getCountsDevicesInfo:(查询条数 ). <br/>
	 * 
	 * @return
	 */
	public int getCountsDevicesInfo() {
		return DataSupport.count(DevicesInfo.class);
	}

	/**
	 * addClientBaseGetInfo:(// 保存设备基本信息. <br/>
	 * 
	 * @param strID
	 * @param strSIM
	 * @param strCall
	 * @param strPosition
	 * @param strHwcode
	 */
	public void addClientBaseGetInfo(String strID, String strSIM,
			String strCall, String strPosition, String strHwcode) {
		ClientBaseGetInfo bd = new ClientBaseGetInfo();
		bd.setM_id(strID);
		bd.setSimphonenumber(strSIM);
		bd.setCallmode(strCall);
		bd.setPosition(strPosition);
		bd.setHwcode(strHwcode);
		bd.save();
	}

	/**
	 * addClientBaseGetList:(设备号不存在时新增一条记录). <br/>
	 * 
	 * @param strHwcode
	 * @return 新增返回1，已存在返回0
	 */
	public int addClientBaseGetList(String strHwcode) {
		int iRet = 0;
		// Inserts only when no row has this hwcode. The new row gets callmode "0" and empty other
		// fields. Returns 1 for an insert and 0 if the code was already present.
		int iCounts = DataSupport.where("hwcode=?", strHwcode).count(
				ClientBaseGetInfo.class);
		if (iCounts == 0) {
			ClientBaseGetInfo bd = new ClientBaseGetInfo();
			bd.setCallmode("0");
			bd.setHwcode(strHwcode);
			bd.save();
			iRet = 1;
		}
		return iRet;
	}

	/**
	 * deleteClientBaseGetList:(删除设备号对应信息). <br/>
	 * 
	 * @param strHwcode
	 * @return
	 */
	public int deleteClientBaseGetList(String strHwcode) {
		int iRet = 0;
		// deleteAll returns the number of rows removed. With two rows for the same hwcode both are
		// deleted, but the result is still 0.
		int iCounts = DataSupport.deleteAll(ClientBaseGetInfo.class,
				"hwcode=?", strHwcode);
		if (iCounts == 1) // 恰好删除一条才算成功
		{
			iRet = 1;
		}

		return iRet;
	}

	/**
	 * updateSIMClientBaseGetList:(//更新SIM号列表. <br/>
	 * 
	 * @param strHwcode
	 * @param strSIM
	 * @return
	 */
	public int updateSIMClientBaseGetList(String strHwcode, String strSIM) {
		int iRet = 0;
		ContentValues values = new ContentValues();
		values.put("simphonenumber", strSIM);
		// Every row matching hwcode is updated. The result is 1 only if exactly one matched, so it
		// is 0 for none or for duplicates.
		int iCounts = DataSupport.updateAll(ClientBaseGetInfo.class, values,
				"hwcode=?", strHwcode);
		if (iCounts == 1) // 恰好更新一条才算成功
		{
			iRet = 1;
		}
		return iRet;
	}

	/**
	 * updateClientBaseGetInfo:(更新通信方式列表). <br/>
	 * 
	 * @param strHwcode
	 * @param strCallmode
	 * @return
	 */
	public int updateClientBaseGetInfo(String strHwcode, String strCallmode) {
		int iRet = 0;
		ContentValues values = new ContentValues();
		values.put("callmode", strCallmode);
		// Same rule as the SIM update: 1 only when exactly one row carries this hwcode.
		int iCounts = DataSupport.updateAll(ClientBaseGetInfo.class, values,
				"hwcode =  ?", strHwcode);
		if (iCounts == 1) // 恰好更新一条才算成功
		{
			iRet = 1;
		}
		return iRet;
	}

	/***************************************************************************
	 **************** 以下为定位sqlite ****************
	 **************************************************************************/
	/**
	 * 
	 * addSecurityInfo:(增加一个电子栏目). <br/>
	 * 
	 * @param m_id
	 * @param name
	 * @param fanwei
	 * @param jing
	 * @param wei
	 * @param laststatus
	 * @param mswitch
	 * @param minout
	 */
	public void addSecurityInfo(String m_id, String name, String fanwei,
			String jing, String wei, String laststatus, int mswitch, int minout) {
		SecurityInfo si = new SecurityInfo();
		si.setM_id(m_id);
		si.setName(name);
		si.setFanwei(fanwei);
		si.setJing(jing);
		si.setWei(wei);
		si.setLaststatus(laststatus);
		si.setMswitch(mswitch);
		si.setMinout(minout);
		si.save();
	}

	/**
	 * 
	 * selectSecurityInfo:(查询某一个电子栏目的条数). <br/>
	 * 
	 * @param name
	 * @param fanwei
	 * @param wei
	 * @param jing
	 * @return
	 */
	public int selectSecurityInfo(String name, String fanwei, String wei,
			String jing) {
		List<SecurityInfo> getsecs;
		// Exact string match on all four fields. Placeholders run name, fanwei, wei, jing in the
		// same order as the arguments. Returns the number of matches, 0 when none.
		getsecs = DataSupport
				.where("name = ? and fanwei = ? and wei = ? and jing = ?",
						name, fanwei, wei, jing).find(SecurityInfo.class);
		if (getsecs.size() == 0) {
			return 0;
		} else {
			return getsecs.size();
		}
	}
}

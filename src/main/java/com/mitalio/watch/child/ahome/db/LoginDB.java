/*
 * Handles account and device-binding flows against the cloud tables RegObject and device,
 * mirroring results into a local SQLite store through MyApplication. Registration runs
 * addUserInfo, which checks whether the phone or name is already taken and then calls
 * creatTabUserInfo; that saves the account (or a device bound to it), opens the login screen and
 * exits the process. Login runs selectUserInfo, which matches the password and then fills the
 * shared static avuser and userdevicList used by ChildInfoDB and by the edit methods. Editing runs
 * EditUserInfo, which checks for clashes with other accounts before calling UpdataUserInfo;
 * UpdataDevice pushes a new phone number to every device in userdevicList. Each callback hides the
 * loading dialog or shows a toast.
 */
package com.mitalio.watch.child.ahome.db;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.avos.avoscloud.AVCloudQueryResult;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVFile;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.CloudQueryCallback;
import com.avos.avoscloud.FindCallback;
import com.avos.avoscloud.SaveCallback;
import com.mitalio.ahome.acty.LoginActivity;
import com.mitalio.ahome.bean.MyApplication;
import com.mitalio.ahome.utils.ToastUtils;
import com.mitalio.ahome.view.LoadingDialog;
import com.mitalio.watch.child.ahome.bean.DevicesInfo;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.litepal.crud.DataSupport;

@SuppressLint("SimpleDateFormat")
public class LoginDB {

	private Context mContext;
	/**
	 * Static, but assigned by each constructor call; the static methods use it, so a LoginDB must
	 * have been built before they run.
	 */
	public static MyApplication m_app;

	public LoginDB(Context context) {
		mContext = context;
		m_app = (MyApplication) mContext.getApplicationContext();

	}

	/**
	 * The reference is replaced by the list a query returns rather than filled element by element,
	 * so older references may point at a list that has since been cleared.
	 */
	public static List<AVObject> userdevicList = new ArrayList<AVObject>();

	/**
	 * Null until selectUserInfo finds a matching password; GetDeviceList, UpdataUserInfo and
	 * ChildInfoDB's device queries depend on it.
	 */
	public static AVObject avuser = null; 

	public void GetDeviceList(final Context mContext){
		// Without a logged-in account nothing happens, and the loading dialog is not hidden.
		if(avuser != null){
			AVQuery<AVObject> query = AVQuery.getQuery("device");
			query.whereEqualTo("RegObject", avuser);
			query.findInBackground(new FindCallback<AVObject>() {
				@Override
				public void done(List<AVObject> commentList, AVException e) {
					if (e == null) {	 
						if(commentList.size() != 0){
							// Clears the previous list before swapping in the new one, so anyone
							// still holding the old list sees it empty.
							userdevicList.clear();
							userdevicList = commentList;
						}else{
							userdevicList = new ArrayList<AVObject>();
						}
						LoadingDialog.showLoadingDlg(mContext, false);
					} else {
						LoadingDialog.showLoadingDlg(mContext, false);
						ToastUtils.makeShortToast(mContext, "网络异常，获取设备列表失败！");
					}
				}
			});
		}
	}
	// 新建账户
	public static void creatTabUserInfo(final Context mContext, final String strGuid, final String strName, 
			final String strPwd, final String strPhone) {
		// 绑定guid
		if(strGuid.equals("")){
			AVFile avFile = null;
			AVObject BabyObject=new AVObject("RegObject");
			BabyObject.put("Name", strName);
			BabyObject.put("password", strPwd);
			BabyObject.put("phone", strPhone);
			BabyObject.put("imgs", avFile);
			BabyObject.saveInBackground(new SaveCallback() {
				@Override
				public void done(AVException e) {
					if (e == null) {
						// 更新本地数据库
						m_app.sqlitedb.updateObjectInfo("", strGuid, strName, strPwd,"",strPhone);

						// 注册成功
						mContext.startActivity(new Intent(mContext, LoginActivity.class));
						ToastUtils.makeShortToast(mContext, "注册成功！");
						// Ends the process right after starting the login screen and queuing the
						// toast.
						System.exit(0);
					} else {
						ToastUtils.makeShortToast(mContext, "注册失败！");
					}
					LoadingDialog.showLoadingDlg(mContext, false);
				}
			});
		}else{
			// In this branch the account is not saved on its own; it is sent only as the device's
			// RegObject value, with the Guid copied into both Guid and GuidCode.
			AVFile avFile = null;
			AVObject BabyObject=new AVObject("RegObject");
			BabyObject.put("Name", strName);
			BabyObject.put("password", strPwd);
			BabyObject.put("phone", strPhone);
			BabyObject.put("imgs", avFile);

			AVObject deviceObject=new AVObject("device"); 
			deviceObject.put("Guid", strGuid);
			deviceObject.put("GuidCode", strGuid);
			deviceObject.put("RegObject", BabyObject);
			deviceObject.put("imgs", avFile);
			deviceObject.saveInBackground(new SaveCallback() {
				@Override
				public void done(AVException e) {
					if (e == null) {
						// 更新本地数据库
						m_app.sqlitedb.updateObjectInfo("", strGuid, strName, strPwd,"",strPhone);

						// 注册成功
						mContext.startActivity(new Intent(mContext, LoginActivity.class));
						ToastUtils.makeShortToast(mContext, "注册成功！");
						System.exit(0);
					} else {
						ToastUtils.makeShortToast(mContext, "注册失败！");
					}
					LoadingDialog.showLoadingDlg(mContext, false);
				}
			});
		}
	}
	//更新
	public  void UpdataUserInfo(final Context mContext,final  String strCreadId, 
			final String strName,
			final String strPwd, final String strPhone,final String filePath) {
		String tableName = "RegObject";
		AVObject Score =  new AVObject(tableName);
		// The new object is discarded at once and the edits are applied to the logged-in account
		// itself; with avuser null, the put calls throw a NullPointerException.
		Score = avuser;
		//更改属性
		Score.put("phone", strPhone);
		Score.put("Name", strName);
		Score.put("password", strPwd);

		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd_HHmmss");
		String time = format.format(new Date());
		String fileName = time + ".jpg";
		// The new image is attached only when a path is given and the file reads back non-null;
		// otherwise the existing image is kept.
		if(filePath != ""){
			byte[] buffers = m_app.returnObject.readFileData(mContext, filePath + File.separator);
			if (buffers != null) {
				AVFile avFile = new AVFile(fileName,buffers);
				Score.put("imgs", avFile);
			}
		}

		Score.saveInBackground(new SaveCallback() {
			@Override
			public void done(AVException e) {
				if (e == null) {
					//更新本地数据库
					m_app.sqlitedb.updateObjectInfo(strCreadId, "", strName, strPwd,filePath,strPhone);

					ToastUtils.makeShortToast(mContext, "修改成功！");
				} else {
					ToastUtils.makeShortToast(mContext, "修改失败！");
				}
				LoadingDialog.showLoadingDlg(mContext, false);
			}
		});  
	}
	// 修改设备
	public static void UpdataDevice(final Context mContext,final  String strCreadId, 
			final String strName,
			final String strPwd, final String strPhone) {

		// Edits the cached device objects in place, changing only their phone; strCreadId, strName
		// and strPwd are not used.
		List<AVObject> lists = new LinkedList<AVObject>();
		for(int i =0 ; i<userdevicList.size(); i++){
			AVObject  avbs = userdevicList.get(i);
			// 更改电话号码
			avbs.put("phone", strPhone);
			lists.add(avbs);
		}
		// 批量保存对象
		if(lists.size() >0){
			AVObject.saveAllInBackground(lists, new SaveCallback() {
				@Override
				public void done(AVException e) {
					if (e == null) {
						ToastUtils.makeShortToast(mContext, "修改成功！");
					} else {
						ToastUtils.makeShortToast(mContext, "修改失败！");
					}
					LoadingDialog.showLoadingDlg(mContext, false);
				}
			});
		}else{
			// With no cached devices, a success toast is shown without contacting the server, and
			// the dialog is not hidden.
			ToastUtils.makeShortToast(mContext, "修改成功！");
		}
	}
	// 修改前验证信息
	public void EditUserInfo(final Context mContext, final String strCreadId,
			final String strName, final String strPwd,
			final String strPhone, final String filePath) {

		// Bound in order as phone, name and the account's own id, so the account's own row is
		// excluded: keeping your current phone passes, but taking another account's name fails.
		AVQuery.doCloudQueryInBackground("select * from RegObject where ( phone = ? or Name = ? ) and  objectId <> ? ",
				new CloudQueryCallback<AVCloudQueryResult>() {
			public void done(AVCloudQueryResult results, AVException e) {
				if (e == null) {
					Log.d("成功", "查询到" + results.getResults().size() + " 条符合条件的数据");
					if(results.getResults().size() == 0){
						//用户不存在 绑定修改
						UpdataUserInfo( mContext, strCreadId, strName, strPwd,strPhone, filePath);
					}else{
						//手机号或用户名已被注册
						LoadingDialog.showLoadingDlg(mContext, false);
						ToastUtils.makeShortToast(mContext, "手机号或者用户名已被注册！");
					}
				} else {
					//查询失败
					LoadingDialog.showLoadingDlg(mContext, false);
					ToastUtils.makeShortToast(mContext, "网络异常，请检查网络！");
				} 
			}
		}, strPhone, strName, strCreadId);
	}
	// 注册前检查帐号是否存在
	public static void addUserInfo(final Context mContext, final String strGuid,
			final String strName, final String strPwd, final String strPhone) {

		AVQuery<AVObject> query =new AVQuery<AVObject>("RegObject");

		//CQL查询
		AVQuery.doCloudQueryInBackground("select * from RegObject where phone = ? or Name = ? ",
				new CloudQueryCallback<AVCloudQueryResult>() {
			// An empty result means the phone and name are both free, so the account is created.
			public void done(AVCloudQueryResult results, AVException e) {
				if (e == null) {
					if(results.getResults().size() == 0){
						//创建用户 
						creatTabUserInfo(mContext,strGuid,strName,strPwd,strPhone);
					}else{
						//帐号存在
						LoadingDialog.showLoadingDlg(mContext, false);
						ToastUtils.makeShortToast(mContext, "此帐号已被注册！");
					}
				} else {
					// 查询错误
					LoadingDialog.showLoadingDlg(mContext, false);
					// Error code 101 is handled like an empty result and creation goes ahead; the
					// dialog has already been hidden, and creatTabUserInfo hides it again when its
					// save finishes.
					if(e.getCode() == 101){
						//添加表单
						creatTabUserInfo(mContext,strGuid,strName,strPwd,strPhone);
					}else{
						ToastUtils.makeShortToast(mContext, "网络异常，请检查网络！");
					}
				} 
			}
		}, strPhone, strName,strGuid);
	}

	// 获取信息
	public void selectUserInfo(final Context mContext,final String strPhone, final String strPwd, 
			final Class<?> activity) {
		AVQuery<AVObject> query =new AVQuery<AVObject>("RegObject");
		//按手机号查找用户
		query.whereEqualTo("phone", strPhone);
		query.findInBackground(new FindCallback<AVObject>() {
			@Override
			public void done(final List<AVObject> avObjects, AVException e) {
				if (e == null) {// 搜索成功
					// An unknown phone stops the flow here; avuser and the local store are left as
					// they were.
					if(avObjects.size() == 0){
						// 无此用户
						LoadingDialog.showLoadingDlg(mContext, false);
						ToastUtils.makeShortToast(mContext, "该用户不存在，请重新输入！");
					}else{
						String objectid = null;
						String guid = null;
						String name = null;
						String password = null;
						String phone = null;
						String imgs = "";
						String password00=null;

						// Several accounts can share a phone, and each one is checked: each wrong
						// password shows an error toast, and each match runs the full login steps.
						for (int i = 0; i < avObjects.size(); i++) {
							AVObject avb=avObjects.get(i);
							// 密码判断 密码正确 拿到设备列表 密码错误，重新输入密码
							password00=avb.getString("password");
							if(password00.equals(strPwd)){
								// Set before the device query is started, so ChildInfoDB and the
								// other methods see the account even while its devices are still
								// loading.
								avuser = avb;
								// 获取该用户的设备列表
								AVQuery<AVObject> query = AVQuery.getQuery("device");
								query.whereEqualTo("RegObject", avb);
								query.findInBackground(new FindCallback<AVObject>() {
									@Override
									public void done(List<AVObject> commentList, AVException e) {
										if (e == null) {	 
											// 获取设备列表成功
											DevicesInfo info = DataSupport.find(DevicesInfo.class, 1);
											String reStrPhone = info.getPhone() + "";
											// 判断该号码的用户是否为上次绑定手机 不是清空上次绑定手机的数据
											if(!strPhone.equals(reStrPhone)){
												m_app.sqlitedb.updateDevicesInfo("", "", "", "", "");
											}
											// 判断设备列表
											if( commentList.size() == 0){
												//无设备，直接跳转
												ToastUtils.makeShortToast(mContext, "登录成功！");
												//跳转
												mContext.startActivity(new Intent(mContext, activity));
											}else{
												// 登录成功，保存用户设备信息到本地数据库
												userdevicList.clear();
												userdevicList = commentList;
												for(int i =0 ; i<commentList.size(); i++ ){
													AVObject  avbs=commentList.get(i);
													// 用第一个设备作为主要显示的device数据库
													if(i == 0){
														String strGuid = avbs.getString("Guid") + "";
														String strguidCode = avbs.getString("GuidCode")+ "";
														String strregObject = avbs.getString("RegObject")+ "";
														String strPhone00 = avbs.getString("phone")+ "";
														String strImg = "";
														if(avbs.getAVFile("imgs") != null)
															strImg = avbs.getAVFile("imgs").getUrl();
														m_app.sqlitedb.updateDevicesInfo(strGuid, strguidCode, 
																strregObject, strPhone00,strImg);
													}
												}
												mContext.startActivity(new Intent(mContext, activity));
												ToastUtils.makeShortToast(mContext, "登录成功！");
											}
										
											LoadingDialog.showLoadingDlg(mContext, false);
										} else {
											//查询失败
											LoadingDialog.showLoadingDlg(mContext, false);
											ToastUtils.makeShortToast(mContext, "网络异常，请检查网络！");
										}
									}
								});
								// 保存数据到本地数据表
								objectid = avb.getObjectId();
								guid = avb.getString("Guid");
								name = avb.getString("Name");
								password = avb.getString("password");
								phone = avb.getString("phone");
								imgs = "";
								if(avb.getAVFile("imgs") != null)
									imgs = avb.getAVFile("imgs").getUrl();
								m_app.sqlitedb.updateObjectInfo(objectid, guid, name, password, imgs,phone);
							}else{
								// 密码错误
								ToastUtils.makeShortToast(mContext, "密码错误，请重新输入密码！");
								LoadingDialog.showLoadingDlg(mContext, false);
							}
						}
					}
				} else {
					// 搜索失败
					LoadingDialog.showLoadingDlg(mContext, false);
					ToastUtils.makeShortToast(mContext, "网络异常，请检查网络！");
				} 
			}
		});
	}
}

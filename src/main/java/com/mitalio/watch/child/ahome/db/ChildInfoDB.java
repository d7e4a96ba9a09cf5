/*
 * Wraps cloud-backend calls (AVOSCloud SDK) for baby-photo records and device records. The static
 * methods start a background find or save and report the outcome through a toast and by hiding the
 * loading dialog. The instance methods start a background count, find or save and then spin on a
 * volatile field until the callback moves it off its sentinel value, so they return the result
 * synchronously. Device lookups filter on LoginDB.avuser, so a login must have set that object
 * first. GetDevicesCouts fills the page count, and GetDevicesList fills arrayDeviceInfos one page
 * at a time.
 */
package com.mitalio.watch.child.ahome.db;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVFile;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.CountCallback;
import com.avos.avoscloud.FindCallback;
import com.avos.avoscloud.SaveCallback;
import com.mitalio.ahome.bean.MyApplication;
import com.mitalio.ahome.bean.ReturnObject;
import com.mitalio.ahome.utils.ToastUtils;
import com.mitalio.ahome.view.LoadingDialog;
import com.mitalio.watch.child.ahome.bean.DevicesInfo;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ChildInfoDB {

	/**
	 * Page size, used both for the query limit and for turning a device count into a page count.
	 */
	public static final int COUNT_IN_PAGES = 10;

	private Context mContext;
	private MyApplication m_app;

	public ReturnObject ret = new ReturnObject();

	/**
	 * Set to -1 before a count starts and used as the "no answer yet" marker; the callback always
	 * writes 0 or more, and volatile lets the waiting thread see that write.
	 */
	public volatile int ncount=-1;
	/**
	 * GetDevicesList waits while this is -1; AddDevicesInfo instead waits while it is 0, then
	 * reads 1 for success or -4 for failure.
	 */
	public volatile int nresult=-1;
	/**
	 * Written only on the calling thread by GetDevicesCouts; it stays -1 when the count is zero.
	 */
	public int ncoutpage=-1;

	public ChildInfoDB(Context context) {
		mContext = context;
		m_app = (MyApplication) context.getApplicationContext();

		arrayDeviceInfos= new  ArrayList<DevicesInfo>();

		ncount=-1;
		nresult=-1;
		ncoutpage=-1;
	}

	/**
	 * Filled by the GetDevicesList callback, which clears it on every successful reply, so it
	 * holds only the most recent page.
	 */
	public ArrayList<DevicesInfo> arrayDeviceInfos;

	//添加对象
	public static void creatTabBabyphotoject(final Context mContext, final String strFiles, final String strGuid,
			final String strName) {
		//创建一个照片对象
		AVObject BabyObject=new AVObject("Babyphotoject");
		//设置文件
		BabyObject.put("Files", strFiles);
		//设置生成后的24位id
		BabyObject.put("Guid", strGuid);
		//设置名称
		BabyObject.put("Name", strName);
		//保存该对象
		BabyObject.saveInBackground(new SaveCallback() {

			@Override
			public void done(AVException e) {
				if (e == null) {
					ToastUtils.makeShortToast(mContext, "上传成功！");
				} else {
					ToastUtils.makeShortToast(mContext, "上传失败！");
				}
				LoadingDialog.showLoadingDlg(mContext, false);
			}
		});
	}
	// 添加到子表
	public static void addBabyphotoject(final Context mContext, final String strFiles, final String strGuid,
			final String strName) {
		// Creates the record after any successful lookup, whether or not records with this Guid
		// were returned; only a failed lookup stops it.
		AVQuery<AVObject> query =new AVQuery<AVObject>("Babyphotoject");
		//查找相同的guid
		query.whereEqualTo("Guid", strGuid);
		query.findInBackground(new FindCallback<AVObject>() {
			@Override
			public void done(List<AVObject> avObjects, AVException e) {
				if (e == null) {
					creatTabBabyphotoject(mContext,strFiles,strGuid,strName);
				}else {
					LoadingDialog.showLoadingDlg(mContext, false);
					ToastUtils.makeShortToast(mContext, "网络异常，请检查网络！");
				} 
			}
		});
	}
	// 获取信息
	public static void selectBabyphotoject(final Context mContext,  final String strGuid) {
		AVQuery<AVObject> query =new AVQuery<AVObject>("Babyphotoject");
		//查找相同的guid
		query.whereEqualTo("Guid", strGuid);
		// Only a failed lookup has a visible effect: the dialog is hidden and a network-error
		// toast is shown.
		query.findInBackground(new FindCallback<AVObject>() {
			@Override
			public void done(List<AVObject> avObjects, AVException e) {
				if (e != null) {
					//查询失败
					LoadingDialog.showLoadingDlg(mContext, false);
					ToastUtils.makeShortToast(mContext, "网络异常，请检查网络！");
				} 
			}
		});
	}


	//查询当前用户的设备数量
	public int GetDevicesCouts(final String strObjectid){
		ncount=-1;
		ncoutpage=-1;

		// Counts the devices whose RegObject points at the logged-in account; strObjectid is not
		// used in the query.
		AVQuery<AVObject> querys = AVQuery.getQuery("device");
		querys.whereEqualTo("RegObject", LoginDB.avuser);
		querys.countInBackground(new CountCallback() {

			@Override
			public void done(int count, AVException e) {
				if (e == null) {
					if(count>0){
						ncount=count;}
					else{
						ncount=0;}
				} else {
					ncount=0;
				}
			}
		});

		// 等待回调返回结果
		while(true)
		{
			if(ncount!=-1)
				break;
		}

		// With no devices, this returns ncoutpage, which is still -1 at this point.
		if(ncount==0)
			return ncoutpage;
		else
		{
			// Rounds the page count up: for 23 devices, 23 % 10 = 3, so there are 23 / 10 + 1 = 3
			// pages; for 20 devices there are 2 pages. The method returns the device count, not
			// the page count.
			if(ncount%COUNT_IN_PAGES==0)
			{
				ncoutpage=ncount/COUNT_IN_PAGES;
			}
			else
				ncoutpage=ncount/COUNT_IN_PAGES+1;

			return ncount;
		}
	}
	//按guid查询设备数量
	public int GetDeviceCouts(final String strGuid){
		ncount=-1;

		AVQuery<AVObject> querys = AVQuery.getQuery("device");
		querys.whereEqualTo("Guid", strGuid);
		querys.countInBackground(new CountCallback() {

			@Override
			public void done(int count, AVException e) {
				if (e == null) {
					if(count>0){
						ncount=count;}
					else{
						ncount=0;}
				} else {
					ncount=0;
				}
			}
		});

		while(true)
		{
			if(ncount!=-1)
				break;
		}
		return ncount;
	}
	//上一页  
	//下一页  iCurPages 在前一个页面赋值
	public int GetDevicesList(int iCurPages, final String strObjectid){
		// Reset to -1 so the wait loop below blocks until this call's own callback writes its
		// result.
		nresult = -1;
		final int iCurPage  = iCurPages;
		if(iCurPage == 0){
			arrayDeviceInfos.clear();
		}

		AVQuery<AVObject> query = AVQuery.getQuery("device");
		query.whereEqualTo("RegObject", LoginDB.avuser);

		if(iCurPage == 0)
			query.setLimit(COUNT_IN_PAGES);
		else
		{
			query.setLimit(COUNT_IN_PAGES);
			// The skip is iCurPage itself, so the value counts records skipped before the 10 that
			// are returned.
			query.setSkip(iCurPage);
		}

		query.findInBackground(new FindCallback<AVObject>() {
			@Override
			public void done(List<AVObject> avObjects, AVException e) {
				if (e == null) {
					Log.e("TAG","查询到" + avObjects.size() + " 条符合条件的数据");
					arrayDeviceInfos.clear();
					int nconuts=avObjects.size();
					for (int i = 0; i < nconuts; i++) {
						AVObject avb=avObjects.get(i);
						String id=avb.getObjectId();
						String guid=avb.getString("Guid");
						String guidCode=avb.getString("GuidCode");
						String regObject=avb.getString("RegObject");
						String phone=avb.getString("phone");
						String checkcode=avb.getString("checkcode");
						// Left empty when the device has no image file; otherwise it holds the
						// file's URL.
						String imgss="";
						if(avb.getAVFile("imgs") != null)
							imgss=avb.getAVFile("imgs").getUrl();
						arrayDeviceInfos.add(new DevicesInfo(id, guid,guidCode,regObject,phone,imgss,checkcode));
					}
					// Both branches store the number of rows, so the caller cannot tell an empty
					// page (0) from a failed query (also 0).
					if(nconuts>0)
						nresult = nconuts;
					else
						nresult = 0;
				} else {
					//查询失败
					nresult = 0;
					Log.d("失败", "查询错误: " + e.getMessage());
				}
			}
		});
		while(true)
		{
			if(nresult!=-1)
				break;
		}

		Log.e("TAG","返回 条符合条件的数据");
		return nresult;
	}
	//保存
	@SuppressLint("SimpleDateFormat")
	public int  AddDevicesInfo(final Context mContext, final String strGuid , final String strGuidCode, final String strRegObject
			, final String strPhone,final String filePath,final  String strchecks   ){
		// Uses 0 as the "still waiting" marker here, because the callback only ever writes 1 or
		// -4.
		nresult = 0;
		// 保存对象
		AVObject  BabyObject  = new AVObject("device");

		// The uploaded image is named by the current local time in yyyyMMdd_HHmmss form plus
		// ".jpg".
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd_HHmmss");
		String time = format.format(new Date());
		String fileName = time + ".jpg";
		// 读取文件
		if(filePath != ""){
			// A file separator is appended to the path before it is read; if the read returns
			// null, the device is saved without an image.
			byte[] buffers = m_app.returnObject.readFileData(mContext, filePath + File.separator);
			if (buffers != null) {
				AVFile avFile = new AVFile(fileName,buffers);
				BabyObject.put("imgs", avFile);
			}
		}

		BabyObject.put("Guid", strGuid);
		BabyObject.put("GuidCode", strGuidCode);
		BabyObject.put("phone", strPhone);
		BabyObject.put("checkcode", strchecks);
		//通过类型和Id创建一个指定的对象
	 
		BabyObject .put("RegObject", AVObject.createWithoutData( "RegObject", strRegObject));

		BabyObject .saveInBackground(new SaveCallback() {
			@Override
			public void done(AVException e) {
				if (e == null) {
					nresult = 1;
				} else {
					//添加失败
					nresult = -4;
				}
			}
		});

		while(true)
		{
			if(nresult!=0)
				break;
		}

		// The dialog is hidden only after the save result has arrived, and on both outcomes.
		LoadingDialog.showLoadingDlg(mContext, false);
		return nresult;
	}
}

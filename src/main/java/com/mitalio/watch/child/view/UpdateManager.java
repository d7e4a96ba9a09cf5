package com.mitalio.watch.child.view;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;

import com.mitalio.ahome.bean.MyApplication;
import com.mitalio.ahome.bean.ReturnObject;
import com.mitalio.ahome.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 版本检查：本机版本取自 PackageManager，服务器版本由 Web 方法 VersionGet 取得，
 * autoCheckUpdate 比较两者，有新版本时弹框提示，否则提示已是最新版本
 */
public class UpdateManager {

	/**
	 * The only message m_Handler acts on.
	 */
	private static final int MSG_CHECK_OK = 1;

	private Context m_Context;

	public UpdateManager(Context context) {
		m_Context = context;
	}

	/**
	 * 本机版本名，取不到时为 ""
	 */
	public static String getVersionName(Context context) {
		try {
			String strVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			// A package without a versionName also gives "", the same as a failed lookup.
			return strVersion == null ? "" : strVersion;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * 服务器上的最新版本名（同步访问网络），取不到时为 ""
	 */
	public static String getNetVersionName(Context context) {
		MyApplication app = (MyApplication) context.getApplicationContext();
		JSONObject json = new JSONObject();
		try {
			json.put("TYPE", "android");
		} catch (JSONException e) {
			e.printStackTrace();
			return "";
		}
		// A failed request gives "", which handleMessage reports as a failure to fetch version
		// info.
		ReturnObject ret = app.connWebService.requestServerss("VersionGet", "bjhh/bjhh.asmx", json.toString());
		if (ret.m_iRet != ReturnObject.RET_SUCCESS) {
			return "";
		}
		try {
			JSONObject root = new JSONObject(ret.m_strJson);
			// Only a reply with FLAG 1 carries a version. Any other flag, or a malformed reply,
			// gives "".
			if (root.getInt("FLAG") == 1) {
				return root.getString("VERSION");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * 检查更新：在工作线程取服务器版本，回到主线程比较并提示
	 */
	public void autoCheckUpdate() {
		new Thread() {
			@Override
			public void run() {
				// The result goes back through m_Handler, so the toast and dialog run on the
				// thread that created this object. That thread needs a Looper, normally the main
				// thread.
				Message msg = m_Handler.obtainMessage(MSG_CHECK_OK);
				msg.obj = getNetVersionName(m_Context);
				m_Handler.sendMessage(msg);
			}
		}.start();
	}

	@SuppressLint("HandlerLeak")
	private Handler m_Handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what != MSG_CHECK_OK) {
				return;
			}
			String strNetVersion = (String) msg.obj;
			String strVersion = getVersionName(m_Context);
			// An empty server version means the fetch failed. It never means the app is current.
			if (strNetVersion.length() == 0) {
				ToastUtils.makeShortToast(m_Context, "获取版本信息失败，请检查网络!");
			} else if (compareVersion(strNetVersion, strVersion) > 0) {
				new AlertDialog.Builder(m_Context).setTitle("版本更新")
						.setMessage("发现新版本V" + strNetVersion + "（当前版本V" + strVersion + "），请下载最新版本。")
						.setPositiveButton("确定", null).show();
			} else {
				ToastUtils.makeShortToast(m_Context, "当前已是最新版本");
			}
		}
	};

	/**
	 * 按"."分段比较版本号：a 新于 b 时大于 0
	 */
	private static int compareVersion(String a, String b) {
		String[] arrA = a.split("\\.");
		String[] arrB = b.split("\\.");
		// Missing parts count as 0, so 1.2 equals 1.2.0. Parts compare as numbers: 1.10 against
		// 1.9 gives 10 - 9 = 1, so 1.10 is newer.
		for (int i = 0; i < Math.max(arrA.length, arrB.length); i++) {
			int iA = i < arrA.length ? parseInt(arrA[i]) : 0;
			int iB = i < arrB.length ? parseInt(arrB[i]) : 0;
			if (iA != iB) {
				return iA - iB;
			}
		}
		return 0;
	}

	/**
	 * A part that is not a number, such as "3-beta" or an empty part, counts as 0 instead of
	 * throwing.
	 */
	private static int parseInt(String str) {
		try {
			return Integer.parseInt(str.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}

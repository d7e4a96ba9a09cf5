package com.mitalio.watch.hb.GetWebservieces;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import com.mitalio.ahome.bean.MyApplication;
import com.mitalio.ahome.bean.ReturnObject;

/**
 * 在工作线程中调用 bjhh/bjhh.asmx 的 Web 方法，结果通过调用者的 Handler 通知：
 * 257 成功（getresult 取回复的 JSON），258 服务器连接失败，259 XML 解析失败
 */
public class hbwebservices {

	public static final int MSG_OK = 257;

	public static final int MSG_FAIL = 258;

	public static final int MSG_XML_FAIL = 259;

	private static final String ASMX_PATH = "bjhh/bjhh.asmx";

	private Context m_Context;

	private Handler m_Handler;

	private String m_strMethod;

	private String m_strJson;

	private String m_strResult = "";

	/** 同一实例的调用依次执行（最多一个工作线程，空闲 10 秒后结束），较早的回复不会覆盖较新的 */
	private final ThreadPoolExecutor m_Executor = new ThreadPoolExecutor(0, 1, 10, TimeUnit.SECONDS,
			new LinkedBlockingQueue<Runnable>());

	public hbwebservices(Context context, Handler handler) {
		m_Context = context;
		m_Handler = handler;
	}

	/**
	 * 设置要调用的方法和请求 JSON
	 */
	public void SetUpLoadp(String strMethod, String strJson) {
		// Only read when exectues runs, so set these first. A later call here does not change a
		// call that is already queued.
		m_strMethod = strMethod;
		m_strJson = strJson;
	}

	/**
	 * 开始调用（异步）
	 */
	public void exectues() {
		// Copied now, so each queued call keeps the method and JSON set before it.
		final String strMethod = m_strMethod;
		final String strJson = m_strJson;
		m_Executor.execute(new Runnable() {
			@Override
			public void run() {
				MyApplication app = (MyApplication) m_Context.getApplicationContext();
				ReturnObject ret = app.connWebService.requestServerss(strMethod, ASMX_PATH, strJson);
				// Each reply is a new Message to the caller's Handler, so handleMessage runs on
				// that handler's thread.
				Message msg = m_Handler.obtainMessage();
				if (ret.m_iRet == ReturnObject.RET_SUCCESS) {
					// Only a success replaces the stored result. After a failure, getresult still
					// returns the previous reply.
					m_strResult = ret.m_strJson;
					msg.what = MSG_OK;
				} else if (ret.m_iRet == ReturnObject.RET_XML_FAIL) {
					msg.what = MSG_XML_FAIL;
				} else {
					msg.what = MSG_FAIL;
				}
				// obj carries ret.m_strResult for every outcome, not the reply JSON. Read the JSON
				// through getresult.
				msg.obj = ret.m_strResult;
				m_Handler.sendMessage(msg);
			}
		});
	}

	/**
	 * 最近一次成功调用的回复 JSON
	 */
	public String getresult() {
		return m_strResult;
	}
}

package com.mitalio.ahome.db;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * 异步访问Web服务：相对路径拼在init给出的基础地址之后
 */
public class HttpClient {

	private static AsyncHttpClient m_client = new AsyncHttpClient();

	/**
	 * Stays empty until init runs, so earlier requests go to the bare relative path.
	 */
	private static String m_strBaseUrl = "";

	public static void init(Context context, String strBaseUrl) {
		m_strBaseUrl = strBaseUrl;
	}

	public static String getBaseUrl() {
		return m_strBaseUrl;
	}

	/**
	 * One shared AsyncHttpClient serves every call. strRelPath is appended to the base URL
	 * unchanged.
	 */
	public static void post(String strRelPath, RequestParams params, AsyncHttpResponseHandler handler) {
		m_client.post(m_strBaseUrl + strRelPath, params, handler);
	}
}

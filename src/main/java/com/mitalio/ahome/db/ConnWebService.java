package com.mitalio.ahome.db;

import android.util.Xml;

import com.loopj.android.http.RequestParams;
import com.mitalio.ahome.bean.ReturnObject;

import org.xmlpull.v1.XmlPullParser;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * 同步访问Web服务：表单POST到 基础地址/asmx文件/方法，参数JSON(DES加密)和SOURCE，
 * 返回 <string xmlns="http://tempuri.org/">{json}</string>
 */
public class ConnWebService {

	public static final String KEY = "ssgm2015";

	public static final String SOURCE = "android|1.0";

	// 短信网关
	public String strPath = "http://api.example/sms/send";

	public String strUserName = "ahome";

	public String strPassword = "ahome";

	public String strApikey = "ahome";

	/**
	 * The three request methods are identical. Each does blocking network I/O on the calling
	 * thread, so Android requires them to run off the main thread.
	 */
	public ReturnObject requestServer(String strMethod, String strAsmx, String strJson) {
		return request(strMethod, strAsmx, strJson);
	}

	public ReturnObject requestServers(String strMethod, String strAsmx, String strJson) {
		return request(strMethod, strAsmx, strJson);
	}

	public ReturnObject requestServerss(String strMethod, String strAsmx, String strJson) {
		return request(strMethod, strAsmx, strJson);
	}

	/**
	 * Builds the same two form fields that request() posts, for use with the asynchronous
	 * HttpClient.post.
	 */
	public static RequestParams getRequestParams(String strJson) {
		RequestParams params = new RequestParams();
		params.put("JSON", encrypt(strJson));
		params.put("SOURCE", SOURCE);
		return params;
	}

	private static String encrypt(String strJson) {
		try {
			return ReturnObject.EncryptAsDoNet(strJson, KEY);
		} catch (Exception e) {
			e.printStackTrace();
			return strJson;
		}
	}

	private ReturnObject request(String strMethod, String strAsmx, String strJson) {
		ReturnObject ret = new ReturnObject();
		String strXml;
		try {
			// The parts are joined exactly as given, so any "/" between the base URL and strAsmx
			// must already be in one of them.
			URL url = new URL(HttpClient.getBaseUrl() + strAsmx + "/" + strMethod);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			// Both values are URL-encoded so that characters such as '+', '&' or '=' reach the
			// server unchanged.
			String strBody = "JSON=" + URLEncoder.encode(encrypt(strJson), "UTF-8") + "&SOURCE="
					+ URLEncoder.encode(SOURCE, "UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(strBody.getBytes("UTF-8"));
			out.close();
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			int n;
			// read returns -1 at end of stream, which ends the loop.
			while ((n = in.read(b)) > 0) {
				buf.write(b, 0, n);
			}
			in.close();
			conn.disconnect();
			strXml = buf.toString("UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			ret.m_iRet = ReturnObject.RET_CONTENT_FAIL;
			ret.m_strResult = "服务器连接失败，请检查网络!";
			return ret;
		}
		try {
			ret.m_strJson = new XmlToJson().getJson(strXml);
			ret.m_iRet = ReturnObject.RET_SUCCESS;
		} catch (Exception e) {
			e.printStackTrace();
			ret.m_iRet = ReturnObject.RET_XML_FAIL;
			ret.m_strResult = "文件解析失败!";
		}
		return ret;
	}

	/**
	 * 取出Web服务返回的XML中的JSON文本
	 */
	public static class XmlToJson {

		/**
		 * Returns the text of the first <string> element found anywhere in the document. It throws
		 * when there is none, and request() reports that as RET_XML_FAIL.
		 */
		public String getJson(String strXml) throws Exception {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(new StringReader(strXml));
			int event = parser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {
				if (event == XmlPullParser.START_TAG && "string".equals(parser.getName())) {
					return parser.nextText();
				}
				event = parser.next();
			}
			throw new Exception("no string element");
		}
	}
}

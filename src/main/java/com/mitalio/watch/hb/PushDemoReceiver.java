/*
 * Receives push SDK broadcasts and acts on two action codes. For a message broadcast it
 * acknowledges the message and appends the payload text to a shared static buffer. If a device
 * GUID is saved and the payload's third "H"-separated field matches a stored hardware code, it
 * posts a status-bar notification that opens PushMessageActivity. For a client-ID broadcast it
 * stores the ID with the saved phone and password in instance fields. UserTask then builds a JSON
 * object from those fields through gettelinfo, encrypts it with EncryptAsDoNet and posts it as a
 * form field to a web service.
 */
package com.mitalio.watch.hb;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.widget.RemoteViews;

import com.igexin.sdk.PushManager;
import com.mitalio.watch.R;
import com.mitalio.watch.child.ahome.acty.PushMessageActivity;
import com.mitalio.watch.child.ahome.bean.ClientBaseGetInfo;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.LinkedList;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.apache.http.HttpResponse;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

/**
 * 继承 BroadcastReceiver, 并注册为android gexin推送core sdk所需的receiver（或action）.
 * 
 */
public class PushDemoReceiver extends BroadcastReceiver {
	private String m_strPhone;
	private String m_strPassword;
	private String m_strClentid;

	/**
	 * A new task is created on each client-ID broadcast, and it reads m_strPhone, m_strClentid and
	 * m_strPassword on its background thread.
	 */
	private UserTask m_userTask;

	private static String WSDL_URL = "http://push.example/service/service.asmx";
	private static String NAME_SPACE = "http://tempuri.org/";
	private String METHOD_NAME = "GTClientAdd";

	/**
	 * Reused across uploads; gettelinfo overwrites the same three keys each time.
	 */
	private JSONObject m_telinfos = new JSONObject();

	/**
	 * 累积收到的透传数据
	 */
	public static StringBuilder payloadData = new StringBuilder();

	@Override
	public void onReceive(Context context, Intent intent) {

		Bundle bundle = intent.getExtras();
		Log.d("GetuiSdkDemo", "onReceive() action=" + bundle.getInt("action"));

		// The action code selects the kind of broadcast; codes other than the two handled here are
		// ignored.
		switch (bundle.getInt("action")) {
		case 10001:
			// 获取透传数据
			byte[] payload = bundle.getByteArray("payload");

			String taskid = bundle.getString("taskid");
			String messageid = bundle.getString("messageid");

			// 第三方回执调用接口
			boolean result = PushManager.getInstance().sendFeedbackMessage(context, taskid,
					messageid, 90001);
			// The receipt result is only printed, and payload handling goes ahead whether it
			// succeeded or not.
			System.out.println("第三方回执接口调用" + (result ? "成功" : "失败"));

			if (payload != null) {
				// The payload is decoded with the platform default charset.
				String data = new String(payload);

				Log.d("GetuiSdkDemo", "receiver payload : " + data);

				// Every payload is kept in the static buffer, newline-terminated, whether or not a
				// notification follows; this class never clears it.
				payloadData.append(data);
				payloadData.append("\n");

				// 拿自动登陆时填入数据
				SharedPreferences sPreferences = context
						.getSharedPreferences("Spreferences_Devices",
								Context.MODE_PRIVATE);
				String strGuid = sPreferences.getString("Guid", "");
				// Without a saved device GUID, no notification is shown.
				if (!strGuid.equals("")) {
					if (data.indexOf("H") >= 0) {
						String[] temp = data.split("H");
						// split treats "H" as a regex that matches the literal letter;
						// "helloHxHdev1" gives [hello, x, dev1], so at least three parts are
						// needed before temp[2] ("dev1") can be read.
						if (temp.length > 2) {
							List<ClientBaseGetInfo> list = DataSupport
									.findAll(ClientBaseGetInfo.class);
							for (int i = 0; i < list.size(); i++) {
								String guids = list.get(i).getHwcode();
								// Each stored record with a matching hardware code posts its own
								// notification, so duplicate records give duplicate notifications.
								if (guids.equals(temp[2])) {
									showNotification(context, intent, data);
								}
							}
						}
					}
				}

			}
			break;

		case 10002:
			// 获取ClientID(CID)
			// 获取的CID可发送消息给该设备，也可根据CID查询设备状态或把CID与用户绑定，便于用户联系设备

			String cid = bundle.getString("clientid");
			// These values are kept in fields because the task reads them later; phone and
			// password default to "" when nothing is saved.
			m_strClentid = cid;
			SharedPreferences sPreferences = context
					.getSharedPreferences("Spreferences_Users",
							Context.MODE_PRIVATE);
			m_strPhone = sPreferences.getString("Phone", "");
			m_strPassword = sPreferences.getString("Pwd", "");
			m_userTask = new UserTask();
			m_userTask.execute();
			break;

		default:
			break;
		}
	}

	// 通知栏推送
	private void showNotification(Context context, Intent intent, String strdata) {
		String name = strdata;
		if (name.indexOf("H") >= 0) {
			// Only the text before the first "H" is shown; "helloHxHdev1" shows "hello".
			String ncontents = name.split("H")[0];

			// 状态栏推送，使用自定义布局
			String ns = Context.NOTIFICATION_SERVICE;
			NotificationManager mNotificationManager = (NotificationManager) context
					.getSystemService(ns);

			int icon = R.drawable.push;
			CharSequence tickerText = "[有你]温馨提示";
			long when = System.currentTimeMillis();
			Notification notification = new Notification(icon, tickerText, when);
			notification.defaults |= Notification.DEFAULT_SOUND;// 设置为默认声音
			notification.defaults |= Notification.DEFAULT_VIBRATE;// 设置为默认震动
			notification.flags |= Notification.FLAG_AUTO_CANCEL;// 点击自动消失

			CharSequence contentTitle = "[有你]温馨提示";
			CharSequence contentText = ncontents;
			RemoteViews contentView = new RemoteViews(
					context.getPackageName(),
					com.mitalio.watch.R.layout.lyn_notifications);
			contentView.setImageViewResource(
					com.mitalio.watch.R.id.imagenot,
					com.mitalio.watch.R.drawable.push);
			contentView.setTextViewText(
					com.mitalio.watch.R.id.titlenot, contentTitle);
			contentView.setTextViewText(
					com.mitalio.watch.R.id.textnot, contentText);
			notification.contentView = contentView;

			// The incoming broadcast intent is reused and retargeted, so its existing extras
			// travel along with the full raw payload added under "names".
			intent.setClass(context, PushMessageActivity.class);
			Bundle bundles = new Bundle();
			bundles.putString("names", name);
			intent.putExtras(bundles);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// The current time truncated to int serves as both the notification ID and the
			// PendingIntent request code, so each message gets its own notification and intent
			// instead of replacing the previous one.
			int NOTIFICATION_ID = (int) System.currentTimeMillis();
			PendingIntent contentIntent = PendingIntent.getActivity(context,
					NOTIFICATION_ID, intent, 0);
			notification.contentIntent = contentIntent;
			mNotificationManager.notify(NOTIFICATION_ID, notification);

		}

	}

	public void gettelinfo(String strtel, String strClentid, String strpwd) {

		try {

			if (m_telinfos == null)
				m_telinfos = new JSONObject();

			String phones = strtel;
			String clientid = strClentid;
			String pwd = strpwd;

			// put replaces existing values, so a repeated call refreshes these three keys rather
			// than adding new ones.
			m_telinfos.put("PHONE", phones);
			m_telinfos.put("PW", pwd);
			m_telinfos.put("CLIENTID", clientid);

		} catch (JSONException ex) {
			throw new RuntimeException(ex);
		}
	}

	/**
	 * 加密(对应C#的des加密)
	 * 
	 * @param message
	 *            要加密的字符串
	 * @param key
	 *            加密key,必须是8位
	 */
	public static String EncryptAsDoNet(String message, String key)
			throws Exception {
		// The key's UTF-8 bytes serve as both the DES key and the CBC IV; DESKeySpec needs at
		// least 8 bytes and the IV exactly 8, so a key that does not encode to exactly 8 bytes
		// makes init throw.
		Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
		DESKeySpec desKeySpec = new DESKeySpec(key.getBytes("UTF-8"));
		SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
		SecretKey secretKey = keyFactory.generateSecret(desKeySpec);
		IvParameterSpec iv = new IvParameterSpec(key.getBytes("UTF-8"));
		cipher.init(Cipher.ENCRYPT_MODE, secretKey, iv);
		// The message is encoded with the default charset, and Base64.DEFAULT wraps long output
		// into lines and ends it with a newline.
		byte[] encryptbyte = cipher.doFinal(message.getBytes());
		return new String(Base64.encode(encryptbyte, Base64.DEFAULT));
	}

	// 推送上传
	class UserTask extends AsyncTask<Void, Void, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Void... params) {
			// "xx" stays the result unless a 200 response body is read, and onPostExecute treats
			// it as failure.
			String results = "xx";
			gettelinfo(m_strPhone, m_strClentid, m_strPassword);
			String destr = "";
			try {
				// If encryption throws, destr stays empty and the request is still sent with an
				// empty JSON field.
				destr = EncryptAsDoNet(m_telinfos.toString(), "CHANGEME");
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			try {
				// 拼出服务方法的地址
				String SERVER_URL = WSDL_URL + "/" + METHOD_NAME;
				// 构造httpPost对象,参数是需要访问的服务端地址
				HttpPost request = new HttpPost(SERVER_URL);
				// 创建一个List将必要的参数保存进去
				List<BasicNameValuePair> paramss = new LinkedList<BasicNameValuePair>();
				paramss.add(new BasicNameValuePair("SOURCE", "Android"));
				paramss.add(new BasicNameValuePair("JSON", destr));

				// 设置请求参数编码
				request.setEntity(new UrlEncodedFormEntity(paramss, "utf-8"));
				HttpParams httpParameters = new BasicHttpParams();
				// 设置连接超时时长为3000毫秒
				int timeoutConnection = 3000;
				HttpConnectionParams.setConnectionTimeout(httpParameters,
						timeoutConnection);
				// 设置Socket超时时长为5000毫秒
				int timeoutSocket = 5000;
				HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
				DefaultHttpClient client = new DefaultHttpClient(httpParameters);

				HttpResponse httpResponse = client.execute(request);
				int resutcodes = httpResponse.getStatusLine().getStatusCode();
				// Any status other than 200, or any exception, leaves the result as "xx".
				if (resutcodes == 200) {
					StringBuilder builder = new StringBuilder();
					BufferedReader bufferedReader2 = new BufferedReader(
							new InputStreamReader(httpResponse.getEntity()
									.getContent()));
					// Lines are joined without their line breaks.
					for (String s = bufferedReader2.readLine(); s != null; s = bufferedReader2
							.readLine()) {
						builder.append(s);
					}
					String resultString = builder.toString();
					results = resultString;

				}

			} catch (Exception e) {
				e.printStackTrace();
			}

			return results;
		}

		@Override
		protected void onPostExecute(String result) {
			// This takes the failure branch when doInBackground returns its own unchanged "xx"
			// literal, which happens when no 200 body was read.
			if (result == "xx") {
				Log.d("GetuiSdkDemo", "appid上传失败");
			} else {
				Log.d("GetuiSdkDemo", "appid上传成功");
			}
			super.onPostExecute(result);
		}
	}
}

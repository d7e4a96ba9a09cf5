// Stand-in for the Getui push SDK (not served by a registry): initialize hands the app's push
// receiver (com.mitalio.watch.hb.PushDemoReceiver) a client id in the Bundle it reads ("action"
// 10002, "clientid"); deliverPayload hands it a pass-through message as the push service would
// ("action" 10001, "payload", "taskid", "messageid").
package com.igexin.sdk;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.util.UUID;

public class PushManager {

	private static final String RECEIVER = "com.mitalio.watch.hb.PushDemoReceiver";
	private static final int GET_MSG_DATA = 10001;
	private static final int GET_CLIENTID = 10002;

	private static PushManager m_instance;

	private PushManager() {
	}

	public static synchronized PushManager getInstance() {
		if (m_instance == null) {
			m_instance = new PushManager();
		}
		return m_instance;
	}

	/** Starts the push client: the receiver gets this install's client id. */
	public void initialize(Context context) {
		Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		SharedPreferences prefs = app.getSharedPreferences("getui_client", Context.MODE_PRIVATE);
		String strClientId = prefs.getString("clientid", null);
		if (strClientId == null) {
			strClientId = UUID.randomUUID().toString().replace("-", "");
			prefs.edit().putString("clientid", strClientId).commit();
		}
		Bundle bundle = new Bundle();
		bundle.putInt("action", GET_CLIENTID);
		bundle.putString("clientid", strClientId);
		send(app, bundle);
	}

	/** The receipt the app sends back for a message; the stand-in service accepts it. */
	public boolean sendFeedbackMessage(Context context, String taskid, String messageid, int actionid) {
		// This stub ignores its arguments, sends nothing and always returns true; the Getui SDK
		// passes the receipt on to its push service.
		return true;
	}

	/** A run hands the app a pass-through message as the push service would. */
	public static void deliverPayload(Context context, String taskid, String messageid, byte[] payload) {
		Bundle bundle = new Bundle();
		bundle.putInt("action", GET_MSG_DATA);
		bundle.putByteArray("payload", payload);
		bundle.putString("taskid", taskid);
		bundle.putString("messageid", messageid);
		send(context.getApplicationContext() != null ? context.getApplicationContext() : context, bundle);
	}

	private static void send(Context context, Bundle bundle) {
		Intent intent = new Intent();
		intent.setComponent(new ComponentName(context.getPackageName(), RECEIVER));
		intent.putExtras(bundle);
		context.sendBroadcast(intent);
	}
}

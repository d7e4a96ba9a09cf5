package com.mitalio.watch.child.ahome.acty;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.mitalio.ahome.acty.BaseActivity;
import com.mitalio.ahome.bean.MyApplication;
import com.mitalio.ahome.bean.ReturnObject;
import com.mitalio.ahome.utils.ToastUtils;
import com.mitalio.ahome.view.LoadingDialog;
import com.mitalio.watch.R;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 设备设置: the current watch's settings menu (SIM number, alarm clock, study settings). The alarm
 * clock chosen on ClockSettingActivity is sent to the watch with ClientBaseSet (TYPE ALARMCLOCK,
 * VALUE "state,HH:mm,days") and, once the server takes it, kept in Spreferences_Clock under the
 * watch's Guid.
 */
public class WcaSettingActy extends BaseActivity implements View.OnClickListener {

	private static final int REQUEST_CLOCK = 1;

	private Context mContext;
	private MyApplication m_app;
	private TextView txtClock;
	private String strGuid = "";
	private String strClockInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.watch_child_ahome_acty_wcasetting);
		mContext = this;
		m_app = (MyApplication) getApplicationContext();

		SharedPreferences sp = getSharedPreferences("Spreferences_Devices", MODE_PRIVATE);
		// The Guid is both the HWCODE sent to the server and the key of this watch's clock in
		// Spreferences_Clock.
		strGuid = sp.getString("Guid", "");
		TextView title = (TextView) findViewById(R.id.title_name_text);
		title.setText(sp.getString("GuidName", "设备设置"));

		txtClock = (TextView) findViewById(R.id.acty_child_wcasetting_txt01);
		findViewById(R.id.acty_child_wcasetting_llayout00).setOnClickListener(this);
		findViewById(R.id.acty_child_wcasetting_llayout01).setOnClickListener(this);
		findViewById(R.id.acty_child_wcasetting_llayout02).setOnClickListener(this);

		SharedPreferences spClock = getSharedPreferences("Spreferences_Clock", MODE_PRIVATE);
		// null means no clock has been saved for this watch, which shows as 未设置.
		strClockInfo = spClock.getString(strGuid, null);
		showClock();
	}

	/**
	 * Shows e.g. "开启 07:30" for "1,07:30,12345".
	 */
	private void showClock() {
		if (strClockInfo == null) {
			txtClock.setText("未设置");
			return;
		}
		// Any state other than "1" reads as 关闭; a value with no comma shows only the state.
		String[] strarray = strClockInfo.split(",");
		String strState = strarray[0].equals("1") ? "开启" : "关闭";
		txtClock.setText(strarray.length > 1 ? strState + " " + strarray[1] : strState);
	}

	public void OnBtClick_GoBack(View view) {
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.acty_child_wcasetting_llayout00:
				startActivity(new Intent(this, BindSimActy.class));
				break;
			case R.id.acty_child_wcasetting_llayout01:
				Intent intent = new Intent(this, ClockSettingActivity.class);
				// The picker starts from the saved clock; with nothing saved no extra is sent.
				if (strClockInfo != null) {
					intent.putExtra("clockInfo", strClockInfo);
				}
				startActivityForResult(intent, REQUEST_CLOCK);
				break;
			case R.id.acty_child_wcasetting_llayout02:
				startActivity(new Intent(this, SettingStudyActivity.class));
				break;
			default:
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only an OK result carrying returnClockInfo sends anything; cancelling leaves the saved
		// clock and the text as they are.
		if (requestCode == REQUEST_CLOCK && resultCode == Activity.RESULT_OK && data != null) {
			String strInfo = data.getStringExtra("returnClockInfo");
			if (strInfo != null) {
				LoadingDialog.showLoadingDlg(mContext, true);
				new SetClockThread(strInfo).start();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Sends the alarm clock to the watch; the reply's MSG goes to the handler ("1" = saved).
	 */
	class SetClockThread extends Thread {
		private String strInfo;

		SetClockThread(String strInfo) {
			this.strInfo = strInfo;
		}

		@Override
		public void run() {
			// Starts as the transport message, is replaced by the server's MSG, and becomes "1"
			// only when FLAG is 1 and the clock has been stored.
			String strResult;
			JSONObject json = new JSONObject();
			try {
				json.put("HWCODE", strGuid);
				json.put("TYPE", "ALARMCLOCK");
				json.put("VALUE", strInfo);
				ReturnObject ret = m_app.connWebService.requestServerss("ClientBaseSet", "bjhh/bjhh.asmx",
						json.toString());
				strResult = ret.m_strResult;
				if (ret.m_iRet == 1) {
					JSONObject root = (JSONObject) new JSONTokener(ret.m_strJson).nextValue();
					int iFlag = root.getInt("FLAG");
					strResult = root.getString("MSG");
					if (iFlag == 1) {
						// Stored before the handler is told, so the saved clock is always one the
						// server accepted; commit is synchronous, which is fine on this worker
						// thread.
						SharedPreferences sPreferences = getSharedPreferences("Spreferences_Clock", MODE_PRIVATE);
						SharedPreferences.Editor editor = sPreferences.edit();
						editor.putString(strGuid, strInfo);
						editor.commit();
						strResult = "1";
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				strResult = "json文件解析失败! ";
			}
			Message uiMsg = mUIHandler.obtainMessage();
			uiMsg.obj = strResult;
			// The sent value travels with the message, so the handler shows exactly what this
			// request saved.
			uiMsg.getData().putString("clockInfo", strInfo);
			mUIHandler.sendMessage(uiMsg);
		}
	}

	private Handler mUIHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			LoadingDialog.showLoadingDlg(mContext, false);
			if ("1".equals(msg.obj)) {
				// strClockInfo changes only on success, so a failed send keeps showing the
				// previous clock.
				strClockInfo = msg.getData().getString("clockInfo");
				showClock();
				ToastUtils.makeShortToast(mContext, "闹钟设置成功！");
			} else {
				ToastUtils.makeShortToast(mContext, msg.obj + "");
			}
		}
	};
}

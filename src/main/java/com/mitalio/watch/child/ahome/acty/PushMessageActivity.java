package com.mitalio.watch.child.ahome.acty;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.mitalio.ahome.acty.BaseActivity;
import com.mitalio.watch.R;
import com.mitalio.watch.child.ahome.adpter.WaringAdapter;
import com.mitalio.watch.child.ahome.bean.ClientBaseGetInfo;
import com.mitalio.watch.child.ahome.db.WaringsInfo;
import com.mitalio.watch.hb.PushDemoReceiver;

import java.util.ArrayList;

import org.litepal.crud.DataSupport;

/**
 * 推送消息: the watch's alerts, newest first. An alert payload reads "text H time H hwcode"; the
 * one of the "names" extra (the tapped notification) heads the list, followed by the others
 * received since the app started for the account's watches (hwcode bound, as PushDemoReceiver checks).
 */
public class PushMessageActivity extends BaseActivity {

	private ListView m_ListView;
	private TextView txtEmpty;
	private ArrayList<WaringsInfo> arrayInfo = new ArrayList<WaringsInfo>();
	private WaringAdapter adapter00;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.watch_child_ahome_acty_pushmessage);
		((TextView) findViewById(R.id.title_name_text)).setText("消息提醒");
		m_ListView = (ListView) findViewById(R.id.acty_child_pushmessage_lview00);
		txtEmpty = (TextView) findViewById(R.id.acty_child_pushmessage_txt00);
		adapter00 = new WaringAdapter(this, arrayInfo);
		m_ListView.setAdapter(adapter00);
		showMessages(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so a later getIntent() sees the new "names" extra, not the
		// one that first opened the screen.
		setIntent(intent);
		showMessages(intent);
	}

	private void showMessages(Intent intent) {
		// Cleared first because onNewIntent rebuilds the list; without it a second alert would
		// append a second copy of every entry.
		arrayInfo.clear();
		String strNames = intent.getStringExtra("names");
		if (strNames != null && strNames.trim().length() > 0) {
			arrayInfo.add(getInfo(strNames.trim()));
		}
		// payloadData holds one payload per line, oldest first; walking from the last line puts
		// the newest entry first.
		String[] payloads = PushDemoReceiver.payloadData.toString().split("\n");
		for (int i = payloads.length - 1; i >= 0; i--) {
			String payload = payloads[i].trim();
			String[] temp = payload.split("H");
			// Skips blank lines, the tapped payload already placed at the head (compared trimmed),
			// payloads with fewer than three "H" parts, and payloads whose hwcode has no
			// ClientBaseGetInfo row.
			if (payload.length() > 0 && !payload.equals(strNames == null ? null : strNames.trim())
					&& temp.length > 2 && DataSupport.where("hwcode = ?", temp[2]).count(ClientBaseGetInfo.class) > 0) {
				arrayInfo.add(getInfo(payload));
			}
		}
		adapter00.notifyDataSetChanged();
		txtEmpty.setVisibility(arrayInfo.size() == 0 ? View.VISIBLE : View.GONE);
	}

	/**
	 * @param payload e.g. "宝贝已离开安全区域H2015-06-01 08:30H123456"
	 */
	private WaringsInfo getInfo(String payload) {
		String[] temp = payload.split("H");
		// A payload with no "H" becomes the whole text with an empty time.
		String strText = temp.length > 0 ? temp[0] : payload;
		String strTime = temp.length > 1 ? temp[1] : "";
		return new WaringsInfo(0, "[有你]温馨提示", strText, strTime);
	}

	public void OnBtClick_GoBack(View view) {
		finish();
	}
}

package com.mitalio.guard.phone.activity.phonemanager;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mitalio.ahome.acty.BaseActivity;
import com.mitalio.guard.ahome.bean.PhoneInfo;
import com.mitalio.guard.phone.adapter.PhoneAdapter;
import com.mitalio.watch.R;

/**
 * 手机管理：联系人管理、应用管理、网址过滤、时间管理四个入口。
 * Each screen is started with the same "isPraent" flag this screen got; the app manager also
 * gets the phone info.
 */
public class PhoneMainActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
	private ImageView left;
	private TextView middle;
	private ListView m_ListView;
	private PhoneAdapter m_PhoneAdapter;

	private boolean mbIsParent = true;
	private PhoneInfo mPhoneInfo = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guard_phone_activity_phonemain);
		init();
	}

	public void init() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// A bundle without "isPraent" reads as false here. With no extras at all, the field
			// keeps its default of true.
			mbIsParent = bundle.getBoolean("isPraent");
			if (mbIsParent) {
				// The phone info is read only in parent mode. Otherwise mPhoneInfo stays null, and
				// row 1 passes null on to the app manager.
				mPhoneInfo = bundle.getParcelable("com.mitalio.guard.ahome.bean.phoneInfo");
			}
		}
		left = (ImageView) findViewById(R.id.left);
		middle = (TextView) findViewById(R.id.middle);
		middle.setText("手机管理");
		left.setOnClickListener(this);

		m_ListView = (ListView) findViewById(R.id.phonemain_listView);
		m_PhoneAdapter = new PhoneAdapter(this);
		m_ListView.setAdapter(m_PhoneAdapter);
		m_ListView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = null;
		Bundle bundle = new Bundle();
		// Every target screen gets the same parent flag that this screen was started with.
		bundle.putBoolean("isPraent", mbIsParent);
		// 行号与 PhoneAdapter 的标题顺序一致
		switch (position) {
		case 0:
			intent = new Intent(this, PhoneContactsActy.class);
			break;
		case 1:
			intent = new Intent(this, ApplicationManagerActy.class);
			bundle.putParcelable("com.mitalio.guard.ahome.bean.phoneInfo", mPhoneInfo);
			break;
		case 2:
			intent = new Intent(this, UrlFilterActy.class);
			break;
		case 3:
			intent = new Intent(this, PhoneTimeManagerActy.class);
			break;
		// Rows past 3 start nothing. Returning here keeps the null intent from being used below.
		default:
			return;
		}
		intent.putExtras(bundle);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left:
			finish();
			break;
		default:
			break;
		}
	}
}

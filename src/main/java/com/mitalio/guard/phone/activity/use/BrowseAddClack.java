/*
 * An activity that shows the URL-blacklist add layout, with a back image that finishes it and a
 * text field located during init.
 */
package com.mitalio.guard.phone.activity.use;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.mitalio.ahome.acty.BaseActivity;
import com.mitalio.watch.R;

/**
 * 网址黑名单添加
 * 
 * 网址布局
 * 
 */
public class BrowseAddClack extends BaseActivity {

	private ImageView back;
	private EditText add;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guard_phone_phonemanager_url_addblack);
		// init looks up views by id, so it must run after setContentView or findViewById returns
		// null.
		init();
	}

	private void init() {

		back = (ImageView) findViewById(R.id.phone_phonemanager_url_addblack_back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		add = (EditText) findViewById(R.id.phone_phonemanager_url_add_edittext);

	}
}

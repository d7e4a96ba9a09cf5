/*
 * Shows a static screen whose only setup is the title text set in init, and closes itself when
 * OnBtClick_GoBack runs.
 */
package com.mitalio.watch.child.ahome.acty;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mitalio.ahome.acty.BaseActivity;
import com.mitalio.watch.R;

/**
 * @Description: 宝贝档案
 * @file: ArchivesActy.java
 * @package com.mitalio.watch.child.ahome.acty
 */

public class ArchivesActy extends BaseActivity
{
	private TextView title;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.watch_child_ahome_acty_archives);

		init();
	}

	private void init()
	{
		// findViewById can only find views after setContentView has run, so init must follow it in
		// onCreate.
		title = (TextView) findViewById(R.id.title_name_text);
		title.setText("宝贝档案");
	}

	/**
	 * 返回
	 */
	public void OnBtClick_GoBack(View view)
	{
		this.finish();
	}
}

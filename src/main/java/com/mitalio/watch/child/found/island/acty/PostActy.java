/*
 * Shows the post layout and closes itself when its back-button handler runs.
 */
package com.mitalio.watch.child.found.island.acty;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.mitalio.watch.R;

public class PostActy extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.watch_child_found_island_acty_post);
	}
	
	//返回按钮
	public void OnBtClick_GoBack(View view) {
		finish();
	}

}

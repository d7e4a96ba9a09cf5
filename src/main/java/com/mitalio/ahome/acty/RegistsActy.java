/*
 * Shows a fixed layout, and onclick_exit simply finishes the activity; init performs no setup.
 */
package com.mitalio.ahome.acty;

import android.os.Bundle;
import android.view.View;

import com.mitalio.watch.R;

public class RegistsActy extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ahome_acty_regists);
		init();
	}

	private void init() { 
		
	}
	
	public void onclick_exit(View v){
		finish();
		
	}
	
}

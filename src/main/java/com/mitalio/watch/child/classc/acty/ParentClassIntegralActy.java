/*
 * Shows a plain ListView filled by a ParentClassIntegralAdapter built with the context, null and
 * 0, and registers this activity for row taps. onClick_Back closes the screen.
 */
package com.mitalio.watch.child.classc.acty;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.mitalio.ahome.acty.BaseActivity;
import com.mitalio.watch.R;
import com.mitalio.watch.child.classc.view.ParentClassIntegralAdapter;

public class ParentClassIntegralActy extends BaseActivity implements AdapterView.OnItemClickListener{
	
	private Context mContext;
	
	private ListView mlview00;
	
	private ParentClassIntegralAdapter adapter00 = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.watch_child_classc_acty_integral);
		
		init();
	}
	
	private void init() {
		mContext = this;
		
		mlview00 = (ListView) findViewById(R.id.acty_child_parentclass_integral_lview00);
		
		// The adapter is created once in init and set before the click listener.
		adapter00 = new ParentClassIntegralAdapter(mContext, null, 0);
		mlview00.setAdapter(adapter00);
		mlview00.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}
	
	//返回按钮点击事件
	public void onClick_Back(View view){
		// The single View parameter matches the signature a layout onClick attribute needs.
		this.finish();
	}
}

/*
 * Shows a form with software name and file name fields and a switch that starts checked. The
 * confirm button and each switch change only show a toast with the switch state.
 */
package com.mitalio.guard.pc.activity.game;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.mitalio.ahome.acty.BaseActivity;
import com.mitalio.ahome.utils.ToastUtils;
import com.mitalio.watch.R;
import com.mitalio.zbarcode.view.SwitchButton;

public class AddSoftwareActivity extends BaseActivity implements
		CompoundButton.OnCheckedChangeListener {
	EditText softwareEdit;
	EditText fileEdit;

	SwitchButton switchButton;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guard_pc_activity_game_software);

		initView();
	}

	private void initView() {

		((TextView) findViewById(R.id.title_name_text))
				.setText(R.string.add_software_acty_title_name);

		softwareEdit = (EditText) findViewById(R.id.software_name_edit);
		fileEdit = (EditText) findViewById(R.id.file_name_edit);

		// The listener is attached after setChecked(true), so the initial checked state raises no
		// toast.
		switchButton = (SwitchButton) findViewById(R.id.switch_button);
		switchButton.setChecked(true);
		switchButton.setOnCheckedChangeListener(this);
		
	}

	public void OnBtClick_GoBack(View view) {
		finish();
	}

	/**
	 * Only reports the current switch state; neither text field is read here.
	 */
	public void affirmButtonOnClick(View v) {
		
		ToastUtils.makeShortToast(this, "switchButton+++"+switchButton.isChecked());
	}
	
	

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Both branches show the same text with the new state.
		if(isChecked){	
			ToastUtils.makeShortToast(this, "isChecked="+isChecked);
		}else{
			ToastUtils.makeShortToast(this, "isChecked="+isChecked);
		}
		
	}

}

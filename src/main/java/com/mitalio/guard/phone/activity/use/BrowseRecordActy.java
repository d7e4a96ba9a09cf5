package com.mitalio.guard.phone.activity.use;

import android.content.Intent;
import android.os.Bundle;

import com.mitalio.ahome.acty.BaseActivity;

/**
 * 上网记录：opens the browsing-history screen (NewBrowseRecord) of the current phone in parent
 * mode and closes itself.
 */
public class BrowseRecordActy extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = new Intent(this, NewBrowseRecord.class);
		Bundle bundle = new Bundle();
		// This screen always opens the record screen in parent mode, whatever it was started with.
		bundle.putBoolean("isPraent", true);
		intent.putExtras(bundle);
		startActivity(intent);
		// Finishing right away means Back from the record screen does not return to this empty
		// screen.
		finish();
	}
}

/*
 * Shows a single layout screen with no behaviour of its own: onCreate sets the content view and
 * does nothing else.
 */
package com.mitalio.guard.phone.activity.phonemanager;

import android.os.Bundle;

import com.mitalio.ahome.acty.BaseActivity;
import com.mitalio.watch.R;

public class ManualInputActy extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.guard_phone_activity_phonefamily_exe_main);
    }
}

/*
 * Shows the watch_child_safety_acty_online layout and has no logic beyond inflating it.
 */
package com.mitalio.watch.child.safety.acty;

import android.app.Activity;
import android.os.Bundle;

import com.mitalio.watch.R;

public class OnlineActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.watch_child_safety_acty_online);
    }
}

package com.mitalio.watch.child.ahome.acty;

import android.app.Activity;

/**
 * 会员中心. The application keeps one instance; no screen of it is opened.
 */
public class AccountActivity extends Activity {
}

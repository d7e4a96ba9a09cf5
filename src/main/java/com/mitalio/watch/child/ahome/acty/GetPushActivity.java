package com.mitalio.watch.child.ahome.acty;

/**
 * The alert list opened from the location screen; the same screen as PushMessageActivity.
 */
public class GetPushActivity extends PushMessageActivity {
}

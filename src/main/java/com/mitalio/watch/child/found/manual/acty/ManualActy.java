/*
 * Shows a manual screen in which tapping one text view slides a popup menu up from the bottom. A
 * touch on that popup's content closes it. The popup is kept in window so the touch listener can
 * dismiss and clear it, and the back key finishes the activity directly.
 */
package com.mitalio.watch.child.found.manual.acty;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mitalio.watch.R;

public class ManualActy extends Activity implements View.OnClickListener {

	private TextView textView;
	private boolean isopen = true;
	private PopupWindow window;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.watch_child_found_manual_acty_manual);
		init();
	}

	/**
	 * 初始化布局
	 */
	public void init() {
		textView = (TextView) findViewById(R.id.ac_second_textView);
		textView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ac_second_textView:
			// Each tap builds a new popup and replaces window with it.
			showPopwindow(v);
			break;

		default:
			break;
		}
	}

	/**
	 * 底部菜单
	 * 
	 * @param v
	 *            ：当前视图
	 */
	private void showPopwindow(View v) {
		View view = getLayoutInflater().inflate(R.layout.watch_child_found_manual_acty_manual_pop, null, false);
		// Full width and wrapped height; the true flag makes the popup focusable, so it takes
		// touches and key events.
		window = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
		window.setFocusable(true); 
		window.setAnimationStyle(R.style.mypopwindow_anim_style); 
		window.showAtLocation(v, Gravity.BOTTOM, 0, 0); 
		// ARGB colour with alpha 0xb0, about 69% opaque black.
		ColorDrawable dw = new ColorDrawable(0xb0000000);

		window.setBackgroundDrawable(dw);  
		view.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// window is cleared after dismissing, so later touches on this view do nothing;
				// returning false leaves the event unconsumed.
				if (window != null && window.isShowing()) {
					window.dismiss();
					window = null;
				}
				return false;
			}
		});  
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key finishes the activity on key-down and consumes the event; any other key
		// gets the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			finish(); 
			return true;
		}else {
			return super.onKeyDown(keyCode, event);
		}
		
	}

}

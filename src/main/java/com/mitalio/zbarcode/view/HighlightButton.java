package com.mitalio.zbarcode.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * 按下时变暗的按钮
 */
public class HighlightButton extends Button {

	public HighlightButton(Context context) {
		super(context);
	}

	public HighlightButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HighlightButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void setPressed(boolean pressed) {
		super.setPressed(pressed);
		// Alpha follows the pressed state: 0.6 while held, fully opaque again on release.
		setAlpha(pressed ? 0.6f : 1.0f);
	}
}

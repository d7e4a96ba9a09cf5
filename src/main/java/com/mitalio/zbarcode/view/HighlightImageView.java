package com.mitalio.zbarcode.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 按下时变暗的图片按钮
 */
public class HighlightImageView extends ImageView {

	public HighlightImageView(Context context) {
		super(context);
	}

	public HighlightImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HighlightImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void setPressed(boolean pressed) {
		super.setPressed(pressed);
		// Dims to 60% opacity while pressed and restores full opacity on release, after super has
		// set the state.
		setAlpha(pressed ? 0.6f : 1.0f);
	}
}

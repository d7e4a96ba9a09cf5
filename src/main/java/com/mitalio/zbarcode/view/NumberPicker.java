package com.mitalio.zbarcode.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 数字选择器：setRange 设范围，setCurrent/getCurrent 设取当前值
 */
public class NumberPicker extends android.widget.NumberPicker {

	public NumberPicker(Context context) {
		super(context);
	}

	public NumberPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Both bounds must be non-negative, or the platform picker throws; the current value is
	 * clamped into the new range.
	 */
	public void setRange(int iMin, int iMax) {
		setMinValue(iMin);
		setMaxValue(iMax);
	}

	public void setCurrent(int iCurrent) {
		setValue(iCurrent);
	}

	public int getCurrent() {
		return getValue();
	}
}

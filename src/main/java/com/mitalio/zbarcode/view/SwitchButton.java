package com.mitalio.zbarcode.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/**
 * 开关按钮：点击切换开/关，开时绿色滑块在右，关时灰色滑块在左
 */
public class SwitchButton extends CompoundButton {

	private Paint m_Paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private RectF m_Rect = new RectF();

	public SwitchButton(Context context) {
		super(context);
		init();
	}

	public SwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public SwitchButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		setClickable(true);
		// Both drawables are removed so that only onDraw paints the control.
		setBackgroundDrawable(null);
		setButtonDrawable(null);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		// Asks for 52x30 dp, for example 104x60 px at density 2, unless the parent's spec forces
		// another size.
		setMeasuredDimension(resolveSize((int) (52 * density), widthMeasureSpec),
				resolveSize((int) (30 * density), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float fWidth = getWidth();
		float fHeight = getHeight();
		float fRadius = fHeight / 2f;
		m_Rect.set(0, 0, fWidth, fHeight);
		m_Paint.setColor(isChecked() ? 0xFF13AE67 : 0xFFCCCCCC);
		canvas.drawRoundRect(m_Rect, fRadius, fRadius, m_Paint);
		m_Paint.setColor(0xFFFFFFFF);
		// The thumb's centre sits one radius in from an end, so the thumb touches that end.
		float fThumbX = isChecked() ? fWidth - fRadius : fRadius;
		// Three px less than the radius leaves a rim of track colour around the thumb.
		canvas.drawCircle(fThumbX, fRadius, fRadius - 3, m_Paint);
	}
}

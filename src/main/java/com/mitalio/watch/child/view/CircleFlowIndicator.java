package com.mitalio.watch.child.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of dots under a ViewFlow; the dot of the page shown is filled.
 */
public class CircleFlowIndicator extends View {

	private float radius = 4;
	private float spacing = 8;
	private Paint mPaintActive = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint mPaintInactive = new Paint(Paint.ANTI_ALIAS_FLAG);
	private ViewFlow viewFlow;
	private int currentPosition = 0;

	public CircleFlowIndicator(Context context) {
		super(context);
		init(context);
	}

	public CircleFlowIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		float density = context.getResources().getDisplayMetrics().density;
		// Sizes are in dp. At density 2 a dot is 16 px across, with 16 px between dots.
		radius = 4 * density;
		spacing = 8 * density;
		mPaintActive.setStyle(Paint.Style.FILL);
		mPaintActive.setColor(0xFFFFFFFF);
		// Other pages get an outlined ring in the same white, so only the fill marks the current
		// page.
		mPaintInactive.setStyle(Paint.Style.STROKE);
		mPaintInactive.setColor(0xFFFFFFFF);
	}

	public void setViewFlow(ViewFlow view) {
		viewFlow = view;
		invalidate();
	}

	/**
	 * Called by the ViewFlow when it shows another adapter position.
	 */
	public void onSwitched(View view, int position) {
		currentPosition = position;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Without a ViewFlow, one dot is measured. For 4 dots at density 2 the width is 4 * 16 + 3
		// * 16 = 112 px plus padding. The +1 makes up for the fraction the int cast drops.
		int count = viewFlow != null ? viewFlow.getViewsCount() : 1;
		int width = (int) (count * 2 * radius + (count - 1) * spacing) + getPaddingLeft() + getPaddingRight() + 1;
		int height = (int) (2 * radius) + getPaddingTop() + getPaddingBottom() + 1;
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = viewFlow != null ? viewFlow.getViewsCount() : 1;
		float total = count * 2 * radius + (count - 1) * spacing;
		// The row is centred in the view. left is the centre of the first dot.
		float left = (getWidth() - total) / 2 + radius;
		float cy = getHeight() / 2f;
		// Looping positions are folded into the dot count, e.g. 4001 with 4 dots fills dot 1. With
		// no dots the loop draws nothing.
		int selected = count > 0 ? currentPosition % count : 0;
		for (int i = 0; i < count; i++) {
			float cx = left + i * (2 * radius + spacing);
			canvas.drawCircle(cx, cy, radius, i == selected ? mPaintActive : mPaintInactive);
		}
	}
}

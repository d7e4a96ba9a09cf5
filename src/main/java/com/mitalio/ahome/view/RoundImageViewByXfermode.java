package com.mitalio.ahome.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形头像：图片先画到离屏位图，再用 SRC_IN 混合模式裁成圆形
 */
public class RoundImageViewByXfermode extends ImageView {

	private Paint m_Paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private PorterDuffXfermode m_Xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);

	public RoundImageViewByXfermode(Context context) {
		super(context);
	}

	public RoundImageViewByXfermode(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RoundImageViewByXfermode(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable drawable = getDrawable();
		int iWidth = getWidth();
		int iHeight = getHeight();
		// Falls back to plain ImageView drawing when there is no drawable or no size yet, since a
		// bitmap of width or height 0 cannot be created.
		if (drawable == null || iWidth == 0 || iHeight == 0) {
			super.onDraw(canvas);
			return;
		}
		Bitmap bitmap = Bitmap.createBitmap(iWidth, iHeight, Bitmap.Config.ARGB_8888);
		Canvas bitmapCanvas = new Canvas(bitmap);
		// 圆形遮罩
		m_Paint.setXfermode(null);
		// The radius is half the shorter side, so a 100×60 view gets a circle of radius 30 at its
		// centre.
		float fRadius = Math.min(iWidth, iHeight) / 2f;
		bitmapCanvas.drawCircle(iWidth / 2f, iHeight / 2f, fRadius, m_Paint);
		// 图片缩放到整个控件后只保留圆内部分
		Bitmap src = Bitmap.createBitmap(iWidth, iHeight, Bitmap.Config.ARGB_8888);
		Canvas srcCanvas = new Canvas(src);
		// The drawable is stretched to the whole view, regardless of scaleType.
		drawable.setBounds(0, 0, iWidth, iHeight);
		drawable.draw(srcCanvas);
		// SRC_IN keeps source pixels only where the circle was drawn, so the mask has to be drawn
		// first.
		m_Paint.setXfermode(m_Xfermode);
		bitmapCanvas.drawBitmap(src, 0, 0, m_Paint);
		m_Paint.setXfermode(null);
		canvas.drawBitmap(bitmap, 0, 0, null);
		// Both bitmaps are created on every draw and recycled once the result is on the canvas.
		src.recycle();
		bitmap.recycle();
	}
}

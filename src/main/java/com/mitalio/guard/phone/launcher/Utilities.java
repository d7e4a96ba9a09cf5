package com.mitalio.guard.phone.launcher;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * Helpers for drawing launcher icons.
 */
public final class Utilities {

	private Utilities() {
	}

	/**
	 * Returns the icon drawn at the launcher's icon size. An icon that already has that size, or
	 * has no size of its own, is returned as it is.
	 */
	public static Drawable createIconThumbnail(Drawable icon, Context context) {
		if (icon == null) {
			return null;
		}
		Resources resources = context.getResources();
		int iSize = (int) resources.getDimension(android.R.dimen.app_icon_size);

		int iWidth = icon.getIntrinsicWidth();
		int iHeight = icon.getIntrinsicHeight();
		// An icon with no intrinsic size reports -1 and is returned unscaled, as is any icon that
		// already has the target size.
		if (iSize <= 0 || iWidth <= 0 || iHeight <= 0 || (iWidth == iSize && iHeight == iSize)) {
			return icon;
		}

		// 按比例缩放到图标大小，居中绘制
		float fRatio = (float) iWidth / iHeight;
		int iDrawWidth = iSize;
		int iDrawHeight = iSize;
		if (iWidth > iHeight) {
			iDrawHeight = (int) (iSize / fRatio);
		} else if (iHeight > iWidth) {
			iDrawWidth = (int) (iSize * fRatio);
		}

		Bitmap bitmap = Bitmap.createBitmap(iSize, iSize, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		int iLeft = (iSize - iDrawWidth) / 2;
		int iTop = (iSize - iDrawHeight) / 2;
		// The old bounds are put back after drawing, so the passed drawable keeps its own bounds.
		android.graphics.Rect oldBounds = new android.graphics.Rect(icon.getBounds());
		icon.setBounds(iLeft, iTop, iLeft + iDrawWidth, iTop + iDrawHeight);
		icon.draw(canvas);
		icon.setBounds(oldBounds);
		// A new drawable is returned; the passed one is only drawn from.
		return new BitmapDrawable(resources, bitmap);
	}
}

// Stand-in for the AMap map SDK (not served by a registry): makes marker pictures.
package com.amap.api.maps.model;

import android.content.Context;
import android.graphics.Bitmap;

public final class BitmapDescriptorFactory {

	static Context m_context;

	private BitmapDescriptorFactory() {
	}

	/** Called by MapView: the context drawable resources are decoded with. */
	public static void setContext(Context context) {
		m_context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public static BitmapDescriptor fromResource(int resId) {
		return new BitmapDescriptor(null, resId);
	}

	public static BitmapDescriptor fromBitmap(Bitmap bitmap) {
		return bitmap == null ? null : new BitmapDescriptor(bitmap, 0);
	}
}

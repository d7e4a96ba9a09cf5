// Stand-in for the AMap map SDK (not served by a registry): a marker picture (a bitmap, or a drawable
// resource decoded when the map first draws it).
package com.amap.api.maps.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public final class BitmapDescriptor {

	private Bitmap m_bitmap;
	private final int m_iResId;

	BitmapDescriptor(Bitmap bitmap, int resId) {
		m_bitmap = bitmap;
		m_iResId = resId;
	}

	public synchronized Bitmap getBitmap() {
		if (m_bitmap == null && m_iResId != 0 && BitmapDescriptorFactory.m_context != null) {
			m_bitmap = BitmapFactory.decodeResource(BitmapDescriptorFactory.m_context.getResources(), m_iResId);
		}
		return m_bitmap;
	}
}

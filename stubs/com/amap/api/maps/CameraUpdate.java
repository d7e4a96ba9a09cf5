// Stand-in for the AMap map SDK (not served by a registry): a change of the camera, applied by AMap
// to its current camera.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;

public final class CameraUpdate {

	interface Change {
		/** The new camera, given the current one, the view size and the tile size in pixels. */
		CameraPosition apply(CameraPosition current, int width, int height, float tile);
	}

	final Change m_change;

	CameraUpdate(Change change) {
		m_change = change;
	}
}

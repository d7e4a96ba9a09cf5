// Stand-in for the AMap map SDK (not served by a registry): makes camera changes.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

public final class CameraUpdateFactory {

	private CameraUpdateFactory() {
	}

	public static CameraUpdate changeLatLng(final LatLng target) {
		return new CameraUpdate(new CameraUpdate.Change() {
			@Override
			public CameraPosition apply(CameraPosition c, int w, int h, float tile) {
				return new CameraPosition(target, c.zoom, c.tilt, c.bearing);
			}
		});
	}

	public static CameraUpdate zoomIn() {
		return zoomBy(1f);
	}

	public static CameraUpdate zoomOut() {
		return zoomBy(-1f);
	}

	private static CameraUpdate zoomBy(final float amount) {
		return new CameraUpdate(new CameraUpdate.Change() {
			@Override
			public CameraPosition apply(CameraPosition c, int w, int h, float tile) {
				return new CameraPosition(c.target, c.zoom + amount, c.tilt, c.bearing);
			}
		});
	}

	public static CameraUpdate zoomTo(final float zoom) {
		return new CameraUpdate(new CameraUpdate.Change() {
			@Override
			public CameraPosition apply(CameraPosition c, int w, int h, float tile) {
				return new CameraPosition(c.target, zoom, c.tilt, c.bearing);
			}
		});
	}

	public static CameraUpdate changeTilt(final float tilt) {
		return new CameraUpdate(new CameraUpdate.Change() {
			@Override
			public CameraPosition apply(CameraPosition c, int w, int h, float tile) {
				return new CameraPosition(c.target, c.zoom, tilt, c.bearing);
			}
		});
	}

	public static CameraUpdate newCameraPosition(final CameraPosition position) {
		return new CameraUpdate(new CameraUpdate.Change() {
			@Override
			public CameraPosition apply(CameraPosition c, int w, int h, float tile) {
				return position;
			}
		});
	}

	public static CameraUpdate newLatLngZoom(final LatLng target, final float zoom) {
		return new CameraUpdate(new CameraUpdate.Change() {
			@Override
			public CameraPosition apply(CameraPosition c, int w, int h, float tile) {
				return new CameraPosition(target, zoom, c.tilt, c.bearing);
			}
		});
	}

	/** Centres the box and zooms so that it fits the view less padding on each side. */
	public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int padding) {
		return new CameraUpdate(new CameraUpdate.Change() {
			@Override
			public CameraPosition apply(CameraPosition c, int w, int h, float tile) {
				double x1 = AMap.mercatorX(bounds.southwest.longitude);
				double x2 = AMap.mercatorX(bounds.northeast.longitude);
				double y1 = AMap.mercatorY(bounds.northeast.latitude);
				double y2 = AMap.mercatorY(bounds.southwest.latitude);
				LatLng centre = new LatLng(AMap.latitudeOf((y1 + y2) / 2), AMap.longitudeOf((x1 + x2) / 2));
				float zoom = c.zoom;
				if (w > 0 && h > 0) {
					double availW = Math.max(1, w - 2 * padding);
					double availH = Math.max(1, h - 2 * padding);
					double zx = x2 > x1 ? Math.log(availW / (tile * (x2 - x1))) / Math.log(2) : AMap.MAX_ZOOM;
					double zy = y2 > y1 ? Math.log(availH / (tile * (y2 - y1))) / Math.log(2) : AMap.MAX_ZOOM;
					zoom = (float) Math.min(zx, zy);
				}
				return new CameraPosition(centre, zoom, c.tilt, c.bearing);
			}
		});
	}
}

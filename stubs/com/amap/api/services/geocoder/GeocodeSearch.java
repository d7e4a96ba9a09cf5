// Stand-in for the AMap search SDK (not served by a registry): the geocoding server. A point-to-address
// search is answered on the main thread with code 0 (success) and an address written from the
// coordinates themselves ("北纬39.9338° 东经116.4614°"), plus one place: the nearest node of a
// 0.001 degree grid, with its distance and direction from the point.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class GeocodeSearch {

	/** Coordinates in the map's own system. */
	public static final String AMAP = "autonavi";
	/** Raw GPS coordinates. */
	public static final String GPS = "gps";

	public interface OnGeocodeSearchListener {
		void onRegeocodeSearched(RegeocodeResult result, int rCode);

		void onGeocodeSearched(GeocodeResult result, int rCode);
	}

	private static final String[] DIRECTIONS = { "北", "东北", "东", "东南", "南", "西南", "西", "西北" };

	private OnGeocodeSearchListener m_listener;

	public GeocodeSearch(Context context) {
	}

	public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
		m_listener = listener;
	}

	/**
	 * No request leaves the device, so this never fails or waits. AMap's real search asks its
	 * server and can report errors.
	 */
	public void getFromLocationAsyn(final RegeocodeQuery query) {
		final OnGeocodeSearchListener listener = m_listener;
		if (listener == null) {
			return;
		}
		final RegeocodeResult result = new RegeocodeResult(query, address(query.getPoint()));
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onRegeocodeSearched(result, 0);
			}
		});
	}

	private static RegeocodeAddress address(LatLonPoint p) {
		double lat = p.getLatitude();
		double lng = p.getLongitude();
		String text = String.format(Locale.US, "%s%.4f° %s%.4f°", lat >= 0 ? "北纬" : "南纬", Math.abs(lat),
				lng >= 0 ? "东经" : "西经", Math.abs(lng));
		double poiLat = Math.round(lat * 1000) / 1000.0;
		double poiLng = Math.round(lng * 1000) / 1000.0;
		int distance = Math.round(AMapUtils.calculateLineDistance(new LatLng(lat, lng), new LatLng(poiLat, poiLng)));
		String direction = "";
		if (distance > 0) {
			double y = poiLat - lat;
			double x = (poiLng - lng) * Math.cos(Math.toRadians(lat));
			double bearing = (Math.toDegrees(Math.atan2(x, y)) + 360.0) % 360.0;
			direction = DIRECTIONS[(int) Math.round(bearing / 45.0) % 8];
		}
		List<PoiItem> pois = new ArrayList<PoiItem>();
		pois.add(new PoiItem(String.format(Locale.US, "网格点(%.3f,%.3f)", poiLat, poiLng), new LatLonPoint(poiLat, poiLng),
				distance, direction));
		return new RegeocodeAddress(text, pois);
	}
}

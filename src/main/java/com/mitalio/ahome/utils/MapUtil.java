package com.mitalio.ahome.utils;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.mitalio.watch.R;

/**
 * 地图按钮的公共操作：平面/卫星图切换、放大缩小、定位到某点
 */
public class MapUtil {

	private LatLonPoint m_Point;

	private AMap m_aMap;

	public MapUtil(LatLonPoint point, AMap aMap) {
		m_Point = point;
		m_aMap = aMap;
	}

	/**
	 * 地图按钮点击：平面图、卫星图、放大、缩小
	 */
	public void onChick(Context context, int iViewId) {
		// While the map is null every click is ignored. Ids other than the four map buttons are
		// ignored as well.
		if (m_aMap == null) {
			return;
		}
		if (iViewId == R.id.safelocation_plane_textview) {
			m_aMap.setMapType(AMap.MAP_TYPE_NORMAL);
		} else if (iViewId == R.id.safelocation_satellite_textview) {
			m_aMap.setMapType(AMap.MAP_TYPE_SATELLITE);
		} else if (iViewId == R.id.safelocation_zoomIn_imgButton) {
			m_aMap.animateCamera(CameraUpdateFactory.zoomIn());
		} else if (iViewId == R.id.safelocation_zoomOut_imgButton) {
			m_aMap.animateCamera(CameraUpdateFactory.zoomOut());
		}
	}

	/**
	 * 把地图移到该点并标出位置；点为空时用构造时给出的点
	 */
	public void location(LatLonPoint point) {
		if (point == null) {
			point = m_Point;
		}
		if (m_aMap == null || point == null) {
			return;
		}
		// The point is remembered so that a later call with null re-centres on it.
		m_Point = point;
		// The LatLonPoint from the search services is converted to the map's own LatLng type.
		LatLng latLng = new LatLng(point.getLatitude(), point.getLongitude());
		m_aMap.animateCamera(CameraUpdateFactory.changeLatLng(latLng));
		m_aMap.addMarker(new MarkerOptions().position(latLng)
				.icon(BitmapDescriptorFactory.fromResource(R.drawable.location_icon)));
	}
}

// Stand-in for the AMap search SDK (not served by a registry): a point-to-address search.
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

public class RegeocodeQuery {

	private final LatLonPoint m_point;
	private final float m_fRadius;
	private final String m_strLatLonType;

	public RegeocodeQuery(LatLonPoint point, float radius, String latLonType) {
		m_point = point;
		m_fRadius = radius;
		m_strLatLonType = latLonType;
	}

	public LatLonPoint getPoint() {
		return m_point;
	}

	public float getRadius() {
		return m_fRadius;
	}

	public String getLatLonType() {
		return m_strLatLonType;
	}
}

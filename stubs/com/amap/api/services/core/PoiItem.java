// Stand-in for the AMap search SDK (not served by a registry): a place near a searched point.
package com.amap.api.services.core;

public class PoiItem {

	private final String m_strTitle;
	private final LatLonPoint m_point;
	private final int m_iDistance;
	private final String m_strDirection;

	public PoiItem(String title, LatLonPoint point, int distance, String direction) {
		m_strTitle = title;
		m_point = point;
		m_iDistance = distance;
		m_strDirection = direction;
	}

	public String getTitle() {
		return m_strTitle;
	}

	public LatLonPoint getLatLonPoint() {
		return m_point;
	}

	/** Metres from the searched point. */
	public int getDistance() {
		return m_iDistance;
	}

	/** Where the place lies seen from the searched point (东, 东北, ...). */
	public String getDirection() {
		return m_strDirection;
	}
}

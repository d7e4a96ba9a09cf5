// Stand-in for the AMap search SDK (not served by a registry): a point in degrees.
package com.amap.api.services.core;

public class LatLonPoint {

	private final double m_dLatitude;
	private final double m_dLongitude;

	public LatLonPoint(double latitude, double longitude) {
		m_dLatitude = latitude;
		m_dLongitude = longitude;
	}

	public double getLatitude() {
		return m_dLatitude;
	}

	public double getLongitude() {
		return m_dLongitude;
	}

	@Override
	public String toString() {
		return m_dLatitude + "," + m_dLongitude;
	}
}

// Stand-in for the AMap map SDK (not served by a registry): the box around a set of points.
package com.amap.api.maps.model;

public final class LatLngBounds {

	public final LatLng southwest;
	public final LatLng northeast;

	public LatLngBounds(LatLng southwest, LatLng northeast) {
		this.southwest = southwest;
		this.northeast = northeast;
	}

	public static final class Builder {
		private double m_dSouth = Double.NaN;
		private double m_dNorth;
		private double m_dWest;
		private double m_dEast;

		public Builder include(LatLng point) {
			if (Double.isNaN(m_dSouth)) {
				m_dSouth = m_dNorth = point.latitude;
				m_dWest = m_dEast = point.longitude;
			} else {
				m_dSouth = Math.min(m_dSouth, point.latitude);
				m_dNorth = Math.max(m_dNorth, point.latitude);
				m_dWest = Math.min(m_dWest, point.longitude);
				m_dEast = Math.max(m_dEast, point.longitude);
			}
			return this;
		}

		public LatLngBounds build() {
			if (Double.isNaN(m_dSouth)) {
				throw new IllegalStateException("no included points");
			}
			return new LatLngBounds(new LatLng(m_dSouth, m_dWest), new LatLng(m_dNorth, m_dEast));
		}
	}
}

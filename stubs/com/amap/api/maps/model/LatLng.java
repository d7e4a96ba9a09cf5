// Stand-in for the AMap map SDK (not served by a registry): a point on the map in degrees.
package com.amap.api.maps.model;

public class LatLng {

	public final double latitude;
	public final double longitude;

	public LatLng(double latitude, double longitude) {
		this.latitude = Math.max(-90.0, Math.min(90.0, latitude));
		double lng = longitude;
		if (lng < -180.0 || lng >= 180.0) {
			lng = ((lng + 180.0) % 360.0 + 360.0) % 360.0 - 180.0;
		}
		this.longitude = lng;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof LatLng && ((LatLng) o).latitude == latitude && ((LatLng) o).longitude == longitude;
	}

	@Override
	public int hashCode() {
		return Double.valueOf(latitude).hashCode() * 31 + Double.valueOf(longitude).hashCode();
	}

	@Override
	public String toString() {
		return "lat/lng: (" + latitude + "," + longitude + ")";
	}
}

// Stand-in for the AMap map SDK (not served by a registry): what a line through points is made of.
package com.amap.api.maps.model;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

public final class PolylineOptions {

	private final List<LatLng> m_points = new ArrayList<LatLng>();
	private int m_iColor = Color.BLACK;
	private float m_fWidth = 10f;

	public PolylineOptions addAll(Iterable<LatLng> points) {
		for (LatLng p : points) {
			m_points.add(p);
		}
		return this;
	}

	public PolylineOptions color(int color) {
		m_iColor = color;
		return this;
	}

	public PolylineOptions width(float width) {
		m_fWidth = width;
		return this;
	}

	public List<LatLng> getPoints() {
		return m_points;
	}

	public int getColor() {
		return m_iColor;
	}

	public float getWidth() {
		return m_fWidth;
	}
}

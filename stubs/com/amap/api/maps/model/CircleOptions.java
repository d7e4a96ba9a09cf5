// Stand-in for the AMap map SDK (not served by a registry): what a circle is made of.
package com.amap.api.maps.model;

import android.graphics.Color;

public final class CircleOptions {

	private LatLng m_center;
	private double m_dRadius;
	private int m_iFillColor = Color.BLACK;
	private int m_iStrokeColor = Color.BLACK;
	private float m_fStrokeWidth = 10f;

	public CircleOptions center(LatLng center) {
		m_center = center;
		return this;
	}

	public CircleOptions radius(double radius) {
		m_dRadius = radius;
		return this;
	}

	public CircleOptions fillColor(int color) {
		m_iFillColor = color;
		return this;
	}

	public CircleOptions strokeColor(int color) {
		m_iStrokeColor = color;
		return this;
	}

	public CircleOptions strokeWidth(float width) {
		m_fStrokeWidth = width;
		return this;
	}

	public LatLng getCenter() {
		return m_center;
	}

	public double getRadius() {
		return m_dRadius;
	}

	public int getFillColor() {
		return m_iFillColor;
	}

	public int getStrokeColor() {
		return m_iStrokeColor;
	}

	public float getStrokeWidth() {
		return m_fStrokeWidth;
	}
}

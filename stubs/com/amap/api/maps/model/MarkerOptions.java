// Stand-in for the AMap map SDK (not served by a registry): what a marker is made of.
package com.amap.api.maps.model;

public final class MarkerOptions {

	private LatLng m_position;
	private String m_strTitle;
	private String m_strSnippet;
	private BitmapDescriptor m_icon;
	private float m_fAnchorU = 0.5f;
	private float m_fAnchorV = 1.0f;
	private boolean m_bDraggable;
	private int m_iPeriod = 20;

	public MarkerOptions position(LatLng position) {
		m_position = position;
		return this;
	}

	public MarkerOptions title(String title) {
		m_strTitle = title;
		return this;
	}

	public MarkerOptions snippet(String snippet) {
		m_strSnippet = snippet;
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		m_icon = icon;
		return this;
	}

	public MarkerOptions anchor(float u, float v) {
		m_fAnchorU = u;
		m_fAnchorV = v;
		return this;
	}

	/**
	 * Only stored: no marker here can be dragged, unlike AMap's draggable markers.
	 */
	public MarkerOptions draggable(boolean draggable) {
		m_bDraggable = draggable;
		return this;
	}

	public MarkerOptions period(int period) {
		m_iPeriod = Math.max(1, period);
		return this;
	}

	public LatLng getPosition() {
		return m_position;
	}

	public String getTitle() {
		return m_strTitle;
	}

	public String getSnippet() {
		return m_strSnippet;
	}

	public BitmapDescriptor getIcon() {
		return m_icon;
	}

	public float getAnchorU() {
		return m_fAnchorU;
	}

	public float getAnchorV() {
		return m_fAnchorV;
	}

	public boolean isDraggable() {
		return m_bDraggable;
	}

	public int getPeriod() {
		return m_iPeriod;
	}
}

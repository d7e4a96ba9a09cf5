// Stand-in for the AMap map SDK (not served by a registry): a circle the map holds.
package com.amap.api.maps.model;

import java.util.List;

public final class Circle {

	private final List<Object> m_overlays;
	private final Runnable m_redraw;
	private final CircleOptions m_options;

	public Circle(CircleOptions options, List<Object> overlays, Runnable redraw) {
		m_options = options;
		m_overlays = overlays;
		m_redraw = redraw;
	}

	public LatLng getCenter() {
		return m_options.getCenter();
	}

	public double getRadius() {
		return m_options.getRadius();
	}

	public CircleOptions getOptions() {
		return m_options;
	}

	public void remove() {
		m_overlays.remove(this);
		m_redraw.run();
	}
}

// Stand-in for the AMap map SDK (not served by a registry): a line the map holds.
package com.amap.api.maps.model;

import java.util.List;

public final class Polyline {

	private final List<Object> m_overlays;
	private final Runnable m_redraw;
	private final PolylineOptions m_options;

	public Polyline(PolylineOptions options, List<Object> overlays, Runnable redraw) {
		m_options = options;
		m_overlays = overlays;
		m_redraw = redraw;
	}

	public List<LatLng> getPoints() {
		return m_options.getPoints();
	}

	public PolylineOptions getOptions() {
		return m_options;
	}

	public void remove() {
		m_overlays.remove(this);
		m_redraw.run();
	}
}

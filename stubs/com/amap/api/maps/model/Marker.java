// Stand-in for the AMap map SDK (not served by a registry): a marker the map holds. The map gives it
// its overlay list (to leave it) and a redraw action.
package com.amap.api.maps.model;

import java.util.List;

public final class Marker {

	private final List<Object> m_overlays;
	private final Runnable m_redraw;
	private final MarkerOptions m_options;
	private LatLng m_position;
	private boolean m_bInfoWindowShown;

	public Marker(MarkerOptions options, List<Object> overlays, Runnable redraw) {
		m_options = new MarkerOptions().position(options.getPosition()).title(options.getTitle())
				.snippet(options.getSnippet()).icon(options.getIcon())
				.anchor(options.getAnchorU(), options.getAnchorV()).draggable(options.isDraggable())
				.period(options.getPeriod());
		m_position = options.getPosition();
		m_overlays = overlays;
		m_redraw = redraw;
	}

	public LatLng getPosition() {
		return m_position;
	}

	public void setPosition(LatLng position) {
		m_position = position;
		m_redraw.run();
	}

	public String getTitle() {
		return m_options.getTitle();
	}

	public String getSnippet() {
		return m_options.getSnippet();
	}

	public MarkerOptions getOptions() {
		return m_options;
	}

	/** Shows this marker's title and snippet above it; the map shows one info window at a time. */
	public void showInfoWindow() {
		for (Object o : m_overlays) {
			if (o instanceof Marker) {
				((Marker) o).m_bInfoWindowShown = false;
			}
		}
		m_bInfoWindowShown = m_overlays.contains(this);
		m_redraw.run();
	}

	public void hideInfoWindow() {
		m_bInfoWindowShown = false;
		m_redraw.run();
	}

	public boolean isInfoWindowShown() {
		return m_bInfoWindowShown;
	}

	/** Takes the marker off the map. */
	public void destroy() {
		m_bInfoWindowShown = false;
		m_overlays.remove(this);
		m_redraw.run();
	}
}

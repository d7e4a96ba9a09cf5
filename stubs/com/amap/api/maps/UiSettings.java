// Stand-in for the AMap map SDK (not served by a registry): which controls the map view shows
// (the scale bar and the zoom buttons; MapView draws them and answers taps on the buttons).
package com.amap.api.maps;

public final class UiSettings {

	private final Runnable m_redraw;
	private boolean m_bScaleControls = false;
	private boolean m_bZoomControls = true;

	UiSettings(Runnable redraw) {
		m_redraw = redraw;
	}

	public void setScaleControlsEnabled(boolean enabled) {
		m_bScaleControls = enabled;
		m_redraw.run();
	}

	public void setZoomControlsEnabled(boolean enabled) {
		m_bZoomControls = enabled;
		m_redraw.run();
	}

	public boolean isScaleControlsEnabled() {
		return m_bScaleControls;
	}

	public boolean isZoomControlsEnabled() {
		return m_bZoomControls;
	}
}

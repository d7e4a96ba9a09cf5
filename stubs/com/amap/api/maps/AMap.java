// Stand-in for the AMap map SDK (not served by a registry): the map of a MapView. It keeps the
// markers, circles, lines and camera it is given, calls its listeners (MapView reports taps, long
// presses and the first layout) and projects points with Web Mercator for MapView to draw.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class AMap {

	public static final int MAP_TYPE_NORMAL = 1;
	public static final int MAP_TYPE_SATELLITE = 2;
	public static final int LOCATION_TYPE_LOCATE = 1;

	static final float MIN_ZOOM = 3f;
	static final float MAX_ZOOM = 20f;
	private static final double EARTH_CIRCUMFERENCE = 2 * Math.PI * 6378137.0;

	public interface OnMapLoadedListener {
		void onMapLoaded();
	}

	public interface OnMapClickListener {
		void onMapClick(LatLng point);
	}

	public interface OnMapLongClickListener {
		void onMapLongClick(LatLng point);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker marker);
	}

	public interface CancelableCallback {
		void onFinish();

		void onCancel();
	}

	private final MapView m_view;
	final List<Object> m_overlays = new CopyOnWriteArrayList<Object>();
	final Runnable m_redraw;
	private final UiSettings m_uiSettings;
	private volatile CameraPosition m_camera = new CameraPosition(new LatLng(39.90923, 116.397428), 10f, 0f, 0f);
	private int m_iMapType = MAP_TYPE_NORMAL;
	private int m_iMyLocationType = LOCATION_TYPE_LOCATE;
	OnMapLoadedListener m_loadedListener;
	OnMapClickListener m_clickListener;
	OnMapLongClickListener m_longClickListener;
	OnMarkerClickListener m_markerClickListener;
	OnInfoWindowClickListener m_infoWindowClickListener;

	AMap(MapView view) {
		m_view = view;
		m_redraw = new Runnable() {
			@Override
			public void run() {
				m_view.postInvalidate();
			}
		};
		m_uiSettings = new UiSettings(m_redraw);
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(options, m_overlays, m_redraw);
		m_overlays.add(marker);
		m_redraw.run();
		return marker;
	}

	public Circle addCircle(CircleOptions options) {
		Circle circle = new Circle(options, m_overlays, m_redraw);
		m_overlays.add(circle);
		m_redraw.run();
		return circle;
	}

	public Polyline addPolyline(PolylineOptions options) {
		Polyline line = new Polyline(options, m_overlays, m_redraw);
		m_overlays.add(line);
		m_redraw.run();
		return line;
	}

	/** Removes every marker, circle and line. */
	public void clear() {
		m_overlays.clear();
		m_redraw.run();
	}

	/** The markers on the map, in the order they were added. */
	public List<Marker> getMapScreenMarkers() {
		List<Marker> list = new ArrayList<Marker>();
		for (Object o : m_overlays) {
			if (o instanceof Marker) {
				list.add((Marker) o);
			}
		}
		return list;
	}

	public CameraPosition getCameraPosition() {
		return m_camera;
	}

	public void moveCamera(CameraUpdate update) {
		CameraPosition c = update.m_change.apply(m_camera, m_view.getWidth(), m_view.getHeight(), m_view.tileSize());
		LatLng target = c.target != null ? c.target : m_camera.target;
		float zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, c.zoom));
		float tilt = Math.max(0f, Math.min(45f, c.tilt));
		m_camera = new CameraPosition(target, zoom, tilt, ((c.bearing % 360f) + 360f) % 360f);
		m_redraw.run();
	}

	public void animateCamera(CameraUpdate update) {
		animateCamera(update, 250, null);
	}

	/** Moves the camera; the callback hears the end of the move on the main thread. */
	public void animateCamera(CameraUpdate update, long durationMs, final CancelableCallback callback) {
		// durationMs is ignored and the camera jumps at once; the AMap SDK animates over the
		// duration. onCancel is never called.
		moveCamera(update);
		if (callback != null) {
			m_view.post(new Runnable() {
				@Override
				public void run() {
					callback.onFinish();
				}
			});
		}
	}

	public UiSettings getUiSettings() {
		return m_uiSettings;
	}

	public void setMapType(int type) {
		m_iMapType = type;
		m_redraw.run();
	}

	public int getMapType() {
		return m_iMapType;
	}

	public void setMyLocationType(int type) {
		m_iMyLocationType = type;
	}

	public void setOnMapLoadedListener(OnMapLoadedListener listener) {
		m_loadedListener = listener;
		m_view.reportLoaded();
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		m_clickListener = listener;
	}

	public void setOnMapLongClickListener(OnMapLongClickListener listener) {
		m_longClickListener = listener;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		m_markerClickListener = listener;
	}

	public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
		m_infoWindowClickListener = listener;
	}

	void restoreCamera(CameraPosition camera) {
		m_camera = camera;
	}

	// Web Mercator: x and y in 0..1 over the whole world.

	static double mercatorX(double longitude) {
		return (longitude + 180.0) / 360.0;
	}

	static double mercatorY(double latitude) {
		double lat = Math.toRadians(Math.max(-85.05112878, Math.min(85.05112878, latitude)));
		return 0.5 - Math.log(Math.tan(Math.PI / 4 + lat / 2)) / (2 * Math.PI);
	}

	static double longitudeOf(double x) {
		return x * 360.0 - 180.0;
	}

	static double latitudeOf(double y) {
		return Math.toDegrees(2 * Math.atan(Math.exp((0.5 - y) * 2 * Math.PI)) - Math.PI / 2);
	}

	private double worldSize() {
		return m_view.tileSize() * Math.pow(2, m_camera.zoom);
	}

	/** Screen position of a point in the view. */
	float[] toScreen(LatLng p) {
		CameraPosition c = m_camera;
		double world = worldSize();
		double x = (mercatorX(p.longitude) - mercatorX(c.target.longitude)) * world + m_view.getWidth() / 2.0;
		double y = (mercatorY(p.latitude) - mercatorY(c.target.latitude)) * world + m_view.getHeight() / 2.0;
		return new float[] { (float) x, (float) y };
	}

	/** The point at a screen position of the view. */
	LatLng fromScreen(float x, float y) {
		CameraPosition c = m_camera;
		double world = worldSize();
		double mx = mercatorX(c.target.longitude) + (x - m_view.getWidth() / 2.0) / world;
		double my = mercatorY(c.target.latitude) + (y - m_view.getHeight() / 2.0) / world;
		return new LatLng(latitudeOf(my), longitudeOf(mx));
	}

	/** Metres one pixel covers at a latitude. */
	double metresPerPixel(double latitude) {
		return Math.cos(Math.toRadians(latitude)) * EARTH_CIRCUMFERENCE / worldSize();
	}
}

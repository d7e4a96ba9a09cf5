// Stand-in for the AMap map SDK (not served by a registry): the map view, a plain View. It draws
// what its AMap holds (a tile grid for ground, circles, lines, markers, the open info window, the
// scale bar and zoom buttons) and turns taps and long presses into the map's listener calls.
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import java.util.List;

public class MapView extends View {

	private final AMap m_map;
	private final GestureDetector m_gestures;
	private final Paint m_paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float m_fDensity;
	private boolean m_bLoaded;

	public MapView(Context context) {
		this(context, null);
	}

	public MapView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MapView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		BitmapDescriptorFactory.setContext(context);
		m_fDensity = context.getResources().getDisplayMetrics().density;
		m_map = new AMap(this);
		m_paint.setTextSize(12 * m_fDensity);
		// Only taps and long presses are handled, so the map cannot be dragged or pinched, unlike
		// AMap's view, where both gestures move the camera.
		m_gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				tap(e.getX(), e.getY());
				return true;
			}

			@Override
			public void onLongPress(MotionEvent e) {
				if (m_map.m_longClickListener != null) {
					m_map.m_longClickListener.onMapLongClick(m_map.fromScreen(e.getX(), e.getY()));
				}
			}
		});
	}

	public AMap getMap() {
		return m_map;
	}

	/** Restores the camera kept by onSaveInstanceState. */
	public void onCreate(Bundle savedInstanceState) {
		if (savedInstanceState != null && savedInstanceState.containsKey("amap.camera.lat")) {
			m_map.restoreCamera(new CameraPosition(new LatLng(savedInstanceState.getDouble("amap.camera.lat"),
					savedInstanceState.getDouble("amap.camera.lng")), savedInstanceState.getFloat("amap.camera.zoom"),
					savedInstanceState.getFloat("amap.camera.tilt"), savedInstanceState.getFloat("amap.camera.bearing")));
		}
	}

	public void onResume() {
		postInvalidate();
	}

	public void onPause() {
		// Nothing runs in the background while paused.
	}

	public void onSaveInstanceState(Bundle outState) {
		CameraPosition c = m_map.getCameraPosition();
		outState.putDouble("amap.camera.lat", c.target.latitude);
		outState.putDouble("amap.camera.lng", c.target.longitude);
		outState.putFloat("amap.camera.zoom", c.zoom);
		outState.putFloat("amap.camera.tilt", c.tilt);
		outState.putFloat("amap.camera.bearing", c.bearing);
	}

	public void onDestroy() {
		m_map.clear();
	}

	float tileSize() {
		return 256 * m_fDensity;
	}

	/** The map is loaded once the view has a size; the loaded listener hears it then. */
	void reportLoaded() {
		if (m_bLoaded && m_map.m_loadedListener != null) {
			post(new Runnable() {
				@Override
				public void run() {
					if (m_map.m_loadedListener != null) {
						m_map.m_loadedListener.onMapLoaded();
					}
				}
			});
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (!m_bLoaded && w > 0 && h > 0) {
			m_bLoaded = true;
			reportLoaded();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return m_gestures.onTouchEvent(event) || super.onTouchEvent(event);
	}

	private RectF zoomButton(boolean bIn) {
		float size = 36 * m_fDensity;
		float margin = 8 * m_fDensity;
		float right = getWidth() - margin;
		float bottom = getHeight() - margin - (bIn ? size : 0);
		return new RectF(right - size, bottom - size, right, bottom);
	}

	private void tap(float x, float y) {
		if (m_map.getUiSettings().isZoomControlsEnabled()) {
			if (zoomButton(true).contains(x, y)) {
				m_map.animateCamera(CameraUpdateFactory.zoomIn());
				return;
			}
			if (zoomButton(false).contains(x, y)) {
				m_map.animateCamera(CameraUpdateFactory.zoomOut());
				return;
			}
		}
		List<Marker> markers = m_map.getMapScreenMarkers();
		for (int i = markers.size() - 1; i >= 0; i--) {
			Marker m = markers.get(i);
			if (m.isInfoWindowShown() && m.getPosition() != null && infoWindowRect(m).contains(x, y)) {
				if (m_map.m_infoWindowClickListener != null) {
					m_map.m_infoWindowClickListener.onInfoWindowClick(m);
				}
				return;
			}
		}
		for (int i = markers.size() - 1; i >= 0; i--) {
			Marker m = markers.get(i);
			if (m.getPosition() != null && markerRect(m).contains(x, y)) {
				boolean bHandled = m_map.m_markerClickListener != null && m_map.m_markerClickListener.onMarkerClick(m);
				if (!bHandled && m.getTitle() != null) {
					m.showInfoWindow();
				}
				return;
			}
		}
		if (m_map.m_clickListener != null) {
			m_map.m_clickListener.onMapClick(m_map.fromScreen(x, y));
		}
	}

	private RectF markerRect(Marker m) {
		float[] p = m_map.toScreen(m.getPosition());
		MarkerOptions o = m.getOptions();
		Bitmap icon = o.getIcon() == null ? null : o.getIcon().getBitmap();
		float w = icon != null ? icon.getWidth() : 20 * m_fDensity;
		float h = icon != null ? icon.getHeight() : 20 * m_fDensity;
		float left = p[0] - o.getAnchorU() * w;
		float top = p[1] - o.getAnchorV() * h;
		return new RectF(left, top, left + w, top + h);
	}

	private String[] infoLines(Marker m) {
		String text = (m.getTitle() == null ? "" : m.getTitle())
				+ (m.getSnippet() == null || m.getSnippet().length() == 0 ? "" : "\n" + m.getSnippet());
		return text.split("\n");
	}

	private RectF infoWindowRect(Marker m) {
		RectF marker = markerRect(m);
		String[] lines = infoLines(m);
		float width = 0;
		for (String s : lines) {
			width = Math.max(width, m_paint.measureText(s));
		}
		float pad = 6 * m_fDensity;
		float height = lines.length * m_paint.getFontSpacing() + 2 * pad;
		width += 2 * pad;
		return new RectF(marker.centerX() - width / 2, marker.top - height - 4 * m_fDensity, marker.centerX() + width / 2,
				marker.top - 4 * m_fDensity);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int w = getWidth();
		int h = getHeight();
		boolean bSatellite = m_map.getMapType() == AMap.MAP_TYPE_SATELLITE;
		canvas.drawColor(bSatellite ? Color.rgb(58, 74, 58) : Color.rgb(242, 239, 233));

		// ground: the tile grid, so that moving the camera shows
		m_paint.setStyle(Paint.Style.STROKE);
		m_paint.setStrokeWidth(1);
		m_paint.setColor(bSatellite ? Color.rgb(90, 110, 90) : Color.rgb(220, 214, 204));
		float tile = tileSize();
		float[] origin = m_map.toScreen(new LatLng(85.05112878, -180));
		float startX = origin[0] - (float) Math.floor(origin[0] / tile) * tile;
		float startY = origin[1] - (float) Math.floor(origin[1] / tile) * tile;
		for (float x = startX; x < w; x += tile) {
			canvas.drawLine(x, 0, x, h, m_paint);
		}
		for (float y = startY; y < h; y += tile) {
			canvas.drawLine(0, y, w, y, m_paint);
		}

		for (Object o : m_map.m_overlays) {
			if (o instanceof Circle) {
				CircleOptions c = ((Circle) o).getOptions();
				if (c.getCenter() == null) {
					continue;
				}
				float[] p = m_map.toScreen(c.getCenter());
				float r = (float) (c.getRadius() / m_map.metresPerPixel(c.getCenter().latitude));
				m_paint.setStyle(Paint.Style.FILL);
				m_paint.setColor(c.getFillColor());
				canvas.drawCircle(p[0], p[1], r, m_paint);
				if (c.getStrokeWidth() > 0) {
					m_paint.setStyle(Paint.Style.STROKE);
					m_paint.setStrokeWidth(c.getStrokeWidth());
					m_paint.setColor(c.getStrokeColor());
					canvas.drawCircle(p[0], p[1], r, m_paint);
				}
			} else if (o instanceof Polyline) {
				PolylineOptions l = ((Polyline) o).getOptions();
				Path path = new Path();
				boolean bFirst = true;
				for (LatLng point : l.getPoints()) {
					float[] p = m_map.toScreen(point);
					if (bFirst) {
						path.moveTo(p[0], p[1]);
						bFirst = false;
					} else {
						path.lineTo(p[0], p[1]);
					}
				}
				m_paint.setStyle(Paint.Style.STROKE);
				m_paint.setStrokeWidth(l.getWidth());
				m_paint.setColor(l.getColor());
				canvas.drawPath(path, m_paint);
			}
		}

		Marker open = null;
		for (Marker m : m_map.getMapScreenMarkers()) {
			if (m.getPosition() == null) {
				continue;
			}
			RectF r = markerRect(m);
			BitmapDescriptor d = m.getOptions().getIcon();
			Bitmap icon = d == null ? null : d.getBitmap();
			if (icon != null) {
				canvas.drawBitmap(icon, r.left, r.top, null);
			} else {
				m_paint.setStyle(Paint.Style.FILL);
				m_paint.setColor(Color.rgb(220, 40, 40));
				canvas.drawCircle(r.centerX(), r.centerY(), r.width() / 2, m_paint);
			}
			if (m.isInfoWindowShown()) {
				open = m;
			}
		}
		if (open != null) {
			RectF r = infoWindowRect(open);
			m_paint.setStyle(Paint.Style.FILL);
			m_paint.setColor(Color.WHITE);
			canvas.drawRect(r, m_paint);
			m_paint.setStyle(Paint.Style.STROKE);
			m_paint.setStrokeWidth(1);
			m_paint.setColor(Color.GRAY);
			canvas.drawRect(r, m_paint);
			m_paint.setStyle(Paint.Style.FILL);
			m_paint.setColor(Color.BLACK);
			float pad = 6 * m_fDensity;
			float y = r.top + pad - m_paint.ascent();
			for (String s : infoLines(open)) {
				canvas.drawText(s, r.left + pad, y, m_paint);
				y += m_paint.getFontSpacing();
			}
		}

		if (m_map.getUiSettings().isScaleControlsEnabled()) {
			double metres = m_map.metresPerPixel(m_map.getCameraPosition().target.latitude) * 80 * m_fDensity;
			double step = Math.pow(10, Math.floor(Math.log10(metres)));
			double nice = metres >= 5 * step ? 5 * step : metres >= 2 * step ? 2 * step : step;
			float len = (float) (nice / metres * 80 * m_fDensity);
			float x0 = 10 * m_fDensity;
			float y0 = h - 12 * m_fDensity;
			m_paint.setStyle(Paint.Style.STROKE);
			m_paint.setStrokeWidth(2 * m_fDensity);
			m_paint.setColor(Color.DKGRAY);
			canvas.drawLine(x0, y0, x0 + len, y0, m_paint);
			m_paint.setStyle(Paint.Style.FILL);
			canvas.drawText(nice >= 1000 ? (long) (nice / 1000) + " km" : (long) nice + " m", x0, y0 - 4 * m_fDensity, m_paint);
		}

		if (m_map.getUiSettings().isZoomControlsEnabled()) {
			for (int i = 0; i < 2; i++) {
				RectF r = zoomButton(i == 0);
				m_paint.setStyle(Paint.Style.FILL);
				m_paint.setColor(Color.WHITE);
				canvas.drawRect(r, m_paint);
				m_paint.setStyle(Paint.Style.STROKE);
				m_paint.setStrokeWidth(1);
				m_paint.setColor(Color.GRAY);
				canvas.drawRect(r, m_paint);
				m_paint.setStyle(Paint.Style.FILL);
				m_paint.setColor(Color.BLACK);
				String s = i == 0 ? "+" : "-";
				canvas.drawText(s, r.centerX() - m_paint.measureText(s) / 2, r.centerY() - (m_paint.ascent() + m_paint.descent()) / 2, m_paint);
			}
		}
	}
}

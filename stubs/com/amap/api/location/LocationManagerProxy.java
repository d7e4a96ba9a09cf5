// Stand-in for the AMap location SDK (not served by a registry): the location device. It reports the
// position a run sets with setPosition(latitude, longitude) to every listener that asked for fixes
// (on the main thread, at once when a position is already set), and broadcasts the geofence
// PendingIntents with the int extra "status" (1 inside, 0 outside) when a fix enters or leaves one.
package com.amap.api.location;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocationManagerProxy {

	private static final class Fence {
		double m_dLat;
		double m_dLng;
		float m_fRadius;
		long m_lExpiresAt;
		PendingIntent m_intent;
		int m_iStatus = -1;
	}

	private static final List<LocationManagerProxy> m_proxies = new CopyOnWriteArrayList<LocationManagerProxy>();
	private static volatile double[] m_position;

	private final Context m_context;
	private final List<AMapLocationListener> m_listeners = new CopyOnWriteArrayList<AMapLocationListener>();
	private final List<Fence> m_fences = new CopyOnWriteArrayList<Fence>();

	private LocationManagerProxy(Context context) {
		m_context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public static LocationManagerProxy getInstance(Context context) {
		LocationManagerProxy proxy = new LocationManagerProxy(context);
		m_proxies.add(proxy);
		return proxy;
	}

	/** A run sets where the device is; every listener gets the fix. */
	public static void setPosition(double latitude, double longitude) {
		m_position = new double[] { latitude, longitude };
		for (LocationManagerProxy proxy : m_proxies) {
			for (AMapLocationListener listener : proxy.m_listeners) {
				proxy.report(listener);
			}
			proxy.checkFences();
		}
	}

	/**
	 * minTime and minDistance are ignored. The AMap SDK uses them to space out fixes, while here
	 * every setPosition reaches every listener.
	 */
	public void requestLocationData(String provider, long minTime, float minDistance, AMapLocationListener listener) {
		if (!m_listeners.contains(listener)) {
			m_listeners.add(listener);
		}
		if (m_position != null) {
			report(listener);
		}
	}

	public void removeUpdates(AMapLocationListener listener) {
		m_listeners.remove(listener);
	}

	public void addGeoFenceAlert(double latitude, double longitude, float radius, long expiration, PendingIntent intent) {
		Fence fence = null;
		for (Fence f : m_fences) {
			if (f.m_intent.equals(intent)) {
				fence = f;
			}
		}
		if (fence == null) {
			fence = new Fence();
			fence.m_intent = intent;
			m_fences.add(fence);
		}
		fence.m_dLat = latitude;
		fence.m_dLng = longitude;
		fence.m_fRadius = radius;
		fence.m_lExpiresAt = expiration < 0 ? Long.MAX_VALUE : System.currentTimeMillis() + expiration;
		checkFences();
	}

	public void removeGeoFenceAlert(PendingIntent intent) {
		for (Fence f : m_fences) {
			if (f.m_intent.equals(intent)) {
				m_fences.remove(f);
			}
		}
	}

	/** Stops this proxy: no more fixes or geofence alerts. */
	public void destroy() {
		m_listeners.clear();
		m_fences.clear();
		m_proxies.remove(this);
	}

	private void report(final AMapLocationListener listener) {
		double[] pos = m_position;
		final AMapLocation location = new AMapLocation("lbs");
		location.setLatitude(pos[0]);
		location.setLongitude(pos[1]);
		location.setTime(System.currentTimeMillis());
		location.setAccuracy(30f);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (m_listeners.contains(listener)) {
					listener.onLocationChanged(location);
				}
			}
		});
	}

	private void checkFences() {
		double[] pos = m_position;
		if (pos == null) {
			return;
		}
		List<Fence> expired = new ArrayList<Fence>();
		for (Fence f : m_fences) {
			if (System.currentTimeMillis() > f.m_lExpiresAt) {
				expired.add(f);
				continue;
			}
			float d = AMapUtils.calculateLineDistance(new LatLng(pos[0], pos[1]), new LatLng(f.m_dLat, f.m_dLng));
			int status = d <= f.m_fRadius ? 1 : 0;
			if (status != f.m_iStatus) {
				f.m_iStatus = status;
				Intent fill = new Intent();
				fill.putExtra("status", status);
				try {
					f.m_intent.send(m_context, 0, fill);
				} catch (PendingIntent.CanceledException e) {
					expired.add(f);
				}
			}
		}
		m_fences.removeAll(expired);
	}
}

// Stand-in for the AMap map SDK (not served by a registry): a fragment holding a MapView.
package com.amap.api.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class SupportMapFragment extends Fragment {

	private MapView m_mapView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		m_mapView = new MapView(getActivity());
		m_mapView.onCreate(savedInstanceState);
		return m_mapView;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (m_mapView != null) {
			m_mapView.onSaveInstanceState(outState);
		}
	}

	/** The fragment's map, or null before its view exists. */
	public AMap getMap() {
		return m_mapView == null ? null : m_mapView.getMap();
	}
}

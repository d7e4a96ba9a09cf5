package com.mitalio.watch.child.healthy.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mitalio.watch.R;

/**
 * The illness tab of the health record. Illness records can't be added yet, so it shows that
 * there are none.
 */
public class WatchForChildIllFragment extends Fragment {

	/**
	 * The public no-argument constructor lets the system recreate this fragment from saved state.
	 */
	public WatchForChildIllFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.watch_child_healthy_fragment_ill, container, false);
	}
}

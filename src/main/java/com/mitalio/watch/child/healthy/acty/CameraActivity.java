package com.mitalio.watch.child.healthy.acty;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.mitalio.ahome.acty.BaseActivity;
import com.mitalio.watch.R;
import com.mitalio.watch.child.healthy.fragment.ChildCameraFragment;
import com.mitalio.watch.child.healthy.fragment.ChildPhotoAlbumFragment;

/**
 * 照片日记: hosts the new-entry page and the album in R.id.photo_content; the new-entry page shows
 * first, and the album's back button returns to it.
 */
public class CameraActivity extends BaseActivity implements ChildPhotoAlbumFragment.OnBack {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.watch_child_healthy_acty_camera);
		// On recreation the fragment manager restores the fragments already added, so the first
		// page is added only on a fresh start.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.photo_content, new ChildCameraFragment())
					.commit();
		}
	}

	@Override
	public void onBack() {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		// The album is replaced by a new camera page rather than popped, since nothing is put on
		// the back stack.
		ft.replace(R.id.photo_content, new ChildCameraFragment());
		ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
		ft.commit();
	}
}

package com.mitalio.watch.child.healthy.bean;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.media.ExifInterface;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.mitalio.ahome.acty.BaseActivity;
import com.mitalio.ahome.utils.ToastUtils;
import com.mitalio.watch.R;
import com.mitalio.watch.child.ahome.utils.SDCardUtils;
import com.mitalio.watch.child.healthy.fragment.ChildCameraFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 拍照: shows the camera's preview; the shot is saved as a JPEG in the photo folder (its folder and
 * name kept in CameraFragmentUtil) and returned with RESULT_OK and extra "image_path".
 */
public class UseCameraActivity extends BaseActivity implements SurfaceHolder.Callback {

	private Camera m_Camera;
	private SurfaceHolder m_SurfaceHolder;
	private boolean m_bHasSurface = false;
	private boolean m_bTaking = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.watch_child_healthy_acty_usecamera);
		((TextView) findViewById(R.id.title_name_text)).setText("拍照");
		SurfaceView surfaceView = (SurfaceView) findViewById(R.id.acty_child_usecamera_sview00);
		m_SurfaceHolder = surfaceView.getHolder();
		m_SurfaceHolder.addCallback(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			// The camera is opened on every resume and released on every pause, so it is not held
			// while this screen is hidden.
			m_Camera = Camera.open();
			if (m_Camera != null) {
				// Turns only the preview to portrait; the JPEG data from takePicture is not
				// rotated by this.
				m_Camera.setDisplayOrientation(90);
				// Either onResume or surfaceCreated may run first; whichever comes second attaches
				// the preview.
				if (m_bHasSurface) {
					m_Camera.setPreviewDisplay(m_SurfaceHolder);
				}
				m_Camera.startPreview();
			}
		} catch (Exception e) {
			e.printStackTrace();
			// A failure after open still releases the camera, leaving m_Camera null so the toast
			// below shows.
			releaseCamera();
		}
		if (m_Camera == null) {
			ToastUtils.makeShortToast(this, "无法打开摄像头");
		}
	}

	@Override
	protected void onPause() {
		// Released before super.onPause, so the camera is free as soon as the screen leaves the
		// front.
		releaseCamera();
		super.onPause();
	}

	private void releaseCamera() {
		if (m_Camera != null) {
			m_Camera.stopPreview();
			m_Camera.release();
			m_Camera = null;
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		m_bHasSurface = true;
		if (m_Camera != null) {
			try {
				m_Camera.setPreviewDisplay(holder);
				m_Camera.startPreview();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		m_bHasSurface = false;
	}

	public void OnBtClick_GoBack(View view) {
		setResult(RESULT_CANCELED);
		finish();
	}

	/**
	 * Takes the picture.
	 */
	public void onclick_takephoto(View view) {
		// m_bTaking blocks a second takePicture before the first callback arrives, since the
		// camera rejects overlapping shots.
		if (m_Camera == null || m_bTaking) {
			return;
		}
		m_bTaking = true;
		m_Camera.takePicture(null, null, new Camera.PictureCallback() {
			@Override
			public void onPictureTaken(byte[] data, Camera camera) {
				m_bTaking = false;
				savePicture(data);
			}
		});
	}

	private void savePicture(byte[] data) {
		if (data == null || data.length == 0) {
			ToastUtils.makeShortToast(this, "拍照失败");
			return;
		}
		// The photo goes to the SD folder when storage is mounted, otherwise to PHOTO_PATH.
		CameraFragmentUtil.photoPath = SDCardUtils.isSDCardEnable() ? ChildCameraFragment.PHOTO_SD_PATH
				: ChildCameraFragment.PHOTO_PATH;
		ChildCameraFragment.mkdirs(CameraFragmentUtil.photoPath);
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd_HHmmss");
		// Names resolve to the second, so two shots within the same second get the same name and
		// the later one overwrites the earlier.
		CameraFragmentUtil.photoName = format.format(new Date()) + ".jpg";
		String strPath = CameraFragmentUtil.photoPath + File.separator + CameraFragmentUtil.photoName;
		try {
			FileOutputStream fos = new FileOutputStream(new File(strPath));
			fos.write(data);
			fos.flush();
			fos.close();
		} catch (IOException e) {
			e.printStackTrace();
			ToastUtils.makeShortToast(this, "照片保存失败");
			return;
		}
		Intent intent = new Intent();
		intent.putExtra("image_path", strPath);
		setResult(RESULT_OK, intent);
		finish();
	}

	/**
	 * @return how far the photo at the path is turned (0, 90, 180 or 270), from its EXIF data
	 */
	public static int readPictureDegree(String path) {
		// Stays 0 for normal, unknown or unreadable orientation.
		int degree = 0;
		try {
			ExifInterface exifInterface = new ExifInterface(path);
			int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
				case ExifInterface.ORIENTATION_ROTATE_90:
					degree = 90;
					break;
				case ExifInterface.ORIENTATION_ROTATE_180:
					degree = 180;
					break;
				case ExifInterface.ORIENTATION_ROTATE_270:
					degree = 270;
					break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return degree;
	}

	/**
	 * @return the bitmap turned by angle degrees (the same one when angle is 0)
	 */
	public static Bitmap rotaingImageView(int angle, Bitmap bitmap) {
		// angle % 360 == 0 also lets 360 and -360 return the same bitmap untouched.
		if (bitmap == null || angle % 360 == 0) {
			return bitmap;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(angle);
		// The result is a new bitmap; the input is not recycled here.
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}
}

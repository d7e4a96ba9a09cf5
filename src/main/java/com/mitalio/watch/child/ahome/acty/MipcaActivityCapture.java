package com.mitalio.watch.child.ahome.acty;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.mitalio.ahome.acty.BaseActivity;
import com.mitalio.ahome.acty.BindDevicesActy;
import com.mitalio.ahome.utils.ToastUtils;
import com.mitalio.watch.R;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;

/**
 * 扫描二维码: reads the camera's preview frames and decodes the watch's QR code. The code found
 * opens BindDevicesActy with the String extra "result"; a caller that started this screen for a
 * result (e.g. the device chooser, extra "state") also gets RESULT_OK with "result".
 */
public class MipcaActivityCapture extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

	private static final int MSG_DECODE_OK = 1;
	private static final int MSG_DECODE_FAIL = 2;

	private Camera m_Camera;
	private SurfaceHolder m_SurfaceHolder;
	/**
	 * The surface and the camera can become ready in either order; whichever comes second attaches
	 * the preview.
	 */
	private boolean m_bHasSurface = false;
	/** True while a frame is being decoded; frames that come meanwhile are skipped. */
	private boolean m_bDecoding = false;
	/** True once a code is found; no more frames are read. */
	private boolean m_bDone = false;
	private MultiFormatReader m_Reader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.watch_child_ahome_acty_capture);
		((TextView) findViewById(R.id.title_name_text)).setText("扫描二维码");
		SurfaceView surfaceView = (SurfaceView) findViewById(R.id.acty_child_capture_sview00);
		m_SurfaceHolder = surfaceView.getHolder();
		m_SurfaceHolder.addCallback(this);

		m_Reader = new MultiFormatReader();
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		// Only QR codes are looked for, and their text is read as UTF-8.
		hints.put(DecodeHintType.POSSIBLE_FORMATS, EnumSet.of(BarcodeFormat.QR_CODE));
		hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
		m_Reader.setHints(hints);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Cleared so scanning starts again when the screen comes back.
		m_bDone = false;
		openCamera();
	}

	@Override
	protected void onPause() {
		// The camera is closed before super.onPause, whenever the screen stops being in front.
		closeCamera();
		super.onPause();
	}

	private void openCamera() {
		if (m_Camera != null) {
			return;
		}
		try {
			m_Camera = Camera.open();
			if (m_Camera == null) {
				ToastUtils.makeShortToast(this, "无法打开摄像头");
				return;
			}
			// This turns only the on-screen preview; the frames passed to onPreviewFrame are
			// decoded without rotation.
			m_Camera.setDisplayOrientation(90);
			if (m_bHasSurface) {
				m_Camera.setPreviewDisplay(m_SurfaceHolder);
			}
			m_Camera.setPreviewCallback(this);
			m_Camera.startPreview();
		} catch (Exception e) {
			e.printStackTrace();
			// Releases a camera that opened but failed later in the setup.
			closeCamera();
			ToastUtils.makeShortToast(this, "无法打开摄像头");
		}
	}

	private void closeCamera() {
		if (m_Camera != null) {
			// The callback is cleared before stopping and releasing, so no frame reaches this
			// activity after release.
			m_Camera.setPreviewCallback(null);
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
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// The camera itself is closed in onPause.
		m_bHasSurface = false;
	}

	/**
	 * One preview frame (NV21): its luminance plane is decoded on a worker thread.
	 */
	@Override
	public void onPreviewFrame(final byte[] data, Camera camera) {
		// One frame is decoded at a time, since all decodes share m_Reader; frames that arrive
		// meanwhile are dropped.
		if (m_bDecoding || m_bDone || data == null || camera == null) {
			return;
		}
		Camera.Size size = null;
		try {
			size = camera.getParameters().getPreviewSize();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// In NV21 the first width * height bytes are the luminance plane; a shorter buffer cannot
		// hold a full frame.
		if (size == null || data.length < size.width * size.height) {
			return;
		}
		final int width = size.width;
		final int height = size.height;
		// m_bDecoding is cleared only in mUIHandler, whatever the decode result.
		m_bDecoding = true;
		new Thread() {
			@Override
			public void run() {
				Message msg = mUIHandler.obtainMessage();
				try {
					// The whole frame is searched, with no crop and no mirroring.
					PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width,
							height, false);
					Result result = m_Reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
					msg.what = MSG_DECODE_OK;
					msg.obj = result.getText();
				} catch (Exception e) {
					// A frame with no readable code only clears m_bDecoding, so the next frame is
					// tried.
					msg.what = MSG_DECODE_FAIL;
				} finally {
					// Reset after every frame, so no state carries over to the next decode.
					m_Reader.reset();
				}
				mUIHandler.sendMessage(msg);
			}
		}.start();
	}

	private Handler mUIHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			m_bDecoding = false;
			// A result that arrives after a code was already taken is ignored.
			if (msg.what == MSG_DECODE_OK && !m_bDone) {
				m_bDone = true;
				onCodeFound((String) msg.obj);
			}
		}
	};

	private void onCodeFound(String strResult) {
		if (strResult == null || strResult.trim().length() == 0) {
			// A blank text lets scanning go on with the next frames.
			m_bDone = false;
			ToastUtils.makeShortToast(this, "扫描失败！");
			return;
		}
		strResult = strResult.trim();
		// The camera is closed before another screen is started.
		closeCamera();
		// The result is set before finish so a caller that asked for one receives it;
		// BindDevicesActy is opened in both cases.
		if (getCallingActivity() != null || getIntent().hasExtra("state")) {
			Intent data = new Intent();
			data.putExtra("result", strResult);
			setResult(RESULT_OK, data);
		}
		Intent intent = new Intent(this, BindDevicesActy.class);
		intent.putExtra("result", strResult);
		startActivity(intent);
		finish();
	}

	public void OnBtClick_GoBack(View view) {
		finish();
	}
}

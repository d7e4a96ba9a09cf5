package com.mitalio.watch.hb;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 网络图片异步加载：先查内存缓存，再查文件缓存（应用缓存目录），都没有才下载；
 * 列表复用 ImageView 时只显示最后一次请求的图片
 */
public class ImageLoaders {

	/**
	 * Shared by all instances and capped at an eighth of the maximum heap. Entries are weighed in
	 * bytes, e.g. a 100 x 100 ARGB_8888 bitmap counts 400 * 100 = 40,000.
	 */
	private static LruCache<String, Bitmap> m_MemoryCache = new LruCache<String, Bitmap>(
			(int) (Runtime.getRuntime().maxMemory() / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getRowBytes() * value.getHeight();
		}
	};

	/**
	 * At most three loads run at once across all instances.
	 */
	private static ExecutorService m_ExecutorService = Executors.newFixedThreadPool(3);

	/**
	 * Holds the last URL requested for each ImageView. Weak keys let views be garbage-collected.
	 */
	private Map<ImageView, String> m_ImageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());

	private Handler m_Handler = new Handler(Looper.getMainLooper());

	private File m_CacheDir;

	public ImageLoaders(Context context) {
		m_CacheDir = new File(context.getCacheDir(), "images");
		if (!m_CacheDir.exists()) {
			m_CacheDir.mkdirs();
		}
	}

	public void DisplayImage(String strUrl, ImageView imageView) {
		if (imageView == null) {
			return;
		}
		// Recorded before the empty checks, so an empty URL still cancels a pending load for this
		// view.
		m_ImageViews.put(imageView, strUrl == null ? "" : strUrl);
		if (strUrl == null || strUrl.length() == 0 || "null".equals(strUrl)) {
			return;
		}
		// A memory hit is shown at once on the calling thread. On a miss the view keeps its
		// current image until the load posts.
		Bitmap bitmap = m_MemoryCache.get(strUrl);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
		} else {
			m_ExecutorService.submit(new PhotosLoader(strUrl, imageView));
		}
	}

	private Bitmap getBitmap(String strUrl) {
		// The file name is the decimal hashCode of the URL.
		File file = new File(m_CacheDir, String.valueOf(strUrl.hashCode()));
		Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
		if (bitmap != null) {
			return bitmap;
		}
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(strUrl).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			conn.setInstanceFollowRedirects(true);
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(file);
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			out.close();
			in.close();
			conn.disconnect();
			// Decoded from the saved file, so later loads of this URL skip the network.
			return BitmapFactory.decodeFile(file.getAbsolutePath());
		} catch (Exception e) {
			e.printStackTrace();
			// A failed or partial download is deleted, so the next attempt downloads again rather
			// than decoding a broken file.
			file.delete();
			return null;
		}
	}

	private boolean imageViewReused(String strUrl, ImageView imageView) {
		String strTag = m_ImageViews.get(imageView);
		// True when the view has since been asked for another URL, or was never registered here.
		return strTag == null || !strTag.equals(strUrl);
	}

	class PhotosLoader implements Runnable {

		private String m_strUrl;

		private ImageView m_ImageView;

		PhotosLoader(String strUrl, ImageView imageView) {
			m_strUrl = strUrl;
			m_ImageView = imageView;
		}

		@Override
		public void run() {
			// Checked before the download and again on the main thread, because the view may be
			// reused in between.
			if (imageViewReused(m_strUrl, m_ImageView)) {
				return;
			}
			final Bitmap bitmap = getBitmap(m_strUrl);
			if (bitmap == null) {
				return;
			}
			// Cached even when the view has moved on, so the next request for this URL is served
			// from memory.
			m_MemoryCache.put(m_strUrl, bitmap);
			m_Handler.post(new Runnable() {
				@Override
				public void run() {
					if (!imageViewReused(m_strUrl, m_ImageView)) {
						m_ImageView.setImageBitmap(bitmap);
					}
				}
			});
		}
	}
}

/*
 * Gives Volley's ImageLoader an in-memory LRU cache that maps an image URL to its Bitmap, with the
 * limit counted in bytes.
 */
package com.mitalio.watch.child.ahome.utils;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

public class BitmapCache implements ImageLoader.ImageCache {
	private LruCache<String, Bitmap> mCache;

	@TargetApi(12)
	public BitmapCache(){
		int maxSize = 6400000;
		mCache = new LruCache<String,Bitmap>(maxSize){

			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				// The cost of each entry is its row bytes times its height, so maxSize caps the
				// total pixel bytes. For example, a 100x100 ARGB_8888 bitmap costs 400 * 100 =
				// 40000.
				return bitmap.getRowBytes() * bitmap.getHeight();
			}
		};	
	}

	@Override
	@SuppressLint("NewApi")
	public Bitmap getBitmap(String url) {
		return mCache.get(url);
	}

	@Override
	@SuppressLint("NewApi")
	public void putBitmap(String url, Bitmap bitmap) {
		mCache.put(url, bitmap);
	}

}

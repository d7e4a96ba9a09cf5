package com.mitalio.watch.child.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.mitalio.watch.child.ahome.acty.WebActivity;
import com.mitalio.watch.hb.ImageLoaders;

import java.util.List;

/**
 * The banner pages: one image each; a tap opens its link with its title. With the infinite loop
 * on, the positions repeat the images for ever.
 */
public class ImagePagerAdapter extends BaseAdapter {

	private Context context;
	private List<String> imageIdList;
	private List<String> linkUrlArray;
	private List<String> urlTitlesList;
	private int size;
	private boolean isInfiniteLoop;
	private ImageLoaders m_ImageLoader;

	public ImagePagerAdapter(Context context, List<String> imageIdList, List<String> urllist,
			List<String> urlTitlesList) {
		this.context = context;
		this.imageIdList = imageIdList;
		// A null list counts as empty, so getCount returns 0 and no position is looked up.
		this.size = imageIdList == null ? 0 : imageIdList.size();
		this.linkUrlArray = urllist;
		this.urlTitlesList = urlTitlesList;
		this.isInfiniteLoop = false;
		m_ImageLoader = new ImageLoaders(context);
	}

	@Override
	public int getCount() {
		if (size == 0) {
			return 0;
		}
		// In loop mode the count is Integer.MAX_VALUE, so swiping never reaches an end, and
		// getPosition folds positions back. Returning 0 first for size 0 keeps the modulo in
		// getPosition from dividing by zero.
		return isInfiniteLoop ? Integer.MAX_VALUE : size;
	}

	/**
	 * @return the real position of a looped one, e.g. 4001 is image 1 of 4
	 */
	private int getPosition(int position) {
		return isInfiniteLoop ? position % size : position;
	}

	@Override
	public Object getItem(int position) {
		return imageIdList.get(getPosition(position));
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup container) {
		ImageView imageView;
		if (view instanceof ImageView) {
			imageView = (ImageView) view;
		} else {
			imageView = new ImageView(context);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		}
		// The listener captures the real index, not the looped position, so every list is indexed
		// by image number.
		final int index = getPosition(position);
		m_ImageLoader.DisplayImage(imageIdList.get(index), imageView);
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Bundle bundle = new Bundle();
				// The link and title lists may be shorter than the images. A missing entry is
				// passed on as an empty string.
				bundle.putString("url", index < linkUrlArray.size() ? linkUrlArray.get(index) : "");
				bundle.putString("title", index < urlTitlesList.size() ? urlTitlesList.get(index) : "");
				Intent intent = new Intent(context, WebActivity.class);
				intent.putExtras(bundle);
				context.startActivity(intent);
			}
		});
		return imageView;
	}

	/**
	 * Returns this so it can be chained after the constructor.
	 */
	public ImagePagerAdapter setInfiniteLoop(boolean isInfiniteLoop) {
		this.isInfiniteLoop = isInfiniteLoop;
		return this;
	}
}

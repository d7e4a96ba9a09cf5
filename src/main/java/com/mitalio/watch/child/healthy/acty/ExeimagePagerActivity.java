package com.mitalio.watch.child.healthy.acty;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.DeleteCallback;
import com.mitalio.ahome.acty.BaseActivity;
import com.mitalio.ahome.utils.ToastUtils;
import com.mitalio.ahome.view.LoadingDialog;
import com.mitalio.watch.R;
import com.mitalio.watch.child.ahome.utils.BitmapCache;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 查看照片: pages through the photos of the "images" extra (their Babyphotoject ids in
 * "strobjectid"), starting at "image_index", under the date of "time". Deleting a photo removes it
 * from the cloud and makes the result 1, which has the album reload.
 */
public class ExeimagePagerActivity extends BaseActivity {

	public static final int RESULT_CHANGED = 1;

	private ViewPager viewPager;
	private TextView txtIndex;
	private List<String> imageUrls = new ArrayList<String>();
	private List<String> objectIds = new ArrayList<String>();
	private ImagePagerAdapter adapter;
	private ImageLoader loader;
	private RequestQueue queue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.watch_child_healthy_acty_exeimage);
		String strTime = getIntent().getStringExtra("time");
		String[] images = getIntent().getStringArrayExtra("images");
		String[] strobject = getIntent().getStringArrayExtra("strobjectid");
		int index = getIntent().getIntExtra("image_index", 0);
		if (images != null) {
			imageUrls.addAll(Arrays.asList(images));
		}
		if (strobject != null) {
			objectIds.addAll(Arrays.asList(strobject));
		}

		((TextView) findViewById(R.id.title_name_text)).setText(strTime == null ? "" : strTime.replace("\n", ""));
		txtIndex = (TextView) findViewById(R.id.acty_child_exeimage_txt_index);
		viewPager = (ViewPager) findViewById(R.id.acty_child_exeimage_vpager);
		queue = Volley.newRequestQueue(this);
		loader = new ImageLoader(queue, new BitmapCache());
		adapter = new ImagePagerAdapter();
		viewPager.setAdapter(adapter);
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showIndex();
			}
		});
		if (index < 0 || index >= imageUrls.size()) {
			index = 0;
		}
		viewPager.setCurrentItem(index);
		showIndex();
	}

	private void showIndex() {
		if (imageUrls.size() == 0) {
			txtIndex.setText("0/0");
		} else {
			txtIndex.setText((viewPager.getCurrentItem() + 1) + "/" + imageUrls.size());
		}
	}

	@Override
	protected void onDestroy() {
		if (queue != null) {
			queue.stop();
		}
		super.onDestroy();
	}

	public void OnBtClick_GoBack(View view) {
		finish();
	}

	/**
	 * Deletes the photo shown.
	 */
	public void onclick_delete(View view) {
		final int position = viewPager.getCurrentItem();
		if (position < 0 || position >= objectIds.size()) {
			return;
		}
		LoadingDialog.showLoadingDlg(this, true);
		AVQuery<AVObject> query = AVQuery.getQuery("Babyphotoject");
		query.whereEqualTo("objectId", objectIds.get(position));
		query.deleteAllInBackground(new DeleteCallback() {
			@Override
			public void done(AVException e) {
				LoadingDialog.showLoadingDlg(ExeimagePagerActivity.this, false);
				if (e == null) {
					ToastUtils.makeShortToast(ExeimagePagerActivity.this, "删除成功");
					setResult(RESULT_CHANGED);
					objectIds.remove(position);
					imageUrls.remove(position);
					adapter.notifyDataSetChanged();
					if (imageUrls.size() == 0) {
						finish();
						return;
					}
					showIndex();
				} else {
					ToastUtils.makeShortToast(ExeimagePagerActivity.this, "删除失败");
				}
			}
		});
	}

	private class ImagePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return imageUrls.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getItemPosition(Object object) {
			// Pages are rebuilt after a delete.
			return POSITION_NONE;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView imageView = new ImageView(ExeimagePagerActivity.this);
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			ImageLoader.ImageListener listener = ImageLoader.getImageListener(imageView, R.drawable.loading,
					R.drawable.head_one_image);
			loader.get(imageUrls.get(position), listener);
			container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}

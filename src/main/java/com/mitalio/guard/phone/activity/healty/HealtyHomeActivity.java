/*
 * Shows a three-page swipe screen with a row of title tabs and a sliding indicator bar under it.
 * initView measures the screen width, sizes the bar to a third of it and works out where tabs two
 * and three start. A ViewPager backed by FragementAdapter holds the pages. Tapping a title moves
 * the pager to that page, and the page-change callbacks move the bar and recolour the titles so
 * the current one is green. The scroll-state callback sets the in1 flag, which controls whether
 * the bar follows drags that start on the second page.
 */
package com.mitalio.guard.phone.activity.healty;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mitalio.guard.phone.fragment.HealthIndexFragment;
import com.mitalio.guard.phone.fragment.PhoneRecordFragment;
import com.mitalio.guard.phone.fragment.WebpageRecordFragment;
import com.mitalio.watch.R;

import java.util.List;

public class HealtyHomeActivity extends FragmentActivity implements View.OnClickListener {

	private ViewPager viewPager;
	private View chatView, addressView, findView;
	private TextView healtyText, webpageText, phoneText;
	private FragementAdapter viewPagerAdapter;
	private ImageView state_line;
	/**
	 * X position of the bar when page 1 is selected, equal to one third of the screen width.
	 */
	private int left1;
	/**
	 * X position of the bar when page 2 is selected, equal to two thirds of the screen width.
	 */
	private int left2;
	private int screen_width;
	/**
	 * True while the pager is dragging or settling and false when it is idle. Only the page-1
	 * branch of onPageScrolled reads it.
	 */
	private boolean in1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_healty_home);
		initView();
	}

	public void OnBtClick_GoBack(View v) {
		this.finish();
	}

	private void initView() {
		((TextView) findViewById(R.id.title_name_text)).setText(R.string.healty_acty_title_name_text);

		DisplayMetrics mDisplayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
		screen_width = mDisplayMetrics.widthPixels;

		healtyText = (TextView) findViewById(R.id.tv_title1);
		webpageText = (TextView) findViewById(R.id.tv_title2);
		phoneText = (TextView) findViewById(R.id.tv_title3);
		healtyText.setTextColor(Color.GREEN);
		healtyText.setOnClickListener(this);
		webpageText.setOnClickListener(this);
		phoneText.setOnClickListener(this);

		state_line = (ImageView) findViewById(R.id.state_line);
		/* 指示条宽度为屏幕的1/3 */
		state_line.setLayoutParams(new RelativeLayout.LayoutParams(screen_width / 3, 4));

		left1 = (screen_width / 3);
		// Multiplying before dividing rounds only once. For a width of 1080, left1 is 360 and
		// left2 is 720.
		left2 = (screen_width * 2 / 3);

		viewPager = (ViewPager) findViewById(R.id.viewpager);
		
		viewPagerAdapter = new FragementAdapter(getSupportFragmentManager());
		viewPager.setAdapter(viewPagerAdapter);
		// Returning false leaves each touch unconsumed, so the pager still receives swipes.
		viewPager.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			// Puts the bar at the start of the chosen tab and makes only that title green.
			// Positions other than 0 to 2 change nothing.
			@Override
			public void onPageSelected(int position) {
				if (position == 0) {
					state_line.setX(0);
					healtyText.setTextColor(Color.GREEN);
					webpageText.setTextColor(Color.BLACK);
					phoneText.setTextColor(Color.BLACK);
				} else if (position == 1) {
					state_line.setX(left1);
					healtyText.setTextColor(Color.BLACK);
					webpageText.setTextColor(Color.GREEN);
					phoneText.setTextColor(Color.BLACK);
				} else if (position == 2) {
					state_line.setX(left2);
					healtyText.setTextColor(Color.BLACK);
					webpageText.setTextColor(Color.BLACK);
					phoneText.setTextColor(Color.GREEN);
				}
			}

			// While a swipe goes from page 0 toward page 1, the pixel offset grows from 0 to the
			// screen width. A third of it slides the bar from 0 to left1; for example, 540 px
			// moves the bar to 180, with integer division dropping any fraction.
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				if (position == 0) {
					state_line.setX(positionOffsetPixels / 3);

				} else if (position == 1) {
					// From page 1 the bar moves only while a scroll is active, sliding from left1
					// toward left2. A swipe back toward page 0 is reported as position 0 and is
					// handled by the branch above.
					if (in1) {
						state_line.setX(screen_width / 3 + positionOffsetPixels / 3);
					}
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				// 0 手指没有动作
				// 1手指按下的时候
				// 2离开的时候
				if (state != 0) {
					// Any non-zero state, whether dragging or settling, counts as an active
					// scroll.
					in1 = true;
				} else {
					in1 = false;
				}
			}
		});

	}

	@Override
	public void onClick(View v) {
		// Maps each title to its page index. When the page actually changes, setCurrentItem fires
		// onPageSelected, which moves the bar and updates the colours.
		switch (v.getId()) {
		case R.id.tv_title1:
			viewPager.setCurrentItem(0);
			break;
		case R.id.tv_title2:
			viewPager.setCurrentItem(1);
			break;
		case R.id.tv_title3:
			viewPager.setCurrentItem(2);
			break;
		default:
			break;
		}
	}

	/**
	 * Serves a fixed array of three fragments that are created together with the adapter. getItem
	 * returns the same instance for a given position every time.
	 */
	class FragementAdapter extends FragmentStatePagerAdapter {
		/**
		 * Tab order here sets the page index. Index 1 is WebpageRecordFragment and index 2 is
		 * PhoneRecordFragment, under the titles tv_title2 and tv_title3.
		 */
		private Fragment[] tabFragments = new Fragment[] { new HealthIndexFragment(), new WebpageRecordFragment(),
				new PhoneRecordFragment() };

		public FragementAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return tabFragments[position];
		}

		@Override
		public int getCount() {
			return tabFragments.length;
		}
	}

	/**
	 * Pager adapter over a list of ready-made views. Each page's key object is the view itself.
	 */
	class ViewAdapter extends PagerAdapter {
		public List<View> views = null;

		public ViewAdapter(List<View> view) {
			views = view;
		}

		@Override
		public int getCount() {
			return views.size();
		}

		/**
		 * Inserts the view at child index 0 and returns it as the key that isViewFromObject
		 * compares against.
		 */
		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(views.get(position), 0);
			return views.get(position);
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(views.get(position));
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// An identity check is enough because instantiateItem returns the view itself as its
			// key.
			return arg0 == arg1;
		}

	}
}

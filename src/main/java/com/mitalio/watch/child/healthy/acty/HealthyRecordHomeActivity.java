/*
 * Shows a child's health records as a two-tab pager, with growth and illness fragments, and a
 * popup for adding records. Tapping a tab label calls setCurrentItem. The page-change listener
 * then slides a half-screen-wide indicator line under the active tab and turns that label green.
 * The Guid taken from the launching intent is used by the growth fragment and by the popup's
 * growth entry. That entry opens GrowInfoShowActivity for result, and a RESULT_OK reply rebuilds
 * the pager adapter.
 */
package com.mitalio.watch.child.healthy.acty;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mitalio.ahome.acty.BaseActivity;
import com.mitalio.ahome.utils.ToastUtils;
import com.mitalio.watch.R;
import com.mitalio.watch.child.healthy.fragment.WatchForChildGrowFragment;
import com.mitalio.watch.child.healthy.fragment.WatchForChildIllFragment;

import java.util.List;

public class HealthyRecordHomeActivity extends BaseActivity implements View.OnClickListener{

	private ViewPager viewPager;
	private FragementAdapter viewPagerAdapter;

	private TextView healtyText, illText;
	private int screen_width;
	/**
	 * API level that picks how the indicator moves: below 11 it shifts layoutParams.leftMargin,
	 * from 11 on it calls View.setX.
	 */
	private int sysVersion;
	private ImageView state_line;
	private int halfWidth;// 指示线的左边位置
	/**
	 * True while the pager is dragging or settling; only movement from page 1 checks it.
	 */
	private boolean scrolling;
	/**
	 * Shared by every pre-11 indicator move, which mutates its leftMargin and reapplies it.
	 */
	RelativeLayout.LayoutParams layoutParams;

	PopupWindow popWindow;
	View layout;
	/**
	 * Device Guid from the "Guid" extra; null if the caller did not supply it.
	 */
	String strGuid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_healthy_record_home);
		sysVersion = Integer.parseInt(android.os.Build.VERSION.SDK);
		strGuid = getIntent().getStringExtra("Guid");
		layout = findViewById(R.id.healthy_record_home_layout);
		initView();
	}
	
	public void OnBtClick_GoBack(View clk){
		finish();
	}
	
	/**
	 * Builds a new full-screen popup on every call; both record entries send their clicks to
	 * onClick, and tapping the popup's background layout dismisses it.
	 */
	public void bottom_onClik_layout(View clk){
		View contentView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.watch_healthy_popwindow, null);
		RelativeLayout popLayout = (RelativeLayout) contentView.findViewById(R.id.healthy_popwindow);
		contentView.findViewById(R.id.grow_record_layout_onclick).setOnClickListener(this);
		contentView.findViewById(R.id.ill_record_layout_onclick).setOnClickListener(this);
		popWindow = new PopupWindow(contentView, RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
		popWindow.setAnimationStyle(R.style.BookShelf_bottom_DialogAnimation);
		// A background drawable is set so that, on older platform versions, touches outside the
		// popup and the back key can dismiss it.
		popWindow.setBackgroundDrawable(new BitmapDrawable());
		
		popLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popWindow.dismiss();				
			}
		});
		
		if (popWindow!=null) {
			popWindow.setFocusable (true);		
			// Centred over the activity's root layout view.
			popWindow.showAtLocation(layout, Gravity.CENTER, 0, 0);
		}
	}

	private void initView(){
		((TextView) findViewById(R.id.title_name_text)).setText(R.string.watch_healty_Record_acty_title_name_text);

		DisplayMetrics mDisplayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
		screen_width = mDisplayMetrics.widthPixels;
		healtyText = (TextView) findViewById(R.id.tv_healty);
		illText = (TextView) findViewById(R.id.tv_ill);
		healtyText.setTextColor(getResources().getColor(R.color.global_text_green));
		
		healtyText.setOnClickListener(this);
		illText.setOnClickListener(this);

		state_line = (ImageView) findViewById(R.id.state_line_image);
		// The indicator is half the screen wide and 4 px high, so it spans exactly one tab.
		layoutParams = new RelativeLayout.LayoutParams(screen_width / 2, 4);
		state_line.setLayoutParams(layoutParams);
		
		halfWidth = screen_width/2;

		viewPager = (ViewPager) findViewById(R.id.healthy_view_pager);
		viewPagerAdapter = new FragementAdapter(getSupportFragmentManager());
		viewPager.setAdapter(viewPagerAdapter);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {


			@Override
			@SuppressLint("NewApi")
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				// Moves the indicator by half the swipe distance. For example, on a 1080 px screen
				// a swipe from page 0 gives offsets of 0 to 1080, so x runs from 0 to 540 and ends
				// under the second tab. From page 1 the line starts at 540 and moves only while
				// scrolling is true.
				if (position == 0) {
					if (sysVersion < 11) {
						layoutParams.leftMargin = positionOffsetPixels / 2;

						state_line.setLayoutParams(layoutParams);
					} else {

						state_line.setX(positionOffsetPixels / 2);
					}

				} else if (position == 1) {
					if (scrolling) {
						
					
					if (sysVersion < 11) {
						layoutParams.leftMargin = screen_width / 2 + positionOffsetPixels / 2;

						state_line.setLayoutParams(layoutParams);
					} else {
						
						state_line.setX(screen_width / 2 + positionOffsetPixels / 2);
					}
					}
				}
			}

			@Override
			@SuppressLint("NewApi")
			public void onPageSelected(int i) {
				// Snaps the indicator to the exact tab edge (0 or halfWidth) once a page settles,
				// overriding any rounding left by the scroll callback, and turns the selected
				// tab's label green.
				if (i == 0) {
					if (sysVersion < 11) {
						layoutParams.leftMargin = 0;

						state_line.setLayoutParams(layoutParams);// 设置状态条的位置
					} else {

						state_line.setX(0);

					}
					
					healtyText.setTextColor(getResources().getColor(R.color.global_text_green));
					illText.setTextColor(getResources().getColor(R.color.global_text_black));

				} else if (i == 1) {
					if (sysVersion < 11) {
						layoutParams.leftMargin = halfWidth;

						state_line.setLayoutParams(layoutParams);// 设置状态条的位置
					} else {

						state_line.setX(halfWidth);
						

					}
					healtyText.setTextColor(getResources().getColor(R.color.global_text_black));
					illText.setTextColor(getResources().getColor(R.color.global_text_green));

				}
			else if (i == 2) {
				if (sysVersion < 11) {
					layoutParams.leftMargin = halfWidth;

					state_line.setLayoutParams(layoutParams);// 设置状态条的位置
				} else {

					state_line.setX(halfWidth);
					

				}
				healtyText.setTextColor(getResources().getColor(R.color.global_text_black));
				illText.setTextColor(getResources().getColor(R.color.global_text_black));

			}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				// Both dragging and settling count as scrolling; only SCROLL_STATE_IDLE clears the
				// flag.
				if (state != ViewPager.SCROLL_STATE_IDLE)
					scrolling = true;
				else
					scrolling = false;
			}

		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_healty:
			viewPager.setCurrentItem(0);			
			break;
		case R.id.tv_ill:
			viewPager.setCurrentItem(1);
			break;
			
		case R.id.grow_record_layout_onclick:
			// Dismisses the popup before leaving; request code 1 is the one onActivityResult
			// checks.
			popWindow.dismiss();
			Intent IntentGrow = new Intent();
			IntentGrow.setClass(HealthyRecordHomeActivity.this,
					GrowInfoShowActivity.class);
			IntentGrow.putExtra("Guid", strGuid);
			IntentGrow.putExtra("state", 1);
			startActivityForResult(IntentGrow, 1);
			break;
			
		case R.id.ill_record_layout_onclick:
			// The illness entry only shows a "not supported yet" toast.
			ToastUtils.makeShortToast(this, "暂不支持此功能");
			popWindow.dismiss();
			break;
		default:
			break;
		}
	}

	/**
	 * Creates both fragments once, when the adapter is built, using strGuid at that moment;
	 * getItem hands back those same instances, so a new adapter means new fragments.
	 */
	class FragementAdapter extends FragmentStatePagerAdapter {

		private Fragment[] tabFragments = {new WatchForChildGrowFragment(strGuid),new WatchForChildIllFragment()};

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
	 * Pager adapter over a caller-supplied view list: each page adds the list's view at index 0 of
	 * the pager and removes it again on destroy.
	 */
	class ViewAdapter extends PagerAdapter {  
		public List<View> views = null;  
	  
		public ViewAdapter(List<View> view)  
		{  
			views = view;  
		}  
	  
		@Override  
		public int getCount()  
		{  
			return views.size();  
		}  
	  
		@Override  
		public boolean isViewFromObject(View arg0, Object arg1)  
		{  
			return arg0 == arg1;  
		}  
	  
		@Override  
		public Object instantiateItem(View container, int position)  
		{  
			((ViewPager) container).addView(views.get(position), 0);  
			return views.get(position);  
		}  
	  
		@Override  
		public void destroyItem(View arg0, int arg1, Object arg2)  
		{  
			((ViewPager) arg0).removeView(views.get(arg1));  
		}  
}

    @Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	switch (requestCode) {	
		case 1:
			/** 成长档案 */
			if (resultCode == Activity.RESULT_OK) {
				// Replacing the adapter builds fresh fragment instances, so both tabs are rebuilt
				// after the growth screen reports success; any other result leaves the pager
				// unchanged.
				viewPagerAdapter = new FragementAdapter(getSupportFragmentManager());
				viewPager.setAdapter(viewPagerAdapter);
			}
			break;

		default:
			break;
		}

		super.onActivityResult(requestCode, resultCode, data);
	}
}

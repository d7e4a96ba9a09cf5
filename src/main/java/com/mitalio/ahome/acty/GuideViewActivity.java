/*
 * Runs the same guide flow as GuideActivity with two pages instead of four: tapping the start
 * image stores the firststart flag and opens ALoginActy. Pages and dots live in pageViews and
 * imageViews, which GuideAdapter and GuidePageChangeListener read by position. Unlike
 * GuideActivity, the dots stay visible on the last page, where the start image and its caption are
 * shown and faded in.
 */
package com.mitalio.ahome.acty;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mitalio.watch.R;

import java.util.ArrayList;

public class GuideViewActivity extends Activity {

	/** 页卡内容 */
	private ViewPager viewPager;
	private ImageView jump;
	/** Tab页面列表 */
	private ArrayList<View> pageViews;
	/**
	 * One dot per page; position 1, the last page, is the one that shows the start image.
	 */
	private ImageView[] imageViews;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ahome_acty_guide);
		initview();
	}

	@SuppressWarnings("deprecation")
	private void initview() {

		// 布局文件
		LayoutInflater inflater = getLayoutInflater();

		pageViews = new ArrayList<View>();
		pageViews.add(inflater.inflate(R.layout.ahome_acty_guide_1, null));
		// ciew添加布局文件
		pageViews.add(inflater.inflate(R.layout.ahome_acty_guide_2, null));

		imageViews = new ImageView[pageViews.size()];// 小圆点个数
		LinearLayout mylayout_Liner = (LinearLayout) findViewById(R.id.mylayout_liner);

		// 关联activity_guide文件中的内容
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		jump = (ImageView) findViewById(R.id.baby_start_activity);

		for (int i = 0; i < pageViews.size(); i++) {
			ImageView imageView = new ImageView(this);// imageVidew添加 小圆点
			LinearLayout.LayoutParams vectorLayout = new LinearLayout.LayoutParams(
					12, 12);// 大小
			// Size and margin are raw pixels; only two dots are built, since pageViews holds two
			// pages.
			vectorLayout.leftMargin = 3;// 间隔
			imageView.setLayoutParams(vectorLayout);
			imageViews[i] = imageView;
			if (i == 0) {
				imageViews[i]
						.setBackgroundResource(R.drawable.ahome_imageview_green);// 默认照片圆点
			} else {
				imageViews[i]
						.setBackgroundResource(R.drawable.ahome_imageview_gray);
			}
			mylayout_Liner.addView(imageViews[i]);// 将小圆点添加到布局中
		}
		// setGuided runs first, so the flag is stored before ALoginActy opens and this screen
		// finishes.
		jump.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// 执行点击页面后，是第一次进行程序的操作
				setGuided();
				Intent i = new Intent(GuideViewActivity.this, ALoginActy.class);
				i.putExtra("isLogin", true);// 传递参数

				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				GuideViewActivity.this.startActivity(i);

				GuideViewActivity.this.finish();// 程序主页面结束
			}
		});
		viewPager.setAdapter(new GuideAdapter());
		viewPager.setOnPageChangeListener(new GuidePageChangeListener());
	}

	// 该函数主要是为了引导页面只在第一次显示，以后不在显示
	private void setGuided() {
		// Writes firststart=false into the private preferences file named first; commit blocks
		// until the write completes.
		SharedPreferences preferences = getSharedPreferences("first",
				Context.MODE_PRIVATE);//preferences第一次获取
		SharedPreferences.Editor editor = preferences.edit();//存储用户引导页面信息
		editor.putBoolean("firststart", false);//标记引导已完成
		editor.commit();//同步提交
	}

	// 指引页面Adapter
	class GuideAdapter extends PagerAdapter {
		@Override
		public int getCount() {

			return pageViews.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {

			return arg0 == arg1;
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		@Override
		public void destroyItem(View arg0, int arg1, Object arg2) {

			((ViewPager) arg0).removeView(pageViews.get(arg1));

		}

		@Override
		public Object instantiateItem(View arg0, int arg1) {

			((ViewPager) arg0).addView(pageViews.get(arg1));

			return pageViews.get(arg1);
		}
	}

	// 指引页面更改事件监听器
	class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		/**
		 * Trace for position 0 of two: dot 0 turns green, dot 1 turns gray, and the start image
		 * loses its animation and is hidden with baby_start_word; the last-page branch then does
		 * not run. For position 1 the same hiding happens for index 0, after which the branch
		 * below shows both again.
		 */
		@Override
		public void onPageSelected(int position) {

			for (int i = 0; i < imageViews.length; i++) {
				imageViews[position]
						.setBackgroundResource(R.drawable.ahome_imageview_green);
				if (position != i) {
					imageViews[i]
							.setBackgroundResource(R.drawable.ahome_imageview_gray);
					// 不是当前选择的页卡修改小圆点图片--对引导最后的跳过控件进行透明处理
					jump.clearAnimation();
					jump.setVisibility(View.GONE);
					findViewById(R.id.baby_start_word).setVisibility(View.GONE);
				}
			}
			// No dot visibility changes here, so the dots stay visible on the final page too.
			if (position == imageViews.length - 1) {
				// 在设置可见--为了应用名称完全显示
				jump.setVisibility(View.VISIBLE);
				findViewById(R.id.baby_start_word).setVisibility(View.VISIBLE);
				// 创建动画
				AnimationSet set = new AnimationSet(true);

				AlphaAnimation localAlphaAnimation = new AlphaAnimation(0.0F,
						1.0F);
				localAlphaAnimation.setDuration(1500L);
				set.addAnimation(localAlphaAnimation);
				// 设置开始动画
				jump.startAnimation(set);
			}
		}
	}




}

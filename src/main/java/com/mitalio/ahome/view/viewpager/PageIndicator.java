package com.mitalio.ahome.view.viewpager;

import android.support.v4.view.ViewPager;

/**
 * Implementations receive page-change callbacks from the pager they are bound to.
 */
public interface PageIndicator extends ViewPager.OnPageChangeListener {

	// ViewPager 에 인디케이터를 묶기 위한 바인딩 함수
	void setViewPager(HackyViewPager view);

	/**
	 * initialPosition is the page the indicator shows first once bound.
	 */
	void setViewPager(HackyViewPager view, int initialPosition);

	void notifyDataSetChanged();

	void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);


	// 페이지 변경
	void setCurrentItem(int position);

}

package com.mitalio.watch.child.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Adapter;
import android.widget.AdapterView;

/**
 * A carousel: shows one adapter view at a time, moves on by a horizontal swipe or, once
 * startAutoFlowTimer has run, every time span, and reports the position to its indicator.
 */
public class ViewFlow extends AdapterView<Adapter> {

	private Adapter mAdapter;
	private int mCurrentAdapterIndex = 0;
	private View mCurrentView;
	/**
	 * The page count reported to the indicator, at least 1. It is separate from the adapter count,
	 * which a looping adapter sets to Integer.MAX_VALUE.
	 */
	private int mSideBuffer = 1;
	private CircleFlowIndicator mIndicator;
	private long timeSpan = 3000;
	private boolean autoFlow = false;
	private Handler handler = new Handler();
	private float mLastMotionX;
	private boolean mIsBeingDragged = false;
	private int mTouchSlop;

	/**
	 * Any change or invalidation in the adapter rebuilds the single child view.
	 */
	private DataSetObserver mDataSetObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			resetView();
		}

		@Override
		public void onInvalidated() {
			resetView();
		}
	};

	private Runnable flowRunnable = new Runnable() {
		@Override
		public void run() {
			// Stops rescheduling itself once autoFlow is off or the adapter is empty. Only
			// startAutoFlowTimer starts it again.
			if (autoFlow && mAdapter != null && mAdapter.getCount() > 0) {
				// Moves one page on. setSelection holds it at the last position once the adapter
				// ends.
				setSelection(mCurrentAdapterIndex + 1);
				handler.postDelayed(this, timeSpan);
			}
		}
	};

	public ViewFlow(Context context) {
		super(context);
		init(context);
	}

	public ViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public Adapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(Adapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mDataSetObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mDataSetObserver);
		}
		// A new adapter always starts at its first page.
		mCurrentAdapterIndex = 0;
		resetView();
	}

	/**
	 * The number of real pages behind a looping adapter, which is what the indicator shows.
	 */
	public void setmSideBuffer(int sideBuffer) {
		// Values below 1 become 1.
		mSideBuffer = sideBuffer > 0 ? sideBuffer : 1;
		if (mIndicator != null) {
			mIndicator.invalidate();
		}
	}

	public int getViewsCount() {
		return mSideBuffer;
	}

	public void setFlowIndicator(CircleFlowIndicator indicator) {
		mIndicator = indicator;
		// The indicator must not be null.
		mIndicator.setViewFlow(this);
	}

	public void setTimeSpan(long timeSpan) {
		this.timeSpan = timeSpan;
	}

	public void startAutoFlowTimer() {
		autoFlow = true;
		// Removing first leaves at most one pending tick, so repeated calls restart the delay
		// rather than speed up the flow.
		handler.removeCallbacks(flowRunnable);
		handler.postDelayed(flowRunnable, timeSpan);
	}

	public void stopAutoFlowTimer() {
		autoFlow = false;
		handler.removeCallbacks(flowRunnable);
	}

	@Override
	public View getSelectedView() {
		return mCurrentView;
	}

	@Override
	public int getSelectedItemPosition() {
		return mCurrentAdapterIndex;
	}

	@Override
	public void setSelection(int position) {
		if (mAdapter == null || mAdapter.getCount() == 0) {
			return;
		}
		int count = mAdapter.getCount();
		// Out-of-range positions are clamped to the first or last page. Nothing wraps around here.
		if (position < 0) {
			position = 0;
		}
		if (position >= count) {
			position = count - 1;
		}
		mCurrentAdapterIndex = position;
		resetView();
		// The indicator hears only of page changes made through setSelection.
		if (mIndicator != null) {
			mIndicator.onSwitched(mCurrentView, mCurrentAdapterIndex);
		}
	}

	private void resetView() {
		// The previous child is passed to the adapter for reuse.
		View old = mCurrentView;
		removeAllViewsInLayout();
		mCurrentView = null;
		if (mAdapter != null && mAdapter.getCount() > 0) {
			// Keeps the index in range after the adapter has shrunk.
			if (mCurrentAdapterIndex >= mAdapter.getCount()) {
				mCurrentAdapterIndex = mAdapter.getCount() - 1;
			}
			View child = mAdapter.getView(mCurrentAdapterIndex, old, this);
			// A child without layout params gets match-parent ones before it is added.
			LayoutParams params = child.getLayoutParams();
			if (params == null) {
				params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			}
			// addViewInLayout does not request a layout itself, hence the requestLayout below.
			addViewInLayout(child, 0, params, true);
			mCurrentView = child;
		}
		requestLayout();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		if (mCurrentView != null) {
			// The single child is always sized to fill this view exactly.
			mCurrentView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		if (mCurrentView != null) {
			mCurrentView.layout(0, 0, right - left, bottom - top);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mLastMotionX = ev.getX();
				mIsBeingDragged = false;
				break;
			case MotionEvent.ACTION_MOVE:
				// Only a horizontal move past the touch slop takes the gesture from the child.
				// Until then, taps reach the child.
				if (Math.abs(ev.getX() - mLastMotionX) > mTouchSlop) {
					mIsBeingDragged = true;
				}
				break;
		}
		return mIsBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mLastMotionX = ev.getX();
				// Returning true on ACTION_DOWN is what makes the later ACTION_UP arrive here.
				return true;
			case MotionEvent.ACTION_UP:
				// On a 480 px wide view, a move of more than 120 px turns the page. A shorter move
				// leaves it.
				float deltaX = ev.getX() - mLastMotionX;
				// A swipe of a quarter of the width turns the page: to the left shows the next one.
				if (Math.abs(deltaX) > getWidth() / 4) {
					setSelection(deltaX < 0 ? mCurrentAdapterIndex + 1 : mCurrentAdapterIndex - 1);
					// After a manual swipe the timer restarts, so the next automatic move comes a
					// full time span later.
					if (autoFlow) {
						startAutoFlowTimer();
					}
				}
				mIsBeingDragged = false;
				return true;
		}
		return true;
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Drops the pending tick once the view leaves the window. autoFlow stays set, but nothing
		// reposts until startAutoFlowTimer runs.
		handler.removeCallbacks(flowRunnable);
	}
}

package com.mitalio.ahome.view.xlist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Scroller;
import android.widget.TextView;

import com.mitalio.watch.R;

/**
 * 下拉刷新、上拉加载更多的列表。头部占第 0 行，尾部在 setAdapter 时加在最后。
 * 下拉超过头部高度松开后调 IXListViewListener.onRefresh，上拉超过一定距离或点尾部调 onLoadMore；
 * 数据取回后调用者调 stopRefresh / stopLoadMore 收起。
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	private static final int SCROLL_BACK_HEADER = 0;
	private static final int SCROLL_BACK_FOOTER = 1;
	private static final int SCROLL_DURATION = 400;
	/**
	 * The pulled distance in px (after damping) that arms load-more.
	 */
	private static final int PULL_LOAD_MORE_DELTA = 50;
	/**
	 * Finger movement is divided by 1.8, so a 90 px drag pulls the header or footer 50 px.
	 */
	private static final float OFFSET_RADIO = 1.8f;

	private static final int STATE_NORMAL = 0;
	private static final int STATE_READY = 1;
	private static final int STATE_LOADING = 2;

	/**
	 * -1 means no gesture is in progress.
	 */
	private float mLastY = -1;
	private Scroller mScroller;
	private OnScrollListener mScrollListener;
	private IXListViewListener mListViewListener;

	// 头部
	private LinearLayout mHeaderView;
	private View mHeaderContent;
	private TextView mHeaderHint;
	private TextView mHeaderTime;
	private ProgressBar mHeaderProgress;
	private int mHeaderViewHeight;
	private boolean mEnablePullRefresh = true;
	private boolean mPullRefreshing = false;
	private int mHeaderState = STATE_NORMAL;

	// 尾部
	private View mFooterView;
	private View mFooterContent;
	private TextView mFooterHint;
	private ProgressBar mFooterProgress;
	private boolean mEnablePullLoad;
	private boolean mPullLoading;
	private boolean mIsFooterReady = false;

	private int mTotalItemCount;
	private int mScrollBack;

	public XListView(Context context) {
		super(context);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initWithContext(context);
	}

	private void initWithContext(Context context) {
		mScroller = new Scroller(context);
		// The list listens to itself to track the item count. Callers' listeners go through the
		// overridden setOnScrollListener and are forwarded.
		super.setOnScrollListener(this);

		LayoutInflater inflater = LayoutInflater.from(context);
		mHeaderView = (LinearLayout) inflater.inflate(R.layout.xlistview_header, null);
		mHeaderContent = mHeaderView.findViewById(R.id.xlistview_header_content);
		mHeaderHint = (TextView) mHeaderView.findViewById(R.id.xlistview_header_hint_textview);
		mHeaderTime = (TextView) mHeaderView.findViewById(R.id.xlistview_header_time);
		mHeaderProgress = (ProgressBar) mHeaderView.findViewById(R.id.xlistview_header_progressbar);
		// The header starts collapsed at height 0.
		setHeaderVisibleHeight(0);
		addHeaderView(mHeaderView);

		mFooterView = inflater.inflate(R.layout.xlistview_footer, null);
		mFooterContent = mFooterView.findViewById(R.id.xlistview_footer_content);
		mFooterHint = (TextView) mFooterView.findViewById(R.id.xlistview_footer_hint_textview);
		mFooterProgress = (ProgressBar) mFooterView.findViewById(R.id.xlistview_footer_progressbar);
		// Load-more stays off until the caller enables it.
		setPullLoadEnable(false);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// 尾部只加一次，且要在最后
		if (!mIsFooterReady) {
			mIsFooterReady = true;
			// Added before super.setAdapter so it comes after all items. Some Android versions
			// reject footers added after setAdapter.
			addFooterView(mFooterView);
		}
		super.setAdapter(adapter);
	}

	/**
	 * 是否允许下拉刷新
	 */
	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		// INVISIBLE rather than GONE keeps the header's space in the layout.
		mHeaderContent.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
	}

	/**
	 * 是否允许上拉加载更多（没有更多数据时关闭，尾部隐藏）
	 */
	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		if (!mEnablePullLoad) {
			mFooterContent.setVisibility(View.GONE);
			mFooterContent.setOnClickListener(null);
		} else {
			// Enabling clears any earlier loading state.
			mPullLoading = false;
			mFooterContent.setVisibility(View.VISIBLE);
			setFooterState(STATE_NORMAL);
			mFooterContent.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					startLoadMore();
				}
			});
		}
	}

	/**
	 * 刷新结束，收起头部
	 */
	public void stopRefresh() {
		// Does nothing when no refresh is running, so extra calls have no effect.
		if (mPullRefreshing) {
			mPullRefreshing = false;
			setHeaderState(STATE_NORMAL);
			resetHeaderHeight();
		}
	}

	/**
	 * 加载更多结束
	 */
	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			setFooterState(STATE_NORMAL);
		}
	}

	/**
	 * 头部显示的上次刷新时间
	 */
	public void setRefreshTime(String time) {
		mHeaderTime.setText(time);
	}

	/**
	 * 是否正在下拉刷新
	 */
	public boolean getRefreshState() {
		return mPullRefreshing;
	}

	/**
	 * 是否正在加载更多
	 */
	public boolean getLoadState() {
		return mPullLoading;
	}

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		mScrollListener = l;
	}

	private void setHeaderVisibleHeight(int height) {
		// Negative heights are clamped to 0, so pushing up past zero just hides the header.
		if (height < 0) {
			height = 0;
		}
		ViewGroup.LayoutParams lp = mHeaderContent.getLayoutParams();
		if (lp == null) {
			lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
		}
		lp.height = height;
		mHeaderContent.setLayoutParams(lp);
	}

	private int getHeaderVisibleHeight() {
		ViewGroup.LayoutParams lp = mHeaderContent.getLayoutParams();
		return lp == null ? 0 : lp.height;
	}

	private int getHeaderFullHeight() {
		// The full header height is fixed at 60 dp and computed once, e.g. 120 px at density 2.
		if (mHeaderViewHeight == 0) {
			mHeaderViewHeight = (int) (60 * getResources().getDisplayMetrics().density);
		}
		return mHeaderViewHeight;
	}

	private void setHeaderState(int state) {
		// Skipped when the state is unchanged, so the text is not reset on every move event.
		if (state == mHeaderState) {
			return;
		}
		if (state == STATE_LOADING) {
			mHeaderProgress.setVisibility(View.VISIBLE);
			mHeaderHint.setText("正在加载...");
		} else if (state == STATE_READY) {
			mHeaderProgress.setVisibility(View.GONE);
			mHeaderHint.setText("松开刷新数据");
		} else {
			mHeaderProgress.setVisibility(View.GONE);
			mHeaderHint.setText("下拉刷新");
		}
		mHeaderState = state;
	}

	private void setFooterState(int state) {
		if (state == STATE_LOADING) {
			mFooterProgress.setVisibility(View.VISIBLE);
			mFooterHint.setVisibility(View.GONE);
		} else {
			mFooterProgress.setVisibility(View.GONE);
			mFooterHint.setVisibility(View.VISIBLE);
			mFooterHint.setText(state == STATE_READY ? "松开载入更多" : "查看更多");
		}
	}

	private int getFooterBottomMargin() {
		// The cast requires the footer content to sit inside a LinearLayout.
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mFooterContent.getLayoutParams();
		return lp.bottomMargin;
	}

	private void setFooterBottomMargin(int height) {
		if (height < 0) {
			height = 0;
		}
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mFooterContent.getLayoutParams();
		lp.bottomMargin = height;
		mFooterContent.setLayoutParams(lp);
	}

	private void updateHeaderHeight(float delta) {
		setHeaderVisibleHeight((int) delta + getHeaderVisibleHeight());
		if (mEnablePullRefresh && !mPullRefreshing) {
			if (getHeaderVisibleHeight() > getHeaderFullHeight()) {
				setHeaderState(STATE_READY);
			} else {
				setHeaderState(STATE_NORMAL);
			}
		}
		// Keeps the list pinned to the top while the header grows.
		setSelection(0);
	}

	private void resetHeaderHeight() {
		int height = getHeaderVisibleHeight();
		if (height == 0) {
			return;
		}
		// 刷新中且头部未完全显示时不收起
		if (mPullRefreshing && height <= getHeaderFullHeight()) {
			return;
		}
		int finalHeight = 0;
		// While refreshing, a header pulled past full height springs back to full height;
		// otherwise it collapses to 0. Example: at 200 px with a 120 px full height, it returns to
		// 120.
		if (mPullRefreshing && height > getHeaderFullHeight()) {
			finalHeight = getHeaderFullHeight();
		}
		mScrollBack = SCROLL_BACK_HEADER;
		// The Scroller only computes the values. computeScroll applies them frame by frame.
		mScroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
		invalidate();
	}

	private void updateFooterHeight(float delta) {
		int height = getFooterBottomMargin() + (int) delta;
		if (mEnablePullLoad && !mPullLoading) {
			setFooterState(height > PULL_LOAD_MORE_DELTA ? STATE_READY : STATE_NORMAL);
		}
		setFooterBottomMargin(height);
	}

	private void resetFooterHeight() {
		int bottomMargin = getFooterBottomMargin();
		if (bottomMargin > 0) {
			mScrollBack = SCROLL_BACK_FOOTER;
			mScroller.startScroll(0, bottomMargin, 0, -bottomMargin, SCROLL_DURATION);
			invalidate();
		}
	}

	private void startLoadMore() {
		// Blocks a second onLoadMore until stopLoadMore runs.
		if (mPullLoading || !mEnablePullLoad) {
			return;
		}
		mPullLoading = true;
		setFooterState(STATE_LOADING);
		if (mListViewListener != null) {
			mListViewListener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// A gesture can begin with a MOVE that never had a DOWN, so the first event seeds mLastY.
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			final float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			if (getFirstVisiblePosition() == 0 && mEnablePullRefresh
					&& (getHeaderVisibleHeight() > 0 || deltaY > 0)) {
				// 第一行可见且在下拉：拉出头部
				updateHeaderHeight(deltaY / OFFSET_RADIO);
			} else if (mIsFooterReady && mEnablePullLoad && getLastVisiblePosition() == mTotalItemCount - 1
					&& (getFooterBottomMargin() > 0 || deltaY < 0)) {
				// 最后一行可见且在上拉：拉出尾部
				updateFooterHeight(-deltaY / OFFSET_RADIO);
			}
			break;
		// UP, CANCEL and any other action end the gesture. Refresh starts only if the header was
		// pulled past full height; it then stays open at full height.
		default:
			mLastY = -1;
			if (getFirstVisiblePosition() == 0) {
				if (mEnablePullRefresh && !mPullRefreshing && getHeaderVisibleHeight() > getHeaderFullHeight()) {
					mPullRefreshing = true;
					setHeaderState(STATE_LOADING);
					if (mListViewListener != null) {
						mListViewListener.onRefresh();
					}
				}
				resetHeaderHeight();
			}
			// mTotalItemCount comes from onScroll and counts the header and footer, so this is the
			// footer's position.
			if (mIsFooterReady && getLastVisiblePosition() == mTotalItemCount - 1) {
				if (mEnablePullLoad && getFooterBottomMargin() > PULL_LOAD_MORE_DELTA) {
					startLoadMore();
				}
				resetFooterHeight();
			}
			break;
		}
		// The event still goes to ListView for normal scrolling and item clicks.
		return super.onTouchEvent(ev);
	}

	@Override
	public void computeScroll() {
		// Runs each frame while the scroller animates. mScrollBack decides whether the header
		// height or the footer margin follows it.
		if (mScroller.computeScrollOffset()) {
			if (mScrollBack == SCROLL_BACK_HEADER) {
				setHeaderVisibleHeight(mScroller.getCurrY());
			} else {
				setFooterBottomMargin(mScroller.getCurrY());
			}
			postInvalidate();
		}
		super.computeScroll();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (mScrollListener != null) {
			mScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Stored for the last-row checks in onTouchEvent.
		mTotalItemCount = totalItemCount;
		if (mScrollListener != null) {
			mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	/**
	 * 下拉刷新、加载更多的回调
	 */
	public interface IXListViewListener {
		public void onRefresh();

		public void onLoadMore();
	}
}

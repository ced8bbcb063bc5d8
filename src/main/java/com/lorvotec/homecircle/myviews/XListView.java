/*
 * ListView with a pull-down header that starts a refresh and an optional footer that starts
 * loading more. While the finger moves, onTouchEvent grows the header height or the footer's
 * bottom margin by the movement divided by OFFSET_RADIO. On release it decides whether to call
 * onRefresh or onLoadMore, then starts a Scroller animation that computeScroll applies frame by
 * frame to shrink the header or footer back. mPullRefreshing and mPullLoading keep the busy state
 * until the caller calls stopRefresh or stopLoadMore. The view listens to its own scroll events to
 * track the item count and passes them on to any listener the caller set.
 */
package com.lorvotec.homecircle.myviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Scroller;
import android.widget.TextView;

import com.lorvotec.homecircle.R;

/**
 * 下拉刷新、上拉加载更多的 ListView。
 * 第 0 行永远是下拉头（点击列表项时 position 要减 1）；开启加载更多时最后是“查看更多”的尾。
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {
	/**
	 * Value of mScrollBack that tells computeScroll whether the running animation resizes the
	 * header or the footer.
	 */
	private static final int SCROLLBACK_HEADER = 0;
	private static final int SCROLLBACK_FOOTER = 1;
	/**
	 * Length of the snap-back animation in milliseconds, as passed to Scroller.startScroll.
	 */
	private static final int SCROLL_DURATION = 400;
	/** 上拉超过这个距离(dp)松开就加载更多 */
	private static final int PULL_LOAD_MORE_DELTA = 50;
	/** 拉动的阻尼 */
	private static final float OFFSET_RADIO = 1.8f;
	/** 头部内容的高度(dp)，与 xlistview_header 一致 */
	private static final int HEADER_HEIGHT = 60;

	/**
	 * -1 means there is no previous touch position. onTouchEvent reseeds it from the current
	 * event, and any action other than down or move resets it to -1.
	 */
	private float mLastY = -1;
	private Scroller mScroller;
	/**
	 * Set just before each startScroll, so computeScroll knows which view the current animation
	 * targets.
	 */
	private int mScrollBack;
	private OnScrollListener mScrollListener;
	private IXListViewListener mListViewListener;

	private XListViewHeader mHeaderView;
	/**
	 * Header threshold in pixels: HEADER_HEIGHT dp times density, for example 60 × 2 = 120 px.
	 * Pulling past it arms a refresh, and while refreshing the header rests at this height.
	 */
	private int mHeaderViewHeight;
	/**
	 * True from the release that fires onRefresh until stopRefresh. While it is set, no second
	 * refresh starts and the header does not collapse below the threshold.
	 */
	private boolean mPullRefreshing = false;

	private XListViewFooter mFooterView;
	/**
	 * Whether the footer reacts to pulls and taps; changed only through setPullLoadEnable.
	 */
	private boolean mEnablePullLoad;
	/**
	 * Blocks repeated onLoadMore calls until stopLoadMore, or until setPullLoadEnable(true) clears
	 * it.
	 */
	private boolean mPullLoading;
	/**
	 * Ensures the footer is added to the list only once, however often setAdapter is called.
	 */
	private boolean mIsFooterReady = false;

	/**
	 * Last count received in onScroll, headers and footer included. The last row is visible when
	 * getLastVisiblePosition equals this minus one.
	 */
	private int mTotalItemCount;
	private float mDensity;

	public XListView(Context context) {
		super(context);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWithContext(context);
	}

	private void initWithContext(Context context) {
		mScroller = new Scroller(context, new DecelerateInterpolator());
		// Calls the superclass directly because the override below only stores the caller's
		// listener. Without this line, onScroll would never run here and mTotalItemCount would
		// stay 0.
		super.setOnScrollListener(this);
		mDensity = context.getResources().getDisplayMetrics().density;
		mHeaderViewHeight = (int) (HEADER_HEIGHT * mDensity);

		mHeaderView = new XListViewHeader(context);
		// Added before any adapter is set, which makes the header row 0 of the list.
		addHeaderView(mHeaderView);
		mFooterView = new XListViewFooter(context);
		// Created collapsed; it is attached in setAdapter and shown by setPullLoadEnable(true).
		mFooterView.hide();
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// 尾只加一次，并且在 setAdapter 之前
		if (!mIsFooterReady) {
			mIsFooterReady = true;
			// Added with isSelectable false, so the footer row is not clickable as a list item;
			// taps reach it only through the listener set in setPullLoadEnable.
			addFooterView(mFooterView, null, false);
		}
		super.setAdapter(adapter);
	}

	/**
	 * 开启或关闭上拉加载更多
	 */
	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		// Disabling collapses the footer and removes its tap listener, so neither a tap nor a pull
		// can call onLoadMore.
		if (!mEnablePullLoad) {
			mFooterView.hide();
			mFooterView.setOnClickListener(null);
		} else {
			// Re-enabling clears a load still in progress, so a later pull or tap can start a new
			// one.
			mPullLoading = false;
			mFooterView.show();
			mFooterView.setState(XListViewFooter.STATE_NORMAL);
			mFooterView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					startLoadMore();
				}
			});
		}
	}

	/**
	 * Does nothing unless a refresh is running. It clears the flag first so that resetHeaderHeight
	 * animates the header all the way back to 0.
	 */
	public void stopRefresh() {
		if (mPullRefreshing) {
			mPullRefreshing = false;
			resetHeaderHeight();
		}
	}

	/**
	 * Does nothing unless a load is running. It puts the footer back to its normal hint, ready for
	 * the next pull or tap.
	 */
	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			mFooterView.setState(XListViewFooter.STATE_NORMAL);
		}
	}

	/**
	 * 下拉头里显示的上次刷新时间
	 */
	public void setRefreshTime(String time) {
		// Writes straight into the header's private text view, which the enclosing class can reach
		// because the header is a nested class.
		mHeaderView.mTimeTextView.setText(time);
	}

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}

	/**
	 * 使用者的滚动监听；XListView 自己也要监听，所以转交给它
	 */
	@Override
	public void setOnScrollListener(OnScrollListener l) {
		// Only stores the listener and does not pass it to the superclass, so this view stays the
		// real scroll listener and forwards each event.
		mScrollListener = l;
	}

	private void updateHeaderHeight(float delta) {
		// Adds the damped delta to the current height. A negative total is clamped to 0 by
		// setVisiableHeight.
		mHeaderView.setVisiableHeight((int) delta + mHeaderView.getVisiableHeight());
		// During a refresh the header keeps its refreshing state, however far it is pulled.
		if (!mPullRefreshing) {
			// Strictly greater: with a 120 px threshold, exactly 120 stays NORMAL and 121 shows
			// READY.
			if (mHeaderView.getVisiableHeight() > mHeaderViewHeight) {
				mHeaderView.setState(XListViewHeader.STATE_READY);
			} else {
				mHeaderView.setState(XListViewHeader.STATE_NORMAL);
			}
		}
		// Keeps the list positioned at the header row, so the growing header pushes the content
		// down instead of the list scrolling.
		setSelection(0);
	}

	/**
	 * Animates the header from its current height to its resting height: 0 normally, or the
	 * threshold while refreshing. Example: refreshing at 200 px with a 120 px threshold scrolls by
	 * -80 to 120; when not refreshing, 200 px scrolls by -200 to 0.
	 */
	private void resetHeaderHeight() {
		int height = mHeaderView.getVisiableHeight();
		// Nothing is showing, so no animation is started.
		if (height == 0) {
			return;
		}
		// 刷新中且头没有完全露出时不动
		if (mPullRefreshing && height <= mHeaderViewHeight) {
			return;
		}
		int finalHeight = 0;
		if (mPullRefreshing && height > mHeaderViewHeight) {
			finalHeight = mHeaderViewHeight;
		}
		mScrollBack = SCROLLBACK_HEADER;
		mScroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
		// Triggers a redraw, which calls computeScroll to step the animation.
		invalidate();
	}

	private void updateFooterHeight(float delta) {
		// The new margin is the current one plus the damped delta. setBottomMargin ignores a
		// negative result, so the margin never drops below 0.
		int height = mFooterView.getBottomMargin() + (int) delta;
		// The hint changes only while loading is enabled and idle, so a running load keeps its
		// loading state.
		if (mEnablePullLoad && !mPullLoading) {
			// Threshold in pixels, for example 50 dp × 2 = 100 px; beyond it, releasing starts a
			// load.
			if (height > PULL_LOAD_MORE_DELTA * mDensity) {
				mFooterView.setState(XListViewFooter.STATE_READY);
			} else {
				mFooterView.setState(XListViewFooter.STATE_NORMAL);
			}
		}
		mFooterView.setBottomMargin(height);
	}

	/**
	 * Animates the footer's bottom margin back to 0 over SCROLL_DURATION; a margin of 0 needs no
	 * animation.
	 */
	private void resetFooterHeight() {
		int bottomMargin = mFooterView.getBottomMargin();
		if (bottomMargin > 0) {
			mScrollBack = SCROLLBACK_FOOTER;
			mScroller.startScroll(0, bottomMargin, 0, -bottomMargin, SCROLL_DURATION);
			invalidate();
		}
	}

	/**
	 * Shared by footer taps and pull releases. The flag check makes a second trigger during a load
	 * do nothing.
	 */
	private void startLoadMore() {
		if (mPullLoading) {
			return;
		}
		mPullLoading = true;
		mFooterView.setState(XListViewFooter.STATE_LOADING);
		// The listener is optional; without one, the footer still shows loading until stopLoadMore
		// or setPullLoadEnable(true).
		if (mListViewListener != null) {
			mListViewListener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Seeds the position when no down event was seen, so the first move does not compute a
		// delta from -1.
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Positive when the finger moves down. Raw screen coordinates are used because header
			// resizing shifts the list's own coordinates. Example: a move of 18 px gives a header
			// delta of 18 / 1.8 = 10 px.
			final float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// The header takes priority: it grows when row 0 is visible and the finger moves down,
			// and it keeps tracking in both directions once it is partly open.
			if (getFirstVisiblePosition() == 0
					&& (mHeaderView.getVisiableHeight() > 0 || deltaY > 0)) {
				// 第一行露出，下拉或头已露出
				updateHeaderHeight(deltaY / OFFSET_RADIO);
			} else if (mEnablePullLoad && getLastVisiblePosition() == mTotalItemCount - 1
					&& (mFooterView.getBottomMargin() > 0 || deltaY < 0)) {
				// 最后一行，上拉
				updateFooterHeight(-deltaY / OFFSET_RADIO);
			}
			break;
		// Any action other than down or move, such as up or cancel, ends the pull and decides
		// whether to refresh or load.
		default:
			mLastY = -1;
			if (getFirstVisiblePosition() == 0) {
				// A refresh fires only when the header was released beyond its threshold and no
				// refresh is already running.
				if (!mPullRefreshing && mHeaderView.getVisiableHeight() > mHeaderViewHeight) {
					mPullRefreshing = true;
					mHeaderView.setState(XListViewHeader.STATE_REFRESHING);
					if (mListViewListener != null) {
						mListViewListener.onRefresh();
					}
				}
				// Runs even when no refresh fired, so a short pull collapses and a refreshing
				// header settles at the threshold.
				resetHeaderHeight();
			}
			// Mirrors the header logic: release beyond the footer threshold to load, then always
			// animate the margin back.
			if (mEnablePullLoad && getLastVisiblePosition() == mTotalItemCount - 1) {
				if (mFooterView.getBottomMargin() > PULL_LOAD_MORE_DELTA * mDensity) {
					startLoadMore();
				}
				resetFooterHeight();
			}
			break;
		}
		// Always passes the event on, so normal list scrolling, flinging and item clicks keep
		// working alongside the pull handling.
		return super.onTouchEvent(ev);
	}

	@Override
	public void computeScroll() {
		// Returns true while the animation is running. Each frame writes the current Y to the
		// header height or the footer margin, and postInvalidate asks for the next frame until the
		// animation ends.
		if (mScroller.computeScrollOffset()) {
			if (mScrollBack == SCROLLBACK_HEADER) {
				mHeaderView.setVisiableHeight(mScroller.getCurrY());
			} else {
				mFooterView.setBottomMargin(mScroller.getCurrY());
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
		// Stored for the last-row check in onTouchEvent before being forwarded.
		mTotalItemCount = totalItemCount;
		if (mScrollListener != null) {
			mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	/**
	 * 下拉刷新、加载更多的回调
	 */
	public interface IXListViewListener {
		/**
		 * Called when a pull past the threshold is released. The caller must call stopRefresh when
		 * done, or the header stays in the refreshing state.
		 */
		public void onRefresh();

		/**
		 * Called from a footer tap or a pull release. The caller must call stopLoadMore when done,
		 * or later triggers are ignored.
		 */
		public void onLoadMore();
	}

	/**
	 * 下拉头：高度随拉动变化
	 */
	static class XListViewHeader extends LinearLayout {
		static final int STATE_NORMAL = 0;
		static final int STATE_READY = 1;
		static final int STATE_REFRESHING = 2;

		private LinearLayout mContainer;
		private TextView mHintTextView;
		private TextView mTimeTextView;
		private ProgressBar mProgressBar;
		/**
		 * Starts at -1 so the constructor's setState(STATE_NORMAL) is not skipped by the equality
		 * check and the hint text gets set.
		 */
		private int mState = -1;

		XListViewHeader(Context context) {
			super(context);
			mContainer = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.xlistview_header, null);
			// 初始高度为 0，拉下来才看得到
			addView(mContainer, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));
			// Places the inflated content at the bottom of the header.
			setGravity(Gravity.BOTTOM);
			mHintTextView = (TextView) mContainer.findViewById(R.id.xlistview_header_hint_textview);
			mTimeTextView = (TextView) mContainer.findViewById(R.id.xlistview_header_time);
			mProgressBar = (ProgressBar) mContainer.findViewById(R.id.xlistview_header_progressbar);
			setState(STATE_NORMAL);
		}

		void setState(int state) {
			// Skips repeated calls with the same state, which happen on every move while the pull
			// stays on one side of the threshold.
			if (state == mState) {
				return;
			}
			// The progress bar shows only while refreshing; READY and NORMAL differ only in their
			// hint text.
			mProgressBar.setVisibility(state == STATE_REFRESHING ? View.VISIBLE : View.GONE);
			if (state == STATE_READY) {
				mHintTextView.setText("松开刷新数据");
			} else if (state == STATE_REFRESHING) {
				mHintTextView.setText("正在加载...");
			} else {
				mHintTextView.setText("下拉刷新");
			}
			mState = state;
		}

		void setVisiableHeight(int height) {
			// Clamps at 0, since a damped upward move can push the computed height below zero.
			if (height < 0) {
				height = 0;
			}
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mContainer.getLayoutParams();
			lp.height = height;
			mContainer.setLayoutParams(lp);
		}

		int getVisiableHeight() {
			// Reads the layout height directly. It starts at 0 from the constructor, so it is
			// never WRAP_CONTENT or MATCH_PARENT here.
			return mContainer.getLayoutParams().height;
		}
	}

	/**
	 * “查看更多”的尾：上拉时底边距变大
	 */
	static class XListViewFooter extends LinearLayout {
		static final int STATE_NORMAL = 0;
		static final int STATE_READY = 1;
		static final int STATE_LOADING = 2;

		private View mContentView;
		private ProgressBar mProgressBar;
		private TextView mHintView;

		XListViewFooter(Context context) {
			super(context);
			LinearLayout moreView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.xlistview_footer, null);
			addView(moreView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			mContentView = moreView.findViewById(R.id.xlistview_footer_content);
			mProgressBar = (ProgressBar) moreView.findViewById(R.id.xlistview_footer_progressbar);
			mHintView = (TextView) moreView.findViewById(R.id.xlistview_footer_hint_textview);
		}

		void setState(int state) {
			// While loading, the hint is made INVISIBLE rather than GONE, so the footer keeps its
			// size when the progress bar replaces the text.
			if (state == STATE_LOADING) {
				mHintView.setVisibility(View.INVISIBLE);
				mProgressBar.setVisibility(View.VISIBLE);
			} else {
				mHintView.setVisibility(View.VISIBLE);
				mProgressBar.setVisibility(View.INVISIBLE);
				// Both READY and NORMAL go through this branch; any state other than READY shows
				// the "view more" text.
				mHintView.setText(state == STATE_READY ? "松开载入更多" : "查看更多");
			}
		}

		void setBottomMargin(int height) {
			// A negative value is ignored and the previous margin is kept.
			if (height < 0) {
				return;
			}
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mContentView.getLayoutParams();
			lp.bottomMargin = height;
			mContentView.setLayoutParams(lp);
		}

		int getBottomMargin() {
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mContentView.getLayoutParams();
			return lp.bottomMargin;
		}

		/**
		 * Collapses only the content's height; the footer row itself stays in the list and the
		 * bottom margin is unchanged.
		 */
		void hide() {
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mContentView.getLayoutParams();
			lp.height = 0;
			mContentView.setLayoutParams(lp);
		}

		/**
		 * Restores the content to its natural height when loading more is enabled.
		 */
		void show() {
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mContentView.getLayoutParams();
			lp.height = LayoutParams.WRAP_CONTENT;
			mContentView.setLayoutParams(lp);
		}
	}
}

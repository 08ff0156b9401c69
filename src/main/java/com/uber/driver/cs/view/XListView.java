/*
 * A ListView that grows a header when pulled down at the top and a bottom margin under the footer
 * when pulled up at the end, then reports refresh or load-more through IXListViewListener.
 * onTouchEvent turns each finger move into a height or margin change scaled by OFFSET_RATIO. On
 * release it starts refresh or load-more once past the thresholds, and hands the spring-back to
 * one shared Scroller that computeScroll plays out frame by frame. The caller must call
 * stopRefresh when its refresh finishes, or the header stays open at its content height.
 * mPullLoading is cleared only by setPullLoadEnable.
 */
package com.uber.driver.cs.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Scroller;
import android.widget.TextView;

import com.uber.driver.cs.R;

/**
 * ListView with pull down to refresh (header, always the first header view, so rows start at
 * position 1) and pull up or tap to load more (footer, added once pull-load is enabled).
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {
	/**
	 * Milliseconds the Scroller takes to spring the header or footer back.
	 */
	private static final int SCROLL_DURATION = 400;
	// Pull up past the footer by this many pixels to load more.
	private static final int PULL_LOAD_MORE_DELTA = 50;
	// The header and footer move at 1/1.8 of the finger.
	private static final float OFFSET_RATIO = 1.8f;
	/**
	 * One set of states serves both header and footer: READY means letting go will act, and
	 * LOADING means a request is running.
	 */
	private static final int NORMAL = 0, READY = 1, LOADING = 2;

	/**
	 * Raw Y of the previous touch event; -1 means none, and it is reset when each gesture ends so
	 * the next gesture starts a fresh delta.
	 */
	private float mLastY = -1;
	private Scroller mScroller;
	/**
	 * Tells computeScroll what the running animation drives: true for the header height, false for
	 * the footer margin.
	 */
	private boolean mScrollBackHeader;
	private OnScrollListener mScrollListener;
	private IXListViewListener mListViewListener;
	/**
	 * Latest total from onScroll, header and footer rows included, used to tell when the last row
	 * is on screen.
	 */
	private int mTotalItemCount;

	private LinearLayout mHeaderView;
	private View mHeaderContent, mHeaderArrow, mHeaderProgress;
	private TextView mHeaderHint, mHeaderTime;
	// Full height of the header content, whose own height is the visible part: pulled past it counts.
	private int mHeaderHeight;
	/**
	 * Refresh is on by default; mPullRefreshing holds from a release past the threshold until
	 * stopRefresh.
	 */
	private boolean mEnablePullRefresh = true, mPullRefreshing;

	private LinearLayout mFooterView;
	private View mFooterContent, mFooterProgress;
	private TextView mFooterHint;
	/**
	 * Load-more is off until setPullLoadEnable(true); mIsFooterReady records that the footer was
	 * added, which happens at most once.
	 */
	private boolean mEnablePullLoad, mPullLoading, mIsFooterReady;

	public XListView(Context context) {
		super(context);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		// One Scroller serves header and footer; its decelerating curve slows the spring-back at
		// the end.
		mScroller = new Scroller(context, new DecelerateInterpolator());
		// Registers with super directly, because the override below only stores the caller's
		// listener and would leave this view without its own onScroll.
		super.setOnScrollListener(this);
		LayoutInflater inflater = LayoutInflater.from(context);

		mHeaderView = (LinearLayout) inflater.inflate(R.layout.xlistview_header, this, false);
		mHeaderContent = mHeaderView.findViewById(R.id.xlistview_header_content);
		mHeaderArrow = mHeaderView.findViewById(R.id.xlistview_header_arrow);
		mHeaderProgress = mHeaderView.findViewById(R.id.xlistview_header_progressbar);
		mHeaderHint = (TextView) mHeaderView.findViewById(R.id.xlistview_header_hint_textview);
		mHeaderTime = (TextView) mHeaderView.findViewById(R.id.xlistview_header_time);
		// The layout height is read before collapsing to 0, so the full height survives as the
		// refresh threshold.
		mHeaderHeight = mHeaderContent.getLayoutParams().height;
		setHeaderHeight(0);
		// Added first and not selectable, so it always sits at position 0.
		addHeaderView(mHeaderView, null, false);

		// Inflated here but added to the list only by setPullLoadEnable.
		mFooterView = (LinearLayout) inflater.inflate(R.layout.xlistview_footer, this, false);
		mFooterContent = mFooterView.findViewById(R.id.xlistview_footer_content);
		mFooterProgress = mFooterView.findViewById(R.id.xlistview_footer_progressbar);
		mFooterHint = (TextView) mFooterView.findViewById(R.id.xlistview_footer_hint_textview);
	}

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		mScrollListener = l;
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		mHeaderContent.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		// The first enable adds the footer; a later disable hides its content instead of removing
		// it.
		if (enable && !mIsFooterReady) {
			mIsFooterReady = true;
			addFooterView(mFooterView, null, false);
		}
		// Disabling before the footer was ever added leaves nothing to update.
		if (!mIsFooterReady) {
			return;
		}
		// Also clears a load in progress and puts the footer hint back to normal.
		mPullLoading = false;
		setFooterState(NORMAL);
		mFooterContent.setVisibility(enable ? View.VISIBLE : View.GONE);
		mFooterView.setOnClickListener(enable ? new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		} : null);
	}

	/** Ends the refresh and puts the header back. */
	public void stopRefresh() {
		// Does nothing when no refresh is running, so repeated calls change nothing.
		if (mPullRefreshing) {
			mPullRefreshing = false;
			setHeaderState(NORMAL);
			// With mPullRefreshing now false, resetHeaderHeight springs the header to 0.
			resetHeaderHeight();
		}
	}

	public void setRefreshTime(String time) {
		mHeaderTime.setText(time);
	}

	private int getHeaderHeight() {
		return mHeaderContent.getLayoutParams().height;
	}

	private void setHeaderHeight(int height) {
		// Clamped at 0 so an upward move never gives a negative height.
		mHeaderContent.getLayoutParams().height = Math.max(0, height);
		mHeaderContent.requestLayout();
	}

	private void setHeaderState(int state) {
		mHeaderArrow.setVisibility(state == LOADING ? View.INVISIBLE : View.VISIBLE);
		// The arrow turns over in READY to show that releasing will refresh.
		mHeaderArrow.setRotation(state == READY ? 180 : 0);
		mHeaderProgress.setVisibility(state == LOADING ? View.VISIBLE : View.INVISIBLE);
		mHeaderHint.setText(state == READY ? R.string.xlistview_header_hint_ready
				: state == LOADING ? R.string.xlistview_header_hint_loading : R.string.xlistview_header_hint_normal);
	}

	private int getFooterMargin() {
		return ((LinearLayout.LayoutParams) mFooterContent.getLayoutParams()).bottomMargin;
	}

	/**
	 * Clamped at 0 like the header height; the margin is the extra space pulled below the footer
	 * content.
	 */
	private void setFooterMargin(int margin) {
		((LinearLayout.LayoutParams) mFooterContent.getLayoutParams()).bottomMargin = Math.max(0, margin);
		mFooterContent.requestLayout();
	}

	private void setFooterState(int state) {
		mFooterProgress.setVisibility(state == LOADING ? View.VISIBLE : View.INVISIBLE);
		mFooterHint.setVisibility(state == LOADING ? View.INVISIBLE : View.VISIBLE);
		mFooterHint.setText(state == READY ? R.string.xlistview_footer_hint_ready : R.string.xlistview_footer_hint_normal);
	}

	private void invokeOnScrolling() {
		// Only listeners that implement OnXScrollListener hear header and footer movement.
		if (mScrollListener instanceof OnXScrollListener) {
			((OnXScrollListener) mScrollListener).onXScrolling(this);
		}
	}

	private void updateHeaderHeight(float delta) {
		// delta is already scaled and the int cast drops fractions, so a 1.5 px move (0.83 after
		// scaling) changes nothing.
		setHeaderHeight(getHeaderHeight() + (int) delta);
		if (mEnablePullRefresh && !mPullRefreshing) {
			// With mHeaderHeight 60, a height of 61 shows READY and 60 shows NORMAL; during a
			// refresh the LOADING look is kept.
			setHeaderState(getHeaderHeight() > mHeaderHeight ? READY : NORMAL);
		}
		// Keeps the list pinned at the top, so the growing header pushes rows down instead of
		// scrolling away.
		setSelection(0);
		invokeOnScrolling();
	}

	// Back to hidden, or to the content height while refreshing.
	private void resetHeaderHeight() {
		int height = getHeaderHeight();
		// Returns when already hidden, or when refreshing and not pulled past the content height;
		// a refreshing header pulled to 90 with mHeaderHeight 60 springs back to 60.
		if (height == 0 || (mPullRefreshing && height <= mHeaderHeight)) {
			return;
		}
		int finalHeight = mPullRefreshing ? mHeaderHeight : 0;
		mScrollBackHeader = true;
		// startScroll takes a start and a delta: from 90 to 60 the delta is -30, and computeScroll
		// applies getCurrY as the height.
		mScroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
		invalidate();
	}

	private void updateFooterMargin(float delta) {
		setFooterMargin(getFooterMargin() + (int) delta);
		if (mEnablePullLoad && !mPullLoading) {
			// A margin of 51 shows READY; 50 or less shows NORMAL.
			setFooterState(getFooterMargin() > PULL_LOAD_MORE_DELTA ? READY : NORMAL);
		}
		invokeOnScrolling();
	}

	private void resetFooterMargin() {
		int margin = getFooterMargin();
		if (margin > 0) {
			mScrollBackHeader = false;
			// Animates the margin from its current value down to 0, with computeScroll applying
			// each step.
			mScroller.startScroll(0, margin, 0, -margin, SCROLL_DURATION);
			invalidate();
		}
	}

	private void startRefresh() {
		// Set before onRefresh so a release during the refresh does not start another one.
		mPullRefreshing = true;
		setHeaderState(LOADING);
		if (mListViewListener != null) {
			mListViewListener.onRefresh();
		}
	}

	private void startLoadMore() {
		// Guards both the tap path and the release path against calling onLoadMore twice.
		if (mPullLoading) {
			return;
		}
		mPullLoading = true;
		setFooterState(LOADING);
		if (mListViewListener != null) {
			mListViewListener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// A move arriving with no base takes its own Y as the base, so its first delta is 0.
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// Header path: the list is at the top and the header is already open or being pulled
			// down; a finger moving 18 px down grows it by 10.
			if (getFirstVisiblePosition() == 0 && (getHeaderHeight() > 0 || deltaY > 0)) {
				updateHeaderHeight(deltaY / OFFSET_RATIO);
			} else if (mIsFooterReady && getLastVisiblePosition() == mTotalItemCount - 1
					&& (getFooterMargin() > 0 || deltaY < 0)) {
				// Footer path: the footer was added, the last row is visible, and the footer is
				// already pulled or the finger moves up; the sign flips, so an 18 px upward move
				// adds 10 to the margin.
				updateFooterMargin(-deltaY / OFFSET_RATIO);
			}
			break;
		// UP, CANCEL and every other action end the gesture; the threshold checks must run before
		// the resets, which start the spring-back from the current size.
		default:
			mLastY = -1;
			if (mEnablePullRefresh && !mPullRefreshing && getHeaderHeight() > mHeaderHeight) {
				startRefresh();
			}
			resetHeaderHeight();
			// Unlike refresh, a running load is not checked here; startLoadMore returns early in
			// that case.
			if (mEnablePullLoad && getFooterMargin() > PULL_LOAD_MORE_DELTA) {
				startLoadMore();
			}
			resetFooterMargin();
			break;
		}
		// super still gets every event, so ordinary scrolling and clicks go on alongside the
		// pulls.
		return super.onTouchEvent(ev);
	}

	@Override
	public void computeScroll() {
		// True while an animation runs; each frame sets the size and asks for another frame until
		// the Scroller finishes.
		if (mScroller.computeScrollOffset()) {
			if (mScrollBackHeader) {
				setHeaderHeight(mScroller.getCurrY());
			} else {
				setFooterMargin(mScroller.getCurrY());
			}
			postInvalidate();
			invokeOnScrolling();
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
		// Stored before forwarding so onTouchEvent can compare getLastVisiblePosition against it.
		mTotalItemCount = totalItemCount;
		if (mScrollListener != null) {
			mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	/** Told while the header or footer moves. */
	public interface OnXScrollListener extends OnScrollListener {
		/**
		 * Called on every header height or footer margin change, from touch moves and from each
		 * animation frame.
		 */
		public void onXScrolling(View view);
	}

	/** Pull down to refresh and pull up (or tap the footer) to load more. */
	public interface IXListViewListener {
		public void onRefresh();

		public void onLoadMore();
	}
}

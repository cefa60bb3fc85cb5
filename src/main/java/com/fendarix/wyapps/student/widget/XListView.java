/*
 * Wraps a ListView with a header whose height grows while the list is pulled down at its top, and
 * a footer whose bottom margin grows while it is pulled up at its end. onTouchEvent feeds finger
 * movement, damped by OFFSET_RADIO, into updateHeaderHeight or updateFooterHeight. On release it
 * starts a refresh or load-more if the pull passed the header's content height or
 * PULL_LOAD_MORE_DELTA. It then animates the header or footer back through mScroller and
 * computeScroll. mPullRefreshing and mPullLoading block a second start until the caller invokes
 * stopRefresh or stopLoadMore.
 */
package com.fendarix.wyapps.student.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Scroller;

/**
 * ListView with pull-down refresh (header) and pull-up / tap load-more (footer).
 * The listener reaches it under three names; all are the one IXListViewListener.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	/**
	 * Stored in mScrollBack so that computeScroll knows whether the running mScroller animation
	 * drives the header height or the footer margin.
	 */
	private static final int SCROLL_BACK_HEADER = 0;
	private static final int SCROLL_BACK_FOOTER = 1;
	private static final int SCROLL_DURATION = 400;
	/**
	 * Footer bottom margin, in pixels, beyond which a release loads more.
	 */
	private static final int PULL_LOAD_MORE_DELTA = 50;
	/**
	 * Finger travel is divided by this, so a 90 px drag grows the header by 50 px.
	 */
	private static final float OFFSET_RADIO = 1.8f;

	/**
	 * -1 means no gesture is in progress. onTouchEvent seeds it from whatever event arrives first,
	 * so a gesture that reaches here first as a move still has a start point.
	 */
	private float mLastY = -1;
	private final Scroller mScroller;
	private OnScrollListener mScrollListener;
	private IXListViewListener mListViewListener;

	private final XListViewHeader mHeaderView;
	private boolean mEnablePullRefresh = true;
	private boolean mPullRefreshing = false;

	private final XListViewFooter mFooterView;
	private boolean mEnablePullLoad;
	private boolean mPullLoading;
	private boolean mFooterAdded;

	/**
	 * Updated in onScroll; onTouchEvent compares getLastVisiblePosition with it minus one to tell
	 * that the footer row, the last row, is on screen.
	 */
	private int mTotalItemCount;
	private int mScrollBack;

	public XListView(Context context) {
		this(context, null);
	}

	public XListView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.listViewStyle);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mScroller = new Scroller(context, new DecelerateInterpolator());
		// Goes to super because this class's own override only stores an outer listener.
		// Registering itself keeps mTotalItemCount current, and the events are forwarded to that
		// listener.
		super.setOnScrollListener(this);
		mHeaderView = new XListViewHeader(context);
		// The header is not selectable and is row 0, so getFirstVisiblePosition()==0 means it is
		// on screen.
		addHeaderView(mHeaderView, null, false);
		mFooterView = new XListViewFooter(context);
		mFooterView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tap on the footer loads more only while load-more is enabled.
				if (mEnablePullLoad) {
					startLoadMore();
				}
			}
		});
		// Load-more starts disabled, with the footer content hidden and given zero height.
		setPullLoadEnable(false);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// the footer goes in once, before the adapter, so it is the list's last row
		addFooterView();
		super.setAdapter(adapter);
	}

	/** Puts the load-more footer under the list (once). */
	public void addFooterView() {
		// The flag stops a second copy of the footer being added, and onTouchEvent checks it
		// before growing the footer.
		if (!mFooterAdded) {
			mFooterAdded = true;
			addFooterView(mFooterView, null, false);
		}
	}

	/** Takes the load-more footer out of the list. */
	public void removeFooterView() {
		if (mFooterAdded) {
			mFooterAdded = false;
			removeFooterView(mFooterView);
		}
	}

	public XListViewFooter getmFooterView() {
		return mFooterView;
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		// INVISIBLE keeps the header row in the list; the flag stops onTouchEvent from growing it.
		mHeaderView.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		if (!enable) {
			mFooterView.hide();
		} else {
			// Enabling clears any unfinished loading flag, so the next pull or tap can start a
			// load.
			mPullLoading = false;
			mFooterView.show();
			mFooterView.setState(XListViewFooter.STATE_NORMAL);
		}
	}

	public void showFooter() {
		setPullLoadEnable(true);
	}

	public void showLoadMore() {
		setPullLoadEnable(true);
	}

	public void enableLoadMore() {
		setPullLoadEnable(true);
	}

	public void enablePullLoad() {
		setPullLoadEnable(true);
	}

	public void enableFooter() {
		setPullLoadEnable(true);
	}

	public void hideFooter() {
		setPullLoadEnable(false);
	}

	public void hideLoadMore() {
		setPullLoadEnable(false);
	}

	public void disableLoadMore() {
		setPullLoadEnable(false);
	}

	public void disablePullLoad() {
		setPullLoadEnable(false);
	}

	/** Puts header and footer back into their resting state. */
	public void initState() {
		// Unlike stopRefresh, this sets the heights at once, without animating.
		mPullRefreshing = false;
		mPullLoading = false;
		mHeaderView.setState(XListViewHeader.STATE_NORMAL);
		mHeaderView.setVisiableHeight(0);
		mFooterView.setState(XListViewFooter.STATE_NORMAL);
		mFooterView.setBottomMargin(0);
	}

	public void setup() {
		initState();
	}

	public void stopRefresh() {
		// Does nothing when no refresh is running.
		if (mPullRefreshing) {
			mPullRefreshing = false;
			mHeaderView.setState(XListViewHeader.STATE_NORMAL);
			resetHeaderHeight();
		}
	}

	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			// The footer margin is left alone; the release that started the load already animated
			// it back to 0.
			mFooterView.setState(XListViewFooter.STATE_NORMAL);
		}
	}

	public void setRefreshTime(String time) {
		mHeaderView.setTime(time);
	}

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		mScrollListener = l;
	}

	private void updateHeaderHeight(float delta) {
		// delta may be negative when the finger moves back up; setVisiableHeight clamps the result
		// at 0.
		mHeaderView.setVisiableHeight((int) delta + mHeaderView.getVisiableHeight());
		if (mEnablePullRefresh && !mPullRefreshing) {
			// The header shows the ready state only while it is taller than its content height,
			// e.g. 120 px at density 2.
			if (mHeaderView.getVisiableHeight() > mHeaderView.getContentHeight()) {
				mHeaderView.setState(XListViewHeader.STATE_READY);
			} else {
				mHeaderView.setState(XListViewHeader.STATE_NORMAL);
			}
		}
		// Keeps the list pinned to its top while the header grows.
		setSelection(0);
	}

	private void resetHeaderHeight() {
		int height = mHeaderView.getVisiableHeight();
		if (height == 0) {
			return;
		}
		// During a refresh, a header at or below its content height is left where it is.
		if (mPullRefreshing && height <= mHeaderView.getContentHeight()) {
			return;
		}
		int finalHeight = 0;
		// E.g. while refreshing, a height of 200 with content height 120 animates to 120; when not
		// refreshing, it animates to 0.
		if (mPullRefreshing && height > mHeaderView.getContentHeight()) {
			finalHeight = mHeaderView.getContentHeight();
		}
		mScrollBack = SCROLL_BACK_HEADER;
		mScroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
		invalidate();
	}

	private void updateFooterHeight(float delta) {
		// A negative result still sets the state, but setBottomMargin ignores it, so the margin
		// keeps its old value.
		int height = mFooterView.getBottomMargin() + (int) delta;
		if (mEnablePullLoad && !mPullLoading) {
			mFooterView.setState(height > PULL_LOAD_MORE_DELTA
					? XListViewFooter.STATE_READY : XListViewFooter.STATE_NORMAL);
		}
		mFooterView.setBottomMargin(height);
	}

	private void resetFooterHeight() {
		int bottomMargin = mFooterView.getBottomMargin();
		if (bottomMargin > 0) {
			mScrollBack = SCROLL_BACK_FOOTER;
			mScroller.startScroll(0, bottomMargin, 0, -bottomMargin, SCROLL_DURATION);
			invalidate();
		}
	}

	private void startLoadMore() {
		// A tap or pull during a running load does not call onLoadMore again.
		if (mPullLoading) {
			return;
		}
		mPullLoading = true;
		mFooterView.setState(XListViewFooter.STATE_LOADING);
		if (mListViewListener != null) {
			mListViewListener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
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
				// The header branch is checked first, so on a list short enough to show both ends
				// a downward pull grows the header.
				if (mEnablePullRefresh && getFirstVisiblePosition() == 0
						&& (mHeaderView.getVisiableHeight() > 0 || deltaY > 0)) {
					updateHeaderHeight(deltaY / OFFSET_RADIO);
				} else if (mEnablePullLoad && mFooterAdded && getLastVisiblePosition() == mTotalItemCount - 1
						&& (mFooterView.getBottomMargin() > 0 || deltaY < 0)) {
					// The sign is flipped because deltaY is negative when the finger moves up, and
					// moving up should grow the margin.
					updateFooterHeight(-deltaY / OFFSET_RADIO);
				}
				break;
			// UP, CANCEL and any other action end the pull and reset mLastY.
			default:
				mLastY = -1;
				if (getFirstVisiblePosition() == 0) {
					// onRefresh fires once per pull past the content height; mPullRefreshing
					// blocks another until stopRefresh.
					if (mEnablePullRefresh && !mPullRefreshing
							&& mHeaderView.getVisiableHeight() > mHeaderView.getContentHeight()) {
						mPullRefreshing = true;
						mHeaderView.setState(XListViewHeader.STATE_REFRESHING);
						if (mListViewListener != null) {
							mListViewListener.onRefresh();
						}
					}
					// Runs whether or not a refresh started, so a short pull shrinks the header
					// back to 0.
					resetHeaderHeight();
				}
				if (getLastVisiblePosition() == mTotalItemCount - 1) {
					if (mEnablePullLoad && mFooterView.getBottomMargin() > PULL_LOAD_MORE_DELTA) {
						startLoadMore();
					}
					resetFooterHeight();
				}
				break;
		}
		// The event always reaches ListView as well, so normal scrolling keeps working.
		return super.onTouchEvent(ev);
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			if (mScrollBack == SCROLL_BACK_HEADER) {
				// The animated value is a height for the header and a margin for the footer, both
				// running from their current value toward the target set in the reset methods.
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
		// Stored before forwarding, for onTouchEvent's footer check.
		mTotalItemCount = totalItemCount;
		if (mScrollListener != null) {
			mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	/** Called when the list is pulled down past the header (refresh) or up past the footer (load more). */
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	/** Same listener under the name some screens use. */
	public interface XListViewListener extends IXListViewListener {
	}

	/** Same listener under the name some screens use. */
	public interface IXListViewRefreshListener extends IXListViewListener {
	}
}

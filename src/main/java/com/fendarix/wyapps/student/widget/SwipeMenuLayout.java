package com.fendarix.wyapps.student.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Scroller;

/**
 * List row that slides left to show a menu. The first child is the row content and fills the
 * width; the other children are the menu, laid out to the right of it. Only one row in the app
 * stays open: opening one closes the one open before.
 */
public class SwipeMenuLayout extends ViewGroup {

	private static SwipeMenuLayout openMenu;

	private final Scroller scroller;
	private final int touchSlop;
	private boolean swipeEnable = true;
	private int menuWidth;
	private float downX;
	private float lastX;
	private boolean dragging;

	public SwipeMenuLayout(Context context) {
		this(context, null);
	}

	public SwipeMenuLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setSwipeEnable(boolean swipeEnable) {
		this.swipeEnable = swipeEnable;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int contentWidth = Math.max(0, width - getPaddingLeft() - getPaddingRight());
		int vertical = getPaddingTop() + getPaddingBottom();
		int height = 0;
		menuWidth = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			LayoutParams lp = child.getLayoutParams();
			int childWidthSpec = i == 0
					? MeasureSpec.makeMeasureSpec(contentWidth, MeasureSpec.EXACTLY)
					: getChildMeasureSpec(widthMeasureSpec, 0, lp.width);
			child.measure(childWidthSpec, getChildMeasureSpec(heightMeasureSpec, vertical, lp.height));
			height = Math.max(height, child.getMeasuredHeight());
			if (i > 0) {
				menuWidth += child.getMeasuredWidth();
			}
		}
		setMeasuredDimension(width, resolveSize(height + vertical, heightMeasureSpec));
		// menu items that match the parent's height take the row's height
		for (int i = 1; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() != GONE && child.getLayoutParams().height == LayoutParams.MATCH_PARENT) {
				child.measure(MeasureSpec.makeMeasureSpec(child.getMeasuredWidth(), MeasureSpec.EXACTLY),
						MeasureSpec.makeMeasureSpec(getMeasuredHeight() - vertical, MeasureSpec.EXACTLY));
			}
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int left = getPaddingLeft();
		int top = getPaddingTop();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
			left += child.getMeasuredWidth();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!swipeEnable) {
			return super.onInterceptTouchEvent(ev);
		}
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downX = lastX = ev.getRawX();
				dragging = false;
				if (openMenu != null && openMenu != this) {
					openMenu.closeMenu();
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (Math.abs(ev.getRawX() - downX) > touchSlop) {
					dragging = true;
					getParent().requestDisallowInterceptTouchEvent(true);
					return true;
				}
				break;
			case MotionEvent.ACTION_UP:
				// a tap on the open row's content only closes it
				if (getScrollX() > 0 && ev.getX() < getWidth() - getScrollX()) {
					closeMenu();
					return true;
				}
				break;
		}
		return super.onInterceptTouchEvent(ev);
	}

	/**
	 * The row takes the whole touch so that it can follow a sideways drag; the list still takes
	 * over a vertical drag (it intercepts), and a plain tap on a closed row is handed to the
	 * list as an item click.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!swipeEnable) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downX = lastX = ev.getRawX();
				dragging = false;
				if (openMenu != null && openMenu != this) {
					openMenu.closeMenu();
				}
				break;
			case MotionEvent.ACTION_MOVE:
				float dx = lastX - ev.getRawX();
				lastX = ev.getRawX();
				if (dragging || Math.abs(ev.getRawX() - downX) > touchSlop) {
					dragging = true;
					getParent().requestDisallowInterceptTouchEvent(true);
					scrollTo((int) Math.max(0, Math.min(menuWidth, getScrollX() + dx)), 0);
				}
				break;
			case MotionEvent.ACTION_UP:
				if (dragging) {
					settle();
				} else if (getScrollX() > 0) {
					closeMenu();
				} else if (getParent() instanceof AdapterView) {
					AdapterView<?> list = (AdapterView<?>) getParent();
					int position = list.getPositionForView(this);
					if (position != AdapterView.INVALID_POSITION) {
						list.performItemClick(this, position, list.getItemIdAtPosition(position));
					}
				}
				dragging = false;
				break;
			case MotionEvent.ACTION_CANCEL:
				if (dragging) {
					settle();
				}
				dragging = false;
				break;
		}
		return true;
	}

	private void settle() {
		if (getScrollX() > menuWidth / 2) {
			openMenu();
		} else {
			closeMenu();
		}
	}

	private void openMenu() {
		openMenu = this;
		scroller.startScroll(getScrollX(), 0, menuWidth - getScrollX(), 0);
		invalidate();
	}

	/** Slides the menu shut. */
	public void closeMenu() {
		if (openMenu == this) {
			openMenu = null;
		}
		scroller.startScroll(getScrollX(), 0, -getScrollX(), 0);
		invalidate();
	}

	/** Shuts the menu at once, without sliding. */
	public void quickClose() {
		if (openMenu == this) {
			openMenu = null;
		}
		scroller.forceFinished(true);
		scrollTo(0, 0);
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			invalidate();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		if (openMenu == this) {
			openMenu = null;
		}
		quickClose();
		super.onDetachedFromWindow();
	}
}

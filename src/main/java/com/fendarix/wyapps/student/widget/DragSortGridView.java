/*
 * dispatchTouchEvent saves the finger position on every event. startDrag copies the item, or the
 * adapter's copyView, into a bitmap and hides the real child. From then on each event goes to
 * onDragEvent instead of the grid, so the grid neither scrolls nor clicks until the drag ends.
 * dispatchDraw draws the bitmap under the finger at the spot where it was picked up; a release
 * over another position calls onDataModelMove, and stopDrag always shows the item again.
 */
package com.fendarix.wyapps.student.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

/**
 * GridView whose items can be dragged to a new place. A copy of the item follows the finger;
 * on release over another item the adapter (a DragAdapter) hears onDataModelMove(from, to).
 * DRAG_WHEN_TOUCH starts a drag as soon as an item is touched, DRAG_BY_LONG_CLICK after a long
 * press.
 */
public class DragSortGridView extends GridView {

	public static final int DRAG_WHEN_TOUCH = 0;
	public static final int DRAG_BY_LONG_CLICK = 1;

	/**
	 * Touch mode is the default, so without setDragModel any touch on an item starts a drag at
	 * once.
	 */
	private int dragModel = DRAG_WHEN_TOUCH;
	private final Paint dragPaint = new Paint();
	private Bitmap dragBitmap;
	private View dragView;
	private int dragPosition = INVALID_POSITION;
	private float offsetX;
	private float offsetY;
	private float touchX;
	private float touchY;

	public DragSortGridView(Context context) {
		this(context, null);
	}

	public DragSortGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		dragPaint.setAlpha(200);
		setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				if (dragModel != DRAG_BY_LONG_CLICK) {
					return false;
				}
				startDrag(position);
				return true;
			}
		});
	}

	public void setDragModel(int dragModel) {
		this.dragModel = dragModel;
	}

	private void startDrag(int position) {
		// getChildAt counts only the visible children, hence the subtraction; a position that is
		// off screen gives null and no drag starts.
		View item = getChildAt(position - getFirstVisiblePosition());
		if (item == null) {
			return;
		}
		DragAdapter adapter = getAdapter() instanceof DragAdapter ? (DragAdapter) getAdapter() : null;
		View source = item;
		// The copy is measured and laid out at the item's exact size so its bitmap lines up with
		// the item it stands for.
		if (adapter != null && adapter.isUseCopyView()) {
			View copy = adapter.copyView(position, null, this);
			if (copy != null) {
				copy.measure(MeasureSpec.makeMeasureSpec(item.getWidth(), MeasureSpec.EXACTLY),
						MeasureSpec.makeMeasureSpec(item.getHeight(), MeasureSpec.EXACTLY));
				copy.layout(0, 0, item.getWidth(), item.getHeight());
				source = copy;
			}
		}
		dragBitmap = Bitmap.createBitmap(Math.max(1, item.getWidth()), Math.max(1, item.getHeight()),
				Bitmap.Config.ARGB_8888);
		source.draw(new Canvas(dragBitmap));
		dragPosition = position;
		dragView = item;
		// Keeps the point where the finger picked the item up, so the bitmap does not jump to put
		// its corner under the finger; on a long press touchX and touchY hold the last event's
		// position.
		offsetX = touchX - item.getLeft();
		offsetY = touchY - item.getTop();
		// Made invisible rather than removed, so the grid keeps a gap where the item was.
		item.setVisibility(View.INVISIBLE);
		// Stops parent views, such as a scroll view, from taking over the gesture during the drag.
		getParent().requestDisallowInterceptTouchEvent(true);
		invalidate();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		touchX = ev.getX();
		touchY = ev.getY();
		// In touch mode the drag starts on the down event itself, so touching an item never
		// scrolls or clicks the grid.
		if (ev.getAction() == MotionEvent.ACTION_DOWN && dragModel == DRAG_WHEN_TOUCH) {
			int position = pointToPosition((int) touchX, (int) touchY);
			if (position != INVALID_POSITION) {
				startDrag(position);
			}
		}
		if (dragBitmap != null) {
			// While a drag is running the grid's own handling is skipped entirely.
			return onDragEvent(ev);
		}
		return super.dispatchTouchEvent(ev);
	}

	private boolean onDragEvent(MotionEvent ev) {
		switch (ev.getAction()) {
			case MotionEvent.ACTION_MOVE:
				invalidate();
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				int from = dragPosition;
				// The drop position is read from the release point before stopDrag clears the drag
				// state.
				int to = pointToPosition((int) touchX, (int) touchY);
				stopDrag();
				// A cancel, a drop outside any item or a drop back on the same item only restores
				// the item, with no move reported.
				if (ev.getAction() == MotionEvent.ACTION_UP && to != INVALID_POSITION && to != from
						&& getAdapter() instanceof DragAdapter) {
					((DragAdapter) getAdapter()).onDataModelMove(from, to);
				}
				break;
		}
		return true;
	}

	private void stopDrag() {
		if (dragView != null) {
			dragView.setVisibility(View.VISIBLE);
		}
		dragView = null;
		dragBitmap = null;
		dragPosition = INVALID_POSITION;
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (dragBitmap != null) {
			// Drawn after the children so the dragged copy lies on top of them.
			canvas.drawBitmap(dragBitmap, touchX - offsetX, touchY - offsetY, dragPaint);
		}
	}
}

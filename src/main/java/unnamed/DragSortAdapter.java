package unnamed;

import com.fendarix.wyapps.student.widget.DragAdapter;

/**
 * Grid adapter whose items the user reorders by dragging (DragSortGridView). A finished drag
 * arrives as onDataModelMove; screens take it as onItemMoved or exchange.
 */
public abstract class DragSortAdapter extends DragAdapter {

	@Override
	public void onDataModelMove(int oldPosition, int newPosition) {
		onItemMoved(oldPosition, newPosition);
	}

	/** The item at fromPosition was dropped at toPosition. */
	public void onItemMoved(int fromPosition, int toPosition) {
		exchange(fromPosition, toPosition);
	}

	/** Same as onItemMoved, under the other name screens use. */
	public void exchange(int oldPosition, int newPosition) {
	}
}

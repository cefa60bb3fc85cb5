package com.dravofen.framework.web.pagination;

/**
 * One row of a page: its row number, the id of its item and the item itself.
 */
public class PageItem<T> {

	private int rowNumber;

	private String id;

	private T item;

	public PageItem(int rowNumber, String id, T item) {
		this.rowNumber = rowNumber;
		this.id = id;
		this.item = item;
	}

	public int getRowNumber() {
		return rowNumber;
	}

	public String getId() {
		return id;
	}

	public T getItem() {
		return item;
	}
}

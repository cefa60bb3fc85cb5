package com.dravofen.framework.web.pagination;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of items together with the total number of matching items. offset is the position of
 * the first item of the page and maxPageItems the page size the page was asked with.
 */
public class PaginationSupport<T> {

	public static final int PAGESIZE = 10;

	private List<T> items;

	private int totalCount;

	private int offset;

	private int maxPageItems = PAGESIZE;

	public PaginationSupport() {
		this(new ArrayList<T>(), 0);
	}

	public PaginationSupport(List<T> items, int totalCount) {
		this(items, totalCount, 0);
	}

	public PaginationSupport(List<T> items, int totalCount, int offset) {
		this(items, totalCount, offset, PAGESIZE);
	}

	public PaginationSupport(List<T> items, int totalCount, int offset, int maxPageItems) {
		this.items = items;
		this.totalCount = totalCount;
		this.offset = offset;
		this.maxPageItems = maxPageItems;
	}

	public List<T> getItems() {
		return items;
	}

	public void setItems(List<T> items) {
		this.items = items;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	public int getOffset() {
		return offset;
	}

	public void setOffset(int offset) {
		this.offset = offset;
	}

	public int getMaxPageItems() {
		return maxPageItems;
	}
}

/*
 * Page of entities built on PaginationSupport that exposes the total count, offset and items under
 * other names. pagingProcess wraps each item in a PageItem that carries an absolute row number,
 * the item's id and the item itself.
 */
package com.dravofen.framework.web.pagination;

import com.dravofen.framework.domain.identity.IdentityEntity;

import java.util.ArrayList;
import java.util.List;

public class DataPage<T extends IdentityEntity> extends PaginationSupport<T> {

	private List<PageItem<T>> pageItems;

	public DataPage() {
		super();
	}

	public DataPage(List<T> items, int totalCount) {
		super(items, totalCount);
	}

	public DataPage(List<T> items, int totalCount, int offset) {
		super(items, totalCount, offset);
	}

	public DataPage(List<T> items, int totalCount, int offset, int maxPageItems) {
		super(items, totalCount, offset, maxPageItems);
	}

	public int getDatasetSize() {
		return getTotalCount();
	}
	
	public int getStartRow(){
		return getOffset();
	}
	
	public List<T> getData(){
		return getItems();
	}

	public List<PageItem<T>> getPageItems() {
		return pageItems;
	}

	public void setPageItems(List<PageItem<T>> pageItems) {
		this.pageItems = pageItems;
	}

	/**
	 * 添加行计数
	 * 
	 * @param startRow
	 */
	public void pagingProcess(int startRow) {

		List<T> items = getData();
		if (items != null) {

			List<PageItem<T>> pageItems = new ArrayList<PageItem<T>>(items.size());
			int index = startRow;

			for (int i = 0; i < items.size(); i++) {

				// Row numbers continue from startRow: with startRow 20 and three items, the rows
				// are 20, 21 and 22.
				PageItem<T> rowBean = new PageItem<T>(index + i, items.get(i).getId(), items.get(i));

				pageItems.add(rowBean);
			}

			setPageItems(pageItems);

		} else {

			// With no items, the page still gets an empty list rather than null.
			setPageItems(new ArrayList<PageItem<T>>());
		}

	}
}

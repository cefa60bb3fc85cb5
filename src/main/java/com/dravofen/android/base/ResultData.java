/*
 * Gives PaginationSupport's accessors the names the server results use: getList reads getItems,
 * and the dataset size reads and writes the total count.
 */
package com.dravofen.android.base;

import com.dravofen.framework.web.pagination.PaginationSupport;

import java.util.List;

/**
 * 服务器返回的结果：一页数据及满足条件的总数（datasetSize）
 */
public class ResultData<T> extends PaginationSupport<T> {

	public ResultData() {
		super();
	}

	public ResultData(List<T> list, int datasetSize) {
		super(list, datasetSize);
	}

	public List<T> getList() {
		return getItems();
	}

	public int getDatasetSize() {
		return getTotalCount();
	}

	public void setDatasetSize(int datasetSize) {
		setTotalCount(datasetSize);
	}
}

/*
 * Compares two DictType objects by the natural ordering of getName(); any other argument type
 * fails with ClassCastException.
 */
package com.dravofen.base.domain;

import java.util.Comparator;

/**
 * 字典类型的比较器 : 排序字典类型
 */
@SuppressWarnings("rawtypes")
public class DictTypeComparator implements Comparator {
	public int compare(Object o1, Object o2) {
		DictType d1 = (DictType) o1;
		DictType d2 = (DictType) o2;
		return d1.getName().compareTo(d2.getName());
	}
}

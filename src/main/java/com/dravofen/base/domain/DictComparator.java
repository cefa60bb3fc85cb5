/*
 * Orders Dictionary items by the natural ordering of getOrder(); any other argument type fails
 * with ClassCastException.
 */
package com.dravofen.base.domain;

import java.util.Comparator;

@SuppressWarnings("rawtypes")
public class DictComparator implements Comparator {
	public int compare(Object o1, Object o2) {
		Dictionary d1 = (Dictionary) o1;
		Dictionary d2 = (Dictionary) o2;
		return d1.getOrder().compareTo(d2.getOrder());
	}
}

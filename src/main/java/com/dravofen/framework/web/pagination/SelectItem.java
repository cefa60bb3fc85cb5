/*
 * Holds one option of a selection list in serializable form: a bound object of any type plus key,
 * name, value, sequence number and selected flag. The constructors fill seq, key and bindingBean
 * in growing combinations, and everything else is set through setters. There is no logic beyond
 * storage.
 */
package com.dravofen.framework.web.pagination;

import java.io.Serializable;

public class SelectItem<V> implements Serializable {

	private V bindingBean;

	private String key;

	private String name;

	/**
	 * Defaults to 0 unless a constructor or setSeq supplies it.
	 */
	private int seq;

	/**
	 * Defaults to false; the no-argument and other constructors never set it.
	 */
	private boolean selected;

	private String value;

	public SelectItem() {
		super();
	}

	public V getBindingBean() {
		return bindingBean;
	}

	public String getKey() {
		return key;
	}

	public String getName() {
		return name;
	}

	public int getSeq() {
		return seq;
	}

	public String getValue() {
		return value;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setBindingBean(V bindingBean) {
		this.bindingBean = bindingBean;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public void setSeq(int seq) {
		this.seq = seq;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public SelectItem(V bindingBean) {
		super();
		this.bindingBean = bindingBean;
	}

	public SelectItem(int seq, V bindingBean) {
		super();
		this.seq = seq;
		this.bindingBean = bindingBean;
	}

	public SelectItem(int seq, String key, V bindingBean) {
		super();
		this.seq = seq;
		this.key = key;
		this.bindingBean = bindingBean;
	}
}

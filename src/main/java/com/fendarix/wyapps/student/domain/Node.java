package com.fendarix.wyapps.student.domain;

import java.io.Serializable;

/**
 * A practice group: its title, its question count and the query that selects its questions.
 */
public class Node implements Serializable {


	private static final long serialVersionUID = 1L;

	private String name;
	private int count;
	private String sql;

	public Node(String name, int count, String sql) {
		this.name = name;
		this.count = count;
		this.sql = sql;
	}

	/**
	 * The number of questions.
	 */
	public int getCount() {
		return count;
	}

	/**
	 * The title.
	 */
	public String getName() {
		return name;
	}

	/**
	 * The query that selects the questions (select * from question_bank ...).
	 */
	public String getSql() {
		return sql;
	}
}

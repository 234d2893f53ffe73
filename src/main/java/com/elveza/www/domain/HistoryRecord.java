/*
 * One search-history row as an int id and a name; the two-argument constructor sets both at once,
 * while the empty one leaves id at 0 and name null.
 */
package com.elveza.www.domain;

/**
 * 搜索历史（表 history 的一行）。
 */
public class HistoryRecord {

	private int id;
	private String name;

	public HistoryRecord() {
	}

	public HistoryRecord(int id, String name) {
		this.id = id;
		this.name = name;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}

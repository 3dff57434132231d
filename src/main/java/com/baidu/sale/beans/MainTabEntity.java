/*
 * JSON bean for one top tab of the home screen.
 */
package com.baidu.sale.beans;

/**
 * 首页顶部栏目: name is shown in the tab bar at position sort.
 */
public class MainTabEntity {
	private int id;
	private String name;
	private int sort;

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getSort() {
		return sort;
	}

	public void setSort(int sort) {
		this.sort = sort;
	}
}

/*
 * Bean for the detail answer; Response fills path from the key of the same name.
 */
package com.baidu.sale.beans;

/**
 * 详情页地址, URL-encoded as the detail interface returns it.
 */
public class DetailUrl {
	private String path;

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}
}

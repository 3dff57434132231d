/*
 * JSON bean for one home advert; only id, url and img are held.
 */
package com.baidu.sale.beans;

/**
 * 首页广告: img is the banner image path, url the page a tap opens.
 */
public class HomeAdvertiseEntity {
	private int id;
	private String url;
	private String img;

	public void setId(int id) {
		this.id = id;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}
}

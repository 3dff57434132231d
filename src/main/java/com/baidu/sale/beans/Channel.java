/*
 * JSON bean filled by Response's reflection, which sets only String and Long fields from keys of
 * the same name. That is why list, a List, is never filled that way and why time needs no setter.
 */
package com.baidu.sale.beans;

import java.util.List;

/**
 * 频道及其内容条目: indexChannel gives a channel with its newest items in list, getChannel gives
 * the items alone, each with its time.
 */
public class Channel {
	private String id;
	private String title;
	private String content;
	private String img;
	private String type;
	/**
	 * Long rather than long, so a missing or null "time" key leaves it null instead of 0.
	 */
	private Long time;
	private List<Channel> list;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public Long getTime() {
		return time;
	}

	public List<Channel> getList() {
		return list;
	}

	public void setList(List<Channel> list) {
		this.list = list;
	}
}

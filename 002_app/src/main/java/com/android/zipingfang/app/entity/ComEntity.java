/*
 * Plain holder for one comment with every field kept as a string, so the ding count arrives as
 * text: the tests compare it with "0" before a ding and with "1" after one.
 */
package com.android.zipingfang.app.entity;

/**
 * 一条评论, 由 Response.getComment 填写
 */
public class ComEntity {
	private String id;
	private String name;
	private String content;
	private String date;
	/**
	 * Compare this as text or parse it first, since no numeric accessor exists.
	 */
	private String dingnum;
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public String getDingnum() {
		return dingnum;
	}
	public void setDingnum(String dingnum) {
		this.dingnum = dingnum;
	}
}

/*
 * Plain holder for one list entry. Gson fills it by field name, so each field must match its JSON
 * key exactly or it stays null.
 */
package com.android.zipingfang.app.entity;

/**
 * 新闻列表 (imgitem / listitem) 中的一条, 由 Gson 按字段名填写
 */
public class NewsItemEntity {
	private String id;
	private String title;
	/**
	 * Holds the picture path as sent, which can be relative to the site root, as "/uploads/1.png"
	 * is in the tests.
	 */
	private String litpic;
	private String description;
	private String pubdate;
	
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
	public String getLitpic() {
		return litpic;
	}
	public void setLitpic(String litpic) {
		this.litpic = litpic;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getPubdate() {
		return pubdate;
	}
	public void setPubdate(String pubdate) {
		this.pubdate = pubdate;
	}
}

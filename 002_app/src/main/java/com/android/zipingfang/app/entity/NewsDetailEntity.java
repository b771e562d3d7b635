/*
 * Plain holder for one article's detail. Gson maps JSON keys onto these field names, so renaming a
 * field leaves it null after parsing, with no error.
 */
package com.android.zipingfang.app.entity;

/**
 * 文章详情 (getarticlecontent 的 data), 由 Gson 按字段名填写
 */
public class NewsDetailEntity {
	private String id;
	private String title;
	private String writer;
	private String source;
	private String pubdate;
	/**
	 * Holds the article text exactly as parsed, because nothing here trims or formats it.
	 */
	private String body;
	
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
	public String getWriter() {
		return writer;
	}
	public void setWriter(String writer) {
		this.writer = writer;
	}
	public String getSource() {
		return source;
	}
	public void setSource(String source) {
		this.source = source;
	}
	public String getPubdate() {
		return pubdate;
	}
	public void setPubdate(String pubdate) {
		this.pubdate = pubdate;
	}
	public String getBody() {
		return body;
	}
	public void setBody(String body) {
		this.body = body;
	}
}

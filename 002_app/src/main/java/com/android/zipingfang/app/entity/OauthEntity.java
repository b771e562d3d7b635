/*
 * Plain holder for the id, token and display name a platform hands back, all kept as strings and
 * set through setters.
 */
package com.android.zipingfang.app.entity;

/**
 * 第三方平台授权得到的用户
 */
public class OauthEntity {
	private String id;
	private String token;
	private String name;
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getToken() {
		return token;
	}
	public void setToken(String token) {
		this.token = token;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
}

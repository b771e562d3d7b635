/*
 * Immutable key and value pair, since both are set only in the constructor.
 */
package com.android.zipingfang.app.entity;

/**
 * 一个请求参数
 */
public class Parameter {
	private String key;
	private String value;

	public Parameter(String key, String value) {
		this.key = key;
		this.value = value;
	}

	public String getKey() {
		return key;
	}

	public String getValue() {
		return value;
	}
}

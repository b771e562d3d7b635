package com.jalrito.contacts.bean;

/**
 * A contact group; id -1 stands for "未分组".
 */
public class GroupBean {

	/**
	 * -1 is reserved for the ungrouped entry, so a real group must never use it.
	 */
	private int id;
	private String name;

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

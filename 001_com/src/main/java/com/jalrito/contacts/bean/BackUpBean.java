package com.jalrito.contacts.bean;

/**
 * One contact of a backup, uploaded and read back (Gson) as {"name","number","gid"}; gid is the
 * group id, "0" for no group.
 */
public class BackUpBean {

	/**
	 * These field names are the JSON keys, so renaming one changes both the uploaded and the
	 * restored format.
	 */
	private String name;
	private String number;
	private String gid;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getGid() {
		return gid;
	}

	public void setGid(String gid) {
		this.gid = gid;
	}
}

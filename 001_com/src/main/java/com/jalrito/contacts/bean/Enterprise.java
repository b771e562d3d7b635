package com.jalrito.contacts.bean;

/**
 * The user's enterprise (Gson, enterprise.php action=enterprise). isopen 1 means the staff phone
 * numbers may be shown.
 */
public class Enterprise {

	private Integer id;
	private String company;
	/**
	 * Primitive int: a reply without isopen reads as 0, not 1, so the numbers stay hidden.
	 */
	private int isopen;

	public Integer getId() {
		return id;
	}

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public int getIsopen() {
		return isopen;
	}
}

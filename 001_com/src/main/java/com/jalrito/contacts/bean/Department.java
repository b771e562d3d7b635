package com.jalrito.contacts.bean;

/**
 * A department of the enterprise (Gson, enterprise.php action=department); parent_id 0 is the
 * root. The two counts are not sent by the server: the address book computes them.
 */
public class Department {

	private Integer id;
	/**
	 * Boxed, so a parent_id missing from the JSON stays null rather than reading as 0, the root.
	 */
	private Integer parent_id;
	private String name;
	/**
	 * Neither count is in the JSON, so Gson leaves both at 0 until they are set.
	 */
	private int childDepartmentCount;
	private int childUserCount;

	public Integer getId() {
		return id;
	}

	public Integer getParent_id() {
		return parent_id;
	}

	public String getName() {
		return name;
	}

	public int getChildDepartmentCount() {
		return childDepartmentCount;
	}

	public void setChildDepartmentCount(int childDepartmentCount) {
		this.childDepartmentCount = childDepartmentCount;
	}

	public int getChildUserCount() {
		return childUserCount;
	}

	public void setChildUserCount(int childUserCount) {
		this.childUserCount = childUserCount;
	}
}

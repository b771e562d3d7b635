package com.jalrito.contacts.bean;

import java.util.List;

/**
 * Reply of enterprise.php, read with Gson: {"state":int,"list":[Department...]}.
 */
public class DepartmentListObj {

	/**
	 * Stays null when the reply has no "list" key, so check it before iterating.
	 */
	public List<Department> list;
}

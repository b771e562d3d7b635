package com.jalrito.contacts.bean;

import java.util.List;

/**
 * Reply of enterprise.php, read with Gson: {"state":int,"list":[Enterprise...]}.
 */
public class EnterpriseListObj {

	/**
	 * A missing "state" reads as 0, and a missing "list" stays null.
	 */
	public int state;
	public List<Enterprise> list;
}

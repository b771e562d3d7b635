package com.jalrito.contacts.callbacks;

/**
 * Callback of SexDialog and NewDialog: hands back the chosen text (a sex, or a group name).
 */
public interface SexListener {

	/**
	 * The same callback carries either a sex or a group name, depending on the dialog.
	 */
	public void refreshsex(String sex);
}

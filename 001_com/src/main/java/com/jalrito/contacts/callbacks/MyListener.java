package com.jalrito.contacts.callbacks;

import com.jalrito.contacts.bean.GroupBean;

/**
 * Callback of CustomDialog and AddDialog: hands back the group that was acted on.
 */
public interface MyListener {

	/**
	 * Receives the group the dialog acted on, so the implementer can refresh its lists.
	 */
	public void refreshActivity(GroupBean group);
}

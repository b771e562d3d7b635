package com.jalrito.contacts.callbacks;

import com.jalrito.contacts.bean.MessageBean;

/**
 * Click and long click on a message bubble of MessageBoxListAdapter.
 */
public interface SmsLayoutOnclickListener {

	/**
	 * position is the adapter row of mb, for updating or removing that row.
	 */
	public void smsLayoutClick(MessageBean mb, int position);

	public void smsLayoutOnLongClick(MessageBean mb, int position);
}

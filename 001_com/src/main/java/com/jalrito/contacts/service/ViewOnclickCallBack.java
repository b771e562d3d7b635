/*
 * Receives clicks and long clicks on a view with an attached object and integer flag.
 */
package com.jalrito.contacts.service;

import android.view.View;

public interface ViewOnclickCallBack {
	abstract public void clicked(View v,Object obj,int flag);
	abstract public void onLongClicked(View view,Object obj,int flag);
	
}

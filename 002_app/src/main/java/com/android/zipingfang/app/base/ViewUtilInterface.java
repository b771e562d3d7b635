/*
 * Declares add, update, remove and remove-all operations for child views of a given ViewGroup. The
 * update operation also takes a Context.
 */
package com.android.zipingfang.app.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * view的基本操作接口
 * 
 */
public interface ViewUtilInterface {
	public void addView(View v,
			ViewGroup ll);

	public void updateView(Context context,
			View v, ViewGroup ll);

	public void removeView(View v,
			ViewGroup ll);

	public void removeAllviews(ViewGroup ll);
}

/*
 * Plain holder for one selectable item: its icon, title, id and selected flag.
 */
package com.android.zipingfang.app.entity;

import android.graphics.drawable.Drawable;

/**
 * 选择项实体
 * 
 */
public class ChooseItemEntity {
	public boolean isSelected;
	public Drawable icon;
	public String title;
	public String id;
}

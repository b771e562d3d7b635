/*
 * Holds a parsed index response as two lists of NewsItemEntity, imgitem and listitem. GetApi hands
 * one of these to OnGetNewsCallBack.onSuc.
 */
package com.android.zipingfang.app.entity;

import java.util.ArrayList;

public class NewsEntity {
	private ArrayList<NewsItemEntity> imgitem;
	private ArrayList<NewsItemEntity> listitem;
	
	public ArrayList<NewsItemEntity> getImgitem() {
		return imgitem;
	}
	public void setImgitem(ArrayList<NewsItemEntity> imgitem) {
		this.imgitem = imgitem;
	}
	public ArrayList<NewsItemEntity> getListitem() {
		return listitem;
	}
	public void setListitem(ArrayList<NewsItemEntity> listitem) {
		this.listitem = listitem;
	}
	
	
}

/*
 * Holds app-wide constants. These are relative storage paths, file-name values, the server base
 * URL and the query strings that GetApi appends to HOST, for example HOST + INDEX_URL.
 */
package com.android.zipingfang.app.constant;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 常量类
 * 
 */
public class Config {
	public static String LOCAL_PATH = "MobileAppV/";
	/**
	 * Derived paths are computed once, when the class is initialised. Reassigning LOCAL_PATH later
	 * does not change them; LOCAL_ICON, for example, stays "MobileAppV/icon/".
	 */
	public static String LOCAL_ICON = LOCAL_PATH + "icon/";
	public static String LOCAL_DOWNLOAD = LOCAL_PATH + "download/";
	public static String LOCAL_DATA = LOCAL_PATH + "data/";
	public static String SUFFIX = ".v";
	public static String XML_USER = "user";
	public static String XML_TEMP = "temp";

	//演示地址: 
	public static String HOST_ICON = "http://203.0.113.10:8088";
	public static String HOST =  HOST_ICON+"/dedetest/api.php";
	
	//index 首页 
	public static String INDEX_URL = "?action=getindexinfo";
	
	//文章 
	public static String NEWS_DETAIL_URL = "?action=getarticlecontent";
	
	//专题 
	public static String TOPPIC_URL = "?action=getspec";
	
	
	//投票 
	public static String UPDATE_VOTE_URL = "?action=postvote";
	
	//投票 
	public static String GET_VOTE_URL = "?action=getvote";
	
	//评论列表  
	public static String GET_COM_LIST = "?action=getcomment";
	
	
	//发表评论  
	public static String UPDAT_COM = "?action=postcomment";
	
	//顶一下踩一下  
	public static String DING_COM = "?action=postding";
	
	
	/**
	 * This pool has two threads, so at most two submitted tasks run at once and later ones wait in
	 * its queue.
	 */
	public static ExecutorService executorService = Executors.newFixedThreadPool(2);
}

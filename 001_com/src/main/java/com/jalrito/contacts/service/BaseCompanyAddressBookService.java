/*
 * Shared base for company directory clients. getDataFromNet turns a child id into an encrypted
 * request for the company endpoint. finishAccess, as the notifier handed to NetService4Post,
 * parses the JSON reply into E, caches the raw text and reports through the Handler. Subclasses
 * must set action_pram and prefrenceKeyString first, because both are read during a request and
 * its reply. Handler messages use HANDLER_WHAT_START from startAccess, then HANDLER_WHAT_SUCCESS
 * or HANDLER_WHAT_ERROR from finishAccess.
 */
package com.jalrito.contacts.service;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.jalrito.contacts.application.UserManager;
import com.jalrito.contacts.store.CompanyPreferenceUtil;
import com.jalrito.contacts.uitl.Base64;
import com.jalrito.contacts.uitl.MD5DesUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public abstract class BaseCompanyAddressBookService<T,E> implements CompanyAddressBookService<T>,INetAccessNotifi<E> {
	/**
	 * 网络访问对象
	 */
   protected INetService netService;
   /**
    * json转化工具
    */
   protected Gson gson;
   /**
	 * 公司通讯录缓存通用工具
	 */
	protected CompanyPreferenceUtil companyPreferenceUtil ;
	/**
	 * 公司ID
	 */
	public static final String KEY_COMPANYID = "company_id";
	
	/**
	 * 公司相关 key
	 */
	public static final String KEY_COMPANY = "company_info";
	
	/**
	 * 部门相关Key
	 */
	public static final String KEY_DEPARTMENT = "department_info";
	
	/**
	 * 用户相关Key
	 */
	public static final String KEY_USER = "user_info";
	
    /**
	 * handler 通知类型
	 */
	protected Handler handler;
    /**
     * 请求结构 请求参数
     */
    protected String action_pram;
    /**
     * json 转换的目标类型
     */
    protected Class<E> toJsonclazz;
    
    /**
     * 数据列表
     */
    protected List<T> objList;
    /**
     * 结果对象
     */
    protected E response;
    /**
	 *上下文对象
	 */
	protected Context context;
	
	/**
	 * 手机号码
	 */
	protected String phoneNum;
	
	/**
	 * 首选项的Key;
	 */
	protected String prefrenceKeyString;

    
    
	public static final int HANDLER_WHAT_START = 100;
	public static final int HANDLER_WHAT_SUCCESS = 404;
	public static final int HANDLER_WHAT_ERROR = 200;
	public BaseCompanyAddressBookService(Class<E> clazz,Context context,String phoneNum,Handler handler){
		this.netService = new NetService4Post(this);
		this.toJsonclazz = clazz;
		this.gson = new Gson();
		this.context = context;
		this.phoneNum = phoneNum;
		this.companyPreferenceUtil =  new CompanyPreferenceUtil(context, phoneNum);
		this.handler = handler;
	}
    @Override
    public E finishAccess(String errorMsg, String responeJsonStr) {
    	Message message = new Message();
    	// An error sets ERROR, and a reply that then parses overwrites it with SUCCESS; with both
    	// arguments null, what stays at 0.
    	if(errorMsg != null){
    		message.what = HANDLER_WHAT_ERROR;
    		message.obj = errorMsg;
    	}
		if (responeJsonStr != null) {
			try {
				response = json2Obj(responeJsonStr, toJsonclazz);
				//保存Json缓存
				companyPreferenceUtil.saveCachJson(prefrenceKeyString,responeJsonStr);
				message.what = HANDLER_WHAT_SUCCESS;
				message.obj = response;
			} catch (Exception e) {
				message.what = HANDLER_WHAT_ERROR;
				message.obj = "数据转换异常!返回结果错误";
				e.printStackTrace();
			}
		}
		handler.sendMessage(message);
		if (response != null) {
			return response;
		}
		return null;
	}


	public E json2Obj(String json, Class<E> clazz) throws Exception{
		
		return gson.fromJson(json, clazz);
	}
	
	
	/**
	 * 获取子节点信息
	 * 
	 * @param valueStr 子节点id
	 */
	@Override
	public void getDataFromNet(String valueStr) {
		String del = "&";
		int uid = UserManager.getInstance().getUid();
		// Example: an action_pram ending in arg1=, valueStr 5 and uid 12 give ...arg1=5&uid=12
		// before encryption.
		String value = action_pram + valueStr  + del + "uid=" + uid;
		
		//清空之前的
		response = null;
		//加密value值
		byte[] desByte =  MD5DesUtil.desCrypto(value.getBytes(), CompanyAddressBookService.DES_PASSWORD);
		// The query is DES-encrypted with the shared key, Base64-encoded, and sent as the single
		// form field named by ACTION_PARAM_KEY.
		value = Base64.encode(desByte);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		NameValuePair param =  new BasicNameValuePair(CompanyAddressBookService.ACTION_PARAM_KEY, value);
		params.add(param);
		//发送网络请求
		netService.connect(CompanyAddressBookService.HOST_COMPANY, params);
	}
	
	@Override
	public void startAccess() {
		handler.sendEmptyMessage(HANDLER_WHAT_START);
		
	}
	@Override
	public void deleteAllCache() {
		companyPreferenceUtil.clearAll();
		
	}

}

/*
 * Contract for company directory clients, plus the shared constants used to build encrypted
 * requests.
 */
package com.jalrito.contacts.service;

import java.util.List;

/**
 * 公司通讯录客户端 抽象实现
 */
public interface CompanyAddressBookService<T> {
    public String test_phonenum = "10000000000";
    
    public String HOST = "http://www.contacts-app.example/interface/do.php";
    
	/**
	 * Key passed to MD5DesUtil.desCrypto by both the directory base class and the member check.
	 */
	public String DES_PASSWORD = "changeme";
	
    /**
     * Name of the only form field; its value is the encrypted, Base64-encoded query.
     */
    public String ACTION_PARAM_KEY = "p";
    
	/**
	 * Each action prefix ends with arg1= so the caller can append the argument directly.
	 */
	public String ACTION_PARAM_ENTERPRISE = "action=enterprise&arglen=1&arg1=";
	
	public String ACTION_PARAM_DEPARTMENT = "action=department&arglen=1&arg1=";

	public String ACTION_PARAM_ENTERPRISEADDRESSLIST = "action=addresslist&arglen=1&groupid=1&arg1=";

    
    /**
     * Endpoint that BaseCompanyAddressBookService.getDataFromNet posts to.
     */
    public static final String HOST_COMPANY = "http://www.contacts-app.example/interface/enterprise.php";
    
    /**
	 * 默认的Id,便于测试
	 */
	public static final int TEST_COMPANYID = 1;
    
    
    
    
  //--------------------------增删改查-------------
    
    /**
     * 得到根目录下的子信息(子部门/子联系人)
     */
    public void getDataFromNet(String value);
    
    /**
     * 根据电话号码,得到联系人或者部门信息
     * @param telephoneNum
     */
    public T getDataByTelephoneNum(String telephoneNum);
    
    /**
     * 缓存中根据PId 得到对应的数据列表
     * @param pid
     */
    public List<T> getDataListFromCacheByParentId(int pid);
    
    /**
     * 根据ID（部门或者联系人ID）得到对应的信息
     * @param id 部门/联系人 id(直接对应后台数据库的ID)
     */
    public T getDataById(int id);
    
    /**
     * 得到缓存中所有的部门或者联系人信息(一般是根目录下的信息)
     */
    public List<T> getAllDataFromCache();
    
    /**
     * 删除所有的缓存信息
     */
    public void deleteAllCache();
    
}

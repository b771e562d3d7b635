package com.jalrito.contacts.dao;

/***
 *
 * 服务器端数据处理
 *
 */
public interface ServerDaoAsyn {

	//注册界面----------------------------
	/**
	 * 获取注册短信验证码
	 */
	public <T> void getSmsCode(String phone, RequestCallBack<T> requestCallBack);
	
	/**
	 * 验证注册
	 */
	public <T> void register(String phone, String passwordString, String smsCode, RequestCallBack<T> requestCallBack);
	
	//--------------------------------------
	
	//登入界面
	/**
	 * 登入
	 */
	public <T> void login(String phone, String passwordString, RequestCallBack<T> requestCallBack);

	/**
	 * 获取忘记密码验证码
	 */
	public <T> void getSmsCode4ForgetPassword(String phone, RequestCallBack<T> requestCallBack);
	
	/**
	 * 打电话
	 */
	public <T> void call(String callPhone, String calledPhone, RequestCallBack<T> requestCallBack);
	
	//--------------------------------------
	/**
	 * 获取红包信息
	 */
	public <T> void getPacket(String phone, RequestCallBack<T> requestCallBack);
	
	/**
	 * 签到
	 */
	public <T> void sign(String phone, RequestCallBack<T> requestCallBack);
	
	/**
	 * 获取二维码支付地址
	 */
	public String getOtherPayUrl(String uid, int payMode);
	
	/**
	 * 设置密码
	 */
	public <T> void resetPassword(String phone, String oldPassword, String newPassword, RequestCallBack<T> requestCallBack);
	
	/**
	 * 设置数据回调接口
	 * @param <T>
	 */
	public interface RequestCallBack <T> {
		
		/**
		 * 调用
		 */
		public void start();
		
		/**
		 * 处理完成
		 */
		public void finish(T t);
	}
	

}

package com.android.zipingfang.app.alipay;

/**
 * 支付宝支付成功的回调
 */
public interface PaySuccessListener {

	/**支付成功
	 */
	void paySuccess();
}

/*
 * Stand-in for the project's Alipay helper, which wraps the Alipay SDK (not served by any
 * registry). Billing is not rebuilt: this plain stand-in answers unpaid, so pay() never calls
 * PaySuccessListener.paySuccess(). Only a test's own call to answerNextPaidForTest() lets the
 * next single order answer paid.
 */
package com.android.zipingfang.app.alipay;

import android.app.Activity;
import android.util.Log;

public class AlipayUtil {

	private static final String TAG = "AlipayUtil";

	/** set only by answerNextPaidForTest(), used up by the next pay() */
	private static boolean nextPaidForTest;

	private Activity activity;
	private PaySuccessListener paySuccessListener;

	public AlipayUtil(Activity activity, PaySuccessListener paySuccessListener) {
		this.activity = activity;
		this.paySuccessListener = paySuccessListener;
	}

	/**
	 * 支付订单: 本替身不连支付宝, 回答未支付
	 * 
	 * @param subject 商品名称
	 * @param body 商品详情
	 * @param price 金额(元)
	 * @param outTradeNo 订单号(服务器给的serial)
	 */
	public void pay(String subject, String body, String price, String outTradeNo) {
		boolean paid;
		synchronized (AlipayUtil.class) {
			paid = nextPaidForTest;
			nextPaidForTest = false;
		}
		if (paid) {
			Log.i(TAG, "paid (test): " + outTradeNo + ", " + price);
			paySuccessListener.paySuccess();
		} else {
			Log.i(TAG, "unpaid: " + outTradeNo + ", " + price);
		}
	}

	/**
	 * Test-only: a test calls this to let the next single pay() answer paid. Nothing in the app
	 * calls it.
	 */
	public static synchronized void answerNextPaidForTest() {
		nextPaidForTest = true;
	}
}

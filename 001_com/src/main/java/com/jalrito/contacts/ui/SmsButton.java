/*
 * Button that disables itself and counts seconds down, then restores its saved label when the
 * count ends or is cancelled. Each tick is one Runnable reposted on a Handler, and start and
 * cancel remove pending posts so only one chain runs.
 */
package com.jalrito.contacts.ui;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * @Description: 发送验证码倒计时按钮
 */
public class SmsButton extends Button {
	private int time_cons = 60;// 设置倒计时时间，单位为秒
	private int time_temp;
	private Handler handler = new Handler();
	private String btnText;

	public SmsButton(Context context) {
		super(context);
	}

	public SmsButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	// 开始倒计时
	public void startCountDown() {
		if (btnText == null) {
			// Saved only once, so restarting mid-count keeps the real label rather than a number.
			btnText = getText().toString();
		}
		time_temp = time_cons;
		handler.removeCallbacks(countDownRunnable);
		handler.post(countDownRunnable);
		this.setEnabled(false);
	}

	// 取消倒计时.恢复原状
	public void cancelCountDown() {
		handler.removeCallbacks(countDownRunnable);
		this.setEnabled(true);
		if (btnText != null) {
			this.setText(btnText);
		}
	}

	private Runnable countDownRunnable = new Runnable() {
		@Override
		public void run() {
			if (time_temp <= 0) {
				cancelCountDown();
			} else {
				// With 60 it shows 60 down to 1, and the run after 1 sees 0 and cancels.
				setText(time_temp + "");
				time_temp--;
				handler.postDelayed(countDownRunnable, 1000);// 一秒后执行次操作
			}
		}
	};
}

/*
 * Stand-in for the AndBase library (com.ab, not served by any registry): only the members the
 * app calls. The time picker fills three AbWheelViews (day, hour, minute); its OK button writes
 * the picked time into the TextView as "yyyy-MM-dd HH:mm" and closes the AbDialogUtil dialog,
 * its cancel button only closes it. Nothing is written before OK.
 */
package com.ab.view.wheel;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ab.util.AbDialogUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class AbWheelUtil {

	/** 日期轮中的天数 */
	private static final int DAY_COUNT = 365;

	/**
	 * 初始化时间选择器.
	 *
	 * @param mActivity 所在的Activity
	 * @param mText 点确定后显示"yyyy-MM-dd HH:mm"的TextView
	 * @param mWheelViewMD 日期轮(起始日起一年内的每一天)
	 * @param mWheelViewHH 小时轮(00-23)
	 * @param mWheelViewMM 分钟轮(00-59)
	 * @param okBtn 确定
	 * @param cancelBtn 取消
	 * @param initStart true: 从当前时间开始; false: 从给定的默认时间开始
	 */
	public static void initWheelTimePicker(Activity mActivity, final TextView mText,
			final AbWheelView mWheelViewMD, final AbWheelView mWheelViewHH, final AbWheelView mWheelViewMM,
			Button okBtn, Button cancelBtn, int defaultYear, int defaultMonth, int defaultDay,
			int defaultHour, int defaultMinute, boolean initStart) {
		Calendar start = Calendar.getInstance();
		if (!initStart) {
			start.set(defaultYear, defaultMonth - 1, defaultDay, defaultHour, defaultMinute);
		}

		final List<Date> days = new ArrayList<Date>();
		List<String> dayItems = new ArrayList<String>();
		SimpleDateFormat dayFormat = new SimpleDateFormat("MM月dd日 EEE", Locale.CHINA);
		Calendar day = (Calendar) start.clone();
		for (int i = 0; i < DAY_COUNT; i++) {
			days.add(day.getTime());
			dayItems.add(dayFormat.format(day.getTime()));
			day.add(Calendar.DAY_OF_MONTH, 1);
		}
		mWheelViewMD.setItems(dayItems);
		mWheelViewMD.setCurrentItem(0);

		List<String> hourItems = new ArrayList<String>();
		for (int i = 0; i < 24; i++) {
			hourItems.add(String.format(Locale.US, "%02d", i));
		}
		mWheelViewHH.setItems(hourItems);
		mWheelViewHH.setCurrentItem(start.get(Calendar.HOUR_OF_DAY));

		List<String> minuteItems = new ArrayList<String>();
		for (int i = 0; i < 60; i++) {
			minuteItems.add(String.format(Locale.US, "%02d", i));
		}
		mWheelViewMM.setItems(minuteItems);
		mWheelViewMM.setCurrentItem(start.get(Calendar.MINUTE));

		okBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Calendar picked = Calendar.getInstance();
				picked.setTime(days.get(mWheelViewMD.getCurrentItem()));
				picked.set(Calendar.HOUR_OF_DAY, mWheelViewHH.getCurrentItem());
				picked.set(Calendar.MINUTE, mWheelViewMM.getCurrentItem());
				mText.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(picked.getTime()));
				AbDialogUtil.removeDialog(v.getContext());
			}
		});
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AbDialogUtil.removeDialog(v.getContext());
			}
		});
	}
}

/*
 * Holds shared number formats and a guard that reports taps coming within 500 ms of the last
 * accepted one.
 */
package com.example.hssuper.utils;

import android.os.SystemClock;

import java.text.DecimalFormat;

/**
 * 小工具：金额格式、防止快速点击
 */
public class MySmallUtils {

	// 金额，两位小数
	public static DecimalFormat df = new DecimalFormat("0.00");
	// 规格数值，去掉多余的零
	public static DecimalFormat df2 = new DecimalFormat("0.##");

	/**
	 * -1 means no tap accepted yet, so the first call is never fast.
	 */
	private static long lastClickTime = -1;

	/**
	 * 距上次有效点击不足 500 毫秒时返回 true（本次点击应忽略）
	 */
	public static synchronized boolean isFastDoubleClick() {
		long now = SystemClock.elapsedRealtime();
		long diff = now - lastClickTime;
		// 时钟回退（如重新开机）时不算快速点击
		if (lastClickTime >= 0 && diff >= 0 && diff < 500) {
			return true;
		}
		// Only accepted taps move the mark: taps every 300 ms are accepted at 0, 600, 1200 ms and
		// so on.
		lastClickTime = now;
		return false;
	}

}

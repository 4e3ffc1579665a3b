/*
 * Flags a click as too fast when it comes less than 800 ms after the last accepted click; rejected
 * clicks don't reset the timer.
 */
package com.valnefen.utils;

/**
 * 快速点击检查类
 * 
 * 
 */
public class FastClickChecker {
	private static long lastClickTime;

	/**
	 * 是否快速点击
	 * 
	 * @return boolean
	 */
	public static boolean isFastClick() {
		long time = System.currentTimeMillis();
		long timeInterval = time - lastClickTime;

		if (0 < timeInterval && timeInterval < 800) {
			return true;
		}
		lastClickTime = time;
		return false;
	}

}

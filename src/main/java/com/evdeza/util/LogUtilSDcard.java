/*
 * Thin wrappers that write only to Android's Log.
 */
package com.evdeza.util;

import android.util.Log;

/**
 * 日志输出
 */
public class LogUtilSDcard {

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}

	/**
	 * 按级别输出日志，level 为 Log.VERBOSE(2) 到 Log.ASSERT(7)，其它值按 Log.ERROR 输出
	 */
	public static void e(int level, String tag, String msg) {
		// Out-of-range levels become ERROR; for example, level 9 is logged at 6.
		if (level < Log.VERBOSE || level > Log.ASSERT) {
			level = Log.ERROR;
		}
		Log.println(level, tag, msg);
	}

	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}
}

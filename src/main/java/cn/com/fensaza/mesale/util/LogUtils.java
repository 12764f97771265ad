/*
 * Sends log lines to android.util.Log at debug, info and error levels, and every call is gated by
 * one static switch. Null tags become empty strings and null messages become the text "null".
 */
package cn.com.fensaza.mesale.util;

import android.util.Log;

/**
 * 日志输出，DEBUG 为 false 时不输出
 */
public class LogUtils {

	/**
	 * Public and mutable, so setting it to false at runtime silences all four methods at once.
	 */
	public static boolean DEBUG = true;

	public static void d(String tag, String msg) {
		if (DEBUG) {
			// String.valueOf turns a null message into the text "null" before it reaches Log.
			Log.d(tagOf(tag), String.valueOf(msg));
		}
	}

	public static void i(String tag, String msg) {
		if (DEBUG) {
			Log.i(tagOf(tag), String.valueOf(msg));
		}
	}

	public static void e(String tag, String msg) {
		if (DEBUG) {
			Log.e(tagOf(tag), String.valueOf(msg));
		}
	}

	public static void e(String tag, String msg, Throwable tr) {
		if (DEBUG) {
			Log.e(tagOf(tag), String.valueOf(msg), tr);
		}
	}

	private static String tagOf(String tag) {
		return tag == null ? "" : tag;
	}
}

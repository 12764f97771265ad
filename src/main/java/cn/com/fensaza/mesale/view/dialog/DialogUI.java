/*
 * Static helpers that show a Toast with the given message, for Toast.LENGTH_LONG or
 * Toast.LENGTH_SHORT duration respectively.
 */
package cn.com.fensaza.mesale.view.dialog;

import android.content.Context;
import android.widget.Toast;

/**
 * 提示信息的显示
 */
public class DialogUI {

	/**
	 * 长时间显示提示信息
	 */
	public static void showToastLong(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_LONG).show();
	}

	/**
	 * 短时间显示提示信息
	 */
	public static void showToastShort(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}
}

/*
 * Wraps the AlertDialogView constructors as one-line calls for the common prompt shapes: message
 * only, message with a confirm callback, title with OK and Cancel, fully custom, and with an input
 * box. Each method builds a new dialog and shows it straight away. Any result comes back only
 * through the ViewClickListener.
 */
package cn.com.fensaza.mesale.util;

import android.content.Context;
import android.widget.EditText;

import cn.com.fensaza.mesale.R;
import cn.com.fensaza.mesale.view.dialog.AlertDialogView;
import cn.com.fensaza.mesale.view.dialog.AlertDialogView.ViewClickListener;

/**
 * 常用提示框，都基于 AlertDialogView
 */
public class DialogUtils {

	/**
	 * 只有提示内容和一个确定按钮
	 */
	public static void dialogMessage(Context context, String message) {
		new AlertDialogView(context, message).show();
	}

	/**
	 * 提示内容和一个确定按钮，点击确定后回调 listener
	 */
	public static void dialogMessageClick(Context context, String message, ViewClickListener listener) {
		// Title and both button texts are passed as null, and the dialog shows only the message
		// and its confirm action.
		new AlertDialogView(context, null, message, null, null, listener).show();
	}

	/**
	 * 标题、内容、确定和取消按钮，点击确定后回调 listener
	 */
	public static void dialogTitleMessageCancelClick(Context context, String title, String message,
			ViewClickListener listener) {
		// Button labels come from the same string resources that the DateUtils pickers use.
		new AlertDialogView(context, title, message, context.getString(R.string.label_btn_confirm_ok),
				context.getString(R.string.label_btn_confirm_cancel), listener).show();
	}

	/**
	 * 标题、内容和自定义按钮文字；cancelText 为空时只有确定按钮，listener 可为 null
	 */
	public static void dialogAll(Context context, String title, String message, String okText, String cancelText,
			ViewClickListener listener) {
		new AlertDialogView(context, title, message, okText, cancelText, listener).show();
	}

	/**
	 * 带输入框的对话框，message 为输入框的提示文字。
	 * 输入内容在回调中从 AlertDialogView.editText 读取；参数 editText 不使用。
	 */
	public static void dialogAllEdit(Context context, String title, String message, String okText,
			String cancelText, ViewClickListener listener, EditText editText) {
		// The trailing true argument is the only difference from dialogAll, and it selects the
		// variant with an input box.
		new AlertDialogView(context, title, message, okText, cancelText, listener, true).show();
	}
}

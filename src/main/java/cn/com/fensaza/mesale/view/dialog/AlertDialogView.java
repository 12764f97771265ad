/*
 * A themed Dialog showing an optional title, either a message or a text field, and a row of one or
 * two equal-width buttons built in code. Any button first dismisses the dialog. Only the confirm
 * button then calls ViewClickListener, and the cancel button does nothing more.
 */
package cn.com.fensaza.mesale.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.fensaza.mesale.R;

/**
 * 自定义提示框：标题、内容（或输入框）和一到两个按钮。
 * 取消按钮文字为空时只显示一个确定按钮；点击确定先关闭对话框再回调 ViewClickListener。
 */
public class AlertDialogView extends Dialog {

	/**
	 * 最近一次显示的带输入框对话框的输入框；评论等调用方在回调中从这里读取输入内容。
	 */
	public static EditText editText;

	private TextView mTitleTextView;
	private TextView mMessageTextView;
	private LinearLayout mButtonLayout;
	private ViewClickListener mListener;

	/**
	 * 只有内容和一个确定按钮
	 */
	public AlertDialogView(Context context, String message) {
		// This form has no title, default confirm text, no cancel button and no listener, so the
		// single button just closes the dialog.
		this(context, null, message, null, null, null, false);
	}

	/**
	 * 标题、内容、确定、取消（取消为空则只有确定）
	 */
	public AlertDialogView(Context context, String title, String message, String okText, String cancelText,
			ViewClickListener listener) {
		this(context, title, message, okText, cancelText, listener, false);
	}

	/**
	 * @param editable true 时使用带输入框的布局，message 作为输入框的提示文字
	 */
	public AlertDialogView(Context context, String title, String message, String okText, String cancelText,
			ViewClickListener listener, boolean editable) {
		super(context, R.style.alertDialogView);
		mListener = listener;
		if (editable) {
			setContentView(R.layout.alertdialog_editview);
			mTitleTextView = (TextView) findViewById(R.id.titleTextVie_two);
			// Each editable dialog overwrites the shared static field, so readers get the input
			// box of the most recently built one.
			editText = (EditText) findViewById(R.id.message_edittext);
			editText.setHint(message);
			mButtonLayout = (LinearLayout) findViewById(R.id.buttonLayout_two);
		} else {
			setContentView(R.layout.alertdialog_view);
			mTitleTextView = (TextView) findViewById(R.id.titleTextView);
			mMessageTextView = (TextView) findViewById(R.id.messageTextView);
			// mMessageTextView is set only in this branch and stays null for editable dialogs.
			mMessageTextView.setText(message);
			mButtonLayout = (LinearLayout) findViewById(R.id.buttonLayout);
		}
		if (TextUtils.isEmpty(title)) {
			mTitleTextView.setVisibility(View.GONE);
		} else {
			mTitleTextView.setText(title);
		}
		// An empty or null confirm text falls back to the default string resource.
		if (TextUtils.isEmpty(okText)) {
			okText = context.getString(R.string.label_btn_confirm_ok);
		}
		// With no cancel text, the single confirm button uses the full-width bottom background;
		// otherwise confirm goes on the left and cancel on the right.
		if (TextUtils.isEmpty(cancelText)) {
			addButton(okText, R.drawable.alert_bottom_button, true);
		} else {
			addButton(okText, R.drawable.alert_left_button, true);
			addButton(cancelText, R.drawable.alert_right_button, false);
		}
		// Touching outside the window does not close it.
		setCanceledOnTouchOutside(false);
	}

	private void addButton(String text, int background, final boolean isOk) {
		Button button = new Button(getContext());
		button.setText(text);
		button.setTextColor(getContext().getResources().getColor(R.color.text_blue));
		button.setBackgroundResource(background);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
		mButtonLayout.addView(button, params);
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// dismiss runs before the callback, so the listener works with a dialog that is
				// already closing.
				dismiss();
				if (isOk && mListener != null) {
					mListener.OnViewClick();
				}
			}
		});
	}

	/**
	 * 确定按钮的点击回调
	 */
	public interface ViewClickListener {
		void OnViewClick();
	}
}

/*
 * A title bar with a left button, a centre title and a right button, inflated from
 * title_bar_layout the first time setup runs. Every public method calls setup first, so the
 * methods work in any order. A non-null mTitleTextView marks the layout as already inflated, so
 * repeat calls add nothing. setButton decides each button's icon placement and its visibility from
 * the icon and text it is given.
 */
package cn.com.fensaza.mesale.view.titlebar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.fensaza.mesale.R;

/**
 * 通用标题栏：左边返回按钮、中间标题、右边按钮。
 * 用法：new TitleBarView(ctx)，把 setup() 的返回值加入标题容器，再设置标题和按钮。
 */
public class TitleBarView extends LinearLayout {

	private Context mContext;
	private TextView mLeftButton;
	private TextView mTitleTextView;
	private TextView mRightButton;

	public TitleBarView(Context context) {
		super(context);
		mContext = context;
	}

	public TitleBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	/**
	 * 加载标题栏布局，返回自身以便加入标题容器
	 */
	public View setup() {
		if (mTitleTextView == null) {
			LayoutInflater.from(mContext).inflate(R.layout.title_bar_layout, this, true);
			mLeftButton = (TextView) findViewById(R.id.title_bar_left_button);
			mTitleTextView = (TextView) findViewById(R.id.title_bar_title_textview);
			mRightButton = (TextView) findViewById(R.id.title_bar_right_button);
			// Both buttons start hidden until a setLeftButton or setRightButton call gives them an
			// icon or text; INVISIBLE still keeps their space in the row.
			mLeftButton.setVisibility(View.INVISIBLE);
			mRightButton.setVisibility(View.INVISIBLE);
			setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		return this;
	}

	public void setTitle(int resId) {
		setup();
		mTitleTextView.setText(resId);
	}

	public void setTitle(String title) {
		setup();
		mTitleTextView.setText(title);
	}

	public String getTitle() {
		setup();
		return mTitleTextView.getText().toString();
	}

	/**
	 * @param icon 左边图标，0 表示无
	 * @param textId 按钮文字的资源id，0 表示无
	 */
	public void setLeftButton(int icon, int textId) {
		setLeftButton(icon, textId, null);
	}

	/**
	 * textId 为 0 时使用 text
	 */
	public void setLeftButton(int icon, int textId, String text) {
		setup();
		// A non-zero textId takes precedence over text; with icon 0 and no text, the button is
		// hidden again.
		setButton(mLeftButton, getDrawable(icon), textId != 0 ? mContext.getString(textId) : text, true);
	}

	public String getLeftButtonText() {
		setup();
		return mLeftButton.getText().toString();
	}

	public void setRightButton(int textId) {
		setRightButton(0, textId, null);
	}

	public void setRightButton(int icon, String text) {
		setRightButton(icon, 0, text);
	}

	public void setRightButton(Drawable icon, String text) {
		setup();
		setButton(mRightButton, icon, text, false);
	}

	/**
	 * textId 为 0 时使用 text；图标和文字都为空时隐藏右边按钮
	 */
	public void setRightButton(int icon, int textId, String text) {
		setup();
		setButton(mRightButton, getDrawable(icon), textId != 0 ? mContext.getString(textId) : text, false);
	}

	/**
	 * 右边按钮是否可以点击
	 */
	public void setRightButtonClick(boolean clickable) {
		setup();
		// setEnabled(false) also blocks clicks if a later setRightAction makes the view clickable
		// again.
		mRightButton.setEnabled(clickable);
		mRightButton.setClickable(clickable);
	}

	public void setLeftButtonAction(View.OnClickListener listener) {
		setup();
		mLeftButton.setOnClickListener(listener);
	}

	public void setRightAction(View.OnClickListener listener) {
		setup();
		mRightButton.setOnClickListener(listener);
	}

	private Drawable getDrawable(int icon) {
		if (icon == 0) {
			return null;
		}
		Drawable drawable = mContext.getResources().getDrawable(icon);
		// setCompoundDrawables draws with the drawable's current bounds, so they are set to its
		// intrinsic size here.
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		return drawable;
	}

	private void setButton(TextView button, Drawable icon, String text, boolean left) {
		if (text == null) {
			text = "";
		}
		button.setText(text);
		if (left) {
			// On the left, the icon sits before the text whether or not there is text.
			button.setCompoundDrawables(icon, null, null, null);
		} else if (TextUtils.isEmpty(text)) {
			// 只有图标时图标居中显示
			button.setCompoundDrawables(null, null, null, null);
			// For example, setRightButton(icon, 0, null) gives empty text, so the icon becomes the
			// button's background with no compound drawable.
			button.setBackgroundDrawable(icon);
		} else {
			button.setBackgroundDrawable(null);
			button.setCompoundDrawables(null, null, icon, null);
		}
		// Hidden only when there is neither an icon nor text.
		button.setVisibility(icon == null && TextUtils.isEmpty(text) ? View.INVISIBLE : View.VISIBLE);
	}
}

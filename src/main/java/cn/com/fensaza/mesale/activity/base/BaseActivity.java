/*
 * Base class for the app's screens. onCreate registers the activity with the App singleton and
 * marks it current, onResume marks it current again, and onDestroy closes the wait dialog.
 * Subclasses supply initTitle and initViews and call them themselves. The shared helpers cover a
 * lazily built wait dialog, toast and OK-only messages, a filled-text check, resource lookups,
 * copying popup selections into text views, the pagination footer and the package's version.
 */
package cn.com.fensaza.mesale.activity.base;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.fensaza.mesale.App;
import cn.com.fensaza.mesale.R;
import cn.com.fensaza.mesale.server.base.Page;
import cn.com.fensaza.mesale.util.DialogUtils;
import cn.com.fensaza.mesale.util.ToastTools;
import cn.com.fensaza.mesale.view.popupwindow.SelectDictPopupWindow;
import cn.com.fensaza.mesale.view.popupwindow.SelectPicPopupWindow;
import cn.com.fensaza.mesale.view.pulltorefreshview.PullScrollView;
import cn.com.fensaza.mesale.view.titlebar.TitleBarView;

/**
 * 所有界面的基类：登记到App的界面栈，提供标题栏、等待框、提示和分页的公共方法
 */
public abstract class BaseActivity extends FragmentActivity {
	/** 当前界面本身 */
	protected BaseActivity ctx;
	/** 标题栏的容器 */
	protected LinearLayout mLayout_title;
	/** 标题栏 */
	protected TitleBarView mTitleBarView;
	/** 分页的当前页码，从1开始 */
	protected int pageIndex = 1;
	/** 子类自己的进度框 */
	protected ProgressDialog dialog;
	/** 字典选择弹出框 */
	protected SelectDictPopupWindow dictPopupWindow;
	/** 等待框，loadWaitProgressBar打开，dismissProgressBar关闭 */
	private Dialog mWaitDialog;
	/**
	 * Message view inside mWaitDialog. It is set together with the dialog on first use, so it is
	 * non-null whenever mWaitDialog is.
	 */
	private TextView mWaitMessage;

	/** 标题栏左边按钮：返回 */
	public View.OnClickListener leftClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Subclasses use this as their title bar's left-button action; it only finishes the
			// current screen.
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Kept as a field so subclasses' anonymous listeners and background tasks can reach the
		// activity.
		ctx = this;
		// 登记到界面栈，登录时App.clearAllActivity()关闭留下的界面
		App.getInstance().addActivity(this);
		App.getInstance().setCurrActivity(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The activity is marked current again on resume because coming back from another screen
		// does not run onCreate.
		App.getInstance().setCurrActivity(this);
	}

	@Override
	protected void onDestroy() {
		// This runs before super.onDestroy so the dialog is dismissed while its window still
		// exists.
		dismissProgressBar();
		super.onDestroy();
	}

	/**
	 * 初始化标题栏
	 */
	protected abstract void initTitle();

	/**
	 * 初始化控件
	 */
	protected abstract void initViews();

	/**
	 * 显示等待框，提示“正在加载中，请等待...”
	 */
	public void loadWaitProgressBar() {
		loadWaitProgressBar(getResourcesString(R.string.progress_message));
	}

	/**
	 * 显示等待框
	 * 
	 * @param message 提示文字
	 */
	public void loadWaitProgressBar(String message) {
		// A finishing activity does not show a new dialog; the call is simply skipped.
		if (isFinishing()) {
			return;
		}
		// The dialog is built once and then reused. Later calls only change the text, and show()
		// is skipped when the dialog is already visible, so repeated calls never stack dialogs.
		if (mWaitDialog == null) {
			mWaitDialog = new Dialog(this);
			mWaitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			mWaitDialog.setContentView(R.layout.progressdialog);
			// 返回键可取消，点外面不取消
			mWaitDialog.setCanceledOnTouchOutside(false);
			mWaitMessage = (TextView) mWaitDialog.findViewById(R.id.msg);
		}
		mWaitMessage.setText(message);
		if (!mWaitDialog.isShowing()) {
			mWaitDialog.show();
		}
	}

	/**
	 * 关闭等待框
	 */
	public void dismissProgressBar() {
		// Does nothing when the dialog was never created or is already hidden.
		if (mWaitDialog != null && mWaitDialog.isShowing()) {
			mWaitDialog.dismiss();
		}
	}

	/**
	 * 提示错误信息
	 * 
	 * @param errMessage
	 */
	public void showErrorView(String errMessage) {
		ToastTools.ToastMessage(ctx, errMessage);
	}

	/**
	 * 只有确定按钮的提示框
	 * 
	 * @param message
	 */
	public void dialogOk(String message) {
		DialogUtils.dialogMessage(ctx, message);
	}

	/**
	 * 文本框是否已填写（去掉首尾空格后不为空）
	 * 
	 * @param textView
	 * @return 已填写时为true
	 */
	public boolean noEmpty(TextView textView) {
		// A null view returns false, and so does text made only of spaces: "  " trims to "".
		return textView != null && !TextUtils.isEmpty(textView.getText().toString().trim());
	}

	public String getResourcesString(int id) {
		return getResources().getString(id);
	}

	public Drawable getResourcesDrawable(int id) {
		return getResources().getDrawable(id);
	}

	/**
	 * 把字典弹出框选中的内容写到文本框
	 */
	public void setTextView(TextView textView, SelectDictPopupWindow popupWindow) {
		textView.setText(popupWindow.getItemString());
	}

	/**
	 * 把弹出框选中的内容写到文本框
	 */
	public void setTextView(TextView textView, SelectPicPopupWindow popupWindow) {
		textView.setText(popupWindow.getItemString());
	}

	/**
	 * 分页：已到最后一页时隐藏“更多”，否则显示
	 * 
	 * @param page 服务端返回的分页
	 * @param pullScrollView
	 */
	public void isHideMoreView(Page page, PullScrollView pullScrollView) {
		if (pullScrollView == null) {
			return;
		}
		if (page == null) {
			pullScrollView.setfooterViewGone();
			return;
		}
		// 服务器没给总页数时当作最后一页
		long totalPage = page.getTotalPage() == null ? 0 : page.getTotalPage();
		if (page.getPageIndex() >= totalPage) {
			pullScrollView.setfooterViewGone();
		} else {
			pullScrollView.setfooterViewVisible();
		}
	}

	/**
	 * 获取应用的版本名称 e.g: 1.0.0
	 * 
	 * @return versionName，取不到时为""
	 */
	protected String getAppVersion() {
		PackageInfo info = getPackageInfo();
		// A missing PackageInfo and a null versionName both give the empty string.
		return info == null || info.versionName == null ? "" : info.versionName;
	}

	/**
	 * 获取应用的版本号(用于升级比较)
	 * 
	 * @return versionCode，取不到时为0
	 */
	protected int getAppVersionCode() {
		PackageInfo info = getPackageInfo();
		return info == null ? 0 : info.versionCode;
	}

	private PackageInfo getPackageInfo() {
		try {
			// Flags 0 asks only for basic package info. NameNotFoundException is turned into null,
			// and both version getters then fall back to their defaults.
			return getPackageManager().getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return null;
		}
	}
}

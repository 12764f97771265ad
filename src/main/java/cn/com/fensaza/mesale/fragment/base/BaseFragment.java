/*
 * A base for the app's fragments that records the host activity in onAttach and uses it for a
 * single lazily built wait dialog, for toasts and for OK-only message dialogs. Each helper does
 * nothing when no activity is attached, and onDestroy closes the dialog before the fragment goes
 * away.
 */
package cn.com.fensaza.mesale.fragment.base;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.fensaza.mesale.R;
import cn.com.fensaza.mesale.util.DialogUtils;
import cn.com.fensaza.mesale.util.ToastTools;
import cn.com.fensaza.mesale.view.titlebar.TitleBarView;

/**
 * 所有Fragment的基类：标题栏、等待框和提示的公共方法
 */
public abstract class BaseFragment extends Fragment {
	/** 所在的Activity，在onAttach时设置 */
	protected Activity mActivity;
	/** 标题栏的容器 */
	protected LinearLayout mLayout_title;
	/** 标题栏 */
	protected TitleBarView mTitleBarView;
	/** 等待框，loadWaitProgressBar打开，dismissProgressBar关闭 */
	private Dialog mWaitDialog;
	/**
	 * Text view inside mWaitDialog, looked up once when the dialog is built; it is non-null
	 * exactly when mWaitDialog is.
	 */
	private TextView mWaitMessage;

	/** 标题栏左边按钮：关闭所在的界面 */
	public View.OnClickListener leftClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Null before onAttach, so a click in that window is ignored.
			if (mActivity != null) {
				mActivity.finish();
			}
		}
	};

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
	}

	@Override
	public void onDestroy() {
		// Closes a still-showing wait dialog before teardown so it does not stay on screen after
		// the fragment is gone.
		dismissProgressBar();
		super.onDestroy();
	}

	/**
	 * Fragment的名称
	 */
	public abstract String getFragmentName();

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
		// With no host, or a host that is closing, nothing is shown and no dialog is built.
		if (mActivity == null || mActivity.isFinishing()) {
			return;
		}
		// The dialog is built on the first call and reused; later calls only change its text and
		// show it again if it is hidden.
		if (mWaitDialog == null) {
			mWaitDialog = new Dialog(mActivity);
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
		if (mActivity != null) {
			ToastTools.ToastMessage(mActivity, errMessage);
		}
	}

	/**
	 * 只有确定按钮的提示框
	 * 
	 * @param message
	 */
	public void dialogOk(String message) {
		if (mActivity != null) {
			DialogUtils.dialogMessage(mActivity, message);
		}
	}

	/**
	 * getResources needs the fragment attached to a host, so call this only while it is attached.
	 */
	public String getResourcesString(int id) {
		return getResources().getString(id);
	}

	public Drawable getResourcesDrawable(int id) {
		return getResources().getDrawable(id);
	}
}

package cn.com.fensaza.mesale.activity.base;

import android.content.Context;

/**
 * 后台任务的进度框接口，由上传等异步任务实现
 */
public interface AsyncActivity {

	/**
	 * 显示加载进度框
	 * 
	 * @param context
	 * @param dialogText 提示文字
	 */
	public void showLoadingProgressDialog(Context context, String dialogText);

	/**
	 * 显示进度框
	 * 
	 * @param context
	 * @param message 提示文字
	 */
	public void showProgressDialog(Context context, CharSequence message);

	/**
	 * 关闭进度框
	 */
	public void dismissProgressDialog();
}

/*
 * Drives the settings screen: it shows the stored user's name, account and avatar, and turns taps
 * on each settings row into a navigation, a dialog or a background job. Data sync runs as four
 * AsyncTasks launched together; each requests one server dataset, stores it through its DAO and
 * records success in its own flag. All four then report to syncResult, which counts completions
 * and gives one toast once the fourth finishes. Version checking is a separate AsyncTask that
 * compares the server's version number with the installed version code and offers a download link
 * when the server's is higher. initTitle must run before anything touches the view fields, because
 * it is where they are looked up.
 */
package cn.com.fensaza.mesale.activity.more;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.fensaza.mesale.App;
import cn.com.fensaza.mesale.R;
import cn.com.fensaza.mesale.activity.LoginActivity;
import cn.com.fensaza.mesale.activity.PersonalDataActivity;
import cn.com.fensaza.mesale.activity.base.BaseActivity;
import cn.com.fensaza.mesale.activity.more.setting.RecomposePasswordActivity;
import cn.com.fensaza.mesale.activity.more.setting.TechnicalSupportActivity;
import cn.com.fensaza.mesale.db.dao.impl.DictionaryDaoImpl;
import cn.com.fensaza.mesale.db.dao.impl.ProductDaoImpl;
import cn.com.fensaza.mesale.db.dao.impl.ProductPriceDaoImpl;
import cn.com.fensaza.mesale.db.dao.impl.ProductTypeDaoImpl;
import cn.com.fensaza.mesale.entity.table.DictionaryEntity;
import cn.com.fensaza.mesale.entity.table.ProductEntity;
import cn.com.fensaza.mesale.entity.table.ProductPricesEntity;
import cn.com.fensaza.mesale.entity.table.ProductType;
import cn.com.fensaza.mesale.entity.table.User;
import cn.com.fensaza.mesale.server.http.HttpUtils;
import cn.com.fensaza.mesale.server.http.RestClient;
import cn.com.fensaza.mesale.server.request.CommonRequestContent;
import cn.com.fensaza.mesale.server.request.Request;
import cn.com.fensaza.mesale.server.response.RegisterDeviceRespContent;
import cn.com.fensaza.mesale.server.response.Response;
import cn.com.fensaza.mesale.server.response.SynchronizationRespContent;
import cn.com.fensaza.mesale.task.DXIService;
import cn.com.fensaza.mesale.util.Constant;
import cn.com.fensaza.mesale.util.DialogUtils;
import cn.com.fensaza.mesale.util.SharedPrefsUtil;
import cn.com.fensaza.mesale.util.StatusCode;
import cn.com.fensaza.mesale.util.StringUtils;
import cn.com.fensaza.mesale.util.ToastTools;
import cn.com.fensaza.mesale.view.dialog.AlertDialogView.ViewClickListener;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 设置界面
 * 
 */
public class SetingActivity extends BaseActivity implements OnClickListener {

	// ---------------标题头开始---------------//
	/**
	 * 标题
	 */
	private TextView mTitle_text;

	/**
	 * 左键
	 */
	private TextView mTitle_btn_left;
	/**
	 * 左键图标1
	 */
	private Drawable mLeftDrawable1;
	/**
	 * 左键图标2
	 */
	private Drawable mLeftDrawable2;

	// ---------------标题头结束---------------//

	/**
	 * 个人资料
	 */
	private RelativeLayout mRl_personal_data;

	/**
	 * 修改密码
	 */
	private RelativeLayout mRl_modify_pwd;

	/**
	 * 关于系统
	 */
	private RelativeLayout mRl_about_system;

	/**
	 * 检查版本
	 */
	private RelativeLayout mRl_check_version;

	/**
	 * 同步数据
	 */
	private RelativeLayout mRl_synchronous_data;

	/**
	 * 技术支持
	 */
	private RelativeLayout mRl_technical_support;

	/**
	 * 退出登录
	 */
	private Button mBtn_exit_login;

	/**
	 * 版本
	 **/
	private TextView mTv_setting_version;

	/**
	 * Intent
	 */
	private Intent mIntent = null;

	/**
	 * 头像
	 */
	private ImageView imageView1;

	/**
	 * 姓名
	 */
	private TextView tv_real_name;

	/**
	 * 账号
	 */
	private TextView tv_zhanghao;

	/**
	 * 旧用户信息
	 */
	private User oldUser;

	/**
	 * 用户ID
	 */
	private int userId;
	
	OnClickListener clickListener = new OnClickListener()
	{

		@Override
		public void onClick(View arg0) {
			ToastTools.ToastMessage(ctx, "ddddddddddddddd");
		}
		
	};
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.seting_activity);
		// initViews looks up every view, so it must come before initLoadImage and the two setText
		// calls, which would otherwise work on null fields.
		initViews();
		// The user object and id are read from shared preferences rather than passed in the
		// Intent, so the screen shows whatever the login step last saved.
		oldUser = (User) SharedPrefsUtil.getObjectStream(ctx, "user");
		userId = SharedPrefsUtil.getInt(ctx, "user_id");
		initLoadImage();
		tv_real_name.setText(oldUser.getRealName());
		tv_zhanghao.setText("账号：" + oldUser.getUserName());

	}

	/**
	 * 初始化加载头像
	 */
	private void initLoadImage() {
		// The stored avatar URL is read again here rather than cached, so calling this after the
		// profile screen returns picks up a newly saved URL; an empty or absent value falls back
		// to the bundled placeholder image.
		if (StringUtils.isNotEmpty(SharedPrefsUtil.getString(ctx,
				"headerImageFileUrl"))) {
			DisplayImageOptions options = App.getImageLoaderOption();
			ImageLoader.getInstance().displayImage(
					SharedPrefsUtil.getString(ctx, "headerImageFileUrl"),
					imageView1, options);

		} else {
			imageView1.setImageResource(R.drawable.merchant_empty);
		}
	}

	@Override
	protected void initTitle() {
		mTitle_text = (TextView) findViewById(R.id.title_text);
		mTitle_btn_left = (TextView) findViewById(R.id.title_btn_left);

		// 初始化标题并显示
		mTitle_text.setText(R.string.seting);
		mTitle_btn_left.setText(R.string.title_bar_more);
		mTitle_btn_left.setVisibility(View.VISIBLE);

		mLeftDrawable1 = getResources().getDrawable(R.drawable.left_normal);
		mLeftDrawable2 = getResources().getDrawable(R.drawable.left_normal);

		// 当使用图片作为TextView的图片时，图片默认是不显示的，需要调用setCompoundDrawables方法设置。
		mLeftDrawable1.setBounds(0, 0, mLeftDrawable1.getMinimumWidth(),
				mLeftDrawable1.getMinimumHeight());
		// Both drawables are given the first drawable's size, so swapping them on touch does not
		// move the button text.
		mLeftDrawable2.setBounds(0, 0, mLeftDrawable1.getMinimumWidth(),
				mLeftDrawable1.getMinimumHeight());
		mTitle_btn_left.setCompoundDrawables(mLeftDrawable1, null, null, null);

		// Swaps the left icon between press and release to give touch feedback, since a TextView
		// has no pressed-state icon of its own here.
		mTitle_btn_left.setOnTouchListener(new OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				if (action == MotionEvent.ACTION_DOWN) {
					mTitle_btn_left.setCompoundDrawables(mLeftDrawable2, null,
							null, null);
				} else if (action == MotionEvent.ACTION_UP) {
					mTitle_btn_left.setCompoundDrawables(mLeftDrawable1, null,
							null, null);
				}

				// Returning false leaves the event unconsumed, so the View still turns the tap
				// into a click and onClick receives title_btn_left and finishes the activity.
				return false;
			}
		});

		mRl_personal_data = (RelativeLayout) findViewById(R.id.rl_personal_data);
		mRl_modify_pwd = (RelativeLayout) findViewById(R.id.rl_modify_pwd);
		mRl_about_system = (RelativeLayout) findViewById(R.id.rl_about_system);
		mRl_check_version = (RelativeLayout) findViewById(R.id.rl_check_version);
		mRl_synchronous_data = (RelativeLayout) findViewById(R.id.rl_synchronous_data);
		mRl_technical_support = (RelativeLayout) findViewById(R.id.rl_technical_support);
		mBtn_exit_login = (Button) findViewById(R.id.btn_exit_login);
		mTv_setting_version = (TextView) findViewById(R.id.tv_setting_version);
		imageView1 = (ImageView) findViewById(R.id.imageView1);
		tv_real_name = (TextView) findViewById(R.id.tv_real_name);
		tv_zhanghao = (TextView) findViewById(R.id.tv_zhanghao);

		// Shows the version name from getAppVersion, while the version check compares against
		// getAppVersionCode, so the two values can differ in form.
		mTv_setting_version.setText("检测版本号：V " + getAppVersion());

		mTitle_btn_left.setOnClickListener(this);
		mRl_personal_data.setOnClickListener(this);
		mRl_modify_pwd.setOnClickListener(this);
		mRl_about_system.setOnClickListener(this);
		mRl_check_version.setOnClickListener(this);
		mRl_synchronous_data.setOnClickListener(this);
		mRl_technical_support.setOnClickListener(this);
		mBtn_exit_login.setOnClickListener(this);

	}

	@Override
	protected void initViews() {
		initTitle();
	}

	// ---------------事件处理方法开始---------------//

	@Override
	public void onClick(View v) {
		// Every row registered in initTitle reaches this switch through its view id; ids not
		// listed fall to default and do nothing.
		switch (v.getId()) {
		case R.id.title_btn_left:
			// 返回
			finish();
			break;

		case R.id.rl_personal_data:
			// When Constant.isFalseExpre is set, editing the profile is blocked and only a notice
			// dialog appears.
			if(Constant.isFalseExpre){
				dialogOk("体验用户不能修改资料");
				
			}else{
				// 个人资料
				mIntent = new Intent();
				mIntent.setClass(ctx, PersonalDataActivity.class);
				// Started for a result so that onActivityResult can react when the profile screen
				// reports an avatar change with result code 131.
				startActivityForResult(mIntent, 313);
			}
			break;

		case R.id.rl_modify_pwd:
			// 修改密码
			if(Constant.isFalseExpre){
				dialogOk("体验用户不能修改密码");
				
			}else{
				mIntent = new Intent();
				mIntent.setClass(ctx, RecomposePasswordActivity.class);
				startActivity(mIntent);
			}
			break;

		case R.id.rl_about_system:
			// 关于系统
			DialogUtils.dialogAll(ctx,
					getResourcesString(R.string.about_system_title),
					getResourcesString(R.string.about_system_message)
							+ getAppVersion(), "确定", null, null);
			break;

		case R.id.rl_check_version:
			// 检查版本
			new CheckVersionAsyncTask().execute();
			break;

		case R.id.rl_synchronous_data:
			// 同步数据
			DialogUtils.dialogAll(ctx, "同步数据", "您确定要重新同步数据吗？", "确定", "取消",
					viewClickListener);
			break;

		case R.id.rl_technical_support:
			// 技术支持
			mIntent = new Intent();
			mIntent.setClass(ctx, TechnicalSupportActivity.class);
			startActivity(mIntent);
			break;

		case R.id.btn_exit_login:
			// Logging out also waits for confirmation; on confirm it opens LoginActivity and
			// finishes this screen so back does not return here.
			DialogUtils.dialogTitleMessageCancelClick(ctx, "提示", "确认退出",
					new ViewClickListener() {

						@Override
						public void OnViewClick() {
							// 退出登录
							mIntent = new Intent();
							mIntent.setClass(ctx, LoginActivity.class);
							startActivity(mIntent);
							finish();
						}
					});
			break;

		default:
			break;
		}
	}

	/**
	 * 已完成的同步任务数
	 */
	private int syncCount = 0;

	/**
	 * Each flag turns true only when its task received a success status and its DAO reported the
	 * data stored; syncResult reads all four to choose the final message.
	 */
	boolean isProductFinish = false;
	boolean isTypeFinish = false;
	boolean isPriceFinish = false;
	boolean isDictFinish = false;

	/**
	 * 个人资料和设置界面 修改用户头像后回调
	 */
	@Override
	protected void onActivityResult(int arg0, int arg1, Intent data) {

		super.onActivityResult(arg0, arg1, data);
		// Only result code 131 is handled and the request code is not checked; the avatar is
		// reloaded, the same code is passed on to this screen's caller and the screen closes.
		if (arg1 == 131) {
			initLoadImage();
			setResult(131);
			finish();
		}

	}

	ViewClickListener viewClickListener = new ViewClickListener() {

		@Override
		public void OnViewClick() {
			// The counter and all four flags are reset before launching, so a second sync starts
			// from zero instead of building on the last run's count.
			loadWaitProgressBar();
			syncCount = 0;

			isProductFinish = false;
			isTypeFinish = false;
			isPriceFinish = false;
			isDictFinish = false;

			// 初始化产品
			new LoadProductAync().execute();
			// 初始化产品分类
			new LoadTypeAync().execute();
			// 初始化产品价格
			new LoadPriceAync().execute();
			// 初始化数据字典
			new LoadDictAync().execute();

		}
	};

	/**
	 * 处理同步返回结果
	 */
	private void syncResult() {
		try {
			// Each task's onPostExecute calls this once on the main thread, so the count goes up
			// sequentially; for example, after product, price and dict finish it is 3, and the
			// type task's call brings it to 4.
			syncCount = syncCount + 1;
		} catch (Exception e) {
		} finally {
			// The count is compared with exactly 4, the number of tasks viewClickListener starts,
			// so the toast and progress dismissal happen once per sync; adding a fifth task means
			// changing this number.
			if (syncCount == 4) {

				// A single task that did not set its flag, whether from no response, a failed
				// status, an exception or a DAO write returning false, makes the whole sync report
				// the error message.
				if (isProductFinish && isTypeFinish && isPriceFinish
						&& isDictFinish) {
					// 已经更新完毕
					ToastTools
							.ToastMessageCenter(
									ctx,
									getResourcesString(R.string.init_data_finish_message));
				} else {
					// 没有完全更新完毕
					ToastTools
							.ToastMessageCenter(
									ctx,
									getResourcesString(R.string.init_data_finish_message_erroe));
				}
				// The progress bar shown by viewClickListener is dismissed only here, after the
				// fourth completion.
				dismissProgressBar();
			}
		}
	}

	class LoadTypeAync extends AsyncTask<String, Void, Response> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// Also cleared here, so the flag is false even when the task is started outside
			// viewClickListener.
			isTypeFinish = false;
		}

		@Override
		protected Response doInBackground(String... arg0) {

			List<ProductType> mTypeList = new ArrayList<ProductType>();
			CommonRequestContent reqContent = new CommonRequestContent();
			try {

				Request requestDetail = HttpUtils.getRequest(ctx,
						"PRO_0002",
						reqContent);

				Response response = DXIService.execute(ctx,
						RestClient.URL, requestDetail,
						SynchronizationRespContent.class);// 发送请求

				// A null response, a missing status and a non-success status all fall through
				// empty branches, leaving the flag false; only the last branch parses and stores
				// data.
				if (response == null) {
				} else if (response.getStatus() == null) {
				} else if (!StatusCode.ProcessCode.PROCESS_SUCCESS.getCode()
						.equals(response.getStatus())) {
				} else {
					SynchronizationRespContent content = (SynchronizationRespContent) response
							.getContent();
					mTypeList = content.getProductTypes();
					// The flag depends on the DAO's boolean return, so a response that arrived but
					// could not be written still counts as a failed sync.
					if (ProductTypeDaoImpl.getInstance(ctx)
							.synchronousDatas(mTypeList)) {
						isTypeFinish = true;
					}
				}
			} catch (Exception e) {
			}
			// The result is always null; the outcome travels through isTypeFinish instead, and
			// onPostExecute ignores its argument.
			return null;
		}

		@Override
		protected void onPostExecute(Response result) {
			super.onPostExecute(result);

			// Runs even when doInBackground hit an exception, because that exception is caught, so
			// the counter always reaches its total.
			syncResult();
		}
	}

	class LoadProductAync extends AsyncTask<String, Void, Response> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			isProductFinish = false;
		}

		@Override
		protected Response doInBackground(String... arg0) {

			List<ProductEntity> mProductList = new ArrayList<ProductEntity>();
			CommonRequestContent reqContent = new CommonRequestContent();
			try {

				// Same request, status check and store sequence as the type task, but with the
				// product request code, reading getProducts and syncing through
				// ProductDaoImpl.syncProduct.
				Request requestDetail = HttpUtils.getRequest(ctx,
						"PRO_0001",
						reqContent);

				Response response = DXIService.execute(ctx,
						RestClient.URL, requestDetail,
						SynchronizationRespContent.class);// 发送请求

				if (response == null) {
				} else if (response.getStatus() == null) {
				} else if (!StatusCode.ProcessCode.PROCESS_SUCCESS.getCode()
						.equals(response.getStatus())) {
				} else {
					SynchronizationRespContent content = (SynchronizationRespContent) response
							.getContent();
					mProductList = content.getProducts();

					if (ProductDaoImpl.getInstance(ctx).syncProduct(
							mProductList)) {
						isProductFinish = true;
					}
				}
			} catch (Exception e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(Response result) {
			super.onPostExecute(result);
			syncResult();
		}
	}

	class LoadDictAync extends AsyncTask<String, Void, Response> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			isDictFinish = false;
		}

		@Override
		protected Response doInBackground(String... arg0) {

			List<DictionaryEntity> mDictList = new ArrayList<DictionaryEntity>();
			CommonRequestContent reqContent = new CommonRequestContent();
			try {

				// Dictionary version of the same sequence: the dictionary request code, getDicts,
				// and DictionaryDaoImpl.
				Request requestDetail = HttpUtils.getRequest(ctx,
						"DICT_0001",
						reqContent);

				Response response = DXIService.execute(ctx,
						RestClient.URL, requestDetail,
						SynchronizationRespContent.class);// 发送请求

				if (response == null) {
				} else if (response.getStatus() == null) {
				} else if (!StatusCode.ProcessCode.PROCESS_SUCCESS.getCode()
						.equals(response.getStatus())) {
				} else {
					SynchronizationRespContent content = (SynchronizationRespContent) response
							.getContent();
					mDictList = content.getDicts();
					if (DictionaryDaoImpl.getInstance(ctx).synchronousDatas(
							mDictList)) {
						isDictFinish = true;
					}
				}
			} catch (Exception e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(Response result) {
			super.onPostExecute(result);
			syncResult();
		}
	}

	class LoadPriceAync extends AsyncTask<String, Void, Response> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			isPriceFinish = false;
		}

		@Override
		protected Response doInBackground(String... arg0) {

			List<ProductPricesEntity> mPricesList = new ArrayList<ProductPricesEntity>();
			CommonRequestContent reqContent = new CommonRequestContent();
			try {

				// Price version of the sequence: it reads getStandardPrices and stores them
				// through ProductPriceDaoImpl.
				Request requestDetail = HttpUtils
						.getRequest(
								ctx,
								"PRO_0004", reqContent);

				Response response = DXIService.execute(ctx,
						RestClient.URL, requestDetail,
						SynchronizationRespContent.class);// 发送请求

				if (response == null) {
				} else if (response.getStatus() == null) {
				} else if (!StatusCode.ProcessCode.PROCESS_SUCCESS.getCode()
						.equals(response.getStatus())) {
				} else {
					SynchronizationRespContent content = (SynchronizationRespContent) response
							.getContent();
					mPricesList = content.getStandardPrices();
					if (ProductPriceDaoImpl.getInstance(ctx).synchronousDatas(
							mPricesList)) {
						isPriceFinish = true;
					}
				}
			} catch (Exception e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(Response result) {
			super.onPostExecute(result);
			syncResult();
		}
	}

	private class CheckVersionAsyncTask extends
			AsyncTask<String, Void, Response> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Shows its own progress text; onPostExecute dismisses it before looking at the
			// result, so every outcome removes it.
			loadWaitProgressBar("正在检测请稍后");

		}

		@Override
		protected Response doInBackground(String... params) {
			Response response = null;
			try {
				CommonRequestContent requestContent = new CommonRequestContent();
				// The request carries the installed version and the app code from StatusCode, and
				// the reply is parsed as RegisterDeviceRespContent.
				requestContent.setAppVersion(getAppVersion());
				requestContent.setApp(StatusCode.AppCode.APP_CODE.getCode());
				Request requestDetail = HttpUtils.getRequest(ctx,
						"SYS_0002",
						requestContent);
				response = DXIService.execute(ctx, RestClient.URL,
						requestDetail, RegisterDeviceRespContent.class);
			} catch (Exception e) {
				// Any exception leaves response null, which onPostExecute turns into the error
				// view.
				e.printStackTrace();
			}
			return response;
		}

		@Override
		protected void onPostExecute(Response response) {
			super.onPostExecute(response);

			dismissProgressBar();
			if (response == null) {
				showErrorView("请求数据失败");
				return;
			}

			if (!StatusCode.ProcessCode.PROCESS_SUCCESS.getCode().equals(
					response.getStatus())) {
				getString(StatusCode.ProcessCode.getType(
						response.getStatus()));
			} else {
				final RegisterDeviceRespContent content = (RegisterDeviceRespContent) response
						.getContent();
				// A success status with missing content, app or version data is treated as a
				// failed check and shows a dialog with no cancel label.
				if (content == null || content.getApp() == null
						|| content.getAppVersion() == null) {
					DialogUtils.dialogAll(ctx, "版本检测", "版本检测失败", "确定", "",
							new ViewClickListener() {

								@Override
								public void OnViewClick() {

								}
							});
				} else {
					content.getApp().getStatus();
					// The server version string has its dots removed and is parsed as an integer,
					// e.g. "1.2.3" gives 123, which is then compared with the local version code,
					// so the string must consist only of digits and dots.
					int serviceVersion = Integer.parseInt(content
							.getAppVersion().getVersionNo().replace(".", ""));
					int version = getAppVersionCode();

					// Only two outcomes show a dialog: equal numbers, or a local code below the
					// server's. When the local code is higher, nothing is shown.
					if (version == serviceVersion) {
						// 版本相同
						String title = "当前为最新版本";
						String message = "最新版本:"
								+ content.getAppVersion().getVersionNo();
						DialogUtils.dialogAll(ctx, title, message, "确定", "",
								new ViewClickListener() {

									@Override
									public void OnViewClick() {

									}
								});

					} else if (version < serviceVersion) {
						// 有新版本
						String title = "有新版本，是否需要更新";
						// The version number and the app description are joined with no separator
						// between them.
						String message = "最新版本:"
								+ content.getAppVersion().getVersionNo()
								+ content.getApp().getAppDesc();

						DialogUtils.dialogAll(ctx, title, message, "确定", "取消",
								new ViewClickListener() {

									@Override
									public void OnViewClick() {
										// Confirming opens the app URL from the response with a
										// VIEW intent, leaving the download to whatever app
										// handles that URI.
										Uri uri = Uri.parse(content.getApp()
												.getAppUrl());
										Intent intent = new Intent(
												"android.intent.action.VIEW",
												uri);
										startActivity(intent);
									}
								});

					}
				}

			}
		}
	}

	// ---------------事件处理方法结束---------------//

}

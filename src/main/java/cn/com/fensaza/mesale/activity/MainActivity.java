/*
 * Hosts the app's four bottom tabs in one container. Each tab's fragment is created the first time
 * it is picked and after that only shown or hidden. On creation the activity registers with App,
 * starts a background version check and the location service, and loads the saved user and the
 * card-recognition parameters. A card-recognition result arrives in onActivityResult, where its
 * vCard text becomes a CamCardModel stamped with the user's group and org codes and is passed to
 * the new-customer screen. The version task compares the server's version number with the
 * installed version code and can open a download link.
 */
package cn.com.fensaza.mesale.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.widget.Toast;

import cn.com.fensaza.mesale.App;
import cn.com.fensaza.mesale.R;
import cn.com.fensaza.mesale.activity.customer.CamCardSaveNewCustomerActicity;
import cn.com.fensaza.mesale.entity.javabean.CamCardModel;
import cn.com.fensaza.mesale.entity.javabean.VisitCommentBean;
import cn.com.fensaza.mesale.entity.table.User;
import cn.com.fensaza.mesale.fragment.CustomerFragment;
import cn.com.fensaza.mesale.fragment.HomeFragment;
import cn.com.fensaza.mesale.fragment.MoreFragment;
import cn.com.fensaza.mesale.fragment.ProgramFragment;
import cn.com.fensaza.mesale.server.http.HttpUtils;
import cn.com.fensaza.mesale.server.http.RestClient;
import cn.com.fensaza.mesale.server.request.CommonRequestContent;
import cn.com.fensaza.mesale.server.request.Request;
import cn.com.fensaza.mesale.server.response.RegisterDeviceRespContent;
import cn.com.fensaza.mesale.server.response.Response;
import cn.com.fensaza.mesale.server.service.LocationUpDataServices;
import cn.com.fensaza.mesale.task.DXIService;
import cn.com.fensaza.mesale.util.Constant;
import cn.com.fensaza.mesale.util.DialogUtils;
import cn.com.fensaza.mesale.util.LogUtils;
import cn.com.fensaza.mesale.util.SharedPrefsUtil;
import cn.com.fensaza.mesale.util.StatusCode;
import cn.com.fensaza.mesale.view.customview.MyTabWidget;
import cn.com.fensaza.mesale.view.dialog.AlertDialogView;

import com.intsig.openapilib.OpenApi;
import com.intsig.openapilib.OpenApiParams;

public class MainActivity extends FragmentActivity implements MyTabWidget.OnTabSelectedListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		app = App.getInstance();
		app.addActivity(this);
		// The version task's doInBackground reads this field, so it must be set before the task is
		// started on the next line.
		activity = this;
		new CheckVersionAsyncTask().execute();
		startService(new Intent(this, LocationUpDataServices.class));
		Constant.mainActivity = this;
		// init assigns mTabWidget, so it must run before initEvents, which registers the tab
		// listener on it.
		init();
		initEvents();
		initData();
	}

	private void initData() {
		// The user read here supplies the group and org codes attached to every recognized card in
		// onActivityResult.
		user = (User) SharedPrefsUtil.getObjectStream(this, "user");
		// 1.定义从什么地方调用名片识别，页面对象（必须）
		openApi = OpenApi.instance("YOUR_CAMCARD_APP_ID");// APPID

		// 2.定义名片识别的参数
		params = new OpenApiParams() {
			{
				this.setRecognizeLanguage("");
				// The recognizer is asked to return the cropped card image and not to keep the
				// card on its side.
				this.setReturnCropImage(true);
				this.setSaveCard(false);// 不保存名片
			}
		};

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	public OpenApi getOpenApi() {
		return openApi;
	}

	public OpenApiParams getParams_2() {
		return params;
	}

	// 3 接收名片识别后返回值
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// 要跟startActivityForResult 入的 第二个申明一致
		if (requestCode == 0X1001) {

			if (resultCode == RESULT_OK) {// 名片识别结果成功

				// The order of removals matters: removing ";;;" before ";;" keeps a leftover ";"
				// out of the text. Example: "ADR;WORK;CHARSET=utf-8:;;Street" becomes
				// "ADR;WORK;CHARSET=utf-8:Street" and then "ADR;WORK:Street".
				String result = data.getStringExtra("result_vcf").replaceAll(";;;", "").replaceAll(";;", "")
						.replaceAll(";CHARSET=utf-8", "");
				
				CamCardModel camCardModel = new CamCardModel();
				// Each CRLF-separated line is checked against every key on its own, so one line
				// can fill several fields, and a later matching line overwrites an earlier value.
				String[] arr = result.split("\r\n");
				for (String s : arr) {
					if (s.contains("FN")) {
						// split(":")[1] keeps only the text between the first and second colon, so
						// "TEL;CELL:123" gives "123".
						camCardModel.setCc_name(s.split(":")[1]);
					}
					if (s.contains("TEL;CELL")) {
						camCardModel.setCc_cellTel(s.split(":")[1]);
					}
					if (s.contains("TEL;WORK")) {
						camCardModel.setCc_workTel(s.split(":")[1]);
					}
					if (s.contains("EMAIL;WORK")) {
						camCardModel.setCc_email(s.split(":")[1]);
					}
					if (s.contains("URL;WORK")) {
						// 网址本身含有冒号，只按第一个冒号拆分
						camCardModel.setCc_url(s.split(":", 2)[1]);
					}
					if (s.contains("ADR;WORK")) {
						camCardModel.setCc_address(s.split(":")[1]);
					}
					if (s.contains("ORG;WORK")) {
						camCardModel.setCc_company(s.split(":")[1]);
					}
					// Any of these markers fills the same WeChat field, so the last matching line
					// wins.
					if (s.contains("公众号") || s.contains("wechat") || s.contains("微信") || s.contains("X-IS-SNS")) {
						camCardModel.setCc_weixin(s.split(":")[1]);
					}
				}
				camCardModel.setGroup_code(user.getGroupCode());
				camCardModel.setOrg_code(user.getOrgCode());
				Intent intent = new Intent();
			  	intent.setClass(this, CamCardSaveNewCustomerActicity.class);
			  	Bundle mBundle = new Bundle();
			  	// The receiving screen must read the model as a Serializable under this same key.
			  	mBundle.putSerializable("camcard_model_key",camCardModel);
			  	intent.putExtras(mBundle);
				startActivity(intent);

			} else if (data != null) {// 调用名片识别失败
				// If the recognizer gave no error code, 200 is logged instead.
				int errorCode = data.getIntExtra("error-code", 200);
				String errorMessage = data.getStringExtra("error-message");
				LogUtils.i("", "ddebug error " + errorCode + "," + errorMessage);
				Toast.makeText(this, errorMessage, Toast.LENGTH_LONG).show();
			}

		}

		// Calling super lets FragmentActivity pass results of requests that fragments started on
		// to those fragments.
		super.onActivityResult(requestCode, resultCode, data);

	}

	/**
	 * 事件管理
	 */
	private void initEvents() {
		mTabWidget.setOnTabSelectedListener(this);
	}

	/**
	 * 初始化
	 */
	private void init() {
		mFragmentManager = getSupportFragmentManager();
		// 页面重建时沿用恢复的页签，不再叠加新的
		mHomeFragment = (HomeFragment) mFragmentManager.findFragmentByTag("home");
		mCustomerFragment = (CustomerFragment) mFragmentManager.findFragmentByTag("customer");
		mProgramFragment = (ProgramFragment) mFragmentManager.findFragmentByTag("program");
		mMoreFragment = (MoreFragment) mFragmentManager.findFragmentByTag("more");
		mTabWidget = (MyTabWidget) findViewById(R.id.tab_widget);
	}

	@Override
	public void onTabSelected(int index) {
		// The transaction is kept in a field because reFresh later works on the same object.
		transaction = mFragmentManager.beginTransaction();
		// 先隐藏所有Fragment
		hideFragments(transaction);
		// An index outside 0 to 3 adds nothing, so the transaction only hides every existing tab.
		switch (index) {
		case 0:
			if (mHomeFragment == null) {
				mHomeFragment = new HomeFragment();
				transaction.add(R.id.center_layout, mHomeFragment, "home");
			} else {
				transaction.show(mHomeFragment);
			}
			break;
		case 1:
			if (mCustomerFragment == null) {
				mCustomerFragment = new CustomerFragment();
				transaction.add(R.id.center_layout, mCustomerFragment, "customer");
			} else {
				transaction.show(mCustomerFragment);
			}
			break;
		case 2:
			if (mProgramFragment == null) {
				mProgramFragment = new ProgramFragment();
				transaction.add(R.id.center_layout, mProgramFragment, "program");
			} else {
				transaction.show(mProgramFragment);
			}
			break;
		case 3:
			if (mMoreFragment == null) {
				mMoreFragment = new MoreFragment();
				transaction.add(R.id.center_layout, mMoreFragment, "more");
			} else {
				transaction.show(mMoreFragment);
			}
			break;
		}
		// The index is saved so onResume can select the same tab again. On the first resume it is
		// 0, which creates the home fragment.
		mIndex = index;
		transaction.commitAllowingStateLoss();// 避免出现java.lang.IllegalStateException:
												// Can not perform this
												// action after onSaveInstanceState
	}

	private void hideFragments(FragmentTransaction transaction) {
		if (mHomeFragment != null) {
			transaction.hide(mHomeFragment);
		}
		if (mCustomerFragment != null) {
			transaction.hide(mCustomerFragment);
		}
		if (mProgramFragment != null) {
			transaction.hide(mProgramFragment);
		}
		if (mMoreFragment != null) {
			transaction.hide(mMoreFragment);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Every resume runs the selection again with a new transaction, and the tab widget is
		// redrawn to match mIndex.
		onTabSelected(mIndex);
		mTabWidget.setTabsDisplay(this, mIndex);
		mTabWidget.setIndicateDisplay(this, 3, true);
	}

	/**
	 * 双击退出应用
	 * 
	 * @param keyCode
	 * @param event
	 * @return
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 点击的是返回键
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// mExitTime starts at 0, so the first press always shows the prompt. Example: a press
			// at time 10000 stores it, and a second press at 12500 differs by 2500, which is not
			// over 4000, so the process is killed.
			if (System.currentTimeMillis() - mExitTime > 4000) {
				Toast.makeText(this, this.getResources().getString(R.string.system_exit_prompt), Toast.LENGTH_SHORT).show();
				mExitTime = System.currentTimeMillis();
			} else {
				android.os.Process.killProcess(android.os.Process.myPid());
				System.gc();
				System.exit(0);
				finish();
			}
		} else if (keyCode == KeyEvent.KEYCODE_MENU) {
			// 菜单键不做处理

		} else {
			return super.onKeyDown(keyCode, event);
		}
		// Returning true consumes both the back and the menu key, so neither reaches the default
		// handling.
		return true;
	}

	/**
	 * Works on the transaction left by the most recent onTabSelected, so it needs onResume to have
	 * run first. It makes sure the home fragment exists and then has it reload.
	 */
	public void reFresh(VisitCommentBean mBean) {
		if (mHomeFragment == null) {
			mHomeFragment = new HomeFragment();
			transaction.add(R.id.center_layout, mHomeFragment, "home");
		} else {
			transaction.show(mHomeFragment);
		}
		mHomeFragment.reFresh();
	}

	/**
	 * 获取应用的版本名称 e.g: 1.0.0
	 * 
	 * @return versionName
	 */
	protected String getAppVersion() {
		PackageManager mPackageManager = getPackageManager();
		PackageInfo mPackageInfo = null;
		try {
			// Only the version name and the version code are read from the returned package info.
			mPackageInfo = mPackageManager.getPackageInfo(getPackageName(), PackageManager.GET_ACTIVITIES | PackageManager.GET_SERVICES);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return mPackageInfo.versionName;
	}

	/**
	 * 获取应用的版本号(用于升级比较)
	 * 
	 * @return versionCode
	 */
	protected int getAppVersionCode() {
		PackageManager mPackageManager = getPackageManager();
		PackageInfo mPackageInfo = null;
		try {
			mPackageInfo = mPackageManager.getPackageInfo(getPackageName(), PackageManager.GET_ACTIVITIES | PackageManager.GET_SERVICES);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return mPackageInfo.versionCode;
	}

	private CustomerFragment mCustomerFragment;
	private HomeFragment mHomeFragment;
	private ProgramFragment mProgramFragment;
	private MoreFragment mMoreFragment;
	private MainActivity activity;
	private MyTabWidget mTabWidget;
	private FragmentManager mFragmentManager;
	/**
	 * 0 selects the home tab the first time the activity resumes.
	 */
	private int mIndex = 0;
	private long mExitTime;
	/**
	 * Package-private and shared by onTabSelected and reFresh. Each tab change replaces it.
	 */
	FragmentTransaction transaction;

	private App app;
	private User user;
	private OpenApi openApi;
	private OpenApiParams params;

	/**
	 * 检查更新版本
	 */
	private class CheckVersionAsyncTask extends AsyncTask<String, Void, Response> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Response doInBackground(String... arg0) {
			Response response = null;
			try {
				CommonRequestContent requestContent = new CommonRequestContent();
				requestContent.setAppVersion(getAppVersion());
				requestContent.setApp(StatusCode.AppCode.APP_CODE.getCode());
				Request requestDetail = HttpUtils.getRequest(activity, "SYS_0002", requestContent);
				response = DXIService.execute(activity, RestClient.URL, requestDetail, RegisterDeviceRespContent.class);

			} catch (Exception e) {
				e.printStackTrace();
			}
			return response;
		}

		@Override
		protected void onPostExecute(final Response response) {
			super.onPostExecute(response);
			if (response != null) {
				if (!StatusCode.ProcessCode.PROCESS_SUCCESS.getCode().equals(response.getStatus())) {
					getString(StatusCode.ProcessCode.getType(response.getStatus()));
				} else {
					final RegisterDeviceRespContent content = (RegisterDeviceRespContent) response.getContent();
					// If the response has no content, no app or no app version, the "version check
					// failed" dialog is shown instead of a comparison.
					if (null == content || null == content.getApp() || null == content.getAppVersion()) {
						DialogUtils.dialogAll(activity, "版本检测", "版本检测失败", "确定", "", new AlertDialogView.ViewClickListener() {
							@Override
							public void OnViewClick() {
							}
						});
						return;
					} else {
						content.getApp().getStatus();
						// The dots are removed and the remaining digits are read as one number,
						// which is compared with the installed versionCode. Example: versionNo
						// "1.2.3" becomes 123, so an installed versionCode of 122 leads to the
						// update prompt.
						int serviceVersion = Integer.parseInt(content.getAppVersion().getVersionNo().replace(".", ""));
						int version = getAppVersionCode();
						if (version < serviceVersion) {
							String title = "有新版本，是否需要更新";
							final String message = "最新版本:" + content.getAppVersion().getVersionNo() + content.getApp().getAppDesc();
							DialogUtils.dialogAll(activity, title, message, "确定", "取消", new AlertDialogView.ViewClickListener() {
								@Override
								public void OnViewClick() {
									// The confirm listener hands the server's app URL to whatever
									// app handles ACTION_VIEW for it, typically a browser, to
									// download the update.
									Uri uri = Uri.parse(content.getApp().getAppUrl());
									Intent intent = new Intent(Intent.ACTION_VIEW, uri);
									startActivity(intent);
								}
							});
						}
					}
				}
			}
		}
	}

}

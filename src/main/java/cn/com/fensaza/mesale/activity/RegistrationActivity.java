/*
 * Registers a new account in two round trips. A valid phone number first fetches an SMS code, and
 * then the code plus a password typed twice registers that phone number as the account. onClick
 * validates the fields and writes the phone, code, login name and hashed password into shared
 * preferences. Only after that does it start RegistrationAsyncTask, so those values are in place
 * before HttpUtils.getRequest builds the request in the background. onPostExecute checks the
 * status and the reply's flag: a sent code locks the code button for 60 seconds, and a successful
 * registration closes the screen.
 */
package cn.com.fensaza.mesale.activity;

import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.fensaza.mesale.R;
import cn.com.fensaza.mesale.activity.base.BaseActivity;
import cn.com.fensaza.mesale.server.http.HttpUtils;
import cn.com.fensaza.mesale.server.http.RestClient;
import cn.com.fensaza.mesale.entity.table.User;
import cn.com.fensaza.mesale.server.request.CommonRequestContent;
import cn.com.fensaza.mesale.server.request.GetCodeReqContent;
import cn.com.fensaza.mesale.server.request.Request;
import cn.com.fensaza.mesale.server.response.GetCodeRespContent;
import cn.com.fensaza.mesale.server.response.RegisterDeviceRespContent;
import cn.com.fensaza.mesale.server.response.Response;
import cn.com.fensaza.mesale.task.DXIService;
import cn.com.fensaza.mesale.util.MD5Util;
import cn.com.fensaza.mesale.util.SharedPrefsUtil;
import cn.com.fensaza.mesale.util.StatusCode;
import cn.com.fensaza.mesale.util.StringUtils;

/**
 * <p> 类的说明：注册。输入手机号获取验证码(SMS_0001)，输入验证码和两次密码后注册(SYS_0005，
 * HttpUtils.TRANSCODE_REGISTRATION，content.user 为新账号：手机号即账号)。
 * 手机号、验证码和密码同快速体验一样经 HttpUtils.getRequest 放进 userExtProps。
 */
public class RegistrationActivity extends BaseActivity implements View.OnClickListener {
	/** 标题 */
	private TextView mTitle_text;
	private TextView mTitle_btn_left;
	private Drawable mLeftDrawable1;
	private Drawable mLeftDrawable2;

	/** 手机号码 */
	private EditText mEtPhone;
	/** 获取验证码 */
	private Button mBtnGetcode;
	/** 验证码 */
	private EditText mEtInputCode;
	/** 密码 */
	private EditText mEtInputPwd;
	/** 确认密码 */
	private EditText mEtInputRepeatPwd;
	/** 注册 */
	private Button mBtnRegistration;

	/**
	 * Set by checkPhone on every call, whether or not the number passes, and read later by the
	 * background task when it fills the new User.
	 */
	private String mMobilePhone;
	/** 重新获取验证码的倒计时 */
	private CountDownTimer mTimer;

	// 任务标识
	private static final int TASK_GET_CODE = 1;
	/**
	 * Picks which request RegistrationAsyncTask sends and which content class onPostExecute casts
	 * the answer to.
	 */
	private static final int TASK_REGISTRATION = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.registration_activity);
		// The layout must be set first, since initViews looks up every widget by id.
		initViews();
	}

	@Override
	protected void initTitle() {
		// Binds every widget of the form, not only the title bar; initData and initListener need
		// these fields to be non-null.
		mTitle_text = (TextView) findViewById(R.id.title_text);
		mTitle_btn_left = (TextView) findViewById(R.id.title_btn_left);
		mEtPhone = (EditText) findViewById(R.id.et_phone);
		mBtnGetcode = (Button) findViewById(R.id.btn_getcode);
		mEtInputCode = (EditText) findViewById(R.id.et_input_code);
		mEtInputPwd = (EditText) findViewById(R.id.et_input_pwd);
		mEtInputRepeatPwd = (EditText) findViewById(R.id.et_input_repeat_pwd);
		mBtnRegistration = (Button) findViewById(R.id.btn_registration);
	}

	@Override
	protected void initViews() {
		// The order matters: views are bound before initData sets their texts and before
		// initListener attaches the click handler.
		initTitle();
		initData();
		initListener();
	}

	private void initData() {
		mTitle_text.setText(R.string.registration);
		mTitle_btn_left.setText(R.string.login);
		mTitle_btn_left.setVisibility(View.VISIBLE);
		mLeftDrawable1 = getResources().getDrawable(R.drawable.left_normal);
		mLeftDrawable2 = getResources().getDrawable(R.drawable.left_normal);
		// setCompoundDrawables draws nothing without bounds, so the drawable is sized to its
		// minimum width and height first.
		mLeftDrawable1.setBounds(0, 0, mLeftDrawable1.getMinimumWidth(), mLeftDrawable1.getMinimumHeight());
		mLeftDrawable2.setBounds(0, 0, mLeftDrawable1.getMinimumWidth(), mLeftDrawable1.getMinimumHeight());
		mTitle_btn_left.setCompoundDrawables(mLeftDrawable1, null, null, null);
	}

	private void initListener() {
		mTitle_btn_left.setOnClickListener(this);
		mBtnGetcode.setOnClickListener(this);
		mBtnRegistration.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_btn_left:
			finish();
			break;
		/*获取验证码*/
		case R.id.btn_getcode:
			if (!checkPhone()) {
				return;
			}
			// Stored before the task starts, because the code request carries only an empty
			// GetCodeReqContent and the phone must already be saved when getRequest builds it.
			SharedPrefsUtil.putString(ctx, "mobile_phone", mMobilePhone);
			new RegistrationAsyncTask(TASK_GET_CODE).execute();
			break;
		/*注册*/
		case R.id.btn_registration:
			if (!checkPhone()) {
				return;
			}
			String code = mEtInputCode.getText().toString().trim();
			String pwd = mEtInputPwd.getText().toString().trim();
			String repeatPwd = mEtInputRepeatPwd.getText().toString().trim();
			// Checks run in the order phone, code, password, match, and the first failure shows
			// its dialog and stops. A password "abc" with an empty confirmation falls through to
			// the mismatch message.
			if (code.length() == 0) {
				dialogOk("请输入验证码");
				return;
			}
			if (pwd.length() == 0) {
				dialogOk("请输入密码");
				return;
			}
			if (!pwd.equals(repeatPwd)) {
				dialogOk("两次输入的密码不一致");
				return;
			}
			// 手机号即登录账号，注册成功后登录界面可直接使用
			SharedPrefsUtil.putString(ctx, "mobile_phone", mMobilePhone);
			SharedPrefsUtil.putString(ctx, "mobile_captcha", code);
			SharedPrefsUtil.putString(ctx, "loginname", mMobilePhone);
			// Only the lowercase MD5 hex of the trimmed password is kept, the same form LoginTest
			// expects the login request to carry.
			SharedPrefsUtil.putString(ctx, "password", MD5Util.MD5(pwd).toLowerCase());
			new RegistrationAsyncTask(TASK_REGISTRATION).execute();
			break;
		}
	}

	/**
	 * 验证电话号码
	 */
	private boolean checkPhone() {
		mMobilePhone = mEtPhone.getText().toString().trim();
		// Input is trimmed, so a field of spaces counts as empty and gets this message rather than
		// the format one.
		if (mMobilePhone.length() == 0) {
			dialogOk("请输入电话号码");
			return false;
		}
		if (!StringUtils.isMobilePhone(mMobilePhone)) {
			dialogOk("请输入正确的电话号码");
			return false;
		}
		return true;
	}

	/**
	 * 60秒后才能重新获取验证码
	 */
	private void startCountDown() {
		// Disabled here and re-enabled only in onFinish, so no second code can be requested while
		// the countdown runs.
		mBtnGetcode.setEnabled(false);
		// Runs 60,000 ms with one tick per second. Each tick shows whole seconds left by integer
		// division, e.g. 59,950 ms left shows 重新发送(59).
		mTimer = new CountDownTimer(60 * 1000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				mBtnGetcode.setText("重新发送(" + (millisUntilFinished / 1000) + ")");
			}

			@Override
			public void onFinish() {
				mBtnGetcode.setText(R.string.get_code);
				mBtnGetcode.setEnabled(true);
			}
		}.start();
	}

	@Override
	protected void onDestroy() {
		// Cancelling keeps ticks from touching mBtnGetcode after the screen is gone; mTimer is
		// still null if no code was ever sent.
		if (mTimer != null) {
			mTimer.cancel();
		}
		super.onDestroy();
	}

	/**
	 * <p> 类的说明：获取验证码、注册</p>
	 */
	private class RegistrationAsyncTask extends AsyncTask<String, Void, Response> {
		private int positionTask;

		public RegistrationAsyncTask(int positionTask) {
			this.positionTask = positionTask;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			loadWaitProgressBar("正在加载中，请等待...");
		}

		@Override
		protected Response doInBackground(String... params) {
			// Any exception, or a task id that is neither constant, leaves this null, which
			// onPostExecute reports as 请求数据失败.
			Response response = null;
			try {
				if (TASK_GET_CODE == positionTask) {
					Request request = HttpUtils.getRequest(ctx, HttpUtils.TRANSCODE_GETVERIFICATION_CODE,
							new GetCodeReqContent());
					response = DXIService.execute(ctx, RestClient.URL, request, GetCodeRespContent.class);
				} else if (TASK_REGISTRATION == positionTask) {
					// The phone number serves as both the user name and the mobile of the new
					// account.
					User user = new User();
					user.setUserName(mMobilePhone);
					user.setMobile(mMobilePhone);
					CommonRequestContent requestContent = new CommonRequestContent();
					requestContent.setUser(user);
					Request request = HttpUtils.getRequest(ctx, HttpUtils.TRANSCODE_REGISTRATION, requestContent);
					// The response class passed here is what onPostExecute casts getContent() to,
					// so the two must match for each task.
					response = DXIService.execute(ctx, RestClient.URL, request, RegisterDeviceRespContent.class);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return response;
		}

		@Override
		protected void onPostExecute(Response response) {
			super.onPostExecute(response);
			try {
				if (response == null) {
					showErrorView("请求数据失败");
					return;
				}
				// A non-success status is turned into a string resource id by ProcessCode.getType;
				// DXIServiceTest shows a wrong password mapping to R.string.password_incorrect.
				if (!StatusCode.ProcessCode.PROCESS_SUCCESS.getCode().equals(response.getStatus())) {
					showErrorView(getString(StatusCode.ProcessCode.getType(response.getStatus())));
					return;
				}
				if (TASK_GET_CODE == positionTask) {
					GetCodeRespContent resContent = (GetCodeRespContent) response.getContent();
					if (resContent.isFlag()) {
						showErrorView("验证码已发送");
						// The countdown starts only once the gateway reports the code as sent, so
						// a failed request leaves the button usable.
						startCountDown();
					} else {
						showErrorView("获取验证码失败");
					}
				} else if (TASK_REGISTRATION == positionTask) {
					RegisterDeviceRespContent resContent = (RegisterDeviceRespContent) response.getContent();
					if (resContent.isFlag()) {
						showErrorView("注册成功");
						// Success closes the screen, and the login name and hashed password saved
						// in onClick stay in preferences.
						finish();
					} else {
						showErrorView("注册失败，请检查手机号和验证码");
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Runs on every path, including the early returns above, so the wait indicator
				// opened in onPreExecute is dismissed each time.
				dismissProgressBar();
			}
		}
	}
}

/*
 * Drives the SMS verification screen: it shows the phone number passed in the launching intent,
 * counts down about two minutes before offering a resend, and submits the typed code. A correct
 * code starts a chain of three server calls: the code check on an AsyncTask, then a login request
 * on a plain thread whose outcome returns through the handler as message 1, 2 or 3, then device
 * registration on a second AsyncTask. A successful login writes session, user and organisation
 * data to shared preferences. If a different user was stored before, it also clears the local
 * contacts and customers. MainActivity opens, and this screen closes, only after device
 * registration reports success.
 */
package cn.com.fensaza.mesale.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.fensaza.mesale.R;
import cn.com.fensaza.mesale.activity.base.BaseActivity;
import cn.com.fensaza.mesale.server.http.HttpUtils;
import cn.com.fensaza.mesale.server.http.RestClient;
import cn.com.fensaza.mesale.server.request.GetCodeReqContent;
import cn.com.fensaza.mesale.server.request.InputCodeReqContent;
import cn.com.fensaza.mesale.server.request.RegisterDeviceReqContent;
import cn.com.fensaza.mesale.server.request.Request;
import cn.com.fensaza.mesale.server.request.RequestEmptyContent;
import cn.com.fensaza.mesale.server.response.GetCodeRespContent;
import cn.com.fensaza.mesale.server.response.InputCodeRespContent;
import cn.com.fensaza.mesale.server.response.RegisterDeviceRespContent;
import cn.com.fensaza.mesale.server.response.Response;
import cn.com.fensaza.mesale.server.response.SystemLoginRespContent;
import cn.com.fensaza.mesale.task.DXIService;
import cn.com.fensaza.mesale.task.SynchronousContactsTask;
import cn.com.fensaza.mesale.task.SynchronousCustomerTask;
import cn.com.fensaza.mesale.util.DateUtils;
import cn.com.fensaza.mesale.util.DialogUtils;
import cn.com.fensaza.mesale.util.LogUtils;
import cn.com.fensaza.mesale.util.SharedPrefsUtil;
import cn.com.fensaza.mesale.util.StatusCode;
import cn.com.fensaza.mesale.util.StringUtils;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class InputVerificationCodeActivity extends BaseActivity implements View.OnClickListener {
	private TextView mTitle_text;
	private TextView mTitle_btn_left;
	private TextView tv_input_time;
	private TextView tv_input_phone;
	private EditText et_input_code;//短信验证码输入框
	private Button btn_input_finish;//完成按钮
	private String phone;
	private Drawable mLeftDrawable1;
	private Drawable mLeftDrawable2;
	private Intent mIntent = null;
	
	/**
	 * Drives the resend countdown; the task below runs on the timer's own background thread, not
	 * the UI thread.
	 */
	Timer timer = new Timer ();
	/**
	 * Seconds left before resend is offered. It is decremented before display, so the first tick,
	 * one second after onCreate, shows 118, and the 119th tick reaches 0, about two minutes in.
	 */
	private int  recLen = 119;
	TimerTask task = new TimerTask ()   
	{
	    @Override  
	    public void run()   
	    {  
	        // Changed on the timer thread; the view updates go through runOnUiThread because views
	        // may only be touched on the main thread.
	        recLen--;  
	        runOnUiThread(new Runnable()   
	        {  
	            public void run()   
	            {  
	                if (recLen > 0 )   
	                {  
	                	tv_input_time.setText("重新发送("+recLen+")");
	                }  
	                // At zero the timer stops and the text view gets its own listener, replacing
	                // the activity's onClick registration for that view. onClick has no branch for
	                // this view, so until now tapping it did nothing.
	                if (recLen <= 0 )   
	                {  
	                    timer.cancel();
	                    tv_input_time.setText("重新发送");// 倒计时完毕时执行的动作  
	                    tv_input_time.setVisibility(View.VISIBLE);
	                    tv_input_time.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								// Asks the server for a new SMS code; the reply is only checked
								// for an error status.
								new InputCodeDataAsyncTask(TASK_RESEND_CODE).execute();
								if(recLen>0)
								{
									 tv_input_time.setText("重新发送("+recLen+")");
									 timer.schedule(task, 1000, 1000);
								}
							}
						});
	                }  
	            }  
	        });  
	    }  
	};  
	
	/**
	 * Trimmed code last submitted, also saved to preferences as mobile_captcha.
	 */
	private String mInputCode;

	// 任务标识
	private static final int TASK_INPUT_CODE = 1;
	/**
	 * Together with TASK_INPUT_CODE, selects the request InputCodeDataAsyncTask sends: 1 submits
	 * the code (SMS_0002), 2 asks for a new one (SMS_0001).
	 */
	private static final int TASK_RESEND_CODE = 2;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.input_verification_code);
		phone = getIntent().getStringExtra("mMobilePhone");	
		initViews();
		// The countdown starts only after initViews, because the first tick writes to
		// tv_input_time, which initTitle looks up.
		timer.schedule(task, 1000, 1000);
		
	}
	/**
	 * 找到ID
	 * <p>Description: initTitle</p>
	 * 
	 */
	@Override
	protected void initTitle() {
		mTitle_text = (TextView) findViewById(R.id.title_text);
		mTitle_btn_left = (TextView) findViewById(R.id.title_btn_left);
		
		tv_input_time = (TextView)findViewById(R.id.tv_input_time);
		tv_input_phone = (TextView)findViewById(R.id.tv_input_phone);
		et_input_code = (EditText)findViewById(R.id.et_input_code);
		btn_input_finish = (Button)findViewById(R.id.btn_input_finish);
	}
	/**
	 * 初始化
	 */
	@Override
	protected void initViews() {
		// Order matters: initData and initLisener use the views that initTitle finds.
		initTitle();
		initData();
		initLisener();
		
	}
	/**
	 * 初始化点击事件
	 */
	private void initLisener() {
		mTitle_btn_left.setOnClickListener(this);
		tv_input_time.setOnClickListener(this);
		btn_input_finish.setOnClickListener(this);
	}

	/**
	 * Description: initData
	 * 
	 */
	public void initData() {
		mTitle_text.setText(R.string.input_code);
		mTitle_btn_left.setText(R.string.fast_experience);
		mTitle_btn_left.setVisibility(View.VISIBLE);
		mLeftDrawable1 = getResources().getDrawable(R.drawable.left_normal);
		mLeftDrawable2 = getResources().getDrawable(R.drawable.left_normal);
		// 调用setCompoundDrawables时，必须调用Drawable.setBounds()方法,否则图片不显示
		mLeftDrawable1.setBounds(0, 0,mLeftDrawable1.getMinimumWidth(), mLeftDrawable1.getMinimumHeight());
		mLeftDrawable2.setBounds(0, 0, mLeftDrawable1.getMinimumWidth(),mLeftDrawable1.getMinimumHeight());
		mTitle_btn_left.setCompoundDrawables(mLeftDrawable1, null, null, null);
		tv_input_phone.setText("我们已经给您的手机号码"+phone+"发送了一条验证短信。");
		// The watcher below toggles the finish button, so a blank entry cannot be submitted
		// through it.
		et_input_code.addTextChangedListener(inputCodeChangeWatcher);
	}
	TextWatcher inputCodeChangeWatcher = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Whitespace-only input counts as empty: "  " trims to "" and disables the button.
			if (!s.toString().trim().equals("")) {
				btn_input_finish.setEnabled(true);
			} else {
				btn_input_finish.setEnabled(false);
			}
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			
		}
	};
	/**
	 * Receives the login thread's outcome on the main thread: 1 means login succeeded, 2 a failed
	 * request status, 3 a rejected login code. Messages 2 and 3 carry their message text in obj.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// The progress dialog is left open here. RegisterDevice dismisses it when it
				// finishes and uses this intent if registration succeeds.
				mIntent = new Intent();
				mIntent.setClass(ctx, MainActivity.class);
				new RegisterDevice().execute();
				break;
			case 2:
				DialogUtils.dialogMessage(ctx, msg.obj.toString());
				dialog.dismiss();
				break;
			case 3:
				DialogUtils.dialogMessage(ctx, msg.obj.toString());
				dialog.dismiss();
				break;
			}
			super.handleMessage(msg);
		
		}
	};
	/**
	 * Sends the SYS_0003 login on a new thread, where the request call returns its response
	 * directly. Results reach the UI only through handler, since views cannot be touched from this
	 * thread.
	 */
	public void checkLogin() {
		dialog = new ProgressDialog(ctx);
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setMessage("正在登录中，请等待...");
		dialog.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				// 系统登录请求参数
				RequestEmptyContent requestContent = new RequestEmptyContent();
				Request request = HttpUtils.getRequest(ctx, "SYS_0003", requestContent);
				Response response = DXIService.execute(ctx, RestClient.URL, request, SystemLoginRespContent.class);
				// There are two levels of failure. A non-success request status sends message 2,
				// while a successful request whose login code is not LOGIN_SUCCESS sends message
				// 3.
				if (!StatusCode.ProcessCode.PROCESS_SUCCESS.getCode().equals(response.getStatus())) {
					String errMessage = getString(StatusCode.ProcessCode.getType(response.getStatus()));
					msg.what = 2;
					msg.obj = errMessage;
					handler.sendMessage(msg);
				} else {
					SystemLoginRespContent loginRespContent = (SystemLoginRespContent) response.getContent();
					if (loginRespContent.getLoginCode().equals(StatusCode.ProcessCode.LOGIN_SUCCESS.getCode())) {
						// Local contacts and customers are deleted only when a user is already
						// stored and its id differs from the returned one; with no stored user
						// nothing is deleted.
						if (StringUtils.getUser(ctx) != null && !StringUtils.getUser(ctx).getId()
								.equals(loginRespContent.getUser().getId())) {
							// 账户变了，清空数据库
							SynchronousContactsTask.deleteContactsData(ctx);
							SynchronousCustomerTask.deleteCustomersData(ctx);
						} else {
							LogUtils.d("", "  ================账户没有发生变化");
						}
						// Stores the login result under fixed preference keys; list and object
						// values go through putObjectStream.
						SharedPrefsUtil.putInt(ctx, "user_id", loginRespContent.getUser().getId());
						SharedPrefsUtil.putString(ctx, "username", loginRespContent.getUser().getUserName());
						SharedPrefsUtil.putString(ctx, "user_realname", loginRespContent.getUser().getRealName());
						SharedPrefsUtil.putString(ctx, "session_id", loginRespContent.getSessionId());
						SharedPrefsUtil.putString(ctx, "user_code", loginRespContent.getUser().getDataCode());
						SharedPrefsUtil.putLong(ctx, "login_datetime", DateUtils.getCurrentTimeMillis());
						SharedPrefsUtil.putString(ctx, "enterpriseCode", loginRespContent.getUser().getEnterpriseCode());
						SharedPrefsUtil.putObjectStream(ctx, "groupsCodes", loginRespContent.getGroupsCodes());
						SharedPrefsUtil.putObjectStream(ctx, "orgCodes", loginRespContent.getOrgsCodes());
						SharedPrefsUtil.putObjectStream(ctx, "groups", loginRespContent.getGroups());
						SharedPrefsUtil.putObjectStream(ctx, "productTypes",loginRespContent.getProductTypes());
						SharedPrefsUtil.putObjectStream(ctx, "user",loginRespContent.getUser());
						SharedPrefsUtil.putObjectStream(ctx, "organizationCode",loginRespContent.getOrganizations());
						SharedPrefsUtil.putObjectStream(ctx, "owner_ids",loginRespContent.getOwnerIds());
						SharedPrefsUtil.putObjectStream(ctx, "owner_codes",loginRespContent.getOwnerCodes());
						SharedPrefsUtil.putInt(ctx, "headerImageFileId",loginRespContent.getUser().getHeaderImageFileId());
						SharedPrefsUtil.putString(ctx, "headerImageFileUrl",loginRespContent.getUser().getHeaderImageFileUrl());
						SharedPrefsUtil.putObjectStream(ctx, "bossUsers", loginRespContent.getBossUsers());
						//登录成功后更新登录时间
						SharedPrefsUtil.putString(ctx, "loginTime", DateUtils.formatDateFromDate("yyyyMMdd",new Date()));
						//更新时间
						SharedPrefsUtil.putString(ctx, "contactlastUpdateTime", null);
						// Together with the contact timestamp above, this resets the sync markers:
						// both update times become null and both version numbers -1.
						SharedPrefsUtil.putString(ctx, "lastUpdateTime", null);
						SharedPrefsUtil.putInt(ctx, "contact_versionNo",-1);
						SharedPrefsUtil.putInt(ctx, "customer_versionNo",-1);
						// Message 1 is sent only after every preference write above, so the
						// handler's next step starts once the login data is stored.
						msg.what = 1;
						handler.sendMessage(msg);
					} else {
						msg.what = 3;
						msg.obj = getString(StatusCode.ProcessCode.getType(loginRespContent.getLoginCode()));
						handler.sendMessage(msg);
					}
				}
		}
		}).start();

	}
	/**
	 * 点击事件触发
	 * <p>Description: onClick</p>
	 * @param v 
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_input_finish://完成按钮
			if (et_input_code != null) {
				mInputCode = et_input_code.getText().toString().trim();
				// The code is saved before the task starts; the task builds its request content
				// without reading the text field.
				SharedPrefsUtil.putString(ctx, "mobile_captcha", mInputCode);
				new InputCodeDataAsyncTask(TASK_INPUT_CODE).execute();
			}else {
				dialogOk("请输入验证码 ");
			}
			break;
		case R.id.title_btn_left:
			finish();
			break;
		}
	}
	/**
	 * 
	 * <p>Description: 异步任务加载数据</p>
	 *
	 */
	private class InputCodeDataAsyncTask extends AsyncTask<String, Void, Response> {
		Response response = null;
		private int positionTask;

		public InputCodeDataAsyncTask(int positionTask) {
			super();
			this.positionTask = positionTask;
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			loadWaitProgressBar("正在加载中，请等待...");
		}
		
		@Override
		protected Response doInBackground(String... params) {
			if (TASK_INPUT_CODE == positionTask) {
				// 提交验证码
				InputCodeReqContent requestContent = new InputCodeReqContent();
				Request requestDetail = HttpUtils.getRequest(ctx, "SMS_0002",
						requestContent);
				response = DXIService.execute(ctx, RestClient.URL, requestDetail,
						InputCodeRespContent.class);
			} else if (TASK_RESEND_CODE == positionTask) {
				// 重新获取验证码
				Request requestDetail = HttpUtils.getRequest(ctx, "SMS_0001",
						new GetCodeReqContent());
				response = DXIService.execute(ctx, RestClient.URL, requestDetail,
						GetCodeRespContent.class);
			}
			return response;
		}
		
		@Override
		protected void onPostExecute(Response response) {
			super.onPostExecute(response);
			try {
				// A bad status shows the server message and returns; the finally block still
				// removes the progress bar on that path.
				if (response==null) {
					//后台返回结果为null
					showErrorView("请求数据失败");
				}else if (!StatusCode.ProcessCode.PROCESS_SUCCESS.getCode().equals(response.getStatus())) {
					String errMessage = getString(StatusCode.ProcessCode.getType(response.getStatus()));
					showErrorView(errMessage);
					return;
				}
				// Only code submission goes further: a true flag starts checkLogin, and a false
				// one ends without a message. A resend reply needs no more handling.
				if (TASK_INPUT_CODE == positionTask) {
					InputCodeRespContent resContent = (InputCodeRespContent) response
							.getContent();
					if (resContent.isFlag()) {
						checkLogin();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}finally {
				dismissProgressBar();
			}
		}
		
	}
	
	/**
	 * Registers this device with SYS_0005, sending the model, OS release and stored imei. It runs
	 * from handler message 1 and relies on mIntent being set before execute.
	 */
	class RegisterDevice  extends AsyncTask<String, Void, Response>{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		@Override
		protected Response doInBackground(String... params) {// 请求数据到网络，执行后台任务
			RegisterDeviceReqContent requestContent = new RegisterDeviceReqContent();
			Response response = null;
			// Any exception while building or sending leaves response null, which onPostExecute
			// reports as a failed request.
			try {
				requestContent.setModelNo(android.os.Build.MODEL); // 设备型号
				requestContent.setDeviceOsVersion(android.os.Build.VERSION.RELEASE);// 操作系统
				requestContent.setIMEI(SharedPrefsUtil.getString(ctx, "imei"));// imei
				Request requestDetail = HttpUtils.getRequest(ctx, "SYS_0005",requestContent);
				response = DXIService.execute(ctx, RestClient.URL, requestDetail,RegisterDeviceRespContent.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return response;
		}
		@Override
		protected void onPostExecute(Response response) {// 任务执行之后执行的方法，执行完成之后，传递结果
			super.onPostExecute(response);
			try {
				if (response == null) {
					showErrorView("请求数据失败");
				}else if (!StatusCode.ProcessCode.PROCESS_SUCCESS.getCode().equals(response.getStatus())) {
					String errMessage = getString(StatusCode.ProcessCode.getType(response.getStatus()));
					showErrorView(errMessage);
					return;
				}
				RegisterDeviceRespContent content = (RegisterDeviceRespContent) response.getContent();
				LogUtils.i("",SharedPrefsUtil.getString(ctx, "imei")+"====="+android.os.Build.MODEL+"===="+android.os.Build.VERSION.RELEASE+"设备注册状态=============="+content.isFlag());
				// Only a true flag opens MainActivity and closes this screen; otherwise the user
				// stays here with an error.
				if (content.isFlag()) {
					startActivity(mIntent);
					ctx.finish();
				}else {
					showErrorView("设备登录注册失败，请重新登陆");
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}finally {
				// Closes the login spinner opened by checkLogin, which stays up through
				// registration; this runs on every path, including the early return.
				dialog.dismiss();
			}
		}
	}
}

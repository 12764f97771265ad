/*
 * Phone-entry step of a quick trial. Tapping next trims the typed number, stores it in shared
 * preferences and checks that it is non-empty and a valid mobile number. It then runs an AsyncTask
 * that sends an SMS_0001 request off the main thread. On a success status with a true flag, it
 * opens InputVerificationCodeActivity with the number and finishes. The website text opens as a
 * URI, and the phone text opens a reusable popup whose number starts a call.
 */
package cn.com.fensaza.mesale.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.com.fensaza.mesale.R;
import cn.com.fensaza.mesale.activity.base.BaseActivity;
import cn.com.fensaza.mesale.server.http.HttpUtils;
import cn.com.fensaza.mesale.server.http.RestClient;
import cn.com.fensaza.mesale.server.request.GetCodeReqContent;
import cn.com.fensaza.mesale.server.request.Request;
import cn.com.fensaza.mesale.server.response.GetCodeRespContent;
import cn.com.fensaza.mesale.server.response.Response;
import cn.com.fensaza.mesale.task.DXIService;
import cn.com.fensaza.mesale.util.SharedPrefsUtil;
import cn.com.fensaza.mesale.util.StatusCode;
import cn.com.fensaza.mesale.util.StringUtils;

/**
 * <p> 类的说明：快速体验
 */
public class FastExperienceActivity extends BaseActivity implements View.OnClickListener{
	/** 标题TextView资源对象 */
	private TextView mTitle_text;
	/** 标题任务栏的左侧资源对象 */
	private TextView mTitle_btn_left;
	/** 标题任务栏的右侧资源对象 */
	private TextView mTitle_btn_right;
	/** 返回资源对象*/
	private Drawable mLeftDrawable1;
	private Drawable mLeftDrawable2;
	
	/** 声明Intent对象*/
	private Intent mIntent = null;
	/** 声明跳转界面传递Bundle对象*/
	private Bundle mBundle = null;
	
	/**输入电话号码的资源对象*/
	private EditText mEtInputMobile;
	
	/**
	 * 访问官网资源对象
	 */
	private TextView mFastHttp ;
	/**
	 * 拨打电话资源对象
	 */
	private TextView mFastPhone;
	/**
	 *  悬浮框总控制器的资源对象
	 */
	private View mPopupWindowView = null;
	/** layoutInflater总控制器资源对象*/
	private LayoutInflater layoutInflater;
	/** 系统悬浮框对象 */
	private PopupWindow popWindow;
	/** 悬浮框的第一次文本对象 */
	private TextView mFast_dialog_top;
	/** 悬浮框内的正文文本的一个value参考对象 */
	private TextView mFast_value;
	/** 清除按钮的资源对象 */
	private LinearLayout mFast_claen;
	/** 电话号码 */
	private String textValve;
	/** 输入电话号码*/
	private String mMobilePhone;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.input_phone_number);
		initViews();
	}

	@Override
	protected void initViews() {
		// The inflater is fetched first because showPopupWindow needs it to inflate the popup
		// layout.
		layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		initTitle();
		// initData and initListener use the views found in initTitle, so this order must stay.
		initData();
		initListener();
	}

	@Override
	protected void initTitle() {
		mTitle_text = (TextView) findViewById(R.id.title_text);
		mTitle_btn_left = (TextView) findViewById(R.id.title_btn_left);
		mTitle_btn_right = (TextView) findViewById(R.id.title_btn_right);
		/*EditText*/
		mEtInputMobile = (EditText) findViewById(R.id.et_input_mobile);
		/*访问官网*/
		mFastHttp = (TextView) findViewById(R.id.fast_http);
		/*拨打电话*/
		mFastPhone = (TextView) findViewById(R.id.fast_phone);
	}

	/**
	 * <p>方法的说明：初始化标题栏数据</p>
	 */
	private void initData() {
		// 初始化标题栏
		mTitle_text.setText(R.string.fast_experience);	
		mTitle_btn_left.setVisibility(View.VISIBLE);
		/*设置返回键的资源*/
		mLeftDrawable1 = getResources().getDrawable(R.drawable.left_normal);
		mLeftDrawable2 = getResources().getDrawable(R.drawable.left_normal);
		// Bounds are required because setCompoundDrawables draws each drawable at its existing
		// bounds.
		mLeftDrawable1.setBounds(0, 0, mLeftDrawable1.getMinimumWidth(), mLeftDrawable1.getMinimumHeight());
		mLeftDrawable2.setBounds(0, 0, mLeftDrawable1.getMinimumWidth(), mLeftDrawable1.getMinimumHeight());
		mTitle_btn_left.setCompoundDrawables(mLeftDrawable1, null, null, null); // 设置左图标
		//设置「下一步」
		mTitle_btn_right.setText("下一步");
		mTitle_btn_right.setVisibility(View.VISIBLE);
		
		
		
	}
	/**
	 * <p>方法的说明：初始化监听</p>
	 */
	private void initListener() {
		mTitle_btn_left.setOnClickListener(this);
		mTitle_btn_right.setOnClickListener(this);
		mFastHttp.setOnClickListener(this);
		mFastPhone.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		/*访问官网*/
		case R.id.fast_http:
			// The displayed text is itself the link target, so it must be a URI that some
			// installed app can open with ACTION_VIEW.
			Uri uri = Uri.parse(mFastHttp.getText().toString());
			mIntent = new Intent();
			mIntent.setAction(Intent.ACTION_VIEW);
			mIntent.setData(uri);
			startActivity(mIntent);
			break;
		/*拨打客户电话*/
		case R.id.fast_phone:
			// The text of mFastPhone becomes both the number shown in the popup and the number
			// dialled.
			showPopupWindow(mFastPhone, "打电话");
			break;
		/*返回键处理*/
		case R.id.title_btn_left:
			finish();
			break;
		/*下一步处理*/
		case R.id.title_btn_right:			
			// Trimming means input of only spaces becomes empty and fails the first check below.
			mMobilePhone = mEtInputMobile.getText().toString().trim();
			// The number is stored under mobile_phone before either check runs, so the saved value
			// is whatever was typed, trimmed.
			SharedPrefsUtil.putString(ctx, "mobile_phone", mMobilePhone);
			/*验证电话号码*/
			if(mMobilePhone == null || mMobilePhone.length() == 0) {
				dialogOk("请输入电话号码");
				return ;
			}
			/*验证输入号码是否正确*/
			if(!StringUtils.isMobilePhone(mMobilePhone)) {
				dialogOk("请输入正确的电话号码");
				return ;
			}
			/*进入请求逻辑*/
			new getCodeDataAsyncTask().execute();
			// The network request runs only after both checks pass; each failed check shows a
			// dialog and returns.
			break;
		}
	}
	
	/**
	 * <p> 类的说明：显示悬浮框</p>
	 * @param v  说明：悬浮框的开关
	 * @param mTitle 说明：悬浮框第一个textView的参数
	 */
	private void showPopupWindow(TextView v, String mTitle) {
		// The popup window and its view are created once and reused. Later calls only refresh the
		// texts and listeners.
		if (popWindow == null) {
			mPopupWindowView = layoutInflater.inflate(R.layout.contact_message_dialog, null);
			// 创建弹出窗口对象
			popWindow = new PopupWindow(mPopupWindowView, LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT, true);
		}
		//获取控件数据
		textValve = v.getText().toString().trim();
		//获取第一行组件
		mFast_dialog_top = (TextView) mPopupWindowView.findViewById(R.id.contact_message_dialog_top);
		//获取第二行组件
		mFast_value = (TextView) mPopupWindowView.findViewById(R.id.contact_message_msg_value);
		//获取清除组件
		mFast_claen = (LinearLayout) mPopupWindowView.findViewById(R.id.contact_message_msg_claen);
		//设置textView资源
		mFast_dialog_top.setText(mTitle);
		//判断控件资源
		if (StringUtils.isNotEmpty(textValve) && StringUtils.isNotEmpty(mTitle)) {
			mFast_value.setText(textValve);
		}
		//点击号码拨打电话
		mFast_value.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// ACTION_CALL with a "tel:" URI dials immediately without a dialer screen, which
				// requires the CALL_PHONE permission.
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + textValve));
				startActivity(intent);
				popWindow.dismiss();

			}
		});
		mFast_claen.setOnClickListener(new View.OnClickListener() {  

			@Override  
			public void onClick(View view) {  
				popWindow.dismiss();  
			}  
		}); 

		// 设置动画效果
		popWindow.setAnimationStyle(android.R.style.Animation_InputMethod);
		popWindow.setFocusable(true);
		popWindow.setOutsideTouchable(true);
		// On older Android versions, a PopupWindow only dismisses on outside touch or back when a
		// background drawable is set.
		popWindow.setBackgroundDrawable(new BitmapDrawable());
		// 设置SoftInputMode
		popWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// 显示弹出窗口
		popWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
	}
	
	/**
	 * <p> 类的说明：获取验证码</p>
	 */
	private class getCodeDataAsyncTask extends AsyncTask<String, Void, Response> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The progress indicator shown here is dismissed in the finally block of
			// onPostExecute, whatever the outcome.
			loadWaitProgressBar("正在加载中，请等待...");
		}

		@Override
		protected Response doInBackground(String... params) {
			GetCodeReqContent  requestContent = new GetCodeReqContent();		
			// Builds the request envelope for service code SMS_0001 from the context and the
			// request content.
			Request requestDetail = HttpUtils.getRequest(ctx, "SMS_0001", requestContent);
			@SuppressWarnings("unchecked")
			Response response = DXIService.execute(ctx, RestClient.URL, requestDetail, GetCodeRespContent.class);
			return response;	
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void onPostExecute(Response response) {
			super.onPostExecute(response);
			try  {
				if (response == null) {
					showErrorView( "请求数据失败");
				} else {
					String code = response.getStatus();
					// Any status other than the success code is mapped through getType to a string
					// resource and shown. The return still runs the finally block, so progress is
					// dismissed.
					if(!StatusCode.ProcessCode.PROCESS_SUCCESS.getCode().equals(code)) {
						String errMessage = getString(StatusCode.ProcessCode.getType(response.getStatus()));
						showErrorView(errMessage);
						return ;
					}

					GetCodeRespContent resContent = (GetCodeRespContent) response.getContent();
					// 判断是否请求成功，成功则跳转到输入验证码界面
					if (resContent.isFlag()) {

						mIntent = new Intent();
						mIntent.setClass(ctx,InputVerificationCodeActivity.class);
						// The next screen receives the number under the extra key "mMobilePhone".
						mIntent.putExtra("mMobilePhone", mMobilePhone);
						startActivity(mIntent); 
						finish();
					}
				}
			} catch (Exception e) {
				// Exceptions are only printed, for example a failed cast of the response content,
				// and the finally block still dismisses progress.
				e.printStackTrace();
			} finally {
				dismissProgressBar();
			}
		}

	}
}

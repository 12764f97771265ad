/*
 * Lets the user change their password. The three input fields are validated on the main thread,
 * then a background task sends the old and new passwords, hashed and lowercased, to the server.
 * onCreate calls initViews, which calls initTitle before binding the button to onClick. The task
 * reports its result through showDialog, whose optional DefinedFunction callback runs after OK. On
 * success that callback opens the login screen and closes this one.
 */
package cn.com.fensaza.mesale.activity.more.setting;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.fensaza.mesale.R;
import cn.com.fensaza.mesale.activity.LoginActivity;
import cn.com.fensaza.mesale.activity.base.BaseActivity;
import cn.com.fensaza.mesale.entity.javabean.Supporter;
import cn.com.fensaza.mesale.server.http.HttpUtils;
import cn.com.fensaza.mesale.server.http.RestClient;
import cn.com.fensaza.mesale.server.request.CommonRequestContent;
import cn.com.fensaza.mesale.server.request.Request;
import cn.com.fensaza.mesale.server.response.RegisterDeviceRespContent;
import cn.com.fensaza.mesale.server.response.Response;
import cn.com.fensaza.mesale.task.DXIService;
import cn.com.fensaza.mesale.util.MD5Util;
import cn.com.fensaza.mesale.util.StatusCode;

import java.util.ArrayList;

/**
 * @description:修改密码
 *
 */
public class RecomposePasswordActivity extends BaseActivity implements
		View.OnClickListener {

	private EditText setting_oldpwd_username;

	private EditText setting_newpwd_username;

	private EditText setting_newpwd_reusername;

	private Button setting_recompose_btn;

	/**
	 * Holds the dialog currently shown so the OK handler can dismiss it; each showDialog call
	 * replaces it.
	 */
	private AlertDialog alertDialog;

	protected ArrayList<Supporter> supList = new ArrayList<Supporter>();
	

	private Drawable mLeftDrawable1;
	
	private Drawable mLeftDrawable2;
	
	private TextView mTitle_text;
	
	private TextView mTitle_btn_left;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_recompose_password);
		initViews();
	}
	
	public View.OnClickListener leftClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			// The title-bar back button simply closes this screen.
			ctx.finish();
			
		}
	};
	
	@Override
	protected void initTitle() {
		mTitle_text=(TextView) findViewById(R.id.title_text);
		mTitle_btn_left=(TextView) findViewById(R.id.title_btn_left);
		
		mTitle_text.setText(R.string.recompose_password);
		mTitle_btn_left.setText(R.string.seting);
		
		mTitle_btn_left.setVisibility(View.VISIBLE);
		
		mLeftDrawable1 = getResources().getDrawable(R.drawable.left_normal);
		mLeftDrawable2 = getResources().getDrawable(R.drawable.left_normal);

		mLeftDrawable1.setBounds(0, 0, mLeftDrawable1.getMinimumWidth(),
				mLeftDrawable1.getMinimumHeight());
		mLeftDrawable2.setBounds(0, 0, mLeftDrawable1.getMinimumWidth(),
				mLeftDrawable1.getMinimumHeight());
		mTitle_btn_left.setCompoundDrawables(mLeftDrawable1, null, null, null);
		
		mTitle_btn_left.setOnClickListener(leftClickListener);
		
	}

	@Override
	protected void initViews() {
		initTitle();
		setting_recompose_btn = (Button) findViewById(R.id.setting_recompose_btn);
		setting_oldpwd_username = (EditText) findViewById(R.id.setting_oldpwd_username);
		setting_newpwd_username = (EditText) findViewById(R.id.setting_newpwd_username);
		setting_newpwd_reusername = (EditText) findViewById(R.id.setting_newpwd_reusername);
		setting_recompose_btn.setOnClickListener(this);
	}

	/**
	 * The callback may be null, in which case OK only dismisses the dialog.
	 */
	private void showDialog(String string, final DefinedFunction definedFunction) {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(string);
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				alertDialog.dismiss();
				if (definedFunction != null) {
					definedFunction.definedFunction();
				}
			}
		});

		alertDialog = builder.create();
		alertDialog.show();

	}

	/**
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 * @param v
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.setting_recompose_btn:

			String oldpwd = setting_oldpwd_username.getText().toString().trim();
			String newpwd = setting_newpwd_username.getText().toString().trim();
			String renewpwd = setting_newpwd_reusername.getText().toString()
					.trim();
			// Checks run in order: all three fields non-empty after trimming, new and repeated
			// password equal, then each at least 5 characters long. For example, "abcd" typed into
			// every field passes the first two checks, fails the length check and shows the
			// minimum-length dialog.
			if (!TextUtils.isEmpty(oldpwd) && !TextUtils.isEmpty(newpwd)
					&& !TextUtils.isEmpty(renewpwd)) {
				if (!newpwd.equals(renewpwd)) {
					Toast.makeText(this, "两次输入不相同，请重新输入",
							Toast.LENGTH_LONG).show();
					break;
				} else if (oldpwd.length() >= 5 && newpwd.length() >= 5
						&& renewpwd.length() >= 5) {
					new RecomposePasswordAsyncTask().execute();
					break;
				}
				// Reached only when the two new passwords match but some field is shorter than 5
				// characters, because both other branches break out first.
				showDialog("密码长度最低为5", null);
			} else {
				Toast.makeText(this, "请输入密码信息", Toast.LENGTH_LONG).show();
				break;
			}

			
			break;

		default:
			break;
		}
	}

	/**
	 * Callback run after the user presses OK in showDialog.
	 */
	public interface DefinedFunction {
		public void definedFunction();
	}

	public class RecomposePasswordAsyncTask extends
			AsyncTask<String, Void, Response> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			loadWaitProgressBar("正在修改，请稍后...");
		}

		@Override
		protected Response doInBackground(String... param) {
			Response response = null;
			try {

				CommonRequestContent reqContent = new CommonRequestContent();

				/**
				 * 老密码加密处理
				 */
				String old_password = setting_oldpwd_username.getText()
						.toString().trim();
				// Both passwords are trimmed, passed through MD5Util.MD5 and lowercased before
				// sending, so the request never carries the typed text itself.
				reqContent.setOld_password(MD5Util.MD5(old_password)
						.toLowerCase());

				/**
				 * 新密码加密处理
				 */
				String newpwd = setting_newpwd_username.getText().toString()
						.trim();
				reqContent.setPassword(MD5Util.MD5(newpwd).toLowerCase());
				// 设置请求头信息
				Request requestDetail = HttpUtils.getRequest(ctx,
						"SYS_0006", reqContent);
				// 发送请求，获取数据
				response = DXIService.execute(ctx, RestClient.URL,
						requestDetail, RegisterDeviceRespContent.class);
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			return response;
		}

		@Override
		protected void onPostExecute(Response response) {
			super.onPostExecute(response);
			// The progress indicator is dismissed before any branch, so every outcome clears it,
			// including the early return.
			dismissProgressBar();
			try {
				if (response == null) {
					showErrorView("请求数据失败");
				} else {
					String status = response.getStatus();
					if (!StatusCode.ProcessCode.PROCESS_SUCCESS.getCode()
							.equals(status)) {
						String errMessage = getString(StatusCode.ProcessCode
								.getType(status));
						showErrorView(errMessage);
						return;
					}
				}
				// select success
				RegisterDeviceRespContent content = (RegisterDeviceRespContent) response
						.getContent();
				// The user is sent to LoginActivity only after pressing OK, and finish removes
				// this screen from the back stack.
				if (content.isFlag()) {// 修改成功，进入登陆界面
					showDialog("密码修改成功", new DefinedFunction() {
						@Override
						public void definedFunction() {
							Intent mIntent = new Intent();
							mIntent.setClass(ctx, LoginActivity.class);
							startActivity(mIntent);
							finish();
						}
					});
				} else {
					// A successful response whose flag is false is reported as a failed change.
					showDialog("密码修改失败", null);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}

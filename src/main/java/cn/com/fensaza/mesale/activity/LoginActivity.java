/*
 * Login screen that signs a user in and then registers the device before opening the main screen.
 * Clicking login checks the fields and saves the name and lowercased MD5 password to preferences.
 * If there is a network, checkLogin sends SYS_0003 on a worker thread and reports to the handler
 * with what 1 (success), 2 (request failed) or 3 (login refused). On success the handler prepares
 * a MainActivity intent and runs RegisterDevice, which sends SYS_0005 and starts that intent only
 * when the server's flag is true. The progress dialog shown in checkLogin stays up until the
 * handler (cases 2 and 3) or RegisterDevice.onPostExecute dismisses it.
 */
package cn.com.fensaza.mesale.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.fensaza.mesale.App;
import cn.com.fensaza.mesale.R;
import cn.com.fensaza.mesale.activity.base.BaseActivity;
import cn.com.fensaza.mesale.server.http.HttpUtils;
import cn.com.fensaza.mesale.server.http.RestClient;
import cn.com.fensaza.mesale.server.request.RegisterDeviceReqContent;
import cn.com.fensaza.mesale.server.request.Request;
import cn.com.fensaza.mesale.server.request.RequestEmptyContent;
import cn.com.fensaza.mesale.server.response.RegisterDeviceRespContent;
import cn.com.fensaza.mesale.server.response.Response;
import cn.com.fensaza.mesale.server.response.SystemLoginRespContent;
import cn.com.fensaza.mesale.server.service.LocationUpDataServices;
import cn.com.fensaza.mesale.task.DXIService;
import cn.com.fensaza.mesale.task.SynchronousContactsTask;
import cn.com.fensaza.mesale.task.SynchronousCustomerTask;
import cn.com.fensaza.mesale.util.Constant;
import cn.com.fensaza.mesale.util.DateUtils;
import cn.com.fensaza.mesale.util.DialogUtils;
import cn.com.fensaza.mesale.util.LogUtils;
import cn.com.fensaza.mesale.util.MD5Util;
import cn.com.fensaza.mesale.util.SharedPrefsUtil;
import cn.com.fensaza.mesale.util.StatusCode;
import cn.com.fensaza.mesale.util.StringUtils;
import cn.com.fensaza.mesale.util.ViewUtils;
import cn.com.fensaza.mesale.view.dialog.DialogUI;
import cn.jpush.android.api.JPushInterface;

import java.util.Date;

/**
 * 登录界面
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Start as the values read from preferences in initTitle; a login click replaces them with the
     * trimmed text of the two fields.
     */
    private String       userName;
    private String       password;
    private EditText     userNameEdit;
    private EditText     passwordEdit;
    private RelativeLayout login_layout;
    /**
     * Shared between handler case 1 and RegisterDevice.onPostExecute: it must be set before the
     * task runs, because onPostExecute starts whatever intent this holds. onClick also reuses it
     * for the other screens.
     */
    private Intent       mIntent   = null;
    /**
     * Time of the last back press that showed the exit prompt; it starts at 0, so the first back
     * press always prompts.
     */
    private long         mExitTime;
    /**
     * Its checked state is saved as "isWeeks" when a login succeeds.
     */
    private CheckBox     mIsWeeks;
    private TextView     mTv_fast_registration;
    private Button       mLogin_login_btn;
    private LinearLayout mLl_fast_registration;
    private App          mApp;
    private TextView tv_fast_experience;

    @SuppressLint("HandlerLeak")
    private Handler      handler   = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // The intent is only prepared here; RegisterDevice starts it if registration
                    // succeeds. The progress dialog stays open until that task finishes.
                    mIntent = new Intent();
                    mIntent.setClass(ctx, MainActivity.class);
                    new RegisterDevice().execute();

                    break;
                // Cases 2 and 3 behave the same: they show the message text that checkLogin put in
                // msg.obj and close the progress dialog.
                case 2:
                    DialogUtils.dialogMessage(ctx, msg.obj.toString());
                    dialog.dismiss();
                    break;

                case 3:
                    DialogUtils.dialogMessage(ctx, msg.obj.toString());
                    dialog.dismiss();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);
        // The location service is started every time this screen is created, before any login.
        startService(new Intent(LoginActivity.this, LocationUpDataServices.class));
        String registrationID = JPushInterface.getRegistrationID(ctx);
        // The push registration ID is saved only when the library returns one; otherwise any
        // earlier stored value is kept.
        if (registrationID != null) {
            SharedPrefsUtil.putString(ctx, "registration_id", registrationID);
        }
        mApp = App.getInstance();
        // Asks the App singleton to clear its activities before this screen builds its views.
        mApp.clearAllActivity();
        initViews();
    }

    @Override
    protected void initTitle() {
        userName = SharedPrefsUtil.getString(ctx, "loginname");
        password = SharedPrefsUtil.getString(ctx, "password");

        login_layout = (RelativeLayout) findViewById(R.id.login_layout);
        userNameEdit = (EditText) findViewById(R.id.login_user_edit);
        passwordEdit = (EditText) findViewById(R.id.login_passwd_edit);
        mLogin_login_btn = (Button) findViewById(R.id.login_login_btn);
        mLl_fast_registration = (LinearLayout) findViewById(R.id.ll_fast_registration);
        mTv_fast_registration = (TextView) findViewById(R.id.tv_fast_registration);
        mIsWeeks = (CheckBox) findViewById(R.id.remember_account);
        mIsWeeks = (CheckBox) findViewById(R.id.remember_account);
        tv_fast_experience = (TextView) findViewById(R.id.tv_fast_experience);
        tv_fast_experience.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        mTv_fast_registration.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        mLogin_login_btn.setOnClickListener(this);
        tv_fast_experience.setOnClickListener(this);
        mLl_fast_registration.setOnClickListener(this);
        // The saved login name fills the field only when it is non-empty, and the cursor goes to
        // its end; for a six-character name, setSelection(6).
        if (userName != null && userName.length() > 0) {
            userNameEdit.setText(userName);
            userNameEdit.setSelection(userName.length());
        }
        // 点击空白处收起软键盘
        login_layout.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touching the background hides the keyboard for both fields, whichever has focus.
                // Returning true consumes the touch.
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(userNameEdit.getWindowToken(), 0);
                imm.hideSoftInputFromWindow(passwordEdit.getWindowToken(), 0);
                return true;
            }
        });
    }

    @Override
    protected void initViews() {
        // All view lookup and listener setup happen in initTitle; this only forwards to it.
        initTitle();
    }

    /**
     * Must run on the UI thread because it creates and shows the dialog. onClick saves the name
     * and hashed password to preferences before calling it.
     */
    public void checkLogin() {
        dialog = new ProgressDialog(ctx);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setMessage("正在登录中，请等待...");
        dialog.show();
        // The network call runs off the UI thread; every outcome goes back to the handler, because
        // views and the dialog must not be touched here.
        new Thread(new Runnable() {

            @Override
            public void run() {
                Message msg = new Message();
                Request request = HttpUtils.getRequest(ctx, "SYS_0003", new RequestEmptyContent());
                Response response = DXIService.execute(ctx,
                        RestClient.URL, request, SystemLoginRespContent.class);
                // The result is checked at two levels: first the response status, then the
                // loginCode inside the content. A bad status is turned into a string resource and
                // sent as what 2.
                if (!StatusCode.ProcessCode.PROCESS_SUCCESS.getCode().equals(response.getStatus())) {
                    String errMessage = getString(StatusCode.ProcessCode.getType(response.getStatus()));
                    msg.what = 2;
                    msg.obj = errMessage;
                    handler.sendMessage(msg);
                } else {
                    SystemLoginRespContent loginRespContent = (SystemLoginRespContent) response
                            .getContent();
                    if (loginRespContent.getLoginCode().equals(
                            StatusCode.ProcessCode.LOGIN_SUCCESS.getCode())) {


                        // When a user was already stored and its id differs from the one returned,
                        // the local contacts and customers data are deleted before the new
                        // account's details are saved. When it is the same user, or no user is
                        // stored, the data is kept.
                        if (StringUtils.getUser(ctx) != null && !StringUtils.getUser(ctx).getId().equals(loginRespContent.getUser().getId())) {
                            SynchronousContactsTask.deleteContactsData(ctx);
                            SynchronousCustomerTask.deleteCustomersData(ctx);
                        }else {
                            LogUtils.d("","  ================账户没有发生变化");
                        }
                        // Scalar profile and session fields go in with typed puts; lists and the
                        // user object go in through putObjectStream under their own keys.
                        SharedPrefsUtil.putInt(ctx, "user_id",
                                loginRespContent.getUser().getId());
                        SharedPrefsUtil.putString(ctx, "username",
                                loginRespContent.getUser().getUserName());
                        SharedPrefsUtil.putString(ctx, "user_realname",
                                loginRespContent.getUser().getRealName());
                        SharedPrefsUtil.putString(ctx, "session_id",
                                loginRespContent.getSessionId());
                        SharedPrefsUtil.putString(ctx, "user_code",
                                loginRespContent.getUser().getDataCode());
                        SharedPrefsUtil.putLong(ctx, "login_datetime",
                                DateUtils.getCurrentTimeMillis());
                        SharedPrefsUtil.putString(ctx, "enterpriseCode",
                                loginRespContent.getUser().getEnterpriseCode());
                        SharedPrefsUtil.putObjectStream(ctx, "groupsCodes",
                                loginRespContent.getGroupsCodes());
                        SharedPrefsUtil.putObjectStream(ctx, "orgCodes",
                                loginRespContent.getOrgsCodes());
                        SharedPrefsUtil.putObjectStream(ctx, "groups",
                                loginRespContent.getGroups());
                        SharedPrefsUtil.putObjectStream(ctx, "productTypes",
                                loginRespContent.getProductTypes());
                        SharedPrefsUtil.putObjectStream(ctx, "user",
                                loginRespContent.getUser());
                        SharedPrefsUtil.putObjectStream(ctx, "organizationCode",
                                loginRespContent.getOrganizations());

                        SharedPrefsUtil.putObjectStream(ctx, "owner_ids",
                                (loginRespContent.getOwnerIds()));
                        SharedPrefsUtil.putObjectStream(ctx, "owner_codes",
                                (loginRespContent.getOwnerCodes()));

                        SharedPrefsUtil.putInt(ctx, "headerImageFileId",
                                loginRespContent.getUser().getHeaderImageFileId());
                        SharedPrefsUtil.putString(ctx, "headerImageFileUrl",
                                loginRespContent.getUser().getHeaderImageFileUrl());
                        SharedPrefsUtil.putObjectStream(ctx, "bossUsers",
                                (loginRespContent.getBossUsers()));
                        // The login day is stored as an eight-digit year-month-day string,
                        // separate from the millisecond login_datetime above.
                        SharedPrefsUtil.putString(ctx, "loginTime",
                                DateUtils.formatDateFromDate("yyyyMMdd", new Date()));
                        // Captures the checkbox state at the moment the login succeeds.
                        SharedPrefsUtil.putBoolean(ctx, "isWeeks",
                                mIsWeeks.isChecked());
                        // Every successful login sets both sync timestamps to null and both
                        // version numbers to -1, whether or not the account changed.
                        SharedPrefsUtil.putString(ctx, "contactlastUpdateTime", null);
                        SharedPrefsUtil.putString(ctx, "lastUpdateTime", null);
                        SharedPrefsUtil.putInt(ctx, "contact_versionNo", -1);
                        SharedPrefsUtil.putInt(ctx, "customer_versionNo", -1);
                        // Success carries no obj; the handler uses what 1 only to go on to device
                        // registration.
                        msg.what = 1;
                        handler.sendMessage(msg);
                    } else {
                        // The request itself succeeded but the login was refused; the message is
                        // looked up from the loginCode rather than from the status.
                        msg.what = 3;
                        msg.obj = getString(StatusCode.ProcessCode.getType(loginRespContent.getLoginCode()));
                        handler.sendMessage(msg);
                    }
                }
            }

        }).start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_login_btn:
            	// The flag is false for a normal login and true on the fast-experience path.
            	Constant.isFalseExpre=false;
                // Trimming means a field holding only spaces counts as empty and gets the prompt
                // below.
                userName = userNameEdit.getText().toString().trim();
                password = passwordEdit.getText().toString().trim();

                if (userName == null || userName.length() <= 0) {
                    DialogUI.showToastShort(ctx, "请输入账号");
                    break;
                }
                if (password == null || password.length() <= 0) {
                    DialogUI.showToastShort(ctx, "请输入密码");
                    break;
                }
                // The name and the lowercase MD5 hex of the password are saved before the network
                // check, so they are stored even when the device is offline.
                SharedPrefsUtil.putString(ctx, "loginname", userName);
                SharedPrefsUtil.putString(ctx, "password", MD5Util.MD5(password).toLowerCase());
                if (ViewUtils.isNetwork(ctx)) {
                    checkLogin();
                } else {
                    DialogUI.showToastShort(ctx, ctx.getResources().getString(R.string.net_error_msg));
                }
                break;
            case R.id.tv_fast_experience:
            	// The demo name and hashed password go into the same preference keys a normal
            	// login uses, then FastExperienceActivity opens. No login request is sent from
            	// here.
            	Constant.isFalseExpre=true;
            	if (ViewUtils.isNetwork(ctx)) {
                    SharedPrefsUtil.putString(ctx, "loginname", "demoadmin");
                    SharedPrefsUtil.putString(ctx, "password", MD5Util.MD5("123456").toLowerCase());
                    mIntent = new Intent();
                    mIntent.setClass(ctx, FastExperienceActivity.class);
                    startActivity(mIntent);
                } else {
                    DialogUI.showToastShort(ctx, ctx.getResources().getString(R.string.net_error_msg));
                }
                break;
            // Registration opens without a network check.
            case R.id.ll_fast_registration:
                mIntent = new Intent();
                mIntent.setClass(ctx, RegistrationActivity.class);
                startActivity(mIntent);
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // true means this screen handles the key. The menu key falls into a case that does
        // nothing, so it is swallowed.
        boolean result = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_MENU:
                break;
            case KeyEvent.KEYCODE_BACK:
                // Two back presses within 4000 ms exit the app. For example, after a prompt at
                // t=10000, a press at 13000 (diff 3000) exits, but a press at 15000 (diff 5000)
                // prompts again and records 15000.
                if ((System.currentTimeMillis() - mExitTime) > 4000) {
                    Toast.makeText(this, getResourcesString(R.string.system_exit_prompt), Toast.LENGTH_SHORT).show();
                    mExitTime = System.currentTimeMillis();
                } else {
                    android.os.Process.killProcess(android.os.Process.myPid());
                    System.gc();
                    System.exit(0);
                    finish();
                }
                break;
            default:
                result = super.onKeyDown(keyCode, event);
                break;
        }
        return result;
    }

    /**
     * Second step after a successful login, started from handler case 1 on the UI thread; it
     * relies on mIntent and the open dialog.
     */
    class RegisterDevice extends AsyncTask<String, Void, Response> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Response doInBackground(String... params) {
            // Sends the device model, OS release and the stored "imei" under SYS_0005. Any
            // exception is printed, and null is returned.
            Response response = null;
            try {
                RegisterDeviceReqContent reqContent = new RegisterDeviceReqContent();
                reqContent.setModelNo(Build.MODEL);
                reqContent.setDeviceOsVersion(android.os.Build.VERSION.RELEASE);
                reqContent.setIMEI(SharedPrefsUtil.getString(ctx, "imei"));
                Request requestDetail = HttpUtils
                        .getRequest(ctx, "SYS_0005",
                                reqContent);
                response = DXIService.execute(ctx,
                        RestClient.URL, requestDetail, RegisterDeviceRespContent.class);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPostExecute(Response result) {
            super.onPostExecute(result);
            try {
                // A null response shows an error view. A non-success status returns right away
                // without showing anything. In both cases the finally block still closes the
                // dialog.
                if (result == null) {
                    showErrorView("请求数据失败");
                    return;
                } else if (!StatusCode.ProcessCode.PROCESS_SUCCESS.getCode().equals(result.getStatus())) {
                    String errMessage = getString(StatusCode.ProcessCode.getType(result.getStatus()));
                    return;
                }
                RegisterDeviceRespContent servicesAttenBean = (RegisterDeviceRespContent) result.getContent();

                LogUtils.i("", SharedPrefsUtil.getString(ctx, "imei")+"====="+android.os.Build.MODEL+"===="+android.os.Build.VERSION.RELEASE+"设备注册状态==============" + servicesAttenBean.isFlag());
                // Only a true flag starts the prepared MainActivity intent and finishes the login
                // screen. Otherwise an error view appears and the user stays here.
                if (servicesAttenBean.isFlag()) {
                    startActivity(mIntent);
                    ctx.finish();
                } else {
                    showErrorView("设备登录注册失败，请重新登陆");
                }

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Runs on every outcome, including exceptions, so the dialog shown by checkLogin
                // is always closed once registration ends.
                dialog.dismiss();
            }
        }
    }
}

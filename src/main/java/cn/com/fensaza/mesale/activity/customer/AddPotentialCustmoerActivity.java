/*
 * Screen for entering a new potential customer. On creation it loads the current user's own
 * customers and reads the stored user's group, organization and address, which the pickers offer
 * as choices. On commit it validates the form, rejects a name already in that customer list, and
 * builds a fresh Customer. It then sends that Customer to the server in a background task. On
 * success the customer is stored locally with the server-assigned id and data code, and the screen
 * closes with result 151.
 */
package cn.com.fensaza.mesale.activity.customer;

import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.fensaza.mesale.R;
import cn.com.fensaza.mesale.activity.base.BaseActivity;
import cn.com.fensaza.mesale.db.dao.impl.CustomerDaoImpl;
import cn.com.fensaza.mesale.entity.table.Customer;
import cn.com.fensaza.mesale.entity.table.User;
import cn.com.fensaza.mesale.server.http.HttpUtils;
import cn.com.fensaza.mesale.server.http.RestClient;
import cn.com.fensaza.mesale.server.request.Request;
import cn.com.fensaza.mesale.server.request.SaveCustomerReqContent;
import cn.com.fensaza.mesale.server.response.Response;
import cn.com.fensaza.mesale.server.response.SaveCustomerRespContent;
import cn.com.fensaza.mesale.task.DXIService;
import cn.com.fensaza.mesale.task.SynchronousCustomerTask;
import cn.com.fensaza.mesale.util.DialogUtils;
import cn.com.fensaza.mesale.util.SharedPrefsUtil;
import cn.com.fensaza.mesale.util.StatusCode;
import cn.com.fensaza.mesale.util.StringUtils;
import cn.com.fensaza.mesale.util.ToastTools;
import cn.com.fensaza.mesale.view.dialog.AlertDialogView.ViewClickListener;
import cn.com.fensaza.mesale.view.popupwindow.SelectPicPopupWindow;
import cn.com.fensaza.mesale.view.titlebar.TitleBarView;

import java.util.ArrayList;
import java.util.List;

/**
 *新增潜在客户信息
 *
 */
public class AddPotentialCustmoerActivity extends BaseActivity implements OnClickListener {

	private EditText et_contact_mobile;
	/**
	 * By the mapping in onClick, these fields feed company fax, post code and website, while
	 * et_contact_mobile feeds company phone.
	 */
	private EditText et_contact_mobile_one,et_contact_mobile_two,et_contact_tellphone;
	private EditText et_contact_name;
	private TextView tv_contact_role;
	private TextView tv_contact_custmoer;
	/**
	 * Despite its name, this field holds the business address, which is required on submit.
	 */
	private EditText tv_contact_sex;
	private EditText et_contact_remarks;
	private TextView mTitle_text, mTitle_btn_left, mTitle_btn_right;
	private Drawable mLeftDrawable1, mLeftDrawable2;
	
	private SelectPicPopupWindow menuWindow; // 自定义的弹出框类
	/**
	 * Index of the last picked item, passed to the popup as its initial selection; it becomes -1
	 * if the chosen text is not in the current list.
	 */
	private int position=0;
	private Customer customer;
	private CustomerDaoImpl customerDaoImpl;
	/**
	 * Selects which field the popup result is written to: "groupCode", "organizationCode" or
	 * "address".
	 */
	private String mFlag="";
	private String group;
	private String organizationCode;
	private String address;
	private int user_id;
	private String chooseText="";
	/**
	 * Loaded once in onCreate; isThere checks new names against this list.
	 */
	private List<Customer> querySelfCustomers;
	private List<String> list=new ArrayList<String>();
	/**
	 * Set when a picker is opened, so the back button asks for confirmation before discarding
	 * input.
	 */
	private boolean isChange=false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_potential_customer_activity);
		customerDaoImpl=new CustomerDaoImpl(ctx);
		querySelfCustomers = SynchronousCustomerTask.querySelfCustomers(this, StringUtils.getUser(this).getId());
		// Expects a User object stored under "user"; its group, organization and address become
		// the picker choices.
		User user = (User)SharedPrefsUtil.getObjectStream(ctx, "user");
			mFlag="groupCode";
			mFlag="organizationCode";
			mFlag="address";
		group = user.getGroupName();
		organizationCode = user.getOrgName();
		user_id = SharedPrefsUtil.getInt(ctx, "user_id");
		address = user.getAddress();
		initViews();
	}

	/**
	 * Title views are looked up before initData sets their text, and all views exist before
	 * initListener attaches handlers.
	 */
	protected void initViews() {
		initTitle();
		initGui();
		initData();
		initListener();
	}

	private void initGui() {
		et_contact_name = (EditText) findViewById(R.id.et_customer_name);
		tv_contact_role = (TextView) findViewById(R.id.tv_customer_role);
		tv_contact_custmoer = (TextView) findViewById(R.id.tv_customer_custmoer);
		tv_contact_sex = (EditText) findViewById(R.id.tv_customer_sex);
		et_contact_mobile = (EditText) findViewById(R.id.et_customer_mobile);
		et_contact_mobile_one = (EditText) findViewById(R.id.et_customer_mobile_one);
		et_contact_mobile_two = (EditText) findViewById(R.id.et_customer_mobile_two);
		et_contact_tellphone = (EditText) findViewById(R.id.et_customer_tellphone);
		et_contact_remarks = (EditText) findViewById(R.id.et_customer_remarks);
		
	}

	protected void initTitle() {
		mTitle_text = (TextView) findViewById(R.id.title_text);
		mTitle_btn_left = (TextView) findViewById(R.id.title_btn_left);
		mTitle_btn_right = (TextView) findViewById(R.id.title_btn_right);
	}

	private void initData() {
		mTitle_text.setText(R.string.custmoer_addpotential_custmoer);
		mTitle_btn_left.setText(R.string.title_customer);
		mTitle_btn_right.setText(R.string.contact_commit);
		mTitle_btn_left.setVisibility(View.VISIBLE);
		mLeftDrawable1 = getResources().getDrawable(R.drawable.left_normal);
		mLeftDrawable2 = getResources().getDrawable(R.drawable.left_normal);
		// setCompoundDrawables draws using the drawable's bounds, so they are set to the intrinsic
		// minimum size first.
		mLeftDrawable1.setBounds(0, 0, mLeftDrawable1.getMinimumWidth(), mLeftDrawable1.getMinimumHeight());
		mLeftDrawable2.setBounds(0, 0, mLeftDrawable1.getMinimumWidth(), mLeftDrawable1.getMinimumHeight());
		mTitle_btn_left.setCompoundDrawables(mLeftDrawable1, null, null, null);
	}
	
	private void initListener() {
		mTitle_btn_left.setOnClickListener(this);
		mTitle_btn_right.setOnClickListener(this);
		tv_contact_role.setOnClickListener(this);
		tv_contact_custmoer.setOnClickListener(this);
		tv_contact_sex.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_btn_left:// 返回上一级列表
			StringUtils.hideInputMethod(this);
			// The confirmation dialog appears only after a picker was opened; otherwise back
			// closes at once.
			if(isChange){
				DialogUtils.dialogTitleMessageCancelClick(ctx, "提示", "您确定要取消当前的编辑吗", new ViewClickListener(){

					@Override
					public void OnViewClick() {
						finish();
					}
				});
			}else{
				finish();
			}
			break;
		case R.id.title_btn_right:// 提交客户列表内容
			// SaveCustomerTask reads this field, so it must be filled before initSubCommitData
			// runs.
			customer=new Customer();//每次重新实例化一个对象区分
			customer.setUser_id(StringUtils.getUser(this).getId());
			customer.setOwnersIds(StringUtils.getUser(this).getId()+"");
			customer.setMyCustomer(true);
			// Checks run in order: name present, name not duplicated, group, organization, then
			// address. The first failure breaks out of the switch without submitting.
			if(TextUtils.isEmpty(et_contact_name.getText().toString().trim())){
				Toast.makeText(ctx, "请输入客户名称信息", Toast.LENGTH_LONG).show();
				break;
			}
			// Matching is exact and case-sensitive on the trimmed name.
			if(isThere(et_contact_name.getText().toString().trim())){
				DialogUtils.dialogMessageClick(ctx, "当前客户名称已被注册", new ViewClickListener() {
					@Override
					public void OnViewClick() {}});
				break;
			}else {
				customer.setCustomerName(et_contact_name.getText().toString().trim());
			}
				if(TextUtils.isEmpty(tv_contact_role.getText().toString().trim())){
					Toast.makeText(ctx, "请输入组织架构信息", Toast.LENGTH_LONG).show();
					break;
				}else{
					customer.setGroupCode(tv_contact_role.getText().toString().trim());
				}
				if(TextUtils.isEmpty(tv_contact_custmoer.getText().toString().trim())){
					Toast.makeText(ctx, "请输入组织机构信息", Toast.LENGTH_LONG).show();
					break;
				}else{
					customer.setOrganizationCode(tv_contact_custmoer.getText().toString().trim());
				}
				if(TextUtils.isEmpty(tv_contact_sex.getText().toString().trim())){
					Toast.makeText(ctx, "请输入经营网址", Toast.LENGTH_LONG).show();
					break;
				}else{
					customer.setBusinessAddress(tv_contact_sex.getText().toString().trim());
				}
				// These fields are optional and may be saved as empty strings.
				customer.setCompanyPhone(et_contact_mobile.getText().toString().trim());
				customer.setCompanyFax(et_contact_mobile_one.getText().toString().trim());
				customer.setPostCode(et_contact_mobile_two.getText().toString().trim());
				customer.setWebsite(et_contact_tellphone.getText().toString().trim());
				customer.setRemark(et_contact_remarks.getText().toString().trim());
				initSubCommitData();
			break;
		case R.id.tv_customer_role:
			isChange=true;
			mFlag="groupCode";
			// A new TitleBarView serves as the anchor view passed to showAtLocation.
			mTitleBarView=new TitleBarView(ctx);
			list.clear();
			// The list holds a single entry, the user's group name, so the picker offers one
			// choice.
			list.add(group);
			showPopUpWindow(mTitleBarView,list,"组织架构");
			break;
		case R.id.tv_customer_custmoer:
			isChange=true;
			mFlag="organizationCode";
			list.clear();
			list.add(organizationCode);
			mTitleBarView=new TitleBarView(ctx);
			showPopUpWindow(mTitleBarView,list,"组织机构");
			break;
		case R.id.tv_customer_sex:
			
			break;
		}
	}


	/**
	 * 判断数据库中是否存在该名称，
	 * true  存在   新增失败
	 * false  不存在  新增成功
	 */
	public boolean isThere(String customername) {
		// Linear scan that returns on the first match; an empty list yields false.
		boolean b=false;
		for (Customer customer : querySelfCustomers) {
			if(customername.equals(customer.getCustomerName())){
				return true;
			}
		}
		return b;
	}
	
	// 为弹出窗口实现监听类
	private OnClickListener itemsOnClick = new OnClickListener() {

		// OK copies the selection into the field named by mFlag, and every click dismisses the
		// popup. For example, with list ["X"] and "X" chosen, position becomes 0 and is
		// preselected next time.
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.tv_wheel_ok:
					chooseText = menuWindow.getItemString();
					if(chooseText!=null){
						position=list.indexOf(chooseText);
					}else{
						position=0;
					}
					if("groupCode".equals(mFlag)){
						tv_contact_role.setText(chooseText);
					}
					if("organizationCode".equals(mFlag)){
						tv_contact_custmoer.setText(chooseText);
					}
					if("address".equals(mFlag)){
						tv_contact_sex.setText(chooseText);
					}
					break;
				default:
					break;
			}
			menuWindow.dismiss();
		}
	};

	private void showPopUpWindow(View v, List<String> items, String title) {
		isChange=true;
		// The popup is rebuilt on every open so it shows the current list and position.
		menuWindow = new SelectPicPopupWindow(ctx, items, position, title, itemsOnClick);
		// 显示窗口
		menuWindow.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, // 设置layout在PopupWindow中显示的位置
				0, 0);
	}
	private void initSubCommitData() {
		new SaveCustomerTask().execute();
	}
	
	/**
	 * onPreExecute shows a progress message, doInBackground builds and sends the request, and
	 * onPostExecute handles the outcome on the UI thread.
	 */
	private class SaveCustomerTask extends AsyncTask<String, Void, Response> {
		@Override 
		protected void onPreExecute() {
			super.onPreExecute();
			loadWaitProgressBar("正在提交新增客户...");
		}
		@Override
		protected Response doInBackground(String... params) {
			// Stays null if building or sending the request throws, which onPostExecute reports as
			// a failed request.
			Response response = null;
			try {
				SaveCustomerReqContent requestContent=new SaveCustomerReqContent();
				requestContent.setCustomer(customer);
				//提交参数
				Request request=HttpUtils.getRequest(ctx, "CUS_0002", requestContent);
				//访问服务器
				response=DXIService.execute(ctx, RestClient.URL, request, SaveCustomerRespContent.class );
			} catch (Exception e) {
				e.printStackTrace();
			}
			return response;
		}
		@Override
		protected void onPostExecute(Response response) {
			super.onPostExecute(response);
			try {
				// There are three outcomes: no response, a non-success status, or a success status
				// whose content flag decides the result.
				if (response == null) {
					showErrorView("请求数据失败");
					return;
				} else if (!StatusCode.ProcessCode.PROCESS_SUCCESS.getCode().equals(
						response.getStatus())) {
					// The status code is mapped to a string resource id, which is then shown as
					// the error.
					String errMessage = getString(StatusCode.ProcessCode
							.getType(response.getStatus()));
					showErrorView(errMessage);
					return;
				}
				//返回结果
				SaveCustomerRespContent resContent = (SaveCustomerRespContent) response.getContent();
				// The server's id and data code are copied into the customer before the local
				// insert, so the local row carries the server identifiers.
				if (resContent.isFlag()) {
					customer.setId(resContent.getCustomerId());
					customer.setDataCode(resContent.getDataCode());//服务器端数据变更id
					//成功跳转到我的客户查询界面进行刷新
					SynchronousCustomerTask.querySelfCustomers(ctx, StringUtils.getUser(ctx).getId());
					customerDaoImpl.creatCustomer(customer);
					// Result code 151 tells the calling screen that a customer was added.
					setResult(151);
					finish();
					ToastTools.ToastMessage(ctx, "客户添加成功...");
				} else {
					// 服务器返回错误
					ToastTools.ToastMessage(ctx, "客户添加失败...");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}finally{
				// Runs on every path, including the early returns and caught exceptions, so the
				// progress bar is always dismissed.
				dismissProgressBar();
			}
		}
	}
}

/*
 * Lets the user edit a customer passed in through the intent extras and submit the edited record
 * to the server. onCreate reads the customer, the current user's customer list and the stored
 * group and organization lists. initViews then binds the form, fills it from the customer and
 * wires the click handlers. Group and organization are picked from bottom popups, and the chosen
 * text goes back into the form field named by mFlag. Submitting validates the form, copies it into
 * mCustomer and runs ModifyCustomerTask, which on server success also saves mCustomer locally,
 * sets result 121 and closes the screen.
 */
package cn.com.fensaza.mesale.activity.customer;

import android.content.Intent;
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
import cn.com.fensaza.mesale.db.dao.impl.DictionaryDaoImpl;
import cn.com.fensaza.mesale.entity.javabean.OrgGroup;
import cn.com.fensaza.mesale.entity.javabean.Organization;
import cn.com.fensaza.mesale.entity.table.Customer;
import cn.com.fensaza.mesale.entity.table.DictionaryEntity;
import cn.com.fensaza.mesale.entity.table.User;
import cn.com.fensaza.mesale.server.http.HttpUtils;
import cn.com.fensaza.mesale.server.http.RestClient;
import cn.com.fensaza.mesale.server.request.ModifyCustomerReqContent;
import cn.com.fensaza.mesale.server.request.Request;
import cn.com.fensaza.mesale.server.response.ModifyCustomerRespContent;
import cn.com.fensaza.mesale.server.response.Response;
import cn.com.fensaza.mesale.task.DXIService;
import cn.com.fensaza.mesale.task.SynchronousCustomerTask;
import cn.com.fensaza.mesale.util.DialogUtils;
import cn.com.fensaza.mesale.util.SharedPrefsUtil;
import cn.com.fensaza.mesale.util.StatusCode;
import cn.com.fensaza.mesale.util.StringUtils;
import cn.com.fensaza.mesale.util.ToastTools;
import cn.com.fensaza.mesale.view.dialog.AlertDialogView.ViewClickListener;
import cn.com.fensaza.mesale.view.popupwindow.SelectDictPopupWindow;
import cn.com.fensaza.mesale.view.popupwindow.SelectPicPopupWindow;
import cn.com.fensaza.mesale.view.titlebar.TitleBarView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The activity is its own OnClickListener, so the title buttons and both picker fields share one
 * onClick, dispatched by view id.
 */
public class ModifyCustmoerActivity extends BaseActivity implements OnClickListener {
	
	private Bundle mBundle = null;
	private Intent mIntent = null;

	private TextView mTitle_text;
	private TextView mTitle_btn_left;
	private TextView mTitle_btn_right;
	
	//基本信息的控件
	private EditText mEtModifyCustmoerName;//客户名称
	private TextView mTvModifyCustmoerOrganizational;//组织架构
	private TextView  mTvModifyCustmoerMechanism;//隶属机构
	private EditText  mEtModifyCustmoerBusinessAddress;//经营地址
	private EditText  mEtModifyCustmoerCompanyMobile;//公司电话
	private EditText  mEtModifyCustmoerFax;//公司传真
	private EditText   mEtModifyCustmoerZipcode;//邮政编码
	private EditText   mEtModifyCustmoerCompanyWanzhan;//公司网站
	private EditText   mEtModifyCustmoerRemarks;//备注
	
	//单选对话框
	private SelectPicPopupWindow    mStringPupupWind;
	
	private List<DictionaryEntity> mContactsRoleList = new ArrayList<DictionaryEntity>();
	private List<String>  mSexList = new ArrayList<String>();
	
	/**
	 * Index the next selection popup opens at. itemsOnClicked sets it to the chosen item's index
	 * in list, and the group and organization pickers share it, so one picker's last index becomes
	 * the other's start.
	 */
	private int position = 0;
	private Drawable mLeftDrawable1,mLeftDrawable2;
	private SelectPicPopupWindow menuWindow;
	private SelectDictPopupWindow dictPopupWindow;
	
	/**
	 * Picks the field itemsOnClicked writes the chosen text to: "groupCode" for the group field,
	 * "organizationCode" for the organization field, "address" for the business address.
	 */
	private String mFlag = "";
	private String chooseText = "";
	
	/**
	 * Names shown by the open popup, rebuilt from groups or orgs each time one opens.
	 * itemsOnClicked looks the chosen text up here to update position.
	 */
	private List<String> list = new ArrayList<String>();

	private boolean isChange = false;//是否修改当前数据

	/**
	 * mCustomer is the record being edited: the form is filled from it, validated input is written
	 * back into it, and it is what the request carries and what is saved locally.
	 */
	private Customer mCustomer,customer;
	private CustomerDaoImpl customerDaoImpl;
	private List<Customer> querySelfCustomers;//当前负责人的所有客户
	private User user;//当前的负责人
	/**
	 * Both lists are read from shared preferences in onCreate and may be null or empty, which the
	 * fill and popup code check before use.
	 */
	private List<Organization> orgs;
	private List<OrgGroup> groups;
	
	private String organizationCode;
	private String group,address;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.modify_custmoer_activity);
        customerDaoImpl=new CustomerDaoImpl(ctx);
        // Loads this user's customers so isThere can reject a duplicate name before anything is
        // sent.
        querySelfCustomers = SynchronousCustomerTask.querySelfCustomers(this,StringUtils.getUser(this).getId());
        user=(User) SharedPrefsUtil.getObjectStream(ctx, "user");
        orgs=(List<Organization>) SharedPrefsUtil.getObjectStream(ctx, "organizationCode");
        groups=(List<OrgGroup>) SharedPrefsUtil.getObjectStream(ctx, "groups");
        // Only the last of these assignments stays, so mFlag starts as "address". Each picker
        // click sets it again before its popup opens.
        mFlag ="groupCode";//组织架构
        mFlag ="organizationCode";//组织机构
        mFlag ="address";//经营地址
        mBundle = getIntent().getExtras();
        // The caller must put a Customer under "mCustomer". Every later step reads it, so it has
        // to be set before initViews runs.
        mCustomer = (Customer) mBundle.getSerializable("mCustomer");
        // Loads the dictionary list and the sex array off the UI thread. The form setup below does
        // not wait for it.
        new ContactLoadingTaskData().execute();
        initViews();//基本信息的控件
	}

	/**
	 * 初始化界面
	 * @return void
	 */
	@Override
	protected void initViews() {
		// initTitle binds the views that initData fills and initListener wires, so this order must
		// stay.
		initTitle();
		initData();
		initListener();
	}
	
	/**
	 * 初始化TitleBar
	 * @return void
	 */
	@Override
	protected void initTitle() {
		//TitleBar
		mTitle_text = (TextView)findViewById(R.id.title_text);
		mTitle_btn_left = (TextView) findViewById(R.id.title_btn_left); 
		mTitle_btn_right = (TextView) findViewById(R.id.title_btn_right); 	
		//基本信息的控件
		mEtModifyCustmoerName = (EditText) findViewById(R.id.et_modify_custmoer_name);
		mTvModifyCustmoerOrganizational = (TextView) findViewById(R.id.tv_modify_custmoer_organizational);
		mTvModifyCustmoerMechanism = (TextView) findViewById(R.id.tv_modify_custmoer_mechanism);
		mEtModifyCustmoerBusinessAddress = (EditText) findViewById(R.id.et_modify_custmoer_business_address);
		mEtModifyCustmoerCompanyMobile = (EditText) findViewById(R.id.et_modify_custmoer_company_mobile);
		mEtModifyCustmoerFax = (EditText) findViewById(R.id.et_modify_custmoer_fax);
		mEtModifyCustmoerZipcode = (EditText) findViewById(R.id.et_modify_custmoer_zipcode);
		mEtModifyCustmoerCompanyWanzhan = (EditText) findViewById(R.id.et_modify_custmoer_company_wanzhan);
		mEtModifyCustmoerRemarks = (EditText) findViewById(R.id.et_modify_custmoer_remarks);
	}	

	/**
	 * 加载数据
	 * @return void
	 */
	private void initData() {
		mTitle_text.setText(R.string.custmoer_modify_custmoer);
		mTitle_btn_left.setText(R.string.custmoer_message);
		mTitle_btn_right.setText(R.string.contact_commit); 		
		mTitle_btn_left.setVisibility(View.VISIBLE);
		mLeftDrawable1 = getResources().getDrawable(R.drawable.left_normal);
		mLeftDrawable2 = getResources().getDrawable(R.drawable.left_normal);
		// setCompoundDrawables draws nothing for a drawable without bounds, so the arrow is sized
		// to its minimum width and height first.
		mLeftDrawable1.setBounds(0, 0, mLeftDrawable1.getMinimumWidth(), mLeftDrawable1.getMinimumHeight());
		mLeftDrawable2.setBounds(0, 0, mLeftDrawable1.getMinimumWidth(), mLeftDrawable1.getMinimumHeight());
		mTitle_btn_left.setCompoundDrawables(mLeftDrawable1,null,null,null);
		getContactsMssageDate();
	}
	
	/**
	 * Returns true when any of name, business address, phone, post code, fax or remark differs
	 * from mCustomer. Website, group and organization are not compared. A null value in mCustomer
	 * never equals the field text, so it counts as a change.
	 */
	private boolean chechIfChange(){
		boolean isChanged = false;
		if(!mEtModifyCustmoerName.getText().toString().equals(mCustomer.getCustomerName()) ||
				!mEtModifyCustmoerBusinessAddress.getText().toString().equals(mCustomer.getBusinessAddress())||
				!mEtModifyCustmoerCompanyMobile.getText().toString().equals(mCustomer.getCompanyPhone()) || 
				!mEtModifyCustmoerZipcode.getText().toString().equals(mCustomer.getPostCode()) ||
				!mEtModifyCustmoerFax.getText().toString().equals(mCustomer.getCompanyFax()) ||
				!mEtModifyCustmoerRemarks.getText().toString().equals(mCustomer.getRemark())){
			isChanged = true;
		}
		return isChanged;
	}
	
	/**
	 * 判断同一个负责人的客户中是否已存在该名称
	 */
	public boolean isThere(String name){
		boolean b = false;
		// This is an exact, case-sensitive match on the untrimmed text. An empty list gives false.
		// The customer being edited is not counted, so keeping its own name is allowed.
		for(Customer customer : querySelfCustomers){
			// b is never reset, so one match anywhere in the list is enough for true.
			if(name.equals(customer.getCustomerName()) && !name.equals(mCustomer.getCustomerName())){
				b=true;
			}
		}
		return b;
	}
	
	/**
	 * 获取数据
	 * @return void
	 */
	private void getContactsMssageDate(){
		
		mEtModifyCustmoerName.setText(mCustomer.getCustomerName());//客户名称
		// Group falls back to the first stored group name when the customer has none, and to empty
		// text when no groups are stored. Empty text later blocks submission.
		if(!StringUtils.is_Empty(mCustomer.getGroupName())){
			mTvModifyCustmoerOrganizational.setText(mCustomer.getGroupName());//组织架构
		}else if(groups!=null&&groups.size()>0){
			mTvModifyCustmoerOrganizational.setText(groups.get(0).getGroupName());//组织架构
		}else{
			mTvModifyCustmoerOrganizational.setText("");//组织架构
		}
		// Organization uses the same fallback, taken from the first stored organization.
		if(!StringUtils.is_Empty(mCustomer.getOrganizationName())){
			mTvModifyCustmoerMechanism.setText(mCustomer.getOrganizationName());//组织机构
		}else if(orgs!=null&&orgs.size()>0){
			mTvModifyCustmoerMechanism.setText(orgs.get(0).getOrganizationName());//组织机构
		}else{
			mTvModifyCustmoerMechanism.setText("");//组织机构
		}
		// Text fields are filled straight from mCustomer, and a null getter value shows as empty
		// text.
		mEtModifyCustmoerBusinessAddress.setText(mCustomer.getBusinessAddress());//经营地址
		mEtModifyCustmoerCompanyMobile.setText(mCustomer.getCompanyPhone());//公司电话
		mEtModifyCustmoerFax.setText(mCustomer.getCompanyFax());
		mEtModifyCustmoerZipcode.setText(mCustomer.getPostCode());//邮政编码
		mEtModifyCustmoerRemarks.setText(mCustomer.getRemark());//备注
		// When StringUtils.is_Empty reports the website as empty, the field is cleared instead of
		// set from it.
		if (StringUtils.is_Empty(mCustomer.getWebsite())) {
			mEtModifyCustmoerCompanyWanzhan.setText("");//公司网站
		}else {
			mEtModifyCustmoerCompanyWanzhan.setText(mCustomer.getWebsite());
		}
		
	}
	
	/**
	 * 按钮监听 
	 */
	private void initListener() {
		mTitle_btn_left.setOnClickListener(this);
		mTitle_btn_right.setOnClickListener(this);
		mTvModifyCustmoerOrganizational.setOnClickListener(this);
		mTvModifyCustmoerMechanism.setOnClickListener(this);
		mEtModifyCustmoerBusinessAddress.setOnClickListener(this);
	}

	
	/**
	 * Button监听 
	 * @return void
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_btn_left:
			StringUtils.hideInputMethod(ModifyCustmoerActivity.this);
			// With edits in the six compared fields, this asks for confirmation and finishes only
			// from the dialog's confirm callback. Otherwise it leaves at once and sends nothing.
			if (chechIfChange()) {
				DialogUtils.dialogTitleMessageCancelClick(ctx, "提示", "您确定要取消当前的编辑吗", new ViewClickListener() {
					@Override
					public void OnViewClick() {
						finish();
					}
				});
			}else {
				finish();
			}
			break;
		case R.id.title_btn_right:
			modifyCustomerData();
			break;
		case R.id.tv_modify_custmoer_organizational://组织架构
			// mFlag is set before the popup opens so itemsOnClicked writes the choice into the
			// group field.
			mFlag ="groupCode";
			// A new TitleBarView is passed as the anchor view for showAtLocation, and the popup is
			// placed at bottom centre.
			mTitleBarView = new TitleBarView(ctx);
			// list is cleared and refilled with group names in stored order. With no groups, the
			// popup gets an empty list.
			list.clear();
			if (groups!=null&&groups.size()>0) {
				for(OrgGroup gp : groups){
					list.add(gp.getGroupName());
				}
			}
			showPopUpWindow(mTitleBarView, list,"组织架构");
			break;
		case R.id.tv_modify_custmoer_mechanism://组织机构
			// Same flow as the group picker, but the choice goes to the organization field and the
			// names come from orgs.
			mFlag ="organizationCode";
			list.clear();
			if (orgs!=null&&orgs.size()>0) {
				for(Organization org : orgs){
					list.add(org.getOrganizationName());
				}
			}
			mTitleBarView = new TitleBarView(ctx);
			showPopUpWindow(mTitleBarView, list,"组织机构");
			break;
		default:
			break;
		}
	}
	
	/**
	 * Opens the single-choice wheel over the given names, starting at position, and routes its
	 * buttons to itemsOnClicked.
	 */
	private void showPopUpWindow(View v,List<String> list,String title){
		menuWindow = new SelectPicPopupWindow(ctx,list,position,title, itemsOnClicked);
		menuWindow.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}
	
	/**
	 * 提交修改的数据
	 * @return void
	 */
	private void modifyCustomerData(){
		
		//客户名称
		if(!TextUtils.isEmpty(mEtModifyCustmoerName.getText().toString().trim())){
			// isThere gets the untrimmed text, while the trimmed text is what is stored in
			// mCustomer.
			if(isThere(mEtModifyCustmoerName.getText().toString())){
				DialogUtils.dialogMessageClick(ctx, "当前客户名称已被使用", new ViewClickListener() {
					@Override
					public void OnViewClick() {
					}
				});
				return;
			}
			mCustomer.setCustomerName(mEtModifyCustmoerName.getText().toString().trim());
		}else{
			Toast.makeText(ctx, "请输入客户名称", Toast.LENGTH_LONG).show();
			return;
		}
		
		//组织架构
		if(!TextUtils.isEmpty(mTvModifyCustmoerOrganizational.getText().toString().trim())){
			mCustomer.setGroupName(mTvModifyCustmoerOrganizational.getText().toString().trim());
		}else{
			Toast.makeText(ctx, "请选择组织架构", Toast.LENGTH_LONG).show();
			return;
		}
		//组织机构
		if(!TextUtils.isEmpty(mTvModifyCustmoerMechanism.getText().toString().trim())){
			mCustomer.setOrganizationName(mTvModifyCustmoerMechanism.getText().toString().trim());
		}else{
			Toast.makeText(ctx, "请选择组织机构", Toast.LENGTH_LONG).show();
			return;
		}
		//经营地址
		if(!TextUtils.isEmpty(mEtModifyCustmoerBusinessAddress.getText().toString().trim())){
			mCustomer.setBusinessAddress(mEtModifyCustmoerBusinessAddress.getText().toString().trim());
		}else{
			Toast.makeText(ctx, "请选择经营地址", Toast.LENGTH_LONG).show();
			return;
		}
		//企业电话
		if(!TextUtils.isEmpty(mEtModifyCustmoerCompanyMobile.getText().toString().trim())){
			mCustomer.setCompanyPhone(mEtModifyCustmoerCompanyMobile.getText().toString().trim());
		}
		//传真
		if(!TextUtils.isEmpty(mEtModifyCustmoerFax.getText().toString().trim())){
			mCustomer.setCompanyFax(mEtModifyCustmoerFax.getText().toString().trim());
		}
		//邮政编码
		if(!TextUtils.isEmpty(mEtModifyCustmoerZipcode.getText().toString().trim())){
			mCustomer.setPostCode(mEtModifyCustmoerZipcode.getText().toString().trim());
		}
	    //公司网站
		if(!TextUtils.isEmpty(mEtModifyCustmoerCompanyWanzhan.getText().toString().trim())){
			mCustomer.setWebsite(mEtModifyCustmoerCompanyWanzhan.getText().toString().trim());
		}
		//备注
		if(!TextUtils.isEmpty(mEtModifyCustmoerRemarks.getText().toString().trim())){
			mCustomer.setRemark(mEtModifyCustmoerRemarks.getText().toString().trim());
		}
		// Sets the delete flag to 0 on every submit.
		mCustomer.setIsDelete(0);
		// The network call runs on a background thread, and the task's onPostExecute handles the
		// outcome.
		new ModifyCustomerTask().execute();
		
	}
	private void showPopUpWindow(View v,List<DictionaryEntity> dd,String str,String title){
		
		dictPopupWindow = new SelectDictPopupWindow(ctx,dd,position,title, itemsOnClick);
		dictPopupWindow.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}
	
	
	private void showPopUpWindowOne(View v,List<String> dd,String str,String title){
		
		if (StringUtils.isNotEmpty(str)) {
			position = dd.indexOf(str);
			if (position < 0) {
				position = 0;
			}
		}
		else {
			position = 0;
		}
		
		mStringPupupWind = new SelectPicPopupWindow(ctx, mSexList,position, title, itemSexOnClickListener);
		mStringPupupWind.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		
		
	}
	
	
	
	/**
	 * 加载联系人角色和性别数据
	 * 
	 */
	public class ContactLoadingTaskData extends AsyncTask<String, Void, String> {
		/**
		 * Fills mContactsRoleList from dictionary entries under parent code "030" and mSexList
		 * from the sex_array resource. It returns null and has no onPostExecute, so nothing on
		 * screen is refreshed when it ends.
		 */
		@Override
		protected String doInBackground(String... params) {
			//获取所有的联系人角色
			mContactsRoleList = DictionaryDaoImpl.getInstance(ctx).findDictListParentCode("030");
			
			//获取性别
			String []list2 = ctx.getResources().getStringArray(R.array.sex_array);
			// Arrays.asList gives a fixed-size list backed by the array, so mSexList can be read
			// but not grown.
			mSexList = Arrays.asList(list2);
			
			return null;
		}
	}
	
	//single
    private OnClickListener itemsOnClicked= new OnClickListener(){
    	// On OK, the wheel's current text goes to the field named by mFlag, and its index becomes
    	// the next start position. Any button, OK or not, dismisses the window.
    	public void onClick(View v) {
    		switch (v.getId()) {
    		case R.id.tv_wheel_ok:
    			chooseText = menuWindow.getItemString();
    			// position falls back to 0 when the wheel returns null. A name missing from list
    			// gives -1 from indexOf.
    			if(chooseText!=null){
    				position = list.indexOf(chooseText);
    			}else{
    				position=0;
    			}
    			// These are separate ifs, but the three flag values are distinct, so at most one
    			// field changes.
    			if("groupCode".equals(mFlag)){//组织架构
    				mTvModifyCustmoerOrganizational.setText(chooseText);
    			}if("organizationCode".equals(mFlag)){//组织机构
    				mTvModifyCustmoerMechanism.setText(chooseText);
    			}if("address".equals(mFlag)){//经营地址
    				mEtModifyCustmoerBusinessAddress.setText(chooseText);
    			}
    			break;
    		default:
    			break;
    		}
    		menuWindow.dismiss();
    	}

    };
	
	
	 //single
    private OnClickListener itemsOnClick= new OnClickListener(){
    	private DictionaryEntity mDictionary;
    	public void onClick(View v) {
    		dictPopupWindow.dismiss();
    		switch (v.getId()) {
    		case R.id.tv_wheel_ok:
    			if ("roleType".equals(mFlag)) {
					mDictionary = dictPopupWindow.getEntity();

				}
    			break;
    		default:
    			break;
    		}
    	}

    };
	
    
    
    private OnClickListener itemSexOnClickListener = new OnClickListener() {
    	
		@Override
		public void onClick(View v) {
			mStringPupupWind.dismiss();
			switch (v.getId()) {
			
			}
		}
	};

	
	/**
	 * 修改潜在客户信息
	 */
	private class ModifyCustmoerTask extends AsyncTask<String, Void, Response> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			loadWaitProgressBar("正在提交修改潜在客户...");
		}
		protected Response doInBackground(String... params) {
			Response response = null;
			try {
				// 请求数据
				ModifyCustomerReqContent requestContent = new ModifyCustomerReqContent();
				requestContent.setCustomer(mCustomer);
				// 构建请求
				Request requestDetail = HttpUtils.getRequest(ctx, "CUS_0003",requestContent);
				response = DXIService.execute(ctx,RestClient.URL, requestDetail, ModifyCustomerRespContent.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return response;
		}
		protected void onPostExecute(Response result) {
			super.onPostExecute(result);
			try {
				if (result == null) {
					showErrorView("请求数据失败");
				} else {
					if (!StatusCode.ProcessCode.PROCESS_SUCCESS.getCode().equals(result.getStatus())) {
						String errMessage=getString(StatusCode.ProcessCode.getType(result.getStatus()));
						showErrorView(errMessage);
						return;
					}
				}
				ModifyCustomerRespContent resContent=(ModifyCustomerRespContent) result.getContent();
				if(resContent.isFlag()){
					ToastTools.ToastMessage(ctx, "客户修改成功...");
					finish();
				}else{
					ToastTools.ToastMessage(ctx, "客户修改失败...");
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				dismissProgressBar();
			}
		}
	}
	
	/**
	 * 修改客户信息
	 */
	private class ModifyCustomerTask extends AsyncTask<String, Void, Response> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Shows the waiting progress bar, which the finally in onPostExecute removes whatever
			// the outcome.
			loadWaitProgressBar("正在提交修改客户...");
		}
		/**
		 * Wraps mCustomer in a request with service code "CUS_0003" and sends it to
		 * RestClient.URL. Any exception is printed and null is returned, which onPostExecute
		 * treats as a failed request.
		 */
		protected Response doInBackground(String... params) {
			Response response = null;
			try {
				// 请求数据
				ModifyCustomerReqContent requestContent = new ModifyCustomerReqContent();
				requestContent.setCustomer(mCustomer);
				// 构建请求
				Request requestDetail = HttpUtils.getRequest(ctx, "CUS_0003",requestContent);
				response = DXIService.execute(ctx,RestClient.URL, requestDetail, ModifyCustomerRespContent.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return response;
		}
		protected void onPostExecute(Response result) {
			super.onPostExecute(result);
			try {
				if (result == null) {
					showErrorView("请求数据失败");
				} else {
					// A status other than the success code shows the message mapped from that
					// status and returns, leaving the screen open.
					if (!StatusCode.ProcessCode.PROCESS_SUCCESS.getCode().equals(result.getStatus())) {
						String errMessage=getString(StatusCode.ProcessCode.getType(result.getStatus()));
						showErrorView(errMessage);
						return;
					}
				}
				ModifyCustomerRespContent resContent=(ModifyCustomerRespContent) result.getContent();
				// Only a true flag in the response content counts as saved. The local record is
				// then created or updated from mCustomer, result 121 is set for the caller and the
				// screen closes. A false flag keeps the screen open with a failure toast.
				if(resContent.isFlag()){
					ToastTools.ToastMessage(ctx, "客户信息修改成功...");
					customerDaoImpl.creatCustomerOrUpdate(mCustomer);
					setResult(121);
					finish();
				}else{
					ToastTools.ToastMessage(ctx, "客户信息修改失败...");
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				dismissProgressBar();
			}
		}
	}
}

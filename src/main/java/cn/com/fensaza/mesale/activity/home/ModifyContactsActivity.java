/*
 * Lets the user edit one contact that arrives in the launching intent, then submits the edited
 * contact to the server and, on success, saves it to the local database. onCreate reads the
 * contact and the user's own contact list, starts a background load of the role dictionary and the
 * sex list, and fills the form from the contact. The role, customer, sex and birthday pickers
 * write their choices back into the form, and the role picker also writes the role code straight
 * into mContact. The commit button runs a chain of checks over the form, copies the values into
 * mContact and starts ModifyContactsTask. The back button asks for confirmation only when the form
 * differs from mContact.
 */
package cn.com.fensaza.mesale.activity.home;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.fensaza.mesale.R;
import cn.com.fensaza.mesale.activity.base.BaseActivity;
import cn.com.fensaza.mesale.activity.more.customer.CustomerActivity;
import cn.com.fensaza.mesale.db.dao.impl.ContactsDaoImpl;
import cn.com.fensaza.mesale.db.dao.impl.DictionaryDaoImpl;
import cn.com.fensaza.mesale.entity.table.Contacts;
import cn.com.fensaza.mesale.entity.table.Customer;
import cn.com.fensaza.mesale.entity.table.DictionaryEntity;
import cn.com.fensaza.mesale.entity.table.User;
import cn.com.fensaza.mesale.server.http.HttpUtils;
import cn.com.fensaza.mesale.server.http.RestClient;
import cn.com.fensaza.mesale.server.request.ModifyContasctsReqContent;
import cn.com.fensaza.mesale.server.request.Request;
import cn.com.fensaza.mesale.server.response.ModifyContasctsRespContent;
import cn.com.fensaza.mesale.server.response.Response;
import cn.com.fensaza.mesale.task.DXIService;
import cn.com.fensaza.mesale.task.SynchronousContactsTask;
import cn.com.fensaza.mesale.util.DateUtils;
import cn.com.fensaza.mesale.util.DialogUtils;
import cn.com.fensaza.mesale.util.SharedPrefsUtil;
import cn.com.fensaza.mesale.util.StatusCode;
import cn.com.fensaza.mesale.util.StringUtils;
import cn.com.fensaza.mesale.util.ToastTools;
import cn.com.fensaza.mesale.view.dialog.AlertDialogView;
import cn.com.fensaza.mesale.view.popupwindow.SelectDictPopupWindow;
import cn.com.fensaza.mesale.view.popupwindow.SelectPicPopupWindow;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * Runs on BaseActivity, whose ctx, dialogOk, noEmpty, setTextView and progress helpers are used
 * throughout; the same instance handles clicks for the title buttons and the picker fields.
 */
public class ModifyContactsActivity extends BaseActivity implements View.OnClickListener {
	private TextView mTitle_text,mTitle_btn_left,mTitle_btn_right,mTvModifyContactRole,TvModifyContactCustmoer;     //标题
	private EditText  mEtModifyContactName,mEtModifyContactMobile,mEtModifyContactMobileOne;
	private EditText mEtMsodifyContactMobileTwo,mEtModifyContactTellPhone,mEtModifyContactFax,mEtModifyContactEmail;
	private EditText mEtModifyContactQq,mEtModifyContactInterest,mEtModifyContactAddress,mEtModifyContactRemarks;
	private TextView mTvModifyContactBirthday,mTv_ModifyContactSex;
	private ImageView mImg_addnew_icon;

	private Drawable mLeftDrawable1,mLeftDrawable2;    //左边的drawable资源
	private Intent mIntent = null; 
	private SelectDictPopupWindow dictPopupWindow; 
	private SelectPicPopupWindow mStringPupupWind;
	/**
	 * Filled by ContactLoadingTaskData in the background; until that finishes it is empty, so the
	 * role field's click does nothing.
	 */
	private List<DictionaryEntity> mContactsRoleList = new ArrayList<DictionaryEntity>();
	/**
	 * Replaced in the background by a fixed-size list built from the sex_array resource.
	 */
	private List<String> mSexList = new ArrayList<String>();
	private ContactsDaoImpl contactsDaoImpl;
	/**
	 * The contact being edited, taken from the intent extras; it is changed in place by the role
	 * picker and by ModifyContactsData, then sent to the server and saved locally.
	 */
	private Contacts mContact;
	/**
	 * Start index for both pickers; only showPopUpWindowOne sets it, so the role picker opens at
	 * the index the sex picker last used, or 0.
	 */
	private int position=0;
	private User user ;
	/**
	 * Snapshot of the user's contacts taken once in onCreate; isThere checks duplicate names
	 * against it.
	 */
	private List<Contacts> syncQuerySelfContacts;
	private Customer customer;
	/**
	 * Set to "roleType" only when the role picker is opened; itemsOnClick applies a selection only
	 * under that flag.
	 */
	private String mFlag = "";  
	

	/**
	 * 联系人角色选择
	 */
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {
		private DictionaryEntity mDictionary;
		public void onClick(View v) {
			// The popup is dismissed first, so both OK and cancel close it.
			dictPopupWindow.dismiss();
			switch (v.getId()) {
			case R.id.tv_wheel_ok:
				if ("roleType".equals(mFlag)) {
					mDictionary = dictPopupWindow.getEntity();
					// The role's inner code goes straight into mContact here, while the role name
					// shown in the field is only copied into mContact on commit.
					mContact.setContactsRole(mDictionary.getInnerCode());
					setTextView(mTvModifyContactRole,dictPopupWindow);
				}
				break;
			case R.id.tv_wheel_cancel:
				break;
			}
		}
	};
	
	
	/**
	 * 性别选择
	 */
	private View.OnClickListener itemSexOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Only OK changes the sex text; mContact's sex is set later from that text in
			// ModifyContactsData.
			mStringPupupWind.dismiss();
			switch (v.getId()) {
			case R.id.tv_wheel_ok:
				setTextView(mTv_ModifyContactSex, mStringPupupWind);
				break;
			default:
				break;
			}
		}
	};
	
	private Bundle mBundle = null;
 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.modify_contacts_activity);
		contactsDaoImpl = new ContactsDaoImpl(ctx);
		// Loaded synchronously on the main thread, keyed by the id of the user returned by
		// StringUtils.getUser.
		syncQuerySelfContacts = SynchronousContactsTask.querySelfContacts(ctx, StringUtils.getUser(ctx).getId());
		mBundle = getIntent().getExtras();
		// Requires the intent to carry extras holding a Contacts under "mContact"; getExtras
		// returns null when there are none, and this line then throws.
		mContact = (Contacts) mBundle.getSerializable("mContact");
		user = (User) SharedPrefsUtil.getObjectStream(ctx, "user");
		// Started before the views are built; the role and sex lists arrive later, and the pickers
		// read whatever the fields hold when tapped.
		new ContactLoadingTaskData().execute();
		initViews();
	}

	@Override
	protected void initViews() {
		initTitle();
		initData();
		initListener();
	}
   
	@Override
	protected void initTitle() {
		mTitle_text = (TextView) findViewById(R.id.title_text); 			              // 标题
		mTitle_btn_left = (TextView) findViewById(R.id.title_btn_left);                  // 左边
    	mTitle_btn_right = (TextView) findViewById(R.id.title_btn_right);                // 右边
        mImg_addnew_icon = (ImageView) findViewById(R.id.im_addnew_icon); 
        mEtModifyContactName = (EditText) findViewById(R.id.et_modify_contact_name);                      // 联系人姓名
        mTvModifyContactRole = (TextView) findViewById(R.id.tv_modify_contact_role);                 //联系人角色
        TvModifyContactCustmoer = (TextView) findViewById(R.id.tv_modify_contact_custmoer);          //联系人客户
        mTv_ModifyContactSex = (TextView) findViewById(R.id.tv_modify_contact_sex);                 //联系人性别
        mEtModifyContactMobile = (EditText) findViewById(R.id.et_modify_contact_mobile);               //联系人手机一
        mEtModifyContactMobileOne = (EditText) findViewById(R.id.et_modify_contact_mobile_one);          //联系人手机二
        mEtMsodifyContactMobileTwo = (EditText) findViewById(R.id.et_msodify_contact_mobile_two);          //联系人手机三
        mEtModifyContactTellPhone = (EditText) findViewById(R.id.et_modify_contact_tellphone);                      ///联系人电话
        mEtModifyContactFax = (EditText) findViewById(R.id.et_modify_contact_fax);                                 //联系人传真
        mEtModifyContactEmail = (EditText) findViewById(R.id.et_modify_contact_email);                       // 联系人电子邮箱
        mTvModifyContactBirthday = (TextView) findViewById(R.id.tv_modify_contact_birthday);                //联系人生日
        mEtModifyContactQq = (EditText) findViewById(R.id.et_modify_contact_qq);                                         //联系人qq
        mEtModifyContactInterest = (EditText) findViewById(R.id.et_modify_contact_interest);                     //联系人兴趣
        mEtModifyContactAddress = (EditText) findViewById(R.id.et_modify_contact_address);                      //联系人地址
        mEtModifyContactRemarks = (EditText) findViewById(R.id.et_modify_contact_remarks);                      //联系人备注
	}
	
	private void initData() {
		mTitle_text.setText(R.string.contact_modify_contacts);
    	mTitle_btn_left.setText(R.string.contact_message);
    	mTitle_btn_right.setText(R.string.contact_commit);  
    	mTitle_btn_left.setVisibility(View.VISIBLE);
    	
    	mLeftDrawable1 = getResources().getDrawable(R.drawable.left_normal);
    	mLeftDrawable2 = getResources().getDrawable(R.drawable.left_normal);
    	// setCompoundDrawables draws nothing for a drawable without bounds, so the bounds are set
    	// to the drawable's minimum size first.
    	mLeftDrawable1.setBounds(0, 0, mLeftDrawable1.getMinimumWidth(),
    			mLeftDrawable1.getMinimumHeight());
    	mLeftDrawable2.setBounds(0, 0, mLeftDrawable1.getMinimumWidth(),
    			mLeftDrawable1.getMinimumHeight());
    	mTitle_btn_left.setCompoundDrawables(mLeftDrawable1, null,null, null);
    	
		 getContactsMssageDate();
		 
	}
	
	
	/**
	 * 判断当前联系人列表中是否已存在同名联系人
	 * @param name
	 * @return
	 */
	public boolean isThere(String name){
		// There is no early exit, so the whole list is always scanned; the result is the same as
		// stopping at the first match. The contact being edited is skipped.
		boolean isthere = false;
		for (Contacts contacts : syncQuerySelfContacts) {
			// The match is exact and case sensitive, and the contact being edited is excluded by
			// its ids, so keeping the contact's own name is not a duplicate.
			if(name.equals(contacts.getContactsName()) && !contacts.getIds().equals(mContact.getIds())){
				isthere = true;
			}
		}
		return isthere;
	}
    
	
	//对做更改之前的数据比较
	private boolean chechIfChange(){
		String sex = "";
		// Uses the same mapping as getContactsMssageDate (null or 0 shows "女", anything else "男"),
		// so an untouched sex field compares equal.
		if((mContact.getContactsSex() == null || mContact.getContactsSex()==0)){
			sex="女";
		}else{
			sex ="男";
		}
    	// Any single difference returns true. A null field on mContact shows as empty text, and ""
    	// never equals null, so such a field counts as changed. Fax and birthday are not part of
    	// this comparison. Because ModifyContactsData writes into mContact before all checks pass,
    	// a failed commit moves the baseline to those written values.
    	if(!mEtModifyContactName.getText().toString().equals(mContact.getContactsName()) || !mTvModifyContactRole.getText().toString().equals(mContact.getContactsRoleName()) ||
    			!TvModifyContactCustmoer.getText().toString().equals(mContact.getCustomerName()) || !mTv_ModifyContactSex.getText().toString().equals(sex)
    			|| !mEtModifyContactMobile.getText().toString().equals(mContact.getContactsMobileTelephone()) || !mEtModifyContactMobileOne.getText().toString().equals(mContact.getContactsMobileTelephone1())
    			|| !mEtMsodifyContactMobileTwo.getText().toString().equals(mContact.getContactsMobileTelephone2()) || !mEtModifyContactTellPhone.getText().toString().equals(mContact.getContactsFixedTelephone())
    			|| !mEtModifyContactEmail.getText().toString().equals(mContact.getContactsMail()) || !mEtModifyContactQq.getText().toString().equals(mContact.getContactsQq())
    			|| !mEtModifyContactInterest.getText().toString().equals(mContact.getContactsHobbies()) || !mEtModifyContactAddress.getText().toString().equals(mContact.getContactsAddress())
    			|| !mEtModifyContactRemarks.getText().toString().equals(mContact.getContactsRemark())){
    		return true;
    	}
    	return false;
	}
    
    
    
    private void getContactsMssageDate(){
    	mEtModifyContactName.setText(mContact.getContactsName());
    	mTvModifyContactRole.setText(mContact.getContactsRoleName());
    	TvModifyContactCustmoer.setText(mContact.getCustomerName());
    	// A null sex is treated like 0 and shown as female with the female icon.
    	if(mContact.getContactsSex() == null || mContact.getContactsSex()==0){
    		mImg_addnew_icon.setBackgroundResource(R.drawable.contacts_female_women);
    		mTv_ModifyContactSex.setText("女");
    	}else{
    		mImg_addnew_icon.setBackgroundResource(R.drawable.contacts_male_men);
    		mTv_ModifyContactSex.setText("男");
    	}
    	mEtModifyContactMobile.setText(mContact.getContactsMobileTelephone());
    	mEtModifyContactMobileOne.setText(mContact.getContactsMobileTelephone1());
    	mEtMsodifyContactMobileTwo .setText(mContact.getContactsMobileTelephone2());
    	mEtModifyContactTellPhone.setText(mContact.getContactsFixedTelephone());
    	mEtModifyContactFax.setText(mContact.getContactsFax());
    	mEtModifyContactEmail.setText(mContact.getContactsMail());
    	// An empty birthday leaves the field blank; otherwise DateUtils.formatDate turns the
    	// stored value into the text the date dialog also fills.
    	if(StringUtils.is_Empty(mContact.getContactsBirthday())){
    		mTvModifyContactBirthday.setText("");
    	}else{
    		mTvModifyContactBirthday.setText(DateUtils.formatDate(mContact.getContactsBirthday()));
    	}
    	mEtModifyContactQq.setText(mContact.getContactsQq());
    	mEtModifyContactInterest.setText(mContact.getContactsHobbies());
    	mEtModifyContactAddress.setText(mContact.getContactsAddress());
    	mEtModifyContactRemarks.setText(mContact.getContactsRemark());
    }
    
    
	
	/**
	 * Only these six views react to taps; the remaining fields are plain EditTexts.
	 */
	private void initListener() {
		mTitle_btn_left.setOnClickListener(this);
		mTitle_btn_right.setOnClickListener(this);
		mTvModifyContactRole.setOnClickListener(this);
		TvModifyContactCustmoer.setOnClickListener(this);
		mTv_ModifyContactSex.setOnClickListener(this);
		mTvModifyContactBirthday.setOnClickListener(this);
	}
	
	
	/**
	 * Checks run in a fixed order and stop at the first failure: name present, name not used by
	 * another contact, role present, customer present, main mobile present and valid, birthday
	 * present and before today. Sex is optional. Fields are written into mContact as each check
	 * passes, so a later failure leaves the earlier fields already changed.
	 */
	private void ModifyContactsData() {
		
		String mContactsName = mEtModifyContactName.getText().toString().trim();                //联系人名字
    	String mContactsRoleName = mTvModifyContactRole.getText().toString().trim();            //联系人角色
    	String mContactsCustmoer = TvModifyContactCustmoer.getText().toString().trim();         //联系人客户
    	String mContactsSex = mTv_ModifyContactSex.getText().toString().trim();                 //联系人性别
    	String mContactMobile = mEtModifyContactMobile.getText().toString().trim();              //联系人手机
    	String mContactMobileOne = mEtModifyContactMobileOne.getText().toString().trim();        //联系人手机1
    	String mContactsMobileTwo = mEtMsodifyContactMobileTwo.getText().toString().trim();      // 联系人手机2
    	String mContactsTellPhone = mEtModifyContactTellPhone.getText().toString().trim();       //联系人电话
    	String mContactsFax = mEtModifyContactFax.getText().toString().trim();                   //联系人传真
    	String mContactsEmail = mEtModifyContactEmail.getText().toString().trim();               //联系人邮箱
    	String mContactsBirthday = mTvModifyContactBirthday.getText().toString().trim();         //联系人生日   	
    	String mContactQq = mEtModifyContactQq.getText().toString().trim();                      //联系人qq号
    	String mContactsInterest = mEtModifyContactInterest.getText().toString().trim();         //联系人兴趣
    	String mContactsAddress = mEtModifyContactAddress.getText().toString().trim();           //联系人现住址
    	String mContactsRemarke = mEtModifyContactRemarks.getText().toString().trim();           //联系人备注
    	
    	if(!StringUtils.is_Empty(mContactsName)){
    		// This dialog's click handler is empty; it only informs the user, and nothing is
    		// saved.
    		if(isThere(mContactsName)){
    			DialogUtils.dialogMessageClick(ctx, "当前联系人名称已被使用", new AlertDialogView.ViewClickListener() {
					@Override
					public void OnViewClick() {
					}
				});
    		}else{
    			mContact.setContactsName(mContactsName);
        		if(!StringUtils.is_Empty(mContactsRoleName)){
        			mContact.setContactsRoleName(mContactsRoleName);
        		}else{
        			dialogOk("请选择联系人角色");
        			return;
        		}
        		if(!StringUtils.is_Empty(mContactsCustmoer)){
        			mContact.setCustomerName(mContactsCustmoer);
        		}else{
        			dialogOk("请选择客户");
        			return;
        		}
        		if(!StringUtils.is_Empty(mContactsSex)){
        			// Any text other than "女" is stored as 1; an empty sex field leaves the stored
        			// value unchanged.
        			if(mContactsSex.equals("女")){
        				mContact.setContactsSex(0);
        			}else{
        				mContact.setContactsSex(1);
        			}
        		}
        		if(!StringUtils.is_Empty(mContactMobile)){
        			// Only the main mobile is validated; the second and third mobiles, the phone,
        			// fax and email are stored as typed once it passes.
        			if(StringUtils.isMobilePhone(mContactMobile)){
        				mContact.setContactsMobileTelephone(mContactMobile);
        				mContact.setContactsMobileTelephone1(mContactMobileOne);
        				mContact.setContactsMobileTelephone2(mContactsMobileTwo);
        				mContact.setContactsFixedTelephone(mContactsTellPhone);
        				mContact.setContactsFax(mContactsFax);
        				mContact.setContactsMail(mContactsEmail);
    	        		if(!StringUtils.is_Empty(mContactsBirthday)){
    	        			// The birthday is written here before the date check, so a birthday
    	        			// that fails the check still stays on mContact.
    	        			mContact.setContactsBirthday(DateUtils.formatDateToDayByString(mContactsBirthday));
    	        			// The date dialog fills "yyyy-MM-dd" text; removing the dashes turns
    	        			// "1990-05-01" into "19900501", the same "yyyyMMdd" form as today's
    	        			// date on the next line.
    	        			String brith = mContactsBirthday.replace("-", "");
    	        			String curentTime = DateUtils.formatDateFromDate("yyyyMMdd", new Date());
    	        			// A result of zero or below is rejected, so a birthday of today also
    	        			// shows the error and nothing is submitted.
    	        			if (DateUtils.getTwoDateDays(brith, curentTime) <= 0) {
    	        				DialogUtils.dialogMessage(ctx, "生日必须在当前日期之前");
    	        			}else{
    	        				mContact.setContactsBirthday(DateUtils.getDateFromString("yyyy-MM-dd",
    	        						mContactsBirthday));
    	        				mContact.setContactsQq(mContactQq);
    	        				mContact.setContactsHobbies(mContactsInterest);
    	        				mContact.setContactsAddress(mContactsAddress);
    	        				mContact.setContactsRemark(mContactsRemarke);
    	        				// Marks the contact as not deleted before it is sent.
    	        				mContact.setIsDelete(0);
    	        				// Runs only when every check has passed; the task reads mContact
    	        				// and finishes the activity on success.
    	        				new ModifyContactsTask().execute();
    	        			}
    	        		}else{
    	        			dialogOk("请输入您的生日");
    	        		}
        			}else{
        				dialogOk("您输入的手机号码不正确");
        			}
        		}else{
        			dialogOk("请输入电话号码");
        		}
    		}
    	}else{
    		dialogOk("请输入联系人名称");
    	}
		
	} 

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_btn_left:
			// The keyboard is hidden before any dialog so it does not stay over the confirmation.
			StringUtils.hideInputMethod(this);
			// Leaves at once when nothing changed; otherwise finish runs only from the dialog's
			// confirm click.
			if(chechIfChange()){
				DialogUtils.dialogTitleMessageCancelClick(ctx, "提示","您确定要取消当前的编辑吗", new AlertDialogView.ViewClickListener() {
					@Override
					public void OnViewClick() {
						finish();
					}
				});
			}else{
				finish();
			}
			break;
		case R.id.title_btn_right:
			ModifyContactsData();
			break;
		case R.id.tv_modify_contact_role:
          // The role, customer and sex fields unlock in order: role needs a name, customer needs a
          // role, sex needs a customer.
          if(mContactsRoleList!=null && mContactsRoleList.size()>0){
				if(noEmpty(mEtModifyContactName)){
					mFlag = "roleType";
					showPopUpWindow(v,mContactsRoleList, mTvModifyContactRole.getText().toString(), getResourcesString(R.string.contact_role));
				}else{
					dialogOk("请输入联系人名称");
				}
          }
			
			break;
			
		case R.id.tv_modify_contact_custmoer:
				if(noEmpty(mTvModifyContactRole)){
					mIntent = new Intent();
					mIntent.setClass(ctx, CustomerActivity.class);
					mIntent.putExtra("isrelevance", true);
					// CustomerActivity's answer comes back in onActivityResult, which switches on
					// the result code, not this request code 0.
					startActivityForResult(mIntent, 0);
				}else{
					dialogOk("请先选择角色");
				}
			break;
		case R.id.tv_modify_contact_sex:
			if(noEmpty(TvModifyContactCustmoer)){
				showPopUpWindowOne(v, mSexList, mTv_ModifyContactSex.getText().toString(), getResourcesString(R.string.contact_sex));
			}else{
				dialogOk("请选择客户");
			}
			break;
		case R.id.tv_modify_contact_birthday:
			DateUtils.showDateDialogYearMonthDay(ctx, mTvModifyContactBirthday);
			break;
		}
		
	}
	
	
	/**
	 * 显示PopupWindow
	 * @param dictList
	 * @param value
	 * @param title
	 */
	private void showPopUpWindow(View v,List<DictionaryEntity> dictList, String value, String title) {
		// The role picker always starts at the shared position field, not at the current role's
		// index.
		dictPopupWindow = new SelectDictPopupWindow(ctx, dictList, position, title, itemsOnClick);
		dictPopupWindow.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}
	
	
	private void showPopUpWindowOne(View v,List<String> dictList, String value, String title){
		
		// Starts the picker on the current value: if it sits at index 1 of the list, position
		// becomes 1; a value not in the list (indexOf gives -1) or an empty value falls back to 0.
		if (StringUtils.isNotEmpty(value)) {
			position = dictList.indexOf(value);
			if (position < 0) {
				position = 0;
			}
		} else {
			position = 0;
		}
		mStringPupupWind = new SelectPicPopupWindow(ctx, mSexList, position, title, itemSexOnClickListener);
		mStringPupupWind.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		
	}
	
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Result code 10 means a customer was picked and returned as "bean"; any other code, such
		// as backing out, leaves the customer field unchanged.
		switch(resultCode){
		case 10:
			customer = (Customer) intent.getSerializableExtra("bean");
			// Only the name is shown; the picked Customer is kept in the customer field, and
			// ModifyContactsData copies the shown name into mContact.
			TvModifyContactCustmoer.setText(customer.getCustomerName());
			break;
		}
		
	}

	
	
	/**
	 * Has no onPostExecute; it only replaces the two list fields from the worker thread, and the
	 * click handlers read them later.
	 */
	public class ContactLoadingTaskData extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			// Fetches the role dictionary entries whose parent code is "030".
			mContactsRoleList = DictionaryDaoImpl.getInstance(ctx).findDictListParentCode("030");
			String[] stringArray = ctx.getResources().getStringArray(R.array.sex_array);
			mSexList = Arrays.asList(stringArray);
			return null;
		}

	}
	
	
	private class ModifyContactsTask extends AsyncTask<String, Void, Response> {
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Shown here and dismissed in the finally block of onPostExecute, so it closes on
			// every outcome.
			loadWaitProgressBar("正在提交修改联系人...");
		}

		@Override
		protected Response doInBackground(String... params) {
		    Response response = null;
			try {
				ModifyContasctsReqContent requestContent = new ModifyContasctsReqContent();
				requestContent.setContacts(mContact);
				// "CON_0003" selects the server operation, and the request carries the whole
				// edited mContact.
				Request requestDetail = HttpUtils.getRequest(ctx, "CON_0003", requestContent);
				response = DXIService.execute(ctx, RestClient.URL, requestDetail,
						ModifyContasctsRespContent.class);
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
				} else {
					// A status other than PROCESS_SUCCESS is turned into a message through
					// StatusCode's mapping and shown, and the contact is not saved.
					if (!StatusCode.ProcessCode.PROCESS_SUCCESS.getCode().equals(
							response.getStatus())) {
						String errMessage = getString(StatusCode.ProcessCode
								.getType(response.getStatus()));
						showErrorView(errMessage);
						return;
					}
				}
				ModifyContasctsRespContent resContent = (ModifyContasctsRespContent) response.getContent();
				// The server's flag decides success; on false only a toast appears and the user
				// stays on the form.
				if(resContent.isFlag()){
					ToastTools.ToastMessage(ctx, "联系人修改成功...");
					// The local copy is written only after the server accepts the change.
					contactsDaoImpl.creatContactsOrUpdate(mContact);
					// Result code 212 tells the calling screen that the contact was changed.
					setResult(212);
					finish();
				}else{
					ToastTools.ToastMessage(ctx, "联系人修改失败...");
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}finally{
				dismissProgressBar();
			}
		}
	}
	
	

}

/*
 * Shows the details of one customer, handed over as a serializable extra, and offers two actions:
 * dialling the company phone from a popup and opening ModifyCustmoerActivity to edit the record.
 * onCreate reads the customer before calling initViews. initViews then runs initTitle, initData
 * and initListener in that order, because filling and wiring the views needs both the customer and
 * the views already looked up. A successful edit comes back as result code 121, which this screen
 * passes on to its own caller before closing.
 */
package cn.com.fensaza.mesale.activity.customer;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.com.fensaza.mesale.R;
import cn.com.fensaza.mesale.activity.base.BaseActivity;
import cn.com.fensaza.mesale.entity.table.Customer;
import cn.com.fensaza.mesale.util.Constant;
import cn.com.fensaza.mesale.util.StringUtils;

/**
 * Acts as its own click listener for the back button, the phone row and the edit button, switching
 * on the view id.
 */
public class CustmoerMessageActivity extends BaseActivity implements View.OnClickListener{

	private TextView mTitle_text;
	private TextView mTitle_btn_left;
	private TextView mTitle_btn_right;
	private Customer mCustomer;
	private Drawable mLeftDrawable1;
	private Drawable mLeftDrawable2;
	private TextView mCustmoerName;						//客户名称
	private TextView mCustmoerCompanyTelephone;			//公司电话
	private TextView mCustmoerAddress;					//公司地址
	private TextView mCustmoerFax;						//公司传真
	private TextView mCustmoerZipcode;					//邮编
	private TextView mCustmoerCompanyWanzhan;			//公司网站
	private TextView mCustmoerLover;					//客户等级
	private TextView mCustmoerType;						//客户类型
	private TextView mCustmoerOpeningbank;				//开户行
	private TextView mCustmoerTariff;
	private TextView mCustmoerNumberAccount;			//银行账号
	private TextView mCustmoerInvoiceName;				//开发票名称
	private TextView mCustmoerLineCredit;				//总的授信额度
	private TextView mCustmoerCreditPeriodt;			//可用授信期限
	private TextView mCustmoerRemarks;					//备注
	private LinearLayout mCustmoer_Llphone;				//拨打电话按钮
	private TextView mCustemore_message_msg_value;		//点击的电话号码
	private LinearLayout mCustmoer_message_msg_claen;	//取消按钮
	private ImageView mCustmoer_im_icon;				//客户类别图标
	private ImageView mCustmoer_tellphone;				//电话图标
	/**
	 * Title view inside the phone popup; it is looked up again each time the popup is shown.
	 */
	private TextView mCustmoer_message_dialog_top;
	

	private PopupWindow popWindow;						//弹窗
	private View mPopupWindowMessageView = null;		//电话号码弹窗
	/**
	 * Trimmed phone number last put in the popup, read by the dial listener only when the user
	 * taps.
	 */
	private String textValve;
	/**
	 * Obtained in initViews and used only to inflate the phone popup layout.
	 */
	private LayoutInflater layoutInflater;
	private Intent mIntent = null;
	private Bundle mBundle = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.custmoer_messages_activity);
		Bundle bundle = getIntent().getExtras();
		// The extras must be present and must hold a Customer under this key, since later steps
		// dereference mCustomer without a null check.
		mCustomer = (Customer) bundle.getSerializable(Constant.SHARE_CUSTMOER);
		initViews();
		// Runs after initData, so it overrides the visibility initData set: a potential customer
		// that is not the user's own ends up with no edit button.
		if (!mCustomer.isMyCustomer()) {
			mTitle_btn_right.setVisibility(View.GONE);
		}
	}

	@Override
	protected void initTitle() {
		mTitle_text = (TextView)findViewById(R.id.title_text);
		mTitle_btn_left = (TextView)findViewById(R.id.title_btn_left);
		mTitle_text.setText(R.string.custmoer_message);
		mTitle_btn_left.setText(R.string.customer_main);
		mTitle_btn_right = (TextView)findViewById(R.id.title_btn_right); 
		//图标
		mCustmoer_im_icon = (ImageView)findViewById(R.id.custmoer_im_icon);
		mCustmoer_tellphone = (ImageView)findViewById(R.id.custmoer_tellphone);
		//内容
		mCustmoerName = (TextView)findViewById(R.id.custmoer_name);								//客户名称
		mCustmoerCompanyTelephone = (TextView)findViewById(R.id.custmoer_company_telephone);	//公司电话
		mCustmoerAddress = (TextView)findViewById(R.id.custmoer_address);						//公司地址
		mCustmoerFax = (TextView)findViewById(R.id.custmoer_fax);								//公司传真
		mCustmoerZipcode = (TextView)findViewById(R.id.custmoer_zipcode);						//邮编
		mCustmoerCompanyWanzhan = (TextView)findViewById(R.id.custmoer_company_wanzhan);		//公司网站
		mCustmoerLover = (TextView)findViewById(R.id.custmoer_lover);							//客户等级
		mCustmoerType = (TextView)findViewById(R.id.custmoer_type);								//客户类型
		mCustmoerOpeningbank = (TextView)findViewById(R.id.custmoer_openingbank);				//开户行
		mCustmoerTariff = (TextView)findViewById(R.id.custmoer_tariff);
		mCustmoerNumberAccount = (TextView)findViewById(R.id.custmoer_number_account);			//银行账号
		mCustmoerInvoiceName = (TextView)findViewById(R.id.custmoer_invoice_name);				//开发票名称
		mCustmoerLineCredit = (TextView)findViewById(R.id.custmoer_line_credit);				//总的授信额度
		mCustmoerCreditPeriodt = (TextView)findViewById(R.id.custmoer_credit_periodt);			//可用授信期限
		mCustmoerRemarks = (TextView)findViewById(R.id.custmoer_remarks);						//备注
		//拨打电话按钮
		mCustmoer_Llphone = (LinearLayout)findViewById(R.id.custmoer_llphone);
	}

	@Override
	protected void initViews() {
		// Fetched before the other init steps so that showPopupWindow can inflate its layout
		// later.
		layoutInflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		initTitle();
		initData();
		initListener();
	}
	private void initData() {
		// Both drawables come from the same resource, and both get their bounds from the first
		// one's minimum size; setCompoundDrawables draws nothing for a drawable without bounds.
		mLeftDrawable1 = getResources().getDrawable(R.drawable.left_normal);
		mLeftDrawable2 = getResources().getDrawable(R.drawable.left_normal);
		mLeftDrawable1.setBounds(0, 0, mLeftDrawable1.getMinimumWidth(), mLeftDrawable1.getMinimumHeight());
		mLeftDrawable2.setBounds(0, 0, mLeftDrawable1.getMinimumWidth(), mLeftDrawable1.getMinimumHeight());
		mTitle_btn_left.setCompoundDrawables(mLeftDrawable1, null, null, null);
		if (mCustomer != null) {
			// Type 0 means a potential customer, which gets the edit button; any other value is
			// treated as a formal customer and keeps the default button visibility.
			if (mCustomer.getCustomerType()==0) {	//潜在客户
				mCustmoerType.setText("潜在客户");
				mCustmoer_im_icon.setBackgroundResource(R.drawable.customer_potential1);
				mTitle_btn_right.setText("修 改");
				mTitle_btn_right.setVisibility(View.VISIBLE);
			}else {								  //正式客户
				mCustmoerType.setText("正式客户");
				mCustmoer_im_icon.setBackgroundResource(R.drawable.customer_formal1);
			}
			mCustmoerName.setText(mCustomer.getCustomerName());										//客户名称
			// An empty company phone shows the grey phone icon; onClick checks the same condition,
			// so that row then opens no popup.
			if (StringUtils.is_Empty(mCustomer.getCompanyPhone())) {								//公司电话
				mCustmoerCompanyTelephone.setText("");
				mCustmoer_tellphone.setBackgroundResource(R.drawable.telephone_grey);
			}else {
				mCustmoerCompanyTelephone.setText(mCustomer.getCompanyPhone());
				mCustmoer_tellphone.setBackgroundResource(R.drawable.telphone_icon);
			}
			
			mCustmoerAddress.setText(mCustomer.getBusinessAddress());								//公司地址
			mCustmoerFax.setText(mCustomer.getCompanyFax());										//公司传真
			mCustmoerZipcode.setText(mCustomer.getPostCode());										//邮编
			mCustmoerCompanyWanzhan.setText(mCustomer.getWebsite());								//公司网站
			mCustmoerLover.setText(mCustomer.getCustomerGrade());									//客户等级
			mCustmoerOpeningbank.setText(mCustomer.getBankAccount());								//开户行
			mCustmoerTariff.setText(mCustomer.getTariff());
			mCustmoerNumberAccount.setText(mCustomer.getAccount());									//银行账号
			mCustmoerInvoiceName.setText(mCustomer.getBillingName());								//开发票名称
			// Credit fields fall back to placeholders when empty, so a customer with no quota
			// shows "0.00" and one with no deadline shows "0".
			if (StringUtils.is_Empty(mCustomer.getCreditQuota())) { 								//总的授信额度
				mCustmoerLineCredit.setText("0.00");
			}else {
				mCustmoerLineCredit.setText(mCustomer.getCreditQuota().toString());
			}
			if (StringUtils.is_Empty(mCustomer.getCreditDeadline())) {
				mCustmoerCreditPeriodt.setText("0");
			}else {
				mCustmoerCreditPeriodt.setText(mCustomer.getCreditDeadline().toString());
			}															//可用授信期限
			mCustmoerRemarks.setText(mCustomer.getRemark());										//备注
		}
	}
	private void initListener() {
		mTitle_btn_left.setOnClickListener(this);
		mCustmoer_Llphone.setOnClickListener(this);
		mTitle_btn_right.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.custmoer_llphone:	//公司电话
			if (!StringUtils.is_Empty(mCustomer.getCompanyPhone())) {
				// Passes the phone TextView rather than the raw value, so the popup dials whatever
				// text is shown there, trimmed.
				CustmoerMessageActivity.this.showPopupWindow(mCustmoerCompanyTelephone, "打电话");
			}
			   break;
			case R.id.title_btn_left:
				this.finish();
				break;
			case R.id.title_btn_right:
				//修改客户信息
				mIntent = new Intent();
				mIntent.setClass(ctx,ModifyCustmoerActivity.class);
				mBundle = new Bundle();
				// The edit screen receives the same Customer object under the key "mCustomer".
				mBundle.putSerializable("mCustomer", mCustomer);
				mIntent.putExtras(mBundle);
				// Request code 1212; onActivityResult checks only the result code, not this value.
				startActivityForResult(mIntent, 1212);
				break;
		default:
			break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result 121 closes this screen and passes 121 upward, so the caller can reload; any
		// other result leaves the old data on display.
		if (resultCode == 121) {
			setResult(121);//修改成功回传
			finish();
		}
	}
	/**
	 * 电话弹窗
	 */
	private void showPopupWindow(final TextView v,String mTitle){
    	// The popup and its view are built once and reused; each later call only refreshes the
    	// texts and rebinds the two listeners.
    	if (popWindow == null) {
    		mPopupWindowMessageView = layoutInflater.inflate(R.layout.contact_message_dialog, null);
			popWindow = new PopupWindow(mPopupWindowMessageView,LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, true);
    	}
    	textValve =  v.getText().toString().trim();
    	mCustmoer_message_dialog_top = (TextView)mPopupWindowMessageView.findViewById(R.id.contact_message_dialog_top);
    	mCustemore_message_msg_value = (TextView)mPopupWindowMessageView.findViewById(R.id.contact_message_msg_value);
        mCustmoer_message_msg_claen = (LinearLayout)mPopupWindowMessageView.findViewById(R.id.contact_message_msg_claen);
    	mCustmoer_message_dialog_top.setText(mTitle);
        mCustemore_message_msg_value.setText(textValve);
        
    	mCustemore_message_msg_value.setOnClickListener(new View.OnClickListener() {		//拨打电话
			@Override
			public void onClick(View v) {
				// ACTION_CALL places the call directly instead of opening the dialer; for example,
				// shown text " 12345 " becomes the URI "tel:12345".
				Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+textValve));
				startActivity(intent);
				popWindow.dismiss();
			}
		});
    	mCustmoer_message_msg_claen.setOnClickListener(new View.OnClickListener() {		//取消
			@Override
			public void onClick(View arg0) {
				popWindow.dismiss();
			}
		});
        	
        popWindow.setAnimationStyle(android.R.style.Animation_InputMethod);
        popWindow.setFocusable(true);
        popWindow.setOutsideTouchable(true);	//点击弹窗空白区域，弹窗消失
        // A background drawable is set so that touches outside the popup can dismiss it, which
        // setOutsideTouchable relies on.
        popWindow.setBackgroundDrawable(new BitmapDrawable());
        popWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // The tapped TextView serves only as the anchor that gives the window token; the
        // full-screen popup is centred.
        popWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
    }
}

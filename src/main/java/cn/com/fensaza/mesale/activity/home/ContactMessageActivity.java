/*
 * Shows the details of a Contacts object from the launching extras and lets the user call or text
 * up to four of its numbers. Rows, icons and numbers sit in parallel arrays indexed 0 to 3:
 * mobile, mobile 1, mobile 2 and fixed line. Empty numbers get grey icons, and taps on them do
 * nothing. Tapping an active row opens one reused popup whose number text fires a call or an SMS
 * intent. The edit button opens ModifyContactsActivity, and a 212 result from it is passed back
 * before this screen finishes.
 */
package cn.com.fensaza.mesale.activity.home;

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
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.fensaza.mesale.R;
import cn.com.fensaza.mesale.activity.base.BaseActivity;
import cn.com.fensaza.mesale.entity.table.Contacts;
import cn.com.fensaza.mesale.util.Constant;
import cn.com.fensaza.mesale.util.DateUtils;
import cn.com.fensaza.mesale.util.StringUtils;

/**
 * 联系人详情：显示传入的联系人(Constant.SHARE_CONTACT)，可打电话、发短信，或进入修改联系人界面；
 * 修改成功(212)后回传212并关闭。
 */
public class ContactMessageActivity extends BaseActivity implements View.OnClickListener{

	private TextView mTitle_text;
	private TextView mTitle_btn_left;
	private TextView mTitle_btn_right;
	private Contacts mContact;
	private Drawable mLeftDrawable1;
	private Drawable mLeftDrawable2;
	private TextView mContactRole;						//角色
	private TextView mContactCode;						//编号
	private TextView mContactsCustmoer;					//所属客户
	private TextView mContactSex;						//性别
	private TextView mContactMoblie;					//手机
	private TextView mContactMoblieOne;					//手机1
	private TextView mContactMoblieTwo;					//手机2
	private TextView mContactMobileTell;				//固定电话
	private TextView mContactFax;						//传真
	private TextView mContactEmail;						//邮箱
	private TextView mContactBirthday;					//生日
	private TextView mContactQq;						//QQ
	private TextView mContactInterest;					//爱好
	private TextView mContactAddress;					//地址
	private TextView mContactRemarks;					//备注
	/** 四个号码的发短信、打电话按钮和图标 */
	private RelativeLayout[] mRlMessages = new RelativeLayout[4];
	private RelativeLayout[] mRlPhones = new RelativeLayout[4];
	private ImageView[] mMessageIcons = new ImageView[4];
	private ImageView[] mPhoneIcons = new ImageView[4];
	/**
	 * Index i here matches mRlMessages, mRlPhones, mMessageIcons and mPhoneIcons at i.
	 */
	private String[] mPhoneNumbers = new String[4];

	private PopupWindow popWindow;						//弹窗
	/**
	 * Inflated on the first popup and reused by later ones.
	 */
	private View mPopupWindowMessageView = null;		//电话号码弹窗
	private TextView mContact_message_dialog_top;
	private TextView mContact_message_msg_value;
	private LinearLayout mContact_message_msg_claen;
	private LayoutInflater layoutInflater;
	private Intent mIntent = null;
	private Bundle mBundle = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contacts_detail_activity);
		Bundle bundle = getIntent().getExtras();
		// Precondition: the launching Intent has extras holding a Contacts under
		// Constant.SHARE_CONTACT.
		mContact = (Contacts) bundle.getSerializable(Constant.SHARE_CONTACT);
		initViews();
		// 不是自己的联系人不能修改
		if (!mContact.isMyContacts()) {
			mTitle_btn_right.setVisibility(View.GONE);
		}
	}

	@Override
	protected void initTitle() {
		mTitle_text = (TextView)findViewById(R.id.title_text);
		mTitle_btn_left = (TextView)findViewById(R.id.title_btn_left);
		mTitle_btn_right = (TextView)findViewById(R.id.title_btn_right);
		mTitle_text.setText(R.string.contact_message);
		mTitle_btn_left.setText(R.string.contacts_main);
		mTitle_btn_left.setVisibility(View.VISIBLE);
		//内容
		mContactRole = (TextView)findViewById(R.id.contact_role);
		mContactCode = (TextView)findViewById(R.id.contact_code);
		mContactsCustmoer = (TextView)findViewById(R.id.contacts_custmoer);
		mContactSex = (TextView)findViewById(R.id.contact_sex);
		mContactMoblie = (TextView)findViewById(R.id.contact_moblie);
		mContactMoblieOne = (TextView)findViewById(R.id.contact_moblie_one);
		mContactMoblieTwo = (TextView)findViewById(R.id.contact_moblie_two);
		mContactMobileTell = (TextView)findViewById(R.id.contact_mobile_tell);
		mContactFax = (TextView)findViewById(R.id.contact_fax);
		mContactEmail = (TextView)findViewById(R.id.contact_email);
		mContactBirthday = (TextView)findViewById(R.id.contact_birthday);
		mContactQq = (TextView)findViewById(R.id.contact_qq);
		mContactInterest = (TextView)findViewById(R.id.contact_interest);
		mContactAddress = (TextView)findViewById(R.id.contact_address);
		mContactRemarks = (TextView)findViewById(R.id.contact_remarks);
		//发短信、打电话
		mRlMessages[0] = (RelativeLayout)findViewById(R.id.rl_message1);
		mRlMessages[1] = (RelativeLayout)findViewById(R.id.rl_message2);
		mRlMessages[2] = (RelativeLayout)findViewById(R.id.rl_message3);
		mRlMessages[3] = (RelativeLayout)findViewById(R.id.rl_message4);
		mRlPhones[0] = (RelativeLayout)findViewById(R.id.rl_phone1);
		mRlPhones[1] = (RelativeLayout)findViewById(R.id.rl_phone2);
		mRlPhones[2] = (RelativeLayout)findViewById(R.id.rl_phone3);
		mRlPhones[3] = (RelativeLayout)findViewById(R.id.rl_phone4);
		mMessageIcons[0] = (ImageView)findViewById(R.id.message1_icon);
		mMessageIcons[1] = (ImageView)findViewById(R.id.message2_icon);
		mMessageIcons[2] = (ImageView)findViewById(R.id.message3_icon);
		mMessageIcons[3] = (ImageView)findViewById(R.id.message4_icon);
		mPhoneIcons[0] = (ImageView)findViewById(R.id.phone1_icon);
		mPhoneIcons[1] = (ImageView)findViewById(R.id.phone2_icon);
		mPhoneIcons[2] = (ImageView)findViewById(R.id.phone3_icon);
		mPhoneIcons[3] = (ImageView)findViewById(R.id.phone4_icon);
	}

	@Override
	protected void initViews() {
		layoutInflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Order matters: bind views, fill them, then attach listeners.
		initTitle();
		initData();
		initListener();
	}

	private void initData() {
		mLeftDrawable1 = getResources().getDrawable(R.drawable.left_normal);
		mLeftDrawable2 = getResources().getDrawable(R.drawable.left_normal);
		mLeftDrawable1.setBounds(0, 0, mLeftDrawable1.getMinimumWidth(), mLeftDrawable1.getMinimumHeight());
		// Both drawables get their size from the first one's minimum width and height.
		mLeftDrawable2.setBounds(0, 0, mLeftDrawable1.getMinimumWidth(), mLeftDrawable1.getMinimumHeight());
		mTitle_btn_left.setCompoundDrawables(mLeftDrawable1, null, null, null);
		mTitle_btn_right.setText("修 改");
		mTitle_btn_right.setVisibility(View.VISIBLE);
		if (mContact != null) {
			mContactRole.setText(mContact.getContactsRoleName());
			mContactCode.setText(mContact.getContactsCode());
			mContactsCustmoer.setText(mContact.getCustomerName());
			// 性别为空或0时为女
			if (mContact.getContactsSex() == null || mContact.getContactsSex() == 0) {
				mContactSex.setText("女");
			} else {
				mContactSex.setText("男");
			}
			mPhoneNumbers[0] = mContact.getContactsMobileTelephone();
			mPhoneNumbers[1] = mContact.getContactsMobileTelephone1();
			mPhoneNumbers[2] = mContact.getContactsMobileTelephone2();
			mPhoneNumbers[3] = mContact.getContactsFixedTelephone();
			mContactMoblie.setText(mPhoneNumbers[0]);
			mContactMoblieOne.setText(mPhoneNumbers[1]);
			mContactMoblieTwo.setText(mPhoneNumbers[2]);
			mContactMobileTell.setText(mPhoneNumbers[3]);
			// 号码为空时图标为灰色，点击无反应
			for (int i = 0; i < 4; i++) {
				if (StringUtils.is_Empty(mPhoneNumbers[i])) {
					mMessageIcons[i].setBackgroundResource(R.drawable.message_grey);
					mPhoneIcons[i].setBackgroundResource(R.drawable.telephone_grey);
				} else {
					mMessageIcons[i].setBackgroundResource(R.drawable.message_icon);
					mPhoneIcons[i].setBackgroundResource(R.drawable.telphone_icon);
				}
			}
			mContactFax.setText(mContact.getContactsFax());
			mContactEmail.setText(mContact.getContactsMail());
			// Empty birthdays are shown blank instead of being passed to DateUtils.formatDate.
			if (StringUtils.is_Empty(mContact.getContactsBirthday())) {
				mContactBirthday.setText("");
			} else {
				mContactBirthday.setText(DateUtils.formatDate(mContact.getContactsBirthday()));
			}
			mContactQq.setText(mContact.getContactsQq());
			mContactInterest.setText(mContact.getContactsHobbies());
			mContactAddress.setText(mContact.getContactsAddress());
			mContactRemarks.setText(mContact.getContactsRemark());
		}
	}

	private void initListener() {
		mTitle_btn_left.setOnClickListener(this);
		mTitle_btn_right.setOnClickListener(this);
		// Listeners go on all eight rows, even empty ones; emptiness is checked at click time.
		for (int i = 0; i < 4; i++) {
			mRlMessages[i].setOnClickListener(this);
			mRlPhones[i].setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_btn_left:
			this.finish();
			break;
		case R.id.title_btn_right:
			//修改联系人信息
			mIntent = new Intent();
			mIntent.setClass(ctx, ModifyContactsActivity.class);
			mBundle = new Bundle();
			mBundle.putSerializable("mContact", mContact);
			mIntent.putExtras(mBundle);
			// Request code 1212 is not checked on return; only the result code is.
			startActivityForResult(mIntent, 1212);
			break;
		case R.id.rl_message1:
			sendMessage(0);
			break;
		case R.id.rl_message2:
			sendMessage(1);
			break;
		case R.id.rl_message3:
			sendMessage(2);
			break;
		case R.id.rl_message4:
			sendMessage(3);
			break;
		case R.id.rl_phone1:
			callPhone(0);
			break;
		case R.id.rl_phone2:
			callPhone(1);
			break;
		case R.id.rl_phone3:
			callPhone(2);
			break;
		case R.id.rl_phone4:
			callPhone(3);
			break;
		default:
			break;
		}
	}

	private void sendMessage(int index) {
		// Empty numbers open nothing, matching the grey icons set in initData.
		if (!StringUtils.is_Empty(mPhoneNumbers[index])) {
			showPopupWindow(mPhoneNumbers[index], "发短信", Constant.isMessage);
		}
	}

	private void callPhone(int index) {
		if (!StringUtils.is_Empty(mPhoneNumbers[index])) {
			showPopupWindow(mPhoneNumbers[index], "打电话", Constant.isTell);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 修改成功回传
		if (resultCode == 212) {
			setResult(212);
			finish();
		}
	}

	/**
	 * 电话、短信弹窗
	 */
	private void showPopupWindow(final String phoneNumber, String title, boolean isCall) {
		// The popup and its view are created once; later calls only update the title, number and
		// listeners.
		if (popWindow == null) {
			mPopupWindowMessageView = layoutInflater.inflate(R.layout.contact_message_dialog, null);
			popWindow = new PopupWindow(mPopupWindowMessageView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		}
		mContact_message_dialog_top = (TextView)mPopupWindowMessageView.findViewById(R.id.contact_message_dialog_top);
		mContact_message_msg_value = (TextView)mPopupWindowMessageView.findViewById(R.id.contact_message_msg_value);
		mContact_message_msg_claen = (LinearLayout)mPopupWindowMessageView.findViewById(R.id.contact_message_msg_claen);
		mContact_message_dialog_top.setText(title);
		mContact_message_msg_value.setText(phoneNumber);
		// A new listener is set on every call, so the number tapped is the one now shown.
		// ACTION_CALL dials at once and needs the CALL_PHONE permission.
		if (isCall) {
			mContact_message_msg_value.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumber));
					startActivity(intent);
					popWindow.dismiss();
				}
			});
		} else {
			mContact_message_msg_value.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phoneNumber));
					startActivity(intent);
					popWindow.dismiss();
				}
			});
		}
		// The close area only dismisses the popup.
		mContact_message_msg_claen.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				popWindow.dismiss();
			}
		});
		popWindow.setAnimationStyle(android.R.style.Animation_InputMethod);
		popWindow.setFocusable(true);
		popWindow.setOutsideTouchable(true);
		popWindow.setBackgroundDrawable(new BitmapDrawable());
		popWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// Anchored to the window's decor view and centred; the popup fills the screen.
		popWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
	}
}

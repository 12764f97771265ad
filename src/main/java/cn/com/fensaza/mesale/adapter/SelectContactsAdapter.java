/*
 * Renders contact rows with a gender avatar, name, role, and call and text icons, and opens a
 * full-screen popup to place a call or send a text. When a contact has no mobile number, both
 * icons turn grey and their clicks do nothing. An icon click stores the tapped view in mAnchorView
 * and then calls showPopupWindow. showPopupWindow builds the PopupWindow once and afterwards only
 * rebinds its title, number and listeners. Tapping the number fires a call or SMS intent and
 * dismisses the popup.
 */
package cn.com.fensaza.mesale.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.com.fensaza.mesale.R;
import cn.com.fensaza.mesale.adapter.base.BaseAdapter;
import cn.com.fensaza.mesale.entity.table.Contacts;
import cn.com.fensaza.mesale.util.Constant;
import cn.com.fensaza.mesale.util.StringUtils;
import cn.com.fensaza.mesale.viewholder.ContactSelectHolder;

import java.util.List;

public class SelectContactsAdapter extends BaseAdapter<Contacts> {

	private List<Contacts> mContactList;

	private LinearLayout mContact_message_msg_claen;
	private TextView mContact_message_dialog_top, mContact_message_msg_value;
	/**
	 * Created lazily on the first show and then shared by every row.
	 */
	private PopupWindow popWindow;
	private View mPopupWindowMessageView = null;
	/**
	 * Set by each icon click just before showPopupWindow, which positions the popup relative to
	 * the window holding this view.
	 */
	private View mAnchorView = null;
	/**
	 * Taken from the context in the constructor and used only to inflate the popup layout.
	 */
	private LayoutInflater y_inflater;

	public SelectContactsAdapter(Context context, List<Contacts> contactList) {
		super(context, contactList);
		this.mContactList = contactList;
		y_inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	@Override
	public View getView(final int position, View view, ViewGroup arg2) {
		ContactSelectHolder mHolder;
		if (view == null) {
			mHolder = new ContactSelectHolder();
			inflater = LayoutInflater.from(mContext);
			view = inflater.inflate(R.layout.select_contact_item, null);
			mHolder.mSelect_contact_hade = (ImageView) view
					.findViewById(R.id.select_contact_hade);
			mHolder.mTv_contact_select_name = (TextView) view
					.findViewById(R.id.tv_contact_select_name);
			mHolder.mTv_contact_select_role = (TextView) view
					.findViewById(R.id.tv_contact_select_role);
			mHolder.mIv_contact_tellphone = (ImageView) view
					.findViewById(R.id.iv_contact_tellphone);
			mHolder.mIv_contact_sendmessage = (ImageView) view
					.findViewById(R.id.iv_contact_sendmessage);
			mHolder.mLl_select_role = (LinearLayout) view
					.findViewById(R.id.ll_select_role);
			// Made visible once, when the row is first inflated.
			mHolder.mLl_select_role.setVisibility(View.VISIBLE);
			view.setTag(mHolder);
		} else {

			mHolder = (ContactSelectHolder) view.getTag();
		}

		final Contacts mContacts = mContactList.get(position);
		if (mContacts != null) {
			// 设置联系人的性别
			if (mContacts.getContactsSex() == 0) {
				mHolder.mSelect_contact_hade
						.setBackgroundResource(R.drawable.contacts_female);
			} else {
				mHolder.mSelect_contact_hade
						.setBackgroundResource(R.drawable.contacts_male);
			}
			// 设置联系人的姓名
			if (!StringUtils.is_Empty(mContacts.getContactsName())) {
				mHolder.mTv_contact_select_name.setText(mContacts
						.getContactsName());
			}
			// 设置联系人的职务
			if (!StringUtils.is_Empty(mContacts.getContactsRoleName())) {
				mHolder.mTv_contact_select_role.setText(mContacts
						.getContactsRoleName());
			}
			// 根据联系人是否有手机号码判断其是否能打电话或者发短信
			if (StringUtils.is_Empty(mContacts.getContactsMobileTelephone())) {

				mHolder.mIv_contact_tellphone
						.setBackgroundResource(R.drawable.telephone_grey);
				mHolder.mIv_contact_sendmessage
						.setBackgroundResource(R.drawable.message_grey);

			} else {

				mHolder.mIv_contact_tellphone
						.setBackgroundResource(R.drawable.telphone_icon);
				mHolder.mIv_contact_sendmessage
						.setBackgroundResource(R.drawable.message_icon);

			}

			// mContacts is final so each listener captures this position's contact, and rebinding
			// replaces the listener left over from a recycled row.
			mHolder.mIv_contact_tellphone
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if (!StringUtils.is_Empty(mContacts
									.getContactsMobileTelephone())) {
								mAnchorView = v;
								// The third argument selects the call branch in showPopupWindow
								// when true and the text branch when false.
								showPopupWindow(
										mContacts
												.getContactsMobileTelephone(),
										"打电话", Constant.isTell);
							}

						}

					});

			mHolder.mIv_contact_sendmessage
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if (!StringUtils.is_Empty(mContacts
									.getContactsMobileTelephone())) {
								mAnchorView = v;
								showPopupWindow(
										mContacts
												.getContactsMobileTelephone(),
										"发短信", Constant.isMessage);
							}

						}

					});
		}

		return view;
	}

	/**
	 * 打电话或发短信的pop，isFlag为true时打电话，false时发短信
	 * */
	private void showPopupWindow(final String phoneNumber,String mTitle,boolean isFlag) {

		// 获取自定义布局文件的视图
		if (popWindow == null) {
			mPopupWindowMessageView = y_inflater.inflate(
					R.layout.contact_message_dialog, null);
			// 创建PopupWindow实例,宽度和高度,这里的宽度是指布局的宽度
			popWindow = new PopupWindow(mPopupWindowMessageView,
					LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, true);
		}

		mContact_message_dialog_top = (TextView) mPopupWindowMessageView
				.findViewById(R.id.contact_message_dialog_top);

		mContact_message_msg_value = (TextView) mPopupWindowMessageView
				.findViewById(R.id.contact_message_msg_value);

		mContact_message_msg_claen = (LinearLayout) mPopupWindowMessageView
				.findViewById(R.id.contact_message_msg_claen);
		
		
		
		mContact_message_dialog_top.setText(mTitle);
		// The number is shown only when both the number and the title are non-empty; otherwise the
		// text is cleared.
		if (StringUtils.isNotEmpty(phoneNumber)&&StringUtils.isNotEmpty(mTitle)) 
        {	  

			mContact_message_msg_value.setText(phoneNumber);


		} else {
			mContact_message_msg_value.setText("");
		}
		
		
		
		// The number's listener is replaced on each show, so it always acts on the latest number
		// and mode. ACTION_CALL dials at once and needs the CALL_PHONE permission.
		if(isFlag){
			 mContact_message_msg_value
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// 直接打电话
							Intent intent = new Intent(
									Intent.ACTION_CALL, Uri
											.parse("tel:" + phoneNumber));
							mContext.startActivity(intent);
							popWindow.dismiss();

						}
					});
			
			
		}else{
			
			 mContact_message_msg_value
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// 直接发短信
								Uri smsToUri = Uri.parse("smsto:"
										+ phoneNumber);
								Intent intent = new Intent(
										Intent.ACTION_SENDTO, smsToUri);
								mContext.startActivity(intent);
								popWindow.dismiss();

							}
						});
			
		
		}

		// The close area only dismisses the popup and starts no intent.
		mContact_message_msg_claen.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				popWindow.dismiss();
			}

		});

		// 设置动画效果
		popWindow.setAnimationStyle(android.R.style.Animation_InputMethod);
		popWindow.setFocusable(true);
		popWindow.setOutsideTouchable(true);
		// 设置背景
		popWindow.setBackgroundDrawable(new BitmapDrawable());
		popWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// 设置popupWindow显示的位置，参数依次是参照View，对齐方式，x轴的偏移量，y轴的偏移量
		popWindow.showAtLocation(mAnchorView, Gravity.CENTER, 0, 0);
	}
}

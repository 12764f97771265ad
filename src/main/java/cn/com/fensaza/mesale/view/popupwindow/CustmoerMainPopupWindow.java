/*
 * A full-screen popup over a half-transparent backdrop, listing a customer's contacts through
 * SelectContactsAdapter. Choosing a contact opens CustmoerVisitActivity with the customer and that
 * contact as extras, then closes the popup. The not-select button runs whatever click listener the
 * caller passed in. A release above the custmoer_pop panel closes the popup.
 */
package cn.com.fensaza.mesale.view.popupwindow;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.List;

import cn.com.fensaza.mesale.R;
import cn.com.fensaza.mesale.activity.customer.CustmoerVisitActivity;
import cn.com.fensaza.mesale.adapter.SelectContactsAdapter;
import cn.com.fensaza.mesale.entity.table.Contacts;
import cn.com.fensaza.mesale.entity.table.Customer;

/**
 * 客户主页开始拜访前选择联系人的弹出框：列出客户的联系人（可直接打电话、发短信），
 * 点击一个联系人即带着该联系人开始拜访；“不选择联系人”按钮交给调用方的监听器处理。
 */
public class CustmoerMainPopupWindow extends PopupWindow {

	private Context mContext;
	private Customer mCustomer;
	private List<Contacts> mContactsList;

	public CustmoerMainPopupWindow(Context context, View.OnClickListener itemsOnClick, Customer customer,
			List<Contacts> contactsList) {
		super(context);
		mContext = context;
		mCustomer = customer;
		mContactsList = contactsList;

		final View view = LayoutInflater.from(context).inflate(R.layout.custmoer_main_dialog, null);
		ListView listView = (ListView) view.findViewById(R.id.customer_dialog_list);
		Button btnNotSelect = (Button) view.findViewById(R.id.btn_not_select_contact);
		btnNotSelect.setOnClickListener(itemsOnClick);

		listView.setAdapter(new SelectContactsAdapter(context, contactsList));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// 带着选中的联系人开始拜访
				Intent intent = new Intent();
				intent.setClass(mContext, CustmoerVisitActivity.class);
				intent.putExtra("customer", mCustomer);
				// The clicked position indexes the same list that was given to the adapter.
				intent.putExtra("contact", mContactsList.get(position));
				mContext.startActivity(intent);
				dismiss();
			}
		});

		setContentView(view);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		// Focusable so the popup takes key and touch focus while it is shown.
		setFocusable(true);
		// 0x80000000 is black at half alpha, dimming the screen behind the panel.
		setBackgroundDrawable(new ColorDrawable(0x80000000));
		// 点击弹出框以外的半透明区域关闭
		view.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The panel's top is read at touch time, when layout has placed it. Only an
				// ACTION_UP above it dismisses the popup, and the listener consumes every touch it
				// receives.
				int top = view.findViewById(R.id.custmoer_pop).getTop();
				if (event.getAction() == MotionEvent.ACTION_UP && event.getY() < top) {
					dismiss();
				}
				return true;
			}
		});
	}
}

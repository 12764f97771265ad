/*
 * Lists customers with their name, business address and a type icon, and opens
 * CustomerMainActivity with the tapped customer. The constructor keeps the caller's list itself,
 * so clearAlls and addItems also change that list. Neither method calls notifyDataSetChanged, so
 * the list view is only refreshed when the caller does so after them.
 */
package cn.com.fensaza.mesale.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.fensaza.mesale.R;
import cn.com.fensaza.mesale.activity.customer.CustomerMainActivity;
import cn.com.fensaza.mesale.adapter.base.ViewHolder;
import cn.com.fensaza.mesale.entity.table.Customer;
import cn.com.fensaza.mesale.util.Constant;

import java.util.ArrayList;
import java.util.List;

public class CustomerVisitAdapter extends BaseAdapter{

	/**
	 * This empty list is replaced by the constructor argument.
	 */
	private List<Customer> mlists=new ArrayList<Customer>();
	/**
	 * One Intent is shared by every row's listener. putExtras merges into its existing extras, so
	 * each tap overwrites the same keys.
	 */
	Intent intent = new Intent();
	private FragmentActivity mActivit;

	public CustomerVisitAdapter(FragmentActivity activity, List<Customer> lists) {
		mlists= lists;
		mActivit=activity;
	}

	@Override
	public int getCount() {
		return mlists.size();
	}

	@Override
	public Object getItem(int position) {
		return mlists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View contentView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (contentView == null) {
			viewHolder = new ViewHolder();
			contentView = LayoutInflater.from(mActivit).inflate(
					R.layout.customer_visit_item, null);
			viewHolder.relativeLayout=(RelativeLayout) contentView.findViewById(R.id.rLayout_customer_visit_item);
			viewHolder.text1 = (TextView) contentView
					.findViewById(R.id.tv_customer_name);
			viewHolder.text2 = (TextView) contentView
					.findViewById(R.id.tv_customer_address);
			viewHolder.iv1 = (ImageView) contentView
					.findViewById(R.id.im_item_icon);
			contentView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) contentView.getTag();
		}
		// Final so the click listener below can capture this row's customer.
		final Customer entity= mlists.get(position);
		viewHolder.text1.setText(entity.getCustomerName());
		viewHolder.text2.setText(entity.getBusinessAddress());
		// A customer type of 0 gets the potential icon, and any other value gets the formal icon.
		if (entity.getCustomerType()==0) {
			viewHolder.iv1.setImageResource(R.drawable.customer_potential);
		}else {
			viewHolder.iv1.setImageResource(R.drawable.customer_formal);
		}
		
		viewHolder.relativeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				intent.setClass(mActivit, CustomerMainActivity.class);
				// Sets a fixed label under "back_text" for the opened screen.
				intent.putExtra("back_text", "拜访");
				Bundle mBundle=new Bundle();
				// The whole Customer is passed under Constant.SHARE_CUSTMOER, which requires
				// Customer to be Serializable.
				mBundle.putSerializable(Constant.SHARE_CUSTMOER, entity);
				intent.putExtras(mBundle);
				mActivit.startActivity(intent);
			}
		});
		return contentView;
	}

	//清空数据
	public void clearAlls(){
		// Empties the shared list in place.
		mlists.clear();
	}
	
	//添加数据
	public void addItems(List<Customer> lists){
		// Appends to the end of the current list, so a page added after clearAlls starts at
		// position 0.
		mlists.addAll(lists);
	}
}

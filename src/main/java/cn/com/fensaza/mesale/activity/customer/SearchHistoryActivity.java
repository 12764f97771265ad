/*
 * Shows the customers marked as searched whose history entry has not expired, and opens the detail
 * screen for the tapped one. initViews loads every customer from the local database and writes
 * back each expired entry with its searched flag cleared. The rest go into hitstoryData, which
 * backs the adapter and is indexed by the click listener. The title bar's left button finishes the
 * activity.
 */
package cn.com.fensaza.mesale.activity.customer;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.fensaza.mesale.R;
import cn.com.fensaza.mesale.activity.base.BaseActivity;
import cn.com.fensaza.mesale.adapter.CustomerAdapter;
import cn.com.fensaza.mesale.db.dao.impl.CustomerDaoImpl;
import cn.com.fensaza.mesale.entity.table.Customer;
import cn.com.fensaza.mesale.util.Constant;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SearchHistoryActivity extends BaseActivity implements View.OnClickListener{

	private TextView mTitle_text;
	private TextView mTitle_btn_left;
	private Drawable mLeftDrawable1;
	private Drawable mLeftDrawable2;
	
	private ListView listView;
	private CustomerDaoImpl customerDaoImpl;
	private List<Customer> data;
	private CustomerAdapter mAdapter;
	/**
	 * Backs the list adapter, so a tapped row position indexes straight into it.
	 */
	private List<Customer> hitstoryData = new ArrayList<Customer>();
	/**
	 * Reused across clicks; each click replaces the customer extra under the same key before
	 * starting the detail screen.
	 */
	private Intent intent_from = new Intent();
	private String	mflag = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_history_activity);
		customerDaoImpl = new CustomerDaoImpl(this);
		mflag = getIntent().getStringExtra("mflag");
		initViews();
	}
	
	@Override
	protected void initViews() {
		initTitle();
		listView = (ListView) findViewById(R.id.order_pull_mylistView);
		data = customerDaoImpl.queryAllCustomers();
		// With no stored customers, neither the click listener nor an adapter is set, leaving the
		// list empty.
		if(data!=null && data.size()>0){
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {

				intent_from.setClass(ctx, CustomerMainActivity.class);
				Bundle mBundle = new Bundle();
				mBundle.putSerializable(Constant.SHARE_CUSTMOER, (Serializable) hitstoryData.get(arg2));
				intent_from.putExtras(mBundle);
				startActivity(intent_from);
			}
		});
		for(Customer customer : data){
			if(customer.isHaseSeache()){
				// history entries expire one week after the first click
				if(System.currentTimeMillis()-customer.getFirstClickTime()>7*24l*60l*60l*1000l && customer.getFirstClickTime()!=0l){
					customer.setHaseSeache(false);
					// Persisting the cleared flag drops the entry from later visits as well.
					customerDaoImpl.creatCustomerOrUpdate(customer);
				}else{
					hitstoryData.add(customer);
				}
			}
		}
		// The adapter is attached only when at least one unexpired entry remains.
		if(hitstoryData!=null && hitstoryData.size()>0){
			mAdapter = new CustomerAdapter(ctx,hitstoryData,mflag,null,true,false);
			listView.setAdapter(mAdapter);
		}
	}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_btn_left:

			finish();
			
			break;
		default:
			break;
		}
		
	}
	
	@Override
	protected void initTitle() {
		mTitle_text = (TextView)findViewById(R.id.title_text);
		mTitle_btn_left = (TextView)findViewById(R.id.title_btn_left);
		mTitle_text.setText(R.string.history_search);
		mTitle_btn_left.setText(R.string.title_customer);
		mTitle_btn_left.setVisibility(View.VISIBLE);
		
		mLeftDrawable1 = this.getResources().getDrawable(R.drawable.left_normal);
		mLeftDrawable2 = this.getResources().getDrawable(R.drawable.left_normal);
		
		// Both drawables take mLeftDrawable1's minimum size, since setCompoundDrawables draws with
		// the bounds already set on each drawable.
		mLeftDrawable1.setBounds(0, 0, mLeftDrawable1.getMinimumWidth(),    
				mLeftDrawable1.getMinimumHeight());							
		mLeftDrawable2.setBounds(0, 0, mLeftDrawable1.getMinimumWidth(),    
				mLeftDrawable1.getMinimumHeight());	
		
		mTitle_btn_left.setCompoundDrawables(mLeftDrawable1,null, null, null);
		
		mTitle_btn_left.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Down shows mLeftDrawable2 and up restores mLeftDrawable1; returning false leaves
				// the event unconsumed, so the click listener still fires and finishes the screen.
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					mTitle_btn_left.setCompoundDrawables(mLeftDrawable2, null, null, null);
					break;
				case MotionEvent.ACTION_UP:
					mTitle_btn_left.setCompoundDrawables(mLeftDrawable1, null, null, null);
					break;
					
				default:
					break;
				}
				return false;
			}
		});
		
		mTitle_btn_left.setOnClickListener(this);
	}
	

}

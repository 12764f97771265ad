/*
 * Lists the current user's subordinate customers in an expandable list grouped by owner names,
 * with a text filter. LoadOrderTask fetches the customers off the UI thread into mCustomerList and
 * a copy in data, then getBean groups them into beans, the list the adapter shows. Typing
 * re-queries and filters through getBeanSearch, and clearing the text regroups data; each path
 * clears and refills beans, then notifies the adapter. onCreate's order matters: initTitle finds
 * filter_edit and initData creates the adapter before initListener and the grouping methods use
 * them.
 */
package cn.com.fensaza.mesale.activity.customer;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import cn.com.fensaza.mesale.R;
import cn.com.fensaza.mesale.activity.base.BaseActivity;
import cn.com.fensaza.mesale.adapter.SubCustomerAdapter;
import cn.com.fensaza.mesale.db.dao.impl.CustomerDaoImpl;
import cn.com.fensaza.mesale.entity.javabean.SubCustomerGroupBean;
import cn.com.fensaza.mesale.entity.table.Customer;
import cn.com.fensaza.mesale.server.response.Response;
import cn.com.fensaza.mesale.task.SynchronousCustomerTask;
import cn.com.fensaza.mesale.util.Constant;
import cn.com.fensaza.mesale.util.StringUtils;
import cn.com.fensaza.mesale.view.customview.ClearEditText;
import cn.com.fensaza.mesale.view.titlebar.TitleBarView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class SeeSubordinatesActivity extends BaseActivity {

	private ExpandableListView mExpandableListView;
	private ClearEditText filter_edit;
	private List<Customer> mCustomerList; 
	private SubCustomerAdapter adapter;
	private Intent intent_from;
	private CustomerDaoImpl customerDaoImpl;

	/**
	 * Shared with the adapter; every regroup clears and refills it in place rather than replacing
	 * it, so the adapter keeps the same list.
	 */
	private List<SubCustomerGroupBean> beans = new ArrayList<SubCustomerGroupBean>();
	private SubCustomerGroupBean customerGroupBean;
	private String string;
	/**
	 * True while the filter has text; only then does a child click save the customer.
	 */
	private boolean isSearch = false;
	
	/**
	 * Unfiltered result of the last successful background load, used to rebuild the groups when
	 * the filter is cleared.
	 */
	private List<Customer> data = new ArrayList<Customer>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.customer_subordinate_activity);
		customerDaoImpl = new CustomerDaoImpl(this);
		intent_from = getIntent();
		initTitle();
		initGui();
		initData();
		initListener();
	}

	private void initGui() {
		mExpandableListView = (ExpandableListView) findViewById(R.id.expandList_customer);

	}

	private void initListener() {
		mExpandableListView
				.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
					
					@Override
					public boolean onChildClick(ExpandableListView eListView, View arg1,
							int arg2, int arg3, long arg4) {

						Customer mCustomer = (Customer) eListView.getExpandableListAdapter().getChild(arg2, arg3);
						// Marking the customer as searched and saving it during a search is what
						// puts it in the history that SearchHistoryActivity reads back.
						mCustomer.setMyCustomer(false);
						mCustomer.setHaseSeache(true);
						// intent_from is the intent that started this screen, so its extras travel
						// on; the current title becomes the next screen's back label, as back_text
						// labels this one's left button.
						intent_from.putExtra("back_text", mTitleBarView.getTitle());
						intent_from.setClass(ctx, CustomerMainActivity.class);
						Bundle mBundle = new Bundle();
						mBundle.putSerializable(Constant.SHARE_CUSTMOER, mCustomer);
						intent_from.putExtras(mBundle);
						if(isSearch){
							customerDaoImpl.creatCustomerOrUpdate(mCustomer);
						}
						startActivity(intent_from);
						
						return false;
					}
				});
		filter_edit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				
				// Each change that leaves text re-runs the subordinate query on the UI thread and
				// keeps customers whose name or owner names contain the typed text.
				if (arg0.length() > 0) {
					isSearch = true;
					mCustomerList = SynchronousCustomerTask.querySubCustomers(ctx, StringUtils.getUser(ctx).getId());
					ArrayList<Customer> arrayList = new ArrayList<Customer>();
					for(Customer customer : mCustomerList){
						if(StringUtils.isContainsStr(customer.getCustomerName(), arg0.toString()) || StringUtils.isContainsStr(customer.getOwnerNames(), arg0.toString())){
							arrayList.add(customer);
						}
					}
					try {
						getBeanSearch(arrayList);
						adapter.notifyDataSetChanged();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					// Empty text rebuilds the groups from data rather than from a filtered list.
					isSearch = false;
					try {
						getBean(data);
						adapter.notifyDataSetChanged();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				
				
			}
			
			@Override
			public void afterTextChanged(Editable arg0) {
				
				
			}
		});
	}

	/**
	 * Groups a filtered list by owner names. Distinct names are collected first; a single name
	 * puts the whole list in one group, otherwise each name gets the customers whose owner names
	 * equal it. For owners A, B, A the names are [A, B] and the groups hold two and one customers;
	 * an empty list yields no groups.
	 */
	private void getBeanSearch(List<Customer> mContactsList) throws JSONException{
		try {
			JSONArray jsonArray = new JSONArray();
			final int size = mContactsList.size();
			beans.clear();
			if (mContactsList != null && mContactsList.size() > 0) {
				for (int i = 0; i < mContactsList.size(); i++) {
					// Owner names are de-duplicated by exact comparison with the names already added.
					if (!StringUtils.isInJsonArray(jsonArray,
							mContactsList.get(i).getOwnerNames())) {
								jsonArray.put(mContactsList.get(i).getOwnerNames());
					}
				}
			}
			if (jsonArray.length() == 1) {
				customerGroupBean = new SubCustomerGroupBean();
				customerGroupBean.setUserName(jsonArray.getString(0));
				customerGroupBean.setCustomers(mContactsList);
				beans.add(customerGroupBean);
			} else {
				for (int i = 0; i < jsonArray.length(); i++) {
					customerGroupBean = new SubCustomerGroupBean();
					customerGroupBean.setUserName(jsonArray.getString(i));
					List<Customer> list = new ArrayList<Customer>();
					for(int j = 0; j<size; j++){
						// Grouping uses exact equality, as the de-duplication above does.
						if(mContactsList.get(j).getOwnerNames().equals(jsonArray.getString(i))){
							list.add(mContactsList.get(j));
						}
					}
					customerGroupBean.setCustomers(list);
					beans.add(customerGroupBean);
				}
			}
			// Groups are opened, and the listener below returns true to consume group clicks, so
			// tapping a group header cannot collapse it.
			for (int i = 0; i < adapter.getGroupCount(); i++) {
				mExpandableListView.expandGroup(i);
			}
			mExpandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

				@Override
				public boolean onGroupClick(ExpandableListView arg0,
						View arg1, int arg2, long arg3) {
					return true;
				}
			});
		}catch (Exception e) {
			// Any exception is printed and leaves beans holding whatever groups were added before
			// it.
			e.printStackTrace();
		}
	
	}
	
	@Override
	protected void initTitle() {
		mLayout_title = (LinearLayout) findViewById(R.id.content_title_layout);
		mTitleBarView = new TitleBarView(ctx);
		mLayout_title.addView(mTitleBarView.setup());
		mTitleBarView.setTitle(R.string.query_subordinate);
		mTitleBarView.setLeftButton(R.drawable.title_left_normal, 0, intent_from.getStringExtra("back_text"));
		mTitleBarView.setLeftButtonAction(leftClickListener);
		filter_edit = (ClearEditText) findViewById(R.id.filter_edit);
	}

	/**
	 * Binds the adapter to beans before the load starts, so the list is attached while still
	 * empty.
	 */
	private void initData() {
		
		adapter = new SubCustomerAdapter(ctx, beans);
		mExpandableListView.setAdapter(adapter);
		new LoadOrderTask().execute();

		
	}

	@Override
	protected void initViews() {

	}

	/**
	 * Groups like getBeanSearch, except that with several owners each group's customers come from
	 * querySubCustomers1 for that owner name rather than from the given list. A null or empty list
	 * gives no names and so no groups.
	 */
	private void getBean(List<Customer> mCustomerList) throws JSONException{
		try {
			JSONArray jsonArray = new JSONArray();
			beans.clear();
			if (mCustomerList != null && mCustomerList.size() > 0) {
				for (int i = 0; i < mCustomerList.size(); i++) {
					if (!StringUtils.isInJsonArray(jsonArray,
							mCustomerList.get(i).getOwnerNames())) {
								jsonArray.put(mCustomerList.get(i).getOwnerNames());
					}
				}
			}
			if (jsonArray.length() == 1) {
				customerGroupBean = new SubCustomerGroupBean();
				customerGroupBean.setUserName(jsonArray.getString(0));
				customerGroupBean.setCustomers(mCustomerList);
				beans.add(customerGroupBean);
			} else {
				for (int i = 0; i < jsonArray.length(); i++) {
					customerGroupBean = new SubCustomerGroupBean();
					customerGroupBean.setUserName(jsonArray.getString(i));
					// Runs one query per owner.
					customerGroupBean.setCustomers(SynchronousCustomerTask.querySubCustomers1(ctx, StringUtils.getUser(ctx).getId(), jsonArray.getString(i)));
					beans.add(customerGroupBean);
				}
			}
			for (int i = 0; i < adapter.getGroupCount(); i++) {
				mExpandableListView.expandGroup(i);
			}
			mExpandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

				@Override
				public boolean onGroupClick(ExpandableListView arg0,
						View arg1, int arg2, long arg3) {
					return true;
				}
			});
		}catch (Exception e) {
		}
	}

	/**
	 * Loads the subordinate customers at start-up, showing a wait indicator until they are
	 * grouped.
	 */
	class LoadOrderTask extends AsyncTask<String, Void, Response> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			loadWaitProgressBar();
		}

		@Override
		protected Response doInBackground(String... arg0) {

			try {
				mCustomerList = SynchronousCustomerTask.querySubCustomers(ctx, StringUtils.getUser(ctx).getId());
				// If the query throws, these lines are skipped and data keeps its previous
				// contents.
				data.clear();
				data.addAll(mCustomerList);
			} catch (Exception e) {
				e.printStackTrace();
			}

			// The result is always null; onPostExecute reads mCustomerList instead.
			return null;
		}

		@Override
		protected void onPostExecute(Response result) {
			super.onPostExecute(result);

			try {
				// beans is regrouped here on the UI thread, where the list reads it.
				getBean(mCustomerList);
				adapter.notifyDataSetChanged();
				for (int i = 0; i < adapter.getGroupCount(); i++) {
					mExpandableListView.expandGroup(i);
				}
				mExpandableListView
						.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

							@Override
							public boolean onGroupClick(
									ExpandableListView arg0, View arg1,
									int arg2, long arg3) {
								return true;
							}
						});

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Placed in finally so the wait indicator is dismissed even when grouping fails.
				dismissProgressBar();
			}
		}
	}

}

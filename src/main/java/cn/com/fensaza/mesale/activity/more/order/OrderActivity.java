/*
 * Shows the user's orders fetched from the server page by page with request code "ORD_0001", 10
 * per page, optionally filtered by a quotation, contract, customer or contacts code chosen by the
 * "flag" extra. Pages build up in data, and pullScrollView drives loading: refresh resets to page
 * 1 and clears the list, while loadMore requests the next page. Typing in filter_edit filters the
 * pages already loaded, locally, into changData and swaps the adapter. Tapping an order opens its
 * home screen, and when a search is active the order is also saved locally. onResume reloads from
 * page 1 whenever the shared Constant.isSibmitUpdate flag is set.
 */
package cn.com.fensaza.mesale.activity.more.order;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.com.fensaza.mesale.R;
import cn.com.fensaza.mesale.activity.base.BaseActivity;
import cn.com.fensaza.mesale.adapter.OrderListAdapter;
import cn.com.fensaza.mesale.db.dao.impl.OrderDaoImpl;
import cn.com.fensaza.mesale.entity.table.OrderEntity;
import cn.com.fensaza.mesale.server.base.Page;
import cn.com.fensaza.mesale.server.http.HttpUtils;
import cn.com.fensaza.mesale.server.http.RestClient;
import cn.com.fensaza.mesale.server.request.OrderReqContent;
import cn.com.fensaza.mesale.server.request.Request;
import cn.com.fensaza.mesale.server.response.OrderRespContent;
import cn.com.fensaza.mesale.server.response.Response;
import cn.com.fensaza.mesale.task.DXIService;
import cn.com.fensaza.mesale.util.Constant;
import cn.com.fensaza.mesale.util.StatusCode;
import cn.com.fensaza.mesale.util.StringUtils;
import cn.com.fensaza.mesale.view.customview.ClearEditText;
import cn.com.fensaza.mesale.view.pulltorefreshview.PullScrollView;
import cn.com.fensaza.mesale.view.titlebar.TitleBarView;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单列表页面
 *
 */
public class OrderActivity extends BaseActivity implements PullScrollView.OnPullListener,View.OnClickListener,AdapterView.OnItemClickListener {
	
	private OrderDaoImpl orderDaoImpl;
	
	private PullScrollView pullScrollView;
	
	private LinearLayout contentLayout;
	
	private OrderListAdapter mAdapter;
	
	/**
	 * Holds every loaded page in order; LoadOrderTask appends to it and refresh empties it.
	 */
	private List<OrderEntity> data=new ArrayList<OrderEntity>();
	
	/**
	 * The 1-based page the next LoadOrderTask requests; a failed load rolls it back by one.
	 */
	private int pageIndex=1;
	
	/**
	 * The filtered subset of data for the current search text, rebuilt from scratch on each text
	 * change.
	 */
	private List<OrderEntity> changData=new ArrayList<OrderEntity>();
	
	private ListView listView;
	
	private ClearEditText filter_edit;
	
	private LinearLayout mLayoutSearchHistory;
	
	private LinearLayout mLayoutQuerySubordinate;
	
	
	private boolean isRelation=false;
	
	/**
	 * True while the filter text is non-empty; onItemClick uses it to decide whether to save the
	 * tapped order.
	 */
	private boolean isSearch=false;
	
	Intent intent_from;
	
	private String fromCode;
	
	private String fromFlag;
	
	private String back_text;
	
	private Intent mIntent;
	private boolean selectIf=true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.base_list_order_activity);
		
		orderDaoImpl = new OrderDaoImpl(ctx);
		
		selectIf=getIntent().getBooleanExtra("selectIf", true);
		isRelation=getIntent().getBooleanExtra("isRelation", false);
		
		data.clear();
		
		// initTitle starts LoadOrderTask before initData replaces data and mAdapter. This works
		// because onPostExecute runs on the main thread only after onCreate returns, so the
		// results land in the list and adapter created by initData.
		initTitle();
		initData();
		// This runs after initTitle so it clears any add-order button initTitle set when no flag
		// was given.
		if(!selectIf){
			mTitleBarView.setRightButton(0, "");
			mTitleBarView.setRightButtonClick(false);
		}
		initListener();
		
	}
	private void initListener() {
		listView.setOnItemClickListener(this);
	}
	
	@Override
	protected void initTitle() {
		intent_from= getIntent();
		fromCode=intent_from.getStringExtra("code");
		fromFlag=intent_from.getStringExtra("flag");
		back_text=intent_from.getStringExtra("back_text");
		
		mLayout_title = (LinearLayout) findViewById(R.id.content_title_layout);
		mTitleBarView = new TitleBarView(ctx);
		mLayout_title.addView(mTitleBarView.setup());
		mTitleBarView.setTitle(R.string.order_form);
		mTitleBarView.setLeftButton(R.drawable.title_left_normal, 0, back_text);
		mTitleBarView.setLeftButtonAction(leftClickListener);
		
		
		pullScrollView = (PullScrollView)findViewById(R.id.scroll);
		
		contentLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.pull_content_layout, null);
		
		listView = (ListView) contentLayout.findViewById(R.id.pull_mylistView);
		mLayoutSearchHistory=(LinearLayout)contentLayout.findViewById(R.id.llayout_search_history);
		mLayoutQuerySubordinate=(LinearLayout)contentLayout.findViewById(R.id.llayout_query_subordinate);
		
		mLayoutSearchHistory.setOnClickListener(this);
		mLayoutQuerySubordinate.setOnClickListener(this);
		
		filter_edit = (ClearEditText)findViewById(R.id.filter_edit);
		
		
		// With no flag the screen is the general order list: it shows the search-history and
		// subordinate entries and the new-order button. With a flag it only lists the orders tied
		// to that code.
		if(StringUtils.isNullOrEmpty(fromFlag)){
			mLayoutSearchHistory.setVisibility(View.VISIBLE);
			mLayoutQuerySubordinate.setVisibility(View.VISIBLE);
			mTitleBarView.setRightButton(R.drawable.add_customer, "");
			mTitleBarView.setRightAction(rightOnClickListener);
			
		}
		
		//加载订单列表
		new LoadOrderTask().execute();
		
		filter_edit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Any non-empty text matches against order name, customer name and person in
				// charge. For example, "A" keeps every loaded order whose one of those three
				// fields contains "A", and a new adapter is bound over the result.
				if(s.length()>0){
					mLayoutSearchHistory.setVisibility(View.GONE);
					mLayoutQuerySubordinate.setVisibility(View.GONE);
					
					isSearch=true;
					changData.clear();
					for (OrderEntity bean : data) {
						if(StringUtils.isContainsStr(bean.getOrderName(), s.toString()) 
								|| StringUtils.isContainsStr(bean.getCustomerName(), s.toString()) 
								|| StringUtils.isContainsStr(bean.getChargePersonName(), s.toString())){
							changData.add(bean);
						}
					}
					mAdapter = new OrderListAdapter(ctx, changData, false,true,selectIf);
					listView.setAdapter(mAdapter);
				}else{
					isSearch=false;
					mLayoutSearchHistory.setVisibility(View.VISIBLE);
					mLayoutQuerySubordinate.setVisibility(View.VISIBLE);
					mAdapter = new OrderListAdapter(ctx, data, false,false,selectIf);
					listView.setAdapter(mAdapter);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}
			
			@Override
			public void afterTextChanged(Editable arg0) {
				
			}
		});
		
	}
	//新建订单
	private View.OnClickListener rightOnClickListener=new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			Intent intent = new Intent();
			intent.setClass(ctx, AddNewOrderActivity.class);
			intent.putExtra("back_text", mTitleBarView.getTitle());
			startActivity(intent);
		}
	};
	
	
	private void initData() {
		
		data=new ArrayList<OrderEntity>();
		mAdapter = new OrderListAdapter(ctx, data, false,false,selectIf);
		listView.setAdapter(mAdapter);
		
		pullScrollView.addBodyView(contentLayout);
		pullScrollView.setOnPullListener(this);
		
	}

	private View.OnClickListener moreOnClickListener = new View.OnClickListener() {
		
		public void onClick(View arg0) {
				pullScrollView.setfooterViewReset();
				pageIndex++;
				new LoadOrderTask().execute();
		}
	};
	
	@Override
	protected void initViews() {
		
	}

	@Override
	public void refresh() {
		
		// Clearing the filter text first fires onTextChanged with empty text, which binds a new
		// adapter over data. clearAlls then acts on that adapter before page 1 is requested again.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				filter_edit.setText("");
				pullScrollView.setheaderViewReset();
				pageIndex = 1;
				mAdapter.clearAlls();
				data.clear();
				new LoadOrderTask().execute();
			}
		}, 1000);
	}

	@Override
	public void loadMore() {
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				
				// The filter is cleared so the newly appended page shows in the full list rather
				// than in a stale filtered view.
				filter_edit.setText("");
				pullScrollView.setfooterViewReset();
				pageIndex++;
				new LoadOrderTask().execute();
			}
		}, 1000);
	}
	
	
	Intent intent = new Intent();
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.llayout_search_history:
			mIntent=new Intent();
			mIntent.setClass(this, OrderSearchHistoryActivity.class);
			mIntent.putExtra("selectIf", selectIf);
			startActivity(mIntent);
			break;
		case R.id.llayout_query_subordinate:
			mIntent=new Intent();
			mIntent.setClass(ctx, OrderSubordinateActivity.class);
			mIntent.putExtra("selectIf", selectIf);
			startActivity(mIntent);
			break;

		default:
			break;
		}
	}
	/**加载订单*/
	class LoadOrderTask extends AsyncTask<String, Void, Response> {
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			loadWaitProgressBar();
		}

		@Override
		protected Response doInBackground(String... arg0) {
			Response response=null;
			try {
				// The page size is fixed at 10, so page n covers results 10·(n−1)+1 to 10·n.
				OrderReqContent reqContent=new OrderReqContent(new Page(pageIndex,10));
				reqContent.setCurrentOwner(true);
				// The flag picks which code filters the request; any other flag sends no filter.
				if("quote".equals(fromFlag)){
					reqContent.setQuotationCode(fromCode);
				}else if("contract".equals(fromFlag)){
					reqContent.setContractNo(fromCode);
				}else if("customer".equals(fromFlag)){
					reqContent.setCustomerCode(fromCode);
				}else if("contacts".equals(fromFlag)){
					reqContent.setContactsCode(fromCode);
				}
				
				Request requestDetail = HttpUtils.getRequest(ctx, "ORD_0001", reqContent);
				response = DXIService.execute(ctx, RestClient.URL, requestDetail, OrderRespContent.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return response;
		}

		@Override
		protected void onPostExecute(Response response) {
			super.onPostExecute(response);
			
			try{
				if (response == null) {
					showErrorView("请求数据失败");
					// Rolling back the page means the next loadMore asks for the same page again.
					// For example, a failed page 3 sets pageIndex back to 2, and the next loadMore
					// requests 3. Page 1 is never rolled back below 1.
					if (pageIndex > 1) pageIndex--;
				} else {
					if(!StatusCode.ProcessCode.PROCESS_SUCCESS.getCode().equals(response.getStatus())){
						String errMessage = getString(StatusCode.ProcessCode.getType(response.getStatus()));
						showErrorView(errMessage);
						if (pageIndex > 1) pageIndex--;
						return;
					}
				}
				OrderRespContent content = (OrderRespContent)response.getContent();
				List<OrderEntity> listEntities = content.getOrders();
				
				if(listEntities != null && listEntities.size()>0){
					// When selection is enabled, each new order is flagged before it is added, so
					// the adapter can offer selection on it.
					if(selectIf){
						for(OrderEntity bean : listEntities){
							bean.setSelectIf(true);
						}
					}
					data.addAll(listEntities);
				}
				// The server's page information decides whether the load-more footer stays
				// visible.
				isHideMoreView(content.getPage(),pullScrollView);
				
				mAdapter.notifyDataSetChanged();
			}catch(Exception e){
				e.printStackTrace();
			}finally{
				// The progress bar shown in onPreExecute is dismissed here even if handling the
				// response throws.
				dismissProgressBar();
			}
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if(Constant.isSibmitUpdate){
			// The shared flag is reset before reloading so a single update triggers only one
			// reload.
			Constant.isSibmitUpdate=false;
			filter_edit.setText("");
			pullScrollView.setheaderViewReset();
			pageIndex = 1;
			mAdapter.clearAlls();
			data.clear();
			new LoadOrderTask().execute();
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// The item is taken from the adapter currently bound, so while searching the position
		// refers to changData rather than data.
		OrderEntity entity = (OrderEntity) arg0.getAdapter().getItem(arg2);
		if(isSearch){
			// Orders opened from a search are marked as searched and saved or updated locally with
			// the time of the tap.
			entity.setHaseSeache(true);
			entity.setFirstClickTime(System.currentTimeMillis());
			orderDaoImpl.creatOrderOrUpdate(entity);
		}
		Intent intent = new Intent();
		intent.setClass(ctx, OrderHomeActivity.class);
		intent.putExtra("selectIf", selectIf);
		intent.putExtra("bean", entity);
		startActivity(intent);
	}
}

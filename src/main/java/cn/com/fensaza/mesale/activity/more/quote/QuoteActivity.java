/*
 * Shows quotations loaded page by page from the "QUO_0001" service, ten per page, optionally
 * narrowed to one contract, opportunity, customer or contact by the caller's "flag" and "code"
 * extras. LoadQuoteTask sends the request on a background thread and appends each page to the
 * shared data list behind mAdapter. pageIndex moves forward on load-more, goes back to 1 on
 * refresh, and steps back when a load fails. Typing in the filter box searches only the loaded
 * rows and swaps in an adapter over changData. A tapped row is either returned to the caller with
 * result 13 in "isrelevance" mode, or opened in QuoteHomeActivity.
 */
package cn.com.fensaza.mesale.activity.more.quote;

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
import cn.com.fensaza.mesale.adapter.QuoteListAdapter;
import cn.com.fensaza.mesale.db.dao.impl.QuoteDaoImpl;
import cn.com.fensaza.mesale.entity.table.QuoteEntity;
import cn.com.fensaza.mesale.server.base.Page;
import cn.com.fensaza.mesale.server.http.HttpUtils;
import cn.com.fensaza.mesale.server.http.RestClient;
import cn.com.fensaza.mesale.server.request.ActivityReqContent;
import cn.com.fensaza.mesale.server.request.Request;
import cn.com.fensaza.mesale.server.response.QuoteRespContent;
import cn.com.fensaza.mesale.server.response.Response;
import cn.com.fensaza.mesale.task.DXIService;
import cn.com.fensaza.mesale.util.Constant;
import cn.com.fensaza.mesale.util.StatusCode;
import cn.com.fensaza.mesale.util.StringUtils;
import cn.com.fensaza.mesale.view.customview.ClearEditText;
import cn.com.fensaza.mesale.view.pulltorefreshview.PullScrollView;
import cn.com.fensaza.mesale.view.titlebar.TitleBarView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class QuoteActivity extends BaseActivity implements PullScrollView.OnPullListener, View.OnClickListener,AdapterView.OnItemClickListener{
	private PullScrollView pullScrollView;
	private LinearLayout contentLayout;
	private ListView listView;
	private List<QuoteEntity> data = new ArrayList<QuoteEntity>();
	private QuoteListAdapter mAdapter;
	private Intent mIntent;
	private LinearLayout mLayoutSearchHistory;
	private LinearLayout mLayoutQuerySubordinate;
	
    private String fromCode;
    private String fromFlag;
    private String back_text;
	private int pageIndex = 1;
	Intent intent_from ;
	private QuoteEntity quoteEntity;
	private boolean isrelevance = false;
	private List<QuoteEntity> changData = new ArrayList<QuoteEntity>();
	private ClearEditText filter_edit;
	private boolean isSearch = false;
	private boolean selectIf = true;
	private QuoteDaoImpl quoteDaoImpl;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.base_list_quote_activity_activity);
		quoteDaoImpl =new QuoteDaoImpl(ctx);
		// With selectIf false, the add button that initTitle may set is cleared afterwards, so
		// this check must come after initTitle.
		selectIf = getIntent().getBooleanExtra("selectIf", true);
		data.clear();
		initTitle();
		// initTitle inflates contentLayout and listView, which initData needs. The task started in
		// initTitle delivers its result on the UI thread only after onCreate returns, so its rows
		// land in the list that initData creates.
		initData();
		if (!selectIf) {
			mTitleBarView.setRightButton(0, "");
			mTitleBarView.setRightButtonClick(false);
		}
		initListener();
	}

	private void initListener() {
		
	}


	@Override
	protected void initTitle() {
		intent_from = this.getIntent();
		isrelevance = intent_from.getBooleanExtra("isrelevance", false);
        fromCode = intent_from.getStringExtra("code");
        fromFlag = intent_from.getStringExtra("flag");
        back_text = intent_from.getStringExtra("back_text");
		mLayout_title = (LinearLayout) findViewById(R.id.content_title_layout);
		mTitleBarView = new TitleBarView(ctx);
		mLayout_title.addView(mTitleBarView.setup());
		mTitleBarView.setTitle(R.string.the_quotation);
		mTitleBarView.setLeftButton(R.drawable.title_left_normal, 0,
				back_text);
		mTitleBarView.setLeftButtonAction(leftClickListener);
		filter_edit = (ClearEditText)findViewById(R.id.filter_edit);
		pullScrollView = (PullScrollView)findViewById(R.id.scroll);
       
        // Inflated with no parent; initData later attaches it as the body of the pull-to-refresh
        // view.
        contentLayout = (LinearLayout) this.getLayoutInflater().inflate(R.layout.pull_content_layout, null);
        listView = (ListView) contentLayout.findViewById(R.id.pull_mylistView);
        mLayoutSearchHistory = (LinearLayout)contentLayout.findViewById(R.id.llayout_search_history);
        mLayoutQuerySubordinate = (LinearLayout)contentLayout.findViewById(R.id.llayout_query_subordinate);
        mLayoutSearchHistory.setOnClickListener(this);
        mLayoutQuerySubordinate.setOnClickListener(this);
        // In relevance (pick-a-quote) mode the history and subordinate shortcuts and the add
        // button are hidden.
        if (isrelevance) {
        	mLayoutSearchHistory.setVisibility(View.GONE);
        	mLayoutQuerySubordinate.setVisibility(View.GONE);
        } else {
        	mLayoutSearchHistory.setVisibility(View.VISIBLE);
        	mLayoutQuerySubordinate.setVisibility(View.VISIBLE);
        	mTitleBarView.setRightButton(R.drawable.add_customer, "");
			mTitleBarView.setRightAction(rightOnClickListener);
        }
        
        // Any non-empty flag means the list is scoped to one parent record, so the shortcuts are
        // hidden as well.
        if (StringUtils.isNotEmpty(fromFlag)) {
        	mLayoutSearchHistory.setVisibility(View.GONE);
        	mLayoutQuerySubordinate.setVisibility(View.GONE);
        }
        new LoadQuoteTask().execute();
        
        filter_edit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// A row matches when its quotation name, customer name or person-in-charge name
				// contains the text, as StringUtils.isContainsStr decides. Only pages already
				// loaded are searched.
				if (s.length() > 0) {
					isSearch = true;
					mLayoutSearchHistory.setVisibility(View.GONE);
					mLayoutQuerySubordinate.setVisibility(View.GONE);
					changData.clear();
					for (QuoteEntity orderEntity : data) {
						if (StringUtils.isContainsStr(orderEntity.getQuotationName(),s.toString())
								|| StringUtils.isContainsStr(orderEntity.getCustomerName(),s.toString())
								|| StringUtils.isContainsStr(orderEntity.getChargePersonName(),s.toString())) {
							changData.add(orderEntity);
						}
					}
					mAdapter = new QuoteListAdapter(ctx,changData,false,true,selectIf);
					listView.setAdapter(mAdapter);
				} else {
					isSearch = false;
					mLayoutSearchHistory.setVisibility(View.VISIBLE);
		        	mLayoutQuerySubordinate.setVisibility(View.VISIBLE);
		        	
		        	mAdapter = new QuoteListAdapter(ctx, data,false,false,selectIf);
					listView.setAdapter(mAdapter);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
	}
	
	private View.OnClickListener rightOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.putExtra("back_text", mTitleBarView.getTitle());
			// Passes the quotations loaded so far to the add screen.
			intent.putExtra("quote_data", (Serializable) data);
			intent.setClass(ctx, AddNewQuoteActivity.class);
			startActivity(intent);
		}
	};

	private View.OnClickListener moreOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Does the same as loadMore, but without the delay and without clearing the filter.
			pullScrollView.setfooterViewReset();
			pageIndex++;
			new LoadQuoteTask().execute();
		}
	};

	private void initData() {
		// data is replaced here, so the adapter and the task results must both refer to this new
		// list.
		data = new ArrayList<QuoteEntity>();
		mAdapter = new QuoteListAdapter(ctx, data,false,false,selectIf);
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(QuoteActivity.this);
		pullScrollView.addBodyView(contentLayout);
		pullScrollView.setOnPullListener(this);
	}

	@Override
	protected void initViews() {
		
	}

	@Override
	public void refresh() {
		// After a one-second delay, clearing the filter also fires onTextChanged, which puts back
		// the full-list adapter. Then the page resets to 1, the old rows are dropped and page 1 is
		// fetched again.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				filter_edit.setText("");
				pullScrollView.setheaderViewReset();
				pageIndex = 1;
				 mAdapter.clearAlls();
                 data.clear();
				new LoadQuoteTask().execute();
			}
		}, 1000);
	}

	@Override
	public void loadMore() {
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				filter_edit.setText("");
				pullScrollView.setfooterViewReset();
				// If this page fails, onPostExecute steps pageIndex back. For example, a failed
				// page 3 returns it to 2, so the next load-more asks for page 3 again.
				pageIndex++;
				new LoadQuoteTask().execute();
			}
		}, 1000);
	}

	private Response request(String code) throws Exception {
		Response response = null;
		ActivityReqContent activityReqContent = new ActivityReqContent(
				new Page(pageIndex,10));
		activityReqContent.setCurrentOwner(true);
		// Only one filter field is set, chosen by fromFlag. An unknown or null flag sends no
		// parent code.
		if ("contract".equals(fromFlag)) {//合同
			activityReqContent.setContractCode(fromCode);
        } else if ("opportunity".equals(fromFlag)) {//机会
        	activityReqContent.setChanceCode(fromCode);
        } else if ("customer".equals(fromFlag)) {//客户
        	activityReqContent.setCustomerCode(fromCode);
        } else if ("contacts".equals(fromFlag)) {//联系人
        	activityReqContent.setContactsCode(fromCode);
        }
		Request request = HttpUtils.getRequest(ctx,
				"QUO_0001", activityReqContent);
		// This is a blocking network call, which is why it runs only from doInBackground.
		response = DXIService.execute(ctx, RestClient.URL, request,
				QuoteRespContent.class);
		return response;
	}
	
	class LoadQuoteTask extends AsyncTask<String, Void, Response>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			loadWaitProgressBar();
		}

		@Override
		protected Response doInBackground(String... params) {
			Response response = null;
			 try {
				 // Any exception is printed and becomes a null response, which onPostExecute
				 // treats as a failed load.
				 response =  request("");
			} catch (Exception e) {
				e.printStackTrace();
			}
			return response;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void onPostExecute(Response response) {
			super.onPostExecute(response);
			try {
				if (response == null) {
					QuoteActivity.this.showErrorView("请求数据失败");
					// Both failure paths undo the load-more increment, but never below page 1.
					if (pageIndex > 1) pageIndex--;
					return;
				} else {
					if (!StatusCode.ProcessCode.PROCESS_SUCCESS.getCode().equals(
							response.getStatus())) {
						String errMessage = QuoteActivity.this
								.getString(StatusCode.ProcessCode.getType(response
										.getStatus()));
						QuoteActivity.this.showErrorView(errMessage);
						if (pageIndex > 1) pageIndex--;
						return;
					}
				}
				QuoteRespContent quoteRespContent = (QuoteRespContent)response.getContent();
				List<QuoteEntity> listEntities= null;
				listEntities = quoteRespContent.getQuotations();
				// An empty page adds nothing, yet the page info below is still passed on and the
				// list refreshed.
				if (null != listEntities && listEntities.size() > 0) {
					// In selectable mode each new row is flagged before it is added to the list.
					if(selectIf){
						for(QuoteEntity entity:listEntities){
							entity.setSelectIf(true);
						}
					}
					data.addAll(listEntities);
				}
				
				isHideMoreView(quoteRespContent.getPage(),pullScrollView);
				mAdapter.notifyDataSetChanged();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Because the early returns are inside the try, the progress bar is dismissed on
				// every path, including errors.
				dismissProgressBar();
			}
		}
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.llayout_search_history:
			mIntent = new Intent();
			mIntent.setClass(this, QuoteSearchHistoryActivity.class);
			mIntent.putExtra("selectIf", selectIf);
		    startActivity(mIntent);
			break;
		case R.id.llayout_query_subordinate:
			mIntent = new Intent();
			mIntent.setClass(ctx, QuoteSubordinateActivity.class);
			mIntent.putExtra("selectIf", selectIf);
			startActivity(mIntent);
			break;
		default:
			break;
		}
	}
     /**
      * One Intent is reused for every row click; each click overwrites the same extras keys.
      */
     Intent intent = new Intent();
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The item is read from the list's current adapter, so the right entity comes back whether
		// the filtered or the full list is showing.
		QuoteEntity entity = (QuoteEntity)parent.getAdapter().getItem(position);
		if (isrelevance) {
			// In relevance mode the chosen quote goes back in the launching intent with result
			// code 13.
			intent_from.putExtra("bean", entity);
			QuoteActivity.this.setResult(13, intent_from);
			QuoteActivity.this.finish();
		} else {
			// A row opened from a search is stamped with the click time and written to the local
			// store through QuoteDaoImpl.
			if (isSearch) {
				entity.setHaseSeache(true);
				entity.setFirstClickTime(System.currentTimeMillis());
				quoteDaoImpl.creatOrderOrUpdate(entity);
			}
			intent.setClass(ctx, QuoteHomeActivity.class);
			intent.putExtra("bean", entity);
			intent.putExtra("quote_data",(Serializable) data);
			QuoteActivity.this.startActivity(intent);
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
	    super.onResume();
	    // A static flag asks for a reload. It is reset first so the reload happens once, then the
	    // list is refreshed like refresh() but with no delay.
	    if(Constant.isSibmitUpdate){
	    	Constant.isSibmitUpdate = false;
	    	filter_edit.setText("");
	    	pullScrollView.setheaderViewReset();
			pageIndex = 1;
			mAdapter.clearAlls();
            data.clear();
			new LoadQuoteTask().execute();
	    }
	}
}

/*
 * Shows a paged list of contracts loaded from the server, with filtering by typed text,
 * pull-to-refresh and load-more. Intent extras decide two things: whether results are limited to
 * one customer or contact code, and whether a tap returns the contract to the caller with result
 * 15 or opens ContractHomeActivity. Each LoadActivityTask requests page pageIndex and appends the
 * rows to data, which the main adapter wraps. onCreate must call initTitle before initData,
 * because initTitle finds listView and initData attaches the adapter to it.
 */
package cn.com.fensaza.mesale.activity.more.contract;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.com.fensaza.mesale.R;
import cn.com.fensaza.mesale.activity.base.BaseActivity;
import cn.com.fensaza.mesale.adapter.ContractListAdapter;
import cn.com.fensaza.mesale.db.dao.impl.ContractDaoImpl;
import cn.com.fensaza.mesale.entity.table.ContractEntity;
import cn.com.fensaza.mesale.server.base.Page;
import cn.com.fensaza.mesale.server.http.HttpUtils;
import cn.com.fensaza.mesale.server.http.RestClient;
import cn.com.fensaza.mesale.server.request.ContractReqContent;
import cn.com.fensaza.mesale.server.request.Request;
import cn.com.fensaza.mesale.server.response.ContractRespContent;
import cn.com.fensaza.mesale.server.response.Response;
import cn.com.fensaza.mesale.task.DXIService;
import cn.com.fensaza.mesale.util.StatusCode;
import cn.com.fensaza.mesale.util.StringUtils;
import cn.com.fensaza.mesale.view.customview.ClearEditText;
import cn.com.fensaza.mesale.view.pulltorefreshview.PullScrollView;
import cn.com.fensaza.mesale.view.titlebar.TitleBarView;

import java.util.ArrayList;
import java.util.List;

public class ContractActivity extends BaseActivity implements PullScrollView.OnPullListener, View.OnClickListener,
        AdapterView.OnItemClickListener{
	
	private PullScrollView pullScrollView;
	private LinearLayout contentLayout;
	private ListView listView;
	private ContractListAdapter mAdapter;
	/**
	 * All contracts loaded so far, across pages. initData replaces this list, and the unfiltered
	 * adapter holds that replacement, so addAll followed by notifyDataSetChanged shows the new
	 * rows.
	 */
	private List<ContractEntity> data = new ArrayList<ContractEntity>();
	private LinearLayout mLayoutSearchHistory;
    private LinearLayout mLayoutQuerySubordinate;
    private Intent mIntent;
    /**
     * One-based page number sent with each request. Load-more raises it and refresh resets it to
     * 1.
     */
    private int pageIndex = 1;
    
    /**
     * Reused for every tap that opens ContractHomeActivity; only its class and "bean" extra are
     * set each time.
     */
    Intent intent = new Intent();
	private ClearEditText filter_edit;
	private String fromCode;
	private String fromFlag;
	Intent intent_from;
	String backText = "";
	/**
	 * When true, tapping a row returns it to the caller instead of opening its home screen.
	 */
	private boolean isrelevance = false;
	private ContractDaoImpl contractDaoImpl;
	/**
	 * Read from the "selectIf" extra, default true. When true, each loaded entity is marked with
	 * setSelectIf(true); the value is also passed to every adapter and to the two sub-screens.
	 */
	private boolean selectIf = true;
	/**
	 * True while the filter box has text. Only taps made in that state are written to local search
	 * history.
	 */
	private boolean isSearch = false;

	// 加载下一页
	private View.OnClickListener moreOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			pullScrollView.setfooterViewReset();
			pageIndex ++;
			new LoadActivityTask().execute();
		}
	};
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.base_list_contract_activity);
		// Read before initData, because the first adapter is built with this value.
		selectIf = getIntent().getBooleanExtra("selectIf", true);
		contractDaoImpl = new ContractDaoImpl(ctx);
        data.clear();
		initTitle();
		initData();
		if(!selectIf){
			// Clears the right title button's icon and text and disables it when rows are not
			// selectable.
			mTitleBarView.setRightButton(0, "");
			mTitleBarView.setRightButtonClick(false);
		}
		initListener();
	}

	private void initListener() {
		
	}

	/**
	 * 初始化标题.
	 */
	@SuppressLint("InflateParams")
	@Override
    protected void initTitle() {
		intent_from = getIntent();
		isrelevance = intent_from.getBooleanExtra("isrelevance", false);
		backText = intent_from.getStringExtra("back_text");
		fromCode = intent_from.getStringExtra("code");
		fromFlag = intent_from.getStringExtra("flag");
		mLayout_title = (LinearLayout) findViewById(R.id.content_title_layout);
		mTitleBarView = new TitleBarView(ctx);
		mLayout_title.addView(mTitleBarView.setup());
		mTitleBarView.setTitle(R.string.contract);
		mTitleBarView.setLeftButton(R.drawable.title_left_normal, 0, backText);
		mTitleBarView.setLeftButtonAction(leftClickListener);
		
		filter_edit = (ClearEditText) findViewById(R.id.filter_edit);
		pullScrollView = (PullScrollView) findViewById(R.id.scroll);
		contentLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.pull_content_layout, null);
		
		listView = (ListView) contentLayout.findViewById(R.id.pull_mylistView);
		mLayoutSearchHistory = (LinearLayout) contentLayout.findViewById(R.id.llayout_search_history);
        mLayoutQuerySubordinate = (LinearLayout) contentLayout.findViewById(R.id.llayout_query_subordinate);
        mLayoutSearchHistory.setOnClickListener(this);
        mLayoutQuerySubordinate.setOnClickListener(this);
        mLayoutSearchHistory.setVisibility(View.VISIBLE);
		mLayoutQuerySubordinate.setVisibility(View.VISIBLE);
		// A "flag" extra means the list is limited to one customer or contact, so the history and
		// subordinate entries are hidden.
		if(StringUtils.isNotEmpty(fromFlag)){
			mLayoutSearchHistory.setVisibility(View.GONE);
	        mLayoutQuerySubordinate.setVisibility(View.GONE);
		}
		// Starts loading page 1. Its onPostExecute runs on the UI thread after onCreate returns,
		// so rows land in the list that initData installs.
		new LoadActivityTask().execute();
		filter_edit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// For non-empty text, rebuilds changData from data, keeping each entity whose
				// contract name, customer name or charge person name matches by
				// StringUtils.isContainsStr. The filtered list then gets its own adapter.
				if(s.length() > 0) {
					isSearch = true;
					mLayoutSearchHistory.setVisibility(View.GONE);
					mLayoutQuerySubordinate.setVisibility(View.GONE);
					changData.clear();
					for (ContractEntity orderEntity : data) {
						if (StringUtils.isContainsStr(orderEntity.getContractName(),s.toString())
								|| StringUtils.isContainsStr(orderEntity.getCustomerName(),s.toString())
								|| StringUtils.isContainsStr(orderEntity.getChargePersonName(),s.toString())) {
							changData.add(orderEntity);
						}
					}
					mAdapter = new ContractListAdapter(ctx, changData,false,true,selectIf);
					listView.setAdapter(mAdapter);
				} else {
					// Empty text puts the full list back in a new adapter and shows the two
					// entries again.
					isSearch = false;
					mLayoutSearchHistory.setVisibility(View.VISIBLE);
					mLayoutQuerySubordinate.setVisibility(View.VISIBLE);
					mAdapter = new ContractListAdapter(ctx, data,false,false,selectIf);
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
	/**
	 * Filtered subset of data; it is cleared and refilled on every text change.
	 */
	private List<ContractEntity> changData = new ArrayList<ContractEntity>();
	
	private void initData() {
		
		data = new ArrayList<ContractEntity>();
		mAdapter = new ContractListAdapter(ctx, data,false,false,selectIf);
		listView.setAdapter(mAdapter);
		// The inflated list layout is placed inside the pull scroll view, which then reports pulls
		// to refresh and loadMore.
		pullScrollView.addBodyView(contentLayout);
		pullScrollView.setOnPullListener(this);
		listView.setOnItemClickListener(this);
		
		
	}

	@Override
    protected void initViews() {
		
	}

	@Override
	public void refresh() {
		new Handler().postDelayed(new Runnable() { 
            public void run() {
            	// Clearing the filter fires the watcher, which reinstalls an adapter over data.
            	// Rows appended by the coming load then show, instead of staying hidden behind the
            	// filtered adapter.
            	filter_edit.setText("");
            	pullScrollView.setheaderViewReset();
            	// Starts again from page 1 with an empty list, so the reload does not duplicate
            	// rows.
            	pageIndex = 1;
            	mAdapter.clearAlls();
            	data.clear();
            	new LoadActivityTask().execute();
            } 
        }, 1000); 

	}

	@Override
	public void loadMore() {
		new Handler().postDelayed(new Runnable() { 
            public void run() {
            	filter_edit.setText("");
            	pullScrollView.setfooterViewReset();
            	pageIndex ++;
            	new LoadActivityTask().execute();
            } 
        }, 1000); 

	}

	@Override
	public void onClick(View v) {
		// Both entries open another contract screen and pass selectIf on to it.
		switch (v.getId()) {
        case R.id.llayout_search_history: {//最近查询
	        	 mIntent = new Intent();
                 mIntent.setClass(this, ContractSearchHistoryActivity.class);
                 mIntent.putExtra("selectIf", selectIf);
                 startActivity(mIntent);
			}
             break;
        case R.id.llayout_query_subordinate: {//下属查询
                 mIntent = new Intent();
                 mIntent.setClass(ctx, ContractSubordinateActivity.class);
  				 mIntent.putExtra("selectIf", selectIf);
                 startActivity(mIntent);
			}
             break;
         default:
             break;
     }
	}
	
	/**
	 * Fetches one page off the main thread and appends it to data on the UI thread.
	 */
	class LoadActivityTask extends AsyncTask<String, Void, Response> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadWaitProgressBar();
        }
        @Override
        protected Response doInBackground(String... params) {
            Response mResponse = null;
            try {
                // 获取request对象
            	ContractReqContent reqContent = new ContractReqContent(new Page(pageIndex, 10));
            	reqContent.setCurrentOwner(true);
				// "customer" filters by customer code and "contacts" by contacts code; any other
				// flag, or none, sends neither.
				if("customer".equals(fromFlag)){
					reqContent.setCustomerCode(fromCode);
				}else if("contacts".equals(fromFlag)){
					reqContent.setContactsCode(fromCode);
				}
                Request HttpRequestDetail = HttpUtils.getRequest(ctx, "CRT_0001", reqContent);
                // 执行交易
                mResponse = DXIService.execute(ctx, RestClient.URL, HttpRequestDetail, ContractRespContent.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return mResponse;
        }

        @Override
        protected void onPostExecute(Response result) {
            super.onPostExecute(result);
            try {
                // 判断返回的结果
                if (result == null) {
                	showErrorView("请求数据失败");
                	// The return inside try still runs finally, so the progress bar is dismissed
                	// on error paths too.
                	return;
                } else {
                    if (!StatusCode.ProcessCode.PROCESS_SUCCESS.getCode().equals(result.getStatus())) {
                    	// A non-success status is turned into a string resource through
                    	// StatusCode.ProcessCode.getType.
                    	String errMessage = getString(StatusCode.ProcessCode.getType(result.getStatus()));
                    	showErrorView(errMessage);
                        return;
                    }
                }
                ContractRespContent respContent = (ContractRespContent) result
                        .getContent();
                List<ContractEntity> listEntities = respContent.getContracts();
                // A null or empty page adds nothing, but the more view and adapter are still
                // updated.
                if (listEntities != null && listEntities.size()>0) {
                	if(selectIf) {
						for (ContractEntity contractEntity : listEntities) {
							contractEntity.setSelectIf(true);
						}
					}
                    data.addAll(listEntities);
                }
                // 更新"加载更多"
                isHideMoreView(respContent.getPage(), pullScrollView);
                mAdapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            } finally{
            	dismissProgressBar();
            }
        }
    }

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The item comes from the list's current adapter. While filtering, position therefore
		// indexes changData, not data.
		Adapter adapter = (Adapter) parent.getAdapter();
		ContractEntity entity = (ContractEntity) adapter.getItem(position);
		if (isrelevance) {
			// Puts the contract into the incoming intent and returns it with result code 15.
			intent_from.putExtra("bean", entity);
			setResult(15, intent_from);
			finish();
		} else {
			if(isSearch){
				// Records the tapped search result in local history, flagged and stamped with the
				// current time in milliseconds.
				entity.setHaseSeache(true);
				entity.setFirstClickTime(System.currentTimeMillis());
				contractDaoImpl.creatContractOrUpdate(entity);
			}
			intent.setClass(ctx, ContractHomeActivity.class);
			intent.putExtra("bean", entity);
			startActivity(intent);
		}
	}

	
}

/*
 * Shows a paged list of activity records loaded from the server, filters the loaded rows locally
 * as the user types, and starts ActivityHomeActivity with the tapped entity. LoadActivityTask
 * requests the page in pageIndex, optionally scoped by the "flag" and "code" extras, and appends
 * the rows to data. meList is what the adapter displays; it is refilled either from data or from
 * the filter hits in changData. Pull-down refresh, and onResume when Constant.isSibmitUpdate is
 * set, go back to page 1 and clear data before reloading. Pull-up moves to the next page, and a
 * failed load moves pageIndex back.
 */
package cn.com.fensaza.mesale.activity.more.activity;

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
import cn.com.fensaza.mesale.adapter.ActivityListAdapter;
import cn.com.fensaza.mesale.db.dao.impl.AvtivityDaoImpl;
import cn.com.fensaza.mesale.entity.table.ActivityEntity;
import cn.com.fensaza.mesale.server.base.Page;
import cn.com.fensaza.mesale.server.http.HttpUtils;
import cn.com.fensaza.mesale.server.http.RestClient;
import cn.com.fensaza.mesale.server.request.ActivityReqContent;
import cn.com.fensaza.mesale.server.request.Request;
import cn.com.fensaza.mesale.server.response.ActivityRespContent;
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

public class ActivitiesActivity extends BaseActivity implements PullScrollView.OnPullListener,View.OnClickListener{
	private PullScrollView pullScrollView;
	private LinearLayout contentLayout;
	private ListView listView;
	/**
	 * Every row loaded so far, across all pages; the filter always searches this whole list.
	 */
	private List<ActivityEntity> data = new ArrayList<ActivityEntity>();
	/**
	 * List instance handed to the adapter in initData; it is only changed in place with clear and
	 * addAll, so the adapter keeps seeing the same list.
	 */
	private List<ActivityEntity> meList = new ArrayList<ActivityEntity>();
	private ActivityListAdapter mAdapter;
	ActivityRespContent content;
	/**
	 * 1-based page number for the next request; a failed load steps it back, so the same page is
	 * asked for again.
	 */
	private int pageIndex=1;
	/**
	 * From the "selectIf" extra, default true; when true every loaded entity is marked selectable,
	 * and the value is passed on to every screen started from here.
	 */
	private boolean booleanExtra = true;
	private AvtivityDaoImpl orderDaoImpl;//中间数据库操作实现类
	private ActivityEntity activityEntity;
	/**
	 * Rows of data matching the current filter text; in search mode, list positions index into
	 * this list.
	 */
	private List<ActivityEntity> changData = new ArrayList<ActivityEntity>();
	Intent intent = new Intent();
	/**
	 * Also stops a finished load from overwriting meList while the filter hits are shown.
	 */
	private boolean isSearch = false;//是否是搜索展示界面
	private Intent mIntent;
	private LinearLayout mLayoutSearchHistory;//搜索历史LinearLayout
	private LinearLayout mLayoutQuerySubordinate;//查询下属LinearLayout
	private ClearEditText filter_edit;
	
	private String fromCode;
	private String fromFlag;
	Intent intent_from;
	private String back_text;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.base_list_activity_activity);
		booleanExtra = this.getIntent()
				.getBooleanExtra("selectIf", true);
		orderDaoImpl = new AvtivityDaoImpl(this.ctx);
		data.clear();
		// initTitle must run before initData, because it finds listView, pullScrollView and
		// contentLayout, which initData uses.
		initTitle();				
        initData();//初始化ListView的adapter
        // Runs after initTitle, so it overrides any right button that initTitle set up.
        if(!booleanExtra){
        	mTitleBarView.setRightButtonClick(false);
			mTitleBarView.setRightButton(0, "");			
        }	
        initlistener();//初始化监听器	
        	
	}
	private void initlistener() {
		// /listView的item的点击事件
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// In search mode the position refers to the filtered rows, so the entity comes
				// from changData; it is also saved through the DAO with a flag and timestamp as a
				// search-history entry.
				if (isSearch) {// 是搜索界面
					activityEntity = changData.get(position);
					activityEntity.setHaseSeache(true);// 有过搜索历史
					activityEntity.setFirstClickTime(System.currentTimeMillis());
					// 添加搜索记录数据
					orderDaoImpl.creatActivityEntityOrUpdate(activityEntity);
				}else {
					activityEntity = data.get(position);
				}
				// The same intent field is reused for every click; each extra is overwritten
				// before the start.
				intent.putExtra("back_text", mTitleBarView.getTitle());
				intent.setClass(ctx,ActivityHomeActivity.class);
				intent.putExtra("selectIf", booleanExtra);
				intent.putExtra("bean", activityEntity);				
				startActivity(intent);
				
			}

		});
	}	
	@Override
	protected void initViews() {
		
	}

	@Override
	protected void initTitle() {
		intent_from = getIntent();
		fromCode = intent_from.getStringExtra("code");
		fromFlag = intent_from.getStringExtra("flag");
		back_text = intent_from.getStringExtra("back_text");
		mLayout_title = (LinearLayout) findViewById(R.id.content_title_layout);
		mTitleBarView = new TitleBarView(ctx);
		mLayout_title.addView(mTitleBarView.setup());
		mTitleBarView.setTitle(R.string.activity);
		mTitleBarView.setLeftButton(R.drawable.title_left_normal,0,back_text);
		mTitleBarView.setLeftButtonAction(leftClickListener);
		
		filter_edit = (ClearEditText) findViewById(R.id.filter_edit);
		
		pullScrollView = (PullScrollView) findViewById(R.id.scroll);
		contentLayout = (LinearLayout) this.getLayoutInflater().inflate(
				R.layout.pull_content_layout, null);
		listView = (ListView) contentLayout
				.findViewById(R.id.pull_mylistView);
		mLayoutSearchHistory = (LinearLayout) contentLayout
				.findViewById(R.id.llayout_search_history);
		mLayoutQuerySubordinate = (LinearLayout) contentLayout
				.findViewById(R.id.llayout_query_subordinate);
		// 搜索历史
		mLayoutSearchHistory.setOnClickListener(this);
		// 查询下属
		mLayoutQuerySubordinate.setOnClickListener(this);
		// The history and subordinate entries and the add button are made visible here only when
		// no "flag" extra was passed, which is the unscoped list.
		if(StringUtils.isNullOrEmpty(fromFlag))
		{
			mLayoutSearchHistory.setVisibility(View.VISIBLE);
			mLayoutQuerySubordinate.setVisibility(View.VISIBLE);
			mTitleBarView.setRightButton(R.drawable.add_customer,"");
			mTitleBarView.setRightAction(rightOnClickListener);
		}
		
		
		// The first load starts before initData creates mAdapter; onPostExecute runs on the main
		// thread only after onCreate returns, so the adapter exists by then.
		new LoadActivityTask().execute();
		
		//筛选
		
		filter_edit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int count,
					int after) {
				if (s.length() > 0) {// 有输入字符

					mLayoutSearchHistory.setVisibility(View.GONE);
					mLayoutQuerySubordinate.setVisibility(View.GONE);

					// changData is rebuilt from all of data on every text change, so deleting
					// characters widens the results again.
					changData.clear();
					isSearch = true;// 是搜索界面

					for (ActivityEntity orderEntity : data) {
						// A row is kept if StringUtils.isContainsStr accepts the text for its
						// activity name, customer name or person-in-charge name.
						if (StringUtils.isContainsStr(orderEntity.getActivityName(), s.toString()) ||					
								StringUtils.isContainsStr(orderEntity.getCustomerName(), s.toString()) ||
								
								StringUtils.isContainsStr(orderEntity.getChargePersonName(), s.toString())){
							changData.add(orderEntity);
						}

					}

					meList.clear();
					meList.addAll(changData);
					mAdapter.notifyDataSetChanged();

				} else {// 搜索条件为空
					isSearch = false;

					mLayoutSearchHistory.setVisibility(View.VISIBLE);
					mLayoutQuerySubordinate.setVisibility(View.VISIBLE);

					meList.clear();
					meList.addAll(data);
					mAdapter.notifyDataSetChanged();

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
	
	private void initData() {
		// ListView展示的listView
		data  = new ArrayList<ActivityEntity>();			
		meList.clear();
		meList.addAll(data);
		mAdapter = new ActivityListAdapter(this.ctx, meList,false);
		listView.setAdapter(mAdapter);
		pullScrollView.addBodyView(contentLayout);
		pullScrollView.setOnPullListener(this);
	}

	@Override
	public void refresh() {
		// The 1 ms delay posts the reset to the main looper instead of running it inside the pull
		// callback.
		new Handler().postDelayed(new Runnable() {
					public void run() {
						
						
						pullScrollView.setheaderViewReset();
						pageIndex = 1;
						// Both the adapter rows and data are emptied, so reloading page 1 does not
						// append duplicate rows.
						mAdapter.clearAlls();
						data.clear();
						
						new LoadActivityTask().execute();
					}
				}, 1); // 刷新时间
	}

	@Override
	public void loadMore() {

		new Handler().postDelayed(new Runnable() {
					public void run() {
						// Clearing the text fires onTextChanged with empty input, which turns
						// isSearch off, so the next page goes straight into meList.
						filter_edit.setText("");
						pullScrollView.setfooterViewReset();
						pageIndex++;
						//请求网络．
						new LoadActivityTask().execute();
					}
				}, 1); // 刷新时间

	}
	/**
	 * 响应布局中的按钮事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.llayout_search_history:// 搜索历史
			mIntent = new Intent();
			mIntent.setClass(ActivitiesActivity.this,
					ActivitySearchHistoryActivity.class);
			new Bundle();
			
			mIntent.putExtra("selectIf",  booleanExtra);
			startActivity(mIntent);
			break;
		case R.id.llayout_query_subordinate:// 查询下属

			mIntent = new Intent();
			mIntent.setClass(ctx, ActivitySubordinateActivity.class);
			mIntent.putExtra("selectIf",  booleanExtra);
	
			startActivity(mIntent);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Loads one page on a background thread and merges it into the lists on the main thread. It
	 * shows a progress bar that is dismissed in every outcome.
	 */
	class LoadActivityTask extends AsyncTask<String, Void, Response> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			loadWaitProgressBar();
		}

		@Override
		protected Response doInBackground(String... params) {
			Response response = null;
			try {
				// The Page is built from pageIndex and 10.
				ActivityReqContent reqContent  = new ActivityReqContent(new Page(pageIndex, 10));
				reqContent.setCurrentOwner(true);
				// fromFlag decides which code field carries fromCode; a null or unknown flag sets
				// none of them. equals is called on the literal, so a null flag cannot throw here.
				if ("clue".equals(fromFlag)) {
					reqContent.setClueCode(fromCode);
				} else if ("contract".equals(fromFlag)) {
					reqContent.setContractCode(fromCode);
				} else if ("opportunity".equals(fromFlag)) {
					reqContent.setChanceCode(fromCode);
				} else if ("customer".equals(fromFlag)) {
					reqContent.setCustomerCode(fromCode);
				} else if ("contacts".equals(fromFlag)) {
					reqContent.setContactsCode(fromCode);
				}
				Request requestDetail = HttpUtils.getRequest(ctx, "ACT_0001",
						reqContent);
				response = DXIService.execute(ctx, RestClient.URL,
						requestDetail, ActivityRespContent.class);
			} catch (Exception e) {
				// Any exception leaves response null, and onPostExecute then handles it as a
				// failed request.
				e.printStackTrace();
			}
			return response;
		}

		@Override
		protected void onPostExecute(Response response) {
			super.onPostExecute(response);
			try {
				// On a null response or a non-success status, an error is shown and pageIndex is
				// stepped back, but never below 1. A failed load of page 3 leaves pageIndex at 2,
				// so the next pull-up asks for page 3 again.
				if (response == null) {
					showErrorView(("请求数据失败"));
					if (pageIndex > 1) pageIndex--;
					return;
				} else if (!StatusCode.ProcessCode.PROCESS_SUCCESS.getCode()
						.equals(response.getStatus())) {
					String errMesg = getString(StatusCode.ProcessCode.getType(response
							.getStatus()));
					showErrorView(errMesg);
					if (pageIndex > 1) pageIndex--;
					return;
				}
				content = (ActivityRespContent) response.getContent();
				List<ActivityEntity> list = content.getActivities();
				// A null or empty page adds no rows, but the more footer and the adapter are still
				// updated.
				if(list!=null && list.size()>0){
					if (booleanExtra) {
						for (ActivityEntity ac : list) {
							ac.setSelectIf(true);
						}
					}
					data.addAll(list);
					// While filtering, meList holds the hits, so new rows go only into data until
					// the filter is re-run.
					if (!isSearch) {
						meList.clear();
						meList.addAll(data);
					}
				}
				if (isSearch) {
					// Re-running the filter on the entered text keeps the shown rows and the hit list in step.
					filter_edit.setText(filter_edit.getText().toString());
				}
				isHideMoreView(content.getPage(), pullScrollView);// 是否隐藏更多
				mAdapter.notifyDataSetChanged();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Runs on the early returns as well, so the progress bar is always dismissed.
				dismissProgressBar();
			}
		}
	}
	
	private View.OnClickListener rightOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setClass(ctx, AddNewAvtivitiesActivity.class);
			// On return, the list reloads only if Constant.isSibmitUpdate is set when onResume
			// runs.
			startActivityForResult(intent, 0);
		}
	};
	
	private View.OnClickListener moreOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			pullScrollView.setfooterViewReset();
			pageIndex++;
			new LoadActivityTask().execute();
		}
	};

	
	@Override
	protected void onResume() {
		super.onResume();
		// This shared static flag is cleared before the reload, so one update causes only one
		// reload; the steps after it are the same as in refresh().
		if(Constant.isSibmitUpdate)
		{
			Constant.isSibmitUpdate = false;
			pullScrollView.setheaderViewReset();
			pageIndex = 1;
			mAdapter.clearAlls();
			data.clear();
			new LoadActivityTask().execute();
			
		}
	}
}

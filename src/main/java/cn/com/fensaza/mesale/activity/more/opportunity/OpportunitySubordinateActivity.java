/*
 * Shows a paged list of opportunities for the user's subordinates. Pages are fetched from the
 * server with the "CHA_0001" request, built from the current page number and 10, with current
 * owner set to false. Pull-down refresh resets to page one and clears the list; pull-up or the
 * more listener raises the page number and appends the results to the shared data list. Typing in
 * the filter box copies matching loaded rows into changData and swaps the adapter, and item clicks
 * read from whichever list is shown. pageIndex is shared between the UI callbacks and
 * LoadActivityTask, which reads it on its background thread.
 */
package cn.com.fensaza.mesale.activity.more.opportunity;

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
import cn.com.fensaza.mesale.adapter.OpportunityListAdapter;
import cn.com.fensaza.mesale.db.dao.impl.OpportunityEntityDaoImpl;
import cn.com.fensaza.mesale.entity.table.OpportunityEntity;
import cn.com.fensaza.mesale.server.base.Page;
import cn.com.fensaza.mesale.server.http.HttpUtils;
import cn.com.fensaza.mesale.server.http.RestClient;
import cn.com.fensaza.mesale.server.request.OpportunityReqContent;
import cn.com.fensaza.mesale.server.request.Request;
import cn.com.fensaza.mesale.server.response.OpportunityRespContent;
import cn.com.fensaza.mesale.server.response.Response;
import cn.com.fensaza.mesale.task.DXIService;
import cn.com.fensaza.mesale.util.StatusCode;
import cn.com.fensaza.mesale.util.StringUtils;
import cn.com.fensaza.mesale.view.customview.ClearEditText;
import cn.com.fensaza.mesale.view.pulltorefreshview.PullScrollView;
import cn.com.fensaza.mesale.view.titlebar.TitleBarView;

import java.util.ArrayList;
import java.util.List;

public class OpportunitySubordinateActivity extends BaseActivity implements PullScrollView.OnPullListener,View.OnClickListener{

	/** listview 适配器 */
	private OpportunityListAdapter mAdapter;

	private PullScrollView pullScrollView;

	/** 页码 */
	private int pageIndex = 1;
	/** listview 结果集合 */
	private List<OpportunityEntity> data;
	/**
	 * Used only when an item is clicked in search mode, to store that entity with its history flag
	 * and click time.
	 */
	private OpportunityEntityDaoImpl orderDaoImpl;

	/** 是否为搜索 */
	private boolean isSearch = false;
	/** activity的布局 */
	private LinearLayout contentLayout;
	/** 查询历史  */
	private LinearLayout mLayoutSearchHistory;
	/**
	 * Lives inside contentLayout, which initTitle inflates and initData adds to pullScrollView.
	 */
	private ListView listView;
	private ClearEditText filter_edit;
	/** 是否跳转搜索历史 */
	private boolean selectIf = false;
	/** 搜索的结果 */
	private List<OpportunityEntity> changData = new ArrayList<OpportunityEntity>();

	/** 加载下一页 */
	private View.OnClickListener moreOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			pullScrollView.setfooterViewReset();
			// The page number is raised before the task starts, and the task reads it in
			// doInBackground. On a failed load it is lowered again in onPostExecute, so the next
			// request asks for that page once more.
			pageIndex++;
			new LoadActivityTask().execute();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.opportunity_subordinate_activity);
		orderDaoImpl = new OpportunityEntityDaoImpl(ctx);

		//是否跳转搜索历史
		selectIf = false;

		// initTitle must run first because it looks up listView and pullScrollView, which initData
		// uses. It also starts the first load before data and mAdapter exist; onPostExecute runs
		// later on the main thread, after onCreate has returned, so both are set by then.
		initTitle();
		initData();
		initListener();
	}

	private void initListener() {

		listView.setOnItemClickListener( new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

				// position indexes changData while filtering and data otherwise, matching the list
				// the current adapter was built over.
				if(isSearch){
					OpportunityEntity entity = changData.get(position);
					//有无查询历史
					entity.setHaseSeache(true); 
					//排序
					entity.setFirstClickTime(System.currentTimeMillis());
					// Only search-mode clicks are written through the DAO; plain list clicks open
					// the home screen without saving.
					orderDaoImpl.creatOpportunityEntityOrUpdate(entity);
					//跳转首页并携带参数
					Intent intent_from =  new Intent();
					intent_from.setClass(ctx, OpportunityHomeActivity.class);
					intent_from.putExtra("bean", entity);
					intent_from.putExtra("selectIf", selectIf);
					startActivity(intent_from);
				}else{					
					OpportunityEntity entity = data.get(position);
					//跳转首页并携带参数
					Intent intent_from =  new Intent();
					intent_from.setClass(ctx, OpportunityHomeActivity.class);
					intent_from.putExtra("selectIf", selectIf);
					intent_from.putExtra("bean", entity);
					startActivity(intent_from);
				}
			}
		});
	}


	@Override  
	protected void initTitle() {
		mLayout_title = (LinearLayout) findViewById(R.id.content_title_layout);
		mTitleBarView = new TitleBarView(ctx);
		mLayout_title.addView(mTitleBarView.setup());
		mTitleBarView.setTitle(R.string.query_subordinate);
		mTitleBarView.setLeftButton(R.drawable.title_left_normal,R.string.opportunity);
		mTitleBarView.setLeftButtonAction(leftClickListener);
		filter_edit = (ClearEditText) findViewById(R.id.filter_edit);
		pullScrollView = (PullScrollView) findViewById(R.id.scroll);
		contentLayout = (LinearLayout)getLayoutInflater().inflate(R.layout.pull_content_layout, null);
		mLayoutSearchHistory = (LinearLayout) contentLayout.findViewById(R.id.llayout_search_history);
		listView = (ListView)contentLayout.findViewById(R.id.pull_mylistView);
		new LoadActivityTask().execute();
		mLayoutSearchHistory.setOnClickListener(this);
		//搜索
		filter_edit.addTextChangedListener( new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// A row matches if its chance name, customer name or charge person name contains
				// the text, and only pages already loaded are searched. For example, with 20 rows
				// loaded, typing "A" keeps those whose name fields contain "A". A new adapter is
				// built on each keystroke, with the fourth flag true in search mode.
				if(s.length()>0){
					changData.clear();
					isSearch = true;
					for(OpportunityEntity mTo : data){
						if(StringUtils.isContainsStr(mTo.getChanceName(), s.toString()) || StringUtils.isContainsStr(mTo.getCustomerName(), s.toString()) || StringUtils.isContainsStr(mTo.getChargePersonName(), s.toString())){
							changData.add(mTo);
						}

					}
					mAdapter = new OpportunityListAdapter(ctx, changData,true,true,selectIf);
					listView.setAdapter(mAdapter);
				}else{
					// Empty text ends search mode and rebinds the adapter over the full data list.
					isSearch = false;
					mAdapter = new OpportunityListAdapter(ctx, data,true,false,selectIf);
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

	private void initData() {
		data = new ArrayList<OpportunityEntity>();
		// The adapter keeps the data list, so onPostExecute's addAll followed by
		// notifyDataSetChanged is enough to show new rows.
		mAdapter = new OpportunityListAdapter(ctx, data,true,false,selectIf);
		listView.setAdapter(mAdapter);
		pullScrollView.addBodyView(contentLayout); // 操作view增加到组件中
		pullScrollView.setOnPullListener(this);
	}

	@Override
	protected void initViews() {
	}

	@Override
	public void refresh() {
		// Runs on the main thread after a 1000 ms delay.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				// 访问网络异步方法
				filter_edit.setText("");
				pullScrollView.setheaderViewReset();
				pageIndex = 1;
				// This clears through the adapter, which wraps data again once the filter text
				// is cleared above.
				mAdapter.clearAlls();
				new LoadActivityTask().execute();
			}
		}, 1000);
	}

	@Override
	public void loadMore() {
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				//重置筛选
				filter_edit.setText("");
				pullScrollView.setfooterViewReset();
				pageIndex++;
				new LoadActivityTask().execute();

			}
		}, 1000);
	}

	/**
	 * 加载…任务
	 */
	class LoadActivityTask extends AsyncTask<String, Void, Response> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			loadWaitProgressBar();
		}

		@Override
		protected Response doInBackground(String... arg0) {
			// Any exception while building or sending the request leaves resp null, and
			// onPostExecute treats null as a failed load.
			Response resp = null;
			try {
				OpportunityReqContent reqContent = new OpportunityReqContent(
						new Page(pageIndex, 10));
				//false为查询下属,true为查询当前用户
				reqContent.setCurrentOwner(false);

				Request request = HttpUtils.getRequest(ctx, "CHA_0001", reqContent);
				resp = DXIService.execute(ctx, RestClient.URL, request, OpportunityRespContent.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return resp;
		}
		@Override
		protected void onPostExecute(Response result) {
			super.onPostExecute(result);
			try {
				String errMessage = null;
				if (null == result) {
					showErrorView("请求数据失败");
					// A failed load gives back the page step taken before the task. For example,
					// if page 3 fails, pageIndex returns to 2; page 1 is never lowered.
					if (pageIndex > 1) pageIndex--;
					return;
				}else{
					// A non-success status is turned into a string resource through StatusCode and
					// shown, and no rows are added.
					if (!StatusCode.ProcessCode.PROCESS_SUCCESS.getCode().equals(
							result.getStatus())) {
						errMessage = getString(StatusCode.ProcessCode.getType(result
								.getStatus()));
						showErrorView(errMessage);
						if (pageIndex > 1) pageIndex--;
						return;
					}
				}
				OpportunityRespContent content = (OpportunityRespContent) result.getContent();
				List<OpportunityEntity> listEntities = content.getChances();
				// A null or empty chance list leaves data unchanged, but the more view and adapter
				// are still updated.
				if (listEntities != null && listEntities.size() > 0) {
					data.addAll(listEntities);
				};

				isHideMoreView(content.getPage(), pullScrollView);

				mAdapter.notifyDataSetChanged();

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Runs after the early returns above too, so the progress bar is dismissed on
				// every path.
				dismissProgressBar();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.llayout_search_history:
			Intent mIntent = new Intent();
			mIntent.setClass(OpportunitySubordinateActivity.this,OpportunitySearchHistoryActivity.class);
			new Bundle();
			// The search history screen receives the same selectIf flag this screen was started
			// with.
			mIntent.putExtra("selectIf", selectIf);
			startActivity(mIntent);
			break;

		default:
			break;
		}
	}
}

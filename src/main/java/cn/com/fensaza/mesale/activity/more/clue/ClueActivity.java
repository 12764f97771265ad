/*
 * Shows the current owner's clues in a pull-to-refresh list, fetched ten per page by LoadClueTask
 * and appended to the shared `data` list that backs the adapter. Typing in the filter box swaps in
 * a new adapter over `changData`, which holds only loaded entries whose clue, customer or
 * charge-person name contains the text, and clearing the box restores an adapter over `data`.
 * Intent extras pick the mode: "isrelevance" makes a tap return the clue to the caller, otherwise
 * a tap opens ClueHomeActivity, and "flag" with "code" narrows the query to one customer or
 * contact. Refresh, load-more and onResume each reset or advance pageIndex before starting a new
 * load.
 */
package cn.com.fensaza.mesale.activity.more.clue;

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
import cn.com.fensaza.mesale.adapter.ClueListAdapter;
import cn.com.fensaza.mesale.db.dao.impl.ClueEntityDaoImpl;
import cn.com.fensaza.mesale.entity.table.ClueEntity;
import cn.com.fensaza.mesale.server.base.Page;
import cn.com.fensaza.mesale.server.http.HttpUtils;
import cn.com.fensaza.mesale.server.http.RestClient;
import cn.com.fensaza.mesale.server.request.ClueReqContent;
import cn.com.fensaza.mesale.server.request.Request;
import cn.com.fensaza.mesale.server.response.ClueRespContent;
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

public class ClueActivity extends BaseActivity implements PullScrollView.OnPullListener,
		View.OnClickListener, AdapterView.OnItemClickListener {

	private ClearEditText filter_edit;
	private PullScrollView pullScrollView;
	private LinearLayout contentLayout;
	private ListView listView;
	/**
	 * Holds every page loaded so far; the unfiltered adapter wraps this same list, so a finished
	 * load only appends and notifies.
	 */
	private List<ClueEntity> data = new ArrayList<ClueEntity>();
	private ClueListAdapter mAdapter;
	/**
	 * 1-based page number sent to the server; failed loads past page one step it back so a retry
	 * asks for the same page.
	 */
	private int pageIndex = 1;
	String backText = "";
	private Intent mIntent_from;
	private String fromCode, fromFlag;

	/**
	 * From the "isrelevance" extra; when true the screen acts as a picker that hands the tapped
	 * clue back to its caller.
	 */
	private boolean isrelevance = false;

	/**
	 * Filtered subset rebuilt from `data` on every text change; each rebuild gets a fresh adapter
	 * rather than an update.
	 */
	private List<ClueEntity> changData = new ArrayList<ClueEntity>();

	private LinearLayout mLayoutSearchHistory, mLayoutQuerySubordinate;

	/**
	 * True while the filter box holds text; onItemClick uses it to decide whether the tapped clue
	 * is written to the local store.
	 */
	private boolean isSearch = false;
	
	/**
	 * From the "selectIf" extra, default true; passed to every adapter and onward screen, and when
	 * false the title's right button is cleared and disabled.
	 */
	private boolean selectIf = true; 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.base_list_clue_activity_activity);
		selectIf = getIntent().getBooleanExtra("selectIf", true);
		// The DAO must exist before any item tap, because onItemClick writes through it.
		clueEntityDaoImpl = new ClueEntityDaoImpl(ctx);
		data.clear();
		initTitle();
		initData();
		
		// Runs after initTitle so it overrides the add button that initTitle may have set.
		if(!selectIf){
			mTitleBarView.setRightButton(0, "");		
			mTitleBarView.setRightButtonClick(false);
		}
		
		initListener();
	}
	
	private void initListener(){
		listView.setOnItemClickListener(this);
	}
	
	@Override
	protected void initTitle() {
		// Besides the title, this reads the intent extras, inflates the list content and starts
		// the first load before initData creates mAdapter; the task's onPostExecute runs on the
		// main thread after onCreate returns, so the adapter exists by then.
		mIntent_from = getIntent();
		isrelevance = mIntent_from.getBooleanExtra("isrelevance", false);
		backText = mIntent_from.getStringExtra("back_text");
		fromCode = mIntent_from.getStringExtra("code");
		fromFlag = mIntent_from.getStringExtra("flag");
		mLayout_title = (LinearLayout) this
				.findViewById(R.id.content_title_layout);
		mTitleBarView = new TitleBarView(ctx);
		mLayout_title.addView(mTitleBarView.setup());
		mTitleBarView.setTitle(R.string.clue);
		mTitleBarView.setLeftButton(R.drawable.title_left_normal, 0, backText);
		mTitleBarView.setLeftButtonAction(leftClickListener);
		if (!isrelevance) {
			mTitleBarView.setRightButton(R.drawable.add_customer, "");
			mTitleBarView.setRightAction(rightOnClickListener);
		}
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
		mLayoutSearchHistory.setOnClickListener(this);
		mLayoutQuerySubordinate.setOnClickListener(this);
		if (isrelevance) {
			mLayoutSearchHistory.setVisibility(View.GONE);
			mLayoutQuerySubordinate.setVisibility(View.GONE);
		} else {
			mLayoutSearchHistory.setVisibility(View.VISIBLE);
			mLayoutQuerySubordinate.setVisibility(View.VISIBLE);
		}
		// A non-empty "flag" scopes the list to one customer or contact, so the history and
		// subordinate entries are hidden and the right button is cleared even when not in picker
		// mode.
		if (StringUtils.isNotEmpty(fromFlag)){
			mLayoutSearchHistory.setVisibility(View.GONE);
			mLayoutQuerySubordinate.setVisibility(View.GONE);
			mTitleBarView.setRightButton(0, "");
		}
		new LoadClueTask().execute();

		filter_edit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Matching only sees pages already in `data`; for example with "abc" typed, a clue
				// whose customer name contains "abc" is kept even if its clue name does not.
				if (s.length() > 0) {
					isSearch = true;
					mLayoutSearchHistory.setVisibility(View.GONE);
					mLayoutQuerySubordinate.setVisibility(View.GONE);
					
					changData.clear();
					for (ClueEntity orderEntity : data) {
						if (StringUtils.isContainsStr(
								orderEntity.getClueName(), s.toString())
								|| (StringUtils.isContainsStr(orderEntity.getCustomerName(), s.toString()))
								||(StringUtils.isContainsStr(orderEntity.getChargePersonName(),s.toString()))) {
							changData.add(orderEntity);
						}
					}
					mAdapter = new ClueListAdapter(ctx,changData,false,true ,selectIf);
					listView.setAdapter(mAdapter);
				} else {
					isSearch = false;
					mLayoutSearchHistory.setVisibility(View.VISIBLE);
					mLayoutQuerySubordinate.setVisibility(View.VISIBLE);
					mAdapter = new ClueListAdapter(ctx, data, false ,false,selectIf);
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
		mAdapter = new ClueListAdapter(ctx, data, false,false,selectIf);
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(this);
		pullScrollView.addBodyView(contentLayout);
		pullScrollView.setOnPullListener(this);
	}

	@Override
	protected void initViews() {

	}

	@Override
	public void refresh() {
		// After one second, clearing the filter fires the TextWatcher, which rebinds a new adapter
		// over `data`; then paging restarts at 1, the list is emptied and page one is loaded
		// again.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				filter_edit.setText("");
				pullScrollView.setheaderViewReset();
				pageIndex = 1;
				data.clear();
				mAdapter.clearAlls();
				new LoadClueTask().execute();
			}
		}, 1000);
	}

	@Override
	public void loadMore() {
		// Clearing the filter first means the next page is appended to the unfiltered list that is
		// on screen.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				filter_edit.setText("");
				pullScrollView.setfooterViewReset();
				pageIndex++;
				new LoadClueTask().execute();

			}
		}, 1000);
	}

	/**
	 * Reuses the incoming intent, so its extras such as "flag", "code" and "back_text" travel on
	 * to AddNewClueActivity.
	 */
	private View.OnClickListener rightOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// 点击跳转到添加页面
			mIntent_from.setClass(ctx, AddNewClueActivity.class);
			startActivity(mIntent_from);
		}
	};

	private View.OnClickListener moreOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			pullScrollView.setfooterViewReset();
			pageIndex++;
			new LoadClueTask().execute();
		}
	};
	
	private Intent mIntent;
	private ClueEntityDaoImpl clueEntityDaoImpl;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.llayout_search_history:
			mIntent=new Intent();
			mIntent.setClass(this, ClueSearchHistoryActivity.class);
			mIntent.putExtra("selectIf", selectIf);
			startActivity(mIntent);
			break;
		case R.id.llayout_query_subordinate:
			mIntent=new Intent();
			mIntent.setClass(ctx, ClueSubordinateActivity.class);
			mIntent.putExtra("selectIf", selectIf);
			startActivity(mIntent);
			break;
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int position,
			long arg3) {
		// Reads from whichever adapter is attached, so while filtering the position indexes into
		// `changData`, not `data`.
		ClueEntity entity = (ClueEntity) arg0.getAdapter().getItem(position);
		if (isrelevance) {
			mIntent_from.putExtra("bean", entity);
			// Result code 12 carries the chosen clue back under "bean", then this screen closes.
			setResult(12, mIntent_from);
			finish();
		} else {
			if (isSearch) {
				// A clue tapped from filtered results is marked as searched and stamped with the
				// click time, then created or updated through the DAO before opening it.
				entity.setHaseSeache(true);
				entity.setFirstClickTime(System.currentTimeMillis());
				if(selectIf){
					entity.setSelectIf(true);
				}
				clueEntityDaoImpl.creatClueEntityOrUpdate(entity);
				mIntent_from.setClass(ctx, ClueHomeActivity.class);
				mIntent_from.putExtra("selectIf", selectIf);
				mIntent_from.putExtra("bean", entity);
				startActivity(mIntent_from);
			} else {
				mIntent_from.setClass(ctx, ClueHomeActivity.class);
				mIntent_from.putExtra("bean", entity);
				startActivity(mIntent_from);
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 10 is handled: the clue returned under "bean" is added to the adapter.
		switch (resultCode) {
		case 10:
			mAdapter.addOneItem((ClueEntity) data.getSerializableExtra("bean"));
			mAdapter.notifyDataSetChanged();
			break;
		}

	}

	class LoadClueTask extends AsyncTask<String, Void, Response> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			loadWaitProgressBar();
		}

		@Override
		protected Response doInBackground(String... arg0) {
			Response result = null;
			try {
				// Asks for page pageIndex with size 10, limited to clues of the current owner, and
				// sends it as request code "CLU_0001".
				ClueReqContent req = new ClueReqContent(new Page(pageIndex, 10));
				req.setCurrentOwner(true);
				// Flag "customer" filters by customer code and "contacts" by contacts code; any
				// other or missing flag leaves the request unscoped.
				if ("customer".equals(fromFlag)) {
					req.setCustomerCode(fromCode);
				} else if ("contacts".equals(fromFlag)) {
					req.setContactsCode(fromCode);
				}
				Request request = HttpUtils.getRequest(ctx,
						"CLU_0001", req);

				result = DXIService.execute(ctx, RestClient.URL, request,
						ClueRespContent.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(Response response) {
			super.onPostExecute(response);
			try {
				// On failure the page counter is rolled back; for example a failed load of page 3
				// leaves pageIndex at 2, so the next load-more asks for page 3 again.
				if (response == null) {
					showErrorView("请求数据失败");
					if (pageIndex > 1) pageIndex--;
				} else {
					if (!StatusCode.ProcessCode.PROCESS_SUCCESS.getCode().equals(
							response.getStatus())) {
						String string = getString(StatusCode.ProcessCode
								.getType(response.getStatus()));
						showErrorView(string);
						if (pageIndex > 1) pageIndex--;
						return;
					}
				}
				ClueRespContent content = (ClueRespContent) response
						.getContent();
				List<ClueEntity> listEntities = content.getClues();
				// A null or empty page adds nothing but still lets the page info returned by the
				// server update the more view.
				if (listEntities != null && listEntities.size() > 0) {
					if(selectIf){
						for (ClueEntity clueEntity : listEntities) {
							clueEntity.setSelectIf(true);
						}
					}
					data.addAll(listEntities);
				}

				isHideMoreView(content.getPage(), pullScrollView);
				mAdapter.notifyDataSetChanged();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// The progress bar shown in onPreExecute is dismissed on every path, including the
				// early return on a bad status.
				dismissProgressBar();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Shared static flag set elsewhere; clearing it before reloading makes the reload happen
		// once, with the same reset steps as refresh but no delay.
		if (Constant.isSibmitUpdate) {
			Constant.isSibmitUpdate = false;
			filter_edit.setText("");
			pullScrollView.setheaderViewReset();
			pageIndex = 1;
			mAdapter.clearAlls();
			data.clear();
			new LoadClueTask().execute();
		}
	}

}

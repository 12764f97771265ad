/*
 * Shows a pull-to-refresh list of activities fetched from the server in pages of 10, with a filter
 * box that narrows the rows already loaded. data collects every page loaded since the last
 * refresh, changData holds the current filter matches, and meList is the adapter's list, refilled
 * from one or the other. LoadActivityTask sends the request off the UI thread and appends the
 * results on success; refresh restarts at page 1 with empty lists, while loadMore moves to the
 * next page. Tapping a row opens ActivityHomeActivity with that entity, and during a search the
 * entity is also flagged and saved through the DAO. initTitle must run before initData, because
 * initData uses the views it looks up.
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
import cn.com.fensaza.mesale.util.StatusCode;
import cn.com.fensaza.mesale.util.StringUtils;
import cn.com.fensaza.mesale.view.customview.ClearEditText;
import cn.com.fensaza.mesale.view.pulltorefreshview.PullScrollView;
import cn.com.fensaza.mesale.view.titlebar.TitleBarView;

import java.util.ArrayList;
import java.util.List;

/**
 * 下属活动列表Activity
 */
public class ActivitySubordinateActivity extends BaseActivity implements PullScrollView.OnPullListener,
		View.OnClickListener {
	private PullScrollView pullScrollView;
	private LinearLayout contentLayout;
	private LinearLayout mLayoutSearchHistory;// 搜索记录
	private ClearEditText filter_edit;// 搜索框
	private ListView listView;
	private ActivityListAdapter mAdapter;// 活动列表的适配器
	/**
	 * Row clicks outside search mode index into this list, which works because meList then holds
	 * the same items in the same order.
	 */
	private List<ActivityEntity> data = new ArrayList<ActivityEntity>();// 已加载的全部数据
	/**
	 * The adapter's backing list; it is cleared and refilled from data or changData rather than
	 * edited item by item.
	 */
	private List<ActivityEntity> meList = new ArrayList<ActivityEntity>();// 列表显示的数据源
	private int pageIndex = 1;// 当前页码
	/**
	 * Only ever set to false here; it is passed unchanged as an extra to both screens this one
	 * opens.
	 */
	private boolean selectIf = false;
	private ActivityEntity activityEntity;
	/**
	 * Holds the entities that matched the last non-empty filter text; in search mode a row
	 * position indexes this list.
	 */
	private List<ActivityEntity> changData = new ArrayList<ActivityEntity>();
	/**
	 * True while the filter box has text; it decides which list a tapped row position refers to.
	 */
	private boolean isSearch = false;
	private AvtivityDaoImpl orderDaoImpl;// 活动数据层操作对象

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_activity_subordinate_activity);
		data.clear();
		// The DAO is used only to save entities tapped from search results.
		orderDaoImpl = new AvtivityDaoImpl(ctx);
		selectIf = false;
		initTitle();
		initData();
		initListener();
	}

	private void initListener() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, final View view, final int position,
					long id) {
				if (isSearch) {
					// In search mode the adapter shows changData, so the position maps into it;
					// the entity is flagged as searched and stamped with the current time before
					// it is saved.
					activityEntity = changData.get(position);
					activityEntity.setHaseSeache(true);
					activityEntity.setFirstClickTime(System.currentTimeMillis());
					orderDaoImpl.creatActivityEntityOrUpdate(activityEntity);
				} else {
					// With no filter, meList is a copy of data, so the same position gives the
					// same entity.
					activityEntity = data.get(position);
				}
				Intent intent = new Intent();
				intent.setClass(ctx, ActivityHomeActivity.class);
				intent.putExtra("selectIf", selectIf);
				intent.putExtra("bean", activityEntity);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void initTitle() {
		mLayout_title = (LinearLayout) findViewById(R.id.content_title_layout);
		mTitleBarView = new TitleBarView(ctx);
		mLayout_title.addView(mTitleBarView.setup());
		mTitleBarView.setTitle(R.string.query_subordinate);
		mTitleBarView.setLeftButton(R.drawable.title_left_normal, R.string.activity);
		mTitleBarView.setLeftButtonAction(leftClickListener);
		filter_edit = (ClearEditText) findViewById(R.id.filter_edit);
		pullScrollView = (PullScrollView) findViewById(R.id.scroll);
		// Inflated with no parent; initData later adds it as the body of the pull scroll view.
		contentLayout = (LinearLayout) this.getLayoutInflater().inflate(R.layout.pull_content_layout, null);
		mLayoutSearchHistory = (LinearLayout) contentLayout.findViewById(R.id.llayout_search_history);
		listView = (ListView) contentLayout.findViewById(R.id.pull_mylistView);
		// The first page load starts here, before mAdapter exists; onPostExecute runs on the main
		// thread only after onCreate has returned, so the adapter is set by then.
		new LoadActivityTask().execute();
		mLayoutSearchHistory.setOnClickListener(this);

		filter_edit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Only pages that are already loaded are searched: an entity is kept if
				// StringUtils.isContainsStr matches the text against its activity name, customer
				// name or charge person name.
				if (s.length() > 0) {
					isSearch = true;
					changData.clear();
					for (ActivityEntity i : data) {
						if (StringUtils.isContainsStr(i.getActivityName(), s.toString())
								|| StringUtils.isContainsStr(i.getCustomerName(), s.toString())
								|| StringUtils.isContainsStr(i.getChargePersonName(), s.toString())) {
							changData.add(i);
						}
					}
					meList.clear();
					meList.addAll(changData);
					mAdapter.notifyDataSetChanged();

				} else {
					// Clearing the text shows the full loaded list again.
					isSearch = false;
					meList.clear();
					meList.addAll(data);
					mAdapter.notifyDataSetChanged();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	private void initData() {
		meList.clear();
		meList.addAll(data);
		mAdapter = new ActivityListAdapter(ctx, meList, true);
		listView.setAdapter(mAdapter);
		pullScrollView.addBodyView(contentLayout);
		pullScrollView.setOnPullListener(this);
	}

	@Override
	protected void initViews() {

	}

	@Override
	public void refresh() {
		// After a 1000 ms delay, clearing the filter text makes meList follow data again; then the
		// page index, adapter and data are reset and page 1 is requested.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				filter_edit.setText("");
				pullScrollView.setheaderViewReset();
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
			@Override
			public void run() {
				// The filter is cleared so that appended results appear unfiltered; pageIndex
				// moves forward before the request and is rolled back if it fails.
				filter_edit.setText("");
				pullScrollView.setfooterViewReset();
				pageIndex += 1;
				new LoadActivityTask().execute();
			}
		}, 1000);
	}

	// 加载活动列表数据线程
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
				// The page number is read on the background thread when the task runs, with a
				// fixed page size of 10.
				ActivityReqContent reqContent = new ActivityReqContent(new Page(pageIndex, 10));
				reqContent.setCurrentOwner(false);
				reqContent.setChanceCode(null);
				reqContent.setClueCode(null);
				reqContent.setContactsCode(null);
				reqContent.setCustomerCode(null);
				Request requestDetail = HttpUtils.getRequest(ctx, "ACT_0001", reqContent);
				response = DXIService.execute(ctx, RestClient.URL, requestDetail,
						ActivityRespContent.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return response;
		}

		@Override
		protected void onPostExecute(Response response) {
			super.onPostExecute(response);
			try {
				if (response == null) {
					showErrorView("请求数据失败");
					// Rolling back keeps the page number pointing at the last good page: if page 3
					// fails, the index returns to 2 and the next loadMore asks for 3 again.
					if (pageIndex > 1) pageIndex--;
				} else if (!StatusCode.ProcessCode.PROCESS_SUCCESS.getCode()
						.equals(response.getStatus())) {
					String errMessage = getString(StatusCode.ProcessCode.getType(response.getStatus()));
					showErrorView(errMessage);
					if (pageIndex > 1) pageIndex--;
					return;
				}
				ActivityRespContent content = (ActivityRespContent) response.getContent();

				List<ActivityEntity> activities = content.getActivities();
				if (activities != null && activities.size() > 0) {
					// New items are appended and meList is rebuilt from all loaded data; this
					// matches the screen because the filter text was cleared before the load.
					data.addAll(activities);
					meList.clear();
					meList.addAll(data);
				}
				isHideMoreView(content.getPage(), pullScrollView);
				mAdapter.notifyDataSetChanged();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Dismisses the progress bar shown in onPreExecute on every path, including the
				// early return.
				dismissProgressBar();
			}
		}
	}

	private View.OnClickListener moreOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			pullScrollView.setfooterViewReset();
			pageIndex += 1;
			new LoadActivityTask().execute();
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.llayout_search_history:
			Intent mIntent = new Intent();
			mIntent.setClass(this, ActivitySearchHistoryActivity.class);
			Bundle b = new Bundle();
			// The Bundle built above is not attached; only selectIf travels with the intent.
			mIntent.putExtra("selectIf", selectIf);
			startActivity(mIntent);
			break;

		default:
			break;
		}

	}
}

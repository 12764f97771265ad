/*
 * Lists subordinate orders fetched page by page from the server with the ORD_0001 request, and
 * filters the loaded orders locally as text is typed. Pull-to-refresh resets to page 1 and
 * load-more moves to the next page. Both run LoadOrderTask, which appends results to the shared
 * data list that the adapter wraps. Tapping a filtered result stores it locally with the current
 * time as its first click time, which is what the history screen lists and later expires. The
 * search-history row opens that screen.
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
import cn.com.fensaza.mesale.util.StatusCode;
import cn.com.fensaza.mesale.util.StringUtils;
import cn.com.fensaza.mesale.view.customview.ClearEditText;
import cn.com.fensaza.mesale.view.pulltorefreshview.PullScrollView;
import cn.com.fensaza.mesale.view.titlebar.TitleBarView;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述: 下级订单列表
 * 
 */
public class OrderSubordinateActivity extends BaseActivity implements
		PullScrollView.OnPullListener, View.OnClickListener {
	private List<OrderEntity> data;
	private ListView listView;
	private OrderListAdapter mAdapter;
	/**
	 * Page number sent to the server, starting at 1. Refresh resets it, load-more increments it,
	 * and a failed load steps it back.
	 */
	private int pageIndex = 1;
	private LinearLayout contentLayout;
	private PullScrollView pullScrollView;
	private OrderEntity orderEntity;
	private LinearLayout mLayoutSearchHistory;
	private ClearEditText filter_edit;
	private boolean selectIf = false;
	private OrderDaoImpl orderDaoImpl;
	private boolean isSearch = false;
	/**
	 * Filter results. While isSearch is true, list positions index this list instead of data.
	 */
	private List<OrderEntity> changData = new ArrayList<OrderEntity>();

	/**
	 * 加载更多点击事件
	 */
	private View.OnClickListener moreOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			pullScrollView.setfooterViewReset();
			pageIndex++;
			new LoadOrderTask().execute();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.opportunity_subordinate_activity);
		// This screen always opens orders with selectIf false.
		selectIf = false;
		orderDaoImpl = new OrderDaoImpl(ctx);
		initTitle();
		initData();
		initLister();
	}

	private void initLister() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Only taps on filtered results are saved to the local history, with the tap time
				// used by the history screen's seven-day expiry.
				if (isSearch) {
					orderEntity = changData.get(position);

					orderEntity.setHaseSeache(true);
					orderEntity.setFirstClickTime(System.currentTimeMillis());
					orderDaoImpl.creatOrderOrUpdate(orderEntity);
				} else {
					orderEntity = data.get(position);
				}

				Intent intent = new Intent();
				intent.setClass(ctx, OrderHomeActivity.class);
				intent.putExtra("selectIf", selectIf);
				intent.putExtra("bean", orderEntity);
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
		mTitleBarView.setLeftButton(R.drawable.title_left_normal,
				R.string.order_form);
		mTitleBarView.setLeftButtonAction(leftClickListener);

		filter_edit = (ClearEditText) findViewById(R.id.filter_edit);

		pullScrollView = ((PullScrollView) findViewById(R.id.scroll));
		contentLayout = ((LinearLayout) getLayoutInflater().inflate(
				R.layout.pull_content_layout, null));
		mLayoutSearchHistory = (LinearLayout) contentLayout
				.findViewById(R.id.llayout_search_history);
		listView = ((ListView) contentLayout.findViewById(R.id.pull_mylistView));
		// The task starts before initData assigns data and mAdapter. Its onPostExecute runs later
		// on the main thread, after onCreate has set them.
		new LoadOrderTask().execute();

		mLayoutSearchHistory.setOnClickListener(this);

		filter_edit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Each keystroke rebuilds changData from the pages already loaded and installs a
				// new adapter. Clearing the text reinstalls an adapter over the full data list.
				if (s.length() > 0) {
					isSearch = true;
					changData.clear();
					for (OrderEntity orderEntity : data) {
						if (StringUtils.isContainsStr(
								orderEntity.getOrderName(), s.toString())
								|| StringUtils.isContainsStr(
										orderEntity.getCustomerName(),
										s.toString())
								|| StringUtils.isContainsStr(
										orderEntity.getChargePersonName(),
										s.toString())) {
							changData.add(orderEntity);
						}
					}

					mAdapter = new OrderListAdapter(ctx, changData, true,
							true, selectIf);
					listView.setAdapter(mAdapter);
				} else {
					isSearch = false;
					mAdapter = new OrderListAdapter(ctx, data, true, false,
							selectIf);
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
		data = new ArrayList<OrderEntity>();

		// The adapter wraps this same list instance, so appending pages and calling
		// notifyDataSetChanged shows them without a new adapter.
		mAdapter = new OrderListAdapter(ctx, data, true, false, selectIf);
		listView.setAdapter(mAdapter);

		pullScrollView.addBodyView(contentLayout);
		pullScrollView.setOnPullListener(this);

	}

	@Override
	protected void initViews() {
	}

	@Override
	public void refresh() {
		// Clearing the filter first goes through onTextChanged, which puts an adapter over data
		// back in place. clearAlls then runs on that adapter before page 1 is requested again.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				filter_edit.setText("");
				pullScrollView.setheaderViewReset();
				pageIndex = 1;
				// 清除适配器中的数据
				mAdapter.clearAlls();
				new LoadOrderTask().execute();
			}
		}, 1000L);
	}

	@Override
	public void loadMore() {
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				// The filter is cleared so that the appended page shows in the full list.
				filter_edit.setText("");
				pullScrollView.setfooterViewReset();
				pageIndex++;
				new LoadOrderTask().execute();
			}
		}, 1000L);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.llayout_search_history:
			Intent mIntent = new Intent();
			mIntent.setClass(this, OrderSearchHistoryActivity.class);
			new Bundle();
			mIntent.putExtra("selectIf", selectIf);
			this.startActivity(mIntent);
			break;
		}
	}

	class LoadOrderTask extends AsyncTask<String, Void, Response> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			loadWaitProgressBar();
		}

		@Override
		protected Response doInBackground(String... params) {
			Response response = null;
			try {
				OrderReqContent orderReqContent = new OrderReqContent(new Page(
						pageIndex, 10));
				orderReqContent.setCurrentOwner(false);
				Request request = HttpUtils.getRequest(ctx, "ORD_0001",
						orderReqContent);
				response = DXIService.execute(ctx, RestClient.URL, request,
						OrderRespContent.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return response;
		}

		@Override
		protected void onPostExecute(Response result) {
			super.onPostExecute(result);
			try {
				if (result == null) {
					showErrorView("请求数据失败");
					// Undoes the load-more increment. For example, a failed load of page 2 sets
					// pageIndex back to 1, so the next load-more asks for page 2 again.
					if (pageIndex > 1) pageIndex--;
					return;
				} else {
					if (!StatusCode.ProcessCode.PROCESS_SUCCESS.getCode()
							.equals(result.getStatus())) {
						// The server status is mapped to a string resource for the error message.
						String errMessage = getString(StatusCode.ProcessCode
								.getType(result.getStatus()));
						showErrorView(errMessage);
						if (pageIndex > 1) pageIndex--;
						return;
					}
				}

				OrderRespContent orderRespContent = (OrderRespContent) result
						.getContent();
				List<OrderEntity> listEntities = orderRespContent.getOrders();
				// An empty or missing page adds nothing, but the footer and adapter are still
				// updated.
				if (listEntities != null && listEntities.size() > 0) {

					data.addAll(listEntities);
				}

				isHideMoreView(orderRespContent.getPage(), pullScrollView);
				mAdapter.notifyDataSetChanged();

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Runs on every path, including the early returns above, so the progress bar never
				// stays up.
				dismissProgressBar();
			}
		}
	}
}

/*
 * Shows a paged list of contracts fetched from the server with request code CRT_0001, in pages of
 * 10 with the current-owner flag off. The user can filter the loaded rows locally and open one in
 * ContractHomeActivity. Pull-to-refresh goes back to page 1 and pull-up asks for the next page;
 * either way LoadActivityTask runs the request and appends the rows it gets to data. Typing in the
 * filter box swaps the list's adapter between data and the filtered copy changData, and isSearch
 * records which one is shown so clicks read the matching list.
 */
package cn.com.fensaza.mesale.activity.more.contract;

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

public class ContractSubordinateActivity extends BaseActivity implements PullScrollView.OnPullListener, View.OnClickListener {
	private PullScrollView pullScrollView;
	private LinearLayout contentLayout;
	private ListView listView;
	private ContractEntity contractEntity;
	private ContractListAdapter mAdapter;
	private List<ContractEntity> data;
	/**
	 * 1-based page number sent with each request; loadMore increments it before loading and a
	 * failed load steps it back.
	 */
	private int pageIndex = 1;
	private ClearEditText filter_edit;
	/**
	 * Set false in onCreate and passed unchanged to every adapter and to each activity started
	 * from here.
	 */
	private boolean selectIf = false;
	/**
	 * True while the filter box holds text, meaning the list shows changData rather than data; the
	 * item click handler relies on it to index the right list.
	 */
	private boolean isSearch = false;
	private ContractDaoImpl contractDaoImpl;
	private LinearLayout mLayoutSearchHistory;
	/**
	 * Filtered subset of data, rebuilt from scratch on every filter change; it holds the same
	 * entity objects that are in data.
	 */
	private List<ContractEntity> changData = new ArrayList<ContractEntity>();
	private View.OnClickListener moreOnClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			pullScrollView.setfooterViewReset();
			pageIndex++;
			new LoadActivityTask().execute();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contract_subordinate_activity);
		contractDaoImpl = new ContractDaoImpl(ctx);
		selectIf = false;
		initTitle();
		// initTitle must run before initData because it looks up listView, pullScrollView and
		// contentLayout, which initData uses.
		initData();
		initListener();
	}

	private void initListener()
	{
		this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// Positions refer to whichever list backs the current adapter, so a filtered hit
				// is read from changData and saved through contractDaoImpl with the searched flag
				// and the click time.
				if (isSearch)
				{
					contractEntity = changData.get(position);
					contractEntity.setHaseSeache(true);
					contractEntity.setFirstClickTime(System.currentTimeMillis());
					contractDaoImpl.creatContractOrUpdate(contractEntity);
				}
				else
				{
					contractEntity = data.get(position);
				}
				Intent intent = new Intent();
				intent.setClass(ctx, ContractHomeActivity.class);
				intent.putExtra("selectIf", selectIf);
				intent.putExtra("bean", contractEntity);
				startActivity(intent);
			}
		});
	}


	@Override
	protected void initViews()
	{

	}

	@Override
	protected void initTitle()
	{
		mLayout_title = (LinearLayout) findViewById(R.id.content_title_layout);
		mTitleBarView = new TitleBarView(ctx);
		mLayout_title.addView(mTitleBarView.setup());
		mTitleBarView.setTitle(R.string.query_subordinate);

		mTitleBarView.setLeftButton(R.drawable.title_left_normal, R.string.contract);
		mTitleBarView.setLeftButtonAction(leftClickListener);

		filter_edit = (ClearEditText) findViewById(R.id.filter_edit);

		pullScrollView = (PullScrollView) findViewById(R.id.scroll);

		contentLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.pull_content_layout, null);
		mLayoutSearchHistory = (LinearLayout) contentLayout.findViewById(R.id.llayout_search_history);
		listView = (ListView) contentLayout.findViewById(R.id.pull_mylistView);
		// The first page is requested before initData creates data; this works because
		// onPostExecute runs on the main thread only after onCreate has returned, by which time
		// data exists.
		new LoadActivityTask().execute();
		mLayoutSearchHistory.setOnClickListener(this);

		filter_edit.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				// Any non-empty text rescans every loaded row, matching the contract name,
				// customer name or person in charge, and installs a fresh adapter over changData;
				// typing a second character filters all of data again, not the previous result.
				if (s.length() > 0)
				{
					isSearch = true;
					changData.clear();
					for (ContractEntity orderEntity : data)
					{
						if (StringUtils.isContainsStr(orderEntity.getContractName(), s.toString()) || StringUtils.isContainsStr(orderEntity.getCustomerName(), s.toString())
								|| StringUtils.isContainsStr(orderEntity.getChargePersonName(), s.toString()))
						{
							changData.add(orderEntity);
						}
					}
					mAdapter = new ContractListAdapter(ctx, changData, true, true, selectIf);
					listView.setAdapter(mAdapter);
				}
				else
				{
					// Empty text restores an adapter over the full data list and ends search mode.
					isSearch = false;
					mAdapter = new ContractListAdapter(ctx, data, true, false, selectIf);
					listView.setAdapter(mAdapter);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{

			}

			@Override
			public void afterTextChanged(Editable s)
			{

			}
		});
	}

	private void initData()
	{
		data = new ArrayList<>();
		// 3. 实例化一个适配器
		mAdapter = new ContractListAdapter(ctx, data, true, false, selectIf);
		// 4. 适配器和listView建立连接
		listView.setAdapter(mAdapter);
		// 5. 给PullScrollView添加listView,
		pullScrollView.addBodyView(contentLayout);
		// 6. 设置监听器
		pullScrollView.setOnPullListener(this);
	}

	@Override
	public void refresh()
	{
		// 模拟延时
		new Handler().postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				pullScrollView.setheaderViewReset();
				// 加载最新的数据
				filter_edit.setText("");
				pageIndex = 1;
				mAdapter.clearAlls();
				new LoadActivityTask().execute();
			}
		}, 1000);
	}


	@Override
	public void loadMore()
	{
		new Handler().postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				// Clears the filter so newly appended rows appear in the full list; pageIndex is
				// advanced before the task reads it.
				filter_edit.setText("");
				pullScrollView.setfooterViewReset();
				// 加载更多的数据
				pageIndex++;
				new LoadActivityTask().execute();
			}
		}, 1000);
	}

	class LoadActivityTask extends AsyncTask<String, Void, Response>
	{
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			loadWaitProgressBar();
		}

		@Override
		protected Response doInBackground(String... params)
		{
			Response response = null;
			try
			{
				// Asks for page pageIndex with page size 10; the value is read on the background
				// thread, so it must already be updated when execute is called.
				ContractReqContent contractReqContent = new ContractReqContent(new Page(pageIndex, 10));
				contractReqContent.setCurrentOwner(false);
				Request requestDetail = HttpUtils.getRequest(ctx, "CRT_0001", contractReqContent);
				response = DXIService.execute(ctx, RestClient.URL, requestDetail, ContractRespContent.class);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			return response;
		}

		@Override
		protected void onPostExecute(Response result)
		{
			super.onPostExecute(result);
			try
			{
				if (null == result)
				{
					showErrorView("请求数据失败");
					// A failed load rolls back the page increment so the next pull asks for the
					// same page again: if loading page 3 fails, pageIndex returns to 2 and the
					// next loadMore requests 3 again. Page 1 is never decremented.
					if (pageIndex > 1) pageIndex--;
					return;
				}
				else
				{
					if (!StatusCode.ProcessCode.PROCESS_SUCCESS.getCode().equals(result.getStatus()))
					{
						// Maps the non-success status code to a string resource for the error
						// message.
						String errMessage = getString(StatusCode.ProcessCode.getType(result.getStatus()));
						showErrorView(errMessage);
						if (pageIndex > 1) pageIndex--;
						return;
					}
				}
				ContractRespContent respContent = (ContractRespContent) result.getContent();
				List<ContractEntity> listEntities = respContent.getContracts();
				// A null or empty page adds nothing, but the footer and adapter are still updated
				// below.
				if ((listEntities != null) && (listEntities.size() > 0))
				{
					data.addAll(listEntities);
				}
				// Calls the inherited two-argument isHideMoreView with the response's page info
				// and the scroll view.
				isHideMoreView(respContent.getPage(), pullScrollView);
				mAdapter.notifyDataSetChanged();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			finally
			{
				// Runs on every path, including the early returns on error and caught exceptions,
				// so the progress bar shown in onPreExecute is always dismissed.
				dismissProgressBar();
			}
		}
	}

	private void isHideMoreView(List<ContractEntity> list)
	{
		if (list.size() < 10)
		{
			pullScrollView.setfooterViewGone();//小于10条自动隐藏更多
		}
		pullScrollView.setfooterViewGone();
	}

	@Override
	public void onClick(View v)
	{
		// Only the search-history row is handled; it opens ContractSearchHistoryActivity and
		// passes selectIf along.
		switch (v.getId())
		{
			case R.id.llayout_search_history:
				Intent mIntent = new Intent();
				mIntent.setClass(ContractSubordinateActivity.this, ContractSearchHistoryActivity.class);
				Bundle mBundle= new Bundle();
				mIntent.putExtra("selectIf",selectIf);
				startActivity(mIntent);
				break;
		}
	}
}

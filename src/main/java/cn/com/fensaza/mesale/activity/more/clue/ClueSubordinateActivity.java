/*
 * Shows a paged list of clue records loaded from the server with request code "CLU_0001"
 * (current-owner flag false), lets the user filter the loaded rows by text, and opens a clue
 * screen for the tapped row. onCreate runs initTitle, which binds the views and starts the first
 * LoadClueTask, and then initData, which creates the backing list and adapter; this order works
 * because the task's onPostExecute runs on the UI thread only after onCreate returns.
 * Pull-to-refresh reloads from page 1 and load-more asks for the next page. Each LoadClueTask
 * appends its page to data, and on failure it steps pageIndex back. Typing in the filter box
 * rebuilds changData from data and swaps in a new adapter, and item taps read from whichever list
 * is currently shown.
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
import cn.com.fensaza.mesale.util.StatusCode;
import cn.com.fensaza.mesale.util.StringUtils;
import cn.com.fensaza.mesale.view.customview.ClearEditText;
import cn.com.fensaza.mesale.view.pulltorefreshview.PullScrollView;
import cn.com.fensaza.mesale.view.titlebar.TitleBarView;

import java.util.ArrayList;
import java.util.List;

public class ClueSubordinateActivity extends BaseActivity implements PullScrollView.OnPullListener,View.OnClickListener  {
	
	private PullScrollView pullScrollView;
	private LinearLayout contentLayout;
	private LinearLayout mLayoutSearchHistory;
	
	private ListView listView;
	private ClueListAdapter mAdapter;
	/**
	 * Every loaded page, kept in load order; the unfiltered adapter is bound to this list, so rows
	 * appended by LoadClueTask appear after notifyDataSetChanged.
	 */
	private List<ClueEntity> data;
	
	/**
	 * One-based page number sent with each request, ten rows per page; for example, after two
	 * load-more pulls it is 3, and if page 3 then fails it drops back to 2.
	 */
	private int pageIndex = 1;
	private ClearEditText filter_edit;
	private ClueEntity clueEntity;
	/**
	 * Stays false in this screen but is still handed to every adapter and to the screens opened
	 * from here.
	 */
	private boolean selectIf = false;
	/**
	 * Rows matching the current filter text; list positions index into this list while isSearch is
	 * true.
	 */
	private List<ClueEntity> changData = new ArrayList<ClueEntity>();
	/**
	 * True while the filter text is non-empty; it decides whether a tap reads changData or data.
	 */
	private boolean isSearch=false;
	private ClueEntityDaoImpl clueEntityDaoImpl;
	private View.OnClickListener moreOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			pullScrollView.setfooterViewReset();
			pageIndex = pageIndex + 1;
			new LoadClueTask().execute();
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.clue_subordinate_activity);
		clueEntityDaoImpl = new ClueEntityDaoImpl(ctx);
		selectIf = false;
		initTitle();
		initData();
		initListener();
	}
	@Override
	protected void initViews() {
		
	}
	
	private void initListener() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if(isSearch){
					// A row tapped from filtered results is flagged as searched, stamped with the
					// current time and saved through the DAO before the clue screen opens.
					clueEntity = changData.get(position);
					clueEntity.setHaseSeache(true);
					clueEntity.setFirstClickTime(System.currentTimeMillis());
					clueEntityDaoImpl.creatClueEntityOrUpdate(clueEntity);
				}else{
					clueEntity = data.get(position);
				}
				
				Intent intent = new Intent();
				intent.setClass(ctx, ClueHomeActivity.class);
				intent.putExtra("selectIf",selectIf);
				intent.putExtra("bean",clueEntity);
				startActivity(intent);
				
			}
		});
		
	}

	@Override
	protected void initTitle() {
		mLayout_title     = (LinearLayout) findViewById(R.id.content_title_layout);
		mTitleBarView     = new TitleBarView(ctx);
		mLayout_title.addView(mTitleBarView.setup());
		mTitleBarView.setTitle(R.string.query_subordinate);	
		mTitleBarView.setLeftButton(R.drawable.title_left_normal, R.string.clue);
		mTitleBarView.setLeftButtonAction(leftClickListener);
		
		filter_edit=(ClearEditText) findViewById(R.id.filter_edit);
		//获取pulltorefreshview实例
		pullScrollView = (PullScrollView)findViewById(R.id.scroll);
		//获取需要在pulltorefreshview中添加的view
		contentLayout = (LinearLayout)getLayoutInflater().inflate(R.layout.pull_content_layout, null);
		mLayoutSearchHistory=(LinearLayout) contentLayout.findViewById(R.id.llayout_search_history);
		listView = (ListView) contentLayout.findViewById(R.id.pull_mylistView);
		// The first page loads here, before initData creates data, which is safe because results
		// are delivered only after onCreate finishes.
		new LoadClueTask().execute();
		
		mLayoutSearchHistory.setOnClickListener(this);
		filter_edit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Each text change rescans all of data, and a row matches when its clue name,
				// customer name or person-in-charge name contains the text; a new adapter is bound
				// each time.
				if (s.length() > 0) {
					isSearch = true;
					changData.clear();
					for(ClueEntity customerEntity : data){
						if(StringUtils.isContainsStr(customerEntity.getClueName(), s.toString())
								||StringUtils.isContainsStr(customerEntity.getCustomerName(), s.toString())
								||StringUtils.isContainsStr(customerEntity.getChargePersonName(), s.toString())){
							changData.add(customerEntity);
						}
					}
					
					mAdapter = new ClueListAdapter(ctx, changData,true,true,selectIf);
					listView.setAdapter(mAdapter);
				} else {
					// Emptying the box rebinds the full list.
					isSearch = false;
					mAdapter = new ClueListAdapter(ctx,data,true,false,selectIf);
					listView.setAdapter(mAdapter);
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
		
		data = new ArrayList<ClueEntity>();
		mAdapter = new ClueListAdapter(ctx, data,true,false,selectIf);
		listView.setAdapter(mAdapter);
		//向pulltorefreshview中添加view
		pullScrollView.addBodyView(contentLayout);
		//设置下拉刷新回调
		pullScrollView.setOnPullListener(this);
	}
	
	@Override
	public void loadMore() {
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// After a one-second delay the filter is cleared, which through the text watcher
				// rebinds the full list, so the next page is shown appended to all rows and not
				// hidden by an old filter.
				filter_edit.setText("");
				pullScrollView.setfooterViewReset();
				pageIndex = pageIndex + 1;
				new LoadClueTask().execute();
			}
		}, 1000);
	}
	@Override
	public void refresh() {
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				pullScrollView.setheaderViewReset(); //设置刷新完成后将header设置为初始状态
				// Going back to page 1 and clearing the adapter makes the reload start a fresh
				// list.
				pageIndex = 1;
				filter_edit.setText("");
				mAdapter.clearAlls();
				new LoadClueTask().execute();	
			}
		}, 1000);
	}
	
	class LoadClueTask extends AsyncTask<String, Void, Response>{
        @Override
		protected void onPreExecute() {
			super.onPreExecute();
			loadWaitProgressBar();
		}

		@Override
		protected Response doInBackground(String... params) {
			Response mResponse = null;
			try {
				// Asks for page pageIndex with ten rows per page.
				ClueReqContent reqContent = new ClueReqContent(new Page(pageIndex,10));
				reqContent.setCurrentOwner(false);
				Request requestDetail = HttpUtils.getRequest(ctx, "CLU_0001", reqContent);

				mResponse = DXIService.execute(ctx, RestClient.URL, requestDetail, ClueRespContent.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return mResponse;
		}
		
		@Override
		protected void onPostExecute(Response response) {
			super.onPostExecute(response);
			try {
				if(response == null) {
					showErrorView("请求数据失败");
					// Undoes the increment made by load-more so that the next pull requests the
					// same page again; page 1 is never decremented.
					if (pageIndex > 1) pageIndex--;
				} else if(!StatusCode.ProcessCode.PROCESS_SUCCESS.getCode().equals(response.getStatus())) {
					String errMessage = getString(StatusCode.ProcessCode.getType(response.getStatus()));
					showErrorView(errMessage);
					if (pageIndex > 1) pageIndex--;

					return;
				}
				
				ClueRespContent content = (ClueRespContent)response.getContent();
				List<ClueEntity> listEntities =content.getClues();

				// A null or empty page leaves data unchanged.
				if(listEntities!= null && listEntities.size() >0){
					data.addAll(listEntities);
				}
				

				// The page info returned by the server and the scroll view go to isHideMoreView
				// before the list is redrawn.
				isHideMoreView(content.getPage(),pullScrollView);
				
				mAdapter.notifyDataSetChanged();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Closes the progress bar opened in onPreExecute on every path, including the
				// early return and a caught exception.
				dismissProgressBar();
			}
		}
        
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		
		// Opens the clue search history screen with the same selectIf flag.
		case R.id.llayout_search_history:
			Intent mIntent = new Intent();
			mIntent.setClass(ClueSubordinateActivity.this,ClueSearchHistoryActivity.class);
			new Bundle();
			mIntent.putExtra("selectIf", selectIf);
			startActivity(mIntent);
			break;
		
		default:
			
			break;
		
		}
	}
	
}

/*
 * Shows one paged list of a month's calendar items (activities, records or trends), chosen by the
 * "flag" extra of the launching intent. onCreate builds the views, then initData picks a
 * transaction code and adapter for the matching flag and starts LoadDateTask. Pull-to-refresh and
 * load-more reset or advance the shared pageIndex and start the task again. LoadDateTask requests
 * that page, ten items at a time, and appends the result to the adapter chosen by the same flag.
 * On a failed load the page counter steps back, so the next load-more asks for the same page
 * again.
 */
package cn.com.fensaza.mesale.activity.schedule;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import cn.com.fensaza.mesale.R;
import cn.com.fensaza.mesale.activity.base.BaseActivity;
import cn.com.fensaza.mesale.adapter.ScheduleActivityAdapter;
import cn.com.fensaza.mesale.adapter.ScheduleRecordAdapter;
import cn.com.fensaza.mesale.adapter.ScheduleTrendAdapter;
import cn.com.fensaza.mesale.entity.table.ActivityEntity;
import cn.com.fensaza.mesale.entity.table.RecordEntity;
import cn.com.fensaza.mesale.entity.table.TrendEntity;
import cn.com.fensaza.mesale.server.base.Page;
import cn.com.fensaza.mesale.server.http.HttpUtils;
import cn.com.fensaza.mesale.server.http.RestClient;
import cn.com.fensaza.mesale.server.request.ActivityReqContent;
import cn.com.fensaza.mesale.server.request.Request;
import cn.com.fensaza.mesale.server.response.MonthViewAllRespContent;
import cn.com.fensaza.mesale.server.response.Response;
import cn.com.fensaza.mesale.task.DXIService;
import cn.com.fensaza.mesale.util.DateUtils;
import cn.com.fensaza.mesale.util.StatusCode;
import cn.com.fensaza.mesale.util.Utility;
import cn.com.fensaza.mesale.view.customview.ClearEditText;
import cn.com.fensaza.mesale.view.pulltorefreshview.PullScrollView;
import cn.com.fensaza.mesale.view.titlebar.TitleBarView;

import java.util.ArrayList;
import java.util.List;

public class ScheduleListActivity extends BaseActivity implements PullScrollView.OnPullListener {

	private PullScrollView pullScrollView;
	private LinearLayout contentLayout;

	private ListView mListView;
	private Intent intent;
	private RelativeLayout mRlayout_record, mRlayout_activity, mRlayout_trend;

	private List <ActivityEntity> listActivities = new ArrayList <ActivityEntity>();
	private ScheduleActivityAdapter mActivityAdapter;

	private List <RecordEntity> listRecordEntities = new ArrayList <RecordEntity>();
	private ScheduleRecordAdapter mRecordAdapter;

	private List <TrendEntity> listTrendEntities = new ArrayList <TrendEntity>();
	private ScheduleTrendAdapter mTrendAdapter;

	/**
	 * Compared against three resource strings; if none match, no adapter is created and TRANSCODE
	 * stays empty.
	 */
	private String mFlag = "";
	/**
	 * Transaction code sent with every request, set once in initData from the flag.
	 */
	private String TRANSCODE = "";

	private ClearEditText mClearEditText;

	/**
	 * Falls back to DateUtils.getCurrentMonthInt() when the intent carries no "currentMonth"
	 * extra.
	 */
	private int mCurrentMonth;

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.base_list_activity);
		initGui();
		initData();
		initListener();
	}

	@Override protected void initTitle() {

	}

	@Override protected void initViews() {

	}

	private void initGui() {
		mLayout_title = (LinearLayout) findViewById(R.id.content_title_layout);
		mTitleBarView = new TitleBarView(ctx);
		mClearEditText = (ClearEditText) findViewById(R.id.filter_edit);

		pullScrollView = (PullScrollView) findViewById(R.id.scroll);
		// Inflated without a parent so it can be handed to pullScrollView as its body in initData;
		// the list and the three headers are looked up inside it, not in the activity layout.
		contentLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.schedule_list_activity, null);
		mListView = (ListView) contentLayout.findViewById(R.id.pull_mylistView);

		mRlayout_record = (RelativeLayout) contentLayout.findViewById(R.id.ELaoyt_record_head);
		mRlayout_activity = (RelativeLayout) contentLayout.findViewById(R.id.ELaoyt_actitivy_head);
		mRlayout_trend = (RelativeLayout) contentLayout.findViewById(R.id.ELaoyt_trend_head);
	}

	private void initData() {
		intent = getIntent();
		mFlag = intent.getStringExtra("flag");
		mCurrentMonth = intent.getIntExtra("currentMonth", DateUtils.getCurrentMonthInt());
		pullScrollView.addBodyView(contentLayout);
		pullScrollView.setOnPullListener(this);
		mLayout_title.addView(mTitleBarView.setup());
		mTitleBarView.setTitle(R.string.title_crogram);
		mTitleBarView.setLeftButton(R.drawable.title_left_normal, R.string.title_crogram);
		mTitleBarView.setLeftButtonAction(leftClickListener);
		mClearEditText.setVisibility(View.GONE);

		// Only the adapter for the matching flag is built and the other two stay null, so refresh
		// and onPostExecute must test the flag in the same way before touching an adapter.
		if (getResourcesString(R.string.activity).equals(mFlag)) {
			TRANSCODE = "CAL_0001";
			mActivityAdapter = new ScheduleActivityAdapter(ctx, listActivities, false, "MM-dd", mTitleBarView.getTitle());
			mRlayout_activity.setVisibility(View.VISIBLE);
			mListView.setAdapter(mActivityAdapter);
		} else if (getResourcesString(R.string.schedule_recode_name).equals(mFlag)) {
			TRANSCODE = "CAL_0002";
			mRecordAdapter = new ScheduleRecordAdapter(ctx, listRecordEntities, false, "MM-dd", mTitleBarView.getTitle());
			mListView.setAdapter(mRecordAdapter);
			mRlayout_record.setVisibility(View.VISIBLE);
		} else if (getResourcesString(R.string.schedule_follow_name).equals(mFlag)) {
			TRANSCODE = "CAL_0003";
			mTrendAdapter = new ScheduleTrendAdapter(ctx, listTrendEntities, false, "MM-dd", mTitleBarView.getTitle());
			mListView.setAdapter(mTrendAdapter);
			mRlayout_trend.setVisibility(View.VISIBLE);
		}
		// Loads the first page; pageIndex is not set here, so it starts at whatever value the base
		// class gives it.
		new LoadDateTask().execute();
	}

	private void initListener() {
	}

	@Override public void refresh() {
		// After a one-second delay, resets the header, goes back to page 1 and empties the current
		// adapter before reloading, so the fresh first page is not appended after the old rows.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				pullScrollView.setheaderViewReset();
				pageIndex = 1;
				if (getResourcesString(R.string.activity).equals(mFlag)) {
					mActivityAdapter.clearAlls();
				} else if (getResourcesString(R.string.schedule_recode_name).equals(mFlag)) {
					mRecordAdapter.clearAlls();
				} else if (getResourcesString(R.string.schedule_follow_name).equals(mFlag)) {
					mTrendAdapter.clearAlls();
				}
				new LoadDateTask().execute();
			}
		}, 1000);

	}

	@Override public void loadMore() {
		new Handler().postDelayed(new Runnable() {
			public void run() {
				pullScrollView.setfooterViewReset();
				// Moves to the next page before loading; onPostExecute undoes this if the load
				// fails.
				pageIndex++;
				new LoadDateTask().execute();
			}
		}, 1000);
	}

	class LoadDateTask extends AsyncTask <String, Void, Response> {

		@Override protected void onPreExecute() {
			super.onPreExecute();
			loadWaitProgressBar();
		}

		@Override protected Response doInBackground(String... params) {

			Response response = null;
			try {
				// Asks for page pageIndex with ten items per page, e.g. after two load-mores from
				// page 1 it requests page 3.
				ActivityReqContent reqContent = new ActivityReqContent(new Page(pageIndex, 10));
				// The query date is built from mCurrentMonth minus one.
				reqContent.setQueryDate(DateUtils.getMonthFirstDay(mCurrentMonth - 1));

				Request requestDetail = HttpUtils.getRequest(ctx, TRANSCODE, reqContent);
				// Any exception is printed and leaves response null, which onPostExecute handles
				// as a failed load.
				response = DXIService.execute(ctx, RestClient.URL, requestDetail, MonthViewAllRespContent.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return response;

		}

		@Override protected void onPostExecute(Response response) {
			super.onPostExecute(response);
			try {

				if (response != null) {
					// A non-success status is turned into a string resource through StatusCode and
					// shown with showErrorView.
					if (!StatusCode.ProcessCode.PROCESS_SUCCESS.getCode().equals(response.getStatus())) {
						String param = getString(StatusCode.ProcessCode.getType(response.getStatus()));
						showErrorView(param);
						// Steps back from a failed load-more, e.g. 3 returns to 2, so the next
						// pull retries page 3; page 1 is never lowered.
						if (pageIndex > 1) pageIndex--;
						return;
					}
				} else {
					// A null response shows no error view and only steps the page back; the
					// finally block still hides the progress bar.
					if (pageIndex > 1) pageIndex--;
					return;
				}

				MonthViewAllRespContent respContent = (MonthViewAllRespContent) response.getContent();

				List <TrendEntity> trendEntities = new ArrayList <TrendEntity>();
				if (getResourcesString(R.string.activity).equals(mFlag)) {
					List <ActivityEntity> respActivities = respContent.getActivities();
					if (respActivities != null && respActivities.size() > 0) {
						// Appends straight to the list the activity adapter was built with; the
						// notifyDataSetChanged call below makes the adapter show the new rows.
						listActivities.addAll(respActivities);
					}

					// Uses the server's page data to decide whether the load-more footer stays,
					// then recomputes the list height from its rows because the list sits inside
					// the scroll view.
					isHideMoreView(respContent.getPage(), pullScrollView);
					Utility.setListViewHeightBasedOnChildren(mListView);
					mActivityAdapter.notifyDataSetChanged();

				} else if (getResourcesString(R.string.schedule_recode_name).equals(mFlag)) {
					List <RecordEntity> listEntities = respContent.getRecords();
					if (listEntities != null && listEntities.size() > 0) {
						mRecordAdapter.addItems(respContent.getRecords());
					}

					isHideMoreView(respContent.getPage(), pullScrollView);
					Utility.setListViewHeightBasedOnChildren(mListView);
					mRecordAdapter.notifyDataSetChanged();

				} else if (getResourcesString(R.string.schedule_follow_name).equals(mFlag)) {
					List <TrendEntity> entities = respContent.getTrends();
					if (entities != null && entities.size() > 0) {
						mTrendAdapter.addItems(respContent.getTrends());
					}

					isHideMoreView(respContent.getPage(), pullScrollView);
					Utility.setListViewHeightBasedOnChildren(mListView);
					mTrendAdapter.notifyDataSetChanged();

				}

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Runs on every path, including the early returns above, so the progress bar
				// started in onPreExecute is always dismissed.
				dismissProgressBar();
			}

		}

	}

}

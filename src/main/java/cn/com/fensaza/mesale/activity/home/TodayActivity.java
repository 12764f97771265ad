/*
 * Shows one day's summary: three counts (activities, records, follow-ups) and three lists
 * (activities, records, trends), all fetched from the server in a single RPT_0002 request. The day
 * comes from the intent's "time" extra, and the title and back text come from other extras.
 * onCreate builds the title bar, which starts LoadActivityTask, and then looks up the views and
 * attaches the adapters. The task's result fills the count labels, refills the three lists and
 * resizes each ListView.
 */
package cn.com.fensaza.mesale.activity.home;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.fensaza.mesale.R;
import cn.com.fensaza.mesale.activity.base.BaseActivity;
import cn.com.fensaza.mesale.adapter.ScheduleActivityAdapter;
import cn.com.fensaza.mesale.adapter.ScheduleRecordAdapter;
import cn.com.fensaza.mesale.adapter.ScheduleTrendAdapter;
import cn.com.fensaza.mesale.entity.table.ActivityEntity;
import cn.com.fensaza.mesale.entity.table.RecordEntity;
import cn.com.fensaza.mesale.entity.table.TodayCountEntity;
import cn.com.fensaza.mesale.entity.table.TrendEntity;
import cn.com.fensaza.mesale.server.base.Page;
import cn.com.fensaza.mesale.server.http.HttpUtils;
import cn.com.fensaza.mesale.server.http.RestClient;
import cn.com.fensaza.mesale.server.request.ActivityReqContent;
import cn.com.fensaza.mesale.server.request.Request;
import cn.com.fensaza.mesale.server.response.Response;
import cn.com.fensaza.mesale.server.response.TodayRespContent;
import cn.com.fensaza.mesale.task.DXIService;
import cn.com.fensaza.mesale.util.DateUtils;
import cn.com.fensaza.mesale.util.LogUtils;
import cn.com.fensaza.mesale.util.StatusCode;
import cn.com.fensaza.mesale.util.Utility;
import cn.com.fensaza.mesale.view.titlebar.TitleBarView;

import java.util.ArrayList;
import java.util.List;

public class TodayActivity extends BaseActivity {
    private TextView  tv_activity_num, tv_follow_num, tv_record_num;
    private ListView  mlsv_record, mlsv_activity,mlsv_trend;
    private ScheduleActivityAdapter mActivityAdapter;
    private ScheduleRecordAdapter mRecordAdapter;
    private ScheduleTrendAdapter mTrendAdapter;
    private List<ActivityEntity> listActivities = new ArrayList<ActivityEntity>();
    private List<TrendEntity> listTrendEntities = new ArrayList<TrendEntity>();
    private List<RecordEntity> listRecordEntities = new ArrayList<RecordEntity>();
    /**
     * Set in initTitle and read again by the background task to get the query date.
     */
    private Intent    intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.toady_activity);
        // initTitle starts the load task before initGui and initData run. This works because
        // onPostExecute is delivered on the main thread only after onCreate returns, by which time
        // the views and adapters exist. initData also needs the title bar that initTitle creates.
        initTitle();
        initGui();
        initData();
        initListener();
    }

    @Override
    protected void initTitle() {
        intent = getIntent();
        mLayout_title = (LinearLayout) findViewById(R.id.content_title_layout);
        mTitleBarView = new TitleBarView(ctx);
        mLayout_title.addView(mTitleBarView.setup());
        mTitleBarView.setTitle(intent.getStringExtra("title"));
        mTitleBarView.setLeftButton(R.drawable.title_left_normal, 0,
                intent.getStringExtra("back_text"));
        mTitleBarView.setLeftButtonAction(leftClickListener);
        new LoadActivityTask().execute();
    }

    /**
     * Empty; all setup is done by the calls in onCreate.
     */
    @Override
    protected void initViews() {

    }

    /**
     * initGui 初始化控件
     */
    private void initGui() {
        tv_activity_num = (TextView) findViewById(R.id.tv_activity_num);
        tv_record_num = (TextView) findViewById(R.id.tv_record_num);
        tv_follow_num = (TextView) findViewById(R.id.tv_follow_num);
        mlsv_record = (ListView) findViewById(R.id.lsv_record);
        mlsv_activity= (ListView) findViewById(R.id.lsv_activity);
        mlsv_trend= (ListView) findViewById(R.id.lsv_trend);
    }

    private void initData() {
        // Each adapter gets its backing list, the "HH:mm" time format and the screen title. The
        // lists start empty and are filled later by the load task.
        mActivityAdapter = new ScheduleActivityAdapter(ctx, listActivities,false,"HH:mm",mTitleBarView.getTitle());
        mRecordAdapter = new ScheduleRecordAdapter(ctx, listRecordEntities, false,"HH:mm",mTitleBarView.getTitle());
        mTrendAdapter = new ScheduleTrendAdapter(ctx, listTrendEntities,false,"HH:mm",mTitleBarView.getTitle());
        mlsv_record.setAdapter(mRecordAdapter);
        mlsv_activity.setAdapter(mActivityAdapter);
        mlsv_trend.setAdapter(mTrendAdapter);
    }

    private void initListener() {

    }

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
                ActivityReqContent reqContent = new ActivityReqContent(new Page(pageIndex, 10));
                // The query date is the "time" extra as a long, or the current date time when the
                // caller passed none.
                reqContent.setQueryDate(intent.getLongExtra("time",DateUtils.getCurrentDateTime()));
                Request requestDetail = HttpUtils.getRequest(ctx, "RPT_0002", reqContent);
                response = DXIService.execute(ctx, RestClient.URL, requestDetail,
                        TodayRespContent.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPostExecute(Response response) {
            super.onPostExecute(response);
            try {
                // A null response or a non-success status shows an error view. The early return
                // still passes through finally.
                if (response == null) {
                    showErrorView("请求数据失败");
                } else {
                    // 处理返回状态
                    if (!StatusCode.ProcessCode.PROCESS_SUCCESS.getCode().equals(response.getStatus())) {
                        String errMessage = getString(StatusCode.ProcessCode.getType(response.getStatus()));
                        showErrorView(errMessage);
                        return;
                    }

                }
                /** 业务处理 **/
                TodayRespContent content = (TodayRespContent) response.getContent();
                // countMap holds the three totals shown in the header text views.
                TodayCountEntity entity = content.getCountMap();
                LogUtils.d("", "getFollowup==="+entity.getFollowup()+"getFollowup====="+entity.getFollowup()+"getRecord=="+entity.getRecord());
                tv_activity_num.setText(String.valueOf(entity.getActvitiy()));
                tv_record_num.setText(String.valueOf(entity.getRecord()));
                tv_follow_num.setText(String.valueOf(entity.getFollowup()));
                // Each adapter is cleared before the fresh rows are appended to the lists handed
                // to it in initData. All three adapters are then notified.
                mActivityAdapter.clearAlls();
                mRecordAdapter.clearAlls();
                mTrendAdapter.clearAlls();
                listActivities.addAll(content.getActivities());
                listRecordEntities.addAll(content.getRecords());
                listTrendEntities.addAll(content.getTrends());
                mActivityAdapter.notifyDataSetChanged();
                mRecordAdapter.notifyDataSetChanged();
                mTrendAdapter.notifyDataSetChanged();
                // Each ListView's height is recomputed once its data has changed.
                Utility.setListViewHeightBasedOnChildren(mlsv_record);
                Utility.setListViewHeightBasedOnChildren(mlsv_activity);
                Utility.setListViewHeightBasedOnChildren(mlsv_trend);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Dismissed in finally, so every outcome, including the early return on a bad
                // status, removes the progress bar.
                dismissProgressBar();
            }
        }
    }

}

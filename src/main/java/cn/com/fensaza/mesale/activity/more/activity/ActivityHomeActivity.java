/*
 * Shows one sales activity's header (customer, name, planned date range) above a paged list of its
 * follow-up records, and lets the user add follow-ups. LoadTrendTask fetches one page of
 * follow-ups with request "TRE_0001" for the inherited pageIndex and appends it to the adapter.
 * Pull-to-refresh, a successful AddNewTrendTask post ("TRE_0002") and a result from the follow-up
 * screen all reset pageIndex to 1 and clear the adapter before reloading. Load-more increments
 * pageIndex instead. When the caller passes selectIf false, the input bar is disabled and covered,
 * so the screen is read-only.
 */
package cn.com.fensaza.mesale.activity.more.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.fensaza.mesale.R;
import cn.com.fensaza.mesale.activity.base.BaseActivity;
import cn.com.fensaza.mesale.activity.home.ContactFollowInActivity;
import cn.com.fensaza.mesale.adapter.TrendTwoAdapter;
import cn.com.fensaza.mesale.entity.table.ActivityEntity;
import cn.com.fensaza.mesale.entity.table.TrendEntity;
import cn.com.fensaza.mesale.server.base.Page;
import cn.com.fensaza.mesale.server.http.HttpUtils;
import cn.com.fensaza.mesale.server.http.RestClient;
import cn.com.fensaza.mesale.server.request.ActivityReqContent;
import cn.com.fensaza.mesale.server.request.Request;
import cn.com.fensaza.mesale.server.response.Response;
import cn.com.fensaza.mesale.server.response.TrendRespContent;
import cn.com.fensaza.mesale.task.DXIService;
import cn.com.fensaza.mesale.util.Constant;
import cn.com.fensaza.mesale.util.DateUtils;
import cn.com.fensaza.mesale.util.DialogUtils;
import cn.com.fensaza.mesale.util.StatusCode;
import cn.com.fensaza.mesale.util.StringUtils;
import cn.com.fensaza.mesale.view.pulltorefreshview.PullScrollView;
import cn.com.fensaza.mesale.view.titlebar.TitleBarView;

import java.util.ArrayList;
import java.util.List;

public class ActivityHomeActivity extends BaseActivity
        implements PullScrollView.OnPullListener, View.OnClickListener {

    private LinearLayout contentLayout;

    private TextView mtv_name;
    private TextView mtv_customer;
    private TextView mtv_time;
    private RelativeLayout mRLayout_head;

    private ListView mListView;
    private ImageView add_type_trend;
    private Button submit_trend;
    private TrendTwoAdapter mTrendTwoAdapter;

    private ActivityEntity mEntity;
    private PullScrollView pullScrollView;
    private EditText trend_content;
    Intent intent_to = new Intent();
    private List<TrendEntity> mList = new ArrayList<TrendEntity>();
    /**
     * LoadTrendTask dismisses the progress bar on completion only while this flag is true.
     */
    private boolean isRelationFinish = true;
    /**
     * Set to false when a LoadTrendTask starts and back to true in its finally block, so it is
     * true whenever no load is running.
     */
    private boolean isTrendFinish = true;
    private Intent intent;
    private LinearLayout ll_cover_home;
    /**
     * False makes the screen read-only; the value is also forwarded to the detail screen.
     */
    private boolean selectIf = true;
    private boolean isFromHis = false;
    /**
     * Sent to ContactFollowInActivity as "bean"; only its activity code is set here.
     */
    TrendEntity trends = new TrendEntity();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.more_home_activity);
        intent = this.getIntent();
        // initData dereferences mEntity straight away, so the caller must supply a "bean" extra.
        mEntity = (ActivityEntity) intent.getSerializableExtra("bean");
        selectIf = intent.getBooleanExtra("selectIf", true);
        isFromHis = getIntent().getBooleanExtra("isFromHis", false);
        // Order matters: initGui must find the views before initData and initListener use them,
        // and initTitle must run before initData because the adapter is given the title bar's
        // title.
        initTitle();
        initGui();
        initData();
        initListener();
        if(!selectIf){
            add_type_trend.setClickable(false);
            submit_trend.setClickable(false);
            trend_content.setClickable(false);
            trend_content.setFocusable(false);
            ll_cover_home.setVisibility(View.VISIBLE);
        }
    }

    @Override
    @SuppressWarnings("deprecation")
    protected void initTitle() {
        mLayout_title = (LinearLayout) findViewById(R.id.content_title_layout);
        mTitleBarView = new TitleBarView(ctx);
        mLayout_title.addView(mTitleBarView.setup());
        mTitleBarView.setTitle(R.string.activity_home_title);
        // The back button's label comes from the caller's "back_text" extra.
        mTitleBarView.setLeftButton(R.drawable.title_left_normal, 0,intent.getStringExtra("back_text"));
        mTitleBarView.setLeftButtonAction(leftClickListener);
    }

    private void initGui() {

        pullScrollView = (PullScrollView) findViewById(R.id.scroll);

        // The header and list live in a separately inflated layout, which initData attaches to the
        // pull view with addBodyView. That is why they are looked up through contentLayout, while
        // the input bar views come from the activity layout.
        contentLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.activity_home_activity, null);
        mRLayout_head = (RelativeLayout) contentLayout.findViewById(R.id.RLayout_head); //Layout头部布局

        mtv_customer = (TextView) contentLayout.findViewById(R.id.tv_customer); //头部Layout客户姓名
        mtv_name = (TextView) contentLayout.findViewById(R.id.tv_name); //头部Layout名称
        mtv_time = (TextView) contentLayout.findViewById(R.id.tv_startTime_endTime); //计划开始结束时间

        mListView = (ListView) contentLayout.findViewById(R.id.listview);

        add_type_trend = (ImageView) findViewById(R.id.add_type_trend);//活动点击添加跟进
        submit_trend = (Button) findViewById(R.id.submit_trend);//活动提交跟进
        trend_content = (EditText) findViewById(R.id.trend_content);//活动跟进内容
        ll_cover_home = (LinearLayout) findViewById(R.id.ll_clu_cover_home);
    }

    private void initData() {

        mtv_customer.setText(mEntity.getCustomerName());
        mtv_name.setText(mEntity.getActivityName());
        // The two planned dates are formatted separately and joined with "-".
        mtv_time.setText(DateUtils.formatDateToChineseYMD(mEntity.getPlanBeginTime()) +
                "-" + DateUtils.formatDateToChineseYMD(mEntity.getPlanEndTime()));

        pullScrollView.addBodyView(contentLayout);
        mTrendTwoAdapter = new TrendTwoAdapter(ctx, mList,mTitleBarView.getTitle());
        mListView.setAdapter(mTrendTwoAdapter);
        // The progress bar shown here is dismissed in LoadTrendTask's finally block.
        loadWaitProgressBar();
        new LoadTrendTask().execute();
    }

    private void initListener() {
        mRLayout_head.setOnClickListener(this);

        pullScrollView.setOnPullListener(this);
        submit_trend.setOnClickListener(this);
        add_type_trend.setOnClickListener(this);
    }

    @Override
    protected void initViews() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.RLayout_head:
                // Reuses the received intent, so extras from the caller carry over.
                intent.setClass(ctx, ActivityDetailActivity.class);
                intent.putExtra("selectIf", selectIf);
                intent.putExtra("isFromHis",isFromHis);
                intent.putExtra("back_text",mTitleBarView.getLeftButtonText());
                intent.putExtra("bean", mEntity);
                startActivity(intent);
                break;
            case R.id.add_type_trend:
                // The follow-up screen is started with request code 1; onActivityResult reloads
                // the list when it returns result code 10.
                trends.setActivityCode(mEntity.getDataCode());
                // This local intent shadows the field of the same name inside this case only.
                Intent intent = new Intent(ctx, ContactFollowInActivity.class);
                intent.putExtra("back_text", mTitleBarView.getTitle());
                intent.putExtra("title", ctx.getResourcesString(R.string.activity_trend));
                intent.putExtra("bean",trends);
                startActivityForResult(intent, 1);
                break;
            case R.id.submit_trend:
                // Only text that is non-empty after trimming is posted; otherwise a message dialog
                // is shown and nothing is sent.
                if(StringUtils.isNotEmpty(trend_content.getText().toString().trim())){
                    new AddNewTrendTask().execute();
                }else {
                    DialogUtils.dialogMessage(ctx,"跟进内容是不能为空的！");
                }
                break;

            default:
                break;
        }

    }

    /**
     * 下拉刷新
     */
    @Override
    public void refresh() {
        // The reload is posted to run after 1 ms through a Handler on the current thread's looper,
        // rather than inside the pull callback itself.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                // 重置pullScrollView的headerView
                pullScrollView.setheaderViewReset();
                // The adapter is cleared and the page reset to 1 before loading, because
                // LoadTrendTask only appends; otherwise page 1 would be duplicated under the old
                // items.
                pageIndex = 1;
                mTrendTwoAdapter.clearAlls();
                new LoadTrendTask().execute();

            }
        }, 1);
    }

    /**
     * 上拉加载更多
     */
    @Override
    public void loadMore() {
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                // 重置pullScrollView的footerView
                pullScrollView.setfooterViewReset();
                // If this load fails, LoadTrendTask steps pageIndex back, so the next load-more
                // asks for the same page again.
                pageIndex++;
                new LoadTrendTask().execute();
            }
        }, 1);
    }

    /**
     * Posts the typed text as a new follow-up for the current activity. On success it reloads the
     * list from page 1.
     */
    class AddNewTrendTask extends AsyncTask<String, Void, Response> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            ActivityHomeActivity.this.loadWaitProgressBar();
        }

        @Override
        protected Response doInBackground(String... params) {
            Response response = null;
            try {
                // The request carries a page built from the current pageIndex with size 10,
                // alongside the new follow-up.
                ActivityReqContent reqContent = new ActivityReqContent(new Page(pageIndex, 10));
                // This local TrendEntity is a fresh object, separate from the field used for the
                // follow-up screen.
                TrendEntity trends = new TrendEntity();
                trends.setActivityCode(mEntity.getDataCode());
                trends.setFollowWay("038005");//跟进方式
                trends.setChargePersonCode(StringUtils.getUser(ctx).getDataCode());
                trends.setFollowContent(trend_content.getText().toString().trim());
                trends.setFollowContentType(1);
                reqContent.setTrends(trends);
                Request requestDetail = HttpUtils.getRequest(ctx, "TRE_0002", reqContent);
                // Any exception leaves response null, which onPostExecute reports as a failed
                // request.
                response = DXIService.execute(ctx, RestClient.URL, requestDetail, TrendRespContent.class);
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
                    ActivityHomeActivity.this.showErrorView("请求数据失败");
                    ActivityHomeActivity.this.dismissProgressBar();
                    return;
                } else {
                    if (!StatusCode.ProcessCode.PROCESS_SUCCESS.getCode()
                            .equals(result.getStatus())) {
                        // A status other than the success code is mapped to a string resource for
                        // the error view.
                        String errMessage = getString(StatusCode.ProcessCode.getType(result.getStatus()));
                        ActivityHomeActivity.this.showErrorView(errMessage);
                        return;
                    }
                }

                TrendRespContent content = (TrendRespContent) result.getContent();
                // On success the progress bar stays up, because the LoadTrendTask started here
                // dismisses it when it finishes. When the flag is false, it is dismissed directly.
                if (content.getFlag()){//添加成功
                    trend_content.setText("");
                    // 重置pullScrollView的headerView
                    pullScrollView.setheaderViewReset();
                    pageIndex = 1;
                    mTrendTwoAdapter.clearAlls();
                    new LoadTrendTask().execute();
                    StringUtils.hideInputMethod(ctx);
                }else{
                    ActivityHomeActivity.this.dismissProgressBar();
                }

            } catch (Exception e) {
                e.printStackTrace();

            }
        }
    }

    /**
     * Loads one page (size 10) of follow-ups for mEntity's data code and appends it to the
     * adapter.
     */
    class LoadTrendTask extends AsyncTask<String, Void, Response> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            isTrendFinish = false;

        }

        @Override
        protected Response doInBackground(String... params) {
            Response response = null;
            try {
                ActivityReqContent reqContent = new ActivityReqContent(new Page(pageIndex, 10));
                reqContent.setActivityCode(mEntity.getDataCode());
                Request requestDetail = HttpUtils.getRequest(ctx, "TRE_0001", reqContent);
                response = DXIService.execute(ctx, RestClient.URL, requestDetail, TrendRespContent.class);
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
                    ActivityHomeActivity.this.showErrorView("请求数据失败");
                    // The page is rolled back only above 1. For example, a failed load-more at
                    // page 3 leaves pageIndex at 2, while a failed load at page 1 stays at 1.
                    if (pageIndex > 1) pageIndex--;
                } else {
                    if (!StatusCode.ProcessCode.PROCESS_SUCCESS.getCode()
                            .equals(result.getStatus())) {
                        String errMessage = getString(StatusCode.ProcessCode.getType(result.getStatus()));
                        ActivityHomeActivity.this.showErrorView(errMessage);
                        if (pageIndex > 1) pageIndex--;
                        return;
                    }
                }

                TrendRespContent content = (TrendRespContent) result.getContent();
                List<TrendEntity> entities = content.getTrendsLine();
                // Items are appended, so any full reload must call clearAlls first, as every
                // caller in this class does.
                mTrendTwoAdapter.addItems(entities);
                // 判断是否去掉更多视图
                isHideMoreView(content.getPage(), pullScrollView);
                mTrendTwoAdapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();

            } finally {
                // Runs on every path, including the early return for a non-success status, so
                // isTrendFinish is always restored.
                isTrendFinish = true;
                if (isRelationFinish) {
                    ActivityHomeActivity.this.dismissProgressBar();
                }
            }
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // When the shared static flag is set on returning to this screen, the screen closes
        // instead of showing stale data.
        if(Constant.isSibmitUpdate){
            finish();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 1 (the follow-up screen) with result code 10 triggers a fresh load
        // from page 1; any other result is ignored.
        if (requestCode == 1 && resultCode == 10) {
            loadWaitProgressBar();
            pullScrollView.setheaderViewReset();
            pageIndex = 1;
            mTrendTwoAdapter.clearAlls();
            new LoadTrendTask().execute();
        }

    }

}

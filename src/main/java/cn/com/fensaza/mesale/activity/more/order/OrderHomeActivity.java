/*
 * Home screen for one order: a header with the order name, customer and creation date, and below
 * it a paged list of follow-up trends loaded from the server. onCreate reads the "bean" order and
 * flags, then runs initTitle, initGui, initData and initListener in that order. initData attaches
 * the inflated content to the pull-to-refresh view and starts the first LoadTrendTask. Trends are
 * fetched ten per page with request "TRE_0001" using the inherited pageIndex. A trend typed in the
 * text box is posted with "TRE_0002". A successful post, a pull refresh, or result code 10 from
 * the follow-in editor all clear the adapter, reset pageIndex to 1 and reload through the same
 * task.
 */
package cn.com.fensaza.mesale.activity.more.order;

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
import cn.com.fensaza.mesale.entity.table.OrderEntity;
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
import cn.com.fensaza.mesale.view.horizontalistview.HorizontalListView;
import cn.com.fensaza.mesale.view.pulltorefreshview.PullScrollView;
import cn.com.fensaza.mesale.view.titlebar.TitleBarView;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单的首页显示界面
 */
public class OrderHomeActivity extends BaseActivity implements PullScrollView.OnPullListener, View.OnClickListener {
    private OrderEntity mEntity;
    /**
     * Defaults to true; when false, onCreate disables trend input and shows the cover layer.
     */
    private boolean selectIf;

    private PullScrollView pullScrollView;
    private LinearLayout contentLayout;
    private LinearLayout ll_clu_cover_home;
    private RelativeLayout mRLayout_head;// 头部
    private TextView mtv_name;// 订单名称
    private TextView mtv_customer;// 客户
    private TextView mtv_time;// 创建时间
    private ImageView im_item_icon;// 中间部分的图标
    private ImageView im_double_arrow;// 进入详情的图标

    private HorizontalListView mHorizontalListView;
    private ListView mListView;// 跟进动态的列表

    private ImageView add_type_trend;// 去往编辑跟进动态界面
    private Button submit_trend;// 提交动态 按钮
    private EditText trend_content;// 跟进内容

    // 需要传递的参数
    Intent intent_to = new Intent();
    /**
     * The launching intent, reused when opening OrderDetailActivity so that its extras carry over.
     */
    private Intent intent;

    // 共同一个listview
    private List<TrendEntity> mList = new ArrayList<TrendEntity>();
    private TrendTwoAdapter mTrendTwoAdapter;

    /**
     * Completion flags shared by the load tasks: LoadTrendTask clears isTrendFinish while it runs
     * and dismisses the progress bar at the end only if isRelationFinish is true.
     */
    private boolean isRelationFinish = true;
    private boolean isTrendFinish = true;

    /**
     * Carries this order's code to the follow-in editor; it is separate from the local TrendEntity
     * that AddNewTrendTask posts.
     */
    TrendEntity trends = new TrendEntity();// 全局参数---动态
    private boolean isFromHis = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.more_home_activity);
        intent = getIntent();
        mEntity = (OrderEntity) intent.getSerializableExtra("bean");
        isFromHis = intent.getBooleanExtra("isFromHis", false);
        selectIf = getIntent().getBooleanExtra("selectIf", true);
        initTitle();
        initGui();
        initData();
        initListener();

        // 不可操作时禁用跟进动态
        if (!selectIf) {
            // Turns off every way of adding a trend and lays the cover layer over the screen to
            // block touches.
            trend_content.setClickable(false);// 跟进动态不可编辑
            trend_content.setFocusable(false);// 同上
            submit_trend.setClickable(false);
            add_type_trend.setClickable(false);
            ll_clu_cover_home.setVisibility(View.VISIBLE);// 显示透明层
        }
    }

    /* 顶部导航标题栏 */
    @Override
    protected void initTitle() {
        mLayout_title = (LinearLayout) findViewById(R.id.content_title_layout);// 加在顶部
        mTitleBarView = new TitleBarView(ctx);
        mLayout_title.addView(mTitleBarView.setup());

        // 标题栏
        mTitleBarView.setTitle(R.string.order_home_title);
        mTitleBarView.setLeftButton(R.drawable.title_left_normal, R.string.order_form);
        mTitleBarView.setLeftButtonAction(leftClickListener);
    }

    private void initGui() {
        pullScrollView = (PullScrollView) findViewById(R.id.scroll);

        // 初始滚动布局
        contentLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.activity_home_activity, null);// 内容布局
        ll_clu_cover_home = (LinearLayout) findViewById(R.id.ll_clu_cover_home);
        mRLayout_head = (RelativeLayout) contentLayout.findViewById(R.id.RLayout_head);
        mtv_customer = (TextView) contentLayout.findViewById(R.id.tv_customer);
        mtv_name = (TextView) contentLayout.findViewById(R.id.tv_name);
        mtv_time = (TextView) contentLayout.findViewById(R.id.tv_startTime_endTime);
        im_item_icon = (ImageView) contentLayout.findViewById(R.id.im_item_icon);
        im_double_arrow = (ImageView) contentLayout.findViewById(R.id.im_double_arrow);
        mHorizontalListView = (HorizontalListView) contentLayout.findViewById(R.id.hlist_item);// 头部横向list
        mListView = (ListView) contentLayout.findViewById(R.id.listview);// 动态信息list
        add_type_trend = (ImageView) findViewById(R.id.add_type_trend);
        submit_trend = (Button) findViewById(R.id.submit_trend);
        trend_content = (EditText) findViewById(R.id.trend_content);
    }

    private void initData() {
        mtv_customer.setText(mEntity.getCustomerName());
        mtv_name.setText(mEntity.getOrderName());
        mtv_time.setText(DateUtils.formatDateToChineseYMD(mEntity.getCreateTime()));// 创建时间

        im_item_icon.setImageResource(R.drawable.order_item_icon);// 图标
        im_double_arrow.setImageResource(R.drawable.order_double_arrow);// 图标

        // 初始滚动布局
        pullScrollView.addBodyView(contentLayout);// 初始底层布局

        // 跟进动态
        mTrendTwoAdapter = new TrendTwoAdapter(ctx, mList, mTitleBarView.getTitle());// 控制item title
        mListView.setAdapter(mTrendTwoAdapter);
        // The progress bar shown here is dismissed in the finally block of
        // LoadTrendTask.onPostExecute.
        loadWaitProgressBar();

        new LoadTrendTask().execute();// 跟进动态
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
        case R.id.RLayout_head:// 跳转到详情界面
            intent.setClass(ctx, OrderDetailActivity.class);
            // The left button's text becomes the detail screen's back label, and the flags are
            // passed on so that screen applies the same restrictions.
            intent.putExtra("back_text", mTitleBarView.getLeftButtonText());// 上级对应标题名称
            intent.putExtra("selectIf", selectIf);
            intent.putExtra("isFromHis", isFromHis);
            intent.putExtra("bean", mEntity);
            startActivity(intent);
            break;
        case R.id.add_type_trend:// 编辑动态
            trends.setOrderCode(mEntity.getDataCode());
            // This local intent shadows the field; request code 1 is the one onActivityResult
            // checks for.
            Intent intent = new Intent(ctx, ContactFollowInActivity.class);
            intent.putExtra("back_text", mTitleBarView.getTitle());// 上级对应标题名称
            intent.putExtra("title", ctx.getResourcesString(R.string.order_trend));
            intent.putExtra("bean", trends);// 上级需要展示的信息
            startActivityForResult(intent, 1);
            break;
        case R.id.submit_trend:// 提交动态
            // The content is trimmed first, so whitespace-only input is rejected with a dialog.
            if (StringUtils.isNotEmpty(trend_content.getText().toString().trim())) {
                new AddNewTrendTask().execute();
            } else {
                DialogUtils.dialogMessage(ctx, "跟进内容是不能为空的!");
            }
            break;
        }
    }

    /**
     * 跟进动态
     */
    class LoadTrendTask extends AsyncTask<String, Void, Response> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Marks the load as in flight; it is reset in onPostExecute's finally block.
            isTrendFinish = false;
        }

        @Override
        protected Response doInBackground(String... params) {
            Response response = null;
            try {
                // Page size is fixed at 10; pageIndex is read on the background thread at the time
                // the task runs.
                ActivityReqContent reqContent = new ActivityReqContent(new Page(pageIndex, 10));
                reqContent.setOrderCode(mEntity.getDataCode());
                Request requestDetail = HttpUtils.getRequest(ctx, "TRE_0001", reqContent);
                // Any exception is logged and leaves response null, which onPostExecute treats as
                // a failed request.
                response = DXIService.execute(ctx, RestClient.URL, requestDetail, TrendRespContent.class);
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
                    // Rolls back the increment from loadMore so the same page is fetched again
                    // next time: a load-more from page 2 to 3 that fails returns pageIndex to 2.
                    // It never drops below 1.
                    if (pageIndex > 1) pageIndex--;
                    return;
                } else if (!StatusCode.ProcessCode.PROCESS_SUCCESS.getCode().equals(response.getStatus())) {// 不成功，弹出错误消息
                    // The server status is mapped to a string resource to produce the error text.
                    String errMessage = getString(StatusCode.ProcessCode.getType(response.getStatus()));
                    showErrorView(errMessage);
                    if (pageIndex > 1) pageIndex--;
                    return;
                }
                TrendRespContent content = (TrendRespContent) response.getContent();
                List<TrendEntity> entities = content.getTrendsLine();
                mTrendTwoAdapter.addItems(entities);
                // The returned Page decides whether the pull view keeps offering load-more.
                isHideMoreView(content.getPage(), pullScrollView);
                mTrendTwoAdapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // finally also runs after the early returns, so the flag is always reset and the
                // progress bar dismissed whether the request succeeded or failed.
                isTrendFinish = true;
                if (isRelationFinish) {
                    dismissProgressBar();
                }
            }
        }
    }

    /**
     * 新增动态
     */
    class AddNewTrendTask extends AsyncTask<String, Void, Response> {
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
                // A fresh entity is built per post, holding only the order code, the fixed follow
                // way and content type, the current user as charge person, and the trimmed text.
                TrendEntity trends = new TrendEntity();

                trends.setOrderCode(mEntity.getDataCode());// 订单编码
                trends.setFollowWay("038005");// 跟进方式（固定）
                trends.setChargePersonCode(StringUtils.getUser(ctx).getDataCode());
                trends.setFollowContent(trend_content.getText().toString().trim());// 跟进内容
                trends.setFollowContentType(1);// 跟进内容类型（固定）
                reqContent.setTrends(trends);

                Request requestDetail = HttpUtils.getRequest(ctx, "TRE_0002", reqContent);
                response = DXIService.execute(ctx, RestClient.URL, requestDetail, TrendRespContent.class);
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
                    dismissProgressBar();
                    showErrorView("请求数据失败");
                    return;
                } else if (!StatusCode.ProcessCode.PROCESS_SUCCESS.getCode().equals(response.getStatus())) {// 不成功，弹出错误消息
                    dismissProgressBar();
                    String errMessage = getString(StatusCode.ProcessCode.getType(response.getStatus()));
                    showErrorView(errMessage);
                    return;
                }
                TrendRespContent content = (TrendRespContent) response.getContent();
                // On success the progress bar stays up, because the reload below dismisses it when
                // it finishes; when the flag is false it is dismissed here.
                if (content.getFlag()) {
                    trend_content.setText("");
                    pullScrollView.setheaderViewReset();// 下拉刷新
                    pageIndex = 1;
                    mTrendTwoAdapter.clearAlls();
                    new LoadTrendTask().execute();

                    StringUtils.hideInputMethod(ctx);
                } else {
                    dismissProgressBar();
                }
            } catch (Exception e) {
                e.printStackTrace();
                dismissProgressBar();
            }
        }
    }

    @Override
    public void refresh() {
        // Posting through a Handler defers the reset and reload to a later pass of this thread's
        // message loop instead of running them inside the pull callback.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                pullScrollView.setheaderViewReset();
                pageIndex = 1;// 回到第一页
                mTrendTwoAdapter.clearAlls();
                new LoadTrendTask().execute();
            }
        }, 1L);
    }

    @Override
    public void loadMore() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                pullScrollView.setfooterViewReset();
                // Advances the page before loading; LoadTrendTask undoes this if the request
                // fails.
                pageIndex++;
                new LoadTrendTask().execute();
            }
        }, 1L);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Global flag, shared with OrderDetailActivity, that closes this screen on return once an
        // order update has been submitted.
        if (Constant.isSibmitUpdate) {// 提交成功 finish
            OrderHomeActivity.this.finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a return from the follow-in editor (request 1) with result code 10 triggers a full
        // reload from page 1.
        if (requestCode == 1 && resultCode == 10) {
            // 刷新跟进动态
            loadWaitProgressBar();

            pullScrollView.setheaderViewReset();// 下拉刷新
            pageIndex = 1;
            mTrendTwoAdapter.clearAlls();
            new LoadTrendTask().execute();
        }
    }
}

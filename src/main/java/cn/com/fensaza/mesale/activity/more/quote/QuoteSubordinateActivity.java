/*
 * Shows a paged list of quotations loaded from the server, filters it locally as the user types,
 * and opens a detail screen for the tapped entry. onCreate runs initTitle, which wires the views
 * and starts the first LoadQuoteTask, then initData, which builds the backing list and adapter,
 * then initListener, which handles item clicks. Every load (first, pull-to-refresh or load-more)
 * runs LoadQuoteTask. The task reads pageIndex, appends the returned page to data and notifies the
 * adapter. The filter TextWatcher and the item-click handler share isSearch, which decides whether
 * a position indexes into data or into the filtered changData.
 */
package cn.com.fensaza.mesale.activity.more.quote;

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
import cn.com.fensaza.mesale.adapter.QuoteListAdapter;
import cn.com.fensaza.mesale.db.dao.impl.QuoteDaoImpl;
import cn.com.fensaza.mesale.entity.table.QuoteEntity;
import cn.com.fensaza.mesale.server.base.Page;
import cn.com.fensaza.mesale.server.http.HttpUtils;
import cn.com.fensaza.mesale.server.http.RestClient;
import cn.com.fensaza.mesale.server.request.QuoteReqContent;
import cn.com.fensaza.mesale.server.request.Request;
import cn.com.fensaza.mesale.server.response.QuoteRespContent;
import cn.com.fensaza.mesale.server.response.Response;
import cn.com.fensaza.mesale.task.DXIService;
import cn.com.fensaza.mesale.util.StatusCode;
import cn.com.fensaza.mesale.util.StringUtils;
import cn.com.fensaza.mesale.view.customview.ClearEditText;
import cn.com.fensaza.mesale.view.pulltorefreshview.PullScrollView;
import cn.com.fensaza.mesale.view.titlebar.TitleBarView;

import java.util.ArrayList;
import java.util.List;

public class QuoteSubordinateActivity extends BaseActivity implements
        PullScrollView.OnPullListener, View.OnClickListener {

    private PullScrollView pullScrollView; //刷新

    private LinearLayout contentLayout; //全部内容view

    private ListView listView;

    private List<QuoteEntity> data;

    private QuoteListAdapter mAdapter;

    /**
     * One-based page number sent with each request. Refresh resets it to 1 and load-more
     * increments it. A failed load steps it back so the same page is asked for again.
     */
    private int pageIndex = 1;

    private LinearLayout mLayoutSearchHistory;

    private QuoteEntity quoteEntity;

    private QuoteDaoImpl quoteDaoImpl;

    /**
     * Set false in onCreate and not changed anywhere else in this class; it is passed to every
     * adapter and to both started activities.
     */
    private boolean selectIf = false;

    private ClearEditText filter_edit;

    /**
     * True while the filter box holds text, so item clicks read from changData instead of data.
     */
    private boolean isSearch = false;

    /**
     * Filtered subset of data, rebuilt on every text change; the same list is reused, so it is
     * cleared before each rebuild.
     */
    private List<QuoteEntity> changData = new ArrayList<QuoteEntity>();

    /**
     * 加载更多
     */
    private View.OnClickListener moreOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Same steps as loadMore, but without its one-second delay and without clearing the
            // filter.
            pullScrollView.setfooterViewReset();
            pageIndex++;
            new QuoteSubordinateActivity.LoadQuoteTask().execute();

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.quote_subordinate_activity);
        quoteDaoImpl = new QuoteDaoImpl(ctx);
        selectIf = false;
        // Order matters: initTitle finds listView, pullScrollView and contentLayout, which
        // initData and initListener then use. initTitle also starts the first load before data
        // exists. This works because AsyncTask posts onPostExecute to the main thread, which is
        // still busy in onCreate, so data is assigned before any results are appended.
        initTitle();
        initData();
        initListener();
    }

    private void initListener() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // A click made while searching is also recorded locally: the entry is flagged as
                // searched, stamped with the current time in milliseconds and written through the
                // DAO before the detail screen opens.
                if (isSearch) {
                    quoteEntity = changData.get(position);
                    quoteEntity.setHaseSeache(true);
                    quoteEntity.setFirstClickTime(System.currentTimeMillis());
                    quoteDaoImpl.creatOrderOrUpdate(quoteEntity);
                } else {
                    quoteEntity = data.get(position);
                }

                // QuoteHomeActivity receives the selection flag and the tapped entity under the
                // keys "selectIf" and "bean".
                Intent intent = new Intent();
                intent.setClass(ctx, QuoteHomeActivity.class);
                intent.putExtra("selectIf", selectIf);
                intent.putExtra("bean", quoteEntity);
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
        mTitleBarView.setLeftButton(R.drawable.title_left_normal, R.string.the_quotation);
        mTitleBarView.setLeftButtonAction(leftClickListener);

        filter_edit = (ClearEditText) findViewById(R.id.filter_edit);
        pullScrollView = (PullScrollView) findViewById(R.id.scroll);
        // Inflated without a parent; initData later adds it to the pull-to-refresh view as its
        // body.
        contentLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.pull_content_layout, null);
        //点击搜索
        mLayoutSearchHistory = (LinearLayout) contentLayout
                .findViewById(R.id.llayout_search_history);
        listView = (ListView) contentLayout.findViewById(R.id.pull_mylistView);

        // execute runs onPreExecute synchronously, so the wait indicator appears while the title
        // is still being set up.
        new QuoteSubordinateActivity.LoadQuoteTask().execute();

        mLayoutSearchHistory.setOnClickListener(this);


        /**
         * 当输入框里面的值为空，更新为原来的列表，否则为过滤数据列表
         */
        filter_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

                // An entry is kept if its quotation name, customer name or person-in-charge name
                // contains the typed text. A new adapter is set on every keystroke rather than
                // notifying the old one. The adapter's second boolean is true for the filtered
                // list and false for the full list.
                if (s.length() > 0) {
                    isSearch = true;
                    changData.clear();

                    for (QuoteEntity orderEntity : data) {
                        if (StringUtils.isContainsStr(orderEntity.getQuotationName(), s.toString()) || StringUtils.isContainsStr(orderEntity.getCustomerName(), s.toString()) ||
                                StringUtils.isContainsStr(orderEntity.getChargePersonName(), s.toString())) {
                            changData.add(orderEntity);
                        }
                    }
                    mAdapter = new QuoteListAdapter(ctx, changData, true, true, selectIf);
                    listView.setAdapter(mAdapter);

                } else {
                    isSearch = false;
                    mAdapter = new QuoteListAdapter(ctx, data, true, false, selectIf);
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

    @Override
    protected void initViews() {

    }

    /**
     * 数据初始化
     */
    private void initData() {

        data = new ArrayList<QuoteEntity>();
        // The adapter wraps the same list instance that LoadQuoteTask appends to, so
        // notifyDataSetChanged is enough to show new pages.
        mAdapter = new QuoteListAdapter(ctx, data, true, false, selectIf);
        listView.setAdapter(mAdapter);
        pullScrollView.addBodyView(contentLayout);
        pullScrollView.setOnPullListener(this);
    }

    @Override
    public void refresh() {
        // After a one-second delay this clears the filter first, so the list shows data rather
        // than a stale filtered subset. It then clears the adapter and restarts from page 1.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                filter_edit.setText("");
                pullScrollView.setheaderViewReset();
                pageIndex = 1;
                mAdapter.clearAlls();
                new QuoteSubordinateActivity.LoadQuoteTask().execute();

            }
        }, 1000);
    }

    @Override
    public void loadMore() {
        // Clears the filter for the same reason as refresh, then asks for the next page; the
        // result is appended after the rows already loaded.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                filter_edit.setText("");
                pullScrollView.setfooterViewReset();
                pageIndex++;
                new QuoteSubordinateActivity.LoadQuoteTask().execute();
            }
        }, 1000);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llayout_search_history:
                Intent mIntent = new Intent();
                mIntent.setClass(this, QuoteSearchHistoryActivity.class);
                Bundle bundle = new Bundle();
                mIntent.putExtra("selectIf", selectIf);
                startActivity(mIntent);
                break;

            default:
                break;
        }
    }

    class LoadQuoteTask extends AsyncTask<String, Void, Response> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadWaitProgressBar();
        }

        @Override
        protected Response doInBackground(String... params) {
            Response response = null;
            try {
                // 报价
                QuoteReqContent reqContent = new QuoteReqContent(new Page(pageIndex, 10));
                reqContent.setCurrentOwner(false);
                Request requestDetail = HttpUtils.getRequest(ctx, "QUO_0001", reqContent);
                // 发送请求，获取数据
                response = DXIService.execute(ctx, RestClient.URL, requestDetail, QuoteRespContent.class);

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
                    // Rolling back keeps pageIndex on the last page that loaded. If loading page 3
                    // fails it returns to 2, so the next load-more asks for page 3 again. Page 1
                    // is never rolled back.
                    if (pageIndex > 1) pageIndex--;
                } else {
                    String status = response.getStatus();
                    if (!StatusCode.ProcessCode.PROCESS_SUCCESS.getCode().equals(status)) {
                        // The server status code is mapped to a string resource that becomes the
                        // shown message.
                        String errMessage = getString(StatusCode.ProcessCode.getType(status));
                        showErrorView(errMessage);
                        if (pageIndex > 1) pageIndex--;
                        // Returning inside try still runs the finally block, so the progress bar
                        // is dismissed on this path too.
                        return;
                    }
                }
                // select success
                QuoteRespContent content = (QuoteRespContent) response.getContent();
                List<QuoteEntity> listEntities = content.getQuotations();
                // A null or empty page leaves data unchanged.
                if (listEntities != null && listEntities.size() > 0) {

                    data.addAll(listEntities);

                }

                // The page info in the response decides whether the load-more footer stays
                // visible.
                isHideMoreView(content.getPage(), pullScrollView);


                mAdapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                dismissProgressBar();
            }

        }
    }

}

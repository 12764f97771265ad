/*
 * Shows the opportunity list, loaded page by page from the server and filtered on the device as
 * the user types. LoadActivityTask sends the request for the current pageIndex and appends the
 * returned page to data, which backs mListAdapter. Pull-to-refresh and load-more reset or advance
 * pageIndex before starting a new task, and a failed request moves the index back. Intent extras
 * pick the mode. With "isrelevance", tapping an item returns it to the caller. Otherwise the tap
 * opens its home screen, and "flag" with "code" limit the request to one clue, customer or
 * contact. onResume reloads from page 1 when the shared Constant.isSibmitUpdate flag is set.
 */
package cn.com.fensaza.mesale.activity.more.opportunity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.com.fensaza.mesale.R;
import cn.com.fensaza.mesale.activity.base.BaseActivity;
import cn.com.fensaza.mesale.adapter.OpportunityListAdapter;
import cn.com.fensaza.mesale.db.dao.impl.OpportunityEntityDaoImpl;
import cn.com.fensaza.mesale.entity.table.OpportunityEntity;
import cn.com.fensaza.mesale.server.base.Page;
import cn.com.fensaza.mesale.server.http.HttpUtils;
import cn.com.fensaza.mesale.server.http.RestClient;
import cn.com.fensaza.mesale.server.request.OpportunityReqContent;
import cn.com.fensaza.mesale.server.request.Request;
import cn.com.fensaza.mesale.server.response.OpportunityRespContent;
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

/**
 * 机会管理
 */
public class OpportunityActivity extends BaseActivity implements PullScrollView.OnPullListener,View.OnClickListener,AdapterView.OnItemClickListener{
    /**
     * Backing list for mListAdapter. initData replaces it, and each successful load appends one
     * page to it.
     */
    private List<OpportunityEntity> data = new ArrayList<OpportunityEntity>();

    /**
     * 1-based page number sent by the next request. loadMore increments it, refresh and onResume
     * set it back to 1, and a failed load steps it back by one.
     */
    private int pageIndex = 1;

    private PullScrollView pullScrollView;                    //拉动滚动控件
    private LinearLayout contentLayout;
    private ClearEditText filter_edit;                        //搜索编辑框
    private ListView listView;
    private LinearLayout mLayoutSearchHistory;                 //搜索历史
    private LinearLayout mLayoutQuerySubordinate;              //查询下属
    /**
     * mListAdapter always shows the full loaded list; mAdapter is whichever adapter is on screen,
     * the filtered one while searching or mListAdapter otherwise.
     */
    private OpportunityListAdapter mAdapter, mListAdapter;
    private Intent mIntent;
    private OpportunityEntityDaoImpl orderDaoImpl;
    Intent intent_from;
    private String fromCode;
    private String fromFlag;
    Intent intent = new Intent();
    private String back_text;

    /**
     * True when the screen was opened to pick an opportunity, in which case a tap returns the item
     * instead of opening it.
     */
    private boolean isrelevance = false;

    /**
     * Filtered subset of data, rebuilt from scratch on every text change.
     */
    private List<OpportunityEntity> changData = new ArrayList<OpportunityEntity>();
    /**
     * Read by onItemClick to decide whether a tapped item is saved to the local store.
     */
    private boolean isSearch = false;//标记选择搜索状态
    private boolean selectIf=true;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_list_opport_activity_activity);
        data.clear();
        orderDaoImpl = new OpportunityEntityDaoImpl(ctx);
        // Read before initTitle and initData because both build adapters with it and the load task
        // marks entities with it.
        selectIf = getIntent().getBooleanExtra("selectIf", true);
        initTitle();
        initData();
        if (!selectIf){
            mTitleBarView.setVisibility(View.GONE);
        }
    }

    /**
     * 标题初始化
     *
     * @Title: initTitle
     */
    protected void initTitle() {
        intent_from = getIntent();
        isrelevance = intent_from.getBooleanExtra("isrelevance", false);// 机会相关跳转

        fromCode = intent_from.getStringExtra("code");
        fromFlag = intent_from.getStringExtra("flag");
        back_text = intent_from.getStringExtra("back_text");
        mLayout_title = (LinearLayout) findViewById(R.id.content_title_layout);
        mTitleBarView = new TitleBarView(ctx);
        mLayout_title.addView(mTitleBarView.setup());
        mTitleBarView.setTitle(R.string.opportunity);
        mTitleBarView.setLeftButton(R.drawable.title_left_normal, 0, back_text);
        mTitleBarView.setLeftButtonAction(leftClickListener);

        filter_edit = (ClearEditText) findViewById(R.id.filter_edit);
        pullScrollView = (PullScrollView) findViewById(R.id.scroll);
        contentLayout = (LinearLayout) this.getLayoutInflater().inflate(R.layout.pull_content_layout,null);
        listView = (ListView) contentLayout.findViewById(R.id.pull_mylistView);
        mLayoutSearchHistory = (LinearLayout) contentLayout.findViewById(R.id.llayout_search_history);
        mLayoutQuerySubordinate = (LinearLayout) contentLayout.findViewById(R.id.llayout_query_subordinate);
        mLayoutSearchHistory.setOnClickListener(this);
        mLayoutQuerySubordinate.setOnClickListener(this);

        if (isrelevance){//若是机会关联跳转过去的

            mLayoutSearchHistory.setVisibility(View.GONE);
            mLayoutQuerySubordinate.setVisibility(View.GONE);
        } else {
            mLayoutSearchHistory.setVisibility(View.VISIBLE);
            mLayoutQuerySubordinate.setVisibility(View.VISIBLE);
            mTitleBarView.setRightButton(R.drawable.add_customer,"");
            mTitleBarView.setRightAction(rightOnClickListener);
        }

        if (StringUtils.isNotEmpty(fromFlag)){//若是从详情页过去获取的，则不显示 （搜索历史、查询下属）

            mLayoutSearchHistory.setVisibility(View.GONE);
            mLayoutQuerySubordinate.setVisibility(View.GONE);
        }

        //加载数据
        new LoadActivityTask().execute();

        filter_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Searches only the pages already loaded, matching the text against chance name,
                // customer name or person in charge. For example, with two pages (20 items)
                // loaded, typing a name lists just the matching ones in a new adapter.
                if (s.length()>0){
                    mLayoutSearchHistory.setVisibility(View.GONE);
                    mLayoutQuerySubordinate.setVisibility(View.GONE);
                    changData.clear();
                    isSearch = true;
                    for (OpportunityEntity bean : data) {
                        if (StringUtils.isContainsStr(bean.getChanceName(), s.toString())
                                ||StringUtils.isContainsStr(bean.getCustomerName(), s.toString())
                                ||StringUtils.isContainsStr(bean.getChargePersonName(), s.toString())){
                            changData.add(bean);
                        }
                    }
                    mAdapter = new OpportunityListAdapter(ctx, changData,false,true,selectIf);
                    listView.setAdapter(mAdapter);
                }else {
                    // Empty text leaves search mode and puts the full-list adapter back without
                    // reloading.
                    isSearch = false;
                    mLayoutSearchHistory.setVisibility(View.VISIBLE);
                    mLayoutQuerySubordinate.setVisibility(View.VISIBLE);
                    mAdapter = mListAdapter;
                    listView.setAdapter(mAdapter);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged (Editable s){

            }
        });
    }

    private void initData() {
        // The adapter is built on this new list, so later code must clear or append to data rather
        // than reassign it.
        data = new ArrayList<OpportunityEntity> ();
        mListAdapter = new OpportunityListAdapter(ctx, data,false,false,selectIf);
        listView.setAdapter(mListAdapter);
        listView.setOnItemClickListener(this);
        pullScrollView.addBodyView(contentLayout);
        pullScrollView.setOnPullListener(this);
    }

    @Override
    protected void initViews() {

    }

    /**
     * 下拉刷新
     */
    @Override
    public void refresh() {
        // Waits one second on the main thread before resetting, so the pull header can show before
        // the list is reloaded.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Clearing the text fires the watcher, which restores the full-list adapter before
                // the list is emptied and page 1 is requested again.
                filter_edit.setText("");
                pullScrollView.setheaderViewReset();
                pageIndex = 1;
                data.clear();
                mListAdapter.clearAlls();
                new LoadActivityTask().execute();
            }
        }, 1000);
    }

    /**
     * 上拉加载
     */
    @Override
    public void loadMore() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                filter_edit.setText("");
                pullScrollView.setfooterViewReset();
                // For example, with pages 1 to 3 shown this requests page 4. If it fails,
                // onPostExecute sets the index back to 3 so the next pull asks for page 4 again.
                pageIndex++;
                new LoadActivityTask().execute();
            }
        }, 1000);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llayout_search_history:
                //搜索历史
                mIntent = new Intent();
                mIntent.setClass(this, OpportunitySearchHistoryActivity.class);
                mIntent.putExtra("selectIf",selectIf);
                startActivity(mIntent);
                break;
            case R.id.llayout_query_subordinate:
                //查询下属
                mIntent = new Intent();
                mIntent.setClass(ctx,OpportunitySubordinateActivity.class);
                mIntent.putExtra("selectIf",selectIf);
                startActivity(mIntent);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Asks the adapter on screen, filtered or full, so the position maps to the right item in
        // both modes.
        OpportunityEntity bean = (OpportunityEntity)parent.getAdapter().getItem(position);
        if (isrelevance){
            // Picking mode: the chosen entity goes back in the launching intent and this screen
            // closes.
            intent_from.putExtra("bean",bean);
            this.setResult(14, intent_from);
            finish();
        }else {
            // An item opened from search results is marked as searched, stamped with the click
            // time and saved to the local store.
            if (isSearch){
                bean.setHaseSeache(true);
                bean.setFirstClickTime(System.currentTimeMillis());
                orderDaoImpl.creatOpportunityEntityOrUpdate(bean);
            }
            intent.setClass(ctx, OpportunityHomeActivity.class);
            intent.putExtra("selectIf",selectIf);
            intent.putExtra("bean", bean);
            startActivity(intent);
        }
    }

    class LoadActivityTask extends AsyncTask<String,Void, Response> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadWaitProgressBar();
        }

        @Override
        protected Response doInBackground(String... params) {

            Response response = null;
            try {
                // Requests page pageIndex with 10 per page, limited to opportunities owned by the
                // current user.
                OpportunityReqContent reqContent=new OpportunityReqContent(new Page(pageIndex,10));
                reqContent.setCurrentOwner(true);
                // With no flag or an unknown flag, no clue, customer or contact filter is added.
                if ("clue".equals(fromFlag)){
                    reqContent.setClueCode(fromCode);
                }else if ("customer".equals(fromFlag)){
                    reqContent.setCustomerCode(fromCode);
                }else if ("contacts".equals(fromFlag)){
                    reqContent.setContactsCode(fromCode);
                }
                Request requestDetail= HttpUtils.getRequest(ctx, "CHA_0001", reqContent);
                response= DXIService.execute(ctx, RestClient.URL, requestDetail, OpportunityRespContent.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Any exception is printed and leaves response null, which onPostExecute treats as a
            // failed request.
            return response;
        }

        @Override
        protected void onPostExecute(Response response) {
            super.onPostExecute(response);
            try {
                // A null response or a non-success status both step pageIndex back (never below 1)
                // and show an error view, so the failed page is requested again next time.
                if (response==null){
                    String errMessage="请求数据失败";
                    if (pageIndex > 1) pageIndex--;
                    showErrorView(errMessage);return;
                }else{
                    if(!StatusCode.ProcessCode.PROCESS_SUCCESS.getCode().equals(response.getStatus())){
                        // Maps the server status to a string resource for the message.
                        int res = StatusCode.ProcessCode.getType(response.getStatus());
                        String errMessage=getString(res);
                        if (pageIndex > 1) pageIndex--;
                        showErrorView(errMessage);return;
                    }
                }
                OpportunityRespContent content=(OpportunityRespContent)response.getContent();
                List<OpportunityEntity> listEntities = content.getChances();
                if (listEntities!=null&&listEntities.size()>0){
                    // In select mode every new entity is flagged before it is added to the list.
                    if (selectIf){
                        for (OpportunityEntity bean:listEntities){

                            bean.setSelectIf(true);
                        }
                    }
                    data.addAll(listEntities);
                }
                // Passes the returned page info to the base-class helper that shows or hides the
                // load-more footer.
                isHideMoreView(content.getPage(),pullScrollView);
                mListAdapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }finally {
                // Runs for the early returns inside try as well, so the progress bar is always
                // dismissed.
                dismissProgressBar();
            }
        }
    }



    /**
     *添加点击监听
     */
    private View.OnClickListener rightOnClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            intent.putExtra("back_text", mTitleBarView.getTitle());
            intent.setClass(ctx, AddNewOpportunityActivity.class);
            startActivity(intent);
        }
    };

    private View.OnClickListener moreOnClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            pullScrollView.setfooterViewReset();
            pageIndex++;
            new LoadActivityTask().execute();
        }
    };


    @Override
    protected void onResume() {
        super.onResume();
        // The flag is static and shared across screens. Clearing it here before the reload makes
        // the reload happen once per set.
        if (Constant.isSibmitUpdate) {
            Constant.isSibmitUpdate = false;
            filter_edit.setText("");
            pullScrollView.setheaderViewReset();
            pageIndex = 1;
            mListAdapter.clearAlls();
            data.clear();
            new LoadActivityTask().execute();
        }
    }
}

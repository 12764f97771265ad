/*
 * Builds the home screen of a sales app. The screen has an auto-scrolling banner, two grids of
 * shortcuts, five sales-funnel stage rows that open list screens, and a funnel count panel and
 * stage area chart filled from the server. When the view is created, five AsyncTasks start
 * together: one fetches the home report and draws it, and four make sure the local product,
 * product type, price and dictionary tables hold data, downloading and storing them only when a
 * table is empty. Each task records success in its own boolean flag and then calls syncResult,
 * which counts completions; after the fifth it shows one success or failure toast and hides the
 * progress bar shown at start. All click handlers reuse one shared Intent field to start the next
 * screen.
 */
package cn.com.fensaza.mesale.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.fensaza.mesale.R;
import cn.com.fensaza.mesale.activity.MainActivity;
import cn.com.fensaza.mesale.activity.home.ContactListActivity;
import cn.com.fensaza.mesale.activity.home.MessageListActivity;
import cn.com.fensaza.mesale.activity.home.SigninListActivity;
import cn.com.fensaza.mesale.activity.home.TodayActivity;
import cn.com.fensaza.mesale.activity.home.TrendListActivity;
import cn.com.fensaza.mesale.activity.home.VisitListActivity;
import cn.com.fensaza.mesale.activity.more.activity.ActivitiesActivity;
import cn.com.fensaza.mesale.activity.more.clue.ClueActivity;
import cn.com.fensaza.mesale.activity.more.contract.ContractActivity;
import cn.com.fensaza.mesale.activity.more.opportunity.OpportunityActivity;
import cn.com.fensaza.mesale.activity.more.order.OrderActivity;
import cn.com.fensaza.mesale.activity.more.quote.QuoteActivity;
import cn.com.fensaza.mesale.adapter.HomeGridViewOneAdapter;
import cn.com.fensaza.mesale.adapter.HomeGridViewTwoAdapter;
import cn.com.fensaza.mesale.adapter.ViewFlowAdapter;
import cn.com.fensaza.mesale.db.dao.impl.DictionaryDaoImpl;
import cn.com.fensaza.mesale.db.dao.impl.ProductDaoImpl;
import cn.com.fensaza.mesale.db.dao.impl.ProductPriceDaoImpl;
import cn.com.fensaza.mesale.db.dao.impl.ProductTypeDaoImpl;
import cn.com.fensaza.mesale.entity.table.ChanceTrendEntity;
import cn.com.fensaza.mesale.entity.table.DictionaryEntity;
import cn.com.fensaza.mesale.entity.table.ProductEntity;
import cn.com.fensaza.mesale.entity.table.ProductPricesEntity;
import cn.com.fensaza.mesale.entity.table.ProductType;
import cn.com.fensaza.mesale.entity.table.SalesFunnelEntity;
import cn.com.fensaza.mesale.fragment.base.BaseFragment;
import cn.com.fensaza.mesale.server.http.HttpUtils;
import cn.com.fensaza.mesale.server.http.RestClient;
import cn.com.fensaza.mesale.server.request.CommonRequestContent;
import cn.com.fensaza.mesale.server.request.Request;
import cn.com.fensaza.mesale.server.response.HomeInitRespContent;
import cn.com.fensaza.mesale.server.response.Response;
import cn.com.fensaza.mesale.server.response.SynchronizationRespContent;
import cn.com.fensaza.mesale.task.DXIService;
import cn.com.fensaza.mesale.util.Constant;
import cn.com.fensaza.mesale.util.DateUtils;
import cn.com.fensaza.mesale.util.DialogUtils;
import cn.com.fensaza.mesale.util.LogUtils;
import cn.com.fensaza.mesale.util.StatusCode;
import cn.com.fensaza.mesale.util.StringUtils;
import cn.com.fensaza.mesale.util.ToastTools;
import cn.com.fensaza.mesale.view.areachart.AreaChartView;
import cn.com.fensaza.mesale.view.dialog.AlertDialogView;
import cn.com.fensaza.mesale.view.viewflow.CircleFlowIndicator;
import cn.com.fensaza.mesale.view.viewflow.ViewFlow;

import com.intsig.openapilib.OpenApi;
import com.intsig.openapilib.OpenApiParams;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Returned by getFragmentName as this fragment's identifier.
     */
    public static final String TAG = "HomeFragment";

    /**
     * Title bar text, set to the home title in initData; public, unlike the other view fields.
     */
    public TextView mTitle_text;
    /**
     * Hosting activity captured in onAttach and used as the context for intents, dialogs, toasts
     * and the DAO lookups inside the background tasks. It is cast to MainActivity for the scan
     * shortcut, so position 5 of the first grid works only under that host.
     */
    private Activity mActivity;

    private ViewFlow mViewFlow;
    private CircleFlowIndicator mCircleFlowIndicator;
    private ViewFlowAdapter mViewFlowAdapter;

    private LinearLayout mLayout_home_clue;
    private LinearLayout mLayout_home_opportunity;
    private LinearLayout mLayout_home_quote;
    private LinearLayout mLayout_home_contract;
    private LinearLayout mLayout_home_order;

    private GridView mGridView_one;
    private GridView mGridView_two;
    private HomeGridViewOneAdapter mHomeGridViewOneAdapter;
    private HomeGridViewTwoAdapter mHomeGridViewTwoAdapter;

    private TextView tv_funnel_clue;
    private TextView tv_funnel_chance;
    private TextView tv_funnel_quote;
    private TextView tv_funnel_contract;
    private TextView tv_funnel_order;
    
    /**
     * Container that receives the AreaChartView built in setSocietyPhaseValue.
     */
    private LinearLayout mLayout_linechart;
    /**
     * Created only after a successful home report; null until then.
     */
    AreaChartView areaChartView;

    /**
     * Root returned by onCreateView; initGui looks up every child view through this field rather
     * than the onViewCreated parameter, which is the same object.
     */
    private View view;

    /**
     * Scanner API and its parameters, fetched again from MainActivity on each scan tap.
     */
    private OpenApi openApi;
    private OpenApiParams params;
    /**
     * Dialog text assigned just before upDataCamCard runs; that method reads these fields instead
     * of taking parameters, so they must be set first.
     */
    private String title;
    private String message;

    /**
     * The three arrays have six entries each and are passed together to HomeGridViewOneAdapter.
     * The order of names matches positions 0 to 5 in itemClickListener_one, so reordering an entry
     * means updating that switch too.
     */
    private int[] icons = {
            R.drawable.home_visit_icon, R.drawable.home_follow_icon,
            R.drawable.home_signin_icon, R.drawable.home_contacts_icon,
            R.drawable.home_message_icon, R.drawable.home_sweep_icon1
    };
    private int[] images = {
            R.drawable.home_visit, R.drawable.home_follow, R.drawable.home_contacts, R.drawable.home_today,
            R.drawable.home_tomorrow, R.drawable.home_sweep
    };
    private int[] names = {
            R.string.home_visit_name, R.string.home_follow_name,
            R.string.home_signin_name, R.string.home_contacts_name,
            R.string.home_message_name, R.string.home_sweep_name
    };
    /**
     * Banner drawable ids, filled in initData.
     */
    private ArrayList<Integer> mViewFlowlist = new ArrayList<Integer>();

    /**
     * One Intent shared by every click handler: each handler sets the target class and extras on
     * this same object before starting it, so extras set by an earlier tap, such as time or
     * selectedId, stay attached on later launches.
     */
    Intent intent = new Intent();

    /**
     * Factory with no arguments; the fragment reads no arguments bundle.
     */
    public static HomeFragment newInstance() {
        HomeFragment homeFragment = new HomeFragment();
        return homeFragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Stored before any view callback runs, since every handler and task below depends on it.
        mActivity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflated without attaching to container; the framework attaches the returned view.
        view = inflater.inflate(R.layout.home_fragment, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views must be bound before the tasks start, because their onPostExecute methods write
        // into the funnel texts and the chart layout.
        initGui();
        // The progress indicator stays up until syncResult sees all five tasks finish.
        loadWaitProgressBar();
        // Reset so the count of five checked in syncResult refers to this batch only.
        syncCount = 0;
        // execute() runs each task's onPreExecute right here on the UI thread, clearing its flag.
        // The onPostExecute methods are posted to the UI thread, so none can run before initData
        // and initListener below finish. With the default serial executor, the five doInBackground
        // bodies run one after another.
        new LoadInitAync().execute();
        new LoadProductAync().execute();
        new LoadTypeAync().execute();
        new LoadPriceAync().execute();
        new LoadDictAync().execute();
        initData();
        initListener();
    }

    /**
     * Binds every widget field from R.layout.home_fragment; an id absent from that layout leaves a
     * null field that later code dereferences.
     */
    private void initGui() {
        mViewFlow = (ViewFlow) view.findViewById(R.id.home_viewFlow);
        mCircleFlowIndicator = (CircleFlowIndicator) view.findViewById(R.id.home_circleFlowIndicator);
        mTitle_text = (TextView) view.findViewById(R.id.title_text);

        mGridView_one = (GridView) view.findViewById(R.id.home_gridView_one);
        mGridView_two = (GridView) view.findViewById(R.id.home_gridView_two);

        mLayout_home_clue = (LinearLayout) view.findViewById(R.id.llayout_home_clue);
        mLayout_home_opportunity = (LinearLayout) view.findViewById(R.id.llayout_home_opportunity);
        mLayout_home_quote = (LinearLayout) view.findViewById(R.id.llayout_home_quote);
        mLayout_home_contract = (LinearLayout) view.findViewById(R.id.llayout_home_contract);
        mLayout_home_order = (LinearLayout) view.findViewById(R.id.llayout_home_order);

        tv_funnel_clue = (TextView) view.findViewById(R.id.tv_funnel_clue);
        tv_funnel_chance = (TextView) view.findViewById(R.id.tv_funnel_chance);
        tv_funnel_quote = (TextView) view.findViewById(R.id.tv_funnel_quote);
        tv_funnel_contract = (TextView) view.findViewById(R.id.tv_funnel_contract);
        tv_funnel_order = (TextView) view.findViewById(R.id.tv_funnel_order);
        mLayout_linechart = (LinearLayout) view.findViewById(R.id.ll_home_linechart);
    }

    private void initData() {
        mViewFlowlist.add(R.drawable.home_scroll_1);
        mViewFlowlist.add(R.drawable.home_scroll_2);
        mViewFlowlist.add(R.drawable.home_scroll_3);
        mViewFlowAdapter = new ViewFlowAdapter(getActivity(), mViewFlow);
        mViewFlowAdapter.setItems(mViewFlowlist);
        mViewFlow.setAdapter(mViewFlowAdapter);
        mViewFlow.setFlowIndicator(mCircleFlowIndicator);
        // The side buffer equals the number of banner images, three here.
        mViewFlow.setmSideBuffer(mViewFlowAdapter.getItems().size()); // 实际图片张数，
        // Starts at position 3000, three images times 1000, a multiple of the item count.
        mViewFlow.setSelection(mViewFlowAdapter.getItems().size() * 1000); // 设置初始位置
        // The banner advances every 4000 ms once the timer below starts.
        mViewFlow.setTimeSpan(4000);
        mViewFlow.startAutoFlowTimer();

        mHomeGridViewOneAdapter = new HomeGridViewOneAdapter(getActivity(), icons, names, images);
        mGridView_one.setAdapter(mHomeGridViewOneAdapter);

        // This adapter takes no data arrays here; positions 0 to 7 map to screens in
        // itemClickListener_two.
        mHomeGridViewTwoAdapter = new HomeGridViewTwoAdapter(getActivity());
        mGridView_two.setAdapter(mHomeGridViewTwoAdapter);

        mTitle_text.setText(R.string.title_home);
        mTitle_text.setVisibility(View.VISIBLE);
    }

    /**
     * Registered after initData so both grids already have adapters; the five funnel stage rows
     * route through this fragment's onClick.
     */
    private void initListener() {
        mGridView_one.setOnItemClickListener(itemClickListener_one);
        mGridView_two.setOnItemClickListener(itemClickListener_two);
        mLayout_home_clue.setOnClickListener(this);
        mLayout_home_opportunity.setOnClickListener(this);
        mLayout_home_quote.setOnClickListener(this);
        mLayout_home_contract.setOnClickListener(this);
        mLayout_home_order.setOnClickListener(this);
    }

    @Override
    public String getFragmentName() {
        return TAG;
    }

    /**
     * Routes taps in the first grid by position. Each case except 5 launches a screen with the
     * shared intent, which first receives back_text, the home title bar label.
     */
    private AdapterView.OnItemClickListener itemClickListener_one = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
            intent.putExtra("back_text", getResourcesString(R.string.title_bar_home));
            switch (position) {
                case 0://我的拜访
                    intent.setClass(mActivity, VisitListActivity.class);
                    startActivity(intent);
                    break;
                case 1://我的跟进
                    intent.setClass(mActivity, TrendListActivity.class);
                    startActivity(intent);
                    break;
                case 2://我的签到
                    intent.setClass(mActivity, SigninListActivity.class);
                    startActivity(intent);
                    break;
                case 3://我的联系人
                    intent.putExtra("selectedId", "");//查询全部联系人
                    intent.setClass(mActivity, ContactListActivity.class);
                    // Started for result with request code 1212, so the chosen contact comes back
                    // to this fragment's onActivityResult.
                    startActivityForResult(intent, 1212);
                    break;
                case 4://我的消息
                    intent.setClass(mActivity, MessageListActivity.class);
                    Constant.isShow = false;//点击  【消息】，则去掉HOME界面上我的消息上面的红点
                    // reFresh redraws the first grid so its adapter picks up the cleared flag
                    // before the message screen opens.
                    reFresh();
                    startActivity(intent);
                    break;
                case 5://扫一扫
                    // Casts the host to MainActivity; this tap throws ClassCastException under any
                    // other host activity.
                    openApi = ((MainActivity) mActivity).getOpenApi();
                    params = ((MainActivity) mActivity).getParams_2();
                    // Two checks run in order: the scanner app must be installed, then it must
                    // support the open API. Either failure shows a download dialog instead of
                    // scanning, and each branch breaks out of the switch.
                    if (!openApi.isCamCardInstalled(mActivity)) {
                        title = "提示";
                        message = "您好：您手机上未安装名片全能王,请去下载";
                        upDataCamCard();
                        break;
                    } else if (!openApi.isExistAppSupportOpenApi(mActivity)) {
                        title = "提示";
                        message = "您好：当前手机上的名片全能王不支持扫描功能,请重新下载";
                        upDataCamCard();
                        break;
                    } else {
                        // 4097 is the request code handed to the library together with the hosting
                        // activity and the MainActivity parameters.
                        openApi.recognizeCardByCapture(mActivity, 4097, params);// 请求扫描名片
                        break;
                    }
                default:
                    break;
            }
        }

        // Shows a dialog built from the title and message fields; confirming opens the library's
        // download link with ACTION_VIEW. It builds a local Intent and leaves the shared field
        // untouched.
        private void upDataCamCard() {
            DialogUtils.dialogTitleMessageCancelClick(mActivity, title, message, new AlertDialogView.ViewClickListener() {

                @Override
                public void OnViewClick() {
                    Uri uri = Uri.parse(openApi.getDownloadLink());
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                }
            });
        }
    };

    /**
     * Unlike the first grid, every position here ends in the single startActivity after the
     * switch, so each case only picks the class and extras.
     */
    private AdapterView.OnItemClickListener itemClickListener_two = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
            intent.putExtra("back_text", getResourcesString(R.string.title_bar_home));
            switch (position) {
                case 0://今天
                    // Today and tomorrow both open TodayActivity and are told apart only by the
                    // time extra, in milliseconds, and the title.
                    intent.putExtra("time", DateUtils.getCurrentTimeMillis());
                    intent.putExtra("back_text", getResourcesString(R.string.title_bar_home));
                    intent.putExtra("title", getResourcesString(R.string.home_today_name));
                    intent.setClass(mActivity, TodayActivity.class);
                    break;
                case 1://明天
                    intent.putExtra("time", DateUtils.getTomorrowMillis());
                    intent.putExtra("back_text", getResourcesString(R.string.title_bar_home));
                    intent.putExtra("title", getResourcesString(R.string.home_tomorrow_name));
                    intent.setClass(mActivity, TodayActivity.class);
                    break;
                case 2://活动
                    intent.setClass(mActivity, ActivitiesActivity.class);
                    break;
                case 3://线索
                    intent.setClass(mActivity, ClueActivity.class);
                    break;
                case 4://销售机会
                    intent.setClass(mActivity, OpportunityActivity.class);
                    break;
                case 5://报价
                    intent.setClass(mActivity, QuoteActivity.class);
                    break;
                case 6://合同
                    intent.setClass(mActivity, ContractActivity.class);
                    break;
                case 7://订单
                    intent.setClass(mActivity, OrderActivity.class);
                    break;
                // Unknown positions fall back to the activities screen, the same target as
                // position 2.
                default://活动
                    intent.setClass(mActivity, ActivitiesActivity.class);
                    break;
            }
            startActivity(intent);
        }
    };

    /**
     * Handles the five funnel stage rows registered in initListener; each row opens the list for
     * its stage, and any other view id falls back to the activities screen.
     */
    @Override
    public void onClick(View v) {
        intent.putExtra("back_text", getResourcesString(R.string.title_bar_home));
        switch (v.getId()) {
            case R.id.llayout_home_clue:
                intent.setClass(mActivity, ClueActivity.class);
                break;
            case R.id.llayout_home_opportunity:
                intent.setClass(mActivity, OpportunityActivity.class);
                break;
            case R.id.llayout_home_quote:
                intent.setClass(mActivity, QuoteActivity.class);
                break;
            case R.id.llayout_home_contract:
                intent.setClass(mActivity, ContractActivity.class);
                break;
            case R.id.llayout_home_order:
                intent.setClass(mActivity, OrderActivity.class);
                break;
            default://活动
                intent.setClass(mActivity, ActivitiesActivity.class);
                break;
        }
        startActivity(intent);
    }

    /******************************************* 销售漏斗数据 *********************************************************/

    private void setSaleFunnelValue(int clueValue, int chanceValue, int quoteValue, int contractValue, int orderValue) {
        // Each stage count becomes text through StringUtils.joinString with the 个 unit suffix; the
        // values come straight from SalesFunnelEntity in LoadInitAync.
        tv_funnel_clue.setText(StringUtils.joinString(String.valueOf(clueValue), "", "个"));
        tv_funnel_chance.setText(StringUtils.joinString(String.valueOf(chanceValue), "", "个"));
        tv_funnel_quote.setText(StringUtils.joinString(String.valueOf(quoteValue), "", "个"));
        tv_funnel_contract.setText(StringUtils.joinString(String.valueOf(contractValue), "", "个"));
        tv_funnel_order.setText(StringUtils.joinString(String.valueOf(orderValue), "", "个"));
    }

    /*******************************************商机阶段面积图数据*********************************************************/

    private void setSocietyPhaseValue(List<String> listName, List<Double> listCountValue) {
        // The chart is full screen width by half screen height; a 1080 × 1920 screen gives 1080 ×
        // 960, centered in its parent.
        DisplayMetrics dm = getResources().getDisplayMetrics(); // 获取屏幕分辨率
        int scrWidth = dm.widthPixels;
        int scrHeight = (int)(dm.heightPixels * 0.5);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(scrWidth, scrHeight);  
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);  
        
        double maxValue  =0;
        double baseValue = 0;
        // Finds the largest count; an empty list skips the loop and leaves maxValue at 0. Each
        // element goes through toString and parseDouble, so a null element throws, which the catch
        // in LoadInitAync.onPostExecute absorbs, leaving isInitFinish false.
        int size = listCountValue.size();
        if(size>=1){
        	double max = Double.parseDouble(listCountValue.get(0).toString());
        	for(int i=0; i<size; i++){
        		double temp = Double.parseDouble(listCountValue.get(i).toString());
        		if(temp>max){
        			max = temp;
        		}
        	}
        	maxValue = max;
        }
        
        // 坐标轴分5段：最大值不足5时固定为 5，否则按最大值的 1/5 推算刻度
        if(maxValue<5){
        	// Counts below 5, including an empty list, get a fixed top of 5 and a step of 1.
        	maxValue = 5;
        	baseValue = 1;
        }else{
        	// For a maximum of 20, baseValue is 4 and maxValue becomes 5 × (1 + 4) = 25; for a
        	// maximum of 5, baseValue is 1 and maxValue 10. In both branches the top always sits
        	// above the largest count.
        	baseValue = maxValue/5;
        	maxValue = 5 * (1+baseValue);
        }
    	
         // The chart receives the raw names and counts plus the computed top and step, and is then
         // appended to mLayout_linechart.
         areaChartView = new AreaChartView(getActivity(), listName, listCountValue, maxValue, baseValue);    
         
         //将它添加到画布  
         mLayout_linechart.addView(areaChartView, layoutParams);  
         
    }

    /**
     * A completion counter plus one success flag per task. Each flag is cleared in its task's
     * onPreExecute and set true only when that task's work succeeds. syncCount changes only in
     * syncResult on the UI thread, while the four data flags are written in doInBackground and
     * read after onPostExecute.
     */
    private int syncCount = 0;
    boolean isInitFinish = false;
    boolean isProductFinish = false;
    boolean isTypeFinish = false;
    boolean isPriceFinish = false;
    boolean isDictFinish = false;

    /**
     * Called exactly once per task from its onPostExecute, so the fifth call marks the end of the
     * batch. Only then is one toast chosen: success only if all five flags are true, otherwise the
     * error message. A sixth call would not equal 5 and would show nothing.
     */
    private void syncResult() {
        try {
            syncCount++;
        } catch (Exception ex) {

        } finally {
            if (syncCount == 5) {
                if (isProductFinish && isTypeFinish
                        && isPriceFinish && isDictFinish &&  isInitFinish) {
                    ToastTools.ToastMessage(mActivity, getResourcesString(R.string.init_data_finish_message));
                } else {
                    ToastTools.ToastMessage(mActivity, getResourcesString(R.string.init_data_finish_message_erroe));
                }
                dismissProgressBar();
            }
        }
    }



    /**
     * 刷新我的消息
     */
    public void reFresh() {
        // Re-binds only the first grid and needs initData to have run, since the adapter is
        // created there.
        mHomeGridViewOneAdapter.notifyDataSetChanged();
    }


    /**
     * Loads the home report with request code RPT_0001 for the current owner and fills the funnel
     * counts and the stage chart.
     */
    class LoadInitAync extends AsyncTask<String, Void, Response> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            isInitFinish = false;
        }

        @Override
        protected Response doInBackground(String... arg0) {

            Response response = null;
            CommonRequestContent reqContent = new CommonRequestContent();
            try {
                reqContent.setCurrentOwner(true);
                Request requestDetail = HttpUtils
                        .getRequest(getActivity(), "RPT_0001", reqContent);
                response = DXIService.execute(getActivity(), RestClient.URL, requestDetail,
                        HomeInitRespContent.class);
            } catch (Exception ex) {
            }
            // Any exception leaves response null, which onPostExecute treats the same as a failed
            // status.
            return response;
        }

        @Override
        protected void onPostExecute(Response response) {
            super.onPostExecute(response);
            try {
                // Both a non-null response and the success status code are required; otherwise
                // isInitFinish stays false.
                if (response != null
                        && StatusCode.ProcessCode.PROCESS_SUCCESS.getCode().equals(
                        response.getStatus())) {

                    // A null chance trend or funnel in the content throws on first use below,
                    // lands in the empty catch and still reaches syncResult through finally.
                    HomeInitRespContent content = (HomeInitRespContent) response.getContent();
                    ChanceTrendEntity chanceTrendEntity = content.getChanceTrend();
                    SalesFunnelEntity salesFunnelEntity = content.getSalesFunnel();
                    //输出图表的数据 -- 商机阶段
                    LogUtils.d("","getFollowup==="+chanceTrendEntity.getStageCount()+chanceTrendEntity.getStageNames());
                    
                    //输出销售漏斗的数据
                    LogUtils.d("","getFollowup==="+salesFunnelEntity.getActivity());
                    
                    // The funnel text is set before the chart is built, so a chart failure can
                    // leave counts on screen while isInitFinish remains false.
                    setSaleFunnelValue(salesFunnelEntity.getClue(),salesFunnelEntity.getChance(),salesFunnelEntity.getQuotation(),salesFunnelEntity.getContract(),salesFunnelEntity.getOrder());
                    setSocietyPhaseValue(chanceTrendEntity.getStageNames(),chanceTrendEntity.getStageCount());
                    isInitFinish = true;
                } else {
                    isInitFinish = false;
                }
            } catch (Exception ex) {
            } finally {
                // Runs whether parsing succeeded or threw, so this task always advances the
                // completion count.
                syncResult();
            }

        }
    }


    /**
     * Makes sure the local product table has rows. Existing rows count as success with no network
     * call; an empty table triggers PRO_0001, and success then depends on syncProduct returning
     * true.
     */
    class LoadProductAync extends AsyncTask<String, Void, Response> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            isProductFinish = false;
        }

        @Override
        protected Response doInBackground(String... arg0) {

            List<ProductEntity> mProductList = new ArrayList<ProductEntity>();
            CommonRequestContent reqContent = new CommonRequestContent();
            try {
                mProductList = ProductDaoImpl.getInstance(mActivity).queryAllProducts();
                if (mProductList != null && mProductList.size() > 0) {
                    isProductFinish = true;
                } else { //请求 PRO_0001 全量产品
                    Request requestDetail = HttpUtils.getRequest(
                            mActivity, "PRO_0001", reqContent);

                    Response response = DXIService.execute(mActivity, RestClient.URL, requestDetail,
                            SynchronizationRespContent.class);

                    if (response != null && StatusCode.ProcessCode.PROCESS_SUCCESS.getCode().equals(
                            response.getStatus())) {

                        SynchronizationRespContent content = (SynchronizationRespContent) response.getContent();
                        mProductList = content.getProducts();
                        if (ProductDaoImpl.getInstance(mActivity).syncProduct(mProductList)) {
                            isProductFinish = true;
                        }
                    }
                }
            } catch (Exception ex) {
            }

            // Always returns null; the outcome travels only through isProductFinish, not through
            // the result passed to onPostExecute.
            return null;
        }

        @Override
        protected void onPostExecute(Response result) {
            super.onPostExecute(result);
            // Counted as complete whatever the outcome; the flag decides which toast appears.
            syncResult();

        }
    }

    /**
     * The same local-first pattern for product types, using request PRO_0002 and storing through
     * ProductTypeDaoImpl.synchronousDatas.
     */
    class LoadTypeAync extends AsyncTask<String, Void, Response> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            isTypeFinish = false;
        }

        @Override
        protected Response doInBackground(String... arg0) {

            List<ProductType> mTypeList = new ArrayList<ProductType>();
            CommonRequestContent reqContent = new CommonRequestContent();
            try {
                mTypeList = ProductTypeDaoImpl.getInstance(mActivity).queryAllList();
                if (mTypeList != null && mTypeList.size() > 0) {
                    isTypeFinish = true;
                } else {
                    Request requestDetail = HttpUtils.getRequest(
                            mActivity, "PRO_0002", reqContent);

                    Response response = DXIService.execute(mActivity, RestClient.URL, requestDetail,
                            SynchronizationRespContent.class);

                    if (response != null && StatusCode.ProcessCode.PROCESS_SUCCESS.getCode().equals(
                            response.getStatus())) {
                        SynchronizationRespContent content = (SynchronizationRespContent) response.getContent();
                        mTypeList = content.getProductTypes();

                        // A false return from the store leaves isTypeFinish false, and the batch
                        // then ends with the error toast.
                        if (ProductTypeDaoImpl.getInstance(mActivity).synchronousDatas(mTypeList)) {
                            isTypeFinish = true;
                        }
                    }
                }
            } catch (Exception ex) {
            }

            return null;
        }

        @Override
        protected void onPostExecute(Response result) {
            super.onPostExecute(result);
            syncResult();
        }
    }

    /**
     * The same local-first pattern for standard prices, using request PRO_0004 and
     * content.getStandardPrices().
     */
    class LoadPriceAync extends AsyncTask<String, Void, Response> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            isPriceFinish = false;
        }

        @Override
        protected Response doInBackground(String... arg0) {

            List<ProductPricesEntity> mPricesList = new ArrayList<ProductPricesEntity>();
            CommonRequestContent reqContent = new CommonRequestContent();
            try {
                mPricesList = ProductPriceDaoImpl.getInstance(mActivity).queryAllList();
                if (mPricesList != null && mPricesList.size() > 0) {
                    isPriceFinish = true;
                } else { // 请求 PRO_0004 价格清单
                    Request requestDetail = HttpUtils.getRequest(
                            mActivity, "PRO_0004", reqContent);

                    Response response = DXIService.execute(mActivity, RestClient.URL, requestDetail,
                            SynchronizationRespContent.class);

                    if (response != null && StatusCode.ProcessCode.PROCESS_SUCCESS.getCode().equals(
                            response.getStatus())) {
                        SynchronizationRespContent content = (SynchronizationRespContent) response.getContent();
                        mPricesList = content.getStandardPrices();
                        if (ProductPriceDaoImpl.getInstance(mActivity).synchronousDatas(mPricesList)) {
                            isPriceFinish = true;
                        }
                    }
                }

            } catch (Exception ex) {
            }

            // Returns null like the other data tasks; isPriceFinish carries the result.
            return null;
        }

        @Override
        protected void onPostExecute(Response result) {
            super.onPostExecute(result);
            syncResult();
        }
    }


    /**
     * The same local-first pattern for dictionary entries with request DICT_0001; this task does
     * not download again when rows already exist.
     */
    class LoadDictAync extends AsyncTask<String, Void, Response> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            isDictFinish = false;
        }

        @Override
        protected Response doInBackground(String... arg0) {

            List<DictionaryEntity> mDictList = new ArrayList<DictionaryEntity>();
            CommonRequestContent reqContent = new CommonRequestContent();

            try {
                mDictList = DictionaryDaoImpl.getInstance(mActivity).queryAllList();
                if (mDictList != null && mDictList.size() > 0) {
                    isDictFinish = true;
                } else { //请求 DICT_0001 数据字典

                    Request requestDetail = HttpUtils.getRequest(mActivity, "DICT_0001",
                            reqContent);
                    Response response = DXIService.execute(mActivity, RestClient.URL, requestDetail,
                            SynchronizationRespContent.class);

                    if (response != null && StatusCode.ProcessCode.PROCESS_SUCCESS.getCode().equals(
                            response.getStatus())) {
                        SynchronizationRespContent content = (SynchronizationRespContent) response.getContent();
                        mDictList = content.getDicts();
                        // The flag is set only when the store reports success; an exception
                        // anywhere above leaves it false.
                        if (DictionaryDaoImpl.getInstance(mActivity).synchronousDatas(mDictList)) {
                            isDictFinish = true;
                        }
                    }
                }
            } catch (Exception ex) {

            }
            return null;
        }

        @Override
        protected void onPostExecute(Response result) {
            super.onPostExecute(result);
            // The fifth of the five calls that close the batch, whichever task finishes last.
            syncResult();

        }
    }
}

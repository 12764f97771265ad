/*
 * Shows one sales opportunity as a header (customer, opportunity name, begin–end date range) above
 * a pull-to-refresh list of its follow-up records and a horizontal strip of related record kinds,
 * and lets the user add follow-ups. The entity arrives as the "bean" extra. onCreate builds the
 * title, views, data and listeners in that order. Three AsyncTasks call the server:
 * LoadRelationTask fetches the relation kinds, LoadTrendTask fetches one page of follow-ups at the
 * shared pageIndex, and AddNewTrendTask posts a typed follow-up and then reloads page 1. The two
 * loading tasks share the isRelationFinish and isTrendFinish flags so the single progress bar is
 * dismissed only after both are done, and selectIf false makes the input bar read-only.
 */
package cn.com.fensaza.mesale.activity.more.opportunity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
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
import cn.com.fensaza.mesale.activity.home.ContactListActivity;
import cn.com.fensaza.mesale.activity.home.SigninListActivity;
import cn.com.fensaza.mesale.activity.more.activity.ActivitiesActivity;
import cn.com.fensaza.mesale.activity.more.clue.ClueActivity;
import cn.com.fensaza.mesale.activity.more.contract.ContractActivity;
import cn.com.fensaza.mesale.activity.more.order.OrderActivity;
import cn.com.fensaza.mesale.activity.more.quote.QuoteActivity;
import cn.com.fensaza.mesale.adapter.RelationAdapter;
import cn.com.fensaza.mesale.adapter.TrendTwoAdapter;
import cn.com.fensaza.mesale.entity.table.OpportunityEntity;
import cn.com.fensaza.mesale.entity.table.RelationsEntity;
import cn.com.fensaza.mesale.entity.table.TrendEntity;
import cn.com.fensaza.mesale.server.base.Page;
import cn.com.fensaza.mesale.server.http.HttpUtils;
import cn.com.fensaza.mesale.server.http.RestClient;
import cn.com.fensaza.mesale.server.request.ActivityReqContent;
import cn.com.fensaza.mesale.server.request.Request;
import cn.com.fensaza.mesale.server.response.RelationRespContent;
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

public class OpportunityHomeActivity extends BaseActivity implements PullScrollView.OnPullListener,View.OnClickListener,AdapterView.OnItemClickListener{
	private PullScrollView pullScrollView;
	private RelativeLayout mRLayout_head,rLayout_horizontallist; // 机会头布局容器
	private TextView mtv_customer,mtv_name,mtv_time; // 客户、机会名称、时间
	private ImageView im_item_icon,im_double_arrow,add_type_trend;
	private ListView mListView; // 列表选项
	private HorizontalListView mHorizontalListView; // 横向列表
	private LinearLayout contentLayout,ll_clu_cover_home;

	/**
	 * Holds the launching intent; onClick reuses it to open the detail screen, so that screen
	 * receives the original extras plus the ones added there.
	 */
	private Intent intent;
	/**
	 * Shared by every relation tap; each tap sets back_text, flag, code and the target class again
	 * before starting the activity.
	 */
	Intent intent_to = new Intent(); // 意图传值中间变量
	private EditText trend_content;
	private Button submit_trend;

	private OpportunityEntity mEntity;

	private RelationAdapter mRelationAdapter;// 横向list
	private TrendTwoAdapter mTrendTwoAdapter; // 跟进adapter
	private List<TrendEntity> mList = new ArrayList<>();
	/**
	 * Both start true; each loading task sets its own flag false in onPreExecute and true in its
	 * finally block, so whichever task ends second dismisses the progress bar. Both callbacks run
	 * on the main thread, so the flags are not read concurrently.
	 */
	private boolean isRelationFinish = true, isTrendFinish = true;

	/**
	 * One entity reused for every add-follow-up tap; only its chance code is set before it is
	 * handed to ContactFollowInActivity.
	 */
	TrendEntity trends = new TrendEntity();
	/**
	 * Defaults to true when the extra is absent; false turns the input bar read-only in onCreate
	 * and is passed on to the detail, activity and quote screens.
	 */
	private boolean selectIf;
	private boolean isFromHis = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_home_activity);
		intent = getIntent();
		// initData dereferences this entity right away, so the caller must supply it.
		mEntity = (OpportunityEntity)intent.getSerializableExtra("bean");
		isFromHis = intent.getBooleanExtra("isFromHis",false);
		selectIf = getIntent().getBooleanExtra("selectIf", true);

		// Order matters: initTitle creates mTitleBarView, which initData reads for the adapter
		// title, and initGui must find the views before initData and initListener use them.
		initTitle();
		initGui();
		initData();
		initListener();

		// Runs after initListener because setOnClickListener makes a view clickable again;
		// disabling first would be undone.
		if (!selectIf){
			trend_content.setClickable(false);
			trend_content.setFocusable(false);
			add_type_trend.setClickable(false);
			submit_trend.setClickable(false);

			ll_clu_cover_home.setVisibility(View.VISIBLE);
		}

	}

	@Override
	protected void initViews() {

	}


	/**
	 * 获取和设置标题
	 */
	@Override
	protected void initTitle() {
		mLayout_title = (LinearLayout) findViewById(R.id.content_title_layout);
		mTitleBarView = new TitleBarView(ctx);
		mLayout_title.addView(mTitleBarView.setup());
		mTitleBarView.setTitle(R.string.opportunity_home_title);
		mTitleBarView.setLeftButton(R.drawable.title_left_normal, R.string.opportunity);
		mTitleBarView.setLeftButtonAction(leftClickListener);
	}

	/**
	 * 初始化组件
	 */
	private void initGui(){

		pullScrollView = (PullScrollView) findViewById(R.id.scroll);
		// Inflated without a parent and handed to pullScrollView in initData; header and list
		// views are looked up inside it, while the input bar views come from the activity layout.
		contentLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.activity_home_activity, null);
		ll_clu_cover_home = (LinearLayout) findViewById(R.id.ll_clu_cover_home);
		mRLayout_head = (RelativeLayout) contentLayout.findViewById(R.id.RLayout_head);
		mtv_customer = (TextView) contentLayout.findViewById(R.id.tv_customer);
		mtv_name = (TextView) contentLayout.findViewById(R.id.tv_name);
		mtv_time = (TextView) contentLayout.findViewById(R.id.tv_startTime_endTime);
		im_item_icon = (ImageView) contentLayout.findViewById(R.id.im_item_icon);
		im_double_arrow = (ImageView) contentLayout.findViewById(R.id.im_double_arrow);
		mHorizontalListView = (HorizontalListView) contentLayout.findViewById(R.id.hlist_item);
		rLayout_horizontallist = (RelativeLayout) contentLayout.findViewById(R.id.rLayout_horizontallist);
		mListView = (ListView) contentLayout.findViewById(R.id.listview);
		add_type_trend = (ImageView) findViewById(R.id.add_type_trend);
		submit_trend = (Button) findViewById(R.id.submit_trend);
		trend_content = (EditText) findViewById(R.id.trend_content);

	}
	
	
	/**
	 * 初始化数据
	 */
	private void initData() {

		mtv_customer.setText(mEntity.getCustomerName());
		mtv_name.setText(mEntity.getChanceName());
		mtv_time.setText(DateUtils.formatDateToChineseYMD(mEntity.getEffectiveBeginTime())
				+ "-" + DateUtils.formatDateToChineseYMD(mEntity.getEffectiveEndTime()));
		im_item_icon.setImageResource(R.drawable.chanc_item_icon);
		im_double_arrow.setImageResource(R.drawable.chance_double_arrow);

		pullScrollView.addBodyView(contentLayout);
		mTrendTwoAdapter = new TrendTwoAdapter(ctx, mList, mTitleBarView.getTitle());
		mListView.setAdapter(mTrendTwoAdapter);

		// One progress bar covers both loading tasks started below; see the finish flags.
		loadWaitProgressBar();
		new LoadRelationTask().execute();
		new LoadTrendTask().execute();

	}

	/**
	 * 监听设置
	 */
	private void initListener() {
		mRLayout_head.setOnClickListener(this);
		mHorizontalListView.setOnItemClickListener(this);
		pullScrollView.setOnPullListener(this);
		submit_trend.setOnClickListener(this);
		add_type_trend.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.RLayout_head:
				// Reuses the launching intent, so bean, selectIf and isFromHis are put again with
				// the current values before the detail screen opens.
				intent.setClass(ctx, OpportunityDetailActivity.class);
				intent.putExtra("back_text",mTitleBarView.getLeftButtonText());
				intent.putExtra("selectIf",selectIf);
				intent.putExtra("isFromHis",isFromHis);
				intent.putExtra("bean",mEntity);
				startActivity(intent);
				break;
//			机会添加跟进
			case R.id.add_type_trend:
//				设置机会code
				trends.setChanceCode(mEntity.getDataCode());
				// Local intent shadows the field; onActivityResult reloads follow-ups when this
				// request (code 1) returns result code 10.
				Intent intent = new Intent(ctx, ContactFollowInActivity.class);
				intent.putExtra("back_text", mTitleBarView.getTitle());
				intent.putExtra("title", ctx.getResourcesString(R.string.opportunity_trend));
				intent.putExtra("bean", trends);
				startActivityForResult(intent, 1);
				break;

			case R.id.submit_trend:
				// Text is trimmed first, so whitespace-only input counts as empty and shows a
				// dialog instead of posting.
				if (StringUtils.isNotEmpty(trend_content.getText().toString().trim())){
					new AddNewTrendTask().execute();
				}else DialogUtils.dialogMessage(ctx,"\u8ddf\u8fdb\u5185\u5bb9\u662f\u4e0d\u80fd\u4e3a\u7a7a\u7684\uff01");

				break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
		// The relation key chooses the target screen; a null or unknown key matches no branch, so
		// nothing opens, though the extras are still put.
		String relationKey = ((RelationsEntity) parent.getAdapter().getItem(position)).getRelationKey();
		intent_to.putExtra("back_text", mTitleBarView.getTitle());
		intent_to.putExtra("flag", "opportunity");
		// Passes getChanceCode here, while the follow-up tasks query by getDataCode.
		intent_to.putExtra("code", mEntity.getChanceCode());

		if ("signin".equals(relationKey)) {
			intent_to.setClass(ctx, SigninListActivity.class);
			startActivity(intent_to);
		} else if ("contacts".equals(relationKey)) {
			intent_to.setClass(ctx, ContactListActivity.class);
			startActivity(intent_to);
		} else if ("activity".equals(relationKey)) {
			intent_to.setClass(ctx, ActivitiesActivity.class);
			intent_to.putExtra("selectIf",selectIf);
			startActivity(intent_to);
		}
		else if ("clue".equals(relationKey)) {
			intent_to.setClass(ctx, ClueActivity.class);
			startActivity(intent_to);
		}
		else if ("chance".equals(relationKey)) {
			intent_to.setClass(ctx, OpportunityActivity.class);
			startActivity(intent_to);
		}
		else if ("quotation".equals(relationKey)) {
			intent_to.setClass(ctx, QuoteActivity.class);
			intent_to.putExtra("selectIf",selectIf);
			startActivity(intent_to);
		}
		else if ("order".equals(relationKey)) {
			intent_to.setClass(ctx, OrderActivity.class);
			startActivity(intent_to);
		}
		else if ("contract".equals(relationKey)) {
			intent_to.setClass(ctx, ContractActivity.class);
			startActivity(intent_to);
		}
	}

	/**
	 * 监听下拉刷新
	 */
	@Override
	public void refresh() {
		// The 1 ms delay runs the reload after the pull callback returns; it resets the header,
		// returns to page 1, clears the list and loads again.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				pullScrollView.setheaderViewReset();
				pageIndex = 1;
				mTrendTwoAdapter.clearAlls();
				new LoadTrendTask().execute();
			}
		}, 1);

	}

	/**
	 * 加载更多数据
	 */
	@Override
	public void loadMore() {
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				pullScrollView.setfooterViewReset();
				// The page number moves forward before loading; LoadTrendTask steps it back on
				// failure, e.g. page 2 becomes 3, a failed load returns it to 2, and the next pull
				// asks for page 3 again.
				pageIndex++;
				new LoadTrendTask().execute();
			}
		}, 1);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// When the shared Constant.isSibmitUpdate flag is true, this screen closes as soon as it
		// returns to the foreground.
		if(Constant.isSibmitUpdate){
			finish();
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Same steps as refresh, plus showing the progress bar, run directly without the posted
		// delay.
		if (requestCode == 1 && resultCode == 10) {
			// 刷新跟进数据
			loadWaitProgressBar();
			pullScrollView.setheaderViewReset();
			pageIndex = 1;
			mTrendTwoAdapter.clearAlls();
			new LoadTrendTask().execute();
		}
	}
	
	/**
	 * 添加新的跟进
	 *
	 */
	class AddNewTrendTask extends AsyncTask<String, Void, Response> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// On success this bar stays up until the follow-up reload started in onPostExecute
			// dismisses it.
			loadWaitProgressBar();
		}

		@Override
		protected Response doInBackground(String... params) {
			Response resp = null;
			try {
				// Builds a new follow-up from the entity's data code, the signed-in user's code,
				// the trimmed input text and content type 1, wrapped in a request with a page of
				// size 10 at the current pageIndex.
				ActivityReqContent activityRequest = new ActivityReqContent(new Page(pageIndex, 10));
				TrendEntity trend = new TrendEntity();
				trend.setChanceCode(mEntity.getDataCode());
				trend.setFollowWay("038005");
				trend.setChargePersonCode(StringUtils.getUser(ctx).getDataCode());
				trend.setFollowContent(trend_content.getText().toString().trim());
				trend.setFollowContentType(1);
				activityRequest.setTrends(trend);

				Request request = HttpUtils.getRequest(ctx, "TRE_0002", activityRequest);
				// Any exception leaves resp null, which onPostExecute treats as a failed request.
				resp = DXIService.execute(ctx, RestClient.URL, request, TrendRespContent.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return resp;
		}

		@Override
		protected void onPostExecute(Response serviceResp) {
			super.onPostExecute(serviceResp);
			try {
				if (serviceResp == null) {
					showErrorView("\u8bf7\u6c42\u6570\u636e\u5931\u8d25");
					dismissProgressBar();
					return;
				} else {
					// A non-success status is turned into a string resource id and shown;
					// the progress bar is dismissed before returning early.
					if (!StatusCode.ProcessCode.PROCESS_SUCCESS.getCode().equals(serviceResp.getStatus())) {
						int processCode = StatusCode.ProcessCode.getType(serviceResp.getStatus());
						String errMessage = getString(processCode);
						showErrorView(errMessage);
						dismissProgressBar();
						return;
					}
				}
				TrendRespContent respContent = (TrendRespContent) serviceResp.getContent();
				// When the flag is true, the input is cleared and the list reloads from page 1,
				// leaving the bar for LoadTrendTask to dismiss; when it is false, only the bar is
				// dismissed.
				if (respContent.getFlag()){
					trend_content.setText("");
					pullScrollView.setheaderViewReset();
					pageIndex = 1;
					mTrendTwoAdapter.clearAlls();
					new LoadTrendTask().execute();

					// Hides the soft keyboard once the follow-up is accepted.
					StringUtils.hideInputMethod(ctx);
				}else dismissProgressBar();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 异步加载相关联关系
	 *
	 */
	class LoadRelationTask extends AsyncTask<String, Void, Response> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			isRelationFinish = false;
		}

		@Override
		protected Response doInBackground(String... params) {
			Response resp = null;
			try {
				ActivityReqContent reqContent = new ActivityReqContent();
				// Queries relations by chance code, not by the data code used for follow-ups.
				reqContent.setChanceCode(mEntity.getChanceCode());
				Request request = HttpUtils.getRequest(ctx, "RLA_0001", reqContent);
				resp = DXIService.execute(ctx, RestClient.URL, request, RelationRespContent.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return resp;
		}

		@Override
		protected void onPostExecute(Response serviceResp) {
			super.onPostExecute(serviceResp);
			try {
				if (serviceResp == null) {
					showErrorView("\u8bf7\u6c42\u6570\u636e\u5931\u8d25");
				} else {
					// The early return still runs the finally block, so the finish flag is set and
					// the bar can close.
					if (!StatusCode.ProcessCode.PROCESS_SUCCESS.getCode().equals(serviceResp.getStatus())) {
						int processCode = StatusCode.ProcessCode.getType(serviceResp.getStatus());
						String errMessage = getString(processCode);
						showErrorView(errMessage);
						return;
					}
				}
				RelationRespContent respContent = (RelationRespContent) serviceResp.getContent();
				List<RelationsEntity> mListItem = respContent.getRelations();
				// The strip is shown only for a non-empty list; the adapter is still replaced even
				// when the list is null or empty.
				if (mListItem != null && mListItem.size() > 0) {
					rLayout_horizontallist.setVisibility(View.VISIBLE);
				} else {
					rLayout_horizontallist.setVisibility(View.GONE);
				}
				mRelationAdapter = new RelationAdapter(ctx, mListItem);
				mHorizontalListView.setAdapter(mRelationAdapter);

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Set in finally so that error paths also count as finished.
				isRelationFinish = true;
                if (isTrendFinish) dismissProgressBar();
            }
		}
	}

	/**
	 * 异步加载跟进详情
	 *
	 */
	class LoadTrendTask extends AsyncTask<String, Void, Response> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			isTrendFinish = false;
		}

		@Override
		protected Response doInBackground(String... params) {
			Response resp = null;
			try {
				// Requests one page of 10 follow-ups at the current pageIndex for the
				// opportunity's data code.
				ActivityReqContent activityRequest = new ActivityReqContent(new Page(pageIndex, 10));
				activityRequest.setChanceCode(mEntity.getDataCode());
				Request request = HttpUtils.getRequest(ctx, "TRE_0001", activityRequest);
				resp = DXIService.execute(ctx, RestClient.URL, request, TrendRespContent.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return resp;
		}

		@Override
		protected void onPostExecute(Response serviceResp) {
			super.onPostExecute(serviceResp);
			try {
				if (serviceResp == null) {
					showErrorView("\u8bf7\u6c42\u6570\u636e\u5931\u8d25");
					// Rolls back the page a failed loadMore advanced; page 1 is never lowered to
					// 0.
					if (pageIndex > 1) pageIndex--;
				} else {
					if (!StatusCode.ProcessCode.PROCESS_SUCCESS.getCode().equals(serviceResp.getStatus())) {
						int processCode = StatusCode.ProcessCode.getType(serviceResp.getStatus());
						String errMessage = getString(processCode);
						showErrorView(errMessage);
						if (pageIndex > 1) pageIndex--;
						return;
					}
				}
				TrendRespContent respContent = (TrendRespContent) serviceResp.getContent();
				List<TrendEntity> mListItem = respContent.getTrendsLine();
				// Appends the page; every reload clears the adapter first, so page 1 replaces the
				// list and later pages extend it.
				mTrendTwoAdapter.addItems(mListItem);
				isHideMoreView(respContent.getPage(), pullScrollView);
				mTrendTwoAdapter.notifyDataSetChanged();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				isTrendFinish = true;
				// Dismisses the bar only if the relation load has already finished; otherwise
				// LoadRelationTask does it.
				if (isRelationFinish) dismissProgressBar();
			}
		}
	}

}

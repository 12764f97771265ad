/*
 * Shows one quote passed in as the "bean" extra. The screen has a header with the customer, the
 * quote name and the validity range, a horizontal row of related-record links loaded once, and a
 * paged list of follow-up records. Pull-to-refresh, load-more, the inline submit box and a return
 * from the follow-up editor all reload that list. onCreate reads the extras, builds the views,
 * fills the header and starts both loads under one progress indicator, which is dismissed by
 * whichever task ends last. pageIndex is shared by the trend load and submit tasks and goes back
 * to 1 whenever the list is cleared. When selectIf is false the input controls stop responding and
 * a cover layer is shown.
 */
package cn.com.fensaza.mesale.activity.more.quote;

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
import cn.com.fensaza.mesale.activity.more.opportunity.OpportunityActivity;
import cn.com.fensaza.mesale.activity.more.order.OrderActivity;
import cn.com.fensaza.mesale.adapter.RelationAdapter;
import cn.com.fensaza.mesale.adapter.TrendTwoAdapter;
import cn.com.fensaza.mesale.entity.table.QuoteEntity;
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

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 
 *    	 @function 报价主界面
 */
public class QuoteHomeActivity extends BaseActivity implements PullScrollView.OnPullListener, View.OnClickListener ,AdapterView.OnItemClickListener{
	/**
	 * The launch intent, reused for the header's detail screen, so extras put for it stay;
	 * "bean" is set to this quote again each time. The add-follow-up arrow uses its own intent.
	 */
	private Intent intent;
	private ListView mListView;
	private HorizontalListView mHorizontalListView;
	private RelationAdapter mRelationAdapter;
	private TrendTwoAdapter mTrendTwoAdapter;
	/**
	 * Passed to TrendTwoAdapter at construction; the follow-up list view shows its rows through
	 * that adapter.
	 */
	private List<TrendEntity> mList = new ArrayList<TrendEntity>();
	private PullScrollView pullScrollView;
	private QuoteEntity mEntity;
	/**
	 * Each load task clears its flag in onPreExecute and sets it in its onPostExecute finally
	 * block. The progress indicator is dismissed only when the other flag is already true, so two
	 * loads started together close it once, after both have ended.
	 */
	private boolean isRelationFinish = true;
	private boolean isTrendFinish = true;
	private LinearLayout contentLayout;
	private TextView mtv_customer,mtv_name,mtv_time;
	private ImageView im_item_icon,im_double_arrow;
	private RelativeLayout mRLayout_head;
	/**
	 * Shared by every related-item click: the same three extras are overwritten each time and only
	 * the target class changes.
	 */
	Intent intent_to = new Intent();
	private EditText trend_content;
	private Button submit_trend;
	private ImageView add_type_trend;
	/**
	 * Template handed to the follow-up editor; only its quotation code is set, from the quote's
	 * data code, just before the editor opens.
	 */
	TrendEntity trends = new TrendEntity();
	private RelativeLayout rLayout_horizontallist;
	private LinearLayout ll_clu_cover_home;
	/** 是否是从历史查询来的 */
	private boolean isFromHis = false;
	private boolean selectIf ;// 如果是false是选择页面进来的
	private List<QuoteEntity> data = new ArrayList<QuoteEntity>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_home_activity);
		intent=getIntent();
		// Every later step reads mEntity: relations are keyed by its quotation code, while
		// follow-ups are keyed by its data code.
		mEntity = (QuoteEntity) intent.getSerializableExtra("bean");
		isFromHis = intent.getBooleanExtra("isFromHis", false);
		// A missing extra counts as true, so the screen is editable unless the caller passes
		// false.
		selectIf = getIntent().getBooleanExtra("selectIf", true);
		// May be null if the caller sent no list; it is forwarded as-is to the detail screen.
		data = (List<QuoteEntity>) intent.getSerializableExtra("quote_data");
		// Order matters: initGui must find the views before initData fills them and initListener
		// wires them, and initTitle must run before initData because the trend adapter reads the
		// title text.
		initTitle();
		initGui();
		initData();
		initListener();
		// Read-only mode: the input box, the submit button and the arrow stop taking clicks, and
		// the cover layout is shown over the page.
		if(!selectIf){
			trend_content.setClickable(false);
			trend_content.setFocusable(false);
			submit_trend.setClickable(false);
			add_type_trend.setClickable(false);
			ll_clu_cover_home.setVisibility(View.VISIBLE);
		}
	}
	@Override
	protected void initViews() {
		
	}
		@Override
		protected void initTitle() {
			mLayout_title=(LinearLayout)findViewById(R.id.content_title_layout);//获取标题布局容器
	    	mTitleBarView=new TitleBarView(ctx);
	    	mLayout_title.addView(mTitleBarView.setup());	
	    	mTitleBarView.setTitle(R.string.quote_home_title);
	    	mTitleBarView.setLeftButton(R.drawable.title_left_normal,R.string.the_quotation);
	    	mTitleBarView.setLeftButtonAction(leftClickListener);

		}
	/** View注册 */
	private void initGui() {
		pullScrollView = (PullScrollView) findViewById(R.id.scroll);
		// The page body is inflated detached and only added to the pull-scroll container in
		// initData. Views inside it are found through contentLayout, while the cover and the
		// follow-up input controls come from the activity layout.
		contentLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.activity_home_activity, null);
		mRLayout_head = (RelativeLayout) contentLayout.findViewById(R.id.RLayout_head);
		//头部的字段（客户名字，报价名称，有效期）
		mtv_customer = (TextView) contentLayout.findViewById(R.id.tv_customer);
		mtv_name = (TextView) contentLayout.findViewById(R.id.tv_name);
		mtv_time= (TextView) contentLayout.findViewById(R.id.tv_startTime_endTime);
		im_item_icon= (ImageView) contentLayout.findViewById(R.id.im_item_icon);
		im_double_arrow= (ImageView) contentLayout.findViewById(R.id.im_double_arrow);
		
		//遮罩层
		ll_clu_cover_home = (LinearLayout) findViewById(R.id.ll_clu_cover_home);
	
		//上面的一行关联对象布局
		mHorizontalListView = (HorizontalListView) contentLayout.findViewById(R.id.hlist_item);
		rLayout_horizontallist = (RelativeLayout) contentLayout.findViewById(R.id.rLayout_horizontallist);
		//下面的跟进的列表
		mListView = (ListView) contentLayout.findViewById(R.id.listview);
		//添加跟进的箭头
		add_type_trend = (ImageView)findViewById(R.id.add_type_trend);
		//添加跟进的提交
		submit_trend = (Button)findViewById(R.id.submit_trend);
		//添加跟进的输入框
		trend_content = (EditText)findViewById(R.id.trend_content);
	
	}

	/** 界面数据加载 */
	private void initData() {
			mtv_customer.setText(mEntity.getCustomerName());
			mtv_name.setText(mEntity.getQuotationName());
			// Shows "begin-end", with both dates in the Chinese year-month-day format from
			// DateUtils.
			mtv_time.setText(DateUtils.formatDateToChineseYMD(mEntity.getEffectiveBeginTime())+"-"+DateUtils.formatDateToChineseYMD(mEntity.getEffectiveEndTime()));	
			im_item_icon.setImageResource(R.drawable.quote_item_icon);
			im_double_arrow.setImageResource(R.drawable.quote_double_arrow);
			pullScrollView.addBodyView(contentLayout);// 下拉刷新布局
			mTrendTwoAdapter = new TrendTwoAdapter(ctx, mList, mTitleBarView.getTitle());
			mListView.setAdapter(mTrendTwoAdapter);
			// One progress indicator covers both loads started below; the finish flags decide
			// which task dismisses it.
			loadWaitProgressBar();
			new LoadRelationTask().execute();
			new LoadTrendTask().execute();
	}

	/** 事件注册 */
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
		case R.id.RLayout_head://点击事件
			// The detail screen gets the back label, both mode flags, the quote and the forwarded
			// quote list.
			intent.setClass(ctx, QuoteDetailActivity.class);//跳转到报价明细界面
			intent.putExtra("back_text", mTitleBarView.getLeftButtonText());
			intent.putExtra("selectIf", selectIf);
			intent.putExtra("isFromHis", isFromHis);
			intent.putExtra("bean", mEntity);
			intent.putExtra("quote_data", (Serializable) data);
			startActivity(intent);
			break;
		case R.id.add_type_trend://添加跟进的箭头
			trends.setQuotationCode(mEntity.getDataCode());
			Intent intent = new Intent(ctx, ContactFollowInActivity.class);
			intent.putExtra("back_text", mTitleBarView.getTitle());//需要跳转到的界面的标题栏的名字
			intent.putExtra("title", ctx.getResourcesString(R.string.quote_trend));//跟进界面标题
			intent.putExtra("bean", trends);//跟进数据传递
			// Request code 1 pairs with onActivityResult, which reloads the follow-ups only when
			// the editor returns result code 10.
			startActivityForResult(intent, 1);
			break;
		case R.id.submit_trend://添加跟进的提交
			// The text is trimmed first, so whitespace-only input shows the error dialog and
			// nothing is sent.
			if(StringUtils.isNotEmpty(trend_content.getText().toString().trim())){
				new AddNewTrendTask().execute();//直接在输入框内提交一条记录
			}else{
				DialogUtils.dialogMessage(ctx, "跟进内容是不能为空的！");
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long arg3) {
		// The relation key picks the target list screen. Each target gets the quote code and the
		// flag "quote" along with it. A key outside the eight listed opens nothing.
		final RelationsEntity relation = (RelationsEntity) adapterView.getAdapter().getItem(position);
		final String relationKey = relation.getRelationKey();
		intent_to.putExtra("back_text", mTitleBarView.getTitle());
		intent_to.putExtra("flag", "quote");
		intent_to.putExtra("code", mEntity.getQuotationCode());
		if("signin".equals(relationKey)){
			intent_to.setClass(ctx,SigninListActivity.class);
			startActivity(intent_to);
		}else if("contacts".equals(relationKey)){
			intent_to.setClass(ctx,ContactListActivity.class);
			startActivity(intent_to);
		}else if("activity".equals(relationKey)){
			intent_to.setClass(ctx,ActivitiesActivity.class);
			startActivity(intent_to);
		}else if("clue".equals(relationKey)){
			intent_to.setClass(ctx,ClueActivity.class);
			startActivity(intent_to);	
		}else if("chance".equals(relationKey)){
			intent_to.setClass(ctx,OpportunityActivity.class);
			startActivity(intent_to);	
		} else if("quotation".equals(relationKey)){
			intent_to.setClass(ctx,QuoteActivity.class);
			startActivity(intent_to);	
		}else if("order".equals(relationKey)){
			intent_to.setClass(ctx,OrderActivity.class);
			startActivity(intent_to);	
		}else if("contract".equals(relationKey)){
			intent_to.setClass(ctx,ContractActivity.class);
			startActivity(intent_to);	
		}
	}
	@Override
	public void refresh() {
		// Posts to the calling thread's looper with a 1 ms delay. The header is reset, paging
		// restarts at 1 and the list is emptied before page 1 is fetched again.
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

	@Override
	public void loadMore() {
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				pullScrollView.setfooterViewReset();
				// The page advances before the fetch. LoadTrendTask steps it back on failure so
				// the next pull asks for the same page. Example: with page 2 shown, a failed load
				// of page 3 leaves pageIndex at 2.
				pageIndex++;
				new LoadTrendTask().execute();
			}
		}, 1);
	}
	//用于修改了一定内容以后，直接回退到上一层
    @Override
	protected void onResume() {
		super.onResume();
		// Constant.isSibmitUpdate is a global flag; while it is set, this screen closes each time
		// it returns to the front.
		if(Constant.isSibmitUpdate){
			this.finish();
		}
	}
	
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Same reset as refresh, but with the progress indicator shown, because the new follow-up
		// is reloaded from page 1.
		if(requestCode == 1 && resultCode == 10){
			loadWaitProgressBar();
			pullScrollView.setheaderViewReset();
			pageIndex = 1;
			mTrendTwoAdapter.clearAlls();
			new LoadTrendTask().execute();
		}
	}
	    /**
	     * Posts the trimmed input text as a new follow-up with request TRE_0002. On success it
	     * clears the box and reloads page 1, and that reload's LoadTrendTask dismisses the
	     * progress indicator.
	     */
	    class AddNewTrendTask extends AsyncTask<String, Void, Response> {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				loadWaitProgressBar();
			}

			@Override
			protected Response doInBackground(String... arg0) {
				Response response = null;
				try {

					ActivityReqContent reqContent = new ActivityReqContent(new Page(pageIndex, 10));
					// A new local entity, so the trends field used as the editor template is left
					// untouched. The follow way and content type are fixed values for every inline
					// entry.
					TrendEntity trends = new TrendEntity();
					
					trends.setQuotationCode(mEntity.getDataCode());
					trends.setFollowWay("038005");
					trends.setChargePersonCode(StringUtils.getUser(ctx).getDataCode());
					trends.setFollowContent(trend_content.getText().toString().trim());//获取输入的内容
					trends.setFollowContentType(1);
					reqContent.setTrends(trends);
					Request requestDetail = HttpUtils.getRequest(ctx, "TRE_0002", reqContent);
					response = DXIService.execute(ctx, RestClient.URL, requestDetail, TrendRespContent.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return response;
			}

			@SuppressWarnings("deprecation")
			@Override
			protected void onPostExecute(Response response) {
				super.onPostExecute(response);
				try {
					if (response == null) {
						showErrorView("请求数据失败");
						dismissProgressBar();
						return;
					} else if (!StatusCode.ProcessCode.PROCESS_SUCCESS.getCode().equals(response.getStatus())) {
						String errMessage = getString(StatusCode.ProcessCode.getType(response.getStatus()));
						showErrorView(errMessage);
						dismissProgressBar();
						return;
					}
					// Only a successful response reaches this line.
					TrendRespContent content = (TrendRespContent) response.getContent();
					// A false flag leaves the typed text in the box and only dismisses the
					// indicator.
					if (content.getFlag()) {
						trend_content.setText("");
						pullScrollView.setheaderViewReset();
						pageIndex = 1;
						mTrendTwoAdapter.clearAlls();
						new LoadTrendTask().execute();
						StringUtils.hideInputMethod(ctx);
					} else {
						dismissProgressBar();
						
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	/** 加载关联 */
	class LoadRelationTask extends AsyncTask<String, Void, Response> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			isRelationFinish = false;
		}

		@Override
		protected Response doInBackground(String... arg0) {
			Response response = null;
			try {
				
				ActivityReqContent reqContent = new ActivityReqContent();
				reqContent.setQuotationCode(mEntity.getQuotationCode());
				Request requestDetail = HttpUtils.getRequest(ctx, "RLA_0001", reqContent);
				response = DXIService.execute(ctx, RestClient.URL, requestDetail, RelationRespContent.class);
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
				} else if (!StatusCode.ProcessCode.PROCESS_SUCCESS.getCode().equals(response.getStatus())) {
					String errMessage = getString(StatusCode.ProcessCode.getType(response.getStatus()));
					showErrorView(errMessage);
					return;
				}
				RelationRespContent content = (RelationRespContent) response.getContent();
				List<RelationsEntity> entities = content.getRelations();
					
				if(entities != null && entities.size()>0){//如果相关项的关联表为空，则布局隐藏
					rLayout_horizontallist.setVisibility(View.VISIBLE);
				}else{
					rLayout_horizontallist.setVisibility(View.GONE);
				}
					
				mRelationAdapter = new RelationAdapter(ctx, entities);
				mHorizontalListView.setAdapter(mRelationAdapter);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// finally runs even after the early return above, so the flag is always set once
				// the task ends.
				isRelationFinish = true;
				if (isTrendFinish)
					dismissProgressBar();
			}
		}
	}

	/** 加载跟进记录 */
	class LoadTrendTask extends AsyncTask<String, Void, Response> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			isTrendFinish = false;
		}

		@Override
		protected Response doInBackground(String... arg0) {
			Response response = null;
			try {
				ActivityReqContent reqContent = new ActivityReqContent(new Page(pageIndex, 10));
				reqContent.setQuotationCode(mEntity.getDataCode());
				Request requestDetail = HttpUtils.getRequest(ctx, "TRE_0001", reqContent);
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
					// Undoes the loadMore increment; page 1 is never stepped below 1.
					if (pageIndex > 1) pageIndex--;
				} else if (!StatusCode.ProcessCode.PROCESS_SUCCESS.getCode().equals(response.getStatus())) {
					String errMessage = getString(StatusCode.ProcessCode.getType(response.getStatus()));
					showErrorView(errMessage);
					if (pageIndex > 1) pageIndex--;
					return;
				}
				TrendRespContent content = (TrendRespContent) response.getContent();
				List<TrendEntity> entities  = content.getTrendsLine();
				// Rows are appended, not replaced, so load-more grows the list while refresh
				// relies on clearAlls having run first.
				mTrendTwoAdapter.addItems(entities);
				isHideMoreView(content.getPage(), pullScrollView);
				mTrendTwoAdapter.notifyDataSetChanged();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// finally also runs after the early return on a failed status, so the flag is set
				// on every path.
				isTrendFinish = true;
				if (isRelationFinish){
					dismissProgressBar();
				}
			}
		}
	}

}

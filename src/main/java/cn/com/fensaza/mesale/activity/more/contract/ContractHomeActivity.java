/*
 * Shows one contract's header (customer, name, date range), a horizontal strip of related record
 * types and a paged list of follow-up entries, and lets the user add follow-ups either inline or
 * through a separate screen. onCreate reads the contract and two flags from the launching intent,
 * builds the views, then initData starts the relation load and the follow-up load together. Each
 * load task clears its own finish flag when it starts and sets it again in finally, so whichever
 * finishes second closes the progress bar. Refresh, a result from the follow-up screen and a
 * successful inline submit all reset pageIndex to 1, clear the adapter and reload, while load-more
 * increments pageIndex and appends.
 */
package cn.com.fensaza.mesale.activity.more.contract;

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
import cn.com.fensaza.mesale.activity.more.opportunity.OpportunityActivity;
import cn.com.fensaza.mesale.activity.more.order.OrderActivity;
import cn.com.fensaza.mesale.activity.more.quote.QuoteActivity;
import cn.com.fensaza.mesale.adapter.RelationAdapter;
import cn.com.fensaza.mesale.adapter.TrendTwoAdapter;
import cn.com.fensaza.mesale.entity.table.ContractEntity;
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
 * 合同的首页
 *
 */
public class ContractHomeActivity extends BaseActivity implements PullScrollView.OnPullListener ,View.OnClickListener ,AdapterView.OnItemClickListener {

	private ListView mListView ;
	private HorizontalListView mHorizontalListView ;
	private RelativeLayout mRLayout_head,rLayout_horizontallist;
	private TextView mtv_customer,mtv_name,mtv_time;
	private ImageView im_item_icon,im_double_arrow;
	private ImageView add_type_trend;
	private EditText trend_content;
	private Button	submit_trend;
	
	/**
	 * Launching intent, kept so the header click can retarget it to the detail screen with its
	 * original extras still attached.
	 */
	private Intent intent ;
	private ContractEntity mEntity;
	private TrendTwoAdapter mTrendTwoAdapter;
	/**
	 * One intent shared by every relation-strip click; its extras and target class are overwritten
	 * on each click.
	 */
	Intent intent_to = new Intent(); 
	private LinearLayout contentLayout;
	private RelationAdapter mRelationAdapter;
	private List<TrendEntity> mList = new ArrayList<TrendEntity>();
	private PullScrollView pullScrollView ;
	/**
	 * Both start true; a task sets its own flag false in onPreExecute and true in finally, and
	 * only the task that finds the other flag already true dismisses the progress bar.
	 */
	private boolean isRelationFinish = true , isTrendFinish = true;
	private LinearLayout ll_clu_cover_home ;
	/**
	 * Template handed to the follow-up screen; only its contract code is set, on each tap of the
	 * add button.
	 */
	TrendEntity trends = new TrendEntity();
	private boolean isFromHis = false;
	/**
	 * Defaults to true when the extra is absent; false turns the input bar read-only and shows the
	 * cover layout.
	 */
	private boolean selectIf;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_home_activity);

		intent = getIntent();
		mEntity = (ContractEntity) intent.getSerializableExtra("bean");
		isFromHis = intent.getBooleanExtra("isFromHis", false);
		selectIf = intent.getBooleanExtra("selectIf", true);

		// Order matters: initGui must find the views before initData fills them, and initTitle
		// must create mTitleBarView before initData reads its title for the adapter.
		initTitle();
		initGui();
		initData();
		initListener();
		
		// Read-only mode leaves the header and relation strip clickable and disables only the
		// follow-up input, its submit button and the add button.
		if(!selectIf){
			trend_content.setClickable(false);
			trend_content.setFocusable(false);
			submit_trend.setClickable(false);
			add_type_trend.setClickable(false);
			ll_clu_cover_home.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void initTitle(){
		mLayout_title = (LinearLayout) findViewById(R.id.content_title_layout);
		
		mTitleBarView = new TitleBarView(ctx);
		mLayout_title.addView(mTitleBarView.setup()) ;
		mTitleBarView.setTitle(R.string.contract_home_title);
		mTitleBarView.setLeftButton(R.drawable.title_left_normal, R.string.contract);
		mTitleBarView.setLeftButtonAction(leftClickListener) ;
	}
	
	private void initGui(){
		pullScrollView = (PullScrollView) findViewById(R.id.scroll);
		// Inflated with no parent and attached to the pull view later in initData, so its children
		// are looked up through contentLayout, while the input bar and cover come from the
		// activity's own layout.
		contentLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.activity_home_activity, null);
		ll_clu_cover_home = (LinearLayout) findViewById(R.id.ll_clu_cover_home);
		mRLayout_head = (RelativeLayout) contentLayout.findViewById(R.id.RLayout_head);
		mtv_customer = (TextView) contentLayout.findViewById(R.id.tv_customer);
		mtv_name = (TextView) contentLayout.findViewById(R.id.tv_name);
		mtv_time = (TextView) contentLayout.findViewById(R.id.tv_startTime_endTime);
		im_item_icon = (ImageView) contentLayout.findViewById(R.id.im_item_icon);
		im_double_arrow = (ImageView) contentLayout.findViewById(R.id.im_double_arrow);
		mHorizontalListView = (HorizontalListView) contentLayout.findViewById(R.id.hlist_item);
		rLayout_horizontallist =(RelativeLayout) contentLayout.findViewById(R.id.rLayout_horizontallist);
		mListView = (ListView) contentLayout.findViewById(R.id.listview);
		add_type_trend = (ImageView) findViewById(R.id.add_type_trend);
		submit_trend = (Button) findViewById(R.id.submit_trend);
		trend_content = (EditText) findViewById(R.id.trend_content);

	}
	
	private void initData(){
		mtv_customer.setText(mEntity.getCustomerName());
		mtv_name.setText(mEntity.getContractName());
		// Both dates go through the same formatter and are joined by a dash, giving a start-end
		// range in one text view.
		mtv_time.setText(DateUtils.formatDateToChineseYMD(mEntity.getEffectTime())+"-"+ DateUtils.formatDateToChineseYMD(mEntity.getEndTime()));
		im_item_icon.setImageResource(R.drawable.contract_item_icon);
		im_double_arrow.setImageResource(R.drawable.contract_double_arrow);
		pullScrollView.addBodyView(contentLayout); 
		mTrendTwoAdapter = new TrendTwoAdapter(ctx,mList,mTitleBarView.getTitle());
		mListView.setAdapter(mTrendTwoAdapter);
		// One progress bar covers both tasks, which run concurrently; the finish flags decide when
		// it closes.
		loadWaitProgressBar();
		new LoadRelationTask().execute();
		new LoadTrendTask().execute();
		

	}

	private void initListener(){
		mRLayout_head.setOnClickListener(this);
		mHorizontalListView.setOnItemClickListener(this);
		pullScrollView.setOnPullListener(this); 
		submit_trend.setOnClickListener(this);
		add_type_trend.setOnClickListener(this);

	}
	
	@Override
	protected void initViews() {
		
	};
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.RLayout_head:
			// Reuses the launching intent, so the detail screen also receives any extras this
			// screen was started with, with the listed keys overwritten.
			intent.setClass(ctx, ContractDetailActivity.class);
			intent.putExtra("back_text",mTitleBarView.getLeftButtonText());
			intent.putExtra("selectIf", selectIf);
			intent.putExtra("isFromHis", isFromHis);
			intent.putExtra("bean",mEntity);
			startActivity(intent);
			break;
		case R.id.add_type_trend:
			// Request code 1 pairs with onActivityResult, which reloads the list only when the
			// follow-up screen returns result code 10.
			trends.setContractCode(mEntity.getDataCode());
			Intent intent = new Intent(ctx, ContactFollowInActivity.class);
			intent.putExtra("back_text",mTitleBarView.getTitle());
			intent.putExtra("title", ctx.getResourcesString(R.string.contract_trend));
			intent.putExtra("bean", trends);
			startActivityForResult(intent, 1);
			break;
		case R.id.submit_trend:
			// Whitespace-only input is rejected with a dialog; the task reads the trimmed text
			// itself on its background thread.
			if(StringUtils.isNotEmpty(trend_content.getText().toString().trim())){
				new AddNewTrendTask().execute();
			}else{
				DialogUtils.dialogMessage(ctx, "跟进内容是不能为空的！");
			}
			break;
		default:
			break;
		}
		
	}
	
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The item's relation key picks the target list screen; a key not matched below does
		// nothing, and every target gets the same back text, a fixed "contract" flag and the
		// contract number.
		RelationsEntity element = (RelationsEntity)parent.getAdapter().getItem(position);
		String relationKey = element.getRelationKey();
		intent_to.putExtra("back_text",mTitleBarView.getTitle());
		intent_to.putExtra("flag", "contract");
		intent_to.putExtra("code", mEntity.getContractNo());
		
		if("signin".equals(relationKey)){
			intent_to.setClass(ctx, SigninListActivity.class);
			startActivity(intent_to);
		}else if("contacts".equals(relationKey)){
			intent_to.setClass(ctx, ContactListActivity.class);
			startActivity(intent_to);
		}else if("activity".equals(relationKey)){
			intent_to.setClass(ctx, ActivitiesActivity.class);
			startActivity(intent_to);
		}else if("clue".equals(relationKey)){
			intent_to.setClass(ctx, ClueActivity.class);
			startActivity(intent_to);
		}else if("chance".equals(relationKey)){
			intent_to.setClass(ctx, OpportunityActivity.class);
			startActivity(intent_to);
		}else if("quotation".equals(relationKey)){
			intent_to.setClass(ctx, QuoteActivity.class);
			startActivity(intent_to);
		}else if("order".equals(relationKey)){
			intent_to.setClass(ctx, OrderActivity.class);
			startActivity(intent_to);
		}else if("contract".equals(relationKey)){
			intent_to.setClass(ctx, ContractActivity.class);
			startActivity(intent_to);
		}
	}
	
	

	@Override
	public void refresh() {
		// The posted runnable resets the pull header, returns to page 1 and clears the list before
		// reloading, so refreshed entries replace rather than append; no progress bar is shown
		// here.
		new Handler().postDelayed(new Runnable() {
        public void run() {
            pullScrollView.setheaderViewReset();
            pageIndex = 1;
            mTrendTwoAdapter.clearAlls();
            new LoadTrendTask().execute();
        }
    }, 1L);
	}

	@Override
	public void loadMore() {
		new Handler().postDelayed(new Runnable() {
	        public void run() {
		        // Advances the page before loading; if that load fails, LoadTrendTask steps
		        // pageIndex back so the next pull asks for the same page again.
		        pullScrollView.setfooterViewReset();
	           pageIndex++;//加载更多时页码加1
		       new LoadTrendTask().execute();
	        }
	    }, 1L);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Same reset-and-reload as refresh, but with the progress bar shown, after a follow-up was
		// added on the other screen.
		if(requestCode == 1 && resultCode == 10){
			loadWaitProgressBar();
			pullScrollView.setheaderViewReset();
	        pageIndex = 1;
	        mTrendTwoAdapter.clearAlls();
			new LoadTrendTask().execute();
		}
	}
	
	/**
	 * 添加 跟进记录
	 *
	 */
	class AddNewTrendTask extends AsyncTask<String, Void, Response>{

		/**
		 * Posts the inline follow-up text as a new entry for this contract, then reloads the list
		 * from page 1 on success.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			loadWaitProgressBar();
		}
		
		@Override
		protected Response doInBackground(String... params) {
			Response response = null ;
			try {
				// The page object is sent along with the new entry using the current pageIndex and
				// a page size of 10.
				ActivityReqContent content = new ActivityReqContent(new Page(pageIndex, 10));
				
				// A local entry separate from the trends field: contract data code, fixed
				// follow-way code, the logged-in user as owner, the trimmed input text and content
				// type 1.
				TrendEntity trends= new TrendEntity();
				trends.setContractNo(mEntity.getDataCode());
				trends.setFollowWay("038005");
				trends.setChargePersonCode(StringUtils.getUser(ctx).getDataCode());
				trends.setFollowContent(trend_content.getText().toString().trim());
				trends.setFollowContentType(1);
				content.setTrends(trends);//新增跟进
				// Operation code TRE_0002 selects the add call; the reply is parsed as
				// TrendRespContent to read its success flag.
				Request requestDetail = HttpUtils.getRequest(ctx, "TRE_0002", content);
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
				// A null response or a failed status shows the error and closes the progress bar.
				if (response == null) {
					showErrorView("请求数据失败");
					dismissProgressBar();
					return;
				} else {
					if (!StatusCode.ProcessCode.PROCESS_SUCCESS.getCode().equals(response.getStatus())) {
						String errMessage = getString(StatusCode.ProcessCode.getType(response.getStatus()));
						showErrorView(errMessage);
						dismissProgressBar();
						return;
					}
				}
				
				TrendRespContent trendRespContent = (TrendRespContent)response.getContent();
				boolean flag = trendRespContent.getFlag();
				// On success the input is cleared and page 1 is reloaded; the progress bar stays
				// up and is closed by that reload's finally block. On failure the bar closes and
				// the text is kept for another try.
				if(flag){
					trend_content.setText("");
					pullScrollView.setheaderViewReset();
			        pageIndex = 1;
			        mTrendTwoAdapter.clearAlls();
					new LoadTrendTask().execute();
					StringUtils.hideInputMethod(ctx);
					
				}else{
					dismissProgressBar();
				}

			} catch (Exception e) {
				e.printStackTrace();
			} 
		}
		
	}
	
	class LoadRelationTask extends AsyncTask<String, Void, Response>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Marks the relation load as running so a follow-up load finishing first leaves the
			// progress bar up.
			isRelationFinish = false;
		}
		
		@Override
		protected Response doInBackground(String... params) {
			Response response = null ;
			try {
				ActivityReqContent content = new ActivityReqContent();
				content.setContractNo(mEntity.getContractNo());
				
				Request requestDetail = HttpUtils.getRequest(ctx, "RLA_0001", content);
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
				} else {
					if (!StatusCode.ProcessCode.PROCESS_SUCCESS.getCode().equals(response.getStatus())) {
						String errMessage = getString(StatusCode.ProcessCode.getType(response.getStatus()));
						showErrorView(errMessage);
						return;
					}
				}
				
				RelationRespContent relationRespContent = (RelationRespContent)response.getContent();
				List<RelationsEntity> relation = relationRespContent.getRelations();
				// A null or empty list hides the horizontal strip; the adapter is still set with
				// whatever came back.
				if(relation!=null&&relation.size()>0){
					rLayout_horizontallist.setVisibility(View.VISIBLE);
				}else{
					rLayout_horizontallist.setVisibility(View.GONE);
				}
				mRelationAdapter = new RelationAdapter(ctx,relation);
				mHorizontalListView.setAdapter(mRelationAdapter);

			} catch (Exception e) {
				e.printStackTrace();
			}finally{
				// Runs even after the early return on a failed status, so the flag is always
				// restored.
				isRelationFinish = true;
				if(isTrendFinish){
					dismissProgressBar();
				}
			}
		}
		
	}
	
	/**
	 * 加载合同的跟进记录
	 *
	 */
	class LoadTrendTask extends AsyncTask<String, Void, Response>{

		/**
		 * Loads one page of follow-ups (size 10, current pageIndex) for this contract and appends
		 * it to the adapter.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			isTrendFinish = false;
		}
		
		@Override
		protected Response doInBackground(String... params) {
			Response response = null ;
			try {
				ActivityReqContent content = new ActivityReqContent(new Page(pageIndex, 10));
				
				// Filters by contract number, while the add task sends the contract's data code.
				content.setContractNo(mEntity.getContractNo());
				
				Request requestDetail = HttpUtils.getRequest(ctx, "TRE_0001", content);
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
					// Rolls back the increment from loadMore so a failed page is retried;
					// pageIndex never drops below 1. Example: a load of page 3 fails, pageIndex
					// returns to 2, and the next pull asks for page 3 again.
					if (pageIndex > 1) pageIndex--;
				} else {
					if (!StatusCode.ProcessCode.PROCESS_SUCCESS.getCode().equals(response.getStatus())) {
						String errMessage = getString(StatusCode.ProcessCode.getType(response.getStatus()));
						showErrorView(errMessage);
						if (pageIndex > 1) pageIndex--;
						return;
					}
				}
				
				TrendRespContent trendRespContent = (TrendRespContent)response.getContent();
				List<TrendEntity> trendList = trendRespContent.getTrendsLine();
				// Appends rather than replaces; callers that want a fresh list clear the adapter
				// before starting the task.
				mTrendTwoAdapter.addItems(trendList);
				// Uses the server's page data to decide whether the pull view keeps offering
				// load-more.
				isHideMoreView(trendRespContent.getPage(),pullScrollView);//上拉更多评论是否隐藏
				mTrendTwoAdapter.notifyDataSetChanged();
				
			} catch (Exception e) {
				e.printStackTrace();
			}finally{
				// Restores the flag on every path, including the early return, so the progress bar
				// cannot be left waiting on this task.
				isTrendFinish = true;
				if(isRelationFinish){
					dismissProgressBar();
				}
			}
		}
		
	}
	
}

/*
 * Shows one clue's header (customer, clue name, validity dates) above two server-loaded lists: a
 * horizontal strip of related record types and a paged list of follow-up entries. It also lets the
 * user post a new text follow-up. onCreate reads the clue and flags from the launching intent;
 * initGui must run before initData, which fills the views and starts the relation and follow-up
 * loads in parallel. The two finish flags are shared so that the single progress bar is dismissed
 * by whichever load completes last. Pull-to-refresh, a result from the follow-up type screen and a
 * successful post all reset to page 1, clear the list and reload, while loading more appends the
 * next page.
 */
package cn.com.fensaza.mesale.activity.more.clue;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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
import cn.com.fensaza.mesale.activity.more.contract.ContractActivity;
import cn.com.fensaza.mesale.activity.more.opportunity.OpportunityActivity;
import cn.com.fensaza.mesale.activity.more.order.OrderActivity;
import cn.com.fensaza.mesale.activity.more.quote.QuoteActivity;
import cn.com.fensaza.mesale.adapter.RelationAdapter;
import cn.com.fensaza.mesale.adapter.TrendTwoAdapter;
import cn.com.fensaza.mesale.entity.table.ClueEntity;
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
import cn.com.fensaza.mesale.view.pulltorefreshview.PullScrollView.OnPullListener;
import cn.com.fensaza.mesale.view.titlebar.TitleBarView;

import java.util.ArrayList;
import java.util.List;

/**
 * 线索首页
 * 
 *
 */
public class ClueHomeActivity extends BaseActivity implements OnPullListener,OnClickListener,OnItemClickListener{
	private PullScrollView pullScrollView;
	private LinearLayout contentLayout;
	private RelativeLayout mRLayout_head;//头部容器
	private TextView mtv_customer;//客户名
	private TextView mtv_name;//线索名
	private TextView mtv_time;//时间
	private ImageView im_item_icon;//图标
	private ImageView im_double_arrow;//箭头
	private LinearLayout ll_clu_cover_home;//不可编辑时的遮罩层
	private HorizontalListView mHorizontalListView;//横向list
	private RelativeLayout rLayout_horizontallist;//横向list外层
	private ListView mListView;//下方list
	private RelationAdapter mRelationAdapter;//横向适配器
	private TrendTwoAdapter mTrendTwoAdapter;//跟进适配器
	private ImageView add_type_trend;//添加跟进类型
	private EditText trend_content;//跟进内容
	private Button submit_trend;//提交
	private Intent intent;
	/**
	 * Shared by every relation tap in onItemClick; each tap overwrites back_text, flag, code and
	 * the target class on this same Intent.
	 */
	Intent intent_to = new Intent();
	private ClueEntity mEntity;
	private List<TrendEntity> mList = new ArrayList<TrendEntity>();
	/**
	 * Both flags start true; each load task sets its own flag false in onPreExecute and true in
	 * its finally block, then checks the other flag before dismissing the progress bar.
	 */
	private boolean isRelationFinish = true;
	private boolean isTrendFinish = true;
	/**
	 * Only its clue code is set (in onClick) before it is handed to the follow-up type screen as
	 * "bean".
	 */
	TrendEntity trends = new TrendEntity();//跟进实体
	/**
	 * Defaults to true when the launching intent carries no "selectIf" extra; false switches the
	 * screen to read-only in onCreate.
	 */
	private boolean selectIf;//是否可编辑
	private boolean isFromHis = false;//是否来自历史搜索
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_home_activity);
		intent = getIntent();
		// The "bean" extra must hold a ClueEntity, because initData and every request read it
		// without a null check.
		mEntity = (ClueEntity) intent.getSerializableExtra("bean");
		selectIf = getIntent().getBooleanExtra("selectIf", true);
		isFromHis = getIntent().getBooleanExtra("isFromHis", false);
		initTitle();
		initGui();
		initData();
		initListener();
		// Read-only mode: the input controls stop responding and the cover layout is shown over
		// them.
		if(!selectIf){
			add_type_trend.setClickable(false);
			submit_trend.setClickable(false);
			trend_content.setClickable(false);
			trend_content.setFocusable(false);
			ll_clu_cover_home.setVisibility(View.VISIBLE);
		}
	}
	@Override
	protected void initTitle() {
		mLayout_title = (LinearLayout) findViewById(R.id.content_title_layout);
		mTitleBarView = new TitleBarView(ctx);
		mLayout_title.addView(mTitleBarView.setup());
		mTitleBarView.setTitle(R.string.clue_home_title);
		mTitleBarView.setLeftButton(R.drawable.title_left_normal, R.string.clue);
		mTitleBarView.setLeftButtonAction(leftClickListener);
	}
	private void initGui() {
		pullScrollView = (PullScrollView) findViewById(R.id.scroll);
		// The scrollable body is inflated on its own, so its children are looked up on
		// contentLayout; the cover and the input bar are looked up on the activity's own layout.
		contentLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.activity_home_activity, null);
		mRLayout_head = (RelativeLayout) contentLayout.findViewById(R.id.RLayout_head);
		mtv_customer = (TextView) contentLayout.findViewById(R.id.tv_customer);
		mtv_name = (TextView) contentLayout.findViewById(R.id.tv_name);
		mtv_time = (TextView) contentLayout.findViewById(R.id.tv_startTime_endTime);
		im_item_icon = (ImageView) contentLayout.findViewById(R.id.im_item_icon);
		im_double_arrow = (ImageView) contentLayout.findViewById(R.id.im_double_arrow);
		ll_clu_cover_home = (LinearLayout) findViewById(R.id.ll_clu_cover_home);
		mHorizontalListView = (HorizontalListView) contentLayout.findViewById(R.id.hlist_item);
		rLayout_horizontallist = (RelativeLayout) contentLayout.findViewById(R.id.rLayout_horizontallist);
		mListView = (ListView) contentLayout.findViewById(R.id.listview);
		add_type_trend = (ImageView) findViewById(R.id.add_type_trend);
		submit_trend = (Button) findViewById(R.id.submit_trend);
		trend_content = (EditText) findViewById(R.id.trend_content);
	}
	@Override
	protected void initViews() {
	}
	private void initData() {
		mtv_customer.setText(mEntity.getCustomerName());
		mtv_name.setText(mEntity.getClueName());
		// Shows the validity range as "begin-end", with each date formatted by
		// DateUtils.formatDateToChineseYMD.
		mtv_time.setText(DateUtils.formatDateToChineseYMD(mEntity.getEffectiveBeginTime()) + "-"
				+ DateUtils.formatDateToChineseYMD(mEntity.getEffectiveEndTime()));
		im_item_icon.setImageResource(R.drawable.activity_item_icon);
		im_double_arrow.setImageResource(R.drawable.clue_double_arrow);	
		pullScrollView.addBodyView(contentLayout);
		// The adapter wraps mList, so the pages added by LoadTrendTask accumulate in that list
		// until clearAlls is called.
		mTrendTwoAdapter = new TrendTwoAdapter(ctx, mList,mTitleBarView.getTitle());
		mListView.setAdapter(mTrendTwoAdapter);
		// One progress bar covers both loads started below; the finally block of whichever task
		// ends second dismisses it.
		loadWaitProgressBar();
		new LoadRelationTask().execute();
		new LoadTrendTask().execute();
	}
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
			// This reuses the launching intent, so its original extras such as selectIf go to the
			// detail screen, with bean, isFromHis and back_text overwritten.
			intent.setClass(ctx, ClueDetailActivity.class);
			intent.putExtra("back_text", mTitleBarView.getLeftButtonText());
			intent.putExtra("bean", mEntity);
			intent.putExtra("isFromHis", isFromHis);
			startActivity(intent);
			break;
		case R.id.add_type_trend:
			// Request code 1 is matched in onActivityResult, which reloads the follow-ups when
			// that screen returns result code 10.
			trends.setClueCode(mEntity.getDataCode());
			Intent intent = new Intent(ctx, ContactFollowInActivity.class);
			intent.putExtra("back_text", mTitleBarView.getTitle());
			intent.putExtra("title", ctx.getResourcesString(R.string.clue_trend));
			intent.putExtra("bean", trends);
			startActivityForResult(intent,1);	
			break;
		case R.id.submit_trend:
			// Input made only of spaces is trimmed to empty and rejected with a dialog instead of
			// being sent.
			if(StringUtils.isNotEmpty(trend_content.getText().toString().trim()))
			   new AddNewTrendTask().execute();
			else{
				DialogUtils.dialogMessage(ctx, "跟进内容是不能为空的！");
			}
			break;
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The relation key picks the target screen and any unmatched key does nothing; only the
		// activity and chance targets also receive selectIf.
		String relationKey = ((RelationsEntity) parent.getAdapter().getItem(position)).getRelationKey();
		intent_to.putExtra("back_text", mTitleBarView.getTitle());
		intent_to.putExtra("flag", "clue");
		// Related screens get the clue code, while the follow-up requests use the clue's data
		// code.
		intent_to.putExtra("code", mEntity.getClueCode());
		if ("signin".equals(relationKey)) {
			intent_to.setClass(ctx, SigninListActivity.class);
			startActivity(intent_to);
		} else if ("contacts".equals(relationKey)) {
			intent_to.setClass(ctx, ContactListActivity.class);
			startActivity(intent_to);
		} else if ("activity".equals(relationKey)) {
			intent_to.setClass(ctx, ActivitiesActivity.class);
			intent_to.putExtra("selectIf", selectIf);
			startActivity(intent_to);
		} else if ("clue".equals(relationKey)) {
			intent_to.setClass(ctx, ClueActivity.class);
			startActivity(intent_to);
		} else if ("chance".equals(relationKey)) {
			intent_to.setClass(ctx, OpportunityActivity.class);
			intent_to.putExtra("selectIf", selectIf);
			startActivity(intent_to);
		} else if ("quotation".equals(relationKey)) {
			intent_to.setClass(ctx, QuoteActivity.class);
			startActivity(intent_to);
		} else if ("order".equals(relationKey)) {
			intent_to.setClass(ctx, OrderActivity.class);
			startActivity(intent_to);
		} else if ("contract".equals(relationKey)) {
			intent_to.setClass(ctx, ContractActivity.class);
			startActivity(intent_to);
		}
	}
	@Override
	public void refresh() {
		// Resets the header animation, goes back to page 1 and empties the adapter before
		// reloading, so the new result replaces the list instead of appending to it.
		new Handler().postDelayed(new Runnable() {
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
			public void run() {
				pullScrollView.setfooterViewReset();
				// Moves to the next page. For example, after page 1 the next request is Page(2,
				// 10), and its rows are appended below the rows already shown.
				pageIndex ++;
				new LoadTrendTask().execute();
			}
		}, 1);	
	}
	@Override
	protected void onResume() {
		super.onResume();
		// A global flag: while it is set, this screen closes itself each time it resumes.
		if(Constant.isSibmitUpdate){
			this.finish();
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	  // Same reload as refresh, but it also shows the progress bar; other request or result codes
	  // are ignored.
	  if(requestCode == 1&&resultCode == 10){
		loadWaitProgressBar();
		pullScrollView.setheaderViewReset();
		pageIndex = 1;
		mTrendTwoAdapter.clearAlls();
		new LoadTrendTask().execute();
	  }
	}
	//拉取跟进信息
	class LoadTrendTask extends AsyncTask<String, Void, Response>{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			isTrendFinish = false;
		}
		
		@Override
		protected Response doInBackground(String... params) {
			Response res  = null;
			try {
				// Reads the shared pageIndex at request time, with a page size of 10.
				ActivityReqContent content  = new ActivityReqContent(new Page(pageIndex,10));
				content.setClueCode(mEntity.getDataCode());
				//调用网络接口
				Request req = HttpUtils.getRequest(ctx, "TRE_0001",content);
				res = DXIService.execute(ctx, RestClient.URL, req, TrendRespContent.class);
			} catch (Exception e) {
				e.printStackTrace();
				res = null;
			}			
			return res;
		}
		
		@Override
		protected void onPostExecute(Response result) {
			super.onPostExecute(result);
			try {
				if(result == null){//执行请求失败
					showErrorView("请求数据失败");
				}else if(!StatusCode.ProcessCode.PROCESS_SUCCESS.getCode().equals(result.getStatus())){
					//执行请求成功，但是服务器响应失败
					String errMessage = getString(StatusCode.ProcessCode.getType(result.getStatus()));
					showErrorView(errMessage);
					return;
				}
				//取出返回的数据
				TrendRespContent content = (TrendRespContent) result.getContent();
				List<TrendEntity> entity  = content.getTrendsLine();
				mTrendTwoAdapter.addItems(entity);
				// Uses the returned page info to decide whether the pull view still offers loading
				// more.
				isHideMoreView(content.getPage(), pullScrollView);//处理刷新动画显示隐藏				
				mTrendTwoAdapter.notifyDataSetChanged();
			}catch (Exception e) {
				e.printStackTrace();
			}finally{
				// Runs on every path, including the early return after a server error, so the
				// progress bar is never left waiting on this task.
				isTrendFinish = true;
				if(isRelationFinish){
					dismissProgressBar();
				}
			}			
		}
	}
	//网络拉取横向列表数据
	class LoadRelationTask extends AsyncTask<String, Void, Response> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			isRelationFinish = false;
		}

		@Override
		protected Response doInBackground(String... params) {
			Response res = null;
			try {
				ActivityReqContent content = new ActivityReqContent();
				// The relation lookup is keyed by the clue code, sent with no paging.
				content.setClueCode(mEntity.getClueCode());
				//调用网络接口
				Request req = HttpUtils.getRequest(ctx, "RLA_0001", content);
				res = DXIService.execute(ctx, RestClient.URL, req, RelationRespContent.class);
			} catch (Exception e) {
				e.printStackTrace();
				res = null;
			}
			return res;
		}

		@Override
		protected void onPostExecute(Response result) {
			super.onPostExecute(result);
			try {
				if (result == null) {// 执行请求失败
					showErrorView("请求数据失败");
				} else if (!StatusCode.ProcessCode.PROCESS_SUCCESS.getCode().equals(result.getStatus())) {
					// 执行请求成功，但是服务器响应失败
					String errMessage = getString(StatusCode.ProcessCode.getType(result.getStatus()));
					showErrorView(errMessage);
					return;
				}
				// 取出返回的数据
				RelationRespContent relation = (RelationRespContent) result.getContent();			
				List<RelationsEntity> relations = relation.getRelations();
				// The strip is hidden when the list is null or empty, but an adapter is still set
				// with that list.
				if (relations != null && relations.size() > 0) {
					rLayout_horizontallist.setVisibility(View.VISIBLE);
				} else {
					rLayout_horizontallist.setVisibility(View.GONE);
				}
				mRelationAdapter = new RelationAdapter(ctx, relations);
				mHorizontalListView.setAdapter(mRelationAdapter);
			} catch (Exception e) {
				e.printStackTrace();
			}finally{
				isRelationFinish = true;
				if(isTrendFinish){
					dismissProgressBar();
				}
			}
		}
	}
	//添加新的跟进信息
	class AddNewTrendTask extends AsyncTask<String, Void, Response> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// This progress bar is dismissed here on failure or a false flag; on success the
			// follow-up reload started below dismisses it.
			loadWaitProgressBar();
		}

		@Override
		protected Response doInBackground(String... params) {
			Response res = null;
			try {
				ActivityReqContent content = new ActivityReqContent(new Page(pageIndex,10));
				TrendEntity entity = new TrendEntity();
				entity.setClueCode(mEntity.getDataCode());
				// Fixed follow-way code and content type 1; the charge person is the logged-in
				// user's data code from StringUtils.getUser.
				entity.setFollowWay("038005");
				entity.setChargePersonCode(StringUtils.getUser(ctx).getDataCode());
				// Trimmed the same way as the empty check in onClick, so the text sent matches the
				// text that passed that check.
				entity.setFollowContent(trend_content.getText().toString().trim());
				entity.setFollowContentType(1);
				content.setTrends(entity);
				//调用网络接口
				Request req = HttpUtils.getRequest(ctx, "TRE_0002", content);
				res = DXIService.execute(ctx, RestClient.URL, req, TrendRespContent.class);
			} catch (Exception e) {
				e.printStackTrace();
				res = null;
			}
			return res;
		}

		@Override
		protected void onPostExecute(Response result) {
			super.onPostExecute(result);
			try {
				if (result == null) {// 执行请求失败
					dismissProgressBar();
					showErrorView("请求数据失败");
					return;
				} else if (!StatusCode.ProcessCode.PROCESS_SUCCESS.getCode().equals(result.getStatus())) {
					// 执行请求成功，但是服务器响应失败
					dismissProgressBar();
					String errMessage = getString(StatusCode.ProcessCode.getType(result.getStatus()));
					showErrorView(errMessage);
					return;
				}
				// 取出返回的数据
				TrendRespContent content = (TrendRespContent) result.getContent();
				// A true flag means the entry was saved: the input is cleared and the list is
				// reloaded from page 1 so the new entry appears.
				if (content.getFlag()) {
					trend_content.setText("");
					pullScrollView.setheaderViewReset();
					pageIndex = 1;
					mTrendTwoAdapter.clearAlls();
					new LoadTrendTask().execute();		
					StringUtils.hideInputMethod(ctx);//收起软键盘
				}else {
					dismissProgressBar();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}

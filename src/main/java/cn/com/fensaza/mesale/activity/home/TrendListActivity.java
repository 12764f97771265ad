/*
 * Shows a paged list of visit follow-up records and a grid of per-category counts for a day, month
 * or year range, loaded from the server and filtered locally by customer name. Each load runs a
 * LoadActivityTask that sends the page, the owner flag and the date type as request RPT_0003. The
 * result fills the count grid and the trend list, and it is also cached for its range in dataRi,
 * dataYue or dataNian. The radio tabs, pull-to-refresh and the title-bar popup each reset
 * pageIndex to 1, clear the list adapter and start a new task, while load-more increments
 * pageIndex instead. Typing in the filter box redraws the list from the cached copy of the current
 * range without any server call.
 */
package cn.com.fensaza.mesale.activity.home;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.com.fensaza.mesale.R;
import cn.com.fensaza.mesale.activity.base.BaseActivity;
import cn.com.fensaza.mesale.adapter.TrendCountMapAdapter;
import cn.com.fensaza.mesale.adapter.TrendListAdapter;
import cn.com.fensaza.mesale.entity.table.TrendEntity;
import cn.com.fensaza.mesale.server.base.Page;
import cn.com.fensaza.mesale.server.http.HttpUtils;
import cn.com.fensaza.mesale.server.http.RestClient;
import cn.com.fensaza.mesale.server.request.CommonRequestContent;
import cn.com.fensaza.mesale.server.request.Request;
import cn.com.fensaza.mesale.server.response.Response;
import cn.com.fensaza.mesale.server.response.TrendRespContent;
import cn.com.fensaza.mesale.task.DXIService;
import cn.com.fensaza.mesale.util.LogUtils;
import cn.com.fensaza.mesale.util.StatusCode;
import cn.com.fensaza.mesale.util.StringUtils;
import cn.com.fensaza.mesale.view.customview.ClearEditText;
import cn.com.fensaza.mesale.view.popupwindow.SelectPicPopupWindow;
import cn.com.fensaza.mesale.view.pulltorefreshview.PullScrollView;
import cn.com.fensaza.mesale.view.titlebar.TitleBarView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 拜访动态
 * 
 */
public class TrendListActivity extends BaseActivity implements PullScrollView.OnPullListener,RadioGroup.OnCheckedChangeListener{
	/**
	 * Popup choices; the first matches the default chooseText and keeps isCurrentOwner true, and
	 * any other choice sets it false.
	 */
	private static final String[] chooses = {"我的跟进","查看下属"};
	private List<TrendEntity> entities = new ArrayList<TrendEntity>();
	private LinearLayout contentLayout;
	private TrendCountMapAdapter mCountMapAdapter = null;
	private TrendListAdapter mTrendListAdapter = null;
	/**
	 * The same map instance is handed to mCountMapAdapter in initData, which later receives server
	 * counts through addMaps.
	 */
	private Map<String,Integer> maps;
	private PullScrollView pullScrollView;
	private ListView listView;
	/*筛选编辑*/
	private ClearEditText filter_edit;
	private Intent intent;
	/*日，月，年*/
	private RadioButton radiobutton_one;
	FragmentTransaction transaction;
	private RadioGroup radioGroup;
	private GridView gridView;
	private FragmentManager mFragmentManager;
	/**
	 * Date range sent with each request and compared in onPostExecute; onCheckedChanged keeps it
	 * in step with selectenId.
	 */
	private String dateType ="day";
	/** 0 表示日，1 表示月，2 表示年,默认为0*/
	private int selectenId = 0;
	/** 我的跟进 */
	private String chooseText ="我的跟进";
	/**
	 * Initial label of the right title-bar button, replaced by the chosen text after a popup
	 * selection.
	 */
	private String chooseText1 = "";
	private SelectPicPopupWindow menuWindow;
	/**
	 * Sent as currentOwner in every request; true for the first popup choice and false for the
	 * other.
	 */
	private boolean isCurrentOwner=true;
	/**
	 * Index preselected when the popup opens, 0 or 1 to match isCurrentOwner.
	 */
	private int mPosition=0;
	
	/**
	 * Last page received for each range (day, month, year); upData filters these instead of
	 * refetching, so a search only covers the most recent page loaded for that range.
	 */
	private List<TrendEntity> dataRi = new ArrayList<TrendEntity>();
	private List<TrendEntity> dataYue = new ArrayList<TrendEntity>();
	private List<TrendEntity> dataNian = new ArrayList<TrendEntity>();
	/**
	 * Scratch list of filter matches, cleared at the start of each upData call.
	 */
	private List<TrendEntity> arrayList = new ArrayList<TrendEntity>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.trend_list_activity);
		// initGui must run first because initData attaches adapters to the views it finds and
		// initListener registers on the radio group, pull view and filter box.
		initGui();
		initData();
		initListener();
	}

	@SuppressWarnings("deprecation")
	private void initGui() {
		mFragmentManager = ctx.getSupportFragmentManager();
		intent = getIntent();
		mLayout_title = (LinearLayout) findViewById(R.id.content_title_layout);
		mTitleBarView = new TitleBarView(ctx);
		mLayout_title.addView(mTitleBarView.setup());
		mTitleBarView.setTitle(R.string.home_follow_name);
		// The back button label comes from the "back_text" extra of the launching intent.
		mTitleBarView.setLeftButton(R.drawable.title_left_normal, 0, intent.getStringExtra("back_text"));
		mTitleBarView.setLeftButtonAction(leftClickListener);
		mTitleBarView.setRightButton(R.drawable.nav_underling_btn, 0, chooseText1);
		filter_edit =(ClearEditText) findViewById(R.id.filter_edit);
		
		mTitleBarView.setRightAction(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				showPopUpWindow(mTitleBarView, Arrays.asList(chooses),"选择内容");
			}
		});
		
		radioGroup =(RadioGroup) findViewById(R.id.radiogroup_tabs);
		radiobutton_one =(RadioButton) findViewById(R.id.radiobutton_one);
		pullScrollView = (PullScrollView) findViewById(R.id.scroll);
		// The list and count grid come from a separately inflated layout that becomes the pull
		// view's body; the search-history block inside it is hidden.
		contentLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.pull_content_layout, null);
		listView = (ListView) contentLayout.findViewById(R.id.pull_mylistView);
		gridView = (GridView)contentLayout.findViewById(R.id.pull_grid_view);
		gridView.setVisibility(View.VISIBLE);
		contentLayout.findViewById(R.id.llayout_search_history).setVisibility(View.GONE);
		pullScrollView.addBodyView(contentLayout);
	}
	private void initData() {
		maps = new HashMap<String, Integer>();
		entities = new ArrayList<TrendEntity>();
		mCountMapAdapter = new TrendCountMapAdapter(ctx, maps);
		mTrendListAdapter = new TrendListAdapter(ctx, entities);
		gridView.setAdapter(mCountMapAdapter);
		listView.setAdapter(mTrendListAdapter);
		
		LogUtils.e("gjj", "有没有进来初始化");
		// The first load uses the default day range and the current-owner view.
		new LoadActivityTask().execute();
	}
	private void initListener() {
		radioGroup.setOnCheckedChangeListener(this);
		pullScrollView.setOnPullListener(this);
		filter_edit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				// Non-empty text shows only matching cached rows and hides the count grid; an
				// empty box restores the full cached list and the grid.
				if(arg0.length()>0){
					upData(arg0.toString(),true);
				}else{
					upData(arg0.toString(),false);
				}
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,int arg3) {
			}
			
			@Override
			public void afterTextChanged(Editable arg0) {
			}
		});
	}

	@Override
	protected void initTitle() {
		
	}

	@Override
	protected void initViews() {
		
	}
	@Override
	public void onCheckedChanged(RadioGroup radioGroup, int arg1) {
		// Clearing first stops rows of the previous range from staying on screen while the new
		// range loads from page 1.
		mTrendListAdapter.clearAlls();
		pageIndex = 1;
		switch (radioGroup.getCheckedRadioButtonId()) {
		case R.id.radiobutton_one:
			selectenId=0;
			dateType="day";
			new LoadActivityTask().execute();
			break;
		case R.id.radiobutton_two:
			selectenId = 1;
			dateType="month";
			new LoadActivityTask().execute();
			break;
		case R.id.radiobutton_three:
			selectenId = 2;
			dateType="year";
			new LoadActivityTask().execute();
			break;
		default:
			break;
		}
	}
	@Override
	public void refresh() {
		// The reload is posted through a Handler on the calling thread's looper with a 1 ms delay,
		// so it runs after the pull callback returns; the header is reset before page 1 is
		// requested.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				pullScrollView.setheaderViewReset();
				pageIndex = 1;
				mTrendListAdapter.clearAlls();
				new LoadActivityTask().execute();
			}
		}, 1);
		
	}
	@Override
	public void loadMore() {
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				pullScrollView.setfooterViewReset();
				// The page is advanced before the task snapshots it, and restorePage undoes this
				// if the request fails.
				pageIndex++;
				new LoadActivityTask().execute();
			}
		}, 1);
	}
	/** *************************内部类的分割线方***************************** **/
	
	class LoadActivityTask extends AsyncTask<String, Void, Response>{
		/**
		 * Range and page captured when the task is created; onPostExecute compares taskDateType
		 * with the current dateType to drop results for a range the user has since left.
		 */
		private final String taskDateType = dateType;
		private final int taskPage = pageIndex;
		private void restorePage() {
			// Rolls back a load-more increment after a failure, but only if nothing else changed
			// pageIndex meanwhile and it is past the first page. Example: loadMore moves 2 to 3,
			// the request fails, pageIndex still equals taskPage 3, so it returns to 2.
			if (pageIndex == taskPage && pageIndex > 1) {
				pageIndex--;
			}
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			loadWaitProgressBar();
		}
		@Override
		protected Response doInBackground(String... arg0) {
			// Any exception while building or sending the request leaves response null, and
			// onPostExecute treats that as a failure.
			Response response = null;
			try {
				CommonRequestContent requestContent = new CommonRequestContent();
				// Pages hold 10 records.
				requestContent.setPage(new Page(pageIndex, 10));
				requestContent.setCurrentOwner(isCurrentOwner);
				requestContent.setDateType(dateType);
				Request requestDetail = HttpUtils.getRequest(ctx,"RPT_0003",requestContent);
				response =  DXIService.execute(ctx, RestClient.URL, requestDetail, TrendRespContent.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return response;
		}
		@Override
		protected void onPostExecute(Response response) {
			super.onPostExecute(response);
			try {
				LogUtils.e("gjj", "进来1");
				// A result for a range the user has switched away from is discarded, and the
				// finally block still dismisses the progress bar.
				if(!taskDateType.equals(dateType)){
					return;
				}
				if(null == response){
					restorePage();
					showErrorView("请求数据失败");
					return;
				}else{
					// A non-success status is mapped through StatusCode to a string resource id,
					// whose text is shown as the error.
					if(!StatusCode.ProcessCode.PROCESS_SUCCESS.getCode().equals(response.getStatus())){
						int type = StatusCode.ProcessCode.getType(response.getStatus());
						String errMessage = getString(type);
						restorePage();
						showErrorView(errMessage);
						return;
					}
				}
				LogUtils.e("gjj", "进来2");
				TrendRespContent content = (TrendRespContent) response.getContent();
				LogUtils.e("gjj", entities.size()+"");
				entities.clear();
				// From here entities refers to the list from the response, not the one handed to
				// the list adapter in initData; rows reach the adapter only through addItems
				// below.
				entities = content.getTrends();
				
				// Each range's cache is replaced by the page just received. Rows show hours and
				// minutes for a day, and month and day otherwise.
				if (dateType.equals("day")) {
					dataRi.clear();
					dataRi.addAll(entities);
					mTrendListAdapter.setDateFormat("HH:mm");
				}else if (dateType.equals("month")) {
					dataYue.clear();
					dataYue.addAll(entities);
					mTrendListAdapter.setDateFormat("MM-dd");
				}else{
					dataNian.clear();
					dataNian.addAll(entities);
					mTrendListAdapter.setDateFormat("MM-dd");
				}
				mCountMapAdapter.addMaps(content.getCountMap());
				// addItems appends, so a load-more page goes after the existing rows; refresh, tab
				// change and owner change clear the adapter first.
				mTrendListAdapter.addItems(entities);
				
				// Page info in the response decides whether the pull view keeps its load-more
				// footer.
				isHideMoreView(content.getPage(), pullScrollView);
				mCountMapAdapter.notifyDataSetChanged();
				mTrendListAdapter.notifyDataSetChanged();
				for (int i = 0; i < entities.size(); i++) {
					LogUtils.d("", "======================="+entities.get(i).getFollowContent());
				}
			}catch (Exception e) {
				e.printStackTrace();
			}finally{
				dismissProgressBar();
			}
		}
	}
	// 为弹出窗口实现监听类
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tv_wheel_ok:
				// On confirm the selected text becomes the button label and sets the owner mode,
				// and the list reloads from page 1; any other clicked id only dismisses the popup.
				chooseText =menuWindow.getItemString();
				mTitleBarView.setRightButton(R.drawable.nav_underling_btn, 0, chooseText);
				
				if(chooseText.equals("我的跟进")){
					isCurrentOwner=true;
					mPosition=0;
				}else{
					isCurrentOwner=false;
					mPosition=1;
				}
				pageIndex = 1;
				mTrendListAdapter.clearAlls();
				new LoadActivityTask().execute();
				break;
			default:
				break;
			}
			// 销毁弹出框
			menuWindow.dismiss();
		}
	};
	/**
	 * 弹出窗口
	 * @param v
	 */
	private void showPopUpWindow(View v,List<String> list,String title){
		// A new popup is built each time it opens, preselecting mPosition.
		menuWindow = new SelectPicPopupWindow(ctx,list,mPosition, title, itemsOnClick);
		menuWindow.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}
	/** 0 表示日，1 表示月，2 表示年*/
	public void upData(String dd,boolean isSearch) {
		// Filtering is skipped when any range cache is null.
		if (dataRi==null||dataRi.size()<0||dataYue==null||dataYue.size()<0||dataNian==null||dataNian.size()<0) {
			return;
		}else{
			arrayList.clear();
			// selectenId picks which range cache to filter; onCheckedChanged sets it together with
			// dateType.
			switch (selectenId) {
			case 0:
				updataNumbers(dd, dataRi,isSearch);
				break;
			case 1:
				updataNumbers(dd, dataYue,isSearch);
				break;
			case 2:
				updataNumbers(dd, dataNian,isSearch);
				break;

			default:
				break;
			}
		}
	}
	/**
	 * When b is true, this keeps the entries whose customer name StringUtils.isContainsStr matches
	 * against dd and hides the count grid. When b is false, it shows the grid and the whole cached
	 * list. In both cases the adapter is cleared and then refilled.
	 */
	private void updataNumbers(String dd,List<TrendEntity> list,boolean b) {
		if (b) {
			gridView.setVisibility(View.GONE);
			for (TrendEntity cu : list) {
				if(StringUtils.isContainsStr(cu.getCustomerName(),dd)){
				arrayList.add(cu);
				}
			}
			mTrendListAdapter.clearAlls();
			mTrendListAdapter.addItems(arrayList);
			mTrendListAdapter.notifyDataSetChanged();
		}else{
			gridView.setVisibility(View.VISIBLE);
			mTrendListAdapter.clearAlls();
			mTrendListAdapter.addItems(list);
			mTrendListAdapter.notifyDataSetChanged();
		}
	}
}

/*
 * Lists sign-in records page by page in a pull-to-refresh scroll view, optionally filtered by a
 * customer or contact code from the launching intent, and opens the sign-in screen to add one.
 * Every load goes through LoadActivityTask. The task builds a SIG_0004 request from the shared
 * pageIndex, fromFlag, fromCode and isCurrentOwner, then appends the returned entries to the
 * adapter. Refresh, a result from the sign-in screen and a new owner choice each reset pageIndex
 * to 1 and clear the adapter first. Load more advances pageIndex instead, and a failed load steps
 * it back.
 */
package cn.com.fensaza.mesale.activity.home;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import cn.com.fensaza.mesale.App;
import cn.com.fensaza.mesale.R;
import cn.com.fensaza.mesale.activity.base.BaseActivity;
import cn.com.fensaza.mesale.activity.customer.SignInActivity;
import cn.com.fensaza.mesale.adapter.SigninListAdapter;
import cn.com.fensaza.mesale.entity.table.Contacts;
import cn.com.fensaza.mesale.entity.table.Customer;
import cn.com.fensaza.mesale.entity.table.SigninEntity;
import cn.com.fensaza.mesale.server.base.Page;
import cn.com.fensaza.mesale.server.http.HttpUtils;
import cn.com.fensaza.mesale.server.http.RestClient;
import cn.com.fensaza.mesale.server.request.Request;
import cn.com.fensaza.mesale.server.request.SiginReqContent;
import cn.com.fensaza.mesale.server.response.Response;
import cn.com.fensaza.mesale.server.response.SigninRespContent;
import cn.com.fensaza.mesale.task.DXIService;
import cn.com.fensaza.mesale.util.Constant;
import cn.com.fensaza.mesale.util.StatusCode.ProcessCode;
import cn.com.fensaza.mesale.util.StringUtils;
import cn.com.fensaza.mesale.view.popupwindow.SelectPicPopupWindow;
import cn.com.fensaza.mesale.view.pulltorefreshview.PullScrollView;
import cn.com.fensaza.mesale.view.pulltorefreshview.PullScrollView.OnPullListener;
import cn.com.fensaza.mesale.view.titlebar.TitleBarView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SigninListActivity extends BaseActivity implements OnPullListener,OnClickListener{

	/**
	 * One Intent is reused for every click, so extras from an earlier launch stay on it until the
	 * same keys overwrite them.
	 */
	private Intent intent_to = new Intent();
	
	private Intent intent_from;
	/** 补签界面 */
	private RelativeLayout rlayout_signin;
	
	private String fromCode;
	
	/**
	 * Selects which request field fromCode fills: "customer" sets the customer code, "contacts"
	 * the contact code, and any other value sets neither.
	 */
	private String fromFlag;
	
	private ListView listView;

	private PullScrollView pullScrollView;

	private LinearLayout contentLayout;

	private SigninListAdapter mSigninListAdapter;
	private LinearLayout ll_sing_cover;

	private SelectPicPopupWindow menuWindow;
	private String chooseText = "我的签到";
	/**
	 * Order matters: index 0 is the own-records choice and index 1 the subordinates choice,
	 * matching the values of mPosition.
	 */
	private final static String[] chooses = {"我的签到","查看下属"};
	//查询类型 true  当前签到人  false 下属签到人
	private boolean isCurrentOwner = true;
	
	private String back_text;
	
	private List<SigninEntity> mlist;
    DisplayImageOptions options ;
	
    /**
     * Index of the current choice in chooses, passed to the popup as its preselected item.
     */
    private int mPosition = 0;
	private Contacts mContact;
	/** 客户信息*/
	private Customer mCustomer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.signin_list_activity);
		intent_from = getIntent();
		mCustomer = (Customer) intent_from.getSerializableExtra(Constant.SHARE_CUSTMOER);
		fromCode = intent_from.getStringExtra("code");
		fromFlag = intent_from.getStringExtra("flag");
		back_text = intent_from.getStringExtra("back_text");
		initGui();
		initData();
		initListener();
		
		// For a customer that is not the user's own, the add-sign-in row stops responding, the
		// right button is disabled and blanked, and the cover layout is shown.
		if(mCustomer != null){
		    if(!mCustomer.isMyCustomer()){
		        rlayout_signin.setClickable(false);
		        mTitleBarView.setRightButtonClick(false);
		        mTitleBarView.setRightButton(0, "");
		        ll_sing_cover.setVisibility(View.VISIBLE);
		    }
		}
		
	}
	
	@Override
	protected void initViews() {
		
	}

	@Override
	protected void initTitle() {
		
	}
	
	private void initGui(){
	    intent_from = getIntent();
	    mLayout_title = (LinearLayout)findViewById(R.id.content_title_layout);
		mTitleBarView = new TitleBarView(ctx);
		//调用setup方法
		mLayout_title.addView(mTitleBarView.setup());
		mTitleBarView.setTitle(R.string.signin_record);
		mTitleBarView.setLeftButton(R.drawable.title_left_normal, 0, intent_from.getStringExtra("back_text"));
		// The owner switch button is set up only when no customer or contact code was passed in.
		if (StringUtils.isEmpty(fromCode)) {
			mTitleBarView.setRightButton(R.drawable.nav_underling_btn, 0, chooseText);
		}
		
		ll_sing_cover = (LinearLayout) findViewById(R.id.ll_sing_cover);
		mTitleBarView.setLeftButtonAction(leftClickListener);
		mTitleBarView.setRightAction(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				showPopUpWindow(mTitleBarView, Arrays.asList(chooses), "选择内容");
			}
		});

		pullScrollView = (PullScrollView) findViewById(R.id.scroll);

		// The list sits inside an inflated content layout, which the pull view hosts as its body
		// with the search history row hidden.
		contentLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.pull_content_layout, null);
		listView = (ListView)contentLayout.findViewById(R.id.pull_mylistView); 
		contentLayout.findViewById(R.id.llayout_search_history).setVisibility(View.GONE);
		pullScrollView.addBodyView(contentLayout);

		rlayout_signin = (RelativeLayout)findViewById(R.id.rlayout_signin);
	}

	private void initData(){

		options = App.getImageLoaderOption();

		mlist = new ArrayList<SigninEntity>();
		mSigninListAdapter = new SigninListAdapter(ctx, mlist,options);
		listView.setAdapter(mSigninListAdapter);	

		// The adapter is bound to the empty list before the first load, so entries appended later
		// appear in the same ListView.
		new LoadActivityTask().execute();
	}

	private void initListener(){
		pullScrollView.setOnPullListener(this);
		rlayout_signin.setOnClickListener(this);
	}

	@Override
	public void refresh() {	
		// Runs after the pull callback returns: the header resets, paging restarts at 1 and the
		// adapter is emptied, so the first page replaces the list instead of extending it.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				pullScrollView.setheaderViewReset();
				pageIndex = 1;
				mSigninListAdapter.clearAlls();	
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

				// pageIndex moves forward before the request and steps back if that request fails.
				pageIndex += 1 ;
				new LoadActivityTask().execute();

			}
		}, 1);	

	}

	
	@Override
	public void onClick(View v) {
		intent_to.putExtra("back_text", mTitleBarView.getTitle());
		intent_to.putExtra("customer", mCustomer);
	    intent_to.setClass(ctx, SignInActivity.class);
	    intent_to.putExtra("isRelation", true);
	    // Request code 0 pairs with onActivityResult, which reloads only when the sign-in screen
	    // returns result code 10.
	    startActivityForResult(intent_to, 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// This uses the same reset-and-reload sequence as refresh.
		if(requestCode ==0 && resultCode == 10){
		    //清空数据重新加载
		    new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    pullScrollView.setheaderViewReset();
                    pageIndex = 1;
                    mSigninListAdapter.clearAlls();    
                    new LoadActivityTask().execute();
                }
            }, 1);
		}
	}

	class LoadActivityTask extends AsyncTask<String, Void, Response> {
		
	    @Override
	    protected void onPreExecute() {
	        super.onPreExecute();
	        loadWaitProgressBar();
	    }

	    @Override
	    protected Response doInBackground(String... arg0) {
	        Response response = null;
	        try {
	            SiginReqContent requestContent = new SiginReqContent();
	            // Asks for page pageIndex, with 10 entries per page.
	            requestContent.setPage(new Page(pageIndex, 10));
	            if ("customer".equals(fromFlag)) {
                    requestContent.setCustomerCode(fromCode);
                } else if ("contacts".equals(fromFlag)) {
                    requestContent.setContactsCode(fromCode);
                }
	            requestContent.setCurrentOwner(isCurrentOwner);  
	            Request requestDetail = HttpUtils.getRequest(ctx, "SIG_0004", requestContent);
	            // Any exception is swallowed and leaves response null, which onPostExecute handles
	            // as a failed request.
	            response = DXIService.execute(ctx, RestClient.URL, requestDetail, SigninRespContent.class);
	        } catch (Exception e) {
	            e.printStackTrace();
	        }
	        return response;
	    }

	    @Override
	    protected void onPostExecute(Response response) {
	        super.onPostExecute(response);
	        String errMessage = null;
	        SigninRespContent content = null;
	        List<SigninEntity> entities = null;
	        try {
	            if (response == null) {
	                // Undoes the loadMore advance: if loading page 3 fails, pageIndex returns to 2
	                // so the next pull asks for page 3 again. Page 1 is never lowered.
	                if (pageIndex > 1) {
	                    pageIndex -= 1;
	                }
	                showErrorView("请求数据失败");
	                return;
	            } else if (!ProcessCode.PROCESS_SUCCESS.getCode().equals(response.getStatus())) {
	                if (pageIndex > 1) {
	                    pageIndex -= 1;
	                }
	                // The status code is mapped to a string resource for the error text.
	                errMessage = getString(ProcessCode.getType(response.getStatus()));
	                showErrorView(errMessage);
	                return;
	            }
	            content = (SigninRespContent) response.getContent();
	            entities = content.getSignIns();
	            // Entries are appended, so loadMore grows the list; the resets elsewhere clear it
	            // before page 1 arrives.
	            mSigninListAdapter.addItems(entities);
	            isHideMoreView(content.getPage(), pullScrollView);
	            mSigninListAdapter.notifyDataSetChanged();
	        } catch (Exception e) {
	            e.printStackTrace();
	        }finally{
	            // The early returns above still pass through finally, so the progress bar opened
	            // in onPreExecute is dismissed on every outcome.
	            dismissProgressBar();
	        }
	    }
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// onDestroy already runs on the UI thread, so the adapter's clearHeap runs right away. The
		// null check covers a destroy that happens before initData built the adapter.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (mSigninListAdapter != null) {
					mSigninListAdapter.clearHeap();
				}
			}
		});
	}
	
	private void showPopUpWindow(View v, List<String> list, String title) {
	    menuWindow = new SelectPicPopupWindow(ctx, list,mPosition,title, itemsOnClick);
        menuWindow.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Only the confirm button applies the wheel's selection, and any click dismisses the popup.
     */
    private OnClickListener itemsOnClick = new OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.tv_wheel_ok:
                chooseText = menuWindow.getItemString();
                mTitleBarView.setRightButton(R.drawable.nav_underling_btn, 0, chooseText);
                // Text matching the first choice selects the user's own records, and any other
                // text selects subordinates. mPosition is updated to match for the next popup.
                if (chooseText.equals("我的签到")) {
                	isCurrentOwner = true;
                    mPosition = 0;
                } else {
                	isCurrentOwner = false;
                    mPosition = 1;
                }
                // A new owner filter starts over from page 1 on an empty list.
                pageIndex = 1;
    			mSigninListAdapter.clearAlls();	
    			new LoadActivityTask().execute();
                break;
            }
            menuWindow.dismiss();
        }
    };
        
    
}

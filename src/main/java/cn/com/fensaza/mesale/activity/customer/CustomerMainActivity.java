/*
 * Shows one customer's home screen: a header with name, address and type icon, a horizontal strip
 * of related records, a paged list of follow-up entries, and actions for sign-in, follow-up,
 * visits, map navigation and nearby places. onCreate reads the Customer from the intent extras,
 * starts AMap location updates and calls initViews, which binds views (initTitle), fills them and
 * starts up to four background tasks (initData), then attaches listeners. One shared wait
 * indicator is dismissed only once the relation, trend and contact tasks have all set their finish
 * flags back to true. Trend paging runs on pageIndex: refresh, a posted follow-up and a matching
 * activity result reset it to 1 and reload, while loadMore advances it. Device location updates
 * drive a straight-line distance to the customer, shown in kilometres.
 */
package cn.com.fensaza.mesale.activity.customer;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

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
import cn.com.fensaza.mesale.activity.more.quote.QuoteActivity;
import cn.com.fensaza.mesale.adapter.RelationAdapter;
import cn.com.fensaza.mesale.adapter.TrendTwoAdapter;
import cn.com.fensaza.mesale.db.dao.impl.ContactsDaoImpl;
import cn.com.fensaza.mesale.entity.javabean.LatLngBean;
import cn.com.fensaza.mesale.entity.table.Contacts;
import cn.com.fensaza.mesale.entity.table.Customer;
import cn.com.fensaza.mesale.entity.table.RelationsEntity;
import cn.com.fensaza.mesale.entity.table.TrendEntity;
import cn.com.fensaza.mesale.entity.table.User;
import cn.com.fensaza.mesale.entity.table.Visit;
import cn.com.fensaza.mesale.server.base.Page;
import cn.com.fensaza.mesale.server.http.HttpUtils;
import cn.com.fensaza.mesale.server.http.RestClient;
import cn.com.fensaza.mesale.server.request.ActivityReqContent;
import cn.com.fensaza.mesale.server.request.ContactReqContent;
import cn.com.fensaza.mesale.server.request.Request;
import cn.com.fensaza.mesale.server.response.ContactRespContent;
import cn.com.fensaza.mesale.server.response.RelationRespContent;
import cn.com.fensaza.mesale.server.response.Response;
import cn.com.fensaza.mesale.server.response.TrendRespContent;
import cn.com.fensaza.mesale.task.DXIService;
import cn.com.fensaza.mesale.task.SynchronousContactsTask;
import cn.com.fensaza.mesale.task.SynchronousVisitTask;
import cn.com.fensaza.mesale.util.Constant;
import cn.com.fensaza.mesale.util.DialogUtils;
import cn.com.fensaza.mesale.util.LogUtils;
import cn.com.fensaza.mesale.util.SharedPrefsUtil;
import cn.com.fensaza.mesale.util.StatusCode;
import cn.com.fensaza.mesale.util.StringUtils;
import cn.com.fensaza.mesale.view.amap.GMapViewActivity;
import cn.com.fensaza.mesale.view.horizontalistview.HorizontalListView;
import cn.com.fensaza.mesale.view.popupwindow.CustmoerMainPopupWindow;
import cn.com.fensaza.mesale.view.pulltorefreshview.MyListView;
import cn.com.fensaza.mesale.view.pulltorefreshview.PullScrollView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * description 1.查询出当前客户的所有的动态
 */
public class CustomerMainActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener,
		PullScrollView.OnPullListener, AMapLocationListener {
	/**
	 * Shared by every click handler and reassigned on each click; the visit dialog's buttons start
	 * whatever intent this holds when they are pressed.
	 */
	private Intent mIntent = null;
	private Bundle mBundle = null;
	/**
	 * Backing list handed to TrendTwoAdapter in initData; trend pages are appended through the
	 * adapter.
	 */
	private List<TrendEntity> mList = new ArrayList<TrendEntity>();

	// ====================控件==================================
	private Button mBtnCustmoerFollowSend;
	private TextView mTitle_text, mTitle_btn_left, mTitle_btn_right,
			mCustomerMainMapText;
	private TextView mCustmoer_name, mCustmoer_address;
	/**
	 * ll_cover is shown for a customer that is not the user's own; ll_covereeee is shown when the
	 * customer has no usable address or coordinates.
	 */
	private LinearLayout mLlContentBottomLayoutText, mLlCustmoerContentFollow,
			mLlCustmoerContentVisit, ll_cover, ll_covereeee;
	private RelativeLayout mCustomer_main, mCustomer_near, mRelationLayout,
			mCustoerNavigation;
	private RelationAdapter mRelationAdapter = null;
	private TrendTwoAdapter mTrendTwoAdapter = null;

	private ImageView mIvCustmoerBack, mIvCustmoerFollowup, mCustmoerHead,
			iv_coffe, iv_map_location;
	private EditText mEtCustmoerCollowContent;
	private Customer mCustomer;
	private Drawable mLeftDrawable1, mLeftDrawable2;

	private ToggleButton mTogBtn;
	/**
	 * Passed to ContactListTask as its task position.
	 */
	private static final int SYS_CONTACT = 1;
	private Contacts contacts;
	private User user;
	private Visit mVisit;
	/**
	 * The three flags start true so that a task that is never started (ContactListTask when local
	 * contacts exist) cannot hold the wait indicator open; each task sets its flag false in
	 * onPreExecute and true in its finally block, and the one that finishes last sees all three
	 * true and dismisses the indicator.
	 */
	private boolean isRelationFinish = true;
	private boolean isTrendFinish = true;
	private boolean isContactsFinish = true;
	private HorizontalListView mHorizontalListView;
	private MyListView mCustmoer_list;
	private PullScrollView pullScrollView;
	private LinearLayout contentLayout;
	/**
	 * Reused for every relation click, so extras put by an earlier click stay in it; each click
	 * overwrites the four common extras.
	 */
	private Intent intent_to = new Intent();
	private LatLngBean latLngBean;
	/**
	 * Always cleared and refilled with the single customer point before being sent to a map
	 * screen.
	 */
	private List<LatLngBean> latLngs = new ArrayList<LatLngBean>();
	/**
	 * After ContactListTask finishes, holds either the contacts from the server or the locally
	 * stored ones.
	 */
	private List<Contacts> mContactsListFirst = new ArrayList<Contacts>();
	private List<Contacts> mContactList = new ArrayList<Contacts>();
	private ContactsDaoImpl mContactsDaoImpl;
	private String uriAPI;
	private String curentTime;
	/**
	 * 经纬度
	 */
	private double lat = 0.0;
	/**
	 * Written by GetLatTask's onPostExecute: the geocoded values on success, 0.0 on any failure.
	 */
	private double lon = 0.0;

	private CustmoerMainPopupWindow mCustmoerMainPopupWindow;
	/**
	 * Becomes false for a customer that is not the user's own, and is forwarded to every relation
	 * screen except sign-in and contacts.
	 */
	private boolean selectIf = true;

	/**
	 * Created in onCreate and destroyed and nulled by stopLocation.
	 */
	private LocationManagerProxy aMapLocManager = null;
	/**
	 * Latest device position from onLocationChanged(AMapLocation), used as the start point of the
	 * distance.
	 */
	private Double geoLat = 0.0;
	private Double geoLng = 0.0;
	private TextView mCustmoerMainMapNavigationText;

	/**
	 * Used only by the follow-up button, which refreshes its customer code on every click.
	 */
	private TrendEntity trends = new TrendEntity();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.customer_main_activity);
		// The extras and the customer entry are required; there is no fallback when either is
		// missing.
		Bundle bundle = getIntent().getExtras();
		mCustomer = (Customer) bundle.getSerializable(Constant.SHARE_CUSTMOER);
		aMapLocManager = LocationManagerProxy.getInstance(CustomerMainActivity.this);
		// Registers this activity as listener, so updates arrive in
		// onLocationChanged(AMapLocation).
		aMapLocManager.requestLocationUpdates("lbs", 2000, 10, this);
		initViews();
		// Runs after initViews on purpose: initListener calls setOnClickListener, which makes a
		// view clickable again, so disabling the follow and visit areas before it would be undone.
		if (!mCustomer.isMyCustomer()) {
			mLlCustmoerContentFollow.setClickable(false);
			mLlCustmoerContentVisit.setClickable(false);
			mTitle_btn_right.setVisibility(View.GONE);
			selectIf = false;
			ll_cover.setVisibility(View.VISIBLE);
		}
		user = (User) SharedPrefsUtil.getObjectStream(ctx, "user");
		uriAPI = mCustomer.getBusinessAddress();
		// Sees the coordinates the customer arrived with, because GetLatTask's onPostExecute runs
		// on the main thread and so cannot land before onCreate returns.
		if (mCustomer.getBusinessAddress() == null
				|| mCustomer.getLatitude() == null
				|| mCustomer.getLatitude() == 0.0
				|| mCustomer.getLongitude() == null
				|| mCustomer.getLongitude() == 0.0) {
			mCustomer_near.setClickable(false);
			mCustoerNavigation.setClickable(false);
			iv_coffe.setBackgroundResource(R.drawable.coffee_icon1);
			iv_map_location.setBackgroundResource(R.drawable.map_icon1);
			ll_covereeee.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * description 初始化标题
	 */
	@Override
	protected void initTitle() {
		// Binds the title bar, the bottom input bar and, through contentLayout, every view of the
		// scrollable body.
		mTitle_text = (TextView) findViewById(R.id.title_text);
		mTitle_btn_left = (TextView) findViewById(R.id.title_btn_left);
		mTitle_btn_right = (TextView) findViewById(R.id.title_btn_right);
		mLlContentBottomLayoutText = (LinearLayout) findViewById(R.id.ll_content_bottom_layout_text);
		mLlCustmoerContentFollow = (LinearLayout) findViewById(R.id.ll_custmoer_content_follow);
		mLlCustmoerContentVisit = (LinearLayout) findViewById(R.id.ll_custmoer_content_visit);
		ll_cover = (LinearLayout) findViewById(R.id.ll_cover);
		mRlContentBottomLayout = (RelativeLayout) findViewById(R.id.rl_content_bottom_layout);

		mIvCustmoerBack = (ImageView) findViewById(R.id.iv_custmoer_back);
		mIvCustmoerFollowup = (ImageView) findViewById(R.id.iv_custmoer_followup);
		mEtCustmoerCollowContent = (EditText) findViewById(R.id.et_custmoer_followcontent);
		mBtnCustmoerFollowSend = (Button) findViewById(R.id.btn_custmoer_followsend);

		pullScrollView = (PullScrollView) findViewById(R.id.customer_scroll);
		// Inflated with no parent, so the views inside must be looked up on contentLayout rather
		// than with findViewById until addBodyView puts it into the hierarchy.
		contentLayout = (LinearLayout) getLayoutInflater().inflate(
				R.layout.customer_home_pullscroll_content, null);

		mHorizontalListView = (HorizontalListView) contentLayout
				.findViewById(R.id.customer_hlist_item);
		mCustomer_main = (RelativeLayout) contentLayout
				.findViewById(R.id.customer_main_details);
		mCustmoerHead = (ImageView) contentLayout
				.findViewById(R.id.custmoer_head);
		mCustmoer_name = (TextView) contentLayout
				.findViewById(R.id.custmoer_name);
		mCustmoer_address = (TextView) contentLayout
				.findViewById(R.id.custmoer_address);
		mCustoerNavigation = (RelativeLayout) contentLayout
				.findViewById(R.id.custoer_navigation);
		mCustomer_near = (RelativeLayout) contentLayout
				.findViewById(R.id.customer_near);
		iv_coffe = (ImageView) contentLayout.findViewById(R.id.iv_coffe);
		iv_map_location = (ImageView) contentLayout
				.findViewById(R.id.iv_map_location);
		ll_covereeee = (LinearLayout) contentLayout
				.findViewById(R.id.ll_covereeee);
		mCustomerMainMapText = (TextView) contentLayout
				.findViewById(R.id.custmoer_main_map_text);
		mCustmoerMainMapNavigationText = (TextView) contentLayout
				.findViewById(R.id.custmoer_main_map_navigation_text);

		mCustmoer_list = (MyListView) contentLayout
				.findViewById(R.id.customer_pull_mylistView);

		pullScrollView.addBodyView(contentLayout);
		// Routes pull gestures to refresh and loadMore below.
		pullScrollView.setOnPullListener(this);
	}

	private RelativeLayout mRlContentBottomLayout;

	/**
	 * description 初始化数据
	 */
	private void initData() {
		mTitle_text.setText(R.string.customer_main);
		mTitle_btn_left.setText(getIntent().getStringExtra("back_text"));
		mTitle_btn_left.setVisibility(View.VISIBLE);
		mTitle_btn_right.setText(R.string.sign_in);

		// 左侧两个小图片的设置
		mLeftDrawable1 = getResources().getDrawable(R.drawable.left_normal);
		mLeftDrawable2 = getResources().getDrawable(R.drawable.left_normal);
		// Both drawables get the bounds of the first one, which setCompoundDrawables requires, so
		// the touch listener can swap them without changing the size of the text's icon box.
		mLeftDrawable1.setBounds(0, 0, mLeftDrawable1.getMinimumWidth(),
				mLeftDrawable1.getMinimumHeight());
		mLeftDrawable2.setBounds(0, 0, mLeftDrawable1.getMinimumWidth(),
				mLeftDrawable1.getMinimumHeight());
		mTitle_btn_left.setCompoundDrawables(mLeftDrawable1, null, null, null);
		// A null or empty name is shown as an empty string.
		mCustmoer_name
				.setText(StringUtils.isNullOrEmpty(mCustomer.getCustomerName()) ? ""
						: mCustomer.getCustomerName());
		// Customer type 0 gets the potential-customer icon; any other value gets the formal one.
		if (mCustomer.getCustomerType() == 0) {
			mCustmoerHead.setBackgroundResource(R.drawable.customer_potential1);
		} else {
			mCustmoerHead.setBackgroundResource(R.drawable.customer_formal1);
		}
		mCustmoer_address.setText(mCustomer.getBusinessAddress());
		mTrendTwoAdapter = new TrendTwoAdapter(ctx, mList, mTitle_text
				.getText().toString());
		mCustmoer_list.setAdapter(mTrendTwoAdapter);
		// Shown before the tasks start; the finish flags decide when it goes away.
		loadWaitProgressBar();
		// May start ContactListTask, which is the only task here that also touches
		// isContactsFinish.
		getConstactList();// 联系人本地数据
		// GetLatTask is not tracked by the finish flags, so the indicator can close before
		// geocoding ends.
		new GetLatTask().execute();
		new LoadRelationTask().execute();
		new LoadTrendTask().execute();
	}

	/**
	 * 为了联系人需要 查询本地数据和网络请求联系人数据
	 */
	private void getConstactList() {
		// Reads the current user's stored contacts; the server is asked only when this is null or
		// empty.
		List<Contacts> cList = SynchronousContactsTask.querySelfContacts(ctx,
				StringUtils.getUser(ctx).getId());
		if (cList != null && cList.size() > 0) {

		} else {
			new ContactListTask(SYS_CONTACT).execute();
		}
	}

	/**
	 * description 初始化监听
	 */
	private void initListener() {
		// Returns false so the touch is not consumed and the click listener set below still fires.
		mTitle_btn_left.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				if (action == MotionEvent.ACTION_DOWN) {
					mTitle_btn_left.setCompoundDrawables(mLeftDrawable2, null,
							null, null);
				} else if (action == MotionEvent.ACTION_UP) {
					mTitle_btn_left.setCompoundDrawables(mLeftDrawable1, null,
							null, null);
				}
				return false;
			}
		});

		mTitle_btn_left.setOnClickListener(this);
		mTitle_btn_right.setOnClickListener(this);
		mIvCustmoerBack.setOnClickListener(this);
		mIvCustmoerFollowup.setOnClickListener(this);
		mBtnCustmoerFollowSend.setOnClickListener(this);
		mLlCustmoerContentFollow.setOnClickListener(this);
		mLlCustmoerContentVisit.setOnClickListener(this);
		mCustomer_main.setOnClickListener(this);
		mCustomer_near.setOnClickListener(this);
		mCustoerNavigation.setOnClickListener(this);
		// Relation strip clicks go to onItemClick.
		mHorizontalListView.setOnItemClickListener(this);
	}

	@Override
	protected void initViews() {
		initTitle();// 初始化标题信息
		initData();// 初始化数据
		initListener();// 初始化监听
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.title_btn_left: {
			finish();
			break;
		}

		case R.id.title_btn_right: {// 签到
			mIntent = new Intent();
			mIntent.putExtra("back_text", mTitle_text.getText()); // 传值
			mIntent.putExtra("customer", mCustomer); // 传值
			mIntent.setClass(ctx, SignInActivity.class);
			mBundle = new Bundle();

			// The sign-in screen receives the customer code and the number 1 in a separate bundle
			// next to the back text and customer extras.
			mBundle.putString("code", mCustomer.getDataCode());
			mBundle.putInt("number", 1);

			mIntent.putExtras(mBundle);
			startActivity(mIntent);

			break;
		}

		// Inverse of the follow case below: hides the input bar and brings back the bottom text
		// bar.
		case R.id.iv_custmoer_back: {
			mLlContentBottomLayoutText.setVisibility(View.VISIBLE);
			mRlContentBottomLayout.setVisibility(View.GONE);
			break;
		}

		case R.id.iv_custmoer_followup: {// 跟进
			mIntent = new Intent();
			trends.setCustomerCode(mCustomer.getDataCode());
			mIntent.setClass(ctx, ContactFollowInActivity.class);
			mIntent.putExtra("back_text", mTitle_text.getText().toString()); // 传值
			mIntent.putExtra("title", "\u5ba2\u6237\u8ddf\u8fdb");
			mIntent.putExtra("bean", trends);
			// Request code 1; onActivityResult reloads the trends from page 1 only when this
			// screen returns result code 10.
			startActivityForResult(mIntent, 1);
			break;
		}

		case R.id.ll_custmoer_content_follow: {
			mLlContentBottomLayoutText.setVisibility(View.GONE);
			mRlContentBottomLayout.setVisibility(View.VISIBLE);
			break;
		}

		case R.id.ll_custmoer_content_visit: { // 如果存在未提交的拜访记录,则弹出下面
			// Unsubmitted visits for this customer and user; only the first one is offered for
			// continuing.
			List<Visit> mListVisit = SynchronousVisitTask.QueryVisitDateConunt(
					ctx, mCustomer.getDataCode(), user.getId());
			if (mListVisit != null && mListVisit.size() > 0) {

				mIntent = new Intent();
				mIntent.setClass(ctx, CustmoerVisitActivity.class);
				mIntent.putExtra("customer", mCustomer);
				mIntent.putExtra("contact", contacts);
				mVisit = mListVisit.get(0);
				LogUtils.i("", "============" + mVisit.getVisitId());
				AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
				builder.setTitle("\u63d0\u793a");
				builder.setMessage("\u4f60\u5f53\u524d\u5ba2\u6237\u6709\u672a\u63d0\u4ea4\u7684\u62dc\u8bbf\u8bb0\u5f55\uff0c\u7ee7\u7eed\u4e0a\u6b21\u672a\u5b8c\u6210\u62dc\u8bbf\u8fd8\u662f\u91cd\u65b0\u5f00\u59cb\u65b0\u7684\u62dc\u8bbf\uff1f");
				// The positive button marks the stored visit as new (setNew true); the negative
				// one continues it (setNew false); both open the visit screen with it.
				builder.setPositiveButton("\u91cd\u65b0\u62dc\u8bbf",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								mVisit.setNew(true);
								mIntent.putExtra("visit", mVisit);
								startActivity(mIntent);

							}
						});
				builder.setNegativeButton("\u7ee7\u7eed\u62dc\u8bbf",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								mVisit.setNew(false);
								mIntent.putExtra("visit", mVisit);
								startActivity(mIntent);

							}
						});
				Dialog alertDialog = builder.create();
				alertDialog.show();

			} else {

				// With no pending visit, the customer's contacts decide the path: any contact
				// opens the selection popup, none opens the visit screen directly.
				List<Contacts> mContactsList = SynchronousContactsTask.QueryContactContunt(ctx, user.getId(),
								user.getId().toString(), mCustomer.getDataCode());
				if (mContactsList != null && mContactsList.size() > 0) {
					//选择联系人提示
					mCustmoerMainPopupWindow = new CustmoerMainPopupWindow(ctx,
									itemsOnClick, mCustomer, mContactsList);
					mCustmoerMainPopupWindow.showAtLocation(view,
							Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				} else {
					mIntent = new Intent();
					mIntent.setClass(ctx, CustmoerVisitActivity.class);
					mIntent.putExtra("customer", mCustomer);
					mIntent.putExtra("contact", contacts);
					startActivity(mIntent);
				}

			}
			break;
		}

		case R.id.btn_custmoer_followsend: {// 这一块儿就是客户跟进的按钮直接发送！
			// Content is trimmed first, so whitespace-only text is rejected with a dialog and
			// nothing is sent.
			if (StringUtils.isNotEmpty(mEtCustmoerCollowContent.getText()
					.toString().trim())) {
				new AddNewTrendTask().execute();
			} else {
				DialogUtils.dialogMessage(ctx, "\u8ddf\u8fdb\u5185\u5bb9\u4e0d\u80fd\u4e3a\u7a7a");
			}

			break;
		}

		case R.id.customer_main_details: { // 显示当前客户的详细信息
			mIntent = new Intent();
			mIntent.putExtra("back_text", mTitle_text.getText());
			mIntent.setClass(ctx, CustmoerMessageActivity.class);

			mBundle = new Bundle();
			mBundle.putSerializable(Constant.SHARE_CUSTMOER, mCustomer);
			mIntent.putExtras(mBundle);
			// Request code 1212; onActivityResult reacts only to result code 121 from it, by
			// passing 121 on and closing.
			startActivityForResult(mIntent, 1212);
			break;
		}

		case R.id.custoer_navigation: { // 跳转到地图路线
			mIntent = new Intent();
			latLngBean = new LatLngBean();
			latLngBean.setLatitude(mCustomer.getLatitude());
			latLngBean.setLongitude(mCustomer.getLongitude());
			latLngBean.setAddress(mCustomer.getBusinessAddress());
			latLngs.clear();
			latLngs.add(latLngBean);
			mIntent.setClass(ctx, GMapViewActivity.class);
			mIntent.putExtra("back_text",
					ctx.getResourcesString(R.string.signin_record));
			// latLngs is typed as a List, and the cast succeeds because the field holds an
			// ArrayList, which is Serializable.
			mIntent.putExtra("listLatlng", (Serializable) latLngs);
			startActivity(mIntent);

			break;
		}
		case R.id.customer_near: { // 这里跳转到周边信息之中
			mIntent = new Intent();
			mIntent.setClass(ctx, CustmoerNearShopActivity.class);

			mBundle = new Bundle();
			latLngBean = new LatLngBean();
			latLngBean.setLatitude(mCustomer.getLatitude());
			latLngBean.setLongitude(mCustomer.getLongitude());
			latLngBean.setAddress(mCustomer.getBusinessAddress());
			latLngs.clear();
			latLngs.add(latLngBean);
			mIntent.putExtra("listLatlng", (Serializable) latLngs);
			startActivity(mIntent);
			break;

		}

		}
	}

	// ===============================气泡选择的点击事件 ==============================================

	/** 为弹出窗口的按钮设置监听器 */
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			// Only the no-contact button is handled in this listener; any other id falls through
			// to default and does nothing.
			switch (v.getId()) {

			case R.id.btn_not_select_contact: { // 不选择联系人

				// Starts the visit with just the customer and closes the popup afterwards.
				mIntent = new Intent();
				mIntent.setClass(ctx, CustmoerVisitActivity.class);

				mBundle = new Bundle();
				mIntent.putExtra("customer", mCustomer); // 传值
				mIntent.putExtras(mBundle);
				startActivity(mIntent);
				mCustmoerMainPopupWindow.dismiss();
			}

				break;

			default:
				break;
			}

		}

	};

	// =============================添加客户跟进的方法==========================
	class AddNewTrendTask extends AsyncTask<String, Void, Response> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			loadWaitProgressBar();
		}

		@Override
		protected Response doInBackground(String... params) {
			// Any exception in building or sending the request leaves response null, which
			// onPostExecute reports as a failed request.
			Response response = null;
			try {
				ActivityReqContent mActReqContent = new ActivityReqContent(
						new Page(pageIndex, 10));
				// A new local entry that shadows the trends field; the field is not changed here.
				TrendEntity trends = new TrendEntity();
				trends.setCustomerCode(mCustomer.getDataCode());
				// A fixed follow-way code and follow content type 1 are sent as they are.
				trends.setFollowWay("038005");
				trends.setChargePersonCode(StringUtils.getUser(ctx)
						.getDataCode());
				trends.setFollowContent(mEtCustmoerCollowContent.getText()
						.toString().trim());
				trends.setFollowContentType(1);
				mActReqContent.setTrends(trends);

				// Sends request code TRE_0002 through DXIService to RestClient.URL and expects a
				// TrendRespContent body.
				Request requestDetail = HttpUtils.getRequest(ctx, "TRE_0002",
						mActReqContent);
				response = DXIService.execute(ctx, RestClient.URL,
						requestDetail, TrendRespContent.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return response;
		}

		@Override
		protected void onPostExecute(Response result) {
			super.onPostExecute(result);
			try {
				// This task has no finish flag, so every failure path dismisses the indicator
				// itself before returning.
				if (result == null) {
					showErrorView("\u8bf7\u6c42\u6570\u636e\u5931\u8d25...");
					dismissProgressBar();
					return;
				} else {
					if (StatusCode.ProcessCode.PROCESS_SUCCESS.getCode()
							.equals(result.getStatus())) {

					} else {
						String errMessage = getString(StatusCode.ProcessCode
								.getType(result.getStatus()));
						showErrorView(errMessage);
						dismissProgressBar();
						return;
					}
				}
				// This is reached only on success.
				TrendRespContent mTrendRespContent = (TrendRespContent) result
						.getContent();
				// On a true flag, the input is cleared and page 1 is reloaded; the indicator from
				// onPreExecute then closes in LoadTrendTask's finally block once the other two
				// flags are true.
				if (mTrendRespContent.getFlag()) {
					mEtCustmoerCollowContent.setText("");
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

	private class ContactListTask extends AsyncTask<String, Void, Response> {
		private int mTaskPosition = 0;
		private Response response;

		private ContactListTask(int taskPosition) {
			mTaskPosition = taskPosition;
			// Also replaces the activity's DAO field, which onPostExecute uses for saving.
			mContactsDaoImpl = new ContactsDaoImpl(
					CustomerMainActivity.this);
		}

		@Override
		protected void onPreExecute() {
			isContactsFinish = false;
		}

		@Override
		protected Response doInBackground(String... params) {
			ContactReqContent mContent = new ContactReqContent();
			// Sends the contact version stored by the last update; the response's data version
			// says whether new contacts came back.
			mContent.setVersionNo(SharedPrefsUtil.getInt(ctx, "contact_versionNo"));
			Request request = HttpUtils.getRequest(
					CustomerMainActivity.this, "CON_0001", mContent);
			response = DXIService.execute(CustomerMainActivity.this,
					RestClient.URL, request, ContactRespContent.class);
			return response;
		}

		@Override
		protected void onPostExecute(Response response) {
			try {
				// The early returns here still pass through finally, so isContactsFinish is reset
				// and the dismiss check runs on every path.
				if (response == null) {
					showErrorView("\u6570\u636e\u4e3a\u7a7a\uff01");
					return;
				}
				if (StatusCode.ProcessCode.PROCESS_SUCCESS.getCode().equals(
						response.getStatus())) {
				} else {
					String errMessage = getString(StatusCode.ProcessCode
							.getType(response.getStatus()));
					showErrorView(errMessage);
					return;
				}
				ContactRespContent mContactRespContent = (ContactRespContent) response
						.getContent();
				// When the server reports an update, its version number is stored for the next
				// request; for example a reported version 5 is saved and sent the next time, and
				// each returned contact is written through creatContactsOrUpdate.
				if (mContactRespContent.getDataVersion().isUpdate()) {

					mContactList = mContactRespContent.getContacts();
					SharedPrefsUtil.putInt(ctx, "contact_versionNo",
							mContactRespContent.getDataVersion()
									.getVersionNo());
					SharedPrefsUtil.putString(ctx, "contactlastUpdateTime",
							curentTime);
					for (int i = 0; i < mContactList.size(); i++) {
						// Each contact is stamped with the current user id, search state 0 and the
						// own-contact mark before it is saved.
						mContactList.get(i).setUser_id(user.getId());
						mContactList.get(i).setSearchState(0);
						mContactList.get(i).setMyContacts(true);
						mContactsDaoImpl.creatContactsOrUpdate(mContactList
								.get(i));
					}
					// Refers to the same list that was just saved, not a copy.
					mContactsListFirst = mContactList;// 网络的数据
				} else {
					showErrorView("\u4f7f\u7528\u65e7\u7684\u6570\u636e");
					// Without an update the stored contacts are used; the own-contact mark is set
					// only on these in-memory objects and not saved.
					List<Contacts> mTrueContactList = SynchronousContactsTask.querySelfContacts(ctx, StringUtils.getUser(ctx).getId());
					mContactsListFirst = mTrueContactList;// 本地数据
					for (Contacts mc : mContactsListFirst) {
						mc.setMyContacts(true);
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}finally{
				isContactsFinish = true;
				// Same as isRelationFinish && isTrendFinish: dismiss only if the other two tasks
				// are also done.
				if (!(!isRelationFinish || !isTrendFinish)) {
					dismissProgressBar();
				}
			}
			
		}
	}

	// ================关联名单====================================

	class LoadRelationTask extends AsyncTask<String, Void, Response> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			isRelationFinish = false;
		}

		@Override
		protected Response doInBackground(String... params) {
			Response response = null;
			try {
				ActivityReqContent mActivityReqContent = new ActivityReqContent();
				// Asks with request code RLA_0001 for the relations of this customer, limited to
				// the current owner.
				mActivityReqContent.setCurrentOwner(true);
				mActivityReqContent.setCustomerCode(mCustomer.getDataCode());
				Request requestDetail = HttpUtils.getRequest(ctx, "RLA_0001",
						mActivityReqContent);
				response = DXIService.execute(ctx, RestClient.URL,
						requestDetail, RelationRespContent.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return response;
		}

		@Override
		protected void onPostExecute(Response result) {
			super.onPostExecute(result);
			try {
				if (result == null) {
					showErrorView("\u8bf7\u6c42\u6570\u636e\u5931\u8d25");
				} else {
					if (StatusCode.ProcessCode.PROCESS_SUCCESS.getCode()
							.equals(result.getStatus())) {
					} else {
						String errMessage = getString(StatusCode.ProcessCode
								.getType(result.getStatus()));
						showErrorView(errMessage);
						return;
					}
				}
				RelationRespContent mRelationRespContent = (RelationRespContent) result
						.getContent();
				List<RelationsEntity> mlist = mRelationRespContent
						.getRelations();
				// A null or empty relation list hides the strip instead of showing an empty one.
				if (mlist != null && mlist.size() > 0) {
					mHorizontalListView.setVisibility(View.VISIBLE);
					mRelationAdapter = new RelationAdapter(ctx, mlist);
					mHorizontalListView.setAdapter(mRelationAdapter);
				} else {
					mHorizontalListView.setVisibility(View.GONE);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}finally{
				
				isRelationFinish = true;
				// Same dismiss rule as in ContactListTask, seen from this task.
				if (!(!isTrendFinish || !isContactsFinish)) {
					dismissProgressBar();
				}
			}
			
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The relation strip's handler: its items are RelationsEntity. Follow-up rows open their
		// detail through TrendTwoAdapter.
		String type = ((RelationsEntity) parent.getAdapter().getItem(
				position)).getRelationKey();
		// These four extras are put on every click; only the routes other than sign-in and
		// contacts also receive selectIf.
		intent_to.putExtra("back_text", mTitle_text.getText().toString());
		intent_to.putExtra("flag", "customer");
		intent_to.putExtra("code", mCustomer.getDataCode());
		intent_to.putExtra(Constant.SHARE_CUSTMOER, mCustomer);
		// Each known relation key opens its screen; an unknown key starts nothing.
		if ("signin".equals(type)) {
			intent_to.setClass(ctx, SigninListActivity.class);
			startActivity(intent_to);

		} else if ("contacts".equals(type)) {
			intent_to.setClass(ctx, ContactListActivity.class);
			startActivity(intent_to);

		} else if ("activity".equals(type)) {
			intent_to.setClass(ctx, ActivitiesActivity.class);
			intent_to.putExtra("selectIf", selectIf);
			startActivity(intent_to);

		} else if ("clue".equals(type)) {
			intent_to.setClass(ctx, ClueActivity.class);
			intent_to.putExtra("selectIf", selectIf);
			startActivity(intent_to);

		} else if ("chance".equals(type)) {
			intent_to.setClass(ctx, OpportunityActivity.class);
			intent_to.putExtra("selectIf", selectIf);
			startActivity(intent_to);

		} else if ("quotation".equals(type)) {
			intent_to.setClass(ctx, QuoteActivity.class);
			intent_to.putExtra("selectIf", selectIf);
			startActivity(intent_to);

		} else if ("order".equals(type)) {
			intent_to.setClass(ctx, OrderActivity.class);
			intent_to.putExtra("selectIf", selectIf);
			startActivity(intent_to);

		} else if ("contract".equals(type)) {
			intent_to.setClass(ctx, ContractActivity.class);
			intent_to.putExtra("selectIf", selectIf);
			startActivity(intent_to);

		}
	}

	// ==================客户动态====================================

	class LoadTrendTask extends AsyncTask<String, Void, Response> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			isTrendFinish = false;
		}

		@Override
		protected Response doInBackground(String... params) {
			Response response = null;
			try {
				// Requests page pageIndex with 10 items, using request code TRE_0001, for this
				// customer.
				ActivityReqContent mActivityReqContent = new ActivityReqContent(
						new Page(pageIndex, 10));
				mActivityReqContent.setCustomerCode(mCustomer.getDataCode());
				Request requestDetail = HttpUtils.getRequest(ctx, "TRE_0001",
						mActivityReqContent);
				response = DXIService.execute(ctx, RestClient.URL,
						requestDetail, TrendRespContent.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return response;
		}

		@Override
		protected void onPostExecute(Response result) {
			super.onPostExecute(result);
			try {
				if (result == null) {
					showErrorView("\u8bf7\u6c42\u6570\u636e\u5931\u8d25");
					// A failed load gives back the page loadMore took: for example loadMore moves
					// 1 to 2, the request fails, pageIndex returns to 1, and the next loadMore
					// asks for page 2 again; page 1 is never lowered.
					if (pageIndex > 1) pageIndex--;
				} else {
					if (StatusCode.ProcessCode.PROCESS_SUCCESS.getCode()
							.equals(result.getStatus())) {
					} else {
						String errMessage = getString(StatusCode.ProcessCode
								.getType(result.getStatus()));
						showErrorView(errMessage);
						if (pageIndex > 1) pageIndex--;
						return;
					}
				}
				TrendRespContent mTrendRespContent = (TrendRespContent) result
						.getContent();
				List<TrendEntity> mlist = mTrendRespContent.getTrendsLine();
				// New entries are appended, so refresh and the other reload paths clear the
				// adapter before asking for page 1.
				mTrendTwoAdapter.addItems(mlist);

				isHideMoreView(mTrendRespContent.getPage(), pullScrollView);
				mCustmoer_list.setFocusable(false);
				
				// Puts the list in single-choice mode with row 0 selected and checked after every
				// load, including load-more pages.
				mCustmoer_list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
				mCustmoer_list.setSelected(true);
				mCustmoer_list.setSelection(0);
				mCustmoer_list.setItemChecked(0, true);
				mTrendTwoAdapter.notifyDataSetChanged();
			} catch (Exception e) {
				e.printStackTrace();
			}finally{
				// Runs on every path, including the early return on an error status.
				isTrendFinish = true;
				if (!(!isRelationFinish || !isContactsFinish)) {
					dismissProgressBar();
				}
			}
			
		}
	}

	@Override
	public void refresh() {
		// Posts the reset and reload with a 1 ms delay instead of running them inside the pull
		// callback; pageIndex is set to 1 and the adapter cleared before the request goes out.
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
				// pageIndex is advanced before the request; LoadTrendTask rolls it back if the
				// load fails.
				pageIndex++;
				new LoadTrendTask().execute();
			}
		}, 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result 10 for request 1 reloads page 1 with the indicator shown; result 121 from any
		// request is passed on to the caller, and this screen closes.
		if (requestCode == 1 && resultCode == 10) {
			loadWaitProgressBar();
			pullScrollView.setheaderViewReset();
			pageIndex = 1;
			mTrendTwoAdapter.clearAlls();
			new LoadTrendTask().execute();

		} else if (resultCode == 121) {
			setResult(121);
			finish();
		}

	}

	private class GetLatTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			String urlString = null;
			try {
				// Without an address there is no request, and a null result leaves lat and lon at
				// 0.0.
				if (uriAPI == null) {
					return null;
				}
				// Asks the geocoder for gcj02 coordinates of the UTF-8 URL-encoded address and for
				// a JSON reply.
				urlString = "http://api.map.baidu.com/geocoder?coord_type=gcj02&address="
						+ URLEncoder.encode(uriAPI, "utf-8") + "&output=json";
				URL url = new URL(urlString);
				URLConnection urlConnection = url.openConnection();
				// 获取输入流
				InputStream inputStream = urlConnection.getInputStream();
				// 处理返回的数据
				byte[] buf = new byte[1024];
				int end = 0;
				String res = "";
				// Reads in chunks of up to 1024 bytes and appends each one until read returns no
				// more bytes.
				while ((end = inputStream.read(buf)) > 0) {
					res += new String(buf, 0, end);
				}
				return res;
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			if (result == null) {
				lat = 0.0;
				lon = 0.0;
			}
			try {
				JSONObject jObj = new JSONObject(result);
				// A status of 0 means success here: lat and lng are taken from result.location and
				// written into mCustomer, so navigation, the nearby screen and the distance label
				// use the geocoded point.
				if (jObj.optInt("status") == 0) {
					lat = jObj.optJSONObject("result")
							.optJSONObject("location").optDouble("lat");
					lon = jObj.optJSONObject("result")
							.optJSONObject("location").optDouble("lng");
					mCustomer.setLatitude(lat);
					mCustomer.setLongitude(lon);
				} else {
					lat = 0.0;
					lon = 0.0;
				}
			} catch (Exception e) {
				// Unparsable or missing data resets both values to 0.0 rather than keeping an
				// older result.
				lat = 0.0;
				lon = 0.0;
			}

		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		// Location updates are requested only in onCreate; after this runs the manager is gone and
		// the distance text stops changing.
		stopLocation();
	}

	/**
	 * 停止定位
	 */
	private void stopLocation() {
		// The null check makes a second call harmless, since the manager is nulled after the
		// first.
		if (aMapLocManager != null) {
			aMapLocManager.removeUpdates(this);
			aMapLocManager.destory();
		}
		aMapLocManager = null;
	}
	 /**
	  * In kilometres, which is why getDistance returns km and the label appends "km".
	  */
	 private static double EARTH_RADIUS = 6378.137;
	    private static double rad(double d){
	       // Degrees to radians; for example 180 gives π.
	       return d * Math.PI / 180.0;
	    }
	    
	    /**
	     * Haversine distance in kilometres between two points given in degrees, rounded to four
	     * decimals; for example (0, 0) to (0, 1) gives a = 0 and b = −0.0174533 rad, so s =
	     * 2·asin(|sin(b/2)|) = 0.0174533 and 0.0174533 × 6378.137 = 111.3195 km.
	     */
	    public static double getDistance(double lat1, double lng1, double lat2, double lng2){
	       double radLat1 = rad(lat1);
	       double radLat2 = rad(lat2);
	       double a = radLat1 - radLat2;
	       double b = rad(lng1) - rad(lng2);
	       double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a/2),2) + Math.cos(radLat1)*Math.cos(radLat2)*Math.pow(Math.sin(b/2),2)));
	       s = s *EARTH_RADIUS;
	       // Keeps four decimals: 111.31949 becomes round(1113194.9) / 10000.0 = 111.3195.
	       s = Math.round(s * 10000) / 10000.0;
	       return s;
	    }

	    
		/**
		 * These four callbacks come from the listener interface; only the AMapLocation overload
		 * below does any work.
		 */
		@Override
		public void onLocationChanged(Location location) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}
		private AMapLocation aMapLocation;
		@Override
		public void onLocationChanged(AMapLocation location) {
			// A null location leaves the stored position and the label unchanged.
			if (location != null) {
				aMapLocation = location;
				geoLat = location.getLatitude();
				geoLng = location.getLongitude();
				Bundle locBundle = location.getExtras();
				if (locBundle != null) {
					// Both values are read but not kept.
					locBundle.getString("citycode");
					locBundle.getString("desc");
				}
				
				// With no stored customer coordinates, or a zero for either, the distance is
				// skipped and the label keeps its previous text.
				if (mCustomer.getLatitude() != null
						&& mCustomer.getLongitude() != null
						&& mCustomer.getLatitude() != 0.0
						&& mCustomer.getLongitude() != 0.0) {
					double aDouble = getDistance(geoLat, geoLng,
							mCustomer.getLatitude(), mCustomer.getLongitude());
					// Shows at most one fraction digit with no grouping: 111.3195 becomes
					// "111.3km", and 2.0 becomes "2km".
					DecimalFormat df = new DecimalFormat("###.#");
					mCustmoerMainMapNavigationText.setText(df.format(aDouble)+"km");
				}

			}
		}
}

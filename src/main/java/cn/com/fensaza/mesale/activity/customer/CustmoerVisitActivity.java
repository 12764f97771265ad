/*
 * Hosts a visit's record and comment tabs. The visit comes from the "visit" extra, or from saved
 * state after recreation. When isNewVisit() holds, GetVisitIdTask first fetches an id from the
 * server, createNewVisit stores a local visit that is not yet uploaded, and only then does
 * initFragments add the tabs; otherwise the tabs are added at once. The visit id is shared through
 * the static Constant.visitId. The comments fragment is published in Constant.mVisitView once its
 * view exists, and onDestroy clears that field when it still points to this screen's fragment.
 */
package cn.com.fensaza.mesale.activity.customer;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.com.fensaza.mesale.R;
import cn.com.fensaza.mesale.activity.base.BaseActivity;
import cn.com.fensaza.mesale.activity.customer.fragment.CustmoerCommentsFragment;
import cn.com.fensaza.mesale.activity.customer.fragment.CustmoerRecordFragmnet;
import cn.com.fensaza.mesale.entity.table.Contacts;
import cn.com.fensaza.mesale.entity.table.Customer;
import cn.com.fensaza.mesale.entity.table.User;
import cn.com.fensaza.mesale.entity.table.Visit;
import cn.com.fensaza.mesale.server.http.HttpUtils;
import cn.com.fensaza.mesale.server.http.RestClient;
import cn.com.fensaza.mesale.server.request.Request;
import cn.com.fensaza.mesale.server.request.RequestEmptyContent;
import cn.com.fensaza.mesale.server.response.Response;
import cn.com.fensaza.mesale.server.response.VisitIdRespContent;
import cn.com.fensaza.mesale.task.DXIService;
import cn.com.fensaza.mesale.task.SynchronousVisitTask;
import cn.com.fensaza.mesale.util.Constant;
import cn.com.fensaza.mesale.util.StatusCode;
import cn.com.fensaza.mesale.util.StringUtils;
import cn.com.fensaza.mesale.view.titlebar.TitleBarView;

import java.util.Date;

/**
 * 客户拜访：拜访记录和评论两个页签
 * 
 * 新拜访（没有传拜访，或传来的拜访 isNew）先向服务器取拜访id(VIST_0001)，在本地存一条未提交的拜访；
 * 继续的拜访沿用它的拜访id。两个页签都按 Constant.visitId 保存记录和评论。
 */
public class CustmoerVisitActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

	private Intent mIntent_from;
	private Customer mCustomer;// 传递的客户
	private Contacts mContacts;// 传递的联系人
	private Visit mVisit;// 传递的拜访
	/**
	 * When true, the comments tab is shown first. Without a visit it also keeps a new visit from
	 * being started.
	 */
	private boolean isComment = false;// 推送的评论：打开评论页签
	private User user;

	private RadioGroup mRadioGroup;
	private RadioButton mRbRecord;
	private RadioButton mRbComments;
	private FragmentManager mFragmentManager;
	private CustmoerRecordFragmnet mRecordFragment;
	private CustmoerCommentsFragment mCommentsFragment;
	private GetVisitIdTask mVisitIdTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.customer_visit_activity);
		mIntent_from = getIntent();
		mCustomer = (Customer) mIntent_from.getSerializableExtra("customer");
		mContacts = (Contacts) mIntent_from.getSerializableExtra("contact");
		mVisit = (Visit) mIntent_from.getSerializableExtra("visit");
		isComment = mIntent_from.getBooleanExtra("isComment", false);
		// Saved state takes priority over the intent. A recreated screen therefore keeps the visit
		// built by createNewVisit, whose isNew flag initFragments already cleared, and does not
		// fetch another id.
		if (savedInstanceState != null && savedInstanceState.containsKey("visit")) {
			mVisit = (Visit) savedInstanceState.getSerializable("visit");
		}
		user = StringUtils.getUser(ctx);
		// initViews must run before initFragments, because it sets mFragmentManager and the radio
		// buttons that initFragments uses.
		initViews();
		if (isNewVisit()) {
			// 新拜访：先取拜访id，取到后再显示页签
			mVisitIdTask = new GetVisitIdTask();
			mVisitIdTask.execute();
		} else {
			if (mVisit != null) {
				// With no visit at all, Constant.visitId keeps whatever value it already had.
				Constant.visitId = mVisit.getVisitId();
			}
			initFragments();
		}
	}

	/**
	 * 是否要开始一次新的拜访
	 */
	private boolean isNewVisit() {
		// Cases: a given visit decides by its own isNew flag. With no visit, a customer and no
		// comment push, the visit is new. With no customer, or when opened for a comment, the
		// visit continues.
		if (mVisit != null) {
			return mVisit.isNew();
		}
		// 推送的评论沿用当前的拜访id
		return !isComment && mCustomer != null;
	}

	@Override
	protected void initViews() {
		mFragmentManager = getSupportFragmentManager();
		mRadioGroup = (RadioGroup) findViewById(R.id.radiogroup_custmoer);
		mRbRecord = (RadioButton) findViewById(R.id.radiobutton_record);
		mRbComments = (RadioButton) findViewById(R.id.radiobutton_comments);
		initTitle();
	}

	@Override
	protected void initTitle() {
		mLayout_title = (LinearLayout) findViewById(R.id.content_title_layout);
		mTitleBarView = new TitleBarView(ctx);
		mLayout_title.addView(mTitleBarView.setup());
		String backText = mIntent_from.getStringExtra("back_text");
		if (backText == null) {
			backText = getResourcesString(R.string.customer_main);
		}
		// The caller can label the back button through "back_text"; the customer-main string is
		// the default.
		mTitleBarView.setLeftButton(R.drawable.title_left_normal, 0, backText);
		mTitleBarView.setLeftButtonAction(leftClickListener);
		if (mCustomer != null) {
			mTitleBarView.setTitle(mCustomer.getCustomerName());
		} else if (mVisit != null && mVisit.getCustomerName() != null) {
			mTitleBarView.setTitle(mVisit.getCustomerName());
		} else {
			mTitleBarView.setTitle(R.string.custmoer_visit);
		}
		// 提交拜访
		mTitleBarView.setRightButton(R.string.commit);
		mTitleBarView.setRightAction(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Until the tabs exist, for example while the id is still being fetched, the
				// commit button does nothing.
				if (mRecordFragment != null) {
					mRecordFragment.comMitVisitRecord();
				}
			}
		});
	}

	/**
	 * 两个页签一起加入（评论页要能随时收到推送的评论），只显示选中的一个
	 */
	private void initFragments() {
		// After recreation the fragment manager restores tagged fragments, so they are looked up
		// by tag before any new ones are created.
		mRecordFragment = (CustmoerRecordFragmnet) mFragmentManager.findFragmentByTag("record");
		mCommentsFragment = (CustmoerCommentsFragment) mFragmentManager.findFragmentByTag("comments");
		if (mRecordFragment == null || mCommentsFragment == null) {
			Bundle bundle = new Bundle();
			bundle.putSerializable("customer", mCustomer);
			bundle.putSerializable("contact", mContacts);
			bundle.putSerializable("visit", mVisit);
			mRecordFragment = new CustmoerRecordFragmnet();
			mRecordFragment.setArguments(bundle);
			mCommentsFragment = new CustmoerCommentsFragment();

			FragmentTransaction transaction = mFragmentManager.beginTransaction();
			transaction.add(R.id.customer_visit_fragment, mRecordFragment, "record");
			transaction.add(R.id.customer_visit_fragment, mCommentsFragment, "comments");
			if (isComment) {
				transaction.hide(mRecordFragment);
			} else {
				transaction.hide(mCommentsFragment);
			}
			transaction.commitAllowingStateLoss();
			// The add runs at once so the comment fragment can already have its view when
			// bindVisitView checks it below.
			mFragmentManager.executePendingTransactions();
		}
		// 评论页签已按 isNew 清过旧评论；它存回本地的拜访是未提交的，再打开时要继续而不是重新开始
		if (mVisit != null) {
			// mVisit is also what onSaveInstanceState stores, so a recreated screen sees isNew
			// false and does not start another visit.
			mVisit.setNew(false);
		}
		bindVisitView();

		if (isComment) {
			mRbComments.setChecked(true);
		} else {
			mRbRecord.setChecked(true);
		}
		// The listener is attached after setChecked, so the initial check does not run a second
		// transaction.
		mRadioGroup.setOnCheckedChangeListener(this);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Ignores tab taps that arrive before the tabs have been created.
		if (mRecordFragment == null || mCommentsFragment == null) {
			return;
		}
		FragmentTransaction transaction = mFragmentManager.beginTransaction();
		switch (checkedId) {
		case R.id.radiobutton_record:
			transaction.hide(mCommentsFragment);
			transaction.show(mRecordFragment);
			break;
		case R.id.radiobutton_comments:
			transaction.hide(mRecordFragment);
			transaction.show(mCommentsFragment);
			break;
		default:
			break;
		}
		// commitAllowingStateLoss lets a tab switch go through even after the activity's state has
		// been saved.
		transaction.commitAllowingStateLoss();
	}

	/**
	 * 保存新拜访：换掉上次未提交的拜访，评论页签按 isNew 清掉这个客户的旧评论
	 */
	private void createNewVisit(long visitId) {
		Visit oldVisit = mVisit;
		// An older unsubmitted visit with a different id is deleted locally, so only the new one
		// remains.
		if (oldVisit != null && oldVisit.getVisitId() != visitId) {
			SynchronousVisitTask.deleteVisitID(ctx, oldVisit.getVisitId());
		}
		Visit visit = new Visit();
		visit.setVisitId(visitId);
		visit.setUser_id(user.getId());
		visit.setVisitIdTime(new Date());
		visit.setIsUpload(0);
		visit.setIsSignIn(false);
		visit.setCreatePersonId(user.getId());
		visit.setCreatePersonName(user.getRealName());
		if (mCustomer != null) {
			visit.setCustomerCode(mCustomer.getDataCode());
			visit.setCustomerName(mCustomer.getCustomerName());
			visit.setCustomerAddress(mCustomer.getBusinessAddress());
			visit.setCustomerType(mCustomer.getCustomerType());
		} else if (oldVisit != null) {
			visit.setCustomerCode(oldVisit.getCustomerCode());
			visit.setCustomerName(oldVisit.getCustomerName());
			visit.setCustomerAddress(oldVisit.getCustomerAddress());
			visit.setCustomerType(oldVisit.getCustomerType());
		}
		if (mContacts != null) {
			visit.setContactsCode(mContacts.getDataCode());
			visit.setContactsName(mContacts.getContactsName());
		}
		// 存下的是未提交的拜访，再次打开时继续
		visit.setNew(false);
		SynchronousVisitTask.createVisit(ctx, visit);
		// The stored copy keeps isNew false, so it reopens as a continuing visit. The in-memory
		// copy gets true, so the tabs built next treat it as new; initFragments then clears it
		// again.
		visit.setNew(true);
		mVisit = visit;
		// 评论页签从 Intent 读拜访
		mIntent_from.putExtra("visit", mVisit);
		Constant.visitId = visitId;
	}

	/**
	 * 评论页有了视图后才交给推送刷新
	 */
	private void bindVisitView() {
		// With no view yet, the fragment is not published; onResume tries again.
		if (mCommentsFragment != null && mCommentsFragment.getView() != null) {
			Constant.mVisitView = mCommentsFragment;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		bindVisitView();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("visit", mVisit);
	}

	@Override
	protected void onDestroy() {
		if (mVisitIdTask != null) {
			// With cancel(false) a running request may still finish, but AsyncTask then calls
			// onCancelled instead of onPostExecute, so no visit is created for a destroyed screen.
			mVisitIdTask.cancel(false);
		}
		// The field is cleared only while it still points to this screen's fragment, so another
		// visit screen's binding is kept.
		if (Constant.mVisitView == mCommentsFragment) {
			Constant.mVisitView = null;
		}
		super.onDestroy();
	}

	/**
	 * 获取新拜访的拜访id
	 */
	private class GetVisitIdTask extends AsyncTask<String, Void, Response> {

		@Override
		protected void onPreExecute() {
			loadWaitProgressBar();
		}

		@Override
		protected Response doInBackground(String... params) {
			Request request = HttpUtils.getRequest(ctx, HttpUtils.VISIT_ID, new RequestEmptyContent());
			// Runs off the main thread; a null response is handled in onPostExecute.
			return DXIService.execute(ctx, RestClient.URL, request, VisitIdRespContent.class);
		}

		@Override
		protected void onPostExecute(Response response) {
			dismissProgressBar();
			// The result is dropped if the screen was closed while the request ran.
			if (isFinishing()) {
				return;
			}
			if (response == null) {
				showErrorView("数据为空！");
				finish();
				return;
			}
			// Any status other than success is mapped through StatusCode to a string resource,
			// shown as a toast, and the screen closes.
			if (!StatusCode.ProcessCode.PROCESS_SUCCESS.getCode().equals(response.getStatus())) {
				showErrorView(getString(StatusCode.ProcessCode.getType(response.getStatus())));
				finish();
				return;
			}
			VisitIdRespContent content = (VisitIdRespContent) response.getContent();
			// A false flag or a missing id also counts as failure and closes the screen.
			if (content == null || !content.isFlag() || content.getVisitId() == null) {
				showErrorView("获取拜访编号失败");
				finish();
				return;
			}
			// The order matters: createNewVisit sets mVisit and Constant.visitId before
			// initFragments puts mVisit into the fragment arguments.
			createNewVisit(content.getVisitId());
			initFragments();
		}
	}
}

/*
 * Shows a menu screen of seven tappable rows and opens a separate activity for each one.
 * onCreateView inflates the layout. Once the view exists, onViewCreated builds the title bar,
 * looks up the rows and registers the fragment itself as their click listener. onClick then points
 * one shared Intent at the activity for the tapped row, adds a back-button label and an
 * isrelevance flag of false, and starts it. The host activity is captured in onAttach and used as
 * the Intent's context.
 */
package cn.com.fensaza.mesale.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.com.fensaza.mesale.R;
import cn.com.fensaza.mesale.activity.more.SetingActivity;
import cn.com.fensaza.mesale.activity.more.activity.ActivitiesActivity;
import cn.com.fensaza.mesale.activity.more.clue.ClueActivity;
import cn.com.fensaza.mesale.activity.more.contract.ContractActivity;
import cn.com.fensaza.mesale.activity.more.opportunity.OpportunityActivity;
import cn.com.fensaza.mesale.activity.more.order.OrderActivity;
import cn.com.fensaza.mesale.activity.more.quote.QuoteActivity;
import cn.com.fensaza.mesale.fragment.base.BaseFragment;
import cn.com.fensaza.mesale.view.titlebar.TitleBarView;

public class MoreFragment extends BaseFragment implements View.OnClickListener {

	private View view;
	/**
	 * Returned by getFragmentName to identify this fragment.
	 */
	public static final String TAG = "MoreFragment";
	private Activity mActivity;
	/**
	 * One Intent is reused for every click. setClass and putExtra overwrite its target and the
	 * only two extras it ever receives, so each start carries the same extra values.
	 */
	private Intent mIntent = new Intent();
	
	private RelativeLayout mRl_activity,mRl_clue,mRl_opportunity,mRl_quotation,mRl_contract,
							mRl_order_form,mRl_seting;
	
	
	
	/**
	 * Builds a fragment with no arguments; all setup happens in the lifecycle callbacks.
	 */
	public static MoreFragment newInstance() {

		MoreFragment mFragment = new MoreFragment();
		return mFragment;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// Inflated with attachToRoot false so that the container attaches the view itself when the
		// fragment is added.
		view = inflater.inflate(R.layout.more_fragment, container, false);
		return this.view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initView(view);
	}

	private void initView(View view) {
		initTitle(view);
	}

	/**
	 * Must run after inflation, because every row is found by id in the given view before its
	 * listener is set.
	 */
	private void initTitle(View view) {
		mLayout_title = (LinearLayout) view
				.findViewById(R.id.content_title_layout);
		// The title bar's view is built by setup() and appended to the title container before the
		// title text is set.
		mTitleBarView = new TitleBarView(getActivity());
		mLayout_title.addView(mTitleBarView.setup());
		mTitleBarView.setTitle(R.string.title_more);
		
		//设置导航条按钮
		mRl_activity = (RelativeLayout) view.findViewById(R.id.rl_activity);
		mRl_clue = (RelativeLayout) view.findViewById(R.id.rl_clue);
		mRl_opportunity =  (RelativeLayout) view.findViewById(R.id.rl_opportunity);
		mRl_quotation =  (RelativeLayout) view.findViewById(R.id.rl_quotation);
		mRl_contract =  (RelativeLayout) view.findViewById(R.id.rl_contract);
		mRl_order_form =  (RelativeLayout) view.findViewById(R.id.rl_order_form);
		mRl_seting =  (RelativeLayout) view.findViewById(R.id.rl_seting);
		
		
		//设置导航条点击事件
		mRl_activity.setOnClickListener(this);
		mRl_clue.setOnClickListener(this);
		mRl_opportunity.setOnClickListener(this);
		mRl_quotation.setOnClickListener(this);
		mRl_contract.setOnClickListener(this);
		mRl_order_form.setOnClickListener(this);
		mRl_seting.setOnClickListener(this);

	}

	@Override
	public String getFragmentName() {
		return TAG;
	}

	@Override
	public void onClick(View view) {
		// The back label is put before the switch, so it is set on the Intent for every click,
		// even one that matches no case.
		mIntent.putExtra("back_text", getResourcesString(R.string.title_bar_more));
		// Each case maps one row id to its activity. For example, tapping rl_clue sets the target
		// to ClueActivity with isrelevance false and starts it.
		switch (view.getId()) {
		case R.id.rl_activity:		//活动
			mIntent.setClass(mActivity, ActivitiesActivity.class);
			mIntent.putExtra("isrelevance", false);
			startActivity(mIntent);
			break;
		case R.id.rl_clue:			//线索
			mIntent.setClass(mActivity, ClueActivity.class);
			mIntent.putExtra("isrelevance", false);
			startActivity(mIntent);
			break;
		case R.id.rl_opportunity:	//机会点
			mIntent.setClass(mActivity, OpportunityActivity.class);
			mIntent.putExtra("isrelevance", false);
			startActivity(mIntent);
			break;
		case R.id.rl_quotation:		//报价
			mIntent.setClass(mActivity, QuoteActivity.class);
			mIntent.putExtra("isrelevance", false);
			startActivity(mIntent);
			break;
		case R.id.rl_contract:		//合同
			mIntent.setClass(mActivity, ContractActivity.class);
			mIntent.putExtra("isrelevance", false);
			startActivity(mIntent);
			break;
		case R.id.rl_order_form:	//订单
			mIntent.setClass(mActivity, OrderActivity.class);
			mIntent.putExtra("isrelevance", false);
			startActivity(mIntent);
			break;
		case R.id.rl_seting:		//设置
			mIntent.setClass(mActivity, SetingActivity.class);
			mIntent.putExtra("isrelevance", false);
			startActivity(mIntent);
			break;
		// An unknown id starts nothing.
		default:
			break;
		}
		
	}

}

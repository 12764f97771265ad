/*
 * Hosts a schedule screen with a title bar and two tabs that swap a day view and a month view
 * inside one container. initView first recovers any day or month fragment already registered under
 * the tags "day" and "month", then builds the title and the tabs. The tab setup clicks the day
 * tab, so the day view appears first. Each tab click hides whichever child exists, adds or shows
 * the chosen one, recolours the tabs and records the choice in mFlag. The title's right button
 * opens the schedule-creation screen for a result, and a matching result refreshes the child named
 * by mFlag.
 */
package cn.com.fensaza.mesale.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.fensaza.mesale.R;
import cn.com.fensaza.mesale.activity.schedule.AddNewScheduleActivity;
import cn.com.fensaza.mesale.fragment.base.BaseFragment;
import cn.com.fensaza.mesale.fragment.schedule.DayViewFragment;
import cn.com.fensaza.mesale.fragment.schedule.MonthViewFragment;
import cn.com.fensaza.mesale.view.titlebar.TitleBarView;

public class ProgramFragment extends BaseFragment implements View.OnClickListener{

	private View view;
	public static final String TAG = "ProgramFragment";
	private Activity mActivity;
	/**
	 * Used by the right-button listener; only its target class is set, so no extras go with the
	 * request.
	 */
	Intent mIntent = new Intent();

	private TitleBarView mTitleBarView;
	private LinearLayout mLayout_title;
	/**
	 * The host activity's support FragmentManager, which holds both child views under the tags
	 * used in onClick.
	 */
	private FragmentManager mFragmentManager;

	private TextView tv_dayView, tv_monthView;
	private LinearLayout tabsLayout;
	private MonthViewFragment mMonthViewFragment;
	private DayViewFragment mDayViewFragment;

	FragmentTransaction transaction;
	
	/**
	 * The tab that was last chosen; onActivityResult reads it to decide which view to refresh.
	 */
	private String mFlag="day";
	
	public static ProgramFragment newInstance() {

		ProgramFragment mFragment = new ProgramFragment();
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
		view = inflater.inflate(R.layout.program_fragment, container, false);
		return this.view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initView(view);
	}

	private void initView(View view) {
		// Looking up by tag first means that fragments already in the manager are shown by onClick
		// rather than added a second time. This must happen before initNavigation, because its
		// performClick runs onClick, which needs mFragmentManager.
		mFragmentManager = getActivity().getSupportFragmentManager();
		mDayViewFragment = (DayViewFragment) mFragmentManager.findFragmentByTag("day");
		mMonthViewFragment = (MonthViewFragment) mFragmentManager.findFragmentByTag("month");
		initTitle(view);
		initNavigation(view);
	}

	private void initTitle(View view) {
		mLayout_title = (LinearLayout) view
				.findViewById(R.id.content_title_layout);
		mTitleBarView = new TitleBarView(getActivity());
		mLayout_title.addView(mTitleBarView.setup());
		mTitleBarView.setTitle(getResourcesString(R.string.schedule_title_name));
		mTitleBarView.setRightButton(R.drawable.add_customer, "");
	    mTitleBarView.setRightAction(rightOnClickListener);
	}

	private void initNavigation(View view) {
		tabsLayout = (LinearLayout) view
				.findViewById(R.id.linlay_content_tabs);
		tv_dayView = (TextView) view.findViewById(R.id.tv_dayView);
		tv_monthView = (TextView) view.findViewById(R.id.tv_monthView);
		
		tv_dayView.setOnClickListener(this);
		tv_monthView.setOnClickListener(this);
		// Runs onClick synchronously for the day tab, so the screen opens on the day view with the
		// day tab highlighted.
		tv_dayView.performClick();
	}

	@Override
	public String getFragmentName() {
		return TAG;
	}

	private void setFragment() {

	}

	@Override
	public void onClick(View view) {
		// A fresh transaction is used for each click. Every existing child is hidden first, so
		// only the chosen one is visible after the commit.
		transaction = mFragmentManager.beginTransaction();
		hideFragments(transaction);
		switch (view.getId()) {
		case R.id.tv_dayView:
			mFlag="day";
			if (mDayViewFragment == null) {
				mDayViewFragment = new DayViewFragment();
				// The tag given here is the one initView searches for.
				transaction.add(R.id.schedule_center_layout, mDayViewFragment, "day");
			} else {
				transaction.show(mDayViewFragment);
			}
			switchTabsBackground(true);
			break;
		case R.id.tv_monthView:
			mFlag="month";
			if (mMonthViewFragment == null) {
				mMonthViewFragment = new MonthViewFragment();
				transaction.add(R.id.schedule_center_layout, mMonthViewFragment, "month");
			} else {
				transaction.show(mMonthViewFragment);
			}
			switchTabsBackground(false);
			break;

		default:
			break;
		}
		// Commits even if the activity's state was already saved; in that case the change may not
		// be restored.
		transaction.commitAllowingStateLoss();

	}

	/**
	 * isDefault true highlights the day tab: left-side background, white day text and the normal
	 * colour on the month text. False mirrors this for the month tab.
	 */
	private void switchTabsBackground(boolean isDefault) {
		if (isDefault) {
			tabsLayout
					.setBackgroundResource(R.drawable.schedule_navigation_left);
			tv_dayView.setTextColor(getResources().getColor(R.color.white));
			tv_monthView.setTextColor(getResources().getColor(
					R.color.schedule_navigation_text_color));
		} else {
			tabsLayout
					.setBackgroundResource(R.drawable.schedule_navigation_right);
			tv_dayView.setTextColor(getResources().getColor(
					R.color.schedule_navigation_text_color));
			tv_monthView.setTextColor(getResources().getColor(R.color.white));
		}
	}

	/**
	 * Skips children that were never created, so the first click hides only what exists.
	 */
	private void hideFragments(FragmentTransaction transaction) {
		if (mDayViewFragment != null) {
			transaction.hide(mDayViewFragment);
		}
		if (mMonthViewFragment != null) {
			transaction.hide(mMonthViewFragment);
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 0 matches the startActivityForResult call in rightOnClickListener. Only
		// result code 10 causes a refresh, so a cancelled result (code 0) leaves both views
		// unchanged.
		if(requestCode==0&&resultCode==10){
			try {
				// Only the view on the current tab is refreshed. A null check covers a tab whose
				// fragment was never created, and any exception from the refresh is caught and
				// printed.
				if(mFlag.equals("day")){
					if(mDayViewFragment!=null){
				          mDayViewFragment.reFresh();
					}
				}else if(mFlag.equals("month")){
					if(mMonthViewFragment!=null){
						mMonthViewFragment.reFresh();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	
	private View.OnClickListener rightOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			mIntent.setClass(mActivity, AddNewScheduleActivity.class);
			startActivityForResult(mIntent, 0);
		}
	};

}

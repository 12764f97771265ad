/*
 * Shows every field of one activity record, passed in as the serializable "bean" extra, in
 * read-only text views. A title-bar edit button sends the same launch intent on to
 * AddNewAvtivitiesActivity with flag "update". The edit button is hidden and disabled unless
 * "selectIf" is true and "isFromHis" is false. initGui must run before initData, because initData
 * writes into the title bar and views that initGui creates. When the screen restarts while
 * Constant.isSibmitUpdate is set, it finishes without clearing that shared flag.
 */
package cn.com.fensaza.mesale.activity.more.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.fensaza.mesale.R;
import cn.com.fensaza.mesale.activity.base.BaseActivity;
import cn.com.fensaza.mesale.entity.table.ActivityEntity;
import cn.com.fensaza.mesale.util.Constant;
import cn.com.fensaza.mesale.util.DateUtils;
import cn.com.fensaza.mesale.view.titlebar.TitleBarView;

public class ActivityDetailActivity extends BaseActivity {

	private Intent intent_from;

	private ActivityEntity mEntity;
	/**
	 * Defaults to false here, while the list screen's default is true, so a launch without the
	 * extra hides the edit button.
	 */
	private boolean selectIf;// 是否可选
	private boolean isFromHis = false; // 是否是从历史记录来

	private TextView tv_name;// 活动名称
	private TextView tv_customer_name;// 客户名称
	private TextView tv_contacts_name;// 联系人名称
	private TextView tv_chargePersonName;// 负责人
	private TextView tv_type;// 活动类型
	private TextView tv_goal;// 活动目标
	private TextView tv_site;// 活动地点
	private TextView tv_same_person;// 同行人员
	private TextView tv_planStartTime;// 计划开始时间
	private TextView tv_planEndTime;// 计划结束时间
	private TextView tv_priority;// 优先级
	private TextView tv_status;// 活动状态

	private TextView tv_isActive;// 能否如期进行
	private TextView tv_InactiveReason;// 不能如期进行的原因

	private TextView tv_realityStartTime;// 实际开始时间
	private TextView tv_realityEndTime;// 实际结束时间
	private TextView tv_complete_results;// 能否完成目标
	private TextView tv_UnfinishReason;// 不能完成目标原因

	private TextView tv_customeDynamic;// 是否有客户最新动态
	private TextView tv_customeDynamic_describe;// 客户最新动态描述

	private TextView tv_opponent_information;// 是否有对方公司最新信息
	private TextView tv_information_describe;// 对方公司最新信息描述

	private TextView tv_need_support;// 需要的支持

	private TextView tv_creater;// 创建人
	private TextView tv_createTime;// 创建时间
	private TextView tv_remarks;// 备注

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detail_activity);
		selectIf = getIntent().getBooleanExtra("selectIf", false);
		isFromHis = getIntent().getBooleanExtra("isFromHis", false);
		intent_from = getIntent();
		// Must be present: initData reads every displayed field from this entity.
		mEntity = (ActivityEntity) intent_from.getSerializableExtra("bean");
		// initTitle does nothing; the title bar is built in initGui.
		initTitle();
		initGui();
		initData();
		initListener();
		// This must follow initData, which sets the edit button; otherwise the button would be set
		// again after being cleared.
		if(!selectIf || isFromHis){
			mTitleBarView.setRightButton(0, "");
			mTitleBarView.setRightButtonClick(false);
		}
			
	}

	@Override
	protected void initTitle() {
		
	}
	
	private void initGui() {
		// Creates the title bar and adds it to the layout before initData sets its title and
		// buttons.
		mLayout_title = (LinearLayout) findViewById(R.id.content_title_layout);
		mTitleBarView = new TitleBarView(ctx);
		mLayout_title.addView(mTitleBarView.setup());
		
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_customer_name = (TextView) findViewById(R.id.tv_customer_name);
		tv_contacts_name = (TextView) findViewById(R.id.tv_contacts_name);
		tv_chargePersonName = (TextView) findViewById(R.id.tv_chargePersonName);
		tv_type = (TextView) findViewById(R.id.tv_type);
		tv_goal = (TextView) findViewById(R.id.tv_goal);
		tv_site = (TextView) findViewById(R.id.tv_site);
		tv_same_person = (TextView) findViewById(R.id.tv_same_person);
		tv_planStartTime = (TextView) findViewById(R.id.tv_planStartTime);
		tv_planEndTime = (TextView) findViewById(R.id.tv_planEndTime);
		tv_priority = (TextView) findViewById(R.id.tv_priority);
		tv_status = (TextView) findViewById(R.id.tv_status);

		tv_isActive = (TextView) findViewById(R.id.tv_isActive);// 能否如期进行
		tv_InactiveReason = (TextView) findViewById(R.id.tv_InactiveReason);// 不能如期进行的原因

		tv_realityStartTime = (TextView) findViewById(R.id.tv_realityStartTime);// 实际开始时间
		tv_realityEndTime = (TextView) findViewById(R.id.tv_realityEndTime);// 实际结束时间
		tv_complete_results = (TextView) findViewById(R.id.tv_complete_results);// 能否完成目标
		tv_UnfinishReason = (TextView) findViewById(R.id.tv_UnfinishReason);// 不能完成目标原因

		tv_customeDynamic = (TextView) findViewById(R.id.tv_customeDynamic);// 是否有客户最新动态
		tv_customeDynamic_describe = (TextView) findViewById(R.id.tv_customeDynamic_describe);// 客户最新动态描述

		tv_opponent_information = (TextView) findViewById(R.id.tv_opponent_information);// 是否有对方公司最新信息
		tv_information_describe = (TextView) findViewById(R.id.tv_information_describe);// 对方公司最新信息描述

		tv_need_support = (TextView) findViewById(R.id.tv_need_support);// 需要的支持

		tv_creater = (TextView) findViewById(R.id.tv_creater);// 创建人
		tv_createTime = (TextView) findViewById(R.id.tv_createTime);// 创建时间
		tv_chargePersonName = (TextView) findViewById(R.id.tv_chargePersonName);// 负责人

		tv_remarks = (TextView) findViewById(R.id.tv_remarks);// 备注
	}

	private void initData() {
		mTitleBarView.setTitle(R.string.activty_message_title);
		// The back label is whatever "back_text" the caller passed, usually the calling screen's
		// title.
		mTitleBarView.setLeftButton(R.drawable.title_left_normal, 0, intent_from.getStringExtra("back_text"));
		
		mTitleBarView.setRightButton(R.string.title_edit);
		mTitleBarView.setLeftButtonAction(leftClickListener);
		mTitleBarView.setRightAction(rightClickListener);
		tv_name.setText(mEntity.getActivityName());
		tv_customer_name.setText(mEntity.getCustomerName());// 客户名称
		tv_contacts_name.setText(mEntity.getContactsName());// 联系人名称
		tv_chargePersonName.setText(mEntity.getChargePersonName());// 负责人
		tv_type.setText(mEntity.getActivityTypeDisplay());// 活动类型
		tv_goal.setText(mEntity.getActivityObjective());// 活动目标
		tv_site.setText(mEntity.getActivitySite());// 活动地点
		tv_same_person.setText(mEntity.getPeerPersonnel());// 同行人员
		// Every time field goes through DateUtils.formatDateToY_M_D_H_m, so all dates share one
		// format.
		tv_planStartTime.setText(DateUtils.formatDateToY_M_D_H_m(mEntity
				.getPlanBeginTime()));// 计划开始时间
		tv_planEndTime.setText(DateUtils.formatDateToY_M_D_H_m(mEntity
				.getPlanEndTime()));// 计划结束时间
		tv_priority.setText(mEntity.getPriorityDisplay());// 优先级
		tv_status.setText(mEntity.getActivityStateDisplay());// 活动状态
		tv_isActive.setText(mEntity.getIsActivityDisplay());// 能否如期进行
		tv_InactiveReason.setText(mEntity.getNotActivityCause());// 不能如期进行的原因
		tv_realityStartTime.setText(DateUtils.formatDateToY_M_D_H_m(mEntity
				.getActualBeginTime()));// 实际开始时间
		tv_realityEndTime.setText(DateUtils.formatDateToY_M_D_H_m(mEntity
				.getActualEndTime()));// 实际结束时间
		tv_complete_results.setText(mEntity.getIsTargetCompleteDisplay());// 能否完成目标
		tv_UnfinishReason.setText(mEntity.getNotCompleteCause());// 不能完成目标原因
		tv_customeDynamic.setText(mEntity.getIsHaveRecentDynamicDisplay());// 是否有客户最新动态
		tv_customeDynamic_describe.setText(mEntity
				.getRecentDynamicDescription());// 客户最新动态描述
		tv_opponent_information.setText(mEntity
				.getIsHaveCompetitorInformationDisplay());// 是否有对方公司最新信息
		tv_information_describe.setText(mEntity
				.getCompetitorInformationDescription());// 对方公司最新信息描述
		tv_need_support.setText(mEntity.getNeedSupport());// 需要的支持
		tv_creater.setText(mEntity.getCreateUserName());// 创建人
		tv_createTime.setText(DateUtils.formatDateToY_M_D_H_m(mEntity
				.getCreateTime()));// 创建时间
		tv_goal.setText(mEntity.getActivityObjective());// 目标
		tv_remarks.setText(mEntity.getRemark());// 备注
	}
	
	private void initListener() {
		
	}
	
	@Override
	protected void initViews() {
		
	}

	private View.OnClickListener rightClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Edits the launch intent itself, so "bean", "selectIf" and "isFromHis" carry over
			// unchanged. Only "back_text" is replaced with this screen's title, and "flag" is set
			// to "update". getIntent() on this screen returns these changes from then on.
			intent_from.putExtra("back_text", mTitleBarView.getTitle());
			intent_from.putExtra("flag", "update");
			intent_from.setClass(ctx,AddNewAvtivitiesActivity.class);
			startActivity(intent_from);
		}
	};
	@Override
	protected void onRestart() {
		super.onRestart();
		// The flag is left set so that screens further back, such as the list's onResume, can
		// still react to the update and reload.
		if(Constant.isSibmitUpdate)
		{
			this.finish();
		}
	}
}

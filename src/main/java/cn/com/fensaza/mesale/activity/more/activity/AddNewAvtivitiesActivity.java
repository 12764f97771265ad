/*
 * Lets the user create a new sales activity or edit an existing one, then posts it to the server.
 * onCreate starts a background load of the dictionary option lists and binds the views. It then
 * fills the form from the "bean" extra when the "flag" extra is "update", or starts from an empty
 * ActivityEntity otherwise. Row taps open either a dictionary popup, whose OK button writes the
 * choice back according to mFlag, or a picker screen whose reply comes back through
 * onActivityResult keyed by result code. The commit button runs initSubmitData or updateData,
 * which validate the form in a fixed order, copy it into mActivityEntity and start SubmitTask; on
 * a successful reply the entity is returned to the caller with result code 10 and the screen
 * closes.
 */
package cn.com.fensaza.mesale.activity.more.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.fensaza.mesale.R;
import cn.com.fensaza.mesale.activity.base.BaseActivity;
import cn.com.fensaza.mesale.activity.home.ContactListActivity;
import cn.com.fensaza.mesale.activity.more.clue.ClueActivity;
import cn.com.fensaza.mesale.activity.more.customer.CustomerActivity;
import cn.com.fensaza.mesale.activity.more.opportunity.OpportunityActivity;
import cn.com.fensaza.mesale.db.dao.impl.DictionaryDaoImpl;
import cn.com.fensaza.mesale.entity.table.ActivityEntity;
import cn.com.fensaza.mesale.entity.table.ClueEntity;
import cn.com.fensaza.mesale.entity.table.Contacts;
import cn.com.fensaza.mesale.entity.table.Customer;
import cn.com.fensaza.mesale.entity.table.DictionaryEntity;
import cn.com.fensaza.mesale.entity.table.OpportunityEntity;
import cn.com.fensaza.mesale.entity.table.User;
import cn.com.fensaza.mesale.server.http.HttpUtils;
import cn.com.fensaza.mesale.server.http.RestClient;
import cn.com.fensaza.mesale.server.request.AddnewRequestContent;
import cn.com.fensaza.mesale.server.request.Request;
import cn.com.fensaza.mesale.server.response.RegisterDeviceRespContent;
import cn.com.fensaza.mesale.server.response.Response;
import cn.com.fensaza.mesale.task.DXIService;
import cn.com.fensaza.mesale.util.Constant;
import cn.com.fensaza.mesale.util.DateUtils;
import cn.com.fensaza.mesale.util.DialogUtils;
import cn.com.fensaza.mesale.util.StatusCode;
import cn.com.fensaza.mesale.util.StringUtils;
import cn.com.fensaza.mesale.util.ToastTools;
import cn.com.fensaza.mesale.view.popupwindow.SelectDictPopupWindow;
import cn.com.fensaza.mesale.view.titlebar.TitleBarView;

import java.util.Date;
import java.util.List;

/**
 * 新增或更新活动
 */
public class AddNewAvtivitiesActivity extends BaseActivity implements
		OnClickListener {
	/**
	 * Launching intent; read for the mode and the edited bean, and later reused as the result
	 * intent that carries the saved entity back to the caller.
	 */
	private Intent intent_from;
	/**
	 * Mode switch: the value "update" selects edit mode in initData and updateData on commit; any
	 * other value, including a missing extra, means create.
	 */
	private String mSource;
	
	/**
	 * The entity being edited or created; both submit paths write the form values into it and
	 * SubmitTask sends it as it stands.
	 */
	private ActivityEntity mActivityEntity;
	
	private EditText mEt_activity_name;
	private TextView mTv_activity_customer;
	private TextView mTv_activity_contacts;
	private TextView mTv_activity_sources;
	private TextView tv_activity_clue;
	private TextView tv_activity_opportunity;
	private TextView tv_activity_type;
	private TextView mTv_activity_priority;
	private TextView mTv_activity_status;
	private EditText met_activity_objective;
	private EditText met_activity_site;
	private EditText met_activity_peerPersonnel;
	private TextView mtv_activity_planStartTime;    //计划开始时间
	private TextView mtv_activity_planEndTime;  //计划结束时间
	private TextView mtv_activity_isActivity;   //是否曾经开展此活动
	private TextView mtv_activity_notActivityCause; //未开展此活动原因
	private TextView mtv_activity_actualBeginTime; // 实际开始时间
	private TextView mtv_activity_actualEndTime;   //实际结束时间
	private TextView mtv_activity_isTargetComplete; //是否完成目标
	private EditText mtv_activity_notCompleteCause; //未完成目标原因
	private TextView mtv_activity_isHaveRecentDynamic;  // 近况是否有更新
	private EditText mtv_activity_mrecentDynamicDescription;    //近况描述
	private TextView mtv_activity_isHaveCompetitorInformation;  //竞争对手信息是否更新
	private EditText mtv_activity_infoDescribe; // 信息描述
	private EditText mtv_activity_support;
	private EditText mtv_activity_remark;
	/**
	 * Code and name of the selected customer, passed to the contact picker. In edit mode they
	 * start from the stored activity, in create mode as empty strings, and a newly picked customer
	 * replaces them with its data code and name.
	 */
	private String code;
	private String name;
	private RelativeLayout rLayout_contacts;
	private RelativeLayout rLayout_plan_startTime;
	private RelativeLayout rLayout_plan_endTime;
	private RelativeLayout rLayout_isActivity;
	private RelativeLayout rLayout_realStartTime;
	private RelativeLayout rLayout_realEndTime;
	private RelativeLayout rLayout_isfinish_goal;
	private RelativeLayout rLayout_customerRecentStatus;
	private RelativeLayout rLayout_opponent_information;
	private RelativeLayout rLayout_activity_sources;
	private RelativeLayout rLayout_activity_clue;
	private RelativeLayout rLayout_activity_opportunity;
	private RelativeLayout rLayout_priority;
	private RelativeLayout rLayout_type;
	private RelativeLayout rLayout_ctivity_status;
	private LinearLayout lLayout_customer; //客户选择

	/**
	 * Records returned by the picker screens; each stays null until its picker returns, and
	 * picking a new customer resets contacts to null.
	 */
	Customer customer;
	ClueEntity clueEntity;
	OpportunityEntity opportunityEntity;
	Contacts contacts;
	/**
	 * Option lists for the popups, filled by loadDataFormDbTask from the local dictionary, each by
	 * its own parent code.
	 */
	List<DictionaryEntity> actSourcesList;
	List<DictionaryEntity> actTypeList;
	List<DictionaryEntity> actPriorityList;
	List<DictionaryEntity> actStatusList;
	List<DictionaryEntity> actYesOrNoList;
	List<DictionaryEntity> actGoalList;
	List<DictionaryEntity> actHavaOrNotList;
	List<DictionaryEntity> actIsOpponetList;
	/**
	 * One Intent reused for every picker launch; only its target class changes between launches,
	 * so extras put for one screen remain on it for later ones.
	 */
	private Intent intent_to = new Intent();
	/**
	 * Dictionary entries chosen in the popups. Submission reads their inner code and display name;
	 * in edit mode a null entry leaves the stored value untouched.
	 */
	private DictionaryEntity sourcesEntity;
	private DictionaryEntity typeEntity;
	private DictionaryEntity priorityEntity;
	private DictionaryEntity statusEntity;
	private DictionaryEntity isActivityEntity; //是否开展活动
	private DictionaryEntity isFinishGoalEntity; //是否完成目标
	private DictionaryEntity recentDynamicEntity; //近况是否有更新
	private DictionaryEntity opponentEntity; //竞争对手信息是否更新
	
	/**
	 * Initial item index given to every popup; nothing in this class changes it from zero.
	 */
	private int position = 0;  //弹出菜单当前项
	/**
	 * Names which field the open popup fills; set just before showPopUpWindow2 and read when the
	 * popup's OK button is pressed.
	 */
	private String mFlag = "";  //弹出风格栏选择的标志位
	/**
	 * Set when a popup opens, a picker returns or certain rows are tapped; decides whether the
	 * back button finishes at once or goes through StringUtils.ifCansal.
	 */
	private boolean isChange=false;

	/**
	 * The dictionary load only assigns list fields and touches no view, so it can start before the
	 * views are found.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addnew_activity_activity);
		intent_from = getIntent();
		mSource = intent_from.getStringExtra("flag");

		// 初始化页面
		new loadDataFormDbTask().execute();
		// Order matters here: initGui creates the title bar and finds the views, initTitle
		// attaches the bar, and initData then sets the title and writes into those views, so
		// reordering would dereference null fields.
		initGui();
		initTitle();
		initData();
		initListener();
	}
	/**
	 * Looks up every view the form uses and creates the title bar view that initTitle later
	 * attaches.
	 */
	private void initGui() {
		mLayout_title=(LinearLayout)findViewById(R.id.content_title_layout);
		mTitleBarView=new TitleBarView(ctx);
		mEt_activity_name = (EditText) findViewById(R.id.et_activity_name);
		mTv_activity_customer = (TextView) findViewById(R.id.tv_activity_customer);
		mTv_activity_contacts = (TextView) findViewById(R.id.tv_activity_contacts);
		mTv_activity_sources = (TextView) findViewById(R.id.tv_activity_sources);
		tv_activity_clue = (TextView) findViewById(R.id.tv_activity_clue);
		tv_activity_opportunity = (TextView) findViewById(R.id.tv_activity_opportunity);
		tv_activity_type = (TextView) findViewById(R.id.tv_activity_type);
		mTv_activity_priority = (TextView) findViewById(R.id.tv_activity_priority);
		mTv_activity_status = (TextView) findViewById(R.id.tv_activity_status);

		met_activity_objective = (EditText) findViewById(R.id.et_activity_objective);
		met_activity_site = (EditText) findViewById(R.id.et_activity_site);
		met_activity_peerPersonnel = (EditText) findViewById(R.id.et_activity_peerPersonnel);
		mtv_activity_planStartTime = (TextView) findViewById(R.id.tv_activity_planStartTime);
		mtv_activity_planEndTime = (TextView) findViewById(R.id.tv_activity_planEndTime);
		mtv_activity_isActivity = (TextView) findViewById(R.id.tv_activity_isActivity);
		mtv_activity_notActivityCause = (TextView) findViewById(R.id.tv_activity_notActivityCause);
		mtv_activity_actualBeginTime = (TextView) findViewById(R.id.tv_activity_actualBeginTime);
		mtv_activity_actualEndTime = (TextView) findViewById(R.id.tv_activity_actualEndTime);
		mtv_activity_isTargetComplete = (TextView) findViewById(R.id.tv_activity_isTargetComplete);
		mtv_activity_notCompleteCause = (EditText) findViewById(R.id.tv_activity_notCompleteCause);
		mtv_activity_isHaveRecentDynamic = (TextView) findViewById(R.id.tv_activity_isHaveRecentDynamic);
		mtv_activity_mrecentDynamicDescription = (EditText) findViewById(R.id.tv_activity_mrecentDynamicDescription);
		mtv_activity_isHaveCompetitorInformation = (TextView) findViewById(R.id.tv_activity_isHaveCompetitorInformation);
		mtv_activity_infoDescribe = (EditText) findViewById(R.id.tv_activity_infoDescribe);
		mtv_activity_support = (EditText) findViewById(R.id.tv_activity_support);
		
		mtv_activity_remark = (EditText) findViewById(R.id.tv_addnew_remark_content);  //备注

		lLayout_customer=(LinearLayout)findViewById(R.id.lLayout_customer);
		rLayout_contacts = (RelativeLayout) findViewById(R.id.rLayout_contacts);
		rLayout_activity_sources = (RelativeLayout) findViewById(R.id.rLayout_activity_sources);
		rLayout_activity_clue = (RelativeLayout) findViewById(R.id.rLayout_activity_clue);
		rLayout_activity_opportunity = (RelativeLayout) findViewById(R.id.rLayout_activity_opportunity);
		rLayout_priority = (RelativeLayout) findViewById(R.id.rLayout_priority);
		rLayout_plan_startTime = (RelativeLayout) findViewById(R.id.rLayout_plan_startTime);
		rLayout_plan_endTime = (RelativeLayout) findViewById(R.id.rLayout_plan_endTime);
		rLayout_isActivity  = (RelativeLayout) findViewById(R.id.rLayout_isActivity);
		rLayout_realStartTime = (RelativeLayout) findViewById(R.id.rLayout_realStartTime);
		rLayout_realEndTime = (RelativeLayout) findViewById(R.id.rLayout_realEndTime);
		rLayout_type = (RelativeLayout) findViewById(R.id.rLayout_type);
		rLayout_ctivity_status = (RelativeLayout) findViewById(R.id.rLayout_ctivity_status);
		rLayout_isfinish_goal  = (RelativeLayout) findViewById(R.id.rLayout_isfinish_goal);
		rLayout_customerRecentStatus = (RelativeLayout) findViewById(R.id.rLayout_customerRecentStatus);
		rLayout_opponent_information  = (RelativeLayout) findViewById(R.id.rLayout_opponent_information);
	}
	
	@Override
	protected void initTitle() {
		// Inserts the title bar, labels the back and commit buttons, and wires back to
		// onClickListener and commit to rightClickListener.
		mLayout_title.addView(mTitleBarView.setup());
		mTitleBarView.setLeftButton(R.drawable.title_left_normal,R.string.activity );
		mTitleBarView.setRightButton(R.string.commit);
		mTitleBarView.setLeftButtonAction(onClickListener);
		mTitleBarView.setRightAction(rightClickListener);
		
		// 滚动条
		mtv_activity_remark.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				// When the touched view's id is R.id.remark, the parent is asked not to intercept
				// touches while the finger is down, so the text box can scroll by itself; on
				// ACTION_UP interception is allowed again. Returning false leaves normal touch
				// handling to the view.
				if (view.getId() == R.id.remark) {
					view.getParent().requestDisallowInterceptTouchEvent(true);
					switch (event.getAction() & MotionEvent.ACTION_MASK) {
					case MotionEvent.ACTION_UP:
						view.getParent().requestDisallowInterceptTouchEvent(
								false);
						break;
					default:
						break;
					}
				}
				return false;
			}
		});
	}
	/**
	 * 返回按钮
	 */
	OnClickListener onClickListener = new OnClickListener() {

		@Override
		public void onClick(View arg0) {
				// With changes pending the exit is handed to StringUtils.ifCansal with the
				// "isChange" key; otherwise the screen finishes directly.
				if (isChange) {
			         StringUtils.ifCansal("isChange",ctx);
			    }else{
				AddNewAvtivitiesActivity.this.ctx.finish();
			    }
		}
	};
	
	private void initData(){
		// Edit mode: the activity arrives as the serializable "bean" extra and is shown field by
		// field; its customer code and name are kept so the contact picker works without picking
		// the customer again.
		if ("update".equals(mSource)) {
			 mActivityEntity = (ActivityEntity)intent_from.getSerializableExtra("bean");
			 code = mActivityEntity.getCustomerCode();
			 name = mActivityEntity.getCustomerName();
			mTitleBarView.setTitle(R.string.update_activity);
			
			mEt_activity_name.setText(mActivityEntity.getActivityName());
			mTv_activity_customer.setText(mActivityEntity.getCustomerName());
			mTv_activity_contacts.setText(mActivityEntity.getContactsName());
			
			// The source label is derived from which link the activity has: a non-empty clue code
			// gives 线索, otherwise a non-empty chance code gives 机会, otherwise 日程. Only the
			// matching row is shown, e.g. an activity with only a chance code shows the
			// opportunity row and hides the clue row.
			if(StringUtils.isNotEmpty(mActivityEntity.getClueCode())){
				mTv_activity_sources.setText("线索");
				tv_activity_clue.setText(mActivityEntity.getClueName());
				tv_activity_opportunity.setText("");
				rLayout_activity_clue.setVisibility(View.VISIBLE);
				rLayout_activity_opportunity.setVisibility(View.GONE);
			}else if(StringUtils.isNotEmpty(mActivityEntity.getChanceCode())){
				mTv_activity_sources.setText("机会");
				tv_activity_clue.setText("");
				tv_activity_opportunity.setText(mActivityEntity.getChanceName());
				rLayout_activity_clue.setVisibility(View.GONE);
				rLayout_activity_opportunity.setVisibility(View.VISIBLE);
			}else {
				mTv_activity_sources.setText("日程");
				tv_activity_clue.setText("");
				tv_activity_opportunity.setText("");
				rLayout_activity_clue.setVisibility(View.GONE);
				rLayout_activity_opportunity.setVisibility(View.GONE);
			}
			tv_activity_type.setText(mActivityEntity.getActivityTypeDisplay());
			mTv_activity_priority.setText(mActivityEntity.getPriorityDisplay());
			mTv_activity_status.setText(mActivityEntity.getActivityStateDisplay());
			met_activity_objective.setText(mActivityEntity.getActivityObjective());
			met_activity_site.setText(mActivityEntity.getActivitySite());
			met_activity_peerPersonnel.setText(mActivityEntity.getPeerPersonnel());
			
			// Each time field is filled only when its Date is set, formatted to the minute; a null
			// date leaves the field empty, which the submit checks then treat as not filled in.
			if(mActivityEntity.getPlanBeginTime()!=null){
				mtv_activity_planStartTime.setText(DateUtils.formatDateTimeminute(mActivityEntity.getPlanBeginTime().getTime()));
			}
			if(mActivityEntity.getPlanEndTime()!=null){
				mtv_activity_planEndTime.setText(DateUtils.formatDateTimeminute(mActivityEntity.getPlanEndTime().getTime()));
			}
			
			mtv_activity_isActivity.setText(mActivityEntity.getIsActivityDisplay());
			mtv_activity_notActivityCause.setText(mActivityEntity.getNotActivityCause());
			if(mActivityEntity.getActualBeginTime()!=null){
				mtv_activity_actualBeginTime.setText(DateUtils.formatDateTimeminute(mActivityEntity.getActualBeginTime().getTime()));
			}
			if(mActivityEntity.getActualEndTime()!=null){
				mtv_activity_actualEndTime.setText(DateUtils.formatDateTimeminute(mActivityEntity.getActualEndTime().getTime()));
			}
			mtv_activity_isTargetComplete.setText(mActivityEntity.getIsTargetCompleteDisplay());
			mtv_activity_notCompleteCause.setText(mActivityEntity.getNotCompleteCause());
			mtv_activity_isHaveRecentDynamic.setText(mActivityEntity.getIsHaveRecentDynamicDisplay());
			mtv_activity_mrecentDynamicDescription.setText(mActivityEntity.getRecentDynamicDescription());
			mtv_activity_isHaveCompetitorInformation.setText(mActivityEntity.getIsHaveCompetitorInformationDisplay());
			mtv_activity_infoDescribe.setText(mActivityEntity.getCompetitorInformationDescription());
			mtv_activity_support.setText(mActivityEntity.getNeedSupport());
			mtv_activity_remark.setText(mActivityEntity.getRemark());
		
		}else{
			// Create mode starts from a blank entity and an empty customer code and name.
			mTitleBarView.setTitle(R.string.add_activity);
			mActivityEntity = new ActivityEntity();
			code="";
			name="";
		}
	}
	/**
	 * Every tappable row routes to this activity's onClick, which dispatches on the view id.
	 */
	private void initListener() {
		lLayout_customer.setOnClickListener(this);
		rLayout_contacts.setOnClickListener(this);
		rLayout_activity_sources.setOnClickListener(this);
		rLayout_activity_clue.setOnClickListener(this);
		rLayout_activity_opportunity.setOnClickListener(this);
		rLayout_priority.setOnClickListener(this);
		rLayout_plan_startTime.setOnClickListener(this);
		rLayout_plan_endTime.setOnClickListener(this);
		rLayout_isActivity.setOnClickListener(this);
		rLayout_realStartTime.setOnClickListener(this);
		rLayout_realEndTime.setOnClickListener(this);
		rLayout_type.setOnClickListener(this);
		rLayout_ctivity_status.setOnClickListener(this);
		rLayout_isfinish_goal.setOnClickListener(this);
		rLayout_customerRecentStatus.setOnClickListener(this);
		rLayout_opponent_information.setOnClickListener(this);
	}
	@Override
	protected void initViews() {
		
	}
	
	@Override
	public void onClick(View v) {
		// The current title is passed as back_text on every tap, before the id is checked.
		intent_to.putExtra("back_text", mTitleBarView.getTitle());
		switch (v.getId()) {
		case R.id.et_activity_name:  //活动名称输入
			isChange=true;
			break;
		case R.id.lLayout_customer:  //客户选择
			// Picker screens are opened with isrelevance set to true and distinct request codes,
			// but their replies are told apart in onActivityResult by the result code each picker
			// sets.
			intent_to.setClass(ctx, CustomerActivity.class);
			intent_to.putExtra("isrelevance", true);
			startActivityForResult(intent_to, 0);
			break;
		case R.id.rLayout_contacts: // 联系人选择
			// Contacts belong to a customer, so the picker stays closed until the customer field
			// shows a name. It receives the customer object, which in edit mode stays null until a
			// customer is picked, together with the customer code and name.
			if (!noEmpty(mTv_activity_customer)) {
				dialogOk("请先选择客户");
				return;
			}
			intent_to.setClass(ctx, ContactListActivity.class);
			intent_to.putExtra("isrelevance", true);
			intent_to.putExtra("customer", customer);
			intent_to.putExtra("code", code);
			intent_to.putExtra("fromName", name);
			startActivityForResult(intent_to, 1);
			break;
		case R.id.rLayout_activity_sources:  //活动来源
			// Each dictionary row records its target in mFlag, then opens the popup with the
			// matching option list and a title.
			mFlag="sources";
			showPopUpWindow2(v,actSourcesList,mTv_activity_sources.getText().toString(),getResourcesString(R.string.choose_type));
			break;
		case R.id.rLayout_activity_clue:
			intent_to.setClass(ctx, ClueActivity.class);
			intent_to.putExtra("isrelevance", true);
			startActivityForResult(intent_to, 2);
			break;
		case R.id.rLayout_activity_opportunity:
			intent_to.setClass(ctx, OpportunityActivity.class);
			intent_to.putExtra("isrelevance", true);
			startActivityForResult(intent_to, 3);
			break;
		case R.id.rLayout_type:  //活动类型
			mFlag="type";
			showPopUpWindow2(v, actTypeList, mTv_activity_sources.getText().toString(),getResourcesString(R.string.choose_type));
			break;
		case R.id.rLayout_priority:  //优先级
			mFlag="priority";
			showPopUpWindow2(v,actPriorityList,mTv_activity_priority.getText().toString(),getResourcesString(R.string.activity_priority));
			break;
		case R.id.rLayout_ctivity_status:  //活动状态
			mFlag="status";
			showPopUpWindow2(v,actStatusList,mTv_activity_status.getText().toString(),getResourcesString(R.string.activity_type));
			break;
		case R.id.rLayout_plan_startTime:  //计划开始时间
			// Time rows open a date dialog that writes straight into the given TextView; the
			// submit methods later parse that text back into a Date.
			DateUtils.showDateDialog(ctx,mtv_activity_planStartTime);
			isChange=true;
			break;
		case R.id.rLayout_plan_endTime: //计划结束时间
			DateUtils.showDateDialog(ctx,mtv_activity_planEndTime);
			break;
		case R.id.rLayout_isActivity: //活动是否开展
			isChange=true;
			mFlag="isActivity";
			showPopUpWindow2(v,actYesOrNoList,mtv_activity_isActivity.getText().toString(),getResourcesString(R.string.activity_isActive));
			break;
		case R.id.rLayout_realStartTime:  //实际开始时间
			DateUtils.showDateDialog(ctx, mtv_activity_actualBeginTime);
			isChange=true;
			break;
		case R.id.rLayout_realEndTime:  //实际结束时间
			DateUtils.showDateDialog(ctx,mtv_activity_actualEndTime);
			break;
		case R.id.rLayout_isfinish_goal:  //是否完成目标
			isChange=true;
			mFlag="isfinishGoal";
			showPopUpWindow2(v, actGoalList, mtv_activity_isTargetComplete.getText().toString(),getResourcesString(R.string.activity_isGoalFinish));
			break;
		case R.id.rLayout_customerRecentStatus: //客户近况是否有更新
			isChange=true;
			mFlag="recentStatus";
			showPopUpWindow2(v, actHavaOrNotList, mtv_activity_isHaveRecentDynamic.getText().toString(),getResourcesString(R.string.activity_customeDynamic));
			break;
		case R.id.rLayout_opponent_information: //竞争对手信息是否有更新
			isChange=true;
			mFlag="opponent";
			showPopUpWindow2(v, actIsOpponetList, mtv_activity_isHaveCompetitorInformation.getText().toString(),getResourcesString(R.string.activity_opponent_information));
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		isChange=true;
		// Dispatch is on resultCode, not requestCode: 10 customer, 11 contact, 12 clue, 14
		// opportunity, each returned as the "bean" extra. Any other result, such as a cancelled
		// picker, falls to default, but isChange is set regardless.
		switch (resultCode) {
		case 10: //客户
			customer = (Customer) intent.getSerializableExtra("bean");
			mTv_activity_customer.setText(customer.getCustomerName());
			// A new customer invalidates the previous contact, so both the contact object and its
			// text are cleared.
			contacts = null;
			mTv_activity_contacts.setText("");
			code=customer.getDataCode();
			name=customer.getCustomerName();
			break;
		case 11:  //联系人
			contacts = (Contacts) intent.getSerializableExtra("bean");
			mTv_activity_contacts.setText(contacts.getContactsName());
			break;
		case 12:  //线索
			clueEntity = (ClueEntity) intent.getSerializableExtra ("bean");
			tv_activity_clue.setText(clueEntity.getClueName());
			break;
		case 14:  //机会
			opportunityEntity = (OpportunityEntity) intent.getSerializableExtra("bean");
			tv_activity_opportunity.setText(opportunityEntity.getChanceName());
			break;
		default:
			break;
		}
	}
	private void showPopUpWindow2(View v,List<DictionaryEntity> dd,String str,String title) {
		// Opens a fresh SelectDictPopupWindow over the given list at the bottom of the screen,
		// centred horizontally, with itemsOnClick handling its buttons.
		isChange=true;
		// 实例化SelectDictPopupWindow
		dictPopupWindow = new SelectDictPopupWindow(ctx, dd,position,title,itemsOnClick);
		// 显示窗口
		dictPopupWindow.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); 
	}
	/**
	 * 弹出选择框按钮
	 */
	private OnClickListener itemsOnClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// The popup is closed for any button; only the OK button, tv_wheel_ok, stores a
			// choice.
			dictPopupWindow.dismiss();
			switch (v.getId()) {
			case R.id.tv_wheel_ok:
				// Picking 线索 shows the clue row and clears the opportunity text; picking 机会 shows
				// the opportunity row and clears the clue text; any other source hides both rows.
				// The earlier clue or opportunity object is kept, but submission reads the source
				// text and only uses the link that matches it.
				if("sources".equals(mFlag)){  //活动来源
					sourcesEntity = dictPopupWindow.getEntity();
					setTextView(mTv_activity_sources, dictPopupWindow);
					if("线索".equals(sourcesEntity.getDictionaryName())){
						rLayout_activity_clue.setVisibility(View.VISIBLE);
						tv_activity_opportunity.setText("");
					}else{
						rLayout_activity_clue.setVisibility(View.GONE);
					}
					if("机会".equals(sourcesEntity.getDictionaryName())){
						rLayout_activity_opportunity.setVisibility(View.VISIBLE);
						tv_activity_clue.setText("");
					}else{
						rLayout_activity_opportunity.setVisibility(View.GONE);
					}
				}else if("type".equals(mFlag)){  //活动类型
					setTextView(tv_activity_type, dictPopupWindow);
					typeEntity = dictPopupWindow.getEntity();
				}else if("priority".equals(mFlag)){
					setTextView(mTv_activity_priority, dictPopupWindow);
					priorityEntity = dictPopupWindow.getEntity();
				}else if("status".equals(mFlag)){
					setTextView(mTv_activity_status, dictPopupWindow);
					statusEntity = dictPopupWindow.getEntity();
				}else if("isActivity".equals(mFlag)){
					setTextView(mtv_activity_isActivity, dictPopupWindow);
					isActivityEntity = dictPopupWindow.getEntity();
				}else if("isfinishGoal".equals(mFlag)){
					setTextView(mtv_activity_isTargetComplete, dictPopupWindow);
					isFinishGoalEntity = dictPopupWindow.getEntity();
				}else if("recentStatus".equals(mFlag)){
					setTextView(mtv_activity_isHaveRecentDynamic, dictPopupWindow);
					recentDynamicEntity = dictPopupWindow.getEntity();
				}else if("opponent".equals(mFlag)){
					setTextView(mtv_activity_isHaveCompetitorInformation, dictPopupWindow);
					opponentEntity = dictPopupWindow.getEntity();
				}
				break;

			default:
				break;
			}
		}

	};
	

	// 提交活动（新增或更新）
	private OnClickListener rightClickListener = new OnClickListener() {
		// Commit picks the path from the launch mode: updateData for "update", initSubmitData
		// otherwise; both stop at the first failed check with a dialog.
		public void onClick(View arg0) {
			if("update".equals(mSource)){ //更新活动
				updateData();
			}else{
			    initSubmitData();
			}
		}
	};
	
	
	/**
	 * 获取填写的数据
	 */
	private void initSubmitData() {
		// Checks run in this order: name, then clue or opportunity when the source calls for one,
		// type, priority, status, plan start, plan end, plan start not after plan end, and actual
		// start not after actual end; the first failure shows a message and nothing is sent.
		User user=StringUtils.getUser(ctx);
		if(noEmpty(mEt_activity_name)){
			mActivityEntity.setActivityName(mEt_activity_name.getText().toString().trim());  //活动名称
			// With a customer chosen, the enterprise, group and organization codes all come from
			// the customer when it has an enterprise code, and all from the logged-in user when it
			// has none; without a customer they all come from the user.
			if (noEmpty(mTv_activity_customer)) {
				mActivityEntity.setCustomerName(customer.getCustomerName());  //客户名称
				mActivityEntity.setCustomerCode(customer.getCustomerCode());  //客户编码
				if(StringUtils.isEmpty(customer.getEnterpriseCode())){
					mActivityEntity.setEnterpriseCode(user.getEnterpriseCode());
				}else{
					mActivityEntity.setEnterpriseCode(customer.getEnterpriseCode());
				}
				if(StringUtils.isEmpty(customer.getEnterpriseCode())){
					mActivityEntity.setGroupCode(user.getGroupCode());
				}else{
					mActivityEntity.setGroupCode(customer.getGroupCode());
				}
				if(StringUtils.isEmpty(customer.getEnterpriseCode())){
					mActivityEntity.setOrganizationCode(user.getOrgCode());
				}else{
					mActivityEntity.setOrganizationCode(customer.getOrganizationCode());
				}
			}else{
				mActivityEntity.setEnterpriseCode(user.getEnterpriseCode());
				mActivityEntity.setGroupCode(user.getGroupCode());
				mActivityEntity.setOrganizationCode(user.getOrgCode());
			}
			
			// In create mode the contact, clue and opportunity codes come from the objects the
			// pickers returned, since the text fields hold only names.
			if (noEmpty(mTv_activity_contacts)) {
				mActivityEntity.setContactsCode(contacts.getDataCode());
				mActivityEntity.setContactsName(contacts.getContactsName());
			}
			// Only the sources 线索 and 机会 require a linked record; any other source text, or none,
			// skips this step.
			if ("线索".equals(mTv_activity_sources.getText().toString().trim())) {
				if (!noEmpty(tv_activity_clue)) {
					dialogOk("线索未填写");
					return;
				}
				mActivityEntity.setClueCode(clueEntity.getClueCode());
				mActivityEntity.setClueName(clueEntity.getClueName());
			}else if ("机会".equals(mTv_activity_sources.getText().toString().trim())) {
				if (!noEmpty(tv_activity_opportunity)) {
					dialogOk("机会未填写");
					return;
				}
				mActivityEntity.setChanceCode(opportunityEntity.getChanceCode());
				mActivityEntity.setChanceName(opportunityEntity.getChanceName());
			}
			
			// In create mode each dictionary field is read from the entry picked in this session;
			// status is tested on the picked entry itself rather than on its text.
			if (noEmpty(tv_activity_type)) {
				mActivityEntity.setActivityType(typeEntity.getInnerCode());   //活动类型
				mActivityEntity.setActivityTypeDisplay(typeEntity.getDictionaryName());
				if (noEmpty(mTv_activity_priority)) {
					mActivityEntity.setPriority(priorityEntity.getInnerCode());    //优先级
					mActivityEntity.setPriorityDisplay(priorityEntity.getDictionaryName());
					if (statusEntity!=null) {
						mActivityEntity.setActivityState(statusEntity.getInnerCode());
						mActivityEntity.setActivityStateDisplay(statusEntity.getDictionaryName());
						mActivityEntity.setActivityObjective(met_activity_objective.getText().toString());
						mActivityEntity.setActivitySite(met_activity_site.getText().toString());
						mActivityEntity.setPeerPersonnel(met_activity_peerPersonnel.getText().toString());
						// Times are parsed back with the pattern yyyy-MM-dd HH:mm. Equal start and
						// end pass because Date.after is false for equal times; a start of 10:30
						// with an end of 09:00 on the same day shows the error and sends nothing.
						if(noEmpty(mtv_activity_planStartTime)){
							Date startTime=DateUtils.getDateFromString("yyyy-MM-dd HH:mm", mtv_activity_planStartTime.getText().toString());
							mActivityEntity.setPlanBeginTime(startTime);
							if(noEmpty(mtv_activity_planEndTime)){
								Date endTime=DateUtils.getDateFromString("yyyy-MM-dd HH:mm",mtv_activity_planEndTime.getText().toString());
								mActivityEntity.setPlanEndTime(endTime);
								if(startTime.after(endTime)){
									DialogUtils.dialogMessage(ctx, "计划开始时间不能大于结束时间");
								}else{
									mActivityEntity.setPeerPersonnel(met_activity_peerPersonnel.getText().toString());
									if(isActivityEntity!=null){
										mActivityEntity.setIsActivity(isActivityEntity.getInnerCode());
										mActivityEntity.setIsActivityDisplay(isActivityEntity.getDictionaryName());
									}
									mActivityEntity.setNotActivityCause(mtv_activity_notActivityCause.getText().toString());
									// Actual times are optional; the order check runs only when
									// both are filled, and a failed check returns after both dates
									// have already been written to the entity.
									Date startTime1 = null;
									Date endTime1 =null;
									if(noEmpty(mtv_activity_actualBeginTime)){
										startTime1=DateUtils.getDateFromString("yyyy-MM-dd HH:mm", mtv_activity_actualBeginTime.getText().toString());
										mActivityEntity.setActualBeginTime(startTime1);
									}
									if(noEmpty(mtv_activity_actualEndTime)){
										endTime1=DateUtils.getDateFromString("yyyy-MM-dd HH:mm", mtv_activity_actualEndTime.getText().toString());
										mActivityEntity.setActualEndTime(endTime1);
									}
									if(startTime1!=null&&endTime1!=null){
									    if(startTime1.after(endTime1)){
									    	DialogUtils.dialogMessage(ctx, "实际开始时间不能大于结束时间");
									    	return;
									    }
								    }
									if(isFinishGoalEntity!=null){
										mActivityEntity.setIsTargetComplete(isFinishGoalEntity.getInnerCode());
										mActivityEntity.setIsTargetCompleteDisplay(isFinishGoalEntity.getDictionaryName());
									}
									mActivityEntity.setNotCompleteCause(mtv_activity_notCompleteCause.getText().toString());
									if(recentDynamicEntity!=null){
										mActivityEntity.setIsHaveRecentDynamic(recentDynamicEntity.getInnerCode());
										mActivityEntity.setIsHaveRecentDynamicDisplay(recentDynamicEntity.getDictionaryName());
									}
									mActivityEntity.setRecentDynamicDescription(mtv_activity_mrecentDynamicDescription.getText().toString());
									if(opponentEntity!=null){
										mActivityEntity.setIsHaveCompetitorInformation(opponentEntity.getInnerCode());
										mActivityEntity.setIsHaveCompetitorInformationDisplay(opponentEntity.getDictionaryName());
									}
									mActivityEntity.setCompetitorInformationDescription(mtv_activity_infoDescribe.getText().toString());
									mActivityEntity.setNeedSupport(mtv_activity_support.getText().toString());
									mActivityEntity.setRemark(mtv_activity_remark.getText().toString());
									// Fields only a new record gets: creation and update stamps
									// set to now, the current user as creator and person in
									// charge, and the delete flag set to 0. The request then goes
									// out under service code ACT_0002.
									mActivityEntity.setCreateTime(new Date());
									mActivityEntity.setLastUpdateTime(new Date());
									mActivityEntity.setCreateUserCode(user.getDataCode());
									mActivityEntity.setCreateUserName(user.getRealName());
									mActivityEntity.setIsDelete(0);
									mActivityEntity.setChargePersonCode(user.getDataCode());
									new SubmitTask("ACT_0002").execute();
								}
							}else{
								dialogOk("结束时间未填写");
							}
						}else{
							dialogOk("开始时间未填写");
						}
					}else{
						dialogOk("活动状态未填写");
					}
				}else {
					dialogOk("优先级未填写");
				}
			}else {
				dialogOk("活动类型未填写");
			}
		}else {
			dialogOk("活动名称未填写");
		}
	}
	
	/**
	 * 更新数据
	 */
	private void updateData(){
		// Same check order as initSubmitData, but every picked object is optional: a dictionary
		// entry, customer, contact, clue or opportunity overwrites the stored value only if it was
		// chosen in this session, so untouched fields keep what the activity arrived with.
		if(noEmpty(mEt_activity_name)){
			mActivityEntity.setActivityName(mEt_activity_name.getText().toString().trim());  //活动名称
			// When a newly picked customer has no enterprise code, the stored enterprise, group
			// and organization codes are left as they were rather than taken from the user.
			if (noEmpty(mTv_activity_customer)&&customer!=null) {
				mActivityEntity.setCustomerName(customer.getCustomerName());  //客户名称
				mActivityEntity.setCustomerCode(customer.getCustomerCode());  //客户编码
				if(StringUtils.isNotEmpty(customer.getEnterpriseCode())){
					mActivityEntity.setEnterpriseCode(customer.getEnterpriseCode());
				}
				if(StringUtils.isNotEmpty(customer.getEnterpriseCode())){
					mActivityEntity.setGroupCode(customer.getGroupCode());
				}
				if(StringUtils.isNotEmpty(customer.getEnterpriseCode())){
					mActivityEntity.setOrganizationCode(customer.getOrganizationCode());
				}
			}
			if (noEmpty(mTv_activity_contacts)&&contacts!=null) {
				mActivityEntity.setContactsCode(contacts.getDataCode());
				mActivityEntity.setContactsName(contacts.getContactsName());
			}
			if ("线索".equals(mTv_activity_sources.getText().toString().trim())) {
				if (!noEmpty(tv_activity_clue)) {
					dialogOk("线索未填写");
					return;
				}
				if(clueEntity!=null){
					mActivityEntity.setClueCode(clueEntity.getClueCode());
					mActivityEntity.setClueName(clueEntity.getClueName());
				}
			}else if ("机会".equals(mTv_activity_sources.getText().toString().trim())) {
				if (!noEmpty(tv_activity_opportunity)) {
					dialogOk("机会未填写");
					return;
				}
				if(opportunityEntity!=null){
					mActivityEntity.setChanceCode(opportunityEntity.getChanceCode());
					mActivityEntity.setChanceName(opportunityEntity.getChanceName());
				}
			}
			
			if (noEmpty(tv_activity_type)) {
				if(typeEntity!=null){
					mActivityEntity.setActivityType(typeEntity.getInnerCode());   //活动类型
					mActivityEntity.setActivityTypeDisplay(typeEntity.getDictionaryName());
				}
				if (noEmpty(mTv_activity_priority)) {
					if(priorityEntity!=null){
						mActivityEntity.setPriority(priorityEntity.getInnerCode());    //优先级
						mActivityEntity.setPriorityDisplay(priorityEntity.getDictionaryName());
					}
					// Unlike create mode, status is checked by its displayed text, which initData
					// fills from the stored activity.
					if (noEmpty(mTv_activity_status)) {
						if(statusEntity!=null){
							mActivityEntity.setActivityState(statusEntity.getInnerCode());
							mActivityEntity.setActivityStateDisplay(statusEntity.getDictionaryName());
						}
						mActivityEntity.setActivityObjective(met_activity_objective.getText().toString());
						mActivityEntity.setActivitySite(met_activity_site.getText().toString());
						mActivityEntity.setPeerPersonnel(met_activity_peerPersonnel.getText().toString());
						if(noEmpty(mtv_activity_planStartTime)){
							Date startTime=DateUtils.getDateFromString("yyyy-MM-dd HH:mm", mtv_activity_planStartTime.getText().toString());
							mActivityEntity.setPlanBeginTime(startTime);
							if(noEmpty(mtv_activity_planEndTime)){
								Date endTime=DateUtils.getDateFromString("yyyy-MM-dd HH:mm",mtv_activity_planEndTime.getText().toString());
								mActivityEntity.setPlanEndTime(endTime);
								if(startTime.after(endTime)){
									DialogUtils.dialogMessage(ctx, "计划开始时间不能大于结束时间");
								}else{
									mActivityEntity.setPeerPersonnel(met_activity_peerPersonnel.getText().toString());
									if(isActivityEntity!=null){
										mActivityEntity.setIsActivity(isActivityEntity.getInnerCode());
										mActivityEntity.setIsActivityDisplay(isActivityEntity.getDictionaryName());
									}
									mActivityEntity.setNotActivityCause(mtv_activity_notActivityCause.getText().toString());
									Date startTime1 = null;
									Date endTime1 =null;
									if(noEmpty(mtv_activity_actualBeginTime)){
										startTime1=DateUtils.getDateFromString("yyyy-MM-dd HH:mm", mtv_activity_actualBeginTime.getText().toString());
										mActivityEntity.setActualBeginTime(startTime1);
									}
									if(noEmpty(mtv_activity_actualEndTime)){
										endTime1=DateUtils.getDateFromString("yyyy-MM-dd HH:mm", mtv_activity_actualEndTime.getText().toString());
										mActivityEntity.setActualEndTime(endTime1);
									}
									if(startTime1!=null&&endTime1!=null){
									    if(startTime1.after(endTime1)){
									    	DialogUtils.dialogMessage(ctx, "实际开始时间不能大于结束时间");
									    	return;
									    }
								    }
									if(isFinishGoalEntity!=null){
										mActivityEntity.setIsTargetComplete(isFinishGoalEntity.getInnerCode());
										mActivityEntity.setIsTargetCompleteDisplay(isFinishGoalEntity.getDictionaryName());
									}
									mActivityEntity.setNotCompleteCause(mtv_activity_notCompleteCause.getText().toString());
									if(recentDynamicEntity!=null){
										mActivityEntity.setIsHaveRecentDynamic(recentDynamicEntity.getInnerCode());
										mActivityEntity.setIsHaveRecentDynamicDisplay(recentDynamicEntity.getDictionaryName());
									}
									mActivityEntity.setRecentDynamicDescription(mtv_activity_mrecentDynamicDescription.getText().toString());
									if(opponentEntity!=null){
										mActivityEntity.setIsHaveCompetitorInformation(opponentEntity.getInnerCode());
										mActivityEntity.setIsHaveCompetitorInformationDisplay(opponentEntity.getDictionaryName());
									}
									mActivityEntity.setCompetitorInformationDescription(mtv_activity_infoDescribe.getText().toString());
									mActivityEntity.setNeedSupport(mtv_activity_support.getText().toString());
									mActivityEntity.setRemark(mtv_activity_remark.getText().toString());
									// An update changes only the last-update stamp; creator,
									// creation time and delete flag stay as loaded. ACT_0003 is
									// the service code used for updating.
									mActivityEntity.setLastUpdateTime(new Date());
									new SubmitTask("ACT_0003").execute();
								}
							}else{
								dialogOk("结束时间未填写");
							}
						}else{
							dialogOk("开始时间未填写");
						}
					}else{
						dialogOk("活动状态未填写");
					}
				}else {
					dialogOk("优先级未填写");
				}
			}else {
				dialogOk("活动类型未填写");
			}
		}else {
			dialogOk("活动名称未填写");
		}
	
	
      }
	/**
	 * 提交保存数据
	 * 
	 */
	class SubmitTask extends AsyncTask<String, Void, Response> {
		/**
		 * Service code sent with the request; the only constructor overwrites this default with
		 * its argument.
		 */
		String stransCode = "ACT_0002";			//服务码
		public SubmitTask(String code){
			this.stransCode=code;
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Shows a wait indicator; the finally block in onPostExecute dismisses it on every
			// path.
			loadWaitProgressBar("正在提交保存活动");
		}
		@Override
		protected Response doInBackground(String... arg0) {
			// Wraps the entity in an AddnewRequestContent, builds the request with the service
			// code and posts it to RestClient.URL, expecting a RegisterDeviceRespContent body; any
			// exception is printed and leaves the response null.
			Response response = null;
			try {
				AddnewRequestContent requestContent = new AddnewRequestContent();
				requestContent.setActivity(mActivityEntity);
				Request requestDetail = HttpUtils.getRequest(ctx, stransCode,
						requestContent);
				response = DXIService
						.execute(ctx, RestClient.URL, requestDetail,
								RegisterDeviceRespContent.class);
			} catch (Exception e) {
                 e.printStackTrace();
			}
			return response;
		}
		@Override
		protected void onPostExecute(Response response) {
			super.onPostExecute(response);
			try {
				// A null response means no usable reply arrived; a reply whose status is not
				// PROCESS_SUCCESS is mapped by StatusCode.ProcessCode.getType to a string resource
				// shown as the error. These early returns still run the finally block.
				if (response == null) {
					showErrorView("请求数据失败");
					return;
				} else if (!StatusCode.ProcessCode.PROCESS_SUCCESS.getCode().equals(
						response.getStatus())) {
					int errCode = StatusCode.ProcessCode.getType(response.getStatus());
					String errMessage = getString(errCode);
					showErrorView(errMessage);
					return;
				}
				RegisterDeviceRespContent content = (RegisterDeviceRespContent) response
						.getContent();
				// The body's flag decides success: on true the saved entity is put back on the
				// launching intent as "bean", returned with result code 10, a success toast built
				// from the title appears, Constant.isSibmitUpdate is raised and the screen closes;
				// on false only a failure toast appears and the form stays open.
				if (content.isFlag()) {
					intent_from.putExtra("bean", mActivityEntity);
					setResult(10, intent_from);
					ToastTools.ToastMessage(ctx, mTitleBarView.getTitle()+"成功");
					Constant.isSibmitUpdate=true;
					finish();
				}else{
					ToastTools.ToastMessage(ctx, mTitleBarView.getTitle()+"失败");	
				}

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				dismissProgressBar();
			}
			return;
		}
	}
	/**
	 * 异步读取本地数据库数据
	 */
	class loadDataFormDbTask extends AsyncTask<String, Void, String> {
		/**
		 * Loads each popup list from the local dictionary by its parent code on a background
		 * thread; the lists are assigned to the activity fields directly and nothing is returned.
		 */
		@Override
		protected String doInBackground(String... arg0) {
			actSourcesList=DictionaryDaoImpl.getInstance(ctx)
					.findDictListParentCode("018");
			actTypeList=DictionaryDaoImpl.getInstance(ctx)
					.findDictListParentCode("007");
			actPriorityList=DictionaryDaoImpl.getInstance(ctx)
					.findDictListParentCode("008");
			actStatusList=DictionaryDaoImpl.getInstance(ctx)
					.findDictListParentCode("009");
			actYesOrNoList=DictionaryDaoImpl.getInstance(ctx)
					.findDictListParentCode("015");
			actGoalList = DictionaryDaoImpl.getInstance(ctx)
					.findDictListParentCode("010");
			actHavaOrNotList = DictionaryDaoImpl.getInstance(ctx)
					.findDictListParentCode("016");
			actIsOpponetList= DictionaryDaoImpl.getInstance(ctx)
					.findDictListParentCode("017");
			return null;
		}
	}
}

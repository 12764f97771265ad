/*
 * Runs a form screen that either creates a new sales opportunity or edits an existing one, chosen
 * by the "flag" extra ("update" means edit). onCreate starts a background load of dictionary
 * lists, builds the title bar and views, and fills the fields from a serialized "bean" extra when
 * editing. Tapping a row either opens a picker activity (customer, contact, clue or product
 * details), whose answer comes back through onActivityResult keyed by result code, or opens a
 * SelectDictPopupWindow, whose confirm handler stores the chosen entity and index according to
 * mFlag. The commit button runs a nested validation chain that copies the field values onto
 * mOpportunityEntity and, once every check passes, posts it through SubmitTask. A successful save
 * hands the entity back to the caller with result code 10 and closes the screen.
 */
package cn.com.fensaza.mesale.activity.more.opportunity;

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
import cn.com.fensaza.mesale.db.dao.impl.DictionaryDaoImpl;
import cn.com.fensaza.mesale.entity.table.ClueEntity;
import cn.com.fensaza.mesale.entity.table.Contacts;
import cn.com.fensaza.mesale.entity.table.Customer;
import cn.com.fensaza.mesale.entity.table.DictionaryEntity;
import cn.com.fensaza.mesale.entity.table.OpportunityDetailEntity;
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

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * 新增机会
 */
public class AddNewOpportunityActivity extends BaseActivity implements
		OnClickListener {

	/**
	 * The launching intent, reused as the outgoing intent for every picker launch and for the
	 * final result, so extras put on it (back_text, isrelevance, customer, code, detailList) build
	 * up across launches and are returned with the result.
	 */
	private Intent mIntent;
	private String mSource;// 根据来源判断是否新增机会还是修改机会
	/**
	 * Set by onClick just before a popup opens, and read by itemsOnClick to route the confirmed
	 * selection to the matching field.
	 */
	private String mFlag = ""; // 标记popuWindow的选择类型
	private RelativeLayout mLayout_customer;// 客户名称
	private RelativeLayout mLayout_contacts;// 联系人名称
	private RelativeLayout mLayout_clue;// 关联线索
	private RelativeLayout mLayout_status;// 机会状态
	private RelativeLayout mLayout_Name;// 机会名称
	private RelativeLayout mLayout_effectiveBeginTime;// 有效开始日期
	private RelativeLayout mLayout_effectiveEndTime;// 有效结束日期
	private RelativeLayout mLayout_Advance;// 机会进展阶段
	private RelativeLayout mLayout_currency;// 币种
	private RelativeLayout mLayout_details;// 机会明细
	private RelativeLayout mLayout_Source;// 机会来源

	private RelativeLayout mLayout_Possibility;// 机会可能性

	private TextView mCustomerName;
	private TextView mContactsName;
	private TextView mclue;
	private TextView mStatus;

	private TextView mEffectiveBeginTime;
	private TextView mEffectiveEndTime;
	private TextView mAdvance;
	private TextView mCurrency;
	private TextView mDetails;
	private EditText mName;
	private EditText mRemark;
	private TextView mSourceName;
	private TextView mPossibility; // 机会可能性

	/**
	 * Assigned by loadDataFormDbTask on a background thread and null until it has run; each list
	 * is handed straight to a popup when its row is tapped.
	 */
	private List<DictionaryEntity> sourcesList, statusList, advanceList,
			currencyList;// 各个字典列表
	private List<DictionaryEntity> possibilityList;
	private List<OpportunityDetailEntity> detailsEntities;// 产品明细

	/**
	 * Set only when the user confirms a choice in the matching popup, so in update mode these stay
	 * null unless re-picked, which is why updateData checks them for null before copying.
	 */
	private DictionaryEntity statusEntity;// 机会状态
	private DictionaryEntity sourcesEntity;// 机会来源
	private DictionaryEntity currencyEntity;// 币种
	/**
	 * Last confirmed position in each dictionary list, passed to the popup as its starting
	 * position; 0 points at the first entry before any choice.
	 */
	private int sourcesIndex = 0, statusIndex = 0, currencyIndex = 0,
			advanceIndex = 0;
	private DictionaryEntity advanceEntity; // 机会进展阶段
	private DictionaryEntity possibilityEntity; // 可能性
	private int possibilityIndex; // 机会可能性

	/**
	 * The record being built or edited: created empty in add mode, deserialized from the "bean"
	 * extra in update mode, changed by the result handlers and the submit methods, then sent in
	 * the request and returned to the caller.
	 */
	private OpportunityEntity mOpportunityEntity;
	/**
	 * Selections returned by the picker activities; null until the user picks one, so in update
	 * mode the values already on mOpportunityEntity are kept while these are null.
	 */
	Customer customer;
	Contacts contacts;
	ClueEntity clueEntity;
	/**
	 * Data code and name of the current customer, forwarded to the contact picker; empty strings
	 * in add mode until a customer is chosen, seeded from the entity in update mode.
	 */
	private String code, name;

	/**
	 * Raised by almost any interaction, including every activity result; the back button reads it
	 * to decide between asking first and finishing at once.
	 */
	private boolean isChange = false;

	/**
	 * onCreate
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addnew_opportunity_activity);
		mIntent = getIntent();
		// "update" selects edit mode for both initData and the commit button; any other value,
		// including a missing extra (null), means add mode.
		mSource = mIntent.getStringExtra("flag");
		// The dictionary load runs in the background while the views are built; the lists are only
		// read later, when a popup row is tapped.
		new loadDataFormDbTask().execute();
		initTitle();
		initGui();
		initData();
		initListener();
	}

	/**
	 * 初始化标题
	 */
	@Override
	protected void initTitle() {

	}

	/**
	 * 页面绘制
	 */
	@Override
	protected void initViews() {

	}

	/**
	 * 初始化页面
	 */
	private void initGui() {
		// mLayout_title, mTitleBarView and ctx are inherited from BaseActivity, since this class
		// does not declare them.
		mLayout_title = (LinearLayout) this
				.findViewById(R.id.content_title_layout);
		mTitleBarView = new TitleBarView(ctx);
		mLayout_title.addView(mTitleBarView.setup());
		mTitleBarView.setTitle(R.string.add_opportunity);
		// The left button is labelled with the previous screen's title, passed in as "back_text".
		mTitleBarView.setLeftButton(R.drawable.title_left_normal, 0,
				mIntent.getStringExtra("back_text"));
		// The right button is the commit action, handled by rightClickListener.
		mTitleBarView.setRightButton(R.string.commit);
		mTitleBarView.setLeftButtonAction(onClickListener);
		mTitleBarView.setRightAction(rightClickListener);

		mLayout_Name = (RelativeLayout) findViewById(R.id.layout_name);
		mLayout_customer = (RelativeLayout) findViewById(R.id.layout_customer);
		mLayout_contacts = (RelativeLayout) findViewById(R.id.layout_contacts);
		mLayout_Source = (RelativeLayout) findViewById(R.id.layout_Source);
		mLayout_clue = (RelativeLayout) findViewById(R.id.layout_clue);
		mLayout_Advance = (RelativeLayout) findViewById(R.id.layout_Advance);
		mLayout_status = (RelativeLayout) findViewById(R.id.layout_status);
		mLayout_effectiveBeginTime = (RelativeLayout) findViewById(R.id.layout_effectiveBeginTime);
		mLayout_effectiveEndTime = (RelativeLayout) findViewById(R.id.layout_effectiveEndTime);
		mLayout_Advance = (RelativeLayout) findViewById(R.id.layout_Advance);
		mLayout_Possibility = (RelativeLayout) findViewById(R.id.layout_Possibility);
		mLayout_currency = (RelativeLayout) findViewById(R.id.layout_currency);
		mLayout_details = (RelativeLayout) findViewById(R.id.layout_details);

		mName = (EditText) findViewById(R.id.name);
		mCustomerName = (TextView) findViewById(R.id.customerName);
		mContactsName = (TextView) findViewById(R.id.contactsName);
		mclue = (TextView) findViewById(R.id.clue);
		mSourceName = (TextView) findViewById(R.id.sourcesName);
		mStatus = (TextView) findViewById(R.id.status);
		mEffectiveBeginTime = (TextView) findViewById(R.id.effectiveBeginTime);
		mEffectiveEndTime = (TextView) findViewById(R.id.effectiveEndTime);
		mAdvance = (TextView) findViewById(R.id.advance);
		mPossibility = (TextView) findViewById(R.id.Possibility);
		mCurrency = (TextView) findViewById(R.id.currency);
		mDetails = (TextView) findViewById(R.id.details);
		mRemark = (EditText) findViewById(R.id.remark);
	}

	/**
	 * 初始化数据（修改时填入已有机会）
	 */
	private void initData() {
		// In edit mode the title changes and each view is filled from the serialized entity, so
		// the later validation sees the stored values as already filled in.
		if ("update".equals(mSource)) {
			mTitleBarView.setTitle(R.string.update_opportunity);
			mOpportunityEntity = (OpportunityEntity) mIntent
					.getSerializableExtra("bean");
			// Seeding code and name lets the contact picker open for the existing customer without
			// picking the customer again.
			this.code = mOpportunityEntity.getCustomerCode();
			this.name = mOpportunityEntity.getCustomerName();
			mName.setText(mOpportunityEntity.getChanceName());
			mCustomerName.setText(mOpportunityEntity.getCustomerName());
			mContactsName.setText(mOpportunityEntity.getContactsName());
			mclue.setText(mOpportunityEntity.getClueName());

			// An empty clue code marks a 日常 opportunity: the clue fields are reset to empty
			// strings and the clue row is hidden; otherwise the source label shows 线索 and the clue
			// row stays visible. The submit methods later test this label text against "日常".
			if (StringUtils.isEmpty(mOpportunityEntity.getClueCode())) {
				mSourceName.setText("日常");
				mOpportunityEntity.setClueCode("");
				mOpportunityEntity.setClueName("");
				mLayout_clue.setVisibility(View.GONE);
			} else {
				mSourceName.setText("线索");
				mLayout_clue.setVisibility(View.VISIBLE);
				mclue.setText(mOpportunityEntity.getClueName());
			}
			// Dates may be null on the entity; a null date leaves its label blank, which then
			// fails the required-date check at commit.
			if (mOpportunityEntity.getEffectiveBeginTime() != null)
				mEffectiveBeginTime.setText(DateUtils
						.formatDateTimeminute(mOpportunityEntity
								.getEffectiveBeginTime().getTime()));
			if (mOpportunityEntity.getEffectiveEndTime() != null) {
				mEffectiveEndTime.setText(DateUtils
						.formatDateTimeminute(mOpportunityEntity
								.getEffectiveEndTime().getTime()));
			}
			mStatus.setText(mOpportunityEntity.getChanceStateDisplay());
			mAdvance.setText(mOpportunityEntity
					.getOpportunityAdvanceStageDisplay());
			mPossibility.setText(mOpportunityEntity.getChancePossibilityValue()); // 可能性
			mCurrency.setText(mOpportunityEntity.getCurrencyDisplay());

			// The detail count is shown as "(n)", so three detail rows display "(3)"; a null list
			// leaves the label empty.
			if (mOpportunityEntity.getChanceDetails() != null)
				mDetails.setText(StringUtils.joinString("(",
						String.valueOf(mOpportunityEntity.getChanceDetails()
								.size()), ")"));
			mRemark.setText(mOpportunityEntity.getHeadRemark());
		} else {
			mTitleBarView.setTitle(R.string.add_opportunity);
			// Add mode starts from an empty entity and empty customer code and name, which noEmpty
			// checks reject until the user fills them.
			mOpportunityEntity = new OpportunityEntity();
			code = "";
			name = "";
		}
	}

	/**
	 * 添加监听
	 */
	private void initListener() {
		mLayout_Name.setOnClickListener(this);
		mLayout_customer.setOnClickListener(this);
		mLayout_contacts.setOnClickListener(this);
		mLayout_Source.setOnClickListener(this);
		mLayout_clue.setOnClickListener(this);
		mLayout_status.setOnClickListener(this);
		mLayout_effectiveBeginTime.setOnClickListener(this);
		mLayout_effectiveEndTime.setOnClickListener(this);
		mLayout_Advance.setOnClickListener(this);
		mLayout_currency.setOnClickListener(this);
		mLayout_details.setOnClickListener(this);
		// Lets the remark box scroll inside a scrolling parent: on touch it asks the parent not to
		// intercept events so the EditText gets the drag, and gives control back on ACTION_UP.
		// Returning false keeps the EditText's own touch handling.
		mRemark.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (v.getId() == R.id.remark) {
					v.getParent().requestDisallowInterceptTouchEvent(true);
					// Masking with ACTION_MASK removes the pointer-index bits, so the comparison
					// with ACTION_UP still matches during multi-touch.
					switch (event.getAction() & MotionEvent.ACTION_MASK) {
					case MotionEvent.ACTION_UP:
						v.getParent().requestDisallowInterceptTouchEvent(false);
						break;
					}
				}
				return false;
			}
		});
	}

	/**
	 * 单击事件处理
	 */
	@Override
	public void onClick(View v) {
		// Every click stamps the current title as back_text, so any picker opened from here shows
		// it on its back button.
		mIntent.putExtra("back_text", mTitleBarView.getTitle());
		switch (v.getId()) {
		case R.id.layout_customer:
			isChange = true;
			mIntent.setClass(ctx, CustomerActivity.class);
			mIntent.putExtra("isrelevance", true);
			// Request codes 0, 1, 2 and 100 are passed, but onActivityResult switches on
			// resultCode, not on requestCode.
			startActivityForResult(mIntent, 0);
			break;
		case R.id.layout_contacts:
			// The contact picker is gated on a non-empty customer label, and the selected customer
			// together with its code and name is passed along.
			if (noEmpty(mCustomerName)) {
				isChange = true;
				mIntent.setClass(ctx, ContactListActivity.class);
				mIntent.putExtra("isrelevance", true);
				mIntent.putExtra("customer", customer);
				mIntent.putExtra("code", code);
				mIntent.putExtra("fromName", name);
				startActivityForResult(mIntent, 1);
			} else {
				dialogOk("请先选择客户");
			}
			break;
		case R.id.layout_status:// 状态
			isChange = true;
			mFlag = "status";
			// mFlag is set before the popup opens because itemsOnClick uses it to decide which
			// field receives the result.
			showPopUpWindow2(v, statusList, statusIndex,
					getResourcesString(R.string.clue_clueState));
			break;
		case R.id.layout_effectiveBeginTime: // 有效开始日期
			isChange = true;
			DateUtils.showDateDialog(ctx, mEffectiveBeginTime);
			break;
		case R.id.layout_effectiveEndTime: // 有效结束日期
			isChange = true;
			DateUtils.showDateDialog(ctx, mEffectiveEndTime);
			break;
		case R.id.layout_currency: // 币种
			isChange = true;
			mFlag = "currency";
			showPopUpWindow2(v, currencyList, currencyIndex,
					getResourcesString(R.string.currency));
			break;
		case R.id.layout_details: // 机会明细
			isChange = true;
			mIntent.setClass(ctx, AddNewOpportunityDetailActivity.class);
			mIntent.putExtra("back_text", mTitleBarView.getTitle());
			// The current detail list, possibly null, is passed as a Serializable; the detail
			// screen's answer is handled under result code 101.
			mIntent.putExtra("detailList",
					(Serializable) mOpportunityEntity.getChanceDetails());
			startActivityForResult(mIntent, 100);
			break;
		case R.id.layout_Source: // 机会来源
			isChange = true;
			mFlag = "sources";
			showPopUpWindow2(v, sourcesList, sourcesIndex,
					getResourcesString(R.string.clue_clueSource));
			break;
		case R.id.layout_clue: // 线索
			isChange = true;
			mIntent.setClass(ctx, ClueActivity.class);
			mIntent.putExtra("isrelevance", true);
			startActivityForResult(mIntent, 2);
			break;
		case R.id.layout_Advance: // 机会进展阶段
			isChange = true;
			mFlag = "advance";
			showPopUpWindow2(v, advanceList, advanceIndex,
					getResourcesString(R.string.clue_clueState));
			break;
		case R.id.layout_Possibility: // 机会可能性
			isChange = true;
			mFlag = "possibility";
			showPopUpWindow2(v, possibilityList, possibilityIndex,
					getResourcesString(R.string.clue_clueState));
			break;
		default:
			break;
		}
	}

	/**
	 * 界面跳转返回
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Any return, even a cancel without data, marks the form as changed. The switch uses the
		// pickers' result codes, and any other code changes nothing else.
		isChange = true;
		switch (resultCode) {
		case 10: // 客户
			// Picking a customer clears the contact both on screen and on the entity, so a contact
			// tied to the previous customer is not kept; code and name are updated for the next
			// contact pick.
			customer = (Customer) intent.getSerializableExtra("bean");
			mCustomerName.setText(customer.getCustomerName());
			mContactsName.setText("");
			contacts = null;
			mOpportunityEntity.setContactsCode("");
			mOpportunityEntity.setContactsName("");
			code = customer.getDataCode();
			name = customer.getCustomerName();
			break;
		case 11: // 联系人
			// Only the label and the field change here; the contact codes are copied onto the
			// entity at commit.
			contacts = (Contacts) intent.getSerializableExtra("bean");
			mContactsName.setText(contacts.getContactsName());
			break;
		case 12: // 关联线索
			clueEntity = (ClueEntity) intent.getSerializableExtra("bean");
			mclue.setText(clueEntity.getClueName());
			break;
		case 101: // 产品明细
			// Unchecked cast of the serialized list; the entity takes the new list at once and the
			// label shows its size, so two rows display "(2)".
			detailsEntities = (List<OpportunityDetailEntity>) intent
					.getSerializableExtra("detailList");
			mOpportunityEntity.setChanceDetails(detailsEntities);
			mDetails.setText("(" + String.valueOf(detailsEntities.size()) + ")");
			break;
		}
	}

	/**
	 * 弹出列表数据
	 * 
	 * @param v
	 * @param dictList
	 * @param position
	 * @param title
	 */
	private void showPopUpWindow2(View v, List<DictionaryEntity> dictList,
			int position, String title) {
		// A fresh popup is created on every call and stored in the inherited dictPopupWindow
		// field, which itemsOnClick reads after confirmation; it is anchored at the bottom centre
		// of the window.
		isChange = true;
		dictPopupWindow = new SelectDictPopupWindow(ctx, dictList, position,
				title, itemsOnClick);
		dictPopupWindow.showAtLocation(v, Gravity.BOTTOM
				| Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	/**
	 * 页面返回处理
	 */
	View.OnClickListener onClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			// With unsaved changes, StringUtils.ifCansal is called with "isChange" and the context
			// instead of finishing; without changes the screen closes at once.
			if (isChange) {
				StringUtils.ifCansal("isChange", ctx);
			} else {
				ctx.finish();
			}
		}
	};

	/**
	 * 字典选择弹窗确认处理
	 */
	private OnClickListener itemsOnClick = new OnClickListener() {
		public void onClick(View v) {
			// The popup is dismissed on any click, and only the confirm button (tv_wheel_ok)
			// copies the selection.
			dictPopupWindow.dismiss();
			switch (v.getId()) {
			case R.id.tv_wheel_ok:
				if ("sources".equals(mFlag)) {
					// Entity and position are read together, so the stored index matches the
					// stored entity and the popup reopens on the same entry.
					sourcesEntity = dictPopupWindow.getEntity();
					sourcesIndex = dictPopupWindow.getPosition();
					setTextView(mSourceName, dictPopupWindow);
					// Choosing the 日常 source hides the clue row and any other source shows it; the
					// submit methods also decide on this label text.
					if ("日常".equals(sourcesEntity.getDictionaryName()))
						mLayout_clue.setVisibility(View.GONE);
					else
						mLayout_clue.setVisibility(View.VISIBLE);
				} else if ("status".equals(mFlag)) {
					statusEntity = dictPopupWindow.getEntity();
					statusIndex = dictPopupWindow.getPosition();
					setTextView(mStatus, dictPopupWindow);
				} else if ("currency".equals(mFlag)) {
					currencyEntity = dictPopupWindow.getEntity();
					currencyIndex = dictPopupWindow.getPosition();
					setTextView(mCurrency, dictPopupWindow);
				} else if ("advance".equals(mFlag)) {
					advanceEntity = dictPopupWindow.getEntity();
					advanceIndex = dictPopupWindow.getPosition();
					setTextView(mAdvance, dictPopupWindow);
					// Picking any progress stage overwrites the possibility label with a fixed
					// "70%", which commit then saves as the possibility value.
					mPossibility.setText("70%"); // 设置可能性
				}
				break;
			}
		}
	};

	/**
	 * 处理从数据库里面取出数据
	 */
	class loadDataFormDbTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			// Each call asks the dictionary DAO for the entries under one parent code. There is no
			// onPostExecute: the fields are simply assigned here and read on later taps.
			sourcesList = DictionaryDaoImpl.getInstance(ctx)
					.findDictListParentCode("019");// 线索来源
			statusList = DictionaryDaoImpl.getInstance(ctx)
					.findDictListParentCode("012");// 线索状态
			advanceList = DictionaryDaoImpl.getInstance(ctx)
					.findDictListParentCode("011");// 机会进展阶段
			currencyList = DictionaryDaoImpl.getInstance(ctx)
					.findDictListParentCode("005");// 币种
			return null;
		}
	}

	/**
	 * 右上角提交
	 */
	private OnClickListener rightClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// The same edit/add decision as initData, taken from the "flag" extra.
			if ("update".equals(mSource)) {
				updateData();
			} else {
				initSubmitData();
			}
		}
	};

	/**
	 * Checks run nested in field order: name, customer, clue (when the source is not 日常), status,
	 * begin date, end date, date order, progress stage, currency. The first failing check shows a
	 * dialog and stops, but the fields written before it stay on mOpportunityEntity. Only when
	 * every check passes does SubmitTask run with CHA_0002.
	 */
	private void initSubmitData() {
		// The logged-in user supplies the fallback enterprise, group and organization codes as
		// well as the creator and charge-person fields.
		User user = StringUtils.getUser(ctx);
		if (this.noEmpty(mName)) {
			mOpportunityEntity.setChanceName(mName.getText().toString().trim());
			if (this.noEmpty(mCustomerName)) {
				mOpportunityEntity.setCustomerName(customer.getCustomerName());
				mOpportunityEntity.setCustomerCode(customer.getCustomerCode());
				// All three fallbacks depend on whether the customer's enterprise code is empty: a
				// customer that has one contributes its own group and organization codes,
				// otherwise all three come from the user.
				if (StringUtils.isEmpty(customer.getEnterpriseCode()))
					mOpportunityEntity.setEnterpriseCode(user
							.getEnterpriseCode());
				else
					mOpportunityEntity
							.setEnterpriseCode(customer.getEnterpriseCode());
				if (StringUtils.isEmpty(customer.getEnterpriseCode()))
					mOpportunityEntity.setGroupCode(user.getGroupCode());
				else
					mOpportunityEntity.setGroupCode(customer.getGroupCode());
				if (StringUtils.isEmpty(customer.getEnterpriseCode()))
					mOpportunityEntity.setOrganizationCode(user.getOrgCode());
				else
					mOpportunityEntity.setOrganizationCode(customer
							.getOrganizationCode());

				// The contact is optional and is only written when its label is non-empty.
				if (this.noEmpty(mContactsName)) {
					mOpportunityEntity.setContactsCode(contacts.getDataCode());
					mOpportunityEntity.setContactsName(contacts.getContactsName());
				}
				// Any source label other than 日常 requires a clue; the early return skips the rest
				// of the chain.
				if (!"日常".equals(mSourceName.getText().toString())) {
					if (!this.noEmpty(mclue)) {
						this.dialogOk("线索未填写");
						return;
					}
					mOpportunityEntity.setClueCode(clueEntity.getClueCode());
					mOpportunityEntity.setClueName(clueEntity.getClueName());
				} else {
					mOpportunityEntity.setClueCode("");
					mOpportunityEntity.setClueName("");
				}
				if (this.noEmpty(mStatus)) {
					mOpportunityEntity.setChanceState(statusEntity
							.getInnerCode());
					mOpportunityEntity.setChanceStateDisplay(statusEntity
							.getDictionaryName());
					if (this.noEmpty(mEffectiveBeginTime)) {
						// Dates are parsed back from the label text with the pattern "yyyy-MM-dd
						// HH:mm".
						Date startTime = DateUtils.getDateFromString(
								"yyyy-MM-dd HH:mm",
								mEffectiveBeginTime.getText().toString());
						mOpportunityEntity.setEffectiveBeginTime(startTime);
						if (this.noEmpty(mEffectiveEndTime)) {
							Date endTime = DateUtils.getDateFromString(
									"yyyy-MM-dd HH:mm", mEffectiveEndTime
											.getText().toString());
							mOpportunityEntity.setEffectiveEndTime(endTime);
							// Date.after is strict, so identical begin and end times pass this
							// check.
							if (startTime.after(endTime)) {
								DialogUtils.dialogMessage(ctx, "有限开始时间不能大于结束时间");
							} else {
								if (this.noEmpty(mAdvance)) {
									mOpportunityEntity
											.setOpportunityAdvanceStage(advanceEntity
													.getInnerCode());
									mOpportunityEntity
											.setOpportunityAdvanceStageDisplay(advanceEntity
													.getDictionaryName());
									// The possibility value is whatever the label shows, normally
									// the "70%" set by the stage picker.
									mOpportunityEntity.setChancePossibilityValue(mPossibility
											.getText().toString().trim());
									if (this.noEmpty(mCurrency)) {
										mOpportunityEntity
												.setCurrency(currencyEntity
														.getInnerCode());
										mOpportunityEntity
												.setCurrencyDisplay(currencyEntity
														.getDictionaryName());
										mOpportunityEntity.setHeadRemark(mRemark
												.getText().toString());
										// New records get the current time as both create and
										// update time, the current user as creator and charge
										// person, and isDelete 0.
										mOpportunityEntity
												.setCreateTime(new Date());
										mOpportunityEntity
												.setLastUpdateTime(new Date());

										mOpportunityEntity
												.setCreateUserCode(user
														.getDataCode());
										mOpportunityEntity
												.setCreateUserName(user
														.getRealName());
										mOpportunityEntity.setIsDelete(0);
										mOpportunityEntity
												.setChargePersonCode(user
														.getDataCode());

										// CHA_0002 is the transaction code used when adding.
										new SubmitTask("CHA_0002").execute();
									} else {
										DialogUtils.dialogMessage(ctx, "币种未填写");
									}
								} else {
									dialogOk("机会进展阶段未填写");
								}
							}
						} else {
							dialogOk("有效结束日期未填写");
						}
					} else {
						dialogOk("有效开始日期未填写");
					}
				} else {
					dialogOk("线索状态未填写");
				}
			} else {
				// Even when the customer is missing, the user's organization codes are written to
				// the entity before the dialog appears, and they stay there for the next attempt.
				mOpportunityEntity.setEnterpriseCode(user.getEnterpriseCode());
				mOpportunityEntity.setGroupCode(user.getGroupCode());
				mOpportunityEntity.setOrganizationCode(user.getOrgCode());
				dialogOk("客户名称未填写");
			}
		} else {
			dialogOk("机会名称未填写");
		}
	}

	/**
	 * Same check order as initSubmitData, but each picker or dictionary selection is copied only
	 * when non-null, so values loaded from the stored record stay unless re-picked. Organization
	 * codes change only when a newly picked customer has an enterprise code, creator fields are
	 * left alone, and the chain ends with CHA_0003.
	 */
	private void updateData() {
		if (this.noEmpty(mName)) {
			mOpportunityEntity.setChanceName(mName.getText().toString().trim());
			if (this.noEmpty(mCustomerName)) {
				if (customer != null) {
					mOpportunityEntity.setCustomerName(customer
							.getCustomerName());
					mOpportunityEntity
							.setCustomerCode(customer.getCustomerCode());
					if (StringUtils.isNotEmpty(customer.getEnterpriseCode()))
						mOpportunityEntity.setEnterpriseCode(customer
								.getEnterpriseCode());
					if (StringUtils.isNotEmpty(customer.getEnterpriseCode()))
						mOpportunityEntity.setGroupCode(customer
								.getGroupCode());
					if (StringUtils.isNotEmpty(customer.getEnterpriseCode()))
						mOpportunityEntity.setOrganizationCode(customer
								.getOrganizationCode());
				}
				if (this.noEmpty(mContactsName)) {
					if (contacts != null) {
						mOpportunityEntity.setContactsCode(contacts
								.getDataCode());
						mOpportunityEntity.setContactsName(contacts.getContactsName());
					}
				}
				if (!"日常".equals(mSourceName.getText().toString())) {
					if (!this.noEmpty(mclue)) {
						this.dialogOk("线索未填写");
						return;
					}
					if (clueEntity != null) {
						mOpportunityEntity.setClueCode(clueEntity
								.getClueCode());
						mOpportunityEntity
								.setClueName(clueEntity.getClueName());
					}
				} else {
					mOpportunityEntity.setClueCode("");
					mOpportunityEntity.setClueName("");
				}
				if (this.noEmpty(mStatus)) {
					if (statusEntity != null) {
						mOpportunityEntity.setChanceState(statusEntity
								.getInnerCode());
						mOpportunityEntity.setChanceStateDisplay(statusEntity
								.getDictionaryName());
					}
					if (this.noEmpty(mEffectiveBeginTime)) {
						Date startTime = DateUtils.getDateFromString(
								"yyyy-MM-dd HH:mm",
								mEffectiveBeginTime.getText().toString());
						mOpportunityEntity.setEffectiveBeginTime(startTime);
						if (this.noEmpty(mEffectiveEndTime)) {
							Date endTime = DateUtils.getDateFromString(
									"yyyy-MM-dd HH:mm", mEffectiveEndTime
											.getText().toString());
							mOpportunityEntity.setEffectiveEndTime(endTime);
							if (startTime.after(endTime)) {
								DialogUtils.dialogMessage(ctx, "有限开始时间不能大于结束时间");
							} else {
								if (this.noEmpty(mAdvance)) {
									if (advanceEntity != null) {
										mOpportunityEntity
												.setOpportunityAdvanceStage(advanceEntity
														.getInnerCode());
										mOpportunityEntity
												.setOpportunityAdvanceStageDisplay(advanceEntity
														.getDictionaryName());
										// The possibility is copied only together with a newly
										// picked stage, so leaving the stage alone keeps the
										// stored possibility.
										mOpportunityEntity
												.setChancePossibilityValue(mPossibility
														.getText().toString().trim());
									}
									if (this.noEmpty(mCurrency)) {
										if (currencyEntity != null) {
											mOpportunityEntity
													.setCurrency(currencyEntity
															.getInnerCode());
											mOpportunityEntity
													.setCurrencyDisplay(currencyEntity
															.getDictionaryName());
										}
										mOpportunityEntity.setHeadRemark(mRemark
												.getText().toString());
										// Only the update time is refreshed; the create time and
										// creator come from the loaded record.
										mOpportunityEntity
												.setLastUpdateTime(new Date());
										new SubmitTask("CHA_0003").execute();
									} else {
										dialogOk("币种未填写");
									}
								} else {
									dialogOk("机会进展阶段未选择");
								}
							}
						} else {
							dialogOk("有效结束日期未填写");
						}
					} else {
						dialogOk("有效开始日期未填写");
					}
				} else {
					dialogOk("线索状态未填写");
				}
			} else {
				dialogOk("客户名称未填写");
			}
		} else {
			dialogOk("机会名称未填写");
		}
	}

	/**
	 * 提交保存（新增或修改）
	 */
	class SubmitTask extends AsyncTask<String, Void, Response> {

		/**
		 * Transaction code passed to HttpUtils.getRequest; the constructor always overwrites this
		 * default.
		 */
		private String stransCode = "CHA_0002";

		public SubmitTask(String code) {
			this.stransCode = code;
		}

		protected void onPreExecute() {
			super.onPreExecute();
			// The progress indicator shown here is dismissed in the finally block of
			// onPostExecute, which also runs on its early returns.
			loadWaitProgressBar("正在提交保存");
		}

		@Override
		protected Response doInBackground(String... params) {
			// Any exception while building or sending the request is printed and leaves the
			// response null, which onPostExecute reports as a failed request.
			Response response = null;
			try {
				AddnewRequestContent requestContent = new AddnewRequestContent();
				requestContent.setChance(mOpportunityEntity);
				Request requestDetail = HttpUtils.getRequest(ctx, stransCode,
						requestContent);
				response = DXIService.execute(ctx, RestClient.URL,
						requestDetail, RegisterDeviceRespContent.class);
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
					showErrorView("请求数据失败");
					return;
				} else {
					// A non-success status is mapped through StatusCode.ProcessCode.getType to a
					// string resource, and that message is shown as the error.
					if (!StatusCode.ProcessCode.PROCESS_SUCCESS.getCode().equals(
							result.getStatus())) {
						String errMessage = getString(StatusCode.ProcessCode
								.getType(result.getStatus()));
						showErrorView(errMessage);
						return;
					}
				}
				RegisterDeviceRespContent content = (RegisterDeviceRespContent) result
						.getContent();
				// The content flag decides the outcome: on true the entity goes back as "bean"
				// with result code 10, a toast uses the title (add or update wording),
				// Constant.isSibmitUpdate is raised and the screen closes; on false only a failure
				// toast appears and the form stays open for another try.
				if (content.isFlag()) {
					mIntent.putExtra("bean", mOpportunityEntity);
					setResult(10, mIntent);
					ToastTools.ToastMessage(ctx, mTitleBarView.getTitle()
							+ "成功");
					Constant.isSibmitUpdate = true;
					finish();
				} else {
					ToastTools.ToastMessage(ctx, mTitleBarView.getTitle()
							+ "失败");
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				dismissProgressBar();
			}
		}
	}
}

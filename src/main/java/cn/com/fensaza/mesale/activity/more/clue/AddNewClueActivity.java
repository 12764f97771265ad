/*
 * Lets the user create a new sales clue or edit an existing one, then sends it to the server. The
 * "flag" extra picks the mode: "update" reads a ClueEntity from the "bean" extra and fills the
 * form, and any other value starts from an empty ClueEntity. Customer, contact and detail data
 * come back from other screens through onActivityResult. Dictionary values come from popup pickers
 * fed by lists loaded in the background, and dates come from a dialog. The commit button checks
 * the fields in a fixed order and copies them into mClueEntity, then SubmitTask posts it; on
 * success the entity is returned to the caller and the screen closes.
 */
package cn.com.fensaza.mesale.activity.more.clue;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.fensaza.mesale.R;
import cn.com.fensaza.mesale.activity.base.BaseActivity;
import cn.com.fensaza.mesale.activity.home.ContactListActivity;
import cn.com.fensaza.mesale.activity.more.customer.CustomerActivity;
import cn.com.fensaza.mesale.db.dao.impl.DictionaryDaoImpl;
import cn.com.fensaza.mesale.entity.table.ClueDetailEntity;
import cn.com.fensaza.mesale.entity.table.ClueEntity;
import cn.com.fensaza.mesale.entity.table.Contacts;
import cn.com.fensaza.mesale.entity.table.Customer;
import cn.com.fensaza.mesale.entity.table.DictionaryEntity;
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

public class AddNewClueActivity extends BaseActivity implements OnClickListener {
	private RelativeLayout mLayout_cueName;
	private RelativeLayout mLayout_customer;
	private RelativeLayout mLayout_contacts;
	private RelativeLayout mLayout_clueSource;
	private RelativeLayout mLayout_evaluation;
	private RelativeLayout mLayout_status;
	private RelativeLayout mLayout_effectiveBeginTime;
	private RelativeLayout mLayout_effectiveEndTime;
	private RelativeLayout mLayout_currency;
	private RelativeLayout mLayout_details;

	private EditText mClueName;
	private TextView mCustomerName;
	private TextView mContactsName;
	private TextView mClueSourceName;
	private TextView mEvaluationName;
	private TextView mStatus;
	private TextView mEffectiveBeginTime;
	private TextView mEffectiveEndTime;
	private TextView mCurrency;
	private TextView mDetails;
	private EditText mRemark;

	/**
	 * Mode taken from the "flag" extra; only the exact value "update" switches the title, the
	 * initial data and the commit path to editing.
	 */
	private String mSource;
	/**
	 * Which picker is open ("sources", "evaluation", "status" or "currency"); onClick sets it
	 * before showing the popup, and itemsOnClick reads it to know which field the chosen item
	 * belongs to.
	 */
	private String mFlag = "";
	/**
	 * The launching intent, reused as the outgoing intent for every child screen and as the result
	 * intent, so extras put for one launch stay on it for later launches and for setResult.
	 */
	private Intent mIntent;
	/**
	 * Customer code and name handed to the contact list; empty in add mode until a customer is
	 * picked, taken from the clue bean in update mode.
	 */
	private String code;
	private String name;
	/**
	 * The clue being built or edited; the checking methods write into it and SubmitTask sends it.
	 */
	private ClueEntity mClueEntity;
	/**
	 * Last objects returned by the customer and contact screens; null until a selection comes
	 * back, which updateData checks before copying from them.
	 */
	Customer customer;
	Contacts contacts;
	/**
	 * Positions last confirmed in each picker, passed back in so a reopened popup starts on the
	 * previous choice; 0 before any choice.
	 */
	private int sourcesIndex = 0;
	private int evaluationIndex = 0;
	private int statusIndex = 0;
	private int currencyIndex = 0;
	/**
	 * Set by field taps, picker openings and returned results; when true the back button goes
	 * through StringUtils.ifCansal instead of finishing at once.
	 */
	private boolean isChange = false;
	/**
	 * Dictionary entries last confirmed in each picker; null until one is confirmed, so in update
	 * mode a null entry leaves the stored value unchanged.
	 */
	private DictionaryEntity statusEntity;
	private DictionaryEntity sourcesEntity;
	private DictionaryEntity currencyEntity;
	private DictionaryEntity evaluationEntity;

	/**
	 * Filled by loadDataFormDbTask on a background thread and read when a picker opens.
	 */
	private List<DictionaryEntity> sourcesList;
	private List<DictionaryEntity> evaluationList;
	private List<DictionaryEntity> statusList;
	private List<DictionaryEntity> currencyList;
	private List<ClueDetailEntity> detailsEntities;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addnew_clue_activity);
		mIntent = getIntent();
		mSource = mIntent.getStringExtra("flag");
		// Dictionary loading starts first and runs alongside view setup; its lists are used only
		// when a picker opens.
		new loadDataFormDbTask().execute();
		initTitle();
		// initGui must run before initData, which writes into the title bar and text views it
		// looks up, and before initListener, which attaches to them.
		initGui();
		initData();
		initListener();
	}

	@Override
	protected void initViews() {
	}

	private void initGui() {
		mLayout_title = (LinearLayout) findViewById(R.id.content_title_layout);
		mTitleBarView = new TitleBarView(ctx);
		mLayout_title.addView(mTitleBarView.setup());
		mTitleBarView.setTitle(R.string.add_clue);
		mTitleBarView.setLeftButton(R.drawable.title_left_normal,
				R.string.clue);
		// The left button goes through onClickListener's change check; the right button commits
		// through rightClickListener.
		mTitleBarView.setRightButton(R.string.commit);
		mTitleBarView.setLeftButtonAction(onClickListener);
		mTitleBarView.setRightAction(rightClickListener);
		
		mLayout_cueName = (RelativeLayout) findViewById(R.id.layout_clueName);
		mLayout_customer = (RelativeLayout) findViewById(R.id.layout_customer);
		mLayout_contacts = (RelativeLayout) findViewById(R.id.layout_contacts);
		mLayout_clueSource = (RelativeLayout) findViewById(R.id.layout_clueSource);
		mLayout_evaluation = (RelativeLayout) findViewById(R.id.layout_evaluation);
		mLayout_status = (RelativeLayout) findViewById(R.id.layout_status);
		mLayout_effectiveBeginTime = (RelativeLayout) findViewById(R.id.layout_effectiveBeginTime);
		mLayout_effectiveEndTime = (RelativeLayout) findViewById(R.id.layout_effectiveEndTime);
		mLayout_currency = (RelativeLayout) findViewById(R.id.layout_currency);
		mLayout_details = (RelativeLayout) findViewById(R.id.layout_details);

		mClueName = (EditText) findViewById(R.id.clueName);
		mCustomerName = (TextView) findViewById(R.id.customerName);
		mContactsName = (TextView) findViewById(R.id.contactsName);
		mClueSourceName = (TextView) findViewById(R.id.clueSourceName);
		mEvaluationName = (TextView) findViewById(R.id.evaluationName);
		mStatus = (TextView) findViewById(R.id.status);
		mEffectiveBeginTime = (TextView) findViewById(R.id.effectiveBeginTime);
		mEffectiveEndTime = (TextView) findViewById(R.id.effectiveEndTime);
		mCurrency = (TextView) findViewById(R.id.currency);
		mDetails = (TextView) findViewById(R.id.details);
		mRemark = (EditText) findViewById(R.id.remark);
	}

	private void initData() {
		if ("update".equals(mSource)) {
			mTitleBarView.setTitle(R.string.update_clue);
			// Update mode expects a ClueEntity under "bean". Its customer code and name seed the
			// contact picker, and its stored display texts fill the labels, while the picker
			// entities stay null.
			mClueEntity = (ClueEntity) mIntent.getSerializableExtra("bean");
			code = mClueEntity.getCustomerCode();
			name = mClueEntity.getCustomerName();
			mClueName.setText(mClueEntity.getClueName());
			mCustomerName.setText(mClueEntity.getCustomerName());
			mContactsName.setText(mClueEntity.getContactsName());
			mClueSourceName.setText(mClueEntity.getClueSourceDisplay());
			mEvaluationName.setText(mClueEntity.getClueAssessDisplay());
			mStatus.setText(mClueEntity.getClueStateDisplay());
			// A missing date leaves its label empty, which blocks committing until a date is
			// chosen.
			if (mClueEntity.getEffectiveBeginTime() != null) {
				mEffectiveBeginTime.setText(DateUtils
						.formatDateTimeminute(mClueEntity
								.getEffectiveBeginTime().getTime()));
			}
			if (mClueEntity.getEffectiveEndTime() != null) {
				mEffectiveEndTime.setText(DateUtils
						.formatDateTimeminute(mClueEntity.getEffectiveEndTime()
								.getTime()));
			}
			mCurrency.setText(mClueEntity.getCurrencyDisplay());
			// The details label shows only the count in parentheses; for example, three details
			// give "(3)".
			if (mClueEntity.getClueDetails() != null) {
				mDetails.setText(StringUtils.joinString("(",
						String.valueOf(mClueEntity.getClueDetails().size()),
						")"));
			}
			mRemark.setText(mClueEntity.getRemark());
		} else {
			mTitleBarView.setTitle(R.string.add_clue);
			mClueEntity = new ClueEntity();
			code = "";
			name = "";
		}
	}

	private void initListener() {
		mLayout_cueName.setOnClickListener(this);
		mLayout_customer.setOnClickListener(this);
		mLayout_contacts.setOnClickListener(this);
		mLayout_clueSource.setOnClickListener(this);
		mLayout_evaluation.setOnClickListener(this);
		mLayout_status.setOnClickListener(this);
		mLayout_effectiveBeginTime.setOnClickListener(this);
		mLayout_effectiveEndTime.setOnClickListener(this);
		mLayout_currency.setOnClickListener(this);
		mLayout_details.setOnClickListener(this);
		// While the remark field is touched, its parent is told not to intercept the gesture, so
		// drags reach the field; ACTION_UP releases this. Returning false keeps normal EditText
		// handling.
		mRemark.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (v.getId() == R.id.remark) {
					v.getParent().requestDisallowInterceptTouchEvent(true);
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

	@Override
	protected void initTitle() {

	}

	@Override
	public void onClick(View v) {
		// Every tap stores the current title as "back_text" on the shared intent, for whichever
		// child screen is launched next.
		mIntent.putExtra("back_text", mTitleBarView.getTitle());
		switch (v.getId()) {
		// Opens the customer list in selection mode; its reply is handled in onActivityResult by
		// resultCode, not by request code 0.
		case R.id.layout_customer:
			mIntent.setClass(ctx, CustomerActivity.class);
			mIntent.putExtra("isrelevance", true);
			startActivityForResult(mIntent, 0);
			isChange = true;
			break;
		case R.id.layout_contacts:
			// A contact can only be picked once a customer name is shown. In update mode customer
			// stays null until a new one is picked, so only code and name carry the bean's
			// customer.
			if (noEmpty(mCustomerName)) {
				mIntent.setClass(ctx, ContactListActivity.class);
				mIntent.putExtra("isrelevance", true);
				mIntent.putExtra("customer", customer);
				mIntent.putExtra("code", code);
				mIntent.putExtra("fromName", name);
				startActivityForResult(mIntent, 1);
				isChange = true;
			} else {
				dialogOk("请先选择客户");
			}
			break;
		// Each dictionary field records which picker is open in mFlag, then shows that field's
		// list starting at its last confirmed position.
		case R.id.layout_clueSource:
			mFlag = "sources";
			showPopUpWindow2(v, sourcesList, sourcesIndex,
					getResourcesString(R.string.clue_clueSource));
			isChange = true;
			break;
		case R.id.layout_evaluation:
			mFlag = "evaluation";
			showPopUpWindow2(v, evaluationList, evaluationIndex,
					getResourcesString(R.string.clue_clueAssesse));
			isChange = true;
			break;
		case R.id.layout_status:
			mFlag = "status";
			showPopUpWindow2(v, statusList, statusIndex,
					getResourcesString(R.string.clue_clueState));
			isChange = true;
			break;
		// DateUtils.showDateDialog is given the label to fill; committing later parses that label
		// with the pattern yyyy-MM-dd HH:mm.
		case R.id.layout_effectiveBeginTime:
			DateUtils.showDateDialog(ctx, mEffectiveBeginTime);
			isChange = true;
			break;
		case R.id.layout_effectiveEndTime:
			DateUtils.showDateDialog(ctx, mEffectiveEndTime);
			isChange = true;
			break;
		case R.id.layout_currency:
			mFlag = "currency";
			showPopUpWindow2(v, currencyList, currencyIndex,
					getResourcesString(R.string.currency));
			isChange = true;
			break;
		// The current details are passed as "detailList" and come back under the same key with
		// result code 101.
		case R.id.layout_details:
			mIntent.setClass(ctx, AddNewClueDetailActivity.class);
			mIntent.putExtra("back_text", mTitleBarView.getTitle());
			mIntent.putExtra("detailList", (Serializable) mClueEntity.getClueDetails());
			startActivityForResult(mIntent, 100);
			isChange = true;
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Any return, including a cancelled one, marks the form as changed.
		isChange = true;
		// Dispatch is by resultCode, not requestCode: 10 carries a Customer under "bean", 11 a
		// Contacts, 101 a detail list; other codes only set isChange.
		switch (resultCode) {
		case 10:
			customer = (Customer) intent.getSerializableExtra("bean");
			mCustomerName.setText(customer.getCustomerName());
			// A new customer clears the contact label, so the commit checks require a contact to
			// be chosen again.
			mContactsName.setText("");
			code = customer.getDataCode();
			name = customer.getCustomerName();
			break;
		case 11:
			contacts = (Contacts) intent.getSerializableExtra("bean");
			mContactsName.setText(contacts.getContactsName());
			break;
		case 101:
			detailsEntities = (List<ClueDetailEntity>) intent.getSerializableExtra("detailList");
			mClueEntity.setClueDetails(detailsEntities);
			mDetails.setText("(" + detailsEntities.size() + ")");
			break;
		}
	}

	private void showPopUpWindow2(View v, List<DictionaryEntity> dd,
			int position, String title) {
		isChange = true;
		// A new popup is built on each call from the list, starting position and title; its
		// buttons report to itemsOnClick.
		dictPopupWindow = new SelectDictPopupWindow(ctx, dd, position, title,
				itemsOnClick);
		dictPopupWindow.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	OnClickListener onClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (isChange) {
				StringUtils.ifCansal("isChange", ctx);
			} else {
				ctx.finish();
			}
		}
	};

	private OnClickListener itemsOnClick = new OnClickListener() {
		public void onClick(View v) {
			// The popup is dismissed for any button, but only tv_wheel_ok records a choice; other
			// buttons leave the previous entity, position and label as they were.
			dictPopupWindow.dismiss();
			switch (v.getId()) {
			case R.id.tv_wheel_ok:
				if ("sources".equals(mFlag)) {
					// 持久化当前选择的list
					sourcesEntity = dictPopupWindow.getEntity();
					sourcesIndex = dictPopupWindow.getPosition();
					setTextView(mClueSourceName, dictPopupWindow);
				} else if ("evaluation".equals(mFlag)) {
					evaluationEntity = dictPopupWindow.getEntity();
					evaluationIndex = dictPopupWindow.getPosition();
					setTextView(mEvaluationName, dictPopupWindow);
				} else if ("status".equals(mFlag)) {
					statusEntity = dictPopupWindow.getEntity();
					statusIndex = dictPopupWindow.getPosition();
					setTextView(mStatus, dictPopupWindow);
				} else if ("currency".equals(mFlag)) {
					currencyEntity = dictPopupWindow.getEntity();
					currencyIndex = dictPopupWindow.getPosition();
					setTextView(mCurrency, dictPopupWindow);
				}
				break;
			}
		}
	};

	/**
	 * Add-mode checks run in this order: name, contact, source, evaluation, status, begin date,
	 * end date, date order, currency. The first failure shows its message and stops. Choosing a
	 * customer is optional here.
	 */
	private void initSubmitData() {
		User user = StringUtils.getUser(ctx);
		if (noEmpty(mClueName)) {// 线索名称
			mClueEntity.setClueName(mClueName.getText().toString().trim());
			// With a customer, the enterprise, group and organization codes all come from the
			// customer when its enterprise code is non-empty, and otherwise all three come from
			// the user. For example, a customer with an empty enterprise code yields the user's
			// group code even if the customer has one of its own.
			if (noEmpty(mCustomerName)) {// 客户
				mClueEntity.setCustomerName(customer.getCustomerName());
				mClueEntity.setCustomerCode(customer.getCustomerCode());
				if (StringUtils.isEmpty(customer.getEnterpriseCode()))
					mClueEntity.setEnterpriseCode(user.getEnterpriseCode());
				else
					mClueEntity.setEnterpriseCode(customer.getEnterpriseCode());
				if (StringUtils.isEmpty(customer.getEnterpriseCode()))
					mClueEntity.setGroupCode(user.getGroupCode());
				else
					mClueEntity.setGroupCode(customer.getGroupCode());
				if (StringUtils.isEmpty(customer.getEnterpriseCode()))
					mClueEntity.setOrganizationCode(user.getOrgCode());
				else
					mClueEntity.setOrganizationCode(customer
							.getOrganizationCode());

			} else {
				// Without a customer, all three codes come from the logged-in user.
				mClueEntity.setEnterpriseCode(user.getEnterpriseCode());
				mClueEntity.setGroupCode(user.getGroupCode());
				mClueEntity.setOrganizationCode(user.getOrgCode());
			}
			
			if (noEmpty(mContactsName)) {// 联系人
				mClueEntity.setContactsCode(contacts.getDataCode());
				mClueEntity.setContactsName(contacts.getContactsName());
				
				if (noEmpty(mClueSourceName)) {// 线索来源
					mClueEntity.setClueSource(sourcesEntity.getInnerCode());
					mClueEntity.setClueSourceDisplay(sourcesEntity
							.getDictionaryName());
					
					if (noEmpty(mEvaluationName)) {// 线索评估
						mClueEntity.setClueAssess(evaluationEntity
								.getInnerCode());
						mClueEntity.setClueAssessDisplay(evaluationEntity
								.getDictionaryName());
						
						if (noEmpty(mStatus)) {// 线索状态
							mClueEntity.setClueState(statusEntity
									.getInnerCode());
							mClueEntity.setClueStateDisplay(statusEntity
									.getDictionaryName());
							
							if (noEmpty(mEffectiveBeginTime)) {// 有效开始日期
								Date startTime = DateUtils.getDateFromString("yyyy-MM-dd HH:mm", mEffectiveBeginTime.getText().toString());
								mClueEntity.setEffectiveBeginTime(startTime);
								
								if (noEmpty(mEffectiveEndTime)) {// 有效结束日期
									Date endTime = DateUtils.getDateFromString("yyyy-MM-dd HH:mm", mEffectiveEndTime.getText().toString());
									mClueEntity.setEffectiveEndTime(endTime);
									
									
									// after is strict, so equal begin and end times pass.
									if (startTime.after(endTime)) {
										DialogUtils.dialogMessage(ctx, "有效开始时间不能大于结束时间");
									} else {
										if (noEmpty(mCurrency)) {// 币种
											mClueEntity.setCurrency(currencyEntity.getInnerCode());
											mClueEntity.setCurrencyDisplay(currencyEntity.getDictionaryName());
											mClueEntity.setRemark(mRemark.getText().toString());
											
											// Create and update times, creator, charge person and
											// delete flag 0 are set only in add mode, just before
											// sending with transaction code CLU_0002.
											mClueEntity.setCreateTime(new Date());
											mClueEntity.setLastUpdateTime(new Date());
											mClueEntity.setCreateUserCode(user.getDataCode());//创建人编码
											mClueEntity.setCreateUserName(user.getRealName());//创建人姓名
											mClueEntity.setIsDelete(0);//删除标识
											mClueEntity.setChargePersonCode(user
													.getDataCode());
											
											new SubmitTask("CLU_0002").execute();
										} else {
											DialogUtils.dialogMessage(ctx, "币种不能为空");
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
						dialogOk("线索评估未填写");
					}
				} else {
					dialogOk("线索来源未填写");
				}
			} else {
				DialogUtils.dialogMessage(ctx, "联系人不能为空");
			}
		} else {
			dialogOk("线索名称未填写");
		}
	}
	
	private OnClickListener rightClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// The mode from the launching intent picks updateData or initSubmitData.
			if ("update".equals(mSource))
				updateData();
			else
				initSubmitData();
		}
	};
	
	/**
	 * Edit-mode checks follow the same order as initSubmitData but also require a customer. A
	 * picked value is copied only if its selection object is non-null, so fields the user did not
	 * reopen keep what the bean carried.
	 */
	private void updateData() {
		if (noEmpty(mClueName)) {// 线索名称
			mClueEntity.setClueName(mClueName.getText().toString().trim());
			if (noEmpty(mCustomerName)) {// 客户
				if (customer != null) {
					mClueEntity.setCustomerName(customer.getCustomerName());
					mClueEntity.setCustomerCode(customer.getCustomerCode());
					// The customer's codes overwrite the bean's only when the new customer has a
					// non-empty enterprise code.
					if (StringUtils.isNotEmpty(customer.getEnterpriseCode()))
						mClueEntity
								.setEnterpriseCode(customer.getEnterpriseCode());
					if (StringUtils.isNotEmpty(customer.getEnterpriseCode()))
						mClueEntity.setGroupCode(customer.getGroupCode());
					if (StringUtils.isNotEmpty(customer.getEnterpriseCode()))
						mClueEntity.setOrganizationCode(customer
								.getOrganizationCode());
				}
				if (noEmpty(mContactsName)) {// 联系人
					if (contacts != null) {
						mClueEntity.setContactsCode(contacts.getDataCode());
						mClueEntity.setContactsName(contacts.getContactsName());
					}
					if (noEmpty(mClueSourceName)) {// 线索来源
						if(sourcesEntity != null) {
							mClueEntity.setClueSource(sourcesEntity.getInnerCode());
							mClueEntity.setClueSourceDisplay(sourcesEntity.getDictionaryName());
						}
						if (noEmpty(mEvaluationName)) {// 线索评估
							if(evaluationEntity != null) {
								mClueEntity.setClueAssess(evaluationEntity.getInnerCode());
								mClueEntity.setClueAssessDisplay(evaluationEntity.getDictionaryName());
							}
							if (noEmpty(mStatus)) {// 线索状态
								if(statusEntity != null) {
									mClueEntity.setClueState(statusEntity.getInnerCode());
									mClueEntity.setClueStateDisplay(statusEntity.getDictionaryName());
								}
								if (noEmpty(mEffectiveBeginTime)) {// 有效开始日期
									Date startTime = DateUtils.getDateFromString("yyyy-MM-dd HH:mm", mEffectiveBeginTime.getText().toString());
									mClueEntity.setEffectiveBeginTime(startTime);
									
									if (noEmpty(mEffectiveEndTime)) {// 有效结束日期
										Date endTime = DateUtils.getDateFromString("yyyy-MM-dd HH:mm", mEffectiveEndTime.getText().toString());
										mClueEntity.setEffectiveEndTime(endTime);
										
										if (startTime.after(endTime)) {
											DialogUtils.dialogMessage(ctx, "有效开始时间不能大于结束时间");
										} else {
											if (noEmpty(mCurrency)) {// 币种
												if(currencyEntity != null) {
													mClueEntity.setCurrency(currencyEntity.getInnerCode());
													mClueEntity.setCurrencyDisplay(currencyEntity.getDictionaryName());
												}
												
												mClueEntity.setRemark(mRemark.getText().toString());
												// Only the last update time is refreshed; creator
												// fields stay as loaded, and the request uses
												// CLU_0003.
												mClueEntity.setLastUpdateTime(new Date());
												new SubmitTask("CLU_0003").execute();
											} else {
												DialogUtils.dialogMessage(ctx, "币种不能为空");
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
							dialogOk("线索评估未填写");
						}
					} else {
						dialogOk("线索来源未填写");
					}
				} else {
					DialogUtils.dialogMessage(ctx, "联系人不能为空");
				}
			} else {
				dialogOk("客户未填写");
			}
		} else {
			dialogOk("线索名称未填写");
		}
	}

	/**
	 * Sends mClueEntity with the given transaction code and handles the reply on the UI thread.
	 */
	class SubmitTask extends AsyncTask<String, Void, Response> {
		/**
		 * The constructor always replaces this default with its argument.
		 */
		private String stransCode = "CLU_0002";

		public SubmitTask(String code) {
			super();
			stransCode = code;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The progress indicator appears before the request; the finally block in
			// onPostExecute dismisses it on every path through that method.
			loadWaitProgressBar("正在提交保存线索");

		}

		@Override
		protected Response doInBackground(String... params) {
			Response response;
			try {
				// The entity is wrapped in an AddnewRequestContent and turned into a Request by
				// HttpUtils.getRequest with the transaction code. It is then executed against
				// RestClient.URL with RegisterDeviceRespContent as the reply type.
				AddnewRequestContent requestContent = new AddnewRequestContent();
				requestContent.setClue(mClueEntity);
				Request requestDetail = HttpUtils.getRequest(ctx, stransCode,
						requestContent);
				response = DXIService.execute(ctx, RestClient.URL,
						requestDetail, RegisterDeviceRespContent.class);
			} catch (Exception e) {
				response = null;
				e.printStackTrace();
			}
			return response;

		}

		@Override
		protected void onPostExecute(Response response) {
			super.onPostExecute(response);
			try {
				if (response == null) {
					showErrorView("请求数据失败");
				} else if (!StatusCode.ProcessCode.PROCESS_SUCCESS.getCode()
						.equals(response.getStatus())) {
					// A status other than PROCESS_SUCCESS is mapped to a string resource through
					// StatusCode.ProcessCode.getType and shown; the early return still runs the
					// finally block.
					String errMessage = getString(StatusCode.ProcessCode
							.getType(response.getStatus()));
					showErrorView(errMessage);
					return;
				}
				RegisterDeviceRespContent content = (RegisterDeviceRespContent) response
						.getContent();
				// The reply's flag decides the outcome. When true, the entity goes back under
				// "bean" with result code 10, a toast shows the title plus a success word,
				// Constant.isSibmitUpdate is set and the screen closes. When false, only a failure
				// toast appears and the form stays open.
				if (content.isFlag()) {
					mIntent.putExtra("bean",  mClueEntity);
					setResult(10, mIntent);
					ToastTools.ToastMessage(ctx, mTitleBarView.getTitle() + "成功");
					Constant.isSibmitUpdate = true;
					finish();
				} else {
					ToastTools.ToastMessage(ctx, mTitleBarView.getTitle() + "失败");
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				dismissProgressBar();
			}
		}
	}

	/**
	 * Fills the four picker lists from the dictionary by parent code on a background thread. It
	 * returns null and overrides no onPostExecute, so the fields are its only output.
	 */
	class loadDataFormDbTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			sourcesList = DictionaryDaoImpl.getInstance(ctx).findDictListParentCode("006");
			evaluationList = DictionaryDaoImpl.getInstance(ctx).findDictListParentCode("003");
			statusList = DictionaryDaoImpl.getInstance(ctx).findDictListParentCode("004");
			currencyList = DictionaryDaoImpl.getInstance(ctx).findDictListParentCode("005");
			return null;
		}
	}

}

/*
 * Screen for creating a new order or editing an existing one, chosen by the "flag" extra: "update"
 * loads the passed OrderEntity, and any other value starts an empty one. Customer, contact, quote,
 * contract and order lines are picked in other activities and come back through onActivityResult,
 * keyed by result code. Status and currency are chosen in a bottom popup from dictionary lists
 * loaded off the main thread. The title bar's commit button validates the fields into mOrderEntity
 * and sends it with SubmitClueTask, as ORD_0002 for a new order or ORD_0003 for an update. On
 * success the saved order is returned to the caller with result code 10 and the screen closes.
 */
package cn.com.fensaza.mesale.activity.more.order;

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
import cn.com.fensaza.mesale.activity.more.contract.ContractActivity;
import cn.com.fensaza.mesale.activity.more.customer.CustomerActivity;
import cn.com.fensaza.mesale.activity.more.quote.QuoteActivity;
import cn.com.fensaza.mesale.db.dao.impl.DictionaryDaoImpl;
import cn.com.fensaza.mesale.entity.table.Contacts;
import cn.com.fensaza.mesale.entity.table.ContractEntity;
import cn.com.fensaza.mesale.entity.table.Customer;
import cn.com.fensaza.mesale.entity.table.DictionaryEntity;
import cn.com.fensaza.mesale.entity.table.OrderDetailsEntity;
import cn.com.fensaza.mesale.entity.table.OrderEntity;
import cn.com.fensaza.mesale.entity.table.QuoteEntity;
import cn.com.fensaza.mesale.entity.table.User;
import cn.com.fensaza.mesale.server.http.HttpUtils;
import cn.com.fensaza.mesale.server.http.RestClient;
import cn.com.fensaza.mesale.server.request.AddnewRequestContent;
import cn.com.fensaza.mesale.server.request.Request;
import cn.com.fensaza.mesale.server.response.RegisterDeviceRespContent;
import cn.com.fensaza.mesale.server.response.Response;
import cn.com.fensaza.mesale.task.DXIService;
import cn.com.fensaza.mesale.util.Constant;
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
 * @Dese 创建订单
 * 
 */
public class AddNewOrderActivity extends BaseActivity implements OnClickListener {

	private TextView mCustomerName, mContactsName, mNo, mStatus, mquote,
			mContract, mCurrency, mDetails;
	private EditText mName, mRemark;
	private RelativeLayout mLayout_Name, mLayout_customer, mLayout_contacts,
			mLayout_no, mLayout_status, mLayout_quote, mLayout_contract,
			mLayout_currency, mLayout_details;
	/**
	 * The launching intent, kept and reused as the outgoing intent for every picker started from
	 * onClick and for the final result, so extras put on it accumulate across launches.
	 */
	private Intent mIntent;
	/**
	 * Value of the "flag" extra; only "update" switches to edit mode, and any other value,
	 * including null, means a new order.
	 */
	private String mSource;

	/**
	 * Dictionary entries for the status and currency popups, filled by loadDataFormDbTask and null
	 * until it has run.
	 */
	private List<DictionaryEntity> statusList;
	private List<DictionaryEntity> currencyList;
	/**
	 * Order lines last returned by AddNewOrderDetailActivity with result code 101.
	 */
	private List<OrderDetailsEntity> detailsEntities;

	/**
	 * Selections made in this session; each stays null until its picker returns, which lets
	 * updateData tell a new pick from the order's stored values.
	 */
	Customer customer = null;
	Contacts contacts = null;
	private QuoteEntity mQuoteEntity = null;
	private ContractEntity mContractEntity = null;
	/**
	 * Chosen status and currency; for a new order loadDataFormDbTask presets the first dictionary
	 * entry, while in update mode they stay null until picked.
	 */
	private DictionaryEntity statusEntity = null, currencyEntity = null;
	private OrderEntity mOrderEntity;

	/**
	 * Set once the user opens any picker or popup; the back button then goes through
	 * StringUtils.ifCansal instead of finishing at once.
	 */
	private boolean isChange = false;

	/**
	 * Names the open dictionary popup, "status" or "currency", so the shared itemsOnClick knows
	 * which field to fill.
	 */
	private String mFlag = "";

	/**
	 * Wheel positions at which each popup reopens; 0 matches the first-entry default set for a new
	 * order.
	 */
	private int statusIndex = 0, currencyIndex = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addnew_order_activity);

		mIntent = getIntent();
		mSource = mIntent.getStringExtra("flag");

		// Started before the views exist; its doInBackground reads the dictionaries and sets
		// fields only, never views.
		new loadDataFormDbTask().execute();

		initTitle();
		initGui();
		initData();
		initListener();
	}

	/**
	 * Builds the title bar with the caller's "back_text" as the left label and a commit button on
	 * the right, then binds each row layout and value view that initData and initListener rely on.
	 */
	private void initGui() {
		mLayout_title = (LinearLayout) findViewById(R.id.content_title_layout);
		mTitleBarView = new TitleBarView(ctx);
		mLayout_title.addView(mTitleBarView.setup());
		mTitleBarView.setLeftButton(R.drawable.title_left_normal, 0,
				mIntent.getStringExtra("back_text"));
		mTitleBarView.setRightButton(R.string.commit);

		mTitleBarView.setLeftButtonAction(onClickListener);
		mTitleBarView.setRightAction(rightClickListener);

		mLayout_Name = (RelativeLayout) findViewById(R.id.layout_name);
		mLayout_customer = (RelativeLayout) findViewById(R.id.layout_customer);
		mLayout_contacts = (RelativeLayout) findViewById(R.id.layout_contacts);
		mLayout_no = (RelativeLayout) findViewById(R.id.layout_no);
		mLayout_status = (RelativeLayout) findViewById(R.id.layout_status);
		mLayout_quote = (RelativeLayout) findViewById(R.id.layout_quote);
		mLayout_contract = (RelativeLayout) findViewById(R.id.layout_contract);
		mLayout_currency = (RelativeLayout) findViewById(R.id.layout_currency);
		mLayout_details = (RelativeLayout) findViewById(R.id.layout_details);

		mName = (EditText) findViewById(R.id.name);
		mCustomerName = (TextView) findViewById(R.id.customerName);
		mContactsName = (TextView) findViewById(R.id.contactsName);
		mNo = (TextView) findViewById(R.id.no);
		mStatus = (TextView) findViewById(R.id.status);
		mquote = (TextView) findViewById(R.id.quote);
		mContract = (TextView) findViewById(R.id.contract);
		mCurrency = (TextView) findViewById(R.id.currency);
		mDetails = (TextView) findViewById(R.id.details);
		mRemark = (EditText) findViewById(R.id.remark);
	}

	/**
	 * Customer code and name passed to ContactListActivity; seeded from the edited order and
	 * replaced when a customer is picked.
	 */
	private String code;
	private String name;

	/**
	 * In update mode fills the form from the "bean" extra; the order number view is disabled and
	 * shows the existing code only as a hint, so its text stays empty. For a new order an empty
	 * OrderEntity is created and the customer code and name start blank.
	 */
	private void initData() {
		if ("update".equals(mSource)) {
			mTitleBarView.setTitle(R.string.update_order);
			mOrderEntity = (OrderEntity) mIntent.getSerializableExtra("bean");
			code = mOrderEntity.getCustomerCode();
			name = mOrderEntity.getCustomerName();
			mName.setText(mOrderEntity.getOrderName());
			mCustomerName.setText(mOrderEntity.getCustomerName());
			mContactsName.setText(mOrderEntity.getContactsName());
			mNo.setEnabled(false);
			mNo.setHint(mOrderEntity.getOrderCode());

			mStatus.setText(mOrderEntity.getOrderStateDisplay());
			mquote.setText(mOrderEntity.getQuotationName());
			mContract.setText(mOrderEntity.getContractName());
			mCurrency.setText(mOrderEntity.getCurrencyDisplay());
			if (mOrderEntity.getOrderDetails() != null) {
				// Shows the line count in parentheses, e.g. three details give "(3)".
				mDetails.setText(StringUtils.joinString("(", String
						.valueOf(mOrderEntity.getOrderDetails().size()), ")"));
			}
			mRemark.setText(mOrderEntity.getHeadRemark());
		} else {
			mTitleBarView.setTitle(R.string.add_order);
			mOrderEntity = new OrderEntity();
			code = "";
			name = "";
		}
	}

	private void initListener() {
		mLayout_Name.setOnClickListener(this);
		mLayout_customer.setOnClickListener(this);
		mLayout_contacts.setOnClickListener(this);
		mLayout_no.setOnClickListener(this);
		mLayout_quote.setOnClickListener(this);
		mLayout_status.setOnClickListener(this);
		mLayout_contract.setOnClickListener(this);
		mLayout_currency.setOnClickListener(this);
		mLayout_details.setOnClickListener(this);

		// 设置ScrollView中的写文件可以上下滑动
		mRemark.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				if (view.getId() == R.id.remark) {
					// While the remark box is touched, the scrolling parent is told not to
					// intercept, so the text can scroll itself; the claim is released on
					// ACTION_UP, and returning false keeps the EditText's own handling.
					view.getParent().requestDisallowInterceptTouchEvent(true);
					switch (event.getAction() & MotionEvent.ACTION_MASK) {
					case MotionEvent.ACTION_UP:
						view.getParent().requestDisallowInterceptTouchEvent(
								false);
						break;
					}
				}
				return false;
			}
		});
	}

	/**
	 * Back button: finishes at once only when nothing was touched.
	 */
	OnClickListener onClickListener = new OnClickListener() {
		@Override
		public void onClick(View arg0) {
			if (isChange) {
				StringUtils.ifCansal("isChange", ctx);
			} else {
				ctx.finish();
			}
		}
	};

	/**
	 * Commit button: update mode edits the loaded order, otherwise a new one is built.
	 */
	private OnClickListener rightClickListener = new OnClickListener() {

		@Override
		public void onClick(View arg0) {
			if ("update".equals(mSource)) {
				updateData();
			} else {
				initSubmitData();
			}
		}
	};

	/**
	 * Empty because the title bar is built in initGui.
	 */
	@Override
	protected void initTitle() {
	}

	/**
	 * Empty because views are bound in initGui.
	 */
	@Override
	protected void initViews() {
	}

	/**
	 * Each picker reuses mIntent with the current title as its back label. onActivityResult reads
	 * the answer by result code, not by the request codes 0, 1 and 100 passed here.
	 */
	@Override
	public void onClick(View v) {
		mIntent.putExtra("back_text", mTitleBarView.getTitle());

		switch (v.getId()) {
		case R.id.layout_customer:
			isChange = true;
			mIntent.setClass(ctx, CustomerActivity.class);
			mIntent.putExtra("isrelevance", true);
			this.startActivityForResult(mIntent, 0);
			break;
		case R.id.layout_contacts:
			// A contact is offered only after a customer name is shown; otherwise a dialog asks
			// for the customer first.
			if (noEmpty(mCustomerName)) {
				isChange = true;
				mIntent.setClass(ctx, ContactListActivity.class);
				mIntent.putExtra("isrelevance", true);
				mIntent.putExtra("customer", customer);
				mIntent.putExtra("code", code);
				mIntent.putExtra("fromName", name);
				this.startActivityForResult(mIntent, 1);
			} else {
				dialogOk("请先选择客户");
			}
			break;
		case R.id.layout_status:
			isChange = true;
			// mFlag records which popup is open for itemsOnClick.
			mFlag = "status";
			showPopUpWindow2(v, statusList, statusIndex,
					getResourcesString(R.string.clue_clueState));
			break;
		case R.id.layout_currency:
			isChange = true;
			mFlag = "currency";
			showPopUpWindow2(v, currencyList, currencyIndex,
					getResourcesString(R.string.currency));
			break;
		case R.id.layout_details:
			isChange = true;
			mIntent.setClass(ctx, AddNewOrderDetailActivity.class);
			mIntent.putExtra("back_text", mTitleBarView.getTitle());
			// Passes the current order lines, which may be null for a new order, to the detail
			// editor.
			mIntent.putExtra("detailList",
					(Serializable) mOrderEntity.getOrderDetails());
			this.startActivityForResult(mIntent, 100);
			break;
		case R.id.layout_quote:
			isChange = true;
			mIntent.setClass(ctx, QuoteActivity.class);
			mIntent.putExtra("isrelevance", true);
			this.startActivityForResult(mIntent, 0);
			break;
		case R.id.layout_contract:
			isChange = true;
			mIntent.setClass(ctx, ContractActivity.class);
			mIntent.putExtra("isrelevance", true);
			this.startActivityForResult(mIntent, 0);
			break;
		}
	}

	/**
	 * Dispatches on resultCode: 10 customer, 11 contact, 13 quote, 15 contract, 101 order lines.
	 * Any other code, including a cancelled picker's 0, matches no case, so a null intent is never
	 * read; isChange is still set.
	 */
	@Override
	protected void onActivityResult(int arg0, int resultCode, Intent intent) {
		super.onActivityResult(arg0, resultCode, intent);
		isChange = true;
		switch (resultCode) {
		case 10:
			customer = (Customer) intent.getSerializableExtra("bean");
			mCustomerName.setText(customer.getCustomerName());
			// A new customer invalidates the shown contact, so its name is cleared and must be
			// picked again.
			mContactsName.setText("");
			code = customer.getDataCode();
			name = customer.getCustomerName();
			break;
		case 11:
			contacts = (Contacts) intent.getSerializableExtra("bean");
			mContactsName.setText(contacts.getContactsName());
			break;
		case 13:
			mQuoteEntity = (QuoteEntity) intent.getSerializableExtra("bean");
			mquote.setText(mQuoteEntity.getQuotationName());
			break;
		case 15:
			mContractEntity = (ContractEntity) intent
					.getSerializableExtra("bean");
			mContract.setText(mContractEntity.getContractName());
			break;
		case 101:
			detailsEntities = (List<OrderDetailsEntity>) intent
					.getSerializableExtra("detailList");
			// The returned list replaces the order's lines directly and its count is shown, e.g.
			// two lines give "(2)".
			mOrderEntity.setOrderDetails(detailsEntities);
			mDetails.setText("(" + detailsEntities.size() + ")");
			break;
		}
	}

	/**
	 * Builds a fresh popup each time, opened at the remembered position and anchored at the bottom
	 * centre of the window.
	 */
	private void showPopUpWindow2(View v, List<DictionaryEntity> dd,
			int position, String title) {
		isChange = true;
		dictPopupWindow = new SelectDictPopupWindow(ctx, dd, position, title,
				itemsOnClick);
		dictPopupWindow.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	// 为弹出窗口实现监听类
	private OnClickListener itemsOnClick = new OnClickListener() {

		// The popup is dismissed for any button, but only the OK button commits the entity and
		// wheel position to the field named by mFlag; the stored position reopens the wheel there
		// next time.
		public void onClick(View v) {
			dictPopupWindow.dismiss();
			switch (v.getId()) {
			case R.id.tv_wheel_ok:
				if ("status".equals(mFlag)) {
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
	 * Validates and fills a new order in a fixed sequence: name, customer, order number, status,
	 * then currency. The first empty one shows a message and stops, while contact, quote and
	 * contract are optional. Only with all required fields set is the order stamped and sent as
	 * ORD_0002.
	 */
	private void initSubmitData() {
		User user = StringUtils.getUser(ctx);
		if (noEmpty(mName)) {
			mOrderEntity.setOrderName(mName.getText().toString().trim());
			if (noEmpty(mCustomerName)) {
				mOrderEntity.setCustomerName(customer.getCustomerName());
				mOrderEntity.setCustomerCode(customer.getCustomerCode());
				// All three ownership codes follow the same test on the customer's enterprise
				// code: if it is empty, enterprise, group and organisation come from the logged-in
				// user, otherwise all three come from the customer.
				if (StringUtils.isEmpty(customer.getEnterpriseCode()))
					mOrderEntity.setEnterpriseCode(user.getEnterpriseCode());
				else
					mOrderEntity.setEnterpriseCode(customer.getEnterpriseCode());
				if (StringUtils.isEmpty(customer.getEnterpriseCode()))
					mOrderEntity.setGroupCode(user.getGroupCode());
				else
					mOrderEntity.setGroupCode(customer.getGroupCode());
				if (StringUtils.isEmpty(customer.getEnterpriseCode()))
					mOrderEntity.setOrganizationCode(user.getOrgCode());
				else
					mOrderEntity.setOrganizationCode(customer
							.getOrganizationCode());
				if (noEmpty(mContactsName)) {
					mOrderEntity.setContactsCode(contacts.getDataCode());
					mOrderEntity.setContactsName(contacts.getContactsName());
				}
				if (noEmpty(mNo)) {
					mOrderEntity.setOrderCode(mNo.getText().toString().trim());
					if (noEmpty(mStatus)) {
						mOrderEntity.setOrderState(statusEntity.getInnerCode());
						mOrderEntity.setOrderStateDisplay(statusEntity
								.getDictionaryName());
						if (noEmpty(mquote)) {
							mOrderEntity.setQuotationCode(mQuoteEntity
									.getQuotationCode());
							mOrderEntity.setQuotationName(mQuoteEntity
									.getQuotationName());
						}
						if (noEmpty(mContract)) {
							mOrderEntity.setContractNo(mContractEntity
									.getDataCode());
							mOrderEntity.setContractName(mContractEntity
									.getContractName());
						}
						if (noEmpty(mCurrency)) {
							mOrderEntity.setCurrency(currencyEntity
									.getInnerCode());
							mOrderEntity.setCurrencyDisplay(currencyEntity
									.getDictionaryName());

							mOrderEntity.setHeadRemark(mRemark.getText()
									.toString());
							// Create and last-update times are set at the same moment, the user
							// becomes both creator and person in charge, and the delete flag
							// starts at 0.
							mOrderEntity.setCreateTime(new Date());
							mOrderEntity.setLastUpdateTime(new Date());
							mOrderEntity.setCreateUserCode(user.getDataCode());
							mOrderEntity.setCreateUserName(user.getRealName());
							mOrderEntity.setIsDelete(0);
							mOrderEntity.setChargePersonCode(user.getDataCode());

							new SubmitClueTask("ORD_0002").execute();
						} else {
							DialogUtils.dialogMessage(ctx, "币种不能为空");
						}
					} else {
						dialogOk("订单状态未填写");
					}
				} else {
					dialogOk("订单号未填写");
				}
			} else {
				// Without a customer the user's codes are still written to the order before the
				// message is shown.
				mOrderEntity.setEnterpriseCode(user.getEnterpriseCode());
				mOrderEntity.setGroupCode(user.getGroupCode());
				mOrderEntity.setOrganizationCode(user.getOrgCode());
				dialogOk("客户名称未填写");
			}
		} else {
			dialogOk("订单名称未填写");
		}
	}

	/**
	 * Edits the loaded order in place, requiring name, customer, status and currency; the order
	 * number is not checked here. A value is copied from a picker only when something was picked
	 * in this session, so untouched fields keep what the order already held. The result is sent as
	 * ORD_0003.
	 */
	private void updateData() {
		if (noEmpty(mName)) {
			mOrderEntity.setOrderName(mName.getText().toString().trim());
			if (noEmpty(mCustomerName)) {
				// customer is non-null only after a new pick; its data code then becomes the
				// customer code, and ownership codes move over only when its enterprise code is
				// set.
				if (customer != null) {
					mOrderEntity.setCustomerName(customer.getCustomerName());
					mOrderEntity.setCustomerCode(customer.getDataCode());
					if (StringUtils.isNotEmpty(customer.getEnterpriseCode()))
						mOrderEntity.setEnterpriseCode(customer
								.getEnterpriseCode());
					if (StringUtils.isNotEmpty(customer.getEnterpriseCode()))
						mOrderEntity.setGroupCode(customer.getGroupCode());
					if (StringUtils.isNotEmpty(customer.getEnterpriseCode()))
						mOrderEntity.setOrganizationCode(customer
								.getOrganizationCode());
				}
				// A picked contact overwrites the stored one, an emptied contact name clears code
				// and name, and a shown name with no new pick leaves the order as it was.
				if (noEmpty(mContactsName) && contacts != null) {
					mOrderEntity.setContactsCode(contacts.getDataCode());
					mOrderEntity.setContactsName(contacts.getContactsName());
				} else if (!noEmpty(mContactsName)) {
					mOrderEntity.setContactsCode(null);
					mOrderEntity.setContactsName(null);
				}
				if (noEmpty(mStatus)) {
					// statusEntity stays null in update mode unless the popup was used, because
					// loadDataFormDbTask presets defaults only for new orders.
					if (statusEntity != null) {
						mOrderEntity.setOrderState(statusEntity.getInnerCode());
						mOrderEntity.setOrderStateDisplay(statusEntity
								.getDictionaryName());
					}
					if (noEmpty(mquote) && mQuoteEntity != null) {
						mOrderEntity.setQuotationCode(mQuoteEntity
								.getQuotationCode());
						mOrderEntity.setQuotationName(mQuoteEntity
								.getQuotationName());
					}
					if (noEmpty(mContract) && mContractEntity != null) {
						mOrderEntity.setContractNo(mContractEntity
								.getDataCode());
						mOrderEntity.setContractName(mContractEntity
								.getContractName());
					}
					if (noEmpty(mCurrency)) {
						if (currencyEntity != null) {
							mOrderEntity.setCurrency(currencyEntity
									.getInnerCode());
							mOrderEntity.setCurrencyDisplay(currencyEntity
									.getDictionaryName());
						}

						// The remark is taken from the box and the last-update time refreshed,
						// while creation fields stay as loaded.
						mOrderEntity.setHeadRemark(mRemark.getText()
								.toString());
						mOrderEntity.setLastUpdateTime(new Date());

						new SubmitClueTask("ORD_0003").execute();
					} else {
						DialogUtils.dialogMessage(ctx, "币种不能为空");
					}
				} else {
					dialogOk("订单状态未填写");
				}
			} else {
				dialogOk("客户名称未填写");
			}
		} else {
			dialogOk("订单名称未填写");
		}
	}

	/**
	 * Sends mOrderEntity to the server under the given transaction code, showing a wait dialog
	 * while it runs.
	 */
	class SubmitClueTask extends AsyncTask<String, Void, Response> {
		/**
		 * Transaction code for the request; the constructor overwrites this default.
		 */
		private String stransCode = "ORD_0002";

		public SubmitClueTask(String code) {
			this.stransCode = code;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			loadWaitProgressBar("正在提交保存");
		}

		/**
		 * Wraps the order in an AddnewRequestContent, builds the request with HttpUtils and runs
		 * it through DXIService against RestClient.URL, expecting a RegisterDeviceRespContent. Any
		 * exception is printed and yields null, which onPostExecute reports as a failed request.
		 */
		@Override
		protected Response doInBackground(String... params) {
			Response response = null;
			try {
				AddnewRequestContent requestContent = new AddnewRequestContent();
				requestContent.setOrder(mOrderEntity);
				Request requestDetail = HttpUtils.getRequest(ctx, stransCode,requestContent);
				response = DXIService.execute(ctx, RestClient.URL,requestDetail, RegisterDeviceRespContent.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return response;
		}

		/**
		 * No response, or a non-success status, shows an error view whose text is looked up from
		 * StatusCode. A success with a false content flag shows a failure toast. A true flag
		 * returns the order in "bean" with result code 10, sets Constant.isSibmitUpdate and
		 * closes; finally dismisses the progress dialog on every path, including early returns.
		 */
		@Override
		protected void onPostExecute(Response response) {
			super.onPostExecute(response);
			try {
				if (response == null) {
					showErrorView("请求数据失败");
					return;
				} else if (!StatusCode.ProcessCode.PROCESS_SUCCESS.getCode().equals(response.getStatus())) {
					String errMessage = getString(StatusCode.ProcessCode.getType(response.getStatus()));
					showErrorView(errMessage);
					return;
				}
				RegisterDeviceRespContent content = (RegisterDeviceRespContent) response.getContent();
				if (content.isFlag()) {
					mIntent.putExtra("bean", mOrderEntity);
					setResult(10, mIntent);
					ToastTools.ToastMessage(ctx, mTitleBarView.getTitle()+ "操作成功");
					Constant.isSibmitUpdate = true;
					finish();
				} else {
					ToastTools.ToastMessage(ctx, mTitleBarView.getTitle()+ "添加失败");
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				dismissProgressBar();
			}
		}
	}

	/**
	 * Reads the status and currency dictionary lists by their parent codes.
	 */
	class loadDataFormDbTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			statusList = DictionaryDaoImpl.getInstance(ctx).findDictListParentCode("023");
			// The first entry becomes the default only for a new order and only when the list is
			// non-empty; in update mode the order's stored values stay shown.
			if(statusList!=null&&statusList.size()>0&&!"update".equals(mSource)){
				statusEntity = statusList.get(0);
			}
			
			currencyList = DictionaryDaoImpl.getInstance(ctx).findDictListParentCode("005");
			if(currencyList!=null&&currencyList.size()>0&&!"update".equals(mSource)){
				currencyEntity = currencyList.get(0);
			}
			// No result is needed, since the lists and defaults are left in fields.
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			// The defaults are shown here, on the main thread, once the views are bound.
			if(statusEntity!=null){
				mStatus.setText(statusEntity.getDictionaryName());
			}
			if(currencyEntity!=null){
				mCurrency.setText(currencyEntity.getDictionaryName());
			}
		}
	}
}

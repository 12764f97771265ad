/*
 * Shows a read-only detail screen for one quotation, which arrives as a serialized "bean" extra,
 * and fills the text views from it, including a count of its product detail lines. The title bar's
 * right button reuses the incoming intent to open AddNewQuoteActivity in update mode. Tapping the
 * details row reuses the same intent to open ShowDetailActivity, with the detail lines flattened
 * into string maps. Either of two boolean extras hides the edit button, and coming from search
 * history also blocks the details view. On resume the screen closes itself once a shared constant
 * flag is set.
 */
package cn.com.fensaza.mesale.activity.more.quote;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.fensaza.mesale.R;
import cn.com.fensaza.mesale.activity.base.BaseActivity;
import cn.com.fensaza.mesale.activity.more.common.ShowDetailActivity;
import cn.com.fensaza.mesale.entity.table.QuoteDetailsEntity;
import cn.com.fensaza.mesale.entity.table.QuoteEntity;
import cn.com.fensaza.mesale.util.Constant;
import cn.com.fensaza.mesale.util.DateUtils;
import cn.com.fensaza.mesale.util.StringUtils;
import cn.com.fensaza.mesale.util.ToastTools;
import cn.com.fensaza.mesale.view.titlebar.TitleBarView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
 *报价单详情
 */
public class QuoteDetailActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * The intent that started this screen; it is modified and re-sent for both the edit and
	 * details screens, so it still carries every original extra such as "bean".
	 */
	private Intent intent_from;
	private TextView tv_name;
	private TextView tv_customer_name;
	private TextView tv_contacts_name;
	private TextView tv_chargePersonName;
	private TextView tv_creater;
	private TextView tv_createTime;
	private TextView tv_effectiveBeginTime;
	private TextView tv_effectiveEndTime;
	private TextView tv_quote_status;
	private TextView tv_currency;
	private TextView tv_product_details;
	private TextView tv_remarks;
	private QuoteEntity mEntity;
	private boolean isFromHis = false;
    /**
     * Replaced in onCreate by the "quote_data" extra, which may be null; it is only passed on to
     * the edit screen.
     */
    private List<QuoteEntity> data = new ArrayList<QuoteEntity>();
    private LinearLayout mlayout_details;
	private List<QuoteDetailsEntity> detailsList;
	/**
	 * Flattened detail rows built lazily on the first details tap and then reused, so the rows are
	 * not rebuilt on later taps.
	 */
	private List<Map<String, String>> list = new ArrayList<Map<String, String>>();
	private boolean selectIf;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.quote_detail_activity);
		intent_from = getIntent();
		mEntity = (QuoteEntity) intent_from.getSerializableExtra("bean");
		isFromHis = intent_from.getBooleanExtra("isFromHis", false);
		// Defaults to true, so the edit button stays available unless the caller explicitly passes
		// false.
		selectIf = getIntent().getBooleanExtra("selectIf", true);
		data = (List<QuoteEntity>)intent_from.getSerializableExtra("quote_data");
		 
		// initGui must run before initData because it creates mTitleBarView, which initData
		// configures.
		initTitle();
		initGui();
		initData();
		initListener();
		
		// Runs after initData because initData always installs the edit button; clearing it
		// earlier would be overwritten.
		if(!selectIf){
			mTitleBarView.setRightButton(0,"");
			mTitleBarView.setRightButtonClick(false);
		}
		
		// Coming from history overrides the detail count written by initData with a placeholder
		// text and also removes the edit button.
		if (isFromHis) {
			 this.tv_product_details.setText("无此参数");
			 mTitleBarView.setRightButton(0,"");
			 mTitleBarView.setRightButtonClick(false);	
		}
	}

	@Override
	protected void initTitle() {
	}

	private void initGui() {
		mLayout_title = (LinearLayout) this.findViewById(R.id.content_title_layout);
		mTitleBarView = new TitleBarView(ctx);
		mLayout_title.addView(mTitleBarView.setup());

		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_customer_name = (TextView) findViewById(R.id.tv_customer_name);
		tv_contacts_name = (TextView) findViewById(R.id.tv_contacts_name);
		tv_chargePersonName = (TextView) findViewById(R.id.tv_chargePersonName);
		tv_creater = (TextView) findViewById(R.id.tv_creater);
		tv_createTime = (TextView) findViewById(R.id.tv_createTime);
		tv_effectiveBeginTime = (TextView) findViewById(R.id.tv_effectiveBeginTime);
		tv_effectiveEndTime = (TextView) findViewById(R.id.tv_effectiveEndTime);
		tv_quote_status = (TextView) findViewById(R.id.tv_quote_status);
		tv_currency = (TextView) findViewById(R.id.tv_currency);
		tv_product_details = (TextView) findViewById(R.id.tv_product_details);
		tv_remarks = (TextView) findViewById(R.id.tv_remarks);
		mlayout_details = (LinearLayout) findViewById(R.id.layout_details);
	}
	

	private void initData() {
		
		mTitleBarView.setTitle(R.string.quote_message_title);
		mTitleBarView.setLeftButton(R.drawable.title_left_normal, 0, intent_from.getStringExtra("back_text"));
		mTitleBarView.setRightButton(R.string.title_edit);
		mTitleBarView.setLeftButtonAction(leftClickListener); 
		mTitleBarView.setRightAction(rightClickListener);
		
		// Stores this screen's title as "back_text" on the reused intent so the edit and details
		// screens show it on their back button.
		intent_from.putExtra("back_text", mTitleBarView.getTitle());

		tv_name.setText(mEntity.getQuotationName());//QuotationName  
		tv_customer_name.setText(mEntity.getCustomerName());//customerName
		tv_contacts_name.setText(mEntity.getContactsName());
		tv_chargePersonName.setText(mEntity.getChargePersonName());
		tv_creater.setText(mEntity.getCreateUserName());//CreateName
		tv_createTime.setText(DateUtils.formatDateToY_M_D_H_m(mEntity.getCreateTime()));
		tv_effectiveBeginTime.setText(DateUtils.formatDateFromDate("yyyy-MM-dd", mEntity.getEffectiveBeginTime()));
		tv_effectiveEndTime.setText(DateUtils.formatDateFromDate("yyyy-MM-dd", mEntity.getEffectiveEndTime()));
		tv_quote_status.setText(mEntity.getQuotationStateDisplay());
		tv_currency.setText(mEntity.getCurrencyDisplay());
		detailsList = mEntity.getQuotationDetails();
		// 产品明细个数
		if (mEntity.getQuotationDetails() != null && mEntity.getQuotationDetails().size() > 0) {

				tv_product_details.setText(StringUtils.joinString("(",
						String.valueOf(mEntity.getQuotationDetails().size()), ")"));

		} else {
			tv_product_details.setText(StringUtils.joinString("(", "0", ")"));
		}
		tv_remarks.setText(mEntity.getHeadRemark());
		
	}
	
	
	private void initListener(){
		mlayout_details.setOnClickListener(this);
	}

	
	@Override
	protected void initViews() {

	}

	// 标题栏右键响应事件
	private View.OnClickListener rightClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {

			// Retargets the original intent, so the edit screen receives the same "bean" entity
			// plus the "update" flag.
			intent_from.putExtra("back_text", mTitleBarView.getTitle());
			intent_from.putExtra("flag" ,"update");
			intent_from.setClass(ctx, AddNewQuoteActivity.class);
			intent_from.putExtra("quote_data",(Serializable) data);
			startActivity(intent_from);
		}

	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_details:
			// History entries break out before any detail lookup, so no intent is sent.
			if (isFromHis) {
				Toast.makeText(ctx, "搜索历史中没有明细查询，请从主页进入...", Toast.LENGTH_LONG).show();
				break;
			}
			if (detailsList != null && detailsList.size() > 0) {
				// Guards against appending the same rows again, since toDetailList adds to the
				// field instead of replacing it.
				if (list.size() == 0) {
					toDetailList(detailsList);
				}
				intent_from.setClass(ctx, ShowDetailActivity.class);
				intent_from.putExtra("detailList", (Serializable) list);
				startActivity(intent_from);
			} else {
				ToastTools.ToastMessage(ctx, "没有相关的产品明细");
			}
			break;
		default:
			break;
		}

	}
	
	/**
	 * Appends one six-key map per detail line to the field list and returns that field; numeric
	 * values become strings, e.g. a number of 2 is stored as "2".
	 */
	private List<Map<String, String>> toDetailList(List<QuoteDetailsEntity> detailsList){
		int size = detailsList.size();
		for(int i = 0;i<size;i++){
			 Map<String,String> map = new HashMap<String, String>();
			 map.put("type",detailsList.get(i).getProductTypeName());
			 map.put("model", detailsList.get(i).getProductName());
			 map.put("amount", String.valueOf(detailsList.get(i).getNumber()));
			 map.put("unit_price", String.valueOf(detailsList.get(i).getUnitPrice()));
			 map.put("total_price",String.valueOf(detailsList.get(i).getTotalAmount()));
			 map.put("remark",detailsList.get(i).getDetailRemark());
			 this.list.add(map);
		}
		return list;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// When the shared flag is set on return, for example after an edit was submitted, this
		// screen finishes instead of showing stale data.
		if (Constant.isSibmitUpdate) {
			finish();
		}
	}
	
	
}

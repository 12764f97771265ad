/*
 * Shows one clue, passed in as the serializable "bean" extra, as read-only fields, with an edit
 * button that reuses the incoming intent to open AddNewClueActivity with flag "update". Product
 * details appear as a count and, on tap, are converted into string maps and handed to
 * ShowDetailActivity. A "selectIf" of false or an "isFromHis" of true disables the edit button,
 * and "isFromHis" also blocks the detail view. When resumed with Constant.isSibmitUpdate set, the
 * screen closes itself.
 */
package cn.com.fensaza.mesale.activity.more.clue;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.fensaza.mesale.R;
import cn.com.fensaza.mesale.activity.base.BaseActivity;
import cn.com.fensaza.mesale.activity.more.common.ShowDetailActivity;
import cn.com.fensaza.mesale.entity.table.ClueDetailEntity;
import cn.com.fensaza.mesale.entity.table.ClueEntity;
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

/**
 * 线索基本信息显示
 */
public class ClueDetailActivity extends BaseActivity implements View.OnClickListener{

	private boolean selectIf;
	private Intent intent_from;
	private TextView tv_name,tv_customer_name,tv_contacts_name,tv_clueSource,
	tv_clueAssesse,tv_clueState,tv_effectiveBeginTime,tv_effectiveEndTime,
	tv_chargePersonName,tv_creater,tv_createTime,tv_lastUpdateTime,
	tv_currency,tv_product_details,tv_remarks;
	private LinearLayout mlayout_details;
	private ClueEntity mEntity,mCEntity;
	private List<ClueDetailEntity> detailsList;
	private boolean isFromHis = false;
	/**
	 * Detail rows as string maps; filled on the first detail tap and reused on later taps.
	 */
	private List<Map<String,String>> list = new ArrayList<Map<String,String>>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.clue_detail_activity);
		intent_from = getIntent();
		mEntity = (ClueEntity) intent_from.getSerializableExtra("bean");
		selectIf = getIntent().getBooleanExtra("selectIf", true);
		isFromHis = intent_from.getBooleanExtra("isFromHis", false);
		// Order matters: initGui builds the title bar and finds the views that initData fills, and
		// the mode checks below run last so they override the edit button set in initData.
		initTitle();
		initGui();
		initData();
		initListener();
		
		if(!selectIf){
			mTitleBarView.setRightButton(0, "");
			mTitleBarView.setRightButtonClick(false);
		}
		// Entries opened from search history carry no detail parameters, so the count text is
		// replaced with a notice.
		if(isFromHis){
			tv_product_details.setText("无此参数");
			mTitleBarView.setRightButton(0, "");
			mTitleBarView.setRightButtonClick(false);
		}
	}

	
	@Override
	protected void initViews() {
		
	}

	@Override
	protected void initTitle() {
		
	}
	
	private void initGui(){
		mLayout_title = (LinearLayout) this .findViewById(R.id.content_title_layout);
		mTitleBarView = new TitleBarView(ctx);
		mLayout_title.addView(mTitleBarView.setup());
		
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_customer_name = (TextView) findViewById(R.id.tv_customer_name);
		tv_contacts_name = (TextView) findViewById(R.id.tv_contacts_name);
		tv_clueSource = (TextView) findViewById(R.id.tv_clueSource);
		tv_clueAssesse = (TextView) findViewById(R.id.tv_clueAssesse);
		tv_clueState = (TextView) findViewById(R.id.tv_clueState);
		tv_effectiveBeginTime = (TextView) findViewById(R.id.tv_effectiveBeginTime);
		tv_effectiveEndTime = (TextView) findViewById(R.id.tv_effectiveEndTime);
		tv_chargePersonName = (TextView) findViewById(R.id.tv_chargePersonName);
		tv_creater = (TextView) findViewById(R.id.tv_creater);
		tv_createTime = (TextView) findViewById(R.id.tv_createTime);
		tv_lastUpdateTime = (TextView) findViewById(R.id.tv_lastUpdateTime);
		tv_currency = (TextView) findViewById(R.id.tv_currency);
		tv_product_details = (TextView) findViewById(R.id.tv_product_details);
		tv_remarks = (TextView) findViewById(R.id.tv_remarks);
		
		mlayout_details = (LinearLayout) findViewById(R.id.layout_details);
	}

	private void initData() {
		mTitleBarView.setTitle(R.string.clue_message_title);
		mTitleBarView.setLeftButton(R.drawable.title_left_normal, 0, intent_from.getStringExtra("back_text"));
		mTitleBarView.setRightButton(R.string.title_edit);
		mTitleBarView.setLeftButtonAction(leftClickListener);
		mTitleBarView.setRightAction(rightClickListener);
		// Replaces "back_text" with this screen's title, so screens opened from the reused intent
		// show it on their back button.
		intent_from.putExtra("back_text", mTitleBarView.getTitle());
		intent_from.putExtra("back_text", mTitleBarView.getTitle());
		
		tv_name.setText(mEntity.getClueName());
		tv_customer_name.setText(mEntity.getCustomerName());
		tv_contacts_name.setText(mEntity.getContactsName());
		tv_clueSource.setText(mEntity.getClueSourceDisplay());
		tv_clueAssesse.setText(mEntity.getClueAssessDisplay());
		tv_clueState.setText(mEntity.getClueStateDisplay());
		// All four timestamps go through the same year-month-day-hour-minute formatter.
		tv_effectiveBeginTime.setText(DateUtils.formatDateToY_M_D_H_m(mEntity.getEffectiveBeginTime()));
		tv_effectiveEndTime.setText(DateUtils.formatDateToY_M_D_H_m(mEntity.getEffectiveEndTime()));
		tv_chargePersonName.setText(mEntity.getChargePersonName());
		tv_creater.setText(mEntity.getCreateUserName());
		tv_createTime.setText(DateUtils.formatDateToY_M_D_H_m(mEntity.getCreateTime()));
		tv_lastUpdateTime.setText(DateUtils.formatDateToY_M_D_H_m(mEntity.getLastUpdateTime()));
		tv_currency.setText(mEntity.getCurrencyDisplay());
		detailsList = mEntity.getClueDetails();
		// The count is shown in parentheses, e.g. three details give "(3)", and a null or empty
		// list gives "(0)".
		if(detailsList!= null && detailsList.size()>0){
			tv_product_details.setText(StringUtils.joinString("(", String.valueOf(mEntity.getClueDetails().size()),")"));
		}else{
			tv_product_details.setText(StringUtils.joinString("(", "0",")"));
		}
		tv_remarks.setText(mEntity.getRemark());
		
	}

	private void initListener() {
		mlayout_details.setOnClickListener(this);
	}

	private View.OnClickListener rightClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			//点击跳转到添加页面
			intent_from.putExtra("back_text", mTitleBarView.getTitle());
			intent_from.putExtra("flag", "update");
			intent_from.setClass(ctx, AddNewClueActivity.class);
			startActivity(intent_from);
		}
	};
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.layout_details:
			if(isFromHis){
				Toast.makeText(ctx, "搜索历史中没有明细查询，请从主页进入...", Toast.LENGTH_LONG).show();
			}else{
				if(detailsList!= null && detailsList.size()>0){
					// Converting only when empty keeps repeated taps from appending duplicate
					// rows, because toDetailList adds to the field.
					if(list.size()==0){
						toDetailList(detailsList);	
					}
					intent_from.setClass(ctx,ShowDetailActivity.class );
					// The ArrayList of HashMaps is passed as a Serializable extra under
					// "detailList".
					intent_from.putExtra("detailList", (Serializable)list);
					startActivity(intent_from);
				} else {
					ToastTools.ToastMessage(ctx, "没有相关的产品明细");
				}
			}
			break;
		}
		
	} 
	
	/**
	 * Each detail becomes a map keyed type, model, amount, unit_price, total_price and remark,
	 * with numbers turned into text by String.valueOf; maps are appended to the field and the
	 * field is returned.
	 */
	private List<Map<String, String>> toDetailList(List<ClueDetailEntity> quoteDetails) {
		int count = quoteDetails.size();
		for(int i=0;i<count;i++){
			Map<String,String> map = new HashMap<String, String>();
			map.put("type", quoteDetails.get(i).getProductTypeName());
			map.put("model", quoteDetails.get(i).getProductName());
			map.put("amount", String.valueOf(quoteDetails.get(i).getNumber()));
			map.put("unit_price", String.valueOf(quoteDetails.get(i).getUnitPrice()));
			map.put("total_price", String.valueOf(quoteDetails.get(i).getTotalAmount()));
			map.put("remark", quoteDetails.get(i).getDetailRemark());
			list.add(map);
		}
		return list;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Once an edit has been submitted, this screen closes instead of showing the values it was
		// opened with; the flag is left set here, so ClueActivity's onResume can still see it and
		// reload.
		if(Constant.isSibmitUpdate){
			finish();
		}
	
		
	}

}

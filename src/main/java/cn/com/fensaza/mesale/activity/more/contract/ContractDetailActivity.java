/*
 * Shows the fields of one contract passed as the serialized "bean" extra. onCreate reads the
 * extras, then initGui builds the title bar and finds the text views, and initData fills them;
 * initData depends on both steps, so the order matters. The right title button is cleared when
 * selectIf is false or the screen was opened from history.
 */
package cn.com.fensaza.mesale.activity.more.contract;

import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.fensaza.mesale.R;
import cn.com.fensaza.mesale.activity.base.BaseActivity;
import cn.com.fensaza.mesale.entity.table.ContractEntity;
import cn.com.fensaza.mesale.util.DateUtils;
import cn.com.fensaza.mesale.view.titlebar.TitleBarView;

public class ContractDetailActivity extends BaseActivity {

	private ContractEntity mEntity;
	private Intent intent;
	private TextView tv_name;
	private TextView tv_customer_name;
	private TextView tv_contractName;
	private TextView tv_effectTime;
	private TextView tv_endTime;
	private TextView tv_signTime;
	private TextView tv_remarks;
	private boolean selectIf = true;
	private boolean isFromHis = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contract_detail_activity);
		intent = getIntent();
		// Must be non-null, because initData reads it without a check.
		mEntity = (ContractEntity) intent.getSerializableExtra("bean");
		isFromHis = intent.getBooleanExtra("isFromHis",false);
		selectIf = getIntent().getBooleanExtra("selectIf", true);
		initTitle();
		initGui();
		initData();
		initListener();
		if(!selectIf || isFromHis){
			mTitleBarView.setRightButton(0, "");
			mTitleBarView.setRightButtonClick(false);
		}

	}

	private void initListener() {

	}

	/**
	 * 初始化标题.
	 * 
	 */
	@Override
	protected void initTitle() {

	}

	/**
	 * 初始化GUI.
	 */
	private void initGui() {
		mLayout_title = (LinearLayout) findViewById(R.id.content_title_layout);
		mTitleBarView = new TitleBarView(ctx);
		mLayout_title.addView(mTitleBarView.setup());

		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_customer_name = (TextView) findViewById(R.id.tv_customer_name);
		tv_contractName = (TextView) findViewById(R.id.tv_contractName);
		tv_effectTime = (TextView) findViewById(R.id.tv_effectTime);
		tv_endTime = (TextView) findViewById(R.id.tv_endTime);
		tv_signTime = (TextView) findViewById(R.id.tv_signTime);
		tv_remarks = (TextView) findViewById(R.id.tv_remarks);
	}
	private void initData() {
		mTitleBarView.setTitle(R.string.contract_message_title);
		mTitleBarView.setLeftButton(R.drawable.title_left_normal, 0, intent.getStringExtra("back_text"));
		mTitleBarView.setLeftButtonAction(leftClickListener);

		// The contract name fills both tv_name and tv_contractName.
		tv_name.setText(mEntity.getContractName());
		tv_customer_name.setText(mEntity.getCustomerName());
		tv_contractName.setText(mEntity.getContractName());
		// The effect time uses formatDateToY_M_D_H_m, while the end and sign times are shown as
		// date only, "yyyy-MM-dd".
		tv_effectTime.setText(DateUtils.formatDateToY_M_D_H_m(mEntity.getEffectTime()));
		tv_endTime.setText(DateUtils.formatDateFromDate("yyyy-MM-dd",mEntity.getEndTime()));
		tv_signTime.setText(DateUtils.formatDateFromDate("yyyy-MM-dd",mEntity.getSignTime()));
		tv_remarks.setText(mEntity.getRemark());

	}

	@Override
	protected void initViews() {

	}

}

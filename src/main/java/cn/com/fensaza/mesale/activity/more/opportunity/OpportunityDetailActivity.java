/*
 * Shows the details of one opportunity passed in the "bean" extra, which must be present because
 * initData reads it directly. The same incoming intent is reused to open the product detail list
 * and the edit screen, so those screens get every original extra plus the ones added here. The
 * edit button is removed when "selectIf" is false or the screen was opened from search history.
 * The screen closes itself on resume once the shared Constant.isSibmitUpdate flag is set.
 */
package cn.com.fensaza.mesale.activity.more.opportunity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.fensaza.mesale.R;
import cn.com.fensaza.mesale.activity.base.BaseActivity;
import cn.com.fensaza.mesale.activity.more.common.ShowDetailActivity;
import cn.com.fensaza.mesale.entity.table.OpportunityDetailEntity;
import cn.com.fensaza.mesale.entity.table.OpportunityEntity;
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
 * 机会详情
 */
public class OpportunityDetailActivity extends BaseActivity implements View.OnClickListener{
    private List<OpportunityDetailEntity> detailsList;
    private TextView tv_name;
    private TextView tv_customer_name;
    private TextView tv_contacts_name;
    private TextView tv_chargePersonName;
    private TextView tv_creater;
    private TextView tv_createTime;
    private TextView tv_effectiveBeginTime;
    private TextView tv_effectiveEndTime;
    private TextView tv_opportunity_advanceStage;
    private TextView tv_opportunity_status;
    private TextView tv_opportunity_possibilityValue;
    private TextView tv_currency;
    private LinearLayout mlayout_details;
    private TextView tv_product_details;
    private TextView tv_remarks;
    private Intent intent_from;
    private OpportunityEntity mEntity;
    private boolean isFromHis = false;
    private boolean selectIf;
    /**
     * Product rows as string maps, filled by toDetailList on the first tap and then reused.
     */
    private List<Map<String, String>> list = new ArrayList<Map<String, String>>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.opportunity_detail_activity);

        intent_from = getIntent();
        mEntity=(OpportunityEntity)intent_from.getSerializableExtra("bean");
        isFromHis = intent_from.getBooleanExtra("isFromHis",false);
        initTitle();
        initGui();
        initData();
        initListener();

        // Read after initData has set the edit button, so the button can be cleared here when
        // selecting is disabled.
        selectIf = getIntent().getBooleanExtra("selectIf", true);
        if (!selectIf){
            mTitleBarView.setRightButton(0,"");
            mTitleBarView.setClickable(false);
        }
        // Entities opened from search history have no product details, so the count is replaced
        // with a notice and editing is disabled.
        if (isFromHis){
            tv_product_details.setText("无此参数");
            mTitleBarView.setRightButton(0,"");
            mTitleBarView.setClickable(false);
        }
    }

    @Override
    protected void initTitle() {

    }

    private void initGui(){

        mLayout_title = (LinearLayout) findViewById(R.id.content_title_layout);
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
        tv_opportunity_advanceStage = (TextView) findViewById(R.id.tv_opportunity_advanceStage);
        tv_opportunity_status = (TextView) findViewById(R.id.tv_opportunity_status);
        tv_opportunity_possibilityValue = (TextView) findViewById(R.id.tv_opportunity_possibilityValue);
        tv_currency = (TextView) findViewById(R.id.tv_currency);
        tv_product_details = (TextView) findViewById(R.id.tv_product_details);
        mlayout_details = (LinearLayout) findViewById(R.id.layout_details);
        tv_remarks = (TextView) findViewById(R.id.tv_remarks);
    }
    private void initData(){

        mTitleBarView.setTitle(R.string.activty_message_title);
        mTitleBarView.setLeftButton(R.drawable.title_left_normal, 0, intent_from.getStringExtra("back_text"));
        mTitleBarView.setRightButton(R.string.title_edit);
        mTitleBarView.setLeftButtonAction(leftClickListener);
        mTitleBarView.setRightAction(rightClickListener);
        // Stored on the incoming intent, which is reused for the next screens, so they show this
        // title as their back text.
        intent_from.putExtra("back_text", mTitleBarView.getTitle());

        tv_name.setText(mEntity.getChanceName());
        tv_customer_name.setText(mEntity.getCustomerName());
        tv_contacts_name.setText(mEntity.getContactsName());
        tv_chargePersonName.setText(mEntity.getChargePersonName());
        tv_creater.setText(mEntity.getCreateUserName());
        tv_createTime.setText(DateUtils.formatDateToY_M_D_H_m(mEntity.getCreateTime()));
        tv_effectiveBeginTime.setText(DateUtils.formatDateFromDate("yyyy-MM-dd", mEntity.getEffectiveBeginTime()));
        tv_effectiveEndTime.setText(DateUtils.formatDateFromDate("yyyy-MM-dd", mEntity.getEffectiveEndTime()));
        tv_opportunity_advanceStage.setText(mEntity.getOpportunityAdvanceStageDisplay());
        tv_opportunity_status.setText(mEntity.getChanceStateDisplay());
        tv_opportunity_possibilityValue.setText(mEntity.getChancePossibilityValue());
        tv_currency.setText(mEntity.getCurrencyDisplay());

        detailsList = mEntity.getChanceDetails();
        // Shows the product row count in brackets, such as "(3)" for three rows, or "(0)" when the
        // list is null or empty.
        if (mEntity.getChanceDetails()!=null&&mEntity.getChanceDetails().size()>0){
            tv_product_details.setText(StringUtils.joinString("(",String.valueOf(mEntity.getChanceDetails().size()),")"));
        }else {
            tv_product_details.setText(StringUtils.joinString("(","0",")"));
        }

        tv_remarks.setText(mEntity.getHeadRemark());
    }

    private void initListener(){

        mlayout_details.setOnClickListener(this);
    }

    @Override
    protected void initViews() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_details:

                // For history entries a toast is shown instead of opening the list.
                if (isFromHis){
                    Toast.makeText(ctx,"搜索历史中没有明细查询，请从主页进入...",Toast.LENGTH_LONG).show();
                } else {
                    if (detailsList!=null&&detailsList.size()>0){
                        // Builds the maps only once, so repeated taps don't append the same rows
                        // to list again.
                        if (list.size() == 0) {
                            toDetailList(detailsList);
                        }
                        // Reuses the incoming intent, so ShowDetailActivity also receives "bean",
                        // "back_text" and any other original extras.
                        intent_from.setClass(ctx,ShowDetailActivity.class);
                        intent_from.putExtra("detailList", (Serializable)list);
                        startActivity(intent_from);
                    }else {
                        ToastTools.ToastMessage(ctx, "没有相关的产品明细");
                    }
                }
                break;
        }
    }

    /**
     * Turns each detail entity into a map with keys type, model, amount, unit_price, total_price
     * and remark. Numbers become strings with String.valueOf, and each map is appended to the list
     * field, which is also returned.
     */
    private List<Map<String,String>> toDetailList(List<OpportunityDetailEntity> detailsList){
        int detailSize=detailsList.size();
        for (int i = 0; i < detailSize; i++) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("type", detailsList.get(i).getProductTypeName());
            map.put("model", detailsList.get(i).getProductName());
            map.put("amount", String.valueOf(detailsList.get(i).getNumber()));
            map.put("unit_price", String.valueOf(detailsList.get(i).getUnitPrice()));
            map.put("total_price", String.valueOf(detailsList.get(i).getTotalAmount()));
            map.put("remark", detailsList.get(i).getDetailRemark());
            list.add(map);
        }
        return list;
    }

    /**
     *添加点击监听
     */
    private View.OnClickListener rightClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            intent_from.putExtra("back_text", mTitleBarView.getTitle());
            // Also reuses the incoming intent, so the edit screen gets "bean" along with "flag"
            // set to "update".
            intent_from.putExtra("flag","update");//用来标记是执行更新操作
            intent_from.setClass(ctx, AddNewOpportunityActivity.class);
            startActivity(intent_from);
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is not cleared here. Once this screen closes, the list screen below resumes,
        // sees the flag, clears it and reloads.
        if (Constant.isSibmitUpdate) {
            finish();
        }
    }
}

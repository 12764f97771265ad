/*
 * Shows the details of one order received in the launching intent as a serialized "bean". onCreate
 * runs initGui, then initData, then initListener; initData writes into the views that initGui
 * finds, so the order matters. The title bar's edit button reuses the incoming intent to open
 * AddNewOrderActivity with flag "update". Tapping the product-detail row turns the order's detail
 * entities into string maps and opens ShowDetailActivity with them. The "selectIf" and "isFromHis"
 * extras turn editing off, and "isFromHis" also blocks the product-detail view.
 */
package cn.com.fensaza.mesale.activity.more.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.fensaza.mesale.R;
import cn.com.fensaza.mesale.activity.base.BaseActivity;
import cn.com.fensaza.mesale.activity.more.common.ShowDetailActivity;
import cn.com.fensaza.mesale.entity.table.OrderDetailsEntity;
import cn.com.fensaza.mesale.entity.table.OrderEntity;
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
 * 订单详情界面
 */
public class OrderDetailActivity extends BaseActivity implements View.OnClickListener {
    private OrderEntity mEntity;
    /**
     * Defaults to true when the "selectIf" extra is absent; when false, onCreate blanks and
     * disables the edit button.
     */
    private boolean selectIf;// 是否可操作
    /**
     * Set from the "isFromHis" extra; when true, editing is disabled and the product-detail row
     * only shows a toast.
     */
    private boolean isFromHis = false;

    private TextView tv_name;
    private TextView tv_customer_name;
    private TextView tv_contacts_name;
    private TextView tv_chargePersonName;
    private TextView tv_creater;
    private TextView tv_createTime;
    private TextView tv_quote_name;
    private TextView tv_contract_name;
    private TextView tv_order_status;
    private TextView tv_currency;
    private TextView tv_product_details;
    private TextView tv_remarks;
    private LinearLayout mlayout_details;

    /**
     * The launching intent, reused as the outgoing intent for both the edit screen and the detail
     * list, so extras such as "bean" travel on to them.
     */
    private Intent intent_from;// 获取数据、参数

    private List<OrderDetailsEntity> detailsList;
    /**
     * Cache of detail rows built by toDetailList; onClick fills it only while it is empty, so
     * repeated taps do not duplicate rows.
     */
    private List<Map<String, String>> list = new ArrayList<Map<String, String>>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_detail_activity);
        intent_from = getIntent();
        mEntity = (OrderEntity) intent_from.getSerializableExtra("bean");
        isFromHis = intent_from.getBooleanExtra("isFromHis",false);
        selectIf = getIntent().getBooleanExtra("selectIf", true);
        initTitle();
        initGui();
        initData();
        initListener();

        // 不可操作时隐藏编辑按钮
        if (!selectIf) {
            mTitleBarView.setRightButton(0, "");
            mTitleBarView.setRightButtonClick(false);
        }
        // 判断是历史中的，不可操作
        if (isFromHis) {
            // Overwrites the "(n)" count that initData just set, so this block must run after
            // initData.
            tv_product_details.setText("无此参数");
            mTitleBarView.setRightButton(0, "");
            mTitleBarView.setRightButtonClick(false);
        }
    }

    /* 顶部导航标题栏 */
    @Override
    protected void initTitle() {
    }

    private void initGui() {
        mLayout_title = (LinearLayout) findViewById(R.id.content_title_layout);// 加在顶部
        // The title bar is built here because initTitle is empty; initData configures it next, so
        // initGui must come first.
        mTitleBarView = new TitleBarView(ctx);
        mLayout_title.addView(mTitleBarView.setup());
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_customer_name = (TextView) findViewById(R.id.tv_customer_name);
        tv_contacts_name = (TextView) findViewById(R.id.tv_contacts_name);
        tv_chargePersonName = (TextView) findViewById(R.id.tv_chargePersonName);
        tv_creater = (TextView) findViewById(R.id.tv_creater);
        tv_createTime = (TextView) findViewById(R.id.tv_createTime);
        tv_quote_name = (TextView) findViewById(R.id.tv_quote_name);
        tv_contract_name = (TextView) findViewById(R.id.tv_contract_name);
        tv_order_status = (TextView) findViewById(R.id.tv_order_status);
        tv_currency = (TextView) findViewById(R.id.tv_currency);

        tv_product_details = (TextView) findViewById(R.id.tv_product_details);
        tv_remarks = (TextView) findViewById(R.id.tv_remarks);

        mlayout_details = (LinearLayout) findViewById(R.id.layout_details);
    }

    private void initData() {
        // 标题栏
        mTitleBarView.setTitle(R.string.order_message_title);
        mTitleBarView.setLeftButton(R.drawable.title_left_normal, 0, intent_from.getStringExtra("back_text"));// 需要回退的标题名称
        mTitleBarView.setRightButton(R.string.title_edit);

        mTitleBarView.setLeftButtonAction(leftClickListener);
        mTitleBarView.setRightAction(rightClickListener);

        tv_name.setText(mEntity.getOrderName());
        tv_customer_name.setText(mEntity.getCustomerName());
        tv_contacts_name.setText(mEntity.getContactsName());
        tv_chargePersonName.setText(mEntity.getChargePersonName());
        tv_creater.setText(mEntity.getCreateUserName());
        tv_createTime.setText(DateUtils.formatDateToY_M_D_H_m(mEntity.getCreateTime()));
        tv_quote_name.setText(mEntity.getQuotationName());
        tv_contract_name.setText(mEntity.getContractName());
        tv_order_status.setText(mEntity.getOrderStateDisplay());
        tv_currency.setText(mEntity.getCurrencyDisplay());
        detailsList = mEntity.getOrderDetails();
        // The count is wrapped in parentheses: three detail entities pass "(", "3", ")" to
        // joinString, and a null or empty list passes "0" instead.
        if (mEntity.getOrderDetails() != null && mEntity.getOrderDetails().size() > 0) {// 产品明细数量
            tv_product_details.setText(StringUtils.joinString("(", String.valueOf(mEntity.getOrderDetails().size()), ")"));
        } else {
            tv_product_details.setText(StringUtils.joinString("(", "0", ")"));
        }
        tv_remarks.setText(mEntity.getHeadRemark());
    }

    private void initListener() {
        mlayout_details.setOnClickListener(this);
    }

    @Override
    protected void initViews() {
    }

    /**
     * Edit action: stamps the current title as "back_text" and "update" as the flag onto the
     * incoming intent, which still holds "bean", so the edit screen opens on this same order.
     */
    private View.OnClickListener rightClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // 编辑详情
            intent_from.putExtra("back_text", mTitleBarView.getTitle());
            intent_from.putExtra("flag", "update");
            intent_from.setClass(ctx, AddNewOrderActivity.class);
            startActivity(intent_from);
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.layout_details:// 产品明细
            if (isFromHis) {
                Toast.makeText(ctx, "搜索历史中没有明细查询，请从主页进入...", Toast.LENGTH_LONG).show();
            } else {
                if (detailsList != null && detailsList.size() > 0) {
                    // Builds the maps only on the first tap; later taps reuse the cached list.
                    if (this.list.size() == 0) {
                        toDetailList(detailsList);
                    }
                    intent_from.setClass(ctx, ShowDetailActivity.class);
                    // The ArrayList of HashMaps is serializable, which is what lets the cast pass
                    // it as an extra.
                    intent_from.putExtra("detailList", (Serializable) list);
                    startActivity(intent_from);
                } else {
                    ToastTools.ToastMessage(ctx, "没有相关的产品明细");
                }
            }
            break;
        default:
            break;
        }
    }

    /**
     * Appends one map per detail entity to the field list rather than to a new one; the parameter
     * shadows that field, hence "this.list". Numeric values become text through String.valueOf.
     * The return value is unused by onClick.
     */
    private List<Map<String, String>> toDetailList(List<OrderDetailsEntity> list) {
        int listSize = list.size();
        for (int i = 0; i < listSize; i++) {
            Map<String, String> mMap = new HashMap<String, String>();
            mMap.put("type", list.get(i).getProductTypeName());
            mMap.put("model", list.get(i).getProductName());
            mMap.put("amount", String.valueOf(list.get(i).getNumber()));
            mMap.put("unit_price", String.valueOf(list.get(i).getUnitPrice()));
            mMap.put("total_price", String.valueOf(list.get(i).getTotalAmount()));
            mMap.put("remark", list.get(i).getDetailRemark());
            this.list.add(mMap);
        }
        return this.list;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The global flag lets this screen close itself when it comes back into view after an edit
        // submitted elsewhere.
        if (Constant.isSibmitUpdate) {// 提交成功 finish
            OrderDetailActivity.this.finish();
        }
    }
}

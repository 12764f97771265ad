/*
 * Screen for creating a new quote or editing an existing one; the "flag" extra being "update"
 * selects edit mode. onCreate starts a background load of the status and currency dictionary
 * lists, binds the views, fills them from the passed "bean" quote when editing, and wires the
 * click handlers. Row clicks either open picker activities, whose results come back in
 * onActivityResult keyed by result code, or open dictionary popups, whose confirm button lands in
 * itemsOnClick; both paths store the picked entity in a field. The title bar's commit button
 * validates the form in initSubmitData or updateData, copies the values into mQuoteEntity and
 * posts it through SubmitTask, which hands the quote back to the caller on success.
 */
package cn.com.fensaza.mesale.activity.more.quote;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.fensaza.mesale.R;
import cn.com.fensaza.mesale.activity.base.BaseActivity;
import cn.com.fensaza.mesale.activity.home.ContactListActivity;
import cn.com.fensaza.mesale.activity.more.customer.CustomerActivity;
import cn.com.fensaza.mesale.activity.more.opportunity.OpportunityActivity;
import cn.com.fensaza.mesale.db.dao.impl.DictionaryDaoImpl;
import cn.com.fensaza.mesale.entity.table.Contacts;
import cn.com.fensaza.mesale.entity.table.Customer;
import cn.com.fensaza.mesale.entity.table.DictionaryEntity;
import cn.com.fensaza.mesale.entity.table.OpportunityEntity;
import cn.com.fensaza.mesale.entity.table.QuoteDetailsEntity;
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
import cn.com.fensaza.mesale.util.DateUtils;
import cn.com.fensaza.mesale.util.DialogUtils;
import cn.com.fensaza.mesale.util.LogUtils;
import cn.com.fensaza.mesale.util.StatusCode;
import cn.com.fensaza.mesale.util.StringUtils;
import cn.com.fensaza.mesale.util.ToastTools;
import cn.com.fensaza.mesale.view.popupwindow.SelectDictPopupWindow;
import cn.com.fensaza.mesale.view.titlebar.TitleBarView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * @Description: 新增报价
 */
public class AddNewQuoteActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Names the dictionary popup that is open, "status" or "currency". It is set just before
     * showPopUpWindow2 so that itemsOnClick knows which field a confirmed choice belongs to.
     */
    private String mFlag = "";
    /**
     * Positions last confirmed in each popup, both 0 until a choice is confirmed; they are passed
     * back in when the popup reopens so it starts on the previous choice.
     */
    private int statusIndex= 0, currencyIndex = 0;
    //	业务属性
    private DictionaryEntity statusEntity, currencyEntity;
    /**
     * onCreate replaces this list with the "quote_data" extra, and isThread scans it to reject a
     * quote number that is already used when creating.
     */
    private List<QuoteEntity> data = new ArrayList<QuoteEntity>();
    /**
     * The quote being built: the passed "bean" in update mode, or a fresh entity otherwise. Submit
     * copies the form values into it, and SubmitTask sends it and returns it to the caller.
     */
    private QuoteEntity mQuoteEntity;

    /**
     * mSource holds the "flag" extra. code and name are the customer code and name handed to the
     * contact picker; they come from the quote in update mode and are replaced whenever a customer
     * is picked.
     */
    private String mSource, code, name;
    /**
     * Set by nearly every row click and by every activity result. When true, the back button goes
     * through the confirmation helper instead of finishing.
     */
    private boolean isChange = false;
    //	客户/联系人
    Customer customer;
    /**
     * The customer above, these contacts and the opportunity below are set only by results 10, 11
     * and 14. They stay null until the user picks, which is why updateData keeps the loaded values
     * whenever they are null.
     */
    Contacts contacts;
    //	机会
    OpportunityEntity opportunityEntity;

    /**
     * Both lists are filled on a background thread by loadDataFormDbTask, so a popup opened before
     * that load ends is handed whatever these fields hold, null included.
     */
    private List<DictionaryEntity> statusList;//线索状态
    private List<DictionaryEntity> currencyList;//币种
    /**
     * Detail lines returned by AddNewQuoteDetailActivity under result 101; they are also stored
     * into mQuoteEntity.
     */
    private List<QuoteDetailsEntity> detailsEntities;

    private RelativeLayout mLayout_Name, mLayout_customer, mLayout_contacts, mLayout_no, mLayout_status ,
            mLayout_opportunity, mLayout_effectiveBeginTime, mLayout_effectiveEndTime, mLayout_currency, mLayout_details;
    private EditText mName, mRemark;
    private TextView mCustomerName, mContactsName, mNo, mStatus, mOpportunity, mEffectiveBeginTime,
            mEffectiveEndTime, mPossibility, mCurrency, mDetails;
    /**
     * The activity's own launch intent. It is reused as the launch intent for every picker and as
     * the result intent, so extras put on it earlier, "bean" among them, stay on it.
     */
    private Intent mIntent;

    /**
     * initGui must run before initData and initListener because both touch the bound views. The
     * dictionary task's onPostExecute runs on the main thread only after onCreate returns, so the
     * views exist when it writes the currency.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.addnew_quote_activity);
        mIntent = getIntent();
        mSource = mIntent.getStringExtra("flag");
        data = (List<QuoteEntity>)mIntent.getSerializableExtra("quote_data");
        new loadDataFormDbTask().execute();
        initTitle();
        initGui();
        initData();
        initListener();
    }

    @Override
    protected void initViews() {

    }

    /**
     * Adds the title bar into the title layout, with the caller's "back_text" on the left button.
     * The left button is tied to onClickListener and the right (commit) button to
     * rightClickListener, and then every row and field is bound.
     */
    private void initGui() {
        mLayout_title = (LinearLayout) findViewById(R.id.content_title_layout);
        mTitleBarView = new TitleBarView(ctx);
        mLayout_title.addView(mTitleBarView.setup());
        mTitleBarView.setLeftButton(R.drawable.title_left_normal, 0, mIntent.getStringExtra("back_text"));
        mTitleBarView.setRightButton(R.string.commit);
        mTitleBarView.setLeftButtonAction(onClickListener);
        mTitleBarView.setRightAction(rightClickListener);

        mLayout_Name = (RelativeLayout) findViewById(R.id.layout_name);
        mLayout_customer = (RelativeLayout) findViewById(R.id.layout_customer);
        mLayout_contacts = (RelativeLayout) findViewById(R.id.layout_contacts);
        mLayout_no = (RelativeLayout) findViewById(R.id.layout_no);
        mLayout_status = (RelativeLayout) findViewById(R.id.layout_status);
        mLayout_opportunity = (RelativeLayout) findViewById(R.id.layout_opportunity);
        mLayout_effectiveBeginTime = (RelativeLayout) findViewById(R.id.layout_effectiveBeginTime);
        mLayout_effectiveEndTime = (RelativeLayout) findViewById(R.id.layout_effectiveEndTime);
        mLayout_currency = (RelativeLayout) findViewById(R.id.layout_currency);
        mLayout_details = (RelativeLayout) findViewById(R.id.layout_details);

        mName = (EditText) findViewById(R.id.name);
        mCustomerName = (TextView) findViewById(R.id.customerName);
        mContactsName = (TextView) findViewById(R.id.contactsName);
        mNo = (TextView) findViewById(R.id.no);
        mStatus = (TextView) findViewById(R.id.status);
        mOpportunity = (TextView) findViewById(R.id.opportunity);
        mEffectiveBeginTime = (TextView) findViewById(R.id.effectiveBeginTime);
        mEffectiveEndTime = (TextView) findViewById(R.id.effectiveEndTime);
        mCurrency = (TextView) findViewById(R.id.currency);
        mDetails = (TextView) findViewById(R.id.details);
        mRemark = (EditText) findViewById(R.id.remark);
    }

    /**
     * In update mode the quote's fields are copied into the views. The number field is disabled
     * and shows the quote code only as a hint, which is what updateData later checks. Dates are
     * formatted to the minute only when set, and the detail count is shown as "(n)", for example 3
     * lines give "(3)". In add mode the screen gets a new entity and empty customer code and name.
     */
    private void initData() {
        if ("update".equals(mSource)) {
            mTitleBarView.setTitle(R.string.update_quote);
            mQuoteEntity = (QuoteEntity) mIntent.getSerializableExtra("bean");
            code = mQuoteEntity.getCustomerCode();
            name = mQuoteEntity.getCustomerName();
            mName.setText(mQuoteEntity.getQuotationName());
            mCustomerName.setText(mQuoteEntity.getCustomerName());
            mContactsName.setText(mQuoteEntity.getContactsName());
            mNo.setEnabled(false);
            mNo.setHint(StringUtils.getStringFormat(mQuoteEntity.getQuotationCode()));
            mStatus.setText(mQuoteEntity.getQuotationStateDisplay());
            mOpportunity.setText(mQuoteEntity.getChanceName());
            if(mQuoteEntity.getEffectiveBeginTime()!=null) {
                mEffectiveBeginTime.setText(DateUtils.formatDateTimeminute(mQuoteEntity.getEffectiveBeginTime().getTime()));
            }
            if(mQuoteEntity.getEffectiveEndTime()!=null) {
                mEffectiveEndTime.setText(DateUtils.formatDateTimeminute(mQuoteEntity.getEffectiveEndTime().getTime()));
            }
            mCurrency.setText(mQuoteEntity.getCurrencyDisplay());
            if(mQuoteEntity.getQuotationDetails()!=null) {
                mDetails.setText(StringUtils.joinString("(", String.valueOf(mQuoteEntity.getQuotationDetails().size()), ")"));
            }
            mRemark.setText(mQuoteEntity.getHeadRemark());
        }else{
            mTitleBarView.setTitle(R.string.add_quote);
            mQuoteEntity = new QuoteEntity();
            code = "";
            name = "";
        }
    }

    /**
     * Returns true when any quote in data has exactly this code, for example stored codes A1 and
     * B2 with code "B2" give true. The loop does not stop at the first match, and it logs each
     * stored code as it goes.
     */
    private boolean isThread(String code){
        boolean b=false;
        for(QuoteEntity quoteEntity:data){
            LogUtils.e("gjj",quoteEntity.getQuotationCode());
            if(code.equals(quoteEntity.getQuotationCode())) {
                b= true;
            }
        }
        return b;
    }

    /**
     * Every row routes to this activity's onClick; the name and number rows match no case there.
     */
    private void initListener() {
        mLayout_Name.setOnClickListener(this);
        mLayout_customer.setOnClickListener(this);
        mLayout_contacts.setOnClickListener(this);
        mLayout_no.setOnClickListener(this);
        mLayout_opportunity.setOnClickListener(this);
        mLayout_status.setOnClickListener(this);
        mLayout_effectiveBeginTime.setOnClickListener(this);
        mLayout_effectiveEndTime.setOnClickListener(this);
        mLayout_currency.setOnClickListener(this);
        mLayout_details.setOnClickListener(this);
        // While the remark field is pressed it asks its parent not to intercept touches, so a drag
        // stays with the field; it releases this on ACTION_UP. Returning false lets the EditText
        // still handle the event itself.
        mRemark.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (view.getId() == R.id.remark) {
                    view.getParent().requestDisallowInterceptTouchEvent(true);
                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_UP:
                            view.getParent().requestDisallowInterceptTouchEvent(false);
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

    /**
     * 界面返回按钮监听事件
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // With pending changes the exit goes through StringUtils.ifCansal; otherwise the
            // screen closes at once.
            if (isChange)
                StringUtils.ifCansal("isChange", ctx);
            else
                ctx.finish();
        }
    };


    @Override
    public void onClick(View v) {
        // The current title is put on the shared intent as "back_text" before any picker starts.
        // The request codes differ, but onActivityResult dispatches on the result code instead.
        mIntent.putExtra("back_text", mTitleBarView.getTitle());
        switch (v.getId()) {
            //客户/联系人
            case R.id.layout_customer:
                isChange = true;
                mIntent.setClass(ctx, CustomerActivity.class);
                mIntent.putExtra("isrelevance", true);
                startActivityForResult(mIntent, 0);
                break;
            case R.id.layout_contacts:
                // A customer must be shown first. The picker receives the customer (null in update
                // mode until one is re-picked) together with the code and name kept in fields, so
                // it still has the quote's customer.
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
            case R.id.layout_status:
                isChange = true;
                // mFlag must be set before the popup opens, because itemsOnClick reads it to
                // decide where the choice goes.
                mFlag = "status";
                showPopUpWindow2(v, statusList, statusIndex, getResourcesString(R.string.clue_clueState));
                break;
            case R.id.layout_effectiveBeginTime://有效开始日期
                isChange = true;
                // The TextView itself is handed to the date dialog; submit later parses its text
                // with "yyyy-MM-dd HH:mm".
                DateUtils.showDateDialog(ctx, mEffectiveBeginTime);
                break;
            case R.id.layout_effectiveEndTime://有效结束日期
                isChange = true;
                DateUtils.showDateDialog(ctx, mEffectiveEndTime);
                break;
            case R.id.layout_currency://币种
                isChange = true;
                mFlag = "currency";
                showPopUpWindow2(v, currencyList, currencyIndex, getResourcesString(R.string.currency));
                break;
            case R.id.layout_details://报价单详情
                isChange = true;
                mIntent.setClass(ctx, AddNewQuoteDetailActivity.class);
                mIntent.putExtra("back_text", mTitleBarView.getTitle());
                // The current detail list goes along as "detailList"; the edited list comes back
                // under result 101.
                mIntent.putExtra("detailList", (Serializable)mQuoteEntity.getQuotationDetails());
                startActivityForResult(mIntent, 100);
                break;
            case R.id.layout_opportunity://机会
                isChange = true;
                // The picked opportunity returns under result 14.
                mIntent.setClass(ctx, OpportunityActivity.class);
                mIntent.putExtra("isrelevance", true);
                startActivityForResult(mIntent, 3);
                break;
            default:
                break;
        }
    }

    private View.OnClickListener itemsOnClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The popup is dismissed for any button, but entity and position are stored only for
            // tv_wheel_ok, so cancelling keeps the previous choice. The mFlag value picks the
            // target field.
            dictPopupWindow.dismiss();
            switch (v.getId()) {
                case R.id.tv_wheel_ok:
                    if ("status".equals(mFlag)) {
                        statusEntity = dictPopupWindow.getEntity();
                        statusIndex = dictPopupWindow.getPosition();
                        setTextView(mStatus, dictPopupWindow);
                    }else if("currency".equals(mFlag)){
                        currencyEntity = dictPopupWindow.getEntity();
                        currencyIndex = dictPopupWindow.getPosition();
                        setTextView(mCurrency, dictPopupWindow);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 提交保存按钮监听事件
     */
    private View.OnClickListener rightClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Only the exact value "update" leads to updateData; any other value, null included,
            // leads to initSubmitData.
            if ("update".equals(mSource)) {
                updateData();
            } else {
                initSubmitData();
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Switches on resultCode, not requestCode: 10 is a customer, 11 a contact, 101 details and
        // 14 an opportunity. Any other result changes nothing, yet isChange is set for every
        // return, a cancelled one included.
        isChange = true;
        switch (resultCode) {
            case 10:
                customer = (Customer) intent.getSerializableExtra("bean");
                mCustomerName.setText(customer.getCustomerName());
                // Clearing the contact text keeps an earlier contact from being submitted with the
                // new customer, since submit copies contacts only when this text is non-empty.
                // code takes the customer's data code, while submit stores getCustomerCode.
                mContactsName.setText("");
                code = customer.getDataCode();
                name = customer.getCustomerName();
                break;
            case 11:
                contacts = (Contacts) intent.getSerializableExtra("bean");
                mContactsName.setText(contacts.getContactsName());
                break;
            case 101://报价单详情
                // The returned list replaces the quote's details, and the count is shown as "(n)".
                detailsEntities = (List<QuoteDetailsEntity>)intent.getSerializableExtra("detailList");
                mQuoteEntity.setQuotationDetails(detailsEntities);
                mDetails.setText("(" + detailsEntities.size() + ")");
                break;
            case 14:
                opportunityEntity = (OpportunityEntity) intent.getSerializableExtra("bean");
                mOpportunity.setText(opportunityEntity.getChanceName());
                break;
            default:
                break;
        }
    }

    /**
     * 显示字典选择弹窗
     *
     * @param v        弹窗依附的视图
     * @param dictList 项目集合
     * @param position 选中项位置下标
     * @param title    弹窗标题
     */
    private void showPopUpWindow2(View v, List<DictionaryEntity> dictList, int position, String title) {
        // A fresh popup is created on every call and kept in dictPopupWindow so that itemsOnClick
        // can read its entity and position. It is shown at the bottom centre of the window holding
        // v.
        isChange = true;
        dictPopupWindow = new SelectDictPopupWindow(ctx, dictList, position, title, itemsOnClick);
        // 显示窗口
        dictPopupWindow.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置
    }

    /**
     * Queries the dictionary entries under parent codes "014" and "005" off the main thread. In
     * add mode the first currency becomes the default, so currency passes validation without the
     * popup being opened. Update mode leaves currencyEntity null so the quote's own currency text
     * stays.
     */
    class loadDataFormDbTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            statusList = DictionaryDaoImpl.getInstance(ctx).findDictListParentCode("014");
            currencyList = DictionaryDaoImpl.getInstance(ctx).findDictListParentCode("005");

            if (currencyList != null && currencyList.size() > 0 && !"update".equals(mSource)) {
                currencyEntity = currencyList.get(0);
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // The default is shown here, on the main thread, once the views are bound.
            if (currencyEntity != null) {
                mCurrency.setText(currencyEntity.getDictionaryName());
            }
        }
    }

    /**
     * 提交报价单数据
     *
     * @Title: initSubmitData
     * @return void
     */
    private void initSubmitData() {
        // Validates in form order and stops at the first failing field with a dialog: name,
        // customer, quote number (which also must not be in data), status, begin date, end date,
        // begin not after end, then currency. Contact and opportunity are optional. Only when all
        // pass are the creator fields stamped and SubmitTask run with "QUO_0002". It relies on
        // customer, contacts, statusEntity and opportunityEntity being set whenever their text is
        // non-empty, which in add mode only the pickers do.
        User user = StringUtils.getUser(ctx);
        if (noEmpty(mName)) {
            mQuoteEntity.setQuotationName(mName.getText().toString().trim());
            if (noEmpty(mCustomerName)) {
                mQuoteEntity.setCustomerName(customer.getCustomerName());
                mQuoteEntity.setCustomerCode(customer.getCustomerCode());
                // Enterprise, group and organization codes all depend on the customer's enterprise
                // code: when it is empty all three come from the user, otherwise all three come
                // from the customer.
                if (StringUtils.isEmpty(customer.getEnterpriseCode())) {
                    mQuoteEntity.setEnterpriseCode(user.getEnterpriseCode());
                } else {
                    mQuoteEntity.setEnterpriseCode(customer.getEnterpriseCode());
                }
                if (StringUtils.isEmpty(customer.getEnterpriseCode())) {
                    mQuoteEntity.setGroupCode(user.getGroupCode());
                } else {
                    mQuoteEntity.setGroupCode(customer.getGroupCode());
                }
                if (StringUtils.isEmpty(customer.getEnterpriseCode())) {
                    mQuoteEntity.setOrganizationCode(user.getOrgCode());
                } else {
                    mQuoteEntity.setOrganizationCode(customer.getOrganizationCode());
                }
                if (noEmpty(mContactsName)) {
                    mQuoteEntity.setContactsCode(contacts.getDataCode());
                    mQuoteEntity.setContactsName(contacts.getContactsName());
                }
                if (noEmpty(mNo)) {
                    // The trimmed text is both stored and checked, so " Q1 " is compared as "Q1".
                    mQuoteEntity.setQuotationCode(mNo.getText().toString().trim());
                    LogUtils.e("gjj","noEmpty(mNo)"+mNo.getText().toString().trim());
                    if (isThread(mNo.getText().toString().trim())){
                        dialogOk("报价单号已经存在");
                        return;
                    }
                } else {
                    dialogOk("报价单号未填写");
                    return;
                }
                if (noEmpty(mStatus)) {
                    mQuoteEntity.setQuotationState(statusEntity.getInnerCode());
                    mQuoteEntity.setQuotationStateDisplay(statusEntity.getDictionaryName());
                } else {
                    dialogOk("线索状态未填写");
                    return;
                }

                if (noEmpty(mOpportunity)) {
                    mQuoteEntity.setChanceCode(opportunityEntity.getChanceCode());
                    mQuoteEntity.setChanceName(opportunityEntity.getChanceName());
                }


                if (noEmpty(mEffectiveBeginTime)) {
                    // Start after end is rejected and equal times are allowed; for example, start
                    // 10:30 and end 09:00 on the same day stops here. Both dates are already set
                    // on the entity when this check fails.
                    Date startTime = DateUtils.getDateFromString("yyyy-MM-dd HH:mm", mEffectiveBeginTime.getText().toString());
                    mQuoteEntity.setEffectiveBeginTime(startTime);
                    if (noEmpty(mEffectiveEndTime)) {
                        Date endTime = DateUtils.getDateFromString("yyyy-MM-dd HH:mm", mEffectiveEndTime.getText().toString());
                        mQuoteEntity.setEffectiveEndTime(endTime);
                        if (startTime.after(endTime)) {
                            DialogUtils.dialogMessage(ctx, "有效开始时间不能大于结束时间");
                            return;
                        }
                    } else {
                        dialogOk("有效结束日期未填写");
                        return;
                    }
                } else {
                    dialogOk("有效开始日期未填写");
                    return;
                }
                if (noEmpty(mCurrency)) {
                    mQuoteEntity.setCurrency(currencyEntity.getInnerCode());
                    mQuoteEntity.setCurrencyDisplay(currencyEntity.getDictionaryName());
                } else {
                    dialogOk("币种未填写");
                    return;
                }

                // Reached only after every check passes. Creation and update time are both set to
                // now, the user becomes creator and person in charge, and the delete flag is set
                // to 0.
                mQuoteEntity.setHeadRemark(mRemark.getText().toString());
                mQuoteEntity.setCreateTime(new Date());
                mQuoteEntity.setLastUpdateTime(new Date());
                mQuoteEntity.setCreateUserCode(user.getDataCode());
                mQuoteEntity.setCreateUserName(user.getRealName());
                mQuoteEntity.setIsDelete(0);
                mQuoteEntity.setChargePersonCode(user.getDataCode());

                new SubmitTask("QUO_0002").execute();

            } else {
                // These codes are written onto the entity from the user even though the submit
                // stops here with the missing-customer dialog.
                mQuoteEntity.setEnterpriseCode(user.getEnterpriseCode());
                mQuoteEntity.setGroupCode(user.getGroupCode());
                mQuoteEntity.setOrganizationCode(user.getOrgCode());
                dialogOk("客户名称未填写");
                return;
            }

        } else {
            dialogOk("报价名称未填写");
            return;
        }
    }

    /**
     * Shows a wait bar, builds and sends the request from mQuoteEntity in the background, then
     * reads the reply on the main thread. The transaction code comes from the constructor:
     * "QUO_0002" when creating and "QUO_0003" when updating.
     */
    class SubmitTask extends AsyncTask<String, Void, Response> {

        private String stransCode = "QUO_0002";

        public SubmitTask(String code) {
            this.stransCode = code;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadWaitProgressBar("正在提交保存");
        }

        @Override
        protected Response doInBackground(String... params) {

            // Any exception while building or sending the request is printed and leaves response
            // null, which onPostExecute reports as "请求数据失败".
            Response response = null;
            try {
                // 构造RequestContent对象
                AddnewRequestContent requestContent = new AddnewRequestContent();
                requestContent.setQuotation(mQuoteEntity);

                Request requestDetail = HttpUtils.getRequest(ctx, stransCode, requestContent);

                // The reply content is decoded as RegisterDeviceRespContent, whose flag tells
                // whether the save worked.
                response = DXIService.execute(ctx, RestClient.URL, requestDetail, RegisterDeviceRespContent.class);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPostExecute(Response response) {
            super.onPostExecute(response);
            try {
                // dismissProgressBar sits in finally, so it runs on every path, including the
                // early return below.
                if (response == null) {
                    showErrorView("请求数据失败");
                } else {
                    if (!StatusCode.ProcessCode.PROCESS_SUCCESS.getCode().equals(response.getStatus())) {
                        // A status other than PROCESS_SUCCESS is mapped to a string resource
                        // through ProcessCode.getType and shown.
                        String errMessage = getString(StatusCode.ProcessCode.getType(response.getStatus()));
                        showErrorView(errMessage);
                        return;
                    }
                }

                RegisterDeviceRespContent content = (RegisterDeviceRespContent) response.getContent();

                // On success the quote goes back to the caller as "bean" with result 10, a toast
                // shows the title plus "成功", Constant.isSibmitUpdate is set and the screen
                // finishes. When the flag is false the screen stays open after a "失败" toast so the
                // user can try again.
                if (content.isFlag()) {
                    mIntent.putExtra("bean", mQuoteEntity);
                    setResult(10, mIntent);
                    ToastTools.ToastMessage(ctx, new StringBuilder(String.valueOf(mTitleBarView.getTitle())).append("成功").toString());
                    Constant.isSibmitUpdate = true;
                    finish();
                } else {
                    ToastTools.ToastMessage(ctx, new StringBuilder(String.valueOf(mTitleBarView.getTitle())).append("失败").toString());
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
     * Keeps the same check order as create but accepts untouched fields: customer, contact,
     * status, opportunity and currency overwrite the loaded values only when re-picked, that is
     * when their entity is non-null. The quote number is read from the hint, because the field is
     * disabled and holds it there. Emptying the contact text clears the contact on the entity.
     * Creator fields and the delete flag are left as loaded, both times are reset to now, and the
     * request uses "QUO_0003".
     */
    private void updateData() {
        if (noEmpty(mName)) {
            mQuoteEntity.setQuotationName(mName.getText().toString().trim());
            if (noEmpty(mCustomerName)) {
                if (customer != null) {
                    mQuoteEntity.setCustomerName(customer.getCustomerName());
                    mQuoteEntity.setCustomerCode(customer.getCustomerCode());
                    // Enterprise, group and organization codes are replaced only when the newly
                    // picked customer has an enterprise code; otherwise the loaded values stay.
                    if (StringUtils.isNotEmpty(customer.getEnterpriseCode())) {
                        mQuoteEntity.setEnterpriseCode(customer.getEnterpriseCode());
                    }
                    if (StringUtils.isNotEmpty(customer.getEnterpriseCode())) {
                        mQuoteEntity.setGroupCode(customer.getGroupCode());
                    }
                    if (StringUtils.isNotEmpty(customer.getEnterpriseCode())) {
                        mQuoteEntity.setOrganizationCode(customer.getOrganizationCode());
                    }
                }
                if (noEmpty(mContactsName)) {
                    if (contacts != null) {
                        mQuoteEntity.setContactsCode(contacts.getDataCode());
                        mQuoteEntity.setContactsName(contacts.getContactsName());
                    }

                } else {
                    mQuoteEntity.setContactsCode(null);
                    mQuoteEntity.setContactsName(null);
                }
                if (StringUtils.isEmpty(mNo.getHint().toString())) {
                    dialogOk("报价单号未填写");
                    return;
                }
                if (noEmpty(mStatus)) {
                    if (statusEntity != null) {
                        mQuoteEntity.setQuotationState(statusEntity.getInnerCode());
                        mQuoteEntity.setQuotationStateDisplay(statusEntity.getDictionaryName());
                    }
                } else {
                    dialogOk("线索状态未填写");
                    return;
                }

                if (noEmpty(mOpportunity)) {
                    if(opportunityEntity != null){
                        mQuoteEntity.setChanceCode(opportunityEntity.getChanceCode());
                        mQuoteEntity.setChanceName(opportunityEntity.getChanceName());
                    }

                }


                if (noEmpty(mEffectiveBeginTime)) {
                    Date startTime = DateUtils.getDateFromString("yyyy-MM-dd HH:mm", mEffectiveBeginTime.getText().toString());
                    mQuoteEntity.setEffectiveBeginTime(startTime);
                    if (noEmpty(mEffectiveEndTime)) {
                        Date endTime = DateUtils.getDateFromString("yyyy-MM-dd HH:mm", mEffectiveEndTime.getText().toString());
                        mQuoteEntity.setEffectiveEndTime(endTime);
                        if (startTime.after(endTime)) {
                            DialogUtils.dialogMessage(ctx, "有效开始时间不能大于结束时间");
                            return;
                        }
                    } else {
                        dialogOk("有效结束日期未填写");
                        return;
                    }
                } else {
                    dialogOk("有效开始日期未填写");
                    return;
                }
                if (noEmpty(mCurrency)) {
                    if(currencyEntity != null){
                        mQuoteEntity.setCurrency(currencyEntity.getInnerCode());
                        mQuoteEntity.setCurrencyDisplay(currencyEntity.getDictionaryName());
                    }
                } else {
                    dialogOk("币种未填写");
                    return;
                }

                mQuoteEntity.setHeadRemark(mRemark.getText().toString());
                mQuoteEntity.setCreateTime(new Date());
                mQuoteEntity.setLastUpdateTime(new Date());

                new SubmitTask("QUO_0003").execute();

            } else {
                dialogOk("客户名称未填写");
                return;
            }

        } else {
            dialogOk("机会名称未填写");
            return;
        }
    }

}

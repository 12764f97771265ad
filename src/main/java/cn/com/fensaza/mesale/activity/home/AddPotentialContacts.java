/*
 * Lets the user enter a new contact, checks the input and sends it to the server, then saves the
 * server's copy locally and closes. onCreate reads the current user and that user's existing
 * contacts (for the duplicate-name check), then starts a background load of the role dictionary
 * and the sex options. The pickers must be filled in order: a name before a role, a role before a
 * customer, and a customer before a sex. initSubCommitData fills the shared contacts field, and
 * SaveContactsTask reads that field after the network call. The mDictionary, customer and user
 * fields also feed into the submitted contact.
 */
package cn.com.fensaza.mesale.activity.home;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.fensaza.mesale.R;
import cn.com.fensaza.mesale.activity.base.BaseActivity;
import cn.com.fensaza.mesale.activity.more.customer.CustomerActivity;
import cn.com.fensaza.mesale.db.dao.impl.ContactsDaoImpl;
import cn.com.fensaza.mesale.db.dao.impl.DictionaryDaoImpl;
import cn.com.fensaza.mesale.entity.table.Contacts;
import cn.com.fensaza.mesale.entity.table.Customer;
import cn.com.fensaza.mesale.entity.table.DictionaryEntity;
import cn.com.fensaza.mesale.entity.table.User;
import cn.com.fensaza.mesale.server.http.HttpUtils;
import cn.com.fensaza.mesale.server.http.RestClient;
import cn.com.fensaza.mesale.server.request.Request;
import cn.com.fensaza.mesale.server.request.SaveContactsReqContent;
import cn.com.fensaza.mesale.server.response.Response;
import cn.com.fensaza.mesale.server.response.SaveContactsRespContent;
import cn.com.fensaza.mesale.task.DXIService;
import cn.com.fensaza.mesale.task.SynchronousContactsTask;
import cn.com.fensaza.mesale.util.DateUtils;
import cn.com.fensaza.mesale.util.DialogUtils;
import cn.com.fensaza.mesale.util.SharedPrefsUtil;
import cn.com.fensaza.mesale.util.StatusCode;
import cn.com.fensaza.mesale.util.StringUtils;
import cn.com.fensaza.mesale.util.ToastTools;
import cn.com.fensaza.mesale.view.dialog.AlertDialogView;
import cn.com.fensaza.mesale.view.popupwindow.SelectDictPopupWindow;
import cn.com.fensaza.mesale.view.popupwindow.SelectPicPopupWindow;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 新增路人
 */
public class AddPotentialContacts extends BaseActivity implements View.OnClickListener {
    private TextView mTitle_btn_left, mTitle_text, mTitle_btn_right;
    private TextView mTvContactRole, mTvContactCustmoer, mTvContactSex,
            mTvContactBirthday;
    /**
     * Starts empty and is replaced by ContactLoadingTaskData. The role click checks for a
     * non-empty list, so clicks made before the load finishes do nothing.
     */
    private List<DictionaryEntity> mContactsRoleList = new ArrayList<DictionaryEntity>();
    /**
     * Replaced in the background with the sex_array resource. The sex picker shows this list and
     * uses it to find the starting index.
     */
    private List<String> mSexList = new ArrayList<String>();
    private Drawable mLeftDrawable1, mLeftDrawable2;
    private EditText mEtContactName, mEtContactMobile, mEtContactMobileOne,
            mEtContactMobileTwo, mEtContactTellphone, mEtContactFax,
            mEtContactEmail, mEtContactQq, mEtContactInterest,
            mEtContactAddress, mEtContactSRemarks;
    // 字典选择控件
    private SelectDictPopupWindow dictPopupWindow;
    // 字符串选择控件
    private SelectPicPopupWindow mStringPupupWind;
    // 字典选择器的位置
    private int position = 0;
    // 字典类型标识
    private String mFlag = "";
    /**
     * One Intent is reused for every customer pick, and putting the same extra again overwrites
     * it.
     */
    private Intent mIntent = new Intent();
    /**
     * Holds the role entry chosen in the dictionary popup. At submit its inner code becomes the
     * contact's role code; it stays null until a role is confirmed there.
     */
    private DictionaryEntity mDictionary;
    /**
     * Loaded from shared preferences in onCreate. It supplies the creator and enterprise codes at
     * submit.
     */
    private User user;
    // 客户类
    private Customer customer;
    /**
     * Created in onCreate and used only after a successful save, to store the returned contact
     * locally.
     */
    private ContactsDaoImpl contactsDaoImpl;// 联系人管理类
    /**
     * Rebuilt on every submit attempt, so fields from an earlier failed attempt never carry over.
     * SaveContactsTask reads it after the request returns.
     */
    private Contacts contacts;// 联系人实体类
    /**
     * Set only when the sex text matches one of the two literals, so otherwise it keeps its
     * previous value.
     */
    private Integer mSex;
    private RelativeLayout mRl_contact_select_birthday;
    /**
     * Set by picker clicks, popups and returned activity results; typing in the text fields does
     * not set it. The back button asks for confirmation only when it is true.
     */
    private boolean isChang = false;// 判断页面是否发生修改

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_potential_contacts_activity);
        // 获取当前用户
        user = (User) SharedPrefsUtil.getObjectStream(ctx, "user");
        contactsDaoImpl = new ContactsDaoImpl(ctx);
        // Loaded once with the current user's id and kept for the whole screen; isThere scans it.
        // Contacts added later are not reflected here.
        syncQuerySelfContacts = SynchronousContactsTask.querySelfContacts(ctx,
                StringUtils.getUser(ctx).getId());
        // initViews runs right after this without waiting, so the role and sex lists may still be
        // empty when the screen first appears.
        new ContactLoadingTaskData().execute(new String[0]);
        initViews();
    }

    @Override
    protected void initViews() {
        // initTitle must run first because it binds every view that initData and initListener
        // dereference; in any other order those calls hit null fields.
        initTitle();
        initData();
        initListener();
    }

    private void initData() {
        mTitle_text.setText(R.string.contact_addpotential_contact);
        mTitle_btn_left.setText(R.string.contacts_title);
        mTitle_btn_right.setText(R.string.contact_commit);
        mTitle_btn_left.setVisibility(View.VISIBLE);
        mLeftDrawable1 = getResources()
                .getDrawable(R.drawable.left_normal);
        mLeftDrawable2 = getResources()
                .getDrawable(R.drawable.left_normal);
        // / 这一步必须要做,否则不会显示.
        mLeftDrawable1.setBounds(0, 0,
                mLeftDrawable1.getMinimumWidth(),
                mLeftDrawable1.getMinimumHeight());
        // Uses mLeftDrawable1's size; both drawables come from the same resource, so the bounds
        // match.
        mLeftDrawable2.setBounds(0, 0,
                mLeftDrawable1.getMinimumWidth(),
                mLeftDrawable1.getMinimumHeight());
        mTitle_btn_left.setCompoundDrawables(mLeftDrawable1, null,
                null, null);
    }

    private void initListener() {
        mTitle_btn_left.setOnClickListener(this);
        mTitle_btn_right.setOnClickListener(this);
        mTvContactRole.setOnClickListener(this);
        mTvContactCustmoer.setOnClickListener(this);
        mTvContactSex.setOnClickListener(this);
        mTvContactBirthday.setOnClickListener(this);
        mRl_contact_select_birthday.setOnClickListener(this);
    }

    @Override
    protected void initTitle() {
        mTitle_text = (TextView) findViewById(R.id.title_text);
        mTitle_btn_left = (TextView) findViewById(R.id.title_btn_left);
        mTitle_btn_right = (TextView) findViewById(R.id.title_btn_right);
        mEtContactName = (EditText) findViewById(R.id.et_contact_name);
        mTvContactRole = (TextView) findViewById(R.id.tv_contact_role);
        mTvContactCustmoer = (TextView) findViewById(R.id.tv_contact_custmoer);
        mTvContactSex = (TextView) findViewById(R.id.tv_contact_sex);
        mEtContactMobile = (EditText) findViewById(R.id.et_contact_mobile);
        mEtContactMobileOne = (EditText) findViewById(R.id.et_contact_mobile_one);
        mEtContactMobileTwo = (EditText) findViewById(R.id.et_contact_mobile_two);
        mEtContactTellphone = (EditText) findViewById(R.id.et_contact_tellphone);
        mEtContactFax = (EditText) findViewById(R.id.et_contact_fax);
        mEtContactEmail = (EditText) findViewById(R.id.et_contact_email);
        mTvContactBirthday = (TextView) findViewById(R.id.tv_contact_birthday);
        mEtContactQq = (EditText) findViewById(R.id.et_contact_qq);
        mEtContactInterest = (EditText) findViewById(R.id.et_contact_interest);
        mEtContactAddress = (EditText) findViewById(R.id.et_contact_address);
        mEtContactSRemarks = (EditText) findViewById(R.id.et_contact_remarks);
        mRl_contact_select_birthday = (RelativeLayout) findViewById(R.id.rl_contact_select_birthday);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_contact_role:
                isChang = true;
                // With an empty role list this branch does nothing and shows no message. A name
                // must be entered before the role popup opens.
                if (mContactsRoleList != null && mContactsRoleList.size() > 0) {
                    if (noEmpty(mEtContactName)) {
                        // Tells itemsOnClick which field the dictionary popup is filling; only
                        // "roleType" is handled there.
                        mFlag = "roleType";
                        showPopUpWindow(v,
                                mContactsRoleList, mTvContactRole.getText()
                                        .toString(),
                                getResourcesString(R.string.contact_role));
                    } else {
                        dialogOk("请输入联系人名称");
                    }
                }
                break;
            case R.id.tv_contact_custmoer:
                isChang = true;
                if (noEmpty(mTvContactRole)) {
                    mIntent.setClass(
                            ctx, CustomerActivity.class);
                    // The chosen customer comes back through onActivityResult.
                    mIntent.putExtra("isrelevance", true);
                    startActivityForResult(mIntent, 0);
                } else {
                    dialogOk("请先选择角色");
                }
                break;
            case R.id.tv_contact_sex:
                isChang = true;
                // The customer text must already be filled, which in turn required a role, so this
                // enforces name, role, customer, sex in order.
                if (noEmpty(mTvContactCustmoer)) {
                    showPopUpWindowOne(v,
                            mSexList, mTvContactSex
                                    .getText().toString(),
                            getResourcesString(R.string.contact_sex));
                } else {
                    dialogOk("请选择客户");
                }
                break;
            case R.id.tv_contact_birthday:
                isChang = true;
                // DateUtils writes the picked date into mTvContactBirthday; submit later parses
                // that text as yyyy-MM-dd.
                DateUtils.showDateDialogYearMonthDay(ctx, mTvContactBirthday);
                break;
            case R.id.title_btn_left:
                // 隐藏软键盘
                StringUtils.hideInputMethod(this);
                // Without recorded changes the screen closes at once; otherwise finish runs only
                // when the dialog's confirm button is clicked.
                if (isChang) {
                    DialogUtils.dialogTitleMessageCancelClick(ctx, "提示",
                            "您确定要取消当前的编辑吗", new AlertDialogView.ViewClickListener() {

                                @Override
                                public void OnViewClick() {
                                    finish();
                                }
                            });
                } else {
                    finish();
                }
                break;
            case R.id.title_btn_right:
                initSubCommitData();
                break;
        }

    }

    private List<Contacts> syncQuerySelfContacts;

    /**
     * 检查新增的联系人人名们是否存在
     *
     * @param name
     * @return
     */
    public boolean isThere(String name) {
        boolean b = false;
        for (Contacts contacts : syncQuerySelfContacts) {
            if (name.equals(contacts.getContactsName())) {
                b = true;
            }
        }
        return b;

    }

    /**
     * 提交联系人数据
     */
    private void initSubCommitData() {
        contacts = new Contacts();
        contacts.setUser_id(StringUtils.getUser(this).getId());

        // Each check is nested in the previous one: name, duplicate, role, customer, sex, mobile,
        // then birthday. The first one that fails shows its message, and nothing is sent.
        if (noEmpty(mEtContactName)) {
            if (isThere(mEtContactName.getText().toString().trim())) {
                // The dialog's confirm callback is empty, so the user stays on the form to change
                // the name.
                DialogUtils.dialogMessageClick(ctx, "当前联系人名称已被注册",
                        new AlertDialogView.ViewClickListener() {

                            @Override
                            public void OnViewClick() {

                            }

                        });
            } else {
                contacts.setContactsName(mEtContactName.getText().toString()
                        .trim());

                if (noEmpty(mTvContactRole)) {
                    contacts.setContactsRoleName(mTvContactRole.getText()
                            .toString().trim());

                    if (noEmpty(mTvContactCustmoer)) {
                        contacts.setCustomerName(mTvContactCustmoer.getText()
                                .toString().trim());

                        if (noEmpty(mTvContactSex)) {
                            // "女" maps to 0 and "男" maps to 1.
                            if (mTvContactSex.getText().toString().trim()
                                    .equals("女")) {
                                mSex = 0;
                            }
                            if (mTvContactSex.getText().toString().trim()
                                    .equals("男")) {
                                mSex = 1;
                            }

                            contacts.setContactsSex(mSex);

                            if (noEmpty(mEtContactMobile)) {
                                // Only the main mobile number is format-checked; the two extra
                                // mobiles below are stored as typed.
                                if (StringUtils.isMobilePhone(mEtContactMobile.getText().toString()
                                        .trim())) {
                                    contacts.setContactsMobileTelephone(mEtContactMobile
                                            .getText().toString().trim());

                                    // Each optional field is set only when it is non-empty;
                                    // otherwise it is left at whatever a new Contacts holds.
                                    if (noEmpty(mEtContactMobileOne))
                                        contacts.setContactsMobileTelephone1(mEtContactMobileOne
                                                .getText().toString().trim());
                                    if (noEmpty(mEtContactMobileTwo))
                                        contacts.setContactsMobileTelephone2(mEtContactMobileTwo
                                                .getText().toString().trim());
                                    if (noEmpty(mEtContactTellphone))
                                        contacts.setContactsFixedTelephone(mEtContactTellphone
                                                .getText().toString().trim());
                                    if (noEmpty(mEtContactFax))
                                        contacts.setContactsFax(mEtContactFax
                                                .getText().toString().trim());
                                    if (noEmpty(mEtContactEmail)) {
                                        contacts.setContactsMail(mEtContactEmail
                                                .getText().toString().trim());
                                    }

                                    // The birthday is required even though it sits among the
                                    // optional fields. For example, "1990-05-20" becomes
                                    // "19900520" and is compared with today's date in yyyyMMdd
                                    // form. Only a positive day count is accepted, so a zero count
                                    // is rejected as well.
                                    if (noEmpty(mTvContactBirthday)) {
                                        // 获取生日字符串
                                        String brith = mTvContactBirthday
                                                .getText().toString().trim()
                                                .replace("-", "");
                                        // 获取当前时间字符串
                                        String curentTime = DateUtils
                                                .formatDateFromDate("yyyyMMdd",
                                                        new Date());
                                        // 当前日期与生日时间做减法，判断生日日期是否小于当前日期
                                        if (DateUtils.getTwoDateDays(brith,
                                                curentTime) > 0) {
                                            // Parses the original dashed text with yyyy-MM-dd, not
                                            // the stripped string used for the comparison above.
                                            contacts.setContactsBirthday(DateUtils
                                                    .getDateFromString(
                                                            "yyyy-MM-dd",
                                                            mTvContactBirthday
                                                                    .getText()
                                                                    .toString()
                                                                    .trim()));
                                        } else {
                                            DialogUtils.dialogMessage(ctx,
                                                    "生日必须在当前日期之前");
                                            // An explicit return is needed here because the code
                                            // after this if/else is not inside an else branch.
                                            // Without it, the request would still be sent.
                                            return;
                                        }
                                    } else {
                                        dialogOk("生日未填写");
                                        return;
                                    }

                                    if (noEmpty(mEtContactQq))
                                        contacts.setContactsQq(mEtContactQq
                                                .getText().toString().trim());
                                    if (noEmpty(mEtContactInterest))
                                        contacts.setContactsHobbies(mEtContactInterest
                                                .getText().toString().trim());
                                    if (noEmpty(mEtContactAddress))
                                        contacts.setContactsAddress(mEtContactAddress
                                                .getText().toString().trim());
                                    if (noEmpty(mEtContactSRemarks))
                                        contacts.setContactsRemark(mEtContactSRemarks
                                                .getText().toString().trim());

                                    // customer is set only by onActivityResult. The customer text
                                    // on the form came from the same result.
                                    if (customer != null) {
                                        contacts.setCustomerCode(customer.getCustomerCode());
                                        contacts.setOrganizationCode(customer.getOrganizationCode());
                                    }
                                    if (user != null) {
                                        contacts.setCreateUserCode(user.getCreateUserCode());
                                        contacts.setEnterpriseCode(user.getEnterpriseCode());
                                        contacts.setOwnersIds(customer.getOwnersIds());
                                    }

                                    // Null unless a role was confirmed in the dictionary popup, in
                                    // which case the role code stays unset.
                                    if (mDictionary != null) {
                                        contacts.setContactsRole(mDictionary.getInnerCode());
                                    }
                                    contacts.setIsDelete(0);

                                    // 网络提交
                                    new SaveContactsTask().execute(new String[0]);

                                } else {
                                    dialogOk("您输入的手机号码不正确");
                                }
                            } else {
                                dialogOk("手机号码未填写");
                            }
                        } else {
                            dialogOk("性别未填写");
                        }
                    } else {
                        dialogOk("客户未填写");
                    }
                } else {
                    dialogOk("联系人角色未填写");
                }
            }
        } else {
            dialogOk("联系人名称未填写");
        }

    }

    /**
     * 字典选择器
     *
     * @param v
     * @param dd
     */
    private void showPopUpWindow(View v, List<DictionaryEntity> dd,
                                 String str, String title) {
        isChang = true;
        // 点击子项时的监听
        dictPopupWindow = new SelectDictPopupWindow(ctx, dd, position,
                title, itemsOnClick);
        dictPopupWindow.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * 字符串选择器
     *
     * @param v
     * @param dd
     */
    private void showPopUpWindowOne(View v, List<String> dd,
                                    String str, String title) {
        isChang = true;
        // Opens the list at the current selection. For example, if the text equals the second
        // entry, position becomes 1. Text missing from the list (indexOf gives -1) or empty text
        // resets it to 0.
        if (StringUtils.isNotEmpty(str)) {

            position = dd.indexOf(str);
            if (position < 0) {
                position = 0;
            }
        } else {
            position = 0;
        }
        mStringPupupWind = new SelectPicPopupWindow(ctx, mSexList, position,
                title, itemSexOnClickListener);
        mStringPupupWind.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    // 字典监听事件
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {

        public void onClick(View v) {
            // The popup is dismissed for any button before the button is checked, so cancel just
            // closes it.
            dictPopupWindow.dismiss();
            switch (v.getId()) {
                case R.id.tv_wheel_ok:
                    if ("roleType".equals(mFlag)) {
                        // The chosen entity is kept for its inner code at submit, while the text
                        // view shows the selection.
                        mDictionary = dictPopupWindow
                                .getEntity();
                        setTextView(mTvContactRole,
                                dictPopupWindow);
                    }

                    break;
                default:
                    break;
            }

        }
    };
    // 字符串监听事件
    private View.OnClickListener itemSexOnClickListener = new View.OnClickListener() {

        public void onClick(View v) {
            // Dismissed for any button; only the confirm button copies the chosen string into the
            // sex field.
            mStringPupupWind.dismiss();
            switch (v.getId()) {
                case R.id.tv_wheel_ok:
                    setTextView(mTvContactSex,
                            mStringPupupWind);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The page counts as changed even when nothing was picked, so back will ask for
        // confirmation.
        isChang = true;
        switch (resultCode) {
            // Only result code 10 is handled. It reads the "bean" extra as a Customer and shows
            // its name, which unlocks the sex picker.
            case 10:
                customer = (Customer) data.getSerializableExtra("bean");
                mTvContactCustmoer.setText(customer
                        .getCustomerName());
                break;
        }
    }

    public static boolean isMobileNO(String mobiles) {
        Pattern p = Pattern.compile("^((13[0-9])|(15[^4,\\D])|(18[0,5-9]))\\d{8}$");
        Matcher m = p.matcher(mobiles);
        return m.matches();
    }

    /**
     * Fills both picker lists off the main thread and returns null. There is no post-execute step,
     * so the lists simply become visible to the next click.
     */
    public class ContactLoadingTaskData extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            // 联系人角色列表
            mContactsRoleList = DictionaryDaoImpl.getInstance(ctx).findDictListParentCode("030");
            String[] stringArray = ctx.getResources().getStringArray(R.array.sex_array);// 获取资源文件的数组
            // Arrays.asList returns a fixed-size list backed by the resource array.
            mSexList = Arrays.asList(stringArray);
            return null;
        }
    }

    /**
     * 新增联系人
     */
    private class SaveContactsTask extends AsyncTask<String, Void, Response> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The progress bar shown here is dismissed in the finally block of onPostExecute.
            loadWaitProgressBar("正在提交新增联系人...");
        }

        protected Response doInBackground(String... arg0) {
            Response response = null;
            // Any failure while building or sending the request is caught and leaves the response
            // null.
            try {
                SaveContactsReqContent requestContent = new SaveContactsReqContent();
                requestContent.setContacts(contacts);
                // Wraps the contact in a request under the "CON_0002" code and sends it through
                // DXIService to RestClient.URL. The reply content is parsed as
                // SaveContactsRespContent.
                Request requestDetail = HttpUtils.getRequest(ctx, "CON_0002", requestContent);
                response = DXIService.execute(ctx, RestClient.URL, requestDetail, SaveContactsRespContent.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPostExecute(Response response) {
            super.onPostExecute(response);
            // The catch absorbs any failure while reading the response, and the finally block
            // dismisses the progress bar on every path, including the early return on a
            // non-success status.
            try {
                if (response == null) {
                    showErrorView("请求数据失败");
                } else {
                    // A status that differs from the success code is mapped to a string resource,
                    // shown, and ends handling.
                    if (!StatusCode.ProcessCode.PROCESS_SUCCESS.getCode().equals(response.getStatus())) {
                        String errMessage = getString(StatusCode.ProcessCode.getType(response.getStatus()));
                        showErrorView(errMessage);
                        return;
                    }
                }
                SaveContactsRespContent resContent = (SaveContactsRespContent) response.getContent();
                if (resContent.isFlag()) {
                    // The server id and data code are copied onto the contact before the local
                    // save, so the stored row carries them.
                    contacts.setId(resContent.getContactsId());
                    contacts.setDataCode(resContent.getDataCode());
                    // The result is set before finish so the calling screen receives 171.
                    setResult(171);
                    contactsDaoImpl.creatContactsOrUpdate(contacts);
                    finish();
                    ToastTools.ToastMessage(ctx, "联系人添加成功...");
                } else {
                    ToastTools.ToastMessage(ctx, "联系人添加失败...");
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                dismissProgressBar();
            }
        }
    }

}

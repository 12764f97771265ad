/*
 * Shows one contact's home screen: name, customer, a gender-based avatar, a horizontal strip of
 * related-record categories, a paged pull-to-refresh list of follow-up entries, and a box for
 * posting a new text follow-up. onCreate reads the contact and the selectIf flag from the
 * launching intent and builds the views through initViews. initViews calls initTitle, initData and
 * initListener in that order. initData starts two AsyncTasks, one for relations and one for page 1
 * of follow-ups. These tasks share the isRelationFinish and isTrendFinish flags, so whichever
 * finishes second dismisses the progress bar. Refresh, load-more, sending a follow-up and a reload
 * result from the follow-up editor all reuse LoadTrendTask and the inherited pageIndex.
 */
package cn.com.fensaza.mesale.activity.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.fensaza.mesale.R;
import cn.com.fensaza.mesale.activity.base.BaseActivity;
import cn.com.fensaza.mesale.activity.more.activity.ActivitiesActivity;
import cn.com.fensaza.mesale.activity.more.clue.ClueActivity;
import cn.com.fensaza.mesale.activity.more.contract.ContractActivity;
import cn.com.fensaza.mesale.activity.more.opportunity.OpportunityActivity;
import cn.com.fensaza.mesale.activity.more.order.OrderActivity;
import cn.com.fensaza.mesale.activity.more.quote.QuoteActivity;
import cn.com.fensaza.mesale.adapter.RelationAdapter;
import cn.com.fensaza.mesale.adapter.TrendTwoAdapter;
import cn.com.fensaza.mesale.entity.table.Contacts;
import cn.com.fensaza.mesale.entity.table.RelationsEntity;
import cn.com.fensaza.mesale.entity.table.TrendEntity;
import cn.com.fensaza.mesale.entity.table.User;
import cn.com.fensaza.mesale.server.base.Page;
import cn.com.fensaza.mesale.server.http.HttpUtils;
import cn.com.fensaza.mesale.server.http.RestClient;
import cn.com.fensaza.mesale.server.request.ActivityReqContent;
import cn.com.fensaza.mesale.server.request.ContactsFollowupReqContent;
import cn.com.fensaza.mesale.server.request.QueryContactFollowReqContent;
import cn.com.fensaza.mesale.server.request.Request;
import cn.com.fensaza.mesale.server.response.ContactsFollowupRespContent;
import cn.com.fensaza.mesale.server.response.QueryContactFollowRespContent;
import cn.com.fensaza.mesale.server.response.RelationRespContent;
import cn.com.fensaza.mesale.server.response.Response;
import cn.com.fensaza.mesale.task.DXIService;
import cn.com.fensaza.mesale.util.Constant;
import cn.com.fensaza.mesale.util.SharedPrefsUtil;
import cn.com.fensaza.mesale.util.StatusCode;
import cn.com.fensaza.mesale.util.StringUtils;
import cn.com.fensaza.mesale.view.dialog.DialogUI;
import cn.com.fensaza.mesale.view.horizontalistview.HorizontalListView;
import cn.com.fensaza.mesale.view.pulltorefreshview.PullScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the click listener for the header and action views, the item listener for the relation
 * strip, and the pull listener whose refresh and loadMore callbacks page the follow-up list.
 */
public class ContactsMainActivity extends BaseActivity implements View.OnClickListener ,AdapterView.OnItemClickListener,PullScrollView.OnPullListener {
    /**
     * 导航栏中的文字textview
     */
    private TextView mTitle_text;
    /**
     * 导航栏中的上一步
     */
    private TextView mTitle_btn_left;
    /**
     * 导航栏中的保存
     */
    private TextView mTitle_btn_right;

    //不可编辑时显示的提示视图
    private LinearLayout ll_over_contacts;
    /**
     * Back-button arrows for the normal and pressed states. The touch listener swaps between them,
     * and both are loaded from the same drawable resource.
     */
    private Drawable mLeftDrawable1;
    private Drawable mLeftDrawable2;

    private TextView mContactName;
    private TextView mContactCustmoer;
    private HorizontalListView mHorizontalListView;

    private LinearLayout mContact_message_msg_claen;
    private TextView mContact_message_msg_value;
    private TextView mContact_message_dialog_top;
    /**
     * Content view of the phone and SMS popup. It is inflated only on the first showPopupWindow
     * call and reused afterwards.
     */
    private View mPopupWindowMessageView = null;

    private RelativeLayout mContact_main_details;//联系人详情

    private RelativeLayout mCall_phone;//电话
    private RelativeLayout mMessage_send;//短信
    private RelativeLayout mWei_chat;//微信

    /**
     * Contact passed in under Constant.SHARE_CONTACT. Its data code keys every request and every
     * navigation from this screen.
     */
    private Contacts mContact;

    /**
     * Reused by onClick for each navigation. onCreate declares its own local mBundle, which
     * shadows the field below.
     */
    private Intent mIntent = null;
    private Bundle mBundle = null;

    private EditText mEtContactFollowcontent;// 联系人跟进记录
    private Button mContact_followSend;

    /**
     * Each task sets its own flag false in onPreExecute and true in the finally block of
     * onPostExecute, then checks the other task's flag. This keeps the single progress bar shown
     * until both loads have returned.
     */
    private boolean isRelationFinish = true;// 关系服务完成标志
    private boolean isTrendFinish = true;// 跟进服务完成标志

    /**
     * Starts as the "selectIf" intent extra, which defaults to true. It is forced to false for a
     * read-only contact and forwarded to most relation screens.
     */
    private boolean selectIf = true;

    private ListView mContactListView;
    /**
     * Backing list handed to TrendTwoAdapter. Pages are appended to it through addItems and
     * emptied through clearAlls.
     */
    private List<TrendEntity> mTrendList = new ArrayList<TrendEntity>();
    /**
     * Mode codes passed to the LoadTrendTask constructor. Any other code sends no request, so the
     * task reports a null response.
     */
    private static final int CONTACTS_FOLLOWUP_LIST_QUERY = 1;// 联系人跟进列表
    private static final int CONTACTS_FOLLOW_UP = 2;// 联系人跟进

    private TrendTwoAdapter mTrendTwoAdapter;
    private RelationAdapter mRelationAdapter;

    /**
     * Created on the first showPopupWindow call and reused for both the call action and the SMS
     * action.
     */
    private PopupWindow popWindow;

    private LayoutInflater layoutInflater;

    private List<RelationsEntity> mRelationsList;

    /**
     * Hosts contentLayout as its body and calls refresh or loadMore on this activity when the user
     * pulls.
     */
    private PullScrollView pullScrollView;
    private LinearLayout contentLayout;
    /**
     * Logged-in user read from shared preferences under "user". Its data code becomes the charge
     * person on a posted follow-up.
     */
    private User user;

    /**
     * One intent reused for every relation-strip navigation. onItemClick sets its target class and
     * extras again on each click.
     */
    private Intent intent_to = new Intent();


    private static final int SYSSUCCESS = 3;


    /**
     * Image that opens the follow-up editor. It is made unclickable when the contact is read-only.
     */
    private ImageView mContact_followup;

    /**
     * Avatar whose background is chosen from the contact's sex in initData.
     */
    private ImageView mContacts_main_hade;

    /**
     * The launching intent must carry a Contacts object under Constant.SHARE_CONTACT. initViews
     * has to run before the read-only check, because that check disables views that initViews
     * looks up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contacts_main_activity);
        Bundle mBundle = getIntent().getExtras();
        mContact = (Contacts) mBundle.getSerializable(Constant.SHARE_CONTACT);
        selectIf=getIntent().getBooleanExtra("selectIf",true);
        user = (User) SharedPrefsUtil.getObjectStream(ctx, "user");
        initViews();
        // The screen becomes read-only when the contact is not the user's own or the caller passed
        // selectIf=false. Setting selectIf to false here makes the relation screens opened later
        // also receive false.
        if (!mContact.isMyContacts()||!selectIf){
            mContact_followup.setClickable(false);
            mEtContactFollowcontent.setClickable(false);
            mEtContactFollowcontent.setFocusable(false);
            mContact_followSend.setClickable(false);
            mTitle_btn_right.setVisibility(View.GONE);
            selectIf=false;
            ll_over_contacts.setVisibility(View.VISIBLE);

        }
    }

    /**
     * 初始化标题信息
     */
    @Override
    protected void initTitle() {
        // Looks up the fixed header and footer views on the activity itself. The scrollable body
        // is inflated separately, so its children are found on contentLayout rather than through
        // the activity.
        mTitle_text = (TextView) findViewById(R.id.title_text);
        mTitle_btn_left = (TextView) findViewById(R.id.title_btn_left);
        mTitle_btn_right = (TextView) findViewById(R.id.title_btn_right);
        mContact_followup=(ImageView)findViewById(R.id.iv_contact_followup);
        mContact_followSend = (Button) findViewById(R.id.iv_contact_followsend);
        mEtContactFollowcontent = (EditText) findViewById(R.id.et_contact_followcontent);
        pullScrollView = (PullScrollView) findViewById(R.id.scroll);
        contentLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.contact_main_pullscroll_content, null);
        mContactName = (TextView) contentLayout.findViewById(R.id.contact_name);
        mContactCustmoer=(TextView)contentLayout.findViewById(R.id.contact_custmoer);
        mHorizontalListView = (HorizontalListView) contentLayout.findViewById(R.id.contact_hlist_item);
        mContacts_main_hade = (ImageView) contentLayout.findViewById(R.id.contacts_main_hade);
        mContact_main_details = (RelativeLayout) contentLayout.findViewById(R.id.contact_main_details);
        mCall_phone = (RelativeLayout) contentLayout.findViewById(R.id.rl_call_phone);
        mMessage_send = (RelativeLayout) contentLayout.findViewById(R.id.rl_message_send);
        mWei_chat = (RelativeLayout) contentLayout.findViewById(R.id.rl_wei_chat);
        mContactListView = (ListView) contentLayout.findViewById(R.id.pull_mylistView);
        // Adding the body view and registering this activity as the pull listener is what makes
        // refresh and loadMore reachable.
        pullScrollView.addBodyView(contentLayout);
        pullScrollView.setOnPullListener(this);

    }

    /**
     * Must run after initTitle, because it writes into the views found there. It ends by showing
     * one progress bar and starting both loading tasks.
     */
    private void initData() {
        mTitle_text.setText(R.string.contacts_main);

        mTitle_btn_left.setText(getIntent().getStringExtra("back_text"));
        mTitle_btn_left.setVisibility(View.VISIBLE);

        // Both arrows come from the same resource, so pressing the back button shows no visible
        // change.
        mLeftDrawable1 = getResources().getDrawable(R.drawable.left_normal);
        mLeftDrawable2 = getResources().getDrawable(R.drawable.left_normal);

        // setCompoundDrawables uses a drawable's existing bounds, so each arrow is sized to its
        // intrinsic minimum before it is attached.
        mLeftDrawable1.setBounds(0, 0, mLeftDrawable1.getMinimumWidth(),
                mLeftDrawable1.getMinimumHeight());
        mLeftDrawable2.setBounds(0, 0, mLeftDrawable1.getMinimumWidth(),
                mLeftDrawable1.getMinimumHeight());

        mTitle_btn_left
                .setCompoundDrawables(mLeftDrawable1, null, null, null);

        // A sex value of 0 selects the female avatar. Every other value, including unknown codes,
        // selects the male one.
        if (mContact.getContactsSex() == 0 ){

            mContacts_main_hade.setBackgroundResource(R.drawable.contacts_female_women);
        }else {

            mContacts_main_hade.setBackgroundResource(R.drawable.contacts_male_men);
        }


        mContactName.setText(mContact.getContactsName());
        mContactCustmoer.setText(mContact.getCustomerName());
        // The adapter receives the title text that was just set from R.string.contacts_main.
        mTrendTwoAdapter = new TrendTwoAdapter(ctx, mTrendList, mTitle_text.getText().toString());
        mContactListView.setAdapter(mTrendTwoAdapter);

        // A single progress bar covers both tasks. The flags on the tasks decide which one
        // dismisses it.
        loadWaitProgressBar();

        // Both tasks are started here. Their completion order is not fixed, which is why the flag
        // hand-off is needed.
        new LoadRelationTask().execute();
        new LoadTrendTask(CONTACTS_FOLLOWUP_LIST_QUERY).execute();
    }

    /**
     * Prepares the inflater first because showPopupWindow depends on it later. It then finds the
     * read-only overlay before the title, data and listener steps.
     */
    @Override
    protected void initViews() {
        layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ll_over_contacts = (LinearLayout) findViewById(R.id.ll_over_contacts);
        initTitle();
        initData();
        initListener();
    }

    private void initListener() {
        // Swaps the arrow on press and release. Returning false lets the event continue to the
        // click listener registered next, which closes the screen.
        mTitle_btn_left.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                int action = event.getAction();
                if (action == MotionEvent.ACTION_DOWN) {
                    mTitle_btn_left.setCompoundDrawables(mLeftDrawable2, null, null, null);
                } else if (action == MotionEvent.ACTION_UP) {
                    mTitle_btn_left.setCompoundDrawables(mLeftDrawable1, null, null, null);
                }
                return false;
            }
        });
        // The back button, follow-up icon, send button, call, SMS, WeChat and details rows all
        // route through onClick. Relation-strip taps route through onItemClick.
        mTitle_btn_left.setOnClickListener(this);
        mContact_followup.setOnClickListener(this);
        mContact_followSend.setOnClickListener(this);
        mCall_phone.setOnClickListener(this);
        mMessage_send.setOnClickListener(this);
        mWei_chat.setOnClickListener(this);
        mContact_main_details.setOnClickListener(this);
        mHorizontalListView.setOnItemClickListener(this);

    }

    /**
     * Shows the message as a long toast. It is used for request failures and also for the WeChat
     * placeholder.
     */
    @Override
    public void showErrorView(String errMessage) {
        DialogUI.showToastLong(ctx, errMessage);
    }

    /**
     * Dispatches by view id. Ids not listed fall through to the default branch and do nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.contact_main_details:
                mIntent = new Intent();
                mIntent.setClass(ctx, ContactMessageActivity.class);// 联系人详情
                mBundle = new Bundle();
                mBundle.putSerializable(Constant.SHARE_CONTACT, mContact);
                mIntent.putExtras(mBundle);
                // Opens the details screen with request code 2121. In onActivityResult, only the
                // result code 212 branch reacts to it.
                startActivityForResult(mIntent, 2121);
                break;
            case R.id.rl_call_phone:
                // Constant.isTell is passed as isCall, which selects the direct-dial action in the
                // popup.
                showPopupWindow(mContact.getContactsMobileTelephone(), "打电话", Constant.isTell);
                break;
            case R.id.rl_message_send:
                showPopupWindow(mContact.getContactsMobileTelephone(), "发短信", Constant.isMessage);
                break;
            case R.id.rl_wei_chat:// 微信
                showErrorView("微信...");
                break;

            case R.id.iv_contact_followup://联系人跟进
                mIntent = new Intent();
                // Fills the shared trends field, declared at the end of the class, with this
                // contact's code and passes it as "bean". The same instance is sent on every tap.
                trends.setContactsCode(mContact.getDataCode());
                mIntent.setClass(ctx, ContactFollowInActivity.class);
                mIntent.putExtra("back_text", mTitle_text.getText().toString());
                mIntent.putExtra("title", "联系人跟进");
                mIntent.putExtra("bean", trends);
                // Request code 1 pairs with result code 10 in onActivityResult to reload the
                // follow-up list.
                startActivityForResult(mIntent, 1);
                break;

            case R.id.iv_contact_followsend:// 跟进发送
                // Posts the current text of the follow-up box as a new follow-up. The list reloads
                // only if the server reports success.
                new LoadTrendTask(CONTACTS_FOLLOW_UP).execute();
                break;
            case R.id.title_btn_left:// 上一步
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1 is the follow-up editor: result 10 reloads the follow-ups from page 1.
        // Result 212 from any child closes this screen too and passes 212 to its own caller.
        if (requestCode == 1 && resultCode == 10) {
            loadWaitProgressBar();
            pullScrollView.setheaderViewReset();
            // The page is reset to 1 and the adapter cleared before querying, so the reloaded
            // first page replaces the old rows instead of being appended to them.
            pageIndex = 1;
            mTrendTwoAdapter.clearAlls();
            new LoadTrendTask(CONTACTS_FOLLOWUP_LIST_QUERY).execute();
        } else if (resultCode == 212) {
            setResult(212);
            finish();
        }
    }

    /**
     * Builds the popup once and then reuses it. The text views are looked up again and the click
     * listeners replaced on every call, so the popup always acts on the latest number and mode.
     * Width and height of -1 make it fill the window.
     */
    private void showPopupWindow(final String phoneNumber, String title, boolean isCall) {
        if (popWindow == null) {
            mPopupWindowMessageView = layoutInflater.inflate(R.layout.contact_message_dialog, null);
            popWindow = new PopupWindow(mPopupWindowMessageView, -1, -1, true);
        }
        mContact_message_dialog_top = (TextView) mPopupWindowMessageView.findViewById(R.id.contact_message_dialog_top);
        mContact_message_msg_value = (TextView) mPopupWindowMessageView.findViewById(R.id.contact_message_msg_value);
        mContact_message_msg_claen = (LinearLayout) mPopupWindowMessageView.findViewById(R.id.contact_message_msg_claen);

        mContact_message_dialog_top.setText(title);
        // When either the number or the title is empty, the value text is cleared. Tapping it
        // still builds the URI from phoneNumber.
        if (StringUtils.isNotEmpty(phoneNumber) && StringUtils.isNotEmpty(title)) {
            mContact_message_msg_value.setText(phoneNumber);
        } else {
            mContact_message_msg_value.setText("");
        }
        if (isCall) {
            mContact_message_msg_value.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // ACTION_CALL places the call directly rather than opening the dialer. The
                    // popup is dismissed after the activity starts.
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumber));
                    startActivity(intent);
                    popWindow.dismiss();
                }
            });
        } else {
            mContact_message_msg_value.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An "smsto:" URI with ACTION_SENDTO opens a messaging app addressed to the
                    // number.
                    Uri smsToUri = Uri.parse("smsto:" + phoneNumber);
                    Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
                    startActivity(intent);
                    popWindow.dismiss();
                }
            });
        }
        mContact_message_msg_claen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popWindow.dismiss();
            }
        });
        // The popup is focusable, closes on outside touches, and has a background drawable so the
        // Back key closes it too. It is then centred over the whole decor view.
        popWindow.setAnimationStyle(android.R.style.Animation_InputMethod);
        popWindow.setFocusable(true);
        // 设置允许在外点击消失
        popWindow.setOutsideTouchable(true);
        // 这个是为了点击“返回Back”也能使其消失，并且并不会影响背景
        popWindow.setBackgroundDrawable(new BitmapDrawable());
        popWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    /**
     * 加载关联信息
     */
    private class LoadRelationTask extends AsyncTask<String, Void, Response> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Marks the relation load as pending so that the follow-up task does not dismiss the
            // shared progress bar on its own.
            isRelationFinish = false;
        }

        /**
         * Sends an RLA_0001 request for this contact's relations, limited to the current owner.
         * Any exception is printed and turns into a null result.
         */
        @Override
        protected Response doInBackground(String... params) {
            Response response = null;
            try {
                ActivityReqContent reqContent = new ActivityReqContent();
                reqContent.setCurrentOwner(true);
                reqContent.setContactsCode(mContact.getDataCode());
                Request requestDetail = HttpUtils.getRequest(ctx, "RLA_0001", reqContent);
                response = DXIService.execute(ctx, RestClient.URL, requestDetail, RelationRespContent.class);
            } catch (Exception e) {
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
                } else if (!StatusCode.ProcessCode.PROCESS_SUCCESS.getCode().equals(response.getStatus())) {
                    String errMessage = getString(StatusCode.ProcessCode.getType(response.getStatus()));
                    showErrorView(errMessage);
                    return;
                }
                RelationRespContent content = (RelationRespContent) response.getContent();
                List<RelationsEntity> entities = content.getRelations();
                // The strip is shown only when at least one relation came back. The first entry is
                // then dropped before binding, so a reply with 5 entries shows 4 items.
                if (entities != null && entities.size() > 0) {
                    mHorizontalListView.setVisibility(View.VISIBLE);
                } else {
                    mHorizontalListView.setVisibility(View.GONE);
                }
                if (entities != null && entities.size() > 0) {
                    entities.remove(0);
                }
                mRelationAdapter = new RelationAdapter(ctx, entities);
                mHorizontalListView.setAdapter(mRelationAdapter);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Runs on every path, including early returns. Whichever task finishes last
                // dismisses the progress bar.
                isRelationFinish = true;
                if (isTrendFinish) {
                    dismissProgressBar();
                }
            }
        }
    }

    /**
     * 跟进列表查询与跟进发送
     */
    private class LoadTrendTask extends AsyncTask<String, Void, Response> {
        /**
         * Either CONTACTS_FOLLOWUP_LIST_QUERY or CONTACTS_FOLLOW_UP. It selects both the request
         * that is built and the handling of the reply.
         */
        private int postionTask;

        public LoadTrendTask(int i) {
            this.postionTask = i;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Marks the follow-up load as pending so that the relation task leaves the progress
            // bar up.
            isTrendFinish = false;
        }

        @Override
        protected Response doInBackground(String... params) {
            Response response = null;
            // Queries the TRE_0001 page at the current pageIndex with a page size of 10. For
            // example, pageIndex 3 asks for the rows after the first 20.
            if (postionTask == CONTACTS_FOLLOWUP_LIST_QUERY) {
                QueryContactFollowReqContent reqContent = new QueryContactFollowReqContent();
                reqContent.setContactsCode(mContact.getDataCode());
                Page page = new Page();
                page.setTotalPage(0L);
                page.setPageSize(10);
                page.setPageIndex(pageIndex);
                reqContent.setPage(page);
                Request requestDetail = HttpUtils.getRequest(ctx, "TRE_0001", reqContent);
                response = DXIService.execute(ctx, RestClient.URL, requestDetail, QueryContactFollowRespContent.class);
            } else if (postionTask == CONTACTS_FOLLOW_UP) {
                // Builds a new text follow-up for TRE_0002. Only the charge person, contact,
                // follow way, content type 2 and the trimmed box text are set, and every other
                // link is null.
                ContactsFollowupReqContent reqContent = new ContactsFollowupReqContent();
                TrendEntity trends = new TrendEntity();
                trends.setFollowImageFileUrl(null);
                trends.setFollowFileUrl(null);
                trends.setRecordSize(0);// 没有语音（传 null 会在 Integer 重载里拆箱出错）
                trends.setQuotation(null);
                trends.setFollowImageFileId(null);
                trends.setActivityCode(null);
                trends.setChargePersonCode(user.getDataCode());
                trends.setContactsCode(mContact.getDataCode());
                trends.setClueCode(null);
                trends.setChanceCode(null);
                trends.setFollowWay("038005");
                trends.setCustomerCode(null);
                trends.setOrderCode(null);
                trends.setContractCode(null);
                trends.setFollowFileId(null);
                trends.setFollowContentType(2);
                trends.setFollowContent(mEtContactFollowcontent.getText().toString().trim());
                reqContent.setTrends(trends);
                Request request = HttpUtils.getRequest(ctx, "TRE_0002", reqContent);
                response = DXIService.execute(ctx, RestClient.URL, request, ContactsFollowupRespContent.class);
            }
            return response;
        }

        @Override
        protected void onPostExecute(Response response) {
            super.onPostExecute(response);
            try {
                if (response == null) {
                    showErrorView("请求数据失败");
                    // A failed query for a page beyond 1 steps pageIndex back. For example, a
                    // loadMore that moved it from 2 to 3 and then failed returns it to 2, so the
                    // next pull asks for page 3 again.
                    if (postionTask == CONTACTS_FOLLOWUP_LIST_QUERY && pageIndex > 1) pageIndex--;
                } else if (!StatusCode.ProcessCode.PROCESS_SUCCESS.getCode().equals(response.getStatus())) {
                    String errMessage = getString(StatusCode.ProcessCode.getType(response.getStatus()));
                    showErrorView(errMessage);
                    if (postionTask == CONTACTS_FOLLOWUP_LIST_QUERY && pageIndex > 1) pageIndex--;
                    return;
                }
                if (postionTask == CONTACTS_FOLLOWUP_LIST_QUERY) {
                    QueryContactFollowRespContent resContent = (QueryContactFollowRespContent) response.getContent();

                    List<TrendEntity> trendsLine = resContent.getTrendsLine();

                    // An empty or null page leaves the adapter untouched. Otherwise the rows are
                    // appended, and the server's page info decides whether the load-more footer
                    // stays.
                    if (trendsLine != null && trendsLine.size() > 0) {

                        mTrendTwoAdapter.addItems(trendsLine);
                        isHideMoreView(resContent.getPage(),pullScrollView);
                        mTrendTwoAdapter.notifyDataSetChanged();
                    }

                } else if (postionTask == CONTACTS_FOLLOW_UP) {
                    ContactsFollowupRespContent resContent = (ContactsFollowupRespContent) response.getContent();

                    // On success the keyboard is hidden and the box cleared. The list then
                    // restarts at page 1 after being emptied, so the new follow-up appears in a
                    // fresh query.
                    if (resContent.isFlag()) {
                        StringUtils.hideInputMethod(ctx);
                        resContent.getTrendsId();
                        mEtContactFollowcontent.setText("");
                        mTrendTwoAdapter.notifyDataSetChanged();
                        isTrendFinish = false;
                        pullScrollView.setheaderViewReset();
                        pageIndex = 1;
                        mTrendTwoAdapter.clearAlls();
                        new LoadTrendTask(CONTACTS_FOLLOWUP_LIST_QUERY).execute();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Runs on every path, including the early return for a bad status.
                isTrendFinish = true;
                if (isRelationFinish) {
                    dismissProgressBar();
                }
            }
        }
    }

    /**
     * Maps the tapped relation's key to a list screen for this contact. Each target gets
     * back_text, flag "contacts" and the contact code. Every target except signin and contacts
     * also gets selectIf. Keys not listed do nothing.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        String relationKey = ((RelationsEntity) ((Adapter) adapterView.getAdapter()).getItem(position)).getRelationKey();
        intent_to.putExtra("back_text", mTitle_text.getText().toString());
        intent_to.putExtra("flag", "contacts");
        intent_to.putExtra("code", mContact.getDataCode());
        if ("signin".equals(relationKey)) {//签到
            intent_to.setClass(ctx, SigninListActivity.class);
            startActivity(intent_to);
        } else if ("contacts".equals(relationKey)) {//联系人
            intent_to.setClass(ctx, ContactListActivity.class);
            startActivity(intent_to);
        } else if ("activity".equals(relationKey)) {//活动
            intent_to.setClass(ctx, ActivitiesActivity.class);
            intent_to.putExtra("selectIf",selectIf);
            startActivity(intent_to);
        } else if ("clue".equals(relationKey)) {//线索
            intent_to.setClass(ctx, ClueActivity.class);
            intent_to.putExtra("selectIf",selectIf);
            startActivity(intent_to);
        } else if ("chance".equals(relationKey)) {//机会
            intent_to.setClass(ctx, OpportunityActivity.class);
            intent_to.putExtra("selectIf",selectIf);
            startActivity(intent_to);
        } else if ("quotation".equals(relationKey)) {//报价
            intent_to.setClass(ctx, QuoteActivity.class);
            intent_to.putExtra("selectIf",selectIf);
            startActivity(intent_to);
        } else if ("order".equals(relationKey)) {//订单
            intent_to.setClass(ctx, OrderActivity.class);
            intent_to.putExtra("selectIf",selectIf);
            startActivity(intent_to);
        } else if ("contract".equals(relationKey)) {//合同
            intent_to.setClass(ctx, ContractActivity.class);
            intent_to.putExtra("selectIf",selectIf);
            startActivity(intent_to);
        }
    }

    /**
     * Posts the reset to the main thread with a 1 ms delay. It resets the header, returns to page
     * 1, clears the rows and queries again.
     */
    @Override
    public void refresh() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                pullScrollView.setheaderViewReset();
                pageIndex = 1;
                mTrendTwoAdapter.clearAlls();
                new LoadTrendTask(CONTACTS_FOLLOWUP_LIST_QUERY).execute();
            }
        }, 1);
    }

    /**
     * Advances pageIndex without clearing the adapter, so the next page is appended. For example,
     * after two pages of 10 rows this requests page 3, and a failure rolls the index back in
     * onPostExecute.
     */
    @Override
    public void loadMore() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                pullScrollView.setfooterViewReset();
                pageIndex += 1;
                new LoadTrendTask(CONTACTS_FOLLOWUP_LIST_QUERY).execute();
            }
        }, 1);

    }

    /**
     * Follow-up template passed to the editor screen. Only its contact code is filled, in onClick,
     * and this one instance is reused for every tap.
     */
    TrendEntity trends=new TrendEntity();


}

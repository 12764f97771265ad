/*
 * Edits one customer tag: its name and the customers it groups. The caller's flag extra sets the
 * mode. "addnew" starts a new tag. Any other value edits the TagBean passed as the "bean" extra,
 * whose comma-separated customer ids are resolved through a local query. Members are picked in
 * CustomerActivity and come back with result code 10. Saving sends TAG_0002 or TAG_0003, and
 * deleting sends TAG_0004, each through DXIService on a background task. On success the screen
 * finishes with result code 11 after a save or 10 after a delete, using the incoming intent to
 * carry the saved bean or the deleted id back.
 */
package cn.com.fensaza.mesale.activity.customer;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import cn.com.fensaza.mesale.R;
import cn.com.fensaza.mesale.activity.base.BaseActivity;
import cn.com.fensaza.mesale.activity.more.customer.CustomerActivity;
import cn.com.fensaza.mesale.adapter.TagCustomerAdapter;
import cn.com.fensaza.mesale.entity.javabean.TagBean;
import cn.com.fensaza.mesale.entity.table.Contacts;
import cn.com.fensaza.mesale.entity.table.Customer;
import cn.com.fensaza.mesale.server.http.HttpUtils;
import cn.com.fensaza.mesale.server.http.RestClient;
import cn.com.fensaza.mesale.server.request.CommonRequestContent;
import cn.com.fensaza.mesale.server.request.Request;
import cn.com.fensaza.mesale.server.response.RegisterDeviceRespContent;
import cn.com.fensaza.mesale.server.response.Response;
import cn.com.fensaza.mesale.task.DXIService;
import cn.com.fensaza.mesale.task.SynchronousContactsTask;
import cn.com.fensaza.mesale.task.SynchronousCustomerTask;
import cn.com.fensaza.mesale.util.DialogUtils;
import cn.com.fensaza.mesale.util.StatusCode;
import cn.com.fensaza.mesale.util.StringUtils;
import cn.com.fensaza.mesale.util.ToastTools;
import cn.com.fensaza.mesale.util.Utility;
import cn.com.fensaza.mesale.view.dialog.AlertDialogView;
import cn.com.fensaza.mesale.view.titlebar.TitleBarView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class TagMemberActivity extends BaseActivity implements View.OnClickListener {
    private TagCustomerAdapter mTagCustomerAdapter;
    private ListView mListView;
    private ImageView mIv_ddnew_member;
    private RelativeLayout mRlayout_delete;
    private EditText mEt_tagName;
    private Intent intent_from;
    /**
     * Current members. The whole list is replaced by the picker's selection in onActivityResult or
     * by the local lookup in initData, and the adapter is refilled each time.
     */
    private List<Customer> tagCustomers = new ArrayList<>();
    private List<Contacts> syncQuerySelfContacts;

    private StringBuffer mStringBuffer;


    /**
     * The tag being edited: created empty for a new tag or taken from the "bean" extra, then given
     * the name and member ids just before a save. The delete button treats an id of -1 as not yet
     * saved.
     */
    private TagBean mTagBean;

    /**
     * Mode read from the flag extra in initViews; only the exact value "addnew" means create, and
     * every other value means update.
     */
    private String mFlag = "addnew";
    /**
     * Rebuilt on each getJsonArray call, so it only holds the most recently serialized id list.
     */
    JSONArray jsonArray;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tag_member_activity);
        // Runs before initViews, on the main thread, and returns the signed-in user's own contacts
        // before any view is built.
        syncQuerySelfContacts = SynchronousContactsTask.querySelfContacts(ctx, StringUtils.getUser(ctx).getId());
        initViews();
    }

    /**
     * Uses intent_from, so it can only run after initViews has read getIntent(); the left button
     * shows the caller's back_text.
     */
    @Override
    protected void initTitle() {
        mLayout_title = (LinearLayout) findViewById(R.id.content_title_layout);
        mTitleBarView = new TitleBarView(ctx);
        mLayout_title.addView(mTitleBarView.setup());
        mTitleBarView.setTitle(R.string.tag_menber);
        mTitleBarView.setLeftButton(R.drawable.title_left_normal, 0, intent_from.getStringExtra("back_text"));
        mTitleBarView.setRightButton(null, getResourcesString(R.string.save));
        mTitleBarView.setLeftButtonAction(leftClickLis);
        mTitleBarView.setRightAction(rightClickListener);
    }

    /**
     * Asks for confirmation only when the trimmed tag name is non-empty; a changed member list
     * with a blank name closes without a prompt.
     */
    @Override
    public void onBackPressed() {
        if (!TextUtils.isEmpty(mEt_tagName.getText().toString().trim())) {
            DialogUtils.dialogTitleMessageCancelClick(ctx, "提示", "您要放弃当前的编辑内容吗？", new AlertDialogView.ViewClickListener() {
                @Override
                public void OnViewClick() {
                    ctx.finish();
                }
            });
        } else {
            ctx.finish();
        }
    }

    /**
     * Title-bar back button; it passes the trimmed tag name to StringUtils.ifCansal instead of
     * going through onBackPressed.
     */
    private View.OnClickListener leftClickLis = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            StringUtils.ifCansal(mEt_tagName.getText().toString().trim(), ctx);
        }
    };
    /**
     * Save button: requires a name and at least one member, flattens the member ids into one
     * string, then picks the transaction code from the mode.
     */
    private View.OnClickListener rightClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (StringUtils.isNotEmpty(mEt_tagName.getText().toString())) {
                mTagBean.setTagName(mEt_tagName.getText().toString().trim());
                if (tagCustomers != null && tagCustomers.size() > 0) {
                    // Example: members with ids 5 and 8 serialize to ["5","8"]; removing quotes
                    // and brackets leaves 5,8, the form initData later splits on commas.
                    mTagBean.setCustomerIds(getJsonArray(tagCustomers).replace("\"", "").replace("[", "").replace("]",""));

                    // TAG_0002 creates a tag and TAG_0003 updates one; the code is also returned
                    // to the caller so it can tell the two apart.
                    if ("addnew".equals(mFlag)) {
                        new AddNewAndUpdateTask("TAG_0002").execute();
                    } else {
                        new AddNewAndUpdateTask("TAG_0003").execute();
                    }
                } else {
                    DialogUtils.dialogMessage(ctx, "请添加标签成员");
                }

            } else {
                DialogUtils.dialogMessage(ctx, "标签名称不能为空");
            }
        }

    };

    @Override
    protected void initViews() {
        // The incoming intent is kept and reused both to launch the customer picker and as the
        // result intent, so extras put on it accumulate.
        intent_from = getIntent();

        // mFlag must be set before initTitle, initGui and initData; initGui calls equals on it, so
        // the caller has to supply the flag extra.
        mFlag = intent_from.getStringExtra("flag");
        initTitle();
        initGui();
        initData();
        initListener();
    }

    /**
     * Adds each customer id as a JSON string element; a null or empty list gives [].
     */
    private String getJsonArray(List<Customer> tagCustomers) {

        jsonArray = new JSONArray();
        if (tagCustomers != null && tagCustomers.size() > 0) {
            for (int i = 0; i < tagCustomers.size(); i++) {
                jsonArray.put(String.valueOf(tagCustomers.get(i).getId()));
            }
        }
        return jsonArray.toString();

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.addnew_member:
                new JSONArray();
                // Sends the current member ids so the picker can show them as selected; its answer
                // arrives in onActivityResult with result code 10.
                intent_from.putExtra("selectedId", getJsonArray(tagCustomers));
                intent_from.setClass(ctx, CustomerActivity.class);
                intent_from.putExtra("isrelevance", false);
                // Overwriting the flag extra does not change this screen's mode, because mFlag was
                // already read in initViews.
                intent_from.putExtra("flag", "tag");
                intent_from.putExtra("back_text", mTitleBarView.getTitle());
                intent_from.putExtra("back_title", "选择客户");
                startActivityForResult(intent_from, 0);
                break;
            case R.id.rlayout_delete_tag:
                // A tag that was never saved cannot be deleted; otherwise a confirmation dialog
                // starts LoadTagTask, which sends the delete request.
                if (mTagBean.getId() == -1) {
                    DialogUtils.dialogMessage(ctx, "你还没有保存呢，不能进行删除");
                } else {
                    DialogUtils.dialogTitleMessageCancelClick(ctx, getResourcesString(R.string.tag_delete_title), getResourcesString(R.string.tag_delete_message), new AlertDialogView.ViewClickListener() {
                        @Override
                        public void OnViewClick() {
                            new LoadTagTask().execute();

                        }
                    });
                }
                break;
            default:
                break;
        }

    }

    private void initGui() {
        mListView = (ListView) findViewById(R.id.listview_member);
        mEt_tagName = (EditText) findViewById(R.id.et_tagName);
        mIv_ddnew_member = (ImageView) findViewById(R.id.addnew_member);
        mRlayout_delete = (RelativeLayout) findViewById(R.id.rlayout_delete_tag);

        // The delete row is hidden only for a new tag.
        if (mFlag.equals("addnew")) {
            mRlayout_delete.setVisibility(View.GONE);
        }
    }

    private void initData() {
        if ("addnew".equals(mFlag)) {
            mTagBean = new TagBean();
        } else {
            mTagBean = (TagBean) (intent_from.getSerializableExtra("bean"));
            mEt_tagName.setText(mTagBean.getTagName());

            // Resolves the stored comma-separated id string to Customer rows for the current user;
            // the split depends on the format the save button writes.
            tagCustomers = SynchronousCustomerTask.syncQueryCustomersByIds(ctx,StringUtils.getUser(ctx).getId(), mTagBean.getCustomerIds().split(","));

        }
        // The adapter starts with the same list object as tagCustomers; later changes go through
        // clearAllItems and addItems.
        mTagCustomerAdapter = new TagCustomerAdapter(ctx, tagCustomers);
        mListView.setAdapter(mTagCustomerAdapter);
        // Recomputed after every change to the member list, here and in onActivityResult.
        Utility.setListViewHeightBasedOnChildren(mListView);

    }

    private void initListener() {
        mIv_ddnew_member.setOnClickListener(this);
        mRlayout_delete.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Switches on the result code, not the request code; 10 means the customer picker returned
        // its selection in the selectEd extra, which replaces the whole member list.
        switch (resultCode) {
            case 10:
                tagCustomers = (List<Customer>) intent.getSerializableExtra("selectEd");
                mTagCustomerAdapter.clearAllItems();
                mTagCustomerAdapter.addItems(tagCustomers);
                mTagCustomerAdapter.notifyDataSetChanged();
                Utility.setListViewHeightBasedOnChildren(mListView);
                break;
            default:
                break;
        }
    }

    /**
     * 添加标签和修改
     */
    class AddNewAndUpdateTask extends AsyncTask<String, Void, Response> {
        /**
         * Transaction code sent with the tag; the constructor always overwrites it with the value
         * passed in, TAG_0002 or TAG_0003.
         */
        private String mTranscode = "TAG_0003";

        public AddNewAndUpdateTask(String transcode) {
            this.mTranscode = transcode;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The wait indicator shown here is dismissed in onPostExecute's finally block,
            // including after the early return for a failed status.
            loadWaitProgressBar();
        }

        @Override
        protected Response doInBackground(String... params) {
            Response response;
            try {
                CommonRequestContent reqContent = new CommonRequestContent();
                // The whole TagBean, with its name and comma-separated customer ids, forms the
                // request body.
                reqContent.setTag(mTagBean);
                Request requestDetail = HttpUtils.getRequest(ctx, mTranscode, reqContent);
                // Any exception during the request is logged and turned into a null response,
                // which onPostExecute reports as a failed request.
                response = DXIService.execute(ctx, RestClient.URL, requestDetail, RegisterDeviceRespContent.class);
            } catch (Exception e) {
                e.printStackTrace();
                response = null;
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
                    // A non-success status is mapped to a string resource through StatusCode and
                    // shown, and the screen stays open.
                    String errMessage = getString(StatusCode.ProcessCode.getType(response.getStatus()));
                    showErrorView(errMessage);
                    return;
                }
                RegisterDeviceRespContent content = (RegisterDeviceRespContent) response.getContent();
                if (content.isFlag()) {
                    if ("addnew".equals(mFlag)) {
                        ToastTools.ToastMessage(ctx, "新建标签操作成功");
                    } else {
                        ToastTools.ToastMessage(ctx, "修改标签操作成功");
                    }
                    // Result code 11 with the saved bean and its transcode lets TagSearchActivity
                    // replace the tag in place for TAG_0003 or reload the list for TAG_0002.
                    intent_from.putExtra("bean", mTagBean);
                    intent_from.putExtra("transcode", mTranscode);
                    setResult(11, intent_from);
                    finish();
                } else {
                    // When the server reports failure the activity stays open, so the user can try
                    // again.
                    if ("addnew".equals(mFlag)) {
                        ToastTools.ToastMessage(ctx, "新建标签操作失败");
                    } else {
                        ToastTools.ToastMessage(ctx, "修改标签操作失败");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                dismissProgressBar();
            }
        }
    }

    /**
     * 删除标签
     */
    class LoadTagTask extends AsyncTask<String, Void, Response> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadWaitProgressBar();
        }

        @Override
        protected Response doInBackground(String... params) {
            Response response;
            try {
                CommonRequestContent reqContent = new CommonRequestContent();
                // Only the tag id is sent; TAG_0004 is the delete transaction.
                reqContent.setTagId(mTagBean.getId());
                Request requestDetail = HttpUtils.getRequest(ctx, "TAG_0004", reqContent);
                response = DXIService.execute(ctx, RestClient.URL, requestDetail, RegisterDeviceRespContent.class);
            } catch (Exception e) {
                e.printStackTrace();
                response = null;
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
                RegisterDeviceRespContent content = (RegisterDeviceRespContent) response.getContent();
                if (content.isFlag()) {
                    ToastTools.ToastMessage(ctx, "标签" + mTagBean.getTagName() + "删除成功");
                    // Result code 10 with tagId tells the list screen which entry to remove.
                    intent_from.putExtra("tagId", mTagBean.getId());
                    setResult(10, intent_from);

                    finish();
                } else {
                    ToastTools.ToastMessage(ctx, "标签" + mTagBean.getTagName() + "删除失败");
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                dismissProgressBar();
            }
        }
    }
}

/*
 * Lets the user create a tag or edit an existing one, name it, choose its member contacts, and
 * then save it to or delete it from the server. The incoming intent's "flag" extra picks the mode:
 * "addnew" starts from an empty TagBean, and any other value loads the passed "bean" and reads its
 * contacts from local storage. Member picking goes out to ContactListActivity and comes back
 * through onActivityResult, which replaces tagContacts. Saving and deleting run as AsyncTasks that
 * post to the server and, on success, finish with the same incoming Intent as the result: code 11
 * after a save, 10 after a delete.
 */
package cn.com.fensaza.mesale.activity.home;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import cn.com.fensaza.mesale.R;
import cn.com.fensaza.mesale.activity.base.BaseActivity;
import cn.com.fensaza.mesale.adapter.TagContactAdapter;
import cn.com.fensaza.mesale.entity.javabean.TagBean;
import cn.com.fensaza.mesale.entity.table.Contacts;
import cn.com.fensaza.mesale.server.http.HttpUtils;
import cn.com.fensaza.mesale.server.http.RestClient;
import cn.com.fensaza.mesale.server.request.CommonRequestContent;
import cn.com.fensaza.mesale.server.request.Request;
import cn.com.fensaza.mesale.server.response.RegisterDeviceRespContent;
import cn.com.fensaza.mesale.server.response.Response;
import cn.com.fensaza.mesale.task.DXIService;
import cn.com.fensaza.mesale.task.SynchronousContactsTask;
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

public class TagContactMemberActivity extends BaseActivity implements View.OnClickListener{
    private ListView mListView;
    private TagContactAdapter mContactAdapter;
    private ImageView mIv_ddnew_member;
    private EditText  mEt_tagName;
    /**
     * The Intent this screen was started with. It is changed in place and reused, first as the
     * request to ContactListActivity and then as the result Intent, so extras added earlier (such
     * as selectedId) stay on it.
     */
    private Intent    intent_from;
    private RelativeLayout mRlayout_delete;
    private TagBean mTagBean;
    /**
     * Members currently shown in the list. Replaced wholesale by initData in edit mode and by each
     * selection returned from ContactListActivity, and read when saving.
     */
    private List<Contacts> tagContacts = new ArrayList<Contacts>();
    /**
     * The default here is overwritten in initViews by the "flag" extra. If that extra is missing,
     * the field becomes null and every "addnew" check takes the edit branch.
     */
    private String         mFlag       = "addnew";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tag_member_activity);
        initViews();
    }

    @Override
    protected void initTitle(){
        mLayout_title = (LinearLayout) findViewById(R.id.content_title_layout);
        mTitleBarView = new TitleBarView(ctx);
        mLayout_title.addView(mTitleBarView.setup());
        mTitleBarView.setTitle(R.string.tag_menber);
        mTitleBarView.setLeftButton(R.drawable.title_left_normal, 0,
                intent_from.getStringExtra("back_text"));
        mTitleBarView.setRightButton(null,getResourcesString(R.string.save));
        mTitleBarView.setLeftButtonAction(leftClickLis);
        mTitleBarView.setRightAction(rightClickListener);
    }

    @Override
    protected void initViews() {
        // Order matters here. intent_from must be read before initTitle uses its back_text extra,
        // and initGui must find the views before initData fills the name field and list and before
        // initListener attaches the clicks.
        intent_from = getIntent();
        mFlag = intent_from.getStringExtra("flag");
        initTitle();
        initGui();
        initData();
        initListener();
    }
    
    JSONArray jsonArray;
    /**
     * Serializes the contacts' ids as a JSON array of strings; for example, ids 3 and 7 give
     * ["3","7"]. A null or empty list gives "[]". The array is also kept in the jsonArray field.
     */
    private String getJsonArray(List<Contacts> tagContacts){
        jsonArray = new JSONArray();
        if(tagContacts != null && tagContacts.size()>0){
            for(int i = 0;i<tagContacts.size();i++){
                jsonArray.put(String.valueOf(tagContacts.get(i).getId()));
            }
        }
        return jsonArray.toString();
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
        case R.id.addnew_member:
            JSONArray ids = new JSONArray();
            // Passes the current member ids so the picker can preselect them, then redirects the
            // incoming intent to ContactListActivity and expects the chosen contacts back with
            // result code 10.
            intent_from.putExtra("selectedId", getJsonArray(tagContacts));
            intent_from.setClass(ctx, ContactListActivity.class);
            intent_from.putExtra("isrelevance", false);
            intent_from.putExtra("flag", "tag");
            intent_from.putExtra("back_text",mTitleBarView.getTitle());
            startActivityForResult(intent_from, 0);
            break;
        case R.id.rlayout_delete_tag:
            // An id of -1 is treated as a tag that has never been saved, so only a message is
            // shown. Otherwise the user must confirm before LoadTagTask sends the delete.
            if(mTagBean.getId()==-1){
                DialogUtils.dialogMessage(ctx, "你还没有保存呢，不能进行删除");
            }else{
                DialogUtils.dialogTitleMessageCancelClick(ctx, getResourcesString(R.string.tag_delete_title), getResourcesString(R.string.tag_delete_message), new AlertDialogView.ViewClickListener() {
                    @Override
                    public void OnViewClick() {
                        new LoadTagTask().execute();
                    }
                });
            }
            break;
        }
    }
    
    private void initGui() {
        mListView = (ListView) findViewById(R.id.listview_member);
        mEt_tagName = (EditText)findViewById(R.id.et_tagName);
        mIv_ddnew_member = (ImageView) findViewById(R.id.addnew_member);
        mRlayout_delete = (RelativeLayout) findViewById(R.id.rlayout_delete_tag);
    }

    private void initData(){
        if("addnew".equals(mFlag)){
            mTagBean = new TagBean();
        }else{
            mTagBean = (TagBean)intent_from.getSerializableExtra("bean");
            mEt_tagName.setText(mTagBean.getTagName());
             // Edit mode: contactsIds is a comma-separated id string, e.g. "3,7,12", split into
             // the ids that are looked up locally for the current user.
             tagContacts = SynchronousContactsTask.queryContactsByIds
                           (ctx, StringUtils.getUser(ctx).getId(),mTagBean.getContactsIds().split(","));
        }
        mContactAdapter = new TagContactAdapter(ctx, tagContacts);
        mListView.setAdapter(mContactAdapter);
        Utility.setListViewHeightBasedOnChildren(mListView);
    }
    
    private View.OnClickListener leftClickLis = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The back action hands the trimmed, possibly empty tag name and the context to
            // StringUtils.ifCansal instead of finishing directly.
            StringUtils.ifCansal(mEt_tagName.getText().toString().trim(), ctx);
        }
    };

    private void initListener() {
        mIv_ddnew_member.setOnClickListener(this);
        mRlayout_delete.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Dispatches on resultCode, not requestCode. Code 10 is what the contact picker returns,
        // with its selection under the "selectEd" extra.
        switch (resultCode) {
        case 10:
            /**
             * 返回添加的成员列表
             */
            tagContacts= (List<Contacts>) intent.getSerializableExtra("selectEd");
            // The returned list replaces tagContacts, and the adapter is emptied and refilled with
            // it. The list height is recalculated after each content change, as in initData.
            mContactAdapter.clearAllItems();
            mContactAdapter.addItems(tagContacts);
            mContactAdapter.notifyDataSetChanged();
            Utility.setListViewHeightBasedOnChildren(mListView);
            break;
        }
    }
    
    /**
     * 新建、修改标签
     */
    private View.OnClickListener rightClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Validation stops at the first failure with a dialog: the name must be non-empty, and
            // then at least one member is required.
            if(StringUtils.isNotEmpty(mEt_tagName.getText().toString())){
                mTagBean.setTagName(mEt_tagName.getText().toString().trim());
            }else{
                DialogUtils.dialogMessage(ctx, "标签名称不能为空");
                return;
            }
            if(tagContacts!=null&&tagContacts.size()>0){
                // Ids are stored as a bare comma list: ["3","7"] becomes 3,7 once quotes and
                // brackets are stripped. This is the same form initData splits on commas.
                mTagBean.setContactsIds(getJsonArray(tagContacts)
                        .replace("\"", "")
                        .replace("[", "")
                        .replace("]", ""));
            }else{
                DialogUtils.dialogMessage(ctx, "请添加标签成员");
                return;
            }
            // TAG_0002 is the transcode sent for a new tag, and TAG_0003 for an update to an
            // existing one.
            if("addnew".equals(mFlag)){
                new AddNewAndUpdateTask("TAG_0002").execute();
            }else{
                new AddNewAndUpdateTask("TAG_0003").execute();
            }
            
        }
    };
    
    
    class AddNewAndUpdateTask extends AsyncTask<String, Void, Response> {
        /**
         * Transaction code for the request. The default is always replaced by the constructor
         * argument.
         */
        private String mTranscode = "TAG_0003";
        public AddNewAndUpdateTask(String transcode){
            mTranscode = transcode;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadWaitProgressBar();
        }

        @Override
        protected Response doInBackground(String... params) {
            // Runs off the UI thread. Any exception while building or sending the request is
            // printed and leaves the response null.
            Response response = null;
            try {
                CommonRequestContent reqContent = new CommonRequestContent();
                reqContent.setTag(mTagBean);
                Request requestDetail = HttpUtils.getRequest(ctx, mTranscode, reqContent);
                response = DXIService.execute(ctx, RestClient.URL, requestDetail,
                        RegisterDeviceRespContent.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPostExecute(Response response) {
            super.onPostExecute(response);
            try {
                // A null response or a non-success status shows an error view. The return inside
                // try still reaches finally, so the progress bar is dismissed on every path.
                if (response == null) {
                    showErrorView("请求数据失败");
                } else {
                    // 处理返回状态
                    if (!StatusCode.ProcessCode.PROCESS_SUCCESS.getCode().equals(response.getStatus())) {
                        String errMessage = getString(StatusCode.ProcessCode.getType(response.getStatus()));
                        showErrorView(errMessage);
                        return;
                    }

                }
                /** 业务处理 **/
                RegisterDeviceRespContent content = (RegisterDeviceRespContent) response.getContent();
                // isFlag on the reply decides the outcome. On success, the saved bean and the
                // transcode used go back to the caller with result code 11. On failure, the screen
                // stays open for another try.
                if (content.isFlag()) {
                    if("addnew".equals(mFlag)){
                        ToastTools.ToastMessage(ctx, "新建标签操作成功");
                    }else{
                        ToastTools.ToastMessage(ctx, "修改标签操作成功");
                    }
                    intent_from.putExtra("bean", mTagBean);
                    intent_from.putExtra("transcode", mTranscode);
                    setResult(11,intent_from);
                    finish();
                } else {
                    if("addnew".equals(mFlag)){
                        ToastTools.ToastMessage(ctx, "新建标签操作失败");
                    }else{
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
     * 标签删除操作
     */
    class LoadTagTask extends AsyncTask<String, Void, Response> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadWaitProgressBar();
        }

        @Override
        protected Response doInBackground(String... params) {
            Response response = null;
            try {
                CommonRequestContent reqContent = new CommonRequestContent();
                // Only the tag id is sent, under transcode TAG_0004.
                reqContent.setTagId(mTagBean.getId());
                Request requestDetail = HttpUtils.getRequest(ctx, "TAG_0004", reqContent);
                response = DXIService.execute(ctx, RestClient.URL, requestDetail,
                        RegisterDeviceRespContent.class);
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
                } else {
                    // 处理返回状态
                    if (!StatusCode.ProcessCode.PROCESS_SUCCESS.getCode().equals(response.getStatus())) {
                        String errMessage = getString(StatusCode.ProcessCode.getType(response.getStatus()));
                        showErrorView(errMessage);
                        return;
                    }

                }
                /** 业务处理 **/
                RegisterDeviceRespContent content = (RegisterDeviceRespContent) response.getContent();
                // On success, the deleted tag's id goes back with result code 10 and the screen
                // closes. The toast names the tag in both outcomes.
                if (content.isFlag()) {
                    ToastTools.ToastMessage(ctx, "标签"+mTagBean.getTagName()+"删除成功");
                    intent_from.putExtra("tagId", mTagBean.getId());
                    setResult(10,intent_from);
                    finish();
                } else {
                    ToastTools.ToastMessage(ctx, "标签"+mTagBean.getTagName()+"删除失败");
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                dismissProgressBar();
            }
        }
    }
}

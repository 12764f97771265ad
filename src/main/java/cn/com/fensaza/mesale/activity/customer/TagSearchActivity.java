/*
 * Lists the tags of one type, read from the tagType extra: 1 for customer tags, 2 for contact
 * tags, default 1. The tags are loaded from the server with TAG_0001 on a background task. The
 * title button and the add button open the matching member editor in "addnew" mode, and tapping a
 * row opens it in "update" mode with that TagBean. Each editor starts with request code 0, and its
 * result code drives the refresh. Code 10 removes the tag by the returned tagId, and 11 either
 * replaces the updated bean in place or reloads the list. Every refresh refills the adapter and
 * toggles the empty-state layout.
 */
package cn.com.fensaza.mesale.activity.customer;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import cn.com.fensaza.mesale.R;
import cn.com.fensaza.mesale.activity.base.BaseActivity;
import cn.com.fensaza.mesale.activity.home.TagContactMemberActivity;
import cn.com.fensaza.mesale.adapter.TagListAdapter;
import cn.com.fensaza.mesale.entity.javabean.TagBean;
import cn.com.fensaza.mesale.server.http.HttpUtils;
import cn.com.fensaza.mesale.server.http.RestClient;
import cn.com.fensaza.mesale.server.request.CommonRequestContent;
import cn.com.fensaza.mesale.server.request.Request;
import cn.com.fensaza.mesale.server.response.Response;
import cn.com.fensaza.mesale.server.response.TagRespContent;
import cn.com.fensaza.mesale.task.DXIService;
import cn.com.fensaza.mesale.util.LogUtils;
import cn.com.fensaza.mesale.util.StatusCode;
import cn.com.fensaza.mesale.util.ToastTools;
import cn.com.fensaza.mesale.view.titlebar.TitleBarView;

import java.util.ArrayList;
import java.util.List;

public class TagSearchActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private TagListAdapter mTagListAdapter;
    private ListView mListView;
    private RelativeLayout mLayout_noData;
    private Button mButton_addNew_lable;

    private Intent intent_from;
    private List<TagBean> mTagBeans = new ArrayList<>();
    /**
     * Tag type sent to the server and used to pick the editor; 1 and 2 are the only values that
     * set a target class.
     */
    private Integer mTagType = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.label_search_activity);
        initViews();
    }

    @Override
    protected void initTitle() {
        mLayout_title = (LinearLayout) findViewById(R.id.content_title_layout);
        mTitleBarView = new TitleBarView(ctx);
        mLayout_title.addView(mTitleBarView.setup());
        mTitleBarView.setTitle(R.string.lable_title);
        mTitleBarView.setLeftButton(R.drawable.title_left_normal, 0, intent_from.getStringExtra("back_text"));
        mTitleBarView.setRightButton(null, getResourcesString(R.string.new_lable));
        mTitleBarView.setLeftButtonAction(leftClickListener);
        mTitleBarView.setRightAction(rightClickListener);
    }

    /**
     * Opens the editor for a new tag; with a type other than 1 or 2 no class is set here.
     */
    private View.OnClickListener rightClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // 1: customer tags, 2: contact tags
            switch (mTagType) {
                case 1:
                    intent_from.setClass(ctx, TagMemberActivity.class);
                    break;
                case 2:
                    intent_from.setClass(ctx, TagContactMemberActivity.class);
                    break;
                default:
                    break;
            }
            // intent_from is the incoming intent reused for every launch, so extras such as bean
            // and type from an earlier row tap remain on it; the editor chooses its mode from the
            // flag extra.
            intent_from.putExtra("back_text", mTitleBarView.getTitle());
            intent_from.putExtra("flag", "addnew");
            startActivityForResult(intent_from, 0);
        }
    };

    @Override
    protected void initViews() {
        intent_from = getIntent();
        // Read before initTitle and initData, because both the adapter and the load request need
        // it.
        mTagType = intent_from.getIntExtra("tagType", 1);
        initTitle();
        initGui();
        initData();
        initListener();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.addnew_lable:
                ToastTools.ToastMessage(ctx, "按钮");
                break;
            default:
                break;
        }

    }


    private void initGui() {
        mListView = (ListView) findViewById(R.id.lable_listview);
        mLayout_noData = (RelativeLayout) findViewById(R.id.layout_notData);
        mButton_addNew_lable = (Button) findViewById(R.id.addnew_lable);
    }

    private void initData() {
        // The adapter also gets the tag type; the list stays empty until LoadTagTask fills it.
        mTagListAdapter = new TagListAdapter(ctx, mTagBeans, mTagType);
        mListView.setAdapter(mTagListAdapter);
        new LoadTagTask().execute();

    }

    private void initListener() {
        mListView.setOnItemClickListener(this);
        // The add button shares the title bar's right-button listener, so both open a new-tag
        // editor.
        mButton_addNew_lable.setOnClickListener(rightClickListener);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The bean comes from the adapter rather than mTagBeans, so it matches the row that was
        // tapped.
        TagBean tagBean = (TagBean) parent.getAdapter().getItem(position);
        switch (mTagType) {
            case 1:
                intent_from.setClass(ctx, TagMemberActivity.class);
                break;
            case 2:
                intent_from.setClass(ctx, TagContactMemberActivity.class);
                break;
            default:
                break;
        }
        intent_from.putExtra("back_text", mTitleBarView.getTitle());
        intent_from.putExtra("type", mTagType);
        intent_from.putExtra("bean", tagBean);
        // "update" makes the editor load the bean's name and members and show its delete row.
        intent_from.putExtra("flag", "update");
        startActivityForResult(intent_from, 0);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);


        LogUtils.d("标签", "=========================" + resultCode);
        // Only result codes set by the editors are handled; a plain back press returns the
        // cancelled code, so the list stays unchanged.
        switch (resultCode) {
            case 10:
                int tagId = intent.getIntExtra("tagId", -1);
                for (int i = 0; i < mTagBeans.size(); i++) {
                    // Compares an auto-unboxed id with ==. After a removal the index steps back, so
                    // the element that shifted into place i is checked too.
                    if (tagId == mTagBeans.get(i).getId()) {
                        mTagBeans.remove(i--);
                        // The adapter is refilled from mTagBeans after each removal, and the
                        // empty-state layout appears once the last tag is gone.
                        mTagListAdapter.clearAlls();
                        mTagListAdapter.addItems(mTagBeans);
                        mTagListAdapter.notifyDataSetChanged();
                        if (mTagBeans != null && mTagBeans.size() > 0) {
                            mLayout_noData.setVisibility(View.GONE);
                        } else {
                            mLayout_noData.setVisibility(View.VISIBLE);
                        }
                    }
                }
                break;
            case 11:
                String transCode = intent.getStringExtra("transcode");
                TagBean tagBean = (TagBean) intent.getSerializableExtra("bean");
                // TAG_0003 means an existing tag was edited: the returned bean replaces the entry
                // with the same id at the same index, so list order is kept.
                if (transCode.equals("TAG_0003")) {
                    for (int i = 0; i < mTagBeans.size(); i++) {
                        if (tagBean.getId().equals(mTagBeans.get(i).getId())) {
                            mTagBeans.remove(i);
                            mTagBeans.add(i, tagBean);
                        }

                    }
                } else {
                    //添加标签，读取最新
                    new LoadTagTask().execute();

                }
                // Runs at once for both branches; after a new tag this first redraws the old list,
                // and LoadTagTask redraws again when the reload finishes.
                mTagListAdapter.clearAlls();
                mTagListAdapter.addItems(mTagBeans);
                mTagListAdapter.notifyDataSetChanged();
                if (mTagBeans != null && mTagBeans.size() > 0) {
                    mLayout_noData.setVisibility(View.GONE);
                } else {
                    mLayout_noData.setVisibility(View.VISIBLE);
                }

                break;
            default:
                break;
        }

    }

    /**
     * Fetches every tag of mTagType with TAG_0001 and replaces the list; it runs when the screen
     * opens and after a new tag is saved.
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
                reqContent.setTagType(mTagType);
                Request requestDetail = HttpUtils.getRequest(ctx, "TAG_0001", reqContent);
                // Exceptions become a null response, which onPostExecute reports as a failed
                // request.
                response = DXIService.execute(ctx, RestClient.URL, requestDetail, TagRespContent.class);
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
                TagRespContent content = (TagRespContent) response.getContent();
                // mTagBeans now refers to the server's list, so later removals and replacements in
                // onActivityResult act on that list.
                mTagBeans = content.getTags();
                mTagListAdapter.clearAlls();
                mTagListAdapter.addItems(mTagBeans);
                mTagListAdapter.notifyDataSetChanged();
                // A null or empty tag list shows the no-data layout.
                if (mTagBeans != null && mTagBeans.size() > 0) {
                    mLayout_noData.setVisibility(View.GONE);
                } else {
                    mLayout_noData.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Dismissed in finally so the indicator closes even after the early return for a
                // failed status.
                dismissProgressBar();
            }
        }
    }
}

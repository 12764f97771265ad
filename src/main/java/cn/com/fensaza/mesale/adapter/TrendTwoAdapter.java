/*
 * Binds a list of trend follow-up records to list rows, choosing one of two row layouts per record
 * from its follow-up way, and lets the user open a record's detail screen or post a comment on it.
 * Tapping a row's comment icon stores that record in trendEntity, opens an edit dialog, and on
 * confirm runs SubmitCommentTask. The task sends a "TRE_0004" request in the background, then on
 * the UI thread either shows an error or adds one to the row's visible comment count. The activity
 * passed in supplies the inflater, the progress and error views, and the context for preferences
 * and requests.
 */
package cn.com.fensaza.mesale.adapter;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.fensaza.mesale.R;
import cn.com.fensaza.mesale.activity.base.BaseActivity;
import cn.com.fensaza.mesale.activity.schedule.TrendDetailActivity;
import cn.com.fensaza.mesale.adapter.base.ViewHolder;
import cn.com.fensaza.mesale.entity.table.CommentEntity;
import cn.com.fensaza.mesale.entity.table.SigninEntity;
import cn.com.fensaza.mesale.entity.table.TrendEntity;
import cn.com.fensaza.mesale.server.http.HttpUtils;
import cn.com.fensaza.mesale.server.http.RestClient;
import cn.com.fensaza.mesale.server.request.CommonRequestContent;
import cn.com.fensaza.mesale.server.request.Request;
import cn.com.fensaza.mesale.server.response.RegisterDeviceRespContent;
import cn.com.fensaza.mesale.server.response.Response;
import cn.com.fensaza.mesale.task.DXIService;
import cn.com.fensaza.mesale.util.DateUtils;
import cn.com.fensaza.mesale.util.DialogUtils;
import cn.com.fensaza.mesale.util.SharedPrefsUtil;
import cn.com.fensaza.mesale.util.StatusCode;
import cn.com.fensaza.mesale.util.StringUtils;
import cn.com.fensaza.mesale.view.dialog.AlertDialogView;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unused")
public class TrendTwoAdapter extends BaseAdapter {
    private BaseActivity mActivit;
    /** 添加集合 */

    private List<TrendEntity>mlist = new ArrayList<TrendEntity>();
    private String titleName;
    private CommentEntity commentEntity;
    /**
     * One Intent is shared by every row click; each click resets its target class and overwrites
     * the same two extras before starting the activity.
     */
    Intent intent  = new Intent();
    private EditText editText;
    /**
     * Record whose comment icon was tapped most recently; SubmitCommentTask reads its id, so it
     * must be set before the task runs.
     */
    private TrendEntity trendEntity;

    public TrendTwoAdapter(BaseActivity ac, List<TrendEntity> lists, String title) {
        this.mlist = lists;
        this.mActivit = ac;
        this.titleName = title;
    }

    @Override
    public int getCount() {
        return mlist.size();
    }

    @Override
    public Object getItem(int position) {
        return mlist.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup paramSole) {
        // Declared final because the comment listener below captures holder to reach its count
        // TextView.
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mActivit).inflate(R.layout.custmoer_list_itme, null);
            holder.relativeLayout = (RelativeLayout) convertView.findViewById(R.id.rlayout_root);
            holder.rlayout_top = (RelativeLayout) convertView.findViewById(R.id.rlayout_top);
            holder.sigin_content = (TextView) convertView.findViewById(R.id.sigin_content);
            holder.fllow_address = (TextView) convertView.findViewById(R.id.fllow_address);
            holder.ll_follow = (LinearLayout) convertView.findViewById(R.id.ll_follow);
            holder.text1 = (TextView) convertView.findViewById(R.id.tv_textContent);

            holder.iv1 = (ImageView) convertView.findViewById(R.id.commit_icon);
            holder.text2 = (TextView) convertView.findViewById(R.id.tv_time);
            holder.text3 = (TextView) convertView.findViewById(R.id.tv_num);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        // Reads the record for this position on every bind, whether the row view is new or
        // recycled.
        final TrendEntity entity = mlist.get(position);
        final SigninEntity mVisit = entity.getVisit();
        if(entity!=null){
            // The code "038003" selects the sign-in layout and any other value, including null,
            // selects the plain follow-up layout. Both visibilities are set in each branch because
            // a recycled row may still show the other layout.
            if (entity.getFollowWay() != null && entity.getFollowWay().equals("038003")) {
                holder.rlayout_top.setVisibility(View.VISIBLE);
                holder.ll_follow.setVisibility(View.GONE);
                holder.sigin_content.setText(entity.getFollowContent());
                // When mVisit exists but its address is empty, the placeholder text is shown.
                if (mVisit != null) {
                    if (!StringUtils.is_Empty(mVisit.getSignInAddress())) {
                        holder.fllow_address.setText(mVisit.getSignInAddress());
                    } else {
                        holder.fllow_address.setText("无地址详情");
                    }
                } else {
                    holder.fllow_address.setText("无地址详情");
                }

            } else {
                holder.rlayout_top.setVisibility(View.GONE);
                holder.ll_follow.setVisibility(View.VISIBLE);
                holder.text1.setText(entity.getFollowContent());
            }
            // The pattern gives year, month and day, then two spaces, then hour and minute.
            holder.text2.setText(DateUtils.formatDateFromDate("yyyy年MM月dd日  HH:mm",entity.getFollowTime()));
            // A count of zero or less is shown as empty text rather than "0"; the text is cleared
            // explicitly so a recycled row drops its old count.
            if (entity.getCommentsCount()>0) {
                holder.text3.setText(entity.getCommentsCount()+"");
            }else{
                holder.text3.setText("");
            }
        }
        // Listeners are set again on every bind so they capture this position's entity and not the
        // one from the view's earlier use.
        holder.relativeLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                intent.setClass(mActivit, TrendDetailActivity.class);
                intent.putExtra("back_text", titleName);
                // The whole entity is passed as an extra, which requires TrendEntity to be
                // Serializable or Parcelable.
                intent.putExtra("bean", entity);
                mActivit.startActivity(intent);
            }
        });

        holder.iv1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                trendEntity = entity;
                DialogUtils.dialogAllEdit(mActivit, "评论","message", "确定", "取消", new AlertDialogView.ViewClickListener() {

                    @Override
                    public void OnViewClick() {
                        // The count TextView is passed in so a successful post can update the
                        // number in place without reloading the list.
                        new SubmitCommentTask(holder.text3).execute();
                    }
                },editText);
            }
        });
        return convertView;
    }

    /**
     * Changes the list only; the caller must call notifyDataSetChanged to refresh the view.
     */
    public void clearAlls(){
        mlist.clear();
    }

    public void addItems(List<TrendEntity> lists){
        mlist.addAll(lists);
    }

    /**
     * Returns the live backing list, not a copy.
     */
    public List<TrendEntity> getList(){
        return mlist;
    }
    //评论
    class SubmitCommentTask extends AsyncTask<String, Void, Response> {
        TextView textView;
        public SubmitCommentTask(TextView textView) {
            this.textView = textView;
        }
        protected void onPreExecute() {
            super.onPreExecute();
            // The progress bar shown here is dismissed in onPostExecute's finally block, whatever
            // the result.
            mActivit.loadWaitProgressBar();
        }

        /**
         * Builds the comment from trendEntity's id, the trimmed dialog text and the user details
         * kept in preferences, then sends it. Any exception is printed and yields a null response.
         */
        protected Response doInBackground(String... params) {
            Response response = null;
            try {
                CommonRequestContent requestContent = new CommonRequestContent();
                commentEntity = new CommentEntity();
                commentEntity.setFollowUpId(trendEntity.getId());
                commentEntity.setTextContent(AlertDialogView.editText.getText().toString().trim());
                commentEntity.setEnterpriseCode(SharedPrefsUtil.getString(mActivit, "organizationCode"));
                commentEntity.setSenderId(SharedPrefsUtil.getInt(mActivit, "user_id"));//发送人Id
                commentEntity.setCreateUserCode(SharedPrefsUtil.getString(mActivit, "user_code"));//发送人Code
                commentEntity.setSenderName(SharedPrefsUtil.getString(mActivit,"user_realname"));//发送人姓名
                requestContent.setTrendsComment(commentEntity);
                Request requestDetail = HttpUtils.getRequest(mActivit, "TRE_0004", requestContent);
                response = DXIService.execute(mActivit, RestClient.URL, requestDetail, RegisterDeviceRespContent.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }

        protected void onPostExecute(Response response) {
            super.onPostExecute(response);
            try {
                if (response == null) {
                    mActivit.showErrorView("评论失败");
                }else if (!StatusCode.ProcessCode.PROCESS_SUCCESS.getCode().equals(response.getStatus())) {
                    // A non-success status is mapped to a string resource id and shown. The return
                    // still runs the finally block, so the progress bar is dismissed.
                    int reInt = StatusCode.ProcessCode.getType(response.getStatus());
                    String errMessage = mActivit.getString(reInt);
                    mActivit.showErrorView(errMessage);
                    return;
                }
                RegisterDeviceRespContent content = (RegisterDeviceRespContent) response.getContent();
                boolean mFlag = content.isFlag();
                if (mFlag) {
                    // 无评论时计数显示为空
                    String countText = textView.getText().toString();
                    // For example, empty text counts as 0 and becomes "1", and "4" becomes "5".
                    int count = countText.isEmpty() ? 0 : Integer.parseInt(countText);
                    textView.setText(String.valueOf(count+1));
                }else{
                    mActivit.showErrorView("评论失败");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }finally{
                mActivit.dismissProgressBar();
            }
        }
    }
}

/*
 * Handles JPush broadcasts; only the custom-message action does work. The message text is parsed
 * as JSON into a VisitCommentBean. Type 1 messages for a signed-in user become a new local Visit
 * saved through SynchronousVisitTask. Type 2 messages addressed to the signed-in user go to
 * processCustomMessage. That method stores the comment, updates or creates the customer's Visit,
 * refreshes any screens held in static Constant fields, and then sends a feedback request in the
 * background. The visit field is shared between onReceive and processCustomMessage, and the last
 * one to run sets it.
 */
package cn.com.fensaza.mesale.receiver;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import cn.com.fensaza.mesale.activity.customer.CustmoerVisitActivity;
import cn.com.fensaza.mesale.db.dao.impl.VisitCommentDaoImpl;
import cn.com.fensaza.mesale.entity.javabean.VisitCommentBean;
import cn.com.fensaza.mesale.entity.table.Visit;
import cn.com.fensaza.mesale.server.http.HttpUtils;
import cn.com.fensaza.mesale.server.http.RestClient;
import cn.com.fensaza.mesale.server.request.Request;
import cn.com.fensaza.mesale.server.request.VisitCommentRequestContent;
import cn.com.fensaza.mesale.server.response.Response;
import cn.com.fensaza.mesale.server.response.TrendRespContent;
import cn.com.fensaza.mesale.task.DXIService;
import cn.com.fensaza.mesale.task.SynchronousVisitTask;
import cn.com.fensaza.mesale.util.Constant;
import cn.com.fensaza.mesale.util.GsonUtils;
import cn.com.fensaza.mesale.util.LogUtils;
import cn.com.fensaza.mesale.util.StringUtils;
import cn.jpush.android.api.JPushInterface;

import java.util.Date;
import java.util.List;

/**
 * 作用：Jpush消息的接收
 *
 */
public class JPushReceiver extends BroadcastReceiver {
    private NotificationManager nm;
    private static final String TAG = "JPush";
    /**
     * Overwritten on each type 1 or type 2 message; processCustomMessage passes its final value to
     * CommentFeedBackTask.
     */
    private Visit visit;

    public interface OnViewRefresh {
        public void OnRefresh();
    }
    @Override
    public void onReceive(Context context, Intent intent) {
        // Looked up once on first receipt and reused by later broadcasts to this instance.
        if (null == nm) {
            nm = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
        }
        Bundle bundle = intent.getExtras();

        String action = intent.getAction();
        if (JPushInterface.ACTION_REGISTRATION_ID.equals(action)) {
        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(action)) {//自定义消息
            String messageString=bundle.getString(JPushInterface.EXTRA_MESSAGE);
            LogUtils.d("","========11========="+messageString);
           // Parses the raw custom-message JSON; processCustomMessage parses the same extra again
           // itself.
           VisitCommentBean messageBean=GsonUtils.toObject(messageString,VisitCommentBean.class);
            // Type 1 is handled only when a user is signed in, because the new Visit takes that
            // user's id.
            if(messageBean.getMsgType()==1 && StringUtils.getUser(context) != null){
                visit=new Visit();

                visit.setVisitId(messageBean.getVisitId());
                visit.setCustomerCode(messageBean.getCustomerCode());
                // The signed-in user was checked above, as in the type 2 branch.
                visit.setUser_id(StringUtils.getUser(context).getId());
                visit.setVisitIdTime(new Date());
                visit.setCustomerName(messageBean.getCustomerName());
                visit.setMsgContent(messageBean.getMsgContent());
                visit.setMsgSendTime(messageBean.getCreateTime());
                visit.setSelectUserID(messageBean.getReceiverId());
                visit.setSelectUserName(messageBean.getReceiverName());
                visit.setCreatePersonName(messageBean.getSenderName());
                visit.setCreatePersonId(messageBean.getSenderId());
                // A new type 1 visit always starts with a count of 1 and copies the message id,
                // title, fail time, content and type name from the message.
                visit.setMsgCount(1);
                visit.setMsgId(messageBean.getMsgId());
                visit.setMsgType(messageBean.getMsgType());
                visit.setTitle(messageBean.getTitle());
                visit.setFailTime(messageBean.getFailTime());
                visit.setContent(messageBean.getContent());
                visit.setTypeName(messageBean.getTypeName());
                SynchronousVisitTask.createVisit(context,visit);
            }else if(messageBean.getMsgType()==2){
                //自定义消息不弹出通知，使用自定义消息提供个性化服务
                if (StringUtils.getUser(context) != null
                        && messageBean != null
                        && StringUtils.getUser(context).getId().equals(messageBean.getReceiverId())) {
                    processCustomMessage(context, bundle);
                }
            }
        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(action)) {//自定义通知
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(action)) {//打开通知
        } else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(action)) {//富文本
        } else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(action)) {
        }
    }

    /**
     * Bundle getters are typed, so the notification id is read as an int, the connection-change
     * flag as a boolean, and every other key as a string, one "key, value" line each.
     */
    private static String printBundle(Bundle bundle) {
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else if (key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else {
                sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
            }
        }
        return sb.toString();
    }

    /**
     * @param context
     * @param bundle  含 json 格式的消息串
     * @Description:Push消息处理
     */
    private void processCustomMessage(Context context, Bundle bundle) {

        String extras = bundle.getString(JPushInterface.EXTRA_MESSAGE);
        LogUtils.d("", "=================" + extras);
        VisitCommentBean visitCommentBean = GsonUtils.toObject(extras, VisitCommentBean.class);
        Intent intent = new Intent();
        intent.setClass(context, CustmoerVisitActivity.class);
        intent.putExtra("isComment", true);
        // Saves the comment bean through the DAO before any Visit is touched.
        VisitCommentDaoImpl.getInstance(context).createBean(visitCommentBean);

        // Looks up visits by customer code and the signed-in user's id. With at least one match,
        // the first is updated; with none, a new one is built.
        List<Visit> list = SynchronousVisitTask.QueryVisitDateConunt(context, visitCommentBean.getCustomerCode(), StringUtils.getUser(context).getId());
        if (list != null && list.size() > 0) {
            visit = list.get(0);
            visit.setMsgContent(visitCommentBean.getMsgContent());
            visit.setVisitIdTime(visitCommentBean.getCreateTime());
            visit.setSelectUserID(visitCommentBean.getReceiverId());
            visit.setSelectUserName(visitCommentBean.getReceiverName());
            // Adds one to the stored count, e.g. a visit at 3 becomes 4. It is then passed back to
            // createVisit.
            visit.setMsgCount(visit.getMsgCount() + 1);
            SynchronousVisitTask.createVisit(context, visit);
        } else {
            visit = new Visit();
            visit.setVisitId(visitCommentBean.getVisitId());
            visit.setCustomerCode(visitCommentBean.getCustomerCode());
            visit.setUser_id(StringUtils.getUser(context).getId());
            visit.setVisitIdTime(new Date());
            visit.setCustomerName(visitCommentBean.getCustomerName());
            visit.setMsgContent(visitCommentBean.getMsgContent());
            visit.setMsgSendTime(visitCommentBean.getCreateTime());
            visit.setSelectUserID(visitCommentBean.getReceiverId());
            visit.setSelectUserName(visitCommentBean.getReceiverName());
            visit.setCreatePersonName(visitCommentBean.getSenderName());
            visit.setCreatePersonId(visitCommentBean.getSenderId());
            // A new visit from a comment starts at count 1 and is stamped as type 2, whatever the
            // message said. If createVisit returns false, this unsaved object stays in the visit
            // field.
            visit.setMsgCount(1);
            visit.setMsgType(2);
            boolean isboolean = SynchronousVisitTask.createVisit(context, visit);
            if (isboolean) {
                // Reads back the new record, taking the first match.
                visit= (Visit) SynchronousVisitTask.QueryVisitDateConunt(context, visitCommentBean.getCustomerCode(), StringUtils.getUser(context).getId()).get(0);
            }
        }
        // Each screen held in a static Constant field is refreshed only when that field is
        // non-null. The message list gets the Visit and the others get the comment bean.
        if (Constant.messageListActivity != null) {
            Constant.messageListActivity.reFreshAdapter(visit);
        }
        if (Constant.mVisitView != null) {
            Constant.mVisitView.reFresh(visitCommentBean);
        }
        if (Constant.mainActivity != null) {
            // Set just before the main screen is refreshed, and only when that screen is present.
            Constant.isShow = true;
            Constant.mainActivity.reFresh(visitCommentBean);
        }
        if (Constant.messageDetailActivity != null) {
            Constant.messageDetailActivity.reFresh(visitCommentBean);
        }
        // Sends feedback for whichever Visit ended up in the field: the updated match, the re-read
        // new record, or the unsaved new object.
        CommentFeedBackTask commentFeedBackTask = new CommentFeedBackTask(context, visit);
        commentFeedBackTask.execute();

    }

    /**
     * Keeps its own context and Visit, so later changes to the receiver's visit field do not
     * affect a task already created.
     */
    class CommentFeedBackTask extends AsyncTask<String, Void, Response> {
        private Context context;
        private Visit visit;

        public CommentFeedBackTask(Context context, Visit visit) {
            this.context = context;
            this.visit = visit;
        }

        @Override
        protected Response doInBackground(final String... params) {
            Response response = null;
            try {
                VisitCommentRequestContent requestContent = new VisitCommentRequestContent();
                // The request carries the visit's id as the visit message id and uses request code
                // "VIST_0009".
                requestContent.setVisitMsgId(visit.getVisitId());
                Request req = HttpUtils.getRequest(context, "VIST_0009", requestContent);
                // The reply is parsed as TrendRespContent but goes unused, since there is no
                // onPostExecute; on an exception the trace is printed and null is returned.
                response = DXIService.execute(context, RestClient.URL, req, TrendRespContent.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }
    }

}

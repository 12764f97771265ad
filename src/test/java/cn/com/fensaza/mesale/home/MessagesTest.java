/*
 * Drives the home inbox from rows placed straight in the local database: one notice and one visit
 * message with its first comment. It checks how each row is drawn and that a notice opens
 * NoticeDetailsActivity. Opening a visit message is expected to zero its unread count. A reply
 * typed in MessageDetailActivity is then expected to reach the gateway for the visit shown, be
 * added to the local comments and clear the input. The screens share static references in
 * Constant, which are reset before each test.
 */
package cn.com.fensaza.mesale.home;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Date;
import java.util.List;

import cn.com.fensaza.mesale.GatewayTestCase;
import cn.com.fensaza.mesale.R;
import cn.com.fensaza.mesale.activity.home.MessageDetailActivity;
import cn.com.fensaza.mesale.activity.home.MessageListActivity;
import cn.com.fensaza.mesale.activity.home.NoticeDetailsActivity;
import cn.com.fensaza.mesale.db.dao.impl.VisitCommentDaoImpl;
import cn.com.fensaza.mesale.entity.javabean.VisitCommentBean;
import cn.com.fensaza.mesale.entity.table.Visit;
import cn.com.fensaza.mesale.task.SynchronousVisitTask;
import cn.com.fensaza.mesale.util.Constant;

import static org.junit.Assert.assertEquals;

/** Home grid "我的消息": notices and visit messages from the local database; a reply goes out with VIST_0008. */
public class MessagesTest extends GatewayTestCase {

    /** Statics that outlive a test's database and screens. */
    @Before
    public void forgetTheLastTestsScreens() {
        // These static references survive between tests, so a screen from an earlier test could
        // otherwise still receive updates.
        Constant.messageListActivity = null;
        Constant.messageDetailActivity = null;
        Constant.mainActivity = null;
        Constant.mVisitView = null;
    }

    /**
     * A visit message (msgType 2) stored for user 2, created by user 1, named "boss", with the
     * given number of unread messages.
     */
    static Visit visitMessage(long visitId, int unread, String text) {
        Visit visit = new Visit();
        visit.setUser_id(2);
        visit.setMsgType(2);
        visit.setVisitId(visitId);
        visit.setCustomerCode("CUS000001");
        visit.setCustomerName("华东机械");
        visit.setCreatePersonId(1);
        visit.setCreatePersonName("boss");
        visit.setMsgContent(text);
        visit.setVisitIdTime(new Date());
        visit.setMsgCount(unread);
        return visit;
    }

    /**
     * A visit comment on the given visit from one user id to another.
     */
    static VisitCommentBean comment(long visitId, int from, int to, String text) {
        VisitCommentBean bean = new VisitCommentBean();
        bean.setMsgType(2);
        bean.setVisitId(visitId);
        bean.setCustomerCode("CUS000001");
        bean.setCustomerName("华东机械");
        bean.setSenderId(from);
        bean.setReceiverId(to);
        bean.setMsgContent(text);
        bean.setCreateTime(new Date());
        return bean;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void noticesAndVisitMessagesOpenTheirScreensAndAReplyGoesToTheVisitShown() {
        // The rows below are stored for user 2, and the reply's senderId of 2 shows that the demo
        // login is that user.
        logInAsDemo();
        // msgType 1 marks a notice, which carries a title, type and content instead of a visit.
        Visit notice = new Visit();
        notice.setUser_id(2);
        notice.setMsgType(1);
        notice.setTitle("五一放假通知");
        notice.setTypeName("行政");
        notice.setContent("五月一日至三日放假");
        notice.setVisitIdTime(new Date());
        notice.setFailTime(new Date());
        SynchronousVisitTask.createVisit(app(), notice);
        SynchronousVisitTask.createVisit(app(), visitMessage(41, 2, "价格再谈谈"));
        VisitCommentDaoImpl.getInstance(app()).createBean(comment(41, 1, 2, "价格再谈谈"));
        // A stale visit id is left in the static so the test can show that the reply uses the
        // visit opened from the list instead.
        Constant.visitId = 7; // the last visit screen showed another visit

        Intent intent = new Intent(app(), MessageListActivity.class);
        intent.putExtra("back_text", "首页");
        final MessageListActivity inbox = Robolectric.buildActivity(MessageListActivity.class, intent).setup().get();
        final ListView list = (ListView) inbox.findViewById(R.id.pull_mylistView);
        // Rows are loaded asynchronously; the notice comes first and the visit message second.
        waitUntil("the inbox", () -> list.getAdapter().getCount() == 2);
        View noticeRow = list.getAdapter().getView(0, null, list);
        assertEquals("五月一日至三日放假", text(noticeRow, R.id.tv_follow_content));
        View messageRow = list.getAdapter().getView(1, null, list);
        // A message row shows the creator's name in brackets before the text, and the red dot
        // shows the unread count of 2.
        assertEquals("(boss)价格再谈谈", text(messageRow, R.id.tv_follow_content));
        assertEquals("2", text(messageRow, R.id.msg_redpoint));

        list.performItemClick(noticeRow, 0, 0);
        Intent opened = nextStarted(inbox);
        assertEquals(NoticeDetailsActivity.class.getName(), opened.getComponent().getClassName());
        NoticeDetailsActivity noticeScreen = Robolectric.buildActivity(NoticeDetailsActivity.class, opened).setup().get();
        assertEquals("五一放假通知", ((TextView) noticeScreen.findViewById(R.id.notice_title)).getText().toString());

        list.performItemClick(messageRow, 1, 1);
        // Copied so that later reads do not depend on the instance the shadow holds.
        opened = new Intent(nextStarted(inbox));
        assertEquals(MessageDetailActivity.class.getName(), opened.getComponent().getClassName());
        // Opening the message resets its stored unread count to 0.
        assertEquals(0, (int) SynchronousVisitTask.queryBeanById(app(), 41).get(0).getMsgCount());

        final MessageDetailActivity chat = Robolectric.buildActivity(MessageDetailActivity.class, opened).setup().get();
        final ListView talk = (ListView) chat.findViewById(R.id.message_detail_listview);
        // The chat starts with the single stored comment.
        assertEquals(1, talk.getAdapter().getCount());
        type(chat, R.id.et_custmoer_visit_comments_content, "周五面谈");
        click(chat, R.id.btn_custmoer_visit_comments_send);
        waitUntil("the reply shown", () -> talk.getAdapter().getCount() == 2);

        JsonObject sent = gateway.store().find("visitComments", "msgContent", "周五面谈");
        // The reply goes to visit 41, not the stale 7, and is addressed back to the message's
        // creator, user 1.
        assertEquals(41, sent.get("visitId").getAsInt());
        assertEquals(1, sent.get("receiverId").getAsInt());
        assertEquals(2, sent.get("senderId").getAsInt());
        // The reply is kept locally after the original comment, and the input box is emptied.
        List<VisitCommentBean> kept = VisitCommentDaoImpl.getInstance(app()).QueryCommentByIDAndCustomerCode("CUS000001", 2);
        assertEquals("周五面谈", kept.get(1).getMsgContent());
        assertEquals("", ((TextView) chat.findViewById(R.id.et_custmoer_visit_comments_content)).getText().toString());
    }
}

/*
 * Robolectric tests of the app's JPush receiver. Each test broadcasts a custom message the way
 * JPush delivers one, then checks what is stored locally, what reaches the gateway and what open
 * screens show. A notice is kept only while someone is logged in. A comment is kept, with its
 * visit created if missing, then acknowledged with VIST_0009, counted on the inbox row and shown
 * in an open chat. A comment addressed to another user leaves no trace.
 */
package cn.com.fensaza.mesale.home;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

import cn.com.fensaza.mesale.GatewayTestCase;
import cn.com.fensaza.mesale.R;
import cn.com.fensaza.mesale.activity.home.MessageDetailActivity;
import cn.com.fensaza.mesale.activity.home.MessageListActivity;
import cn.com.fensaza.mesale.db.dao.impl.VisitCommentDaoImpl;
import cn.com.fensaza.mesale.entity.javabean.VisitCommentBean;
import cn.com.fensaza.mesale.entity.table.Visit;
import cn.com.fensaza.mesale.task.SynchronousVisitTask;
import cn.com.fensaza.mesale.util.GsonUtils;
import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Custom messages pushed through JPush reach receiver.JPushReceiver as the manifest registers it. */
public class JPushReceiverTest extends GatewayTestCase {

    @Before
    public void forgetTheLastTestsScreens() {
        // Runs MessagesTest's per-test setup on a new instance, so both test classes start from
        // the same state.
        new MessagesTest().forgetTheLastTestsScreens();
    }

    private void push(VisitCommentBean message) {
        // The action and the package category let the receiver registered in the manifest pick the
        // broadcast up; the message travels as JSON under EXTRA_MESSAGE.
        Intent intent = new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED);
        intent.addCategory(app().getPackageName());
        intent.putExtra(JPushInterface.EXTRA_MESSAGE, GsonUtils.toJson(message));
        app().sendBroadcast(intent);
    }

    @Test
    public void aNoticeIsKeptForTheInbox() {
        logInAsDemo();
        VisitCommentBean notice = new VisitCommentBean();
        notice.setMsgType(1);
        notice.setTitle("五一放假通知");
        notice.setContent("五月一日至三日放假");
        notice.setTypeName("行政");
        push(notice);
        // msgType 1 marks a notice. Storing finishes after the broadcast call returns, so the test
        // waits until the query finds it.
        waitUntil("the notice kept", () -> SynchronousVisitTask.QueryVisitDateConunt(app(), 2) != null);

        Visit kept = SynchronousVisitTask.QueryVisitDateConunt(app(), 2).get(0);
        assertEquals(1, (int) kept.getMsgType());
        assertEquals("五一放假通知", kept.getTitle());
        assertEquals("五月一日至三日放假", kept.getContent());
    }

    @Test
    public void aNoticeWhileNobodyIsSignedInIsLeftAlone() {
        VisitCommentBean notice = new VisitCommentBean();
        notice.setMsgType(1);
        notice.setTitle("五一放假通知");
        push(notice);
        // Draining the main looper lets the receiver run through, so the null result means the
        // notice was dropped, not still pending.
        ShadowLooper.idleMainLooper();
        assertNull(SynchronousVisitTask.QueryVisitDateConunt(app(), 2));
    }

    @Test
    public void aCommentOnAVisitNotKeptHereIsKeptWithoutHoldingTheMainThread() {
        logInAsDemo();
        long start = System.currentTimeMillis();
        push(MessagesTest.comment(42, 1, 2, "下周再来"));
        ShadowLooper.idleMainLooper();
        // Visit 42 does not exist locally, so the receiver has to create it. Idling the looper
        // must still return within 5 seconds.
        assertTrue(System.currentTimeMillis() - start < 5000);
        // The visit is created from the comment itself, with msgType 2 and the comment text as its
        // latest message.
        Visit kept = SynchronousVisitTask.queryBeanById(app(), 42).get(0);
        assertEquals(2, (int) kept.getMsgType());
        assertEquals("下周再来", kept.getMsgContent());
        waitUntil("the acknowledgement", () -> gateway.lastRequest("VIST_0009") != null);
    }

    @Test
    public void aCommentToThisUserIsKeptShownAndAcknowledged() {
        logInAsDemo();
        // Visit 41 exists locally, and the gateway holds the incoming comment with isRead 0, so
        // the acknowledgement can be seen setting it to 1.
        SynchronousVisitTask.createVisit(app(), MessagesTest.visitMessage(41, 1, "价格再谈谈"));
        VisitCommentBean comment = MessagesTest.comment(41, 1, 2, "明天带合同来");
        JsonObject onGateway = GsonUtils.toObject(GsonUtils.toJson(comment), JsonObject.class);
        onGateway.addProperty("isRead", 0);
        gateway.store().insert("visitComments", onGateway);

        Intent intent = new Intent(app(), MessageListActivity.class);
        final MessageListActivity inbox = Robolectric.buildActivity(MessageListActivity.class, intent).setup().get();
        final ListView list = (ListView) inbox.findViewById(R.id.pull_mylistView);
        waitUntil("the inbox", () -> list.getAdapter().getCount() == 1);
        Intent chatIntent = new Intent(app(), MessageDetailActivity.class);
        chatIntent.putExtra("visit", SynchronousVisitTask.queryBeanById(app(), 41).get(0));
        MessageDetailActivity chat = Robolectric.buildActivity(MessageDetailActivity.class, chatIntent).setup().get();
        final ListView talk = (ListView) chat.findViewById(R.id.message_detail_listview);

        // The third argument addresses this comment to user 3, and it must not be kept.
        push(MessagesTest.comment(41, 1, 3, "给张三的")); // to another user: left alone
        push(comment);
        // Waits on both the acknowledgement request and the inserted comment reading isRead 1.
        waitUntil("the acknowledgement", () -> gateway.lastRequest("VIST_0009") != null
                && onGateway.get("isRead").getAsInt() == 1);

        assertEquals(41, gateway.lastRequest("VIST_0009").getAsJsonObject("content").get("visitMsgId").getAsInt());
        List<VisitCommentBean> kept = VisitCommentDaoImpl.getInstance(app()).queryAllList();
        // Only the comment to this user is kept.
        assertEquals(1, kept.size());
        assertEquals("明天带合同来", kept.get(0).getMsgContent());
        Visit visit = SynchronousVisitTask.queryBeanById(app(), 41).get(0);
        // The visit now counts 2 messages with the new text as its latest. The open inbox row
        // shows this as the red-point number 2 without gaining a row.
        assertEquals(2, (int) visit.getMsgCount());
        assertEquals("明天带合同来", visit.getMsgContent());
        assertEquals("2", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.msg_redpoint)).getText().toString());
        assertEquals(1, list.getAdapter().getCount());
        // The open chat for visit 41 shows the new comment.
        assertEquals(1, talk.getAdapter().getCount());
    }
}

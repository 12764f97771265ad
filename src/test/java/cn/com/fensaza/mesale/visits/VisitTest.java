/*
 * Drives the customer visit screen from the moment it is opened. openNewVisit() fixes the
 * location, logs in and opens the screen for one customer; the other test classes reuse it. The
 * tests cover several paths: records stored locally and then sent with the place by VIST_0003 and
 * cleared from the phone; a recreate that keeps the visit id; and comments sent to a picked
 * superior and shown again on reopening. They also check that a visit without a place is refused
 * before anything is uploaded. The screen's ActivityController is kept between calls so that a
 * test can recreate the activity.
 */
package cn.com.fensaza.mesale.visits;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

import cn.com.fensaza.mesale.GatewayTestCase;
import cn.com.fensaza.mesale.R;
import cn.com.fensaza.mesale.activity.customer.ClipActivity;
import cn.com.fensaza.mesale.activity.customer.CustmoerVisitActivity;
import cn.com.fensaza.mesale.entity.table.Visit;
import cn.com.fensaza.mesale.task.SynchronousVisitRecordTask;
import cn.com.fensaza.mesale.task.SynchronousVisitTask;
import cn.com.fensaza.mesale.util.Constant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** A visit to a customer: the record tab (text, the place and its map picture) sent by VIST_0003. */
public class VisitTest extends GatewayTestCase {

    /**
     * Set by openNewVisit; recreate() needs the controller, not just the activity.
     */
    private ActivityController<CustmoerVisitActivity> mVisitScreen;

    /** The visit screen as the customer hub opens it for a customer without contacts. */
    CustmoerVisitActivity openNewVisit() {
        new SignInTest().atLujiazui();
        logInAsDemo();
        Intent intent = new Intent(app(), CustmoerVisitActivity.class);
        intent.putExtra("customer", SignInTest.customer("C0001", "上海滨江公司"));
        mVisitScreen = Robolectric.buildActivity(CustmoerVisitActivity.class, intent).setup();
        final CustmoerVisitActivity visit = mVisitScreen.get();
        // The record tab's views may not exist right after setup, so the test waits for the list
        // to appear.
        waitUntil("the record tab", () -> visit.findViewById(R.id.cusmoer_record_listview_chat) != null);
        return visit;
    }

    @Test
    public void aVisitKeepsItsRecordsLocallyUntilSentWithThePlace() {
        final CustmoerVisitActivity visit = openNewVisit();
        // The gateway's store records each visit id it hands out, and Constant.visitId must hold
        // that same id.
        long visitId = gateway.store().list("visitIds").get(0).get("id").getAsLong();
        assertEquals(visitId, Constant.visitId);
        List<Visit> unsent = SynchronousVisitTask.queryBeanById(app(), visitId);
        assertEquals("C0001", unsent.get(0).getCustomerCode());

        type(visit, R.id.et_visit_record_content, "客户想要报价");
        click(visit, R.id.btn_custmoer_visit_record_send);
        // Sending a text record writes it to the local database before anything reaches the
        // server.
        assertEquals("客户想要报价", SynchronousVisitRecordTask.queryAllVisitRecord(app(), visitId).get(0).getRecordContent());

        click(visit, R.id.ll_cusmoer_visit_sign);
        SignInTest.pickPlace(visit);
        final ListView records = (ListView) visit.findViewById(R.id.cusmoer_record_listview_chat);
        // Two rows: the text record plus the map picture that picking the place adds.
        waitUntil("the map picture in the records", () -> records.getAdapter().getCount() == 2);

        click(visit, R.id.title_bar_right_button);
        ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.buttonLayout)).getChildAt(0).performClick();
        waitUntil("the visit sent", () -> visit.isFinishing());

        JsonObject sent = gateway.store().list("visits").get(0);
        assertEquals(visitId, sent.get("visitId").getAsLong());
        assertEquals("C0001", sent.get("customerCode").getAsString());
        assertEquals("上海市浦东新区世纪大道与陆家嘴环路交叉口", sent.get("signInAddress").getAsString());
        JsonArray sentRecords = sent.getAsJsonArray("visitRecords");
        assertEquals(2, sentRecords.size());
        assertEquals(1, sentRecords.get(0).getAsJsonObject().get("recordType").getAsInt());
        // Record types in sending order: 1 for the text, 4 for the map picture, whose recordUrl is
        // the uploaded file's URL.
        assertEquals(4, sentRecords.get(1).getAsJsonObject().get("recordType").getAsInt());
        assertEquals(gateway.store().list("files").get(0).get("fileUrl"), sentRecords.get(1).getAsJsonObject().get("recordUrl"));
        // After sending, the queries return null rather than empty lists, so both the local
        // records and the local visit are gone.
        assertNull(SynchronousVisitRecordTask.queryAllVisitRecord(app(), visitId));
        assertNull(SynchronousVisitTask.queryBeanById(app(), visitId));
    }

    @Test
    public void aRecreatedVisitKeepsItsTwoTabsAndItsVisit() {
        openNewVisit();
        long visitId = Constant.visitId;
        mVisitScreen.recreate();
        // After recreate, the fragment container must hold its two tabs and the visit id must be
        // unchanged. A single visitIds row shows that no new id was requested.
        assertEquals(2, ((ViewGroup) mVisitScreen.get().findViewById(R.id.customer_visit_fragment)).getChildCount());
        assertEquals(visitId, Constant.visitId);
        assertEquals(1, gateway.store().list("visitIds").size());
    }

    @Test
    public void commentsGoToTheChosenSuperiorAndShowAgainWhenTheVisitGoesOn() {
        CustmoerVisitActivity visit = openNewVisit();
        long visitId = Constant.visitId;
        click(visit, R.id.radiobutton_comments);
        assertTrue(visit.findViewById(R.id.cusmoer_comment_listview_chat).isShown());
        // the superiors load in the background: tap until their picker opens
        waitUntil("the superiors' picker", () -> {
            click(visit, R.id.tv_bossUser);
            return Shadows.shadowOf(app()).getLatestPopupWindow() != null;
        });
        PopupWindow superiors = Shadows.shadowOf(app()).getLatestPopupWindow();
        superiors.getContentView().findViewById(R.id.tv_wheel_ok).performClick();
        // Confirming the picker without moving it keeps its default superior, which the store
        // answers as 王总; the sent receiverId is 1.
        assertEquals("王总", ((TextView) visit.findViewById(R.id.tv_bossUser)).getText().toString());
        type(visit, R.id.et_custmoer_visit_comments_content, "请帮忙看看报价");
        click(visit, R.id.btn_custmoer_visit_comments_send);
        final ListView comments = (ListView) visit.findViewById(R.id.cusmoer_comment_listview_chat);
        waitUntil("the comment shown", () -> comments.getAdapter().getCount() == 1);
        JsonObject sent = gateway.store().list("visitComments").get(0);
        assertEquals("请帮忙看看报价", sent.get("msgContent").getAsString());
        assertEquals(1, sent.get("receiverId").getAsInt());
        assertEquals(visitId, sent.get("visitId").getAsLong());
        assertEquals("C0001", sent.get("customerCode").getAsString());

        // opened again from the messages, as stored
        Visit unsent = SynchronousVisitTask.queryBeanById(app(), visitId).get(0);
        assertEquals("请帮忙看看报价", unsent.getMsgContent());
        Intent intent = new Intent(app(), CustmoerVisitActivity.class);
        intent.putExtra("back_text", "拜访");
        intent.putExtra("visit", unsent);
        CustmoerVisitActivity again = Robolectric.buildActivity(CustmoerVisitActivity.class, intent).setup().get();
        ListView shown = (ListView) again.findViewById(R.id.cusmoer_comment_listview_chat);
        assertEquals(1, shown.getAdapter().getCount());
        // Reopening from the stored Visit shows its comment and restores the same
        // Constant.visitId.
        assertEquals(visitId, Constant.visitId);
    }

    @Test
    public void aCancelledCropOrAPlaceWithoutMapPictureSendsNothingAndTheVisitNeedsThePlace() {
        CustmoerVisitActivity visit = openNewVisit();
        click(visit, R.id.ll_cusmoer_visit_sign);
        Intent location = Shadows.shadowOf(visit).getNextStartedActivity();
        // The location result carries local_clear set, so no place is kept for the visit.
        Shadows.shadowOf(visit).receiveResult(location, 100, new Intent().putExtra("local_clear", true));

        click(visit, R.id.ll_visit_record_picture);
        Shadows.shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.photograph).performClick();
        Intent camera = Shadows.shadowOf(visit).getNextStartedActivity();
        // The camera returns OK with no data, and the crop that follows is cancelled; idling the
        // looper lets any follow-up work run.
        Shadows.shadowOf(visit).receiveResult(camera, Activity.RESULT_OK, null);
        Intent clip = SignInTest.started(visit, ClipActivity.class);
        Shadows.shadowOf(visit).receiveResult(clip, Activity.RESULT_CANCELED, null);
        ShadowLooper.idleMainLooper();

        // Sending without a place only raises this dialog. No file is uploaded and no VIST_0003
        // request is made.
        click(visit, R.id.title_bar_right_button);
        TextView message = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.messageTextView);
        assertEquals("请完成签到！", message.getText().toString());
        assertTrue(gateway.store().list("files").isEmpty());
        assertNull(gateway.lastRequest("VIST_0003"));
    }
}

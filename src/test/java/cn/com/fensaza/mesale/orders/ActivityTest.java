/*
 * Drives the marketing activity screens end to end against the gateway: the list, the hub of one
 * activity with its follow-ups, its detail, and the add and edit forms. ACTIVITY is the record
 * that most tests seed or pass as the hub's bean, hub starts the hub with it, and chooseNextDay
 * sets the date dialog that the forms open. The add and edit tests first load dictionaries and
 * products into the local database. They then fill the form through pickers and dialogs and read
 * the saved record back from the gateway store.
 */
package cn.com.fensaza.mesale.orders;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.NumberPicker;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import cn.com.fensaza.mesale.R;
import cn.com.fensaza.mesale.activity.home.ContactFollowInActivity;
import cn.com.fensaza.mesale.activity.more.activity.*;
import cn.com.fensaza.mesale.activity.more.clue.ClueActivity;
import cn.com.fensaza.mesale.activity.more.customer.CustomerActivity;
import cn.com.fensaza.mesale.entity.table.*;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Marketing activities: browse, hub with follow-ups, detail, add and edit. */
public class ActivityTest extends OrdersTestCase {

    /**
     * Single quotes keep the JSON readable, and seed and entity turn them into double quotes
     * before parsing. dataCode ACT00001 is the key that follow-ups and the edit test match on.
     */
    static final String ACTIVITY = "{'id':1,'dataCode':'ACT00001','activityName':'新品推介会',"
            + "'customerName':'上海明达贸易有限公司','chargePersonCode':'U0002','activityType':'007002',"
            + "'activityTypeDisplay':'会议','priority':'008001','priorityDisplay':'高','activityState':'009001',"
            + "'activityStateDisplay':'计划中','planBeginTime':'2024-05-10 09:00:00','planEndTime':'2024-05-10 17:00:00',"
            + "'activitySite':'浦东会议中心','clueCode':'CLU00001','clueName':'打印机需求线索'}";

    /**
     * Starts the hub for ACTIVITY. Its back text 活动 later shows as the detail screen's back
     * button.
     */
    ActivityHomeActivity hub() {
        return start(ActivityHomeActivity.class, new Intent().putExtra("back_text", "活动")
                .putExtra("selectIf", true).putExtra("bean", entity(ACTIVITY, ActivityEntity.class)));
    }

    /** In the date dialog just opened: the day after the one shown, on the hour. */
    static void chooseNextDay(int hour) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        NumberPicker date = (NumberPicker) dialog.findViewById(R.id.np_date);
        // Moves the date picker one step on from the value it opened with, so the chosen day is
        // the one after the shown day. The hour and minute are set outright.
        date.setValue(date.getValue() + 1);
        ((NumberPicker) dialog.findViewById(R.id.np_hour)).setValue(hour);
        ((NumberPicker) dialog.findViewById(R.id.np_minute)).setValue(0);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper(); // the dialog hands the click on through its handler
    }

    @Test
    public void browseActivitiesAndOpenOne() {
        seed("activities", ACTIVITY);
        // A second activity with its own name and code. The list shows it in row 0 and the first
        // activity in row 1.
        seed("activities", ACTIVITY.replace("新品推介会", "客户答谢会").replace("ACT00001", "ACT00002"));
        logInAsDemo();
        ActivitiesActivity screen = start(ActivitiesActivity.class, new Intent().putExtra("back_text", "更多"));
        ListView list = list(screen, R.id.pull_mylistView);
        waitForRows(list, 2);
        assertEquals("客户答谢会", rowText(list, 0, R.id.tv_activity_name));
        // Tapping position 1 must start the hub for 新品推介会, which open checks and then launches.
        list.performItemClick(null, 1, 1);
        assertEquals("新品推介会", text(open(ActivityHomeActivity.class, screen), R.id.tv_name));
    }

    @Test
    public void activityHubShowsFollowUpsAndAddsOne() {
        // The follow-up is tied to the hub's activity through activityCode ACT00001.
        seed("trends", "{'activityCode':'ACT00001','followWay':'038001','followContent':'场地已预订',"
                + "'followTime':'2024-05-02 10:00:00','commentsCount':0}");
        logInAsDemo();
        ActivityHomeActivity hub = hub();
        ListView trends = list(hub, R.id.listview);
        waitForRows(trends, 1);
        assertEquals("场地已预订", rowText(trends, 0, R.id.tv_textContent));
        type(hub, R.id.trend_content, "邀请函已发出");
        click(hub, R.id.submit_trend);
        waitForRows(trends, 2);
        // The new follow-up was sent with the code of the hub's activity.
        assertEquals("ACT00001", sent("TRE_0002").getAsJsonObject("trends").get("activityCode").getAsString());
    }

    @Test
    public void activityDetailOpensAfterAFollowUp() {
        logInAsDemo();
        ActivityHomeActivity hub = hub();
        click(hub, R.id.add_type_trend);
        assertEquals(ContactFollowInActivity.class.getName(),
                shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
        hub.findViewById(R.id.RLayout_head).performClick();
        ActivityDetailActivity detail = open(ActivityDetailActivity.class, hub);
        assertEquals("活动", text(detail, R.id.title_bar_left_button));
        assertEquals("新品推介会", text(detail, R.id.tv_name));
        // The stored end time 2024-05-10 17:00:00 is shown without seconds.
        assertEquals("2024-05-10 17:00", text(detail, R.id.tv_planEndTime));
    }

    @Test
    public void addAnActivityFromAClueAndTheListReloads() {
        logInAsDemo();
        // Loads the gateway's dictionaries and products locally so the form's pickers have rows.
        syncLocalData();
        // The controller is kept so the listing can be stopped while the form is in front and
        // restarted afterwards, which is when it reloads.
        ActivityController<ActivitiesActivity> listing = Robolectric.buildActivity(ActivitiesActivity.class,
                new Intent().putExtra("back_text", "更多")).setup();
        waitForTasks();
        click(listing.get(), R.id.title_bar_right_button);
        AddNewAvtivitiesActivity form = open(AddNewAvtivitiesActivity.class, listing.get());
        listing.pause().stop();
        waitForTasks();
        type(form, R.id.et_activity_name, "渠道商大会");
        // Result code 10 returns the customer as the bean extra without running CustomerActivity.
        pickWith(form, R.id.lLayout_customer, CustomerActivity.class, 10, entity(OrderTest.CUSTOMER, Customer.class));
        click(form, R.id.rLayout_activity_sources);
        pick(0);
        pickWith(form, R.id.rLayout_activity_clue, ClueActivity.class, 12,
                entity("{'clueName':'打印机需求线索','clueCode':'CLU00001'}", ClueEntity.class));
        click(form, R.id.rLayout_type);
        // The second type is the one the asserts below expect: code 007002, shown as 会议.
        pick(1);
        click(form, R.id.rLayout_priority);
        pick(0);
        click(form, R.id.rLayout_ctivity_status);
        pick(0);
        click(form, R.id.rLayout_plan_startTime);
        chooseNextDay(9);
        click(form, R.id.rLayout_plan_endTime);
        // The end is set to the next day at 17:00, which the saved planEndTime ends with.
        chooseNextDay(17);
        type(form, R.id.tv_addnew_remark_content, "带样机");
        click(form, R.id.title_bar_right_button);
        // Waits for the form to finish, the sign that saving is done.
        waitUntilDone(form);

        JsonObject saved = gateway.store().find("activities", "activityName", "渠道商大会");
        assertEquals("CLU00001", saved.get("clueCode").getAsString());
        assertEquals("007002", saved.get("activityType").getAsString());
        assertEquals("会议", saved.get("activityTypeDisplay").getAsString()); // the edit form needs the name
        assertEquals("带样机", saved.get("remark").getAsString());
        assertTrue(saved.get("planEndTime").getAsString().endsWith("17:00:00"));
        // Brings the stopped listing back to the front, which reloads it with the new activity.
        listing.restart().start().resume();
        ListView list = list(listing.get(), R.id.pull_mylistView);
        waitForRows(list, 1);
        assertEquals("活动类型：会议", rowText(list, 0, R.id.tv_activity_type));
    }

    @Test
    public void editAnActivityFromItsDetail() {
        seed("activities", ACTIVITY);
        logInAsDemo();
        syncLocalData();
        ActivityHomeActivity hub = hub();
        hub.findViewById(R.id.RLayout_head).performClick();
        ActivityDetailActivity detail = open(ActivityDetailActivity.class, hub);
        click(detail, R.id.title_bar_right_button);
        // The form opens in edit mode, filled from the activity: the title reads 修改活动 and the
        // source reads 线索.
        AddNewAvtivitiesActivity form = open(AddNewAvtivitiesActivity.class, detail);
        assertEquals("修改活动", text(form, R.id.title_bar_title_textview));
        assertEquals("线索", text(form, R.id.tv_activity_sources));
        // Lets the form's background tasks finish before anything is typed.
        waitForTasks();
        type(form, R.id.et_activity_site, "静安会议中心");
        click(form, R.id.rLayout_ctivity_status);
        // The second status, saved with the display text 已完成.
        pick(1);
        click(form, R.id.title_bar_right_button);
        waitUntilDone(form);

        JsonObject saved = gateway.store().find("activities", "dataCode", "ACT00001");
        assertEquals("静安会议中心", saved.get("activitySite").getAsString());
        assertEquals("已完成", saved.get("activityStateDisplay").getAsString());
        // The clue link survives an edit that never touched it.
        assertEquals("CLU00001", saved.get("clueCode").getAsString());
    }
}

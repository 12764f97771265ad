/*
 * Drives the main screen's Schedule tab against the test gateway. Each test seeds gateway rows,
 * opens the tab through scheduleTab, and uses waitUntil until the lists show the expected
 * tv_content texts in order. rows and waitForRows build every adapter row afresh, so rows off
 * screen or never laid out still count. New entries go through newEntry and then save, which hands
 * result 10 back to the tab; the tests then check the refreshed list and the stored gateway row.
 * Seeded dates come from the current clock, so each run works on the day and month it runs in.
 */
package cn.com.fensaza.mesale.schedule;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import cn.com.fensaza.mesale.GatewayTestCase;
import cn.com.fensaza.mesale.R;
import cn.com.fensaza.mesale.activity.MainActivity;
import cn.com.fensaza.mesale.activity.more.customer.CustomerActivity;
import cn.com.fensaza.mesale.activity.schedule.AddNewScheduleActivity;
import cn.com.fensaza.mesale.activity.schedule.RecordDetailActivity;
import cn.com.fensaza.mesale.activity.schedule.ScheduleDetailsActivity;
import cn.com.fensaza.mesale.activity.schedule.ScheduleListActivity;
import cn.com.fensaza.mesale.entity.table.Customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The Schedule tab of the main screen: its day view (RPT_0002) and month view (CAL_0004), the lists they open, and
 * new entries from its "+" (a note, CAL_0005; a follow-up, TRE_0002).
 */
public class ScheduleTabTest extends GatewayTestCase {

    /**
     * Seeded date fields use this pattern, to the second, in the JVM's default time zone.
     */
    static final SimpleDateFormat STAMP = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /** Logs in, opens the main screen and taps its Schedule tab. */
    MainActivity scheduleTab() {
        // setup() runs create, start and resume, so the tab's first load can already be under way
        // when this returns.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, logInAsDemo()).setup().get();
        ((ViewGroup) main.findViewById(R.id.tab_widget)).getChildAt(2).performClick();
        ShadowLooper.idleMainLooper();
        return main;
    }

    /** The day view (0) or the month view (1) in the tab. */
    static View view(Activity main, int which) {
        return ((ViewGroup) main.findViewById(R.id.schedule_center_layout)).getChildAt(which);
    }

    /** What the rows of a list show in tv_content. */
    static List<String> rows(View root, int listId) {
        ListView list = (ListView) root.findViewById(listId);
        List<String> texts = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // getView with a null convertView builds each row anew, so this reads every adapter
            // item, not just the shown children; each row layout must hold a tv_content TextView.
            texts.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tv_content)).getText().toString());
        }
        return texts;
    }

    static void waitForRows(final View root, final int listId, final String... texts) {
        // The whole list must match in order, so an extra, missing or reordered row keeps it
        // waiting; with no texts it waits for an empty list.
        waitUntil("rows " + Arrays.toString(texts), () -> Arrays.asList(texts).equals(rows(root, listId)));
    }

    /** Stores an entry of the user (or of another user) at the given time. */
    void seed(String table, String dateKey, Calendar at, String textKey, String text, String owner) {
        // U0002 is the demo user, as the chargePersonCode assertions below show; rows seeded for
        // other codes must stay out of the views.
        JsonObject row = JsonParser.parseString("{'chargePersonCode': '" + owner + "'}").getAsJsonObject();
        row.addProperty(dateKey, STAMP.format(at.getTime()));
        row.addProperty(textKey, text);
        gateway.store().insert(table, row);
    }

    static Calendar day(int year, int month, int day) {
        Calendar c = Calendar.getInstance();
        // Month is Calendar's 0-based month, and the time is fixed at 09:30:00. STAMP drops the
        // leftover milliseconds.
        c.set(year, month, day, 9, 30, 0);
        return c;
    }

    @Test
    public void theDayViewShowsTheChosenDaysEntriesOfTheUser() {
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 9);
        // Maps DAY_OF_WEEK (Sunday 1 … Saturday 7) to a Monday-first index 0–6, matching
        // "一二三四五六日": Monday 2 gives (2+5)%7 = 0, Sunday 1 gives 6.
        int todayPos = (today.get(Calendar.DAY_OF_WEEK) + 5) % 7;
        Calendar other = (Calendar) today.clone();
        // Moves to the next cell of the same week row, wrapping at its end. Wednesday (2) moves +1
        // day to Thursday, and Sunday (6) moves (0 - 6) = -6 days back to that week's Monday.
        other.add(Calendar.DAY_OF_MONTH, (todayPos + 1) % 7 - todayPos);
        // Only the U0002 rows dated today may appear at first; U0003's note and the other day's
        // note must stay out.
        seed("records", "markDate", today, "recordContent", "今天的记事", "U0002");
        seed("records", "markDate", today, "recordContent", "张三的记事", "U0003");
        seed("activities", "planBeginTime", today, "activityName", "今天的活动", "U0002");
        seed("trends", "followTime", today, "followContent", "今天的跟进", "U0002");
        seed("records", "markDate", other, "recordContent", "另一天的记事", "U0002");

        MainActivity main = scheduleTab();
        final View dayView = view(main, 0);
        // The records list is the one waited on. The activity and trend lists are then read at
        // once, so they must be filled by the same load.
        waitForRows(dayView, R.id.lsv_record, "今天的记事");
        assertEquals(Arrays.asList("今天的活动"), rows(dayView, R.id.lsv_activity));
        assertEquals(Arrays.asList("今天的跟进"), rows(dayView, R.id.lsv_trend));
        // The header shows the date, two spaces and the weekday, e.g. a Wednesday gives todayPos 2
        // and "星期三".
        assertEquals(new SimpleDateFormat("yyyy年MM月dd日").format(today.getTime()) + "  星期" + "一二三四五六日".charAt(todayPos),
                ((TextView) dayView.findViewById(R.id.tv_date)).getText().toString());

        // The week grid is the flipper's current child, and its positions follow the same
        // Monday-first index.
        AdapterView<?> week = (AdapterView<?>) ((ViewFlipper) dayView.findViewById(R.id.vflip_dayView)).getCurrentView();
        week.performItemClick(null, (todayPos + 1) % 7, 0);
        waitForRows(dayView, R.id.lsv_record, "另一天的记事");
        assertEquals(Collections.emptyList(), rows(dayView, R.id.lsv_trend));
        // tv_date_today takes the view back to today, so today's note must show again.
        dayView.findViewById(R.id.tv_date_today).performClick();
        waitForRows(dayView, R.id.lsv_record, "今天的记事");

        dayView.findViewById(R.id.ELaoyt_record_head).performClick();
        // nextStarted takes the intent the header click started, which must open the schedule
        // details screen.
        Intent details = nextStarted(main);
        assertEquals(ScheduleDetailsActivity.class.getName(), details.getComponent().getClassName());
        Activity detail = Robolectric.buildActivity(ScheduleDetailsActivity.class, details).setup().get();
        assertEquals("日程详情", ((TextView) detail.findViewById(R.id.title_bar_title_textview)).getText().toString());
    }

    @Test
    public void theMonthViewShowsAMonthAndItsListsPageAndOpenARecord() {
        Calendar now = Calendar.getInstance();
        int year = now.get(Calendar.YEAR);
        int month = now.get(Calendar.MONTH);
        // 0-based index of the next month; the year stays the same.
        int next = (month + 1) % 12;
        seed("records", "markDate", day(year, month, 1), "recordContent", "月初盘点", "U0002");
        // Same month and day a year back: the view must filter on the year too, not just the
        // month.
        seed("records", "markDate", day(year - 1, month, 1), "recordContent", "去年的记事", "U0002");
        seed("records", "markDate", day(year, month, 2), "recordContent", "张三的记事", "U0003");
        seed("activities", "planBeginTime", day(year, month, 3), "activityName", "新品发布会", "U0002");
        seed("trends", "followTime", day(year, month, 4), "followContent", "回访王经理", "U0002");
        // The twelve next-month notes are seeded from day 12 down to day 1, so the order checks
        // below prove the list sorts by date and not by insertion.
        for (int i = 12; i >= 1; i--) {
            seed("records", "markDate", day(year, next, i), "recordContent", "记事" + i, "U0002");
        }

        MainActivity main = scheduleTab();
        main.findViewById(R.id.tv_monthView).performClick();
        ShadowLooper.idleMainLooper();
        final View monthView = view(main, 1);
        waitForRows(monthView, R.id.lsv_record, "月初盘点");
        assertEquals(Arrays.asList("新品发布会"), rows(monthView, R.id.lsv_activity));
        assertEquals(Arrays.asList("回访王经理"), rows(monthView, R.id.lsv_trend));

        ((AdapterView<?>) monthView.findViewById(R.id.hlist_month)).performItemClick(null, next, next);
        // Only ten of the twelve next-month notes show here; the rest appear only through the list
        // screen's paging below.
        waitUntil("the next month's records", () -> rows(monthView, R.id.lsv_record).size() == 10);
        // The header shows the 1-based month, hence next + 1.
        assertEquals(year + "年" + (next + 1) + "月", ((TextView) monthView.findViewById(R.id.tv_date_YearMonth)).getText().toString());
        // "记事1" comes first although it was seeded last, as the list is ordered by date.
        assertEquals("记事1", rows(monthView, R.id.lsv_record).get(0));
        assertEquals(Collections.emptyList(), rows(monthView, R.id.lsv_trend));

        monthView.findViewById(R.id.ELaoyt_record_head).performClick();
        Intent listIntent = nextStarted(main);
        assertEquals(ScheduleListActivity.class.getName(), listIntent.getComponent().getClassName());
        final ScheduleListActivity list = Robolectric.buildActivity(ScheduleListActivity.class, listIntent).setup().get();
        // The list screen's first page also holds ten rows, and the visible footer offers more.
        waitUntil("a page of records", () -> rows(list.getWindow().getDecorView(), R.id.pull_mylistView).size() == 10);
        assertEquals(View.VISIBLE, list.findViewById(R.id.lLayout_footer).getVisibility());
        click(list, R.id.lLayout_footer);
        // Idling a second lets the delayed load-more work run.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        waitUntil("the second page", () -> rows(list.getWindow().getDecorView(), R.id.pull_mylistView).size() == 12);
        assertEquals("记事12", rows(list.getWindow().getDecorView(), R.id.pull_mylistView).get(11));
        // With all twelve rows loaded the footer is hidden.
        assertEquals(View.GONE, list.findViewById(R.id.lLayout_footer).getVisibility());

        ListView rowsView = (ListView) list.findViewById(R.id.pull_mylistView);
        // The click listener sits on LLayout_root inside each row view getView builds, so a fresh
        // row for item 11 is enough to open its record.
        rowsView.getAdapter().getView(11, null, rowsView).findViewById(R.id.LLayout_root).performClick();
        Intent detailIntent = Shadows.shadowOf(list).getNextStartedActivity();
        Activity detail = Robolectric.buildActivity(RecordDetailActivity.class, detailIntent).setup().get();
        // The content is shown after two full-width spaces of indent.
        assertEquals("　　记事12", ((TextView) detail.findViewById(R.id.tv_record_content)).getText().toString());
        // The record time is shown to the minute, e.g. "yyyy-MM-12 09:30" for the next month.
        assertEquals("记录时间:" + next12(year, next), ((TextView) detail.findViewById(R.id.tv_record_time)).getText().toString());
    }

    /** The tab's "+" for result 0: the new-entry screen as the tab starts it, with the type chosen in its pop-up. */
    AddNewScheduleActivity newEntry(MainActivity main, int type) {
        // Looks up the title bar button from the parent of schedule_center_layout, which scopes
        // the search to the tab's layout rather than the whole screen.
        ViewGroup program = (ViewGroup) main.findViewById(R.id.schedule_center_layout).getParent();
        program.findViewById(R.id.title_bar_right_button).performClick();
        AddNewScheduleActivity add = Robolectric.buildActivity(AddNewScheduleActivity.class, nextStarted(main)).setup().get();
        click(add, R.id.layout_schedule_type);
        View popup = Shadows.shadowOf(app()).getLatestPopupWindow().getContentView();
        ((AdapterView<?>) popup.findViewById(R.id.country)).performItemClick(null, type, type);
        popup.findViewById(R.id.tv_wheel_ok).performClick();
        return add;
    }

    /** Saves, and hands the result back to the tab as the finished screen does. */
    void save(MainActivity main, final AddNewScheduleActivity add) {
        click(add, R.id.title_bar_right_button);
        // The screen finishes only after its save request is answered, so isFinishing marks that
        // the entry is stored.
        waitUntil("the entry saved", () -> add.isFinishing());
        assertEquals(10, Shadows.shadowOf(add).getResultCode());
        // The view's update is checked only after the tab receives result 10.
        Shadows.shadowOf(main).receiveResult(Shadows.shadowOf(main).getNextStartedActivity(), 10, null);
    }

    @Test
    public void aNewNoteIsStoredAndTheDayViewShowsIt() {
        MainActivity main = scheduleTab();
        View dayView = view(main, 0);
        // Waits for the first day load so the tab's load has already run before the new entry is
        // added.
        waitUntil("the day loaded", () -> gateway.lastRequest("RPT_0002") != null);
        AddNewScheduleActivity add = newEntry(main, 0);
        assertEquals("便签", ((TextView) add.findViewById(R.id.tv_schedule_type)).getText().toString());
        assertEquals(View.GONE, add.findViewById(R.id.layout_schedule_customer).getVisibility());
        type(add, R.id.tv_content, "下午整理报价单");
        save(main, add);

        waitForRows(dayView, R.id.lsv_record, "下午整理报价单");
        // The gateway stores the note under the logged-in user's code.
        assertEquals("U0002", gateway.store().find("records", "recordContent", "下午整理报价单").get("chargePersonCode").getAsString());
    }

    @Test
    public void aNewFollowUpIsForTheCustomerPickedAndTheMonthViewShowsIt() {
        MainActivity main = scheduleTab();
        main.findViewById(R.id.tv_monthView).performClick();
        waitUntil("the month loaded", () -> gateway.lastRequest("CAL_0004") != null);
        View monthView = view(main, 1);
        AddNewScheduleActivity add = newEntry(main, 1);
        assertEquals(View.VISIBLE, add.findViewById(R.id.layout_schedule_customer).getVisibility());
        type(add, R.id.tv_content, "电话回访");
        click(add, R.id.title_bar_right_button);
        // A follow-up with no customer is not sent.
        assertNull(gateway.lastRequest("TRE_0002"));

        click(add, R.id.layout_schedule_customer);
        Intent pick = Shadows.shadowOf(add).getNextStartedActivity();
        assertEquals(CustomerActivity.class.getName(), pick.getComponent().getClassName());
        assertTrue(pick.getBooleanExtra("isrelevance", false));
        Customer customer = new Customer();
        customer.setDataCode("C0009");
        customer.setCustomerName("上海华美");
        // The picker answers with result 10 and the chosen Customer in its "bean" extra.
        Shadows.shadowOf(add).receiveResult(pick, 10, new Intent(pick).putExtra("bean", customer));
        assertEquals("上海华美", ((TextView) add.findViewById(R.id.tv_schedule_customer)).getText().toString());
        save(main, add);

        waitForRows(monthView, R.id.lsv_trend, "电话回访");
        JsonObject trend = gateway.store().find("trends", "followContent", "电话回访");
        assertEquals("C0009", trend.get("customerCode").getAsString());
        // The follow-up type picked in the pop-up sets this followWay code.
        assertEquals("038005", trend.get("followWay").getAsString());
        assertEquals("U0002", trend.get("chargePersonCode").getAsString());
    }

    @Test
    public void anEmptyNoteIsNotSent() {
        MainActivity main = scheduleTab();
        AddNewScheduleActivity add = newEntry(main, 0);
        // Content of only spaces counts as empty: no CAL_0005 request is sent and the screen stays
        // open.
        type(add, R.id.tv_content, "   ");
        click(add, R.id.title_bar_right_button);
        assertNull(gateway.lastRequest("CAL_0005"));
        assertEquals(false, add.isFinishing());
    }

    /**
     * The record time text for the 12th of that month at 09:30, in the detail screen's minute-only
     * format.
     */
    private static String next12(int year, int month) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(day(year, month, 12).getTime());
    }
}

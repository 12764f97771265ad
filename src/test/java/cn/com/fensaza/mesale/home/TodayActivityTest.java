/*
 * Checks that TodayActivity, opened for tomorrow, counts and lists only the rows owned by U0002
 * that are dated that day, and that tapping a row starts the matching detail screen. at and entry
 * build JSON rows with dates relative to now, seed stores them in the gateway, open starts the
 * screen with its Intent extras, and row fetches the clickable part of a list row. The screen
 * fills in asynchronously, so the test waits for one count before it reads the rest.
 */
package cn.com.fensaza.mesale.home;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import cn.com.fensaza.mesale.GatewayTestCase;
import cn.com.fensaza.mesale.R;
import cn.com.fensaza.mesale.activity.home.TodayActivity;
import cn.com.fensaza.mesale.activity.more.activity.ActivityHomeActivity;
import cn.com.fensaza.mesale.activity.schedule.TrendDetailActivity;
import cn.com.fensaza.mesale.entity.table.ActivityEntity;
import cn.com.fensaza.mesale.entity.table.TrendEntity;

import static org.junit.Assert.assertEquals;

/** Home grid "今天"/"明天": RPT_0002 shows the day's counts and lists, each row opening its detail. */
public class TodayActivityTest extends GatewayTestCase {

    /**
     * Shifts today by the given days with Calendar, which rolls over month and year ends, then
     * sets the hour and minute 30. The seconds keep the current clock, so at(1, 8) gives
     * tomorrow's date with 08:30 and whatever second it is now.
     */
    static String at(int daysFromToday, int hour) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, daysFromToday);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, 30);
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(c.getTime());
    }

    static JsonObject entry(String owner, String dateKey, String date, String textKey, String text) {
        JsonObject row = new JsonObject();
        row.addProperty("chargePersonCode", owner);
        row.addProperty(dateKey, date);
        row.addProperty(textKey, text);
        return row;
    }

    /**
     * Of these six rows, those owned by U0002 and dated tomorrow are one activity, one record and
     * two trends. The activity dated today and the one owned by U0003 are here only to be left out
     * of the counts.
     */
    private void seed() {
        gateway.store().insert("activities", entry("U0002", "planBeginTime", at(1, 9), "activityName", "新品发布会"));
        gateway.store().insert("activities", entry("U0002", "planBeginTime", at(0, 9), "activityName", "今天的展会"));
        gateway.store().insert("activities", entry("U0003", "planBeginTime", at(1, 10), "activityName", "张三的活动"));
        gateway.store().insert("records", entry("U0002", "markDate", at(1, 11), "recordContent", "带样品"));
        gateway.store().insert("trends", entry("U0002", "followTime", at(1, 14), "followContent", "回访华东客户"));
        gateway.store().insert("trends", entry("U0002", "followTime", at(1, 8), "followContent", "早上电话"));
    }

    private TodayActivity open(long time, String title) {
        Intent intent = new Intent(app(), TodayActivity.class);
        intent.putExtra("back_text", "首页");
        intent.putExtra("time", time);
        intent.putExtra("title", title);
        return Robolectric.buildActivity(TodayActivity.class, intent).setup().get();
    }

    /**
     * Builds a fresh row view from the adapter, not one attached to the list, and returns its
     * LLayout_root, the view whose click the test fires.
     */
    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list).findViewById(R.id.LLayout_root);
    }

    @Test
    public void tomorrowShowsItsCountsAndRowsThatOpenTheirDetails() {
        logInAsDemo();
        seed();
        // 24 * 3600 * 1000L is 86,400,000 ms, one day ahead, so the screen shows tomorrow. Its
        // title, 明天, comes back later as the detail screen's back text.
        final TodayActivity today = open(System.currentTimeMillis() + 24 * 3600 * 1000L, "明天");
        final TextView follow = (TextView) today.findViewById(R.id.tv_follow_num);
        // The other counts are asserted without waiting, so they must already be filled once this
        // one reads 2.
        waitUntil("the counts", () -> "2".equals(follow.getText().toString()));

        assertEquals("1", ((TextView) today.findViewById(R.id.tv_activity_num)).getText().toString());
        assertEquals("1", ((TextView) today.findViewById(R.id.tv_record_num)).getText().toString());
        ListView trends = (ListView) today.findViewById(R.id.lsv_trend);
        View first = trends.getAdapter().getView(0, null, trends);
        assertEquals("早上电话", ((TextView) first.findViewById(R.id.tv_content)).getText().toString());
        // The earlier trend comes first, and the time shows hours and minutes only: at(1, 8)
        // stored 08:30 plus seconds.
        assertEquals("08:30", ((TextView) first.findViewById(R.id.tv_time)).getText().toString());

        row((ListView) today.findViewById(R.id.lsv_activity), 0).performClick();
        Intent detail = nextStarted(today);
        assertEquals(ActivityHomeActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("新品发布会", ((ActivityEntity) detail.getSerializableExtra("bean")).getActivityName());
        assertEquals("明天", detail.getStringExtra("back_text"));

        // Row 1 is the 14:30 trend, 回访华东客户.
        row(trends, 1).performClick();
        detail = nextStarted(today);
        assertEquals(TrendDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("回访华东客户", ((TrendEntity) detail.getSerializableExtra("bean")).getFollowContent());
    }
}

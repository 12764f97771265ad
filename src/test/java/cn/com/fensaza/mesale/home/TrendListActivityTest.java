/*
 * Checks TrendListActivity, which shows a grid of follow-up counts per way above a list of the
 * period's follow-ups. follow stores one trend row in the gateway, dated a number of days from
 * today, and text reads one field of a freshly built list row. The first test switches from the
 * user's own follow-ups to subordinates' ones through the title bar popup and then checks the
 * request that was sent. The second pages through twelve rows with the footer and filters the
 * loaded rows by typing.
 */
package cn.com.fensaza.mesale.home;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import cn.com.fensaza.mesale.GatewayTestCase;
import cn.com.fensaza.mesale.R;
import cn.com.fensaza.mesale.activity.home.TrendListActivity;

import static org.junit.Assert.assertEquals;

/** Home grid "我的跟进": RPT_0003 counts the period's follow-ups by way and lists them, own or subordinates'. */
public class TrendListActivityTest extends GatewayTestCase {

    private void follow(String owner, String way, int daysFromToday, String customer) {
        JsonObject trend = new JsonObject();
        trend.addProperty("chargePersonCode", owner);
        trend.addProperty("followWay", way);
        // Hour 0 makes the time 00:30 on the chosen day.
        trend.addProperty("followTime", TodayActivityTest.at(daysFromToday, 0));
        trend.addProperty("customerName", customer);
        trend.addProperty("followContent", "跟进" + customer);
        gateway.store().insert("trends", trend);
    }

    private static String text(ListView list, int position, int id) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    @Test
    public void countsByWayAndListsOwnThenSubordinatesFollowUps() {
        logInAsDemo();
        follow("U0002", "038001", 0, "华东机械");
        follow("U0002", "038005", 0, "东方电气");
        // Dated 400 days back, this row falls outside the period. Together with the U0003 row
        // below, that leaves two own rows for today.
        follow("U0002", "038001", -400, "去年的客户");
        follow("U0003", "038003", 0, "张三的客户");
        Intent intent = new Intent(app(), TrendListActivity.class);
        intent.putExtra("back_text", "首页");
        final TrendListActivity screen = Robolectric.buildActivity(TrendListActivity.class, intent).setup().get();
        final ListView list = (ListView) screen.findViewById(R.id.pull_mylistView);
        waitUntil("own follow-ups", () -> list.getAdapter().getCount() == 2);

        GridView grid = (GridView) screen.findViewById(R.id.pull_grid_view);
        assertEquals(5, grid.getAdapter().getCount());
        String[] counts = new String[5];
        // Reads each tile's count in grid order. The joined string then lines up with the mapping
        // in the comment below: one phone and one other.
        for (int i = 0; i < 5; i++) {
            counts[i] = ((TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.tv_count)).getText().toString();
        }
        // rows: phone 038001, e-mail 038002, message 038004, visit 038003, other 038005
        assertEquals("1,0,0,0,1", String.join(",", counts));
        assertEquals("华东机械", text(list, 0, R.id.tv_customer_name));

        // title bar: 查看下属
        screen.findViewById(R.id.title_bar_right_button).performClick();
        PopupWindow popup = Shadows.shadowOf(app()).getLatestPopupWindow();
        ListView choices = (ListView) popup.getContentView().findViewById(R.id.country);
        // Selects the popup's second choice. OK then applies it, and the list reloads with the
        // U0003 row only.
        choices.performItemClick(null, 1, 1);
        popup.getContentView().findViewById(R.id.tv_wheel_ok).performClick();
        waitUntil("subordinates' follow-ups", () -> list.getAdapter().getCount() == 1
                && "张三的客户".equals(text(list, 0, R.id.tv_customer_name)));
        // The last RPT_0003 request asked for rows the current user does not own, over the day
        // period.
        assertEquals(false, gateway.lastRequest("RPT_0003").getAsJsonObject("content").get("isCurrentOwner").getAsBoolean());
        assertEquals("day", gateway.lastRequest("RPT_0003").getAsJsonObject("content").get("dateType").getAsString());
    }

    @Test
    public void morePagesLoadFromTheFooterAndSearchNarrowsTheLoadedPage() {
        logInAsDemo();
        for (int i = 1; i <= 12; i++) {
            // Even i gives 华东2 to 华东12, six rows, and odd i gives six 东方 rows.
            follow("U0002", "038001", 0, i % 2 == 0 ? "华东" + i : "东方" + i);
        }
        Intent intent = new Intent(app(), TrendListActivity.class);
        intent.putExtra("back_text", "首页");
        final TrendListActivity screen = Robolectric.buildActivity(TrendListActivity.class, intent).setup().get();
        final ListView list = (ListView) screen.findViewById(R.id.pull_mylistView);
        waitUntil("the first page", () -> list.getAdapter().getCount() == 10);
        final View footer = screen.findViewById(R.id.lLayout_footer);
        assertEquals(View.VISIBLE, footer.getVisibility());

        // Only five of the six 华东 rows are on the first page of ten, and the search narrows just
        // those loaded rows.
        type(screen, R.id.filter_edit, "华东");
        assertEquals(5, list.getAdapter().getCount());
        assertEquals(View.GONE, screen.findViewById(R.id.pull_grid_view).getVisibility());
        type(screen, R.id.filter_edit, "");
        // Clearing the search brings back all ten loaded rows.
        assertEquals(10, list.getAdapter().getCount());

        footer.performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.MILLISECONDS); // loadMore posts its load 1 ms later
        waitUntil("the last page", () -> list.getAdapter().getCount() == 12);
        // With all twelve rows loaded, the footer is hidden.
        assertEquals(View.GONE, footer.getVisibility());
        // The footer click asked for page 2.
        assertEquals(2, gateway.lastRequest("RPT_0003").getAsJsonObject("content").getAsJsonObject("page").get("pageIndex").getAsInt());
    }
}

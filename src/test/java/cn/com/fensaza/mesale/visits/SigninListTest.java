/*
 * Checks the sign-in list against rows put straight into the gateway's store. One test covers the
 * user's own sign-ins: paging 10 at a time, newest first, the photo and map links of a row, and
 * switching to a chosen subordinate with the owner picker. The other test opens the list for one
 * contact and expects only that contact's rows.
 */
package cn.com.fensaza.mesale.visits;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;

import cn.com.fensaza.mesale.GatewayTestCase;
import cn.com.fensaza.mesale.R;
import cn.com.fensaza.mesale.activity.home.ShowImageFullScreen;
import cn.com.fensaza.mesale.activity.home.SigninListActivity;
import cn.com.fensaza.mesale.entity.javabean.LatLngBean;
import cn.com.fensaza.mesale.view.amap.GMapViewActivity;

import static org.junit.Assert.assertEquals;

/** The sign-in list (SIG_0004): mine or my subordinates', paged, or those of one contact. */
public class SigninListTest extends GatewayTestCase {

    /**
     * Inserts one sign-in for userId. Address, coordinates and image are the same on every row;
     * signInTime and createTime are both day at 09:00:00, so rows differ only by user, content,
     * day and contact.
     */
    private void signedIn(int userId, String content, String day, String contactsCode) {
        JsonObject signIn = new JsonObject();
        signIn.addProperty("signInUserId", userId);
        signIn.addProperty("content", content);
        signIn.addProperty("signInAddress", "上海市浦东新区世纪大道1号");
        signIn.addProperty("latitude", 31.242);
        signIn.addProperty("longitude", 121.499);
        signIn.addProperty("signInTime", day + " 09:00:00");
        signIn.addProperty("createTime", day + " 09:00:00");
        signIn.addProperty("imageUrl", gateway.baseUrl() + "gateway/files/9.png");
        signIn.addProperty("contactsCode", contactsCode);
        gateway.store().insert("signins", signIn);
    }

    /** The content of a row, once the list holds that many. */
    private static String content(ListView rows, int position, int count) {
        // Waits for the exact count, then builds the row with a null convertView, so a fresh row
        // is inflated and read.
        waitUntil(count + " sign-ins", () -> rows.getAdapter().getCount() == count);
        View row = rows.getAdapter().getView(position, null, rows);
        return ((TextView) row.findViewById(R.id.tv_content)).getText().toString();
    }

    @Test
    public void mySignInsPageNewestFirstThenMySubordinates() {
        // Days 10 to 21 give 12 sign-ins for user 2. All days have two digits, so the text order
        // matches the date order.
        for (int day = 10; day < 22; day++) {
            signedIn(2, "签到" + day, "2026-11-" + day, null);
        }
        // This row belongs to user 3 and is older than all of user 2's rows; the test expects it
        // only after the owner is switched.
        signedIn(3, "张三的签到", "2026-11-05", null);
        logInAsDemo();
        Intent intent = new Intent(app(), SigninListActivity.class);
        intent.putExtra("back_text", "首页");
        SigninListActivity list = Robolectric.buildActivity(SigninListActivity.class, intent).setup().get();
        ListView rows = (ListView) list.findViewById(R.id.pull_mylistView);
        // The first page holds 10 of the 12 rows, newest first, so row 0 is 签到21.
        assertEquals("签到21", content(rows, 0, 10));
        // The search and subordinate bars must both stay hidden in this view.
        assertEquals(false, list.findViewById(R.id.llayout_search_history).isShown() || list.findViewById(R.id.llayout_query_subordinate).isShown());
        View more = list.findViewById(R.id.lLayout_footer);
        assertEquals(View.VISIBLE, more.getVisibility());
        more.performClick();
        // Runs the main-looper tasks queued within the next 10 ms, so the footer's page request
        // can proceed.
        ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
        // The second page brings the total to 12, so position 11 is the oldest row, 签到10. With
        // nothing left to load, the footer disappears.
        assertEquals("签到10", content(rows, 11, 12));
        assertEquals(View.GONE, more.getVisibility());

        View row = rows.getAdapter().getView(0, null, rows);
        row.findViewById(R.id.iv_upload_image).performClick();
        Intent photo = SignInTest.started(list, ShowImageFullScreen.class);
        assertEquals(gateway.baseUrl() + "gateway/files/9.png", photo.getStringExtra("url"));
        // The same row's address opens the map with the row's own coordinates.
        row.findViewById(R.id.layout_address).performClick();
        Intent map = SignInTest.started(list, GMapViewActivity.class);
        LatLngBean place = ((List<LatLngBean>) map.getSerializableExtra("listLatlng")).get(0);
        assertEquals(31.242, place.getLatitude(), 1e-9);

        click(list, R.id.title_bar_right_button);
        PopupWindow owners = Shadows.shadowOf(app()).getLatestPopupWindow();
        ListView choices = (ListView) owners.getContentView().findViewById(R.id.country);
        // Picks the second entry of the owner picker; tv_wheel_ok then confirms it, and the list
        // reloads to user 3's one row.
        choices.performItemClick(null, 1, 1);
        owners.getContentView().findViewById(R.id.tv_wheel_ok).performClick();
        assertEquals("张三的签到", content(rows, 0, 1));
    }

    @Test
    public void openedForAContactItShowsOnlyThatContactsSignIns() {
        signedIn(2, "见李经理", "2026-11-10", "L0001");
        signedIn(2, "见王经理", "2026-11-11", "L0002");
        logInAsDemo();
        Intent intent = new Intent(app(), SigninListActivity.class);
        intent.putExtra("back_text", "李经理");
        // With flag "contacts", code L0001 filters by contactsCode, so the L0002 row is left out.
        intent.putExtra("flag", "contacts");
        intent.putExtra("code", "L0001");
        SigninListActivity list = Robolectric.buildActivity(SigninListActivity.class, intent).setup().get();
        ListView rows = (ListView) list.findViewById(R.id.pull_mylistView);
        assertEquals("见李经理", content(rows, 0, 1));
    }
}

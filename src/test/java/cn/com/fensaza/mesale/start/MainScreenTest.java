/*
 * Checks the main screen reached through the demo login: tab switching and the version offer, the
 * Home tab's funnel counts, chart and base-data sync, and the background position upload. Tests
 * first seed or trim the gateway's store, build MainActivity from logInAsDemo's Intent, then wait
 * for asynchronous results, mostly the toast the Home tab shows when its sync ends. Private fields
 * of app views are read through reflection. The location service is driven by hand through a
 * ServiceController, with simulated GPS locations and an advanced clock.
 */
package cn.com.fensaza.mesale.start;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import cn.com.fensaza.mesale.App;
import cn.com.fensaza.mesale.GatewayTestCase;
import cn.com.fensaza.mesale.R;
import cn.com.fensaza.mesale.activity.MainActivity;
import cn.com.fensaza.mesale.db.dao.impl.DictionaryDaoImpl;
import cn.com.fensaza.mesale.db.dao.impl.ProductDaoImpl;
import cn.com.fensaza.mesale.db.dao.impl.ProductPriceDaoImpl;
import cn.com.fensaza.mesale.db.dao.impl.ProductTypeDaoImpl;
import cn.com.fensaza.mesale.server.service.LocationUpDataServices;
import cn.com.fensaza.mesale.view.areachart.AreaChartView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The main screen after the login: its tabs, the version check, the Home tab and the position upload. */
public class MainScreenTest extends GatewayTestCase {

    private MainActivity openMain() {
        // Each call builds a fresh main screen from a new demo login Intent. Its Home tab then
        // syncs, and waitForTheHomeSync waits for that.
        return Robolectric.buildActivity(MainActivity.class, logInAsDemo()).setup().get();
    }

    private void waitForTheHomeSync() {
        // Tests that wait twice reset ShadowToast in between, since every sync shows the same
        // text.
        waitUntil("the home tab's sync", () -> "数据初始化完成".equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Adds a row owned by owner, followed by name/value pairs. For example, ("chances", "U0002",
     * "opportunityAdvanceStage", "011002") stores chargePersonCode U0002 with stage 011002. An odd
     * count of keyValues makes keyValues[i + 1] run past the array.
     */
    private void seed(String table, String owner, String... keyValues) {
        JsonObject row = new JsonObject();
        row.addProperty("chargePersonCode", owner);
        for (int i = 0; i < keyValues.length; i += 2) {
            row.addProperty(keyValues[i], keyValues[i + 1]);
        }
        gateway.store().insert(table, row);
    }

    @Test
    public void theFourTabsSwitchAndANewerVersionIsOffered() {
        JsonObject newer = new JsonObject();
        newer.addProperty("appCode", "APP_00000005");
        // A current version 1.1 in appVersions is what makes the main screen offer an update.
        newer.addProperty("versionNo", "1.1");
        newer.addProperty("isCurrent", 1);
        gateway.store().insert("appVersions", newer);

        MainActivity main = openMain();
        waitUntil("the update offer", () -> "最新版本:1.1，修复已知问题".equals(latestDialogMessage()));
        Dialog offer = ShadowDialog.getLatestDialog();
        ((LinearLayout) offer.findViewById(R.id.buttonLayout)).getChildAt(0).performClick();
        // Confirming the offer starts a VIEW Intent on the gateway's APK download URL.
        Intent download = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals(gateway.baseUrl() + "gateway/download/mesale.apk", download.getDataString());

        ViewGroup tabs = (ViewGroup) main.findViewById(R.id.tab_widget);
        // shownBy[i] is the view that only tab i displays.
        int[] shownBy = {R.id.home_gridView_one, R.id.country_lvcountry, R.id.tv_dayView, R.id.rl_seting};
        // Starting at tab 1 and ending at 0 makes each click switch away from the tab shown before
        // it.
        for (int tab : new int[] {1, 2, 3, 0}) {
            tabs.getChildAt(tab).performClick();
            // Fragment transactions run later by default; running them here puts the new tab's
            // views in place before the check.
            main.getSupportFragmentManager().executePendingTransactions();
            for (int i = 0; i < shownBy.length; i++) {
                // View i counts as shown only if it exists and isShown, and that must hold exactly
                // when i equals the tab.
                assertEquals("tab " + tab + " shows view " + i, i == tab,
                        main.findViewById(shownBy[i]) != null && main.findViewById(shownBy[i]).isShown());
            }
        }
    }

    @Test
    public void theHomeTabCountsTheOwnRecordsOpensItsScreensAndSyncsTheBaseDataOnce() throws Exception {
        // Emptying the five record tables first makes the counts depend only on the rows seeded
        // below.
        for (String table : new String[] {"clues", "chances", "quotes", "contracts", "orders"}) {
            for (JsonObject row : gateway.store().list(table)) {
                gateway.store().delete(table, "id", row.get("id").getAsInt());
            }
        }
        // U0002 rows are the demo user's own, and U0003 rows must be left out of every count.
        seed("clues", "U0002");
        seed("clues", "U0002");
        seed("clues", "U0003");
        seed("chances", "U0002", "opportunityAdvanceStage", "011002");
        seed("chances", "U0002", "opportunityAdvanceStage", "011002");
        seed("chances", "U0002", "opportunityAdvanceStage", "011003");
        seed("chances", "U0003", "opportunityAdvanceStage", "011001");
        seed("quotes", "U0002");
        seed("orders", "U0002");

        MainActivity main = openMain();
        waitForTheHomeSync();
        int[] funnel = {R.id.tv_funnel_clue, R.id.tv_funnel_chance, R.id.tv_funnel_quote, R.id.tv_funnel_contract, R.id.tv_funnel_order};
        String[] counts = new String[funnel.length];
        for (int i = 0; i < funnel.length; i++) {
            counts[i] = ((TextView) main.findViewById(funnel[i])).getText().toString();
        }
        // From the seeds: 2 of 3 clues, 3 of 4 chances, 1 quote, no contract and 1 order.
        assertEquals("[2个, 3个, 1个, 0个, 1个]", Arrays.toString(counts));
        AreaChartView chart = (AreaChartView) ((ViewGroup) main.findViewById(R.id.ll_home_linechart)).getChildAt(0);
        assertEquals("[初步接洽, 需求确认, 商务谈判]", field(chart, "mNames").toString());
        // The chart counts own chances per stage: 011001 has only the U0003 row, so 0; 011002 has
        // two own rows; 011003 has one.
        assertEquals("[0.0, 2.0, 1.0]", field(chart, "mValues").toString());

        // After the sync, each local table holds as many rows as its gateway table.
        assertEquals(gateway.store().list("products").size(), ProductDaoImpl.getInstance(main).queryAllProducts().size());
        assertEquals(gateway.store().list("productTypes").size(), ProductTypeDaoImpl.getInstance(main).queryAllList().size());
        assertEquals(gateway.store().list("prices").size(), ProductPriceDaoImpl.getInstance(main).queryAllList().size());
        assertEquals(gateway.store().list("dictionary").size(), DictionaryDaoImpl.getInstance(main).queryAllList().size());

        // Expected activity per grid position, by simple class name. Positions 0 and 1 of the
        // second grid both open TodayActivity.
        String[][] grids = {{"VisitListActivity", "TrendListActivity", "SigninListActivity", "ContactListActivity",
                "MessageListActivity"}, {"TodayActivity", "TodayActivity", "ActivitiesActivity", "ClueActivity",
                "OpportunityActivity", "QuoteActivity", "ContractActivity", "OrderActivity"}};
        int[] gridIds = {R.id.home_gridView_one, R.id.home_gridView_two};
        for (int grid = 0; grid < gridIds.length; grid++) {
            for (int position = 0; position < grids[grid].length; position++) {
                ((GridView) main.findViewById(gridIds[grid])).performItemClick(null, position, position);
                // getNextStartedActivity removes the Intent it returns, so each click is checked
                // against its own start.
                Intent opened = Shadows.shadowOf(main).getNextStartedActivity();
                assertTrue(opened.getComponent().getClassName().endsWith("." + grids[grid][position]));
                // Every grid screen gets the Home title as its back_text.
                assertEquals("首页", opened.getStringExtra("back_text"));
            }
        }

        // the local tables are filled: the next main screen asks only for the report
        gateway.clearRequests();
        // Without the reset, the first sync's toast would end the second wait at once.
        ShadowToast.reset();
        openMain();
        waitForTheHomeSync();
        // A new main screen requests the report again, while the product, type, price and
        // dictionary loads are skipped.
        assertTrue(gateway.lastRequest("RPT_0001") != null);
        for (String code : new String[] {"PRO_0001", "PRO_0002", "PRO_0004", "DICT_0001"}) {
            assertNull(code, gateway.lastRequest(code));
        }
    }

    private static Object field(Object owner, String name) throws Exception {
        // getDeclaredField finds only fields declared on the object's own runtime class, not
        // inherited ones.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    private void moveTo(double latitude, double longitude) {
        // later than the app's 5 s between fixes
        ShadowSystemClock.advanceBy(Duration.ofSeconds(10));
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        // Wall time and elapsed realtime come from the advanced clocks, so the location reads as
        // current.
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        // Robolectric hands the simulated location to the listeners registered with the GPS
        // provider.
        Shadows.shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        // The expected values are the ones just put into the location, so exact double comparison
        // is used.
        waitUntil("the app's position", () -> App.currentLatitude == latitude && App.currentLongitude == longitude);
    }

    @Test
    public void theMainScreenUploadsThePositionAndTheGatewayKeepsTheLastOne() {
        Intent toMain = logInAsDemo();
        ShadowApplication shadowApp = Shadows.shadowOf(app());
        // getNextStartedService removes each Intent it returns. The loop empties the queue, so the
        // next service read is one that the main screen started.
        while (shadowApp.getNextStartedService() != null) {
            // the services started before the main screen
        }
        // The position is set before the main screen starts, so the app already has one when the
        // service uploads.
        moveTo(31.2397, 121.4998);
        Robolectric.buildActivity(MainActivity.class, toMain).setup();
        Intent started = shadowApp.getNextStartedService();
        assertEquals(LocationUpDataServices.class.getName(), started.getComponent().getClassName());

        // Created and started by hand with flags 0 and start id 1, because Robolectric only
        // records a startService call.
        ServiceController<LocationUpDataServices> service = Robolectric.buildService(LocationUpDataServices.class, started)
                .create().startCommand(0, 1);
        waitUntil("the position kept", () -> gateway.store().find("locations", "userId", 2) != null);
        // A delta of 0 demands the exact longitude that was sent.
        assertEquals(121.4998, gateway.store().find("locations", "userId", 2).get("longitude").getAsDouble(), 0);

        moveTo(31.2304, 121.4737);
        // A second start command, with start id 2, uploads the new position.
        service.startCommand(0, 2);
        waitUntil("the new position kept", () ->
                gateway.store().find("locations", "userId", 2).get("latitude").getAsDouble() == 31.2304);
        // User 2 still has one locations row, so the gateway replaced the earlier position rather
        // than adding one.
        assertEquals(1, gateway.store().findAll("locations", "userId", 2).size());
        assertEquals(121.4737, gateway.store().find("locations", "userId", 2).get("longitude").getAsDouble(), 0);
        // Destroying the service ends it before the next test.
        service.destroy();
    }
}

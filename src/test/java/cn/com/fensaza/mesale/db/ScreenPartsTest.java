/*
 * Checks the shared pieces the screens build on, with a plain TechnicalSupportActivity as the host
 * screen. App start-up is expected to have initialised the image loader, started the push
 * library's download service, and copied simulated location fixes into App's static coordinates.
 * Opening LoginActivity is expected to finish and forget the screens App holds in activityList.
 * BaseActivity.isHideMoreView shows or hides a PullScrollView's "更多" footer according to a Page.
 * SelectDictPopupWindow opens on a given position and hands back the entry picked.
 */
package cn.com.fensaza.mesale.db;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import cn.com.fensaza.mesale.App;
import cn.com.fensaza.mesale.R;
import cn.com.fensaza.mesale.activity.LoginActivity;
import cn.com.fensaza.mesale.activity.more.setting.TechnicalSupportActivity;
import cn.com.fensaza.mesale.entity.table.DictionaryEntity;
import cn.com.fensaza.mesale.GatewayTestCase;
import cn.com.fensaza.mesale.server.base.Page;
import cn.com.fensaza.mesale.view.popupwindow.SelectDictPopupWindow;
import cn.com.fensaza.mesale.view.pulltorefreshview.PullScrollView;
import cn.jpush.android.service.DownloadService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The parts every screen rests on: App, BaseActivity's paging, the dictionary pop-up. */
public class ScreenPartsTest extends GatewayTestCase {

    /**
     * Builds the screen through its full lifecycle; the login test shows that the screen built
     * this way is appended to App's activityList.
     */
    private TechnicalSupportActivity openScreen() {
        return Robolectric.buildActivity(TechnicalSupportActivity.class).setup().get();
    }

    @Test
    public void theAppStartsTheImageLoaderPushAndFollowsTheDevicesLocation() {
        // Both start-up effects have to be in place before any test code runs, so they are only
        // observed here.
        assertTrue(ImageLoader.getInstance().isInited());
        assertEquals(DownloadService.class.getName(),
                Shadows.shadowOf(app()).getNextStartedService().getComponent().getClassName());

        // A simulated GPS fix; waitUntil polls until App's static coordinates equal it exactly, so
        // the comparison with == needs the values copied unchanged.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.2397);
        fix.setLongitude(121.4998);
        fix.setTime(System.currentTimeMillis());
        Shadows.shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        waitUntil("the app's position", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return App.currentLatitude == 31.2397 && App.currentLongitude == 121.4998;
            }
        });
    }

    /** LoginActivity finishes the screens left open and forgets them; it stays itself. */
    @Test
    public void loginFinishesAndForgetsTheScreensLeftOpen() {
        TechnicalSupportActivity left = openScreen();
        // The screen just opened is the last entry in App's list.
        assertSame(left, App.getInstance().activityList.get(App.getInstance().activityList.size() - 1));

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();

        // The earlier screen is finished while the login screen itself stays open.
        assertTrue(left.isFinishing());
        assertFalse(login.isFinishing());
        TechnicalSupportActivity next = openScreen();
        // After login the list holds only the screen opened next, so login emptied it and did not
        // add itself.
        assertEquals(1, App.getInstance().activityList.size());
        assertSame(next, App.getInstance().activityList.get(0));
    }

    /** A list screen hands each answer's page to isHideMoreView; "更多" loads the next page until the last. */
    @Test
    public void moreIsOfferedUntilTheLastPage() {
        TechnicalSupportActivity screen = openScreen();
        // The scroll view is added to the screen so that its footer sits in a laid-out window,
        // where isShown can report it.
        PullScrollView scroll = new PullScrollView(screen);
        screen.addContentView(scroll, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        final int[] loads = {0};
        scroll.setOnPullListener(new PullScrollView.OnPullListener() {
            @Override
            public void refresh() {
            }

            @Override
            public void loadMore() {
                loads[0]++;
            }
        });
        TextView more = (TextView) scroll.findViewById(R.id.pull_to_load_text);
        View footer = (View) more.getParent();

        // Each pair is {current page, total pages} at 10 rows per page. "更多" is shown on pages 1
        // and 2 of 3, hidden on page 3 of 3, and hidden for page 1 of 0 when there is nothing to
        // page.
        int[][] pages = {{1, 3}, {2, 3}, {3, 3}, {1, 0}};
        boolean[] offered = {true, true, false, false};
        for (int i = 0; i < pages.length; i++) {
            Page page = new Page(pages[i][0], 10);
            page.setTotalPage((long) pages[i][1]);
            screen.isHideMoreView(page, scroll);
            assertEquals("page " + pages[i][0] + " of " + pages[i][1], offered[i], more.isShown());
            // Clicking the footer must call loadMore exactly once while it is offered and not at
            // all once it is hidden.
            int before = loads[0];
            footer.performClick();
            assertEquals(offered[i] ? before + 1 : before, loads[0]);
        }
        // The footer label remains "更多" across all four pages.
        assertEquals("更多", more.getText().toString());
    }

    /** As the add screens use it: opened at the last choice, a row picked, 确定 hands back that entry. */
    @Test
    public void theDictionaryPopUpHandsBackTheEntryPicked() {
        final TechnicalSupportActivity screen = openScreen();
        List<DictionaryEntity> list = new ArrayList<DictionaryEntity>();
        // Inner codes come out as "0060", "0061" and "0062" because list.size() is read before
        // each add.
        for (String name : new String[] {"展会", "网络", "老客户介绍"}) {
            DictionaryEntity entity = new DictionaryEntity();
            entity.setDictionaryName(name);
            entity.setInnerCode("006" + list.size());
            list.add(entity);
        }
        final TextView field = new TextView(screen);
        final DictionaryEntity[] chosen = {null};
        final SelectDictPopupWindow[] popup = {null};
        // Opened at position 1, the last choice. Any click dismisses the pop-up, but only the OK
        // button reads the entity and writes it into the field.
        popup[0] = new SelectDictPopupWindow(screen, list, 1, "线索来源", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup[0].dismiss();
                if (v.getId() == R.id.tv_wheel_ok) {
                    chosen[0] = popup[0].getEntity();
                    screen.setTextView(field, popup[0]);
                }
            }
        });
        popup[0].showAtLocation(screen.getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        assertEquals("网络", popup[0].getItemString());

        ListView rows = (ListView) popup[0].getContentView().findViewById(R.id.country);
        // Picks the third row, then confirms with OK.
        rows.performItemClick(null, 2, 2);
        popup[0].getContentView().findViewById(R.id.tv_wheel_ok).performClick();

        assertFalse(popup[0].isShowing());
        assertSame(list.get(2), chosen[0]);
        assertEquals("老客户介绍", field.getText().toString());
        // The picked position is kept, so the next opening would start on that row.
        assertEquals(2, popup[0].getPosition());
    }
}

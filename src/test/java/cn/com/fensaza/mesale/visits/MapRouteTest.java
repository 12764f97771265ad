/*
 * Runs the map, route-planning and driving screens in Robolectric, passing from one to the next by
 * the intent each one starts. The device fix is first placed at SignInTest's point, and the map
 * opens with one customer place. Once the own-position marker shows, the test clicks the
 * customer's marker and then the navigation button. The planner's start coordinate is checked
 * against the simulated fix. The drive screen that the planner starts is then built, and its
 * text-to-speech output is watched for the opening guidance words.
 */
package cn.com.fensaza.mesale.visits;

import android.content.Intent;
import android.speech.tts.TextToSpeech;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import cn.com.fensaza.mesale.GatewayTestCase;
import cn.com.fensaza.mesale.R;
import cn.com.fensaza.mesale.entity.javabean.LatLngBean;
import cn.com.fensaza.mesale.view.amap.GMapViewActivity;
import cn.com.fensaza.mesale.view.amap.SimpleNaviActivity;
import cn.com.fensaza.mesale.view.amap.SimpleNaviRouteActivity;

import static org.junit.Assert.assertEquals;

/** A customer's place on the map; its navigation plans a drive from here and guides by voice. */
public class MapRouteTest extends GatewayTestCase {

    @Test
    public void navigationFromAMarkerDrivesFromTheCurrentPosition() {
        // SignInTest's @Before does not run for this class, so it is called by hand to set the
        // location fix before the map asks for it.
        new SignInTest().atLujiazui();
        LatLngBean customer = new LatLngBean();
        customer.setLatitude(31.2420);
        customer.setLongitude(121.4990);
        customer.setAddress("上海市浦东新区世纪大道1号");
        List<LatLngBean> places = new ArrayList<LatLngBean>();
        places.add(customer);
        Intent intent = new Intent(app(), GMapViewActivity.class);
        intent.putExtra("back_text", "签到记录");
        // A List is not Serializable as a type, so the cast picks the Serializable overload of
        // putExtra.
        intent.putExtra("listLatlng", (Serializable) places);
        final GMapViewActivity map = Robolectric.buildActivity(GMapViewActivity.class, intent).setup().get();

        final ArrayList<View> markers = new ArrayList<View>();
        // Markers are found by content description. The later lat_start check needs the current
        // position, and the own-position marker only appears once the position is known.
        waitUntil("my position on the map", () -> {
            map.findViewById(R.id.map).findViewsWithText(markers, "我的位置", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
            return !markers.isEmpty();
        });
        // The same list is reused, so it is cleared first; otherwise get(0) would return the
        // own-position marker and not the customer's.
        markers.clear();
        map.findViewById(R.id.map).findViewsWithText(markers, "上海市浦东新区世纪大道1号", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        markers.get(0).performClick();
        click(map, R.id.map_navi);

        Intent route = SignInTest.started(map, SimpleNaviRouteActivity.class);
        // The route starts at the simulated fix (31.2384), not at the clicked marker. Only the end
        // takes the customer's latitude, 31.2420.
        assertEquals(SignInTest.LAT, route.getDoubleExtra("lat_start", 0), 1e-9);
        assertEquals(31.2420, route.getDoubleExtra("lat_end", 0), 1e-9);
        final SimpleNaviRouteActivity planner = Robolectric.buildActivity(SimpleNaviRouteActivity.class, route).setup().get();
        click(planner, R.id.btn_navi_drive);
        // peekNextStartedActivity leaves the intent queued, so started() on the next line can
        // still take and check it.
        waitUntil("the navigation started", () -> Shadows.shadowOf(planner).peekNextStartedActivity() != null);
        Intent navi = SignInTest.started(planner, SimpleNaviActivity.class);

        Robolectric.buildActivity(SimpleNaviActivity.class, navi).setup();
        waitUntil("the guidance spoken", () -> {
            // No speech engine may exist yet while the drive screen sets up, so a null instance
            // counts as not spoken yet.
            TextToSpeech speech = ShadowTextToSpeech.getLastTextToSpeechInstance();
            String said = speech == null ? null : Shadows.shadowOf(speech).getLastSpokenText();
            return said != null && said.startsWith("开始导航");
        });
    }
}
